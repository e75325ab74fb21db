/*
 * Parses JSON text whose result object holds feed, secure, payment and sns_feed URLs and an exp
 * number into a ServiceUrls. It returns null when the text is not valid JSON or any key is
 * missing, since the getters throw and the catch sets null.
 */
package com.privebex.lib.internal;

import android.text.TextUtils;

import com.privebex.lib.config.PayConfig;

import org.json.JSONObject;

public final class ServiceUrls {

	public String feed;

	public String secure;

	public String payment;

	public String snsFeed;

	public int exp;

	private static ServiceUrls parseServiceUrls(String jsonText) {
		ServiceUrls instance = null;
		try {
			JSONObject json = new JSONObject(jsonText);
			JSONObject obj = json.getJSONObject("result");
			instance = new ServiceUrls();
			instance.feed = obj.getString("feed");
			instance.secure = obj.getString("secure");
			instance.payment = obj.getString("payment");
			instance.snsFeed = obj.getString("sns_feed");
			int exp = obj.getInt("exp");
			instance.exp = exp;

			if (TextUtils.isEmpty(instance.feed) || TextUtils.isEmpty(instance.secure)
					|| TextUtils.isEmpty(instance.payment) || TextUtils.isEmpty(instance.snsFeed) || exp <= 0
					|| !instance.feed.startsWith("http") || !instance.secure.startsWith("http")
					|| !instance.payment.startsWith("http") || !instance.snsFeed.startsWith("http")) {
				instance = null;
			}
		} catch (Exception e) {
			if (PayConfig.debugEnabled) {
				e.printStackTrace();
			}
			instance = null;
		}
		return instance;
	}
}
