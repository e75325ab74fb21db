/*
 * Activity that receives intents coming back from the WeChat app and passes them to the WeChat
 * SDK, which then calls onReq or onResp. Pay responses are forwarded by reflection to the
 * "pay_wechat" plugin's onPayResult(int), which is WechatPayPlugin's entry point for results.
 */
package com.privebex.android.payment.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.privebex.lib.plugin.PluginRegistry;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatAbstract extends Activity implements IWXAPIEventHandler
{
    private static final String TAG = "WechatAbstract";
    private IWXAPI wxApi;

    public void onCreate(Bundle bundle)
    {
        // Set before super.onCreate so the translucent, untitled fullscreen theme applies to the
        // window this activity creates.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Log.d("WechatAbstract", "WechatAbstract onCreate before");
        super.onCreate(bundle);
        // The app id is looked up through WechatPayPlugin.getWeixinConfig(), so that config must
        // resolve to a non-null map when this activity is created.
        wxApi = WXAPIFactory.createWXAPI(this, WechatPayPlugin.getWeixinConfig().get("app_id"));
        wxApi.handleIntent(getIntent(), this);
        Log.d("WechatAbstract", "WechatAbstract onCreate after");
        finish();
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq req)
    {
        Log.d("WechatAbstract", "onReq, transaction = " + req.transaction);
    }

    public void onResp(BaseResp resp)
    {
        Log.d("WechatAbstract", (new StringBuilder("type:")).append(resp.getType()).append(",onPayFinish, errCode = ").append(resp.errCode).toString());
        // Only responses whose type is 5 are forwarded, and onPayResult treats errCode 0 as
        // success and any other value as failure.
        if (resp.getType() == 5)
        {
            PluginRegistry.getInstance((Context) null).getPlugin("pay_wechat").invoke("onPayResult", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(resp.errCode) });
        }
    }
}
