package com.quatetec.resultJ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive.
 */
public class Zipper {

    /**
     * Writes the files as entries named after them into the archive at path, then deletes the
     * packed files. The archive is first written beside its target, so a file may be packed into
     * its own path.
     */
    public static boolean toZip(String path, File[] files) {
        File temp = new File(path + ".tmp");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file != null && file.exists()) {
                    // Entries carry only the file name, so two files of one name in different
                    // folders clash and the packing fails.
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            RJ.showError("Zipper.toZip: " + e, e);
            temp.delete();
            return false;
        }
        // Originals are deleted only after the archive is closed whole; a failed write keeps them.
        for (File file : files) {
            if (file != null) {
                file.delete();
            }
        }
        File target = new File(path);
        // The old target is removed first, as renameTo may refuse an existing file; a failed
        // rename returns false and leaves the .tmp file.
        target.delete();
        return temp.renameTo(target);
    }
}
