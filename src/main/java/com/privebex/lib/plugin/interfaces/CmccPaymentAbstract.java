package com.privebex.lib.plugin.interfaces;

/**
 * Base of the China Mobile channel plugin.
 */
public abstract class CmccPaymentAbstract extends AbstractPaymentPlugin implements CmccPaymentInterface {
}
