/*
 * Expands or collapses one help list entry. A click moves the text view and its companion view
 * together between VISIBLE and GONE and swaps the arrow to the list_up or list_down state drawable
 * from the builder.
 */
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
     * GONE and INVISIBLE both count as collapsed, and clicking then expands to VISIBLE.
     */
    @Override
    public final void onClick(View v) {
        // Only the text view's visibility is read, so the companion view must stay in step with
        // it; collapsing uses GONE, so a collapsed entry takes no space.
        if (textView.getVisibility() != View.GONE && textView.getVisibility() != View.INVISIBLE) {
            textView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            imageView.setImageDrawable(holder.owner.makeStateDrawable("list_down_normal.png", "list_down_press.png"));
        } else {
            textView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(holder.owner.makeStateDrawable("list_up_normal.png", "list_up_press.png"));
        }
    }
}
