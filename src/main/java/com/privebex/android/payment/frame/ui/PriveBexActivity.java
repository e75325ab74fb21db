/*
 * Runs a single purchase or top-up for the product named by the Intent's "identifier" extra, using
 * a payment plugin chosen by method id. onCreate reads the extras and loads the bundled strings
 * and drawables. With show_type 2 it opens a charge-center flow: a balance check, a fast-pay
 * dialog for the remembered method, or a method list, each after a profile load through
 * ChargeWrapper. Otherwise it calls preparePayment to resolve the PaymentMethod, its
 * AbstractPaymentPlugin and the shared params map, then startPaymentPlugin, which either pays at
 * once or first creates a server order. Results go through notifyTransaction, which marks the
 * activity finished, closes it unless an order was just created, and may pass a result Bundle to
 * PaymentPlugin. Lifecycle callbacks are forwarded to the current plugin, and onDestroy reports
 * CANCEL if nothing was reported.
 */
package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privebex.android.payment.frame.OrderIdHelper;
import com.privebex.android.payment.frame.PaymentCreator;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.android.payment.frame.SecurityAppDetector;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.android.payment.frame.bean.Item;
import com.privebex.android.payment.frame.service.F1Service;
import com.privebex.android.webview.WebPageDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.ContextHelper;
import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: PriveBexActivity
 * @Description: 定义支付与充值入口
 *
 */
@SuppressWarnings("deprecation")
public class PriveBexActivity extends Activity {

    private static final String LOG_TAG = "PriveBexActivity";
    private static final String NOTICE_FLAG_KEY = "payment.notice.flag";
    private static final String NOTICE_CONTENT_KEY = "payment.notice.content";

    /**
     * Method id meaning the user closed payment: preparePayment reports CANCEL for it, and
     * notifyTransaction always forwards the result when this id is set.
     */
    public static final int METHOD_CLOSE_PAYING = -2;
    /**
     * Default for the "sms_code" result extra; only a different value is copied into the result
     * JSON as "sms_statue".
     */
    private static final int DEFAULT_SMS_CODE = 991;
    public static final String COMPANY = "Example Ltd.";
    public static final String TEL = "4001234567";

    /**
     * Singleton taken in onCreate; supplies methods, item lookup, localized strings, toasts and
     * posting of work such as ShowProgressRunnable and PayRunnable.
     */
    PaymentPlugin paymentPlugin;
    com.privebex.lib.internal.StringResources resourceLoader;

    /**
     * Starts from the "method" extra, where -1 means none; preparePayment and showLastPayment
     * overwrite it, and it is echoed in the result bundle and stored as the last method after a
     * successful top-up.
     */
    int methodId;
    /**
     * From "methods_count"; a value of 0 or less makes preparePayment report "invalid args", and a
     * value of 1 or less makes notifyTransaction forward every result, including errors and
     * cancels.
     */
    private int methodsCount;
    /**
     * Value 2 selects the charge-center flow; it also forces order type 8 in createOrderBeforePaid
     * and changes how onActivityResult treats success and failure.
     */
    int showType;
    float price;
    /**
     * Passed back unchanged as "transaction_id" in the result bundle.
     */
    private int transactionId;
    Item item;
    /**
     * Payment parameters built by preparePayment and later extended with "pay_from", per-product
     * config values and "order.id"; onActivityResult reads "order.id" back from it.
     */
    HashMap<String, Object> params;
    /**
     * Time in milliseconds when onCreate ran; it becomes the last segment of a locally generated
     * order id and the base for client_time and callback_use_time.
     */
    private long startTime;

    String extraInfo;
    String serverId;
    private String roleId;
    private String onlineDesc;

    /**
     * From the "point" extra, defaulting to 2; values 1 and 2 preset the method's order-creation
     * flags, which the plugin's own create-order point can then replace.
     */
    private int orderPoint;

    /**
     * True once a result has been sent or the Intent was rejected; onCreate uses it to stop after
     * a failed preparePayment, and onDestroy reports CANCEL only while it is false.
     */
    boolean finished;
    private PluginRegistry pluginManager = null;
    private PaymentMethod paymentMethod;
    AbstractPaymentPlugin currentPlugin = null;
    ProgressDialog loadingDialog;
    AlertDialog installPluginDialog;
    private AlertDialog paidNotifyDialog;
    private BroadcastReceiver packageReceiver;
    WebPageDialog overlayDialog;
    /**
     * Set when a top-up succeeds in onActivityResult while the activity may stay open for further
     * charges.
     */
    boolean chargeCompleted;

    /**
     * Passed to the method-selection dialog; nothing shown here sets it to true.
     */
    boolean balanceEnabled = false;
    Dialog paymentDialog;
    /**
     * Receives MSG_NOTICE messages posted by showNoticeDialog.
     */
    Handler handler = new DialogHandler(this);
    private static final int MSG_NOTICE = 1;
    /**
     * Id of the method last used for a successful top-up, read from "last_method_id"; -1 means
     * none is stored and the full method list is shown.
     */
    int lastMethodId = -1;
    Dialog lastPaymentDialog;
    ChargeMethod chargeMethod = null;
    /**
     * Callback handed to createOrder by startPaymentPlugin for the server order result.
     */
    private OrderCallback orderCallback = new PaymentCallbackListener(this);

