/*
 * Runs the startup config check: requestInitConfig posts the app key and app signature to the init
 * endpoint, InitConfigCallback receives the reply, showFakeConfigDialog offers download or exit
 * when the config is marked fake, and once a download starts, showUpdateDialog asks for
 * confirmation.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.privebex.lib.config.InitConfig;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.utils.NetworkUtils;

import java.util.HashMap;

public final class InitConfigDialogs {
	
	static void showFakeConfigDialog(InitConfig config) {
		
		SkynetPlugin plugin = SkynetPlugin.getInstance();
		
		// Nothing is shown when the flag is false or no current activity exists.
		if(config.fake) {
			Activity activity = ChannelManager.getInstance().getActivity();
			if(activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(plugin.getString("dialog_initconfig_msg"));
				// Not cancelable, so back presses and outside taps cannot close it; the user must
				// pick download or exit.
				builder.setCancelable(false);
				
				builder.setPositiveButton(plugin.getString("DOWNLOAD"), new DownloadClickListener(config,plugin));
				builder.setNegativeButton(plugin.getString("EXIT"), new ExitAppClickListener());
				// BadTokenException is thrown when the activity's window is no longer valid; the
				// dialog is then skipped.
				try {
					builder.show();
				} catch(WindowManager.BadTokenException e){}
			}
		}

	}
	
	static void showUpdateDialog() {
		Activity activity = ChannelManager.getInstance().getActivity();
		if(activity != null) {
			SkynetPlugin plugin = SkynetPlugin.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(plugin.getString("dialog_initconfig_msg_2"));
			builder.setCancelable(false);
			
			// Its single confirm button hands control to UninstallClickListener.
			builder.setPositiveButton(plugin.getString("confirm"), new UninstallClickListener(plugin));
			builder.show();
		}
	}

	public static void requestInitConfig() {
		SkynetPlugin plugin = SkynetPlugin.getInstance();

		HashMap<String,String> paramter = new HashMap<String,String>();
		paramter.put("appkey", ChannelManager.getInstance().getConsumerKey());
		paramter.put("sign", NetworkUtils.getSignature(plugin.getApplicationContext()));

		RequestCallback callback = new InitConfigCallback();
		// The reply goes to InitConfigCallback, which casts it to InitConfig.
		RequestHelper.request("POST", SdkConfig.BASE_URL + "app/init", paramter, 4352,
				InitConfig.class, callback);
	}
	
	

}
