/*
 * Tests the VIP plugins through Skynet: privilege lists and codes, VIP info, the VIP purchase and
 * the open-VIP and network dialogs. Answers are turned into strings in the shared got queue and
 * taken in order with next(). Dialogs are found by a word in their message. The paid purchase
 * turns BillingSwitch.paid on only inside a try/finally. It then waits for the platform to record
 * the paid order before it reads the VIP info again.
 */
package com.dornero.android.vip;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;

import com.dornero.android.Skynet;
import com.dornero.android.VipUserInfo;
import com.dornero.android.activity.GameFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.android.PayFixture;
import com.privebex.lib.internal.SkynetContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import platform.PlatformServer;
import standin.BillingSwitch;

/** The "vip" and "vip_purchase" plugins through Skynet, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the paid purchase counts against the payment SDK's daily limits.
@Config(instrumentedPackages = "privebex.sandbox.vip")
public class VipTest extends GameFixture {
    @Test
    public void privilegeListsByKind() throws Exception {
        Skynet.getAllPrivilege(GameFixture.answers(got));
        JsonArray all = JsonParser.parseString(next(got)).getAsJsonArray();
        assertEquals(3, all.size());
        // Without a paid VIP order, the first privilege comes back with no code.
        assertFalse(all.get(0).getAsJsonObject().has("code"));
        Skynet.getVipFunctionOfPrivilege(GameFixture.answers(got));
        assertEquals(2, JsonParser.parseString(next(got)).getAsJsonArray().size());
        Skynet.getVipPurchaseOfPrivilege(GameFixture.answers(got));
        // The purchase privileges list starts with "shop_discount".
        assertEquals("shop_discount", JsonParser.parseString(next(got)).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void privilegeCodeWorksOnceAndUnknownCodesFail() throws Exception {
        payVipMonth();
        Skynet.getAllPrivilege(GameFixture.answers(got));
        // Once a VIP month has been paid, the first privilege has a code that the use calls below
        // can redeem.
        String code = JsonParser.parseString(next(got)).getAsJsonArray().get(0).getAsJsonObject().get("code").getAsString();
        Skynet.useVipPrivilege(code, usePrivilege());
        JsonObject used = JsonParser.parseString(next(got)).getAsJsonObject().getAsJsonObject("result");
        assertEquals("daily_gift", used.getAsJsonObject("privilege").get("id").getAsString());
        Skynet.useVipPrivilege(code, usePrivilege());
        // Using the same code again fails with 4002, and a code that does not exist fails with
        // 4001.
        assertEquals("failed 4002", next(got));
        Skynet.useVipPrivilege("VIPNOSUCHCODE", usePrivilege());
        assertEquals("failed 4001", next(got));
    }

    @Test
    public void paidVipPurchaseIsThePlayersOrderAndMakesThemVip() throws Exception {
        login();
        Skynet.getVipInfo(info());
        // The answer reads "<isVip> <vip_type> <end_time>"; before the purchase it is false, type
        // 0 and an empty end time.
        assertEquals("false 0 ", next(got));
        BillingSwitch.paid = true;
        try {
            Skynet.purchaseVip(game, Skynet.PURCHASE_VIP_TYPE_MOTH, new Skynet.PurchaseVipCallback() {
                @Override
                public void onPurchaseSucceeded() {
                    got.add("paid");
                }

                @Override
                public void onPurchaseFailed(String errMsg) {
                    got.add("failed " + errMsg);
                }
            });
            new PayFixture().paymentActivity();
            assertEquals("paid", next(got));
        } finally {
            // Turned off in finally, so a failed assertion cannot leave later tests paying.
            BillingSwitch.paid = false;
        }
        // The payment SDK reports the paid order to the platform after it answers.
        JsonObject[] paid = new JsonObject[1];
        // The lambda stores the first paid order in the array while it tests, so the order found
        // can be used after the wait.
        await(() -> (paid[0] = PlatformServer.orders().stream().filter(o -> o.get("paymentstate").getAsBoolean()).findFirst().orElse(null)) != null);
        // The paid order must belong to the player the payment SDK holds as user_id.
        assertEquals(SkynetContext.getInstance().getValue("user_id"), paid[0].get("player_id").getAsString());
        Skynet.getVipInfo(info());
        // After paying, the player is VIP of type 1, with an end time in the form yyyy-MM-dd
        // HH:mm:ss.
        assertTrue(next(got).matches("true 1 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void openVipViewShowsTheStateAndFinishesWithIt() throws Exception {
        Skynet.showOpenVipView(game, "1", openState());
        AlertDialog view = dialog("not VIP", null);
        view.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button ends the view with the more-privilege state and an empty end time.
        assertEquals("finished " + Skynet.OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE + " ", next(got));
        payVipMonth();
        Skynet.showOpenVipView(game, "1", openState());
        // The first view is passed in so the search waits for the new dialog instead of matching
        // the old one.
        view = dialog("You are VIP until", view);
        assertEquals("Renew VIP", view.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        view.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Closing the renew view reports state 1 and the VIP end time.
        assertTrue(next(got).matches("finished 1 \\d{4}-.*"));
    }

    @Test
    public void openVipViewForARoleAnswersCancelWhenClosed() throws Exception {
        Skynet.showOpenVipView(game, "Knight", GameFixture.answers(got));
        AlertDialog view = dialog("Role: Knight", null);
        view.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Given a role name instead of "1", the view shows the role, and closing it answers the
        // failure "CANCEL".
        assertEquals("failed CANCEL", next(got));
    }

    @Test
    public void networkDialogOpensTheNetworkSettings() throws Exception {
        Skynet.showNetworkConnectDialog(game);
        AlertDialog dialog = dialog("The network is not connected.", null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's action runs on the main looper, so the looper is idled before the started
        // activity is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    // ---- helpers ----

    /** A paid VIP month order of the guest player, as a payment leaves it once it is paid. */
    private static void payVipMonth() throws Exception {
        PayFixture.paidOrder("2003");
    }

    /** Waits for a shown alert dialog, other than the one given, whose message has the words. */
    private static AlertDialog dialog(String words, Dialog before) {
        // Matches only shown AlertDialogs other than before whose message contains the words;
        // GameFixture.dialog waits for one to appear.
        return (AlertDialog) GameFixture.dialog(d -> d instanceof AlertDialog && d != before && GameFixture.message(d).contains(words));
    }

    private Skynet.OnVipUserInfo info() {
        return new Skynet.OnVipUserInfo() {
            @Override
            public void onSucceeded(boolean isVip, VipUserInfo info) {
                got.add(isVip + " " + info.vip_type + " " + info.end_time);
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        };
    }

    private Skynet.OnUsePrivilegeListener usePrivilege() {
        return new Skynet.OnUsePrivilegeListener() {
            @Override
            public void onSucceeded(String data) {
                got.add(data);
            }

            @Override
            public void onFailed(String errCode) {
                got.add("failed " + errCode);
            }
        };
    }

    private Skynet.VipOpenStateCallback openState() {
        return new Skynet.VipOpenStateCallback() {
            @Override
            public void onFailed(String errorMessage) {
                got.add("failed " + errorMessage);
            }

            @Override
            public void onSucceeded(String successMessage) {
                got.add("succeeded " + successMessage);
            }

            @Override
            public void onFinished(int vipOpenState, String vipOpenEndTime) {
                got.add("finished " + vipOpenState + " " + vipOpenEndTime);
            }
        };
    }
}
