/*
 * Implemented by plugins that need the resuming activity passed to them.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin told when the game's activity resumes.
 */
public interface OnResumeListener extends PluginInterface {
    void onResume(Activity activity);
}
