/*
 * Callback that ignores both success and error, so PayStatistics.reportPayClick discards its
 * request's result.
 */
package com.privebex.lib.http;

import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.ServerError;

final class EmptyCallback implements Callback {

    @Override
    public final void onSuccess(Object o) {

    }

    @Override
    public final void onError(ServerError error) {

    }
}
