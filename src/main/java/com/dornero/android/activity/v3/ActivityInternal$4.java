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
class ActivityInternal$4 implements ActivityV3Interface.ActivityV3Callback {

	final ActivityInternal owner;
	ActivityInternal$4(ActivityInternal owner) {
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
		result.add("prizes", awards);
		ActivityInternal.access$3100(this.owner, this.owner.callback, result.toString());
	}

	@Override
	public void onPayMoney(String payInfo) {
		ActivityInternal.access$3400(this.owner, this.owner.callback, payInfo);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		ActivityInternal.access$3200(this.owner, this.owner.callback, this.owner.content.custom_event_id, errorCode, errorMsg);
	}

	@Override
	public void onExit() {
		ActivityInternal.access$3000(this.owner, this.owner.callback, 0, "");
	}
}
