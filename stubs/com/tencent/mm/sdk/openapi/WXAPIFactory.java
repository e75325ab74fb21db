// Stand-in for the WeChat SDK, outside code: a pay request returns to the app's <package>.wxapi.WXPayEntryActivity unpaid (-2) unless a test sets it paid (0);
// a paid pre-order (prepayId) is first reported to the platform stand-in, as WeChat's server would;
// a share is taken (kept in sent); a login returns to <package>.wxapi.WXEntryActivity with a login code.
// WeChat is installed when the device has its package, com.tencent.mm.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.BillingSwitch;
import standin.WalletNotify;

public class WXAPIFactory {
    /** Every request sent to WeChat, oldest first, for tests to read. */
    public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /**
         * Ignores the id and always answers true, whereas the real SDK registers the app with
         * WeChat.
         */
        public boolean registerApp(String appId) {
            return true;
        }

        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** A WeChat version that supports pay. */
        public int getWXAppSupportAPI() {
            // Fixed in this stub, even when isWXAppInstalled is false, whereas the real SDK reads
            // it from the installed WeChat.
            return 0x22000001;
        }

        /** A share is taken; a login (type 1) or pay request (type 5) is answered in the app's entry activity. */
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            if (req instanceof SendMessageToWX.Req) {
                return true;
            }
            boolean auth = req instanceof SendAuth.Req;
            if (req instanceof PayReq && BillingSwitch.paid) {
                WalletNotify.paid(((PayReq) req).prepayId);
            }
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + (auth ? ".wxapi.WXEntryActivity" : ".wxapi.WXPayEntryActivity")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("wx_type", auth ? 1 : 5);
            intent.putExtra("wx_errCode", auth || BillingSwitch.paid ? 0 : -2);
            if (auth) {
                // The WeChat user is this app's user on this device; the part after "." makes the code single-use.
                String user = UUID.nameUUIDFromBytes((appId + "|" + pkg).getBytes()).toString().replace("-", "");
                intent.putExtra("wx_code", user + "." + UUID.randomUUID().toString().replace("-", ""));
            }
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
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                resp = auth;
            } else {
                resp = new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = intent.getIntExtra("wx_errCode", -1);
            handler.onResp(resp);
            return true;
        }
    }
}
