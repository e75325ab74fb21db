/*
 * Dialog that hosts a transparent, JavaScript-enabled WebView inside the BaseDialog body, with a 7
 * dp margin on each side. loadHtml fills it from an HTML string, and a statistics event is
 * reported each time the dialog is shown.
 */
package com.privebex.android.webview;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.privebex.lib.dialog.BaseDialog;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.StringResources;

public final class WebPageDialog extends BaseDialog {
	private WebView webView;
	/**
	 * Kept separately because configureWindow needs the context straight after super returns.
	 */
	private Context context2;

	/**
	 * Called from the constructor after super, so the inherited body is available to add the
	 * WebView to.
	 */
	private void configureWindow() {
		webView = new WebView(context2);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = AssetChecker.dipToPx(context2, 7f);
		params.rightMargin = AssetChecker.dipToPx(context2, 7f);
		params.topMargin = AssetChecker.dipToPx(context2, 7f);
		params.bottomMargin = AssetChecker.dipToPx(context2, 7f);
		body.addView(webView, params);
	}

	public WebPageDialog(Context context, StringResources resources, boolean showAlipayCheckbox, boolean showSmsTypeCheckbox, int paymentMethodIndex, int paymentDiscount) {
		// The showAlipayCheckbox and showSmsTypeCheckbox arguments are not used; fixed true and
		// false values go to BaseDialog instead.
		super(context, resources, true, false, paymentMethodIndex, paymentDiscount);
		this.context2 = context;
		configureWindow();
	}

	public final void loadHtml(String url) {
	      // The argument is treated as HTML markup, not an address, and is loaded with empty base
	      // and history URLs.
	      webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
	}

	@Override
	public final void show() {
		PayStatistics.reportEvent(PayStatistics.eventCodeQ000202);
		super.show();
	}
}