    /**
     * True when the charge center was opened with a "price" extra other than -1; passed to both
     * payment dialogs.
     */
    private boolean fixedPrice;
    Dialog exitDialog = null;

    /**
     * @Title: isLandscape @Description:
     * 判断SDK当前的方向
     *
     * @return boolean true为横屏 false为竖屏
     */
    final boolean isLandscape() {
        // Only ORIENTATION_LANDSCAPE yields true; undefined, portrait and any other value give
        // false.
        boolean isLandscape = false;
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
        }
        return isLandscape;
    }

    /**
     * @Title: showNoticeDialog @Description:
     * 显示更新公告的具体信息
     *
     * @param delay 延迟显示的毫秒数
     */
    public void showNoticeDialog(long delay) {

        // 将公告的内容提交到主线程显示
        Message msg = handler.obtainMessage();
        // The map copies the title and content from ChargeWrapper.chargeWrapper when this method
        // is called, not when the message is handled, so later changes to the notice are not
        // picked up.
        msg.what = MSG_NOTICE;
        HashMap<String, String> notice = new HashMap<String, String>();
        notice.put("title", ChargeWrapper.chargeWrapper.noticeTitle);
        notice.put("content", ChargeWrapper.chargeWrapper.noticeContent);
        msg.obj = notice;

        // The handler queue holds the message for delay milliseconds before DialogHandler receives
        // it.
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Replaces any visible loading dialog so that only one is kept; the new one is built by
     * ShowProgressRunnable, posted through paymentPlugin.
     */
    final void showWaitDialog(String msg) {
        if (loadingDialog != null) {
            try {
                // dismiss may throw once the window has gone; the error is ignored and the
                // reference is cleared either way, so the next call starts clean.
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }
        paymentPlugin.post(new ShowProgressRunnable(this, msg));
    }

    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }
    }

    /**
     * Same dismiss-and-clear pattern as the loading dialog, for the method-selection dialog.
     */
    private void closePaymentDialog() {
        if (paymentDialog != null) {
            try {
                paymentDialog.dismiss();
            } catch (Exception ignored) {
            }
            paymentDialog = null;
        }
    }

    /**
     * Same dismiss-and-clear pattern, for the fast-pay dialog of the remembered method.
     */
    private void closeLastPaymentDialog() {
        if (lastPaymentDialog != null) {
            try {
                lastPaymentDialog.dismiss();
            } catch (Exception ignored) {
            }
            lastPaymentDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(LOG_TAG, "onNewIntent");
        if (currentPlugin != null) {
            // Plugins that are started through this activity receive its new Intents here.
            currentPlugin.onNewIntent(this, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onCreate");
        }

        if (startTime == 0) {
            // Fixes the start time that generateOrderId and the timing fields in notifyTransaction
            // rely on.
            startTime = System.currentTimeMillis();
        }

        // 获取PaymentPlugin实例
        this.paymentPlugin = PaymentPlugin.getInstance();

        // 取得传递的Intent数据
        Intent intent = getIntent();
        // Missing extras fall back to defaults; a missing "method" gives -1, which preparePayment
        // treats as invalid.
        this.methodId = intent.getIntExtra("method", -1);
        this.transactionId = intent.getIntExtra("transaction_id", -211901085);
        this.methodsCount = intent.getIntExtra("methods_count", -1);
        this.showType = intent.getIntExtra("show_type", 1);
        String productIdentifier = intent.getStringExtra("identifier");

        // A missing or empty identifier ends the activity without a result; finished is set first
        // so onDestroy does not try to report for an item that was never loaded.
        if (TextUtils.isEmpty(productIdentifier)) {
            this.finished = true;
            finish();
        } else {
            this.extraInfo = intent.getStringExtra("extral_info");
            this.serverId = intent.getStringExtra("server_id");
            this.roleId = intent.getStringExtra("role_id");
            this.onlineDesc = intent.getStringExtra("desc_online");
            // Default 2 means the order is created after payment unless the plugin decides
            // otherwise.
            this.orderPoint = intent.getIntExtra("point", 2);

            this.item = this.paymentPlugin.findItemByIdentifier(productIdentifier);

            // An identifier with no matching item also closes silently, guarded by finished in the
            // same way.
            if (item == null) {
                this.finished = true;
                finish();
            } else {
                // Strings and drawables must be loaded before any dialog or toast text is
                // requested.
                resourceLoader = new com.privebex.lib.internal.StringResources(this);
                resourceLoader.addStringResources("privebex/payment", "string", new String[]{"values.xml"});
                resourceLoader.addResourceDirs("privebex/payment", new String[]{"drawable"});
                resourceLoader.load();
                if (this.showType == 2) {
                    showChargeCenter();
                } else {
                    // Uses the product's configured price; the charge center passes its own price
                    // instead.
                    preparePayment(methodId, item.product.price);
                    // The plugin's onCreate runs only after preparePayment, because only that call
                    // sets currentPlugin and params; a failed preparation has already reported.
                    if (!finished) {
                        this.currentPlugin.onCreate(this, savedInstanceState);
                        // Set only after preparePayment, because params does not exist before that
                        // call succeeds.
                        params.put("pay_from", PayStatistics.statusCode01);
                        // 启动Plugin执行支付逻辑
                        startPaymentPlugin();
                    }
                }
            }
        }

    }

    /**
     * Charge-center path for a fixed price: without login it shows a toast and reports ERROR;
     * otherwise it shows a wait dialog and continues in LdbBalanceCallback with the same price.
     */
    private void requestLdbBalanceFromServer(final float price) {
        if (!isLogin()) {
            Toast.makeText(PriveBexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            notifyTransaction(new PluginResult(PluginResult.Status.ERROR, "请先登录"));
            return;
        }
        showWaitDialog(paymentPlugin.getString("wait_for_server_response"));

        ChargeWrapper.loadProfileWithNotice(new LdbBalanceCallback(this, price));
    }

    private void showChargeCenter() {
        Logger2.debug(LOG_TAG, "showChargeCenter");
        // -1 marks an absent price, which makes the amount free to choose. For example, a price of
        // 6.0 gives fixedPrice true and a balance check first.
        float price = getIntent().getFloatExtra("price", -1);
        Logger2.debug(LOG_TAG, "showChargeCenter mPrice=" + price);
        fixedPrice = (price != -1);
        Logger2.debug(LOG_TAG, "showChargeCenter isFix = " + fixedPrice);
        lastMethodId = ContextHelper.getInt("last_method_id");
        if (fixedPrice) {
            requestLdbBalanceFromServer(price);
            Logger2.debug(LOG_TAG, "showChargeCenter isFix true methodId = " + lastMethodId);
        } else {
            Logger2.debug(LOG_TAG, "showChargeCenter isFix false methodId = " + lastMethodId);

            // A remembered method opens the fast-pay dialog; with none stored, the full list is
            // shown.
            if (lastMethodId != -1) {
                showLastPayment(lastMethodId, price);
            } else {
                showPaymentList(price);
            }
        }
    }

    /**
     * Checks login as requestLdbBalanceFromServer does, then reloads the profile;
     * MethodFilterCallback receives the price and continues the flow.
     */
    final void showPaymentList(float mPrice) {
        Logger2.debug(LOG_TAG, "showPaymentList");

        if (!isLogin()) {
            Toast.makeText(PriveBexActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            notifyTransaction(new PluginResult(PluginResult.Status.ERROR, "请先登录"));
            return;
        }

        showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
        ChargeWrapper.loadProfileWithNotice(new MethodFilterCallback(this, mPrice));
    }

    final void displayPaymentList(float mPrice) {
        // Reads the method list and balance from ChargeWrapper.chargeWrapper, so the profile must
        // already be loaded; the key listener is attached before show so that key presses in the
        // dialog reach it.
        paymentDialog = PayDialogBuilder.getSelectDialog(this, onlineDesc, mPrice, fixedPrice, ChargeWrapper.chargeWrapper.result, balanceEnabled,
                ChargeWrapper.chargeWrapper.balance, new PaymentSelectListener(this));
        paymentDialog.setOnKeyListener(new PaymentKeyListener(this));
        paymentDialog.show();

        // 数据平台统计
        PayStatistics.reportEventWithParam(item.product.id, PayStatistics.eventCodeS000101, "");
    }

    // 数据平台统计
    final void countWithMethod(int id, String paySteps) {
        String event_id = id + "";
        StringBuilder bId = new StringBuilder("");
        switch (id) {
            case 23:
                bId.append(PayStatistics.eventCodeS000401);
                break;
            case 27:
                bId.append(PayStatistics.eventCodeS000501);
                break;
            case 31:
                bId.append(PayStatistics.eventCodeS000301);
                break;
            case 41:
                bId.append(PayStatistics.eventCodeS000701);
                break;
            case 45:
                bId.append(PayStatistics.eventCodeS000702);
                break;
            case 44:
                bId.append(PayStatistics.eventCodeS000901);
                break;
            case 79:
                bId.append(PayStatistics.eventCodeS000601);
                break;
            case 132:
                bId.append(PayStatistics.eventCodeS000801);
                break;
            default:
                break;
        }
        Logger2.verbose(LOG_TAG, bId.toString());
        PayStatistics.reportEventFull(item.product.id, bId.toString(), paySteps, event_id);
    }

    /**
     * methodId is updated before the lookup, so it holds the new id even when the method list is
     * shown instead.
     */
    final void showLastPayment(int id, float mPrice) {
        Logger2.debug(LOG_TAG, "showLastPayment:" + id);

        methodId = id;

        ChargeMethod paymentMethod = new ChargeMethod();
        paymentMethod.identifier = id;
        // getMethod may return null for a stored id that no longer exists. The full method list is
        // shown then.
        PaymentMethod pm = this.paymentPlugin.getMethod(id);
        if (pm == null) {
            showPaymentList(mPrice);
            return;
        }
        paymentMethod.name = pm.description;

        // Profile data is reloaded before the fast-pay dialog; LastPaymentCallback gets the
        // resolved method and the price.
        showWaitDialog(paymentPlugin.getString("wait_for_server_response"));

        ChargeWrapper.loadProfileWithNotice(new LastPaymentCallback(this, pm, mPrice));

    }

    final void showLastPaymentDialog(ChargeMethod paymentMethod, float mPrice) {
        // Built from the remembered method and price; PaymentChoiceListener handles the user's
        // choice.
        lastPaymentDialog = PayDialogBuilder.showFastPayDialog(this, onlineDesc, mPrice, fixedPrice, paymentMethod, new PaymentChoiceListener(this));
        lastPaymentDialog.setOnKeyListener(new PaymentDialogKeyListener(this));
        lastPaymentDialog.show();
    }

    private Object requestPaymentNotice() {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        SkynetContext.getInstance();
        headers.put("channel", SkynetContext.getChannelId());
        String url = "get_ldb_notice";
        return HttpRequest.request("GET", url, headers, 1048833, null);
    }

    /**
     * @Title: preparePayment @Description:
     * 准备支付插件
     *
     * @param methodId 支付方式id
     */
    final void preparePayment(int methodId, float price) {
        // 保存支付方式的methodid
        this.methodId = methodId;
        // The chosen price is written onto the shared product, so the params, createPayment and
        // the result bundle all use it rather than the configured price.
        item.product.price = price;
        // The registry is fetched before validation, so it is available whenever a plugin is
        // looked up below.
        this.pluginManager = PluginRegistry.getInstance(this);

        if (this.methodId == METHOD_CLOSE_PAYING) {
            // A closed payment is reported as CANCEL without building params or a plugin.
            notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
        } else {
            if (item == null || methodId == -1 || methodsCount <= 0) {
                Log.e(LOG_TAG, "unknown arguments passed in");
                notifyTransaction(new PluginResult(PluginResult.Status.ERROR, "invalid args"));
            } else {
                // Products already marked as owned are rejected before any plugin work.
                if (item.isOwned) {
                    Log.e(LOG_TAG, "product already owned.");
                    notifyTransaction(new PluginResult(PluginResult.Status.ERROR, "already owned"));
                } else {
                    // 通过methodId提取具体的支付方式信息
                    this.paymentMethod = this.paymentPlugin.getMethod(this.methodId);
                    // Presets from the Intent: 1 creates the server order before payment, 2 after
                    // payment; any other value keeps the flags from the method config. The
                    // plugin's point below can replace both.
                    if (paymentMethod != null && orderPoint == 1) {// 订单在支付前生成
                        paymentMethod.needCreateOrderFromServer = true;
                        paymentMethod.needGenerateOrder = false;
                        paymentMethod.needCreateOrderAfterPaid = false;
                    } else if (paymentMethod != null && orderPoint == 2) {// 订单在支付后生成
                        paymentMethod.needCreateOrderFromServer = false;
                        paymentMethod.needGenerateOrder = false;
                        paymentMethod.needCreateOrderAfterPaid = true;
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The activity itself is passed as "context" so plugins can start UI from it.
                    params.put("context", this);
                    params.put("tel", TEL);
                    params.put("company", COMPANY);
                    params.put("name", item.product.name);
                    params.put("desc", item.product.description);
                    params.put("price", price);
                    params.put("game.name", AssetChecker.getAppName(this));
                    params.put("id", item.product.id);
                    params.put("identifier", item.product.identifier);
                    params.put("icon", item.product.icon);
                    params.put("extraInfo", this.extraInfo);
                    params.put("serverId", this.serverId);
                    params.put("roleId", this.roleId);
                    params.put("type", item.product.type);
                    params.put("methodid", this.methodId + "");
                    // Discount and balance are added only when the profile is loaded; a balance of
                    // "-1" is left out.
                    if (ChargeWrapper.chargeWrapper != null && ChargeWrapper.chargeWrapper.discount.size() != 0) {
                        params.put("discount", ChargeWrapper.chargeWrapper.discount);
                    }

                    if (ChargeWrapper.chargeWrapper != null && !"-1".equals(ChargeWrapper.chargeWrapper.balance)) {
                        params.put("balance", ChargeWrapper.chargeWrapper.balance);
                    }

                    // The local map replaces the field, so any params from an earlier preparation
                    // are dropped.
                    this.params = params;

                    // 判断支付方式是否存在
                    boolean methodReady = false;
                    // A missing method or an empty plugin name both end in a "config error"
                    // result.
                    if (this.paymentMethod == null) {
                        methodReady = false;
                        Log.e(LOG_TAG, "found no method in payment_config.xml, id=" + methodId);
                    } else {
                        String pluginName = this.paymentMethod.pluginName;
                        if (TextUtils.isEmpty(pluginName)) {
                            methodReady = false;
                            Log.e(LOG_TAG, "method in payment_config.xml maps an empty plugin, id=" + methodId);
                        } else {
                            // 该Method所对应的Plugin
                            this.currentPlugin = (AbstractPaymentPlugin) this.pluginManager.getPlugin(pluginName);
                            // The plugin's create-order point replaces the Intent presets: 1 is a
                            // server order before paying, 2 a server order after paying, 3 a
                            // locally generated order id, 4 no order step; any other value keeps
                            // the current flags.
                            int point = this.currentPlugin.getCreateOrderPoint(this.paymentMethod);
                            Log.d(LOG_TAG, "point:" + point);
                            switch (point) {
                                case 1:
                                    this.paymentMethod.needCreateOrderFromServer = true;
                                    this.paymentMethod.needCreateOrderAfterPaid = false;
                                    this.paymentMethod.needGenerateOrder = false;
                                    break;
                                case 2:
                                    this.paymentMethod.needCreateOrderAfterPaid = true;
                                    this.paymentMethod.needCreateOrderFromServer = false;
                                    this.paymentMethod.needGenerateOrder = false;
                                    break;
                                case 3:
                                    this.paymentMethod.needCreateOrderFromServer = false;
                                    this.paymentMethod.needCreateOrderAfterPaid = false;
                                    this.paymentMethod.needGenerateOrder = true;
                                    break;
                                case 4:
                                    this.paymentMethod.needCreateOrderAfterPaid = false;
                                    this.paymentMethod.needCreateOrderFromServer = false;
                                    this.paymentMethod.needGenerateOrder = false;
                                    break;
                                default:
                                    break;
                            }
                            // Writes the adjusted flags back so PaymentPlugin sees the same
                            // settings.
                            this.paymentPlugin.modifyPaymentMethod(paymentMethod);
                            methodReady = true;
                        }
                    }

                    if (!methodReady) {
                        notifyTransaction(new PluginResult(PluginResult.Status.ERROR, "config error"));
                    }
                }
            }
        }
    }

    /**
     * @Title: showPaidNotify @Description:
     * 在某个支付方式设定了showPaidNotify的情况下，在onWindowFocusChanged
     * 回调中，弹出询问用户是否付款成功的提示
     */
    private void showPaidNotify() {
        // The prompt asks whether payment succeeded; it cannot be dismissed with Back, and
        // creation errors are printed only while the transaction is still open.
        if (paidNotifyDialog == null || (!finished)) {
            AlertDialog.Builder builder = new ActivityDialogBuilder(PriveBexActivity.this, this);

            builder.setTitle(paymentPlugin.getString("paid_notify_title"));
            builder.setMessage(paymentPlugin.getString("paid_notify_msg"));
            builder.setPositiveButton(paymentPlugin.getString("paid_notify_ok"), new CancelDialogClickListener(this));
            builder.setNegativeButton(paymentPlugin.getString("paid_notify_cancel"), new CancelButtonClickListener(this));

            builder.setOnCancelListener(new CancelOnCancelListener(this));
            builder.setCancelable(false);

            try {
                paidNotifyDialog = builder.create();
                paidNotifyDialog.show();
            } catch (Exception e) {
                if (!finished) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Title: startPaymentPlugin @Description:
     * 调用Plugin，开始支付
     */
    final void startPaymentPlugin() {
        // Pays at once only when no server order is required and either the plugin's point is 4,
        // or the flow is not the charge center and game_type is not "1". For example, showType 1
        // with game_type "2" pays directly; game_type "1" with point 2 creates an order first.
        if (!paymentMethod.needCreateOrderFromServer) {
            if (this.showType != 2 || this.currentPlugin.getCreateOrderPoint(this.paymentMethod) == 4) {
                if (this.currentPlugin.getCreateOrderPoint(this.paymentMethod) == 4
                        || !"1".equals(SkynetContext.getInstance().getConfig("game_type"))) {
                    pay();
                    return;
                }
            }
        }
        createOrder(orderCallback);
    }

    /**
     * Merges values from the product's payConfig entry named by the method's payConfigKey into
     * params, overwriting keys that already exist; an empty key does nothing, while a key with no
     * payConfig on the item throws.
     */
    private void generateParamsFromConfig() {
        String payConfigKey = paymentMethod.payConfigKey;
        if (!TextUtils.isEmpty(payConfigKey)) {
            if (item.payConfig == null) {
                throw new RuntimeException("products.txt is error!!!");
            }

            HashMap configParams = item.payConfig.get(payConfigKey);
            if (configParams != null) {
                HashMap<String, Object> params = this.params;
                for (String key : (Set<String>) configParams.keySet()) {
                    params.put(key, configParams.get(key));
                }
            }
        }
    }

    /**
     * Joins user id, game id, channel id, product id and start time with underscores, such as
     * "42_7_3_gold_123456", passes the result through OrderIdHelper.disturb and stores it as
     * "order.id".
     */
    private void generateOrderId() {
        String userId = (String) SkynetContext.getInstance().getValue("user_id");
        String gameId = (String) SkynetContext.getInstance().getValue("game_id");
        String orderId = userId + "_" + gameId + "_" + SkynetContext.getInstance().getChannelId() + "_" + item.product.id + "_" + startTime;
        String orderId2;
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "before disturbing, orderId=" + orderId);
        }
        orderId2 = OrderIdHelper.disturb(orderId);
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "after disturbing, orderId=" + orderId2);
        }
        params.put("order.id", orderId2);
    }

    final void commonPayAction() {

        // Config values are merged before the order id, so a config entry named "order.id" would
        // be replaced by the generated id.
        generateParamsFromConfig();

        // A local order id is generated only when the method asks for it, the product type is not
        // 3, the plugin's point is not 4 and game_type is "2".
        if (paymentMethod.needGenerateOrder && item.product.type != 3 && this.currentPlugin.getCreateOrderPoint(this.paymentMethod)
                != 4
                && "2".equals(SkynetContext.getInstance().getConfig("game_type"))) {
            generateOrderId();
        }

        // The actual payment runs in PayRunnable, posted through paymentPlugin after params are
        // complete.
        paymentPlugin.post(new PayRunnable(this));
    }

    final void showExitDialog() {

        // DismissActionCallback handles the user's response to the exit dialog.
        exitDialog = PayDialogBuilder.showExitDialog(this, new DismissActionCallback(this));
        exitDialog.show();

    }

    /**
     * @Title: pay @Description:
     * 支付方法，本方法是支付行为的入口
     */
    final void pay() {
        // Methods that need a helper app check for its package first; when it is present, or not
        // needed, the normal pay action follows.
        if (this.paymentMethod.needRelatedApk) {
            String relatedApkPackage = this.paymentMethod.relatedApkPackage;
            if (TextUtils.isEmpty(relatedApkPackage)) {
                throw new RuntimeException("need related apk, but attribute 'relatedApkPackage' was not set");
            } else {
                try {
                    // A missing helper app shows an install prompt and listens for the package
                    // being added. Payment then waits for the install receiver.
                    getPackageManager().getPackageInfo(relatedApkPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // 如果不存在，则弹出对话框,并注册Receiver
                    showInstallPluginDialog();
                    // The receiver is registered for package-added broadcasts, so payment can
                    // continue after the user installs the helper app.
                    registerThirdPartPayPackageReceiver(relatedApkPackage);
                    return;
                }
            }
        }
        commonPayAction();
    }

    private void showInstallPluginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(paymentPlugin.getString("tips_install_apk_plugin"));
        // The only button, and cancelling the dialog, both go to finish listeners, ending the flow
        // if the user does not install.
        builder.setNegativeButton(paymentPlugin.getString("not_installed"), new FinishOnClickListener(this));
        builder.setOnCancelListener(new FinishOnCancelListener(this));
        installPluginDialog = builder.show();
    }

    final void closeInstallPluginDialog() {
        if (installPluginDialog != null) {
            try {
                installPluginDialog.dismiss();
            } catch (Exception ignored) {
            }
            installPluginDialog = null;
        }
    }

    /**
     * @Title: notifyTransaction @Description:
     * 通知PaymentPlugin本次交易的最终结果，包括是否成功，如果是失败，则具体失败的信息
     *
     * @param result 交易结果
     */
    final void notifyTransaction(PluginResult result) {
        // Set first so onDestroy, which may run after finish, does not report again.
        finished = true;
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "notify transaction result...");
        }

        // A pending "did you pay" prompt would outlive the transaction, so it is closed here.
        if (this.paidNotifyDialog != null && this.paidNotifyDialog.isShowing()) {
            this.paidNotifyDialog.dismiss();
        }
        PluginResult.Status resultStatus = result.getStatus();
        // CREATED_ORDER keeps the activity open so payment can continue after the order exists;
        // every other status closes it.
        if (resultStatus != PluginResult.Status.CREATED_ORDER) {
            finish();
        }

        if (resultStatus == PluginResult.Status.ERROR) {
            String errorMsg = result.getMessage();
            String logErrorMsg = errorMsg == null ? "" : errorMsg;
            Logger2.debug(LOG_TAG, "notifyTransaction ERROR:" + logErrorMsg);
            // Only three error messages produce a toast, each matched exactly against the
            // localized string that createOrder and other callers pass.
            if (logErrorMsg.equals("not_supported")) {
                paymentPlugin.makeToast(paymentPlugin.getString("method_not_supported"));
            }
            if (logErrorMsg.equals(paymentPlugin.getString("NETWORK_ERROR"))) {
                paymentPlugin.makeToast(paymentPlugin.getString("NETWORK_ERROR"));
            }
            if (logErrorMsg.equals(paymentPlugin.getString("login_error"))) {
                paymentPlugin.makeToast(paymentPlugin.getString("login_error"));
            }
        }

        // Results reach PaymentPlugin when the payment was closed, the status is OK or WAIT, or at
        // most one method was offered; otherwise errors and cancels stay local, for example with
        // three methods offered.
        if (this.methodId == METHOD_CLOSE_PAYING || (resultStatus == PluginResult.Status.OK || resultStatus == PluginResult.Status.WAIT)
                || this.methodsCount <= 1) {
            Bundle extras = new Bundle();
            int itemType = this.item.product.type;
            extras.putInt("transaction_id", transactionId);
            extras.putInt("type", itemType);
            extras.putString("product_id", this.item.product.id);
            extras.putInt("method", this.methodId);
            extras.putString("identifier", this.item.product.identifier);

            extras.putFloat("price", this.item.product.price);

            // Product type 3 maps to order type 8 and all others to 2, as in
            // createOrderBeforePaid.
            int orderType = (itemType == 3) ? 8 : 2;
            extras.putInt("order_type", orderType);

            // Successful results carry device and timing details; times are whole seconds, for
            // example a start 12,400 ms ago gives callback_use_time 12.
            if (resultStatus == PluginResult.Status.OK) {
                String givensId = this.paymentPlugin.getCurrentGivensId();
                if (givensId != null) {
                    extras.putString("act_id", givensId);
                }
                Bundle orderDetails = new Bundle();
                orderDetails.putLong("client_time", startTime / 1000);
                orderDetails.putLong("callback_use_time", (System.currentTimeMillis() - startTime) / 1000);
                orderDetails.putString("net_type", AssetChecker.getNetworkType(this));
                orderDetails.putString("ip", AssetChecker.getIpAddress());
                orderDetails.putString("security_software", new SecurityAppDetector().getSecurityAppNames(this));
                // Adds a prefix to the build's incremental version when a particular system
                // package is installed.
                orderDetails.putString("os", (AssetChecker.isPackageInstalled(this, "com.miui.backup") ? "MIUI-" : "") + android.os.Build.VERSION.INCREMENTAL);
                orderDetails.putString("imsi", AssetChecker.getImsi(this));
                orderDetails.putString("imei", AssetChecker.getImei(this));
                orderDetails.putString("apk_sign", AssetChecker.getApkSignature(this));
                // A message type of 2 marks a JsonObject raw message; each non-null value is
                // copied as a string, and values that getAsString rejects, such as nested objects,
                // are skipped by the catch.
                if (result.getMessageType() == 2) {
                    Object obj = result.getRawMessage();
                    JsonObject json = (JsonObject) obj;
                    Set<Map.Entry<String, JsonElement>> entries = json.entrySet();
                    if (entries.size() > 0) {
                        Iterator<Map.Entry<String, JsonElement>> it = entries.iterator();
                        while (it.hasNext()) {
                            try {
                                Map.Entry<String, JsonElement> entry = it.next();
                                if (entry.getValue() != null && !entry.getValue().isJsonNull()) {
                                    orderDetails.putString(entry.getKey(), entry.getValue().getAsString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // "method" is added after the copy, so it appears in the result's JSON but not
                    // in order_details.
                    json.addProperty("method", methodId);
                }

                extras.putBundle("order_details", orderDetails);
            }
            this.paymentPlugin.onTransactionFinished(this.currentPlugin, extras, result, showType);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onResume");
        }
        // Registers this activity as the current one for SkynetContext each time it returns to the
        // foreground.
        SkynetContext.getInstance().setCurrentActivity2(this);
        if (currentPlugin != null) {
            currentPlugin.onResume(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
        }

        if (currentPlugin != null) {
            currentPlugin.onWindowFocusChanged(this, hasFocus);
        }

        if (hasFocus) {
            // The prompt is offered on each focus gain for methods that set showPaidNotify,
            // typically after the user returns from an external payment app.
            if ((paymentMethod != null) && paymentMethod.showPaidNotify) {
                showPaidNotify();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The plugin decides from the request and result codes whether payment succeeded.
        if (this.currentPlugin.isTransactionSuccess(requestCode, resultCode, data)) {
            // A successful top-up remembers the method and price for the fast-pay dialog; unless
            // charges are limited to one, it returns without reporting, so the activity stays open
            // for more.
            if (this.item.product.type == 3 || this.showType == 2) {
                chargeCompleted = true;
                ContextHelper.putInt("last_method_id", methodId);
                ContextHelper.putFloat("last_payment_price", item.product.price);
                if (!paymentPlugin.getChargeOnce()) {
                    return;
                }
            }
            PluginResult result;
            int typePaymentNet = data.getIntExtra("type_payment_net", -1);
            // type_payment_net 1 gives a plain OK with no message; otherwise order_extras strings
            // and any SMS status are collected into the result JSON.
            if (typePaymentNet == 1) {
                result = new PluginResult(PluginResult.Status.OK);
            } else {

                JsonObject msgObj = new JsonObject();

                Bundle orderExtras = data.getBundleExtra("order_extras");
                if (orderExtras != null && orderExtras.size() > 0) {
                    for (String key : orderExtras.keySet()) {
                        msgObj.addProperty(key, orderExtras.getString(key));
                    }
                }

                int smsCode = data.getIntExtra("sms_code", DEFAULT_SMS_CODE);
                if (smsCode != DEFAULT_SMS_CODE) {
                    msgObj.addProperty("sms_statue", smsCode);
                    if (PayConfig.debugEnabled) {
                        Log.i(LOG_TAG, "sms_code=" + smsCode);
                    }
                }
                result = new PluginResult(PluginResult.Status.OK, msgObj);
            }
            // An order id generated earlier is added as "order_id" only when the result message
            // has none, keeping a server-supplied id.
            Object orderIdValue = params.get("order.id");
            String orderId = orderIdValue == null ? null : String.valueOf(orderIdValue);
            JsonObject msg = (JsonObject) result.getRawMessage();
            // A plain OK result has no raw message, so a new object is created to hold the order
            // id.
            if (msg == null) {
                msg = new JsonObject();
            }

            if (!msg.has("order_id") && orderId != null) {
                msg.addProperty("order_id", orderId);
            }

            result.setRawMessage(msg);

            notifyTransaction(result);
        } else {
            // Failures in a top-up are not reported, leaving the activity open to retry; other
            // purchases report ERROR.
            if (this.item.product.type != 3 && this.showType != 2) {
                notifyTransaction(new PluginResult(PluginResult.Status.ERROR));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onPause");
        }
        if (currentPlugin != null) {
            currentPlugin.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onStop");
        }
        // The service is started when the activity stops and stopped in onStart and onDestroy, so
        // it runs only while this screen is not visible.
        startService(new Intent(this, F1Service.class));
    }

    @Override
    protected void onDestroy() {
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onDestroy");
        }
        if (currentPlugin != null) {
            // The plugin is told first, before dialogs are closed and the result is settled.
            currentPlugin.onDestroy(this);
        }

        try {
            if (overlayDialog != null) {
                overlayDialog.dismiss();
            }
        } catch (Exception e) {
        }

        super.onDestroy();

        if (packageReceiver != null) {
            // Removes the receiver that pay registered while waiting for a helper app install.
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }

        if (installPluginDialog != null) {
            try {
                installPluginDialog.dismiss();
            } catch (Exception ignored) {
            }
            installPluginDialog = null;
        }

        if (paymentDialog != null) {
            try {
                paymentDialog.dismiss();
            } catch (Exception ignored) {
            }
            paymentDialog = null;
        }

        if (lastPaymentDialog != null) {
            try {
                lastPaymentDialog.dismiss();
            } catch (Exception ignored) {
            }
            lastPaymentDialog = null;
        }

        // 如果退出时尚未通知交易结果，则按取消处理
        if (!finished) {
            if (PayConfig.debugEnabled) {
                Log.i(LOG_TAG, "destroyed unexpectedly");
            }
            notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
        }

        stopService(new Intent(this, F1Service.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopService(new Intent(this, F1Service.class));
    }

    /**
     * Shows a wait dialog, then checks login and network; each early failure removes the dialog
     * and reports through cb.onError. Without login the message is login_error only when the game
     * type is 1, and NETWORK_ERROR otherwise.
     */
    private void createOrder(final OrderCallback cb) {
        showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
        if (!isLogin()) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ignored) {
                }
                loadingDialog = null;
            }

            if (PayConfig.getGameType() != 1) {
                cb.onError(paymentPlugin.getString("NETWORK_ERROR"));
            } else {
                cb.onError(paymentPlugin.getString("login_error"));
            }
            return;
        }

        if (AssetChecker.isNetworkAvailable(this)) {
            createOrderBeforePaid(cb);
        } else {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ignored) {
                }
                loadingDialog = null;
            }
            cb.onError(paymentPlugin.getString("NETWORK_ERROR"));
        }
    }

    /**
     * Counts as logged in only when all four values (game id, user id, access token and token
     * secret) are present in SkynetContext.
     */
    private boolean isLogin() {
        boolean logined = true;
        boolean hasGameId = SkynetContext.getInstance().getValue("game_id") != null;
        boolean hasUserId = SkynetContext.getInstance().getValue("user_id") != null;
        boolean hasAccessToken = SkynetContext.getInstance().getValue("access_token") != null;
        boolean hasTokenSercret = SkynetContext.getInstance().getValue("token_secret") != null;
        if (!(hasGameId && hasUserId && hasAccessToken && hasTokenSercret)) {
            logined = false;
            Logger2.warn(LOG_TAG, "gameId|userId|token|Secret is empty!");
        }
        return logined;
    }

    /**
     * Order type 8 applies to product type 3, the charge center, or a plugin whose order type is
     * 8; it replaces product_id with "2" plus a generated id and adds p_version 1. All other cases
     * use type 2 with the real product id.
     */
    private void createOrderBeforePaid(final OrderCallback cb) {
        int orderType;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", this.item.product.id);

        if (this.item.product.type == 3 || this.showType == 2 || this.currentPlugin.getOrderType() == 8) {
            orderType = 8;

            Logger2.debug(LOG_TAG, "add online server_id/extral_info ");
            params.put("product_id", "2" + FileUtil.generateId());
            params.put("p_version", 1);
        } else {

            orderType = 2;
        }

        params.put("extral_info", extraInfo);
        params.put("server_id", serverId);
        if (this.currentPlugin != null) {
            // The plugin may add or change request fields before the order is sent.
            this.currentPlugin.orderCreateBeforePaid(params);
        }
        // The server call uses the current methodId and product price; PaymentResponseCallback
        // relays the reply to cb.
        PaymentCreator.getInstance().createPayment(this.methodId, orderType, this.item.product.price, params, false,
                new PaymentResponseCallback(this, cb));
    }

    private void registerThirdPartPayPackageReceiver(String pkName) {
        // The receiver is created once for the first package name and reused on later calls.
        if (this.packageReceiver == null) {
            this.packageReceiver = new PackageInstallReceiver(this, pkName);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        intentFilter.addDataScheme("package");
        this.registerReceiver(this.packageReceiver, intentFilter);
    }

    @SuppressWarnings("unused")
    private void unregisterThirdPartPackageReceiver() {
        if (this.packageReceiver != null) {
            this.unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
        }
    }

    /**
     * Result of a server order request: onError with a message to report, or onSuccess with the
     * payment data returned by the server.
     */
    static interface OrderCallback {

        public void onError(final String message);

        public void onSuccess(Map<String, Object> payment);

    }
}
