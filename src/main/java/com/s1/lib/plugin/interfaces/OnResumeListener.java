/*
 * Declares the single resume callback, which receives the activity being resumed.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to hear when the game activity resumes.
 */
public interface OnResumeListener {
    void onResume(Activity activity);
}
