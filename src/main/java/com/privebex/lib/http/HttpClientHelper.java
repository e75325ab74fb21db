/*
 * Sends HTTP GET and POST requests through one shared Apache client and turns each response into
 * an HttpResult. execute builds the request from baseUrl plus a relative url, runs it on the
 * calling thread and, on status 200, parses err_code, err_msg and result from a JSON body.
 * postAsyncWithCallback wraps the same call in a RequestTask on a five-thread pool and reports
 * success through ResultListener. failCount is shared with RequestTask: each IOException in
 * execute raises it and each 200 response clears it. PayConfig.debugEnabled decides whether stack
 * traces are printed.
 */
package com.privebex.lib.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.Logger2;

public final class HttpClientHelper {
    static Callback failureCallback;
    /**
     * Five worker threads; further tasks wait in the pool's unbounded queue until a thread is
     * free.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    private static HttpClient httpClient;
    /**
     * Prefixed to every url passed to execute; while it is empty, url must be a full address.
     */
    public static String baseUrl = "";

    private static String keyValueSeparator = "=";
    private static String paramSeparator = "&";
    /**
     * Counts consecutive failures in execute: IOExceptions, including non-200 statuses rethrown as
     * IOException, add one, and a 200 response resets it to 0.
     */
    static int failCount = 0;
    /**
     * Tried without blocking in RequestTask so that only one thread at a time enters the
     * failure-callback section.
     */
    static ReentrantLock requestLock = new ReentrantLock();
    private static String logTag = "HttpClientHelper";

