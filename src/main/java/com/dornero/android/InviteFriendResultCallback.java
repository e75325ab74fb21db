/*
 * Maps the contact plugin's invite result onto InviteFriendTask's listener. OK becomes
 * onInviteFriendSuccess, and anything else becomes onInviteFriendFail with the plugin message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class InviteFriendResultCallback implements PluginCallback {
	final InviteFriendTask outer;

	InviteFriendResultCallback(InviteFriendTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		// inviteListener is used without a null check.
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {
			this.outer.inviteListener.onInviteFriendSuccess();
		} else {
			this.outer.inviteListener.onInviteFriendFail(result.getMessage());
		}
	}
}
