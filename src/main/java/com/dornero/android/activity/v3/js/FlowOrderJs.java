/*
 * The bridge for the awards bag page in OrderDialog. It builds its ActivityContent from the
 * provider's stored JSON for the activity id and registers the PayHandler as its JS listener, so
 * awards, payments and the return to the game end up there.
 */
package com.dornero.android.activity.v3.js;

import android.app.Activity;
import android.webkit.WebView;

import com.s1.json.core.JsonMapper;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.dialog.OrderDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;
import com.dornero.android.activity.v3.manager.PayHandler;

/**
 * The awards bag (order) page's bridge: the common actions, with awards, payments and the return
 * going to the bag's handler, which closes the dialog.
 */
public class FlowOrderJs extends ConmonJs {

	public FlowOrderJs(Activity activity, PayHandler payHandler, OrderDialog dialog, WebView webView, int activityId) {
		// The content is rebuilt from ActivityContentProvider's JSON text, so the activity must
		// have been stored by an earlier list fetch.
		super(activity, activityId, new JsonMapper().fromJson(ActivityContentProvider.getContent(activityId),
				ActivityContent.class), webView);
		// The listener is set in the constructor, so page calls are routed to the handler from the
		// first one on.
		setJsListener(payHandler);
	}

	public String getNativeInterface() {
		return getNativeJsInterfaces();
	}
}
