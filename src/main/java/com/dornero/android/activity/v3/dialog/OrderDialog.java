/*
 * Full-screen dialog showing a web view with a centered spinner on top, used for a flow-order
 * page. showFlowOrder attaches a FlowOrderJs bridge built from a PayHandler, an OrderWebViewClient
 * and a download listener. It also adds a FlowOrderLayoutListener that loads the URL on the first
 * layout, then shows the dialog. dismissSelf posts DismissFlowOrderTask to the activity's UI
 * thread to unregister that listener and dismiss; apk downloads go through handleApkDownload.
 */
package com.dornero.android.activity.v3.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.v3.js.FlowOrderJs;
import com.dornero.android.activity.v3.manager.PayHandler;

public final class OrderDialog extends BaseDialog {
    
    private static final String TAG = "FlowOrderActivityDilog";
    
    /**
     * Set only by showFlowOrder; dismissSelf and runOnUi need it, so they must not be called
     * before showFlowOrder.
     */
    Activity activity;
    /**
     * The constructor's context, used to build views and to start intents in handleApkDownload and
     * openUrlExternal.
     */
    Context context;
    
    /**
     * Registered by showFlowOrder and removed, then nulled, by DismissFlowOrderTask.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set true by FlowOrderLayoutListener on the first layout so the URL is loaded only once.
     */
    boolean pageLoaded = false;
    ProgressBar progressBar;
    WebView webView;
    
    
    public OrderDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        RelativeLayout contentLayout = (RelativeLayout) getContentLayout();
        FrameLayout frameLayout = new FrameLayout(context);
        // The FrameLayout stacks the web view and spinner in the RelativeLayout that BaseDialog
        // set as content.
        contentLayout.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.webView = new ActivityWebView(context);
        this.webView.setFocusable(true);
        this.webView.requestFocus();
        this.webView.setWebChromeClient(new WebChromeClient());
        FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.gravity = Gravity.CENTER;
        this.progressBar = new ProgressBar(context);
        frameLayout.addView(this.webView, webLayoutParams);
        // Added last, the spinner draws above the web view until a task hides it.
        frameLayout.addView(this.progressBar, progressLayoutParams);
    }
    
	private void initLayout(Context context) {
		RelativeLayout contentLayout = (RelativeLayout) getContentLayout();
		FrameLayout frameLayout = new FrameLayout(context);
		contentLayout.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.webView = new ActivityWebView(context);
		this.webView.setFocusable(true);
		this.webView.requestFocus();
		this.webView.setWebChromeClient(new WebChromeClient());
		FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		progressLayoutParams.gravity = Gravity.CENTER;
		progressBar = new ProgressBar(context);
		frameLayout.addView(this.webView, webLayoutParams);
		frameLayout.addView(this.progressBar, progressLayoutParams);
	}
    
    /**
     * appid goes to the FlowOrderJs bridge and str is the URL the layout listener loads;
     * everything is attached before show() so the first layout after showing triggers the load.
     */
    @SuppressLint("JavascriptInterface")
    public final void showFlowOrder(PayHandler payHandler, Activity activity, int appid, String str) {
        this.activity = activity;
        FlowOrderJs flowOrderJsInterface = new FlowOrderJs(activity, payHandler, this, this.webView, appid);
        // The bridge chooses its own script-visible name through getNativeInterface.
        this.webView.addJavascriptInterface(flowOrderJsInterface, flowOrderJsInterface.getNativeInterface());
        this.webView.setWebViewClient(new OrderWebViewClient(this));
        this.webView.setDownloadListener(new DownloadStartListener2(this));
        this.layoutListener = new FlowOrderLayoutListener(this, str);
        this.webView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        show();
    }
    
    public final void dismissSelf() {
    	// Posted to the activity's UI thread, so this may be called from any thread.
    	activity.runOnUiThread(new DismissFlowOrderTask(this));
    }
    
    private void runOnUi(Runnable runnable) {
    	activity.runOnUiThread(runnable);
    }

    // Opens .apk downloads externally only when storage is mounted and the network is wifi.
    @SuppressLint("DefaultLocale")
    void handleApkDownload(String downloadURL) {
        if (downloadURL.toLowerCase().endsWith(".apk") && "mounted".equals(Environment.getExternalStorageState())) {
            String currentActiveNetwork = NetworkUtils.getNetworkType(this.context);
            // Only a non-null type equal to wifi, ignoring case, sends the URL to a VIEW intent.
            if (currentActiveNetwork != null && currentActiveNetwork.toLowerCase().equals("wifi")) {
                Uri parse = Uri.parse(downloadURL);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                try {
                    // Started from the stored context; a failure to start is printed and otherwise
                    // ignored.
                    this.context.startActivity(intent);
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
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
