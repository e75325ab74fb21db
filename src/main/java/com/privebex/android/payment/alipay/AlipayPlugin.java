/*
 * Builds, signs and launches an Alipay payment for the plugin framework, reporting statistics
 * events along the way. pay() stores the caller's origin, order ids and result handler in instance
 * fields. It then either reads a cached company choice from shared preferences or, when that cache
 * is missing or older than seven days, hands off to PaymentFetchTask and returns. processPay()
 * assembles the quoted key=value order string via getOrderInfo(), signs it with the key picked by
 * the static companyIndex, and runs AlipayPayTask on a new thread. onAppInit() sets the static
 * accountExists flag that shouldFilter() and pay() read.
 */
package com.privebex.android.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 支付宝的插件
 */
public class AlipayPlugin extends AbstractPaymentPlugin implements OnAppInitListener {
  private static final String LOG_TAG = "AlipayV2Plugin";
  private static final int SDK_CODE = 1;
  PluginResultHandler resultCallback;
  private StringResources resources;
  /**
   * Static, so shared by every instance; only onAppInit writes it, so it stays false until that
   * has run.
   */
  private static boolean accountExists;
  String payFrom = "";
  String payId = "";
  String methodId = "";
  Handler handler;

  /**
   * Index into PartnerConfig's partnerIds, sellerIds and privateKeys arrays, so partner, seller
   * and signing key always come from the same position; it must be a valid index for all three.
   */
  public static int companyIndex = 0;

  public AlipayPlugin()
  {
    this.handler = new PayResultHandler(this);
  }

  public boolean shouldFilter(HashMap<String, Object> payConfig) {
    // The plugin is filtered out only when there is no network and no account was found; either
    // one alone keeps it available.
    boolean shouldFilter = (!AssetChecker.isNetworkAvailable(SkynetContext.getInstance().getAppContext())) && !accountExists;
    return shouldFilter;
  }

  public void pay(HashMap<String, Object> payInfo, PluginResultHandler pluginResultHandler) {
    // pay_from must be present, because payFrom is compared with equals() here and again in
    // getOrderInfo().
    payFrom = (String) payInfo.get("pay_from");
    payId = (String) payInfo.get("id");
    methodId = (String) payInfo.get("methodid");
    Logger2.debug(LOG_TAG, "alipay pay_from = " + payFrom);

    if (payFrom.equals(PayStatistics.payFromDefault)) {
      PayStatistics.reportEventFull(payId, PayStatistics.eventCodeS000301, payFrom, methodId);
    }

    if (payFrom.equals(PayStatistics.payFromCoin)) {
      PayStatistics.reportEventFull(payId, PayStatistics.eventCodeS000807, payFrom, methodId);
    }

    if (accountExists) {
      PayStatistics.reportEventFull(payId, PayStatistics.eventCodeS000202, payFrom, methodId);
    }

    Logger2.debug(LOG_TAG, "===>alipay_mini pay!!!");
    Activity activity = (Activity) payInfo.get("context");
    // Stored before the cache check so both the direct processPay path and the fetch-task path
    // report to the same handler.
    resultCallback = pluginResultHandler;

    // 1. 联网获取支付宝公司配置（缓存超过7天则重新获取）
    SharedPreferences sp = SkynetContext.getInstance().getAppContext().getSharedPreferences("s_company_mini_config", 0);
    String jsonStr = sp.getString("company", null);
    // Defaulting to the current time makes period about zero when no time was saved, so then only
    // a missing company string forces a fetch.
    long lastFetchTime = sp.getLong("time", System.currentTimeMillis());
    long period = System.currentTimeMillis() - lastFetchTime;
    // 604800000 ms is 7 × 24 × 3600 × 1000, seven days; a time saved 8 days ago gives 691200000,
    // which triggers a refetch.
    if (jsonStr == null || period > 604800000) {
      // 从网络获取
      HttpRequest.getExecutor().execute(new PaymentFetchTask(this, sp, activity, payInfo));
      // processPay is not called on this path; the fetch task receives the preferences, activity
      // and payInfo instead.
      return;
    }

    try {
      JSONObject json = new JSONObject(jsonStr);
      JSONObject result = json.optJSONObject("result");
      // Expects {"result":{"company":n}}; a missing company key yields 0, and a missing result
      // object throws and is caught, also giving 0.
      companyIndex = result.optInt("company");
    } catch (Exception ex) {
      companyIndex = 0;
      ex.printStackTrace();
    }

    // 2. 生产订单字符串、签名、组成完成的订单
    processPay(activity, payInfo);
  }

