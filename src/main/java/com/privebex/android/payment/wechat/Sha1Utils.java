/*
 * Hashes a string with SHA-1 and prints the 20-byte digest as 40 lower-case hex characters.
 */
package com.privebex.android.payment.wechat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text, for the WeChat pay request's signature.
 */
final class Sha1Utils
{
    private Sha1Utils()
    {
    }

    /** The SHA-1 of the UTF-8 text, in lower-case hex. */
    static String sha1(String text)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
            {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff"; %02x pads to
                // two digits, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
