/*
 * Encrypts and decrypts UTF-8 text as Base64 DES chunks with a shared text key. Both methods build
 * the same key and cipher, so text encrypted with a key decrypts with that key back to the same
 * string. Every failure is rethrown as IllegalArgumentException.
 */
package com.privebex.lib.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption of one Base64 chunk of an encrypted asset (DES/ECB/PKCS5Padding; the key's first
 * 8 bytes are the DES key).
 */
public final class DesUtil {

    private DesUtil() {
    }

    /**
     * Returns the chunk decrypted as UTF-8 text. A chunk that does not decrypt throws, so the
     * callers fall back to their plain form.
     */
    public static String decrypt(String key, String data) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws when there are fewer, so a
            // 5-character key fails here.
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES chunk can not be decrypted", e);
        }
    }

    /** The counterpart of {@link #decrypt}: the UTF-8 text encrypted, as one Base64 chunk. */
    public static String encrypt(String key, String data) {
        try {
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            // PKCS5 padding fills to whole 8-byte blocks, so 5 bytes of text give 8 bytes and 12
            // Base64 characters; NO_WRAP keeps the chunk on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES chunk can not be encrypted", e);
        }
    }
}
