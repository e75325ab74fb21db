/*
 * Drives a WeChat in-app payment. pay() stores the order id, method id, pay_from and result
 * handler in fields, resolves the app id and partner id, and registers with the WeChat SDK once
 * per process. It then checks the network, the app install and the app's API support before
 * createPreOrder() asks the server for a pre-order through WechatOrderHelper. createOrder() turns
 * the returned Payment into a signed PayReq and sends it to the WeChat app, and the outcome comes
 * back through WechatAbstract into onPayResult(), which reports to the stored handler. Each pay()
 * call overwrites these fields, so only one payment is tracked at a time.
 */
package com.privebex.android.payment.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.payment.wechat.bean.Payment;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.InternalPlugin;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调起微信支付
 */
public class WechatPayPlugin extends AbstractPaymentPlugin implements InternalPlugin
{
    /**
     * Monitor for the double-checked creation in getInstance(); the empty array serves only as a
     * lock object.
     */
    private static byte[] lock = new byte[0];
    /**
     * Static, so registerToWeixin runs at most once per process even if wxConfig later changes.
     */
    private static boolean registered = false;
    private HashMap<String, String> wxConfig;
    private static final String WEIXIN_CHANNEL = "weixin";
    private static final String TAG = "WechatPayPlugin";
    /**
     * Shared by every call, and stays null until registerToWeixin has run.
     */
    private static IWXAPI wxApi;
    private static WechatPayPlugin instance = null;
    private String payFrom = "";
    private String orderId = "";
    private String methodId = "";
    PluginResultHandler resultHandler;
    private Activity activity;

