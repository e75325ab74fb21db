/*
 * Builds the add_contact parameters from the cached current activity and the ChannelManager
 * singleton and sends them through ActivityRequests.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the player's name and phone number for the current activity (nobel/add_contact).
 */
final class RegistApi {

	private RegistApi() {
	}

	static void register(String name, String phone, RequestCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// eid follows whatever refresh last stored, so with no current activity it is null or
		// empty; name and phone below are sent as given, without checks here.
		params.put("eid", ActivityPlugin.getInstance().getCurrentActivity().activity_id);
		params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		params.put("channel_id", ChannelManager.getInstance().getChannelId());
		params.put("name", name);
		params.put("phone_number", phone);
		ActivityRequests.addContact(params, callback);
	}
}
