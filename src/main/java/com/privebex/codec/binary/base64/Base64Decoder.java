/*
 * Decodes Base64 text with Android's DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.privebex.codec.binary.base64;

import android.util.Base64;

/** Base64 decoder for the encrypted chunks of the SDK's assets and server data. */
public class Base64Decoder {

    public byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
