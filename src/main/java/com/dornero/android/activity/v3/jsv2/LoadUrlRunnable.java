/*
 * Runs one script in the WebView by loading it as a "javascript:" URL. For example, cb({"a":1})
 * loads javascript:cb({"a":1}). It does nothing once the WebView reference is null.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.lib.util.LogUtil;

final class LoadUrlRunnable implements Runnable {

	final WebBaseJs target;

	final String script;

	LoadUrlRunnable(WebBaseJs target, String script) {
		this.target = target;
		this.script = script;
	}

	@Override
	public final void run() {
		if (target.webView != null) {
			String url = "javascript:" + script;
			LogUtil.debug("WebBaseJs", "loadUrl:" + url);
			target.webView.loadUrl(url);
		}
	}

}
