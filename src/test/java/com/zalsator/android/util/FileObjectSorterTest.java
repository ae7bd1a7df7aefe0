/*
 * Tests the two singleton sorters for encrypted and decrypted file lists, whose sort key comes
 * from saved settings. Helper files are created on external storage with sizes taken from their
 * names. The test sorts one shared list in place with each sorter in turn. It checks that each
 * sorter reads its own setting key and keeps its ASC or DESC state, and that a changed setting
 * takes effect on the next sort.
 */
package com.zalsator.android.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.zalsator.android.obj.FileObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileObjectSorterTest {

    /**
     * Each argument is a name such as "b.3": a file of that name is written with as many zero
     * bytes as the number after the first dot, here 3.
     */
    private static List<FileObject> files(String... namesAndSizes) throws Exception {
        List<FileObject> list = new ArrayList<FileObject>();
        for (String name : namesAndSizes) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[Integer.parseInt(name.substring(name.indexOf('.') + 1))]);
            out.close();
            list.add(new FileObject(file));
        }
        return list;
    }

    /**
     * Joins the file names in list order with single spaces.
     */
    private static String names(List<FileObject> list) {
        StringBuilder names = new StringBuilder();
        for (FileObject object : list) {
            names.append(object.getFile().getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Changes one setting and saves it at once, so sorters read it on their next sort.
     */
    private static void setting(String key, String value) {
        SettingsPropProvider.getInstance().getProp().put(key, value);
        SettingsPropProvider.getInstance().saveProp();
    }

    @Test
    public void sortersFollowTheirSettingAndOrder() throws Exception {
        List<FileObject> list = files("b.3", "C.1", "a.2");
        setting("enc_items.sort_by", "6");
        setting("dec_items.sort_by", "1");

        EncryptedFileObjectSorter encSorter = EncryptedFileObjectSorter.getInstance();
        encSorter.setCurrentSortState("DESC");
        encSorter.sort(list);
        // The order matches sizes 3, 2 and 1, largest first.
        assertEquals("b.3 a.2 C.1", names(list));

        DecryptedFileObjectSorter decSorter = DecryptedFileObjectSorter.getInstance();
        decSorter.setCurrentSortState("ASC");
        decSorter.sort(list);
        // Ascending as a, b, C puts "C.1" last, so the name order ignores letter case.
        assertEquals("a.2 b.3 C.1", names(list));

        setting("enc_items.sort_by", "1");
        // DESC set earlier still holds; only the setting changed, and it reverses the name order
        // of the line above.
        encSorter.sort(list);
        assertEquals("C.1 b.3 a.2", names(list));
    }
}
