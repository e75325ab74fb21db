/*
 * Drives one activity from stored JSON to a shown view. The constructor parses the activity's
 * content, and showActivity uses it to pick a path. Bag and wish pool types hand off to the
 * activity_h5 plugin view. Every other type loads h5_url in an ActivityInternalDialog, with a JS
 * bridge chosen by requestFlag and the caller's params added to the URL. Results reach the game
 * through the callback field: JsListenerImpl calls it directly, and the notify methods post
 * runnables to the UI thread. setCallback should run before showActivity, since failures there
 * read the field at once.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.util.LogUtil;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.dialog.WebDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;
import com.dornero.android.activity.v3.jsv2.WebBaseJs;
import com.dornero.android.activity.v3.request.ActivityRequests;
import com.dornero.android.activity.v3.core.ActivityContentProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * V3版本的活动对外接口
 */
public final class ActivityInternal {
	private final String TAG = "ActivityInternal";
	/** 活动id */
	private int activityId;
	/** 活动的状态 */
	private int status;
	/** 对外的callback */
	ActivityV3Interface.ActivityH5Callback callback;
	/** activity */
	Activity activity;
	/** 活动内容 */
	ActivityContent content;

	public ActivityInternal(Activity activity, int activityId, int requestFlag) {
		this.activityId = activityId;
		this.status = -1;
		this.activity = activity;
		// getContent returns the activity's JSON text despite the variable name. If parsing
		// throws, the exception is only logged and content stays null.
		String url = ActivityContentProvider.getContent(activityId);
		try {
			this.content = new JsonMapper().fromJson(url, ActivityContent.class);
		} catch (Exception e) {
			Log.e(TAG, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	/** 解析content内容 */
	private void parseContent(String content) {
		// On failure the assignment never happens, so the previous content is kept.
		try {
			this.content = new JsonMapper().fromJson(content, ActivityContent.class);
		} catch (Exception e) {
			Log.e(TAG, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	/** 设置回调 */
	public final void setCallback(ActivityV3Interface.ActivityH5Callback callback) {
		this.callback = callback;
	}

	public final void showActivity(Map<String, Object> requestParams, int requestFlag) {
		// 如果没有网络则直接callback错误
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// The localized NETWORK_ERROR text goes out as extraInfo with code -75124, while
			// custom_event_id fills notifyFailed's errorMessage slot.
			String msg = ResourceManager.getInstance(activity).getString("NETWORK_ERROR");
			notifyFailed(callback, content.custom_event_id, -75124, msg);
			SkynetActivityPlugin.setShowActivityStatus(false);
			return;
		}

		// The dialog is built and sized for every type, although only the H5 branch uses it.
		WebDialog actH5Dialog = new ActivityInternalDialog(this, activity);

		// 按屏幕高度的比例设置弹窗的宽高
		if (content.ui_height_pro != 0) {
			// Height is a fraction of screen height, and width is a ratio of that height. For
			// example, screen height 1920, ui_height_pro 0.5 and ui_height_width_pro 0.75 give h =
			// 960 and w = 720; the casts truncate. A zero ui_height_pro keeps the default size.
			float hPro = (float) content.ui_height_pro;
			float whPro = (float) content.ui_height_width_pro;
			int screenH = NetworkUtils.getScreenSize(activity)[1];
			int w = (int) (whPro * (screenH * hPro));
			int h = (int) (hPro * screenH);
			actH5Dialog.setSize(w, h);
		}

		String type = this.content.type;
		// These types open a plugin view instead of the page. The showing flag is cleared right
		// after that call returns, not when the view closes.
		if (type.equals("tencent_awards_bag") || type.equals("sim_type_bag")) {
			showBagView();
			SkynetActivityPlugin.setShowActivityStatus(false);
		} else if (type.equals("gbsg_wishPool")) {
			showWishPool(requestParams);
			SkynetActivityPlugin.setShowActivityStatus(false);
		} else {
			String url = ActivityContentProvider.getUrl(activityId);
			DsTrackProxy.getInstance().trackShowView(String.valueOf(activityId), url);

			String id = this.content.h5_url;
			if (requestParams == null) {
				requestParams = new HashMap<>();
			}
			// This is serialized before v and sdk_version are added, so the JS bridge and the
			// payinfo report see only the caller's params, while the URL gets all of them.
			String gameData = new JsonMapper().toJson(requestParams);

			WebBaseJs js = createJs(actH5Dialog, gameData, requestFlag);
			actH5Dialog.setJs(js);
			actH5Dialog.addJsInterfaces(js, js.getNativeJsInterfaces());

			requestParams.put("v", requestFlag);
			requestParams.put("sdk_version", ChannelManager.getInstance().getSdkVersion());

			// The map now holds at least v and sdk_version, so this block runs on every H5 open.
			if (requestParams != null && requestParams.size() != 0) {
				String jsonC = "";
				try {
					jsonC = URLEncoder.encode(new JsonMapper().toJson(requestParams), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// With h5_url "page?x=1" the result is "page?x=1&extra_info=<encoded JSON>"; with
				// "page" it is "page?extra_info=<encoded JSON>".
				if (id.contains("?")) {
					id += "&extra_info=" + jsonC;
				} else {
					id += "?extra_info=" + jsonC;
				}

				// Same threshold as createJs. Requests with flag 3 or more also post the caller's
				// params as a payinfo event, and PayInfoCallback ignores the result.
				if (requestFlag >= 3) {
					Map<String, Object> bodyPackage = new HashMap<>();
					bodyPackage.put("game_money", gameData);
					bodyPackage.put("event_key", "payinfo");
					ActivityRequests.postUserInfoEncoded(activityId, bodyPackage, new PayInfoCallback(this));
				}

			}
			LogUtil.info("ActivityInternal", "show url:" + id);
			actH5Dialog.loadUrl(id, null);
		}
	}

	/** 提交游戏信息 */
	private void reportPayInfo(String gameData) {
		Map<String, Object> bodyPackage = new HashMap<>();
		bodyPackage.put("game_money", gameData);
		bodyPackage.put("event_key", "payinfo");
		ActivityRequests.postUserInfoEncoded(activityId, bodyPackage, new PayInfoCallback(this));
	}

	/** 显示许愿池 */
	private void showWishPool(Map<String, Object> requestParams) {
		try {
			// A missing key unboxes null and a non-Integer value fails the cast. Both, like a null
			// map or a failing plugin lookup, land in the catch and report code -1.
			int wishTicketNum = (Integer) requestParams.get("wishTicketNum");
			ActivityV3Interface activityV3Interface = (ActivityV3Interface) PluginManager.getInstance((Context) null).getPlugin("activity_h5");
			WishPoolCallback adapter = new WishPoolCallback(this);
			activityV3Interface.showActivityView(activity, activityId, wishTicketNum, adapter);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailed(this.callback, content.custom_event_id, -1, "not found wishTicketNum ");
		}
	}

	/** 显示领奖中心 */
	private void showBagView() {
		try {
			ActivityV3Interface activityV3Interface = (ActivityV3Interface) PluginManager.getInstance((Context) null).getPlugin("activity_h5");
			BagViewCallback adapter = new BagViewCallback(this);
			activityV3Interface.showActivityView(activity, activityId, adapter);
		} catch (Exception e) {
			e.printStackTrace();
			notifyFailed(this.callback, content.custom_event_id, -1, "see log.");
		}
	}

	/** 创建js */
	private WebBaseJs createJs(WebDialog dialog, String gameData, int requestFlag) {
		ConmonJs js;
		// Flag 3 or more selects ActivityInternalJsSecond and gives it the game data JSON; lower
		// flags, including -1, get ActivityInternalJs.
		if (requestFlag >= 3) {
			js = new ActivityInternalJsSecond(this, activity, activityId, content, dialog.getWebView(), dialog);
			js.setUserGameData(gameData);
		} else {
			js = new ActivityInternalJs(this, activity, activityId, content, dialog.getWebView(), dialog);
		}
		js.setJsListener(new JsListenerImpl(this, dialog));
		return js;
	}

	/** 创建js调用的监听 */
	private ConmonJs.JsListener createListener(WebDialog dialog) {
		return new JsListenerImpl(this, dialog);
	}

	/** 通知领取奖励 */
	void notifyPutAwards(ActivityV3Interface.ActivityH5Callback callback, String data) {
		// Each notify method posts to the UI thread and drops the event when activity is null. It
		// uses the callback passed in, which is not read again later.
		if (activity != null) {
			activity.runOnUiThread(new PutAwardsRunnable(this, callback, data));
		}
	}

	/** 通知支付 */
	void notifyPayMoney(ActivityV3Interface.ActivityH5Callback callback, String data) {
		if (activity != null) {
			activity.runOnUiThread(new PayMoneyRunnable(this, callback, data));
		}
	}

	/** 通知返回游戏页面 */
	void notifyReturnToGame(ActivityV3Interface.ActivityH5Callback callback, int errorCode, String errorMessage) {
		// The argument order flips here: the runnable takes the message first, then the code.
		if (activity != null) {
			activity.runOnUiThread(new ReturnToGameRunnable(this, callback, errorMessage, errorCode));
		}
	}

	/** 通知失败 */
	void notifyFailed(ActivityV3Interface.ActivityH5Callback callback, String errorMessage, int errorCode, String extraInfo) {
		if (activity != null) {
			activity.runOnUiThread(new FailedRunnable(this, callback, errorMessage, errorCode, extraInfo));
		}
	}

}
