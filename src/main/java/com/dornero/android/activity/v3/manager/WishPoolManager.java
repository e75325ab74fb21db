/*
 * Opens an ActivityDialog on the activity's h5_url with wish_ticket_num appended. The dialog gets
 * this manager as its callback and the listener for page events. The WishPoolJs bridge can be
 * handed back through setWishPoolJs, and returnToGame only dismisses the dialog.
 */
package com.dornero.android.activity.v3.manager;

import android.app.Activity;

import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.dialog.ActivityDialog;
import com.dornero.android.activity.v3.impl.CallbackListener;
import com.dornero.android.activity.v3.js.WishPoolJs;

/**
 * Shows the wish pool page of an activity (its h5_url with the player's wish ticket count) and
 * hands its bridge's awards, payments and return to the listener.
 */
public class WishPoolManager extends CallbackJsListener {

	private ActivityDialog dialog;
	private WishPoolJs wishPoolJs;

	public void show(Activity activity, int activityId, int wishTicketNum, CallbackListener listener) {
		String url = ActivityContentProvider.getUrl(activityId);
		if (url == null) {
			// Unknown activity: error -5 with the "activity_no_found" text, and nothing is shown.
			listener.onError(-5, SkynetActivityPlugin.getResValueByTag("activity_no_found"));
			return;
		}
		this.listener = listener;
		// The separator depends on an existing query. With 5 tickets, "…/pool" becomes
		// "…/pool?wish_ticket_num=5" and "…/pool?a=1" becomes "…/pool?a=1&wish_ticket_num=5".
		url += (url.contains("?") ? "&" : "?") + "wish_ticket_num=" + wishTicketNum;
		dialog = new ActivityDialog(activity);
		// The callback is set before showWishPool, so the dialog can already reach this manager
		// while showing.
		dialog.setCallback(this);
		dialog.showWishPool(activity, activityId, url, listener);
	}

	/**
	 * Stores the page's bridge. Nothing else in this class reads it.
	 */
	public void setWishPoolJs(WishPoolJs wishPoolJs) {
		this.wishPoolJs = wishPoolJs;
	}

	/** Closing the dialog tells the listener (onSuccess). */
	@Override
	public void returnToGame(String customEventId, int code) {
		dialog.dismissSelf();
	}
}
