/*
 * Translucent full-screen dialog that dims the screen and shows a web view hidden behind a
 * centered spinner until page scripts report readiness. loadUrl installs a WebDialogClient and a
 * PageLoadListener that loads the URL with headers on the first layout, then shows the dialog.
 * onJsReady switches to the visible state, hides the spinner and reveals the web view. After that,
 * a set WebBaseJs handler takes over the back key. Runnables from other threads reach the UI
 * through updateProgressBar.
 */
package com.dornero.android.activity.v3.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dornero.android.activity.v3.jsv2.WebBaseJs;

import java.util.Map;

public class WebDialog extends Dialog {
	
	/**
	 * state starts at STATE_HIDDEN and only onJsReady moves it to STATE_VISIBLE; nothing here
	 * moves it back.
	 */
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_VISIBLE = 1;

    /**
     * Added by loadUrl and cleared by DismissTask after a successful removal.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set by PageLoadListener on the first layout so the page loads once.
     */
    boolean pageLoaded;
    Activity activity;
    private WebBaseJs jsHandler;
	private int state;
	
	ProgressBar progressBar;
	WebView webView;
		
	public WebDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pageLoaded = false;
        state = STATE_HIDDEN;
		// The cast throws ClassCastException unless the context is an Activity, which the
		// runOnUiThread calls need.
		this.activity = (Activity)context;
		RelativeLayout relativelayout = new RelativeLayout(context);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        // Alpha 128 of 255 gives the backdrop about 50% black.
        relativelayout.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        setContentView(relativelayout, layoutparams);
        webView = new ActivityWebView(context);
        webView.getSettings().setUseWideViewPort(true);
        // An initial scale of 20 percent, with wide viewport and overview mode, lets a wide page
        // start zoomed out to fit.
        webView.setInitialScale(20);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient());
        // Hidden until onJsReady; the transparent background lets the dimmed backdrop show
        // through.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(0);
        android.widget.RelativeLayout.LayoutParams webViewParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativelayout.addView(webView, webViewParams);
        android.widget.RelativeLayout.LayoutParams progressParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ProgressBar(context);
        relativelayout.addView(progressBar, progressParams);
	}
	
	/**
	 * Works only after the constructor has added the web view, because its layout params come from
	 * that addView; values are pixels or MATCH_PARENT/WRAP_CONTENT.
	 */
	public final void setSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		webView.setLayoutParams(layoutParams);
	}
	
	public final WebView getWebView() {
		return webView;
	}

	private void initLayout(Context context) {
		RelativeLayout relativelayout = new RelativeLayout(context);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		relativelayout.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
		setContentView(relativelayout, layoutparams);
		webView = new ActivityWebView(context);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(20);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setFocusable(true);
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient());
		webView.setVisibility(View.GONE);
		webView.setBackgroundColor(0);
		RelativeLayout.LayoutParams relativelayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativelayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativelayout.addView(webView, relativelayoutparams);
		RelativeLayout.LayoutParams relativelayoutparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativelayoutparams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressBar = new ProgressBar(context);
		relativelayout.addView(progressBar, relativelayoutparams2);
	}
	
	public final void addJsInterfaces(Object object, String s) {
        webView.addJavascriptInterface(object, s);
    }
	
	/**
	 * The web view client and layout listener are set before show() so the first layout after
	 * showing performs the load; an exception from show() is printed instead of thrown.
	 */
	public final void loadUrl(String url, Map<String, String> map) {
		webView.setWebViewClient(new WebDialogClient(this));
        layoutListener = new PageLoadListener(this, url, map);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
        try {
        	show();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }
	
    /**
     * Runs the given runnable on the activity's UI thread, so callers on other threads can change
     * views.
     */
    final void updateProgressBar(Runnable runnable) {
    	activity.runOnUiThread(runnable);
    }
    
    private void runOnUi(Runnable runnable) {
    	activity.runOnUiThread(runnable);
    }
	
	private void removeListenerAndDismiss() {
		DismissTask dismissTask = new DismissTask(this);
		activity.runOnUiThread(dismissTask);
	}
	
	public final void setJs(WebBaseJs jsHandler) {
		this.jsHandler = jsHandler;
	}
	
	/**
	 * Once the page is ready and a JS handler is set, back goes to onKeyDownBack and is consumed;
	 * otherwise back first calls onClose and then gets the default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag;
		if (i == KeyEvent.KEYCODE_BACK && state == STATE_VISIBLE && jsHandler != null) {
			jsHandler.onKeyDownBack(this);
			flag = true;
		} else {
			if (i == KeyEvent.KEYCODE_BACK) {
				onClose();
			}
			flag = super.onKeyDown(i, keyevent);
		}
		return flag;
	}
	
	/** The back key closes the dialog before its page is ready. */
	protected void onClose() {
		
	}
	
	/**
	 * Touches views directly, so it must run on the UI thread.
	 */
	public final void onJsReady() {
		state = STATE_VISIBLE;
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}
	
	static final String TAG = WebDialog.class.getName();
}
