/*
 * Runnable posted by showToast to the main-thread handler; it shows the message as a short toast
 * using the context held by ChannelManager.
 */
package com.dornero.android.weixin;

import android.widget.Toast;

import com.s1.lib.internal.ChannelManager;

final class ToastTask implements Runnable {
    final ShareTemplateManager owner;
    final String message;

    ToastTask(ShareTemplateManager owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(ChannelManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
