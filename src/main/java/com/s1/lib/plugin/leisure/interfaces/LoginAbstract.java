package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the SNS login plugins.
 */
public abstract class LoginAbstract extends Plugin implements LoginInterface {

    /**
     * Keeps no token by default; a plugin that caches one overrides this.
     */
    @Override
    public void clearSnsToken() {
    }
}
