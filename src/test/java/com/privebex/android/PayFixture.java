/*
 * Brings up the local PlatformServer, the example game activity and the payment SDK in that order,
 * then sets the current activity and a fixed account. The game activity is kept in game for tests
 * to pass to the SDK. The callbacks built by purchase and charge append short strings to got,
 * which next reads back in order. The other helpers pump the Robolectric main looper while
 * polling, for the payment activity the SDK started and for dialogs and views that show some text.
 * paidOrder posts straight to the server to leave an already paid order.
 */
package com.privebex.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;
import com.dornero.android.example.Start;
import com.google.gson.JsonParser;
import com.privebex.android.payment.frame.PaymentPlugin;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;
import standin.BillingSwitch;

/**
 * Test helper: the payment SDK started as a game starts it, against the platform stand-in. The
 * SDK's singletons live as long as the Robolectric sandbox, so it is initialised once per
 * sandbox, with the first test's application; each test logs in again.
 */
public final class PayFixture {
    /** The answers the callbacks gave, in order. */
    public final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Set only by start, so it is null until start has run.
     */
    public Activity game;

    public PayFixture start() throws Exception {
        PlatformServer.start();
        // The switch is static and a previous test may have set it, so every start resets it to
        // unpaid.
        BillingSwitch.paid = false;
        Start.installWeixin();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The example game initializes the game SDK, whose "pay_ledou" initializes this SDK.
        for (int i = 0; i < 1000 && !PriveBex.isSdkInitCompleted(); i++) {
            // At most 1000 passes of about 10 ms each; after that start carries on even if init
            // never completed, and tests that need it assert it themselves.
            idle();
        }
        // The activity and account are set only after the polling loop, whether or not init
        // completed.
        PriveBex.setCurrentActivity(game);
        PriveBex.setAccountInfo(game, new PriveBexAccount("token", "secret", "42", "1001"));
        return this;
    }

    public PriveBex.PurchaseCallback purchase() {
        return new PriveBex.PurchaseCallback() {
            @Override
            public void onPurchaseSucceeded(String identifier) {
                got.add("ok " + identifier);
            }

            @Override
            public void onPurchaseFailed(String identifier, String message) {
                // The failure message is dropped, so tests compare only "failed " plus the
                // identifier.
                got.add("failed " + identifier);
            }
        };
    }

    public PriveBex.ChargeCallback charge() {
        return new PriveBex.ChargeCallback() {
            @Override
            public void onChargePageFinished() {
                got.add("finished");
            }

            @Override
            public void onOrderCreated(String extralInfo, String serverId, String orderId) {
                // Example: extra "e4" and server "s4" give "order e4 s4 " followed by the order
                // id.
                got.add("order " + extralInfo + " " + serverId + " " + orderId);
            }
        };
    }

    /** The next answer of a callback. */
    public String next() {
        return GameFixture.next(got);
    }

    public static void idle() throws InterruptedException {
        // Runs the tasks queued on the main looper; the sleep gives the SDK's background threads
        // time to post more work before the next pass.
        ShadowLooper.idleMainLooper();
        Thread.sleep(10);
    }

    /** A paid order of the guest player for the product (its platform id), as a payment leaves it once it is paid. */
    public static void paidOrder(String productId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PlatformServer.start().baseUrl() + "payments/create").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body is written before getInputStream, which sends the request and reads the
        // reply.
        c.getOutputStream().write(("product_id=" + productId + "&consumer_key=demo_app_key").getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The order id is read from result.id in the JSON reply, and the test fails unless the
        // server marks that order paid.
        assertTrue(PlatformServer.setOrderPaid(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("result").get("id").getAsString()));
    }

    /** The payment activity the SDK started (from its own application context), created and shown. */
    public ActivityController<Activity> paymentActivity() throws Exception {
        Intent intent = null;
        // The SDK starts the activity from its own application context after asynchronous work, so
        // the intent is polled for there. It stays null if nothing appears within 1000 passes.
        for (int i = 0; i < 1000 && intent == null; i++) {
            idle();
            intent = GameFixture.nextStartedActivity(PaymentPlugin.getInstance().getApplicationContext());
        }
        assertNotNull("no payment activity", intent);
        // The class comes from the intent, so whichever activity class the SDK chose is built.
        // setup() then takes it through create, start and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        return controller.setup();
    }

    /** Waits for a shown dialog, other than the one given, that has a view with the text. */
    public static Dialog dialogWith(String text, Dialog before) {
        // Passing the previous dialog skips it, so a second dialog with the same text, such as a
        // reopened one, is found instead of the old one.
        return GameFixture.dialog(d -> d != before && find(d.getWindow().getDecorView(), text) != null);
    }

    /** The view showing the text under the root. */
    public static View find(View root, String text) {
        for (TextView v : GameFixture.views(root, TextView.class)) {
            // Only an exact match on the whole text counts, and the first match in the order views
            // returns it wins.
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    /** The first view of the type under the root. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = GameFixture.views(root, type);
        // Returns null rather than throwing when no view of the type exists.
        return found.isEmpty() ? null : found.get(0);
    }
}
