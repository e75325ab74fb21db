/*
 * Drives the "activity_h5" plugin end to end. Each test starts the game, turns the activity status
 * display off, fetches the activity list from the platform server, and then opens activity pages
 * in a WebDialog. The page's side is played by calling the NativeJsInterfaces object registered on
 * the dialog's web view with JSON action messages. Replies come back as "javascript:callback(...)"
 * URLs loaded into the same web view, and events meant for the game land in a Game record.
 * Reported tracking events are read back from DsStateV2API.events.
 */
package com.dornero.android.activity.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.v3.dialog.WebDialog;
import com.dornero.android.activity.v3.jsv2.WebBaseJs;
import com.dornero.android.example.ExampleGameActivity;
import com.dsstate.v2.DsStateV2API;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** H5 activities ("activity_h5") with the NativeJsInterfaces bridge, the wish pool and the awards bag. */
@RunWith(RobolectricTestRunner.class)
public class SkynetActivityPluginTest {

    /** What the game hears from an activity view. */
    static final class Game implements ActivityV3Interface.ActivityH5Callback {
        /**
         * Every onPutAwards payload, in arrival order.
         */
        final List<String> awards = new ArrayList<>();
        String returned;
        String failed;

        @Override
        public void returnToGame(String customEventId, int code) {
            // Stored as "event/code": for example, draw_01 and 1 give "draw_01/1".
            returned = customEventId + "/" + code;
        }

        @Override
        public void onPutAwards(String awardsInfo) {
            awards.add(awardsInfo);
        }

        @Override
        public void onPayMoney(String payInfo) {
        }

        @Override
        public void onFailed(String customEventId, int code, String msg) {
            // Stored as "code/message", so a test can check the code by its prefix, such as "-5/".
            failed = code + "/" + msg;
        }
    }

    private ExampleGameActivity game;
    private ActivityV3Interface h5;

    private void startWithActivityList() {
        game = GameFixture.start();
        SkynetActivityPlugin.setShowActivityStatus(false);
        h5 = (ActivityV3Interface) PluginManager.getInstance(game).getPlugin("activity_h5");
        final PluginResult2[] list = new PluginResult2[1];
        // Views are opened only after this list fetch has answered OK.
        h5.getActivityList(new HashMap<String, String>(), r -> list[0] = r);
        GameFixture.await(() -> list[0] != null);
        assertEquals(PluginResult2.ResultCode.OK, list[0].getResultCode());
    }

