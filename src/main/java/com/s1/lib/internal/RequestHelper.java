/*
 * Every public call goes through send, which builds the URL and body, runs one HttpURLConnection
 * and returns a Response. parse maps that Response to the caller's result, and deliver passes it
 * to a ServerCallback. The asynchronous variants share one cached thread pool, so requests do not
 * queue behind each other. Timeouts, IO errors, non-200 statuses and bad JSON come back as a
 * ServerError instead of being thrown.
 */
package com.s1.lib.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.util.FileUtil;
import com.s1.lib.config.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game SDK's HTTP client. A path is resolved against SdkConfig.BASE_URL unless it is an
 * absolute URL. GET sends the params as the query, POST as a form; an upload sends its bytes as
 * the body and the params as the query. The flags are passed through unread.
 * <p>
 * The result is the body String when no result class is given, otherwise the body parsed into
 * that class (a top-level "result" member is unwrapped first), or a ServerError. Asynchronous
 * calls run on getExecutor() and call back on the main thread.
 */
public final class RequestHelper {

	private static final int DEFAULT_TIMEOUT_MS = 20000;

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private RequestHelper() {
	}

	public static Executor getExecutor() {
		return executor;
	}

	/** Synchronous: returns the result or a ServerError. */
	public static Object request(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass) {
		// Blocks the calling thread until the exchange ends or a 20 s connect or read timeout
		// fires, so callers keep it off the main thread.
		return parse(send(method, path, params, null, null, DEFAULT_TIMEOUT_MS), resultClass);
	}

	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> resultClass,
			ServerCallback callback) {
		request(method, path, params, flags, resultClass, DEFAULT_TIMEOUT_MS, callback);
	}

	public static void request(final String method, final String path, final Map<String, ?> params, int flags,
			final Class<?> resultClass, final int timeoutMs, final ServerCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(callback, parse(send(method, path, params, null, null, timeoutMs), resultClass));
			}
		});
	}

	/** POSTs body with the given content type; the callback gets the body String. */
	public static void upload(final String contentType, final byte[] body, final String path, int flags,
			final Map<String, ?> params, final ServerCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// With no result class, parse returns the body text. contentType must not be null,
				// because send treats a POST with no content type as a form and replaces body with
				// the encoded params.
				deliver(callback, parse(send("POST", path, params, contentType, body, DEFAULT_TIMEOUT_MS), null));
			}
		});
	}

	/** Synchronous: returns the image as a Bitmap, or a ServerError. */
	public static Object loadBitmap(String url) {
		Response response = send("GET", url, null, null, null, DEFAULT_TIMEOUT_MS);
		if (response.error != null) {
			return response.error;
		}
		// A non-200 status and bytes that BitmapFactory can not decode both end in the decode
		// error, which carries the HTTP status: e.g. 200 for an undecodable image, 404 for a
		// missing one.
		if (response.status == HttpURLConnection.HTTP_OK) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
			if (bitmap != null) {
				return bitmap;
			}
		}
		return new ServerError(response.status, "Decode bitmap error");
	}

	public static void loadBitmapAsync(final String url, final ServerCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(callback, loadBitmap(url));
			}
		});
	}

	/**
	 * Posting even when already on the main thread means the callback always runs later, never
	 * inside the caller's stack.
	 */
	private static void deliver(final ServerCallback callback, final Object result) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (result instanceof ServerError) {
					callback.onFailure((ServerError) result);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	/** What came back: a status and body, or a local error. */
	private static final class Response {
		int status;
		byte[] body;
		ServerError error;
	}

	private static Response send(String method, String path, Map<String, ?> params, String contentType, byte[] body,
			int timeoutMs) {
		Response response = new Response();
		HttpURLConnection conn = null;
		try {
			String url = path.startsWith("http://") || path.startsWith("https://") ? path : SdkConfig.BASE_URL + path;
			String query = encode(params);
			// Only a POST without its own content type is a form; a GET, or an upload that brings
			// its own bytes, carries the params in the query instead.
			boolean form = "POST".equalsIgnoreCase(method) && contentType == null;
			if (!form && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			if (form) {
				contentType = "application/x-www-form-urlencoded; charset=utf-8";
				body = query.getBytes(StandardCharsets.UTF_8);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.toUpperCase());
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			response.status = conn.getResponseCode();
			// Statuses of 400 and up keep their body on the error stream, which may be null, so a
			// missing body reads as zero bytes instead of failing.
			InputStream in = response.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response.body = in == null ? new byte[0] : FileUtil.readBytes(in);
		} catch (SocketTimeoutException e) {
			response.error = new ServerError(ServerErrors.LOCAL_ERROR_CODE, "Timeout error");
		} catch (IOException e) {
			if (SdkConfig.DEBUG) {
				e.printStackTrace();
			}
			response.error = new ServerError(ServerErrors.LOCAL_ERROR_CODE, "IO error");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	private static String encode(Map<String, ?> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// Pairs follow the map's iteration order. A null value becomes "key=", and a null
				// or empty map gives "", which adds no query.
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "utf-8"));
			}
		}
		return sb.toString();
	}

	/** Turns a response into the body String, an object of resultClass, or a ServerError. */
	private static Object parse(Response response, Class<?> resultClass) {
		if (response.error != null) {
			return response.error;
		}
		String text = new String(response.body, StandardCharsets.UTF_8);
		if (response.status == HttpURLConnection.HTTP_OK) {
			if (resultClass == null || resultClass == String.class) {
				return text;
			}
			try {
				JsonElement root = JsonParser.parseString(text);
				// A JSON object with a "result" member is unwrapped, e.g. {"result":{"id":5}} is
				// parsed into the class from {"id":5}; a "result" that is text, a number or null
				// is rejected at once. Bodies without that member are parsed whole.
				if (root.isJsonObject() && ((JsonObject) root).has("result")) {
					root = ((JsonObject) root).get("result");
					if (!root.isJsonObject() && !root.isJsonArray()) {
						return new ServerError(ServerErrors.LOCAL_ERROR_CODE, "Parse JSON object error");
					}
				}
				Object value = new Gson().fromJson(root, resultClass);
				// Gson may also answer null, which ends in the same parse error as malformed JSON.
				if (value != null) {
					return value;
				}
			} catch (RuntimeException e) {
				if (SdkConfig.DEBUG) {
					e.printStackTrace();
				}
			}
			return new ServerError(ServerErrors.LOCAL_ERROR_CODE, "Parse JSON object error");
		}
		if (response.status >= 400 && response.status <= 499) {
			try {
				// A 4xx body is first read as a JSON error, with Gson filling the fields it finds
				// by name; plain text falls through.
				ServerError error = new Gson().fromJson(text, ServerError.class);
				if (error != null) {
					return error;
				}
			} catch (RuntimeException e) {
				// not a JSON error body
			}
		}
		// Other statuses, such as 201, 302 or 500, and 4xx bodies that did not parse become an
		// error with the HTTP status as code and the raw body as detail, e.g. 503 with detail
		// "busy".
		return new ServerError(response.status, text);
	}
}
