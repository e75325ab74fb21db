/*
 * Runnable that sends an invitation to one ranked friend's mobile number through the contact
 * plugin. The reply goes through InviteFriendResultCallback to inviteListener, which it reads
 * through this task.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class InviteFriendTask implements java.lang.Runnable {
	InviteFriendTask(Skynet.InviteFriendListener inviteFriendListener, SkynetFriendRank skynetFriendRank,
			Activity mActivity, String content) {
		this.content = content;
		this.mActivity = mActivity;
		this.friend = skynetFriendRank;
		this.inviteListener = inviteFriendListener;
	}

	/**
	 * Read by InviteFriendResultCallback when the reply arrives, not here.
	 */
	final Skynet.InviteFriendListener inviteListener;

	final SkynetFriendRank friend;

	final Activity mActivity;

	final String content;

	@Override
	public final void run() {

		PluginCallback pluginCallback = new InviteFriendResultCallback(this);

		PluginManager localPluginManager = PluginManager.getInstance(null);
		ContactInterface contactInterface = (ContactInterface) localPluginManager
				.getPlugin("contact");
		// With a null friend nothing is sent and the listener is never called.
		if (null != this.friend) {
			// Only the friend's mobile field is used; the rest of SkynetFriendRank is not read.
			contactInterface.inviteFriend(this.mActivity, this.friend.mobile,
					this.content, pluginCallback);
		}
	}
}
