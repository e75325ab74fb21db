/*
 * Collects device, app, network and screen facts through static helpers that hold no state except
 * one stored device id. Failures become a fallback, mostly "" or null, instead of being thrown.
 * The telephony readers also catch the SecurityException raised when the permission is missing.
 * getUdid builds on getDeviceIdentifier, and getSimType builds on getSimInfo.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

/** Device, app, network and screen facts the payment SDK reports or decides by. */
public final class AssetChecker {

    /** SIM operator kinds returned by getSimType. */
    private static final int SIM_CM = 1, SIM_CU = 2, SIM_CT = 3;

    private AssetChecker() {
    }

    /** Dip to pixels for this display, rounded. */
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds half up for positive values: 11 dip at density 1.5 is
        // 16.5, plus 0.5 is 17.0, which gives 17 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Lower-case hex MD5 of the package's first signing certificate, or null if not installed. */
    public static String getMd5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed, so a package signed by several gives the MD5
            // of that one alone.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff" instead
                // of a sign-extended value; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including an uninstalled package, ends here and gives null.
            return null;
        }
    }

    /** Signature MD5 of this app. */
    public static String getApkSignature(Context context) {
        return getMd5(context, context.getPackageName());
    }

    public static int getAppIconId(Context context) {
        // 0 when the manifest sets no icon.
        return context.getApplicationInfo().icon;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's version name, or "" if it has none. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Highest clock of cpu0 in kHz as the kernel tells it, or "" if unknown. */
    public static String getCpuFrequency() {
        String s = FileUtil.readFile(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        // The kernel value ends with a newline, which trim removes; a null read becomes "".
        return s == null ? "" : s.trim();
    }

    /**
     * A stable id of this device: ANDROID_ID, or where there is none an id made once and kept in
     * the app's preferences.
     */
    public static String getDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("privebex_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            // A random UUID with its four hyphens removed is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit() writes synchronously, so the id is stored before it is returned, and later
            // calls read it back instead of making a new one.
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /** The udid sent to the server: MD5 hex of the device identifier. */
    public static String getUdid(Context context) {
        // Changes whenever the device identifier does, for example after the stored fallback is
        // cleared along with the app's data.
        return FileUtil.md5(getDeviceIdentifier(context));
    }

    /** IMEI, or "" where the app may not read it. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            // Throws SecurityException without the phone-state permission, and the catch turns
            // that into "".
            String s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return s == null ? "" : s;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** IMSI, or "" where the app may not read it. */
    public static String getImsi(Context context) {
        try {
            String s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return s == null ? "" : s;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The first IPv4 address that is not loopback, or "". */
    public static String getIpAddress() {
        try {
            // Interfaces and their addresses are walked in enumeration order, so the first
            // qualifying address in that order wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4; IPv6 addresses have 16 bytes and are passed
                    // over.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    /** "wifi", "mobile", "other" or "none". */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network and a network that is not connected both count as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        int type = info.getType();
        // Any connected type other than Wi-Fi and mobile, such as Ethernet, gives "other".
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Screen size in pixels, "width*height". */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 display gives "1080*1920"; the two values follow the current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** True for screens whose shorter side is under 360dp. */
    public static boolean isCompactScreen(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a screen of 320dp counts as
        // compact and one of 360dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    /** The SIM's operator code (MCC+MNC), or "" without a SIM. */
    public static String getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service and a null operator both give "".
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM. */
    public static int getSimType(Context context) {
        String op = getSimInfo(context);
        // Matching is exact on the whole string, so "" and every code not listed fall to 0;
        // getSimInfo never returns null, which keeps the String switch from throwing.
        switch (op) {
        case "46000": case "46002": case "46004": case "46007": case "46008":
            return SIM_CM;
        case "46001": case "46006": case "46009":
            return SIM_CU;
        case "46003": case "46005": case "46011":
            return SIM_CT;
        default:
            return 0;
        }
    }
}
