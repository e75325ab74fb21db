/*
 * Thread that only hands a CtLogoTask to the activity's UI thread; the logo view is kept here for
 * that task to read.
 */
package com.privebex.android.impl.ui;

import android.widget.ImageView;

final class CtLogoThread extends Thread {
  final SkynetSplashActivity activity;
  final ImageView logoView;

  CtLogoThread(SkynetSplashActivity splashActivity, ImageView imgView) {
    this.activity = splashActivity;
    this.logoView = imgView;
  }

  public final void run() {
    activity.runOnUiThread(new CtLogoTask(this));
  }
}
