/*
 * Payment plugin that redeems a code with the server. pay checks the params and the network, then
 * shows a RedeemDialog to collect a code, or calls getRedeemResult directly when redeemcode is
 * already given. getRedeemResult raises a wait dialog and posts the code to promotioncode/active,
 * and RedeemResultCallback handles the answer. A single shared instance keeps per-call state that
 * the helper classes read: redeemId, methodId, params, the handler and both dialogs. So each pay
 * call replaces the state left by the call before.
 */
package com.privebex.android.payment.redeem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privebex.android.payment.redeem.dialog.RedeemDialog;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResult.Status;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;

public class RedeemPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "Redeem";
	/**
	 * RedeemResultCallback sends both ids with every statistics event, and pay turns a null or
	 * empty value into an empty string.
	 */
	String redeemId = "";
	String methodId = "";
	RedeemDialog redeemDialog;
	ProgressDialog waitDialog;
	private HashMap<String, Object> params;
	private PluginResultHandler resultHandler;
	StringResources resourceLoader;
	private static final int DIALOG_WIDTH_DP = 280;
	private static final int DIALOG_HEIGHT_DP = 223;
	/**
	 * This zero-length array serves only as the monitor for getInstance.
	 */
	private static byte[] instanceLock = new byte[0];
	private static RedeemPlugin instance = null;

	/**
	 * Loads the shared payment strings, the redeem strings and the redeem drawables. getString and
	 * the dialogs read from resourceLoader, and only this method sets it.
	 */
	protected void onInitialize(Context appContext) {
		this.resourceLoader = new StringResources(appContext);
		this.resourceLoader.addStringResources("privebex/payment", "string", new String[]{"values.xml"});
		this.resourceLoader.addStringResources("privebex/payment/redeem", "string", new String[]{"values.xml"});
		this.resourceLoader.addResourceDirs("privebex/payment/redeem", new String[]{"drawable"});
		this.resourceLoader.load();
	}

	/**
	 * The second null test inside the lock stops two threads that both saw null from each creating
	 * an instance.
	 */
	public static RedeemPlugin getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new RedeemPlugin();
				}
			}
		}

		return instance;
	}

	/**
	 * A null result is ignored. Otherwise the code is redeemed with the params and handler saved
	 * by the last pay call.
	 */
	public void onParserResult(String result) {
		if (result != null) {
			this.getRedeemResult(this.params, result, this.resultHandler);
		}

	}

	public String getString(String key) {
		return this.resourceLoader.getString(key);
	}

	public void pay(HashMap<String, Object> payParams, PluginResultHandler handler) {
		// The params must hold the host Activity under "context"; it is used for the toasts, the
		// dialog and the UI thread.
		Activity activity = (Activity)payParams.get("context");
		this.redeemId = (String)payParams.get("id");
		// A non-empty id ends the call at once with a toast and an ERROR result, before the params
		// and handler are stored.
		if (!TextUtils.isEmpty(this.redeemId)) {
			PluginResult errorResult = new PluginResult(Status.ERROR, this.getString("no_propriate_pay_method"));
			Toast.makeText(activity, errorResult.getMessage(), Toast.LENGTH_SHORT).show();
			handler.onHandlePluginResult(errorResult);
			return;
		}

		this.methodId = (String)payParams.get("methodid");
		this.resultHandler = handler;
		this.params = payParams;
		// Without a network connection the handler gets an ERROR, and nothing is sent or shown
		// besides the toast.
		if (!AssetChecker.isNetworkAvailable(activity)) {
			Toast.makeText(activity, this.getString("NETWORK_ERROR"), Toast.LENGTH_SHORT).show();
			PluginResult networkError = new PluginResult(Status.ERROR, this.getString("NETWORK_ERROR"));
			handler.onHandlePluginResult(networkError);
		} else {
			if (TextUtils.isEmpty(this.methodId)) {
				this.methodId = "";
			}

			if (this.redeemId == null) {
				this.redeemId = "";
			}

			String redeemCode = (String)payParams.get("redeemcode");
			if (PayConfig.debugEnabled) {
				Log.i("Redeem", "pay  redeen = " + redeemCode);
			}

			// With no code in the params the user has to type one. A code that is given, even an
			// empty one, goes straight to getRedeemResult, where fewer than 8 characters fails.
			if (redeemCode == null) {
				this.createRedeemView(payParams, redeemCode, handler);
			} else {
				this.getRedeemResult(payParams, redeemCode, handler);
			}
		}

	}

	public int getCreateOrderPoint(PaymentMethod method) {
		return 4;
	}

	private void createRedeemView(HashMap<String, Object> payParams, String redeemCode, PluginResultHandler handler) {
		Logger2.debug("Redeem", "redeem createRedeemView");
		Activity activity = (Activity)payParams.get("context");
		// The dialog is fixed at 280 by 223 dp, converted to pixels for this screen. Its callback
		// receives the params and handler so that submit can call getRedeemResult.
		this.redeemDialog = new RedeemDialog(activity, this.resourceLoader, false, true, AssetChecker.dipToPx(activity, (float) DIALOG_WIDTH_DP), AssetChecker.dipToPx(activity, (float) DIALOG_HEIGHT_DP), new RedeemDialogCallback(this, payParams, handler, activity));
		this.redeemDialog.setBackListener(new CancelClickListener(this, handler));
		this.redeemDialog.show();
	}

	/**
	 * Codes shorter than 8 characters are refused with a toast and an ERROR. A null code throws
	 * here.
	 */
	final void getRedeemResult(HashMap<String, Object> payParams, String redeemCode, PluginResultHandler handler) {
		if (redeemCode.length() < 8) {
			this.makeToast(this.resourceLoader.getString("TIPS_REDEEM_FAILED"));
			handler.onHandlePluginResult(new PluginResult(Status.ERROR, this.resourceLoader.getString("TIPS_REDEEM_FAILED")));
		} else {
			Activity activity = (Activity)payParams.get("context");
			// The request body holds the app key from SkynetContext values, the code, and the game
			// type and SDK version from its config.
			HashMap requestParams = new HashMap();
			requestParams.put("app_key", SkynetContext.getInstance().getValue("consumer_key"));
			requestParams.put("code", redeemCode);
			requestParams.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
			requestParams.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
			// The wait dialog is posted to the UI thread before the request starts, and
			// RedeemResultCallback closes it when the answer arrives.
			activity.runOnUiThread(new ShowWaitDialogTask(this, activity));
			HttpRequest.send("POST", "promotioncode/active", requestParams, 1052928, RedeemResult.class, new RedeemResultCallback(this, activity, handler));
		}

	}

	public boolean isEnabled() {
		return true;
	}
}
