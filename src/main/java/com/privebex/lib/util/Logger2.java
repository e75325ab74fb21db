/*
 * A thin static front over android.util.Log that checks LogSwitch on every call, so switching it
 * at run time takes effect at once; warn and error skip the check and always log.
 */
package com.privebex.lib.util;

import android.util.Log;

import com.privebex.lib.log.LogSwitch;

/** Log output of the payment SDK; debug, info, log and verbose only while LogSwitch is on. */
public final class Logger2 {

    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (LogSwitch.isEnabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
