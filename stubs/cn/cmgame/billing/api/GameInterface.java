// Stand-in for the China Mobile game billing SDK, outside code: answers payments unpaid (cancelled) unless a test sets them paid; sends no SMS; music is on unless a test turns it off.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

import standin.BillingSwitch;

public class GameInterface {
    /** Result codes: 1 paid, 3 cancelled, 4 complete, other failed. */
    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** Billing indices paid in this process (what getActivateFlag answers from). */
    private static final Set<String> activated = new HashSet<String>();

    /**
     * Ignores its arguments and sets nothing up, whereas the real SDK initializes its billing
     * service here; the other calls in this stub work without it.
     */
    public static void initializeApp(Activity activity, String channelId, String channelKey, String servicePhone) {
    }

    public static void doBilling(Context context, boolean useSms, boolean isRepeat, String billingIndex, String cpParam,
            IPayCallback callback) {
        answer(billingIndex, callback);
    }

    public static void doBilling(Context context, int useSms, int isRepeat, String billingIndex, String cpParam,
            IPayCallback callback) {
        answer(billingIndex, callback);
    }

    public static void doBilling(Context context, boolean useSms, boolean isRepeat, String billingIndex,
            IPayCallback callback) {
        answer(billingIndex, callback);
    }

    private static void answer(String billingIndex, IPayCallback callback) {
        if (BillingSwitch.paid) {
            synchronized (activated) {
                activated.add(billingIndex);
            }
            callback.onResult(1, billingIndex, "paid");
        } else {
            callback.onResult(3, billingIndex, "cancelled");
        }
    }

    public static boolean getActivateFlag(String billingIndex) {
        synchronized (activated) {
            return activated.contains(billingIndex);
        }
    }

    /** The player's music setting in the carrier SDK; a test may turn it off. */
    public static boolean musicEnabled = true;

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    /** 0: the player is no member. */
    public static int getGamePlayerAuthState() {
        // Always 0 in this stub, whatever the player, whereas the real SDK reports the player's
        // actual membership state.
        return 0;
    }

    /** The carrier's exit dialog. */
    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).setCancelable(false).show();
    }
}
