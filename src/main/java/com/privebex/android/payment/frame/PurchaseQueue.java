/*
 * Maps transaction ids to result handlers in a SparseArray, locking on the queue for every access.
 * add replaces any handler already kept for the same id, get leaves the entry, and remove takes it
 * out.
 */
package com.privebex.android.payment.frame;

import android.util.SparseArray;

import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.Logger2;

/**
 * The caller's result handler of each purchase in progress, by transaction id.
 */
final class PurchaseQueue {

    private final SparseArray<PluginResultHandler> handlers = new SparseArray<PluginResultHandler>();

    /** The identifier is only logged; a null handler is kept as none. */
    synchronized void add(int transactionId, String identifier, PluginResultHandler handler) {
        Logger2.debug("PurchaseQueue", "queue transaction " + transactionId + " for " + identifier);
        handlers.put(transactionId, handler);
    }

    /** The handler, left in the queue (a created order is followed by the payment's result). */
    synchronized PluginResultHandler get(int transactionId) {
        return handlers.get(transactionId);
    }

    /** The handler, taken out of the queue; null when there is none. */
    synchronized PluginResultHandler remove(int transactionId) {
        // Reading and removing under one lock means two removers cannot both get the same handler.
        PluginResultHandler handler = handlers.get(transactionId);
        handlers.remove(transactionId);
        return handler;
    }
}
