/*
 * Implements the "activity" plugin as a lazily created singleton that keeps one SkynetActivity as
 * shared state. Reads go through refresh or getActivityList. These turn a show type and optional
 * JSON extras into request parameters for ActivityRequests and hand the reply to an
 * ActivityRequestCallback. That callback is tagged CURRENT, LIST, REWARDS or REGISTER; it updates
 * current and then answers the caller. Methods that take a Skynet.SkynetCallBack wrap it with
 * GamePlugin.answer and delegate to their PluginCallback twins.
 */
package com.dornero.android.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dornero.android.Skynet;
import com.dornero.android.activity.bean.SkynetActivity;
import com.dornero.android.activity.dialog.RegistInfoDialog;
import com.dornero.android.activity.v3.core.ActivityContentProvider;
import com.dornero.android.activity.v3.request.ActivityRequests;
import com.dornero.android.game.GamePlugin;
import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "activity" plugin: the game's current activity (the first of the popup list,
 * nobel/get_activity_lists), the activity lists, its registration (name and phone) and its rewards
 * (nobel/join_event). The current activity is fetched at app init and on every getActivityInfo.
 */
public class ActivityPlugin extends Plugin implements ActivityInterface, OnAppInitListener {

	/** Skynet.ACTIVITY_POPUP: the activity that pops up in the game. */
	private static final int POPUP = 1;

	/**
	 * Assigned only inside the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static ActivityPlugin instance;

	/**
	 * Null until onInitialize runs; getResourceManager uses this to tell whether initialization
	 * has happened.
	 */
	private ResourceManager resources;
	/** The current activity; an empty one when there is none. */
	SkynetActivity current = new SkynetActivity();

	private ActivityPlugin() {
	}

	public static synchronized ActivityPlugin getInstance() {
		if (instance == null) {
			instance = new ActivityPlugin();
		}
		return instance;
	}

	@Override
	protected void onInitialize(Context applicationContext) {
		// Each call builds a new manager, so a repeated onInitialize replaces the earlier
		// resources.
		resources = new ResourceManager(applicationContext);
		resources.addSource("skynet/activity", "string", new String[] { "values.xml" });
		resources.load();
	}

	@Override
	public void onAppInit(Activity activity) {
		// Asks for the popup list with no extras; the null callback means the reply only updates
		// current.
		refresh(POPUP, "{}", null);
	}

	/** The texts and images of the registration page. */
	public ResourceManager getResourceManager() {
		if (resources == null) {
			// made through getInstance() before the plugin manager: it initializes this instance
			PluginManager.getInstance((Context) null).getPlugin("activity");
		}
		return resources;
	}

	public SkynetActivity getCurrentActivity() {
		return current;
	}

	@Override
	public boolean isExistActivity() {
		// Null and "" both count as absent, so the empty SkynetActivity the field starts with
		// reports no activity.
		return !TextUtils.isEmpty(current.activity_id);
	}

	/** The current activity as JSON ({@link com.dornero.android.SkynetActivityInfo}). */
	@Override
	public String getActivityInfo() {
		// Serializes the cached value only and sends no request, unlike
		// getActivityInfo(PluginCallback).
		return new JsonMapper().toJson(current);
	}

	@Override
	public void getActivityInfo(PluginCallback callback) {
		refresh(POPUP, "{}", callback);
	}

	@Override
	public void getUserActivityList(int type, String json, Skynet.SkynetCallBack callback) {
		// type and json come from the game, and refresh always uses CURRENT, so the first entry of
		// any show type's list replaces current.
		refresh(type, json, GamePlugin.answer(callback));
	}

	/** Fetches the list of that show type (json: more request params); its first is current. */
	void refresh(int showType, String json, PluginCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A null or empty json is treated as "{}", while text that is not a JSON object throws
			// here.
			JSONObject extras = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
			for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value is read as a string, so {"page":2} is sent as page = "2".
				params.put(key, extras.getString(key));
			}
		} catch (JSONException e) {
			// Malformed extras end the call with ERROR and the exception text; no request is sent
			// and current is unchanged.
			deliver(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, String.valueOf(e)));
			return;
		}
		// Put after the extras, so it overrides them: json {"show_type":"5"} with showType 1 sends
		// "1".
		params.put("show_type", String.valueOf(showType));
		ActivityRequests.getActivityLists(params, new ActivityRequestCallback(this, ActivityRequestCallback.CURRENT, callback));
	}

	/** The activities of the show type, as a JSON array. */
	@Override
	public void getActivityList(int showType, PluginCallback callback) {
		// The LIST kind leaves current untouched and answers with the result array.
		ActivityRequests.getActivityLists(showType(showType), new ActivityRequestCallback(this, ActivityRequestCallback.LIST, callback));
	}

	@Override
	public void getActivityList(int showType, Skynet.SkynetCallBack callback) {
		getActivityList(showType, GamePlugin.answer(callback));
	}

	/** The H5 activities (activity/get_active_list); they can then be opened by "activity_h5". */
	@Override
	public void getActivityListV2(int showType, PluginCallback callback) {
		// No ActivityRequestCallback is involved, so this path never changes current.
		ActivityContentProvider.requestActivityList(showType(showType), callback);
	}

	@Override
	public void getActivityListV2(int showType, Skynet.SkynetCallBack callback) {
		getActivityListV2(showType, GamePlugin.answer(callback));
	}

	/** Joins the activity of that id with the registered phone and gets its rewards. */
	@Override
	public void getActivityRewards(String flag, PluginCallback callback) {
		int activityId;
		try {
			// flag must be a decimal integer. "12" joins activity 12, while "abc" or "" fails at
			// once with "no activity " followed by the flag.
			activityId = Integer.parseInt(flag);
		} catch (NumberFormatException e) {
			deliver(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, "no activity " + flag));
			return;
		}
		// The phone comes from current, as kept by a registration reply or the last CURRENT reply;
		// it is null if neither supplied one.
		ActivityRequests.joinEvent(activityId, current.phone_number, null,
				new ActivityRequestCallback(this, ActivityRequestCallback.REWARDS, callback));
	}

	@Override
	public void getActivityRewards(String flag, Skynet.SkynetCallBack callback) {
		getActivityRewards(flag, GamePlugin.answer(callback));
	}

	@Override
	public void register(String name, String phone, PluginCallback callback) {
		RegistApi.register(name, phone, new ActivityRequestCallback(this, ActivityRequestCallback.REGISTER, callback));
	}

	@Override
	public void registerActivityInfo(String name, String phone, Skynet.SkynetCallBack callback) {
		register(name, phone, GamePlugin.answer(callback));
	}

	/** Opens the registration page over the activity; call on the main thread. */
	public void showRegistInfoDialog(Activity activity, Skynet.RegistInfoCallback callback) {
		RegistResultCallback result = new RegistResultCallback(callback);
		RegistInfoDialogAction action = new RegistInfoDialogAction(GamePlugin.answer(result));
		RegistInfoDialog dialog = RegistInfoDialog.create(activity, getResourceManager(), action.clickListener);
		// create needs the action's click listener first, so the views can be bound to the action
		// only once the dialog exists.
		action.bindViews(dialog);
		dialog.setOnCancelListener(result);
		dialog.show();
	}

	private static Map<String, String> showType(int showType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("show_type", String.valueOf(showType));
		return params;
	}

	static void deliver(PluginCallback callback, PluginResult2 result) {
		// Every answer in this package passes through here, which lets any callback be null.
		if (callback != null) {
			callback.onHandlePluginResult(result);
		}
	}
}
