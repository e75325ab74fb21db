/*
 * Turns one finished HttpResult into a value for the caller: a parsed object, the raw body text, a
 * decoded bitmap or a saved file path. Failures come back as ServerError objects or null rather
 * than as exceptions. Each public reader first marks the wrapper consumed, so only one reader can
 * run per response and a second call throws IllegalStateException. Every reader checks the
 * transport flags (timedOut, then failed) before it looks at the HTTP status.
 */
package com.privebex.lib.internal;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.privebex.lib.http.HttpResult;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseWrapper {

	private static final String TAG = "ResponseWrapper";

	/**
	 * One err_code shared by all five prebuilt errors, so they differ only in err_detail and
	 * object identity.
	 */
	private static final int ERROR_CODE = -75124;

	/**
	 * Shared static instances returned as they are, so every caller gets the same object for a
	 * given failure kind.
	 */
	public static final ServerError TIMEOUT_ERROR = new ServerError();
	public static final ServerError IO_ERROR = new ServerError();
	public static final ServerError PARSE_ERROR = new ServerError();
	public static final ServerError DATA_ERROR = new ServerError();
	public static final ServerError NETWORK_ERROR = new ServerError();

	static {
		TIMEOUT_ERROR.err_code = ERROR_CODE;
		TIMEOUT_ERROR.err_detail = "Timeout error";
		IO_ERROR.err_code = ERROR_CODE;
		IO_ERROR.err_detail = "IO error";
		PARSE_ERROR.err_code = ERROR_CODE;
		PARSE_ERROR.err_detail = "Parse JSON object error";
		DATA_ERROR.err_code = ERROR_CODE;
		DATA_ERROR.err_detail = "Data error";

		NETWORK_ERROR.err_code = ERROR_CODE;
		NETWORK_ERROR.err_detail = "Please reset your network, don't use Hot Spot like CMCC";
	}

	private HttpResult response;
	/**
	 * Set by the first reader; the body stream can be read only once, which is why the readers
	 * exclude each other.
	 */
	private boolean consumed;

	public ResponseWrapper(HttpResult response) {
		this.response = response;
	}

	/**
	 * Returns the deserialized clazz value, the raw body when clazz is null or String, or a
	 * ServerError, so callers must test the result's type.
	 */
	public Object parseJson(Class<?> clazz) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		HttpResult res = response;
		// The body is read before any status check, so it is consumed even on timeouts and
		// failures and is available for the debug log and error details.
		String responseContent = FileUtil.readAsString(res.stream, "utf-8");
		int statusCode = res.statusCode;
		Object ret = null;

		if (res.timedOut) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[TIMEOUT], " + statusCode + "," + res.exception.getMessage());
				res.exception.printStackTrace();
			}
			ret = TIMEOUT_ERROR;
		} else if (res.failed) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[EXCEPTION], " + statusCode + "," + res.exception.getMessage());
				res.exception.printStackTrace();
			}
			ret = IO_ERROR;
		} else {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---" + responseContent + ", " + statusCode);
			}
			if (statusCode == HttpStatus.SC_OK) {
				if (clazz == null || clazz.equals(String.class)) {
					ret = responseContent;
				} else {
					Gson gson = new Gson();
					try {
						JSONObject json = new JSONObject(responseContent);
						// A top-level result field is unwrapped. {"result":{...}} or
						// {"result":[...]} is deserialized from the inner value, while a scalar
						// such as {"result":5} gives PARSE_ERROR.
						if (json.has("result")) {
							Object obj = json.get("result");
							if (obj instanceof JSONObject) {
								ret = gson.fromJson(((JSONObject) obj).toString(), clazz);
							} else if (obj instanceof JSONArray) {
								ret = gson.fromJson(((JSONArray) obj).toString(), clazz);
							} else {
								ret = PARSE_ERROR;
							}
						} else {
							ret = gson.fromJson(responseContent, clazz);
						}
					} catch (Exception e) {
						// Reached when the body is not a JSON object (for example a top-level
						// array) or Gson rejects the value; the whole body is then tried directly
						// with Gson.
						try {
							ret = gson.fromJson(responseContent, clazz);
						} catch (Exception e2) {
							try {
								JSONObject json = new JSONObject(responseContent);
								if (json.has("error")) {
									ServerError err = new ServerError();
									ret = err;
									err.err_code = statusCode;
									// The code is the HTTP status, which is 200 on this path. If
									// the body has error but no msg, getString throws and the
									// catch below turns it into PARSE_ERROR.
									err.err_detail = json.getString("msg");
								} else {
									ret = PARSE_ERROR;
								}
							} catch (Exception e3) {
								if (PayConfig.debugEnabled) {
									Logger2.log(TAG, e3.getMessage());
								}
								ret = PARSE_ERROR;
							}
						}
					}
				}
			} else if (statusCode >= 400 && statusCode <= 499) {
				// 4xx bodies are first parsed as ServerError JSON; if Gson throws, a ServerError
				// is built by hand with the status code.
				try {
					ret = new Gson().fromJson(responseContent, ServerError.class);
				} catch (Exception e) {
					if (PayConfig.debugEnabled) {
						e.printStackTrace();
					}
					ServerError err = new ServerError();
					ret = err;
					// For 403 the detail is a fixed message instead of the body; every other 4xx
					// code keeps the raw body as detail.
					if (statusCode != HttpStatus.SC_FORBIDDEN) {
						err.err_detail = responseContent;
						err.err_code = statusCode;
					} else {
						err.err_detail = "网络错误";
						err.err_code = statusCode;
					}
				}
			} else {
				// Any status other than 200 or 4xx, such as 302 or 500, becomes a ServerError
				// holding the body text and that status.
				ServerError err = new ServerError();
				ret = err;
				err.err_detail = responseContent;
				err.err_code = statusCode;
			}
		}
		return ret;
	}

	/**
	 * Same flow as parseJson but takes a Type, so callers can ask for generic targets such as a
	 * list of a class. Only a null type returns the raw body; String.class is handed to Gson here.
	 */
	public Object parseJsonType(Type type) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		HttpResult res = response;
		String responseContent = FileUtil.readAsString(res.stream, "utf-8");
		int statusCode = res.statusCode;
		Object ret = null;

		if (res.headers != null && res.headers.length <= 0) {
			for (Header header : res.headers) {
				String name = header.getName();
				if (name != null && name.equalsIgnoreCase("ServerInfo")) {
					break;
				}
			}
		}

		if (res.timedOut) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[TIMEOUT], " + statusCode);
			}
			ret = TIMEOUT_ERROR;
		} else if (res.failed) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[EXCEPTION], " + statusCode);
				res.exception.printStackTrace();
			}
			ret = IO_ERROR;
		} else {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---" + responseContent + ", " + statusCode);
			}
			if (statusCode == HttpStatus.SC_OK) {
				if (type == null) {
					ret = responseContent;
				} else {
					Gson gson = new Gson();
					try {
						JSONObject json = new JSONObject(responseContent);
						if (json.has("result")) {
							Object obj = json.get("result");
							if (obj instanceof JSONObject) {
								ret = gson.fromJson(((JSONObject) obj).toString(), type);
							} else if (obj instanceof JSONArray) {
								ret = gson.fromJson(((JSONArray) obj).toString(), type);
							} else {
								ret = PARSE_ERROR;
							}
						} else {
							ret = gson.fromJson(responseContent, type);
						}
					} catch (Exception e) {
						try {
							ret = gson.fromJson(responseContent, type);
						} catch (Exception e2) {
							try {
								JSONObject json = new JSONObject(responseContent);
								if (json.has("error")) {
									ServerError err = new ServerError();
									ret = err;
									err.err_code = statusCode;
									err.err_detail = json.getString("msg");
								} else {
									ret = PARSE_ERROR;
								}
							} catch (Exception e3) {
								if (PayConfig.debugEnabled) {
									Logger2.log(TAG, e3.getMessage());
								}
								ret = PARSE_ERROR;
							}
						}
					}
				}
			} else if (statusCode >= 400 && statusCode <= 499) {
				try {
					ret = new Gson().fromJson(responseContent, ServerError.class);
				} catch (Exception e) {
					if (PayConfig.debugEnabled) {
						e.printStackTrace();
					}
					ServerError err = new ServerError();
					ret = err;
					if (statusCode != HttpStatus.SC_FORBIDDEN) {
						err.err_detail = responseContent;
						err.err_code = statusCode;
					} else {
						err.err_detail = "网络错误";
						err.err_code = statusCode;
					}
				}
			} else {
				ServerError err = new ServerError();
				ret = err;
				err.err_detail = responseContent;
				err.err_code = statusCode;
			}
		}
		return ret;
	}

	/**
	 * Returns a Bitmap on success, a shared error on timeout or failure, or a new ServerError. The
	 * stream is closed on both the success path and the decode-failure path.
	 */
	public Object decodeBitmap() {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		HttpResult res = response;
		int statusCode = res.statusCode;
		Object ret = null;

		if (res.timedOut) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[TIMEOUT], " + statusCode);
			}
			ret = TIMEOUT_ERROR;
		} else if (res.failed) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[EXCEPTION], " + statusCode);
			}
			ret = IO_ERROR;
		} else {
			if (statusCode == HttpStatus.SC_OK) {
				// decodeStream returns null when the data is not a decodable image, and that case
				// falls through to the error below.
				ret = BitmapFactory.decodeStream(res.stream);
				if (ret != null) {
					closeResponseStream();
					return ret;
				}
			}

			// Reached for a non-200 status or a failed decode; err_code is the HTTP status, so a
			// 200 here means the body was not an image.
			closeResponseStream();

			ServerError err = new ServerError();
			ret = err;
			err.err_code = statusCode;
			err.err_detail = "Decode bitmap error";
		}
		return ret;
	}

	/**
	 * Returns path when the body was copied there, or null on timeout, transport failure, non-200
	 * status or a copy error.
	 */
	public String saveToFile(String path) {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		HttpResult res = response;
		int statusCode = res.statusCode;
		String ret = null;

		if (res.timedOut) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[TIMEOUT], " + statusCode);
			}
		} else if (res.failed) {
			if (PayConfig.debugEnabled) {
				Logger2.log(TAG, res.describe() + "---[EXCEPTION], " + statusCode);
			}
		} else {
			if (statusCode == HttpStatus.SC_OK) {
				try {
					// FileOutputStream creates or truncates the file at path; an exception while
					// opening or copying is swallowed and yields null.
					FileUtil.copy(res.stream, new FileOutputStream(path));
					ret = path;
					closeResponseStream();
					return ret;
				} catch (Exception e) {
				}
			}

			closeResponseStream();
		}
		return ret;
	}

	/**
	 * Close errors are ignored, and the null check covers responses that carry no stream.
	 */
	private void closeResponseStream() {
		InputStream stream = response.stream;
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

}
