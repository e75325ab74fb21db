/*
 * Runs the shared wallet-channel checks for WeChat pay, adding checks on the request sent through
 * the WeChat SDK and on the path back through the app's WXPayEntryActivity. answer() connects the
 * two by taking the next started activity. If that is the entry activity, it wraps the plugin's
 * result handler so each result is recorded in answers before reaching the original handler, then
 * builds the activity from that intent. Other tests cover waiting for the WeChat app to be
 * installed and how errCode maps to a result.
 */
package com.privebex.android.payment.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.Start;
import com.privebex.android.PayFixture;
import com.privebex.android.payment.WalletChannelTest;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.dornero.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BillingSwitch;

/**
 * WeChat pay ("pay_wechat", method 79): the pre-order from payments/create goes to WeChat's
 * stand-in, which answers in the app's WXPayEntryActivity: cancelled, or paid when set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privebex.sandbox.wechat")
public class WechatPayPluginTest extends WalletChannelTest {
    public WechatPayPluginTest() {
        super(0x1, 79);
    }

    /** WeChat returns to the app's entry activity, which hands the answer to the plugin. */
    @Override
    protected void answer() throws Exception {
        Intent back = GameFixture.nextStartedActivity(PaymentPlugin.getInstance().getApplicationContext());
        // Any other started activity, or none, is skipped, so answer can be called repeatedly
        // while polling.
        if (back != null && back.getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
            WechatPayPlugin plugin = WechatPayPlugin.getInstance();
            // The current handler is kept so the wrapper still passes every result on; without it
            // the payment frame would never see the answer.
            final PluginResultHandler frame = plugin.resultHandler;
            plugin.resultHandler = r -> {
                answers.add(r);
                frame.onHandlePluginResult(r);
            };
            // Creating and resuming the entry activity from the returned intent is what delivers
            // the answer to the plugin, and so to the wrapper.
            Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        }
    }

    @Test
    public void purchaseReachesTheStandInUnpaidThenPaid() throws Exception {
        // With payment not switched on, the first purchase fails with the plugin's failure
        // message.
        PluginResult unpaid = buy();
        assertEquals(PluginResult.Status.ERROR, unpaid.getStatus());
        assertEquals("\u8D2D\u4E70\u5931\u8D25", unpaid.getMessage());
        // The last request the SDK recorded is the one this purchase sent.
        PayReq req = (PayReq) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        // the pre-order the platform made, for the WeChat app of the config, signed
        assertTrue(req.prepayId, req.prepayId.startsWith("wx"));
        assertEquals("wx0000000000000001", req.appId);
        assertEquals("1900000001", req.partnerId);
        // The sign must be 40 lowercase hex characters, the length of a SHA-1 digest written in
        // hex.
        assertTrue(req.sign, req.sign.matches("[0-9a-f]{40}"));
        assertNull(installPrompt());
        // Leaving the pay screen afterwards reports CANCEL.
        assertEquals(PluginResult.Status.CANCEL, leave().getStatus());

        // From here the purchase is answered as paid, and the game receives OK as well.
        BillingSwitch.paid = true;
        assertEquals(PluginResult.Status.OK, buy().getStatus());
        assertEquals(PluginResult.Status.OK, lastToGame().getStatus());
    }

    /**
     * Without the WeChat app the pay screen asks for its helper app and waits, with no request to
     * WeChat; once WeChat is installed, the payment goes on to it.
     */
    @Test
    public void withoutTheWeixinAppItWaitsForItsInstall() throws Exception {
        // Removing the package makes the plugin see WeChat as not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(Start.WEIXIN);
        // Request count before buying, used below to show nothing was sent while waiting.
        int sent = WXAPIFactory.sent.size();
        buyUntil(() -> installPrompt() != null);
        PayFixture.idle();
        // No toast: the wait shows only as the install prompt.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(sent, WXAPIFactory.sent.size());
        Start.installWeixin();
        // The package-added broadcast is what lets the waiting purchase go on to WeChat.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Start.WEIXIN)));
        // Up to 1000 rounds of handling a returned activity and idling, stopping once one answer
        // is recorded.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            answer();
            PayFixture.idle();
        }
        // Exactly one request was sent, and only after the install.
        assertEquals(sent + 1, WXAPIFactory.sent.size());
        // The first answer recorded after the install is ERROR, and leaving then reports CANCEL.
        assertEquals(PluginResult.Status.ERROR, answers.get(0).getStatus());
        assertEquals(PluginResult.Status.CANCEL, leave().getStatus());
    }

    /** The pay screen's prompt to install the method's helper app, if it showed. */
    private static Dialog installPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches the prompt's text anywhere in a dialog's view tree, so any shown dialog
            // carrying it counts.
            if (PayFixture.find(d.getWindow().getDecorView(), "This payment needs its helper app. Please install it.") != null) return d;
        }
        return null;
    }

    /** WeChat's errCode 0 is paid, anything else failed; the signature is SHA-1 in hex. */
    @Test
    public void resultCodeMapsToPaidOrFailed() {
        List<String> got = new ArrayList<>();
        WechatPayPlugin plugin = WechatPayPlugin.getInstance();
        // Records status and message together, so the null message on success is checked too.
        plugin.resultHandler = r -> got.add(r.getStatus() + " " + r.getMessage());
        // 0 gives OK with no message; -2 and -1 both give ERROR with the same message, so a cancel
        // is not told apart from an error.
        plugin.onPayResult(0);
        plugin.onPayResult(-2);
        plugin.onPayResult(-1);
        assertEquals(List.of("OK null", "ERROR \u8D2D\u4E70\u5931\u8D25", "ERROR \u8D2D\u4E70\u5931\u8D25"), got);
        // The well-known SHA-1 of "abc" checks Sha1Utils against the standard digest.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Utils.sha1("abc"));
    }
}
