/*
 * Handles the payment plugin's result for one purchase. The result data is cast to JsonResult, and
 * an absent "error" entry means success. On success, the purchase is tracked. If the page marked
 * the event "onPurchaseSucceeded", the prizes configured in the activity's event_ext under
 * "onPutAwards" go straight to the listener. Otherwise a join-event request is posted to the
 * server, with PurchaseErrorCallback as the fallback. In every case the page is finally answered
 * with the JsonResult text.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.data.json.JsonResult;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.dornero.android.activity.v3.DsTrackProxy;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PurchaseResultCallback implements PluginCallback {

	final ConmonJsV2 conmonJsV2;
	
	final int eid;
	
	final String productId;
	
	/**
	 * The parsed "data" map from the page, later sent to the server. Kept separate from rawParams.
	 */
	final Map params;
	
	/**
	 * The page's original request map, which holds the "callback" name used for replies.
	 */
	final Map rawParams;
	
	final ActivityContent content;
	
	PurchaseResultCallback(ConmonJsV2 conmonJsV2, int eid, String productId, Map params, Map rawParams, ActivityContent content) {
		this.conmonJsV2 = conmonJsV2;
		this.eid = eid;
		this.productId = productId;
		this.params = params;
		this.rawParams = rawParams;
		this.content = content;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult2 pluginResult) {
		JsonResult jsonResult = (JsonResult) pluginResult.getData();
		Object error = jsonResult.get("error");
		if (error == null) {
			String eidStr = String.valueOf(eid);

			DsTrackProxy.getInstance().trackJoinEvent("purchase",
					eidStr, conmonJsV2.activityContent.type, productId, "", 0, "", "1");

			if (params.containsKey("event_type") && params.get("event_type").equals("onPurchaseSucceeded")) {
				try {

					// event_ext must be a JSON object containing an "onPutAwards" array. Otherwise
					// the exception is printed and no award is posted, but the page is still
					// answered below.
					JSONObject ext = new JSONObject(content.event_ext);
					JSONArray arr = ext.getJSONArray("onPutAwards");
					jsonResult.put("onPutAwards", arr.toString());

					JSONObject json = new JSONObject();
					json.put("prizes", arr);
					json.put("custom_event_id", conmonJsV2.customEventId);

					conmonJsV2.postToHandler(new PutAwardsRunnable(conmonJsV2,conmonJsV2.jsListener, json.toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Adds the event key to the page's data map, which is the same map object passed
				// in from purchaseProduct.
				params.put("event_key", "join_event");
				
				ActivityRequests.postUserInfoEncoded(conmonJsV2.activityId, params, conmonJsV2.new AwardsResponseCallback(rawParams, new PurchaseErrorCallback(this)));
			}
		}
		
		// Sent whether the purchase succeeded or not. The page can read "error" itself and, on the
		// award path, the added "onPutAwards" text.
		conmonJsV2.replyCallback(rawParams, String.valueOf(jsonResult));
	}
	
	private void awardPrizes(JsonResult jsonResult) {
		try {

			JSONObject ext = new JSONObject(content.event_ext);
			JSONArray arr = ext.getJSONArray("onPutAwards");
			jsonResult.put("onPutAwards", arr.toString());

			JSONObject json = new JSONObject();
			json.put("prizes", arr);
			json.put("custom_event_id", conmonJsV2.customEventId);

			conmonJsV2.postToHandler(new PutAwardsRunnable(conmonJsV2,conmonJsV2.jsListener, json.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void joinEvent() {
		params.put("event_key", "join_event");
		
		ActivityRequests.postUserInfoEncoded(conmonJsV2.activityId, params, conmonJsV2.new AwardsResponseCallback(rawParams, new PurchaseErrorCallback(this)));
	}	

}
