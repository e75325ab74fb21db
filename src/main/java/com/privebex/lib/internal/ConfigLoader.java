/*
 * Loads SDK settings from packaged asset files once per process and serves them by key. A lazily
 * created singleton runs three loaders in its constructor. The first reads a plain JSON object of
 * RSA settings. The second reads a Base64 array of RSA-encrypted chunks, and the third reads an
 * array of DES-encrypted chunks. Each chunked file is decrypted, joined, URL-decoded and parsed as
 * a JSON object; if any step throws, the raw text is parsed as a plain object instead. Asset text
 * is cached by path, with failed reads cached as empty strings. Every getter returns an empty
 * string rather than null.
 */
package com.privebex.lib.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.codec.binary.base64.Base64Decoder;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.crypto.DesUtil;
import com.privebex.lib.crypto.RsaCipher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader {
	private static ConfigLoader instance;

	/**
	 * Read through toString() each time loadSkynetConfig decrypts an array element, so its content
	 * must stay as the static block leaves it.
	 */
	public static StringBuilder cipherKeyBuilder;

	// Key used to decrypt privebex_config.txt
	static {
		cipherKeyBuilder = new StringBuilder();
		cipherKeyBuilder.append("i");
		cipherKeyBuilder.append("xd");
		// delete(1, 2) removes the one character at index 1, so the final key comes from the whole
		// append/delete sequence, not from the literals read in order.
		cipherKeyBuilder.delete(1 , 2);
		cipherKeyBuilder.append("re");
		cipherKeyBuilder.append("am");
		cipherKeyBuilder.append("s");
		cipherKeyBuilder.append("ky");
		// Each Math result is cast to int and appended as its decimal digits, not as a char.
		cipherKeyBuilder.append((int)Math.pow(2, 3)+12);
		cipherKeyBuilder.append((int)Math.log(1));
		cipherKeyBuilder.append((int)Math.sqrt(81));
		cipherKeyBuilder.append("110");
	}

	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] lock = new byte[0];

	public static ConfigLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// Holds the application context, so an Activity passed by a caller is not kept
					// for the lifetime of the singleton.
					instance = new ConfigLoader(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Merged settings from paymentver and privebex_config.txt, written only during construction
	 * and read afterwards by getConfig.
	 */
	private HashMap<String, String> configValues;
	/**
	 * Asset path to full file text; an empty string records a read that failed, so that file is
	 * never reopened.
	 */
	private ConcurrentHashMap<String, String> assetCache;
	/**
	 * Per-file flat key/value maps built by loadJsonFile and read by getFromFile.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> fileConfigs;
	private Context context;
	private HashMap<String, String> rsaConfig;

	/**
	 * Order matters: loadRsaConfig must run first because loadPaymentConfig reads "publicKey" from
	 * rsaConfig. Both later loaders write into configValues, so on a duplicate key the value from
	 * privebex_config.txt overwrites the one from paymentver.
	 */
	private ConfigLoader(Context context) {
		configValues = new HashMap<String, String>();
		assetCache = new ConcurrentHashMap<String, String>();
		fileConfigs = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
		rsaConfig = new HashMap<String, String>();
		this.context = context;
		loadRsaConfig();
		loadPaymentConfig();
		loadSkynetConfig(context);
	}

	private void loadSkynetConfig(Context context) {
		String configJson = readAssetText("privebex/privebex_config.txt");
		// A missing or unreadable asset comes back as "" from readAssetText, which skips loading
		// entirely.
		if (!configJson.equals("")) {
			try {
				boolean enableLog = PayConfig.debugEnabled;
				
				JSONArray jsonarray = new JSONArray(configJson);

				StringBuffer stringBuffer = new StringBuffer();
				int size = jsonarray.length();
				for (int i = 0; i < size; i++) {
					String str = jsonarray.getString(i);
					// Each array element is decrypted on its own and the plaintexts are
					// concatenated in array order before decoding.
					stringBuffer.append(DesUtil.decrypt(cipherKeyBuilder.toString(), str));
				}
				String temp = URLDecoder.decode(stringBuffer.toString(), "utf-8");
				if (PayConfig.debugEnabled) {
					Log.i("DES", "privebex_config.txt=" + temp);
				}
				JSONObject jsobj = new JSONObject(temp);
				Iterator<String> iterator = jsobj.keys();
				final HashMap<String, String> values = configValues;
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					
					// Besides being stored like any other key, game_id is pushed into
					// SkynetContext with a readiness flag, and its cache is refreshed.
					if("game_id".equals(key)){
						SkynetContext skynetContext = SkynetContext.getInstance(context);
						skynetContext.putValue("game_id", jsobj.getString(key));
						skynetContext.putValue("is_game_id_ready", true);
						skynetContext.refreshCache();
					}
					
					values.put(key, jsobj.getString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure above, including a file that is a plain JSON object rather than an
				// array, lands here. Keys already stored before the failure stay in configValues
				// and may be overwritten by this pass.
				try {
					JSONObject jsobj = new JSONObject(configJson);
					Iterator<String> iterator = jsobj.keys();
					final HashMap<String, String> values = configValues;
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						values.put(key, jsobj.getString(key));
						if("game_id".equals(key)){
							SkynetContext skynetContext = SkynetContext.getInstance(context);
							skynetContext.putValue("game_id", jsobj.getString(key));
							skynetContext.putValue("is_game_id_ready", true);
							skynetContext.refreshCache();
						}
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void loadPaymentConfig() {
		String configJson = readAssetText("privebex/paymentver");
		if (!configJson.equals("")) {
			try {
				JSONArray jsonarray = new JSONArray(configJson);

				String publicKey = rsaConfig.get("publicKey");
				// Without a publicKey entry the empty string is passed to RsaCipher, so decryption
				// is expected to fail and the raw-object fallback runs.
				if(publicKey == null) publicKey = "";

				StringBuilder stringBuilder = new StringBuilder(2048);
				int size = jsonarray.length();
				Base64Decoder base64Decoder = new Base64Decoder();
				for(int i = 0; i < size; i++) {
					byte[] data = base64Decoder.decode(jsonarray.getString(i));
					// The decrypted bytes are turned into text with the platform default charset.
					String value = new String(RsaCipher.decrypt(data, publicKey));
					stringBuilder.append(value);
				}

				// The one-argument decode uses the platform default encoding, unlike the explicit
				// UTF-8 used for privebex_config.txt.
				String temp = URLDecoder.decode(stringBuilder.toString());
				if (PayConfig.debugEnabled) {
					Log.i("RSA", "paymentver.txt=" + temp);
				}
				JSONObject jsobj = new JSONObject(temp);
				Iterator<String> iterator = jsobj.keys();
				final HashMap<String, String> values = configValues;
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					values.put(key, jsobj.getString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					JSONObject jsobj = new JSONObject(configJson);
					Iterator<String> iterator = jsobj.keys();
					final HashMap<String, String> values = configValues;
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						values.put(key, jsobj.getString(key));
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public final String getConfig(String key) {
		String value = configValues.get(key);
		// An absent key and a key stored with an empty value both return "".
		if (value == null)
			value = "";
		return value;
	}

	private void loadJsonFile(String file) {
		String jsonConfig = readAssetText(file);
		if (!jsonConfig.equals("")) {
			try {
				// The map is created lazily, so an empty JSON object stores nothing under the file
				// name.
				ConcurrentHashMap<String, String> assetConfig = null;
				JSONObject jobj = new JSONObject(jsonConfig);
				Iterator<String> iterator = jobj.keys();
				while (iterator.hasNext()) {
					if (assetConfig == null) {
						assetConfig = new ConcurrentHashMap<String, String>();
					}
					String key = iterator.next().toString();
					assetConfig.put(key, jobj.getString(key));
				}
				if (assetConfig != null) {
					fileConfigs.put(file, assetConfig);
				}
			} catch (JSONException e) {
			}
		}
	}

	private String getFromFile(String file, String key) {
		String value;
		ConcurrentHashMap<String, String> assetConfig = fileConfigs.get(file);
		if (assetConfig == null)
			value = "";
		else {
			value = assetConfig.get(key);
			if (value == null)
				value = "";
		}

		return value;
	}

	public synchronized final String readAssetText(final String fileName) {
		// A null or empty name returns "" without touching the cache.
		if (TextUtils.isEmpty(fileName))
			return "";

		String value = assetCache.get(fileName);
		if (value != null) {
			return value;

		} else {
			InputStream is = null;
			BufferedReader mBufferedReader = null;
			try {
				is = context.getAssets().open(fileName);
				// InputStreamReader without a charset decodes with the platform default.
				mBufferedReader = new BufferedReader(new InputStreamReader(is));
				StringBuilder tmpBuffer = new StringBuilder();
				int rc;
				char[] buf = new char[1024];
				while ((rc = mBufferedReader.read(buf)) != -1) {
					tmpBuffer.append(buf, 0, rc);
				}
				value = tmpBuffer.toString();
				// Files are read once; later calls for the same path return this cached string,
				// even after the asset changes.
				assetCache.put(fileName, value);
				return value;
			} catch (IOException e) {
				// Caching "" makes later calls for a missing file return "" immediately instead of
				// retrying.
				assetCache.put(fileName, "");
				return "";
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (mBufferedReader != null) {
					try {
						mBufferedReader.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private synchronized String readAssetBytes(final String fileName) {
		if (TextUtils.isEmpty(fileName))
			return "";

		// Shares assetCache with readAssetText, so whichever method reads a path first decides the
		// cached string both return.
		String value = assetCache.get(fileName);
		if (value != null) {
			return value;

		} else {
			InputStream is = null;
			ByteArrayOutputStream ous = null;
			try {
				is = context.getAssets().open(fileName);

				int rc;
				byte[] buf = new byte[1024];
				rc = is.read(buf);
				ous = new ByteArrayOutputStream(1024);
				// The loop ends when read returns 0 or -1.
				while (rc > 0) {
					ous.write(buf, 0, rc);
					rc = is.read(buf);
				}

				// The bytes become text with the platform default charset.
				value = ous.toString();
				assetCache.put(fileName, value);
				return value;
			} catch (IOException e) {
				assetCache.put(fileName, "");
				return "";
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (ous != null) {
					try {
						ous.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	private void loadRsaConfig(){
		String configJson = readAssetText("privebex/RSA_config.txt");
		if (!configJson.equals("")) {
			try {
				JSONObject jsobj = new JSONObject(configJson);
				Iterator<String> iterator = jsobj.keys();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					rsaConfig.put(key, jsobj.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final String getRsaConfig(String key) {
		String value = rsaConfig.get(key);
		// Returns "" for a missing key, so callers cannot tell it apart from an empty value.
		if (value == null)
			value = "";
		return value;
	}
}
