/*
 * Handles a failed join-event request after a purchase. For a "gift_box" activity, it still grants
 * the first prize from the activity content. The prize is wrapped as
 * {"custom_event_id":...,"prizes":[prize]}, credited to the local currency and posted to the
 * listener.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ServerErrors;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;

final class PurchaseErrorCallback implements PluginCallback {

	final PurchaseResultCallback purchaseCallback;
	
	PurchaseErrorCallback(PurchaseResultCallback purchaseCallback) {
		this.purchaseCallback = purchaseCallback;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult2 pluginResult2) {

		// Results other than ERROR are ignored.
		if (pluginResult2.getResultCode() == ResultCode.ERROR) {
			try {
				if (purchaseCallback.content.type.equals("gift_box")) {
					// An empty prize list grants nothing. A null type or prize list throws into
					// the catch below.
					if (purchaseCallback.content.prize_list.size() > 0) {
						// 取第一个奖品
						String prize = new JsonMapper().toJson(purchaseCallback.content.prize_list.get(0));
						JSONArray arr = new JSONArray();

						JSONObject jsonObject = new JSONObject(prize);
						arr.put(jsonObject);

						JSONObject json = new JSONObject();
						json.put("custom_event_id", purchaseCallback.conmonJsV2.customEventId);
						json.put("prizes", arr);
						final String json_string = json.toString();
						//增加游戏币
						purchaseCallback.conmonJsV2.addGameMoney(jsonObject.toString());
						// The listener is read from the ConmonJsV2 instance at this moment, not
						// when the purchase began.
						purchaseCallback.conmonJsV2.postToHandler(new PutAwardsRunnable(purchaseCallback.conmonJsV2,purchaseCallback.conmonJsV2.jsListener, json_string));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ServerError se = (ServerError) pluginResult2.getData();
			if (se != null) {
				se.equals(ServerErrors.ERROR_DEFAULT);
			}
		}
	}

}
