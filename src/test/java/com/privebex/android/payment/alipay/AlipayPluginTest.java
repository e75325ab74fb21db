/*
 * Checks the Alipay payment plugin through the WalletChannelTest frame. The purchase test wraps
 * the plugin's handler so that each result the plugin hands to the frame is also recorded, then
 * buys once unpaid and once after BillingSwitch.paid is set. The status test feeds raw SDK result
 * strings straight to PayResultHandler and also checks how PayResult splits them. The key test
 * signs with each configured merchant key and verifies the signature with the public half rebuilt
 * from that key.
 */
package com.privebex.android.payment.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.privebex.android.payment.WalletChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.BillingSwitch;

/** Alipay ("pay_alipay", method 31): the Alipay SDK stand-in answers cancelled, or paid when set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privebex.sandbox.alipay")
public class AlipayPluginTest extends WalletChannelTest {
    public AlipayPluginTest() {
        super(0x2, 31);
    }

    @Test
    public void purchaseReachesTheStandInUnpaidThenPaid() throws Exception {
        AlipayPlugin plugin = (AlipayPlugin) PluginRegistry.getInstance(null).getPlugin("pay_alipay");
        // The plugin's own handler is kept so that the wrapper can still hand every message on to
        // it.
        final Handler sdkAnswer = plugin.handler;
        // records the plugin's answer to the frame as the SDK's answer reaches it
        plugin.handler = new Handler(sdkAnswer.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The wrap is made when a message arrives, not once at setup, so it covers
                // whichever resultCallback the frame has set for the purchase under way.
                final PluginResultHandler frame = plugin.resultCallback;
                plugin.resultCallback = r -> {
                    answers.add(r);
                    frame.onHandlePluginResult(r);
                };
                sdkAnswer.handleMessage(msg);
            }
        };
        // While unpaid, both the purchase and leave() come back cancelled.
        assertEquals(PluginResult.Status.CANCEL, buy().getStatus());
        // payment/get_partner named the merchant company the order was signed for
        assertEquals(1, AlipayPlugin.companyIndex);
        assertEquals(PluginResult.Status.CANCEL, leave().getStatus());

        // With paid set, the purchase succeeds, and so does the last result handed to the game.
        BillingSwitch.paid = true;
        assertEquals(PluginResult.Status.OK, buy().getStatus());
        PluginResult paid = lastToGame();
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        // the paid amount, from the SDK's echo of the signed order
        assertTrue(paid.getMessage(), ((JsonObject) paid.getRawMessage()).get("custom_params").getAsString().startsWith("{\"total_fee\":"));
    }

    /** resultStatus 9000 is paid, 6001 cancelled, anything else failed. */
    @Test
    public void resultStatusMapsToPaidCancelledFailed() {
        AlipayPlugin plugin = (AlipayPlugin) PluginRegistry.getInstance(null).getPlugin("pay_alipay");
        List<PluginResult.Status> got = new ArrayList<>();
        plugin.resultCallback = r -> got.add(r.getStatus());
        plugin.payFrom = "01";
        // Traced in order: 9000 gives OK, 6001 gives CANCEL, and 4000, like any other code, gives
        // ERROR, all collected by the callback.
        for (String status : new String[] {"9000", "6001", "4000"}) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "resultStatus={" + status + "};memo={};result={total_fee=\"1.0\"}";
            new PayResultHandler(plugin).handleMessage(msg);
        }
        assertEquals(List.of(PluginResult.Status.OK, PluginResult.Status.CANCEL, PluginResult.Status.ERROR), got);
        assertEquals("Please wait…", plugin.getString("wait_for_server_response"));
        // The result value holds braces, quotes and a semicolon, and the parse keeps it whole, so
        // it does not split on every ';' or '}'.
        PayResult parsed = new PayResult("resultStatus={9000};memo={ok};result={a=\"{x}\"&sign=\"s;t\"}");
        assertEquals("9000", parsed.resultStatus);
        assertEquals("a=\"{x}\"&sign=\"s;t\"", parsed.result);
    }

    /** Each merchant key signs (RSA, SHA-1) so that its public half verifies. */
    @Test
    public void ordersAreSignedWithTheMerchantsKey() throws Exception {
        for (String key : PartnerConfig.privateKeys) {
            String order = "partner=\"x\"&total_fee=\"1.0\"";
            // Each key is Base64 PKCS#8; the public key is rebuilt from the CRT key's modulus and
            // public exponent.
            RSAPrivateCrtKey priv = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature verify = Signature.getInstance("SHA1WithRSA");
            verify.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent())));
            verify.update(order.getBytes(StandardCharsets.UTF_8));
            // RsaSigner.sign returns the SHA-1 RSA signature Base64-encoded, so it is decoded
            // before it is verified.
            assertTrue(verify.verify(Base64.getDecoder().decode(RsaSigner.sign(order, key))));
        }
    }
}
