/*
 * Sends one HTTP request with HttpURLConnection and reads the whole reply into memory. The
 * blocking request method does all the network work; the result-class overloads pass its outcome
 * to ResponseWrapper, and the callback overloads run that on a shared daemon thread pool.
 * Parameters are form-encoded once and go either into the URL or into the POST body. The flags add
 * the consumer key parameter and the Bearer header, each only when SkynetContext holds a value.
 */
package com.privebex.lib.internal;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.HttpResult;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The payment side's HTTP client. Paths are relative to {@link PayConfig#baseUrl}; GET sends the
 * parameters in the query string, POST as a form body; the flags add what {@link SkynetContext} holds
 * of the game's consumer_key (a parameter) and the player's access token (a Bearer header).
 * <ul>
 * <li>{@link #request(String, String, Map, int)}: blocking, the raw {@link HttpResult};</li>
 * <li>request/requestSync/requestContent with a result class: blocking, the value
 * {@link ResponseWrapper#parseJson(Class)} makes of the reply (body text, bean or ServerError);</li>
 * <li>send/requestAsync/request with a {@link Callback}: the same on a background thread, the
 * value going to onSuccess, a ServerError to onError.</li>
 * </ul>
 */
public final class HttpRequest {

	/**
	 * Used for both connect and read, so a slow server can hold a thread for about 20 s in each
	 * phase.
	 */
	private static final int TIMEOUT_MS = 20000;

	public static final int FLAG_ACCESS_TOKEN = 0x1;
	/**
	 * Flags are bits and can be combined, e.g. FLAG_ACCESS_TOKEN | FLAG_CONSUMER_KEY is 0x101.
	 */
	public static final int FLAG_CONSUMER_KEY = 0x100;

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "privebex-http");
			// Daemon threads do not keep the VM alive; a cached pool creates threads on demand and
			// reuses idle ones.
			t.setDaemon(true);
			return t;
		}
	});

	public static UrlConfig urlConfig = new UrlConfig();

	/** Makes the full URL of a server path. */
	public static final class UrlConfig {
		public String getUrl(String path, int flags) {
			String base = PayConfig.baseUrl;
			// A single slash joins the parts: base "b" with path "p" gives "b/p", and base "b/"
			// also gives "b/p". The flags do not affect the URL.
			return base.endsWith("/") ? base + path : base + "/" + path;
		}
	}

	private HttpRequest() {
	}

	/** The shared background pool. */
	public static Executor getExecutor() {
		return EXECUTOR;
	}

	/** Blocking; the reply with its body read into memory, or a failed/timed-out result. */
	public static HttpResult request(String method, String path, Map<String, ?> params, int flags) {
		HttpResult result = new HttpResult();
		result.method = method;
		result.url = urlConfig.getUrl(path, flags);
		boolean post = "POST".equalsIgnoreCase(method);
		// Stays empty unless a body is read, so the result always carries a stream, even after a
		// failure.
		byte[] body = new byte[0];
		try {
			SkynetContext context = SkynetContext.getInstance();
			String query = encode(params);
			if ((flags & FLAG_CONSUMER_KEY) != 0 && context.getConsumerKey() != null) {
				// Added after the caller's parameters: {a=1} with a key gives
				// "a=1&consumer_key=..."; without parameters the query is just the key.
				query += (query.length() > 0 ? "&" : "") + "consumer_key=" + URLEncoder.encode(context.getConsumerKey(), "UTF-8");
			}
			if (!post && query.length() > 0) {
				// A URL that already has a query gets the parameters after "&" instead of "?".
				result.url += (result.url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(result.url).openConnection();
			try {
				conn.setRequestMethod(method);
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				// No Authorization header is sent when the flag is set but the context has no
				// token.
				if ((flags & FLAG_ACCESS_TOKEN) != 0 && context.getAccessToken() != null) {
					conn.setRequestProperty("Authorization", "Bearer " + context.getAccessToken());
				}
				String userAgent = context.getUserAgent();
				if (userAgent != null) {
					conn.setRequestProperty("User-Agent", userAgent);
				}
				if (post) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					// For POST, the same encoded query, consumer key included, becomes the body.
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
				result.statusCode = conn.getResponseCode();
				List<Header> headers = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
					// The null key holds the HTTP status line, which is not a header.
					if (field.getKey() != null) {
						for (String value : field.getValue()) {
							headers.add(new BasicHeader(field.getKey(), value));
						}
					}
				}
				result.headers = headers.toArray(new Header[headers.size()]);
				// Status 400 and up reads the error stream, which may be null; readAll then gives
				// an empty body.
				body = readAll(result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (SocketTimeoutException e) {
			// A timeout sets timedOut and anything else sets failed; either way statusCode keeps
			// any value already read.
			result.timedOut = true;
			result.exception = e;
		} catch (Exception e) {
			result.failed = true;
			result.exception = e;
		}
		result.stream = new ByteArrayInputStream(body);
		return result;
	}

	/** Blocking; the body text (resultClass null), a resultClass bean, or a ServerError. */
	public static Object request(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass) {
		return new ResponseWrapper(request(method, path, params, flags)).parseJson(resultClass);
	}

	public static Object requestSync(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass) {
		return request(method, path, params, flags, resultClass);
	}

	public static Object requestContent(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass) {
		return request(method, path, params, flags, resultClass);
	}

	/** On the background pool; the callback runs there too. */
	public static void send(final String method, final String path, final Map<String, ?> params, final int flags,
			final Class<?> resultClass, final Callback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The callback runs on the pool thread, not the caller's; any result that is not a
				// ServerError, null included, goes to onSuccess.
				Object result = request(method, path, params, flags, resultClass);
				if (result instanceof ServerError) {
					callback.onError((ServerError) result);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass, Callback callback) {
		send(method, path, params, flags, resultClass, callback);
	}

	public static void requestAsync(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass, Callback callback) {
		send(method, path, params, flags, resultClass, callback);
	}

	/** Form encoding of the non-null parameters. */
	private static String encode(Map<String, ?> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// Entries with a null key or value are skipped, so {a=1, b=null} encodes as "a=1".
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns spaces into "+", so {q="a b"} gives "q=a+b".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return out.toByteArray();
	}
}
