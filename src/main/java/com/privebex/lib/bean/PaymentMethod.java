/*
 * Holds one payment method's settings as public fields on top of BaseConfig, and parses its
 * comma-separated SIM-type and product-type strings into int arrays. Equality and hashing use
 * methodId alone, so sets and maps treat two instances with the same id as one method even when
 * their other fields differ.
 */
package com.privebex.lib.bean;

import android.text.TextUtils;

import com.privebex.lib.internal.BaseConfig;

public class PaymentMethod extends BaseConfig {

    public static final int CREATE_ORDER_BEFORE = 1;
    public static final int CREATE_ORDER_AFTER = 2;
    public static final int CREATE_ORDER_GENERATE = 3;
    public static final int CREATE_ORDER_CUSTOM = 4;
    public static final int CREATE_ORDER_UNDEFINED = 5;

    public static final int ORDER_TYPE_REGISTERED_ITEM = 2;

    public static final int ORDER_TYPE_VIRTUAL_MONEY = 8;

    public String description;
    public boolean isEnabled;
    public boolean showIfPayListAllowed;
    public boolean showPaidNotify;
    public boolean needCreateOrderAfterPaid;
    public boolean addIfNoMethods;
    public boolean needCreateOrderFromServer;
    public boolean needGenerateOrder;
    public boolean needRelatedApk;
    public boolean needSelfFilter;
    public boolean needProductTypeFilter;
    public boolean needNetworkFilter;
    public boolean needSimFilter;
    public boolean needSmsFilter;
    public String supportedSimType;
    public String supportedProductType;
    public String pluginName;
    public String iconNormal;
    public String iconOnClick;
    public String relatedApkPackage;
    public String methodLabelStringId;

    public String payConfigKey;

    public int methodId;
    public int priority;
    /**
     * These limits are boxed Floats, so they may be null, and unboxing a null one, for example in
     * arithmetic, throws NullPointerException.
     */
    public Float limitMonth;
    public Float testLimitMonth;
    public Float limitDay;
    public Float testLimitDay;
    public long flag;

    /**
     * Splits supportedSimType on commas, trims each piece, skips blank pieces and parses the rest
     * into a scratch array that has one slot per piece. For " 1, ,3" the pieces are " 1", " " and
     * "3", giving {1, 3}. Returns null when the string is null or empty or every piece is blank. A
     * non-numeric piece makes Integer.valueOf throw NumberFormatException.
     */
    public final int[] getSupportedSimTypes() {
        if (!TextUtils.isEmpty(supportedSimType)) {
            String[] sims = supportedSimType.split(",");
            if (sims != null && sims.length > 0) {
                int[] sims_int = new int[sims.length];
                int i = 0;
                for (String sim : sims) {
                    String sim_real = sim.trim();
                    if (!TextUtils.isEmpty(sim_real))
                        sims_int[i++] = Integer.valueOf(sim_real);
                }
                // i counts the parsed entries, so only the first i slots are copied and the unused
                // tail of the scratch array never shows up as zeros.
                if (i > 0) {
                    int[] sims_int_real = new int[i];
                    System.arraycopy(sims_int, 0, sims_int_real, 0, sims_int_real.length);
                    return sims_int_real;
                }
            }
        }
        return null;
    }

    /**
     * Same parsing as getSupportedSimTypes, applied to supportedProductType: "2,8" gives {2, 8}
     * and "" gives null.
     */
    public final int[] getSupportedProductTypes() {
        if (!TextUtils.isEmpty(supportedProductType)) {
            String[] sims = supportedProductType.split(",");
            if (sims != null && sims.length > 0) {
                int[] sims_int = new int[sims.length];
                int i = 0;
                for (String sim : sims) {
                    String sim_real = sim.trim();
                    if (!TextUtils.isEmpty(sim_real))
                        sims_int[i++] = Integer.valueOf(sim_real);
                }
                if (i > 0) {
                    int[] sims_int_real = new int[i];
                    System.arraycopy(sims_int, 0, sims_int_real, 0, sims_int_real.length);
                    return sims_int_real;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {

        // Only methodId is compared, so a changed label, icon or limit does not make two instances
        // unequal.
        return object != null && object instanceof PaymentMethod
                && methodId == ((PaymentMethod) object).methodId;
    }

    @Override
    public int hashCode() {

        // Depends on methodId alone, matching equals: methodId 5 hashes the string "37", so equal
        // ids always give equal hashes.
        return String.valueOf(methodId + 32).hashCode();
    }


}
