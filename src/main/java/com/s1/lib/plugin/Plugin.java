/*
 * Subclasses implement onInitialize and use these helpers to reach the main thread. All three
 * helpers go through one static Handler on the main looper, so tasks posted from any thread run
 * there in posting order.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.plugin.interfaces.PluginBase;

/**
 * Base of the game side's plugins. {@link PluginManager} makes each plugin once and calls
 * {@link #onInitialize(Context)} once with the application context.
 */
public abstract class Plugin implements PluginBase {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Set by PluginManager before onInitialize. */
    Context applicationContext;

    protected abstract void onInitialize(Context applicationContext);

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    /**
     * Delivers the result to the callback on the main thread; a null callback is skipped.
     */
    public void postResult(final PluginCallback callback, final PluginResult2 result) {
        post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread after the post, so with a null callback
                // the result is simply dropped.
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
            }
        });
    }

    public void makeToast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                // Uses applicationContext, which stays null until PluginManager has made this
                // plugin.
                Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
