/*
 * Declares the single download call, which returns nothing and takes no callback.
 */
package com.s1.lib.plugin.interfaces;

/**
 * The "service" plugin: downloads another game.
 */
public interface ServicePluginInterface {
    void download(String packageName, String url, String name, int type, String url2,
            String statConfJson);
}