    /**
     * @des
     *  构造方法构造WechatPayPlugin实例
     *  
     */
    private WechatPayPlugin()
    {
        super();
    }
    /**
     * @des 
     * 获取WechatPlugin实例
     * @return WechatPayPlugin 微信支付实例
     */
    public static WechatPayPlugin getInstance()
    {
        long start_time = System.currentTimeMillis();
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new WechatPayPlugin();
                }
            }
        }

        long spend_time = System.currentTimeMillis() - start_time;
        Logger2.debug("leaderboard", "init UserPlugin take time:" + spend_time);
        return instance;
    }
    /**
     * @des 
     *  向微信注册appid
     *  1.从配置中获取appId
     *  2.获取微信app实例
     *  3.向微信注册appId
     *  @param context app上下文
     */
    private void registerToWeixin(Context context)
    {
        String weixin_app_id = this.wxConfig.get("app_id");
        Logger2.debug("WechatPayPlugin", (new StringBuilder("registerToWeixin weixin_app_id: ")).append(weixin_app_id).toString());
        wxApi = WXAPIFactory.createWXAPI(context, weixin_app_id);
        if (wxApi != null)
        {
            wxApi.registerApp(weixin_app_id);
        }
    }
    /**
     * @des 
     * 微信支付完成验证回调
     * @param code 错误码，0表示成功
     */
    public void onPayResult(int code)
    {
        Logger2.debug("WechatPayPlugin", (new StringBuilder("onPayResult ")).append(code).toString());
        // With no stored handler the result is dropped, and no statistics event is reported
        // either.
        if (resultHandler != null)
        {
            if (code == 0)
            {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                PayStatistics.reportEventFull(orderId, PayStatistics.eventCodeS000602,payFrom, methodId);
            } else
            {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "\u8D2D\u4E70\u5931\u8D25"));
                PayStatistics.reportEventFull(orderId, PayStatistics.eventCodeS000603,payFrom,methodId);
            }
        }
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler)
    {
        //获取订单参数信息
        orderId = (String) params.get("id");
        methodId = (String)params.get("methodid");
        //获取微信配置
        this.wxConfig = SkynetContext.getInstance().getCacheMap(WEIXIN_CHANNEL);
        if (this.wxConfig == null)
        {
            String partner_id = SkynetContext.getInstance().getConfig("wechat_partnerid");
            String app_id = SkynetContext.getInstance().getConfig("weixin_app_id");
            if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(partner_id))
            {
                if (handler != null)
                {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "\u5FAE\u4FE1\u914D\u7F6E\u9519\u8BEF"));
                }
                return;
            }
            this.wxConfig = new HashMap<String, String>();
            wxConfig.put("app_id", app_id);
            wxConfig.put("partner_id", partner_id);
        }
         //向微信注册app
        if (!registered && isEnabled())
        {
            // Registration is skipped when isEnabled() finds no WeChat SDK class, which leaves
            // wxApi unset.
            registerToWeixin(SkynetContext.getInstance().getAppContext());
            registered = true;
        }
        //获取payFrom参数信息
        payFrom = (String) params.get("pay_from");
        Logger2.debug("WechatPayPlugin", " Wechat pay_from = " + payFrom);
        // Only a pay_from equal to statusCode01 reports the S000601 start event here.
        if (payFrom.equals(PayStatistics.statusCode01))
        {
            PayStatistics.reportEventFull(orderId, PayStatistics.eventCodeS000601,payFrom,methodId);
        }
        // Stored before the checks below so that onPayResult and createOrder later report to this
        // same handler.
        resultHandler = handler;
        //获取app上下文
        activity = (Activity) params.get("context");
        // The network check is skipped when no Activity is passed under "context".
        if (activity != null && !AssetChecker.isNetworkAvailable(activity))
        {
            makeToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\u5440,\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
            if (resultHandler != null)
            {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "\u7f51\u7edc\u9519\u8bef"));
            }
        }
        else if (!wxApi.isWXAppInstalled())
        {
            makeToast("请安装微信客户端");
            if (resultHandler != null)
            {
            	resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "请安装微信客户端"));
            }
        } else
        {
            boolean wxappPayAvailable;
            // The WeChat app's reported API level must be at least this fixed threshold, and lower
            // versions get a toast and an error result.
            if (wxApi.getWXAppSupportAPI() >= 570425345)
            {
                wxappPayAvailable = true;
            } else
            {
                wxappPayAvailable = false;
            }
            if (wxappPayAvailable)
            {
                createPreOrder(params);
            } else
            {
                makeToast("微信版本太低，不支持微信支付");
                if (resultHandler != null)
                {
                    resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "微信版本太低，不支持微信支付"));
                }
            }
        }
    }
    /**
     * @des 创建预订单
     *  1.创建进度条弹窗
     *  2.创建HashMap存储订单的参数
     *  3.处理http请求入参
     *  4.发送请求
     * @param params
     */
    private void createPreOrder(HashMap<String, Object> params)
    {
        //1.
        Activity activity = (Activity) params.get("context");
        float price = ((Float) params.get("price")).floatValue();
        // A price of -1 ends the call before any dialog or request is made, and no result is
        // delivered to the handler.
        if (price == -1)
        	return;
        final String eventCode = (String) params.get("id");
        // Cannot be dismissed by the back key or an outside touch, and is handed to
        // PreOrderCallback together with params.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("\u6B63\u5728\u521B\u5EFA\u8BA2\u5355\uFF0C\u8BF7\u7A0D\u5019...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        //2.
        HashMap productParams = new HashMap();
        // productParams becomes the params of WechatOrderHelper.createPayment, whose flag argument
        // 1 is ignored. The request's callback is a PreOrderCallback holding this plugin, the
        // dialog and params.
        productParams.put("product_id", eventCode);
        productParams.put("p_version", Integer.valueOf(1));
        productParams.put("appid", wxConfig.get("app_id"));
        
        int type = WechatOrderHelper.TYPE_DEFAULT;
        // Type 8 is chosen when params "type" is 3 or pay_from is statusCode02 or statusCode03, so
        // type 3 with pay_from statusCode01 still gives 8. Otherwise the type stays 2.
        if ((((Integer)params.get("type")).intValue() == 3)
                || payFrom.equals(PayStatistics.statusCode02) || payFrom.equals(PayStatistics.statusCode03))
        {
            type = WechatOrderHelper.TYPE_EXTRA;
            // Reads the extras of the activity stored by pay(). "price" is removed from that
            // Bundle itself, and each remaining extra is copied into productParams, where it can
            // override product_id, p_version or appid and later also the defaults in
            // createPayment.
            Bundle bundle = this.activity.getIntent().getExtras();
            if (bundle != null)
            {
                bundle.remove("price");
                for (String key : bundle.keySet())
                {
                    productParams.put(key, bundle.get(key));
                }
            }
        }
        //3.
        WechatOrderHelper.getInstance().createPayment(1, type, price, productParams, new PreOrderCallback(this, progressDialog, params));
    }
	/**
	 * @des 处理预支付订单经过http请求返回的结果
	 * @param payment 预支付订单实体
	 */
	final void createOrder(Payment payment) {
		// A null Payment yields an ERROR result, if a handler is stored, and no request is sent to
		// WeChat.
		if (payment == null) {
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "Payment is Empty!"));
			}
		} else {
			Logger2.debug(TAG, payment.toString());
			PayReq request = new PayReq();
			request.appId = wxConfig.get("app_id");
			request.partnerId = wxConfig.get("partner_id");
			// The server's ref_no becomes the prepay id, and package_value is sent as "Sign=" plus
			// that value, so "X" gives "Sign=X".
			request.prepayId = payment.ref_no;
			request.nonceStr = payment.noncestr;
			request.timeStamp = payment.timestamp;
			request.packageValue = (new StringBuilder("Sign=")).append(payment.package_value).toString();
			// The pairs are listed in ascending key order, which genSign keeps as given. appkey is
			// part of the signed text but is not set on the PayReq.
			List signParams = new LinkedList();
			signParams.add(new BasicNameValuePair("appid", request.appId));
			signParams.add(new BasicNameValuePair("appkey", payment.appkey));
			signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
			signParams.add(new BasicNameValuePair("package", request.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
			request.sign = genSign(signParams);
			// appkey 不写入日志
			Logger2.debug(TAG, "sign params: appid=" + request.appId + ", prepayid=" + request.prepayId);
			wxApi.sendReq(request);
		}
	}
	
	/**
	 * @des 生成微信签名
	 *  1。处理传入的httpRequest参数
	 *  2.调用Sha1Utils类取得签名的信息
	 * @param params http请求的请求参数 
	 * @return 签名
	 */
	private String genSign(List<NameValuePair> params) {
		// Joins the pairs as name=value with '&' between them and no trailing '&', so
		// [(a,1),(b,2)] gives "a=1&b=2", then takes the SHA-1 of that text via Sha1Utils. The list
		// must hold at least one pair, because the last pair is read outside the loop.
		StringBuilder sb = new StringBuilder();
		
		int i = 0;
		for(;i < params.size() - 1; i ++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		
		String sha1 = Sha1Utils.sha1(sb.toString());
		Log.d(TAG, "genSign, sha1 = " + sha1);
		return sha1;
	}
	/**
	 * @des The WeChat app's config, the "weixin" cache map (app_id, partner_id). When nothing has
	 *  put it there it is made from the config values weixin_app_id and wechat_partnerid, as pay()
	 *  does; null when those are missing too.
	 */
	static HashMap<String, String> getWeixinConfig() {
		HashMap<String, String> config = SkynetContext.getCacheMap(WEIXIN_CHANNEL);
		String app_id = SkynetContext.getInstance().getConfig("weixin_app_id");
		String partner_id = SkynetContext.getInstance().getConfig("wechat_partnerid");
		// A cached map is returned as is, even when it lacks app_id or partner_id, and
		// shouldFilter checks those keys separately.
		if (config == null && !TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(partner_id)) {
			config = new HashMap<String, String>();
			config.put("app_id", app_id);
			config.put("partner_id", partner_id);
		}
		return config;
	}

	@Override
    protected void onInitialize(Context arg0)
    {

    }

    @Override
    public boolean isEnabled()
    {
        boolean flag = false;

        try
        {
            ClassLoader classloader;
            classloader = getClass().getClassLoader();

            // Passing false loads the class without running its static initializers, and any
            // Throwable, including NoClassDefFoundError, makes the method return false.
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, classloader);
            flag = true;
        } catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

        return flag;
    }

    public boolean shouldFilter(HashMap<String, Object> map)
    {
        boolean flag = false;
        // Returns true when the network is down or the config lacks app_id or partner_id. As a
        // side effect it replaces the wxConfig field with the result of getWeixinConfig().
        boolean isNetworkUnavailable = !AssetChecker.isNetworkAvailable(SkynetContext.getInstance().getAppContext());
        this.wxConfig = getWeixinConfig();

        boolean isWeixinConfigError = false;
        if (wxConfig == null || wxConfig.get("app_id") == null || wxConfig.get("partner_id") == null)
        {
            Logger2.debug("WechatPayPlugin", "wechat appid\u3001partner_id is empty");
            isWeixinConfigError = true;
        }

        if (isNetworkUnavailable || isWeixinConfigError)
            flag = true;
        return flag;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod paymentMethodCfg)
    {
        // Returns the same value for every PaymentMethod, and the argument is not read.
        return 4;
    }

}
