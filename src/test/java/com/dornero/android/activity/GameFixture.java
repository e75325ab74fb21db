/*
 * Starts the example game against a freshly started and reset platform server before each test,
 * and gives the game-side tests helpers that drive the SDK and wait for its answers. Everything
 * asynchronous goes through await, which idles Robolectric's main looper and polls a condition
 * every 10 ms until it holds or the time runs out, so callbacks posted to the main thread actually
 * run. Callbacks record their answers as strings in a list such as got, and next drains that list
 * in arrival order. The dialog, open and views helpers find the dialogs and fields the SDK shows,
 * so tests can fill them in and click them.
 */
package com.dornero.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;
import com.dornero.android.example.ExampleGameActivity;
import com.dornero.android.example.Start;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The example game, which initializes the SDK itself, against a reset platform stand-in, started before each case; helpers of the game-side tests. */
public class GameFixture {
    /**
     * Answers recorded in arrival order by the callbacks that login and the helpers register, and
     * taken from the front by next. The copy-on-write list allows appends and removals from
     * different threads without a lock.
     */
    protected final List<String> got = new CopyOnWriteArrayList<>();
    protected Activity game;

    @Before
    public void startGame() {
        // Each test case gets a new game, and start restarts and resets the platform server first,
        // so no earlier case's server state is reused.
        game = start();
    }

    /** Logs in as the device's guest, as a game starting with auto-login does; the player logged in. */
    public static SkynetUser autoLogin(Activity game) {
        // A one-element array lets the anonymous callback hand the player back, because a captured
        // local variable must be effectively final.
        final SkynetUser[] user = new SkynetUser[1];
        Skynet.initialize(game, ExampleGameActivity.SETTINGS, new Skynet.SkynetInterface() {
            @Override
            public void onUserLoggedIn(SkynetUser u) {
                user[0] = u;
            }
        }, true);
        // Returns only once onUserLoggedIn has filled the slot; if it is never called, await fails
        // with "timed out" after 10 seconds.
        await(() -> user[0] != null);
        return user[0];
    }

    /** Logs in a new player by name through the "user" plugin's login dialog. */
    protected void login() {
        Skynet.showLoginView(game, null, new Skynet.LoginListener() {
            @Override
            public void onLoginCanceled() {
                got.add("canceled");
            }

            @Override
            public void onUserLoggedIn(Bundle userInfo) {
                got.add("logged in");
            }
        });
        // Accepts only a showing dialog with exactly two text fields (name, then password), so any
        // other dialog on screen is skipped.
        AlertDialog dialog = (AlertDialog) dialog(d -> views(d.getWindow().getDecorView(), EditText.class).size() == 2);
        List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        // The nanosecond suffix gives each call a name no earlier call in the run has used.
        fields.get(0).setText("me" + System.nanoTime());
        fields.get(1).setText("pw");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Fails if "canceled" arrives first, or with "no answer" if nothing arrives within 10
        // seconds.
        assertEquals("logged in", next(got));
    }

    public static ExampleGameActivity start() {
        // The server must be running and reset before the activity is built, because building it
        // runs the game's own SDK initialization.
        platform.PlatformServer.start();
        platform.PlatformServer.reset();
        // The package is installed before the activity is built, so it is already on the device
        // when the game's setup runs.
        Start.installWeixin();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // setup only runs the lifecycle, and initialization finishes later, so the game is
        // returned only once isSdkInitCompleted reports true.
        await(Skynet::isSdkInitCompleted);
        return game;
    }

    /** The web view a dialog shows. */
    public static WebView webView(Dialog dialog) {
        List<WebView> found = views(dialog.getWindow().getDecorView(), WebView.class);
        // Gives null rather than throwing when the dialog holds no web view; with several, the
        // first one in depth-first order is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of the type under the root, in order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is tested before its children, so the result is in pre-order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so no
        // cast is tried on it. For a tree A with children B and C, where B has child D, the order
        // is A, B, D, C.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The dialog's message text ("" without one). */
    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Only a missing message view gives ""; a view whose text is null gives "null" through
        // String.valueOf.
        return message == null ? "" : String.valueOf(message.getText());
    }

