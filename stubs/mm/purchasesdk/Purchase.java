// Stand-in for the MM purchase SDK, outside code: answers orders unpaid (failed) unless a test sets them paid; sends no SMS.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

import standin.BillingSwitch;

public class Purchase {
    private static final Purchase instance = new Purchase();

    public static Purchase getInstance() {
        return instance;
    }

    public static String getReason(int code) {
        return "MM result " + code;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(100);
    }

    /** Billing codes: 102, 104 or 1001 paid, other failed. */
    public void order(Context context, String payCode, OnPurchaseListener listener) {
        // Answers at once with only 1001 or 1002, never 102 or 104, and opens no payment dialog,
        // unlike the real SDK.
        listener.onBillingFinish(BillingSwitch.paid ? 1001 : 1002, BillingSwitch.paid ? paid(payCode) : null);
    }

    /** The billing info of a paid order: its pay code and a trade id. */
    public static HashMap<String, String> paid(String payCode) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("Paycode", payCode);
        info.put("TradeID", Long.toHexString(System.nanoTime()));
        return info;
    }
}
