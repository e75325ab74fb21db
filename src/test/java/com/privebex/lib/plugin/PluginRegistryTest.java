/*
 * Checks PluginRegistry in a sandbox of its own. Plugins named in the asset list load and resolve
 * by name, entries registered at run time are created from their class names, and lookup by
 * interface type returns each matching instance once. Single and Other are the test's own plugin
 * classes. Single exposes a static getInstance and counts onInitialize calls, so the test can see
 * that two names bound to one class share one instance, initialised once.
 */
package com.privebex.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.android.payment.redeem.RedeemPlugin;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.interfaces.OnPauseListener;
import com.privebex.lib.plugin.interfaces.PluginInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The payment side's plugin registry: the asset list, run-time entries, singletons, lookup by type. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty): a registry no other test has filled.
@Config(instrumentedPackages = "privebex.sandbox.registry")
public class PluginRegistryTest {

    /** A plugin class with a static getInstance(), counting its initialisations. */
    public static class Single extends Plugin implements OnPauseListener {
        /**
         * The one instance getInstance returns; the registry must use it rather than construct
         * another.
         */
        static final Single ONE = new Single();
        /**
         * A static counter that starts at zero in this sandbox, so the check for 1 holds only
         * while no other code initialises Single.
         */
        static int initialized;

        public static Single getInstance() {
            return ONE;
        }

        @Override
        protected void onInitialize(Context context) {
            initialized++;
        }

        @Override
        public void onPause(Activity activity) {
        }
    }

    /**
     * Has no static getInstance and no listener interface, so it covers plain construction and
     * must be left out of the OnPauseListener lookup.
     */
    public static class Other extends Plugin {
        @Override
        protected void onInitialize(Context context) {
        }
    }

    @Test
    public void theAssetListNamesThePlugins() {
        Context app = RuntimeEnvironment.getApplication();
        SkynetContext.getInstance(app);
        PluginRegistry registry = PluginRegistry.getInstance(app);
        // loadPlugins reads the asset list and reports success.
        assertTrue(registry.loadPlugins());
        // The "payment" entry resolves to PaymentPlugin's own singleton.
        assertSame(PaymentPlugin.getInstance(), registry.getPlugin("payment"));
        assertTrue(registry.getPlugin("pay_redeem") instanceof RedeemPlugin);
        assertNull(registry.getPlugin("no_such_plugin"));
    }

    @Test
    public void runTimeEntriesShareOneInitialisedInstancePerClass() {
        PluginRegistry registry = PluginRegistry.getInstance(RuntimeEnvironment.getApplication());
        registry.register(info("probe_a", Single.class.getName()));
        registry.register(info("probe_b", Single.class.getName()));
        registry.register(info("probe_c", Other.class.getName()));
        // A class name that does not exist still registers, and getPlugin then returns null for
        // it.
        registry.register(info("probe_gone", "com.privebex.none.Absent"));
        assertSame(Single.ONE, registry.getPlugin("probe_a"));
        assertSame(Single.ONE, registry.getPlugin("probe_b"));
        // Two names were looked up, yet Single was initialised once.
        assertEquals(1, Single.initialized);
        assertTrue(registry.getPlugin("probe_c") instanceof Other);
        assertNull(registry.getPlugin("probe_gone"));

        // by type: each instance once, only those of the type
        List<PluginInterface> pausing = registry.getPlugins(OnPauseListener.class);
        // Single appears once, though two names point at it.
        assertEquals(1, Collections.frequency(pausing, Single.ONE));
        assertFalse(pausing.contains(registry.getPlugin("probe_c")));
    }

    private static PluginInfo info(String name, String className) {
        // Only the name and class name are set; nothing else is needed for these lookups.
        PluginInfo info = new PluginInfo();
        info.name = name;
        info.className = className;
        return info;
    }
}
