package com.s1.lib.plugin.interfaces;

/**
 * Marks every game side plugin; the element type of PluginManager.getPlugins.
 */
public interface PluginBase {
}
