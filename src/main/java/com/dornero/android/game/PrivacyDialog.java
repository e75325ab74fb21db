/*
 * Builds a dialog that cannot be cancelled, with the terms text stacked above a tick box, and
 * takes every label by name from the given ResourceManager. The tick box reports its changes to a
 * CheckChangeListener. The positive button goes to a ProtocolAgreeListener and the negative button
 * to a ProcessKillListener, and each listener gets this dialog so it can read checkBox and
 * agreeListener.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;

/**
 * The traffic and privacy prompt: the terms and a tick box; agreeing with the box ticked stores
 * flow_prompt_agree_flag, declining ends the process. It cannot be dismissed otherwise.
 */
final class PrivacyDialog extends AlertDialog {

	/** Hears the agree click with the tick box as its view; may be null. */
	final View.OnClickListener agreeListener;
	final CheckBox checkBox;

	PrivacyDialog(Activity activity, ResourceManager resources, View.OnClickListener agreeListener) {
		super(activity);
		this.agreeListener = agreeListener;
		setTitle(resources.getString("privacy_title"));
		// Without this, the back key or a touch outside would close the prompt, and neither
		// button's listener would run.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView terms = new TextView(activity);
		terms.setText(resources.getString("privacy_msg"));
		layout.addView(terms);
		checkBox = new CheckBox(activity);
		checkBox.setText(resources.getString("privacy_check"));
		checkBox.setChecked(true);
		// The listener gets this dialog rather than just the box, so it can act on the dialog as
		// well as on the new state.
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		layout.addView(checkBox);
		setView(layout);
		setButton(BUTTON_POSITIVE, resources.getString("privacy_agree"), new ProtocolAgreeListener(this));
		setButton(BUTTON_NEGATIVE, resources.getString("privacy_decline"), new ProcessKillListener(this));
	}
}
