/*
 * Carries the data of one payment, including its nested Product, while it is processed, and can
 * flatten itself into a name-to-value map. toMap walks the declared fields by reflection, goes
 * down into any field whose value is a BaseConfig, and returns the map it filled.
 */
package com.privebex.android.payment.frame.bean;

import com.privebex.lib.internal.BaseConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 计费过程中所需临时传递的数据类对象，元素数值可来自 {@link Product Product} 中的元素
 */
public class Payment extends BaseConfig {

    public Product product;

    public String id;

    public float amount;// 金额-元,

    public int quantity;// 数量,

    public int code;

    public long created;// 创建时间

    public long updated;// 更新时间

    public String player_id;// 玩家ID

    public String game_id;// 游戏ID

    public String payment_url;// 充值URL

    public int paymethod;// 付费方式

    public int cb;// 返回码

    public int playercoins;// 玩家币值余额

    public String extra;// 额外信息

    public int type;

    public boolean orderstate;// 订单状态

    public boolean paymentstate;// 支付状态

    public boolean buycoinstate;// 购买点数状态

    public boolean decutcoinstate;// 扣除点数状态

    public boolean productstate;// 商品状态

    public float discount_amount;// 折扣数值

    public float price;// 当次付费实际价格

    /**
     * 字段名到字段值的映射，嵌套对象的字段名以 "父字段名.字段名" 表示
     */
    private Map<String, Object> fields = new HashMap<String, Object>();

    /**
     * A nested value is keyed by its direct parent field's name only, so the product's identifier
     * becomes "product.identifier" rather than a full path.
     */
    private void collectFields(Object object, String parentFieldName) throws IllegalAccessException {
        for (Field field : object.getClass().getDeclaredFields()) {
            String fieldName = field.getName();
            Object value = field.get(object);
            // A null field is not a BaseConfig, so a null product is stored as the single key
            // product with the value null.
            if (value instanceof BaseConfig) {
                collectFields(value, fieldName);
            } else {
                if (parentFieldName != null && !"".equals(parentFieldName)) {
                    fields.put(parentFieldName + "." + fieldName, value);
                } else {
                    fields.put(fieldName, value);
                }
            }
        }
    }

    /**
     * Every call reuses the same map, so values are overwritten and never cleared; if reflection
     * throws, the map holds whatever was collected before the failure.
     */
    public final Map<String, Object> toMap() {
        try {
            collectFields(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }
}
