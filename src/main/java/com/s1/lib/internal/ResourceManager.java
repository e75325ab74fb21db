package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Texts and images that ship as assets. A plugin adds its folder, e.g. ("skynet/init", "string",
 * {"values.xml"}) for assets/skynet/init/string/values.xml, and calls load(). String files have the
 * form {@code <resources><string name="k">text</string></resources>}; images are looked up as
 * assets/{folder}/drawable/{name}. All managers share one table, so a text loaded by one plugin can
 * be read through getInstance(Context) anywhere.
 */
public class ResourceManager {

	private static final String TAG = "ResourceManager";

	private static final HashMap<String, String> strings = new HashMap<String, String>();
	private static final ArrayList<String> folders = new ArrayList<String>();
	private static ResourceManager shared;

	private final Context context;
	private final ArrayList<String> files = new ArrayList<String>();

	public ResourceManager(Context context) {
		this.context = context.getApplicationContext();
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
		synchronized (strings) {
			folders.add(folder);
		}
		for (String name : names) {
			files.add(folder + "/" + type + "/" + name);
		}
	}

	public void addSource(String folder, String type, String[] names) {
		addResources(folder, type, names);
	}

	/** Reads the string files added so far; a missing file is skipped. */
	public void load() {
		for (String path : files) {
			InputStream in = null;
			try {
				in = context.getAssets().open(path);
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, "UTF-8");
				for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
					if (ev == XmlPullParser.START_TAG && "string".equals(p.getName())) {
						String name = p.getAttributeValue(null, "name");
						String text = p.nextText();
						synchronized (strings) {
							strings.put(name, text);
						}
					}
				}
			} catch (Exception e) {
				Log.w(TAG, "can not read " + path + ": " + e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/** The text of that name, or null. */
	public String getString(String key) {
		synchronized (strings) {
			return strings.get(key);
		}
	}

	/** The image of that file name (a compiled ".9.png" becomes a nine-patch), or null. */
	public Drawable getDrawable(String name) {
		String[] dirs;
		synchronized (strings) {
			dirs = folders.toArray(new String[0]);
		}
		for (int i = dirs.length - 1; i >= 0; i--) {
			InputStream in = null;
			try {
				in = context.getAssets().open(dirs[i] + "/drawable/" + name);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					byte[] chunk = bitmap.getNinePatchChunk();
					if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
						return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
					}
					return new BitmapDrawable(context.getResources(), bitmap);
				}
			} catch (IOException e) {
				// not in this folder
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}
}
