/*
 * Changes the player's nickname and password through the "user" plugin and reports the outcome to
 * a Skynet.CallBack. run hands this task to an UpdateUserResultCallback, which reads cb from it
 * when the result arrives. cb may be null, in which case the result is dropped. The three strings
 * are passed as given.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

final class UpdateUserTask implements java.lang.Runnable {
	final String newNickName;
	final String newPwd;
	final String oldPwd;

	/**
	 * Arguments go straight to the user plugin's updateUser; no validation is done here.
	 */
	UpdateUserTask(String newNickName, String newPwd, String oldPwd, Skynet.CallBack cb) {
		this.newNickName = newNickName;
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
		this.cb = cb;
	}

	final Skynet.CallBack cb;

	@Override
	public final void run() {
		PluginCallback pluginCallback = new UpdateUserResultCallback(this);
		PluginManager localPluginManager = PluginManager.getInstance(null);
		UserInterface userInterface = (UserInterface) localPluginManager
				.getPlugin("user");

		// Completion is delivered on the main thread by UpdateUserResultCallback.
		userInterface.updateUser(newNickName, newPwd, oldPwd, pluginCallback);
	}
}
