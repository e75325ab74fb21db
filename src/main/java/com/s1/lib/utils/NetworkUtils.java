package com.s1.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.privebex.lib.util.AssetChecker;

import java.io.File;

/**
 * Network, device and package facts for the game SDK; the ones the payment SDK also needs come
 * from its AssetChecker.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		return AssetChecker.isNetworkAvailable(context);
	}

	/** "wifi", "mobile" (or another connection type in lower case), or "none". */
	public static String getNetworkType(Context context) {
		return AssetChecker.getNetworkType(context);
	}

	public static boolean isWifiConnected(Context context) {
		return "wifi".equals(getNetworkType(context));
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM. */
	public static int getSimCardType(Context context) {
		return AssetChecker.getSimType(context);
	}

	/** MD5 of this app's signing certificate. */
	public static String getSignature(Context context) {
		return AssetChecker.getApkSignature(context);
	}

	public static String getVersionName(Context context) {
		return AssetChecker.getAppVersion(context);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Opens the system installer for the apk file, handed over by a content URI from Android 7 on. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ApkFileProvider.getUri(context, apk) : Uri.fromFile(apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
