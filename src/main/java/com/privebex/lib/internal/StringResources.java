/*
 * Holds asset-based texts and images. The add methods only record asset paths. load() parses the
 * recorded string files, in order, into one name-to-text map. getDrawable searches the recorded
 * image folders, newest first, on every call and decodes nothing ahead of time. String files added
 * after load() are not read until load() runs again.
 */
package com.privebex.lib.internal;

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
 * Texts and images that ship as assets rather than Android resources. Register string files and
 * image folders, call load(), then look texts up by name and images by file name.
 * String files have the form of res/values XML: {@code <resources><string name="k">text</string>}.
 */
public class StringResources {
    private static final String TAG = "StringResources";

    private final Context context;
    /**
     * Kept in the order added and read in that order, so a later file's put replaces an earlier
     * entry of the same name.
     */
    private final ArrayList<String> valueFiles = new ArrayList<String>();
    /**
     * Searched from the end by getDrawable, which gives folders added later priority.
     */
    private final ArrayList<String> imageDirs = new ArrayList<String>();
    /**
     * Filled only by load(), so every getString returns null until load() has run.
     */
    private final HashMap<String, String> strings = new HashMap<String, String>();

    public StringResources(Context context) {
        this.context = context;
    }

    /** Adds the files assets/{assetDir}/{type}/{file}; a later file wins on a repeated name. */
    public void addStringResources(String assetDir, String type, String[] files) {
        for (String f : files) {
            valueFiles.add(assetDir + "/" + type + "/" + f);
        }
    }

    /** Adds the image folders assets/{assetDir}/{folder}; a folder added later is searched first. */
    public void addResourceDirs(String assetDir, String[] folders) {
        for (String f : folders) {
            imageDirs.add(assetDir + "/" + f);
        }
    }

    /** Reads the string files added so far; a missing file is skipped. */
    public void load() {
        for (String path : valueFiles) {
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                // Walks every parser event; only start tags named string are taken, so the
                // enclosing resources element and any other tag are passed over.
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev == XmlPullParser.START_TAG && "string".equals(p.getName())) {
                        // A string tag without a name attribute is stored under a null key, which
                        // HashMap allows.
                        String name = p.getAttributeValue(null, "name");
                        // nextText() returns the element's text and leaves the parser on its end
                        // tag, so the loop's next() continues after the element.
                        strings.put(name, p.nextText());
                    }
                }
            } catch (Exception e) {
                // Any failure, whether a missing asset or bad XML, drops the rest of that file,
                // but entries put before the failure stay in the map.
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
    public String getString(String name) {
        return strings.get(name);
    }

    /** The image with that file name (e.g. "pay_button_normal.9.png", a compiled one as a nine-patch) from the folders, or null. */
    public Drawable getDrawable(String name) {
        // Newest folder first: with folders a then b added, b/name is tried before a/name.
        for (int i = imageDirs.size() - 1; i >= 0; i--) {
            InputStream in = null;
            try {
                in = context.getAssets().open(imageDirs.get(i) + "/" + name);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A file that opens but does not decode gives a null bitmap here, so the search
                // moves on to the older folders.
                if (bitmap != null) {
                    byte[] chunk = bitmap.getNinePatchChunk();
                    // Only a bitmap that carries a valid nine-patch chunk becomes a
                    // NinePatchDrawable; any other decoded image falls through to a plain
                    // BitmapDrawable.
                    if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                        // The empty Rect gives the drawable zero padding.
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
