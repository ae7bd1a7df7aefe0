package com.zalsator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DroidKeysUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void oneKeyPairRoundTripsUntilNewKeysAreMade() {
        String encrypted = DroidEncrypter.perform(context, "secret");
        assertNotEquals("secret", encrypted);
        assertEquals("secret", DroidDecrypter.decryptString(context, encrypted));
        assertEquals("secret", DroidDecrypter.decryptString(context, Base64Util.decode(encrypted.getBytes())));

        DroidKeysUtil.createNewKeys(context);
        assertNull(DroidDecrypter.decryptString(context, encrypted));
    }

    @Test
    public void installationFileHoldsAnEncryptedIdAndDate() {
        Properties installation = DroidInstallationUtil.retrieveProperties(context);

        String id = DroidDecrypter.decryptString(context, installation.getProperty("org.zalsator.camenc.id"));
        assertEquals(id, UUID.fromString(id).toString());
        assertNotNull(DateFormatter.parse(
                DroidDecrypter.decryptString(context, installation.getProperty("org.zalsator.camenc.date"))));
    }
}
