/*
 * Runs one asynchronous request on the HttpClientHelper pool: it calls execute on the worker
 * thread and passes whether the status was OK to the optional listener.
 */
package com.privebex.lib.http;

import com.privebex.lib.config.PayConfig;

final class RequestTask implements Runnable {
    final String url;
    final String method;
    final String body;
    final HttpClientHelper.ResultListener listener;

    RequestTask(String url, String method, String body, HttpClientHelper.ResultListener listener) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            boolean success;
            // With three or more consecutive failures and a callback set, the lock is tried
            // without waiting; a thread that cannot get it goes straight on to the request.
            if ((HttpClientHelper.failCount >= 3) && (HttpClientHelper.failureCallback != null)) {
                boolean acquired = HttpClientHelper.requestLock.tryLock();
                if (acquired) {
                    try {
                        HttpClientHelper.Callback callback = HttpClientHelper.failureCallback;
                    } finally {
                        HttpClientHelper.requestLock.unlock();
                    }
                }
            }

            HttpClientHelper.HttpResult result = HttpClientHelper.execute(url, false, method, body);
            success = result.status == HttpClientHelper.RequestStatus.OK;
            if (listener != null) {
                listener.onResult(success);
            }
        } catch (Exception e) {
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }
}
