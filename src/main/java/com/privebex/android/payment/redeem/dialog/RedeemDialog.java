/*
 * Builds a redeem-code dialog on top of BaseDialog, with the back button shown and the close
 * button hidden. A single-line white text field goes in the body and a submit button in the
 * footer. A submit click goes through SubmitClickListener, which hands the field's text to the
 * RedeemListener given at construction. The dialog is made non-cancelable, so neither the back key
 * nor an outside touch closes it.
 */
package com.privebex.android.payment.redeem.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.DrawableUtils;
import com.privebex.lib.internal.StringResources;

public final class RedeemDialog extends BaseDialog {
	public static final String TAG = "RedeemView";

	private Activity activity;
	private StringResources resources;

    /**
     * Package-private so SubmitClickListener can read the typed code when submit is clicked.
     */
    EditText input;
	private Button submitButton;
	
	/**
	 * May be null; SubmitClickListener then ignores submit clicks.
	 */
	RedeemListener listener;
	
	/**
	 * Margins and height are in dp and are converted with AssetChecker.dipToPx before use.
	 */
	private static final int EDIT_MARGIN = 60;
	private static final int BUTTON_MARGIN = 80;
	private static final int BUTTON_HEIGHT = 40;

	public RedeemDialog(Activity activity,
			StringResources resources,
			boolean closer,
			boolean backer,
			int panelWidth,
			int panelHeight,
			RedeemListener listener) {

		// super runs BaseDialog's layout build, so body and footer already exist for the views
		// added below.
		super(activity, resources, false, true, panelWidth, panelHeight);
		this.activity = activity;
		this.resources = resources;
		this.listener = listener;
		setTitleText(this.resources.getString("TXT_REDEEM"));
		
	    input = new EditText(this.activity);
	    input.setBackgroundColor(Color.WHITE);
	    input.setSingleLine();
	    input.addTextChangedListener(new InputTextWatcher(this));
        
	    RelativeLayout.LayoutParams mEditParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    mEditParams.topMargin = AssetChecker.dipToPx(activity, 31);
	    mEditParams.bottomMargin = AssetChecker.dipToPx(activity, 44);
	    mEditParams.leftMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    mEditParams.rightMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    body.addView(input, mEditParams);

	    String submit = resources.getString("TXT_SUBMIT");
	    addSubmitButton(submit);
		// With setCancelable(false), the back key does not cancel the dialog either.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	

	/**
	 * Repeats the constructor's title, field and button steps; each call adds another field to
	 * body and another submit button to footer, and points input at the new field.
	 */
	private void setupWindow() {
		setTitleText(this.resources.getString("TXT_REDEEM"));
		
	    input = new EditText(this.activity);
	    input.setBackgroundColor(Color.WHITE);
	    input.setSingleLine();
	    input.addTextChangedListener(new InputTextWatcher(this));
        
	    RelativeLayout.LayoutParams mEditParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    mEditParams.topMargin = AssetChecker.dipToPx(activity, 31);
	    mEditParams.bottomMargin = AssetChecker.dipToPx(activity, 44);
	    mEditParams.leftMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    mEditParams.rightMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    body.addView(input, mEditParams);

	    String submit = resources.getString("TXT_SUBMIT");
	    addSubmitButton(submit);
	}
	
	/**
	 * onSubmit receives the field's text exactly as typed, which may be empty.
	 */
	public static interface RedeemListener{
		void onSubmit(String code);
		void onBack();
		void onClose();
	}
	
	/**
	 * Being private, this does not override BaseDialog's private buildLayout, so the base
	 * constructor never calls it; it adds only the input field.
	 */
	private void buildLayout(){
		
	    input = new EditText(this.activity);
	    input.setBackgroundColor(Color.WHITE);
	    input.setSingleLine();
	    input.addTextChangedListener(new InputTextWatcher(this));
        
	    RelativeLayout.LayoutParams mEditParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    mEditParams.topMargin = AssetChecker.dipToPx(activity, 31);
	    mEditParams.bottomMargin = AssetChecker.dipToPx(activity, 44);
	    mEditParams.leftMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    mEditParams.rightMargin = AssetChecker.dipToPx(activity, EDIT_MARGIN);
	    body.addView(input, mEditParams);
	}
	
	/**
	 * The button spans the footer's width less BUTTON_MARGIN on each side, and setHeight fixes its
	 * height at BUTTON_HEIGHT in pixels inside the 70dp footer.
	 */
	private void addSubmitButton(String text){

	    submitButton = new Button(this.activity);
		StateListDrawable footer_btn_bg = DrawableUtils.newSelector(resources.getDrawable("dec_rd_pay_button_normal.9.png"), resources.getDrawable("dec_rd_pay_button_press.9.png"));
	    submitButton.setBackgroundDrawable(footer_btn_bg);
	    submitButton.setText(text);
	    submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	    submitButton.setTextColor(Color.WHITE);
	    submitButton.setHeight(AssetChecker.dipToPx(activity, BUTTON_HEIGHT));
		// SubmitClickListener reads input only when the click happens, so it picks up the current
		// text.
		submitButton.setOnClickListener(new SubmitClickListener(this));

	    RelativeLayout.LayoutParams paySubmitBtnParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    paySubmitBtnParams.leftMargin = AssetChecker.dipToPx(activity, BUTTON_MARGIN);
	    paySubmitBtnParams.rightMargin = AssetChecker.dipToPx(activity, BUTTON_MARGIN);
	    footer.addView(submitButton,paySubmitBtnParams);
		
		submitButton.setVisibility(View.VISIBLE);
	}
}
