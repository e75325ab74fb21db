/*
 * Runs an in-app purchase through the Qihoo game SDK for a generic payment-plugin framework. pay
 * stores the result handler and the request values in fields. It then either logs the user in
 * through a LoginCallback or goes straight to doSdkPay; both routes set qihooUserId first.
 * doSdkPay requires every needed field to be non-empty, packs them into a PayInfo and then into an
 * Intent for the SDK container activity, and launches it with a PayCallback. A failure is reported
 * to the handler at once, while success is reported from onWindowFocusChanged once paySucceeded is
 * true and focus returns.
 */
package com.dornero.android.payment.qihoopay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.s1.data.json.JsonResult;
import com.privebex.lib.config.PayConfig;
import com.s1.lib.internal.BaseCallback;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QihooInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.util.LogUtil;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.privebex.lib.util.RandomUtils;

import java.util.HashMap;

public class QihooPayPlugin extends DynamicPaymentPlugin implements BaseCallback {

	private static final String TAG = "QihooPayPlugin";
	/**
	 * Appended to baseUrl to form the notify address when currentPf is neither 3 nor 4.
	 */
	public static final String CALLBACK_PATH = "s360_callback";
		
	private String orderId;
	private String productName;
	private String productId;
	private String price;
	private String playerId;
	private String playerName;
	private String extraInfo;
	/**
	 * Static, so a rate from setExchangeRate, or the "1" default that pay writes, is shared by
	 * every instance and kept between payments.
	 */
	private static String exchangeRate;
	private String notifyUrl;
	private String gameName;
	String qihooUserId;
		
	/**
	 * True when the activity was in landscape when pay ran; passed to the SDK as
	 * screen_orientation.
	 */
	boolean screenOrientation;
	Activity activity;
	/**
	 * Read and cleared by onWindowFocusChanged; while it is true, the next focus gain reports
	 * success.
	 */
	boolean paySucceeded;
	/**
	 * Handler for the current payment; results from LoginCallback and from this class all go to
	 * it.
	 */
	PluginResultHandler resultHandler;
	QihooInterface qihooInterface;
		
	/**
	 * Created once per plugin instance and reused for every login this plugin starts.
	 */
	PluginCallback loginCallback = new LoginCallback(this);

	@Override
	protected void onInitialize(Context context) {
	}
	
	/**
	 * Builds a fresh loader on every call, so the encrypted config is read and parsed each time.
	 * Returns null if method id 133 is absent, and the loader's RuntimeException passes through
	 * when the config is bad.
	 */
	public static PaymentMethod getPayMethod(Activity act) {
        PaymentMethodLoader ml = new PaymentMethodLoader(act.getApplicationContext());
        PaymentMethod m = ml.getMethodById(133);
        return m;
	}
	
	public static void setExchangeRate(String rate) {
		exchangeRate = rate;
	}
		
