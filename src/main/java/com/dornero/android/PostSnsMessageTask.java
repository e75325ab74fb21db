/*
 * Posts an SNS message with optional image bytes and extra key/value pairs, after first logging a
 * tracking event. It builds a PluginCallback that maps the plugin result to PostSnsCallback and
 * then picks one of two routes. The first is a postSnsMsg method that PluginRegistry finds by
 * exact signature, and the second is the sns plugin's own postSnsMsg. Both routes receive the same
 * callback instance.
 */
package com.dornero.android;

import android.app.Activity;

import com.dsstate.track.DsStateAPI;
import com.privebex.lib.internal.PluginRegistry;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class PostSnsMessageTask implements Runnable {
    PostSnsMessageTask(Skynet.PostSnsCallback postSnsCallback, Activity activity, int i,
			String str, byte[] bs,
			String[] keys, String[] values) {
		this.callback=postSnsCallback;
		this.activity=activity;
		this.type=i;
		this.msg=str;
		this.image=bs;
		this.keys=keys;
		this.values=values;
	}
    final Skynet.PostSnsCallback  callback;
    final Activity activity;
    final int type;
    final String msg;
    /**
     * Forwarded as-is to either route; nothing here inspects it.
     */
    final byte[] image;
    /**
     * keys and values are parallel arrays for the sns plugin, and their lengths are not compared
     * here.
     */
    final String[] keys;
    final String[] values;
    @Override
    public final void run() {
	    	
			// A fixed event id is reported before anything else, so it is logged whichever route
			// is taken and however it ends.
			DsStateAPI.onActionReportEvent(160054);
			// The anonymous callback holds its own copy of the caller's callback, set through
			// setPostSnsCallback, so this.callback inside it refers to that copy.
			PluginCallback callback = new PluginCallback(){

				@Override
				public void onHandlePluginResult(PluginResult2 result) {
					// An OK code reports success; any other code passes the plugin's message to
					// onFailed. A null callback drops the result.
					if(PluginResult2.ResultCode.OK == result.getResultCode()){
						if(this.callback != null){
							this.callback.onPostSnsSuccess();
						}
					}else{
						if(this.callback != null){
							this.callback.onPostSnsFailed(result.getMessage());
						}
					}
					
				}
				private Skynet.PostSnsCallback callback;

				// Returns this so the instance can be configured in the same expression that
				// creates it.
				public PluginCallback setPostSnsCallback(Skynet.PostSnsCallback callBack) {
					this.callback = callBack;

					return this;
				}
			}.setPostSnsCallback(this.callback);
    	
			// Use a reflectively available postSnsMsg if present, otherwise the sns plugin
			PluginRegistry r = PluginRegistry.getInstance();
			// The reflective path passes neither keys nor values; only the sns plugin receives
			// them.
			if(r.hasMatchingSignature("postSnsMsg", new Class[]{Activity.class, int.class, String.class, byte[].class, PluginCallback.class})){
				// The arguments must follow the order of the Class array above; type is boxed to
				// Integer to fill the int parameter.
				r.invokeMethod("postSnsMsg", new Object[]{activity, type, msg, image, callback});
			}else{
				PluginManager localPluginManager = PluginManager.getInstance(null);
				// The plugin lookup result is cast and used without a null check.
				SnsInterface snsInterface = (SnsInterface) localPluginManager.getPlugin("sns");
				// This route alone forwards keys and values alongside the other arguments.
				snsInterface.postSnsMsg(activity, type, msg, image, keys, values, callback);
			}
		
		
	}
}
