/*
 * Runs one carrier payment at a time through shared instance fields. pay stores the params and
 * handler, works out noNetwork once, and shows a confirmation dialog; the listener classes receive
 * this plugin and the smsPay callback, and call back into its package-private members. Both the
 * online request and the SMS path end in finishWithMessage or finishWithResult. These post finish
 * to the UI thread, where it closes the current dialog, runs CmYyJdUnregisterTask and hands the
 * result to the stored handler. A new pay call overwrites every field, so payments must not
 * overlap.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.privebex.lib.dialog.PayConfirmationDialog;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.RandomUtils;

import java.util.HashMap;

/**
 * China Mobile wireless-music billing ("pay_cmyyjd"). The player confirms in a pay dialog; with a
 * network the payment goes to the server path "sc_wirelessmusic", whose reply is signed
 * (CmYyJdOnlinePayCallback checks it), else an SMS with the pay code is sent and its sent-result
 * decides. A success shows a success dialog; its button or close reports OK.
 * Pay config: cmyyjdCode (the billing code), cmyyjdPort (the SMS number).
 */
public class CmYyJdPlugin extends AbstractPaymentPlugin {

	/**
	 * The sent-result PendingIntent carries this action, and the receiver registers for the same
	 * action.
	 */
	static final String SMS_SENT_ACTION = "com.privebex.cmyyjd.SMS_SENT";

	PayConfirmationDialog payDialog;
	boolean noNetwork;
	String payId = "";
	String methodId = "";
	String orderId = "";
	String consumerSecret;
	/**
	 * pay resets this at the start of every payment, so a value left by an earlier payment never
	 * carries over.
	 */
	int smsStatus = 888;

	private StringResources resources;
	private HashMap<String, Object> params;
	private PluginResultHandler handler;
	private Activity activity;
	private ProgressDialog progressDialog;
	private BroadcastReceiver smsReceiver;