	@Override
	public boolean isEnabled() {
		boolean b = false;
		try {
			// Probes for the SDK class without running its static initializer. Any Throwable,
			// including NoClassDefFoundError, leaves the plugin reported as disabled.
			Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix", false, getClass().getClassLoader());
			b = true;
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
		LogUtil.debug(TAG, "qihoopay plugin isEnabled = " + b);
		return b;
	}
	
	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		LogUtil.debug(TAG, "qihoo pay start");
		resultHandler = handler;
		// The interface is fetched from the plugin registry on every pay call, and init runs
		// before any login or authorization check.
		qihooInterface = (QihooInterface) PluginManager.getInstance((Context) null).getPlugin("user_qihoo_sns");
		LogUtil.debug(TAG, "qihoo pay QihooInterface = " + qihooInterface);
		qihooInterface.init();
		// params must map "context" to an Activity, which is used for the orientation, the login
		// screen and the SDK launch.
		activity = (Activity) params.get("context");
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	screenOrientation = true;
        } else {
        	screenOrientation = false;
        }
        // price must be a Float. It becomes whole hundredths, with the fraction dropped by the int
        // cast, so 6.5 becomes "650".
        float fPrice = (Float) params.get("price");
        LogUtil.debug(TAG, "qihoo price = " + (int) (fPrice * 100));
        price = String.valueOf((int) (fPrice * 100));
        // An empty or unset rate falls back to "1". Because the field is static, that default
        // stays for later payments until setExchangeRate changes it.
        if (TextUtils.isEmpty(exchangeRate)) {
        	//默认汇率1
        	exchangeRate = "1";
        	LogUtil.debug(TAG, "qihoo pay exchangeRate is null,exchangeRate=" + exchangeRate);
        }
        productName = (String) params.get("name");
        productId = (String) params.get("id");
        if (PayConfig.currentPf == 3 || PayConfig.currentPf == 4) {
			notifyUrl = "http://payv2.dev.example:8819/s360_callback";
		} else {
			// Every "https" in baseUrl becomes "http" and ":443" is removed. The callback path is
			// then appended with no separator, so baseUrl needs its own trailing slash.
			notifyUrl = PayConfig.baseUrl.replace("https", "http").replace(":443", "") + CALLBACK_PATH;
		}
        gameName = (String) params.get("game.name");
        // Player name and id come from the user plugin's extended values. If that plugin is
        // absent, the fields keep their earlier values, which may be null and then fail the
        // PayInfo check.
        UserInterface userInterface = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        if (userInterface != null) {
			playerName = (String) userInterface.getExtendValue("NICK_NAME");
			playerId = (String) userInterface.getExtendValue("PID");
		}
        extraInfo = (String) params.get("extraInfo");
        // When the caller gives no order id, a random 24-character one is made; the same id is
        // later returned as cpparam on success.
        orderId = (String) params.get("order.id");
        if (TextUtils.isEmpty(orderId)) {
        	orderId = RandomUtils.randomString(24);
        	LogUtil.debug(TAG, "===>create orderId=" + orderId);
        }
        // A user who is not authorized is sent to login first. LoginCallback then fills
        // qihooUserId and calls doSdkPay, or reports an error.
        if (!qihooInterface.isAuthorized()) {
        	qihooInterface.login(activity, null, loginCallback);
        } else {
        	qihooUserId = qihooInterface.getQihooUserId();
        	LogUtil.debug(TAG, "qihoo pay qihooUserId=" + qihooUserId);
        	doSdkPay();
        }
	}
	
	private void doSdkLogin() {
		LogUtil.debug(TAG, "qihoo pay doSdkLogin");
		if (qihooInterface != null) {
			qihooInterface.login(activity, null, loginCallback);
		}
	}
	
	final void doSdkPay() {
		LogUtil.debug(TAG, "qihoo doSdkPay");
        // A null PayInfo means some required field was empty, so the handler gets an ERROR and the
        // SDK is never opened.
        PayInfo payInfo = createPayInfo();
        if (payInfo == null) {
        	notifyPayResult("qihoo pay info incomplete", PluginResult.Status.ERROR);
        	return;
        }
        boolean isLandScape = screenOrientation;
        Intent intent = createPayIntent(isLandScape, payInfo);
        intent.putExtra("function_code", 1025);
        LogUtil.debug(TAG, "qihoo doSdkPay intent putExtra");
        // A new PayCallback, given this plugin, is created for every launch.
        PayCallback callBack = new PayCallback(this);
        Matrix.invokeActivity(activity, intent, callBack);
	}
	
	/**
	 * Copies each PayInfo getter into a Bundle under fixed key names, adds the orientation and
	 * function code, and targets ContainerActivity from the current activity.
	 */
	private Intent createPayIntent(boolean isLandScape, PayInfo payInfo) {
		Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
        bundle.putString("amount", payInfo.getAmount());
        bundle.putString("rate", payInfo.getRate());
        bundle.putString("product_name", payInfo.getProductName());
        bundle.putString("product_id", payInfo.getProductId());
        bundle.putString("notify_uri", payInfo.getNotifyUri());
        bundle.putString("app_name", payInfo.getAppName());
        bundle.putString("app_user_name", payInfo.getAppUserName());
        bundle.putString("app_user_id", payInfo.getAppUserId());
        bundle.putString("app_ext_1", payInfo.getAppExt1());
        bundle.putString("app_order_id", payInfo.getAppOrderId());
        bundle.putInt("function_code", 1025);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
	}
	
	private PayInfo createPayInfo() {
		LogUtil.debug(TAG,
                "qihoo getQihooPay start"
                        + "\n\r qihooUserId=" + qihooUserId 
                        + "\n\r price=" + price 
                        + "\n\r exchangeRate=" + exchangeRate
                        + "\n\r productName=" + productName
                        + "\n\r productId=" + productId
                        + "\n\r notifyURL=" + notifyUrl
                        + "\n\r gameName=" + gameName
                        + "\n\r playerName=" + playerName 
                        + "\n\r playerId=" + playerId 
                        + "\n\r orderId=" + orderId 
                        + "\n\r extral_info=" + extraInfo);
        PayInfo payInfo = null;
        // extraInfo is the only request value left out of this check, so it alone may be empty.
        // All ten others must be non-empty, or the method returns null.
        if (TextUtils.isEmpty(qihooUserId)
                || TextUtils.isEmpty(price)
                || TextUtils.isEmpty(exchangeRate)
                || TextUtils.isEmpty(productName)
                || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(notifyUrl)
                || TextUtils.isEmpty(gameName)
                || TextUtils.isEmpty(playerName)
                || TextUtils.isEmpty(playerId)
                || TextUtils.isEmpty(orderId)) {
        } else {
        	LogUtil.debug(TAG, "qihoo getQihooPay set...");
            payInfo = new PayInfo();
            payInfo.setQihooUserId(qihooUserId);
            payInfo.setAmount(price);
            payInfo.setRate(exchangeRate);
            payInfo.setProductName(productName);
            payInfo.setProductId(productId);
            payInfo.setNotifyUri(notifyUrl);
            payInfo.setAppName(gameName);
            payInfo.setAppUserName(playerName);
            payInfo.setAppUserId(playerId);
            payInfo.setAppExt1(extraInfo);
            payInfo.setAppOrderId(orderId);
        }
        return payInfo;
	}
	
	private PayInfo createPayInfoFromState() {
		LogUtil.debug(TAG,
                "qihoo getQihooPay start"
                        + "\n\r qihooUserId=" + qihooUserId 
                        + "\n\r price=" + price 
                        + "\n\r exchangeRate=" + exchangeRate
                        + "\n\r productName=" + productName
                        + "\n\r productId=" + productId
                        + "\n\r notifyURL=" + notifyUrl
                        + "\n\r gameName=" + gameName
                        + "\n\r playerName=" + playerName 
                        + "\n\r playerId=" + playerId 
                        + "\n\r orderId=" + orderId 
                        + "\n\r extral_info=" + extraInfo);
        PayInfo payInfo = null;
        if (TextUtils.isEmpty(qihooUserId)
                || TextUtils.isEmpty(price)
                || TextUtils.isEmpty(exchangeRate)
                || TextUtils.isEmpty(productName)
                || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(notifyUrl)
                || TextUtils.isEmpty(gameName)
                || TextUtils.isEmpty(playerName)
                || TextUtils.isEmpty(playerId)
                || TextUtils.isEmpty(orderId)) {
        } else {
        	LogUtil.debug(TAG, "qihoo getQihooPay set...");
            payInfo = new PayInfo();
            payInfo.setQihooUserId(qihooUserId);
            payInfo.setAmount(price);
            payInfo.setRate(exchangeRate);
            payInfo.setProductName(productName);
            payInfo.setProductId(productId);
            payInfo.setNotifyUri(notifyUrl);
            payInfo.setAppName(gameName);
            payInfo.setAppUserName(playerName);
            payInfo.setAppUserId(playerId);
            payInfo.setAppExt1(extraInfo);
            payInfo.setAppOrderId(orderId);
        }
        return payInfo;
	}
	
	private void notifyPayResult(Object message, PluginResult.Status status) {
        // A null message or status is dropped without notice, and so is any result when no handler
        // is set.
        if (message != null && status != null) {
        	LogUtil.debug(TAG, "qihoopay notifyPay status = " + status + ",message object = " + message.toString());
            PluginResult result = new PluginResult(status, message);
            if (resultHandler != null) {
            	resultHandler.onHandlePluginResult(result);
            }
        }
	}
	
	@Override
	public int getCreateOrderPoint(PaymentMethod method) {
		return 1;
	}
	
	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		LogUtil.debug(TAG, "qihoo onWindowFocusChanged hasFocus = " + hasFocus + ",mPaySucceeded=" + paySucceeded);
		// Success is reported only when focus returns after paySucceeded was set. The flag is
		// cleared after reporting so the result is sent once, but with no handler it stays set.
		if (hasFocus && paySucceeded) {
			LogUtil.debug(TAG, "qihoo onWindowFocusChanged callback");
			if (resultHandler != null) {
				JsonResult data = new JsonResult();
				// cpparam carries the order id that was sent to the SDK, letting the caller match
				// this result to its order.
				data.put("cpparam", orderId);
				notifyPayResult(data, PluginResult.Status.OK);
				paySucceeded = false;
			}
		}
	}

	@Override
	public long geNonce() {
		return 0;
	}

	@Override
	public String getSign() {
		return null;
	}

	@Override
	public void onFail(Context context, int arg1, String arg2) {
		// Only logs; a registration failure leaves the plugin's state unchanged.
		LogUtil.error(TAG, "DynamicPaymentPlugin register failed");
	}

	@Override
	public void onSuccuess(Context context, String arg1) {
		LogUtil.info(TAG, "DynamicPaymentPlugin register success");
	}
	
}
