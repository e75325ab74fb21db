/*
 * Background job for a red-bag share: it requests the share configuration with is_red_bag set and
 * the red-bag count, caches the share icon named for the share type, points redShareIconPath at it
 * or at the app's own icon, and reports to the listener. Every path first dismisses the loading
 * dialog, posting the dismissal to the main thread, and then calls the listener directly on the
 * executor thread. Unlike ShareTemplateTask, it neither stores the response as the manager's
 * template nor shows a toast.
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

final class RedBagShareTask implements Runnable {
    final ShareTemplateManager owner;
    final int redBagNum;
    final PluginCallback listener;
    final int shareType;

    RedBagShareTask(ShareTemplateManager owner, int redBagNum, PluginCallback listener, int shareType) {
        this.owner = owner;
        this.redBagNum = redBagNum;
        this.listener = listener;
        this.shareType = shareType;
    }

    @Override
    public final void run() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consume_key", ChannelManager.getInstance().getConsumeKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        params.put("is_red_bag", true);
        params.put("red_bag_num", redBagNum);

        // The signature is computed over the four parameters above before "sign" itself is added,
        // so any parameter added after this line is left out of what is signed.
        final String sign = SignatureHelper.sign(params);
        params.put("sign", sign);

        // Synchronous request on the executor thread; a null return or a ServerError counts as
        // failure.
        Object object = RequestHelper.request("GET", "sns/wechat_share_config", params, 16777216, null);
        if (object == null || object instanceof ServerError) {
            owner.dismissLoadingDialog();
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
            // A "result" that is present but not a JSON object fails the cast and is reported
            // through the catch as ERROR.
            if (root != null && root.has("result") &&
                    (JsonObject) root.get("result") != null) {

                final String resultString = object.toString();

                // 缓存ICON。
                owner.cacheIcon(SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.redShareIconName, ShareTemplateManager.parseIconUrl(shareType, resultString));

                // For shareType 2 the file is CACHE_DIR + "2_" + redShareIconName; if cacheIcon
                // could not produce it, the app icon written by saveDefaultIcon is used instead.
                File f = new File(SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.redShareIconName);
                if (!f.exists()) {
                    ShareTemplateManager.redShareIconPath = ShareTemplateManager.saveDefaultIcon();
                } else {
                    ShareTemplateManager.redShareIconPath = SdkConfig.CACHE_DIR + shareType + "_" + ShareTemplateManager.redShareIconName;
                }

                owner.dismissLoadingDialog();

                if (listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK, resultString));
                }
            } else {
                owner.dismissLoadingDialog();
                if (listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, "分享失败"));
                }
            }
        } catch (Exception e) {
            owner.dismissLoadingDialog();

            e.printStackTrace();

            if (listener != null) {
                listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, "分享失败"));
            }
        }

    }
}
