/*
 * Whole-stream reading lives in readBytes, and readAsString and readFile build on it, but each
 * reports failure differently: readAsString gives "", readFile gives null, and readBytes and copy
 * throw. The id and hash helpers stand apart and touch no streams.
 */
package com.privebex.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/** Stream, file and digest helpers. The stream methods close the streams they are given. */
public final class FileUtil {
    private static final Random RANDOM = new Random();

    private FileUtil() {
    }

    /** Copies in to out and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /** A new id from the clock and three random digits. */
    public static String generateId() {
        // The random part is 100 plus 0..899, so it always has three digits; a clock of 12345 and
        // a draw of 7 give "12345107".
        return System.currentTimeMillis() + String.valueOf(100 + RANDOM.nextInt(900));
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte positive before formatting, so byte -1
                // prints as "ff" and every byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Turns the checked exception of getInstance into an unchecked one, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }

    /** Reads the whole stream as text and closes it; a null or unreadable stream reads as "". */
    public static String readAsString(InputStream in, String charset) {
        if (in == null) {
            return "";
        }
        try {
            return new String(readBytes(in), charset);
        } catch (IOException e) {
            return "";
        }
    }

    /** Reads the whole stream and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The file as UTF-8 text, or null when it can not be read. */
    public static String readFile(File f) {
        try {
            return new String(readBytes(new FileInputStream(f)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
