/*
 * Defers an app-init notification: when run, it casts the stored listener to OnAppInitListener and
 * calls onAppInit with the stored activity.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

final class AppInitRunnable implements Runnable {

  final SkynetPlugin plugin;
  final PluginBase initListener;
  final Activity activity;

  AppInitRunnable(SkynetPlugin plugin,
      PluginBase initListener, Activity activity) {
    this.plugin = plugin;
    this.initListener = initListener;
    this.activity = activity;
  }

  @Override
  public final void run() {
    ((OnAppInitListener) initListener).onAppInit(activity);
  }
}
