/*
 * On the UI thread, loads the drawable resources and puts the ct logo into the splash image view.
 * After 1.5 seconds it posts the activity's hideTask to start the delayed game launch.
 */
package com.privebex.android.impl.ui;

import com.privebex.lib.internal.StringResources;

final class CtLogoTask implements Runnable {
  final CtLogoThread thread;

  CtLogoTask(CtLogoThread thread) {
    this.thread = thread;
  }

  public final void run() {
    StringResources images = new StringResources(thread.activity.getApplicationContext());
    images.addResourceDirs("privebex/standard", new String[]{"drawable"});
    images.load();
    thread.logoView.setImageDrawable(images.getDrawable("ct_logo.png"));
    thread.activity.animator.postDelayed(thread.activity.hideTask, 1500L);
  }
}
