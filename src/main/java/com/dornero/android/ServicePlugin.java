/*
 * Turns a download request into one DownloadManager enqueue and logs the id it returns. Progress,
 * completion and the notification are left to the system download manager. Nothing is reported
 * back to the caller.
 */
package com.dornero.android;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.ServicePluginInterface;
import com.s1.lib.util.LogUtil;

/**
 * The "service" plugin: downloads a game's apk with the system download manager into the app's
 * download folder, as packageName.apk, with a notification that stays when it completes.
 */
public class ServicePlugin extends Plugin implements ServicePluginInterface {

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void download(String packageName, String url, String name, int type, String url2, String statConfJson) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        // The package name is shown as the notification description, under the title.
        request.setDescription(packageName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is the package name plus .apk; for example com.example.game gives
        // com.example.game.apk in the app's external Downloads folder.
        request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS,
                packageName + ".apk");
        DownloadManager manager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the download and returns its id, which is used for the log line
        // alone.
        long id = manager.enqueue(request);
        LogUtil.info("ServicePlugin", "download " + id + " of " + packageName + " started, stats " + statConfJson);
    }
}
