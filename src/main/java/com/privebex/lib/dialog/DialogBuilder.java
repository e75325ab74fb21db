/*
 * Builds and shows a simple prompt made in code: a vertical stack holding a large white message
 * line, an optional right-aligned sub-message, and a row of positive and negative buttons of equal
 * width. The constructor stores the texts and wraps each caller listener in PositiveClickListener
 * or NegativeClickListener, which run it and then dismiss the dialog held in the static
 * currentDialog. Each display method creates a new Dialog, stores it in currentDialog before
 * showing it, and turns cancelling off, so the back key does not close it and only the button
 * wrappers dismiss it. buildContentView builds the same tree without a dialog.
 */
package com.privebex.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privebex.lib.util.AssetChecker;

/**
 * 提示对话框构建器
 */
public final class DialogBuilder {
    public DialogBuilder self;
    /**
     * Context for every view and dialog built here and for AssetChecker.dipToPx. It must be set
     * before a display method runs.
     */
    public Activity activity;

    public String title;
    public String message;
    public String subMessage;
    public View.OnClickListener positiveListener;
    public String positiveText;
    public View.OnClickListener negativeListener;
    public String negativeText;

    /**
     * Shared by all builders and holds the dialog shown last by any display method. The wrappers
     * dismiss whatever it holds at click time, so with two prompts open, a click in either one
     * dismisses the one stored last.
     */
    static Dialog currentDialog = null;

    /**
     * Sets the button texts to the defaults 确定 and 取消 and wraps both listeners right away, so the
     * buttons work with no setter call. Each listener passed in must be non-null, because the
     * wrappers call it without a check.
     */
    private DialogBuilder(Activity activity, String title, String message, String subMessage, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        this.title = title;
        this.message = message;
        this.subMessage = subMessage;
        this.positiveText = "确定";
        this.positiveListener = new PositiveClickListener(this, positiveClickListener);
        this.negativeText = "取消";
        this.negativeListener = new NegativeClickListener(this, negativeClickListener);
        this.activity = activity;
    }

    private DialogBuilder setTitle(String title) {
        this.title = title;
        return this.self;
    }

    private DialogBuilder setMessage(String message) {
        this.message = message;
        return this.self;
    }

