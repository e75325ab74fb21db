/*
 * Runnable that lets EventStore run upload for one batch on its executor thread instead of the
 * caller's thread.
 */
package com.privebex.lib.http;

final class UploadTask implements Runnable {

    final EventStore owner;
    final String event;

    UploadTask(EventStore p, String e) {

        owner = p;
        event = e;
    }

    @Override
    public final void run() {

        owner.upload(event);
    }
}
