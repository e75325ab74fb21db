/*
 * Configures a JavaScript-enabled web view with app cache, database and DOM storage under the
 * app's private data directory, and filters its touch input. Settings missing on older platforms
 * are applied by reflection after an SDK check, with failures printed and ignored. Long clicks are
 * consumed by ConsumeLongClickListener, and a touch-up arriving within the double-tap timeout of
 * the previous one is dropped.
 */
package com.dornero.android.activity.v3.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public final class ActivityWebView extends WebView {
	
	/**
	 * Time in milliseconds of the last touch-up seen; starting at 0 means the first touch-up
	 * always passes.
	 */
	long lastTouchTime = 0;
	
	
	public ActivityWebView(Context context) {
		super(context);
		setScrollBarStyle(0);
		WebSettings setting = getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAppCacheEnabled(true);
		// Cache and database live in activity/cache and activity/database under
		// /data/data/<packageName>.
		setting.setAppCachePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/cache");
		// 5 * 1024 * 1024 = 5,242,880 bytes of app cache.
		setting.setAppCacheMaxSize(5 * 1024 * 1024);
		setting.setDatabaseEnabled(true);
		setting.setDatabasePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/database");
		setting.setBuiltInZoomControls(false);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Only SDK 15 and up try setEnableSmoothTransition, invoked reflectively so a missing
		// method throws and is caught instead of stopping construction.
		if (Build.VERSION.SDK_INT > 14) {
			Method enableSmoothTransition;
			try {
				enableSmoothTransition = Class.forName("android.webkit.WebSettings").getMethod("setEnableSmoothTransition", new Class[]{boolean.class});
				enableSmoothTransition.invoke(setting, new Object[] {Boolean.valueOf(true)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setting.setDomStorageEnabled(true);
		setting.setSaveFormData(true);
		// From SDK 16, file URLs are reflectively denied universal access; a failure is printed
		// and the view is still built.
		if (Build.VERSION.SDK_INT >= 16) {
			Method setAllowUniversalAccess;
			try {
				setAllowUniversalAccess = Class.forName("android.webkit.WebSettings").getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
				setAllowUniversalAccess.invoke(setting, new Object[] {Boolean.valueOf(false)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setOnLongClickListener(new ConsumeLongClickListener(this));
	}
	
	/**
	 * Repeats the settings the constructor applies, with the same paths and SDK checks.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings(Context context) {
		WebSettings setting = getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setAppCachePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/cache");
		setting.setAppCacheMaxSize(5 * 1024 * 1024);
		setting.setDatabaseEnabled(true);
		setting.setDatabasePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/database");
		setting.setBuiltInZoomControls(false);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (Build.VERSION.SDK_INT > 14) {
			Method enableSmoothTransition;
			try {
				enableSmoothTransition = Class.forName("android.webkit.WebSettings").getMethod("setEnableSmoothTransition", new Class[]{boolean.class});
				enableSmoothTransition.invoke(setting, new Object[] {Boolean.valueOf(true)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setting.setDomStorageEnabled(true);
		setting.setSaveFormData(true);
		if (Build.VERSION.SDK_INT >= 16) {
			Method setAllowUniversalAccess;
			try {
				setAllowUniversalAccess = Class.forName("android.webkit.WebSettings").getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
				setAllowUniversalAccess.invoke(setting, new Object[] {Boolean.valueOf(false)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent touchevent) {
		boolean flag;
		// Only touch-up events are filtered; down, move and others always go to the web view.
		if (touchevent.getAction() == 1) {
			long l = System.currentTimeMillis();
			// A second touch-up within the double-tap timeout is swallowed.
			if(l - lastTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
				lastTouchTime = l;
				flag = true;
			} else {
				lastTouchTime = l;
				flag = super.dispatchTouchEvent(touchevent);
			}
		} else {
			flag = super.dispatchTouchEvent(touchevent);
		}
		return flag;
	}

}
