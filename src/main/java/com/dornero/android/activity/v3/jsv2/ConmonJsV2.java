/*
 * Extends ConmonJs with an in-app purchase path and with awards driven by the server. Awards and
 * payments are no longer taken straight from the page. postUserInfo sends encoded data, and
 * AwardsResponseCallback reads "prizes_get" and "pay_coins" from the server result. It updates the
 * local currency, posts listener notices to the main handler, and then replies to the page.
 * purchaseProduct calls the "pay_ledou" payment plugin and hands the result to
 * PurchaseResultCallback.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.s1.json.core.JsonMapper;
import com.s1.lib.util.LogUtil;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增加支持支付插件
 */
public class ConmonJsV2 extends ConmonJs {

	public ConmonJsV2(Activity activity, int activityId, ActivityContent ac, WebView webView) {
		super(activity, activityId, ac, webView);
	}

	@Override
	protected final Class<?> getTargetClass() {
		return getClass();
	}

	@Override
	protected final Object getJsTarget() {
		return this;
	}

	/**
	 * Empty here, so a page calling onPutAwards or onPayMoney directly no longer reaches the
	 * listener.
	 */
	@Deprecated
	@Override
	public void onPutAwards(Map<String, Object> params) {

	}

	@Deprecated
	@Override
	public void onPayMoney(Map<String, Object> params) {

	}

	@Override
	public void postUserInfo(Map<String, Object> params) {
		Map<String, Object> dataParams = parseParams(params);

		ActivityRequests.postUserInfoEncoded(activityId, dataParams, new AwardsResponseCallback(params, null));
	}

	private void notifyPutAwards(final ConmonJs.JsListener jsListener, final String json) {
		postToHandler(new PutAwardsRunnable(ConmonJsV2.this,jsListener, json));
	}

	private void notifyPayMoney(final ConmonJs.JsListener jsListener, final String json) {
		postToHandler(new PayMoneyRunnable(ConmonJsV2.this,jsListener, json));
	}

	/**
	 * Reads the server's success JSON and passes awards and payments to the listener before
	 * replying to the page. On error, it also tells an optional plugin callback.
	 */
	final class AwardsResponseCallback extends ResponseCallback {

		private PluginCallback pluginCallback;

		public AwardsResponseCallback(Map<String, Object> params, PluginCallback pc) {
			super(params);
			this.pluginCallback = pc;
		}

		@Override
		public final void onSuccess(Object object) {
			try {
				String str = String.valueOf(object);
				JSONObject jsonObject = new JSONObject(str);
				JSONObject result = jsonObject.getJSONObject("result");

				if (result.has("prizes_get")) {
					JSONArray prizes_get = result.getJSONArray("prizes_get");

					JSONObject json = new JSONObject();
					json.put(customEventKey, customEventId);
					json.put("prizes", prizes_get);
					final String json_string = json.toString();
					// Only the first prize in "prizes_get" is credited to the local currency,
					// although all of them are sent to the listener.
					addGameMoney(prizes_get.getJSONObject(0).toString());

					postToHandler(new PutAwardsRunnable(ConmonJsV2.this,jsListener, json_string));
				}

				if (result.has("pay_coins")) {
					// The single "pay_coins" object is wrapped in a one-item array, so the
					// listener receives {"custom_event_id":...,"pay_coins":[{...}]}.
					JSONArray pay_coins = new JSONArray();
					JSONObject jsonObject2 = result.getJSONObject("pay_coins");
					lessenGameMoney(jsonObject2.toString());
					pay_coins.put(jsonObject2);
					JSONObject json = new JSONObject();
					json.put(customEventKey, customEventId);

					json.put("pay_coins", pay_coins);

					final String json_string = json.toString();
					
					postToHandler(new PayMoneyRunnable(ConmonJsV2.this,jsListener, json_string));
				}

			} catch (Exception e) {
				LogUtil.error("Activity_ConmonJsV3","parse postUserInfo happed error:"+e.getMessage());
			}
			// Runs even when parsing failed above, so the page always gets the raw server text.
			super.onSuccess(object);
		}

		@Override
		public final void onError(ServerError serverError) {
			// The page is answered first, and then the plugin callback gets an ERROR result
			// carrying the same ServerError.
			super.onError(serverError);
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(ResultCode.ERROR, serverError));
			}
		}
	}

	@Override
	public void purchaseProduct(Map<String, Object> params) {
		Map<String, Object> paramsMap = parseParams(params);
		// The "eid" must be numeric text. Otherwise parseInt throws outside the try, and
		// ActionRunnable's catch prints the failure.
		int eid = Integer.parseInt(String.valueOf(paramsMap.get("eid")));
		ActivityContent content = new JsonMapper().fromJson(ActivityContentProvider.getContent(eid),
				ActivityContent.class);
		try {
			final String productId = String.valueOf(paramsMap.get("productIdentifier"));

			Activity activity = ChannelManager.getInstance().getCurrentActivity();

			// Any failure while getting the plugin or starting the purchase, including a cast or
			// null-plugin exception, answers the page with an empty string.
			LedouPaymentInterface paymentInterface = (LedouPaymentInterface) PluginManager.getInstance((Context) null).getPlugin(
					"pay_ledou");

			paymentInterface.purchaseProduct(activity, productId, new PurchaseResultCallback(this,eid, productId, paramsMap,
					params, content));

		} catch (Exception e) {
			replyCallback(params, "");
		}
	}

}
