/*
 * Pins down the rules beneath the start-up jobs, each test starting fresh through
 * SkynetStartUpTest.startFresh. Tests change the loaded config by writing straight into
 * ConfigLoader's private configValues map. setUp copies that map first and restoreConfig puts the
 * copy back, so a changed value never carries over into another test. Cache lifetimes are read
 * from ResponseCache's private expiries map through expiry. Preference time stamps are set back by
 * hand to land just inside or just outside one day.
 */
package com.dornero.android.impl;

import static com.dornero.android.activity.GameFixture.await;
import static com.dornero.android.activity.GameFixture.dialog;
import static com.dornero.android.activity.GameFixture.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.dornero.android.Skynet;
import com.dornero.android.example.ExampleGameActivity;
import com.dornero.android.impl.bean.UpdateInfo;
import com.dsstate.track.DsStateAPI;
import com.privebex.lib.internal.ConfigLoader;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the start-up jobs rest on: version compare, update throttle, cache lifetimes, blacklist match, custom-update switch. */
@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ExampleGameActivity game;
    private Map<String, String> config;
    private Map<String, String> configBefore;

    @Before
    public void setUp() {
        game = SkynetStartUpTest.startFresh();
        // This is the live map, not a copy, so a put here changes what the SDK reads from then on.
        config = ReflectionHelpers.getField(ConfigLoader.getInstance(game), "configValues");
        configBefore = new HashMap<>(config);
    }

    @After
    public void restoreConfig() {
        config.clear();
        config.putAll(configBefore);
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        // The first argument is up to date when it is not behind the second. Each part compares as
        // a number, so 1.9 is behind 1.10, and 1.0 counts as up to date against 1.0.0. The part
        // after an underscore is compared as well, putting 1.2_5 ahead of 1.2_3 and 1.1_9 behind
        // 1.2_0.
        assertTrue(UpdateChecker.isVersionUpToDate("2.0", "1.5"));
        assertFalse(UpdateChecker.isVersionUpToDate("1.5", "2.0"));
        assertFalse(UpdateChecker.isVersionUpToDate("1.9", "1.10"));
        assertTrue(UpdateChecker.isVersionUpToDate("1.0", "1.0.0"));
        assertTrue(UpdateChecker.isVersionUpToDate("1.2_5", "1.2_3"));
        assertFalse(UpdateChecker.isVersionUpToDate("1.1_9", "1.2_0"));
    }

    @Test
    public void aNonOnlineGameChecksForUpdatesOnceADay() {
        // game_type 0 runs the game as not online, which puts the update check under the
        // once-a-day throttle.
        config.put("game_type", "0");
        AtomicInteger answers = new AtomicInteger();
        UpdateChecker.UpdateCallback counter = new UpdateChecker.UpdateCallback() {
            public void onPluginResult(PluginCallback callback) {
            }

            public void onUpdateInfo(UpdateInfo info) {
                answers.incrementAndGet();
            }

            public void onError(ServerError error) {
                answers.incrementAndGet();
            }
        };
        // A stamp from an hour ago is within the day, so this check must not answer. The next
        // stamp, a day and a second old, lets the second check run, so exactly one answer is
        // expected.
        PreferenceUtils.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis() - 60 * 60 * 1000L));
        new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(counter);
        PreferenceUtils.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis() - DAY - 1000));
        new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(counter);
        await(() -> answers.get() > 0);
        // await with a time limit returns false when the condition never held within 1500 ms, so
        // this asserts that no second answer came.
        assertFalse(await(() -> answers.get() > 1, 1500));
        // the answer is then kept for a day, not for the online game's whole run
        assertEquals(DAY, expiry("version/checkupdate") - System.currentTimeMillis(), 5000);
    }

    @Test
    public void cachesKeepTheirAnswersForTheirLifetimes() {
        SkynetStartUpTest.call(cb -> Skynet.versionUpdateCheck(null, cb));
        // With setUp's default config, the update answer is cached with Long.MAX_VALUE as its
        // expiry, so it never runs out.
        assertEquals(Long.MAX_VALUE, expiry("version/checkupdate"));
        SkynetStartUpTest.call(cb -> Skynet.getMultiChargePointConfig(null, cb));
        // A lifetime of 7200 becomes now plus 7,200,000 ms, which is two hours. The 5 s tolerance
        // covers the time the call itself takes.
        assertEquals(7200 * 1000L, expiry("payments/multi_charge_point") - System.currentTimeMillis(), 5000);
        PreferenceUtils.putString("skynet_imple_plugin_charge_piont_config_data", "kept");
        // A request time one minute short of a day ago keeps the stored answer. Exactly a day ago
        // makes the call fetch again, and the server's list contains cp_gold_100.
        PreferenceUtils.putLong("skynet_imple_plugin_charge_piont_config_data_req_time", System.currentTimeMillis() - DAY + 60000);
        assertEquals("kept", SkynetStartUpTest.call(cb -> Skynet.getChargePointConfig(null, cb)).data);
        PreferenceUtils.putLong("skynet_imple_plugin_charge_piont_config_data_req_time", System.currentTimeMillis() - DAY);
        assertTrue(SkynetStartUpTest.call(cb -> Skynet.getChargePointConfig(null, cb)).data.contains("cp_gold_100"));
        PreferenceUtils.putString("skynet_impl_app_blacklist", "{\"result\":[\"com.example.kept\"]}");
        // The blacklist follows the same one-day rule, with its own time stamp key. Once the stamp
        // is a full day old, the list is fetched again in the background, hence the wait for a
        // server entry.
        PreferenceUtils.putLong("skynet_impl_req_time", System.currentTimeMillis() - DAY + 60000);
        AppBlacklistChecker.checkAppBlacklist(AppBlacklistChecker.resources, game);
        assertEquals(Collections.singletonList("com.example.kept"), AppBlacklistChecker.blackList);
        PreferenceUtils.putLong("skynet_impl_req_time", System.currentTimeMillis() - DAY);
        AppBlacklistChecker.checkAppBlacklist(AppBlacklistChecker.resources, game);
        await(() -> AppBlacklistChecker.blackList.contains("com.example.speedhack"));
    }

    @Test
    public void aRunningBlacklistedProcessIsReportedAndWarnedOf() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The process name is in capitals while the list has it in lower case, so the match must
        // ignore case.
        process.processName = "COM.EXAMPLE.SPEEDHACK";
        // Events are cleared so that the wait below can only be satisfied by the report this check
        // makes.
        DsStateAPI.events.clear();
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        AppBlacklistChecker.startBlacklistCheck(game, "{\"result\":[\"com.example.speedhack\"]}");
        // A match is both tracked as an action event and shown to the player as a warning dialog.
        await(() -> DsStateAPI.events.contains("action 9030"));
        dialog(d -> message(d).startsWith("The cheating tool"));
    }

    @Test
    public void onlyTheTextTrueTurnsCustomUpdateOn() {
        UpdateChecker checker = new UpdateChecker(SkynetPlugin.getInstance());
        // Empty, false, 1 and yes all leave custom update off, while TRUE in capitals turns it on.
        // The switch therefore ignores case but accepts no other spelling.
        for (String off : new String[] {"", "false", "1", "yes"}) {
            config.put("is_use_custom_update", off);
            assertFalse(off, checker.isUseCustomUpdate());
        }
        config.put("is_use_custom_update", "TRUE");
        assertTrue(checker.isUseCustomUpdate());
        // with custom update the game is told it is up to date; without, the built-in updater answers
        assertEquals("This is the latest version.", SkynetStartUpTest.call(cb -> Skynet.checkUpdate(null, cb)).error);
        // Clearing the cache means the next check cannot be answered from an earlier entry. With
        // the switch off, the built-in updater then answers with ret 0.
        SkynetStartUpTest.cache().clear();
        config.put("is_use_custom_update", "false");
        assertTrue(SkynetStartUpTest.call(cb -> Skynet.checkUpdate(null, cb)).error.contains("\"ret\":0"));
    }

    private static long expiry(String key) {
        // Each entry is an absolute time in milliseconds, which is why callers subtract the
        // current time. A key with no entry gives null, and unboxing it throws.
        return ReflectionHelpers.<Map<String, Long>>getField(ResponseCache.getInstance(), "expiries").get(key);
    }
}
