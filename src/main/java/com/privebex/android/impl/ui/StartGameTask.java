/*
 * Runs after DelayedStartTask's two-second wait and launches the game through the splash activity.
 */
package com.privebex.android.impl.ui;

final class StartGameTask implements Runnable {
  final DelayedStartTask task;

  StartGameTask(DelayedStartTask task) {
    this.task = task;
  }

  public final void run() {
    task.activity.startGameAndFinish();
  }
}
