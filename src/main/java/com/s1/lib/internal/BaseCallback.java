package com.s1.lib.internal;

/**
 * Marks the classes that take the SDK's callbacks (the H5 bridge and the joint payment plugins).
 */
public interface BaseCallback {
}
