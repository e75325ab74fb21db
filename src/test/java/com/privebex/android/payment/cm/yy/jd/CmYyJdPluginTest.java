/*
 * Runs the shared carrier tests for the wireless music channel, pressing its dialogs' buttons
 * itself. An unpaid result carries resCode 1 in its JSON message. The paid details carry resCode 0
 * and a resMsg beginning with "paid 600902". A further test shows that closing the pay dialog
 * instead of confirming it ends cancelled.
 */
package com.privebex.android.payment.cm.yy.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.android.PayFixture;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * China Mobile wireless music ("pay_cmyyjd") with a China Mobile SIM: the pay dialog is
 * confirmed, the server's signed reply decides, a success dialog is closed with its button.
 */
@Config(instrumentedPackages = "privebex.sandbox.cmyyjd")
public class CmYyJdPluginTest extends CarrierChannelTest {
    /**
     * When true, answer presses the first Button found in the pay dialog instead of Confirm; only
     * closingThePayDialogCancels sets it.
     */
    private boolean close;

    public CmYyJdPluginTest() {
        super("cm", 0x100, 6, "46000", PluginResult.Status.ERROR);
    }

    /** Presses the confirm (or, set to close, the close) button of the pay dialog, and OK of the success dialog. */
    @Override
    protected void answer() {
        // Walks a copy of the list, so that dialogs shown by the clicks do not change the list
        // being walked.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View root = d.getWindow().getDecorView();
            // Only dialogs still showing are clicked, and a dialog with a Confirm button takes
            // precedence over one with OK.
            View confirm = PayFixture.find(root, "Confirm");
            if (d.isShowing() && confirm != null) {
                (close ? PayFixture.find(root, Button.class) : confirm).performClick();
            } else if (d.isShowing() && PayFixture.find(root, "OK") != null) {
                PayFixture.find(root, "OK").performClick();
            }
        }
    }

    @Override
    protected void assertUnpaid(PluginResult result) {
        super.assertUnpaid(result);
        assertEquals(1, JsonParser.parseString(result.getMessage()).getAsJsonObject().get("resCode").getAsInt());
    }

    @Override
    protected void assertPaid(JsonObject details) {
        // super is not called here, so only these two fields decide a paid purchase for this
        // channel.
        assertEquals(0, details.get("resCode").getAsInt());
        assertTrue(details.get("resMsg").getAsString().startsWith("paid 600902"));
    }

    @Test
    public void closingThePayDialogCancels() throws Exception {
        // The flag stays set for the whole buy, so each round presses the close button of the pay
        // dialog.
        close = true;
        PluginResult result = buy();
        assertEquals(PluginResult.Status.CANCEL, result.getStatus());
    }
}
