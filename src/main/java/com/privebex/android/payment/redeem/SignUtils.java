/*
 * Builds a request signature from a parameter map and a secret. Keys are sorted with
 * ParamComparator into a LinkedHashMap, and the pairs that have a value are joined as key=value
 * with '&'. That text is hashed with MD5 as hex, the secret is appended, and the result is hashed
 * again and uppercased. sortParams repeats the same sorting step on its own.
 */
package com.privebex.android.payment.redeem;

import com.privebex.lib.util.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class SignUtils {
	/**
	 * Returns a sorted LinkedHashMap copy for two or more entries, the same map for one entry, and
	 * a new empty map for null or empty input.
	 */
	private static HashMap<String, Object> sortParams(HashMap<String, Object> params) {
		if (params != null && params.size() > 0) {
			if (params.size() != 1) {
				// LinkedHashMap keeps insertion order, which here is the sorted key order; a plain
				// HashMap would lose that order.
				HashMap<String, Object> sorted = new LinkedHashMap<>();
				List<String> keys = new ArrayList<>(params.keySet());
				if (keys.size() > 1) {
					Collections.sort(keys, new ParamComparator());
				}

				for (String key : keys) {
					sorted.put(key, params.get(key));
				}

				params = sorted;
			}
		} else {
			params = new HashMap<>();
		}

		return params;
	}

	public static String buildSign(HashMap<String, Object> params, String secret) {
		if (params != null && params.size() > 0) {
			if (params.size() != 1) {
				HashMap<String, Object> sorted = new LinkedHashMap<>();
				List<String> keys = new ArrayList<>(params.keySet());
				if (keys.size() > 1) {
					Collections.sort(keys, new ParamComparator());
				}

				for (String key : keys) {
					sorted.put(key, params.get(key));
				}

				params = sorted;
			}
		} else {
			params = new HashMap<>();
		}

		Set<String> keySet = params.keySet();
		StringBuilder builder = new StringBuilder();
		// Keys are visited in sorted order, except that a single-entry map is used as it was
		// passed in.
		for (String key : keySet) {
			Object value = params.get(key);
			String text;
			if (value != null) {
				text = value.toString();
			} else {
				text = null;
			}

			// Null values and values whose text is "null" are left out, so {b=2, a=1, c=null}
			// builds "a=1&b=2&". If nothing is appended the builder stays empty, and the delete
			// below gets a start of -1 and throws.
			if (text != null && !"null".equals(text)) {
				builder.append(key);
				builder.append("=");
				builder.append(text);
				builder.append("&");
			}
		}

		// drop the trailing '&'
		builder.delete(builder.length() - 1, builder.length());
		String baseString = builder.toString();
		Logger2.verbose("reSign", "baseStr:" + baseString);
		// The result is 32 uppercase hex characters.
		return md5(md5(baseString) + secret).toUpperCase();
	}

	/**
	 * Returns the lowercase hex MD5 of the input's bytes in the platform default charset, or null
	 * if MD5 is not available.
	 */
	private static String md5(String input) {
		String hex = null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
			StringBuffer buffer = new StringBuffer();

			for (int index = 0; index < digest.length; ++index) {
				// The & 255 turns the signed byte into 0 to 255, and single-digit results get a
				// leading zero: byte 10 gives "a", written as "0a". So a 16-byte digest always
				// yields 32 characters.
				String part = Integer.toHexString(digest[index] & 255);
				if (part.length() == 1) {
					part = "0" + part;
				}

				buffer.append(part);
			}

			hex = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return hex;
	}
}
