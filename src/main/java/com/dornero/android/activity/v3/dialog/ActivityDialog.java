/*
 * Shows a full-screen dialog whose content is a web view with a centered progress spinner stacked
 * over it. showWishPool attaches a WishPoolJs bridge, which is also handed to the WishPoolManager
 * from setCallback. It then installs a page client, a download listener and a layout listener
 * given the URL, and shows the dialog. dismissSelf detaches that layout listener, dismisses, and
 * reports to the finish listener; the back key leads there too. Download URLs reach
 * handleApkDownload.
 */
package com.dornero.android.activity.v3.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.v3.js.WishPoolJs;

public final class ActivityDialog extends BaseDialog {
	
	private static final String TAG = "SkynetActivityDialog";
	
	/**
	 * The RelativeLayout that BaseDialog created and set as content, obtained through
	 * getContentLayout.
	 */
	private RelativeLayout contentLayout2;
		
	boolean pageLoaded = false;
	
	/**
	 * Set only in showWishPool and called by dismissSelf, so dismissSelf needs showWishPool to
	 * have run first.
	 */
	private com.dornero.android.activity.v3.impl.CallbackListener finishListener;
	Activity activity;
	ActivityWebView webView;
	/**
	 * Must be set with setCallback before showWishPool, which calls setWishPoolJs and
	 * setActivityHandler with it.
	 */
	private com.dornero.android.activity.v3.manager.WishPoolManager callback;
	/**
	 * Kept so dismissSelf can remove the same instance it added; cleared after a successful
	 * removal.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	ProgressBar progressBar;
	
	
	public ActivityDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.activity = activity;
		contentLayout2 = (RelativeLayout) getContentLayout();
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout2.setLayoutParams(contentParams);
        setContentView(contentLayout2);
        
        // The FrameLayout stacks its children, letting the spinner sit over the web view.
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout2.addView(frameLayout, frameParams);
        
		this.webView = new ActivityWebView(activity);
		this.webView.setFocusable(true);
		this.webView.requestFocus();
		this.webView.setWebChromeClient(new WebChromeClient());
		android.widget.FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		android.widget.FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		this.progressBar = new ProgressBar(activity);
		frameLayout.addView(this.webView, webParams);
	    // Added after the web view, so the spinner is drawn on top of it and stays visible until
	    // something hides it.
	    frameLayout.addView(this.progressBar, progressParams);
	}

	public final void setCallback(com.dornero.android.activity.v3.manager.WishPoolManager callback) {
		this.callback = callback;
	}

	private void initLayout(Context context) {
		contentLayout2 = (RelativeLayout) getContentLayout();
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout2.setLayoutParams(contentParams);
        setContentView(contentLayout2);
        
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout2.addView(frameLayout, frameParams);
        
		this.webView = new ActivityWebView(context);
		this.webView.setFocusable(true);
		this.webView.requestFocus();
		this.webView.setWebChromeClient(new WebChromeClient());
		android.widget.FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		android.widget.FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		this.progressBar = new ProgressBar(context);
		frameLayout.addView(this.webView, webParams);
	    frameLayout.addView(this.progressBar, progressParams);
	}

	/**
	 * i goes to the WishPoolJs bridge, s to the layout listener, and callbackListener is kept for
	 * dismissSelf; everything is wired before show() so the listeners are in place when the dialog
	 * is first laid out.
	 */
	public final void showWishPool(Activity activity2, int i, String s, com.dornero.android.activity.v3.impl.CallbackListener callbackListener) {
        WishPoolJs webActivityJsInterface = new WishPoolJs(activity2, this, webView, i);
        webActivityJsInterface.setActivityHandler(callback);
        callback.setWishPoolJs(webActivityJsInterface);
        // The name under which page scripts see the bridge comes from the bridge's own
        // getNativeJsInterfaces.
        webView.addJavascriptInterface(webActivityJsInterface, webActivityJsInterface.getNativeJsInterfaces());
        finishListener = callbackListener;
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setDownloadListener(new ActivityDownloadListener(this));
        layoutListener = new GlobalLayoutLoader(this, s);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        show();
    }

	/**
	 * Removes the layout listener, dismisses, then calls finishListener.onSuccess; the callback
	 * runs even if the removal failed.
	 */
	public final void dismissSelf() {
		if (webView != null) {
			try {
				ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
				// The removal method is looked up by reflection; if the lookup or call throws, the
				// error is printed, layoutListener is left set and dismissal still goes ahead.
				ViewTreeObserver.class
						.getDeclaredMethod("removeOnGlobalLayoutListener", new Class[] { ViewTreeObserver.OnGlobalLayoutListener.class })
						.invoke(viewTreeObserver, new Object[] { layoutListener });
				layoutListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dismiss();
		finishListener.onSuccess();
    }

	/**
	 * Back dismisses the dialog and notifies the finish listener, and the key event is still
	 * handed on to Dialog's own handling.
	 */
	@Override
	public final boolean onKeyDown(int i, KeyEvent keyevent) {
		LogUtil.debug(TAG, "onKeyDown");
		if (i == KeyEvent.KEYCODE_BACK) {
			dismissSelf();
		}
		return super.onKeyDown(i, keyevent);
	}
	
	/**
	 * Posts a HideProgressTask for the given bar to the activity's UI thread, so it may be called
	 * from a background thread.
	 */
	void updateProgressBar(ProgressBar progressBar21) {
		activity.runOnUiThread(new HideProgressTask(this, progressBar21));
	}
	
	// Opens .apk downloads externally only when storage is mounted and the network is wifi.
	void handleApkDownload(String url) {
		if (url.toLowerCase().endsWith(".apk") && "mounted".equals(Environment.getExternalStorageState())) {
			String netType = NetworkUtils.getNetworkType(activity);
			// A null network type, or anything other than wifi ignoring case, leaves the URL
			// unopened.
			if (netType != null && netType.toLowerCase().equals("wifi")) {
				Uri parse = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW", parse);
				// If no activity handles the VIEW intent, the exception is printed and swallowed.
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void openUrlExternal(String str) {
		Uri parse = Uri.parse(str);
		Intent intent = new Intent("android.intent.action.VIEW", parse);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
