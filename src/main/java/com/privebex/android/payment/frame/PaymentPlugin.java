/*
 * Central singleton of a payment frame that sets up its method, item, gift, string, database and
 * queue helpers in onInitialize and then runs each purchase. purchaseProduct lets only one
 * purchase run at a time using payFinished. It queues the caller's handler under a fresh
 * transaction id, picks a payment method by priority or chooses a list display, and starts
 * PriveBexActivity with the order details as intent extras. onTransactionFinished later gets the
 * transaction bundle and result. It records paid orders in p_paid_records, marks the item owned,
 * removes or keeps the queued handler, calls it, and lets the next purchase start. The other
 * methods expose items, methods, paid totals, gifts, redeem tasks and help text, and forward
 * resume and pause to the registered plugins.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privebex.android.payment.frame.bean.Item;
import com.privebex.android.payment.frame.bean.Product;
import com.privebex.android.payment.frame.sms.PaymentTracker;
import com.privebex.android.payment.frame.sms.SmsConfig;
import com.privebex.android.payment.frame.sms.SmsStatistics;
import com.privebex.android.payment.frame.ui.PriveBexActivity;
import com.privebex.codec.binary.base64.Base64Decoder;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.db.DatabaseHandler;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.plugin.PluginInfo;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.CmccPaymentInterface;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.privebex.lib.plugin.interfaces.OnAppInitListener;
import com.privebex.lib.plugin.interfaces.OnPauseListener;
import com.privebex.lib.plugin.interfaces.OnResumeListener;
import com.privebex.lib.plugin.interfaces.PaymentFrameAbstract;
import com.privebex.lib.plugin.interfaces.PaymentInterface;
import com.privebex.lib.plugin.interfaces.PluginInterface;
import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.crypto.RsaCipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;

/**
 * Simple implementation of an {@link PaymentInterface}
 */
public class PaymentPlugin extends PaymentFrameAbstract implements OnAppInitListener {
    public static final String LAST_METHOD_ID_KEY = "last_method_id";
    public static final String LAST_PAYMENT_PRICE_KEY = "last_payment_price";
    /** single one method */
    public static final int TYPE_SINGLE = 1;
    /** multi method */
    public static final int TYPE_MULTI = 2;
    /** 单个支付方式 */
    public static final int SHOW_TYPE_SINGLE = 1;
    /** 多个支付方式 */
    public static final int SHOW_TYPE_MULTI = 2;
    /**
     * Sentinel transaction id. When a non-OK result carries it, onTransactionFinished closes every
     * activity and exits instead of looking up a queued handler.
     */
    public static final int NO_TRANSACTION_ID = -211901085;
    private static final String LOG_TAG = "PaymentPlugin";

    /**
     * Created lazily by getInstance. The constructor is private, so this is the only instance.
     */
    private static PaymentPlugin instance;

    private PaymentMethodConfig methodManager;
    private ItemsSyncer itemManager;
    private GivensSyncer givensSyncer;
    private static final int DEFAULT_FLAG = 1;
    private PurchaseQueue purchaseQueue;
    private DatabaseHandler database;
    private StringResources stringResources;
    private boolean chargeOnce = true;
    private String extraInfo;
    /** 用于标识上一笔交易是否已完成 */
    private boolean payFinished = true;

    /**
     * A zero-length array used only as the monitor for the lock in getInstance.
     */
    private static final byte[] instanceLock = new byte[0];

