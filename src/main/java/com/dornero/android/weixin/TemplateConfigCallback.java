package com.dornero.android.weixin;

import com.s1.d.a.ab;
import com.s1.d.a.z;
import com.s1.lib.config.LibConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LogUtil;

import java.io.StringReader;

/**
 * Handles the async refresh. It caches the template and its time only when the response has a
 * non-null "result".
 */
final class TemplateConfigCallback implements RequestCallback {
    final ShareTemplateManager owner;

    TemplateConfigCallback(ShareTemplateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        ab parser = new ab();

        final String resultStr = result.toString();

        z root = (z) parser.a(new StringReader(resultStr));
        if (root != null && root.a("result") &&
                (z) root.b("result") != null) {
            owner.template = result.toString();
            owner.prefs.edit().putString("wechat_template", owner.template).putLong("time", System.currentTimeMillis()).commit();
            LogUtil.debug("TemplateManager", "从服务器获取微信模板:" + owner.template);

            final String resultString = result.toString();
            // Runs on the callback's thread. The template is saved just before this, so cacheIcon
            // sees a fresh "time" and downloads only when the icon file is missing.
            owner.cacheIcon(LibConfig.CACHE_DIR + "1_" + ShareTemplateManager.shareIconName, ShareTemplateManager.parseIconUrl(1, resultString));
        }
    }

    @Override
    public final void onFailure(ServerError err) {
        LogUtil.error("TemplateManager", "wechat_share_config error: " + err.toString());
    }
}
