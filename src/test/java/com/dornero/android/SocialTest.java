/*
 * Drives the social parts of the SDK end to end under Robolectric. Each test calls a Skynet or
 * plugin entry point, and the callbacks drop answer strings into the fixture's got queue, which
 * the test reads back with next. The platform side is checked through PlatformServer and
 * SocialPaths, QQ sharing through Tencent.shared, and SMS, toasts and downloads through
 * Robolectric shadows. The leaderboard helpers turn each page into one comparable line and retry
 * refreshes until a page shows the expected player row.
 */
package com.dornero.android;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dornero.android.activity.GameFixture;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;
import platform.SocialPaths;

/** Scores and leaderboards, QQ login, share and invitations, game download. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends GameFixture {

    @Test
    public void qqLoginExchangesTheQQSessionForAPlatformToken() throws Exception {
        LoginInterface qq = (LoginInterface) PluginManager.getInstance(game).getPlugin("user_qq");
        // The callback records the code and the payload's key set, so the assertion below sees
        // only which keys came back, not their values.
        qq.login(game, "", result -> got.add(result.getResultCode() + " " + result.<Map<?, ?>>getData().keySet()));
        String answer = next(got);
        assertTrue(answer, answer.startsWith("OK") && answer.contains("token_key") && answer.contains("token_secret"));
        // SocialPaths must have recorded exactly one open id, so a login that exchanged twice or
        // not at all fails here.
        assertEquals(1, SocialPaths.qqTokenOpenIds().size());
    }

    @Test
    public void qqShareReachesTheQQSdkAndDropsItsTempImage() throws Exception {
        // Clearing the list first makes the await below wait for this test's share alone, not one
        // left over from an earlier test.
        Tencent.shared.clear();
        Skynet.QQShareMessage msg = new Skynet.QQShareMessage();
        msg.msgType = Skynet.QQShareMessage.SHARE_TO_QQ_TYPE_DEFAULT;
        msg.msgTitle = "Demo";
        msg.msgSummary = "Play with me";
        msg.msgTargetUrl = "http://game.example/demo";
        // The image goes in as bytes, and the last assertion checks that the file the bundle names
        // as imageLocalUrl no longer exists after the hand-over.
        msg.msgImage = new byte[] {1, 2, 3};
        msg.shareTo = Skynet.QQShareMessage.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN;
        Skynet.sendQQShareMessage(game, msg);
        await(() -> !Tencent.shared.isEmpty());
        Bundle shared = Tencent.shared.get(0);
        assertEquals("Demo", shared.getString("title"));
        assertEquals(1, shared.getInt("req_type"));
        assertEquals(1, shared.getInt("cflag"));
        assertFalse(new File(shared.getString("imageLocalUrl")).exists());
    }

    @Test
    public void invitationsUseThePlatformTextAndTheSmsApp() throws Exception {
        Skynet.getInviteMsgTemplate("13800000002", "Mei", new Skynet.InviteMsgTemplateListener() {
            @Override
            public void onInviteMsgTemplateGotSuccess(String msgTemplate) {
                got.add(msgTemplate);
            }

            @Override
            public void onInviteMsgTemplateGotFail(String errMsg) {
                got.add("failed " + errMsg);
            }
        });
        String text = next(got);
        assertTrue(text, text.startsWith("Mei, come and play Demo Game with me: http://"));

        SkynetFriendRank friend = new SkynetFriendRank();
        friend.mobile = "13800000002";
        Skynet.inviteFriend(game, friend, text, new Skynet.InviteFriendListener() {
            @Override
            public void onInviteFriendSuccess() {
                got.add("invited");
            }

            @Override
            public void onInviteFriendFail(String errMsg) {
                got.add("failed " + errMsg);
            }
        });
        assertEquals("invited", next(got));
        // The invitation must leave an SMS compose intent behind: SENDTO to the friend's number,
        // with the template text as its body.
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
    }

    @Test
    public void reportedScoresRankAmongFriendsAndGetKeepsThePageUntilRefresh() throws Exception {
        login();
        Skynet.reportContactsScore(100, "b1");
        // refreshUntil retries because the report may not show on the very next refresh. Here Lin
        // ranks first at 120 and the player second at 100.
        assertEquals("2 100.0 | Lin 120.0 1, me 100.0 2", refreshUntil("b1", "2 100.0"));
        Skynet.reportActivityScore(130, "b1");
        // The null-board report lands on a separate board, so b1 still tops out at 130 below while
        // the null board shows the player at 50.
        Skynet.reportScore(50, null);
        Skynet.getFriendLeaderboard("b1", 1, 2, board());
        // This plain get still answers with the page from before the two new reports, so a get
        // keeps the earlier page until a refresh.
        assertEquals("2 100.0 | Lin 120.0 1, me 100.0 2", next(got));
        assertEquals("1 130.0 | me 130.0 1, Lin 120.0 2", refreshUntil("b1", "1 130.0"));
        // With pages of 2 entries, the player, third at 50 behind Lin and Mei, is missing from the
        // list and appears only in the self part.
        assertEquals("3 50.0 | Lin 120.0 1, Mei 80.0 2", refreshUntil(null, "3 50.0"));

        Skynet.showLeaderboard(game, "b1", message -> got.add(message));
        // Picks the AlertDialog that has a list view, which tells the leaderboard dialog apart
        // from any plain alert.
        AlertDialog dialog = (AlertDialog) GameFixture.dialog(d -> d instanceof AlertDialog && ((AlertDialog) d).getListView() != null);
        String top = dialog.getListView().getAdapter().getItem(0).toString();
        // The top row must begin "1. me" and end with the score 130.0, matching the last refresh
        // of b1.
        assertTrue(top, top.startsWith("1. me") && top.endsWith("  130.0"));
        dialog.dismiss();
        assertEquals("closed", next(got));
    }

    @Test
    public void downloadToastsOffWifiAndStartsOnWifi() throws Exception {
        Plugin service = (Plugin) PluginManager.getInstance(game).getPlugin("service");
        // Counts requests on the DownloadManager reached through the service plugin's application
        // context, and compares them against the count taken before the test.
        DownloadManager downloads = (DownloadManager) service.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(downloads).getRequestCount();
        String url = PlatformServer.start().baseUrl() + "download/app.apk";

        network(ConnectivityManager.TYPE_MOBILE);
        Skynet.download(game, "com.example.other", url, "Other Game", "1.0");
        // Runs the posted main-thread work so that the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        // On a mobile network the call must only toast the not-Wi-Fi text; the exact count check
        // after the Wi-Fi call also shows that it queued nothing.
        assertEquals(game.getString(R.string.privebex_is_not_wifi_net), ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        Skynet.download(game, "com.example.other", url, "Other Game", "1.0");
        await(() -> shadowOf(downloads).getRequestCount() != before);
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
    }

    // ---- helpers ----

    /** Refreshes page 1 (2 a page) until the player's rank and score read as expected; answers the last page read. */
    private String refreshUntil(String board, String self) throws Exception {
        String page = "";
        // Makes up to 20 refreshes of page 1 with 2 entries. If the row never matches, the last
        // page read comes back and the caller's assertEquals shows it.
        for (int i = 0; i < 20 && !page.startsWith(self); i++) {
            Skynet.refreshFriendLeaderboard(board, 1, 2, board());
            page = next(got);
        }
        return page;
    }

    /** "selfRank selfScore | name score rank, ..." with the player's name as "me". */
    private Skynet.FriendLearderboardListener board() {
        return new Skynet.FriendLearderboardListener() {
            @Override
            public void onLeaderboardListGotSuccess(List<SkynetFriendRank> list, SkynetFriendRank self) {
                // For example, self rank 2 and score 100 with a page of Lin and then the player
                // build "2 100.0 | Lin 120.0 1, me 100.0 2".
                StringBuilder s = new StringBuilder(self.rank + " " + self.score + " |");
                for (SkynetFriendRank r : list) {
                    s.append(s.charAt(s.length() - 1) == '|' ? " " : ", ")
                            .append(r.name.equals(self.name) ? "me" : r.name).append(' ').append(r.score).append(' ').append(r.rank);
                }
                got.add(s.toString());
            }

            @Override
            public void onLeaderboardListGotFail(String errMsg) {
                got.add("failed " + errMsg);
            }

            @Override
            public void onLeaderboardListGotCancel() {
                got.add("canceled");
            }
        };
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected network of the given type as active, so code asking the connectivity
        // service sees mobile or Wi-Fi as the test chooses.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }
}
