/*
 * Turns a text key into one DES key at construction and reuses it for every call, so a value
 * encrypted under one key string decrypts only under the same string. encrypt and decrypt mirror
 * each other: UTF-8 bytes, padded cipher, then Base64 with no line breaks.
 */
package com.privebex.lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reversible text cipher for values the SDK stores itself (preferences, tables, config files):
 * DES/ECB/PKCS5Padding under the first 8 bytes of the key's MD5, Base64 text out.
 */
public class CipherUtil {
    private final SecretKey key;

    public CipherUtil(String key) {
        try {
            // DESKeySpec uses the first 8 of the 16 digest bytes, so a key string of any length
            // yields a usable key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
        } catch (Exception e) {
            // A null key string also ends here, as a NullPointerException wrapped in
            // IllegalArgumentException.
            throw new IllegalArgumentException("bad cipher key", e);
        }
    }

    /** Returns null when plain is null. */
    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Padding rounds up to whole 8-byte blocks: 3 bytes of plain text become 8 cipher
            // bytes and 12 Base64 characters; 8 bytes become 16 cipher bytes and 24 characters.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text was not made by encrypt under the same key. */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // trim() tolerates surrounding whitespace; bad Base64 and padding errors are caught
            // below and give null.
            return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
