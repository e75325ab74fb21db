/*
 * Plain holder of the SMS limits that PaymentTracker reads. A limit set applies only when its
 * isEffective is true, and PaymentTracker reads both settings objects without a null check.
 */
package com.privebex.android.payment.frame.sms;

/**
 * The SMS payment limits (server "config/config_sms_limit", default asset s_config.txt).
 */
public final class SmsLimitConfig {

    /** Limits on payments whose SMS was sent. */
    public OkSettings okSettings;

    /** Limits on payments whose SMS was not confirmed as sent. */
    public NotOkSettings notOkSettings;

    public static final class OkSettings {
        public boolean isEffective;
        /** The window, in seconds, the payments are counted over. */
        public long collectingSeconds;
        /**
         * Reached at equality: PaymentTracker holds back once the count is at least this.
         */
        public int maxSucTransactions;
        public double maxAmount;
        /** How long SMS methods are held back once a limit is reached. */
        public long excludedDurationInSecs;
        public boolean uploadAppsWhenHit;
    }

    /**
     * Its counting window is OkSettings.collectingSeconds, since this class has none of its own.
     */
    public static final class NotOkSettings {
        public boolean isEffective;
        public int maxSucTransactions;
        public long excludedDurationInSecs;
    }
}
