/*
 * BASE_URL reads the system property only once, when the class loads, so setting the property
 * later changes nothing; assigning the field directly does.
 */
package com.s1.lib.config;

import android.os.Environment;

import java.io.File;

/**
 * Settings of the game SDK library.
 */
public final class SdkConfig {

	/** Extra log output and stack traces. */
	public static boolean DEBUG = false;

	/**
	 * The platform server that relative request paths are resolved against; it ends with "/". The
	 * Java system property skynet.base_url sets it, for both halves of the SDK.
	 */
	public static String BASE_URL = System.getProperty("skynet.base_url", "https://api.sdkhost.example/");

	/** Directory for cached files such as share icons; it ends with "/". */
	public static final String CACHE_DIR;

	static {
		// Creates the directory and any missing parents the first time the class loads, before any
		// caller reads CACHE_DIR.
		String path = Environment.getExternalStorageDirectory().getPath() + "/.skynet/cache/";
		new File(path).mkdirs();
		CACHE_DIR = path;
	}

	private SdkConfig() {
	}
}