    private PaymentPlugin() {
    }

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building an
     * instance.
     */
    public static PaymentPlugin getInstance() {
        if (instance == null)
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new PaymentPlugin();
            }
        return instance;
    }

    // 通过反射初始化可选的运营商插件
    public static void onApplicationCreate(Context context) {
        // Each plugin class is found by name and its static onApplicationCreate(Context) is called
        // reflectively. The three tries are separate, so a class that is absent or throws only
        // prints a stack trace and the remaining ones still run.
        try {
            Class<?> c = Class.forName("com.privebex.android.payment.cu.UnicomPlugin");
            Method m = c.getDeclaredMethod("onApplicationCreate", Context.class);
            m.invoke(null, context);
        } catch (java.lang.Throwable ex) {
            ex.printStackTrace();
        }
        try {
            Class<?> c = Class.forName("com.privebex.android.payment.cu.net.UnicomOnlinePlugin");
            Method m = c.getDeclaredMethod("onApplicationCreate", Context.class);
            m.invoke(null, context);
        } catch (java.lang.Throwable ex) {
            ex.printStackTrace();
        }
        try {
            Class<?> c = Class.forName("com.privebex.android.payment.cm.CmccPlugin");
            Method m = c.getDeclaredMethod("onApplicationCreate", Context.class);
            m.invoke(null, context);
        } catch (java.lang.Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These lookups delegate to itemManager and methodManager, which are only assigned in
     * onInitialize. Calling them earlier throws NullPointerException.
     */
    public Item findItemByIdentifier(String identifier) {
        return itemManager.findByIdentifier(identifier);
    }

    public Item findItemByProductType(int product_type) {
        return itemManager.findByType(product_type);
    }

    public Item findItemByIndex(int index) {
        return itemManager.getItem(index);
    }

    public ArrayList<Item> getItems() {
        return itemManager.getItems();
    }

    public ArrayList<PaymentMethod> getMethods() {
        return methodManager.getMethods();
    }

    public PaymentMethod getMethod(int methodId) {
        return methodManager.getMethod(methodId);
    }

    public boolean getChargeOnce() {
        return chargeOnce;
    }

    /**
     * Static counter for transaction ids. It starts at 10000 and is pre-incremented, so the first
     * purchase gets 10001, the next 10002, and so on.
     */
    private static int purchaseCounter = 10000;

    /**
     * Synchronized so that the increment and the queue insert happen as one step. The id returned
     * is always the key the handler was stored under.
     */
    private synchronized int enqueuePurchase(final String identifier, final PluginResultHandler purchaseHandler) {
        ++purchaseCounter;
        purchaseQueue.add(purchaseCounter, identifier, purchaseHandler);
        return purchaseCounter;
    }

    /**
     * Only stores the flag; within this class only getChargeOnce reads it.
     */
    @Override
    public void setCharegeOnce(boolean flag) {
        chargeOnce = flag;
    }

    @Override
    public void setCustomVersion(String value) {
        // Stored in the shared SkynetContext under "custom_version_key" for other code to read.
        SkynetContext.getInstance().putValue("custom_version_key", value);
    }

    /**
     * A methodId that is already known is rejected: the plugin already registered under
     * method.pluginName gets onFail with code 101. Otherwise the plugin info is registered before
     * getPlugin is called, so the registry can resolve the new name. The method and its flag are
     * added, MethodsSyncer is marked changed and synced, and then the new plugin gets onSuccuess.
     */
    @Override
    public void registerPaymentPlugin(Context mContext, Class<? extends DynamicPaymentPlugin> dynamicPaymentPlugin, PaymentMethod method) {
        if (getMethod(method.methodId) != null) {
            ((DynamicPaymentPlugin) PluginRegistry.getInstance(mContext).getPlugin(method.pluginName)).onFail(mContext, 101, "插件已经存在");
            if (com.privebex.lib.config.PayConfig.debugEnabled)
                Log.d("PaymentPlugin", "动态注册【" + method.pluginName + "】,插件已经存在");
        } else {
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.className = dynamicPaymentPlugin.getName();
            pluginInfo.name = method.pluginName;
            pluginInfo.version = "1.0";
            pluginInfo.description = method.description;

            PluginRegistry.getInstance(mContext).register(pluginInfo);
            methodManager.addMethod(method);
            MethodsSyncer.addFlag(method.flag);
            MethodsSyncer.setChanged(true);
            MethodsSyncer.sync(mContext);
            ((DynamicPaymentPlugin) PluginRegistry.getInstance(mContext).getPlugin(method.pluginName)).onSuccuess(mContext, "");
            if (com.privebex.lib.config.PayConfig.debugEnabled)
                Log.d("PaymentPlugin", "动态注册【" + method.pluginName + "】成功");
        }
    }

    /**
     * Called with the transaction bundle when a payment ends. The status decides whether the
     * queued handler is removed or kept. The handler is then called if one was found, and
     * payFinished is reset so another purchase can start.
     */
    public void onTransactionFinished(final PaymentInterface payment, final Bundle transaction, final PluginResult pluginResult, int showType) {
        int transactionId = transaction.getInt("transaction_id");
        int methodId = transaction.getInt("method");
        float price = transaction.getFloat("price");
        PluginResult.Status status = pluginResult.getStatus();
        String _identifier = transaction.getString("identifier");
        if (com.privebex.lib.config.PayConfig.debugEnabled)
            Log.i(LOG_TAG, "end transaction [id=" + transactionId + ", method=" + methodId + ", identifier=" + _identifier + ", status="
                    + status + "]");

        // A sentinel id with a non-OK status has no queue entry to report to. The app exits with
        // code -1, and this return happens before payFinished is reset.
        if (transactionId == NO_TRANSACTION_ID && status != PluginResult.Status.OK) {
            // queue无效直接关闭
            SkynetContext.getInstance().destroyActivitiesAndExit(-1l);
            return;
        }

        PluginResultHandler pResultHandler = null;
        // Success path. The handler is removed from the queue, and the "order_details" bundle is
        // given the product id and the extraInfo saved by the latest purchaseProduct call, or an
        // empty string if there was none.
        if (status == PluginResult.Status.OK) {
            pResultHandler = purchaseQueue.remove(transactionId);

            Bundle orderDetails = transaction.getBundle("order_details");
            orderDetails.putString("product_id", transaction.getString("product_id"));
            orderDetails.putString("extral_info", (extraInfo != null) ? extraInfo : "");

            // The SMS status string is parsed as an int and recorded together with the method and
            // price, but only when the details contain the key.
            String sSMSStatue = orderDetails.getString("sms_statue");
            if (orderDetails.containsKey("sms_statue")) {
                SmsStatistics.record(Integer.parseInt(sSMSStatue), methodId, price);
            }

            // The local time is formatted as text and inserted with the method and price.
            // getTotalPaidAmount sums the _amount_paid column of these rows.
            String date_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            database.execute(
                    "INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)",
                    new Object[]{date_str, methodId, price});
            // Once payment is recorded, the item is marked owned, the gift syncer is told about
            // the purchase, and the order is passed on to PendingOrders.
            itemManager.markOwned(_identifier);
            givensSyncer.onProductPurchased(_identifier);
            PendingOrders.handlePaidOrder(transaction, payment);
        } else if (status == PluginResult.Status.WAIT) {
            if (com.privebex.lib.config.PayConfig.debugEnabled)
                Log.i(LOG_TAG, "wait server callback~");
            // WAIT still removes the handler and calls it now, so a later result for this id finds
            // no handler in the queue.
            pResultHandler = purchaseQueue.remove(transactionId);

        } else if (status == PluginResult.Status.CREATED_ORDER) {
            // CREATED_ORDER uses get instead of remove, so the handler stays queued and a later
            // call with the same id can still reach it.
            pResultHandler = purchaseQueue.get(transactionId);
        } else {
            pResultHandler = purchaseQueue.remove(transactionId);
        }
        // The handler is null when the id is not in the queue or when the caller passed null to
        // purchaseProduct.
        if (pResultHandler != null) {
            pResultHandler.onHandlePluginResult(pluginResult);
        }
        // Reached by every status except the sentinel exit above, CREATED_ORDER included, so a new
        // purchase can begin.
        payFinished = true;
        Logger2.debug(LOG_TAG, "onTransactionFinished isPayFinish :" + payFinished);
    }

    /**
     * Answers synchronously. A missing item or an item without a product both give an ERROR
     * result, and a null handler is skipped.
     */
    @Override
    public void getProductInfoByIdentifier(String identifier, PluginResultHandler pluginResultHandler) {
        PluginResult result;
        Item item = findItemByIdentifier(identifier);
        Product mProduct = (item != null) ? item.product : null;
        if (mProduct != null) {
            result = PluginResult.from(mProduct);
        } else {
            result = new PluginResult(PluginResult.Status.ERROR, "getProductInfoByIdentifier is " + "error");
        }
        if (pluginResultHandler != null)
            pluginResultHandler.onHandlePluginResult(result);
    }

    /**
     * Overload without a role: it passes a null roleId through to the full version.
     */
    @Override
    public void purchaseProduct(Activity activity, String identifier, float price,
                                String desc, String extraInfo, String serverId,
                                int point, PluginResultHandler handler) {
        purchaseProduct(activity, identifier, price, desc, extraInfo, serverId, null,
                point, handler);
    }

    /**
     * Only one purchase may be in progress. While payFinished is false, a second call logs a
     * warning and returns without calling its handler. Every early return below sets payFinished
     * back to true, or no further purchase could start until onTransactionFinished runs.
     */
    @Override
    public void purchaseProduct(Activity activity, String identifier, float price,
                                String desc, String extraInfo, String serverId, String roleId,
                                int point, PluginResultHandler handler) {
        Logger2.debug(LOG_TAG, "purchaseProduct start isPayFinish:" + payFinished);
        if (payFinished) {
            payFinished = false;
        } else {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }

        PluginResult result;
        Log.i(LOG_TAG, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(LOG_TAG, "identifier=" + identifier);
        ArrayList<PaymentMethod> pMethods;
        int mMethodCount;
        // The transaction id is taken before the item lookup, so even purchases that fail early
        // are queued and logged under an id.
        final int transactionId = enqueuePurchase(identifier, handler);
        if (com.privebex.lib.config.PayConfig.debugEnabled)
            Log.i(LOG_TAG, "begin transaction " + transactionId + ", " + "identifier=" + identifier);
        Item item = findItemByIdentifier(identifier);
        if (item == null) {
            // 没有找到商品
            result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            Logger2.debug(LOG_TAG, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (handler != null)
                handler.onHandlePluginResult(result);
            payFinished = true;
            Logger2.debug(LOG_TAG, "isOwned isPayFinish:" + payFinished);
            return;
        } else {
            MethodsSyncer methodsSyncer = new MethodsSyncer(item);
            pMethods = methodsSyncer.getSupportedMethods();
            mMethodCount = pMethods.size();

            // Zero supported methods: a carrier version stops here with the carrier-limit error.
            if (0 == mMethodCount) {
                boolean isCarrier = SkynetContext.getInstance().getConfig("is_carrier_version")
                        .equalsIgnoreCase("true");
                if (isCarrier) {
                    result = new PluginResult(PluginResult.Status.ERROR, getString("carrier_pay_out_limit"));
                    makeToast(result.getMessage());

                    if (handler != null)
                        handler.onHandlePluginResult(result);
                    payFinished = true;
                    Logger2.debug(LOG_TAG, "pay_method is 0 isPayFinish:" + payFinished);
                    return;
                }
                // The context value must be a Long. If it is zero, or the item does not allow a
                // pay list, the purchase stops. Otherwise execution continues with an empty method
                // list, and the pay-list branch below then always picks SHOW_TYPE_MULTI.
                long mSupportedPList = (Long) SkynetContext.getInstance().getValue("supported_p_list");
                if (0 == mSupportedPList || !item.allowPayList) {
                    result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
                    makeToast(result.getMessage());
                    if (handler != null)
                        handler.onHandlePluginResult(result);
                    payFinished = true;
                    Logger2.debug(LOG_TAG, "pay_method is 0 isPayFinish:" + payFinished);
                    return;
                }
            }
        }
        PaymentMethod curPm = null;
        int showType;
        // With a pay list, an empty payConfig means the multiple-method display with no
        // preselected method. Otherwise only methods flagged showIfPayListAllowed are considered.
        // If none are flagged, the display is again multiple; if any are, the highest-priority one
        // is preselected as a single method.
        if (item.allowPayList) { // 使用支付列表进行支付

            if (item.payConfig == null || item.payConfig.size() == 0) {
                showType = SHOW_TYPE_MULTI;

            } else {
                ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
                for (PaymentMethod m : pMethods) {
                    // 支付列表只保留允许显示的支付方式
                    if (m.showIfPayListAllowed)
                        methods.add(m);
                }
                // 查找一个最优的支付方式
                if (methods.isEmpty()) {
                    showType = SHOW_TYPE_MULTI;
                } else {
                    // The strict less-than comparison keeps the earliest method among equal
                    // priorities. For example, with priorities [3, 7, 7, 5] the method at index 1
                    // wins.
                    curPm = methods.get(0);
                    for (int i = 1; i < methods.size(); i++) {
                        PaymentMethod m = methods.get(i);
                        if (curPm.priority < m.priority) {
                            curPm = m;
                        }
                    }
                    if (com.privebex.lib.config.PayConfig.debugEnabled)
                        Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
                    if (com.privebex.lib.config.PayConfig.debugEnabled)
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
                    showType = SHOW_TYPE_SINGLE;
                }
            }
        } else {
            // Without a pay list the display is always single. pMethods cannot be empty here,
            // because the zero-method case already returned for items that do not allow a pay
            // list.
            showType = SHOW_TYPE_SINGLE;
            curPm = pMethods.get(0);
            for (int i = 1; i < mMethodCount; i++) {
                PaymentMethod m = pMethods.get(i);
                if (curPm.priority < m.priority) {
                    curPm = m;
                }
            }
            if (com.privebex.lib.config.PayConfig.debugEnabled)
                Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
            if (com.privebex.lib.config.PayConfig.debugEnabled)
                Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
        }
        // Saved for onTransactionFinished to copy into the order details. Each purchase overwrites
        // it.
        this.extraInfo = extraInfo;

        Intent intent = new Intent(getApplicationContext(), PriveBexActivity.class);
        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        // The "method" extra is absent whenever the multiple-method display was chosen and no
        // method was preselected.
        if (curPm != null)
            intent.putExtra("method", curPm.methodId);
        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", extraInfo);
        intent.putExtra("desc_online", desc);
        // Always set to 1, whatever the size of the method list.
        intent.putExtra("methods_count", 1);
        // The key the handler was queued under in enqueuePurchase.
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("point", point);

        getApplicationContext().startActivity(intent);
    }

    /**
     * Uses the same selection rules as purchaseProduct but only reports the result and starts
     * nothing. An empty identifier uses the first item. Every case where purchaseProduct would
     * fall back to the multiple-method display returns an empty string here instead.
     */
    @Override
    public String getPredictPayment(String identifier) {
        Logger2.debug(LOG_TAG, "getPredictPaymentId");
        Item item = null;
        PaymentMethod curPm = null;
        String paymentContent = "";

        if (TextUtils.isEmpty(identifier)) {
            item = findItemByIndex(0);
        } else {
            item = findItemByIdentifier(identifier);
        }

        if (item == null) {
            Logger2.debug(LOG_TAG, "Item is empty");
            return paymentContent;
        } else {
            MethodsSyncer methodsSyncer = new MethodsSyncer(item);
            ArrayList<PaymentMethod> pMethods = methodsSyncer.getSupportedMethods();
            int mMethodCount = pMethods.size();

            if (0 == mMethodCount) {
                Logger2.debug(LOG_TAG, "getSupportedMethods is 0");
                return paymentContent;
            }
            if (item.allowPayList) { // 使用支付列表进行支付

                if (item.payConfig == null || item.payConfig.size() == 0) {
                    Logger2.debug(LOG_TAG, "payConfig is empty");
                    return paymentContent;
                } else {
                    ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
                    for (PaymentMethod m : pMethods) {
                        // 支付列表只保留允许显示的支付方式
                        if (m.showIfPayListAllowed)
                            methods.add(m);
                    }
                    // 查找一个最优的支付方式
                    if (methods.isEmpty()) {
                        Logger2.debug(LOG_TAG, "showIfPayListAllowed is empty");
                        return paymentContent;
                    } else {
                        curPm = methods.get(0);
                        for (int i = 1; i < methods.size(); i++) {
                            PaymentMethod m = methods.get(i);
                            if (curPm.priority < m.priority) {
                                curPm = m;
                            }
                        }
                        if (com.privebex.lib.config.PayConfig.debugEnabled)
                            Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
                        if (com.privebex.lib.config.PayConfig.debugEnabled)
                            Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
                    }
                }
            } else {
                curPm = pMethods.get(0);
                for (int i = 1; i < mMethodCount; i++) {
                    PaymentMethod m = pMethods.get(i);
                    if (curPm.priority < m.priority) {
                        curPm = m;
                    }
                }
                if (com.privebex.lib.config.PayConfig.debugEnabled)
                    Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
                if (com.privebex.lib.config.PayConfig.debugEnabled)
                    Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
            }
            if (curPm != null) {
                // JSON text built by string concatenation, with the id written as a string. For
                // example, methodId 5 and description "Card" give {"method_id":"5","name":"Card"}.
                paymentContent = "{\"method_id\":\"" + curPm.methodId + "\",\"name\":\"" + curPm.description
                        + "\"}";
            } else {
                Logger2.debug(LOG_TAG, "curPm is 0");
                return paymentContent;
            }
        }
        return paymentContent;
    }

    @Override
    public String getPredictPayment() {
        return getPredictPayment(null);
    }

    /**
     * First asks the "pay_cm" plugin for an activation flag on the item's "cm" config cmCode, and
     * returns true at once if the flag is set. Any Throwable on that path, such as the plugin
     * being absent or a failed cast, is only printed, and the answer then comes from itemManager's
     * owned state.
     */
    @Override
    public boolean isProductPurchased(String identifier) {
        boolean CmPayPurchase = false;
        try {
            CmccPaymentInterface plugin = ((CmccPaymentInterface) PluginRegistry.getInstance((android.content.Context) null).getPlugin("pay_cm"));
            Item item = itemManager.findByIdentifier(identifier);
            String cmCode = null;
            if ((item != null) && (item.payConfig != null)) {
                HashMap<String, Object> cmConfig = item.payConfig.get("cm");
                if (cmConfig != null) {
                    cmCode = (String) cmConfig.get("cmCode");
                    if ((cmCode != null) && (!cmCode.equals(""))) {
                        // 有激活记录说明已购买
                        CmPayPurchase = plugin.getActivateFlag(cmCode);
                        if (CmPayPurchase) return true;
                    }
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return itemManager.isOwned(identifier);
    }

    /**
     * Looks names up in the values.xml resources that onInitialize loads.
     */
    public String getString(String name) {
        return stringResources.getString(name);
    }

    /**
     * The redeem operations only post a task through post(), so the callback is invoked later by
     * that task and not before this method returns.
     */
    @Override
    public void showRedeemView(Activity activity, PluginResultHandler callback) {
        post(new PayRedeemTask(this, activity, callback));
    }

    @Override
    public void showRedeemView(Activity activity, String roleId, String serverId, PluginResultHandler callback) {
        post(new PayRedeemWithRoleTask(this, activity, roleId, serverId, callback));
    }

    @Override
    public void getRedeemResult(Activity activity, PluginResultHandler callback,
                                String redeemKey) {
        post(new PayRedeemCodeTask(this, activity, redeemKey, callback));
    }

    /**
     * The order of setup matters. The method config exists before MethodsSyncer is reset, restored
     * and refreshed in that sequence. The database is open before ItemsSyncer is built with this
     * instance. The purchase path needs stringResources, database, itemManager, givensSyncer and
     * purchaseQueue to be set, so no purchase may start before this method finishes.
     */
    @Override
    protected void onInitialize(Context ctx) {
        methodManager = new PaymentMethodConfig(ctx);
        initRequestPayMate();
        MethodsSyncer.reset();
        MethodsSyncer.restore();
        MethodsSyncer.refresh();

        stringResources = new StringResources(ctx);
        stringResources.addStringResources("privebex/payment", "string", new String[]{"values.xml"});
        stringResources.load();

        PaymentDatabaseHelper dbHelper = new PaymentDatabaseHelper(ctx);
        database = dbHelper.getDatabaseHandler();

        SmsConfig.fetchSmsLimit();

        PaymentTracker.getInstance().start();

        itemManager = new ItemsSyncer(this);
        itemManager.restoreOwnedItems();

        givensSyncer = new GivensSyncer(ctx);
        givensSyncer.sync();
        purchaseQueue = new PurchaseQueue();

        // 游戏配置信息更新
        GameConfig.updateGameConfig();
    }

    /**
     * Passes the changed method to methodManager; nothing else is updated here.
     */
    public void modifyPaymentMethod(PaymentMethod method) {
        methodManager.updateMethod(method);
    }

    /**
     * Merges the version properties into the shared "p_meta" map, creating the map if absent. Keys
     * from the file overwrite existing keys of the same name.
     */
    private void initRequestPayMate() {
        final Activity activity = SkynetContext.getInstance().getCurrentActivity();
        Map<String, String> pay_version = readPayVersion(activity);
        Map<String, String> pmeta = (Map<String, String>) SkynetContext.getInstance().getValue("p_meta");
        if (pmeta == null) {
            pmeta = new HashMap<String, String>();
        }
        pmeta.putAll(pay_version);
        SkynetContext.getInstance().putValue("p_meta", pmeta);
    }

    public DatabaseHandler getHandler() {
        return database;
    }

    /**
     * Sums the paid amounts inserted by onTransactionFinished. A null cursor, no row or a read
     * exception leaves the sum at 0.0, and the double is narrowed to float.
     */
    @Override
    public float getTotalPaidAmount() {
        double sum = 0.0;
        Cursor localCursor = database.rawQuery(
                "SELECT SUM(_amount_paid) FROM p_paid_records", null);
        if (localCursor != null) {
            if (localCursor.moveToNext()) {
                try {
                    sum = localCursor.getDouble(0);
                } catch (Exception localException) {

                }
            }
            localCursor.close();
        }
        return (float) sum;
    }

    /**
     * No action on app init.
     */
    @Override
    public void onAppInit(Activity activity) {
    }

    @Override
    public String getGivensForProduct(String identifier) {
        return givensSyncer.getGivensForProduct(identifier);
    }

    public String getCurrentGivensId() {
        return givensSyncer.getGivensId();
    }

    @Override
    public void getGivensListForProduct(PluginResultHandler handler) {
        givensSyncer.getGivensListForProduct(handler);
    }

    /**
     * Reads the asset text. If it is not empty, it is treated as a JSON array of Base64 chunks,
     * each decrypted with the configured RSA key and appended. The joined text is URL-decoded and
     * parsed as Properties. Any exception falls back to parsing the raw text as Properties. For
     * example, "a=1\nb=2" is not a JSON array, so the fallback yields {a=1, b=2}. An empty asset
     * returns an empty map.
     */
    private Map<String, String> readPayVersion(Activity activity) {
        String jsonValue;
        final ConfigLoader loader = ConfigLoader.getInstance(activity);

        jsonValue = loader.readAssetText("privebex/payment/payVersion_config.dat");
        final Map<String, String> version = new HashMap<String, String>();
        if (!jsonValue.equals("")) {
            try {
                final JSONArray jsonArray = new JSONArray(jsonValue);
                final String pubKey = loader.getRsaConfig("publicKey");
                final StringBuilder buffer = new StringBuilder(2048);
                final int length = jsonArray.length();
                final Base64Decoder base64 = new Base64Decoder();
                for (int i = 0; i < length; i++) {
                    final byte[] data = base64.decode(jsonArray.getString(i));
                    final byte[] decryptData = RsaCipher.decrypt(data, pubKey);
                    buffer.append(new String(decryptData));
                }
                // The one-argument URLDecoder.decode uses the platform default charset.
                String decodeValue = URLDecoder.decode(buffer.toString());

                if (PayConfig.debugEnabled) {
                    Log.i("RSA", "privebex/payVersion_config.dat: " + decodeValue);
                }

                // Properties.load(InputStream) reads ISO-8859-1, so characters outside that set
                // will not survive this round trip through getBytes.
                InputStream in = new ByteArrayInputStream(decodeValue.getBytes());

                Properties p = new Properties();
                p.load(in);
                Set<Object> osets = p.keySet();
                for (Object key : osets) {
                    String keyStr = String.valueOf(key);
                    String valueStr = String.valueOf(p.get(keyStr));
                    version.put(keyStr, valueStr);
                }
            } catch (Exception e) {
                // 解密失败时按明文配置读取
                try {
                    InputStream in = new ByteArrayInputStream(jsonValue.getBytes());
                    Properties p = new Properties();
                    p.load(in);
                    Set<Object> osets = p.keySet();
                    for (Object key : osets) {
                        String keyStr = String.valueOf(key);
                        String valueStr = String.valueOf(p.get(keyStr));
                        version.put(keyStr, valueStr);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return version;
    }

    /**
     * Uses the help version stored in the app's private files. If it is empty or not an integer it
     * becomes "1": "abc" gives "1", while "3" is kept as is. The request goes out with game type
     * and SDK version, and HelpContentCallback handles the response.
     */
    private void requestHelpContent() {
        final Context context = getApplicationContext();
        final File versionFile = context.getFileStreamPath("pay_help_version");
        String version = FileUtil.readFile(versionFile);
        if (TextUtils.isEmpty(version)) {
            version = "1";
        } else {
            try {
                Integer.parseInt(version);
            } catch (Exception e) {
                if (PayConfig.debugEnabled) {
                    e.printStackTrace();
                }
                version = "1";
            }
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", version);
        params.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        params.put("cli_ver", SkynetContext.getInstance().getConfig("sdk_version"));
        HttpRequest.send("GET", "paymentprofile/help", params, 1048832,
                null, new HelpContentCallback(this, context));
    }

    /**
     * Prefers a downloaded pay_help.html in the app's private files and otherwise reads the
     * bundled asset as UTF-8. An asset failure returns an empty string.
     */
    public String getHelpContent() {
        String result = "";
        final File localFile = getApplicationContext().getFileStreamPath("pay_help.html");
        if (localFile.exists()) {
            result = FileUtil.readFile(localFile);
        } else {
            try {
                InputStream localInputStream = getApplicationContext().getAssets().open(
                        "privebex/payment/pay_help.html");
                result = FileUtil.readAsString(localInputStream, "UTF-8");
            } catch (Exception localException) {

            }
        }
        return result;
    }

    /**
     * Reads only the first item's payConfig, under the method's payConfigKey. methodId must name a
     * known method, since the key is read from it. When nothing is found, a new empty map is
     * returned instead of null.
     */
    @Override
    public Map<String, Object> getPayConfig(int methodId) {
        PaymentMethod method = getMethod(methodId);
        Item item = findItemByIndex(0);

        HashMap<String, Object> result = null;
        if (item != null && item.payConfig != null) {
            result = item.payConfig.get(method.payConfigKey);
        }
        if (result == null) {
            result = new HashMap<String, Object>();
        }
        return result;
    }

    /**
     * After login, products are refreshed, offline orders are sent, and pending orders are
     * uploaded from the payment database.
     */
    @Override
    public void onUserLogin() {
        if (PayConfig.debugEnabled) {
            Log.i(LOG_TAG, "onUserLogin");
        }

        itemManager.refreshProducts();
        OfflineOrderStore.sendOfflineOrders();

        PendingOrders.uploadPendingOrders(database, getApplicationContext());
    }

    /**
     * One OnResumeTask is posted per plugin, so plugins are resumed later through post rather than
     * inside this call. The instanceof check makes sure each plugin really is a listener.
     */
    @Override
    public void onResume(Activity activity) {
        PluginRegistry registry = PluginRegistry.getInstance((Context) null);
        for (PluginInterface plugin : registry.getPlugins(OnResumeListener.class)) {
            if (plugin instanceof OnResumeListener) {
                post(new OnResumeTask(this, plugin, activity));
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Mirrors onResume for pause: one OnPauseTask is posted per plugin that passes the
        // listener check.
        PluginRegistry registry = PluginRegistry.getInstance((Context) null);
        for (PluginInterface plugin : registry.getPlugins(OnPauseListener.class)) {
            if (plugin instanceof OnPauseListener) {
                post(new OnPauseTask(this, plugin, activity));
            }
        }
    }

}
