package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ListToggleClickListener implements View.OnClickListener {

    final PayDialogBuilder.HelpListAdapter holder;
    final TextView textView;
    final View view;
    final ImageView imageView;

    ListToggleClickListener(PayDialogBuilder.HelpListAdapter adapter, TextView textView, View view, ImageView imageView) {
        this.holder = adapter;
        this.textView = textView;
        this.view = view;
        this.imageView = imageView;
    }

    /**
     * Visibility 8 is GONE and 4 is INVISIBLE; either one counts as collapsed, and clicking then
     * expands to 0, VISIBLE.
     */
    @Override
    public final void onClick(View v) {
        if (textView.getVisibility() != 8 && textView.getVisibility() != 4) {
            textView.setVisibility(8);
            view.setVisibility(8);
            imageView.setImageDrawable(holder.owner.makeStateDrawable("list_down_normal.png", "list_down_press.png"));
        } else {
            textView.setVisibility(0);
            view.setVisibility(0);
            imageView.setImageDrawable(holder.owner.makeStateDrawable("list_up_normal.png", "list_up_press.png"));
        }
    }
}
