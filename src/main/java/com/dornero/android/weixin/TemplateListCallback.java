/*
 * Completes the network branch of loadTemplate: the raw template-list response is cached with its
 * time, the entry matching the tag is looked up, and OK or ERROR is posted to the listener on the
 * main thread.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.dornero.android.weixin.bean.WeChatTemplate;

final class TemplateListCallback implements RequestCallback {
    final ShareTemplateManager owner;
    final String tag;
    final PluginCallback listener;

    TemplateListCallback(ShareTemplateManager owner, String tag, PluginCallback listener) {
        this.owner = owner;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {

        // Stored without validation; loadTemplate's isValidJson check later rejects a cached value
        // that is not a JSON object, such as "null" from a null result.
        final String resultString = String.valueOf(result);
        //保存结果
        owner.prefs.edit().putString("wechat_template_list", resultString)
                .putLong("wechat_template_list_cache_time", System.currentTimeMillis()).commit();

        WeChatTemplate t = owner.findTemplate(tag, resultString);
        PluginResult2 r = new PluginResult2(PluginResult2.ResultCode.OK, t);
        owner.postResult(listener, r);
    }

    @Override
    public final void onFailure(ServerError err) {
        PluginResult2 r = new PluginResult2(PluginResult2.ResultCode.ERROR, String.valueOf(err));
        owner.postResult(listener, r);
    }
}
