package com.privebex.android.payment.frame.bean;

import com.privebex.lib.internal.BaseConfig;

import java.util.HashMap;

public class Item extends BaseConfig {

    public Product product;

    public boolean isOwned;

    public boolean allowPayList;

    public HashMap<String, HashMap<String, Object>> payConfig;

    /**
     * Hash depends only on product.identifier, which is what equals compares, so equal items
     * get equal hash codes in hashed collections.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((product == null || product.identifier == null) ? 0 : product.identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Item)) {
            return false;
        }
        Item i = (Item) obj;
        // Throws NullPointerException if either item has no product or identifier.
        return i.product.identifier.equals(product.identifier);
    }

}
