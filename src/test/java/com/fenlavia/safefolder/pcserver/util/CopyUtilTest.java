/*
 * Exercises CopyUtil against the app's copyutil_example asset folder. A first copy creates the
 * files, including one in a sub-folder. A second copy with the flag true leaves an edited file as
 * it is, while the flag false overwrites it. deleteFile then removes the whole folder.
 */
package com.fenlavia.safefolder.pcserver.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CopyUtilTest {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesAssetFolderKeepingOrReplacingAndDeletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CopyUtil copyUtil = new CopyUtil(context);
        File to = new File(context.getFilesDir(), "example");
        copyUtil.assetsCopy("copyutil_example", to.getPath(), true);
        File hello = new File(to, "hello.txt");
        assertEquals("Hello from the app assets.\n", read(hello));
        assertEquals("A file in a sub-folder.\n", read(new File(to, "sub/note.txt")));

        // Edits the copied file so the next two copies can show whether an existing target is kept
        // or replaced.
        Files.write(hello.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        copyUtil.assetsCopy("copyutil_example", to.getPath(), true);
        assertEquals("changed", read(hello));
        copyUtil.assetsCopy("copyutil_example", to.getPath(), false);
        assertEquals("Hello from the app assets.\n", read(hello));

        copyUtil.deleteFile(to);
        assertFalse(to.exists());
    }
}
