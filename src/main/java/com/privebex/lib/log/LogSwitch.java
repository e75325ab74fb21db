/*
 * Holds one process-wide flag, volatile so that a change made on one thread is seen by readers on
 * every other thread.
 */
package com.privebex.lib.log;

/** The payment SDK's debug log switch, set from PayConfig's debug flag. */
public final class LogSwitch {
    private static volatile boolean enabled;

    private LogSwitch() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
