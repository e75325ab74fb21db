/*
 * Checks that PreferenceUtils reads absent keys as -1 or null. It also checks that a charge point
 * config fetched once through SkynetPlugin is stored and served again when the server cannot be
 * reached. The second test points SdkConfig.BASE_URL at a local platform server for the first
 * fetch, then at a dead address, and restores it in finally.
 */
package com.s1.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornero.android.activity.GameFixture;
import com.dornero.android.impl.SkynetPlugin;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/** The one preference store that the first commit reached under several names. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private static final String CONFIG_KEY = "skynet_imple_plugin_charge_piont_config_data";

    @Test
    public void missingValuesReadAsSentinels() {
        // ChannelManager gets the application here, before any PreferenceUtils call; it is the
        // only Context these tests hand over.
        ChannelManager.getInstance(RuntimeEnvironment.getApplication());
        PreferenceUtils.remove("test_absent");
        assertEquals(-1, PreferenceUtils.getLong("test_absent"));
        assertNull(PreferenceUtils.getString("test_absent"));
    }

    /** ChargePointConfigCallback wrote through PrefUtils, SkynetPlugin reads through PreferenceUtils. */
    @Test
    public void chargePointConfigStoredByItsCallbackIsServedWithoutServer() throws Exception {
        ChannelManager.getInstance(RuntimeEnvironment.getApplication());
        // The config and its _req_time entry are both cleared, so the first fetch cannot be
        // answered from what an earlier run stored.
        PreferenceUtils.remove(CONFIG_KEY);
        PreferenceUtils.remove(CONFIG_KEY + "_req_time");
        String oldBase = SdkConfig.BASE_URL;
        SdkConfig.BASE_URL = PlatformServer.start().baseUrl();
        try {
            PluginResult2 fetched = fetchConfig();
            assertEquals(PluginResult2.ResultCode.OK, fetched.getResultCode());
            // Nothing listens on port 1, so an OK with the same data can only come from what the
            // first fetch stored.
            SdkConfig.BASE_URL = "http://127.0.0.1:1/";
            PluginResult2 stored = fetchConfig();
            assertEquals(PluginResult2.ResultCode.OK, stored.getResultCode());
            assertEquals((String) fetched.getData(), stored.getData());
        } finally {
            SdkConfig.BASE_URL = oldBase;
        }
    }

    private static PluginResult2 fetchConfig() {
        final PluginResult2[] got = new PluginResult2[1];
        SkynetPlugin.getInstance().getChargePointConfigInfos(null, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                got[0] = result;
            }
        });
        GameFixture.await(() -> got[0] != null, 5000);
        return got[0];
    }
}
