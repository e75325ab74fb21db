/*
 * Builds the size values and the label-plus-input rows of the registration page from the
 * activity's display metrics, creating plain views in code.
 */
package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;

/**
 * Sizes and input rows of the registration page. Sizes are given for a 1280 x 720 screen and
 * scaled to the real one. The resources are not needed for the rows.
 */
final class LayoutBuilder {
	/**
	 * The only context used; every view and every metric lookup goes through it.
	 */
	private final Activity activity;

	LayoutBuilder(Activity activity, ResourceManager resources) {
		this.activity = activity;
	}

	/** A design size in pixels on this screen. */
	int scaleSize(float size) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Dividing the shorter side by 720 makes the factor the same in both orientations. On a
		// 1920 x 1080 screen the scale is 1080 / 720 = 1.5, so scaleSize(40) gives 60.
		float scale = Math.min(dm.widthPixels, dm.heightPixels) / 720f;
		return Math.round(size * scale);
	}

	int dipToPx(float dip) {
		// At density 2.0, dipToPx(16) returns 32; Math.round takes halves up.
		return Math.round(dip * activity.getResources().getDisplayMetrics().density);
	}

	/**
	 * A row with the label and a borderless input that carries the given id (so findViewById finds
	 * it) and starts with the text; a password row hides what is typed.
	 */
	LinearLayout createInputField(String label, int editTextId, String text, boolean password) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView labelView = new TextView(activity);
		labelView.setText(label);
		labelView.setTextColor(Color.parseColor("#580300"));
		row.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		EditText input = new EditText(activity);
		input.setId(editTextId);
		input.setSingleLine(true);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setText(text);
		if (password) {
			// Rows that are not password rows keep the EditText's default input type.
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// A width of 0 with weight 1 gives the input all the width the label leaves.
		row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}
}
