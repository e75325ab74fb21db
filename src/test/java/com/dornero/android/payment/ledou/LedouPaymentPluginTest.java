/*
 * Drives the Ledou payment plugin through Skynet's public calls, the way a game makes them:
 * purchases, product and payment queries, redeem codes and flags. Every test runs against the
 * fixture's game activity. Purchases are made through the payment activity that PayFixture steps
 * through. The static BillingSwitch.paid decides whether a payment succeeds, so it is cleared
 * before and after each test. Answers arrive asynchronously and are collected in the fixture's
 * queue or in Answer objects, then waited for with await.
 */
package com.dornero.android.payment.ledou;

import static com.dornero.android.activity.GameFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.GameFixture.Answer;
import com.privebex.android.PayFixture;
import com.privebex.android.PriveBex;
import com.privebex.lib.internal.SkynetContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;
import standin.BillingSwitch;

/** Purchase, redeem and flags through Skynet's "pay_ledou" calls, as a game makes them. */
@RunWith(RobolectricTestRunner.class)
public class LedouPaymentPluginTest extends GameFixture {
    @Before
    public void setUp() {
        // Skynet calls that need an activity act on the fixture's game, so it is set before any
        // test runs.
        Skynet.setCurrentActivity(game);
        // BillingSwitch.paid is static and shared by every test class in the run, so each test
        // starts from the unpaid state.
        BillingSwitch.paid = false;
    }

    @After
    public void tearDown() {
        // Cleared again afterwards, so that a test which paid does not leave later test classes
        // paying.
        BillingSwitch.paid = false;
    }

    @Test
    public void purchaseFailsUnpaidAndSucceedsWhenPaid() {
        logIn();
        String unlock = "com.dornero.demo.unlock";
        // While BillingSwitch.paid is false the payment answers "failed <id> <message>". Only the
        // prefix is checked, and the message is kept in the assertion text.
        String failed = purchase(unlock);
        assertTrue(failed, failed.startsWith("failed " + unlock));
        assertFalse(Skynet.isProductPurchased(unlock));
        // With the switch on, the same purchase goes through, and from then on isProductPurchased
        // reports the product.
        BillingSwitch.paid = true;
        assertEquals("ok " + unlock, purchase(unlock));
        assertTrue(Skynet.isProductPurchased(unlock));
    }

    @Test
    public void productQueriesAnswer() {
        assertTrue(Skynet.getGivensForProduct("com.dornero.demo.unlock").contains("gold"));
        Answer list = new Answer();
        Skynet.getGivensListForProduct(list);
        await(list::done);
        assertTrue(list.data, list.data.contains("com.dornero.demo.unlock"));
        // The upgrade, open and everyday given queries are each expected to return exactly the
        // data of the full givens list.
        for (int i = 0; i < 3; i++) {
            Answer given = new Answer();
            if (i == 0) Skynet.getUpgradeGiven(given);
            if (i == 1) Skynet.getOpenGiven(given);
            if (i == 2) Skynet.getEverydayGiven(given);
            await(given::done);
            assertEquals(list.data, given.data);
        }
        Answer predict = new Answer();
        // The one-argument form, with a null first argument, and the product form below must both
        // return a payment method carrying "method_id".
        Skynet.getPredictPayment(null, predict);
        await(predict::done);
        assertTrue(String.valueOf(predict.data), predict.data.contains("method_id"));
        Answer predictFor = new Answer();
        Skynet.getPredictPayment("com.dornero.demo.gold100", null, predictFor);
        await(predictFor::done);
        assertTrue(String.valueOf(predictFor.data), predictFor.data.contains("method_id"));
    }

    @Test
    public void redeemViewAndCodeAnswer() {
        assertTrue(Skynet.isRedeemEnabled());
        String code = PlatformServer.issuePromotionCode("demo_app_key", "com.dornero.demo.gold100");
        final String[] got = new String[1];
        Skynet.RedeemListener listener = new Skynet.RedeemListener() {
            public void onRedeemSucceed(String productId) {
                got[0] = "ok " + productId;
            }

            public void onRedeemFail(String errMsg) {
                got[0] = "failed " + errMsg;
            }
        };
        Skynet.showRedeemView(game, listener);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code is typed in lower case and still redeems, so the redeem view accepts it
        // whatever its case.
        PayFixture.find(dialog.getWindow().getDecorView(), EditText.class).setText(code.toLowerCase());
        PayFixture.find(dialog.getWindow().getDecorView(), "Redeem").performClick();
        await(() -> got[0] != null);
        assertEquals("ok com.dornero.demo.gold100", got[0]);
        assertFalse(dialog.isShowing());

        // got is cleared so the next await waits for the second answer instead of seeing the first
        // one.
        got[0] = null;
        // The code was already used in the view above, so redeeming it again must fail with the
        // message shown.
        Skynet.getRedeemResult(game, code, listener);
        await(() -> got[0] != null);
        assertEquals("failed The code could not be redeemed.", got[0]);
    }

    @Test
    public void flagsAnswer() {
        assertTrue(Skynet.isSoundEnabled());
        // getSoundStatus is expected to equal the payment SDK's SOUND_STATUS_LAST_SET constant.
        assertEquals(PriveBex.SOUND_STATUS_LAST_SET, Skynet.getSoundStatus());
        assertFalse(Skynet.isOperaterVersion());
    }

    /** Logs in as the device's guest, as a game starting with auto-login does; the payment SDK gets the token. */
    private void logIn() {
        SkynetUser user = GameFixture.autoLogin(game);
        // The login only ends when the payment SDK's context holds the same access token, so
        // purchases that follow run as this user.
        await(() -> user.access_token.equals(SkynetContext.getInstance().getValue("access_token")));
    }

    /** Buys through the payment activity (it pays by the method it offers first); the answer as "ok id" / "failed id msg". */
    private String purchase(String id) {
        // purchases(got) turns the purchase callbacks into "ok id" or "failed id msg" entries in
        // the fixture's got queue.
        Skynet.purchaseProduct(game, id, purchases(got));
        try {
            // Checked exceptions from stepping through the payment activity become
            // AssertionErrors, so the helper needs no throws clause.
            new PayFixture().paymentActivity();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return next(got);
    }
}
