/*
 * Builds the form fields for the server's "payments/create" call and sends them as a POST, with
 * Payment.class as the expected response type and the given Callback as receiver. Defaults come
 * from fixed values and SkynetContext, and the caller's params are merged last.
 */
package com.privebex.android.payment.wechat;

import com.privebex.android.payment.wechat.bean.Payment;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;

import java.util.HashMap;

/**
 * 微信预支付订单
 */
public final class WechatOrderHelper
{
	
	/**
	 * Created lazily without locking, and because createPayment is static the instance carries no
	 * state.
	 */
	private static WechatOrderHelper instance = null;
	
	public static final int TYPE_DEFAULT = 2;
	public static final int TYPE_EXTRA = 8;
	
	/**
	 * 获取微信预支付订单实例
	 */
    public static WechatOrderHelper getInstance()
    {
        if (instance == null)
        {
            instance = new WechatOrderHelper();
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private WechatOrderHelper()
    {
    }
    /**
     * @des 发送预支付请求
     * @param flag 未使用
     * @param type http请求的请求类型
     * @param price 支付的金额
     * @param params http请求的请求参数
     * @param callback http回调类
     **/
    public static void createPayment(int flag, int type, float price, HashMap<String, Object> params, Callback callback)
    {
        HashMap<String, Object> http_args = new HashMap<String, Object>();
        http_args.put("type", String.valueOf(type));
        // The price is sent twice as text, so 6.0f becomes "6.0" in both recharge and price, and
        // quantity is always the Integer 1.
        http_args.put("recharge", String.valueOf(price));
        http_args.put("quantity", Integer.valueOf(1));
        http_args.put("channel_id", SkynetContext.getInstance().getChannelId());
        http_args.put("paymethod", "79");
        http_args.put("price", String.valueOf(price));
        http_args.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        http_args.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
        
        if (params != null)
        {
            // Merged after the defaults, so a caller key such as "type" or "price" replaces the
            // value set above.
            http_args.putAll(params);
        }

        HttpRequest.request("POST", "payments/create", http_args, 1052929, Payment.class, callback);
    }
}
