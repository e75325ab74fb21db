/*
 * One synchronized singleton holds the application context, the parsed list and the made instances
 * keyed by class name. A lookup by name or type parses the list asset once, then makes the plugin
 * through load, which caches it before initializing it. A context must reach getInstance before
 * the first lookup, because the list is read through that context's assets.
 */
package com.s1.lib.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.PluginBase;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.io.BufferedReader;
import java.io.IOException;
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
 * Finds the game side's plugins by name. The names and their classes come from the asset
 * {@value #PLUGIN_LIST} (lines {@code name=fully.qualified.Class}). A plugin is made on first use,
 * from its static {@code getInstance()} if it has one, else from its no-argument constructor, and
 * is initialized once; several names may share one class and so one instance.
 */
public class PluginManager {

    private static final String TAG = "PluginManager";
    static final String PLUGIN_LIST = "skynet/plugins.txt";

    private static PluginManager instance;

    private Context context;
    /**
     * Null until the first lookup reads the list; after that the same map is returned, even if
     * reading failed.
     */
    private Map<String, PluginInfo> infos;
    /** Instances by class name. */
    private final Map<String, Object> plugins = new HashMap<String, Object>();

    private PluginManager() {
    }

    /**
     * Keeps the application context of the first non-null context; later calls may pass null.
     */
    public static synchronized PluginManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PluginManager();
        }
        if (instance.context == null && ctx != null) {
            instance.context = ctx.getApplicationContext();
        }
        return instance;
    }

    /**
     * The plugin listed under the name, or null when the name is unknown or its class is missing.
     */
    public synchronized Object getPlugin(String name) {
        PluginInfo info = getPluginInfo(name);
        if (info == null) {
            Log.w(TAG, "no plugin named " + name);
            return null;
        }
        return load(info);
    }

    public synchronized PluginInfo getPluginInfo(String name) {
        return loadInfos().get(name);
    }

    /**
     * Every listed plugin whose class is of the given type, each instance once.
     */
    public synchronized List<PluginBase> getPlugins(Class<?> type) {
        List<PluginBase> result = new ArrayList<PluginBase>();
        for (PluginInfo info : loadInfos().values()) {
            Class<?> cls;
            try {
                // Loading without initializing lets the type test run without starting static code
                // of classes that are not wanted; a class that can not be loaded is skipped.
                cls = Class.forName(info.className, false, PluginManager.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (type.isAssignableFrom(cls)) {
                Object plugin = load(info);
                // Several names may share one class and so one cached instance; contains keeps it
                // from being listed twice, and a failed load or a non-PluginBase object is left
                // out.
                if (plugin instanceof PluginBase && !result.contains(plugin)) {
                    result.add((PluginBase) plugin);
                }
            }
        }
        return result;
    }

    /**
     * Stores the settings in ChannelManager and starts "skynet_base" and "pay_ledou". Results
     * that skynet_base hands to its init handler (the user of an auto-login) reach
     * {@link Skynet.SkynetInterface#onUserLoggedIn}.
     */
    public void initAllPlugins(Activity activity, SkynetSettings settings,
            final Skynet.SkynetInterface callback, boolean autoLogin) {
        ChannelManager channel = ChannelManager.getInstance();
        // ChannelManager is filled before any plugin starts, so plugins that read the key, secret,
        // channel or activity during initialize see this game's values.
        channel.setActivity(activity);
        channel.setAppKey(settings.consumerKey);
        channel.setSecret(settings.consumerSecret);
        channel.setChannelId(settings.channelId);

        // Both names must be listed with classes of these interfaces, or the casts and calls below
        // throw; pay_ledou is given no callback.
        PluginCallback initHandler = new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // Only OK results count as a login; any other result code is dropped without a
                // call.
                if (callback != null && result.getResultCode() == PluginResult2.ResultCode.OK) {
                    callback.onUserLoggedIn(result.getData());
                }
            }
        };
        ((InitializeInterface) getPlugin("skynet_base")).initialize(activity,
                settings.consumerKey, settings.channelId, initHandler, autoLogin);
        ((LedouPaymentInterface) getPlugin("pay_ledou")).initialize(activity,
                settings.consumerKey, settings.consumerSecret, settings.channelId, null);
    }

    private Object load(PluginInfo info) {
        // Keyed by class name, so every name listed with this class gets the same instance.
        Object plugin = plugins.get(info.className);
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> cls = Class.forName(info.className);
            Method getter = null;
            try {
                // getMethod sees only public methods with no parameters, inherited ones included;
                // a non-static getInstance falls back to the constructor.
                getter = cls.getMethod("getInstance");
            } catch (NoSuchMethodException e) {
                // made with the constructor below
            }
            if (getter != null && Modifier.isStatic(getter.getModifiers())) {
                plugin = getter.invoke(null);
            } else {
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                plugin = constructor.newInstance();
            }
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "plugin " + info.name + " skipped, class " + info.className + " not loaded: " + e);
            // A missing class is not fatal, and the name is treated as absent. Other reflective
            // failures, such as no usable constructor or a getInstance that throws, are rethrown
            // unchecked.
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make plugin " + info.className, e);
        }
        // Cached before onInitialize, so a plugin that looks itself up while initializing gets
        // this instance instead of a second one, and initialization never repeats. A null from
        // getInstance is stored as null and retried on the next lookup.
        plugins.put(info.className, plugin);
        if (plugin instanceof Plugin) {
            ((Plugin) plugin).applicationContext = context;
            ((Plugin) plugin).onInitialize(context);
        }
        return plugin;
    }

    private Map<String, PluginInfo> loadInfos() {
        if (infos != null) {
            return infos;
        }
        Map<String, PluginInfo> list = new LinkedHashMap<String, PluginInfo>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open(PLUGIN_LIST), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                // Lines are trimmed. Comment lines, lines without "=" and lines starting with "="
                // are skipped; e.g. " pay_ledou = a.b.Pay " gives the name "pay_ledou" and the
                // class "a.b.Pay".
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                String name = line.substring(0, eq).trim();
                // A repeated name replaces the earlier class but keeps its first position in the
                // list order.
                list.put(name, new PluginInfo(name, line.substring(eq + 1).trim()));
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged. Whatever was read is still cached
            // below, so the read is not retried and unknown names give null.
            Log.e(TAG, "cannot read asset " + PLUGIN_LIST, e);
        }
        infos = list;
        return infos;
    }
}
