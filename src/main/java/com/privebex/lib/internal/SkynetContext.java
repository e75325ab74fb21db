/*
 * Holds SDK settings for the whole process in one instance, built once by getInstance(Context)
 * from the application context. Values go into a lock-guarded map through putValue. The typed
 * getters such as getAccessToken read cached fields that refreshCache copies from that map, so a
 * putValue is invisible to them until refreshCache runs. initUserAgent builds the User-Agent from
 * device data and the stored channel id, then stores it with the device ids and refreshes the
 * cache. destroyActivitiesAndExit finishes the activities recorded by setCurrentActivity2 and
 * schedules ExitHandler to kill the process.
 */
package com.privebex.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.ContextHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public final class SkynetContext {

	public static final String CONSUMER_KEY = "consumer_key";
	public static final String CONSUMER_SECRET = "consumer_secret";
	public static final String CUSTOM_VERSION_KEY = "custom_version_key";
	public static final String ACCESS_TOKEN_KEY = "access_token";
	public static final String USER_ID_KEY = "user_id";
	public static final String GAME_ID_KEY = "game_id";
	public static final String CHANNEL_ID_KEY = "channel_id";
	public static final String TOKEN_SECRET_KEY = "token_secret";
	public static final String SOCIAL_ACCESS_TOKEN_KEY = "social_access_token";
	public static final String SOCIAL_TOKEN_SECRET_KEY = "social_token_secret";
	public static final String USER_AGENT_KEY = "user_agent";
	public static final String IS_TOKEN_READY_KEY = "is_token_ready";
	public static final String IS_GAME_ID_READY_KEY = "is_game_id_ready";
	public static final String IS_SOCIAL_TOKEN_READY_KEY = "is_social_token_ready";
	public static final String A_META_KEY = "a_meta";
	public static final String P_META_KEY = "p_meta";

	private static final String UDID_KEY = "udid";
	private static final String NUDID_KEY = "nudid";

	private static final String LOG_TAG = "SkynetCache";

	private static SkynetContext instance;
	/**
	 * Static and separate from the instance's values map; putAllCache replaces any inner map
	 * stored under the same key instead of merging it.
	 */
	private static HashMap<String, HashMap<String, String>> cacheMap = new HashMap<String, HashMap<String, String>>();

	/**
	 * Minimum exit delay in milliseconds, enforced in destroyActivitiesAndExit.
	 */
	private static final long DEFAULT_EXIT_DELAY = 1500;
	private static final byte[] LOCK = new byte[0];

	private ReentrantLock lock = new ReentrantLock();
	private HashMap<String, Object> values = new HashMap<String, Object>();
	private WeakReference<Activity> currentActivity;
	private LinkedList<WeakReference<Activity>> activityStack;
	private static Handler exitHandler = new ExitHandler(Looper.getMainLooper());

	/**
	 * Cached copies written only by refreshCache; the locked getters return these, not the map
	 * entries.
	 */
	private String accessToken;
	private String tokenSecret;
	private boolean tokenReady;
	private String consumerSecret;
	private String consumerKey;
	private String userAgent = null;
	private Context appContext;

	public static HashMap<String, String> getCacheMap(String key) {
		return cacheMap.get(key);
	}

	public static void putAllCache(HashMap<String, HashMap<String, String>> map) {
		cacheMap.putAll(map);
	}

	/**
	 * Throws RuntimeException until getInstance(Context) has created the instance.
	 */
	public static SkynetContext getInstance() {
		if (instance == null) {
			throw new RuntimeException("get(Context) never called");
		}
		return instance;
	}

	public Context getAppContext() {
		return appContext;
	}

	public static SkynetContext getInstance(Context context) {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					// Keeps the application context, not the passed one, so an Activity passed
					// here is not held by the singleton.
					instance = new SkynetContext(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private SkynetContext(Context context) {
		appContext = context;
		ContextHelper.init(context);
	}

	/**
	 * getChannelId is read from values while building the string, so CHANNEL_ID_KEY must be put
	 * first; otherwise the text null is appended.
	 */
	public void initUserAgent(Context context) {
		String udid = AssetChecker.getUdid(context);
		String nudid = AssetChecker.getDeviceIdentifier(context);
		
		StringBuilder sb = new StringBuilder(256);
		sb.append("SkyNet/2.0(")
			.append("android:").append(Build.VERSION.RELEASE).append(";")
			.append("channel:").append(SkynetContext.getChannelId()).append(";")
			.append("udid:").append(nudid).append(";")
			.append("app_version:").append(AssetChecker.getAppVersion(context)).append(";")
			.append("package:").append(context.getPackageName()).append(";")
			.append("sdk_version:").append(getSdkVersion()).append(";")
			.append("network_type:").append(AssetChecker.getNetworkType(context)).append(";")
			.append("imei:").append(AssetChecker.getImei(context)).append(";")
			.append("device_brand:").append(Build.BRAND).append(";")
			.append("device_model:").append(Build.MODEL).append(";")
			.append("resolution:").append(AssetChecker.getResolution(context)).append(";");

		String language = "";
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String lang = locale.getLanguage();
		// Chinese in China gives zh_CN, Chinese elsewhere (e.g. zh_HK) gives zh_TW, English gives
		// en_US, and any other language such as fr falls back to zh_CN.
		if (Locale.CHINESE.getLanguage().equals(lang)) {
			if (Locale.CHINA.getCountry().equals(country)) {
				language = "zh_CN";
			} else {
				language = "zh_TW";
			}
		} else if (Locale.ENGLISH.getLanguage().equals(lang)) {
			language = "en_US";
		} else {
			language = "zh_CN";
		}
		sb.append("lang:").append(language).append(";");
		
		sb.append("cpu_freq:").append(AssetChecker.getCpuFrequency()).append(";");
		
		// The app name is URL-encoded so characters such as ; or ) cannot break the field layout,
		// and encoded:true marks that.
		sb.append("game_name:").append(URLEncoder.encode(AssetChecker.getAppName(context))).append(";encoded:true");

		sb.append(")");
		
		if (PayConfig.debugEnabled) {
			Log.i(LOG_TAG, "User-Agent:" + sb.toString());
		}

		lock.lock();
		values.put(UDID_KEY, udid);
		lock.unlock();

		lock.lock();
		values.put(NUDID_KEY, nudid);
		lock.unlock();

		String userAgent = sb.toString();
		lock.lock();
		values.put(USER_AGENT_KEY, userAgent);
		lock.unlock();

		// Copies the new User-Agent, plus any tokens or keys put earlier, into the cached fields
		// so the getters see them.
		refreshCache();
	}

	/**
	 * Only updates the map; call refreshCache afterwards for keys backed by cached fields, such as
	 * tokens or the User-Agent.
	 */
	public void putValue(String key, Object value) {
		lock.lock();
		values.put(key, value);
		lock.unlock();
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public void refreshCache() {
		lock.lock();
		consumerKey = (String) values.get(CONSUMER_KEY);
		consumerSecret = (String) values.get(CONSUMER_SECRET);
		accessToken = (String) values.get(ACCESS_TOKEN_KEY);
		tokenSecret = (String) values.get(TOKEN_SECRET_KEY);
		Boolean flag = (Boolean) values.get(IS_TOKEN_READY_KEY);
		// Values under these keys must be Strings, and a Boolean for IS_TOKEN_READY_KEY, or the
		// casts throw ClassCastException; a missing flag counts as false.
		tokenReady = flag != null ? flag.booleanValue() : false;

		values.get(IS_SOCIAL_TOKEN_READY_KEY);
		userAgent = (String) values.get(USER_AGENT_KEY);
		lock.unlock();
	}

	/**
	 * Takes the same lock as refreshCache so the read sees its completed writes.
	 */
	public String getConsumerKey() {
		lock.lock();
		String ret = consumerKey;
		lock.unlock();
		return ret;
	}

	public String getConsumerSecret() {
		lock.lock();
		String ret = consumerSecret;
		lock.unlock();
		return ret;
	}

	public String getAccessToken() {
		lock.lock();
		String ret = accessToken;
		lock.unlock();
		return ret;
	}

	public String getTokenSecret() {
		lock.lock();
		String ret = tokenSecret;
		lock.unlock();
		return ret;
	}

	public boolean isTokenReady() {
		lock.lock();
		boolean ret = tokenReady;
		lock.unlock();
		return ret;
	}

	public String getUserAgent() {
		lock.lock();
		String ret = userAgent;
		lock.unlock();
		return ret;
	}

	public String getUdid() {
		return (String) values.get(UDID_KEY);
	}

	public String getNudid() {
		return (String) values.get(NUDID_KEY);
	}

	/**
	 * Static shortcut that throws like getInstance() when no instance exists, and returns null if
	 * the channel id was never put.
	 */
	public static String getChannelId() {
		if (instance == null) {
			throw new RuntimeException("get(Context) never called");
		}
		return (String) instance.getValue(SkynetContext.CHANNEL_ID_KEY);
	}
	
	private static String getCustomVersionKey(){
		if (instance == null) {
			throw new RuntimeException("get(Context) never called");
		}
		return (String) instance.getValue(SkynetContext.CUSTOM_VERSION_KEY);
		
	}
	
	public String getConfig(String key) {
		return ConfigLoader.getInstance(appContext).getConfig(key);
	}

	public String getSdkVersion() {
		return ConfigLoader.getInstance(appContext).getConfig("sdk_version");
	}
	
	/**
	 * Requires a non-null activity. Each call appends to activityStack, so setting the same
	 * activity twice records it twice, and entries are only removed in destroyActivitiesAndExit.
	 */
	public void setCurrentActivity2(Activity activity) {
		if (activity == null) {
			throw new NullPointerException("null passed to setCurrentActivity(Activity)");
		}
		if (currentActivity != null) {
			// Clears only the old reference object; the previous activity itself is untouched.
			currentActivity.clear();
		}
		currentActivity = new WeakReference<Activity>(activity);

		if (activityStack == null) {
			activityStack = new LinkedList<WeakReference<Activity>>();
		}
		activityStack.add(new WeakReference<Activity>(activity));
	}

	private static void clearState() {
	}

	public Activity getCurrentActivity() {
		// Returns null both when none was set and when the activity has since been
		// garbage-collected.
		return currentActivity != null ? currentActivity.get() : null;
	}

	public void destroyActivitiesAndExit(long delay) {
		try {
			// Throwing and catching at once just prints the current stack trace, recording in the
			// log who requested the exit.
			throw new RuntimeException("called destroyActivitiesAndExit.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activityStack != null) {
			// Finishes from the most recently added back to the oldest; entries whose activity was
			// already collected are skipped.
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				Activity item = activityStack.get(i).get();
				if (item != null) {
					item.finish();
				}
			}
			activityStack.clear();
		}

		// Values at or below 1500 ms become 1500: a delay of 0 or 200 waits 1500 ms, while 3000
		// waits 3000 ms.
		if (delay <= DEFAULT_EXIT_DELAY) {
			delay = DEFAULT_EXIT_DELAY;
		}
		// ExitHandler kills the process on any message, so the process ends once the delay passes
		// on the main looper.
		exitHandler.sendEmptyMessageDelayed(0, delay);
	}

	private static boolean hasPendingExit() {
		return exitHandler.hasMessages(0);
	}

}
