/*
 * Base for the JavaScript bridge. A page calls action with a JSON request, which is posted to the
 * main-thread handler and dispatched by ActionRunnable. Replies run a page function by loading a
 * "javascript:" URL through the WebView. Subclasses supply the class and object that receive
 * reflective calls, and they can use onBeforeFirstCall to prepare before the first script is run.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseJs implements IConmonJs {
	/**
	 * Set by the first script evaluation, so onBeforeFirstCall runs only once.
	 */
	private boolean initialized = false;

	/**
	 * Bound to the main looper, so every request and listener notice runs on the UI thread
	 * whatever thread posts it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * activity id
	 */
	protected int activityId;
	private static final String TAG = "WebBaseJs";

	public WebBaseJs(int activityId, WebView webView) {
		this.activityId = activityId;
		this.webView = webView;
	}

	private int getActivityId() {
		return activityId;
	}

	protected WebView webView;

	private WebView getWebView() {
		return webView;
	}

	@JavascriptInterface
	public void action(String actionUri) {
		LogUtil.debug(TAG, "fun:action actionUri:" + actionUri);
		Runnable runnable = new ActionRunnable(this, actionUri);
		if (runnable != null) {
			handler.post(runnable);
		}
	}

	public String getNativeJsInterfaces() {
		return "NativeJsInterfaces";
	}

	protected abstract Class<?> getTargetClass();

	protected abstract Object getJsTarget();

	/**
	 * Copies each top-level key into a HashMap, keeping nested values as JSONObject, JSONArray or
	 * JSONObject.NULL. Both branches store the same value. It returns null when the text is not a
	 * JSON object.
	 */
	protected final HashMap<String, Object> parseJsonToMap(String json) {

		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			JSONObject jo = new JSONObject(json);
			Iterator<String> ito = jo.keys();
			while (ito.hasNext()) {
				String k = ito.next();
				if (isJsonArray(jo.get(k))) {
					map.put(k, jo.get(k));
				} else {
					map.put(k, jo.get(k));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Checks whether the value's text can be parsed as a JSON array.
	 */
	private static boolean isJsonArray(final Object obj) {

		boolean isj = false;
		try {
			JSONArray arr = new JSONArray(String.valueOf(obj));
			isj = true;
		} catch (Exception jsonex) {
		}

		return isj;
	}

	private void evaluateJsWithArg(String funName, String arg) {
		// Example: funName "cb7" and arg {"ok":1} give cb7({"ok":1}). The name is joined into the
		// format string and the argument is put in through %s.
		String js = String.format(funName + "(%s)", arg);
		if (!initialized) {
			onBeforeFirstCall();
			initialized = true;
		}
		if (webView != null) {
			webView.post(new LoadUrlRunnable(this, js));
		}
	}

	private void evaluateJs(String js) {
		if (!initialized) {
			onBeforeFirstCall();
			initialized = true;
		}
		if (webView != null) {
			webView.post(new LoadUrlRunnable(this, js));
		}
	}

	final void postToHandler(final Runnable r) {
		if (r != null) {
			handler.post(r);
		}
	}

	private void postToHandlerDelayed(final Runnable r, final long l) {
		if (r != null) {
			handler.postDelayed(r, l);
		}
	}

	public void onKeyDownBack(Dialog dialog) {
		// Tells the page that the back key was pressed, by calling its onKeyDownBack function with
		// an empty object.
		evaluateJsWithArg("onKeyDownBack", "{}");
	}

	protected final void replyCallback(final Map<String, Object> params, final String value) {
		// Nothing is sent unless the request named a non-empty "callback". The value is passed in
		// as script text, so it must already be valid JavaScript, such as JSON.
		Object obj = params.get("callback");
		if (obj != null) {
			String idx = String.valueOf(obj);
			if (!TextUtils.isEmpty(idx)) {
				evaluateJsWithArg(idx, value);
			}
		}
	}

	protected void onBeforeFirstCall() {

	}
}
