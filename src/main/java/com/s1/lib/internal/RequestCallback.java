package com.s1.lib.internal;

/**
 * The callback form of most request calls.
 */
public interface RequestCallback extends ServerCallback {
}
