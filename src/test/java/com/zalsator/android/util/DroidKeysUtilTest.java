/*
 * Tests the device key pair used to encrypt and decrypt strings, and the installation properties
 * built with it, under Robolectric. A string encrypted with DroidEncrypter must decrypt with
 * DroidDecrypter until new keys are made. Keys that cannot be written to their file must still
 * give a working pair. The installation file must hold an encrypted UUID and an encrypted date,
 * and reading it must fail while the key files hold junk.
 */
package com.zalsator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
        // decryptString also accepts the Base64-decoded bytes of the same cipher text.
        assertEquals("secret", DroidDecrypter.decryptString(context, Base64Util.decode(encrypted.getBytes())));

        DroidKeysUtil.createNewKeys(context);
        // New keys replace the old pair, so text encrypted before cannot be decrypted and the
        // result is null.
        assertNull(DroidDecrypter.decryptString(context, encrypted));
    }

    @Test
    public void keysThatCouldNotBeWrittenAreMadeAgainOnTheNextLookup() {
        // A directory at the public key's path means the key cannot be written there.
        new File(context.getFilesDir(), "encryptra_pub.key").mkdirs();

        DroidKeysUtil.createNewKeys(context);

        // Even so, encrypting and decrypting with the current keys must still round-trip.
        assertEquals("secret", DroidDecrypter.decryptString(context, DroidEncrypter.perform(context, "secret")));
    }

    @Test
    public void installationFileHoldsAnEncryptedIdAndDate() throws IOException {
        // Clears the cached properties held in the static field, so the call below builds them
        // from disk rather than returning an earlier copy.
        ReflectionHelpers.setStaticField(DroidInstallationUtil.class, "prop", null);
        File[] keys = {new File(context.getFilesDir(), "encryptra_prv.key"),
                new File(context.getFilesDir(), "encryptra_pub.key")};
        for (File key : keys) {
            // Junk in both key files makes the first lookup throw instead of returning properties
            // without an id.
            Files.write(key.toPath(), "not a key".getBytes());
        }
        try {
            DroidInstallationUtil.retrieveProperties(context);
            fail("an installation file without an id");
        } catch (RuntimeException expected) {
        }
        for (File key : keys) {
            // With the junk keys deleted, the next lookup can make fresh keys and write a complete
            // installation file.
            key.delete();
        }

        Properties installation = DroidInstallationUtil.retrieveProperties(context);

        String id = DroidDecrypter.decryptString(context, installation.getProperty("org.zalsator.camenc.id"));
        // The decrypted id must parse as a UUID and print back unchanged.
        assertEquals(id, UUID.fromString(id).toString());
        assertNotNull(DateFormatter.parse(
                DroidDecrypter.decryptString(context, installation.getProperty("org.zalsator.camenc.date"))));
    }
}
