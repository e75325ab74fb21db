/*
 * Rearranges an id's characters: one pass takes positions 0, 2, 4 and so on, a second takes 1, 3,
 * 5, and the two are joined.
 */
package com.privebex.android.payment.frame;

/**
 * Scrambles a locally made order id (user_game_channel_product_startTime) so it does not show its
 * parts in plain sight. The change is a fixed reordering: the characters at even positions, then
 * those at odd positions, so the server can put the id back together.
 */
public final class OrderIdHelper {

    private OrderIdHelper() {
    }

    /** For example "a_b_1" gives "ab1__". */
    public static String disturb(String orderId) {
        StringBuilder sb = new StringBuilder(orderId.length());
        for (int i = 0; i < orderId.length(); i += 2) {
            sb.append(orderId.charAt(i));
        }
        // For "abcde" the first pass gives "ace" and this one "bd", so the result is "acebd"; the
        // length is kept and an empty id stays empty.
        for (int i = 1; i < orderId.length(); i += 2) {
            sb.append(orderId.charAt(i));
        }
        return sb.toString();
    }
}
