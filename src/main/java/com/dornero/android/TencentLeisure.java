/*
 * A static entry point that builds a DownloadGameTask from the five arguments and runs it at once
 * on the caller's thread.
 */
package com.dornero.android;

import android.app.Activity;

/**
 * Game download through the "service" plugin, with the statistics it expects (see DownloadGameTask).
 */
final class TencentLeisure {

    private TencentLeisure() {
    }

    static void download(Activity activity, String gameName, String packageName, String version, String url) {
        new DownloadGameTask(activity, gameName, packageName, version, url).run();
    }
}
