/*
 * Orders parameter keys with String.compareTo, which compares UTF-16 code units. So "B" comes
 * before "a" and "a10" before "a2", and a key that is not a String throws ClassCastException.
 */
package com.privebex.android.payment.redeem;

import java.util.Comparator;

final class ParamComparator implements Comparator {
	public final int compare(Object first, Object second) {
		return this.compare((String) first, (String) second);
	}

	private static int compare(String first, String second) {
		return first.compareTo(second);
	}
}
