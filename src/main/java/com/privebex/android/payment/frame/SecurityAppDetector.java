/*
 * Asks the PackageManager for each listed package and joins the labels of those it finds, in list
 * order. A package that is not installed throws NameNotFoundException, which is caught and
 * skipped.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Names the phone security apps installed on the device, for the order details of a payment.
 */
public final class SecurityAppDetector {

    /** Packages of the common phone security apps looked for. */
    private static final String[] PACKAGES = {
            "com.qihoo360.mobilesafe",
            "com.tencent.qqpimsecure",
            "com.lbe.security",
            "com.ijinshan.duba",
    };

    /** The labels of those installed, joined by ","; "" when there is none. */
    public String getSecurityAppNames(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String pkg : PACKAGES) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // A comma goes before every label but the first, so two installed apps give "A,B".
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return names.toString();
    }
}
