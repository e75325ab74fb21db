/*
 * Keeps every link inside the dialog's WebView: shouldOverrideUrlLoading loads the URL itself and
 * returns true, while onPageFinished only defers to the default.
 */
package com.privebex.android.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
  final WebPageDialog dialog;

  PageWebViewClient(final WebPageDialog d) {
    this.dialog = d;
  }

  public final void onPageFinished(final WebView web, final String url) {
    super.onPageFinished(web, url);
  }

  public final boolean shouldOverrideUrlLoading(final WebView web, final String url) {
    web.loadUrl(url);// 如果不用loadUrl则默认使用的手机浏览器。
    return true;
  }
}
