package com.dornero.android.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.VipUserInfo;
import com.dornero.android.example.ExampleGameActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

/** G13: the "vip" and "vip_purchase" plugins through Skynet, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        PlatformServer.reset();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Skynet.initialize(game, new SkynetSettings("demo_app_key", "demo_app_secret", "demo"), new Skynet.SkynetInterface() {
            @Override
            public void onSdkInitializeCompleted() {
                got.add("init");
            }
        }, false);
        assertEquals("init", next());
    }

    @Test
    public void vipInfoFollowsThePaidVipOrders() throws Exception {
        Skynet.getVipInfo(info());
        assertEquals("false 0 ", next());
        payVipMonth();
        Skynet.getVipInfo(info());
        assertTrue(next().matches("true 1 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void privilegeListsByKind() throws Exception {
        Skynet.getAllPrivilege(callBack());
        JsonArray all = JsonParser.parseString(next()).getAsJsonArray();
        assertEquals(3, all.size());
        assertFalse(all.get(0).getAsJsonObject().has("code"));
        Skynet.getVipFunctionOfPrivilege(callBack());
        assertEquals(2, JsonParser.parseString(next()).getAsJsonArray().size());
        Skynet.getVipPurchaseOfPrivilege(callBack());
        assertEquals("shop_discount", JsonParser.parseString(next()).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void privilegeCodeWorksOnceAndUnknownCodesFail() throws Exception {
        payVipMonth();
        Skynet.getAllPrivilege(callBack());
        String code = JsonParser.parseString(next()).getAsJsonArray().get(0).getAsJsonObject().get("code").getAsString();
        Skynet.useVipPrivilege(code, usePrivilege());
        JsonObject used = JsonParser.parseString(next()).getAsJsonObject().getAsJsonObject("result");
        assertEquals("daily_gift", used.getAsJsonObject("privilege").get("id").getAsString());
        Skynet.useVipPrivilege(code, usePrivilege());
        assertEquals("failed 4002", next());
        Skynet.useVipPrivilege("VIPNOSUCHCODE", usePrivilege());
        assertEquals("failed 4001", next());
    }

    @Test
    public void purchaseVipReachesPaymentAndAnswersUnpaid() throws Exception {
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
        // The payment SDK starts its page from the context it was set up with (this JVM's first app),
        // so the intent is read from that context's instrumentation.
        Intent payment = null;
        for (int i = 0; i < 500 && payment == null && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Plugin frame = PluginRegistry.getInstance(null).getPlugin("payment");
            if (frame != null) {
                Object thread = ReflectionHelpers.getField(((ContextWrapper) frame.getApplicationContext()).getBaseContext(), "mMainThread");
                payment = ReflectionHelpers.callInstanceMethod(shadowOf((Instrumentation) ReflectionHelpers.callInstanceMethod(thread,
                        "getInstrumentation")), "getNextStartedActivity");
            }
            Thread.sleep(10);
        }
        if (payment != null) {
            Robolectric.buildActivity(Class.forName(payment.getComponent().getClassName()).asSubclass(Activity.class), payment).setup();
        }
        assertEquals("failed ERROR", next());
        Skynet.getVipInfo(info());
        assertEquals("false 0 ", next());
    }

    @Test
    public void openVipViewShowsTheStateAndFinishesWithIt() throws Exception {
        Skynet.showOpenVipView(game, "1", openState());
        AlertDialog view = dialog("not VIP", null);
        view.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("finished " + Skynet.OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE + " ", next());
        payVipMonth();
        Skynet.showOpenVipView(game, "1", openState());
        view = dialog("You are VIP until", view);
        assertEquals("Renew VIP", view.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        view.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(next().matches("finished 1 \\d{4}-.*"));
    }

    @Test
    public void openVipViewForARoleAnswersCancelWhenClosed() throws Exception {
        Skynet.showOpenVipView(game, "Knight", callBack());
        AlertDialog view = dialog("Role: Knight", null);
        view.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("failed CANCEL", next());
    }

    @Test
    public void networkDialogOpensTheNetworkSettings() throws Exception {
        Skynet.showNetworkConnectDialog(game);
        AlertDialog dialog = dialog("The network is not connected.", null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    // ---- helpers ----

    /** A paid VIP month order of the guest player, as a payment leaves it once it is paid. */
    private static void payVipMonth() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PlatformServer.start().baseUrl() + "payments/create").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("product_id=2003&consumer_key=demo_app_key".getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(PlatformServer.setOrderPaid(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("result").get("id").getAsString()));
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse("no answer", got.isEmpty());
        return got.remove(0);
    }

    /** Waits for a shown alert dialog, other than the one given, whose message has the words. */
    private static AlertDialog dialog(String words, Dialog before) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d != before && d.isShowing()
                        && d.findViewById(android.R.id.message) != null && text(d, android.R.id.message).contains(words)) {
                    return (AlertDialog) d;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog saying " + words);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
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

    private Skynet.SkynetCallBack callBack() {
        return new Skynet.SkynetCallBack() {
            @Override
            public void onSucceeded(String data) {
                got.add(data);
            }

            @Override
            public void onFailed(String errMsg) {
                got.add("failed " + errMsg);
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
