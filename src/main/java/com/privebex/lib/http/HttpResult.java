/*
 * Plain holder that HttpRequest fills for each request, whether or not the server answered.
 */
package com.privebex.lib.http;

import org.apache.http.Header;

import java.io.InputStream;

/**
 * The raw outcome of one HTTP request; the body stream is left unread for ResponseWrapper.
 */
public class HttpResult {
    public String method;
    public String url;
    /**
     * Stays 0 when the request failed before a response code was read.
     */
    public int statusCode;
    /** The body (the error body for an error status); empty, never null. */
    public InputStream stream;
    public Header[] headers;
    public boolean timedOut;
    public boolean failed;
    public Exception exception;

    /** "METHOD url", to begin a log line. */
    public String describe() {
        return method + " " + url;
    }
}
