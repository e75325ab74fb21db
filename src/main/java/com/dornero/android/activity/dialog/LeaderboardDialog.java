/*
 * Shows the leaderboard URL of the current ActivityPlugin activity in a full-screen WebView with
 * JavaScript on, keeping link clicks inside it through LeaderboardWebViewClient.
 */
package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.impl.ActivityPlugin;

public final class LeaderboardDialog extends Dialog {
	private WebView webView;

	public LeaderboardDialog(Activity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		RelativeLayout relativelayout = new RelativeLayout(activity);
		relativelayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(relativelayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// When offline, a main-thread post shows a toast and dismisses the dialog; it runs after
		// the constructor, so the WebView is still built and the load still starts.
		if (!NetworkUtils.isNetworkAvailable(activity))
			new Handler(Looper.getMainLooper()).post(new NetworkErrorRunnable(this,
					activity));
		this.webView = new WebView(activity);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new LeaderboardWebViewClient(this));
		// getCurrentActivity must return an activity here, or the constructor throws.
		this.webView.loadUrl(ActivityPlugin.getInstance().getCurrentActivity().leaderboard_url);
		relativelayout.addView(this.webView);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK moves back in web history first and closes the dialog only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
