/*
 * Declares the single pause callback, which receives the activity being paused.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to hear when the game activity pauses.
 */
public interface OnPauseListener {
    void onPause(Activity activity);
}