	@Override
	protected void onInitialize(Context context) {
		resources = new StringResources(context);
		resources.addStringResources("privebex/payment", "string", new String[] { "values.xml" });
		resources.addResourceDirs("privebex/payment", new String[] { "drawable" });
		resources.load();
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		this.params = params;
		this.handler = handler;
		payId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		orderId = (String) params.get("order.id");
		// The order id goes into the SMS text and the server's cpparam, so a missing one is
		// replaced with 16 random characters rather than left empty.
		if (TextUtils.isEmpty(orderId)) {
			orderId = RandomUtils.randomString(16);
		}
		smsStatus = 888;
		PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX001201, methodId);
		// Without a billing code neither path can bill, so the payment ends with ERROR before the
		// activity is read or any dialog is shown.
		if (TextUtils.isEmpty((String) params.get("cmyyjdCode"))) {
			finishWithMessage(this, "not_supported", PluginResult.Status.ERROR);
			return;
		}
		activity = (Activity) params.get("context");
		consumerSecret = SkynetContext.getInstance().getConsumerSecret();
		// Network state is read only here; the value stays the same even if the network changes
		// while the dialog is open.
		noNetwork = !AssetChecker.isNetworkAvailable(activity);
		// Without a network the dialog answers here: confirm sends the SMS, close cancels.
		Callback smsPay = new Callback() {
			@Override
			public void onSuccess(Object result) {
				sendSms();
			}

			@Override
			public void onError(ServerError error) {
				finishWithMessage(CmYyJdPlugin.this, "User cancel", PluginResult.Status.CANCEL);
			}
		};
		payDialog = new PayConfirmationDialog(activity, resources, params, true, false,
				PayConfirmationDialog.DIALOG_WIDTH, PayConfirmationDialog.DIALOG_HEIGHT,
				new CmYyJdPayDialogListener(this, smsPay, activity));
		// The close listener gets the same smsPay callback as the dialog listener, so closing the
		// dialog can lead to the cancel branch.
		payDialog.setCloseListener(new CmYyJdCancelClickListener(this, smsPay));
		payDialog.show();
	}

	/** Asks the server to bill the code; the reply comes to CmYyJdOnlinePayCallback (off the UI thread). */
	final void payOnlieRequest(Activity activity) {
		// The dialog cannot be cancelled by the player; only dissmissDialog removes it.
		progressDialog = ProgressDialog.show(activity, null, resources.getString("wait_for_server_response"), true, false);
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("consumer_key", SkynetContext.getInstance().getConsumerKey());
		args.put("code", params.get("cmyyjdCode"));
		args.put("cpparam", orderId);
		args.put("product_id", payId);
		args.put("price", params.get("price"));
		HttpRequest.request("POST", "sc_wirelessmusic", args, 0x100000, null, new CmYyJdOnlinePayCallback(this, activity));
	}

	/** Sends the pay code by SMS; CmYyJdSmsReceiver gets its sent-result. */
	private void sendSms() {
		// The receiver is registered on the application context, so it outlives the activity;
		// unregisterSmsReceiver uses the same context to remove it.
		smsReceiver = new CmYyJdSmsReceiver(this, activity);
		activity.getApplicationContext().registerReceiver(smsReceiver, new IntentFilter(SMS_SENT_ACTION));
		Intent sent = new Intent(SMS_SENT_ACTION).setPackage(activity.getPackageName());
		// The message text is the code, "#" and the order id; for example, code 123 and order abc
		// give "123#abc".
		SmsManager.getDefault().sendTextMessage((String) params.get("cmyyjdPort"), null,
				params.get("cmyyjdCode") + "#" + orderId,
				PendingIntent.getBroadcast(activity, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
	}

	/** Hides the wait dialog of the online request. */
	final void dissmissDialog() {
		// Posted because the online callback runs off the UI thread, and dialogs may only be
		// touched on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	final void showPaySuccessDialog(final Activity activity, final JsonObject result) {
		post(new Runnable() {
			@Override
			public void run() {
				// Replaces payDialog, so a later finish dismisses this success dialog instead of
				// the confirmation dialog.
				payDialog = new PayConfirmationDialog(activity, resources, params, true, true,
						PayConfirmationDialog.DIALOG_WIDTH, PayConfirmationDialog.SUCCESS_DIALOG_HEIGHT,
						new CmYyJdSuccessDialogListener(CmYyJdPlugin.this, result));
				payDialog.setCloseListener(new CmYyJdSuccessCloseListener(CmYyJdPlugin.this, result));
				payDialog.show();
			}
		});
	}

	final void unregisterSmsReceiver(Activity activity) {
		if (smsReceiver != null) {
			try {
				// Unregistering a receiver that is no longer registered throws; the exception is
				// swallowed so that this cleanup can run more than once.
				activity.getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception ignored) {
			}
			smsReceiver = null;
		}
	}

	/**
	 * Static helpers let the listener and callback classes in this package end the payment.
	 */
	static void finishWithMessage(CmYyJdPlugin plugin, String message, PluginResult.Status status) {
		plugin.finish(new PluginResult(status, message));
	}

	static void finishWithResult(CmYyJdPlugin plugin, JsonObject result, PluginResult.Status status) {
		plugin.finish(new PluginResult(status, result));
	}

	/** Reports once per payment, on the UI thread, and closes the dialogs and the SMS receiver. */
	private void finish(final PluginResult result) {
		post(new Runnable() {
			@Override
			public void run() {
				if (payDialog != null) {
					payDialog.dismiss();
				}
				if (activity != null) {
					// The unregister task runs inline here on the UI thread and is not scheduled
					// separately.
					new CmYyJdUnregisterTask(CmYyJdPlugin.this, activity).run();
				}
				// The handler is copied and cleared before it is called, so a second finish, for
				// example from both the SMS receiver and a dialog close, reports nothing.
				PluginResultHandler h = handler;
				handler = null;
				if (h != null) {
					h.onHandlePluginResult(result);
				}
			}
		});
	}
}
