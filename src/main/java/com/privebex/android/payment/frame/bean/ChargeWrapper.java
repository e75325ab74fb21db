/*
 * Holds the charge profile and its notice, and provides the static calls that load them.
 * loadProfileWithNotice and refreshBalance each queue a task on the HttpRequest executor. Those
 * tasks call requestProfile (the profile task also calls requestNotice), parse the reply, replace
 * or update the static chargeWrapper, and post a notifier to mainHandler so the ChargeCallback
 * runs on the main thread.
 */
package com.privebex.android.payment.frame.bean;

import android.os.Handler;
import android.os.Looper;

import com.privebex.lib.internal.BaseConfig;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeWrapper extends BaseConfig {

    private static final String TAG = "ChargeWrapper";

    public interface ChargeCallback {
        public void onSuccess(ChargeWrapper chargeWrapper);

        public void onFailure();
    }

    /**
     * Shared result of the last profile load: ProfileLoadTask replaces it, SuccessNotifier reads
     * it, and BalanceLoadTask overwrites its balance; it is null until a profile load first
     * assigns it.
     */
    public static ChargeWrapper chargeWrapper;

    public ArrayList<ChargeMethod> result;

    public String balance;// 余额

    public String noticeTitle;// 公告标题

    public String noticeContent;// 公告内容

    /**
     * ProfileLoadTask fills this key by key from the notice reply's priority object; a later key
     * overwrites an earlier one.
     */
    public HashMap<String, String> discount = new HashMap<String, String>();// 充值优惠

    /**
     * Bound to the main looper, so every notifier posted here runs its callback on the main
     * thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 读取在线计费配置信息以及公告
     */
    public static void loadProfileWithNotice(final ChargeCallback callback) {
        // Returns at once; the callback is invoked later on the main thread with onSuccess or
        // onFailure.
        HttpRequest.getExecutor().execute(new ProfileLoadTask(callback));
    }

    /**
     * 刷新余额
     */
    public static void refreshBalance(final ChargeCallback callback) {
        HttpRequest.getExecutor().execute(new BalanceLoadTask(callback));
    }

    /**
     * Called from executor tasks; callers treat null or a ServerError as failure and otherwise
     * cast the result to a JSON String.
     */
    static Object requestProfile() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", SkynetContext.getInstance().getValue("game_id"));
        params.put("channel_id", SkynetContext.getInstance().getChannelId());
        params.put("type", "1");
        params.put("pack_ver", 1);
        params.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        // The same SDK version string is sent as both cli_ver and latest_sdk.
        String sdkVersion = SkynetContext.getInstance().getConfig("sdk_version");
        params.put("cli_ver", sdkVersion);
        params.put("latest_sdk", sdkVersion);
        Object result = HttpRequest.requestSync("GET", "paymentprofileV2", params, 1048833, null);
        return result;
    }

    /**
     * Only ProfileLoadTask calls this, after the profile has parsed with a non-empty result; it
     * reads the reply there as JSON containing a result object.
     */
    static Object requestNotice() {
        HashMap<String, Object> noticeParams = new HashMap<String, Object>();
        noticeParams.put("channel", SkynetContext.getInstance().getChannelId());
        noticeParams.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        Object result = HttpRequest.requestSync("GET", "get_ldb_notice", noticeParams, 1048833, null);
        return result;
    }

}
