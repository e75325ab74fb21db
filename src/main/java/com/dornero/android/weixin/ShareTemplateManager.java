/*
 * Singleton that fetches WeChat share templates and caches them with their icons. Single templates
 * come from "sns/wechat_share_config" and are either refreshed in the background into the
 * "wechat_template" preference or fetched on demand by the share tasks on RequestHelper's
 * executor. Tagged templates come from "Weixin/wechat_share_config_multi", are cached for a day
 * and are matched by tag. Icon files live in SdkConfig.CACHE_DIR, named by share type, and their
 * paths are published through static fields. ChannelManager must already hold a context when this
 * class loads, because the static names and the constructor read it.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.util.LogUtil;
import com.dornero.android.weixin.bean.WeChatTemplate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责请求模板和管理模板
 */
public final class ShareTemplateManager {
    private static final String TAG = "TemplateManager";

    private static ShareTemplateManager INSTANCE = new ShareTemplateManager();

    final static String shareIconName = ChannelManager.getInstance().getContext().getPackageName() + "_share_icon";
    /**
     * Mutable; starts at the shareType 1 file and is reassigned by ShareTemplateTask to the
     * fetched icon or to the default app icon.
     */
    public static String shareIconPath = SdkConfig.CACHE_DIR + "1_" + shareIconName;
    final static String redShareIconName = ChannelManager.getInstance().getContext().getPackageName() + "_red_share_icon";
    public static String redShareIconPath = SdkConfig.CACHE_DIR + "1_" + redShareIconName;
    private final static String defaultIconName = ChannelManager.getInstance().getContext().getPackageName() + "_share_default_icon";

    /**
     * Raw JSON text of the last accepted "sns/wechat_share_config" response; it is null until
     * refreshTemplate finds a cached copy or a fetch succeeds.
     */
    String template;

    /**
     * uiHandler and handler both post to the main looper, so everything they post runs on the main
     * thread in the order it was posted.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    SharedPreferences prefs;
    Handler           handler;
    /**
     * TemplateListCallback writes the same key strings as literals, so both places must change
     * together.
     */
    private final String templateListKey = "wechat_template_list";
    private final String templateListCacheTimeKey = "wechat_template_list_cache_time";

    public static ShareTemplateManager getInstance() {
        return INSTANCE;
    }

    private ShareTemplateManager() {
        prefs = ChannelManager.getInstance().getContext().getSharedPreferences("dgc_wechat_template", Context.MODE_PRIVATE);
        handler = new Handler(Looper.getMainLooper());
    }

    public final String getTemplate() {
        return template;
    }

