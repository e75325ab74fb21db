/*
 * Reports player session events to DsStateV2API, but only while that class can be loaded; every
 * public method checks isEnable before doing any work, and onExit logs once before that check.
 * init sets up the API and starts a TrackSessionStateThread, which later calls onPlayerLogin and
 * onPlayerLogout as the app comes to or leaves the front. The static mTs keeps that tracker so
 * onExit can stop it.
 */
package com.dornero.android;

import android.content.Context;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.RequestVo;
import com.s1.lib.utils.PreferenceUtils;
import com.s1.lib.util.LogUtil;

public class SkynetDlog {
	private static final String TAG = SkynetDlog.class.getSimpleName();
	private static TrackSessionStateThread mTs;
	public static void init(Context context, String appid, String appKey, String channelId, String deviceId, String sdkVersion){
		if (!isEnable())
			return;
		LogUtil.info(TAG, "init");
		try {
			DsStateV2API.initApi(context,appid,appKey,channelId,deviceId,sdkVersion);
		} catch (Exception e) {
			LogUtil.error(TAG, "dlog init failed!");
			e.printStackTrace();
			//TODO : dlog未初始化
		}
		// The tracker starts even when initApi threw; a second init replaces mTs, and onExit then
		// stops only the newest tracker.
		mTs = new TrackSessionStateThread(context);
		new Thread(mTs).start();
	}
	
	public static void onPlayerLogin(Context context){
		if (!isEnable())
			return;
		LogUtil.info(TAG, "onPlayerLogin");
		RequestVo vo = new RequestVo();
		// Both ids come from cached preferences and are read again on each call.
		vo.setvUsersid(PreferenceUtils.getString("skynet_sdk_user_id_cache"));
		vo.setvGameId(PreferenceUtils.getString("skynet_sdk_game_id_cache"));
		DsStateV2API.PlayerLogin(vo);
		DsStateV2API.onResume(context);
	}
	
	public static void onPlayerLogout(Context context){
		if (!isEnable())
			return;
		LogUtil.debug(TAG, "onPlayerLogout");
		RequestVo vo = new RequestVo();
		vo.setvUsersid(PreferenceUtils.getString("skynet_sdk_user_id_cache"));
		vo.setvGameId(PreferenceUtils.getString("skynet_sdk_game_id_cache"));
		DsStateV2API.PlayerLogout(vo);
		DsStateV2API.onPause(context);
	}
	
	public static void onExit(){
		Log.i("Dlog","onExit come");
		if (!isEnable())
			return;
		Log.i("Dlog","onExit into");
		if(null != mTs){
			mTs.exit();
		}
	}
	
	
	
	private static boolean isEnable() {
		boolean result = false;
		try {
			// Passing false loads the class without running its static initializers, and catching
			// Throwable also covers NoClassDefFoundError.
			Class.forName(
					"com.dsstate.v2.DsStateV2API",
					false,
					SkynetDlog.class.getClassLoader());
			result = true;
		} catch (Throwable tr) {
			LogUtil.error(TAG, "dlog jar is no found!");
		}
		return result;
	}
	
}
