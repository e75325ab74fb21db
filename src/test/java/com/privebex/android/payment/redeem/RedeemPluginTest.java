/*
 * Drives redeeming through the PriveBex facade in a started game activity, by three paths: the
 * redeem dialog, the direct getRedeemResult call, and the redeem plugin asked to pay for an item.
 * Codes come from PlatformServer.issuePromotionCode for an app key, so valid, used, foreign and
 * unknown codes can all be produced. Every path reports through one RedeemListener that writes a
 * string into got. setUp clears got, and each check waits for it to be set.
 */
package com.privebex.android.payment.redeem;

import static com.dornero.android.activity.GameFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;
import com.privebex.android.PriveBex;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.interfaces.PaymentInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import platform.PlatformServer;

/** Redeem through PriveBex, the redeem plugin as a pay method, and the redeem rules. */
@RunWith(RobolectricTestRunner.class)
public class RedeemPluginTest {
    /**
     * The product identifier the issued codes carry; a successful redeem reports it back.
     */
    private static final String GOLD = "com.dornero.demo.gold100";
    private ExampleGameActivity game;
    /**
     * Last answer, as "ok <identifier>" or "failed <message>"; null means no answer yet, which is
     * what the awaits poll for.
     */
    private String got;
    private final PriveBex.RedeemListener listener = new PriveBex.RedeemListener() {
        public void onRedeemSucceed(String identifier) {
            got = "ok " + identifier;
        }

        public void onRedeemFail(String message) {
            // A null message becomes the text "failed null", which the back-button test expects.
            got = "failed " + message;
        }
    };

    @Before
    public void setUp() {
        // A fresh activity for each test, and got is reset so an answer left from another test
        // cannot satisfy an await.
        game = GameFixture.start();
        got = null;
    }

    @Test
    public void redeemViewRedeemsAValidCodeAndRefusesAShortOne() {
        assertTrue(PriveBex.isRedeemEnabled());
        PriveBex.showRedeemView(game, "role 1", "server 1", listener);
        Dialog dialog = dialog();
        // Seven characters, which the dialog refuses without answering the listener.
        submit(dialog, "ABC1234");
        // Waits 500 ms and expects no answer, showing the short code is rejected inside the dialog
        // rather than reported as a failure.
        assertFalse(GameFixture.await(() -> got != null, 500));
        assertTrue("a short code stays in the dialog", dialog.isShowing());
        submit(dialog, PlatformServer.issuePromotionCode("demo_app_key", GOLD));
        await(() -> got != null);
        assertEquals("ok " + GOLD, got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemViewBackAnswersFailed() {
        PriveBex.showRedeemView(game, listener);
        Dialog dialog = dialog();
        // The visible button with empty text is the one clicked to leave; it must answer
        // onRedeemFail with a null message and close the dialog.
        find(dialog.getWindow().getDecorView(), Button.class, "").performClick();
        await(() -> got != null);
        assertEquals("failed null", got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getRedeemResultAnswersBothWays() {
        // One code is redeemed twice: the first use succeeds, and the second is refused as used.
        String code = PlatformServer.issuePromotionCode("demo_app_key", GOLD);
        assertEquals("ok " + GOLD, redeem(code));
        assertEquals("used", "failed The code could not be redeemed.", redeem(code));
        // ZZZZ2222 has eight characters and is reported as unknown, while the seven-character
        // ZZZZ222 below gets the generic refusal instead.
        assertEquals("unknown", "failed This code does not exist.", redeem("ZZZZ2222"));
        assertEquals("another game's", "failed This code is for another game.",
                redeem(PlatformServer.issuePromotionCode("other_app_key", GOLD)));
        // Refused before the stand-in, which would have called an unknown code unknown.
        assertEquals("short", "failed The code could not be redeemed.", redeem("ZZZZ222"));
    }

    @Test
    public void asThePayMethodOfAProductItRefuses() {
        // The plugin's pay reads the context, the item id and the method id from this map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", game);
        params.put("id", "2002");
        params.put("methodid", "120");
        // An array so the lambda can store the result; it is read right after pay, so the refusal
        // must be delivered synchronously.
        final PluginResult[] result = new PluginResult[1];
        ((PaymentInterface) PluginRegistry.getInstance(game).getPlugin("pay_redeem")).pay(params, r -> result[0] = r);
        assertEquals(PluginResult.Status.ERROR, result[0].getStatus());
        assertEquals("No payment method fits this item.", result[0].getMessage());
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog may be left showing; having no dialog at all also passes.
        assertTrue(latest == null || !latest.isShowing());
    }

    /**
     * Clears got first, since the same listener and field are reused for several redeems in one
     * test.
     */
    private String redeem(String code) {
        got = null;
        PriveBex.getRedeemResult(game, code, listener);
        await(() -> got != null);
        return got;
    }

    private static Dialog dialog() {
        // Picks the shown RedeemDialog and ignores any other dialog of the activity.
        return GameFixture.dialog(d -> d instanceof com.privebex.android.payment.redeem.dialog.RedeemDialog);
    }

    private static void submit(Dialog dialog, String code) {
        // A null text matches any visible EditText, so the first one in the tree is taken as the
        // code field.
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(code);
        find(dialog.getWindow().getDecorView(), Button.class, "Redeem").performClick();
    }

    /** The first shown view of the type (with that text, for buttons) in the tree. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        for (T v : GameFixture.views(root, type)) {
            // The cast to Button is made only when a text is given, so callers pass null for any
            // other view type; a text with a non-Button type would throw ClassCastException.
            if (v.getVisibility() == View.VISIBLE && (text == null || text.equals(((Button) v).getText().toString()))) {
                return v;
            }
        }
        // Null when nothing matches, so a missing control surfaces as a NullPointerException at
        // the caller.
        return null;
    }
}
