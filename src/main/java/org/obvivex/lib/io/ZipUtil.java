/*
 * Unpacks a zip archive into a folder, streaming each entry through one shared 8 KB buffer. Every
 * failure reaches the caller as a ZipException, so one catch covers bad paths, corrupt data and
 * disk errors.
 */
package org.obvivex.lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Extracts every entry of the zip file under destDir, making the folders it needs. An entry
     * whose path would leave destDir (e.g. through "..") stops the extraction with a ZipException,
     * as does any read or write error.
     */
    public static void unzip(String zipPath, String destDir) throws ZipException {
        try {
            // The canonical form resolves symlinks and "." parts, so the prefix test below
            // compares two resolved paths.
            File dest = new File(destDir).getCanonicalFile();
            dest.mkdirs();
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File target = new File(dest, entry.getName()).getCanonicalFile();
                    // The added separator keeps a sibling from passing: with dest /a/b, entry
                    // "../bx/f" resolves to /a/bx/f, which starts with "/a/b" but not "/a/b/". An
                    // entry that resolves to dest itself is rejected too.
                    if (!target.getPath().startsWith(dest.getPath() + File.separator)) {
                        throw new ZipException("entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // A file entry may come before any entry for its folder, so the parents are
                    // made here.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
        } catch (ZipException e) {
            // ZipException is itself an IOException, so it is caught first and rethrown as it is
            // rather than wrapped again.
            throw e;
        } catch (IOException e) {
            ZipException zipException = new ZipException(e.getMessage());
            zipException.initCause(e);
            throw zipException;
        }
    }
}
