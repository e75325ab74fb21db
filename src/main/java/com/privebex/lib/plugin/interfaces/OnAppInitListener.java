/*
 * A plugin implementing this receives the activity when initialisation completes.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin told, on the UI thread, that the SDK has been initialised.
 */
public interface OnAppInitListener extends PluginInterface {
    void onAppInit(Activity activity);
}