  final void processPay(Activity activity, HashMap<String, Object> payInfo) {
    try {
      Logger2.debug(LOG_TAG, "company :" + companyIndex);
      // 得到订单字符串
      String orderInfo = getOrderInfo(payInfo);

      // 生产签名
      String signType = getSignType();
      String signEncode = null;
      try {
        // sign() returns null for empty input, and encoding null throws, so that case also ends in
        // the catch below as a sign error.
        signEncode = URLEncoder.encode(sign(signType, orderInfo), "UTF-8");
      } catch (Exception e) {
        if (resultCallback != null) {
          // Coin purchases report event S000810 and all other origins S000303.
          if (payFrom.equals(PayStatistics.payFromCoin)) {
            PayStatistics.reportEventFull(payId, PayStatistics.eventCodeS000810, payFrom, methodId);
          } else {
            PayStatistics.reportEventFull(payId, PayStatistics.eventCodeS000303, payFrom, methodId);
          }

          PluginResult result = new PluginResult(PluginResult.Status.ERROR, "sign error");
          resultCallback.onHandlePluginResult(result);
        }
        // When no handler is set, signing failure ends silently with no PluginResult.
        return;
      }
      // 获取完整订单字符串
      orderInfo += "&" + "sign=" + "\"" + signEncode + "\"" + "&"
              + getSignType();

      // 完整的符合支付宝参数规范的订单信息
      String payinfo = orderInfo;
      Logger2.debug(LOG_TAG, "===>beforeOrderinfo:" + payinfo);

      Runnable payRunnable = new AlipayPayTask(this, activity, payinfo);

      // 必须异步调用
      Thread payThread = new Thread(payRunnable);
      // The comment above requires the Alipay pay call to run off the calling thread, so
      // AlipayPayTask gets its own Thread.
      payThread.start();
    } catch (Exception ex) {
      // Any other failure is only printed; no result reaches resultCallback.
      ex.printStackTrace();
    }
  }

  /**
   * create the order info. 创建订单信息
   * 
   */
  private String getOrderInfo(HashMap<String, Object> payInfo) {
    // 商户订单号
    String orderId = (String) payInfo.get("order.id");
    // A missing order.id is replaced by a time-based number from getOutTradeNo().
    if (orderId == null) {// the frame makes a local order id for game type "2" only
      orderId = getOutTradeNo();
    }
    // Coin orders and ids starting with "DD" keep their id; any other id gets "pk_", so "12345"
    // becomes "pk_12345".
    if (payFrom.equals(PayStatistics.payFromCoin) || orderId.startsWith("DD")) {
    } else {
      orderId = "pk_" + orderId;
    }

    // 商品名称、描述和金额
    String desc = (String) payInfo.get("name");
    String method = (String) payInfo.get("desc");
    // The price entry must be a Float; float formatting puts 6.0f in the string as "6.0".
    float price = (Float) payInfo.get("price");

    // 签约合作者身份ID
    String orderInfo = "partner=" + "\"" + PartnerConfig.partnerIds[companyIndex] + "\"";

    // 签约卖家支付宝账号
    orderInfo += "&" + "seller_id=" + "\""
            + PartnerConfig.sellerIds[companyIndex] + "\"";

    // 商户网站唯一订单号
    orderInfo += "&" + "out_trade_no=" + "\"" + orderId + "\"";

    // 商品名称
    orderInfo += "&" + "subject=" + "\"" + desc + "\"";

    // 商品详情
    orderInfo += "&" + "body=" + "\"" + method + "\"";

    // 商品金额
    orderInfo += "&" + "total_fee=" + "\"" + price + "\"";

    // 服务器异步通知页面路径
    String url = null;
    // Coin purchases use fixed notify URLs; other origins derive theirs from PayConfig.baseUrl.
    // Either way, currentPf 3 or 4 selects the port-8819 variant.
    if (payFrom.equals(PayStatistics.payFromCoin)) {
      if (PayConfig.currentPf == 3 || PayConfig.currentPf == 4) {
        url = "http://notify-dev.example:8819/alipay_notify_v2";
      } else {
        url = "http://notify.example/alipay_notify_v2";
      }

      Logger2.debug(LOG_TAG, "alipay from ldb callback url=" + url);
    } else {
      if ((PayConfig.currentPf == 3) || (PayConfig.currentPf == 4)) {
        url = PayConfig.baseUrl.substring(0, PayConfig.baseUrl.length() - 1) + ":8819/ali_min_callback";
      } else {
        url = PayConfig.baseUrl.replace("https", "http").replace(":443", "") + "ali_min_callback";
      }
    }

    if (PayConfig.debugEnabled) {
      Log.i("AlipayPlugin", "alipay callback url=" + url);
    }
    orderInfo += "&" + "notify_url=" + "\"" + url + "\"";

    // 服务接口名称， 固定值
    orderInfo += "&service=\"mobile.securitypay.pay\"";

    // 支付类型， 固定值
    orderInfo += "&payment_type=\"1\"";

    // 参数编码， 固定值
    orderInfo += "&_input_charset=\"utf-8\"";

    // 设置未付款交易的超时时间，30分钟
    orderInfo += "&it_b_pay=\"30m\"";

    Logger2.debug(LOG_TAG, "===>orderinfo=" + orderInfo);
    return orderInfo;
  }

