// Stand-in for the MM SMS purchase SDK's listener, outside code: how the SDK reports init and billing results.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    void onBillingFinish(int code, HashMap billingInfo);

    void onInitFinish(int code);
}
