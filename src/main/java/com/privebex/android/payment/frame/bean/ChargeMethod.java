/*
 * Data for one charge option: display fields, amount limits and presets, and a hexadecimal flag
 * string that parseFlag turns into a number.
 */
package com.privebex.android.payment.frame.bean;

import android.text.TextUtils;

import com.privebex.lib.internal.BaseConfig;

public class ChargeMethod extends BaseConfig {

    public String name;// 名称

    public int identifier;// 标识

    public String discount;// 打折

    public float max_value;// 最大一次充值金额

    public String flag;// 标记，十六进制

    public float[] list_values;// 充值金额组

    public float[] support_values;

    public float default_value;// 默认充值金额

    /**
     * A null or empty flag gives 0; otherwise it is read as base 16, so "1f" gives 31, and non-hex
     * text throws NumberFormatException.
     */
    public final long parseFlag() {
        return TextUtils.isEmpty(flag) ? 0L : Long.parseLong(flag, 16);
    }
}