  /**
   * get the out_trade_no for an order.
   * 
   */
  public static String getOutTradeNo() {
    // Ten digits of month-to-second time plus the decimal text of a random int (possibly signed),
    // cut to 15 characters: "0102030405" + "-123456789" gives "0102030405-1234".
    SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
    Date date = new Date();
    String key = format.format(date);

    Random r = new Random();
    key = key + r.nextInt();
    key = key.substring(0, 15);
    return key;
  }

  /**
   * sign the order info. 对订单信息进行签名
   * 
   * @param content
   *            待签名订单信息
   */
  public String sign(String signType, String content) {
    // Returns null on empty input, which processPay treats as a signing failure.
    if (TextUtils.isEmpty(signType) || TextUtils.isEmpty(content)) {
      return null;
    }

    // The key comes from the same companyIndex used for partner and seller_id in getOrderInfo.
    return RsaSigner.sign(content, PartnerConfig.privateKeys[companyIndex]);
  }

  /**
   * get the sign type we use.
   */
  public String getSignType() {
    // Returns the full key=value pair rather than just the type name; processPay appends it
    // verbatim.
    return "sign_type=" + "\"" + "RSA" + "\"";
  }

  public boolean isEnabled() {
    boolean exists = false;
    try {
      // initialize=false checks only that the SDK class is present, without running its static
      // initializers.
      Class.forName("com.alipay.sdk.app.PayTask", false, getClass().getClassLoader());
      exists = true;
    } catch (Throwable e) {
      e.printStackTrace();
    }

    Logger2.debug("AlipayV2Plugin", "===>aliminipay isEnabled = " + exists);
    return exists;
  }

  protected void onInitialize(Context context) {
    resources = new StringResources(context);
    resources.addStringResources("privebex/payment", "string", new String[] { "values.xml" });
    resources.load();
  }

  public void onAppInit(Activity context) {
    Logger2.debug("AlipayV2Plugin", "===>aliminipay onAppInit");
    // Resetting first means the flag stays false if checkAccountIfExist throws.
    accountExists = false;
    PayTask alipay = new PayTask(context);
    boolean bool = alipay.checkAccountIfExist();
    accountExists = bool;
    Logger2.debug("AlipayV2Plugin", "===>aliminipay onAppInit checkAccountIsExist = " + accountExists);
  }

  public String getString(String key) {
    if (!TextUtils.isEmpty(key)) {
      // Requires onInitialize to have created resources; an empty or null key returns null without
      // a lookup.
      key = resources.getString(key);
    } else {
      key = null;
    }
    return key;
  }

  public int getCreateOrderPoint(PaymentMethod paymentMethod) {
    // Always 3, whatever payment method is passed.
    return 3;
  }

  final void doCallBack(PluginResult.Status status, String resultStatus) {
    // An empty or null resultStatus, or no handler, means nothing is reported.
    if ((resultCallback != null) && (!TextUtils.isEmpty(resultStatus))) {
      PluginResult result = new PluginResult(status, "resultStatus: " + resultStatus + " or sign error");
      resultCallback.onHandlePluginResult(result);
    }
  }
}
