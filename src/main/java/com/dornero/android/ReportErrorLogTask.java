/*
 * Sends one error report to DsStateAPI with the log, cut to at most 500 characters, under
 * error_detail. Nothing is returned, and the caller never learns whether the report went through.
 */
package com.dornero.android;

import com.dsstate.track.DsStateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an exception log string as error event 9010, keeping at most its first 500 characters.
 */
final class ReportErrorLogTask implements Runnable {
    final String exceptionLogStr;

    ReportErrorLogTask(String str) {
        this.exceptionLogStr = str;
    }

    public final void run() {
        // A null string throws here on length().
        String logStr = this.exceptionLogStr;
        // For example a 1200-character log is sent as characters 0 to 499.
        if (logStr.length() > 500) {
            logStr = logStr.substring(0, 500);
        }
        Map<String, Object> stateProperties = new HashMap<>();
        stateProperties.put("error_detail", logStr.toString());
        // Every report from this task uses this same event code.
        DsStateAPI.onErrorReportEvent(9010, stateProperties);
    }
}
