/*
 * Exercises the activity plugin through the Skynet facade against the platform server: fetching
 * activity info, registering, opening the leaderboard, reading rewards and both activity lists,
 * and the registration dialog's input checks. Each test restarts the game through started, which
 * clears Skynet's initialized flag and the plugin's current activity so that initialize fetches
 * the activity again, and then waits for that fetch. Answers arrive asynchronously and are
 * captured in one-element arrays or in the fixture's Answer and Done records, polled with
 * GameFixture.await.
 */
package com.dornero.android.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetActivityInfo;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.GameFixture.Answer;
import com.dornero.android.activity.GameFixture.Done;
import com.dornero.android.activity.bean.SkynetActivity;
import com.dornero.android.activity.dialog.LeaderboardDialog;
import com.dornero.android.activity.dialog.RegistInfoDialog;
import com.dornero.android.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "activity" plugin through Skynet (with its leaderboard page), and the registration page's checks. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPluginTest {

    private static SkynetActivityInfo fetchActivityInfo() {
        // onFailed ignores the failure and leaves the slot null, so a failed fetch shows up as a
        // timeout in await.
        final SkynetActivityInfo[] info = new SkynetActivityInfo[1];
        Skynet.getActivityInfo(new Skynet.OnActivityInfoCallBack() {
            @Override
            public void onSucceeded(boolean isExistActivity, SkynetActivityInfo activityInfo) {
                info[0] = activityInfo;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        GameFixture.await(() -> info[0] != null);
        return info[0];
    }

    /** The game freshly initialized, once initialize's own fetch has answered. */
    private static ExampleGameActivity started() {
        // Cleared so that Skynet initializes again in this test instead of keeping what an earlier
        // test set up.
        ReflectionHelpers.setStaticField(Skynet.class, "sHasInitializingDone", false);
        // A blank activity makes the wait below meaningful: activity_id stays null until the fetch
        // triggered by initialize fills it in.
        ActivityPlugin.getInstance().current = new SkynetActivity();
        ExampleGameActivity game = GameFixture.start();
        GameFixture.await(() -> ActivityPlugin.getInstance().getCurrentActivity().activity_id != null);
        return game;
    }

    @Test
    public void activityInfoRegistrationRewardsAndListsAnswerFromThePlatform() {
        ExampleGameActivity game = started();
        assertTrue(Skynet.existsActivity());
        // Both the freshly fetched info and the cached getActivityInfo() must name activity 501.
        assertEquals("501", fetchActivityInfo().activity_id);
        assertEquals("501", Skynet.getActivityInfo().activity_id);

        Done registered = new Done();
        Skynet.registerActivityInfo("Li Lei", "13812345678", registered);
        // Done.result stays null until a callback runs, and then holds "ok" or the error message.
        GameFixture.await(() -> registered.result != null);
        assertEquals("ok", registered.result);
        Skynet.showRankPage(game, null);
        GameFixture.await(() -> ShadowDialog.getLatestDialog() instanceof LeaderboardDialog);
        // The leaderboard page is loaded with the current activity's id as eid, so the URL ends
        // with eid=501.
        assertTrue(shadowOf(GameFixture.webView(ShadowDialog.getLatestDialog())).getLastLoadedUrl().endsWith("nobel/leaderboard?eid=501"));

        Answer rewards = new Answer();
        Skynet.getActivityRewards("501", rewards);
        GameFixture.await(rewards::done);
        // The reward data is raw JSON text checked by substring; the data itself is the failure
        // message.
        assertTrue(rewards.data, rewards.data.contains("\"pz_identity\":\"gold\""));
        // The test expects existsActivity to turn false after the rewards call, and polls for it
        // rather than asserting at once.
        GameFixture.await(() -> !Skynet.existsActivity());

        Answer list = new Answer();
        Skynet.getActivityList(Skynet.ACTIVITY_ALL_LIST, list);
        GameFixture.await(list::done);
        // The full list must hold activity 502 and no longer contain 501.
        assertTrue(list.data, list.data.contains("\"502\"") && !list.data.contains("\"501\""));
        Answer h5List = new Answer();
        Skynet.getActivityListV2(Skynet.ACTIVITY_ALL_LIST, h5List);
        GameFixture.await(h5List::done);
        assertTrue(h5List.data, h5List.data.contains("Lucky draw"));
    }

    private static void submit(Dialog dialog, String name, String phone) {
        ((EditText) dialog.findViewById(RegistInfoDialog.USERNAME_FIELD_ID)).setText(name);
        ((EditText) dialog.findViewById(RegistInfoDialog.PHONE_FIELD_ID)).setText(phone);
        dialog.findViewById(RegistInfoDialog.SUBMIT_BUTTON_ID).performClick();
        // Idling lets the toast or callback that the click posts run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tip(String name) {
        // Expected texts come from the plugin's own resources, so the assertions do not depend on
        // the exact wording.
        return ActivityPlugin.getInstance().getResourceManager().getString(name);
    }

    @Test
    public void registrationPageRejectsBadInputAndRegistersAGoodOne() {
        ExampleGameActivity game = started();
        final String[] result = new String[1];
        Skynet.showRegistInfoPage(game, new Skynet.RegistInfoCallback() {
            @Override
            public void onCancel() {
                result[0] = "cancel";
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }

            @Override
            public void onSucceeded() {
                result[0] = "ok";
            }
        });
        GameFixture.await(() -> ShadowDialog.getLatestDialog() instanceof RegistInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hint shown is the registration text the platform sends for the current activity.
        assertEquals("Leave your name and phone number to join the spring event.",
                String.valueOf(((TextView) dialog.findViewById(RegistInfoDialog.HINT_TEXT_ID)).getText()));

        // Each bad input is submitted in turn and must raise its own toast: empty name, an
        // 11-character name, empty phone, a 10-digit phone, and an 11-digit number the checks
        // still reject.
        submit(dialog, "", "13812345678");
        assertEquals(tip("tips_name_is_null"), ShadowToast.getTextOfLatestToast());
        submit(dialog, "Abcdefghijk", "13812345678");
        assertEquals(tip("tips_limit_name_length"), ShadowToast.getTextOfLatestToast());
        submit(dialog, "Han Mei", "");
        assertEquals(tip("tips_phone_is_null"), ShadowToast.getTextOfLatestToast());
        submit(dialog, "Han Mei", "1381234567");
        assertEquals(tip("tips_match_11_number"), ShadowToast.getTextOfLatestToast());
        submit(dialog, "Han Mei", "12812345678");
        assertEquals(tip("tips_phone_format_is_wrong"), ShadowToast.getTextOfLatestToast());
        // No rejected submission may reach the callback.
        assertNull(result[0]);

        // A valid submission ends in onSucceeded, closes the dialog and stores the phone number on
        // the current activity.
        submit(dialog, "Han Mei", "15812345678");
        GameFixture.await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertFalse(dialog.isShowing());
        assertEquals("15812345678", ActivityPlugin.getInstance().getCurrentActivity().phone_number);
    }
}
