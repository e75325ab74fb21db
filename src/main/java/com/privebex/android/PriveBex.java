/*
 * Static entry point that queues most payment, redeem and account requests onto one background
 * handler thread and forwards them to plugins looked up by name ("payment" or "standard") in
 * PluginRegistry. initialize must come first: it creates that thread, migrates an older database
 * file, stores the consumer keys in SkynetContext, loads config and plugins, sets
 * sHasInitializingDone and then starts the app-init listeners on the main thread. Because every
 * queued Runnable runs in posting order on the same looper, a call made after initialize sees the
 * state that initialize set. Most entry points throw IllegalStateException until the handler
 * exists, and the synchronous queries return fixed defaults until initialization has finished.
 * Plugin results reach callers either re-posted through sMainHandler or directly on whatever
 * thread the plugin reports from.
 */
package com.privebex.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.privebex.lib.database.DatabaseConfig;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.BaseConfig;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.privebex.lib.plugin.interfaces.PaymentInterface;
import com.privebex.lib.plugin.interfaces.PluginInterface;
import com.privebex.lib.plugin.interfaces.StandardInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and static entry points, apart from the inner Product type.
 */
public abstract class PriveBex {

    /**
     * 声音开关状态：开 / 关 / 记忆
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    //支付处理模式
    public static final int PAY_BEFORE_CREATED = 1;
    public static final int PAY_AFTER_CREATED = 2;

    private static final String TAG = "PriveBexApi";

    /**
     * Created lazily by the first initialize call and never cleared; null means initialize has not
     * been called yet. Every Runnable posted to it runs one at a time, in posting order, on the
     * single "pay_api_call_thread".
     */
    protected static Handler sApiHandler;
    /**
     * Bound to the main looper in the static initializer, so it is ready even before initialize;
     * callbacks that must run on the UI thread are posted through it.
     */
    protected static final Handler sMainHandler;
    /**
     * Set to true only at the end of the initialize Runnable on the API thread and never reset. It
     * stays false if plugin loading throws, so the synchronous queries keep returning their
     * defaults.
     */
    protected static boolean sHasInitializingDone;

    static {
        // Runs once, when the class is first used, so the native library is loaded before any
        // entry point runs.
        PayConfig.loadNativeLib();
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Same test that the public methods repeat inline: the handler exists only after initialize
     * has been entered.
     */
    protected static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
    }

