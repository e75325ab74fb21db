/*
 * Every instance reads and writes one static StringResources table, made once from the first
 * context's application context, so managers built later only share it. Each method locks that
 * table, so plugins on different threads add folders and read texts one at a time.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.privebex.lib.internal.StringResources;

/**
 * Texts and images that ship as assets, on the payment library's StringResources. A plugin adds its
 * folder, e.g. ("skynet/init", "string", {"values.xml"}) for assets/skynet/init/string/values.xml,
 * and calls load(). Images are looked up as assets/{folder}/drawable/{name}. All managers share one
 * table, so a text loaded by one plugin can be read through getInstance(Context) anywhere.
 */
public class ResourceManager {

	private static StringResources table;
	private static ResourceManager shared;

	public ResourceManager(Context context) {
		synchronized (ResourceManager.class) {
			if (table == null) {
				// Later contexts are ignored; the table keeps the first application context.
				table = new StringResources(context.getApplicationContext());
			}
		}
	}

	public static synchronized ResourceManager getInstance(Context context) {
		if (shared == null) {
			shared = new ResourceManager(context);
		}
		return shared;
	}

	public static void initialize(Context context) {
		getInstance(context);
	}

	public void addResources(String folder, String type, String[] names) {
		synchronized (table) {
			table.addStringResources(folder, type, names);
			// Each added folder also registers its drawable directory, which is how getDrawable
			// finds the images of every plugin folder.
			table.addResourceDirs(folder, new String[] {"drawable"});
		}
	}

	public void addSource(String folder, String type, String[] names) {
		addResources(folder, type, names);
	}

	/** Reads the string files added so far; a missing file is skipped. */
	public void load() {
		synchronized (table) {
			table.load();
		}
	}

	/** The text of that name, or null. */
	public String getString(String key) {
		synchronized (table) {
			return table.getString(key);
		}
	}

	/** The image of that file name (a compiled ".9.png" becomes a nine-patch), or null. */
	public Drawable getDrawable(String name) {
		synchronized (table) {
			return table.getDrawable(name);
		}
	}
}
