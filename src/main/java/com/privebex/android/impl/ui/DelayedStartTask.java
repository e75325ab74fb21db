/*
 * Posted by the logo tasks; waits a further two seconds on the animator before running
 * StartGameTask to launch the game.
 */
package com.privebex.android.impl.ui;

final class DelayedStartTask implements Runnable {
  final SkynetSplashActivity activity;

  DelayedStartTask(SkynetSplashActivity splashActivity) {
    this.activity = splashActivity;
  }

  public final void run() {
    activity.animator.postDelayed(new StartGameTask(this), 2000L);
  }
}
