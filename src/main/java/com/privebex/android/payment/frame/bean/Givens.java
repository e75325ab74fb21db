/*
 * Gift bundle data: a Givens holds Given entries, each tied to a product identifier with a
 * purchased flag, and each Given holds GivenItem counts with their own expiry.
 */
package com.privebex.android.payment.frame.bean;

import com.privebex.lib.internal.BaseConfig;

import java.util.ArrayList;

public class Givens extends BaseConfig {
    public String id;

    public ArrayList<Given> list;

    public long expired;

    public int one_hit;

    public static class Given extends BaseConfig {
        // gift_info
        public String product_identifier;
        public boolean purchased;
        public ArrayList<GivenItem> gift;

        public static class GivenItem extends BaseConfig {
            // gift_item_info
            public String gift_identifier;
            public int gift_count;
            public long expired;
        }
    }

}
