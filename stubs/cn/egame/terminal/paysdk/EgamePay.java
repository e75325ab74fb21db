// Stand-in for the China Telecom egame pay SDK, outside code: answers payments unpaid (cancelled) unless a test sets them paid; sends no SMS.
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.Map;

import standin.BillingSwitch;

public class EgamePay {
    public static void init(Context context) {
    }

    public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
        if (BillingSwitch.paid) {
            listener.paySuccess(params);
        } else {
            listener.payCancel(params);
        }
    }
}
