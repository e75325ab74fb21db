package com.s1.lib.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a downloaded update apk to the system installer by a content URI (NetworkUtils.installApk):
 * from Android 7 on a file URI may not leave the app. It reads, by name, the files of the folder the
 * update is downloaded to, and only for the apps it grants a URI to.
 */
public class ApkFileProvider extends ContentProvider {

	static Uri getUri(Context context, File apk) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apk")
				.appendPath(apk.getName()).build();
	}

	/** The folder the update apk is downloaded to. */
	public static File getDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File apk = new File(getDir(getContext()), uri.getLastPathSegment());
		return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
