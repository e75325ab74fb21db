package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privebex.android.payment.frame.bean.ChargeMethod;

/**
 * Applies a charge method picked from the popup. The method comes from the clicked view's tag; its
 * icon and name fill the header views, the detail line is emptied, and it becomes the builder's
 * chargeMethod, which ConfirmPayClickListener later pays with.
 */
final class ChargeMethodSelectListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final ImageView imageView;
    final TextView nameView;
    final TextView detailView;

    ChargeMethodSelectListener(PayDialogBuilder builder, ImageView imageView, TextView nameView,
    		TextView detailView) {
        owner = builder;
        this.imageView = imageView;
        this.nameView = nameView;
        this.detailView = detailView;
    }

    @Override
    public final void onClick(View v) {
        ChargeMethod method = (ChargeMethod) v.getTag();
        // The same icon name is passed for both states, so the image does not change when pressed.
        imageView.setImageDrawable(owner.makeStateDrawable(owner.fastIconNames.get(method.identifier),
        		owner.fastIconNames.get(method.identifier)));
        nameView.setText(method.name);
        detailView.setText("");
        owner.chargeMethod = method;
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
            // Clearing the reference after dismissing means later checks on popupWindow see no
            // open popup.
            PayDialogBuilder.clearPopupWindow(owner, null);
        }
    }
}