    /** Waits for a showing dialog that matches; the latest shown of them. */
    public static Dialog dialog(Predicate<Dialog> which) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            // Each pass scans every dialog shown so far and keeps the last one that is both
            // showing and accepted, so a later match replaces an earlier one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && which.test(d) ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the call and waits for a newer alert dialog with the title. */
    public static AlertDialog open(Runnable call, String title) {
        // Taken before the call, so an alert dialog already on screen with the same title does not
        // satisfy the wait.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        call.run();
        // String.valueOf turns a missing title into "null", which then simply fails the
        // comparison.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next activity started from the context; started activities are recorded by the instrumentation of its own thread. */
    public static Intent nextStartedActivity(Context context) {
        // Reaches the main-thread object through the base context by reflection; the context must
        // be a ContextWrapper, or the cast throws.
        Object thread = ReflectionHelpers.getField(((ContextWrapper) context).getBaseContext(), "mMainThread");
        Object instrumentation = ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation");
        // The instrumentation's shadow records started activities, and each call takes the next
        // recorded intent, or null when none is left.
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
    }

    /** The next answer the callbacks added to the list, waiting for it. */
    public static String next(List<String> got) {
        // Waits up to 10 seconds and fails with "no answer"; remove(0) then takes the oldest
        // entry, so answers are read in the order they arrived.
        assertTrue("no answer", await(() -> !got.isEmpty(), 10000));
        return got.remove(0);
    }

    /** A callback that adds its data, or "failed " and the message, to the list. */
    public static Skynet.SkynetCallBack answers(List<String> got) {
        return new Skynet.SkynetCallBack() {
            @Override
            public void onSucceeded(String data) {
                got.add(data);
            }

            @Override
            public void onFailed(String errMsg) {
                // Both outcomes become one string, so a test compares a single value whichever
                // callback ran; a null message reads "failed null".
                got.add("failed " + errMsg);
            }
        };
    }

    /** A purchase callback that adds "ok id" or "failed id message" to the list. */
    public static Skynet.PurchaseCallback purchases(List<String> got) {
        return new Skynet.PurchaseCallback() {
            public void onPurchaseSucceeded(String productId) {
                got.add("ok " + productId);
            }

            public void onPurchaseFailed(String productId, String msg) {
                // Product id and message are joined with single spaces, e.g. "failed p1 canceled"
                // for product p1 and message canceled.
                got.add("failed " + productId + " " + msg);
            }
        };
    }

    /** Records a Skynet.SkynetCallBack answer. */
    public static final class Answer extends Skynet.SkynetCallBack {
        public String data;
        public String error;

        @Override
        public void onSucceeded(String data) {
            this.data = data;
        }

        @Override
        public void onFailed(String errMsg) {
            // String.valueOf keeps a null message from leaving error null, which would make done
            // report false after a failure.
            error = String.valueOf(errMsg);
        }

        /**
         * True after either callback has run, so await(answer::done) also ends on failure, and the
         * test can then assert on data.
         */
        public boolean done() {
            return data != null || error != null;
        }
    }

    /** Records a Skynet.CallBack answer: "ok" or the error message. */
    public static final class Done extends Skynet.CallBack {
        /**
         * Stays null until a callback runs; tests wait for it to become non-null and then compare
         * it with "ok".
         */
        public String result;

        @Override
        public void onSucceeded() {
            result = "ok";
        }

        @Override
        public void onFailed(String errMsg) {
            result = errMsg;
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // Uses a fixed 10 second limit and turns a timeout into a failed assertion.
        assertTrue("timed out", await(condition, 10000));
    }

    /** Whether the condition came to hold within the time. */
    public static boolean await(BooleanSupplier condition, long millis) {
        // Wall-clock deadline. The condition is always checked at least once, so it returns at
        // once if the condition already holds, even with millis 0.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs everything queued on the main looper, where answers from other threads are
            // posted; without it, Robolectric's paused looper would never deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so an answer that arrives right at the deadline still
            // counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Short sleeps give request threads time to post their answers between idles
                // without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an exception instead of being silently
                // swallowed.
                throw new IllegalStateException(e);
            }
        }
    }
}
