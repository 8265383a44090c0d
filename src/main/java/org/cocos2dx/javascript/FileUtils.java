/*
 * Copies one file into another through an 8 KB buffer, creating the target's folder first, and
 * reports success as a boolean instead of throwing.
 */
package org.cocos2dx.javascript;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.AppLog;

public class FileUtils {
    /**
     * Copies from to to, making to's folder; true only when the whole file was copied.
     */
    public static boolean cp(File from, File to) {
        File parent = to.getParentFile();
        // An existing folder is left alone. If mkdirs fails, the method returns before any stream
        // is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // try-with-resources closes both streams even when read or write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            AppLog.error("FileUtils: cp " + from + " to " + to + " failed: " + e.getMessage());
            return false;
        }
        // A copy counts only if the sizes match. Example: a 10,000-byte source gives true only if
        // the target also ends at 10,000 bytes.
        return to.length() == from.length();
    }
}
