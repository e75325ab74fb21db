/*
 * Checks the name and phone typed into the registration dialog when the submit view is clicked,
 * and starts registration only if every check passes. Each failed check posts a toast text from
 * owner.resources to the main handler and returns, so one click shows at most one message. When
 * all checks pass, the submit button is disabled and a RegistCallback, which re-enables it, is
 * handed to RegistApi.register.
 */
package com.dornero.android.activity.impl;

import android.text.TextUtils;
import android.view.View;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.utils.NetworkUtils;
import com.dornero.android.activity.dialog.RegistInfoDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RegistClickListener implements RegistInfoDialog.OnSubmitClickListener {
	final RegistInfoDialogAction owner;

	RegistClickListener(RegistInfoDialogAction owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// 提交按钮
		case 10017:
			String name = this.owner.nameInput.getText().toString();
			final String phone = this.owner.phoneInput.getText().toString();
			if (TextUtils.isEmpty(name)) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_name_is_null")));
				return;
			}
			// Names longer than 10 characters are rejected; exactly 10 passes.
			if (name.length() > 10) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_limit_name_length")));
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_phone_is_null")));
				return;
			}
			String pattern = "^\\d{11}$";
			Pattern patternDemo = Pattern.compile(pattern);
			Matcher mlPhone = patternDemo.matcher(phone);
			if (!mlPhone.matches()) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_match_11_number")));
				return;
			}

			// The previous check already requires exactly 11 digits, so this passes only when the
			// number starts with 13, 15 or 18: 13812345678 passes, 12812345678 fails.
			pattern = "^((13)|(15)|(18))?\\d{9}$";
			patternDemo = Pattern.compile(pattern);
			mlPhone = patternDemo.matcher(phone);
			if (!mlPhone.matches()) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_phone_format_is_wrong")));
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(ChannelManager.getInstance().getContext())) {
				this.owner.mainHandler.post(new ToastTask(this.owner, this.owner.resources
						.getString("tips_network_is_wrong")));
				return;
			}
			// Disabled so the button can't send a second request while this one runs.
			this.owner.submitButton.setEnabled(false);
			final String fname = name;
			RegistApi.register(name, phone, new RegistCallback(this, fname, phone));
		}
	}
}
