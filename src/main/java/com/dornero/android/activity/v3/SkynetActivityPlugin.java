/*
 * Implements the activity service interface by passing each call to a content provider, a request
 * helper or a per-type PluginHandler, and wraps the caller's callback in an adapter that holds
 * this plugin. A static ResourceManager is loaded once in onInitialize and read by
 * getResValueByTag for failure messages, so that lookup needs initialization first. A static
 * activityShowing flag is set when a view is requested and cleared only through
 * setShowActivityStatus. While it is set, a second view can't open. Results reach callers through
 * PluginResultRunnable objects posted on the plugin.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.s1.lib.util.LogUtil;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.manager.WishPoolManager;
import com.dornero.android.activity.v3.impl.PluginHandler;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.List;
import java.util.Map;

/**
 * 活动服务相关接口
 *
 */
public class SkynetActivityPlugin extends Plugin implements ActivityV3Interface {
	private static final String TAG = "SkynetActivityPlugin";
	static boolean activityShowing = false;

	private static ResourceManager resources;

	// 供回调类派发结果
	static void access$100(SkynetActivityPlugin plugin, PluginCallback rh, PluginResult2 rs) {
		plugin.post(new PluginResultRunnable(plugin, rh, rs));
	}

	@Override
	protected void onInitialize(Context applicationContext) {
		// Resources are static, so only the first instance to initialize loads them;
		// ResourceManager.initialize still runs on every call.
		if (SkynetActivityPlugin.resources == null) {
			SkynetActivityPlugin.resources = new ResourceManager(
					applicationContext);
			SkynetActivityPlugin.resources
					.addSource("skynet/activity/v3", "string",
							new String[] { "values.xml" });
			SkynetActivityPlugin.resources.load();
		}
		ResourceManager.initialize(applicationContext);
	}

	public static String getResValueByTag(String tag) {
		return SkynetActivityPlugin.resources.getString(tag);
	}

	@Override
	public void getActivityList(Map<String, String> params,
			final PluginCallback rh) {
		// A null callback logs an error and returns without making a request.
		if (rh == null) {
			Log.e(TAG, "PluginResultHandler callback object is null");
			return;
		}
		ActivityContentProvider.requestActivityList(params, new PluginResultHandler2(this, rh));
	}

	protected static void setShowActivityStatus(boolean status) {
		SkynetActivityPlugin.activityShowing = status;
	}

	@Override
	public void showActivityViewV2(Activity activity, int aId,
			Map<String, Object> params, ActivityH5Callback callback) {
		// Same as the five-argument form, with mode fixed at 2.
		showActivityView(activity, aId, params, callback, 2);
	}

	/**
	 * 显示活动界面 aId:活动id params:参数（必须）
	 */
	@Override
	public void showActivityView(Activity activity, int aId,
			Map<String, Object> params, ActivityH5Callback callback, int mode) {
		{
			LogUtil.debug(TAG, "activityId:" + aId + ",extra:"
					+ (new JsonMapper()).toJson(params));
		}

		// The flag is set before the open is posted, so a second call that arrives before the view
		// appears is also rejected. It stays set until setShowActivityStatus(false) is called.
		if (SkynetActivityPlugin.activityShowing) {
			Log.e(TAG, "showActivityViewV2 was called.");
			return;
		} else {
			// 标识活动是否显示，避免重复显示打开多窗
			SkynetActivityPlugin.activityShowing = true;
		}

		post(new ActivityOpenRunnable(this, activity, aId, callback, params,
				mode));
	}

    /**
     * 活动统一展示
     */
	@Override
	@SuppressWarnings("all")
	public void showActivityView(Activity activity, int activityId,
			int wishTicketNum, ActivityV3Callback callback) {

		// The view is tracked before WishPoolManager decides what to show, and a new manager is
		// built on each call.
		DsTrackProxy.getInstance().trackShowView(String.valueOf(activityId),
				ActivityContentProvider.getUrl(activityId));

		WishPoolManager wishPool = new WishPoolManager();
		wishPool.show(activity, activityId, wishTicketNum,
				new ActivityV3CallbackAdapter(this, callback));

	}

