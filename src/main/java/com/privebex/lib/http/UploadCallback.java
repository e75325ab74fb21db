/*
 * Handles the result of posting one batch. Success clears the whole stored string, and failure
 * saves the batch for a later flush; both run on EventStore's executor.
 */
package com.privebex.lib.http;

import com.privebex.lib.util.Logger2;

final class UploadCallback implements HttpClientHelper.ResultListener {

    final EventStore owner;
    final String event;

    UploadCallback(EventStore p, String e) {

        owner = p;
        event = e;
    }

    @Override
    public final void onResult(boolean status) {

        if (status) {

            owner.clearStoredEvents();
        } else {

            Logger2.error(owner.logTag, "uploadData fail");
            owner.saveEventsAsync(event);
        }
    }
}
