/*
 * Tests the 360 payment plugin on top of JointPaymentTest's shared buying steps. It checks that
 * the plugin is registered at start and that a paid purchase only succeeds once the 360 login has
 * run. It also checks how the SDK's JSON answer is mapped to a result. A successful pay is not
 * reported at once: it is held in paySucceeded until the payment activity regains the window
 * focus.
 */
package com.dornero.android.payment.qihoopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornero.android.payment.ledou.JointPaymentTest;
import com.dornero.android.user.qihoo.QihooUserPlugin;
import com.s1.lib.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.BillingSwitch;

/** 360 pay ("pay_qihoo", method 133) after the 360 login ("user_qihoo_sns"). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privebex.sandbox.qihoo")
public class QihooPayPluginTest extends JointPaymentTest {
    public QihooPayPluginTest() {
        // The plugin name, the 0x400 value and method id 133 are handed to JointPaymentTest, which
        // uses them for its buying steps.
        super("pay_qihoo", 0x400, 133);
    }

    /** The 360 screens close and the payment activity has the focus again. */
    @Override
    protected void answer() {
        // JointPaymentTest calls this when the plugin needs an answer. Giving the payment activity
        // the focus back is what lets a held success be reported.
        payment.windowFocusChanged(true);
    }

    @Test
    public void registeredAtStartAndPaysAfterTheLogin() throws Exception {
        assertRegistered(QihooPayPlugin.class);
        // The first, unpaid buy fails. It still runs the 360 login, which is why the login plugin
        // is authorized right after it.
        assertTrue(buy(), got.get(0).startsWith("failed " + GOLD100));
        assertFalse(lastOrderPaid());
        QihooUserPlugin login = (QihooUserPlugin) PluginManager.getInstance(null).getPlugin("user_qihoo_sns");
        assertTrue(login.isAuthorized());
        assertTrue(login.getQihooUserId().matches("[0-9]+"));
        BillingSwitch.paid = true;
        assertEquals("ok " + GOLD100, buy());
        assertTrue(lastOrderPaid());
    }

    /** error_code 0 is paid (told once the payment regains the focus), -1 cancelled, others failed. */
    @Test
    public void payAnswerMapsToPaidCancelledFailed() {
        QihooPayPlugin plugin = new QihooPayPlugin();
        List<String> got = new ArrayList<>();
        // Results are collected as "STATUS message" so the assertions can compare plain strings.
        plugin.resultHandler = r -> got.add(r.getStatus() + " " + r.getMessage());
        new PayCallback(plugin).onFinished("{\"error_code\":-1,\"error_msg\":\"cancelled\"}");
        new PayCallback(plugin).onFinished("{\"error_code\":4010201,\"error_msg\":\"no money\"}");
        // error_code 0 adds nothing to got. It only sets paySucceeded, which is why just two
        // entries are expected next.
        new PayCallback(plugin).onFinished("{\"error_code\":0,\"error_msg\":\"paid\"}");
        assertEquals(List.of("CANCEL cancelled", "ERROR no money"), got);
        assertTrue(plugin.paySucceeded);
        // Regaining the focus reports the held success as OK and clears paySucceeded, so a later
        // focus change cannot report it again.
        plugin.onWindowFocusChanged(Robolectric.buildActivity(android.app.Activity.class).get(), true);
        assertTrue(got.get(2), got.get(2).startsWith("OK "));
        assertFalse(plugin.paySucceeded);
    }
}
