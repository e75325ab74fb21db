package com.dornero.android.activity.v3.impl;

/**
 * Events of a native activity view (wish pool, awards bag). The adapters turn them into
 * ActivityV3Callback calls: onMessage into onPayMoney, onError into onFailed, onFailure into
 * onPutAwards and onSuccess into onExit.
 */
public interface CallbackListener {
	/** The page asks the game to charge: the pay info JSON. */
	void onMessage(String payInfo);

	/** The view could not be shown or failed. */
	void onError(int code, String message);

	/** The view was closed. */
	void onSuccess();

	/** The page hands out awards: the awards JSON. */
	void onFailure(String awardsInfo);
}
