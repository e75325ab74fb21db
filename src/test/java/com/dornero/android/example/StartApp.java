/*
 * Runs the whole example app in one test method. It starts the platform server, picks the pay
 * channel from a system property, runs the launcher chain through Start, and then hands each
 * comma-separated command to the game activity. After every step it pumps the main looper with
 * settle so that background answers arrive, then prints any new activity or dialog. It remembers
 * the dialog that was latest before each command, so only a dialog that the command itself raised
 * is printed and then dismissed.
 */
package com.dornero.android.example;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the platform stand-in, launches the app from its launcher
 * under Robolectric and prints each screen, then runs the example game's commands given in
 * -Dcommands=a,b,... and prints what each answers and shows. Run with:
 * mvn -q test -Dtest=StartApp [-Dpay=ct|baidu_dk|cm|cu] [-Dcommands=checkUpdate,getGameConfig]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        platform.PlatformServer.start();
        // The property defaults to the empty string. The StartTest cases show that this value
        // leads from the splash straight to the game.
        Start.channel(System.getProperty("pay", ""));
        Start start = new Start().run();
        // The cast assumes the launcher chain ends at the game activity; if another screen comes
        // last, the method fails with a ClassCastException.
        ExampleGameActivity game = (ExampleGameActivity) start.last();
        settle();
        print(ShadowDialog.getLatestDialog());
        // An unset property splits into one empty string, and a doubled comma leaves an empty
        // entry between the two; the check below skips both.
        for (String command : System.getProperty("commands", "").split(",")) {
            if (command.isEmpty()) continue;
            Dialog before = ShadowDialog.getLatestDialog();
            game.run(command.trim());
            settle();
            // A command that launched an activity leaves its intent queued on the application's
            // shadow. getNextStartedActivity takes it off the queue, so each launched screen is
            // opened once.
            android.content.Intent started = org.robolectric.Shadows.shadowOf(game.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                android.app.Activity screen = Start.open(started);
                settle();
                Start.print(screen);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing by identity keeps a dialog left over from an earlier step from being
            // printed or dismissed again. print answers false for a dialog that already closed, so
            // only a showing dialog is dismissed.
            if (dialog != before && print(dialog)) {
                dialog.dismiss();
            }
        }
    }

    /** Prints the dialog if it is showing; whether it was. */
    static boolean print(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        System.out.println("== dialog");
        Start.print(dialog.getWindow().getDecorView(), "  ");
        return true;
    }

    /** Lets the SDK's threads answer and the main looper deliver, for a few seconds. */
    static void settle() throws InterruptedException {
        // Thirty rounds give other threads about three seconds of real sleep. They also move the
        // main looper's clock forward by the same three seconds, 100 ms at a time, running
        // whatever falls due in each step.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
