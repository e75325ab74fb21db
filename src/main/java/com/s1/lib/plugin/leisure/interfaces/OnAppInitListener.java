/*
 * Declares the single start-up callback, which receives the starting activity.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to hear when the SDK starts up.
 */
public interface OnAppInitListener {
    void onAppInit(Activity activity);
}
