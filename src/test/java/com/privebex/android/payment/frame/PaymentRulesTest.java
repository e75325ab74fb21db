/*
 * Checks the rules under the payment frame directly on the PaymentPlugin singleton. It covers
 * which methods an item may use, the daily and SMS limits, which products stay owned, reuse of a
 * paid order, upload of an order paid offline, and acceptance of the product catalogue only when
 * its signature matches. Tests that change shared state (the method list, paid records, SMS
 * preferences, network, config) undo it in finally blocks, so later tests see the starting state.
 */
package com.privebex.android.payment.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.privebex.android.PayFixture;
import com.privebex.android.PriveBex;
import com.privebex.android.PriveBexAccount;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.android.payment.frame.bean.Item;
import com.privebex.android.payment.frame.bean.Product;
import com.privebex.android.payment.frame.sms.PaymentTracker;
import com.privebex.android.payment.frame.sms.SmsStatistics;
import com.privebex.lib.bean.PaymentMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import platform.PlatformServer;
import standin.BillingSwitch;

/** The rules the payment jobs rest on: method choice and limits, ownership, orders, the signed catalogue. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty): a fresh SDK and stand-in for this class.
@Config(instrumentedPackages = "privebex.sandbox.rules")
public class PaymentRulesTest {
    /**
     * Product identifiers from the catalogue; GOLD600 is absent from the shipped one and comes
     * only with the signed catalogue.
     */
    private static final String UNLOCK = "com.dornero.demo.unlock";
    private static final String GOLD100 = "com.dornero.demo.gold100";
    private static final String LEVEL_PACK = "com.dornero.demo.level_pack";
    private static final String GOLD600 = "com.dornero.demo.gold600";
    private final PayFixture pay = new PayFixture();
    private PaymentPlugin plugin;

    @Before
    public void setUp() throws Exception {
        pay.start();
        // The singleton is fetched after the fixture has started.
        plugin = PaymentPlugin.getInstance();
    }

    @Test
    public void theStandInsListAndTheProductTypeChooseTheMethod() {
        // The prediction comes back as a JSON string with method id 35 and its name.
        assertEquals("{\"method_id\":\"35\",\"name\":\"Phone bill\"}", plugin.getPredictPayment(GOLD100));
        // a list without the phone bill method leaves this item no method
        MethodsSyncer.PaymentList list = new MethodsSyncer.PaymentList();
        // A priority list of 79 and 31 only, so 35 is absent.
        list.priority = new ArrayList<Integer>(Arrays.asList(79, 31));
        MethodsSyncer.setPaymentList(list);
        try {
            // When no method fits, the prediction is an empty string rather than null.
            assertEquals("", plugin.getPredictPayment(GOLD100));
        } finally {
            // Restored in finally, so a failed assertion does not leave the reduced list to later
            // tests.
            MethodsSyncer.restore();
        }
        assertTrue(ids(plugin.findItemByIdentifier(GOLD100)).contains(35));
        // phone bill takes product types 0-2, not the online charge (3)
        assertFalse(ids(plugin.findItemByIdentifier(Product.ONLINE_PRODUCT_NAME)).contains(35));
    }

    @Test
    public void dayAndSmsLimitsHoldThePhoneBillBack() throws Exception {
        // 30 a day with phone bill: 29 paid today leaves room for 1, not for 3
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Inserts whatever brings today's recorded total to 29, whatever earlier tests paid; with
        // 4 already recorded, 25 is inserted.
        float paid = 29 - plugin.getTotalPaidAmount();
        plugin.getHandler().execute("INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)", new Object[]{now, 35, paid});
        try {
            assertTrue(ids(plugin.findItemByIdentifier(GOLD100)).contains(35));
            assertFalse(ids(plugin.findItemByIdentifier(LEVEL_PACK)).contains(35));
        } finally {
            // Deletes by date and amount, so that only the row just inserted goes and later tests
            // see the earlier total.
            plugin.getHandler().execute("DELETE FROM p_paid_records WHERE _date = ? AND _amount_paid = ?", new Object[]{now, paid});
        }
        // paid SMS without a sent report: the fifth holds SMS methods back
        PaymentTracker tracker = PaymentTracker.getInstance();
        assertFalse(tracker.isSmsLimited());
        try {
            // Records at most five SMS without a sent report, stopping as soon as the limit takes
            // hold.
            for (int i = 0; i < 5 && !tracker.isSmsLimited(); i++) {
                SmsStatistics.record(888, 35, 1f);
            }
            assertTrue(tracker.isSmsLimited());
            assertFalse(ids(plugin.findItemByIdentifier(GOLD100)).contains(35));
        } finally {
            // Both preference keys are removed and the tracker started again, so later tests can
            // use SMS methods.
            PreferenceManager.getDefaultSharedPreferences(plugin.getApplicationContext()).edit()
                    .remove("p_sms_records").remove("p_sms_excluded_until").commit();
            tracker.start();
        }
    }

    @Test
    public void onlyActivationItemsStayOwned() throws Exception {
        // Makes every purchase in this test paid.
        BillingSwitch.paid = true;
        buy(GOLD100, PriveBex.PAY_BEFORE_CREATED);
        buy(UNLOCK, PriveBex.PAY_BEFORE_CREATED);
        assertFalse(PriveBex.isProductPurchased(GOLD100));
        assertTrue(PriveBex.isProductPurchased(UNLOCK));
        // the ownership table gives it back at the next start
        ItemsSyncer restarted = new ItemsSyncer(plugin);
        restarted.restoreOwnedItems();
        assertTrue(restarted.isOwned(UNLOCK));
        assertFalse(restarted.isOwned(GOLD100));
    }

    @Test
    public void anActivationPaidBeforeAnswersAlreadyPaid() throws Exception {
        // A paid order is set up beforehand; buying LEVEL_PACK must then count it as purchased
        // without the server gaining an order.
        PayFixture.paidOrder("2004");
        int orders = PlatformServer.orders().size();
        buy(LEVEL_PACK, PriveBex.PAY_BEFORE_CREATED);
        assertTrue(PriveBex.isProductPurchased(LEVEL_PACK));
        assertEquals(orders, PlatformServer.orders().size());
    }

    @Test
    public void anOrderPaidOfflineIsUploadedAtTheNextLogin() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) plugin.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With game_type "2" and no active network, the paid order stays in p_orders_to_c; both
        // are put back in finally.
        CarrierChannelTest.config("game_type", "2");
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            BillingSwitch.paid = true;
            buy(GOLD100, PriveBex.PAY_AFTER_CREATED);
            assertEquals(1, pendingOrders());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
            CarrierChannelTest.config("game_type", "1");
        }
        int orders = PlatformServer.orders().size();
        // Setting the account info triggers the upload; the loop idles up to 500 times until the
        // first order added after the earlier count reports paymentstate true.
        PriveBex.setAccountInfo(pay.game, new PriveBexAccount("token", "secret", "42", "1001"));
        JsonObject uploaded = null;
        for (int i = 0; i < 500 && (uploaded == null || !uploaded.get("paymentstate").getAsBoolean()); i++) {
            PayFixture.idle();
            uploaded = PlatformServer.orders().size() > orders ? PlatformServer.orders().get(orders) : null;
        }
        assertNotNull(uploaded);
        assertEquals("2002", uploaded.get("product_id").getAsString());
        assertTrue(uploaded.get("paymentstate").getAsBoolean());
        // A successful upload empties the pending table.
        assertEquals(0, pendingOrders());
    }

    @Test
    public void aSignedCatalogueIsTakenAndATamperedOneRefused() throws Exception {
        // the shipped products.txt, signed with the stand-in's key
        ArrayList<Item> shipped = new ItemsSyncer(plugin).applyProducts("");
        assertNotNull(find(shipped, LEVEL_PACK));
        assertNull(find(shipped, GOLD600));
        // The file is read relative to the working directory and sealed by PlatformServer;
        // applying the sealed text adds GOLD600.
        String signed = PlatformServer.seal(new String(Files.readAllBytes(Paths.get("stubs/platform/data/products.json")), StandardCharsets.UTF_8));
        assertNotNull(find(new ItemsSyncer(plugin).applyProducts(signed), GOLD600));
        // Character 20 is always changed: an 'A' becomes 'B' and anything else becomes 'A', so the
        // signature can no longer match.
        String tampered = signed.substring(0, 20) + (signed.charAt(20) == 'A' ? 'B' : 'A') + signed.substring(21);
        ArrayList<Item> refused = new ItemsSyncer(plugin).applyProducts(tampered);
        // A refused catalogue leaves only the online charge item.
        assertEquals(1, refused.size());
        assertEquals(Product.ONLINE_PRODUCT_NAME, refused.get(0).product.identifier);
    }

    // ---- helpers ----

    private void buy(String identifier, int point) throws Exception {
        PriveBex.purchaseProduct(pay.game, identifier, point, pay.purchase());
        // An already owned product answers at once without opening the payment activity; either
        // way the next message must be "ok " followed by the identifier.
        if (!PriveBex.isProductPurchased(identifier)) {
            pay.paymentActivity();
        }
        assertEquals("ok " + identifier, pay.next());
    }

    private static ArrayList<Integer> ids(Item item) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Collects the ids of the methods that MethodsSyncer reports as supported for the item.
        for (PaymentMethod m : new MethodsSyncer(item).getSupportedMethods()) {
            ids.add(m.methodId);
        }
        return ids;
    }

    private static Item find(ArrayList<Item> items, String identifier) {
        for (Item item : items) {
            // Returns the first item with that identifier, or null when none matches.
            if (item.product.identifier.equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    private int pendingOrders() {
        // Counts the orders still waiting for upload; the cursor is closed before the count is
        // returned.
        Cursor c = plugin.getHandler().rawQuery("SELECT COUNT(*) FROM p_orders_to_c", null);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
