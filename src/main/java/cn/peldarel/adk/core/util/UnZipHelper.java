/*
 * Extracts a zip archive into a folder, streaming every entry through one shared buffer.
 */
package cn.peldarel.adk.core.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipHelper {

    /**
     * Extracts every entry of zipFile under targetDir, creating folders as needed and replacing
     * files of the same name. An entry whose path would leave targetDir fails the whole call.
     */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        // Canonical form resolves ".." and links, so the prefix check below compares real paths.
        File root = new File(targetDir).getCanonicalFile();
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("cannot create " + root);
        }
        // The trailing separator stops a sibling such as "/data/out2" from passing as inside
        // "/data/out".
        String rootPath = root.getPath() + File.separator;
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                // An entry named "../x" canonicalises outside root and fails here; entries written
                // before it stay on disk.
                if (!out.getPath().startsWith(rootPath)) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                // Parent folders are made even when the archive has no directory entry for them.
                File parent = out.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // read returns only the current entry's bytes and -1 at its end, so this loop
                    // copies one entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the file stream it wraps.
            in.close();
        }
    }
}
