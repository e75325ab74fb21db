/*
 * Exercises the game-facing Skynet calls against the example game that GameFixture runs: cloud
 * save and download, feedback, the about, guide, feedback and more-games pages, registration and
 * leaderboard dialogs, the exit dialog and the privacy prompt. Most calls answer through a
 * callback. Each test therefore stores the answer in a one-element array and blocks in await until
 * it is filled. Calls that open a dialog go through open with the dialog's title, which hands back
 * the shown dialog so that a button can be clicked or a field filled.
 */
package com.dornero.android.game;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.dialog.LeaderboardDialog;
import com.dornero.android.activity.dialog.RegistInfoDialog;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** Cloud save, game services and exit through Skynet, and the exit and prompt rules. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginTest extends GameFixture {
    @Before
    public void setUp() {
        // Runs before every test, so each Skynet call below has the fixture's game as its current
        // activity.
        Skynet.setCurrentActivity(game);
    }

    @Test
    public void savedGameDataDownloadsAsTheSameBytes() {
        byte[] data = "level=7;gold=120".getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the lambda write its answer. It stays null until the callback
        // runs, which is the condition await waits for.
        final String[] saved = new String[1];
        Skynet.saveGameData("token-a", data, (success, errMsg) -> saved[0] = success + " " + errMsg);
        await(() -> saved[0] != null);
        // The callback's two arguments are joined into one string, so a success with no error
        // message reads "true null".
        assertEquals("true null", saved[0]);
        assertArrayEquals(data, download("token-a"));
        // A token that was never saved answers without success, and download turns that into null.
        assertNull(download("no-such-key"));
    }

    @Test
    public void postFeedbackAnswersBothWays() {
        assertEquals("ok", feedback("me@example.com", "Great game"));
        // An empty message fails, and the failure text carries the code 1001.
        assertTrue(feedback("me@example.com", "").contains("1001"));
        java.util.List<com.google.gson.JsonObject> all = platform.UserPaths.feedbacks();
        // The newest feedback on the platform side is "Great game", although the empty message was
        // posted after it, so the failed post was not stored.
        assertEquals("Great game", all.get(all.size() - 1).get("content").getAsString());
    }

    @Test
    public void pagesShow() {
        assertTrue(message(() -> Skynet.showAboutPage(), "About").contains(", version 1.0,"));
        assertTrue(message(() -> Skynet.showGuidePage(), "Guide").startsWith("Tap"));
        AlertDialog form = open(() -> Skynet.showFeedbackPage(), "Feedback");
        ((EditText) ((LinearLayout) shadowOf(form).getView()).getChildAt(1)).setText("From the page");
        // Counting the stored feedback first lets the wait below detect exactly one new entry
        // coming from the page.
        int sent = platform.UserPaths.feedbacks().size();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> platform.UserPaths.feedbacks().size() == sent + 1);
        // The wait gives isMoreGameEnabled time to turn true before the page is opened; the list
        // it shows then offers two games.
        await(Skynet::isMoreGameEnabled);
        AlertDialog games = open(() -> Skynet.showMoreGames(), "More games");
        assertEquals(2, games.getListView().getAdapter().getCount());
    }

    @Test
    public void registrationAndRankPagesShowAndAnswer() {
        final String[] answer = new String[1];
        Skynet.showRegistInfoPage(game, new Skynet.RegistInfoCallback() {
            @Override
            public void onCancel() {
                answer[0] = "cancel";
            }

            @Override
            public void onFailed() {
                answer[0] = "failed";
            }

            @Override
            public void onSucceeded() {
                answer[0] = "ok";
            }
        });
        // The registration page appears as a RegistInfoDialog, and cancelling it must reach
        // onCancel.
        await(() -> ShadowDialog.getLatestDialog() instanceof RegistInfoDialog);
        ShadowDialog.getLatestDialog().cancel();
        await(() -> "cancel".equals(answer[0]));
        Skynet.showRankPage(game, () -> answer[0] = "dismissed");
        await(() -> ShadowDialog.getLatestDialog() instanceof LeaderboardDialog);
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> "dismissed".equals(answer[0]));
        // offline it says so and closes itself
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the rank page is expected to close by itself and call the
        // dismiss callback. The finally block puts the saved network back so that later tests stay
        // online.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Skynet.showRankPage(game, () -> answer[0] = "closed");
            await(() -> "closed".equals(answer[0]));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void exitDialogConfirmsAndCancels() {
        assertEquals("confirmed", exit(AlertDialog.BUTTON_POSITIVE));
        assertEquals("canceled", exit(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void aCancelFromThePayChannelsExitIsAnswered() {
        final PluginResult2[] answer = new PluginResult2[1];
        // The handler gets a CANCEL result directly, as a pay channel's exit would send it, and
        // must pass that same result code on to the game's callback.
        new ExitResultHandler(new GamePlugin(), game, r -> answer[0] = r)
                .onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.CANCEL));
        assertEquals(PluginResult2.ResultCode.CANCEL, answer[0].getResultCode());
    }

    @Test
    public void agreeingWithTheBoxTickedIsRemembered() {
        ResourceManager resources = new ResourceManager(game);
        // The prompt reads its strings from the skynet/game values, so they are loaded into a
        // ResourceManager before the prompt is built.
        resources.addResources("skynet/game", "string", new String[] {"values.xml"});
        resources.load();
        PrivacyDialog prompt = new PrivacyDialog(game, resources, null);
        prompt.show();
        // Agreeing with the box unticked must leave the stored flag false. The second prompt keeps
        // the box as built, and the final assertion expects that to store true.
        prompt.checkBox.setChecked(false);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the stored flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtils.getBoolean("flow_prompt_agree_flag"));
        prompt = new PrivacyDialog(game, resources, null);
        prompt.show();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.getBoolean("flow_prompt_agree_flag"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static byte[] download(String token) {
        final Object[] answer = new Object[1];
        Skynet.downloadGameData(token, (success, data) -> answer[0] = success ? data : "failed");
        await(() -> answer[0] != null);
        // A failure stores the string "failed" instead of bytes, so any answer that is not a byte
        // array comes back as null.
        return answer[0] instanceof byte[] ? (byte[]) answer[0] : null;
    }

    private static String feedback(String contact, String msg) {
        final String[] answer = new String[1];
        Skynet.postFeedback(contact, msg, new Skynet.FeedbackCallback() {
            @Override
            public void onPostSucceeded() {
                answer[0] = "ok";
            }

            @Override
            public void onPostFailed(String errMsg) {
                answer[0] = errMsg;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static String message(Runnable call, String title) {
        // open waits for the dialog with this title. String.valueOf turns its shadow's message
        // into text and gives "null" when the dialog has no message.
        return String.valueOf(shadowOf(open(call, title)).getMessage());
    }

    private String exit(int button) {
        final String[] answer = new String[1];
        // Either button must reach the matching ExitCallback method, and the recorded answer names
        // which one ran.
        AlertDialog dialog = open(() -> Skynet.showExit(game, new Skynet.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                answer[0] = "confirmed";
            }

            @Override
            public void onExitCanceled() {
                answer[0] = "canceled";
            }
        }), "Exit");
        dialog.getButton(button).performClick();
        await(() -> answer[0] != null);
        return answer[0];
    }
}
