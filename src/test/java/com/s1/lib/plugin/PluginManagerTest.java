/*
 * Checks how PluginManager resolves names read from its registry. A class with getInstance is
 * taken from it, and several names for one class share one object. Unknown names give null, and a
 * lookup by interface lists each object once.
 */
package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dornero.android.impl.SkynetPlugin;
import com.dornero.android.sns.SnsPlugin;
import com.s1.lib.plugin.interfaces.ContactInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The registry read from skynet/plugins.txt, in a sandbox of its own so it starts empty. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privebex.sandbox.s1plugins")
public class PluginManagerTest {

    private final PluginManager manager = PluginManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void classWithGetInstanceIsTakenFromIt() {
        assertSame(SkynetPlugin.getInstance(), manager.getPlugin("skynet_base"));
    }

    @Test
    public void namesOfOneClassShareOneInstance() {
        Object sns = manager.getPlugin("sns");
        assertEquals(SnsPlugin.class, sns.getClass());
        // A second name for SnsPlugin returns the object already made, not a new one, and asking
        // for sns again returns that same object.
        assertSame(sns, manager.getPlugin("sina_weibo"));
        assertSame(sns, manager.getPlugin("sns"));
    }

    @Test
    public void unknownNameGivesNull() {
        assertNull(manager.getPlugin("no_such_plugin"));
        // For an unlisted name both the plugin and its info are null; nothing is thrown.
        assertNull(manager.getPluginInfo("no_such_plugin"));
    }

    @Test
    public void pluginsByTypeListEachInstanceOnce() {
        // "qq" and "contact" both name QQPlugin, the only ContactInterface.
        assertEquals(Collections.singletonList(manager.getPlugin("contact")),
                manager.getPlugins(ContactInterface.class));
    }
}
