package com.dornero.android;

import android.app.Activity;

/**
 * Game download through the "service" plugin, with the statistics it expects (see Skynet$41).
 */
final class TencentLeisure {

    private TencentLeisure() {
    }

    static void download(Activity activity, String gameName, String packageName, String version, String url) {
        new Skynet$41(activity, gameName, packageName, version, url).run();
    }
}
