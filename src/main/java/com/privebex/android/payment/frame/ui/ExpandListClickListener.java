/*
 * Holds the header views and the price for one fast-pay row, and on each click passes them all to
 * PayDialogBuilder.toggleFastPayPopup. The listener keeps no state of its own, so every click
 * repeats that same call with the same arguments.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ExpandListClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final RelativeLayout layout;
    final ImageView imageView;
    final TextView nameView;
    final TextView priceView;
    final float price;

    ExpandListClickListener(PayDialogBuilder builder, RelativeLayout layout, ImageView imageView, TextView nameView,
    		TextView priceView, float price) {
        owner = builder;
        this.layout = layout;
        this.imageView = imageView;
        this.nameView = nameView;
        this.priceView = priceView;
        this.price = price;
    }

    @Override
    public final void onClick(View v) {
        PayDialogBuilder.toggleFastPayPopup(owner, layout, imageView, nameView, priceView, price);
    }
}
