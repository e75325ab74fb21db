/*
 * Tests auto-login, the login, bind-phone and account calls through Skynet, and the login dialog's
 * buttons. The dialog helpers find the open AlertDialog, fill its EditText children in order (name
 * first, then password) and press a button. They then wait for the listener's answer. After each
 * test the user plugin's private user field is cleared by reflection, so no login carries over to
 * the next test.
 */
package com.dornero.android.user;

import static com.dornero.android.activity.GameFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetUser;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.GameFixture.Done;
import com.dornero.android.example.ExampleGameActivity;
import com.dsstate.track.DsStateAPI;
import com.dsstate.v2.DsStateV2API;
import com.privebex.lib.internal.SkynetContext;
import com.s1.lib.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.UUID;

/** Auto-login and account jobs through Skynet, and the login dialog's branches. */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest extends GameFixture {
    @Before
    public void setUp() {
        // Skynet's views and calls need a current activity, so the fixture's game is set before
        // each test.
        Skynet.setCurrentActivity(game);
    }

    /** Leaves the plugin logged out: the fixture's server reset forgets every session. */
    @After
    public void logOut() throws Exception {
        // The field is private and has no setter here, so reflection is the only way to reset it.
        Field user = UserPlugin.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(PluginManager.getInstance(game).getPlugin("user"), null);
    }

    @Test
    public void initializeWithAutoLoginLogsInAndCompletes() {
        final SkynetUser[] loggedIn = new SkynetUser[1];
        final boolean[] completed = new boolean[1];
        Skynet.initialize(game, ExampleGameActivity.SETTINGS, new Skynet.SkynetInterface() {
            @Override
            public void onUserLoggedIn(SkynetUser user) {
                loggedIn[0] = user;
            }

            @Override
            public void onSdkInitializeCompleted() {
                completed[0] = true;
            }
        }, true);
        // Both the login and the init-complete callbacks have to arrive; their order is not
        // checked.
        await(() -> completed[0] && loggedIn[0] != null);
        assertTrue(Skynet.isAuthorized());
        assertEquals(loggedIn[0].user_id, Skynet.getSkynetUser().user_id);
        assertEquals("1001", loggedIn[0].game_id);
        assertTrue(loggedIn[0].user_name.startsWith("player"));
    }

    @Test
    public void loginViewLogsInAndHandsTheTokenToThePaymentSdk() {
        // A random 8-character suffix keeps the new account's name from clashing with accounts
        // made by earlier tests.
        String name = "p" + UUID.randomUUID().toString().substring(0, 8);
        Bundle info = login(name, "pw", "from test");
        assertEquals(name, info.getString(Skynet.LoginListener.KEY_USERNAME));
        assertEquals("from test", info.getString(Skynet.LoginListener.KEY_EXTRA_INFO));
        assertEquals("1001", info.getString(Skynet.LoginListener.KEY_GAME_ID));
        SkynetUser user = Skynet.getSkynetUser();
        assertEquals(info.getString(Skynet.LoginListener.KEY_USER_ID), user.user_id);
        assertTrue(Skynet.hasUserPasswordSet());
        // The token reaches the payment SDK's context asynchronously, so the test waits for it
        // instead of checking at once.
        await(() -> user.access_token.equals(SkynetContext.getInstance().getValue("access_token")));
    }

    @Test
    public void sessionEventsCarryTheLoggedInPlayer() {
        Bundle info = login("p" + UUID.randomUUID().toString().substring(0, 8), "pw", null);
        SkynetDlog.onPlayerLogin(game);
        SkynetDlog.onPlayerLogout(game);
        String player = "user=" + info.getString(Skynet.LoginListener.KEY_USER_ID) + " game=1001";
        // The session events are expected to carry this user's id and game 1001.
        assertTrue(DsStateV2API.events.contains("login " + player));
        assertTrue(DsStateV2API.events.contains("logout " + player));
    }

    @Test
    public void loginViewCancelAndAWrongPasswordAnswerCanceled() {
        String name = "p" + UUID.randomUUID().toString().substring(0, 8);
        login(name, "right", null);
        // A wrong password answers canceled rather than an error, and pressing cancel answers the
        // same way.
        assertEquals("canceled", loginAnswer(name, "wrong", false));
        assertEquals("canceled", loginAnswer(name, "right", true));
        // Neither failed attempt replaced the user from the first login.
        assertEquals(name, Skynet.getSkynetUser().user_name);
    }

    @Test
    public void updateUserChangesNameAndPasswordOnlyWithTheOldOne() {
        // Logging in with an empty password leaves the account without a password set.
        login("p" + UUID.randomUUID().toString().substring(0, 8), "", null);
        assertFalse(Skynet.hasUserPasswordSet());
        assertEquals("ok", update("newnick", "secret", null));
        assertTrue(Skynet.hasUserPasswordSet());
        assertEquals("newnick", Skynet.getSkynetUser().user_name);
        // A wrong old password is rejected with an error containing 1002. The right old one then
        // changes the password.
        assertTrue(update(null, "other", "bad").contains("1002"));
        assertEquals("ok", update(null, "other", "secret"));
    }

    @Test
    public void bindPhoneViewBindsAValidNumber() {
        login("p" + UUID.randomUUID().toString().substring(0, 8), "pw", null);
        // A 5-digit number is rejected with an error containing 1004, while the 11-digit number is
        // bound.
        assertTrue(bindPhone("12345").contains("1004"));
        assertEquals("ok", bindPhone("13812345678"));
    }

    @Test
    public void errorReportsKeepTheFirst500Characters() {
        // The event list is shared, so it is cleared first and the first event taken below is this
        // report's event.
        DsStateAPI.events.clear();
        // A 600-character string of 'x': the char array starts as 600 '\0' characters, and each
        // one is replaced.
        Skynet.onErrorReportEvent(new String(new char[600]).replace('\0', 'x'));
        await(() -> !DsStateAPI.events.isEmpty());
        String event = DsStateAPI.events.get(0);
        assertTrue(event.startsWith("error 9010 {error_detail=x"));
        // Exactly 500 'x' characters reach the event, so the report kept only the first 500 of the
        // 600 characters.
        assertEquals(500, event.chars().filter(c -> c == 'x').count());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static EditText field(AlertDialog dialog, int i) {
        // The dialog's view is expected to be a LinearLayout whose child at index i is an
        // EditText: 0 is the name, 1 the password.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(i);
    }

    private Bundle login(String name, String password, String reason) {
        final Bundle[] info = new Bundle[1];
        AlertDialog dialog = openLogin(reason, new Skynet.LoginListener() {
            @Override
            public void onLoginCanceled() {
            }

            @Override
            public void onUserLoggedIn(Bundle userInfo) {
                info[0] = userInfo;
            }
        });
        field(dialog, 0).setText(name);
        field(dialog, 1).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the login answer. A login that never answers leaves info[0] null and the test
        // waits on it.
        await(() -> info[0] != null);
        return info[0];
    }

    private String loginAnswer(String name, String password, boolean cancel) {
        final String[] answer = new String[1];
        AlertDialog dialog = openLogin(null, new Skynet.LoginListener() {
            @Override
            public void onLoginCanceled() {
                answer[0] = "canceled";
            }

            @Override
            public void onUserLoggedIn(Bundle userInfo) {
                answer[0] = "logged in";
            }
        });
        field(dialog, 0).setText(name);
        field(dialog, 1).setText(password);
        // Cancel presses the negative button; otherwise the positive button submits the typed name
        // and password.
        dialog.getButton(cancel ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> answer[0] != null);
        return answer[0];
    }

    private AlertDialog openLogin(String reason, Skynet.LoginListener listener) {
        // GameFixture.open runs the call that shows the view and returns the dialog it finds by
        // the words given.
        return GameFixture.open(() -> Skynet.showLoginView(game, reason, listener), "Log in");
    }

    private static String update(String nick, String newPwd, String oldPwd) {
        Done answer = new Done();
        // Done collects the answer in result, which becomes non-null once the update answers.
        Skynet.updateUser(nick, newPwd, oldPwd, answer);
        await(() -> answer.result != null);
        return answer.result;
    }

    private String bindPhone(String phone) {
        Done answer = new Done();
        AlertDialog dialog = GameFixture.open(() -> Skynet.showBindPhoneView(game, true, answer), "Bind your phone");
        field(dialog, 0).setText(phone);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> answer.result != null);
        return answer.result;
    }
}
