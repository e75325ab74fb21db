/*
 * Product data plus constants: a fixed online-charge product name and four TYPE_ values, 0 to 3,
 * for the type field.
 */
package com.privebex.android.payment.frame.bean;

import com.privebex.lib.internal.BaseConfig;

public class Product extends BaseConfig {
    public static final String ONLINE_PRODUCT_NAME = "com.idreamsky.online.charge.product.1409536810446";

    /**
     * Payment.toMap reports this class's fields under keys such as product.type.
     */
    public static final int TYPE_LEISURE_ACTIVATION = 0;

    public static final int TYPE_LEISURE_CONSUMABLE = 1;

    public static final int TYPE_LEISURE_SUBSCRIBE = 2;

    public static final int TYPE_ONLINE_CHARGE = 3;

    public String id;

    public String identifier;

    public int type;

    public float price;

    public String name;

    public String description;

    public String icon;
}
