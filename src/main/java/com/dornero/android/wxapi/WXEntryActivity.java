/*
 * Passes the intent that started this activity to the plugin registered as "weixin", then finishes
 * at once so that no screen is left behind.
 */
package com.dornero.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dornero.android.weixin.WeixinPlugin;
import com.s1.lib.plugin.PluginManager;

/**
 * The activity WeChat returns to (it must be named <package>.wxapi.WXEntryActivity): hands WeChat's
 * answer to the "weixin" plugin and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WeixinPlugin) PluginManager.getInstance(this).getPlugin("weixin")).handleIntent(getIntent());
        // Finishing right after the hand-off keeps this empty activity off the back stack once
        // WeChat returns.
        finish();
    }
}