    /**
     * Loads the cached template into template at once. When the cached template is missing or
     * older than the timeout, it starts an asynchronous request whose TemplateConfigCallback
     * replaces the template later; getTemplate shows the new value only after that.
     */
    public final void refreshTemplate() {
        template = prefs.getString("wechat_template", null);
        long newms = System.currentTimeMillis();
        // A missing "time" defaults to now, which gives an age of 0, so in that case only a
        // missing template forces a request.
        long oldms = prefs.getLong("time", newms);

        LogUtil.debug(TAG, "本地缓存微信模板:" + template + ":" + oldms);
        // The default is one day in milliseconds; the config value is in seconds, so "3600" gives
        // 3600000 ms, and an unparsable value keeps the default.
        long cacheTimeout = 86400000;

        Object ct = ChannelManager.getInstance().getConfigValue("wechat_share_cache_timeout");
        if(!TextUtils.isEmpty((String) ct)) {
            try {
                cacheTimeout = Long.parseLong((String) ct)*1000;
            } catch (Exception ex) {
                ;
            }
        }

        if(template == null || newms - oldms >= cacheTimeout) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("consume_key", ChannelManager.getInstance().getConsumeKey());
            params.put("channel_id", ChannelManager.getInstance().getChannelId());

            final String sign = SignatureHelper.sign(params);
            params.put("sign", sign);

            RequestHelper.request("GET", "sns/wechat_share_config", params, 16777216, null, new TemplateConfigCallback(this));
        }
    }

    /**
     * Answers with the template tagged uniqueTag, taken from the cached list when it is valid and
     * under a day old and otherwise from a new request; either way the result reaches listener
     * through postResult on the main thread.
     */
    public final void loadTemplate(String uniqueTag, PluginCallback listener) {

        String cachedTemplate = prefs.getString(templateListKey, null);
        long cachedTimestamp = prefs.getLong(templateListCacheTimeKey, 0);
        long currTimestamp = System.currentTimeMillis();

        final long cachedInterval = 24 * 60 * 60 * 1000;


        // For example, a list cached 23 hours ago (82800000 ms) is reused, while one cached 25
        // hours ago is fetched again; a missing timestamp reads as 0 and always forces a fetch.
        if(isValidJson(cachedTemplate) && currTimestamp - cachedTimestamp < cachedInterval) {
            WeChatTemplate t = findTemplate(uniqueTag, cachedTemplate);
            // OK is sent even when no entry matches, in which case the data is null.
            PluginResult2 r = new PluginResult2(PluginResult2.ResultCode.OK, t);
            postResult(listener, r);
        } else {
            TemplateListCallback l = new TemplateListCallback(this, uniqueTag, listener);
            requestTemplateList(l);
        }
    }

    /**
     * Parses the "result" array of a cached list response into WeChatTemplate objects and returns
     * the first whose wt_unique_tag equals tag, ignoring case; a parse error or no match gives
     * null.
     */
    final WeChatTemplate findTemplate(String tag, String cachedTemplate) {
        try {
            JSONObject jsonObject = new JSONObject(cachedTemplate);
            final String resultStr = jsonObject.getString("result");
            com.s1.json.core.JsonMapper mapper = new com.s1.json.core.JsonMapper();
            List<WeChatTemplate> list = (List<WeChatTemplate>) mapper.fromJson(resultStr, new TemplateListType(this).getType());
            for(WeChatTemplate t : list) {
                if(t.wt_unique_tag.equalsIgnoreCase(tag)) {
                    return t;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static void requestTemplateList(RequestCallback l) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consume_key", ChannelManager.getInstance().getConsumeKey());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());

        RequestHelper.request("GET", "Weixin/wechat_share_config_multi", params, 257, null, l);
    }

    /**
     * True only for text that parses as a JSON object; null or array text returns false.
     */
    private static boolean isValidJson(String cachedTemplate) {
        try {
            new JSONObject(cachedTemplate);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks "wt_friends" when shareType is 1 and "wt_session" for any other value, then returns
     * its img_url. A missing img_url yields an empty string, which both icon loaders treat as no
     * URL, and invalid JSON yields null.
     */
    public static String parseIconUrl(int shareType, String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject resultObj = jsonObject.optJSONObject("result");
            JSONObject wtObj = shareType == 1 ? resultObj.optJSONObject("wt_friends")
                    : resultObj.optJSONObject("wt_session");
            String iconUrl = wtObj.optString("img_url");
            return iconUrl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports OK at once when the icon file exists and is still fresh. Otherwise it downloads the
     * icon asynchronously and IconSaveCallback reports the outcome and its time ("red_time"). A
     * blank iconUrl returns without ever calling listener.
     */
    public final void loadRedShareIcon(int shareType, String iconUrl, PluginCallback listener) {

        File file = new File(SdkConfig.CACHE_DIR + shareType + "_" + redShareIconName);

        long newms = System.currentTimeMillis();
        // Defaults to 0, so the first call always downloads; IconSaveCallback updates it only
        // after a successful save.
        long oldms = prefs.getLong("red_time", 0);

        try {
            // Two hours by default; the shared config key, given in seconds, overrides it, so
            // "600" gives 600000 ms.
            long cacheTimeout = 7200000;
            Object ct = ChannelManager.getInstance().getConfigValue("wechat_share_cache_timeout");
            if(!TextUtils.isEmpty((String) ct)) {
                try {
                    cacheTimeout = Long.parseLong((String) ct)*1000;
                } catch (Exception ex) {
                    ;
                }
            }

            if(file.exists() && newms - oldms < cacheTimeout) {
                LogUtil.debug(TAG, "存在缓存ICON");
                if(listener != null) {
                    listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK));
                }
                return;
            } else {
                LogUtil.debug(TAG, "缓存过期，从服务器摘取ICON：" + file.getAbsolutePath());

                if(iconUrl == null || "".equals(iconUrl.trim())) {
                    return;
                }

                RequestHelper.loadBitmapAsync(iconUrl, new IconSaveCallback(this, file, listener));
            }
        } catch(Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR));
            }
        }
    }

    /**
     * Downloads iconUrl into iconPath unless that file exists and the template "time" is within
     * the timeout. Failures are only logged, so callers check afterwards whether the file exists.
     */
    void cacheIcon(String iconPath, String iconUrl) {
        File file = new File(iconPath);
        long newms = System.currentTimeMillis();
        // Freshness is measured from the template's save time, not from when the icon itself was
        // written.
        long oldms = prefs.getLong("time", newms);

        try {
            long cacheTimeout = 86400000;
            Object ct = ChannelManager.getInstance().getConfigValue("wechat_share_cache_timeout");
            if(!TextUtils.isEmpty((String) ct)) {
                try {
                    cacheTimeout = Long.parseLong((String) ct)*1000;
                } catch (Exception ex) {
                    ;
                }
            }

            if(file.exists() && newms - oldms < cacheTimeout) {
                LogUtil.debug(TAG, "存在缓存ICON");
            } else {
                LogUtil.debug(TAG, "缓存过期，从服务器摘取ICON：" + iconPath);

                if(iconUrl == null || "".equals(iconUrl.trim())) {
                    return;
                }

                // loadBitmap returns the bitmap directly, so this call waits for the download on
                // the calling thread.
                Bitmap bitmap = (Bitmap) RequestHelper.loadBitmap(iconUrl);
                if (bitmap != null) {
                    if(file.exists()) {
                        file.delete();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes this app's own icon as a PNG to CACHE_DIR + defaultIconName and returns that path
     * whether or not the write succeeded.
     */
    static String saveDefaultIcon() {
        LogUtil.debug(TAG, "获取apk默认ICON");
        String defaultIcon = SdkConfig.CACHE_DIR + defaultIconName;
        File defaultFile = new File(defaultIcon);

        PackageManager pm = ChannelManager.getInstance().getContext().getPackageManager();
        List<PackageInfo> packInfos = null;
        try {
            // getInstalledPackages is called through reflection with flags 0; if that fails,
            // packInfos stays null and no file is written.
            Method m = PackageManager.class.getMethod("getInstalledPackages", int.class);
            packInfos = (List<PackageInfo>) m.invoke(pm, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packInfos != null) {
            Drawable appIcon = null;

            final String packageName = ChannelManager.getInstance().getContext().getPackageName();

            for (int i = 0; i < packInfos.size(); i++) {
                PackageInfo pInfo = packInfos.get(i);
                if (pInfo.packageName.equals(packageName)) {
                    appIcon = pInfo.applicationInfo.loadIcon(ChannelManager.getInstance().getContext().getPackageManager());
                }
            }


            try {
                if(defaultFile.exists()) {
                    defaultFile.delete();
                }

                // If the package was not found or its icon is not a BitmapDrawable, this throws,
                // the catch logs it and the file is not written.
                Bitmap b = ((BitmapDrawable) appIcon).getBitmap();
                FileOutputStream out = new FileOutputStream(defaultFile);
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultIcon;
    }

    /**
     * Set by LoadingDialogTask and dismissed by DismissDialogTask, both posted to uiHandler, so
     * within these classes it is touched only on the main thread.
     */
    ProgressDialog loadingDialog;

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        for (int i = in.read(); i != -1; i = in.read()) {
            bo.write(i);
        }

        return bo.toString();
    }

    /**
     * Shows the loading dialog and runs RedBagShareTask on the executor; the listener hears from
     * that task on its worker thread.
     */
    public final void fetchRedBagTemplate(final int shareType, final int redBagNum, final PluginCallback listener) {
        LogUtil.debug(TAG, "从服务器摘取红包模板");

        final Activity activity = ChannelManager.getInstance().getCurrentActivity();

        // 开启进度条
        uiHandler.post(new LoadingDialogTask(this, activity));
        // The show was posted before the task starts, and the task's dismissal goes to the same
        // main-looper queue, so the dialog is shown before it is dismissed.
        RequestHelper.getExecutor().execute(new RedBagShareTask(this, redBagNum, listener, shareType));
    }

    public final void showToast(String text) {
        uiHandler.post(new ToastTask(this, text));
    }

    public final void fetchShareTemplate(final int shareType, final PluginCallback listener) {
        LogUtil.debug(TAG, "从服务器摘取模板");

        final Activity activity = ChannelManager.getInstance().getCurrentActivity();
        if (activity != null) {
            //开启进度条
            uiHandler.post(new LoadingDialogTask(this, activity));
        }


        RequestHelper.getExecutor().execute(new ShareTemplateTask(this, shareType, listener));
    }

    private void showLoadingDialog(Activity activity) {
        uiHandler.post(new LoadingDialogTask(this, activity));
    }

    void dismissLoadingDialog() {
        uiHandler.post(new DismissDialogTask(this));
    }

    /**
     * Delivers r on the main thread; PluginResultTask skips a null listener.
     */
    void postResult(PluginCallback listener, PluginResult2 r) {
        handler.post(new PluginResultTask(this, listener, r));
    }
}
