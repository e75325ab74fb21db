/*
 * Download-button handler: if the config's down_url starts with http in any letter case, it opens
 * that URL in a viewing activity from the application context, then shows the follow-up update
 * dialog.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.privebex.lib.config.InitConfig;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	
	DownloadClickListener(InitConfig config, SkynetPlugin plugin) {
		this.config = config;
		this.plugin = plugin;
	}
	
	final InitConfig config;
	final SkynetPlugin plugin;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// FLAG_ACTIVITY_NEW_TASK is needed since the start comes from the application context; any
		// failure, such as no app able to view the URL, is only printed and skips the follow-up
		// dialog.
		try {
			if (config.down_url != null
					&& config.down_url.toLowerCase().startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(config.down_url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				plugin.getApplicationContext()
						.startActivity(intent);
				
				InitConfigDialogs.showUpdateDialog();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
