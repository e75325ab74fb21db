/*
 * Wraps a notice SDK that some builds do not include, so every entry point first calls isEnable.
 * isEnable requires the SDK class to be loadable and the channel config "is_invoke_agsdk" to be
 * set to something other than "false". showAGSDKNotice loads the game config, or reuses a copy
 * cached in preferences for under a day. If the config's switch allows notices, it posts the
 * display of each notice of the board to the UI thread. The static lifecycle methods forward
 * activity events to the SDK, and onActivityCreate also initializes ChannelManager and installs
 * the listener.
 */
package com.dornero.android.tencent.agsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.PreferenceUtils;
import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.api.NoticeInfo;
import com.tencent.agsdk.module.notice.NoticeModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 因为部分渠道没有AGSDK需要动态加载
 * 
 */
public class AGSdkPlugin extends Plugin implements AgsdkNoticeInterface {
    private static final String TAG = "AGSdkPlugin";
    static {
        // This runs once when the class loads. The native library is loaded only when the SDK
        // class is present.
        if (isAddAGJar()) {
            // A missing native library (as on a host without it) is only logged.
            try {
                System.loadLibrary("NativeRQD");
            } catch (UnsatisfiedLinkError e) {
                LogUtil.warn(TAG, "NativeRQD not found!");
            }
        }
    }

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void showAGSDKNotice(Activity activity, int anchor,
            final String noticeBoardId, HashMap<String, Object> config) {
        if (isEnable()) {
            synGameConfig(config, new NoticeBoardCallback(this, activity, noticeBoardId));
        }
    }
    
    final void showTextNoticeByData(final String noticeBoardId) {
        Vector<NoticeInfo> vector = AGSDKApi.getNoticeData(noticeBoardId);
        NoticeInfo info = new NoticeInfo();
        // A null or empty notice list shows nothing.
        if (vector == null || vector.size() == 0) {
            return;
        }
        for (int i = 0; i < vector.size(); i++) {
            info = vector.get(i);
            // Notices wrapped in xml are replaced by their info text; their para value is only
            // logged. A new parser is made for each notice, so a notice whose info cannot be read
            // ends up with null content.
            if (info.mNoticeContent.contains("<xml>")) {
                NoticeXmlParser parseXml = new NoticeXmlParser();
                String[] parserInfos = parseXml.parseNotice(info.mNoticeContent);
                info.mNoticeContent = parserInfos[0];
                LogUtil.debug(TAG, "apiShowParseNoticeFromWeb. The para is " + parserInfos[1]);
            }
            NoticeModule.showTextNoticeByData(info);
        }
    }

    @Override
    public void hideScrollNotice(Activity activity) {
        if (isEnable()) {
            // Hiding is posted to the activity's UI thread; when the SDK is disabled, nothing is
            // posted.
            activity.runOnUiThread(new HideNoticeTask(this));
        }
    }
    
    public static void onActivityCreate(Activity activity) {
        // ChannelManager is initialized before isEnable runs, because isEnable reads the channel
        // config through ChannelManager.getInstance().
        ChannelManager.init((Context)activity);
        if (isEnable()) {
            AGSDKApi.onCreate(activity);
            AGSDKApi.setListener(new NoticeListener());
        }
    }
    
    public static void onActivityRestart(Activity activity) {
        if (isEnable()) {
            AGSDKApi.onRestart(activity);
        }
    }
    
    public static void onActivityResume(Activity activity) {
        if (isEnable()) {
            AGSDKApi.onResume(activity);
        }
    }
    
    public static void onActivityNewIntent(Intent Intent) {
        if (isEnable()) {
            AGSDKApi.onNewIntent(Intent);
        }
    }
    
    public static void onActivityPause(Activity activity) {
        if (isEnable()) {
            AGSDKApi.onPause(activity);
        }
    }
    
    public static void onActivityStop(Activity activity) {
        if (isEnable()) {
            AGSDKApi.onStop(activity);
        }
    }
    
    public static void onActivityDestroy(Activity activity) {
        if (isEnable()) {
            AGSDKApi.onDestroy(activity);
        }
    }
    
