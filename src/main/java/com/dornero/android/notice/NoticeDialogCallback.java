/*
 * Serves as the SkynetCallBack for NoticePlugin.getNoticeContent when the notices are to be shown.
 * It parses the JSON array it receives, joins the notices into one message, and watches that
 * dialog's dismissal so it can answer the caller's Skynet.CallBack.
 */
package com.dornero.android.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetNotice;
import com.s1.json.core.JsonMapper;

/**
 * Shows the notices in one dialog, each as its title and text; closing it (or having no notice)
 * is onSucceeded, a failed fetch onFailed.
 */
final class NoticeDialogCallback extends Skynet.SkynetCallBack implements DialogInterface.OnDismissListener {
	final Activity activity;
	final Skynet.CallBack callback;

	NoticeDialogCallback(Activity activity, Skynet.CallBack callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onSucceeded(String data) {
		SkynetNotice[] notices = new JsonMapper().fromJson(data, SkynetNotice[].class);
		// An empty array skips the dialog and answers success at once through onDismiss(null).
		if (notices.length == 0) {
			onDismiss(null);
			return;
		}
		StringBuilder text = new StringBuilder();
		for (SkynetNotice notice : notices) {
			// Notices are separated by a blank line; two notices A and B give
			// "A-title\nA-text\n\nB-title\nB-text".
			text.append(text.length() > 0 ? "\n\n" : "").append(notice.title).append('\n').append(notice.content);
		}
		// The OK button needs no listener of its own, because its click dismisses the dialog and
		// that reaches onDismiss.
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).create();
		// Any dismissal, whether by OK, the back key or a touch outside, counts as success.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onFailed(String errMsg) {
		if (callback != null) {
			callback.onFailed(errMsg);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (callback != null) {
			callback.onSucceeded();
		}
	}
}
