// Stand-in for the billing SDKs' outcome, outside code: the one switch every billing stand-in reads (paid or unpaid).
package standin;

/** Shared by the billing stand-ins (carrier SMS, wallets, Midas, 360 pay, MM, Huafubao, Unicom, Telecom, Alipay, WeChat pay). */
public final class BillingSwitch {
    /** false: every payment answers unpaid (failed or cancelled). Only a test's own call sets it true. */
    public static volatile boolean paid;

    private BillingSwitch() {
    }
}
