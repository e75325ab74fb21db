/*
 * Wraps a list of Item objects in a field named result.
 */
package com.privebex.android.payment.frame.bean;

import com.privebex.lib.internal.BaseConfig;

import java.util.ArrayList;

public class ItemsWrapper extends BaseConfig {
    public ArrayList<Item> result;
}
