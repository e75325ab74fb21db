/*
 * The wish pool page's bridge. Its content is rebuilt from the provider's JSON for the activity
 * id. Unlike FlowOrderJs, the listener is attached afterwards through setActivityHandler.
 */
package com.dornero.android.activity.v3.js;

import android.app.Activity;
import android.webkit.WebView;

import com.s1.json.core.JsonMapper;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.dialog.ActivityDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;
import com.dornero.android.activity.v3.manager.WishPoolManager;

/**
 * The wish pool page's bridge: the common actions, with awards, payments and the return going to
 * the wish pool manager, which closes the dialog.
 */
public class WishPoolJs extends ConmonJs {

	public WishPoolJs(Activity activity, ActivityDialog dialog, WebView webView, int activityId) {
		super(activity, activityId, new JsonMapper().fromJson(ActivityContentProvider.getContent(activityId),
				ActivityContent.class), webView);
	}

	/**
	 * Until this is called, the bridge has no WishPoolManager to route awards, payments and the
	 * return to.
	 */
	public void setActivityHandler(WishPoolManager manager) {
		setJsListener(manager);
	}
}
