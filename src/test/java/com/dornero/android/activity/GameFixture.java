package com.dornero.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.example.ExampleGameActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** The example game with the SDK initialized against the platform stand-in, for the activity and notice tests. */
public final class GameFixture {
    private GameFixture() {
    }

    public static ExampleGameActivity start() {
        platform.PlatformServer.start();
        platform.PlatformServer.reset();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        if (!Skynet.isSdkInitCompleted()) {
            Skynet.onApplicationCreate(game.getApplication());
            Skynet.initialize(game, new SkynetSettings("demo_app_key", "demo_app_secret", "demo"),
                    new Skynet.SkynetInterface() {
                    }, false);
            await(Skynet::isSdkInitCompleted);
        }
        Skynet.onActivityCreate(game);
        return game;
    }

    /** The web view a dialog shows. */
    public static WebView webView(Dialog dialog) {
        return (WebView) find(dialog.getWindow().getDecorView());
    }

    private static View find(View view) {
        if (view instanceof WebView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
            error = String.valueOf(errMsg);
        }

        public boolean done() {
            return data != null || error != null;
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        assertTrue("timed out", await(condition, 10000));
    }

    /** Whether the condition came to hold within the time. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
