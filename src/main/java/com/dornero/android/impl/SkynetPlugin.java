/*
 * Implements the SDK's initialize flow and config lookups as one shared instance. initialize
 * records app metadata in ChannelManager, posts init notifications to every OnAppInitListener
 * plugin, optionally logs the user in, checks for updates unless custom update is on, then
 * requests init config and starts the blacklist check. Game config and charge point config come
 * from server requests, with charge point config reused from preferences while under a day old.
 * String lookups need onInitialize to have loaded the resources first.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.plugin.leisure.interfaces.InitializeAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkynetPlugin extends InitializeAbstract {

	private static final String TAG = "SkynetPlugin";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SkynetPlugin instance;

	/**
	 * Null until onInitialize runs; getString and the blacklist check rely on it.
	 */
	private ResourceManager resources;

	private SkynetPlugin() {
	}

	public static SkynetPlugin getInstance() {

		if (instance == null)
			instance = new SkynetPlugin();

		return instance;
	}

	private static final String CHARGE_POINT_CONFIG_KEY = "skynet_imple_plugin_charge_piont_config_data";
	private static final String CHARGE_POINT_REQ_TIME_KEY = "skynet_imple_plugin_charge_piont_config_data_req_time";
	private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

	@Override
	protected void onInitialize(Context context) {
		this.resources = new ResourceManager(context);

		// Registers the values.xml strings under skynet/init; keys such as DOWNLOAD, EXIT and
		// confirm are read from here.
		resources.addResources("skynet/init", "string", new String[] { "values.xml" });
		resources.load();
	}

	@Override
	public void initialize(Activity activity, String appKey,
			String channelParam1, com.s1.lib.plugin.PluginCallback initHandler,
			boolean autoLogin) {
		// Runs before any plugin notification or request in this method.
		initRequestApkMeta(activity);
		PluginManager manager = PluginManager.getInstance((Context) null);

		List<PluginBase> listeners = manager
				.getPlugins(OnAppInitListener.class);

		for (PluginBase temp : listeners) {
			// Each matching plugin gets its own posted AppInitRunnable.
			if (temp instanceof OnAppInitListener) {
				post(new AppInitRunnable(this, temp, activity));
			}

		}

		// An authorized user is handed to initHandler at once; otherwise a background login
		// reports through the same handler.
		if (autoLogin) {
			UserInterface luser = (UserInterface) manager.getPlugin("user");
			if (luser.isAuthorized()) {
				if (initHandler != null) {
					initHandler.onHandlePluginResult(luser.getSkynetUser());
				}

			} else {
				luser.login(activity, "",
						UserInterface.LoginTrigger.BACKGROUND_LOGIN_FROM_INIT,
						initHandler);
			}
		}

		// The default update flow runs only when custom update is off, with AppUpdater receiving
		// its result.
		if (!isUserCustomUpdate(activity)) {
			// check update -----------------------------------

			// 判断是否需要更新
			UpdateChecker checker = new UpdateChecker(this);
			checker.checkUpdate(new AppUpdater(this));
		}

		// 请求服务器初始化配置 ---------------------------------
		InitConfigDialogs.requestInitConfig();
		// 应用黑名单检测
		AppBlacklistChecker.checkAppBlacklist(this.resources, activity);
	}

	@Override
	public void checkUpdate(Map<String, Object> paramMap,
			com.s1.lib.plugin.PluginCallback cb) {
		// Unlike initialize, the caller's callback receives the update check result directly.
		UpdateChecker checker = new UpdateChecker(this);
		checker.checkUpdate(cb);
	}

	// is_use_custom_update, read as UpdateChecker reads it: only "true" turns custom update on
	private boolean isUserCustomUpdate(Activity activity) {
		return new UpdateChecker(this).isUseCustomUpdate();
	}

	@Override
	public void getGameConfig(int sourceType, Map<String, String> params,
			PluginCallback cb) {
		RequestCallback callback = new GameConfigCallback(this, cb);
		HashMap<String, String> formData = new HashMap<String, String>();
		formData.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		formData.put("channel_id", ChannelManager.getInstance().getChannelId());
		formData.put("source_type", sourceType + "");
		// Caller params are added last, so a caller key such as channel_id replaces the default
		// value.
		if (params != null) {
			for (String key : params.keySet()) {
				formData.put(key, params.get(key));
			}

		}
		RequestHelper.request("GET", "game_config", formData,
				4353, null, callback);
	}

	@Override
	public void getChargePointConfigInfos(Map<String, String> params,
			PluginCallback cb) {
		// Without a callback nothing is read or requested, since there is nowhere to deliver a
		// result.
		if (cb == null) {
			LogUtil.error(TAG, "PluginResultHandler cb is null");
			return;
		}

		// 先从本地取配置
		String localChargePointConfig = PreferenceUtils
				.getString(CHARGE_POINT_CONFIG_KEY);

		// 判断本地充值点配置数据的请求时间是否超过一天，超过一天重新请求服务器
		// 其他情况就直接使用本地数据
		if (localChargePointConfig == null
				|| "".equals(localChargePointConfig)) {
			// 请求充值点服务器
			rquestChargePointConfig(params, cb);
		} else {
			long lastReqTime = PreferenceUtils
					.getLong(CHARGE_POINT_REQ_TIME_KEY);
			long nowReqTime = System.currentTimeMillis();

			// The cache is used only if a positive time was stored and it is under a day old.
			// Example: stored 5 hours ago gives OK with the cached text; a stored 0, or 25 hours
			// ago, refetches.
			if (lastReqTime > 0 && (nowReqTime - lastReqTime) < ONE_DAY_MILLIS) {
				// 使用本地数据
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultCode.OK, localChargePointConfig);
				callback(cb, result);
			} else {
				rquestChargePointConfig(params, cb);
			}
		}
	}

	@Override
	public void getMultiChargePointConfig(Map<String, Object> paramMap,
			PluginCallback cb) {

		new MultiChargePointLoader().loadChargePoints(this, paramMap, cb);
	}

	// 统一回调
	private void callback(PluginCallback cb, PluginResult2 result) {
		if (cb != null) {
			cb.onHandlePluginResult(result);
		}
	}

	// 请求服务器接口定制信息
	private void rquestChargePointConfig(Map<String, String> params,
			PluginCallback cb) {
		// The reply goes to ChargePointConfigCallback, which also receives cb.
		RequestCallback callback = new ChargePointConfigCallback(this, cb);

		HashMap<String, String> formData = new HashMap<String, String>();
		formData.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		formData.put("channel_id", ChannelManager.getInstance().getChannelId());
		formData.put("sim_card_type", NetworkUtils.getSimCardType(ChannelManager.getInstance()
				.getContext()) + "");
		// As in getGameConfig, caller params overwrite the defaults, sim_card_type included.
		if (params != null) {
			for (String key : params.keySet()) {
				formData.put(key, params.get(key));
			}

		}
		RequestHelper.request("GET", "payments/spec_charge_point", formData,
				4353, null, callback);
	}

	/**
	 * Merges package name, app version name, SDK version and channel id into the shared a_meta map
	 * in ChannelManager; other keys already there are kept, while these four are overwritten.
	 */
	private void initRequestApkMeta(Activity activity) {
		Map<String, Object> meta = new HashMap<String, Object>();

		meta.put("pk", activity.getPackageName());

		meta.put("gv", NetworkUtils.getVersionName(activity));
		meta.put("sv", ChannelManager.getInstance().getSdkVersion());
		meta.put("ic", ChannelManager.getInstance().getChannelId());

		@SuppressWarnings("unchecked")
		Map<String, Object> localMeta = (Map<String, Object>) ChannelManager
				.getInstance().getData("a_meta");
		if (localMeta == null) {
			localMeta = new HashMap<String, Object>();
		}

		localMeta.putAll(meta);
		ChannelManager.getInstance().putData("a_meta", localMeta);
	}

	/**
	 * Throws NullPointerException if called before onInitialize has set resources.
	 */
	public String getString(String key) {
		return resources.getString(key);
	}

	@Override
	public void versionUpdateCheck(Map<String, Object> paramMap,
			com.s1.lib.plugin.PluginCallback cb) {
		// Delegates to a fresh UpdateChecker; paramMap is not passed on.
		new UpdateChecker(this).checkVersionUpdate(cb);
	}

	@Override
	public void versionUpdate(Map<String, Object> paramMap,
			com.s1.lib.plugin.PluginCallback cb) {
		// Delegates to a fresh UpdateChecker, which shows the update dialog and reports to cb.
		new UpdateChecker(this).showUpdateDialog(cb);
	}

}
