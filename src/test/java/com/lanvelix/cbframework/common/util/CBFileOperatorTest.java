/*
 * Round-trips a small zip through CBFileOperator. It unzips into a release directory, copies that
 * to a backup, deletes the release, and copies the backup back. Both a top-level file and a nested
 * one must come back with their content.
 */
package com.lanvelix.cbframework.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBFileOperatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** 数据包解压到资源目录,备份后删除资源目录,再从备份恢复(CBResourceManager的流程) */
    @Test
    public void unzippedResourcesSurviveBackupAndRestore() throws Exception {
        // The archive holds one top-level entry and one nested under html/a, so the unzip has to
        // create intermediate directories.
        File zip = folder.newFile("data.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("menu.xml"));
        out.write("<menu/>".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("html/a/page.html"));
        out.write("page".getBytes("UTF-8"));
        out.close();
        // Both paths end in "/" because later paths are built by plain concatenation, for example
        // release + "html/a/page.html".
        String release = folder.getRoot() + "/release/";
        String backup = folder.getRoot() + "/backup/";

        CBFileOperator.unZip("file://" + zip.getPath(), release);
        CBFileOperator.copyDirectiory(release, backup, false);
        // The whole release tree is removed, which the next assertion confirms before the restore.
        CBFileOperator.deleteFile(release);
        assertFalse(new File(release).exists());
        CBFileOperator.copyDirectiory(backup, release, false);

        assertEquals("<menu/>", read(new File(release, "menu.xml")));
        // The nested file is read back through getFileContent by path, checking the second copy
        // kept nested directories.
        assertEquals("page", new String(CBFileOperator.getFileContent(release + "html/a/page.html"), "UTF-8"));
    }
}
