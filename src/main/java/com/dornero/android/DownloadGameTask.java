/*
 * Builds a statistics configuration for one game download, serializes it to JSON, and hands it to
 * the service plugin together with the download request. The map combines the host app's package
 * and version name, the consumer key and channel id from ChannelManager, fixed request fields, and
 * the product's name, package and version. run() does all the work in one pass and keeps no state
 * between calls.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ServicePluginInterface;

import java.util.HashMap;
import java.util.Map;

final class DownloadGameTask implements Runnable {

    DownloadGameTask(Activity mActivity, String gameName, String packageName, String version, String url) {
		this.url = url;
		this.packageName = packageName;
		this.gameName = gameName;
		this.version = version;
		this.mActivity = mActivity;
	}
    private Activity mActivity;
    private String gameName;
    private String packageName;
    private String version;
    /**
     * Must be non-null when gameName is empty, because the fallback file name is cut from it.
     */
    private String url;
    @Override
    public final void run() {
			Map<String, Object> sstat_conf = new HashMap<String, Object>();
			sstat_conf.put("gpkg", mActivity.getPackageName());
			// The SDK version is a fixed string sent with the stats configuration.
			sstat_conf.put("sdk_version", "2.05");

			PackageInfo pkg = null;
			try {
				// Flag 0 asks for basic package info, which is enough to read versionName.
				pkg = this.mActivity.getPackageManager().getPackageInfo(
						mActivity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();

			}
			// If the package lookup fails, pkg stays null and this line throws.
			sstat_conf.put("app_version", pkg.versionName);
			sstat_conf.put("statistics_type", 2);

			sstat_conf.put("aid", "");
			sstat_conf.put("adtype", -1);

			sstat_conf.put("consumerkey", ChannelManager.getInstance().getConsumerKey());
			sstat_conf.put("cid", ChannelManager.getInstance().getChannelId());
			sstat_conf.put("pid", "");
			sstat_conf.put("show_type", 0);
			sstat_conf.put("request_type", -1);
			sstat_conf.put("request_subtype", 0);
			sstat_conf.put("block_id", "block_id");
			// This key ends with a trailing space, and the exact key string is what gets
			// serialized.
			sstat_conf.put("product_name ", gameName);
			sstat_conf.put("product_package_name", packageName);
			sstat_conf.put("product_v", version);

			JsonMapper jsonMapper = new JsonMapper();
			// The service plugin receives this JSON string, not the map itself.
			String sstat_confStr = jsonMapper.toJson(sstat_conf);
			PluginManager localPluginManager = PluginManager
					.getInstance(mActivity);
			// Here getInstance is given the activity, whereas the other tasks pass null.
			ServicePluginInterface dlserver = (ServicePluginInterface) localPluginManager
					.getPlugin("service");
			String name = gameName;
			// Without a game name, use the last path segment of the download URL
			if (TextUtils.isEmpty(name)) {
				// Example: for "a/b/game.apk" the last slash is at 3, so the name is "game.apk". A
				// URL with no slash gives -1 and the whole URL is used, and a URL ending in a
				// slash gives an empty name.
				int index = url.lastIndexOf("/");
				name = url.substring(index + 1, url
						.length());
			}
			// The URL is passed both as the download address and as a later argument.
			dlserver.download(packageName, url, name, 1,
					url, sstat_confStr);
				
			
    }
}
