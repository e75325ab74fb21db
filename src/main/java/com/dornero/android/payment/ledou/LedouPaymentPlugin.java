/*
 * Singleton bridge that forwards the game's payment, gift, redeem, sound, exit and lifecycle calls
 * to the optional PriveBex SDK. Each public method that reaches the SDK first checks isEnable,
 * either itself or through getGivensListForProduct. When the check fails, methods that return a
 * value give a fixed fallback (null, false or -1), and methods that take a handler return without
 * calling it. Calls that finish later wrap the caller's PluginCallback in a small listener that
 * maps the SDK outcome to an OK or ERROR result. After the SDK reports that initialization is
 * complete, SdkInitCallback calls back into jointOperatingPay.
 */
package com.dornero.android.payment.ledou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentAbstract;
import com.s1.lib.util.LogUtil;
import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.android.PriveBexSettings;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;

import java.lang.reflect.Method;

public class LedouPaymentPlugin extends LedouPaymentAbstract {
	
	private static final String TAG = "LinkPayPlugin";

	private static LedouPaymentPlugin instance = null;
	/**
	 * Zero-length array used only as the monitor for the lazy creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	
	public static LedouPaymentPlugin getInstance() {
		long start = System.currentTimeMillis();
		// Double-checked creation: the outer test skips locking once the instance exists. The
		// inner test stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new LedouPaymentPlugin();
				}
			}
		}
		// Logs the elapsed milliseconds for every call, including calls that find the instance
		// already built.
		LogUtil.debug("leaderboard", "init UserPlugin take time:"+(System.currentTimeMillis() - start));
		return instance;
	}
	
	@Override
	public void initialize(Activity activity, String key, String secret, String channelId, PluginCallback handler) {
		// If the SDK jar is missing, the handler is never called, so the caller gets no init
		// result at all.
		if (!isEnable()) return;
		PriveBexSettings settings = new PriveBexSettings(key, secret, channelId);
		// The activity is kept in SdkInitCallback so that jointOperatingPay can use it once
		// initialization completes.
		PriveBex.initialize(activity, settings, new SdkInitCallback(this, handler, activity));
	}

	// Registers the joint-operation payment plugin configured under "openJointOperatePay", if any
	final void jointOperatingPay(Activity activity) {
		// The config value is a plugin id. If it is empty or missing, no joint-operation plugin is
		// registered.
		String id = ChannelManager.getInstance().getConfig("openJointOperatePay");
		if (!TextUtils.isEmpty(id)) {
			PluginInfo cls = PluginManager.getInstance(null).getPluginInfo(id);
			if (cls != null) {
				try {
					// Loads the class with this class's loader and without running its static
					// initializers. If the class is not a DynamicPaymentPlugin, asSubclass throws,
					// and the catch below handles it.
					Class<? extends DynamicPaymentPlugin> clss = Class.forName(cls.className, false, getClass().getClassLoader()).asSubclass(DynamicPaymentPlugin.class);
		            Method m = clss.getDeclaredMethod("getPayMethod", Activity.class);
		            m.setAccessible(true);
		            // Invoking with a null target only works if getPayMethod is static.
		            // setAccessible lets it be called even when it is not public.
		            PaymentMethod method = (PaymentMethod)m.invoke(null, activity);
		            PriveBex.registerPaymentPlugin(ChannelManager.getInstance().getContext(), clss, method);
				}
				catch (Exception e) {
					Log.e(TAG, "class ["+cls.className+"] not found");
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "class ["+id+"] not found");
			}
		}
	}
	
	@Override
	public void setAccountInfo(Activity activity, String accessToken, String tokenSecret, String userId, String gameId) {
		if (!isEnable()) return;
		PriveBex.setAccountInfo(activity, new PriveBexAccount(accessToken, tokenSecret, userId, gameId));
	}

	@Override
	protected void onInitialize(Context appContext) {
		
	}
	
	// The payment SDK is optional; every call is skipped when its jar is not on the class path
	private boolean isEnable() {
		boolean enable = false;
		try {
			// Passing false checks whether the class exists without initializing it. Catching
			// Throwable also covers NoClassDefFoundError. The check runs again and logs on every
			// call.
			Class.forName("com.privebex.android.PriveBex", false, getClass().getClassLoader());
			enable = true;
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtil.debug(TAG, "===>payment.jar isEnabled = " + enable);
		return enable;
	}

	@Override
	public void purchaseProduct(Activity activity, String productIdentifier, PluginCallback handler) {
		if (!isEnable()) return;
		// PurchaseHandler keeps productIdentifier so that a failure result can name the product
		// that was requested.
		PriveBex.purchaseProduct(activity, productIdentifier, 2, new PurchaseHandler(this, handler, productIdentifier));
	}

	@Override
	public String getGivensForProduct(String identifier) {
		if (!isEnable()) return null;
		return PriveBex.getGivensForProduct(identifier);
	}

	@Override
	public void getGivensListForProduct(PluginCallback handler) {
		if (!isEnable()) return;
		PriveBex.getGivensListForProduct(new DataCallback(this, handler));
	}

	// The pay SDK keeps one givens list; the upgrade, open and everyday gifts are read from it
	@Override
	public void getUpgradeGiven(PluginCallback handler) {
		getGivensListForProduct(handler);
	}

	@Override
	public void getOpenGiven(PluginCallback handler) {
		getGivensListForProduct(handler);
	}

	@Override
	public void getEverydayGiven(PluginCallback handler) {
		getGivensListForProduct(handler);
	}

	@Override
	public boolean isProductPurchased(String identifier) {
		if (!isEnable()) return false;
		return PriveBex.isProductPurchased(identifier);
	}
	
	@Override
	public void setCurrentActivity(Activity activity) {
		if (!isEnable()) return;
		PriveBex.setCurrentActivity(activity);
	}

	@Override
	public void showRedeemView(Activity activity, PluginCallback handler) {
		if (!isEnable()) return;
		PriveBex.showRedeemView(activity, new RedeemCodeListener(this, handler));
	}

	@Override
	public void getRedeemResult(Activity activity, String redeemCode, PluginCallback handler) {
		if (!isEnable()) return;
		PriveBex.getRedeemResult(activity, redeemCode, new RedeemResultListener(this, handler));
	}

	@Override
	public boolean isSoundEnabled() {
		if (!isEnable()) return false;
		return PriveBex.isSoundEnabled();
	}
	
	@Override
	public int getSoundStatus() {
		// -1 is the fallback status returned when the SDK jar is missing.
		if (!isEnable()) return -1;
		return PriveBex.getSoundStatus();
	}

	@Override
	public boolean isOperaterVersion() {
		if (!isEnable()) return false;
		return PriveBex.isOperaterVersion();
	}

	@Override
	public void showExit(Activity activity, PluginCallback cb) {
		if (!isEnable()) return;
		PriveBex.showExit(activity, new ExitListener(this, cb));
	}
	
	@Override
	public void onResume(Activity activity) {
		if (!isEnable()) return;
		PriveBex.onResume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		if (!isEnable()) return;
		PriveBex.onPause(activity);
	}
	
	@Override
	public void getPredictPayment(PluginCallback cb) {
		if (!isEnable()) return;
		// The overload without a product and the one below use separate listener classes, but both
		// map replies the same way.
		PriveBex.getPredictPayment(new PaymentPredictListener(this, cb));
	}
	
	@Override
	public void getPredictPayment(String productIdentifier, PluginCallback cb) {
		if (!isEnable()) return;
		PriveBex.getPredictPayment(productIdentifier, new ProductPaymentPredictListener(this, cb));
	}
}
