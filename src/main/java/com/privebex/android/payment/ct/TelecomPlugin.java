/*
 * Connects the host payment framework to the EgamePay SDK, which is reached through reflection so
 * the plugin still loads when the SDK is absent. pay posts payInner to the main thread, and
 * payInner resets per-payment state, registers a sent-SMS receiver and calls EgamePay.pay with an
 * anonymous CTListener. The listener and TelecomSmsReceiver share smsCode, payCancelled,
 * paymentFailed and paySuccessPending. Failure and cancel answer the handler at once, while
 * success is held until the window regains focus. The lifecycle hooks forward init, resume and
 * pause to the SDK, and showExit uses CheckTool.
 */
package com.privebex.android.payment.ct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;

import com.google.gson.JsonObject;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.CTPaymentInterface;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.OnPauseListener;
import com.privebex.lib.plugin.interfaces.OnResumeListener;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.util.RandomUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TelecomPlugin extends AbstractPaymentPlugin implements CTPaymentInterface, OnAppInitListener, OnPauseListener, OnResumeListener {
    private static final String TAG = "TelecomPlugin";
    
    /**
     * Loaded in onInitialize from values.xml under privebex/payment/ct; calling getString before
     * that throws NullPointerException.
     */
    private StringResources resourceLoader;

    public String getString(String key) {
        return resourceLoader.getString(key);
    }
    
    @Override
    protected void onInitialize(Context context) {
        resourceLoader = new StringResources(context);
        resourceLoader.addStringResources("privebex/payment/ct", "string", new String[]{"values.xml"});
        resourceLoader.load();
    }
    
    /**
     * A success is parked here instead of being reported at once, and onWindowFocusChanged
     * delivers it the next time the activity gains focus.
     */
    PluginResultHandler pendingHandler;
    boolean paySuccessPending = false;

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Delivers the held success exactly once: the JSON carries the latest smsCode and
        // cpOrderId, and clearing paySuccessPending stops later focus changes from repeating it.
        // If no SMS result arrived, smsCode is still 888 and that value is sent.
        if (hasFocus && paySuccessPending && pendingHandler != null) {
            JsonObject resultJsonObj = new JsonObject();
            resultJsonObj.addProperty("sms_statue", smsCode);
            resultJsonObj.addProperty("cpparam", cpOrderId);
            
            if (PayConfig.debugEnabled) Log.i(TAG, "sms_code=" + smsCode);
            
            pendingHandler.onHandlePluginResult(new PluginResult(Status.OK, resultJsonObj));
            paySuccessPending = false;
        }
    }

    /**
     * Order reference, sent as cpParams in the Map-based SDK call and as cpparam in the success
     * result. When the caller supplies no order.id, it is a random 10-character string.
     */
    private String cpOrderId = null;
    
    String payId = "";
    String methodId = "";
    
    /**
     * Holds the latest result code from TelecomSmsReceiver. payInner resets it to 888, and
     * unregisterSmsReceiver compares it against that value, together with the two flags below.
     */
    int smsCode = 888;
    boolean payCancelled = false;
    boolean paymentFailed = false;
    
    /**
     * Runs one payment and expects params to hold id, methodid, ctCode, name, order.id and
     * context, which must be an Activity; values of other types make the casts throw
     * ClassCastException. Flags and smsCode are reset first, so a previous payment's outcome
     * cannot affect this one's statistics or result.
     */
    final void payInner(final HashMap<String, Object> params, final PluginResultHandler handler) {
        payId = (String) (params.get("id"));
        methodId = (String) (params.get("methodid"));
        payCancelled = paymentFailed = paySuccessPending = false;
        smsCode = 888;
        
        PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000601, methodId);
        final String ctCode = (String) (params.get("ctCode"));
        final String toolsName = (String) (params.get("name"));
        final String orderId = (String) (params.get("order.id"));
        if(TextUtils.isEmpty(orderId)){
        	cpOrderId = RandomUtils.randomString(10);
        }else{
        	cpOrderId = orderId;
        }
        
        // An empty or missing ctCode ends the payment with ERROR "not_supported" before any
        // receiver is registered or any SDK call is made.
        if(TextUtils.isEmpty(ctCode)){
            Log.e(TAG, "ctCode is empty.");
            //FAIL.
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "not_supported"));
            }
            return;
        }
        
        final Activity activity = (Activity) params.get("context");
        if (PayConfig.debugEnabled) Log.i(TAG, "pay");
        // The receiver is registered before the SDK call so that the sent broadcast for this
        // payment is not missed; every listener outcome below unregisters it.
        registerSmsReceiver();

        CTListener ctPayListener = new CTListener() {

            // Both success variants only mark the result as pending and store the handler. Because
            // no flag is set, the unregister call can still record the no-result event if smsCode
            // is 888.
            @Override
            public void paySuccess(String orderId) {
                Logger2.info(TAG, "paySuccess,alias:" + orderId);
                PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000605, methodId);
                
                paySuccessPending = true;
                pendingHandler = handler;
                
                unregisterSmsReceiver();
            }
            
            @Override
            public void paySuccess(Map<String, String> paramMap) {
                Logger2.info(TAG, "paySuccess,alias:" + paramMap);
                PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000605, methodId);
                
                paySuccessPending = true;
                pendingHandler = handler;
                
                unregisterSmsReceiver();
            }
            
            // Failure answers the handler with ERROR immediately. paymentFailed is set before
            // unregisterSmsReceiver, so the no-result event is skipped.
            @Override
            public void payFailed(String orderId, int errorInt) {
                Log.e(TAG, "payFailed,alias:" + orderId + "  errorInt:" + errorInt);
                PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000606, methodId);
                if(handler != null){
                    PluginResult pluginResult = new PluginResult(Status.ERROR);
                    handler.onHandlePluginResult(pluginResult);
                }
                
                paymentFailed = true;
                
                unregisterSmsReceiver();
            }
            
            @Override
            public void payFailed(Map<String, String> paramMap, int errorInt) {
                Log.e(TAG, "payFailed,alias:" + paramMap + "  errorInt:" + errorInt);
                PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000606, methodId);
                if(handler != null){
                    PluginResult pluginResult = new PluginResult(Status.ERROR);
                    handler.onHandlePluginResult(pluginResult);
                }
                
                paymentFailed = true;
                
                unregisterSmsReceiver();
            }
            
            // A cancel that arrives after success is ignored, so a payment already marked
            // successful is never reported as cancelled. Setting payCancelled before unregistering
            // suppresses the no-result event.
            @Override
            public void payCancel(String orderId) {
                if(!paySuccessPending) {
                    Logger2.info(TAG, "payCancel,alias:" + orderId);
                    PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000607, methodId);
                    if(handler != null){
                        PluginResult pluginResult = new PluginResult(Status.CANCEL);
                        handler.onHandlePluginResult(pluginResult);
                    }
                    
                    payCancelled = true;
                    
                    unregisterSmsReceiver();
                }
            }
            
            @Override
            public void payCancel(Map<String, String> paramMap) {
                if(!paySuccessPending) {
                    Logger2.info(TAG, "payCancel,alias:" + paramMap);
                    PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000607, methodId);
                    if (handler != null) {
                        PluginResult pluginResult = new PluginResult(Status.CANCEL);
                        handler.onHandlePluginResult(pluginResult);
                    }
                    
                    payCancelled = true;
                    
                    unregisterSmsReceiver();
                }
            }
            
        };
        
        // The pay signature taking (Context, String, EgamePayListener) is tried first. If lookup
        // or invocation throws, the catch retries with (Context, Map, EgamePayListener), passing
        // ctCode, name and cpOrderId as toolsAlias, toolsDesc and cpParams.
        Class<?> egamePayClass = null;
        try {
            egamePayClass = Class.forName("cn.egame.terminal.paysdk.EgamePay");
            if (PayConfig.debugEnabled) Log.i(TAG,"try to use ct 3.1 SDK");

            Method payMethod = egamePayClass.getDeclaredMethod("pay",
                    Context.class, String.class, EgamePayListener.class);

            payMethod.invoke(null, activity, ctCode, ctPayListener);

            if (PayConfig.debugEnabled) Log.w(TAG, "ct 3.1 SDK ok");

        } catch (Throwable e) {
            // If Class.forName itself failed, egamePayClass is still null and this lookup throws
            // too, which leads straight to the outer failure.
            try {
                if (PayConfig.debugEnabled) Log.i(TAG,"ct 3.1 SDK not ok, try using 4.1 SDK");

                Map<String, String> params2 = new HashMap<>();  
                params2.put("toolsAlias", ctCode);
                params2.put("toolsDesc", toolsName);
                params2.put("cpParams", cpOrderId);

                Method payMethod = egamePayClass.getDeclaredMethod("pay",
                        Context.class, Map.class, EgamePayListener.class);

                payMethod.invoke(null, activity, params2, ctPayListener);
                if (PayConfig.debugEnabled) Log.i(TAG, "ct 4.1 SDK ok");


            } catch (Throwable e1) {
                if (PayConfig.debugEnabled) Log.e(TAG, "ct 4.1 SDK not ok, crash...");           
                // When both signatures fail, payInner ends with this RuntimeException, and the
                // handler receives no result.
                throw new RuntimeException("ct 4.1 plugin is not ok");
            }
            
        }
        
    }
    
    /**
     * Returns at once; TelecomPayTask runs payInner on the main looper 100 ms later.
     */
    @Override
    public void pay(final HashMap<String, Object> params, final PluginResultHandler handler) {
        
        Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.postDelayed(new TelecomPayTask(this, params, handler), 100);
    }

    private BroadcastReceiver smsReceiver;
    
    /**
     * Keeps an existing receiver object if one is set and registers it on the application context
     * for the SDK's sent-SMS action, so the registration is not tied to the paying activity.
     */
    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new TelecomSmsReceiver(this);
        }
        
        IntentFilter filter = new IntentFilter();
        // set sms action
        String SENT_SMS_ACTION = "com.egame.smspayforegame.sent";
        filter.addAction(SENT_SMS_ACTION);
        
        getApplicationContext().registerReceiver(smsReceiver, filter);
    }
    
    /**
     * Can be called repeatedly: exceptions from unregisterReceiver are swallowed and the field is
     * cleared. The statistics check below, however, runs on every call.
     */
    final void unregisterSmsReceiver() {
        if (smsReceiver != null) { 
            try {
                getApplicationContext().unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                // ignored
            }
            smsReceiver = null;
        }
        
        // report when no SMS result arrived and the payment was neither cancelled nor failed
        if(888==smsCode && !payCancelled && !paymentFailed) {
        	PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000604, methodId);
        }
    }
    
    /**
     * Enabled only when this class's loader can find EgamePay; initialize=false checks that the
     * class exists without running its static initialisers.
     */
    @Override
    public boolean isEnabled() {
        boolean result = false;
        
        try {
            Class.forName("cn.egame.terminal.paysdk.EgamePay", false, getClass().getClassLoader());
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Reads EGAME_CHANNEL from the manifest meta-data. For example, a numeric 12345 returns
     * "12345", while a numeric 0 returns null. Missing meta-data throws inside the try and also
     * returns null.
     */
    @Override
    public String getPayChannelId() {
        String channelId = null;
        
        Context appContext = SkynetContext.getInstance().getAppContext();
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // 先尝试使用字符串方式取值
            channelId = appInfo.metaData.getString("EGAME_CHANNEL");
            if (TextUtils.isEmpty(channelId)) { // 取值为空，尝试使用数字方式
                int channelIdInt = appInfo.metaData.getInt("EGAME_CHANNEL");
                if(channelIdInt != 0) { // 取值非0，变换为字符串
                    channelId = String.valueOf(channelIdInt);
                }
                // 取值为 0，如果使用 int，则认为是取值错误，否则认为是正确的渠道id "0"
            }
            
            Logger2.info(TAG, "ct channel id:" + channelId);            
        } catch (Exception e) {
            Logger2.warn(TAG, "not found the ct channelId.");
            channelId = null;
        }
        
        return channelId;
    }
    
    /**
     * Skips SDK init when the app is not a carrier version and AssetChecker.getSimType returns 1
     * or 2. Otherwise it calls EgamePay.init(Context) reflectively, and any failure, including a
     * missing SDK, is only printed.
     */
    @Override
    public void onAppInit(Activity activity) {
        String isCarrierVersion = SkynetContext.getInstance().getConfig("is_carrier_version");
        if (! "true".equals(isCarrierVersion)
                && (1 == AssetChecker.getSimType(SkynetContext.getInstance().getAppContext()) 
                        || 2 == AssetChecker.getSimType(SkynetContext.getInstance().getAppContext()))) {
            Logger2.debug(TAG, "ct by user sim filter");
            return;
        }
        
        try {
            Class<?> egamePayClass = Class.forName("cn.egame.terminal.paysdk.EgamePay");
            if (PayConfig.debugEnabled) Log.i(TAG,"try to use ct 3.1 SDK");

            Method method = egamePayClass.getDeclaredMethod("init", Context.class);

            method.invoke(null, activity);

            Logger2.debug(TAG, "init ct 4.1  ok");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Forwards the lifecycle event to EgameAgent through reflection; a missing class or method is
     * printed and ignored, and onPause below does the same.
     */
    @Override
    public void onResume(Activity activity) {
        try {
            Class.forName("cn.egame.terminal.sdk.log.EgameAgent").getMethod("onResume", Context.class).invoke(null, activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPause(Activity activity) {
        try {
            Class.forName("cn.egame.terminal.sdk.log.EgameAgent").getMethod("onPause", Context.class).invoke(null, activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The handler gets OK on exit and CANCEL on cancel through TelecomExitCallback.
     */
    @Override
    public void showExit(Activity activity, final PluginResultHandler handler) {
        
        CheckTool.exit(activity, new TelecomExitCallback(this, handler));
    }
}
