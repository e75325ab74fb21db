/*
 * Decides whether the game needs an update, using a cached server answer under
 * "version/checkupdate" before asking the server. The check methods share a path: parse the cached
 * answer and compare game_version against its version with isVersionUpToDate. They then either
 * report at once, or send a GET request whose handler refreshes the cache. shouldShowUpdateTip
 * adds a per-day tip counter, kept encrypted in preferences, and a per-network-type switch.
 */
package com.dornero.android.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.utils.PreferenceUtils;
import com.privebex.lib.util.CipherUtil;
import com.s1.json.core.JsonMapper;
import com.dornero.android.impl.bean.UpdateInfo;
import com.dornero.android.impl.net.NetworkTypeHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UpdateChecker {
	
	private static final String TAG = "UpdateChecker";

	
	/**
	 * Values written to the "ret" field by buildResultJson: 0 means the installed version is
	 * current, and the negative codes mark network error, failed request and no-tip cases.
	 */
	public static final int RESULT_OK = 0;
	
	public static final int RESULT_NETWORK_ERROR = -200;
	public static final int RESULT_UPDATE_FAILED = -100;
	public static final int RESULT_NO_TIP_UPDATE = -101;
	
	/**
	 * Read by the response handlers and notifiers through checker.plugin for the context,
	 * localized strings and post().
	 */
	SkynetPlugin plugin;
	
	public UpdateChecker(SkynetPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Only the config value "true" in any letter case turns custom update on. "TRUE" counts, but "
	 * true" with a space does not, because unlike game_type it is not trimmed. A missing or empty
	 * value gives false.
	 */
	boolean isUseCustomUpdate() {
		String isUseCustomUpdate = ChannelManager.getInstance(plugin.getApplicationContext()).getConfigValue("is_use_custom_update");
		if(!TextUtils.isEmpty(isUseCustomUpdate)) {
			if (isUseCustomUpdate.equalsIgnoreCase("true")) {
				return true;
			}
		}
		return false;
	}
	
	/** game_type "1" is an online game, which checks at every start; a missing value is not. */
	private static boolean isOnlineGame() {
		String gameType = ChannelManager.getInstance().getConfigValue("game_type");
		return gameType != null && gameType.trim().equals("1");
	}
	
	/**
	 * Cache first: a forced update of an older version goes straight to an AppUpdater, and a
	 * current version posts LastVersionNotifier. Other cached cases, such as an older version
	 * without is_force or a current one with a null callback, fall through to a fresh request.
	 */
	public final void checkUpdate(PluginCallback callback) {
		String info = ResponseCache.getInstance().get("version/checkupdate");
		if (!TextUtils.isEmpty(info)) {
			UpdateInfo updateInfo = new JsonMapper().fromJson(info, UpdateInfo.class);
			boolean isUpToDate = isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), updateInfo.version);
			if (!isUpToDate && updateInfo.is_force) { // 开启强制更新且当前版本低于最新版本
				UpdateCallback updateCallback = new AppUpdater(plugin);
				updateCallback.onPluginResult(callback);
				updateCallback.onUpdateInfo(updateInfo);
				return; // 强制更新情况下直接返回
			} else if (isUpToDate && callback != null) {
				plugin.post(new LastVersionNotifier(this, callback));
				return;
			}
		}
		
		// Without a network no request is sent, and the callback, if any, gets the plain
		// NETWORK_ERROR text.
		if(!NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) { // 网络不可用时直接通知
			if (SdkConfig.DEBUG) {
				Log.d(TAG, "network no available, checking is aborted");
			}
			if(callback != null) {
				plugin.post(new NetworkErrorNotifier(this, callback));
			}
		} else {
			// Passed to the cache as the lifetime of the stored answer in seconds: 0 (no time limit)
			// when game_type is "1", otherwise 60*60*24 = 86400.
			long lastCheckTime = 0;
			if(!isOnlineGame()) {
				lastCheckTime = 60 * 60 * 24;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_uri", plugin.getApplicationContext().getPackageName());
			params.put("internal_version", ChannelManager.getInstance().getConfigValue("game_version"));
			params.put("channel_id", ChannelManager.getInstance().getChannelId());
			RequestHelper.request("GET", "version/checkupdate", params, 256, UpdateInfo.class, new TipUpdateResponseHandler(this, lastCheckTime, callback));
		}
	}
	
	/**
	 * In this variant the cache only delivers a forced update of an older version; every other
	 * case goes on to the network. With no network it only logs, and the callback hears nothing.
	 */
	public final void checkUpdate(UpdateCallback callback) {
		String info = ResponseCache.getInstance().get("version/checkupdate");
		if (!TextUtils.isEmpty(info)) {
			UpdateInfo updateInfo = new JsonMapper().fromJson(info, UpdateInfo.class);
			boolean isUpToDate = isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), updateInfo.version);
			if (!isUpToDate && updateInfo.is_force && callback != null) {
				callback.onUpdateInfo(updateInfo);
				return; // 强制更新情况下直接返回
			}
		}
		
		if(!NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) {
			if (SdkConfig.DEBUG) {
				Log.d(TAG, "network no available, checking is aborted");
			}
		} else {
			long lastCheckTime = 0;
			if(!isOnlineGame()) {
				lastCheckTime = 60 * 60 * 24;
				// For non-online games a stored "checkUpdate_time" in milliseconds throttles
				// requests against 86400 * 1000 = 86,400,000 ms. A stamp from 3 hours ago returns
				// without a request, while one from 25 hours ago does not. Math.abs makes a future
				// stamp block as well.
				try {
					String result = PreferenceUtils.getString("checkUpdate_time");
					if (!TextUtils.isEmpty(result)) {
						// A value that fails to parse lands in the empty catch, so the throttle is
						// skipped and the request is sent.
						long time = Long.parseLong(result);
						long now = System.currentTimeMillis();
						if (Math.abs(now - time) < lastCheckTime * 1000) {
							// 距离上次检查的时间过短，直接返回
							return;
						}
					}
				} catch (Exception e) {
				}
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_uri", plugin.getApplicationContext().getPackageName());
			params.put("internal_version", ChannelManager.getInstance().getConfigValue("game_version"));
			params.put("channel_id", ChannelManager.getInstance().getChannelId());
			RequestHelper.request("GET", "version/checkupdate", params, 256, UpdateInfo.class, new CheckUpdateCallback(this, lastCheckTime, callback));
		}
	}
	
	/**
	 * Returns true when current >= latest. A version like "1.2_3" is split at "_". The part after
	 * it is compared only when both versions have one and the first parts are equal. Example:
	 * "1.2_5" vs "1.2_3" gives true, "1.3_1" vs "1.2_5" true, and "1.1_9" vs "1.2_0" false.
	 */
	final static boolean isVersionUpToDate(String currentVersion, String latestVersion) {
		 // current>=latest
		String[] currentPart = currentVersion.split("_");
		// Only the first two "_" parts are used, so "1.2_3_9" compares as "1.2" and "3". A null
		// version throws NullPointerException here.
		String[] latestPart = latestVersion.split("_");
		
		long[] current = parseVersion(currentPart[0]);
		long[] latest = parseVersion(latestPart[0]);
		boolean result = isVersionArrayAtLeast(current, latest);
		// Running isVersionArrayAtLeast both ways proves the main parts equal, as with "1.2" and
		// "1.2.0"; only then does the suffix decide. If either side lacks a suffix, "1.2" against
		// "1.2_3" stays true.
		if(result && currentPart.length > 1 && latestPart.length > 1 && isVersionArrayAtLeast(latest, current)) {
			result = isVersionArrayAtLeast(parseVersion(currentPart[1]), parseVersion(latestPart[1]));
		}
		return result;
	}
	
	/**
	 * Pads the shorter array with zeros so [1,2] is treated as [1,2,0], then compares element by
	 * element from the left: the first differing element decides, so [2,0] vs [1,5] gives true.
	 */
	private static boolean isVersionArrayAtLeast(long[] current, long[] latest) {
		// current>=latest
		boolean result = false;
		// tile is 1 when current is longer and -1 when latest is longer. The shorter side is
		// padded, so after the switch both arrays have latest.length elements and the loop cannot
		// index past either.
		int tile = current.length > latest.length ? 1 : (current.length < latest.length ? -1 : 0);
		switch(tile) {
		case 1: {
			latest = padVersion(current.length, latest);
			break;
		}
		case -1: {
			current = padVersion(latest.length, current);
			break;
		}
		default: {
			break;
		}
		}
		for(int i=0; i<latest.length; i++) {
			if(current[i] != latest[i]) {
				return current[i] > latest[i];
			}
		}
		result = true;
		return result;
	}
	
	/**
	 * Copies current into a new array of the given length and fills the rest with 0. Both callers
	 * pass a length of at least current.length, so nothing is cut.
	 */
	private static long[] padVersion(int length, long[] current) {
		long[] result = new long[length];
		int index = 0;
		for(int i=0; i<result.length; i++) {
			if(index < current.length) {
				result[i] = current[index];
				index++;
			} else { // 不足部分补0
				result[i] = 0;
			}
		}
		return result;
	}
	
	/**
	 * Strips leading non-digit characters, so "v1.2" becomes [1,2] and "5" [5]. A string with no
	 * digit at its start gives [0]. A segment that is not numeric after the dot split throws
	 * NumberFormatException.
	 */
	private static long[] parseVersion(String version) {
		// version array
		while (version.length() > 1) {
			// The loop keeps at least one character, so "ab" ends as "b" and then yields [0]
			// through the digit test below. An empty string skips the loop and also yields [0].
			try {
				// 跳过开头的非数字字符
				Long.parseLong(String.valueOf(version.charAt(0)));
				break;
			} catch (Exception e) {
				version = version.substring(1);
			}
		}
		if (version.length() > 0 && Character.isDigit(version.charAt(0))) {
			// The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
			// "1.2." gives [1,2].
			String[] split = version.split("\\.");
			long[] result = new long[split.length];
			for (int i = 0; i < split.length; i++) {
				result[i] = Long.parseLong(split[i]);
			}
			return result;
		} else {
			return new long[] { 0 };
		}
	}
	
	/**
	 * Decrypts the record written by saveTipRecord and splits it at the same text used as the
	 * cipher key. Part 0 is the timestamp in milliseconds, and -1 means there is no record.
	 */
	private static long getLastTipTime() {
		String result = PreferenceUtils.getString("tip_update_lasttime_times");
		if (!TextUtils.isEmpty(result)) {
			String[] results = new CipherUtil(
					"_T_em_pCa_che_").decrypt(result).split(
							"_T_em_pCa_che_");
			if(results.length > 0) {
				return Long.valueOf(results[0]);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Reads part 1 of the same record, the tip count for the stored timestamp's day, or -1 when
	 * the record is missing or has no second part.
	 */
	private static int getTipTimes() {
		String result = PreferenceUtils.getString("tip_update_lasttime_times");
		if (!TextUtils.isEmpty(result)) {
			String[] results = new CipherUtil(
					"_T_em_pCa_che_").decrypt(result).split(
							"_T_em_pCa_che_");
			if(results.length >= 2) {
				return Integer.valueOf(results[1]);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Stores the timestamp and count joined by the separator, encrypted under one preference key.
	 * For example, (12345, 2) is saved as the encryption of "12345_T_em_pCa_che_2". The separator
	 * holds no regex metacharacters, so the readers' split treats it literally.
	 */
	private static void saveTipRecord(long tipTimestamp, int times) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(tipTimestamp));
		sb.append("_T_em_pCa_che_");
		sb.append(String.valueOf(times));
		PreferenceUtils.remove("tip_update_lasttime_times");
		PreferenceUtils.putString(
				"tip_update_lasttime_times",
				new CipherUtil(
						"_T_em_pCa_che_").encrypt(sb
						.toString()));
	}
	
	/**
	 * UpdateResponseHandler calls this before shouldShowUpdateTip on a fresh non-latest answer, so
	 * that check restarts the day's count at 1.
	 */
	final static void clearTipRecord() {
		PreferenceUtils.remove("tip_update_lasttime_times");
	}
	
	/**
	 * Applies only the per-day limit of shouldShowUpdateTip, with the same side effect of writing
	 * the record whenever limit_day_tip_update_times is set. It returns false only when today's
	 * count has reached day_tip_times.
	 */
	private boolean checkDayTipLimit(UpdateInfo info) {
		boolean result = true;
		if(info.limit_day_tip_update_times) {	// 判断是否超出每日提示次数
			String tips = PreferenceUtils
					.getString("tip_update_lasttime_times");
			long lastTime = -1;
			int times = -1;
			if (!TextUtils.isEmpty(tips)) {
				String[] timesAndTipTime = new CipherUtil(
						"_T_em_pCa_che_").decrypt(tips).split(
						"_T_em_pCa_che_");
				if(timesAndTipTime.length > 0) {
					lastTime = Long.valueOf(timesAndTipTime[0]);
				}
			}
			
			// 存储的上次时间戳不为-1
			if ((-1 != lastTime)) {
				long currentTime = System
						.currentTimeMillis();
				Calendar calCurrent = Calendar
						.getInstance();
				calCurrent.setTimeInMillis(currentTime);
				Calendar calLast = Calendar.getInstance();
				calLast.setTimeInMillis(lastTime);
				// isToday compares year, month and day of month in the default time zone, so 23:59
				// and 00:01 on the next day count as different days.
				boolean isToday = true;
				if (calCurrent
						.get(Calendar.YEAR) > calLast
						.get(Calendar.YEAR)) {
					isToday = false;
				} else if (calCurrent
						.get(Calendar.YEAR) < calLast
						.get(Calendar.YEAR)) {
					isToday = false;
				} else {
					if (calCurrent
							.get(Calendar.MONTH) > calLast
							.get(Calendar.MONTH)) {
						isToday = false;
					} else if (calCurrent
							.get(Calendar.MONTH) < calLast
							.get(Calendar.MONTH)) {
						isToday = false;
					} else {
						if (calCurrent
								.get(Calendar.DAY_OF_MONTH) > calLast
								.get(Calendar.DAY_OF_MONTH)) {
							isToday = false;
						} else if (calCurrent
								.get(Calendar.DAY_OF_MONTH) < calLast
								.get(Calendar.DAY_OF_MONTH)) {
							isToday = false;
						} else {
							isToday = true;
						}
					}
				}
				if (isToday) { // 上次时间戳是今天之内
					String moreTips = PreferenceUtils.getString("tip_update_lasttime_times");
					if (!TextUtils.isEmpty(moreTips)) {
						String[] timesAndTipTime = new CipherUtil(
								"_T_em_pCa_che_").decrypt(moreTips).split(
									"_T_em_pCa_che_");
						if (timesAndTipTime.length >= 2) {
							times = Integer.valueOf(timesAndTipTime[1]);
						}
					}
					// With day_tip_times = 2 and a count of 1 today, the record becomes 2 and the
					// tip is allowed. A third call fails 2 < 2 and leaves the record unchanged. A
					// record without a count part leaves times at -1, which is saved as 0.
					if (times < info.day_tip_times) { // 当前次数小于每日限定次数
						long now = System
								.currentTimeMillis();
						// save now time and times
						saveTipRecord(now, times + 1);
					} else {
						LogUtil.debug(TAG, "Reached day tip times!");
						result = false;
					}
				} else { // 不在今天之内
					// save now time and times
					long now = System
							.currentTimeMillis();
					saveTipRecord(now, 1);
				}
			} else { // 上次时间戳为-1 表示没有记录
				// save now time and times
				long now = System
						.currentTimeMillis();
				saveTipRecord(now, 1);
			}
		}
		return result;
	}
	
	/**
	 * Maps the network type to its switch: 4 uses update_tip_wifi, 2 uses update_tip_2g and 3 uses
	 * update_tip_3g. Any other type passes while NetworkUtils reports a connection and fails
	 * without one.
	 */
	private boolean checkNetworkTip(UpdateInfo info) {
		boolean result = true;
		int type = NetworkTypeHelper.getNetworkType(plugin
				.getApplicationContext());
		if (type == 4) {
			if (!info.update_tip_wifi) {
				result = false;
				LogUtil.debug(TAG,
						"Is wifi, Isn't tip update!, Reason update tip wifi false");
			}
		} else if (type == 2) {
			if (!info.update_tip_2g) {
				result = false;
				LogUtil.debug(TAG, "is 2g isn't tip update!");
			}
		} else if (type == 3) {
			if (!info.update_tip_3g) {
				result = false;
				LogUtil.debug(TAG, "is 3g isn't tip update!");
			}
		} else {
			if (NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) {
				LogUtil.debug(TAG, "Can't distinguish network but network enable!");
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Repeats the checkDayTipLimit and checkNetworkTip rules inline. The day limit runs first and
	 * writes the tip record, and only if it passes does the network switch decide. So a tip
	 * refused for its network type still uses up one of the day's tips.
	 */
	boolean shouldShowUpdateTip(UpdateInfo info) {
		boolean result = true;
		if(info.limit_day_tip_update_times) {	// 判断是否超出每日提示次数
			String tips = PreferenceUtils
					.getString("tip_update_lasttime_times");
			long lastTime = -1;
			int times = -1;
			if (!TextUtils.isEmpty(tips)) {
				String[] timesAndTipTime = new CipherUtil(
						"_T_em_pCa_che_").decrypt(tips).split(
						"_T_em_pCa_che_");
				if(timesAndTipTime.length > 0) {
					lastTime = Long.valueOf(timesAndTipTime[0]);
				}
			}
			
			// 存储的上次时间戳不为-1
			if ((-1 != lastTime)) {
				long currentTime = System
						.currentTimeMillis();
				Calendar calCurrent = Calendar
						.getInstance();
				calCurrent.setTimeInMillis(currentTime);
				Calendar calLast = Calendar.getInstance();
				calLast.setTimeInMillis(lastTime);
				boolean isToday = true;
				if (calCurrent
						.get(Calendar.YEAR) > calLast
						.get(Calendar.YEAR)) {
					isToday = false;
				} else if (calCurrent
						.get(Calendar.YEAR) < calLast
						.get(Calendar.YEAR)) {
					isToday = false;
				} else {
					if (calCurrent
							.get(Calendar.MONTH) > calLast
							.get(Calendar.MONTH)) {
						isToday = false;
					} else if (calCurrent
							.get(Calendar.MONTH) < calLast
							.get(Calendar.MONTH)) {
						isToday = false;
					} else {
						if (calCurrent
								.get(Calendar.DAY_OF_MONTH) > calLast
								.get(Calendar.DAY_OF_MONTH)) {
							isToday = false;
						} else if (calCurrent
								.get(Calendar.DAY_OF_MONTH) < calLast
								.get(Calendar.DAY_OF_MONTH)) {
							isToday = false;
						} else {
							isToday = true;
						}
					}
				}
				if (isToday) { // 上次时间戳是今天之内
					String moreTips = PreferenceUtils.getString("tip_update_lasttime_times");
					if (!TextUtils.isEmpty(moreTips)) {
						String[] timesAndTipTime = new CipherUtil(
								"_T_em_pCa_che_").decrypt(moreTips).split(
									"_T_em_pCa_che_");
						if (timesAndTipTime.length >= 2) {
							times = Integer.valueOf(timesAndTipTime[1]);
						}
					}
					if (times < info.day_tip_times) { // 当前次数小于每日限定次数
						long now = System
								.currentTimeMillis();
						// save now time and times
						saveTipRecord(now, times + 1);
					} else {
						LogUtil.debug(TAG, "Reached day tip times!");
						result = false;
					}
				} else { // 不在今天之内
					// save now time and times
					long now = System
							.currentTimeMillis();
					saveTipRecord(now, 1);
				}
			} else { // 上次时间戳为-1 表示没有记录
				// save now time and times
				long now = System
						.currentTimeMillis();
				saveTipRecord(now, 1);
			}
		}
		
		// result is reset to false so that each network branch must turn it back on. An unknown
		// type with no connection stays false.
		if(result) {
			result = false;
			int type = NetworkTypeHelper.getNetworkType(plugin
					.getApplicationContext());
			if (type == 4) {
				if (!info.update_tip_wifi) {
					LogUtil.debug(TAG,
							"Is wifi, Isn't tip update!, Reason update tip wifi false");
				} else {
					result = true;
				}
			} else if (type == 2) {
				if (!info.update_tip_2g) {
					LogUtil.debug(TAG, "is 2g isn't tip update!");
				} else {
					result = true;
				}
			} else if (type == 3) {
				if (!info.update_tip_3g) {
					LogUtil.debug(TAG, "is 3g isn't tip update!");
				} else {
					result = true;
				}
			} else {
				if (NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) {
					LogUtil.debug(TAG, "Can't distinguish network but network enable!");
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Works only from the cached answer and never sends a request, so a check must have filled
	 * "version/checkupdate" first. With no entry the callback gets PluginErrorCodeMinus100, and a
	 * current version gets PluginErrorCodeZero. An older version opens the AppUpdater without
	 * consulting the daily tip limit.
	 */
	public final void showUpdateDialog(PluginCallback callback) {
		AppUpdater updateCallback = new AppUpdater(plugin);
		String info = ResponseCache.getInstance().get("version/checkupdate");
		if (!TextUtils.isEmpty(info)) {
			UpdateInfo updateInfo = new JsonMapper().fromJson(info, UpdateInfo.class);
			boolean isUpToDate = isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), updateInfo.version);
			if (isUpToDate) {
				if (callback != null) {
					plugin.post(new PluginErrorCodeZero(this, callback));
				}
			} else {
				updateCallback.onPluginResult(callback);
				updateCallback.showUpdate(updateInfo);
			}
		} else if (callback != null) {
			plugin.post(new PluginErrorCodeMinus100(this, callback));
		}
	}
	
	/**
	 * AppUpdater is used as this type. Callers pass the PluginCallback through onPluginResult
	 * before calling onUpdateInfo, and report request failures with onError.
	 */
	interface UpdateCallback {
		
		void onPluginResult(PluginCallback callback);
		
		void onUpdateInfo(UpdateInfo info);
		
		void onError(ServerError error);
	}
	
	/**
	 * Returns {"ret": code, "error_msg": localized text}; for RESULT_NO_TIP_UPDATE that is -101
	 * with the "no_tip_update" string. A code outside the four constants gives "{}", and a put
	 * that throws leaves whatever was added before it.
	 */
	public static String buildResultJson(SkynetPlugin plugin, int result) {
		JSONObject json = new JSONObject();
		switch(result) {
		case RESULT_OK: {
			try {
				json.put("ret", RESULT_OK);
				json.put("error_msg", plugin.getString("last_version"));
			} catch (Exception e) {
				
			}
			break;
		}
		case RESULT_NETWORK_ERROR: {
			try {
				json.put("ret", RESULT_NETWORK_ERROR);
				json.put("error_msg", plugin.getString("NETWORK_ERROR"));
			} catch (Exception e) {
				
			}
			break;
		}
		case RESULT_UPDATE_FAILED: {
			try {
				json.put("ret", RESULT_UPDATE_FAILED);
				json.put("error_msg", plugin.getString("version_update_failed"));
			} catch (Exception e) {
				
			}
			break;
		}
		case RESULT_NO_TIP_UPDATE: {
			try {
				json.put("ret", RESULT_NO_TIP_UPDATE);
				json.put("error_msg", plugin.getString("no_tip_update"));
			} catch (Exception e) {
				
			}
			break;
		}
		}
		return json.toString();
	}

	/**
	 * Here a cached answer is always final: a current version gives PluginErrorCodeZero. An older
	 * version gives PluginErrorCodeMinus101 or PluginOkResult with the raw cached JSON, as
	 * shouldShowUpdateTip decides. Only with no cache entry does it go to the network, and
	 * UpdateResponseHandler handles that answer.
	 */
	public final void checkVersionUpdate(PluginCallback callback) {

		String info = ResponseCache.getInstance().get("version/checkupdate");
		if (!TextUtils.isEmpty(info)) {
			LogUtil.debug(TAG, "versionUpdateCheck content:"+ info);

			UpdateInfo updateInfo = new JsonMapper().fromJson(info, UpdateInfo.class);
			boolean isUpToDate = isVersionUpToDate(
					ChannelManager.getInstance().getConfigValue("game_version"),
					updateInfo.version);
			if (isUpToDate) {// 最新版本
				if(callback != null) {
					plugin.post(new PluginErrorCodeZero(this, callback));
				}
			} else {
				// shouldShowUpdateTip runs even when callback is null, so the day's tip count
				// still advances.
				if (!shouldShowUpdateTip(updateInfo)) {
					// 不提示更新, 并直接发送结果
					if (callback != null) {
						plugin.post(new PluginErrorCodeMinus101(this, callback));
					}
				} else {// 显示提示更新
					// 可提示更新，开始提示
					if (callback != null) {
						plugin.post(new PluginOkResult(this, info, callback));
					}
				}
			}
		} else {

			if(!NetworkUtils.isNetworkAvailable(plugin.getApplicationContext())) { // 网络不可用时直接通知
				if (SdkConfig.DEBUG) {
					Log.d(TAG, "network no available, checking is aborted");
				}
				if(callback != null) {
					plugin.post(new NetworkResultNotifier(this, callback));
				}
			} else {
				long lastCheckTime = 0;
				if(!isOnlineGame()) {
					lastCheckTime = 60 * 60 * 24;
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("game_uri", plugin.getApplicationContext().getPackageName());
				params.put("internal_version", ChannelManager.getInstance().getConfigValue("game_version"));
				params.put("channel_id", ChannelManager.getInstance().getChannelId());
				RequestHelper.request("GET", "version/checkupdate", params, 256, UpdateInfo.class, new UpdateResponseHandler(this, lastCheckTime, callback));
			}
		}
	}
}
