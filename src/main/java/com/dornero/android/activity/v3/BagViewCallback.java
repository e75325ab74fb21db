/*
 * The awards bag's activity callback. Award lists are rebuilt into a prizes list before they reach
 * the owner. Payments, failures and exit go to the owner's notify methods unchanged, in the same
 * way as the wish pool callback.
 */
package com.dornero.android.activity.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Same as the forwarding callback, except that award information is reshaped before it is passed
 * on.
 */
class BagViewCallback implements ActivityV3Interface.ActivityV3Callback {

	final ActivityInternal owner;
	BagViewCallback(ActivityInternal owner) {
		this.owner = owner;
	}

	@Override
	public void onPutAwards(String awardsInfo) {
		// 将award_list转换为prizes列表，每个奖励数量为1
		JsonObject result = new JsonObject();
		JsonArray awards = new JsonArray();
		try {
			// For example, {"award_list":[{"award_id":7}]} becomes
			// {"prizes":[{"pz_identity":"7","pz_num":1}]}.
			JSONArray awardsSDK = new JSONObject(awardsInfo).getJSONArray("award_list");
			// Each award_id must be an integer. getInt throws on anything else, which ends the
			// loop, and the awards read before it are kept.
			for (int i=0; i<awardsSDK.length(); i++) {
				String award_id = String.valueOf(awardsSDK.getJSONObject(i).getInt("award_id"));
				JsonObject award = new JsonObject();
				award.addProperty("pz_identity", award_id);
				award.addProperty("pz_num", 1);
				awards.add(award);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "prizes" is always added. So a missing award_list or unparseable text is passed on as
		// {"prizes":[]} rather than as an error.
		result.add("prizes", awards);
		this.owner.notifyPutAwards(this.owner.callback, result.toString());
	}

	@Override
	public void onPayMoney(String payInfo) {
		this.owner.notifyPayMoney(this.owner.callback, payInfo);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		// Failures are tagged with the custom_event_id of the owner's current content.
		this.owner.notifyFailed(this.owner.callback, this.owner.content.custom_event_id, errorCode, errorMsg);
	}

	@Override
	public void onExit() {
		this.owner.notifyReturnToGame(this.owner.callback, 0, "");
	}
}
