package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the "pay_ledou" plugin.
 */
public abstract class LedouPaymentAbstract extends Plugin implements LedouPaymentInterface {
}