    /** Opens the activity and waits for its page to load; the bridge's web view. */
    private ShadowWebView open(int activityId, Map<String, Object> params, Game callback, int mode) {
        h5.showActivityView(game, activityId, params, callback, mode);
        // Waits until the newest dialog is showing and its web view has loaded some URL, which
        // marks the page as open.
        GameFixture.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && webOf(ShadowDialog.getLatestDialog()).getLastLoadedUrl() != null);
        return webOf(ShadowDialog.getLatestDialog());
    }

    private static ShadowWebView webOf(Dialog dialog) {
        return shadowOf(GameFixture.webView(dialog));
    }

    /** The last tracking event (DsState MutableFlow) with that text. */
    private static String tracked(String text) {
        String found = "";
        // The scan holds the list's own lock. The last matching event wins, and "" means that none
        // matched.
        synchronized (DsStateV2API.events) {
            for (String event : DsStateV2API.events) {
                found = event.contains(text) ? event : found;
            }
        }
        return found;
    }

    /** The page calls NativeJsInterfaces.action(...). */
    private static void send(ShadowWebView web, String action, String data, String reply) {
        WebBaseJs js = (WebBaseJs) web.getJavascriptInterface("NativeJsInterfaces");
        // Built by plain concatenation: action and reply are quoted, data goes in raw, so data
        // must already be JSON (an object or a quoted string). An action that contains a quote, as
        // one test sends, makes the message unreadable.
        js.action("{\"actionName\":\"" + action + "\",\"data\":" + data + ",\"callback\":\"" + reply + "\"}");
        // A condition that never holds makes await idle the looper for about 100 ms and return
        // false. This gives the bridge time to act, and the result is ignored.
        GameFixture.await(() -> false, 100);
    }

    /** What the page gets back as "javascript:reply(...)". */
    private static String call(ShadowWebView web, String action, String data, String reply) {
        send(web, action, data, reply);
        // Polls until the last loaded URL is a call to this reply's name, so an earlier reply
        // under another name is not taken for it.
        GameFixture.await(() -> web.getLastLoadedUrl().startsWith("javascript:" + reply + "("));
        return web.getLastLoadedUrl();
    }

    @Test
    public void h5PageBridgeCallsComeBackToThePageAndTheGame() {
        startWithActivityList();
        Game callback = new Game();
        Map<String, Object> params = new HashMap<>();
        params.put("coins", 10);
        ShadowWebView web = open(601, params, callback, 2);
        // The params map travels in the page URL's extra_info parameter.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("activity/page?eid=601&extra_info="));

        // Each call uses a different reply name, so call can tell the answers apart.
        assertTrue(call(web, "getUserInfo", "{}", "onUserInfo").contains("\"left_num\":3"));
        assertTrue(call(web, "postUserInfo", "{\"event_key\":\"join_event\"}", "onDraw").contains("\"prizes_get\""));
        assertTrue(call(web, "getServerTime", "{}", "onTime").contains("\"server_time\""));
        assertTrue(call(web, "getActivityExtraInfo", "{}", "onExtra").contains("Three draws a day."));
        send(web, "toast", "{\"content\":\"Good luck!\"}", "none");
        assertEquals("Good luck!", ShadowToast.getTextOfLatestToast());
        send(web, "returnToGame", "{\"code\":1}", "none");
        // returnToGame reports the activity's custom event id together with the page's code, and
        // the dialog then closes.
        assertEquals("draw_01/1", callback.returned);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // mode 3: the bridge posts encrypted, and the prizes reach the game too
        Game second = new Game();
        // Reopens the same activity with a new record; the page must get the reply already
        // decrypted, with no "encode" field left in it.
        web = open(601, new HashMap<>(), second, 3);
        String reply = call(web, "postUserInfo", "{\"event_key\":\"join_event\"}", "onDraw");
        assertTrue(reply, reply.contains("\"left_num\":1") && !reply.contains("encode"));
        GameFixture.await(() -> !second.awards.isEmpty());
        assertTrue(second.awards.get(0), second.awards.get(0).contains("\"custom_event_id\":\"draw_01\""));
        // the decrypted reply's first prize is tracked, after the event key and the result "1"
        assertTrue(tracked("joinEvent|601|lucky_draw|").contains("|join_event|1|7|Gem|1|1|"));
        send(web, "returnToGame", "{\"code\":0}", "none");
        assertEquals("draw_01/0", second.returned);
    }

    @Test
    public void wishPoolAndAwardsBagOpenAndHandOutAwards() {
        startWithActivityList();
        Game callback = new Game();
        Map<String, Object> params = new HashMap<>();
        params.put("wishTicketNum", 2);
        ShadowWebView web = open(602, params, callback, 2);
        // wishTicketNum becomes its own wish_ticket_num URL parameter, not part of extra_info.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("eid=602&wish_ticket_num=2"));
        // The open is tracked with the page URL as one of its fields.
        assertTrue(tracked("showActivityView|602|").contains("activity/page?eid=602|"));
        send(web, "onPutAwards", "{\"prizes\":[{\"pz_identity\":\"wish_1\",\"pz_num\":1}]}", "none");
        GameFixture.await(() -> !callback.awards.isEmpty());
        assertTrue(callback.awards.get(0).contains("wish_1"));
        // A returnToGame with an empty data object still reaches the game and closes the dialog.
        send(web, "returnToGame", "{}", "none");
        GameFixture.await(() -> callback.returned != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Game bag = new Game();
        web = open(603, new HashMap<>(), bag, 2);
        send(web, "onPutAwards", "{\"award_list\":[{\"award_id\":8}]}", "none");
        GameFixture.await(() -> !bag.awards.isEmpty());
        // The bag's award_list entry is converted to the prizes format: award_id 8 becomes
        // pz_identity "8" with pz_num 1.
        assertEquals("{\"prizes\":[{\"pz_identity\":\"8\",\"pz_num\":1}]}", bag.awards.get(0));
        // the bag's order goes to the platform as the bag activity's "order" event
        final PluginResult2[] order = new PluginResult2[1];
        // Reported with an empty data map; only an OK result is checked.
        h5.reportUserGameData("tencent_awards_bag", new HashMap<String, String>(), r -> order[0] = r);
        GameFixture.await(() -> order[0] != null);
        assertEquals(PluginResult2.ResultCode.OK, order[0].getResultCode());
    }

    @Test
    public void bridgeDispatchesByActionNameAndIgnoresWhatItCannotRead() {
        startWithActivityList();
        ShadowWebView web = open(601, new HashMap<>(), new Game(), 2);
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        // The web view stays hidden until the page gets its first reply.
        assertEquals(View.GONE, dialog.getWebView().getVisibility());
        String loaded = web.getLastLoadedUrl();
        // An unknown action name, and an action whose stray quote breaks the JSON, must both be
        // dropped without any reply.
        send(web, "noSuchAction", "{}", "never");
        send(web, "getServerTime\"", "{}", "never");
        // Watches the loaded URL for 300 ms, and passes only if await gives up and returns false.
        assertFalse(GameFixture.await(() -> !loaded.equals(web.getLastLoadedUrl()), 300));
        // data may also come as a JSON string; the first reply shows the page
        String reply = call(web, "isServerReachable", "\"{}\"", "reach");
        assertEquals("javascript:reach({\"isServerReachable\":1})", reply);
        assertEquals(View.VISIBLE, dialog.getWebView().getVisibility());
    }

    @Test
    public void unknownActivityFailsAndDoesNotBlockTheNextOpen() {
        startWithActivityList();
        Game missing = new Game();
        // An unknown id fails through onFailed with code -5.
        h5.showActivityView(game, 999, new HashMap<>(), missing, 2);
        GameFixture.await(() -> missing.failed != null);
        assertTrue(missing.failed, missing.failed.startsWith("-5/"));
        // A failed open must not block the next one: opening 601 afterwards still loads its page.
        assertTrue(open(601, new HashMap<>(), new Game(), 2).getLastLoadedUrl().contains("eid=601"));
    }
}
