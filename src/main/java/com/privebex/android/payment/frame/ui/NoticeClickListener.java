/*
 * Opens the notice dialog with no delay and records a statistics event; owner.activity must be a
 * PriveBexActivity, or the cast throws.
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

import com.privebex.lib.http.PayStatistics;

final class NoticeClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;

    NoticeClickListener(PayDialogBuilder builder) {
        owner = builder;
    }

    @Override
    public final void onClick(View v) {
        ((PriveBexActivity) owner.activity).showNoticeDialog(0L);
        PayStatistics.reportEvent(PayStatistics.eventCodeQ000201);
    }
}