	@Override
	public void showActivityView(Activity activity, int activityId,
			final ActivityV3Callback callback) {

		// Tracking runs before the null-callback check, so a call that is then rejected is still
		// recorded.
		DsTrackProxy.getInstance().trackShowView(String.valueOf(activityId),
				ActivityContentProvider.getUrl(activityId));

		if (callback == null) {
			Log.e(TAG, "showActivityView ActivityV3Callback object is null");
			return;
		}

		// 判断是否有对应活动
		if (ActivityContentProvider
				.hasActivity(activityId)) {

			String activitytype = ActivityContentProvider
					.getActivityType(activityId);

			if(TextUtils.isEmpty(activitytype)) {
				Log.e(TAG, "showActivityView activityType is null");
				callback.onFailed(-5,
						SkynetActivityPlugin.getResValueByTag("activity_no_found"));
				return;
			}

			// 得到activitytype类型对应的PluginHandler
			PluginHandler api = ActivityContentProvider
					.getHandler(activitytype);


			if (api != null) {

				// The handler is chosen by the activity's type string and reports back through
				// ActivityV3CallbackAdapterSecond.
				api.payWithCallback(activity,
						activityId,
						new ActivityV3CallbackAdapterSecond(this,
								callback));

			} else {
				Log.e(TAG, "showActivityView api is null");
				callback.onFailed(-5,
						SkynetActivityPlugin.getResValueByTag("activity_no_found"));
			}
		} else {
			// 找不到对应活动
			Log.e(TAG, "showActivityView activity on found");
			callback.onFailed(-5,
					SkynetActivityPlugin.getResValueByTag("activity_no_found"));
		}
	}


	@Override
	public void queryUserGameData(List<String> keyList, PluginCallback rh) {
		if (rh == null) {
			Log.e(TAG, "PluginResultHandler callback object is null");
			return;
		}
	}

	@Override
	public void reportUserGameData(String activityType,
			Map<String, String> extMap, PluginCallback rh) {
		if (rh == null) {
			Log.e(TAG, "PluginResultHandler callback object is null");
			return;
		}
		// Only this one activity type is passed to its handler; any other type returns without
		// calling rh.
		if (activityType.equals("tencent_awards_bag")) {
			PluginHandler api = ActivityContentProvider
					.getHandler(activityType);
			api.requestOrder(activityType, extMap, new PluginCloseCallback(
					this, rh));
		}
	}

	/**
	 * Instance form of access$100, posting the result through this plugin.
	 */
	private void onCallback(PluginCallback rh, PluginResult2 rs) {
		post(new PluginResultRunnable(this, rh, rs));
	}

	@Override
	/**
	 * 获取用户信息接口
	 *
	 */
	public void getUserInfo(int activityId, Map<String, Object> params,
			PluginCallback callback) {
		ActivityRequests.getUserInfo(activityId, params,
				new PluginResultCallbackSecond(this, callback));
	}

	/**
	 * 提交用户信息接口
	 */
	@Override
	@SuppressWarnings("all")
	public void postUserInfo(int activityId, Map<String, Object> paramMap,
			PluginCallback callback) {
		ActivityRequests.postUserInfo(activityId, paramMap,
				new PluginResultCallbackThird(this, callback));
	}

	/**
	 * 获取活动扩展信息接口
	 *
	 */
	@Override
	public void getActivityExtraInfo(int activityId,
			Map<String, Object> paramMap, PluginCallback callback) {
		ActivityRequests.getActiveExtInfo(activityId, paramMap,
				new PluginResultCallback(this, callback));
	}

	@Override
	/**
	 * 提交用户信息接口
	 */
	public void postUserInfoV2(int activityId, Map<String, Object> paramMap,
			PluginCallback callback) {
		// Unlike postUserInfo, this sends the map through the encoded request and uses the plain
		// PluginResultCallback.
		ActivityRequests.postUserInfoEncoded(activityId, paramMap,
				new PluginResultCallback(this, callback));
	}
}
