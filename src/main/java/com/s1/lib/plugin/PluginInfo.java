/*
 * An immutable pair read from the plugin list asset, with both strings trimmed by PluginManager.
 */
package com.s1.lib.plugin;

/**
 * One entry of the plugin list: the name a plugin is asked for and the class that serves it.
 */
public class PluginInfo {
    public final String name;
    public final String className;

    public PluginInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
