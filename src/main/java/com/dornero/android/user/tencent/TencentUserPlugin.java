/*
 * Connects the app to QQ through the Tencent SDK for login and sharing. onInitialize must run
 * first, because it reads qq_app_id and creates the Tencent instance that the other calls use.
 * Login runs getSnsToken, then either the cached session or the QQ login screen with
 * LoginUiListener, then SessionResultHandler, then loginByTencent, which trades the openid for a
 * server token through TokenCallback. Sharing builds a Bundle, may copy the image to a temporary
 * file, and passes both to shareToQQ with a ShareCallback that deletes the file. The static
 * session and tempImagePath are shared with those callback classes.
 */
package com.dornero.android.user.tencent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.utils.PreferenceUtils;
import com.privebex.lib.util.FileUtil;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.NetworkUtils;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestBuilder;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;
import com.s1.lib.plugin.leisure.interfaces.QQShareInterface;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TencentUserPlugin extends LoginAbstract implements
		QQShareInterface {

	private Tencent tencent;
	private int loginState = 0;

	/**
	 * Read in onInitialize; LoginUiListener copies it into every newly parsed session.
	 */
	String appId;
	/**
	 * Path of the latest temporary share image. Every share overwrites it, and ShareCallback reads
	 * it to delete the file.
	 */
	static String tempImagePath;

	final private static String LOG_TAG = "QQSharePlugin";

	private final String cacheKey = "KEY_TENCENT_CACHE";
	/**
	 * Shared with LoginUiListener and SessionResultHandler. It is null when no session has been
	 * parsed, and after clearSnsToken.
	 */
	static TencentSession session;

	/**
	 * 128 * 1024 = 131072 bytes, the size target used by compressImageQuality.
	 */
	private final static int MAX_IMAGE_BYTES = 128 * 1024;

	@Override
	protected void onInitialize(Context application) {
		LogUtil.info(LOG_TAG, "onInitialize start");
		appId = ChannelManager.getInstance().getString("qq_app_id");
		LogUtil.info(LOG_TAG, "qq_app_id: " + (appId == null ? "mApp_id is null" : appId));
		tencent = Tencent.createInstance(appId, application);
	}

	@Override
	public void sendQQShareMessage(Activity activity, HashMap<String, Object> sendQQShare) {
		LogUtil.info(LOG_TAG, "sendQQShareMessage start");

		if (!NetworkUtils.isNetworkAvailable(ChannelManager.getInstance().getContext())) {
			super.makeToast("网络不给力呀！请检查网络后重试！");
			return;
		}

		// msg_type and share_to are unboxed, so a missing key throws NullPointerException.
		int msgType = (Integer) sendQQShare.get("msg_type");
		String msgTitle = (String) sendQQShare.get("title");
		String msgDesc = (String) sendQQShare.get("summary");
		String msgUrl = (String) sendQQShare.get("targetUrl");
		String msgImgUrl = (String) sendQQShare.get("imgUrl");
		byte[] msgImage = (byte[]) sendQQShare.get("image");
		String appName = (String) sendQQShare.get("appName");
		String imagePath = (String) sendQQShare.get("iamgeLocalPath");
		int shareTo = (Integer) sendQQShare.get("share_to");

		Bundle shareBundle = new Bundle();

		// Type 1 shares a link with a title, a summary and an optional image; type 5 shares only a
		// local image; any other type throws.
		switch (msgType) {
			case 1:
				shareBundle.putString("title", msgTitle);
				shareBundle.putString("targetUrl", msgUrl);
				shareBundle.putString("summary", msgDesc);

				if (!TextUtils.isEmpty(msgImgUrl)) {
					shareBundle.putString("imageUrl", msgImgUrl);
				}
				// ganerateImageLocalPath prefers the byte array over the local path. An empty
				// result simply leaves imageLocalUrl out of the bundle.
				if (msgImage != null || !TextUtils.isEmpty(imagePath)) {
					String local_imagepath = ganerateImageLocalPath(msgImage, imagePath);
					if (!TextUtils.isEmpty(local_imagepath)) {
						shareBundle.putString("imageLocalUrl", local_imagepath);
					}
				}
				break;
			case 5:
				if (msgImage != null || !TextUtils.isEmpty(imagePath)) {
					String local_imagepath = ganerateImageLocalPath(msgImage, imagePath);
					if (!TextUtils.isEmpty(local_imagepath)) {
						shareBundle.putString("imageLocalUrl", local_imagepath);
					}
				}
				break;
			default:
				LogUtil.warn(LOG_TAG, "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
				throw new RuntimeException("please set msgType!");
		}

		shareBundle.putString("appName", appName);
		shareBundle.putInt("req_type", msgType);
		// cflag is set to 1 only when share_to is 1; otherwise the key is absent.
		if (1 == shareTo) {
			shareBundle.putInt("cflag", 1);
		}

		LogUtil.info(LOG_TAG, "doShareToQQ params: " + shareBundle.toString());
		doShareToQQ(activity, shareBundle);

		LogUtil.info("QQSharePlugin", "sendQQShareMessage end");
	}

	/**
	 * Makes a fresh file name in SdkConfig.CACHE_DIR, adding a slash only if the directory lacks
	 * one; for example, /cache gives /cache/temp_qq_share_image_<millis>.jpeg. Bytes are written
	 * to that file; otherwise the file at imagePath_ is copied there. Returns null after a toast
	 * when writing fails or the source file is missing, and throws when neither input is given.
	 */
	private String ganerateImageLocalPath(byte[] image, String imagePath_) {
		String pathStr = SdkConfig.CACHE_DIR;
		String imagePath = null;
		long tempTime = System.currentTimeMillis();
		if (pathStr.endsWith("/")) {
			tempImagePath = pathStr + "temp_qq_share_image_" + tempTime + ".jpeg";
		} else {
			tempImagePath = pathStr + "/temp_qq_share_image_" + tempTime + ".jpeg";
		}

		if (image != null) {
			LogUtil.info(LOG_TAG, "image.length:" + image.length);
			imagePath = createTempImageFile(tempImagePath, image);
			LogUtil.info(LOG_TAG, "local imagePath:" + (imagePath == null ? "imagePath is null" : imagePath));

			// The exists check also rejects a write that reported success but left no file behind.
			if (TextUtils.isEmpty(imagePath) || (!new File(imagePath).exists())) {
				super.makeToast("SD卡 异常，分享的图片上传失败");
				imagePath = null;
			}
		} else if (imagePath_ != null && imagePath_.length() != 0) {
			File src = null;
			File dst = null;
			try {
				src = new File(imagePath_);
				if (!src.exists()) {
					super.makeToast("分享的图片不存在，分享失败");
					return null;
				}
				dst = new File(tempImagePath);
				FileUtil.copy(new FileInputStream(src), new FileOutputStream(dst));
			} catch (IOException e) {
				e.printStackTrace();
			}
			imagePath = tempImagePath;
		} else {
			LogUtil.warn(LOG_TAG, "imagePath: "
									+ (imagePath_ == null ? "imagePath is null" : imagePath_));
			throw new RuntimeException("you need at least set msgImgUrl or msgImage");
		}

		return imagePath;
	}

	private void doShareToQQ(final Activity activity, final Bundle shareBundle) {
		// If onInitialize has not run, tencent is null and the share is skipped without any
		// callback.
		if (tencent != null) {
			tencent.shareToQQ(activity, shareBundle,
					new ShareCallback(this));
		}
	}

	/** Forgets the cached session, so the next token request logs in to QQ again. */
	@Override
	public void clearSnsToken() {
		session = null;
		PreferenceUtils.remove(cacheKey);
		ChannelManager.getInstance().setValue("tencentNeedLogin", "true");
	}

	@Override
	public void login(final Activity activity, final String extraInfo,
	                  final PluginCallback handler) {

		// Wraps the caller's callback so that an OK token result continues into loginByTencent
		// instead of going straight back.
		getSnsToken(activity, extraInfo, new SessionResultHandler(this, handler));
	}

	final void loginByTencent(TencentSession session, final PluginCallback handler) {
		// Sends open_id as the only parameter; the token answer arrives in TokenCallback.
		RequestBuilder builder = RequestBuilder.create(getApplicationContext(), 14);
		builder.setListener(new TokenCallback(this, handler));
		builder.addParam("open_id", session.openid);
		builder.execute();
	}


	@Override
	public void getSnsToken(final Activity activity, final String extraInfo,
	                        final PluginCallback handler) {
		// String.valueOf turns a missing value into the text null, so only an explicit true forces
		// a fresh login, which also logs out a still-valid SDK session.
		String openFlag = String.valueOf(ChannelManager.getInstance().getValue("tencentNeedLogin"));
		if (openFlag != null && openFlag.equals("true")) {
			loginByTencentQQ(activity, extraInfo, true, handler);
			return;
		}

		String cacheInfo = PreferenceUtils.getString(cacheKey);
		if (!TextUtils.isEmpty(cacheInfo)) {
			try {
				JsonMapper jsonMapper = new JsonMapper();
				session = jsonMapper.fromJson(cacheInfo, TencentSession.class);
				long nowTime = System.currentTimeMillis();
				// expires_in is in seconds and gotTime in milliseconds. For example, expires_in
				// 3600 gives 3600000 ms, so a session received 10 minutes ago is reused and one
				// received 2 hours ago is not.
				long dbTime = Long.parseLong(session.expires_in) * 1000;
				if (nowTime - session.gotTime < dbTime) {
					Map<String, Object> resultMap = new HashMap<String, Object>();
					resultMap.put("access_token", session.access_token);
					resultMap.put("TencentSession", session.toString());
					resultMap.put("extra_info", extraInfo);

					if (handler != null) {
						handler.onHandlePluginResult(new PluginResult2(ResultCode.OK, resultMap));
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the cache is empty, expired or unreadable; this path opens the login screen
		// without logging out first.
		loginByTencentQQ(activity, extraInfo, false, handler);
	}

	private void loginByTencentQQ(final Activity activity, final String extraInfo,
	                              final boolean clearCache, final PluginCallback handler) {
		// Logs out only when a forced login was asked for and the SDK still holds a valid session.
		if (clearCache && tencent.isSessionValid()) {
			tencent.logout(activity);
		}
		tencent.login(activity, "all", new LoginUiListener(this, handler, extraInfo));
	}


	private String createTempImageFile(String path, byte[] image) {
		// Removes any earlier file at this path before writing. Returns the path on success, or
		// null when image is null or the write fails.
		deleteImageFile(path);
		if (image == null) {
			return null;
		}
		FileOutputStream out = null;
		boolean result = true;
		try {
			out = new FileOutputStream(path);
			out.write(image);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (result) {
			return path;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing for null or empty paths or for missing files; a failed delete is only logged.
	 */
	final void deleteImageFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File img = new File(path);
		if (img.exists()) {
			boolean ret = img.delete();
			if (!ret) {
				Log.e(LOG_TAG, path + " delete failed.");
			}
		}
	}

	/**
	 * Decodes only the bounds first to choose inSampleSize, then decodes the smaller bitmap and
	 * re-encodes it as JPEG at quality 100. compressImageQuality then shrinks the result toward
	 * MAX_IMAGE_BYTES. Returns null for null input or for data whose dimensions come back as -1.
	 */
	public byte[] compressImage(byte[] image) {
		if (image == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(image, 0, image.length, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		if (w == -1 || h == -1) {
			return null;
		}

		// downsample so that the longer side ends up around 480 pixels
		final float SCALE = 480;
		int size = 1;
		// Example: a 2000x1000 image gives size 4, since 2000/480 is truncated. Square images, and
		// images with neither side over 480, keep size 1.
		if (w > h && w > SCALE) {
			size = (int) (options.outWidth / SCALE);
		} else if (w < h && h > SCALE) {
			size = (int) (options.outHeight / SCALE);
		} else {
			size = 1;
		}
		if (size <= 0) {
			size = 1;
		}
		options.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		bitmap.recycle();

		return compressImageQuality(baos.toByteArray());
	}

	private byte[] compressImageQuality(byte[] image) {
		// Data already under 131072 bytes is returned unchanged.
		if (image.length < MAX_IMAGE_BYTES) {
			return image;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(image);
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		// lower the JPEG quality step by step until the data fits the size limit
		while (baos.toByteArray().length >= MAX_IMAGE_BYTES) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// The first pass re-encodes at 100, then at 90, 80 and so on down to 0. Once quality
			// drops below 0 the loop ends whatever the size, so the result can still be over the
			// limit.
			quality -= 10;
			if (quality < 0)
				break;
		}
		byte[] result = baos.toByteArray();
		try {
			bitmap.recycle();
			baos.close();
			isBm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
