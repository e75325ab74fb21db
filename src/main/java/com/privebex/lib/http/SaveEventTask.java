/*
 * Appends a batch of event lines to the stored string, drops duplicate lines and commits. Without
 * preferences the batch goes to EventStore.pendingEvents, which the next addEvent sends.
 */
package com.privebex.lib.http;

import com.privebex.lib.util.Logger2;

final class SaveEventTask implements Runnable {

    final EventStore owner;
    final String event;

    SaveEventTask(EventStore p, String e) {

        owner = p;
        event = e;
    }

    @Override
    public final void run() {

        Logger2.debug(owner.logTag, "event  == " + event);
        if(owner.prefs!=null){
            String json = owner.mergeUnique(owner.appendToStored(event));
            owner.prefs.edit().putString(owner.eventsKey, json).commit();
        }

        else {
            EventStore.pendingEvents.add(event);
        }
    }
}
