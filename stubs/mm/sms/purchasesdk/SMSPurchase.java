// Stand-in for the MM SMS purchase SDK, outside code: answers orders unpaid (failed) unless a test sets them paid; sends no SMS.
package mm.sms.purchasesdk;

import android.content.Context;

import mm.purchasesdk.Purchase;
import standin.BillingSwitch;

public class SMSPurchase {
    private static final SMSPurchase instance = new SMSPurchase();

    public static SMSPurchase getInstance() {
        return instance;
    }

    public static String getReason(int code) {
        return "MM SMS result " + code;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(100);
    }

    /** Billing codes: 1001 paid, other failed. */
    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
        listener.onBillingFinish(BillingSwitch.paid ? 1001 : 1002, BillingSwitch.paid ? Purchase.paid(payCode) : null);
    }
}
