/*
 * Receiver for the SMS_SEND_ACTION broadcast. It copies the broadcast's result code into the
 * plugin's smsStatus, replacing the 888 marker used for the missing-SMS report.
 */
package com.privebex.android.payment.hfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsResultReceiver extends BroadcastReceiver {
    final HfswSmsPlugin plugin;
    
    SmsResultReceiver(HfswSmsPlugin plugin2) {
        plugin = plugin2;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        plugin.smsStatus = getResultCode();
    }
}
