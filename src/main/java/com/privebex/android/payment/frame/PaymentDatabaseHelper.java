/*
 * Wraps one DatabaseHandler made from the given context and returns that same instance from every
 * getDatabaseHandler call.
 */
package com.privebex.android.payment.frame;

import android.content.Context;

import com.privebex.lib.db.DatabaseHandler;

/**
 * Opens the payment database (paid records, owned items, orders waiting for upload).
 */
final class PaymentDatabaseHelper {

    private final DatabaseHandler handler;

    PaymentDatabaseHelper(Context context) {
        handler = new DatabaseHandler(context);
    }

    DatabaseHandler getDatabaseHandler() {
        return handler;
    }
}
