/*
 * Adapts the carrier billing SDK's GameInterface to the payment plugin framework.
 * onApplicationCreate loads the native library, and onAppInit initialises the SDK only for an
 * eligible SIM or carrier build. pay() records the order, registers an SMS-result receiver and
 * calls doBilling through reflection, trying several signatures. The SDK answers through
 * PayCallback, whose tasks report to the handler on the UI thread and then call
 * unregisterSmsReceiver. That last step reads the orderId, methodId, cancelled, failed and
 * smsResultCode fields that pay() set, so each plugin instance tracks one payment at a time.
 */
package com.privebex.android.payment.cm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.util.RandomUtils;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.CmccPaymentAbstract;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 中国移动短代支付插件。
 */
public class CmccPlugin extends CmccPaymentAbstract implements OnAppInitListener {
    
    private final static String TAG = "CmccPlugin";
    
    private final static String vendorLabel = "示例工作室";
    
    // 客服电话，初始化计费 SDK 时传入
    private final static String SERVICE_PHONE = "4000000000";
    
    /**
     * 应用初始化, 在 Application 的 onCreate 函数中调用
     * 
     * @param context
     */
    public static void onApplicationCreate(Context context) {
        //匹配电信卡和联通卡
        int cmType = AssetChecker.getSimType(context);
        if (3 == cmType || 2 == cmType) {
            Log.i(TAG, "Ignore CM onApplicationCreate");
            return;
        }

        // 加载基地
        try {
            System.loadLibrary("megjb");
        } catch (Throwable e) {
            Logger2.log(TAG, "加载基地so失败");
        }

        Logger2.log(TAG, "加载基地成功");
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onAppInit(final Activity activity) {
        // Initialisation runs when the SIM type is 1, or when the config marks a carrier version
        // and default_p_list, read as hexadecimal, equals 1. For example, "1" or "01" qualifies,
        // but "10" (sixteen) does not. getActivateFlag repeats the same test.
        boolean can_invoke = false;
        
        int cmType = AssetChecker.getSimType(getApplicationContext());
        if (cmType == 1) {
            can_invoke = true;
            if(PayConfig.debugEnabled)
                Log.i(TAG, "cm sim card, force to init");
        }
        
        if(!can_invoke){
            // The is_carrier_version value is dereferenced directly, so that config key must
            // exist; the comparison ignores case.
            boolean carrierVersion = SkynetContext.getInstance().getConfig("is_carrier_version").equalsIgnoreCase("true");
            final String pListValue = SkynetContext.getInstance().getConfig("default_p_list");
            long pList = -1;
            if(!TextUtils.isEmpty(pListValue)){
                // A value that is not hexadecimal makes parseLong throw NumberFormatException,
                // which is not caught here.
                pList = Long.parseLong(pListValue, 16);
            }
            can_invoke = carrierVersion && (pList == 1);
            
            if(can_invoke){
                if(PayConfig.debugEnabled)
                    Log.i(TAG, "cm carriear version, force to init");
            }
        }
        
        if(can_invoke){
            try {
                
                Class<?> GameInterface = Class.forName("cn.cmgame.billing.api.GameInterface");
                
                try {
                    // The four-argument initializeApp is reached by reflection with a null channel
                    // id and key, plus the service phone. Any failure is printed, and the app goes
                    // on without an initialised SDK.
                    Method initializeApp = GameInterface.getDeclaredMethod("initializeApp", Activity.class, String.class,
                            String.class, String.class);
                    String cmChannelId = null;
                    String cmChannelKey = null;
                    if (PayConfig.debugEnabled) {
                        Log.i(TAG, "init cm begin");
                    }
                    initializeApp.invoke(null, activity, cmChannelId, cmChannelKey, SERVICE_PHONE);
                    if (PayConfig.debugEnabled) {
                        Log.i(TAG, "init cm success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(PayConfig.debugEnabled)
                Log.i(TAG, "Neither cm sim card nor cm carrier version, skip init");
        }
    }

    @Override
    public String getCmccChannel() {
        return ChannelHelper.getChannel(getApplicationContext());
    }

    @Override
    public void showExit(Activity activity, PluginResultHandler handler) {
        GameInterface.exit(activity, new ExitCallback(this, handler));
    }

    /**
     * Per-payment state that pay() writes and that SmsResultReceiver, the pay tasks and
     * unregisterSmsReceiver read; each new pay() call overwrites it.
     */
    String orderId = "";
    /**
     * cancelled and failed are set by PayCancelTask and PayErrorTask before they unregister, so
     * unregisterSmsReceiver skips the x0104 report for those outcomes.
     */
    boolean cancelled = false;
    boolean failed = false;
    private BroadcastReceiver smsReceiver;
    /**
     * 888 is a sentinel meaning no SMS result was received yet; pay() resets it with the flags.
     */
    int smsResultCode = 888;

    /**
     * The 16-character value passed to doBilling as the CP parameter and returned by
     * PaySuccessTask as cpparam.
     */
    String cpParam = null;
    String methodId="";
    @Override
    public void pay(final HashMap<String, Object> data,
            final PluginResultHandler handler) {
        orderId = (String) data.get("id");
        methodId=(String) data.get("methodid");
        // Reset first, so flags left from an earlier payment cannot suppress or trigger reports
        // for this one.
        cancelled = failed = false;
        smsResultCode = 888;
        PayStatistics.reportEventWithParam(orderId,
                PayStatistics.eventCodeX000101, methodId);   

        
        final String cmCode = (String) data.get("cmCode");
        String order_id = (String) data.get("order.id");
        if (TextUtils.isEmpty(order_id)) {
            // 没有订单号时随机生成 16 位
            cpParam = RandomUtils.randomString(16);
        } else {
            // 长度为16位，不足16位用数字0补齐
            cpParam = order_id;

            // Shorter ids are left-padded with zeros to 16 characters, so "12345" becomes
            // "0000000000012345". Longer ids pass through unchanged.
            if (cpParam.length() < 16) {
                int len = cpParam.length();
                for (int i = 0; i < 16 - len; i++) {
                    cpParam = "0" + cpParam;
                }
            }
        }

        // Without a billing code, the handler gets ERROR "not_supported", and neither the receiver
        // nor the SDK is touched.
        if (TextUtils.isEmpty(cmCode)) {
            if (handler != null) {
                PluginResult result = new PluginResult(
                        PluginResult.Status.ERROR, "not_supported");
                handler.onHandlePluginResult(result);
            }
            return;
        }

        // useSms and isRepeat are unboxed on every boolean-signature path, so they must be present
        // whenever one of those paths runs.
        final Activity activity = (Activity) data.get("context");
        final Boolean useSms = (Boolean) data.get("useSms");
        final Boolean isRepeat = (Boolean) data.get("isRepeat");
        // 创建回调
        final PayCallback payCallback = new PayCallback(this, activity, handler);

        // The receiver is registered before billing starts, so the SMS-sent broadcast raised
        // during billing is caught; every pay task unregisters it.
        if (PayConfig.debugEnabled)
            Log.d(TAG, "pay");

        // 注册短信验证结果接收器
        registerSmsReceiver();

        Class<?> gameInterfaceClass = null;
        try {
            // 20009 版本的方法
            gameInterfaceClass = Class
                    .forName("cn.cmgame.billing.api.GameInterface");
            if (PayConfig.debugEnabled) {
                Log.i(TAG, "try to use cm 20009+ SDK");
            }
            
            // A cm_skin of "2" calls the six-argument boolean doBilling directly. Any other value
            // first tries the int variant with both ints fixed at 2, then falls back to the
            // boolean variant if that throws.
            String cm_skin = getCMSkinConfig();
            if ("2".equals(cm_skin)) {
            	Method doBilling = gameInterfaceClass.getDeclaredMethod(
                        "doBilling", Context.class, boolean.class, boolean.class,
                                String.class, String.class,
                                GameInterface.IPayCallback.class);
                
                doBilling.invoke(null, activity, useSms.booleanValue(), isRepeat.booleanValue(), cmCode, cpParam,
                        payCallback);
            }else {
            	try {
                    if (PayConfig.debugEnabled) {
                        Log.i(TAG, "try to use cm 20020 SDK");
                    }
                    
                    Method doBilling = gameInterfaceClass.getDeclaredMethod(
                            "doBilling", Context.class, int.class, int.class,
                                    String.class, String.class,
                                    GameInterface.IPayCallback.class);
                    doBilling.invoke(null, activity, 2, 2, cmCode, cpParam,
                            payCallback);
                } catch (Throwable t) {
                    if (PayConfig.debugEnabled) {
                        Log.i(TAG, "try to use cm 20009+ SDK");
                    }
                    
                    Method doBilling = gameInterfaceClass.getDeclaredMethod(
                            "doBilling", Context.class, boolean.class, boolean.class,
                                    String.class, String.class,
                                    GameInterface.IPayCallback.class);
                    
                    doBilling.invoke(null, activity, useSms.booleanValue(), isRepeat.booleanValue(), cmCode, cpParam,
                            payCallback);
                }
            }
            
            if (PayConfig.debugEnabled) {
                Log.w(TAG, "cm 20009 SDK ok");
            }
        } catch (ClassNotFoundException noClass) {
            // A missing GameInterface class is fatal: pay() throws instead of reporting to the
            // handler.
            throw new RuntimeException("cm plugin is not ok");
        } catch (Exception e) {
            // Any other failure, including one from the fallback in the else branch, lands here
            // and retries the older five-argument doBilling, which takes no CP parameter. If that
            // also fails, pay() throws.
            try {
                // 20007 版本的方法
                if (PayConfig.debugEnabled) {
                    Log.i(TAG, "cm 20009 SDK not ok, try using 20007 SDK");
                }
                
                Method oldDoBilling = gameInterfaceClass.getDeclaredMethod(
                        "doBilling", Context.class, boolean.class, boolean.class,
                                String.class, GameInterface.IPayCallback.class);
                oldDoBilling.invoke(null, activity, useSms.booleanValue(), isRepeat.booleanValue(), cmCode,
                        payCallback);
                
                if (PayConfig.debugEnabled) {
                    Log.i(TAG, "cm 20007 SDK ok");
                }
            } catch (Exception e1) {
                if (PayConfig.debugEnabled) {
                    Log.e(TAG, "cm 20007 SDK not ok, crash...");
                }
                throw new RuntimeException("cm plugin is not ok");
            }
        }
    }

    /**
     * 获取 cm_skin 配置，解析失败时为 0
     */
    private String getCMSkinConfig() {
        HashMap<String, String> cacheMap = SkynetContext.getInstance()
                .getCacheMap("cm");
        int skinSwitch = 0;

        // The "cm" cache map takes precedence over the plain config key when it has entries. An
        // absent or unparseable value leaves 0, and the result is returned as a String for
        // comparison with "2".
        if (cacheMap == null || cacheMap.isEmpty()) {
            try {
                skinSwitch = Integer.parseInt(SkynetContext.getInstance()
                        .getConfig("cm_skin"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                skinSwitch = Integer.parseInt(cacheMap.get("cm_skin"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "" + skinSwitch;
    }

    /**
     * 注册短信验证结果接收器
     */
    private void registerSmsReceiver() {
        // The same receiver object is reused until unregisterSmsReceiver clears it.
        if (smsReceiver == null) {
        	smsReceiver = new SmsResultReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.emagsoftware.telephony.SMS_SENT");
        getApplicationContext().registerReceiver(smsReceiver,
                filter);
    }

    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // Errors from unregistering, such as a receiver that was never registered, are ignored
            // so the reporting below still runs.
            try {
                getApplicationContext().unregisterReceiver(
                        smsReceiver);
            } catch (Exception exception) {
            }
            smsReceiver = null;
        }
        
        // 没有收到短信发送结果且未取消、未失败时，补报 x0104 事件
        if (smsResultCode == 888 && !cancelled && !failed) {
            PayStatistics.reportEventWithParam(orderId,
                    PayStatistics.eventCodeX000104, methodId);
        }
    }

    @Override
    public boolean isEnabled() {

        // Passing false skips the class's static initialiser; only the class's presence is
        // checked.
        try {
            Class.forName("cn.cmgame.billing.api.GameInterface", false,
                    this.getClass().getClassLoader());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String getPayChannelId() {
        // Same lookup as getCmccChannel, but through the current activity rather than the
        // application context.
        return ChannelHelper.getChannel(SkynetContext
                .getInstance().getCurrentActivity());
    }

    @Override
    public boolean getActivateFlag(String billingIndex) {
        // Returns false without asking the SDK unless the eligibility test from onAppInit passes.
        boolean flag = false;
        if(PayConfig.debugEnabled)
            Log.i(TAG, "getActivateFlag billingIndex: " + billingIndex);
        
        boolean can_invoke = false;
        
        int cmType = AssetChecker.getSimType(getApplicationContext());
        if (cmType == 1) {
            can_invoke = true;
            if(PayConfig.debugEnabled)
                Log.i(TAG, "cm sim card, can invoke getActivateFlag");
        }
        
        if(!can_invoke){
            boolean carrierVersion = SkynetContext.getInstance().getConfig("is_carrier_version").equalsIgnoreCase("true");
            final String pListValue = SkynetContext.getInstance().getConfig("default_p_list");
            long pList = -1;
            if(!TextUtils.isEmpty(pListValue)){
                pList = Long.parseLong(pListValue, 16);
            }
            can_invoke = carrierVersion && (pList == 1);
            
            if(can_invoke){
                if(PayConfig.debugEnabled)
                    Log.i(TAG, "cm carriear version, can invoke getActivateFlag");
            }
        }
        
        if(can_invoke) {
            // 同步流程返回值
            flag = GameInterface.getActivateFlag(billingIndex);
        }
        
        if(PayConfig.debugEnabled)
            Log.i(TAG, "getActivateFlag flag "+flag);
        return flag;
    }

    /**
     * 是否应该禁用cmcc渠道 
     */
    @Override
    public boolean shouldFilter(HashMap<String, Object> data) {
        // Returns true, filtering this channel out, only when data's "cm" map has needNetwork set
        // to true and no network is available. A missing key gives false.
        if (data.containsKey("cm")) {
            HashMap<String, Object> cmData = (HashMap<String, Object>) data.get("cm");
            if (cmData != null && cmData.containsKey("needNetwork")) {
                if ((Boolean) cmData.get("needNetwork") == true) {
                    return hasNoNetwork();
                }
            }
        }
        return false;
    }
    
    /**
     * 检测是否没有网络连接
     */
    private boolean hasNoNetwork() {
        return !AssetChecker.isNetworkAvailable(
                SkynetContext.getInstance().getAppContext());
    }
}
