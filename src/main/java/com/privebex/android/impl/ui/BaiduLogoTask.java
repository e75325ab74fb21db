/*
 * Runs on the UI thread to show an orientation-specific logo as the splash view's background. Two
 * seconds later it posts the activity's hideTask, which begins the delayed start of the game.
 */
package com.privebex.android.impl.ui;

import android.content.res.Configuration;

import com.privebex.lib.internal.StringResources;

final class BaiduLogoTask implements Runnable {
  final BaiduLogoThread thread;

  BaiduLogoTask(BaiduLogoThread baiduThread) {
    this.thread = baiduThread;
  }

  public final void run() {
    StringResources images = new StringResources(thread.activity.getApplicationContext());
    images.addResourceDirs("privebex/standard", new String[]{"drawable"});
    images.load();
    int or = thread.activity.getResources().getConfiguration().orientation;
    // Landscape picks the _l_ image. Portrait and every other orientation value, including
    // undefined, fall back to the _p_ image.
    String bgKey = or == Configuration.ORIENTATION_LANDSCAPE ? "baidu_dk_l_logo.png" : "baidu_dk_p_logo.png";
    thread.backgroundView.setBackgroundDrawable(images.getDrawable(bgKey));
    thread.activity.animator.postDelayed(thread.activity.hideTask, 2000L);
  }
}
