/*
 * Receives the billing SDK's payment result and routes it by code to one of four Runnable tasks.
 * Each task is posted to the paying activity's UI thread, so the handler is called there.
 * Statistics events use the order and method ids the plugin stored in pay().
 */
package com.privebex.android.payment.cm;

import android.app.Activity;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResultHandler;

final class PayCallback implements GameInterface.IPayCallback {
    final CmccPlugin plugin;
	final Activity activity;
    final PluginResultHandler handler;

	PayCallback(CmccPlugin plugin, Activity activity, PluginResultHandler handler) {
		this.plugin = plugin;
        this.activity = activity;
		this.handler = handler;
	}

    public final void onResult(int resultCode, String s,
            Object obj) {
        if (PayConfig.debugEnabled) {
            Log.d("CmccPlugin", "resultCode:"+resultCode);
        }
        // Codes 1 and 4 both report x0105 but run different tasks: 1 runs PaySuccessTask, which
        // also returns cpparam, and 4 runs PayCompleteTask. Code 3 reports nothing here, because
        // PayCancelTask reports x0107 itself.
        if (resultCode == 1) {
            PayStatistics.reportEventWithParam(plugin.orderId,
                    PayStatistics.eventCodeX000105, plugin.methodId);
            // 计费成功
            activity.runOnUiThread(new PaySuccessTask(this));
        } else if (resultCode == 4) {
            PayStatistics.reportEventWithParam(plugin.orderId,
                    PayStatistics.eventCodeX000105, plugin.methodId);
            activity.runOnUiThread(new PayCompleteTask(this));
        } else if (resultCode == 3) {
            // 计费取消
            activity.runOnUiThread(new PayCancelTask(this));
        } else {
            // Every code other than 1, 3 and 4 reports x0106 and runs PayErrorTask.
            PayStatistics.reportEventWithParam(plugin.orderId,
                    PayStatistics.eventCodeX000106, plugin.methodId);
            // 计费失败
            activity.runOnUiThread(new PayErrorTask(this));
        }
    }
}
