/*
 * Callers create a builder of some kind, add form params and a listener, then call execute. The
 * POST runs through RequestHelper, which unwraps "result" and parses it into a HashMap, and the
 * two token strings are read out of that map.
 */
package com.s1.lib.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A prepared request of a numbered kind. Kind 14 exchanges a Tencent open_id for the SDK's token
 * pair: POST oauth/tencent_token, answered with {"result":{"token_key":..,"token_secret":..}}.
 */
public final class RequestBuilder {

	/** Receives the token pair of a token exchange. */
	public interface TokenListener {
		void onTokenReceived(String key, String secret);

		void onTokenError(ServerError error);
	}

	private static final int TENCENT_TOKEN = 14;

	private final String path;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private TokenListener listener;

	private RequestBuilder(String path) {
		this.path = path;
	}

	public static RequestBuilder create(Context context, int type) {
		// The context is not used; only kind 14 is mapped to a path.
		return new RequestBuilder(type == TENCENT_TOKEN ? "oauth/tencent_token" : null);
	}

	public void setListener(TokenListener listener) {
		this.listener = listener;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/** Sends the request; the listener is called on the main thread. */
	public void execute() {
		RequestHelper.request("POST", path, params, 0x1100, HashMap.class, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				// RequestHelper sends only non-error results here, already unwrapped from
				// "result", so this map holds token_key and token_secret directly.
				Map<?, ?> token = (Map<?, ?>) result;
				if (listener != null) {
					listener.onTokenReceived((String) token.get("token_key"), (String) token.get("token_secret"));
				}
			}

			@Override
			public void onFailure(ServerError error) {
				if (listener != null) {
					listener.onTokenError(error);
				}
			}
		});
	}
}
