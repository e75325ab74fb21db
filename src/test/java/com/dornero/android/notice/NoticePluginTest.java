package com.dornero.android.notice;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetNotice;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** G20: the game's notices ("notice") are read and shown. */
@RunWith(RobolectricTestRunner.class)
public class NoticePluginTest {
    private static String message() {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return "";
        }
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void noticesAreReadAndShown() {
        ExampleGameActivity game = GameFixture.start();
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

        final String[] closed = new String[1];
        Skynet.showNoticeDialog(game, new Skynet.CallBack() {
            @Override
            public void onSucceeded() {
                closed[0] = "ok";
            }

            @Override
            public void onFailed(String errMsg) {
                closed[0] = errMsg;
            }
        });
        // the genuine-app check's dialog may be showing too: the notices come over it
        GameFixture.await(() -> message().contains("Maintenance\nThe servers restart at 3:00."));
        ShadowDialog.getLatestDialog().dismiss();
        GameFixture.await(() -> closed[0] != null);
        assertEquals("ok", closed[0]);
    }
}
