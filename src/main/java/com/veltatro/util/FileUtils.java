/*
 * File helpers: reading a bundled asset fully as text, and writing a string to a path after
 * creating its parent directories.
 */
package com.veltatro.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The bundled asset of that name, as UTF-8 text.
     */
    public static String readConfig(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // Decoded once at the end, so a multibyte character split across chunks still decodes
            // correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        // A bare file name has no parent, so getParentFile gives null here; mkdirs returning false
        // for existing directories is ignored.
        file.getParentFile().mkdirs();
        // append true adds to the end and false truncates; text is encoded in the platform default
        // charset.
        FileWriter writer = new FileWriter(file, append);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }
}