    private static boolean isAddAGJar() {
        try {
            // Passing false for initialize checks that the class is present without running its
            // static initializer.
            Class.forName("com.tencent.agsdk.api.AGSDKApi", false, AGSdkPlugin.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.warn(TAG, "AG SDK jar no found!");
            return false;
        }
    }
    
    /**
     * The class check is repeated on every call, and a warning is logged each time the SDK is
     * absent. A missing or empty config value, or "false" in any case, disables the SDK; any other
     * value, even "0", enables it.
     */
    private static boolean isEnable() {
        try {
            Class.forName("com.tencent.agsdk.api.AGSDKApi", false, AGSdkPlugin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.warn(TAG, "AG SDK jar no found!");
            return false;
        }
        String isInvokeAgsdk = ChannelManager.getInstance().getConfigValue("is_invoke_agsdk");
        if (TextUtils.isEmpty(isInvokeAgsdk) || isInvokeAgsdk.equalsIgnoreCase("false")) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * The config is fetched when there is no cached text, when the stored time reads -1, or when
     * the cache is at least a day old; otherwise the cached text decides. The callback runs only
     * when isShowAGNotict allows notices, either here or later in GameConfigCallback.
     */
    private static void synGameConfig(HashMap<String, Object> config, final NoticeReadyCallback callback) {
        String nameForSave = "agsdk_plugin_game_config_data";
        String nameForSave1 = "agsdk_plugin_game_config_data_req_time";

        String returnStr = PreferenceUtils.getString(nameForSave);
        boolean isShowNotice = false;
        if (null == returnStr || "".equals(returnStr)) {
            requestGameConfigData(2, config, new GameConfigCallback(callback));
        } else {
            long time = PreferenceUtils.getLong(nameForSave1);
            if (-1 == time) {
                requestGameConfigData(2, config, new GameConfigCallback(callback));
            } else {
                long differ = System.currentTimeMillis() - time;
                // 两次请求数据不超过1天
                if (differ >= 1000 * 3600 * 24) {
                    requestGameConfigData(2, config, new GameConfigCallback(callback));
                } else {
                    isShowNotice = isShowAGNotict(returnStr);
                    if (isShowNotice) {
                        callback.onNoticeReady();
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when result.sdk_switcher is an object with no agsdk_notice_lock, or with that
     * lock equal to 0. Returns false for any other lock value, for a missing result or
     * sdk_switcher, or for unparsable text. For example,
     * {"result":{"sdk_switcher":{"agsdk_notice_lock":1}}} gives false.
     */
    static boolean isShowAGNotict(String data) { 
        try { 
            JSONObject jsData = new JSONObject(data);
            if (!jsData.has("result")) { 
                return false;
            }
            jsData = jsData.getJSONObject("result");
            if (!jsData.has("sdk_switcher")) { 
                return false; 
            }
            try {
                jsData = jsData.getJSONObject("sdk_switcher");
                if (!jsData.has("agsdk_notice_lock")) {
                    return true;
                }

                if (jsData.getInt("agsdk_notice_lock") == 0) {
                    return true;
                } else {
                    return false;
                }
            } catch(Exception ex) {
                // The failed getJSONObject never assigned, so jsData is still the result object
                // here. An sdk_switcher array, for example [], gives true; a string makes
                // getJSONArray throw, and the outer catch returns false.
                if (jsData.getJSONArray("sdk_switcher") != null) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) { 
            e.printStackTrace();
            return false;
        } 
    }
    
    private static void requestGameConfigData(int source, Map<String, ?> customParams, RequestCallback callback) {
        String url = "game_config";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());
        // The source is sent as a string, so 2 becomes "2".
        params.put("source_type", source + "");
        if (customParams != null) {
            // The custom parameters are added after the fixed ones, so a key such as channel_id in
            // them replaces the fixed value.
            for (String key : customParams.keySet()) {
                params.put(key, customParams.get(key));
            }
        }
        RequestHelper.request("GET", url, params,
                4353, null, callback);
    }
    
    /**
     * Called once the game config allows notices to be shown.
     */
    interface NoticeReadyCallback {
        void onNoticeReady();
    }
}
