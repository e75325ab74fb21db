package com.privebex.lib.internal;

/** Base of the SDK's JSON beans (filled by Gson). */
public class BaseConfig {
}
