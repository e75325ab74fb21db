package com.privebex.android.payment.frame.ui;
import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.internal.StringResources;
import java.util.HashMap;
import java.util.List;

public final class PayDialogBuilder {

    private static final String TAG = "PriveBexDialog";

    private static final int ICON_SIZE = 30;

    /**
     * Six preset amounts in ascending order. Whole values up to 500 are stored exactly as floats.
     * The array is not final, so code in this package can replace it.
     */
    float[] presetAmounts = { 10, 30, 50, 100, 200, 500 };

    Activity activity = null;
    StringResources resources = null;
    private boolean dismissed = false;
    private boolean balanceVisible = false;
    /**
     * Empty until set, and starts hidden because balanceVisible is false.
     */
    private String balance = "";
    SelectionListener listener = null;
    List<ChargeMethod> chargeMethods = null;

    RelativeLayout amountRow = null;
    TextView amountText = null;
    /**
     * Static, so this view and the prefix and suffix below are shared by every instance. Building
     * a second dialog replaces what the first one set.
     */
    private static TextView amountView;
    ChargeMethod chargeMethod = null;

    private static String amountPrefix;
    private static String amountSuffix;

    ImageView arrowUp = null;
    ImageView arrowDown = null;

    boolean fastPayMode = false;

    Dialog dialog = null;
    PopupWindow popupWindow = null;

