/*
 * Keeps the payment side's plugins under their names for the whole process. loadPlugins reads the
 * asset list line by line and passes each entry to add, the same path register uses. add reuses
 * the instance when the class was made before, so two names for one class share one object. The
 * context must be set through getInstance before loading, since loadPlugins opens the asset with
 * it and each new plugin is initialised with it.
 */
package com.privebex.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.privebex.lib.plugin.interfaces.PluginInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment side's plugins by name. The name-to-class list is the asset
 * {@value #PLUGIN_LIST}, lines of {@code name=fully.qualified.Class}; more entries come at run
 * time through {@link #register(PluginInfo)}. Each class is made once (from its static
 * getInstance() when it has one) and initialised once, whatever number of names it answers to.
 */
public final class PluginRegistry {

    private static final String TAG = "PluginRegistry";
    private static final String PLUGIN_LIST = "privebex/plugins.txt";

    private static PluginRegistry instance;

    private Context context;
    /**
     * A LinkedHashMap keeps names in the order they were added, and getPlugins returns plugins in
     * that order.
     */
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    /**
     * Maps class name to instance, which keeps one object per class however many names point to
     * it.
     */
    private final Map<String, Plugin> byClass = new HashMap<String, Plugin>();

    private PluginRegistry() {
    }

    /** The one registry; the first non-null context given is the one kept. */
    public static synchronized PluginRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        // Later calls do not replace a stored context, and the application context is stored
        // instead of the one passed in, such as an activity.
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Makes every plugin of the list. A listed class that is absent is skipped; false (with the
     * reason logged) when the list cannot be read or a present class cannot be made.
     */
    public boolean loadPlugins() {
        boolean ok = true;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(PLUGIN_LIST), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    // Blank lines, # comments and lines with no name before the '=' are skipped;
                    // eq <= 0 also rejects a line that starts with '='.
                    if (line.length() == 0 || line.startsWith("#") || eq <= 0) {
                        continue;
                    }
                    PluginInfo info = new PluginInfo();
                    // For the line "pay = a.B" this gives name "pay" and className "a.B"; the
                    // class is everything after the first '='.
                    info.name = line.substring(0, eq).trim();
                    info.className = line.substring(eq + 1).trim();
                    // &= keeps reading after a failed entry, so one bad class does not stop later
                    // ones, while the overall result still reports the failure.
                    ok &= add(info);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the plugin list " + PLUGIN_LIST, e);
            // Also reached when the context is null or the asset is missing; plugins added before
            // a read error in the middle of the file stay registered.
            return false;
        }
        return ok;
    }

    /** Adds one plugin at run time; it can be fetched by its name right after. */
    public void register(PluginInfo info) {
        // The boolean from add is dropped, so a class that cannot be made is only logged.
        add(info);
    }

    /** The plugin of that name, or null. */
    public synchronized Plugin getPlugin(String name) {
        Plugin plugin = plugins.get(name);
        if (plugin == null) {
            Log.w(TAG, "no plugin named " + name);
        }
        return plugin;
    }

    /** Every loaded plugin (once each) that is an instance of the given type. */
    public synchronized List<PluginInterface> getPlugins(Class<?> type) {
        List<PluginInterface> list = new ArrayList<PluginInterface>();
        for (Plugin plugin : plugins.values()) {
            // A class registered under two names appears twice in values(); contains drops the
            // second.
            if (type.isInstance(plugin) && !list.contains(plugin)) {
                list.add(plugin);
            }
        }
        return list;
    }

    /** Makes the class's plugin unless made already (outside the lock: it may call back here). */
    private boolean add(PluginInfo info) {
        Plugin plugin;
        synchronized (this) {
            plugin = byClass.get(info.className);
        }
        // A hit means some other name already made this class: the instance is reused and
        // onInitialize is not called again.
        if (plugin == null) {
            try {
                plugin = create(Class.forName(info.className));
                plugin.initialize(context);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "plugin " + info.name + ": class " + info.className + " is absent, skipped");
                // An absent class counts as success for loadPlugins and nothing is stored, so
                // getPlugin for that name returns null.
                return true;
            } catch (Throwable e) {
                Log.e(TAG, "plugin " + info.name + ": cannot make " + info.className, e);
                return false;
            }
        }
        synchronized (this) {
            byClass.put(info.className, plugin);
            // A name that is already present is overwritten, so registering a name again points it
            // at the new class's instance.
            plugins.put(info.name, plugin);
        }
        return true;
    }

    /** From the class's static no-argument getInstance() if it has one, else its constructor. */
    private static Plugin create(Class<?> clazz) throws Exception {
        try {
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            // A getInstance that is not static is ignored and the constructor is used instead.
            if (Modifier.isStatic(getInstance.getModifiers())) {
                getInstance.setAccessible(true);
                return (Plugin) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // no singleton accessor
        }
        // Needs a no-argument constructor of any visibility; setAccessible lets a private one be
        // used.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (Plugin) constructor.newInstance();
    }
}
