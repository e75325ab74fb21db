// Stand-in for the Tencent AGSDK's logger, outside code: writes to the Android log.
package com.tencent.agsdk.libware.tools;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("AGSDK", msg);
    }
}
