/*
 * Runs HttpRequest against an in-process HTTP server on a free local port, with the
 * skynet.base_url property pointed at it before each test. The server has three paths: one echoes
 * the method and the query or form, one gives a wrapped JSON result, and one gives a 404 with an
 * error body. The tests cover the raw result, the body as a string, the unwrapped parsed value,
 * and a ServerError both for error replies and for a port with nothing listening. They also cover
 * the callback forms.
 */
package com.privebex.lib.internal;

import static org.junit.Assert.assertEquals;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.HttpResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** HttpRequest against a local server, on the base URL PayConfig takes from skynet.base_url. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty): PayConfig reads the setting afresh.
@Config(instrumentedPackages = "privebex.sandbox.http")
public class HttpRequestTest {
    static class Coin {
        /**
         * Target type for parsing; the wrapped reply's result.amount of 5 lands here.
         */
        int amount;
    }

    /**
     * Static, so one server serves every test of the class; it is created on the first setUp and
     * never stopped.
     */
    private static HttpServer server;
    private String previous;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back through getAddress below.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // "/echo" answers the method and the query or form it got
            reply("/echo", 200, null);
            reply("/wrapped", 200, "{\"result\":{\"amount\":5}}");
            reply("/missing", 404, "{\"err_code\":404001,\"err_detail\":\"no such product\"}");
            server.start();
        }
        // setProperty returns the old value for tearDown to restore; if there was none, the new
        // value stays set.
        previous = System.setProperty("skynet.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        SkynetContext.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (previous != null) {
            System.setProperty("skynet.base_url", previous);
        }
    }

    @Test
    public void blockingRequestsGiveTheRawReplyOrItsParsedValue() throws Exception {
        // The space in "a b" must reach the server form-encoded as a+b.
        HttpResult get = HttpRequest.request("GET", "echo", Collections.singletonMap("q", "a b"), 0);
        // The result keeps the full URL: the base, the path and the encoded query.
        assertEquals(System.getProperty("skynet.base_url") + "echo?q=a+b", get.url);
        assertEquals(200, get.statusCode);
        assertEquals("GET q=a+b", new String(get.stream.readAllBytes(), "UTF-8"));
        // For POST the parameters travel as a form body, which the echo path returns because there
        // is no query.
        assertEquals("POST q=a+b", HttpRequest.request("POST", "echo", Collections.singletonMap("q", "a b"), 0, null));
        // requestSync takes the value under result and parses it into Coin.
        assertEquals(5, ((Coin) HttpRequest.requestSync("GET", "wrapped", null, 0, Coin.class)).amount);
        // The 404 reply's body becomes a ServerError holding its code and detail.
        ServerError error = (ServerError) HttpRequest.requestContent("GET", "missing", null, 0, Coin.class);
        assertEquals(404001, error.err_code);
        assertEquals("no such product", error.err_detail);
    }

    @Test
    public void nothingAnsweringGivesMinus75124() throws Exception {
        String base = PayConfig.baseUrl;
        // Binding and then closing a socket leaves a local port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PayConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        try {
            // A refused connection comes back as a ServerError with code -75124, not as an
            // exception.
            assertEquals(-75124, ((ServerError) HttpRequest.request("GET", "wrapped", null, 0, Coin.class)).err_code);
        } finally {
            // Restored in finally so later tests keep the server's base URL.
            PayConfig.baseUrl = base;
        }
    }

    @Test
    public void asyncRequestsReportThroughTheCallback() throws Exception {
        // Completed from the callback, which may run on another thread; get waits up to ten
        // seconds.
        CompletableFuture<Object> success = new CompletableFuture<>();
        // This Callback overrides only onSuccess, so Callback must not require the other methods.
        HttpRequest.send("GET", "wrapped", null, 0, Coin.class, new Callback() {
            @Override
            public void onSuccess(Object result) {
                success.complete(result);
            }
        });
        assertEquals(5, ((Coin) success.get(10, TimeUnit.SECONDS)).amount);
        // an implementer of onFailure alone gets the error too
        CompletableFuture<ServerError> failure = new CompletableFuture<>();
        HttpRequest.requestAsync("GET", "missing", null, 0, Coin.class, new Callback() {
            @Override
            public void onFailure(ServerError error) {
                failure.complete(error);
            }
        });
        assertEquals(404001, failure.get(10, TimeUnit.SECONDS).err_code);
    }

    private static void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // A fixed body is sent as is; otherwise the echo is the method plus the raw query, or
            // the form body when there is no query.
            byte[] bytes = (body != null ? body : exchange.getRequestMethod() + " " + (query != null ? query : form)).getBytes("UTF-8");
            // The length given is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }
}
