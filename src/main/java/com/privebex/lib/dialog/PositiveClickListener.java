/*
 * Positive-button wrapper: calls the caller's listener first, then dismisses
 * DialogBuilder.currentDialog, the prompt stored last.
 */
package com.privebex.lib.dialog;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    final View.OnClickListener onClickListener;

    PositiveClickListener(DialogBuilder builder, View.OnClickListener onClickListener) {
        this.builder = builder;
        this.onClickListener = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is still on screen during this call; the listener must not be null.
        this.onClickListener.onClick(view);
        DialogBuilder.currentDialog.dismiss();
    }
}
