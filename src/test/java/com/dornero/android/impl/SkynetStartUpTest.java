/*
 * Drives the SDK through its public Skynet calls the way the example game makes them, under
 * Robolectric, and checks what reaches the player, the callback and the tracking and lifecycle
 * listeners. Before each test, startFresh starts the game again, because the SDK's statics outlive
 * a test: it waits out earlier requests, reports a wifi connection, resets the initialized flag,
 * and empties the response cache once the start's own checks have landed, so a test's calls are
 * not answered from that cache. call wraps any Skynet call in a recording Answer and blocks until
 * the Answer is done.
 */
package com.dornero.android.impl;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.dialog;
import static com.dornero.android.activity.GameFixture.message;
import static com.dornero.android.activity.GameFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.activity.GameFixture.Answer;
import com.dornero.android.example.ExampleGameActivity;
import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.utils.PreferenceUtils;
import com.tencent.agsdk.api.AGSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

/** Initialize, lifecycle, update, config and events, each through Skynet as the example game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SkynetStartUpTest {
    ExampleGameActivity game;
    /** What the start's own update check cached. */
    private static String startedCheck;

    @Before
    public void setUp() {
        game = startFresh();
    }

    /**
     * A fresh initialize (the SDK's statics outlive a test) for a player on wifi, after which the
     * response cache starts empty. Earlier tests' requests end first, so that none of them answers
     * into this test's cache.
     */
    static ExampleGameActivity startFresh() {
        // An earlier test's request that finishes after this point would write its answer into the
        // cache cleared below, so this waits until RequestHelper's executor has no running task.
        await(() -> ((ThreadPoolExecutor) RequestHelper.getExecutor()).getActiveCount() == 0);
        // Runs whatever the previous test left queued on the main looper before the new start, so
        // none of its UI posts land during this one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_TASKS);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An active, connected TYPE_WIFI network, so the SDK's network checks see a player on wifi
        // rather than no connection.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Emptied before the start, so the await on "version/checkupdate" below can only be
        // satisfied by this start's own check.
        cache().clear();
        // Without this reset Skynet would treat initialize as already done by an earlier test and
        // skip it.
        ReflectionHelpers.setStaticField(Skynet.class, "sHasInitializingDone", false);
        ExampleGameActivity game = GameFixture.start();
        // The start's update check answers into the cache, and its value is kept in startedCheck
        // for the first test to inspect.
        await(() -> ResponseCache.getInstance().get("version/checkupdate") != null);
        startedCheck = ResponseCache.getInstance().get("version/checkupdate");
        // The blacklist preference is the other check the start makes; the cache is emptied only
        // after both have landed, so each test's own calls go to the server.
        await(() -> !TextUtils.isEmpty(PreferenceUtils.getString("skynet_impl_app_blacklist")));
        cache().clear();
        return game;
    }

    static Map<String, String> cache() {
        // ResponseCache keeps its entries in a private "values" map, which is read by reflection
        // so it can be cleared and inspected.
        return ReflectionHelpers.getField(ResponseCache.getInstance(), "values");
    }

    /** Runs a Skynet call with a recording callback and waits for its answer. */
    static Answer call(Consumer<Skynet.SkynetCallBack> call) {
        Answer a = new Answer();
        // The Answer is passed in as the callback, and its done state is polled until the SDK
        // answers; the result is then read from its error or data field.
        call.accept(a);
        await(a::done);
        return a;
    }

    @Test
    public void initializeCompletesBehindTheGenuineAppDialogAndStartsTheChecks() {
        // The game's first TextView shows the initialize message once it completes, with the
        // channel "demo" named in it.
        await(() -> String.valueOf(GameFixture.views(game.getWindow().getDecorView(), TextView.class).get(0).getText())
                .contains("SDK initialized, channel demo"));
        // The genuine-app check shows its dialog over the game; its positive button offers the
        // download.
        AlertDialog genuine = (AlertDialog) dialog(d -> message(d).contains("not genuine"));
        assertEquals("Download", String.valueOf(genuine.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        assertEquals("demo", Skynet.getChannelId());
        assertTrue(startedCheck, startedCheck.contains("\"version\":\"1.0.0\""));
        await(() -> AppBlacklistChecker.blackList != null && AppBlacklistChecker.blackList.contains("com.example.memoryeditor"));
    }

    @Test
    public void anOlderServerVersionIsAnsweredAsTheLatest() {
        // 0.9 is older than the 1.0.0 the start's check named, so updateVersion reaches
        // AppUpdater's up-to-date path, which answers ret 0; that answer, like
        // versionUpdateCheck's, arrives in the error field, and checkUpdate answers with a plain
        // message instead.
        platform.PlatformServer.setServedVersion("0.9");
        assertTrue(call(cb -> Skynet.versionUpdateCheck(null, cb)).error.contains("\"ret\":0"));
        assertEquals("This is the latest version.", call(cb -> Skynet.checkUpdate(null, cb)).error);
        assertTrue(call(cb -> Skynet.updateVersion(null, cb)).error.contains("\"ret\":0"));
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateThenTheInstallPrompt() throws Exception {
        platform.PlatformServer.setServedVersion("2.0");
        assertTrue(call(cb -> Skynet.versionUpdateCheck(null, cb)).data.contains("\"version\":\"2.0\""));
        Answer later = new Answer();
        // An optional update shows the offer titled with the version; its negative button is
        // "later", which answers ret -100.
        AlertDialog offer = open(() -> Skynet.updateVersion(null, later), "New version 2.0");
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(later::done);
        assertTrue(later.error.contains("\"ret\":-100"));
        offer = open(() -> Skynet.checkUpdate(null, new Answer()), "New version 2.0");
        // The positive button of the optional offer downloads behind a progress dialog, after
        // which AppUpdater.installApk asks to install.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog install = (AlertDialog) dialog(d -> message(d).startsWith("The update is downloaded"));
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] intent = new Intent[1];
        // Accepting the install prompt starts the system installer from the application context;
        // the test polls until that intent is recorded.
        await(() -> (intent[0] = GameFixture.nextStartedActivity(SkynetPlugin.getInstance().getApplicationContext())) != null);
        assertEquals("application/vnd.android.package-archive", intent[0].getType());
        // the installer reads the download through a content URI, as a file URI may not leave the app
        assertEquals("content", intent[0].getData().getScheme());
        // The content URI resolves through ApkFileProvider.openFile, which opens update.apk in the
        // download folder read-only, so this reads the bytes the download wrote.
        try (InputStream apk = game.getContentResolver().openInputStream(intent[0].getData())) {
            assertTrue(new String(apk.readAllBytes()).startsWith("placeholder apk"));
        }
    }

    @Test
    public void aForcedUpdateRefusedEndsTheGame() {
        platform.PlatformServer.setServedVersion("2.0");
        // With the force flag the offer's negative button reads Exit, and clicking it ends the
        // game's activity.
        platform.PlatformServer.setForceUpdate(true);
        AlertDialog offer = open(() -> Skynet.checkUpdate(null, new Answer()), "New version 2.0");
        assertEquals("Exit", String.valueOf(offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText()));
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(game::isFinishing);
    }

    @Test
    public void configsComeFromTheServerThenTheCache() {
        // Config types 1 and 2 are both fetched from the server.
        assertTrue(call(cb -> Skynet.getGameConfig(1, null, cb)).data.contains("support@example.com"));
        assertTrue(call(cb -> Skynet.getGameConfig(2, null, cb)).data.contains("agsdk_notice_lock"));
        String points = call(cb -> Skynet.getChargePointConfig(null, cb)).data;
        assertTrue(points, points.contains("cp_gold_100"));
        // Once the charge point preference holds a value, the next call answers with that value as
        // it is, so no server answer is used.
        PreferenceUtils.putString("skynet_imple_plugin_charge_piont_config_data", "{\"result\":[\"kept\"]}");
        assertEquals("{\"result\":[\"kept\"]}", call(cb -> Skynet.getChargePointConfig(null, cb)).data);
        String multi = call(cb -> Skynet.getMultiChargePointConfig(null, cb)).data;
        assertTrue(multi, multi.contains("mcp_pack_big"));
        // A cached "payments/multi_charge_point" entry is likewise answered as it is.
        ResponseCache.getInstance().put("payments/multi_charge_point", "kept", 60);
        assertEquals("kept", call(cb -> Skynet.getMultiChargePointConfig(null, cb)).data);
    }

    @Test
    public void lifecycleCallsReachTheirPlugins() {
        // A "probe" entry is added to PluginManager's private plugin table so Probe receives the
        // lifecycle calls; the finally removes it, as the table outlives the test.
        Map<String, PluginInfo> infos = ReflectionHelpers.getField(PluginManager.getInstance((Context) null), "infos");
        infos.put("probe", new PluginInfo("probe", Probe.class.getName()));
        try {
            Activity other = Robolectric.buildActivity(Activity.class).create().get();
            // Resuming a different activity hands it to AGSDKApi, to Probe and to tracking, and
            // makes it ChannelManager's current activity.
            Skynet.onResume(other);
            assertEquals(other, AGSDKApi.current);
            await(() -> Probe.heard.contains("resume") && DsStateAPI.events.contains("resume"));
            assertEquals(other, ChannelManager.getInstance().getActivity());
            Skynet.onPause(game);
            await(() -> Probe.heard.contains("pause") && DsStateAPI.events.contains("pause"));
        } finally {
            infos.remove("probe");
        }
    }

    @Test
    public void actionEventsReachTheTrackingSdk() {
        Map<String, Object> data = new HashMap<>();
        data.put("level", 3);
        // The tracking SDK records the action's code with its data map, seen here as its last
        // event.
        Skynet.onActionReportEvent(1001, data);
        assertEquals("action 1001 {level=3}", DsStateAPI.events.get(DsStateAPI.events.size() - 1));
    }

    /** A game-side plugin that records the lifecycle calls "norm" hands on. */
    public static final class Probe implements PluginBase, OnResumeListener, OnPauseListener {
        /**
         * Synchronized because the test polls it through await while the lifecycle calls add to
         * it.
         */
        static final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onResume(Activity activity) {
            heard.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            heard.add("pause");
        }
    }
}
