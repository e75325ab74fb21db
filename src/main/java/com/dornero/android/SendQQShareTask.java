/*
 * Turns a Skynet.QQShareMessage into the key/value map the "user_tencent" plugin reads and hands
 * it over with the activity. It runs entirely on the thread that calls run; QQPlugin calls it
 * inline.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQShareInterface;

import java.util.HashMap;

final class SendQQShareTask implements Runnable {
	SendQQShareTask(Skynet.QQShareMessage qqShareMessage, Activity activity) {
		this.qqShareMsg=qqShareMessage;
		this.activity=activity;
	}
    final Skynet.QQShareMessage qqShareMsg;
    final Activity activity;
    @Override
    public final void run() {
			// The keys in this map are what the plugin looks up, so renaming one means the plugin
			// no longer finds that field.
			HashMap<String, Object> msg = new HashMap<String, Object>();
			// msg_type is put twice with the same value; the second put has no effect.
			msg.put("msg_type",this.qqShareMsg.msgType);
			msg.put("title", this.qqShareMsg.msgTitle);
			msg.put("summary", this.qqShareMsg.msgSummary);
			msg.put("targetUrl", this.qqShareMsg.msgTargetUrl);
			msg.put("msg_type", this.qqShareMsg.msgType);
			msg.put("imgUrl", this.qqShareMsg.msgImgUrl);
			msg.put("appName", this.qqShareMsg.msgAppName);
			msg.put("image", this.qqShareMsg.msgImage);
			// The key spelling "iamgeLocalPath" is what is passed to the plugin.
			msg.put("iamgeLocalPath", this.qqShareMsg.msgImgLocalPath);
			// shareTo is passed through unchanged; its meaning is left to the plugin.
			msg.put("share_to", this.qqShareMsg.shareTo);

			PluginManager localPluginManager = PluginManager.getInstance(null);
			// The plugin is looked up on each run, and a null plugin or a failed cast throws out
			// of run.
			QQShareInterface user_tencentInterface = (QQShareInterface) localPluginManager
					.getPlugin("user_tencent");
			// This call has no callback, so there is no result to report back.
			user_tencentInterface.sendQQShareMessage(activity, msg);
    }
}
