/*
 * Holds the state that the registration dialog's helper classes share: the bound input views, two
 * handlers, resource strings, the current activity bean and the callback that receives the result.
 * RegistClickListener and RegistCallback read these package-private fields directly. bindViews
 * must run before the submit listener fires, because the listener reads nameInput, phoneInput and
 * submitButton.
 */
package com.dornero.android.activity.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginCallback;
import com.dornero.android.activity.bean.SkynetActivity;
import com.dornero.android.activity.dialog.RegistInfoDialog;

/**
 * 注册用户信息页面View控制
 */
public final class RegistInfoDialogAction {

	private String logTag = "RegistInfoDialogAction";

	Handler mainHandler;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds this
	 * object, and Android throws if that thread has none; mainHandler instead always targets the
	 * main thread.
	 */
	Handler handler;

	EditText nameInput;
	EditText phoneInput;
	private TextView contentView;

	RelativeLayout submitButton;

	ResourceManager resources;

	RegistInfoDialog dialog;

	SkynetActivity activity;
	PluginCallback resultHandler;

	RegistInfoDialog.OnSubmitClickListener clickListener;

	public RegistInfoDialogAction() {
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.handler = new Handler();
		this.clickListener = new RegistClickListener(this);
		this.activity = ActivityPlugin.getInstance().getCurrentActivity();
		this.resources = ActivityPlugin.getInstance().getResourceManager();
	}

	/**
	 * The handler given here receives every registration outcome that RegistCallback delivers.
	 */
	RegistInfoDialogAction(PluginCallback rh) {
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.handler = new Handler();
		this.clickListener = new RegistClickListener(this);
		this.activity = ActivityPlugin.getInstance().getCurrentActivity();
		this.resources = ActivityPlugin.getInstance().getResourceManager();
		this.resultHandler = rh;
	}

	void bindViews(RegistInfoDialog dialog) {
		this.dialog = dialog;
		this.nameInput = (EditText) this.dialog.findViewById(10015);
		this.phoneInput = (EditText) this.dialog.findViewById(10016);
		this.contentView = (TextView) dialog.findViewById(10011);
		this.submitButton = (RelativeLayout) this.dialog
				.findViewById(10017);

		// Activity fields that are null or empty leave the view's current text unchanged.
		if (!TextUtils.isEmpty(activity.name)) {
			this.nameInput.setText(activity.name);
		}
		if (!TextUtils.isEmpty(activity.phone_number)) {
			this.phoneInput.setText(activity.phone_number);
		}
		if (!TextUtils.isEmpty(activity.content)) {
			this.contentView.setText(activity.content);
		}

	}

	/**
	 * Repeats the prefill step of bindViews, so the views must already be bound.
	 */
	private void fillFields() {
		if (!TextUtils.isEmpty(activity.name)) {
			this.nameInput.setText(activity.name);
		}
		if (!TextUtils.isEmpty(activity.phone_number)) {
			this.phoneInput.setText(activity.phone_number);
		}
		if (!TextUtils.isEmpty(activity.content)) {
			this.contentView.setText(activity.content);
		}
	}

	private void showToast(String str) {
		this.mainHandler.post(new ToastTask(this, str));
	}

	private void setSubmitEnabled(boolean enable) {
		this.handler.post(new ButtonEnableTask(this, enable));
	}
}
