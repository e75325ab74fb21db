/*
 * Handles the response of the background refresh started by refreshTemplate. When the response
 * carries a "result" object, it becomes the manager's template, is persisted with its time under
 * "wechat_template" and "time", and the shareType 1 icon is cached. Failures are only logged, so
 * the previous template stays in place.
 */
package com.dornero.android.weixin;

import com.google.gson.JsonObject;
import com.s1.json.core.JsonMapper;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LogUtil;

final class TemplateConfigCallback implements RequestCallback {
    final ShareTemplateManager owner;

    TemplateConfigCallback(ShareTemplateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        JsonMapper parser = new JsonMapper();

        final String resultStr = result.toString();

        JsonObject root = parser.fromJson(resultStr, JsonObject.class);
        if (root != null && root.has("result") &&
                (JsonObject) root.get("result") != null) {
            owner.template = result.toString();
            owner.prefs.edit().putString("wechat_template", owner.template).putLong("time", System.currentTimeMillis()).commit();
            LogUtil.debug("TemplateManager", "从服务器获取微信模板:" + owner.template);

            final String resultString = result.toString();
            // The icon path always uses the "1_" prefix and wt_friends, matching shareIconPath's
            // initial value.
            owner.cacheIcon(SdkConfig.CACHE_DIR + "1_" + ShareTemplateManager.shareIconName, ShareTemplateManager.parseIconUrl(1, resultString));
        }
    }

    @Override
    public final void onFailure(ServerError err) {
        LogUtil.error("TemplateManager", "wechat_share_config error: " + err.toString());
    }
}
