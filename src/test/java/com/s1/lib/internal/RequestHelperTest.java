/*
 * Runs RequestHelper.request against an HttpServer on the loopback address that serves four fixed
 * answers. SdkConfig.BASE_URL points at that server during each test and is restored afterwards.
 * The tests pin the result contract. With no result class the call gives the raw body; with a
 * class it gives a parsed object, or a ServerError for an error body or an unreachable host. The
 * callback form answers on the main thread, and ResponseCache entries expire after their lifetime.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.dornero.android.activity.GameFixture;
import com.s1.lib.config.SdkConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The result contract of the HTTP client against a local server, and the answer cache. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * Public fields named like the keys of the /bare and /wrapped bodies, which the parsed-result
     * test reads back.
     */
    public static class Bean {
        public String name;
        public int count;
    }

    private static final String WRAPPED = "{\"result\":{\"name\":\"w\",\"count\":2}}";
    private HttpServer server;
    private String oldBase;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back below to build
        // BASE_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/text", 200, "plain words");
        reply("/wrapped", 200, WRAPPED);
        reply("/bare", 200, "{\"name\":\"b\",\"count\":3}");
        reply("/denied", 400, "{\"err_code\":2001,\"err_detail\":\"token invalid\"}");
        server.start();
        // BASE_URL is static and shared, so the old value is kept and put back in stopServer;
        // otherwise later tests would call a stopped server.
        oldBase = SdkConfig.BASE_URL;
        SdkConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        SdkConfig.BASE_URL = oldBase;
        server.stop(0);
    }

    private void reply(String path, final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            // The exact byte count is sent as the content length. The body is then written and the
            // exchange closed, so the client sees a complete response.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void noResultClassGivesTheBodyString() {
        // With a null result class the body comes back as a String untouched, even when it is JSON
        // with a result wrapper.
        assertEquals("plain words", RequestHelper.request("GET", "text", null, 0, null));
        assertEquals(WRAPPED, RequestHelper.request("GET", "wrapped", null, 0, null));
    }

    @Test
    public void resultClassGivesTheParsedObjectUnwrappingResult() {
        // Paths here are relative and joined to BASE_URL. The bare object is parsed as it is. The
        // wrapped one, fetched with POST, yields the object inside "result", so both give a Bean.
        Bean bare = (Bean) RequestHelper.request("GET", "bare", null, 0, Bean.class);
        assertEquals("b", bare.name);
        assertEquals(3, bare.count);
        Bean wrapped = (Bean) RequestHelper.request("POST", "wrapped", null, 0, Bean.class);
        assertEquals("w", wrapped.name);
        assertEquals(2, wrapped.count);
    }

    @Test
    public void errorJsonBecomesServerErrorAndNoServerGivesLocalCode() {
        // A 400 whose body is error JSON gives a ServerError even though Bean was asked for, which
        // is why the result is cast to ServerError here.
        ServerError denied = (ServerError) RequestHelper.request("GET", "denied", null, 0, Bean.class);
        assertEquals(2001, denied.err_code);
        assertEquals("token invalid", denied.err_detail);
        // A full URL is used as given. Nothing listens on port 1, so the call fails locally and
        // returns a ServerError with code -75124 instead of throwing.
        ServerError local = (ServerError) RequestHelper.request("GET", "http://127.0.0.1:1/x", null, 0, null);
        assertEquals(-75124, local.err_code);
    }

    @Test
    public void callbackArrivesOnTheMainThread() {
        // An array holder, because the anonymous callback can only change captured variables
        // through an object. Slot 0 takes the result or the error, and slot 1 takes the calling
        // thread.
        final Object[] got = new Object[2];
        RequestHelper.request("GET", "text", null, 0, null, new ServerCallback() {
            @Override
            public void onSuccess(Object result) {
                got[0] = result;
                got[1] = Thread.currentThread();
            }

            @Override
            public void onFailure(ServerError error) {
                got[0] = error;
            }
        });
        // Waits up to 5000 ms for either callback to fill slot 0.
        GameFixture.await(() -> got[0] != null, 5000);
        assertEquals("plain words", got[0]);
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }

    @Test
    public void cachedAnswerLastsItsLifetimeInSeconds() throws Exception {
        ResponseCache cache = ResponseCache.getInstance();
        // The lifetime is in seconds. With 1, the entry is still there at 500 ms and gone at about
        // 1100 ms.
        cache.put("test/short", "s", 1);
        Thread.sleep(500);
        assertEquals("s", cache.get("test/short"));
        Thread.sleep(600);
        assertNull(cache.get("test/short"));
        // A key that was never stored reads as null as well.
        assertNull(cache.get("test/never_put"));
    }
}
