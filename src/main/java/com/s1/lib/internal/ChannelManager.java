/*
 * One lazily made singleton holds what both halves share: the application context taken from the
 * first non-null context, a weak reference to the current activity, the key, secret and channel
 * the game sets, and a locked map of loose data. Config lookups go through ConfigLoader with the
 * kept context. Several methods are plain aliases: getActivity and getCurrentActivity,
 * getConsumerKey and getConsumeKey, getConfig and getString for getConfigValue, and getValue and
 * setValue for the data map.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.privebex.lib.internal.ConfigLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Process-wide state of the game SDK: the application context, the current activity, the settings
 * the game initialises with, the SDK's config values and a map of shared data.
 */
public final class ChannelManager {

	private static ChannelManager instance;

	private Context context;
	/**
	 * Weak so that a finished activity can still be collected; getActivity returns null once it
	 * has been, and also before any setActivity.
	 */
	private WeakReference<Activity> activity = new WeakReference<Activity>(null);
	private String appKey;
	private String secret;
	private String channelId;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	private ChannelManager() {
	}

	public static synchronized ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	/** Keeps the application context of the first context given. */
	public static ChannelManager getInstance(Context context) {
		ChannelManager manager = getInstance();
		// Only the first non-null context is kept, and only as its application context, so passing
		// an activity here never keeps that activity alive.
		if (manager.context == null && context != null) {
			manager.context = context.getApplicationContext();
		}
		return manager;
	}

	/** Called from Application.onCreate. */
	public static void init(Context context) {
		getInstance(context);
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return activity.get();
	}

	public Activity getCurrentActivity() {
		return activity.get();
	}

	public void setActivity(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
		// Also seeds the application context from the activity if none is kept yet; a null
		// activity leaves it unchanged.
		getInstance(activity);
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/** The game's app key, which requests send as consumer_key. */
	public String getConsumerKey() {
		return appKey;
	}

	public String getConsumeKey() {
		return appKey;
	}

	/** The game's consumer secret, which signs requests. */
	public String getConsumerSecret() {
		return secret;
	}

	public String getChannelId() {
		return channelId;
	}

	/** The game's id in the SDK config. */
	public String getAppId() {
		return getConfigValue("game_id");
	}

	public String getSdkVersion() {
		return getConfigValue("sdk_version");
	}

	/** A value of the SDK's config asset, or "" when it has none. */
	public String getConfigValue(String key) {
		return ConfigLoader.getInstance(context).getConfig(key);
	}

	public String getConfig(String key) {
		return getConfigValue(key);
	}

	public String getString(String key) {
		return getConfigValue(key);
	}

	/**
	 * Locked on the manager, so worker threads and the main thread see each other's puts.
	 */
	public synchronized Object getData(String key) {
		return data.get(key);
	}

	public synchronized void putData(String key, Object value) {
		data.put(key, value);
	}

	public Object getValue(String key) {
		return getData(key);
	}

	public void setValue(String key, String value) {
		putData(key, value);
	}

	/** Finishes the current activity and ends the process after delayMillis (at once if not above 0). */
	public void exitApp(long delayMillis) {
		Activity current = activity.get();
		// Finishes the activity first, then posts the kill as a later main-thread message even
		// when the delay is 0; a negative delay is treated as 0.
		if (current != null) {
			current.finish();
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Process.killProcess(Process.myPid());
			}
		}, Math.max(delayMillis, 0));
	}
}
