package com.privebex.lib.internal;

/**
 * Marks a payment plugin that ships inside the SDK.
 */
public interface InternalPlugin {
}
