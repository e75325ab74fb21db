/*
 * Wraps one setEnabled call with a fixed value on owner.submitButton, so it can be passed where a
 * Runnable is expected.
 */
package com.dornero.android.activity.impl;

/**
 * Enables or disables the registration dialog's submit button.
 */
final class ButtonEnableTask implements Runnable {
	final RegistInfoDialogAction owner;
	final boolean enabled;

	ButtonEnableTask(RegistInfoDialogAction owner, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		// submitButton is read when run() executes, not when the task is built.
		this.owner.submitButton.setEnabled(this.enabled);
	}
}