    static {
        BasicHttpParams localHttpParams = new BasicHttpParams();
        // Up to 20 connections per route and 100 in total, shared by all pool threads through
        // ThreadSafeClientConnManager.
        ConnManagerParams.setMaxConnectionsPerRoute(localHttpParams, new ConnPerRouteBean(20));
        ConnManagerParams.setMaxTotalConnections(localHttpParams, 100);
        SchemeRegistry localSchemeRegistry = new SchemeRegistry();
        // Only the http scheme is registered with this connection manager, on port 80.
        localSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(localHttpParams, localSchemeRegistry), localHttpParams);
        // 15-second connect and read timeouts; a connect timeout surfaces as
        // ConnectTimeoutException and is mapped to TIMEOUT_ERROR.
        httpClient.getParams().setParameter("http.connection.timeout", 15000);
        httpClient.getParams().setParameter("http.socket.timeout", 15000);
    }

    private HttpClientHelper() {
    }

    @SuppressWarnings("unused")
    private static void postAsync(String url, String method, String body) {
        executor.submit(new RequestTask(url, method, body, null));
    }

    @SuppressWarnings("unused")
    private static void executeQuietly(String url, String method, String body) {
        try {
            execute(url, false, method, body);
        } catch (Exception e) {
            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned Future yields null from get() once the request has finished; the outcome itself
     * reaches the caller only through listener.
     */
    public static Future postAsyncWithCallback(String url, String method, String body, ResultListener listener) {
        return executor.submit(new RequestTask(url, method, body, listener));
    }

    public static HttpResult execute(String url, boolean autoLogResult, String method, String body) {
        HttpUriRequest baseRequest;
        // The method is compared case-insensitively with POST; any other value, including "PUT",
        // is sent as a GET.
        if ("POST".equals(method.toUpperCase())) {
            String str3 = baseUrl + url;
            Logger2.debug(logTag, "POST URL===> " + baseUrl + url);
            baseRequest = new HttpPost(str3);
            // A null body sends a POST with no entity.
            if (body != null) {
                try {
                    StringEntity localStringEntity = new StringEntity(body);
                    ((HttpPost) baseRequest).setEntity(localStringEntity);
                } catch (UnsupportedEncodingException e) {
                }
            }
        } else {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(baseUrl);
            localStringBuilder.append(url);
            // For GET the body is appended verbatim as the query string, so url "pay/check" with
            // body "id=7" requests baseUrl + "pay/check?id=7", with no URL encoding.
            if (body != null) {
                localStringBuilder.append("?");
                localStringBuilder.append(body);
            }
            Logger2.debug(logTag, "GET URL===> " + localStringBuilder.toString());
            baseRequest = new HttpGet(localStringBuilder.toString());
        }

        HttpResult httpResult = new HttpResult();
        try {
            HttpResponse response = httpClient.execute(baseRequest);
            int code = response.getStatusLine().getStatusCode();
            httpResult.url = url;
            // Only 200 counts as success; any other status consumes the entity so the pooled
            // connection can be reused, then throws IOException carrying the code, which the catch
            // below turns into IO_ERROR and counts in failCount.
            switch (code) {
                case HttpStatus.SC_OK: {
                    failCount = 0;
                    httpResult.status = RequestStatus.OK;
                    String result = EntityUtils.toString(response.getEntity());
                    httpResult.body = result;
                    httpResult.status = RequestStatus.OK;
                    // A non-JSON body or a missing field keeps status OK; fields parsed before the
                    // failure keep their values and the rest stay at their defaults (errCode -1,
                    // empty errMsg and result).
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        httpResult.errCode = jsonObj.getInt("err_code");
                        httpResult.errMsg = jsonObj.getString("err_msg");
                        httpResult.result = jsonObj.getString("result");
                    } catch (Exception e) {
                    }
                    Logger2.debug(logTag, " request success " + result);
                    break;
                }
                default: {
                    Logger2.error(logTag, "request error !!!" + code);
                    EntityUtils.consume(response.getEntity());
                    throw new IOException(String.valueOf(code));
                }

            }
        } catch (IOException e) {
            failCount++;
            if (e instanceof ConnectTimeoutException) {
                httpResult.status = RequestStatus.TIMEOUT_ERROR;
            } else {
                httpResult.status = RequestStatus.IO_ERROR;
            }

            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            httpResult.status = RequestStatus.OTHER_ERROR;

            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }

        // Never null, and status is set on every path that returns.
        return httpResult;
    }

    @SuppressWarnings("unused")
    private static HttpResult executeGet(String url, Map<String, Object> params) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(url);
        if ((params != null) && (params.size() > 0)) {
            localStringBuilder.append("?");
            Object[] keys = params.keySet().toArray();
            int count = keys.length;
            for (int i = 0; i < count; i++) {
                // Keys go in as they are and only values are URL-encoded, so {a=1, b="x y"} yields
                // url?a=1&b=x+y, in the map's key-set order.
                Object key = keys[i];
                localStringBuilder.append(key);
                localStringBuilder.append(keyValueSeparator);
                try {
                    localStringBuilder.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
                if (i < count - 1) {
                    localStringBuilder.append(paramSeparator);
                }
            }
        }

        Logger2.debug(logTag, "GET URL===> " + localStringBuilder.toString());
        HttpGet get = new HttpGet(localStringBuilder.toString());
        HttpResult result = new HttpResult();
        try {
            HttpResponse response = httpClient.execute(get);
            int code = response.getStatusLine().getStatusCode();
            result.url = url;
            switch (code) {
                case HttpStatus.SC_OK: {
                    failCount = 0;
                    result.status = RequestStatus.OK;
                    String body = EntityUtils.toString(response.getEntity());
                    result.body = body;
                    result.status = RequestStatus.OK;
                    Logger2.debug(logTag, " request success " + body);
                    break;
                }
                default: {
                    Logger2.error(logTag, "request error !!!" + code);
                }
            }
        } catch (IOException e) {
            if (e instanceof ConnectTimeoutException) {
                result.status = RequestStatus.TIMEOUT_ERROR;
            } else {
                result.status = RequestStatus.IO_ERROR;
            }

            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            result.status = RequestStatus.OTHER_ERROR;

            if (PayConfig.debugEnabled) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @SuppressWarnings("unused")
    private static void setFailureCallback(Callback callback) {
        failureCallback = callback;
    }

    /**
     * Called on a pool thread, with true only when the request's status was RequestStatus.OK.
     */
    public static abstract interface ResultListener {
        public abstract void onResult(boolean success);
    }

    /**
     * url holds the relative url passed in, not the full address; result, errCode and errMsg are
     * filled only from a 200 response with a JSON body.
     */
    public static final class HttpResult {
        public RequestStatus status;
        public String body;
        public String url;
        public String result = "";
        public int errCode = -1;
        public String errMsg = "";
    }

    public static abstract interface Callback {
        public abstract void onComplete();
    }

    public static enum RequestStatus {
        OK, TIMEOUT_ERROR, IO_ERROR, OTHER_ERROR;

        private static RequestStatus fromString(String name) {
            return Enum.valueOf(RequestStatus.class, name);
        }

        private static RequestStatus[] copyValues() {
            return RequestStatus.values().clone();
        }
    }
}
