/*
 * Receives the result of an asynchronous bitmap download started by loadRedShareIcon, writes the
 * bitmap to the given cache file and reports OK or ERROR to the listener. On a successful write it
 * also stamps "red_time" in the manager's preferences. loadRedShareIcon compares that stamp
 * against the cache timeout on later calls.
 */
package com.dornero.android.weixin;

import android.graphics.Bitmap;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.io.File;
import java.io.FileOutputStream;

final class IconSaveCallback implements RequestCallback {
    final ShareTemplateManager owner;
    final File file;
    final PluginCallback listener;

    IconSaveCallback(ShareTemplateManager owner, File file, PluginCallback listener) {
        this.owner = owner;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            Bitmap bitmap = (Bitmap) result;
            // A null or non-bitmap result ends in ERROR: null takes the else branch, and any other
            // type fails the cast and lands in the catch.
            if (bitmap != null) {
                if(file != null) {
                    if(file.exists()) {
                        file.delete();
                    }
                }

                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                // The timestamp is written only after the file is closed, so a failed write never
                // marks the cache as fresh.
                owner.prefs.edit().putLong("red_time", System.currentTimeMillis()).commit();
                if(listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK));
                }
            } else {
                if(listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR));
            }
        }
    }

    @Override
    public final void onFailure(ServerError err) {
        if(listener != null) {
            listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR));
        }
    }
}
