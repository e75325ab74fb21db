/*
 * Extends the channel defaults with callbacks for registration success, with a message, and
 * failure, with a code, plus a signature and a nonce.
 */
package com.privebex.lib.plugin.interfaces;

import android.content.Context;

/**
 * A payment channel registered at run time; told whether its registration succeeded.
 */
public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {
    public abstract void onSuccuess(Context context, String message);

    public abstract void onFail(Context context, int code, String message);

    public abstract String getSign();

    public abstract long geNonce();
}
