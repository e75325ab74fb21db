package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the "skynet_base" plugin.
 */
public abstract class InitializeAbstract extends Plugin implements InitializeInterface {
}
