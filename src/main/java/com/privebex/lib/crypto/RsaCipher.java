/*
 * Decrypts data with an RSA public key in PKCS#1 padding, one modulus-sized block per doFinal
 * call, and returns the plaintexts joined in order; any failure becomes IllegalArgumentException.
 */
package com.privebex.lib.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens data the server signed with its private key ("decrypt with the public key"), as the
 * catalogue and version assets are shipped.
 */
public final class RsaCipher {

    private RsaCipher() {
    }

    /**
     * @param data      the encrypted bytes, one or more whole RSA blocks
     * @param publicKey the Base64 X.509 public key from privebex/RSA_config.txt
     */
    public static byte[] decrypt(byte[] data, String publicKey) {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Block size in bytes, rounded up: a 1024-bit modulus gives 128, so 256 bytes of data
            // are decrypted in two calls at offsets 0 and 128.
            int block = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
            for (int off = 0; off < data.length; off += block) {
                // The last call takes whatever is left, which is at most one block.
                out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("RSA data can not be decrypted", e);
        }
    }
}