    private DialogBuilder setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this.self;
    }

    /**
     * Resets the positive text to the default 确定 while replacing the listener; setPositive keeps a
     * custom text.
     */
    private DialogBuilder setPositiveListener(View.OnClickListener onClickListener) {
        this.positiveText = "确定";
        this.positiveListener = new PositiveClickListener(this, onClickListener);
        return this.self;
    }

    /**
     * Same as setNegativeListener's positive twin: the text goes back to 取消 and the new listener
     * is wrapped.
     */
    private DialogBuilder setNegativeListener(View.OnClickListener onClickListener) {
        this.negativeText = "取消";
        this.negativeListener = new NegativeClickListener(this, onClickListener);
        return this.self;
    }

    /**
     * Sets text and listener together. The wrapper still dismisses currentDialog after the
     * listener runs.
     */
    private DialogBuilder setPositive(String text, View.OnClickListener onClickListener) {
        this.positiveText = text;
        this.positiveListener = new PositiveClickListener(this, onClickListener);
        return this.self;
    }

    private DialogBuilder setNegative(String text, View.OnClickListener onClickListener) {
        this.negativeText = text;
        this.negativeListener = new NegativeClickListener(this, onClickListener);
        return this.self;
    }

    /**
     * Builds the prompt tree inline and stores the dialog in currentDialog before show, so the
     * button wrappers dismiss this dialog.
     */
    private void displayDialog() {
        Dialog dialog = new Dialog(this.activity);
        currentDialog = dialog;
        // requestWindowFeature has to run before setContentView, or Android throws.
        // FEATURE_NO_TITLE drops the framework title bar, so the message line is the top row.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView titleView = new TextView(this.activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), 0);
        // The top line shows message at 18sp. Its bottom padding is 0, so it sits close to the
        // sub-message.
        titleView.setText(this.message);
        TextView textView = new TextView(this.activity);
        textView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f));
        // A null or empty sub-message is set to GONE and takes no space, so the button row moves
        // up under the message.
        if (TextUtils.isEmpty(this.subMessage)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.subMessage);
        }
        // Right gravity aligns the sub-message text to the right edge of its view.
        textView.setGravity(Gravity.RIGHT);
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        Button button = new Button(this.activity);
        // Both buttons share one params object with weight 1, so they split the row evenly: in a
        // 600 px row, 600 + (600 - 1200) / 2 gives each 300 px. A later change to the object
        // affects both buttons.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        button.setLayoutParams(layoutParams);
        button.setText(this.positiveText);
        Button button2 = new Button(this.activity);
        button2.setLayoutParams(layoutParams);
        button2.setText(this.negativeText);
        linearLayout2.addView(button);
        linearLayout2.addView(button2);
        button.setOnClickListener(this.positiveListener);
        button2.setOnClickListener(this.negativeListener);
        linearLayout.addView(titleView);
        linearLayout.addView(textView);
        linearLayout.addView(linearLayout2);
        currentDialog.setContentView(linearLayout);
        // Not cancelable, so neither the back key nor an outside touch closes it; only the
        // wrappers' dismiss does.
        currentDialog.setCancelable(false);
        currentDialog.show();
    }

    /**
     * Builds and shows the same dialog as displayDialog, with the same effect on currentDialog.
     */
    private void displayDialogAlt() {
        Dialog dialog = new Dialog(this.activity);
        currentDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView titleView = new TextView(this.activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), 0);
        titleView.setText(this.message);
        TextView textView = new TextView(this.activity);
        textView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f));
        if (TextUtils.isEmpty(this.subMessage)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.subMessage);
        }
        textView.setGravity(Gravity.RIGHT);
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        Button button = new Button(this.activity);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        button.setLayoutParams(layoutParams);
        button.setText(this.positiveText);
        Button button2 = new Button(this.activity);
        button2.setLayoutParams(layoutParams);
        button2.setText(this.negativeText);
        linearLayout2.addView(button);
        linearLayout2.addView(button2);
        button.setOnClickListener(this.positiveListener);
        button2.setOnClickListener(this.negativeListener);
        linearLayout.addView(titleView);
        linearLayout.addView(textView);
        linearLayout.addView(linearLayout2);
        currentDialog.setContentView(linearLayout);
        currentDialog.setCancelable(false);
        currentDialog.show();
    }

    private int toPixels(float f) {
        return AssetChecker.dipToPx(this.activity, 10.0f);
    }

    /**
     * Returns the same view tree as the display methods but does not create or show a Dialog. Its
     * buttons still dismiss whatever currentDialog holds when clicked.
     */
    private View buildContentView() {
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView titleView = new TextView(this.activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), 0);
        titleView.setText(this.message);
        TextView textView = new TextView(this.activity);
        textView.setPadding(AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f),
                AssetChecker.dipToPx(this.activity, 10.0f), AssetChecker.dipToPx(this.activity, 10.0f));
        if (TextUtils.isEmpty(this.subMessage)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.subMessage);
        }
        textView.setGravity(Gravity.RIGHT);
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        Button button = new Button(this.activity);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        button.setLayoutParams(layoutParams);
        button.setText(this.positiveText);
        Button button2 = new Button(this.activity);
        button2.setLayoutParams(layoutParams);
        button2.setText(this.negativeText);
        linearLayout2.addView(button);
        linearLayout2.addView(button2);
        button.setOnClickListener(this.positiveListener);
        button2.setOnClickListener(this.negativeListener);
        linearLayout.addView(titleView);
        linearLayout.addView(textView);
        linearLayout.addView(linearLayout2);
        return linearLayout;
    }
}