    /**
     * Field initializers run in textual order, so this listener gets a reference to this builder
     * before the FAQ strings and icon maps below are assigned. Its constructor must not read them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);

    // faq
    private String generalFaq = "1.问：目前支持哪些支付方式？\n"
            + "答：我们目前支持支付宝、财付通、手机充值卡（中国移动、中国联通、中国电信）、银联卡（借记卡和信用卡）四种支付方式。\n"
            + "2.问：无法使用支付宝充值或充值失败？\n"
            + "答：请尝试重新安装支付宝控件（如未安装请先安装支付宝控件），如果依然无法使用，请您致电支付宝客服咨询，联系电话95188 或 0571-88156688。\n"
            + "3.问：话费充值卡充值时提示卡被锁定？\n"
            + "答：频繁尝试充值，会导致该充值卡被易宝认为异常使用并将该充值卡锁定，请致电易宝客服4001500800为您处理。\n"
            + "4.问：话费充值卡充值时提示卡无效？\n"
            + "答：话费充值卡充值需要使用全国卡进行充值，地域卡、区域卡或是省内卡是无效的。\n"
            + "注：充值卡说明如果标有可在全国范围（港澳台除外）使用，即可以进行充值。\n"
            + "5.问：如何使用汇款充值？\n"
            + "答：汇款充值是为了方便客户使用电脑支付的渠道，请使用电脑登录网站http://pay.vendor.example按照提示进行操作。\n"
            + "注：并非所有示例产品都支持汇款充值，无汇款充值选项的产品不支持此功能。\n"
            + "6.问：充值成功但是未收到道具？\n"
            + "答：充值可能由于网络延迟导致未能够及时到账，请稍等3-5分钟后查看，如果长时间未收到道具，请致电 4000000000 或联系线上客服处理。\n"
            + "7.问：充值时选择的金额与充值卡面额不符合？\n"
            + "答：请您选择充值卡面额相符合的充值金额，以免造成充值失败或卡内资金损失。若您已经出现此问题，请致电 4000000000 或联系线上客服处理。注：联系客服咨询时，只需提供充值卡卡号即可，任何情况下客服人员都不会向您索要充值卡密码，请您谨记以防被骗。\n"
            + "8.问：充值时提示卡密错误？\n"
            + "答：出现“卡密错误”提示是由于您在输入充值卡号、密码或金额错误引起，需要您输入正确的卡号、密码和面额重新提交充值即可。\n"
            + "9.问：如何查询充值卡信息？\n"
            + "答： 请登陆第三方易宝支付平台，即可查询充值卡充值信息及充值卡当前状态，查询网址： http://www.yeepay.com/app-merchant-proxy/QueryStoreAccount.action 或致电易宝客服4001500800 查询。注：联系客服咨询时，只需提供充值卡卡号即可，任何情况下客服人员都不会向您索要充值卡密码，请您谨记以防被骗。\n"
            + "10.问：为什么我无法使用银联卡充值？\n"
            + "答：如在银联充值过程中出现充值失败或无效，请先查看您的银行卡余额是否充足，如提示超过限额，请拨打所属银行的客服电话进行修改。";


    /**
     * Help text for each payment method, shown to the user as written. "\n" separates the numbered
     * entries, like the general FAQ above.
     */
    private String alipayFaq = "1.若在支付宝官方页面出现支付问题，可拨打支付宝客服热线：95188 或 0571-88156688\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    private String tenpayFaq = "1.若在财付通官方页面出现支付问题，可拨打财付通客服热线：0755-86013860\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    private String mobileCardFaq = "1.支持全国通用的移动充值卡、全国通用的联通一卡充、全国通用的电信充值卡，充值时请务必输入正确的卡号和密码。目前不支持地方卡，省内卡，区域卡。"
            + "注：充值卡说明如果标有可在全国范围（港澳台除外）使用，即可以进行充值。\n"
            + "2.请您选择充值卡面额相符合的充值金额，以免造成充值失败或卡内资金损失，由此造成的损失由用户承担，示例公司不承担任何责任！\n"
            + "3.由于网络原因，充值到账可能存在延时，若10分钟内未到账或其他充值卡充值问题请联系示例客服：4000000000";
    private String unionpayFaq = "1.银联在线安全支付基于无卡通道实现接入银行全覆盖，结合支付验证要素及银联安全认证，构筑用户随时随地、安全便捷的支付体验。\n"
            + "2.银联卡支付方式允许无需开通网银，直接在支付页面输入银联卡密码即可完成支付\n"
            + "3.若在银联在线官方页面出现支付问题，可拨打银联客服热线：400-622-8888或直接访问银联在线官网http://www.chinapay.com";
    private String yeepayFaq = "1.易宝仅支持运营商卡\n移动：1）全国卡：卡号17位，密码18位\n"
            + "面额： 10，20，30，50，100，300，500元\n"
            + "2）地方卡：\n"
            + "a．浙江：卡号10位，密码8位 \n"
            + "面额：10元，20元，30元，50元，100元，\n"
            + "200，300，500元，1000元\n"
            + "b．福建：卡号16位 密码17位\n"
            + "面额 ： 50，100元\n"
            + "c．广东：卡号17位 密码18位\n"
            + " 面额 ：10，30，50，100， 300，500元\n"
            + "联通全国卡：卡号15位，密码19位\n"
            + "面额：20元，30元，50元，100元，300元，500元\n"
            + "电信全国卡和广东卡卡号19位，密码18位\n"
            + "面额：50元，100元；\n"
            + "充值卡序列号第四位为“1”的卡为全国卡，为“2”的则为地方卡。";
    private String nineteenPayFaq = "1.19pay仅支持运营商卡\n移动：1）全国卡：卡号17位，密码18位\n"
            + "面额：10，20，30，50，100，300，500元\n"
            + "2）地方卡：\n"
            + "a．浙江：卡号10位，密码8位\n"
            + "面额：10，20，30，50，100，200元\n"
            + "b．福建：卡号16位，密码17位\n"
            + "面额：10，20，30， 50，100元\n"
            + "c．江苏：卡号16位，密码17位\n"
            + "面额 ： 30，50，100元\n"
            + "d．辽宁：卡号16位，密码21位\n"
            + "面额：10，20，30，50，100元\n"
            + "联通全国卡：卡号15位，密码19位\n"
            + "面额：20，30，50，100，200，300，500\n"
            + "电信全国卡：卡号19位，密码18位\n"
            + "面额：10，20，30，50，100，200";
    /**
     * Both maps start empty and use Integer keys. fastIconNames is package-visible, while
     * iconNames is private to this builder.
     */
    private HashMap<Integer, String> iconNames = new HashMap<Integer, String>();
    HashMap<Integer, String> fastIconNames = new HashMap<Integer, String>();

}
