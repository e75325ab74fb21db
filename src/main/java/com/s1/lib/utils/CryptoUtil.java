/*
 * Each call builds its own Cipher, so calls share no state.
 */
package com.s1.lib.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the encrypted activity user-info request and reply: AES/ECB/PKCS5Padding under the
 * key's UTF-8 bytes (16 bytes for AES-128), ciphertext as Base64 text. The platform server uses the
 * same methods.
 */
public final class CryptoUtil {

	private CryptoUtil() {
	}

	public static String encrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key must be 16, 24 or 32 UTF-8 bytes; any other length makes init fail, which
			// surfaces as the IllegalStateException below.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// PKCS5 padding always adds 1 to 16 bytes. A 5-byte text becomes one 16-byte block, or
			// 24 Base64 characters, and a 16-byte text becomes two blocks, or 44 characters.
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("can not encrypt", e);
		}
	}

	/** Throws IllegalArgumentException when text was not made by encrypt under the same key. */
	public static String decrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// Malformed Base64 and padding errors both end up as the IllegalArgumentException
			// below.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("can not decrypt", e);
		}
	}
}
