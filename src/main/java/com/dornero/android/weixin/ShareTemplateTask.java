/*
 * Background job for an ordinary share. It requests the share configuration with is_red_bag false
 * and stores the full response as the manager's template with a fresh "time". It then caches the
 * icon for the share type, sets shareIconPath to that icon or to the app icon, and reports to the
 * listener. The dialog dismissal and the toast are posted to the main thread, while the listener
 * is called directly on this executor thread.
 */
package com.dornero.android.weixin;

import com.google.gson.JsonObject;
import com.s1.json.core.JsonMapper;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.util.LogUtil;

import java.io.File;
import java.util.HashMap;

final class ShareTemplateTask implements Runnable {
    final ShareTemplateManager owner;
    final int shareType;
    final PluginCallback listener;

    ShareTemplateTask(ShareTemplateManager owner, int shareType, PluginCallback listener) {
        this.owner = owner;
        this.shareType = shareType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consume_key", ChannelManager.getInstance().getConsumeKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        params.put("is_red_bag", false);

        // Signed over the three parameters above before "sign" is added.
        final String sign = SignatureHelper.sign(params);
        params.put("sign", sign);

        // Blocking request, which is why fetchShareTemplate runs this task on the executor rather
        // than on the caller's thread.
        final Object object = RequestHelper.request("GET", "sns/wechat_share_config", params, 16777216, null);
        // Failures show a toast and answer ERROR.
        if (object == null || object instanceof ServerError) {
            owner.dismissLoadingDialog();
            owner.showToast("分享失败");
            if (object != null) {
                LogUtil.error("TemplateManager", "sendWXMessage on fail: " + object.toString());
            }
            if (listener != null) {
                listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, "分享失败"));
            }
            return;
        }

        try {
            JsonMapper parser = new JsonMapper();

            String responseString = object.toString();

            JsonObject root = parser.fromJson(responseString, JsonObject.class);
            // Only a response whose "result" is a JSON object counts as success; a non-object
            // "result" throws on the cast and goes to the catch.
            if (root != null && root.has("result") &&
                    (JsonObject) root.get("result") != null) {

                final String resultString = object.toString();

                //同步地，保存新的模板。
                owner.template = resultString;
                // Saved under the same keys refreshTemplate reads, so a later refreshTemplate
                // treats this response as a fresh cache and sends no request until the timeout
                // passes.
                owner.prefs.edit().putString("wechat_template", owner.template).putLong("time", System.currentTimeMillis()).commit();

                // 重新摘取icon。
                owner.cacheIcon(SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.shareIconName, ShareTemplateManager.parseIconUrl(shareType, resultString));

                // shareIconPath falls back to the app's own icon whenever the per-type file is
                // absent, for example when the response had no img_url.
                File f = new File(SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.shareIconName);
                if (!f.exists()) {
                    ShareTemplateManager.shareIconPath = ShareTemplateManager.saveDefaultIcon();
                } else {
                    ShareTemplateManager.shareIconPath = SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.shareIconName;
                }

                // The dialog is dismissed on every exit of run before the listener is told.
                owner.dismissLoadingDialog();

                if (listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK, resultString));
                }
            } else {
                final String errorMessage = "分享失败";
                owner.dismissLoadingDialog();
                owner.showToast(errorMessage);
                if (listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, errorMessage));
                }
            }
        } catch (Exception e) {
            owner.dismissLoadingDialog();
            e.printStackTrace();
            owner.showToast("分享失败");
            if (listener != null) {
                listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, "分享失败"));
            }
        }

    }
}
