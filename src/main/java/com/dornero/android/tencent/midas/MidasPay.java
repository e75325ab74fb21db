/*
 * Runs a Tencent Midas (Unipay) payment for a game order, picking WeChat or QQ by which app is
 * installed. pay() shows a loading dialog and asks the weixin or user_tencent plugin for a login
 * token; sendPayRequest queries the pay gateway over HTTP and callMidasPayServer opens the Unipay
 * SDK with a goods token. The static unipayApi is created and bound by onStart and unbound by
 * onStop. The flags launchedUnipay, paused and callbackReceived link onPause, onResume and the
 * notify methods, so that coming back from the pay screen with no result gives an error after two
 * seconds.
 */
package com.dornero.android.tencent.midas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s1.lib.internal.BaseCallback;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.util.LogUtil;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.request.UnipayGoodsRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MidasPay extends DynamicPaymentPlugin implements BaseCallback {
	static final String TAG = MidasPay.class.getSimpleName();

	/** The setting (Java system property) that points the Midas pay gateway elsewhere: its absolute URL. */
	public static final String GATEWAY_URL_PROPERTY = "skynet.midas_gateway_url";

	/**
	 * Results of detectPayType; QQ_TYPE and WECHAT_TYPE also choose the query fields and the
	 * goods-request session values used later.
	 */
	private static final int NO_PAY_APP = -1;
	private static final int QQ_TYPE = 0;
	private static final int WECHAT_TYPE = 1;

	/**
	 * Shared by all instances: set in onStart, unbound in onStop; sendPayRequest ends with an
	 * error while it is null, and callMidasPayServer requires it.
	 */
	static UnipayPlugAPI unipayApi = null;

	/**
	 * Taken from the request data in pay(); dialog tasks run on its UI thread, and while it is
	 * null hideLoading does nothing.
	 */
	Activity activity;
	LoadingDialog loadingDialog;

	/**
	 * Set once a payment is under way; onResume arms the timeout only while this and paused are
	 * both true, then clears both so it arms just once.
	 */
	boolean launchedUnipay;

	/**
	 * Turned true by cancelCallbackTimer, which both notify methods call, so a later timeout task
	 * stays silent.
	 */
	boolean callbackReceived = false;

	/**
	 * Set by onPause, or set ahead of time by callMidasPayServer when the Unipay app is not
	 * installed.
	 */
	boolean paused;

	/**
	 * Stored by pay(); the timeout task sends its error to this handler.
	 */
	PluginResultHandler payCallback;

	/**
	 * Main-looper handler made on each qualifying onResume; null before the first, which
	 * cancelCallbackTimer allows for.
	 */
	Handler uiHandler;

	/**
	 * The pending timeout check, replaced by a new task on each qualifying onResume.
	 */
	Runnable callbackTimeoutTask;

	@Override
	protected void onInitialize(Context context) {
	}

	/**
	 * Looks the SDK class up without initializing it (the false argument); if it is absent, the
	 * stack trace is printed and false is returned.
	 */
	public static boolean isEnable() {
		boolean result = false;
		try {
			Class.forName("com.tencent.unipay.plugsdk.UnipayPlugAPI", false,
					MidasPay.class.getClassLoader());
			result = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only when a payment was launched and a pause was seen, it clears both flags and posts a task
	 * that, 2000 ms later, reports an error unless a result has arrived.
	 */
	@Override
	public void onResume(Activity activity) {
		if (launchedUnipay) {
			if (paused) {
				launchedUnipay = false;
				paused = false;
				uiHandler = new Handler(Looper.getMainLooper());
				callbackTimeoutTask = new CallbackTimeoutTask(this);
				uiHandler.postDelayed(callbackTimeoutTask, 2000);
			}
		}
	}

	/**
	 * Removes the pending timeout task and marks the result as received; the notify methods call
	 * it first so that no late timeout can report a second result.
	 */
	void cancelCallbackTimer() {
		if (uiHandler != null) {
			uiHandler.removeCallbacks(callbackTimeoutTask);
		}
		callbackReceived = true;
	}

	/**
	 * Records that the activity went to the background, which onResume needs before it arms the
	 * timeout.
	 */
	@Override
	public void onPause(Activity activity) {
		LogUtil.debug(TAG, "onPause");
		paused = true;
	}

	/**
	 * Posts the hide task to the stored activity's UI thread; before pay() has stored an activity
	 * this does nothing.
	 */
	void hideLoading() {
		if (activity != null) {
			activity.runOnUiThread(new HideLoadingTask(this));
		}
	}

	/**
	 * Clears all three flow flags, the same reset pay() does inline.
	 */
	private void resetState() {
		launchedUnipay = false;
		paused = false;
		callbackReceived = false;
	}

	/**
	 * Requires activity to be set, since it is used with no null check.
	 */
	private void showLoading() {
		activity.runOnUiThread(new ShowLoadingTask(this));

	}

	/**
	 * Order matters: the timer is cancelled first so the timeout cannot also report, then the
	 * dialog is hidden, then the handler gets an ERROR result carrying errorMsg; a null handler is
	 * skipped.
	 */
	void notifyError(PluginResultHandler payCallback, Object errorMsg) {
		cancelCallbackTimer();
		hideLoading();

		if (payCallback != null) {
			payCallback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, errorMsg));
		}
	}

	/**
	 * Like notifyError with an OK status, but it leaves the loading dialog as it is.
	 */
	void notifySuccess(PluginResultHandler payCallback,
			Object result) {
		cancelCallbackTimer();
		if (payCallback != null) {
			payCallback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.OK, result));
		}
	}

	/**
	 * Pay type is detected from the ChannelManager activity, while the dialog and later steps use
	 * the request value under key context, which must be an Activity. With neither app present, an
	 * install prompt is shown and an ERROR result is returned at once.
	 */
	@Override
	public void pay(HashMap<String, Object> requestData,
			PluginResultHandler payCallback) {
		Activity activity = ChannelManager.getInstance().getActivity();
		int payType = detectPayType(activity);

		if (NO_PAY_APP == payType) {
			activity.runOnUiThread(new ShowInstallPromptTask(this, activity));

			hideLoading();

			if (payCallback != null) {
				payCallback.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "Weixin/QQ no install."));
			}

		} else {
			// Fresh flags for this payment, so leftovers from an earlier one cannot arm or silence
			// the timeout.
			launchedUnipay = false;
			paused = false;
			callbackReceived = false;

			this.activity = (Activity) requestData.get("context");
			this.payCallback = payCallback;

			this.activity.runOnUiThread(new ShowLoadingTask(this));

			// Set before the token request, so a pause and resume during login also arms the
			// timeout.
			launchedUnipay = true;

			try {
				// WeChat needs an access token from the weixin plugin and QQ an SNS token from
				// user_tencent; each callback object receives the pay type, the request data and
				// the handler to carry on with.
				if (payType == WECHAT_TYPE) {
					WeixinInterface weixin = (WeixinInterface) PluginManager
							.getInstance(null).getPlugin("weixin");
					final HashMap<String, Object> params = requestData;
					final PluginResultHandler callback = payCallback;
					final int type = payType;
					weixin.getWeixinLoginAccessToken(new WeixinLoginCallback(
							this, type, params, callback));
				} else if (payType == QQ_TYPE) {
					LoginInterface qqLogin = (LoginInterface) PluginManager
							.getInstance(null).getPlugin("user_tencent");
					qqLogin.getSnsToken(activity, "", new SnsTokenCallback(
							this, payType, requestData, payCallback));

				}
			} catch (Exception e) {
				e.printStackTrace();

				// Plugin lookup, cast or token-call failures end here: the dialog is hidden and
				// the handler gets an ERROR result with the exception message, which can be null.
				String errMsg = e.getMessage();

				hideLoading();

				if (payCallback != null) {
					payCallback.onHandlePluginResult(new PluginResult(
							PluginResult.Status.ERROR, errMsg));
				}
			}

		}

	}

	/**
	 * WeChat wins when both apps are installed. Trace: WeChat present gives 1; WeChat absent and
	 * QQ present leaves 0; neither gives -1. A failed weixin plugin lookup counts as WeChat
	 * absent, and QQ is detected by its package name.
	 */
	@SuppressLint("ShowToast")
	private static int detectPayType(Context activity) {
		int payType = 0;

		boolean isWxInstalled = false;
		boolean isQQInstalled = false;

		try {
			WeixinInterface weixin = (WeixinInterface) PluginManager.getInstance(null).getPlugin(
					"weixin");
			isWxInstalled = weixin.isWXAppInstalled();
		} catch (Exception e) {

		}

		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq",
					0);
			isQQInstalled = true;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			isQQInstalled = false;
		}

		if (isWxInstalled) {
			payType = 1;
		} else if (!isQQInstalled) {
			payType = -1;
		}

		return payType;
	}

	/**
	 * Only when the SDK is present, builds the shared Unipay API for the given activity, installs
	 * its result callback and binds the Unipay service.
	 */
	public static void onStart(final Activity activity) {
		LogUtil.debug(TAG, "onStart");

		if (isEnable()) {
			unipayApi = new UnipayPlugAPI(activity);
			unipayApi.setCallBack(new UnipayPlugCallback(activity));

			unipayApi.bindUnipayService();
		}
	}

	/**
	 * Unbinds the service bound in onStart; the API object itself is kept.
	 */
	public static void onStop() {
		LogUtil.debug(TAG, "onStop");

		if (isEnable()) {
			if (unipayApi != null) {
				unipayApi.unbindUnipayService();
			}
		}
	}

	@Override
	public String getSign() {
		return null;
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod method) {
		return 1;
	}

	/**
	 * Asks a provider built on the application context for payment method 64.
	 */
	public static PaymentMethod getPayMethod(Activity activity) {
		PaymentMethodProvider provider = new PaymentMethodProvider(
				activity.getApplicationContext());
		return provider.getPaymentMethod(64);
	}

	@Override
	public void onFail(Context context, int code, String message) {
		LogUtil.error(TAG, "Midas Pay resigter failed!");
	}

	@Override
	public void onSuccuess(Context context, String message) {
		LogUtil.info(TAG, "Midas Pay resigter success!");
	}

	@Override
	public long geNonce() {
		return 0;
	}

	/**
	 * Builds the gateway query for the chosen app and sends it as an HTTP GET; the reply goes to
	 * PayHttpCallback with a wrapper that holds the pay type, both maps and the handler.
	 */
	void sendPayRequest(int payType, Map<String, Object> requestData, Map<String, Object> loginData,
			PluginResultHandler payCallback) {
		if(unipayApi == null) {
			notifyError(payCallback, "UnipayAPI is null");
		} else {
			PayRequestWrapper requestDataWrapper = new PayRequestWrapper(this, payType, requestData, loginData, payCallback);

			String appId = ChannelManager.getInstance().getConfigValue("tencent_pay_app_id");
			// The Float under key price, times 10 and truncated: 1.5 gives 15, while 0.05 gives 0
			// and is raised to the minimum of 1; a missing price throws here.
			int price = (int) ((Float) requestData.get("price") * 10);
			if (price <= 0) {
				price = 1;
			}
			String buyAmount = String.valueOf(price);
			// Shape is id*amount*1, so id gem at price 1.5 gives gem*15*1.
			String payItem = (String) requestData.get("id") + "*" + buyAmount
					+ "*1";
			String goodsDesc = (String) requestData.get("desc");
			if (TextUtils.isEmpty(goodsDesc)) {
				goodsDesc = "game_goods";
			}
			// Name and description joined by *, then stripped of all whitespace: Gold Pack and 100
			// coins give GoldPack*100coins.
			String goodsMeta = requestData.get("name") + "*" + goodsDesc;
			if (!TextUtils.isEmpty(goodsMeta)) {
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(goodsMeta);
				goodsMeta = m.replaceAll("");
			}

			String query;

			// QQ sends open id, access token, pay token, pf and pfkey from the login data; WeChat
			// sends open id and access token with an empty pay_token, fixed pf and pfkey values
			// and weixin=1. Both send the order id as app_metadata and zoneid=1.
			if (payType == QQ_TYPE) {
				query = "app_metadata=" + requestData.get("order.id") + "&"
						+ "appid=" + appId + "&" + "goodsmeta=" + goodsMeta
						+ "&" + "openid="
						+ (String) loginData.get("qq_open_id")
						+ "&" + "openkey="
						+ (String) loginData.get("qq_access_token")
						+ "&" + "pay_token="
						+ (String) loginData.get("qq_pay_token") + "&"
						+ "payitem=" + payItem + "&" + "pf="
						+ (String) loginData.get("qq_pf") + "&" + "pfkey="
						+ (String) loginData.get("qq_pf_key") + "&"
						+ "zoneid=1";
			} else if (payType == WECHAT_TYPE) {
				query = "app_metadata="
						+ requestData.get("order.id")
						+ "&"
						+ "appid="
						+ appId
						+ "&"
						+ "goodsmeta="
						+ goodsMeta
						+ "&"
						+ "openid="
						+ (String) loginData.get("wx_open_id")
						+ "&"
						+ "openkey="
						+ (String) loginData
								.get("wx_access_token")
						+ "&"
						+ "pay_token="
						+ ""
						+ "&"
						+ "payitem="
						+ payItem
						+ "&"
						+ "pf="
						+ "YOUR_WECHAT_PF"
						+ "&" + "pfkey=" + "pfkey" + "&" + "zoneid=1" + "&"
						+ "weixin=1";
			} else {
				// Any other pay type sends the gateway URL followed only by ?.
				query = "";
			}

			// The gateway address is the system property when set, else the built-in default; the
			// query follows the ?.
			String url = System.getProperty(GATEWAY_URL_PROPERTY, "https://pay-gateway.example/tx_msdk_pay") + "?" + query;
			RequestHelper.request("GET", url, null, 0x1101, null, new PayHttpCallback(this, requestDataWrapper));
		}
	}

	/**
	 * Builds the same query as sendPayRequest and sends it the same way, but skips the unipayApi
	 * check and passes the caller's RequestCallback to PayHttpCallback instead of a wrapper.
	 */
	private void sendPayRequestWithCallback(int payType,
			Map<String, Object> requestData, Map<String, Object> loginData,
			RequestCallback callback) {
		String appId = ChannelManager.getInstance().getConfigValue("tencent_pay_app_id");
		int price = (int) ((Float) requestData.get("price") * 10);
		if (price <= 0) {
			price = 1;
		}
		String buyAmount = String.valueOf(price);
		String payItem = (String) requestData.get("id") + "*" + buyAmount
				+ "*1";
		String goodsDesc = (String) requestData.get("desc");
		if (TextUtils.isEmpty(goodsDesc)) {
			goodsDesc = "game_goods";
		}
		String goodsMeta = requestData.get("name") + "*" + goodsDesc;
		if (!TextUtils.isEmpty(goodsMeta)) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(goodsMeta);
			goodsMeta = m.replaceAll("");
		}

		String query;

		if (payType == QQ_TYPE) {
			query = "app_metadata=" + requestData.get("order.id") + "&"
					+ "appid=" + appId + "&" + "goodsmeta=" + goodsMeta + "&"
					+ "openid="
					+ (String) loginData.get("qq_open_id")
					+ "&" + "openkey="
					+ (String) loginData.get("qq_access_token") + "&"
					+ "pay_token=" + (String) loginData.get("qq_pay_token")
					+ "&" + "payitem=" + payItem + "&" + "pf="
					+ (String) loginData.get("qq_pf") + "&"
					+ "pfkey="
					+ (String) loginData.get("qq_pf_key") + "&"
					+ "zoneid=1";
		} else if (payType == WECHAT_TYPE) {
			query = "app_metadata="
					+ requestData.get("order.id")
					+ "&"
					+ "appid="
					+ appId
					+ "&"
					+ "goodsmeta="
					+ goodsMeta
					+ "&"
					+ "openid="
					+ (String) loginData.get("wx_open_id")
					+ "&"
					+ "openkey="
					+ (String) loginData.get("wx_access_token")
					+ "&"
					+ "pay_token="
					+ ""
					+ "&"
					+ "payitem="
					+ payItem
					+ "&"
					+ "pf="
					+ "YOUR_WECHAT_PF"
					+ "&" + "pfkey=" + "pfkey" + "&" + "zoneid=1" + "&"
					+ "weixin=1";
		} else {
			query = "";
		}

		String url = System.getProperty(GATEWAY_URL_PROPERTY, "https://pay-gateway.example/tx_msdk_pay") + "?" + query;
		RequestHelper.request("GET", url, null, 0x1101, null, new PayHttpCallback(this, callback));
	}

	/**
	 * Returns the query string the two send methods build, without the gateway URL; an unknown pay
	 * type gives an empty string.
	 */
	private static String buildPayQuery(int payType,
			Map<String, Object> requestData, Map<String, Object> loginData) {

		String appId = ChannelManager.getInstance().getConfigValue("tencent_pay_app_id");

		int price = (int) ((Float) requestData.get("price") * 10);
		if (price <= 0) {
			price = 1;
		}
		String buyAmount = String.valueOf(price);
		String payItem = (String) requestData.get("id") + "*" + buyAmount
				+ "*1";
		String goodsDesc = (String) requestData.get("desc");
		if (TextUtils.isEmpty(goodsDesc)) {
			goodsDesc = "game_goods";
		}
		String goodsMeta = requestData.get("name") + "*" + goodsDesc;
		if (!TextUtils.isEmpty(goodsMeta)) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(goodsMeta);
			goodsMeta = m.replaceAll("");
		}

		String query;

		if (payType == QQ_TYPE) {
			query = "app_metadata=" + requestData.get("order.id") + "&"
					+ "appid=" + appId + "&" + "goodsmeta=" + goodsMeta + "&"
					+ "openid="
					+ (String) loginData.get("qq_open_id")
					+ "&" + "openkey="
					+ (String) loginData.get("qq_access_token") + "&"
					+ "pay_token=" + (String) loginData.get("qq_pay_token")
					+ "&" + "payitem=" + payItem + "&" + "pf="
					+ (String) loginData.get("qq_pf") + "&"
					+ "pfkey="
					+ (String) loginData.get("qq_pf_key") + "&"
					+ "zoneid=1";
		} else if (payType == WECHAT_TYPE) {
			query = "app_metadata="
					+ requestData.get("order.id")
					+ "&"
					+ "appid="
					+ appId
					+ "&"
					+ "goodsmeta="
					+ goodsMeta
					+ "&"
					+ "openid="
					+ (String) loginData.get("wx_open_id")
					+ "&"
					+ "openkey="
					+ (String) loginData.get("wx_access_token")
					+ "&"
					+ "pay_token="
					+ ""
					+ "&"
					+ "payitem="
					+ payItem
					+ "&"
					+ "pf="
					+ "YOUR_WECHAT_PF"
					+ "&" + "pfkey=" + "pfkey" + "&" + "zoneid=1" + "&"
					+ "weixin=1";
		} else {
			query = "";
		}

		return query;
	}

	/**
	 * Hides the loading dialog, then fills a Unipay goods request with the app id from config, the
	 * player identity from loginData and fixed zone, account and save settings, and launches the
	 * SDK pay screen; the result goes to LaunchPayCallback with the handler.
	 */
	void callMidasPayServer(int payType, String tokenId,
			Map<String, Object> loginData, PluginResultHandler payCallback) {
		LogUtil.debug(TAG, "callMidasPayServer start");

		if (activity != null) {
			activity.runOnUiThread(new HideLoadingTask(this));
		}

		UnipayGoodsRequest goodsRequest = new UnipayGoodsRequest();
		goodsRequest.offerId = ChannelManager.getInstance().getConfigValue("tencent_pay_app_id");
		// QQ uses its pay token as openKey, WeChat its access token; any other type leaves these
		// fields unset.
		if (payType == QQ_TYPE) {
			goodsRequest.openId = (String) loginData.get("qq_open_id");
			goodsRequest.openKey = (String) loginData.get("qq_pay_token");
			goodsRequest.sessionId = "openid";
			goodsRequest.sessionType = "kp_actoken";
			goodsRequest.pf = (String) loginData.get("qq_pf");
			goodsRequest.pfKey = (String) loginData.get("qq_pf_key");
		} else if (payType == WECHAT_TYPE) {
			goodsRequest.openId = (String) loginData.get("wx_open_id");
			goodsRequest.openKey = (String) loginData.get("wx_access_token");
			goodsRequest.sessionId = "hy_gameid";
			goodsRequest.sessionType = "wc_actoken";
			goodsRequest.pf = "YOUR_WECHAT_PF";
			goodsRequest.pfKey = "pfKey";
		}

		goodsRequest.zoneId = "1";
		goodsRequest.acctType = "common";
		goodsRequest.tokenType = 1;
		goodsRequest.saveValue = "1";
		// The token from the gateway step goes in as the goods token URL, with tokenType 1.
		goodsRequest.goodsTokenUrl = tokenId;
		goodsRequest.isCanChange = false;

		// The app icon as PNG bytes is optional: if reading or drawing it fails, resData stays
		// unset and the launch continues.
		try {
			goodsRequest.resData = drawableToPngBytes(ChannelManager.getInstance().getActivity()
							.getPackageManager()
							.getApplicationIcon(ChannelManager.getInstance().getActivity().getPackageName()));

		} catch (Exception e) {

		}

		final Activity activity = ChannelManager.getInstance().getActivity();
		UnipayPlugTools unipayTools = new UnipayPlugTools(activity.getApplicationContext());
		boolean launchingUnipay = unipayTools.isInstalledTencentUnipay(activity
				.getApplicationContext());
		// With no Unipay app installed, the dialog is shown again and paused is preset, so the
		// next onResume arms the two-second timeout even without an onPause first.
		if (!launchingUnipay) {
			this.activity.runOnUiThread(new ShowLoadingTask(this));

			launchedUnipay = true;
			paused = true;
			callbackReceived = false;
		}

		// Requires onStart to have created unipayApi.
		unipayApi.LaunchPay(goodsRequest, new LaunchPayCallback(this, payCallback));
	}

	/**
	 * Repeats the install check and flag setup of callMidasPayServer on its own, without launching
	 * anything.
	 */
	private void checkUnipayInstalled() {
		Activity activity = ChannelManager.getInstance().getActivity();
		UnipayPlugTools unipayTools = new UnipayPlugTools(activity.getApplicationContext());
		boolean launchingUnipay = unipayTools.isInstalledTencentUnipay(activity
				.getApplicationContext());
		if (!launchingUnipay) {
			this.activity.runOnUiThread(new ShowLoadingTask(this));

			launchedUnipay = true;
			paused = true;
			callbackReceived = false;
		}
	}

	/**
	 * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, or RGB_565 when it is
	 * opaque, then PNG-encodes it. A drawable with no intrinsic size reports -1, which makes
	 * createBitmap throw.
	 */
	private byte[] drawableToPngBytes(Drawable d) {
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
				d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return bitmapToPngBytes(bitmap);
	}

	/**
	 * Same drawing as drawableToPngBytes, returning the bitmap without encoding it.
	 */
	private static Bitmap drawableToBitmap(Drawable d) {
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
				d.getIntrinsicHeight(),
				d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality value 100 does not change the output.
	 */
	private static byte[] bitmapToPngBytes(Bitmap b) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}
}
