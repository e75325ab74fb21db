/*
 * Background task that overwrites EventStore's stored events string with an empty one, and skips
 * the write when no preferences were opened.
 */
package com.privebex.lib.http;

import com.privebex.lib.util.Logger2;

final class ClearEventTask implements Runnable {

    final EventStore owner;

    ClearEventTask(EventStore p) {

        owner = p;
    }

    @Override
    public final void run() {

        Logger2.debug(owner.logTag, "clear event");
        if (owner.prefs != null) {
            owner.prefs.edit().putString(owner.eventsKey, "").commit();
        }
    }
}
