/*
 * Starts the example game, reads the notices through Skynet.getNoticeContent and expects two, with
 * Welcome first. It then shows the notice dialog, dismisses it and expects the closing callback to
 * answer "ok". The reading callback ignores failures, so a failed read leaves the array empty and
 * the first wait never sees it filled.
 */
package com.dornero.android.notice;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetNotice;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The game's notices ("notice") are read and shown. */
@RunWith(RobolectricTestRunner.class)
public class NoticePluginTest {
    @Test
    public void noticesAreReadAndShown() {
        ExampleGameActivity game = GameFixture.start();
        // A one-element array lets the anonymous callback hand the list out; it stays null until
        // onSucceeded runs.
        final List<?>[] notices = new List<?>[1];
        Skynet.getNoticeContent(new Skynet.OnNoticeCallBack() {
            @Override
            public void onSucceeded(List<SkynetNotice> information) {
                notices[0] = information;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        GameFixture.await(() -> notices[0] != null);
        assertEquals(2, notices[0].size());
        assertEquals("Welcome", ((SkynetNotice) notices[0].get(0)).title);

        GameFixture.Done closed = new GameFixture.Done();
        Skynet.showNoticeDialog(game, closed);
        // the genuine-app check's dialog may be showing too: the notices come over it
        GameFixture.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && GameFixture.message(ShadowDialog.getLatestDialog()).contains("Maintenance\nThe servers restart at 3:00."));
        // Dismissing the notice dialog must answer the closing callback with "ok".
        ShadowDialog.getLatestDialog().dismiss();
        GameFixture.await(() -> closed.result != null);
        assertEquals("ok", closed.result);
    }
}
