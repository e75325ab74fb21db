/*
 * Polls every 5000 ms for the activity at the top of the front task, and turns moves into and out
 * of this package's declared activities into SkynetDlog.onPlayerLogin and onPlayerLogout. The
 * constructor reads the activity names only when GET_TASKS is granted; otherwise run returns at
 * once. isLastTopStatus holds the previous answer so each move fires one call, and exit stops the
 * loop and logs out if the app was last seen on top.
 */
package com.dornero.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class TrackSessionStateThread implements Runnable{
	
	private static final String TAG = "skynetDlog";
	
	private boolean initOk = false;
	
	private boolean stop = false;
	
	private Context context;
	
	private String[] mNames;
	
	private static final int CHECK_TOP_INTERVAL = 5000;
	int count = 0;
	boolean isLastTopStatus = false;
	
	public TrackSessionStateThread(Context context) {
		// Only the application context is kept, so the tracker does not hold on to the context
		// passed in.
		this.context = context.getApplicationContext();
		//检测是否拥有获取正在运行的活动栈的权限
		if(checkPermission(context, android.Manifest.permission.GET_TASKS)){
			//初始化应用内所有的activity
			mNames = readAllActivityClassName();
			//同时确保启动栈信息可用
			initOk = true;
		}
	}
	
	private String[] readAllActivityClassName(){
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			ActivityInfo[] ac = packageInfo.activities;
			if(null != ac){
				String[] ret = new String[ac.length];
				int index = 0;
				for(ActivityInfo ai : ac){
					ret[index++] = ai.name;
				}
				return ret;
			}
		} catch (Exception e) {
		}
		// Null when the package lookup fails or declares no activities; check then never changes
		// state.
		return null;
	}

	/**
	 * 检查活动栈
	 */
	private void check() {
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
		if(null != tasksInfo && tasksInfo.size() > 0){
			ComponentName topActivity = tasksInfo.get(0).topActivity;
			if(null != topActivity){
				String topClassName = topActivity.getClassName();
				if(null != mNames && null != topClassName){
					//遍历所有activity，判断顶部activity是否属于当前游戏
					boolean isSkynetActivity = false;
					for(String name : mNames){
						if(name.equals(topClassName)){
							isSkynetActivity = true;
							break;
						}
					}
					// Example: with the state false, a matching top class calls login once, and
					// later polls on the same class call nothing; a foreign class then calls
					// logout.
					if(!isSkynetActivity){
						//只有上次在游戏内才调用登出
						if(isLastTopStatus){
							SkynetDlog.onPlayerLogout(context);
						}
					}else {
						if(!isLastTopStatus){
							SkynetDlog.onPlayerLogin(context);
						}
					}
					isLastTopStatus = isSkynetActivity;
				}
			}
		}
	}

	@Override
	public void run() {
		if (initOk) {
			// stop is read only between sleeps, so after exit the loop may run one more check and
			// end up to 5000 ms later.
			while (!stop) {
				check();
				try {
					Thread.sleep(CHECK_TOP_INTERVAL);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 检测指定权限是否有效
	 */
	private static boolean checkPermission(Context context, String permissionName) {
		PackageManager pm = context.getPackageManager();
		if (pm.checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
	
	public void stopTread() {
		stop = true;
	}
	
	public void exit() {
		stopTread();
		if(isLastTopStatus){
			SkynetDlog.onPlayerLogout(context);
		}
	}

}
