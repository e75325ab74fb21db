package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.impl.ActivityPlugin;

/**
 * Full-screen WebView that loads the current activity's leaderboard_url.
 */
public final class LeaderboardDialog extends Dialog {
	private WebView webView;

	public LeaderboardDialog(Activity paramActivity) {
		super(paramActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		RelativeLayout relativelayout = new RelativeLayout(paramActivity);
		relativelayout.setBackgroundColor(0);
		setContentView(relativelayout, new ViewGroup.LayoutParams(-1, -1));
		// Offline, the toast and dismiss are queued on the UI thread, but the page load below is
		// still attempted.
		if (!NetworkUtils.isNetworkAvailable(paramActivity))
			new Handler(Looper.getMainLooper()).post(new NetworkErrorRunnable(this,
					paramActivity));
		this.webView = new WebView(paramActivity);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new LeaderboardWebViewClient(this));
		this.webView.loadUrl(ActivityPlugin.getInstance().getCurrentActivity().leaderboard_url);
		relativelayout.addView(this.webView);
	}

	@Override
	public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is BACK; it moves back in web history first and closes the dialog only when
		// there is none.
		if ((paramInt == 4) && (this.webView.canGoBack())) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
