/*
 * Only className and name are read by the registry; version and description are carried along.
 */
package com.privebex.lib.plugin;

/**
 * One registry entry: the plugin's name and the class that provides it.
 */
public class PluginInfo {
    public String className;
    public String name;
    public String version;
    public String description;
}
