/*
 * Runs ItemsSyncer.loadCompatApk in the background, which blocks until the compat APK loads, then
 * marks each returned identifier that is in the catalogue as owned.
 */
package com.privebex.android.payment.frame;

import com.privebex.android.payment.frame.bean.Item;

final class OwnershipSyncThread extends Thread {
    OwnershipSyncThread(ItemsSyncer itemsSyncer) {
        syncer = itemsSyncer;
    }

    @Override
    public final void run() {
        for (String it : syncer.loadCompatApk()) {
            Item item = syncer.findByIdentifier(it);
            if (item != null) {
                item.isOwned = true;
            }
        }
    }

    final ItemsSyncer syncer;
}
