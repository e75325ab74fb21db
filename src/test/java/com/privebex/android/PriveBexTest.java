/*
 * Each test starts from PayFixture.start and then calls the PriveBex static API as a game would.
 * Answers come back through small listener factories that write fixed strings into pay.got, which
 * are read in order with pay.next(). Payments go on only once pay.paymentActivity() builds the
 * activity the SDK started. BillingSwitch.paid decides whether a channel answers paid. Orders,
 * statistic events and pay clicks are then checked on the server side through PlatformServer,
 * where lastOrder takes the most recent order.
 */
package com.privebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.service.F1Service;
import com.privebex.lib.internal.SkynetContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import platform.PlatformServer;
import standin.BillingSwitch;

/** The payment SDK's jobs through PriveBex, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty): a fresh SDK and stand-in for this class.
@Config(instrumentedPackages = "privebex.sandbox.jobs")
public class PriveBexTest {
    private static final String UNLOCK = "com.dornero.demo.unlock";
    private static final String GOLD100 = "com.dornero.demo.gold100";
    /**
     * JUnit makes a new instance for every test, so each test has its own fixture and an empty got
     * list.
     */
    private final PayFixture pay = new PayFixture();

    @Before
    public void setUp() throws Exception {
        pay.start();
    }

    @Test
    public void initializeCompletesAndLoginSyncsProductsAndGivens() throws Exception {
        assertTrue(PriveBex.isSdkInitCompleted());
        // gold600 is in the stand-in's catalogue only, not in the shipped one
        String name = null;
        // The product may not be synced yet right after login, so the lookup is retried up to 50
        // times. Answers other than "product ..." are discarded and the call is made again.
        for (int i = 0; i < 50 && name == null; i++) {
            PriveBex.getProductInfoByIdentifier("com.dornero.demo.gold600", product());
            String answer = pay.next();
            name = answer.startsWith("product ") ? answer : null;
        }
        assertEquals("product 600 gold 6.0", name);
        // The givens come back as JSON text and are checked only by substring.
        assertTrue(PriveBex.getGivensForProduct(UNLOCK).contains("\"gift_identifier\":\"gold\""));
        PriveBex.setCustomVersion("1.2");
        // The custom version reaches SkynetContext asynchronously, so its key is polled for up to
        // 100 idle passes.
        for (int i = 0; i < 100 && SkynetContext.getInstance().getValue("custom_version_key") == null; i++) {
            PayFixture.idle();
        }
        assertEquals("1.2", SkynetContext.getInstance().getValue("custom_version_key"));
    }

    @Test
    public void purchaseOpensThePaymentActivityAndAnswersUnpaid() throws Exception {
        PriveBex.purchaseProduct(pay.game, GOLD100, PriveBex.PAY_BEFORE_CREATED, pay.purchase());
        ActivityController<Activity> payment = pay.paymentActivity();
        // The method is read from the payment intent, where -1 would mean the extra is missing.
        assertEquals(35, payment.getIntent().getIntExtra("method", -1));
        // The switch is unpaid, so the purchase fails with the identifier and the payment activity
        // is left finishing.
        assertEquals("failed " + GOLD100, pay.next());
        assertTrue(payment.get().isFinishing());
        assertFalse(PriveBex.isProductPurchased(GOLD100));
        JsonObject order = lastOrder();
        // The server keeps its own id for the product, "2002" for GOLD100, and records the order
        // as not paid.
        assertEquals("2002", order.get("product_id").getAsString());
        assertFalse(order.get("paymentstate").getAsBoolean());
    }

    @Test
    public void paidPurchaseOwnsTheItemAndGrantsItsGivens() throws Exception {
        BillingSwitch.paid = true;
        PriveBex.purchaseProduct(pay.game, UNLOCK, PriveBex.PAY_BEFORE_CREATED, pay.purchase());
        pay.paymentActivity();
        assertEquals("ok " + UNLOCK, pay.next());
        assertTrue(PriveBex.isProductPurchased(UNLOCK));
        PriveBex.getGivensListForProduct(givens());
        boolean granted = false;
        // Any single entry for UNLOCK marked purchased is enough, since granted is only ever ORed
        // to true.
        for (JsonElement e : JsonParser.parseString(pay.next()).getAsJsonArray()) {
            JsonObject given = e.getAsJsonObject();
            granted |= given.get("product_identifier").getAsString().equals(UNLOCK) && given.get("purchased").getAsBoolean();
        }
        assertTrue(granted);
    }

    @Test
    public void chargeFormsOfPurchaseAnswerWithTheOrder() throws Exception {
        // Unpaid with this charge form, the first answer is "finished".
        PriveBex.purchaseProduct(GOLD100, 1f, "100 gold", "e3", "s3", PriveBex.PAY_BEFORE_CREATED, pay.charge());
        pay.paymentActivity();
        assertEquals("finished", pay.next());
        BillingSwitch.paid = true;
        // The overload with the extra "r4" argument, now paid, answers with an order line whose id
        // must equal the server's last order id.
        PriveBex.purchaseProduct(GOLD100, 1f, "100 gold", "e4", "s4", "r4", PriveBex.PAY_BEFORE_CREATED, pay.charge());
        pay.paymentActivity();
        String order = pay.next();
        assertEquals("order e4 s4 " + lastOrder().get("id").getAsString(), order);
        assertEquals("e4", lastOrder().get("extra").getAsString());
    }

    @Test
    public void chargePagesOfferTheMethodsAndCreateTheOrder() throws Exception {
        // Registers the wallet channel before the page opens, so it is one of the two methods the
        // grid offers.
        ChargeChannel.register();
        // free amount: the method grid (with help), the charge creates an order and pays
        BillingSwitch.paid = true;
        PriveBex.showChargePage("e1", "s1", PriveBex.PAY_BEFORE_CREATED, pay.charge());
        pay.paymentActivity();
        Dialog grid = PayFixture.dialogWith("Choose an amount:", null);
        // Clicking the first image opens the help dialog, which is dismissed to get back to the
        // grid. Passing grid keeps the search from matching the grid itself.
        PayFixture.find(grid.getWindow().getDecorView(), ImageView.class).performClick();
        PayFixture.dialogWith("Help", grid).dismiss();
        GridView methods = PayFixture.find(grid.getWindow().getDecorView(), GridView.class);
        assertEquals(2, methods.getAdapter().getCount());
        // Picks the grid position whose item identifier is 31, else position 1; that position is
        // passed as both the position and the id of the click.
        int alipay = ((ChargeMethod) methods.getAdapter().getItem(0)).identifier == 31 ? 0 : 1;
        methods.performItemClick(null, alipay, alipay);
        String order = pay.next();
        assertEquals("order e1 s1 " + lastOrder().get("id").getAsString(), order);
        assertEquals(8, lastOrder().get("type").getAsInt());
        assertEquals("finished", pay.next());
        // fixed amount: the fast pay dialog with the last method; unpaid, then the exit confirm
        BillingSwitch.paid = false;
        // Fixed amount 6, so the order created below must have an amount of exactly 6.0.
        PriveBex.showChargePage(6, "6 coins", "e2", "s2", PriveBex.PAY_BEFORE_CREATED, pay.charge());
        pay.paymentActivity();
        Dialog fast = PayFixture.dialogWith("Quick pay", null);
        PayFixture.find(fast.getWindow().getDecorView(), "Pay now").performClick();
        order = pay.next();
        assertEquals("order e2 s2 " + lastOrder().get("id").getAsString(), order);
        assertEquals(6f, lastOrder().get("amount").getAsFloat(), 0f);
        // Back on the quick-pay dialog opens the exit confirm. fast is passed so the search does
        // not match that dialog.
        fast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = PayFixture.dialogWith("Leave without paying?", fast);
        PayFixture.find(exit.getWindow().getDecorView(), "Leave").performClick();
        assertEquals("finished", pay.next());
        // A non-empty click list shows the "Pay now" click was reported to the server.
        assertFalse(PlatformServer.payClicks().isEmpty());
    }

    @Test
    public void predictedPaymentIsTheStandInsFirstMethod() throws Exception {
        PriveBex.getPredictPayment(predict());
        assertEquals("{\"method_id\":\"35\",\"name\":\"Phone bill\"}", pay.next());
        PriveBex.getPredictPayment(GOLD100, predict());
        assertEquals("{\"method_id\":\"35\",\"name\":\"Phone bill\"}", pay.next());
        // An unknown product fails even though the two known lookups above give the same method.
        PriveBex.getPredictPayment("no.such.item", predict());
        assertEquals("fail", pay.next());
    }

    @Test
    public void productInfoAndGivensAnswer() throws Exception {
        PriveBex.getProductInfoByIdentifier(GOLD100, product());
        assertEquals("product 100 gold 1.0", pay.next());
        PriveBex.getProductInfoByIdentifier("no.such.item", product());
        assertEquals("no product", pay.next());
        // GOLD100 has no givens, and this call answers synchronously with an empty JSON array.
        assertEquals("[]", PriveBex.getGivensForProduct(GOLD100));
        PriveBex.getGivensListForProduct(givens());
        assertTrue(pay.next().contains(UNLOCK));
    }

    @Test
    public void exitDialogConfirmsAndCancels() throws Exception {
        PriveBex.showExit(pay.game, exit());
        // The dialog text is matched exactly as given. In the second round, the first dialog is
        // passed so that a fresh one is found.
        AlertDialog dialog = (AlertDialog) PayFixture.dialogWith("确定要退出游戏吗？", null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("confirmed", pay.next());
        PriveBex.showExit(pay.game, exit());
        dialog = (AlertDialog) PayFixture.dialogWith("确定要退出游戏吗？", dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("canceled", pay.next());
    }

    @Test
    public void flagsAnswer() {
        // Only flag reads follow, with no activity, callback or waiting involved.
        PriveBex.setCharegeOnce(true);
        assertTrue(PriveBex.isSoundEnabled());
        assertEquals(PriveBex.SOUND_STATUS_LAST_SET, PriveBex.getSoundStatus());
        assertFalse(PriveBex.isOperaterVersion());
        assertTrue(PriveBex.isRedeemEnabled());
    }

    @Test
    public void statisticsReachTheStandIn() throws Exception {
        PriveBex.purchaseProduct(pay.game, GOLD100, PriveBex.PAY_BEFORE_CREATED, pay.purchase());
        pay.paymentActivity();
        // Reads the purchase answer so the payment is over before the statistics are polled.
        pay.next();
        boolean start = false;
        boolean purchase = false;
        // Statistic events arrive later, so all event lines are rescanned on each of up to 500
        // idle passes. Fields are pipe-separated and the codes are matched exactly as given.
        for (int i = 0; i < 500 && !(start && purchase); i++) {
            PayFixture.idle();
            for (String line : PlatformServer.statEvents()) {
                start |= line.startsWith("PayActionEvent|") && line.contains("|demo_app_key|demo|") && line.contains("|q000103|");
                purchase |= line.contains("|x000001|");
            }
        }
        assertTrue(start && purchase);
    }

    @Test
    public void runningNotificationShowsWhileThePaymentActivityIsStopped() throws Exception {
        PriveBex.purchaseProduct(pay.game, GOLD100, PriveBex.PAY_BEFORE_CREATED, pay.purchase());
        ActivityController<Activity> payment = pay.paymentActivity();
        // Stopping the payment activity makes it start a service. Robolectric only records started
        // services, so the service is built and started by hand with that intent.
        payment.pause().stop();
        Intent started = shadowOf(payment.get()).getNextStartedService();
        assertEquals(F1Service.class.getName(), started.getComponent().getClassName());
        F1Service service = Robolectric.buildService(F1Service.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The title is compared by its suffix, as given.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).endsWith("游戏运行中"));
        // Reads the purchase's own answer after the notification check.
        pay.next();
    }

    // ---- helpers ----

    private static JsonObject lastOrder() {
        java.util.List<JsonObject> orders = PlatformServer.orders();
        // Takes the last order the server holds; this throws if the server has no orders.
        return orders.get(orders.size() - 1);
    }

    private PriveBex.ProductListener product() {
        return new PriveBex.ProductListener() {
            @Override
            public void onGetProductInfoSuccessed(PriveBex.Product p) {
                // The price is printed as a float, for example "product 100 gold 1.0".
                pay.got.add("product " + p.name + " " + p.price);
            }

            @Override
            public void onGetProductInfoFail(String message) {
                pay.got.add("no product");
            }
        };
    }

    private PriveBex.SkynetCallBack givens() {
        return new PriveBex.SkynetCallBack() {
            @Override
            public void onSucceeded(String awardString) {
                pay.got.add(awardString);
            }

            @Override
            public void onFailed(String failedString) {
                pay.got.add("failed");
            }
        };
    }

    private PriveBex.PaymentListener predict() {
        return new PriveBex.PaymentListener() {
            @Override
            public void onSuccess(String payment) {
                pay.got.add(payment);
            }

            @Override
            public void onFail(String message) {
                pay.got.add("fail");
            }
        };
    }

    private PriveBex.ExitCallback exit() {
        return new PriveBex.ExitCallback() {
            @Override
            public void onExitCanceled() {
                pay.got.add("canceled");
            }

            @Override
            public void onExitConfirmed() {
                pay.got.add("confirmed");
            }
        };
    }
}