    /**
     * 初始化接口
     *
     * @param activity
     * @param settings
     * @param inter 初始化情况的回调
     */
    public static void initialize(final Activity activity, final PriveBexSettings settings, final SkynetInterface inter) {
        if (sApiHandler == null) {
            // The thread must be started before getLooper, because HandlerThread only has a looper
            // once it is running.
            HandlerThread ht = new HandlerThread("pay_api_call_thread", Thread.MAX_PRIORITY);
            ht.start();
            sApiHandler = new Handler(ht.getLooper());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Captured for the debug timing log at the end of this pass.
                final long startTime = System.currentTimeMillis();
                //迁移旧版数据库
                initDatabase2NewVersion(activity);
                // The key, secret and channel values set here are read later by other calls
                // through SkynetContext, so this must happen before plugins are loaded and before
                // any queued purchase runs.
                SkynetContext context = SkynetContext.getInstance(activity);
                context.putValue("consumer_key", settings.consumerKey);
                context.putValue("consumer_secret", settings.consumerSecret);
                context.putValue("channel_id", settings.channelId);
                // Marks the token as ready even though no account is set yet; setAccountInfo sets
                // it again together with the user's token values.
                context.putValue("is_token_ready", true);
                // Called after the puts so that the cache reflects the values just stored.
                context.refreshCache();
                context.setCurrentActivity2(activity);
                context.initUserAgent(activity);

                // Config is loaded before the plugins, since PayConfig.debugEnabled and the plugin
                // setup below run afterwards in this same pass.
                PayConfig.loadConfig(activity);

                // A failed plugin load throws out of the handler's dispatch on the API thread; the
                // flag below is then never set and the completion callback never fires.
                if (!PluginRegistry.getInstance(activity).loadPlugins()) {
                    throw new RuntimeException("See logs above");
                }

                // Set before the callback is queued, so isSdkInitCompleted already returns true
                // when onSdkInitializeCompleted runs.
                sHasInitializingDone = true;


                if (inter != null) {
                    // runOnUiThread from this background thread posts to the main queue. That post
                    // is queued before the onAppInit posts made by initialize(activity) just
                    // below, so the completion callback runs first.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inter.onSdkInitializeCompleted();
                        }
                    });
                }
                // Records the app metadata and dispatches the OnAppInitListener plugins; it runs
                // here on the API thread, after the plugins have been loaded.
                initialize(activity);
                // Timing and version are logged only when the loaded config enables debug.
                if (PayConfig.debugEnabled) {
                    Log.i("Skynet", "cost about " + (System.currentTimeMillis() - startTime) + " ms in initializing process");
                    Log.i("Skynet", "SDK_VERSION=" + SkynetContext.getInstance().getSdkVersion());
                }

                // Statistics start last. Runnables posted later, such as the purchase and charge
                // reports, therefore run after this on the same thread.
                PayStatistics.start(activity, AssetChecker.getAppVersion(activity), settings.consumerKey, "");
            }
        };

        sApiHandler.post(run);
    }

    /**
     * Queued behind initialize's Runnable, so the plugins are already loaded when this runs,
     * provided initialization succeeded. It stores the user's token fields, then tells the payment
     * plugin about the login and gives the user id to the statistics.
     */
    public static void setAccountInfo(final Activity activity, final PriveBexAccount account) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                SkynetContext context = SkynetContext.getInstance(activity);
                context.putValue("access_token", account.accessToken);
                context.putValue("token_secret", account.accessTokenSecret);
                context.putValue("user_id", account.userId);
                context.putValue("game_id", account.gameId);
                context.putValue("is_token_ready", true);
                // The cache is refreshed before onUserLogin, so the plugin sees the new token
                // values.
                context.refreshCache();

                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.onUserLogin();
                PayStatistics.initWithUid(account.userId);
            }
        };
        sApiHandler.post(run);

    }

    /**
     * 注册支付插件
     */
    public static void registerPaymentPlugin(final Context mContext, final Class<? extends DynamicPaymentPlugin> pluginClass, final PaymentMethod method) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.registerPaymentPlugin(mContext, pluginClass, method);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * Called on the API thread, not the main thread, by both getPredictPayment overloads.
     */
    public static interface PaymentListener {
        public void onSuccess(String payment);

        public void onFail(String message);
    }

    /**
     * 获取一个可能的支付信息
     */
    public static void getPredictPayment(final PaymentListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                String r = pfi.getPredictPayment();
                if (listener != null) {
                    // TextUtils.isEmpty treats null and "" alike, so both lead to onFail.
                    if (!TextUtils.isEmpty(r)) {
                        listener.onSuccess(r);
                    } else {
                        listener.onFail(null);
                    }
                }
            }
        };
        sApiHandler.post(run);

    }

    /**
     * 按商品标识获取一个可能的支付信息
     */
    public static void getPredictPayment(final String idenfiter, final PaymentListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                String r = pfi.getPredictPayment(idenfiter);
                if (listener != null) {
                    if (!TextUtils.isEmpty(r)) {
                        listener.onSuccess(r);
                    } else {
                        listener.onFail(null);
                    }
                }
            }
        };
        sApiHandler.post(run);

    }

    /**
     * 旧数据库文件存在而新版本数据库不存在时，复制为新版本的数据库文件
     */
    static void initDatabase2NewVersion(Context context) {
        String newVersionName = DatabaseConfig.getDatabaseName();
        // java.io.File collapses the doubled separators, so both paths resolve under
        // /data/data/<package>/databases/.
        File file = new File("//data/data//" + context.getPackageName() + File.separator + "databases" + File.separator + "skynetV2");
        File file1 = new File("//data/data//" + context.getPackageName() + File.separator + "databases" + File.separator + newVersionName);
        if (file.exists() && !file1.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(file1);
                // Copies in 1024-byte chunks, writing only the count that read returned; for
                // example, a 2500-byte file is written as 1024, 1024 and 452 bytes, and read
                // returns -1 at the end.
                byte[] buffer = new byte[1024];
                int len;
                while (-1 != (len = fis.read(buffer))) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failing close on one stream still
                // lets the other close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the API thread during initialize. It records the app metadata, then posts each
     * OnAppInitListener plugin's onAppInit to the main thread, in list order.
     */
    static void initialize(Activity mContext) {
        initRequestApkMeta(mContext);
        List<PluginInterface> initListeners = PluginRegistry.getInstance((Context) null).getPlugins(OnAppInitListener.class);
        for (PluginInterface l : initListeners) {
            // Guards the cast below, since the list is typed as PluginInterface.
            if (l instanceof OnAppInitListener) {
                final OnAppInitListener initListener = (OnAppInitListener) l;
                final Activity activity = mContext;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The enabled check happens on the main thread when the Runnable runs. A
                        // listener that is also a PaymentInterface gets onAppInit only if it is
                        // enabled at that moment; a disabled one is only logged.
                        if (!(initListener instanceof PaymentInterface)) {
                            initListener.onAppInit(activity);
                        } else {
                            PaymentInterface pi = (PaymentInterface) initListener;
                            if (pi.isEnabled()) {
                                initListener.onAppInit(activity);
                            } else {
                                Log.w(TAG, pi.getClass().getSimpleName() + " is not enabled");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置是否非消耗品只允许购买一次
     */
    public static void setCharegeOnce(final boolean chargeOnce) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.setCharegeOnce(chargeOnce);
            }
        };
        sApiHandler.post(run);

    }


    /**
     * Logged by the synchronous queries when they are called before initialization has finished
     * and return their defaults.
     */
    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    /**
     * Merges package name, app version, SDK version and channel id into the "a_meta" map kept in
     * SkynetContext. Entries already in that map are kept, except those under the same four keys,
     * which are replaced.
     */
    private static void initRequestApkMeta(Activity mContext) {
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("pk", mContext.getPackageName());
        meta.put("gv", AssetChecker.getAppVersion(mContext));
        meta.put("sv", SkynetContext.getInstance().getSdkVersion());
        meta.put("ic", SkynetContext.getInstance().getChannelId());
        Map<String, String> items = (Map<String, String>) SkynetContext.getInstance().getValue("a_meta");
        // No map stored yet, so a new one is started and then stored below.
        if (items == null) {
            items = new HashMap<String, String>();
        }
        items.putAll(meta);
        SkynetContext.getInstance().putValue("a_meta", items);
    }

    /**
     * Delivered on the main thread by the Activity-based purchaseProduct, with the same identifier
     * the caller passed in.
     */
    public static interface PurchaseCallback {
        public void onPurchaseSucceeded(String identifier);

        public void onPurchaseFailed(String identifier, String message);
    }

    /**
     * The purchaseProduct and showChargePage methods call this directly from the plugin's result
     * handler, without re-posting to the main thread.
     */
    public static interface ChargeCallback {
        public void onChargePageFinished();

        public void onOrderCreated(String extralInfo, String serverId, String orderId);

    }

    /**
     * Delivered on the main thread by getProductInfoByIdentifier.
     */
    public static interface ProductListener {
        public void onGetProductInfoSuccessed(Product p);

        public void onGetProductInfoFail(String message);
    }

    /**
     * Delivered on the main thread by the showRedeemView and getRedeemResult methods.
     */
    public static interface RedeemListener {
        public void onRedeemSucceed(String awardString);

        public void onRedeemFail(String message);
    }

    /**
     * showExit calls onExitConfirmed directly on the caller's thread when initialize has not been
     * called; otherwise the result is posted to the main thread.
     */
    public static interface ExitCallback {
        public void onExitCanceled();

        public void onExitConfirmed();
    }

    /**
     * A class with an empty default method, so callers override only what they need; initialize
     * calls it on the UI thread.
     */
    public static abstract class SkynetInterface {
        public void onSdkInitializeCompleted() {
        }
    }

    /**
     * Used by getGivensListForProduct, which calls onFailed("") synchronously when initialization
     * has not finished.
     */
    public static abstract class SkynetCallBack {
        public abstract void onSucceeded(String awardString);

        public abstract void onFailed(String failedString);
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing PriveBex instance. The
     * type field holds one of the TYPE_ constants below.
     */
    public class Product extends BaseConfig {
        public static final int TYPE_LEISURE_ACTIVATION = 0;
        public static final int TYPE_LEISURE_CONSUMABLE = 1;
        public static final int TYPE_LEISURE_SUBSCRIBE = 2;
        public static final int TYPE_ONLINE_CHARGE = 3;

        public String id;
        public String identifier;
        public String name;
        public String description;
        public String icon;
        public int type;
        public float price;

        @Override
        public String toString() {
            return "Product id = " + id
                    + "\n\r identifier = " + identifier
                    + "\n\r name = " + name
                    + "\n\r description = " + description
                    + "\n\r icon = " + icon
                    + "\n\r type = " + type
                    + "\n\r price = " + price;
        }
    }

    /**
     * 购买道具
     *
     * @param activity
     * @param productIdentifier
     * @param point
     * @param cb
     */
    public static void purchaseProduct(final Activity activity, final String
            productIdentifier, final int point, final PurchaseCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }

        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Reported on the API thread, so it comes after initialize's PayStatistics.start.
                PayStatistics.reportEventWithData(PayStatistics.eventCodeX000001, PayStatistics.statusCode00);
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                PluginResultHandler handler = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        // Status and message are read on the reporting thread and captured, so the
                        // posted Runnable uses those values.
                        final PluginResult.Status status = pr.getStatus();
                        final String message = pr.getMessage();
                        if (cb != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == PluginResult.Status.OK) {
                                        cb.onPurchaseSucceeded(productIdentifier);
                                    } else {
                                        cb.onPurchaseFailed(productIdentifier, message);
                                    }
                                }
                            });
                        }
                    }
                };

                // Passes -1 as the price and null for description, extra info and server id.
                pfi.purchaseProduct(activity, productIdentifier, -1, null, null, null, point, handler);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * 充值接口
     *
     * @param identify   支付系统提供的商品ID
     * @param price      支付价格
     * @param desc       价格详细
     * @param extraInfo  游戏方额外信息
     * @param serverId   游戏服id
     * @param point
     * @param cb         支付回调
     */
    public static void purchaseProduct(final String identify, final float price, final String desc, final String extraInfo,
                                       final String serverId, final int point, final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
          @Override
          public void run() {
            PluginResultHandler handler = new PluginResultHandler() {
              // Per-call state, since each purchase builds its own handler. For example, results
              // CREATED_ORDER then OK give onOrderCreated and then onChargePageFinished, while a
              // first result with any other status gives onChargePageFinished and leaves the flag
              // unset.
              private boolean orderCreated;

              @Override
              public void onHandlePluginResult(PluginResult pr) {
                PluginResult.Status status = pr.getStatus();
                String orlOrderId = "";
                // CREATED_ORDER, or OK when no order was reported yet, counts as the order. If the
                // raw message is not a JsonObject or has no order_id, the order id stays "" and
                // onOrderCreated still fires. The OK that follows a created order finishes the page.
                if (!orderCreated && ((status == PluginResult.Status.CREATED_ORDER)||(status == PluginResult.Status.OK))) {
                  orderCreated = true;
                  try {
                    JsonObject obj = (JsonObject) pr.getRawMessage();
                    if (obj.has("order_id")) {
                      orlOrderId = obj.get("order_id").getAsString();
                    }
                  } catch (Throwable e) {
                    e.printStackTrace();
                  }
                  if (cb != null) {
                    cb.onOrderCreated(extraInfo, serverId, orlOrderId);
                    // Returns so this result yields one callback, not also onChargePageFinished.
                    return;
                  }
                }
                if (cb != null) {
                  cb.onChargePageFinished();
                }
              }
            };
            // The plugin is looked up only after the handler is built, still on the API thread.
            PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
            pfi.purchaseProduct(SkynetContext.getInstance().getCurrentActivity(), identify, price, desc,
                                extraInfo, serverId, point, handler);
          }
        };
        sApiHandler.post(run);
    }

    /**
     * 充值接口
     *
     * @param identify   支付系统提供的商品ID
     * @param price      支付价格
     * @param desc       价格详细
     * @param extraInfo  游戏方额外信息
     * @param serverId   游戏服id
     * @param roleId   游戏服角色ID
     * @param point
     * @param cb         支付回调
     */
    public static void purchaseProduct(final String identify, final float price, final String desc, final String
            extraInfo, final String serverId, final String roleId, final int point, final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
          @Override
          public void run() {

            PluginResultHandler handler = new PluginResultHandler() {
              // Reset for each call because a new handler is created per purchase; a second OK or
              // CREATED_ORDER after the first only gives onChargePageFinished.
              private boolean orderCreated;

              @Override
              public void onHandlePluginResult(PluginResult pr) {
                PluginResult.Status status = pr.getStatus();
                String orlOrderId = "";
                if (!orderCreated && ((status == PluginResult.Status.CREATED_ORDER)||(status == PluginResult.Status.OK))) {
                    orderCreated = true;
                    try {
                        // Failures here, such as a raw message that is not a JsonObject, are
                        // caught below, leaving the order id as "".
                        JsonObject obj = (JsonObject) pr.getRawMessage();
                        if (obj.has("order_id")) {
                          orlOrderId = obj.get("order_id").getAsString();
                        }
                    } catch (Throwable e) {
                      e.printStackTrace();
                    }
                    if (cb != null) {
                        cb.onOrderCreated(extraInfo, serverId, orlOrderId);
                        return;
                    }
                }
                if (cb != null) {
                  cb.onChargePageFinished();
                }
              }
            };
            PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
            pfi.purchaseProduct(SkynetContext.getInstance().getCurrentActivity(), identify, price, desc,
                                extraInfo, serverId, roleId, point, handler);
          }
        };
        sApiHandler.post(run);
    }

    /**
     * 退出时弹框
     *
     * @param activity
     */
    public static void showExit(final Activity activity, final ExitCallback cb) {
        Log.i(TAG, "showExit");
        if (sApiHandler == null) {
            if (cb != null) {
                cb.onExitConfirmed();
            }
            return;
        }
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {

            @Override
            public void run() {
                PluginResultHandler handler = new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (cb != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pr.getStatus() == PluginResult.Status.OK) {
                                        cb.onExitConfirmed();
                                    } else {
                                        cb.onExitCanceled();
                                    }
                                }
                            });

                        }
                    }

                };
                // Unlike the payment calls, the exit dialog comes from the "standard" plugin.
                StandardInterface si = (StandardInterface) PluginRegistry.getInstance((Context) null).getPlugin("standard");
                si.showExit(activity, handler);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * 充值接口
     *
     * @param price     支付价格
     * @param desc      描述
     * @param extraInfo 扩展信息
     * @param serverId  游戏服务器id
     * @param point
     * @param cb        回调接口
     */

    public static void showChargePage(final float price, final String desc, final String extraInfo, final String serverId, final int point, final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                //统计支付页面展示相关信息 (on the API thread, after PayStatistics.start)
                PayStatistics.reportEventWithData(PayStatistics.eventCodeS000001, PayStatistics.statusCode00);
                PayStatistics.reportPayClick();
                PluginResultHandler handler = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (pr.getStatus() == PluginResult.Status.CREATED_ORDER) {
                            try {
                                JsonObject obj = (JsonObject) pr.getRawMessage();
                                // Gson's get returns null for a missing member, so if extral_info,
                                // order_id or server_id is absent, getAsString throws. The
                                // exception is caught and printed, and no callback fires for that
                                // result.
                                String extralInfo = obj.get("extral_info").getAsString();
                                String orderId = obj.get("order_id").getAsString();
                                // This local shadows the serverId parameter, so the callback
                                // receives the server id reported by the plugin, not the caller's.
                                String serverId = obj.get("server_id").getAsString();
                                if (cb != null) {
                                    cb.onOrderCreated(extralInfo, serverId, orderId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (cb != null) {
                            cb.onChargePageFinished();
                        }
                    }
                };


                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                // Every charge uses this same fixed product identifier; the amount and description
                // travel in the price and desc arguments.
                String identifier = "com.idreamsky.online.charge.product.1409536810446";
                pfi.purchaseProduct(SkynetContext.getInstance().getCurrentActivity(), identifier, price, desc, extraInfo, serverId, point, handler);
            }
        };
        sApiHandler.post(run);

    }

    /**
     * 充值接口
     *
     * @param extraInfo    扩展信息
     * @param serverId     游戏服务器id
     * @param point
     * @param cb           回调接口
     */

    public static void showChargePage(final String extraInfo, final String serverId, final int point, final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                //统计支付页面展示相关信息 (on the API thread, after PayStatistics.start)
                PayStatistics.reportEventWithData(PayStatistics.eventCodeS000001, PayStatistics.statusCode00);
                PayStatistics.reportPayClick();

                PluginResultHandler handler = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (pr.getStatus() == PluginResult.Status.CREATED_ORDER) {
                            try {
                                JsonObject obj = (JsonObject) pr.getRawMessage();
                                String extralInfo = obj.get("extral_info").getAsString();

                                String orlOrderId = "";
                                if (obj.has("order_id")) {
                                    orlOrderId = obj.get("order_id").getAsString();
                                }

                                String serverId = obj.get("server_id").getAsString();
                                if (cb != null) {
                                    cb.onOrderCreated(extralInfo, serverId, orlOrderId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (cb != null) {
                            cb.onChargePageFinished();
                        }
                    }
                };
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                String identifier = "com.idreamsky.online.charge.product.1409536810446";
                pfi.purchaseProduct(SkynetContext.getInstance().getCurrentActivity(), identifier, -1, null, extraInfo, serverId, point, handler);
            }
        };
        sApiHandler.post(run);

    }

    /**
     * 获取某个道具的奖励信息
     *
     * @param identifier
     * @return 未初始化完成时返回 "[]"
     */
    public static String getGivensForProduct(String identifier) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return "[]";
        }

        PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
        return pfi.getGivensForProduct(identifier);
    }

    /**
     * 获取某个道具的奖励信息
     */
    public static void getGivensListForProduct(final SkynetCallBack cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            cb.onFailed("");
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");

                PluginResultHandler prh = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        String message = pr.getMessage();
                        if (pr.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) cb.onSucceeded(message);
                        } else {
                            if (cb != null) cb.onFailed(message);
                        }
                    }
                };
                pfi.getGivensListForProduct(prh);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * 查询商品是否已支付过
     * 要在初始化完成后调用
     * @param identifier
     * @return
     */
    public static boolean isProductPurchased(final String identifier) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
        return pfi.isProductPurchased(identifier);
    }

    /**
     * 设置当前activity
     *
     * @param activity
     */
    public static void setCurrentActivity(final Activity activity) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                SkynetContext.getInstance().setCurrentActivity2(activity);
            }
        };
        sApiHandler.post(run);

    }

    /**
     * Reads the flag that the initialize Runnable sets; it turns true just before the completion
     * callback is queued.
     */
    public static boolean isSdkInitCompleted() {
        return sHasInitializingDone;
    }

    /**
     * Always true, whatever the state.
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        return true;
    }

    /**
     * 展示兑换码页面
     * @param activity
     * @param listener
     */
    public static void showRedeemView(final Activity activity, final RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Log.i(TAG, "showRedeemView was called!");
        Logger2.log(TAG, "showRedeemView showRedeemView");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PluginResultHandler prh = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (listener != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pr.getStatus() == PluginResult.Status.OK) {
                                        listener.onRedeemSucceed(pr.getMessage());
                                    } else {
                                        listener.onRedeemFail(pr.getMessage());
                                    }
                                }
                            });
                        }
                    }
                };
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.showRedeemView(activity, prh);
            }
        };
        sApiHandler.post(run);
    }
    /**
     * 展示兑换码页面
     * @param activity
     * @param roleName 游戏内用户的角色名称
     * @param serverName 游戏服的名称
     * @param listener
     */
    public static void showRedeemView(final Activity activity, final String roleName, final String serverName,final  RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Log.i(TAG, "showRedeemView was called!");
        Logger2.log(TAG, "showRedeemView showRedeemView");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PluginResultHandler prh = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (listener != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pr.getStatus() == PluginResult.Status.OK) {
                                        listener.onRedeemSucceed(pr.getMessage());
                                    } else {
                                        listener.onRedeemFail(pr.getMessage());
                                    }
                                }
                            });
                        }
                    }
                };
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.showRedeemView(activity, roleName, serverName, prh);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * 查询兑换码的兑换结果
     * @param redeemText
     * @param listener
     */
    public static void getRedeemResult(final Activity activity,final String redeemText,final RedeemListener listener){
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Log.i(TAG, "getRedeemResult was called!");
        Logger2.log(TAG, "getRedeemResult showRedeemView");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PluginResultHandler prh = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (listener != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pr.getStatus() == PluginResult.Status.OK) {
                                        listener.onRedeemSucceed(pr.getMessage());
                                    } else {
                                        listener.onRedeemFail(pr.getMessage());
                                    }
                                }
                            });
                        }
                    }
                };
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.getRedeemResult(activity,prh,redeemText);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * 自定义版本号
     * @param version
     */
    public static void setCustomVersion(final String version){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.setCustomVersion(version);
            }
        };
        sApiHandler.post(run);
    }

    /**
     * Before initialization has finished it reports sound as enabled; after that, the standard
     * plugin decides.
     */
    @Deprecated
    public static boolean isSoundEnabled() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return true;
        }
        StandardInterface si = (StandardInterface) PluginRegistry.getInstance((Context) null).getPlugin("standard");
        return si.isSoundEnabled();
    }

    /**
     * 获取声音开关状态
     * @return 下列三个之一
     * PriveBex.SOUND_STATUS_ON,
     * PriveBex.SOUND_STATUS_OFF,
     * PriveBex.SOUND_STATUS_LAST_SET(之前一次设置状态)
     */
    public static int getSoundStatus() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            //默认声音开关状态
            return SOUND_STATUS_LAST_SET;
        }
        if (SkynetContext.getInstance().getConfig("pay").equalsIgnoreCase("cm")) {
            //cm 支付模式下由标准插件决定
            StandardInterface si = (StandardInterface) PluginRegistry.getInstance((Context) null).getPlugin("standard");
            return si.isSoundEnabled() ? SOUND_STATUS_ON : SOUND_STATUS_OFF;
        } else {
            return SOUND_STATUS_LAST_SET;
        }
    }

    /**
     * 通过反射调用支付插件的 onApplicationCreate
     *
     * @param context
     */
    public static void onApplicationCreate(Context context) {
        try {
            Class clazz = Class.forName("com.privebex.android.payment.frame.PaymentPlugin");
            clazz.getDeclaredMethod("onApplicationCreate", Context.class).invoke(null, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为运营商版本
     *
     * @return
     */
    public static boolean isOperaterVersion() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }

        StandardInterface si = (StandardInterface) PluginRegistry.getInstance((Context) null).getPlugin("standard");
        return si.isOperaterVersion();

    }

    /**
     * onResume生命周期
     *
     * @param activity
     */
    public static void onResume(final Activity activity) {

        Runnable run = new Runnable() {
            @Override
            public void run() {
                SkynetContext.getInstance().setCurrentActivity2(activity);
                try {
                    PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                    pfi.onResume(activity);
                } catch (Exception m) {
                }

            }
        };
        // The flag is checked on the caller's thread when onResume is called, not when the
        // Runnable runs.
        if (sHasInitializingDone) {
            sApiHandler.post(run);
        }

    }

    /**
     * onPause生命周期
     *
     * @param activity
     */
    public static void onPause(final Activity activity) {
        if (sHasInitializingDone) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    SkynetContext.getInstance().setCurrentActivity2(activity);
                    try {
                        PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                        pfi.onPause(activity);
                    } catch (Exception m) {
                    }

                }
            };
            sApiHandler.post(run);
        }
    }

    /**
     * 使用商品标识符， 获取商品信息
     *
     * @param identifier
     * @param listener
     */
    public static void getProductInfoByIdentifier(final String identifier, final ProductListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke PriveBex.initialize() first");
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                PluginResultHandler prh = new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult pr) {
                        if (listener != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pr.getStatus() == PluginResult.Status.OK) {
                                        // Converts the plugin's result into a Product; only done
                                        // for OK results.
                                        Product p = pr.asObject(Product.class);
                                        listener.onGetProductInfoSuccessed(p);
                                    } else {
                                        listener.onGetProductInfoFail(pr.getMessage());
                                    }
                                }
                            });
                        }
                    }
                };
                PaymentFrameworkInterface pfi = (PaymentFrameworkInterface) PluginRegistry.getInstance((Context) null).getPlugin("payment");
                pfi.getProductInfoByIdentifier(identifier, prh);
            }
        };
        sApiHandler.post(run);
    }
}
