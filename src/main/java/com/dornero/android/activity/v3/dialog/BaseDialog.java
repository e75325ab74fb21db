/*
 * Dialog base that builds a full-size RelativeLayout, sets it as the content view and exposes it
 * through getContentLayout so subclasses can add their own views.
 */
package com.dornero.android.activity.v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseDialog extends Dialog {
	
	private BaseDialog(Context context) {
		super(context);
		initLayout(context);
	}

	public BaseDialog(Context context, int style) {
		// The style argument is not passed on; the black no-title fullscreen theme is always
		// applied.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		initLayout(context);
	}	

	private void initLayout(Context context) {
		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
        setContentView(contentLayout);
	}

	public final View getContentLayout() {
		return contentLayout;
	}
	
	private void dismissSelf() {
		dismiss();
	}
	
	private RelativeLayout contentLayout;
	
}
