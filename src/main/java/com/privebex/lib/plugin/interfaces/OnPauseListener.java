/*
 * Implemented by plugins that need the pausing activity passed to them.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin told when the game's activity pauses.
 */
public interface OnPauseListener extends PluginInterface {
    void onPause(Activity activity);
}
