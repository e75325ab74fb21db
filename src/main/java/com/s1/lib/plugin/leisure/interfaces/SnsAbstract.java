package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the "sns" plugin.
 */
public abstract class SnsAbstract extends Plugin implements SnsInterface {
}
