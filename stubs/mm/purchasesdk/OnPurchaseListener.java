// Stand-in for the MM purchase SDK's listener, outside code: how the SDK reports init, billing and query results.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(int code, HashMap billingInfo);

    void onInitFinish(int code);

    void onQueryFinish(int code, HashMap queryInfo);

    void onUnsubscribeFinish(int code);
}
