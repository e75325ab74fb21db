/*
 * Boots the app in Robolectric as if a device had launched it. install grants every requested
 * permission, sets the process name and installs the package named by WEIXIN. run then builds the
 * splash activity and follows each activity it starts. Every screen goes through print, which
 * writes its visible texts and image sizes to standard output, and is kept in screens so that last
 * returns the screen where the start ended. channel sets the pay configuration before run, so the
 * splash reads it.
 */
package com.dornero.android.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privebex.android.impl.ui.SkynetSplashActivity;
import com.privebex.android.payment.CarrierChannelTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app from its launcher as a device would, and follows its intents. */
public final class Start {
    public static final String WEIXIN = "com.tencent.mm";
    /** Every activity the start showed, in order. */
    public final List<Activity> screens = new ArrayList<>();

    /** Sets the config value "pay" (the channel) before the splash reads it; "" is the default channel. */
    public static void channel(String pay) throws Exception {
        CarrierChannelTest.config("pay", pay);
    }

    /**
     * Does what installing on a device does and Robolectric does not: grants every permission the
     * manifest asks for, and names the application's process after its package; the device has the WeChat app.
     */
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and the whole array is
        // granted at once.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.getApplicationInfo().processName = app.getPackageName();
        installWeixin();
    }

    /** Puts the WeChat app (com.tencent.mm) on the device, as WeChat share, login and pay need. */
    public static void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = WEIXIN;
        // A package info with only its name set is enough for the package manager to report the
        // package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    /** Installs the app, launches SkynetSplashActivity and follows each started activity until none starts another. */
    public Start run() throws Exception {
        // Must run before the splash is built, so permissions and packages are already in place
        // when it starts.
        install();
        Activity current = Robolectric.buildActivity(SkynetSplashActivity.class).setup().get();
        while (current != null) {
            screens.add(current);
            print(current);
            Intent next = null;
            // Each screen gets up to ten tries, idling the main looper by one second of looper
            // time between them, so an activity started after a delay is still followed.
            for (int i = 0; i < 10 && next == null; i++) {
                next = shadowOf(current).getNextStartedActivity();
                if (next == null) ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            }
            // When ten tries find no started activity, current becomes null and the loop ends.
            current = next == null ? null : open(next);
        }
        return this;
    }

    /** The activity the intent names, created and shown. */
    static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's explicit component, and the intent is passed
        // on so the new activity sees its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    public Activity last() {
        // Valid after run, which always records at least the splash screen.
        return screens.get(screens.size() - 1);
    }

    /** Prints the activity and what it shows: its texts, and the images it draws. */
    static void print(Activity a) {
        System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
        View root = a.getWindow().getDecorView();
        print(root, "  ");
    }

    static void print(View v, String indent) {
        // A TextView prints only when it has text, trimmed; buttons and edit fields are TextViews
        // too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().trim());
        } else if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            // An image prints only its intrinsic size, which a drawable without one reports as -1.
            if (d != null) System.out.println(indent + "[image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children print with the same indent, so the output is a flat list in depth-first
            // order.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
