/*
 * Background thread whose only work is to post a BaiduLogoTask to the UI thread, where the held
 * view may be touched.
 */
package com.privebex.android.impl.ui;

import android.widget.ImageView;

final class BaiduLogoThread extends Thread {
  final SkynetSplashActivity activity;
  final ImageView backgroundView;

  BaiduLogoThread(SkynetSplashActivity splashActivity, ImageView imgView) {
    this.activity = splashActivity;
    this.backgroundView = imgView;
  }

  public final void run() {
    activity.runOnUiThread(new BaiduLogoTask(this));
  }
}
