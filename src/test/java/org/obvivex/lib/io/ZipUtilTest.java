/*
 * Tests ZipUtil.unzip against archives built during the test in a JUnit temporary folder. Nested
 * entries must land under the destination folder. An entry that would escape that folder must fail
 * with ZipException and write nothing. A missing archive must fail the same way.
 */
package org.obvivex.lib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes alternating entry names and UTF-8 texts, so the argument count must be even or
     * namesAndTexts[i + 1] throws. It writes the entries in order into a new temp file and returns
     * that file's absolute path.
     */
    private String zip(String... namesAndTexts) throws Exception {
        File file = tmp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return file.getAbsolutePath();
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipExtractsEveryEntryIntoItsFolders() throws Exception {
        // dest does not exist yet, so unzip has to create it and the stickers subfolder itself.
        File dest = new File(tmp.getRoot(), "group/7");
        ZipUtil.unzip(zip("icon.png", "I", "stickers/1.png", "S1", "stickers/2.png", "S2"), dest.getPath());
        assertEquals("I", read(new File(dest, "icon.png")));
        assertEquals("S1", read(new File(dest, "stickers/1.png")));
        assertEquals("S2", read(new File(dest, "stickers/2.png")));
    }

    @Test
    public void entriesLeavingTheFolderAreRejected() throws Exception {
        File dest = new File(tmp.getRoot(), "group");
        try {
            // Relative to tmp/group, ../evil.txt resolves to tmp/evil.txt, one level above the
            // destination.
            ZipUtil.unzip(zip("../evil.txt", "x"), dest.getPath());
            fail("no ZipException");
        } catch (ZipException expected) {
        }
        // Checked after the catch to show that the exception came before any bytes were written
        // outside the destination.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test(expected = ZipException.class)
    public void missingZipIsAZipException() throws Exception {
        // The archive path names no file at all, and that is reported as ZipException rather than
        // as another I/O exception.
        ZipUtil.unzip(new File(tmp.getRoot(), "none.zip").getPath(), tmp.getRoot().getPath());
    }
}
