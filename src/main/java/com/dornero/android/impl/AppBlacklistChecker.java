/*
 * Checks the device for processes on a server-supplied blacklist and warns the user when one is
 * found. checkAppBlacklist decides whether to reuse the blacklist cached in preferences or fetch a
 * new one through a request callback. startBlacklistCheck parses the JSON list into the shared
 * static blackList and starts a ProcessWatchHandler on its own thread. reportBlacklistHit reports
 * an event and shows a dialog naming the process on the UI thread.
 */
package com.dornero.android.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用黑名单处理，如果本地存在指定黑名单中的进程，弹框提示用户
 */
public final class AppBlacklistChecker {

	private static final String TAG = "AppBlackListChecker";

	/**
	 * 1000*60*60*24 = 86,400,000 ms, computed in int before widening to long; it fits without
	 * overflow.
	 */
	private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
	private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
	private static final String BLACKLIST_KEY = "skynet_impl_app_blacklist";
	private static final String REQ_TIME_KEY = "skynet_impl_req_time";

	/**
	 * Package-visible and replaced by each startBlacklistCheck call; null after a parse failure.
	 */
	static List<String> blackList;

	/**
	 * Set by checkAppBlacklist only after the permission check passes.
	 */
	static ResourceManager resources;

	public static void checkAppBlacklist(ResourceManager resources, Activity context) {

		/*
		 * 检测权限
		 */
		if (NetworkUtils.hasPermission(context, Manifest.permission.GET_TASKS)) {
			// Without GET_TASKS nothing is fetched or checked.
			AppBlacklistChecker.resources = resources;
			String localBlackList = PreferenceUtils.getString(BLACKLIST_KEY);

			// 本地没数据则请求服务器
			if (localBlackList == null || "".equals(localBlackList)) {
				// An empty or missing cache leaves nothing to check locally, so only the server
				// fetch runs.
				BlacklistCallback callback = new BlacklistCallback(context);
				GameRequests.getApkBlacklist(null, callback);
			} else {// 本地有数据
				long reqTime = PreferenceUtils.getLong(REQ_TIME_KEY);
				long currentTime = System.currentTimeMillis();

				// A stored -1 forces a refresh; otherwise the cache is reused while under one day
				// old. Example: saved at 10:00 and checked at 09:00 next day is 23 h old, so the
				// local list is used; at 10:00 it is refetched.
				if (-1 == reqTime || (currentTime - reqTime) >= ONE_DAY_MILLIS) {
					GameRequests.getApkBlacklist(null, new AppBlacklistCallback(
							context, localBlackList));
				} else {
					startBlacklistCheck(context, localBlackList);
				}
			}
		}
	}

	/**
	 * 启动黑名单检测
	 * 
	 * @param mContext
	 * @param blackListArgs
	 *            黑名单参数
	 */
	static void startBlacklistCheck(Activity mContext, String blackListArgs) {
		// 列表不为null先清空
		if (blackList != null) {
			// The old list object is emptied before the field is replaced, so any holder of the
			// previous reference sees an empty list.
			blackList.clear();
		}

		// A null or empty result starts no watcher thread.
		blackList = parseBlackList(blackListArgs);

		// 列表不为空且大于0才启动检测线程
		if (blackList != null && blackList.size() > 0) {
			// 启动检测
			HandlerThread thread = new HandlerThread("apk_backlist_check_thread");
			// Each qualifying call starts a new thread; the handler is built on its looper, so
			// message 0 is handled there, off the UI thread.
			thread.start();
			Looper looper = thread.getLooper();
			Handler handler = new ProcessWatchHandler(looper, mContext);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 
	 * 解析返回的黑名单string
	 * 
	 * @param blackListArgs
	 */
	private static List<String> parseBlackList(String blackListArgs) {
		try {

			// Expects an object whose result is an array of strings, e.g. {"result":["a.b","c.d"]}
			// gives [a.b, c.d]; other text throws JSONException, is logged and yields null.
			JSONObject obj = new JSONObject(blackListArgs);
			if (obj != null) {
				JSONArray array = obj.getJSONArray("result");

				List<String> tmp = new ArrayList<String>();
				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						tmp.add(array.getString(i));
					}
					LogUtil.debug(TAG, "server config apk blackList == "
							+ tmp.toString());
					return tmp;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.error(TAG, "parser game config error!");
		}
		return null;
	}

	/**
	 * 上报应用对应的事件
	 * 
	 * @param processName
	 */
	static void reportBlacklistHit(Activity mContext, String processName) {

		// The event is reported even when mContext is null; only the dialog needs it.
		DsStateAPI.onActionReportEvent(9030);

		if (mContext != null) {
			mContext.runOnUiThread(new MaliciousPluginDialog(processName,
					mContext));

		}
	}
}
