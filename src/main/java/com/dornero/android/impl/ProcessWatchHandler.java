/*
 * Handler that scans running processes for blacklisted names on its looper; on the first match it
 * reads the app's label, quits its looper and reports the hit, otherwise it rescans later.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

final class ProcessWatchHandler extends Handler {

	final Activity activity;
	
	ProcessWatchHandler(Looper looper, Activity activity) {
		super(looper);
		this.activity = activity;
	}

	// Checks the running processes against the blacklist and checks again every 10 seconds until one matches.
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if(activity!=null){
			ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
			for(int processIndex=0;processIndex<processList.size();processIndex++){
				ActivityManager.RunningAppProcessInfo rapi = processList.get(processIndex);
				int blackListSize = AppBlacklistChecker.blackList.size();
				for(int blackListIndex=0;blackListIndex<blackListSize;blackListIndex++){
					String processName = AppBlacklistChecker.blackList.get(blackListIndex);
					// Matching is case-insensitive on the full process name, so a subprocess named
					// com.x:remote does not match a blacklist entry com.x.
					if(rapi.processName.equalsIgnoreCase(processName)){
						String appName = "";
						try {
							// If the label lookup fails the hit is still reported, with an empty
							// name.
							appName = activity.getPackageManager().getApplicationInfo(rapi.processName, PackageManager.GET_META_DATA).loadLabel(activity.getPackageManager()).toString();
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
						// Quitting the looper before reporting ends the polling loop, so no later
						// scans run after a hit.
						this.getLooper().quit();
						AppBlacklistChecker.reportBlacklistHit(activity,appName);
						return;
					}
				}
			}
			// Reached only when no process matched; message what 0 is queued after 10000 ms.
			sendEmptyMessageDelayed(0,10000);
		}
	}
}
