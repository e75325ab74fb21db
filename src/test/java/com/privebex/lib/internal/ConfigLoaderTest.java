/*
 * Checks ConfigLoader against the test's config asset: a known key gives its value, an unknown key
 * and a missing asset give the empty string, and the game id is visible through SkynetContext.
 */
package com.privebex.lib.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConfigLoader's rules for the SDK's config asset. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    @Test
    public void plainJsonConfigIsReadAndGameIdReachesSkynetContext() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigLoader loader = ConfigLoader.getInstance(context);
        assertEquals("1", loader.getConfig("pf"));
        // An unknown key gives empty text, not null.
        assertEquals("", loader.getConfig("no_such_key"));
        assertEquals("1001", SkynetContext.getInstance(context).getValue("game_id"));
    }

    @Test
    public void missingAssetReadsEmpty() {
        // A missing asset file also reads as empty text rather than throwing.
        assertEquals("", ConfigLoader.getInstance(RuntimeEnvironment.getApplication()).readAssetText("privebex/none.txt"));
    }
}
