/*
 * Draws each character on its own from a SecureRandom over a 62-character alphabet.
 */
package com.privebex.lib.util;

import java.security.SecureRandom;

/** Random ids for orders and carrier parameters. */
public final class RandomUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /** length letters and digits. */
    public static String randomString(int length) {
        // A length of 0 gives "", and a negative length makes the StringBuilder constructor throw
        // NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
