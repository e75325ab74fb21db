// Stand-in for the WeChat SDK, outside code: a pay request returns to the app's <package>.wxapi.WXPayEntryActivity unpaid (-2) unless a test sets it paid (0).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import standin.BillingSwitch;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        public boolean registerApp(String appId) {
            return true;
        }

        public boolean isWXAppInstalled() {
            return true;
        }

        /** A WeChat version that supports pay. */
        public int getWXAppSupportAPI() {
            return 0x22000001;
        }

        /** The only request the game sends is a pay request (type 5); WeChat answers it in the app's entry activity. */
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("wx_type", 5);
            intent.putExtra("wx_errCode", BillingSwitch.paid ? 0 : -2);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            final int type = intent.getIntExtra("wx_type", 0);
            BaseResp resp = new BaseResp() {
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra("wx_errCode", -1);
            handler.onResp(resp);
            return true;
        }
    }
}
