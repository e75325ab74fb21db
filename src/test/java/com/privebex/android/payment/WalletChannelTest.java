/*
 * Drives one purchase of 100 gold through the payment frame for a single wallet channel and
 * collects the answers on two lists. The setup limits the configured method list to this channel's
 * flag and starts the fixture. buyUntil then starts the purchase, opens the payment activity and
 * loops: it picks the method once, lets the subclass answer the channel's screens and idles the
 * main looper, until a condition holds. leave and lastToGame work on the dialog that pick
 * remembered, so a buy must come before them.
 */
package com.privebex.android.payment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;

import com.privebex.android.PayFixture;
import com.privebex.android.PriveBex;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.ContextHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A wallet channel reached from the start: the game buys 100 gold, the payment activity lists the
 * charge methods (a wallet is not offered alone) and the player picks this one. The subclass
 * records the channel plugin's own answer in {@link #answers}; the game's answers are in
 * {@link #toGame}.
 */
public abstract class WalletChannelTest {
    protected final PayFixture pay = new PayFixture();
    /**
     * Copy-on-write lists, so that callbacks adding results during the polling loop never disturb
     * the loop's reads of size and elements.
     */
    protected final List<PluginResult> answers = new CopyOnWriteArrayList<>();
    protected final List<PluginResult> toGame = new CopyOnWriteArrayList<>();
    /**
     * methodFlag is written in hex into the configured method list; methodId is matched against
     * each ChargeMethod.identifier in the method grid.
     */
    private final long methodFlag;
    private final int methodId;
    /**
     * The dialog whose grid held this channel, set by pick; null means the method is not picked
     * yet, and leave needs it set.
     */
    private Dialog list;

    protected WalletChannelTest(long methodFlag, int methodId) {
        this.methodFlag = methodFlag;
        this.methodId = methodId;
    }

    @Before
    public void startWithTheChannelOnly() throws Exception {
        // The flag is written as a hex string, for example 0x2 becomes "2", so only this channel's
        // method is configured.
        CarrierChannelTest.config("default_p_list", Long.toHexString(methodFlag));
        pay.start();
        // no quick pay with a method that an earlier test's purchase remembered
        ContextHelper.putInt(PaymentPlugin.LAST_METHOD_ID_KEY, -1);
    }

    /** Buys 100 gold with the channel; the channel's answer. */
    protected PluginResult buy() throws Exception {
        // Clearing first means an answer left from an earlier purchase is never returned; the
        // first new answer is removed and any later ones stay on the list.
        answers.clear();
        buyUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    /** Buys 100 gold with the channel until what the player sees says that it is done. */
    protected void buyUntil(BooleanSupplier done) throws Exception {
        toGame.clear();
        // Resetting the dialog makes the loop pick the method again for this purchase.
        list = null;
        // Results meant for the game arrive through toGame::add.
        PaymentPlugin.getInstance().purchaseProduct(pay.game, CarrierChannelTest.GOLD100, -1, null, null, null,
                PriveBex.PAY_BEFORE_CREATED, toGame::add);
        pay.paymentActivity();
        // At most 1000 rounds of about 50 ms of looper time plus a 5 ms sleep; if the condition
        // still fails after that, the assertion below reports "no answer".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Once pick has found the method, every later round only calls answer.
            if (list == null) {
                pick();
            }
            answer();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Called while the payment waits for the channel's answer: what its screens need. */
    protected void answer() throws Exception {
    }

    /** The player leaves the list without paying; the game's last answer. */
    protected PluginResult leave() throws Exception {
        // The back key on the method list asks for confirmation; the dialog is found by its text
        // and left through its "Leave" button.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = PayFixture.dialogWith("Leave without paying?", list);
        PayFixture.find(exit.getWindow().getDecorView(), "Leave").performClick();
        return lastToGame();
    }

    /** The game's last answer once the transaction is over. */
    protected PluginResult lastToGame() throws Exception {
        // Idles up to 500 times while there is no answer yet or the last one is only
        // CREATED_ORDER, so the answer returned is the one after the order was created.
        for (int i = 0; i < 500 && (toGame.isEmpty() || toGame.get(toGame.size() - 1).getStatus() == PluginResult.Status.CREATED_ORDER); i++) {
            PayFixture.idle();
        }
        return toGame.get(toGame.size() - 1);
    }

    private void pick() {
        // Checks every dialog shown so far, but only dialogs still showing that contain a
        // GridView; each adapter item is cast to ChargeMethod, and the first one matching methodId
        // is clicked and its dialog remembered.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            GridView methods = d.isShowing() ? PayFixture.find(d.getWindow().getDecorView(), GridView.class) : null;
            for (int i = 0; methods != null && i < methods.getAdapter().getCount(); i++) {
                if (((ChargeMethod) methods.getAdapter().getItem(i)).identifier == methodId) {
                    list = d;
                    methods.performItemClick(null, i, i);
                    return;
                }
            }
        }
    }
}
