/*
 * Builds the payment dialogs entirely in code: a charge-method selection dialog, a one-method
 * fast-pay dialog, a help list and an exit confirmation. Each public static entry point creates a
 * fresh builder, whose constructor loads strings and images from assets and fills the two icon
 * maps. The entry point then nests LinearLayout and RelativeLayout views, and createSizedDialog or
 * initDialog wraps them in a Dialog that the builder keeps. Taps go to listener objects
 * constructed with the builder, and static helpers that take the builder as their first argument
 * reach its fields such as popupWindow, dialog and arrowDown. The static amountView and its
 * caption strings tie the most recently built balance line to showAmount, across all builders.
 */
package com.privebex.android.payment.frame.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the payment, help and exit dialogs in code. Each static show method creates its own
 * builder, so the fields below hold the state of one dialog only.
 *
 * Builds the charge-method selection dialog. The layout differs by orientation, and all strings
 * and images come from the "privebex/payment" assets loaded in the constructor.
 *
 * Builds the payment dialog views in code, taking strings and images from StringResources by name.
 * Each builder reads activity, resources and chargeMethod, so all three must be set before any
 * create method runs. The instance also keeps per-dialog state (arrowDown, popupWindow), so one
 * builder should serve one dialog at a time.
 */
public final class PayDialogBuilder {

    /**
     * Log tag for this dialog code. The Logger2 and Log calls below pass the same text as a
     * literal instead of this constant, so renaming the constant alone leaves their tag as it is.
     */
    private static final String TAG = "PriveBexDialog";

    /**
     * Side length in dp of the close and help icons in the title rows. It is converted with
     * AssetChecker.dipToPx where used, so at density 2 it becomes 60px.
     */
    private static final int ICON_SIZE = 30;

    /**
     * Six preset amounts in ascending order. Whole values up to 500 are stored exactly as floats.
     * The array is not final, so code in this package can replace it.
     * The first entry is the default when the caller passes an amount of zero or less. The amount
     * popup shows one row per entry.
     */
    float[] presetAmounts = { 10, 30, 50, 100, 200, 500 };

    /**
     * 父级Activity
     */
    Activity activity = null;
    /**
     * 资源
     */
    StringResources resources = null;
    /**
     * Picks the amount caption: true shows "pay_label", false shows "pay_label_quota".
     * Set from the exitWhenHitBackButton argument in showFastPayDialog and false everywhere else.
     */
    private boolean dismissed = false;
    /**
     * When false, buildBalanceBar makes the balance line INVISIBLE rather than GONE. The line
     * still takes its height, so the portrait notice row, which is laid out BELOW it, keeps its
     * place.
     */
    private boolean balanceVisible = false;
    /**
     * Balance text that buildBalanceBar shows between the two captions. Only getSelectDialog sets
     * it; the other entry points keep the empty default. The value "-1" is displayed as "0".
     */
    private String balance = "";
    /**
     * Receives the user's choice. getSelectDialog and showFastPayDialog set it from their caller;
     * builders created by the help and exit dialogs leave it null.
     */
    SelectionListener listener = null;
    /**
     * 配置的支付方式
     */
    List<ChargeMethod> chargeMethods = null;

    /**
     * Row returned by the latest buildAmountRow call. toggleAmountPopup and toggleDropdown take
     * its laid-out width as the popup width, so the row must have been measured before a popup
     * opens, which a click on it guarantees.
     */
    RelativeLayout amountRow = null;
    /**
     * Amount label of the latest buildAmountRow call. Every call replaces it, so when one builder
     * builds several amount rows only the last one is kept here.
     */
    TextView amountText = null;
    /**
     * Static, so it is shared by every builder: each buildBalanceBar call replaces it, and
     * showAmount updates whichever balance line was built last, even if that dialog is no longer
     * shown.
     */
    private static TextView amountView;
    /**
     * Preselected method for the fast-pay layouts. Its identifier and name are read without a null
     * check when those views are built, so it must be set before showFastPayDialog's view code or
     * createFullDialogView runs.
     */
    ChargeMethod chargeMethod = null;

    /**
     * Grey captions before and after the balance number, loaded from the assets in
     * buildBalanceBar. showAmount rebuilds the coloured text from them, so they must be set before
     * it has any effect, which holds because buildBalanceBar sets them together with amountView.
     */
    private static String amountPrefix;
    private static String amountSuffix;

    /**
     * Arrow of the latest amount row. The amount popup toggles turn it to the up images when the
     * list opens; buildAmountRow creates it pointing down.
     */
    ImageView arrowUp = null;
    /**
     * Arrow of the charge-method selector in the fast-pay layouts. Only showFastPayDialog and the
     * fast-pay view builders create it, and toggleFastPayPopup and toggleDropdown(View, float) set
     * its image without a null check, so one of those builders must run first.
     */
    ImageView arrowDown = null;

    /**
     * True once a fast-pay layout is built. In landscape it makes the amount list open 40dp left
     * of and 40dp above the amount label instead of 2dp below it.
     */
    boolean fastPayMode = false;

    /**
     * Dialog created by initDialog. createSizedDialog, createScaledDialog and the landscape branch
     * of showExitDialog size it right after initDialog returns. clearDialog sets it back to null.
     */
    Dialog dialog = null;
    /**
     * The one open popup, or null. Both kinds of toggle test this same field, so a toggle called
     * while the other kind of popup is open closes that popup instead of opening its own. Any path
     * that dismisses a popup must also reset it to null, or the next toggle only closes.
     */
    PopupWindow popupWindow = null;

    /**
     * A single click listener handed to every charge-method grid this builder creates, so all
     * grids route a tapped cell through the same object built with this builder.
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
     * Help texts, one per entry of the titles arrays in showHelpDialog, buildHelpView and
     * buildFaqList. Texts and titles are paired by index, so a new text needs a title at the same
     * position in all three places.
     */
    private String alipayFaq = "1.若在支付宝官方页面出现支付问题，可拨打支付宝客服热线：95188 或 0571-88156688\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    /**
     * Third help text, paired with the third title in each titles array.
     */
    private String tenpayFaq = "1.若在财付通官方页面出现支付问题，可拨打财付通客服热线：0755-86013860\n"
            + "2.支付完成后，建议您在3-5分钟后查看到账情况。";
    /**
     * Fourth help text, paired with the fourth title.
     */
    private String mobileCardFaq = "1.支持全国通用的移动充值卡、全国通用的联通一卡充、全国通用的电信充值卡，充值时请务必输入正确的卡号和密码。目前不支持地方卡，省内卡，区域卡。"
            + "注：充值卡说明如果标有可在全国范围（港澳台除外）使用，即可以进行充值。\n"
            + "2.请您选择充值卡面额相符合的充值金额，以免造成充值失败或卡内资金损失，由此造成的损失由用户承担，示例公司不承担任何责任！\n"
            + "3.由于网络原因，充值到账可能存在延时，若10分钟内未到账或其他充值卡充值问题请联系示例客服：4000000000";
    /**
     * Fifth help text, paired with the fifth title.
     */
    private String unionpayFaq = "1.银联在线安全支付基于无卡通道实现接入银行全覆盖，结合支付验证要素及银联安全认证，构筑用户随时随地、安全便捷的支付体验。\n"
            + "2.银联卡支付方式允许无需开通网银，直接在支付页面输入银联卡密码即可完成支付\n"
            + "3.若在银联在线官方页面出现支付问题，可拨打银联客服热线：400-622-8888或直接访问银联在线官网http://www.chinapay.com";
    /**
     * Sixth help text. Its line breaks are kept by the help list's TextView, so the card formats
     * show one per line.
     */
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
    /**
     * Seventh and last help text, filling the final slot of the seven-entry arrays.
     */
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
     * Method identifier to the file name of its grid icon. getIconDrawable and getChargeIcon fall
     * back to icon_card.png for any identifier that is not a key here.
     */
    private HashMap<Integer, String> iconNames = new HashMap<Integer, String>();
    /**
     * Method identifier to the file name of its fast-pay icon. There is no fallback file for this
     * map, so the preselected method's identifier must be one of the keys put in the constructor.
     */
    HashMap<Integer, String> fastIconNames = new HashMap<Integer, String>();

  /**
   * Label and value pair. The constructor is private, so only PayDialogBuilder code can create
   * one; the public fields are filled after construction.
   */
  public final class Option
  {
    public String label;
    public String value;
    
    private Option() {}
  }
  
  /**
   * Reads the number shown in view by keeping only digits and dots: " 30.00元" gives 30.0. When the
   * stripped text does not parse, such as an empty result or "1.2.3", size comes back unchanged.
   */
  static float adjustTextSize(PayDialogBuilder builder, float size, TextView view)
  {
    return parseAmount(size, view);
  }
  
  /**
   * Converts dp to pixels against the builder's activity, which the constructor always sets. At
   * density 2, 15dp becomes 30px.
   */
  static int dipToPx(PayDialogBuilder builder, float dip)
  {
    return AssetChecker.dipToPx(builder.activity, dip);
  }
  
  /**
   * Forgets the builder's dialog and always returns null, so a caller can write a field =
   * clearDialog(...) in one step. It does not dismiss anything; the passed dialog is left as it
   * is.
   */
  static Dialog clearDialog(PayDialogBuilder builder, Dialog dialog)
  {
    builder.dialog = null;
    return null;
  }
  
  /**
   * Loads the grid icon for a method identifier from the assets. Identifiers missing from
   * iconNames, null included, use icon_card.png.
   */
  static Drawable getChargeIcon(PayDialogBuilder builder, Integer cmId)
  {
    String iconName = builder.iconNames.get(cmId);
    String name = iconName == null ? "icon_card.png" : iconName;
    return builder.resources.getDrawable(name);
  }
  
  /**
   * Same pattern as clearDialog: sets builder.popupWindow to null without dismissing the popup and
   * returns null. After this, the toggles treat the popup as closed and the next call opens a new
   * one.
   */
  static PopupWindow clearPopupWindow(PayDialogBuilder builder, PopupWindow window)
  {
    builder.popupWindow = null;
    return null;
  }
  
  /**
   * Opens or closes the single-row "other payment" popup under anchor, flipping builder.arrowDown
   * between the down and up images to match. The row's click goes to a BalanceClickListener
   * holding amount.
   */
  static void toggleFastPayPopup(PayDialogBuilder builder, View anchor, ImageView iconView, TextView nameView, TextView amountView, float amount)
  {
    if (builder.popupWindow != null) {
      // Closing path: the arrow is turned back to pointing down before the popup is dismissed and
      // forgotten.
      builder.arrowDown.setImageDrawable(builder.makeStateDrawable("select_down_normal.png", "select_down_press.png"));
      builder.popupWindow.dismiss();
      builder.popupWindow = null;
    } else {
      // Opening path: the arrow turns up first, then the popup content is built as one vertical
      // LinearLayout on the pop_bg 9-patch.
      builder.arrowDown.setImageDrawable(builder.makeStateDrawable("select_up_normal.png", "select_up_press.png"));
      LinearLayout popupLayout = new LinearLayout(builder.activity);
      LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      popupLayout.setBackgroundDrawable(builder.resources.getDrawable("pop_bg.9.png"));
      popupLayout.setLayoutParams(popupParams);
      popupLayout.setOrientation(LinearLayout.VERTICAL);
      
      TextView otherPayText = new TextView(builder.activity);
      otherPayText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 30.0F)));
      otherPayText.setGravity(Gravity.CENTER_VERTICAL);
      otherPayText.setPadding(AssetChecker.dipToPx(builder.activity, 3.0F), 0, 0, 0);
      otherPayText.setText(builder.resources.getString("fast_pay_other"));
      // Text is blue #157dfb while pressed and enabled, grey #333333 in every other state; see
      // createTextColorList for the order of the states.
      otherPayText.setTextColor(createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333")));
      otherPayText.setOnClickListener(new BalanceClickListener(builder, amount));
      popupLayout.addView(otherPayText);
      
      // Width matches the anchor and height is 35dp for the 30dp row plus a small margin. At
      // density 2 with a 600px anchor the popup is 600x70px.
      builder.popupWindow = new PopupWindow(popupLayout, anchor.getWidth(), AssetChecker.dipToPx(builder.activity, 35.0F));
      builder.popupWindow = new PopupWindow(popupLayout, anchor.getWidth(), AssetChecker.dipToPx(builder.activity, 35.0F));
      // Outside-touchable with a background drawable set, so a touch outside the popup closes it.
      // Focusable false leaves key events such as back with the dialog underneath.
      builder.popupWindow.setOutsideTouchable(true);
      builder.popupWindow.setFocusable(false);
      // Transparent background: PopupWindow needs some background for outside touches to close it,
      // and the visible frame is the pop_bg image on the content.
      builder.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      // Shown with its top-left corner 2dp below the anchor's bottom-left corner.
      builder.popupWindow.showAsDropDown(anchor, 0, AssetChecker.dipToPx(builder.activity, 2.0F));
    }
  }
  
  /**
   * Toggles the preset-amount list under amountView. A click on any row goes to
   * TextItemClickListener.
   */
  static void toggleAmountPopup(PayDialogBuilder builder, TextView amountView)
  {
    // Closing path. The arrow image is not reset here; dismiss() also runs the
    // PopupDismissListener that was attached when this popup opened.
    if (builder.popupWindow != null) {
      builder.popupWindow.dismiss();
      builder.popupWindow = null;
    } else {
      // Opening path. arrowUp must come from an amount row built by buildAmountRow, otherwise this
      // call fails on null.
      builder.arrowUp.setImageDrawable(builder.makeStateDrawable("select_up_normal.png", "select_up_press.png"));
      // Read when the popup opens, so a replaced presetAmounts array shows up the next time the
      // list is opened.
      float[] amounts = builder.presetAmounts;
      LinearLayout popupLayout = new LinearLayout(builder.activity);
      LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      popupLayout.setBackgroundDrawable(builder.resources.getDrawable("pop_bg.9.png"));
      popupLayout.setLayoutParams(popupParams);
      popupLayout.setOrientation(LinearLayout.VERTICAL);
      
      TextView[] amountTexts = new TextView[amounts.length];
      // One listener object serves every row; Android passes it the row view that was tapped, and
      // it was built with amountView.
      TextItemClickListener clickListener = new TextItemClickListener(builder, amountView);
      for (int i = 0; i < amounts.length; i++) {
        amountTexts[i] = new TextView(builder.activity);
        amountTexts[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 30.0F)));
        amountTexts[i].setGravity(Gravity.CENTER_VERTICAL);
        amountTexts[i].setPadding(AssetChecker.dipToPx(builder.activity, 3.0F), 0, 0, 0);
        // Concatenating a float prints Java's Float.toString form, so 10 shows as "10.0元" and 500
        // as "500.0元", unlike the two decimals of the amount label.
        amountTexts[i].setText(amounts[i] + "\u5143");
        amountTexts[i].setOnClickListener(clickListener);
        amountTexts[i].setTextColor(createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333")));
        popupLayout.addView(amountTexts[i]);
        
        // Each row, the last included, is followed by a 1dp pop_line divider inset 2dp on both
        // sides.
        View divider = new View(builder.activity);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 1.0F));
        dividerParams.setMargins(AssetChecker.dipToPx(builder.activity, 2.0F), 0, AssetChecker.dipToPx(builder.activity, 2.0F), 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundDrawable(builder.resources.getDrawable("pop_line.png"));
        popupLayout.addView(divider);
      }
      
      // one 30dp row per preset amount plus a small margin
      builder.popupWindow = new PopupWindow(popupLayout, builder.amountRow.getWidth(), AssetChecker.dipToPx(builder.activity, builder.presetAmounts.length * 30 + 5));
      // Same touch setup as the fast-pay popup: an outside touch closes it, and it does not take
      // key focus from the dialog.
      builder.popupWindow.setOutsideTouchable(true);
      builder.popupWindow.setFocusable(false);
      builder.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      // Landscape fast pay: both offsets are negative, so the list opens 40dp left of and 40dp
      // above the label's bottom-left corner, overlapping the label. Every other case opens it 2dp
      // below.
      if (builder.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && builder.fastPayMode) {
        builder.popupWindow.showAsDropDown(amountView, -AssetChecker.dipToPx(builder.activity, 40.0F), -AssetChecker.dipToPx(builder.activity, 40.0F));
      } else {
        builder.popupWindow.showAsDropDown(amountView, 0, AssetChecker.dipToPx(builder.activity, 2.0F));
      }
      // Set after showAsDropDown. The listener runs on every dismiss, whether the toggle closes
      // the list or an outside touch does.
      builder.popupWindow.setOnDismissListener(new PopupDismissListener(builder));
    }
  }
  
  /**
   * Reads the configuration on every call, so it reflects a rotation that happened after the
   * dialog was built.
   */
  static boolean isLandscapeOrientation(PayDialogBuilder builder)
  {
    return builder.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }
  
  /**
   * Private: builders come only from the static entry points. The string file and the drawable
   * folder under the privebex/payment asset path must be registered before load() is called.
   */
  private PayDialogBuilder(Activity activity)
  {
    this.activity = activity;
    this.resources = new StringResources(activity);
    this.resources.addStringResources("privebex/payment", "string", new String[] { "values.xml" });
    this.resources.addResourceDirs("privebex/payment", new String[] { "drawable" });
    this.resources.load();
    
    // Grid icons by method identifier. Two pairs of identifiers share a file, 41 with 45 and 6
    // with 31, so those methods look alike in the grid.
    this.iconNames.put(Integer.valueOf(6), "icon_alipay.png");
    this.iconNames.put(Integer.valueOf(41), "icon_card.png");
    this.iconNames.put(Integer.valueOf(27), "icon_union_pay.png");
    this.iconNames.put(Integer.valueOf(23), "icon_tenpay.png");
    this.iconNames.put(Integer.valueOf(45), "icon_card.png");
    this.iconNames.put(Integer.valueOf(44), "icon_yilian.png");
    this.iconNames.put(Integer.valueOf(79), "icon_wechat.png");
    this.iconNames.put(Integer.valueOf(31), "icon_alipay.png");
    this.iconNames.put(Integer.valueOf(132), "icon_ledou_coin.png");
    
    // Fast-pay icons use the same nine keys as iconNames, so every identifier that has a grid icon
    // here also has a fast-pay icon.
    this.fastIconNames.put(Integer.valueOf(6), "icon_fast_alipay.png");
    this.fastIconNames.put(Integer.valueOf(41), "icon_fast_card.png");
    this.fastIconNames.put(Integer.valueOf(27), "icon_fast_union_pay.png");
    this.fastIconNames.put(Integer.valueOf(23), "icon_fast_tenpay.png");
    this.fastIconNames.put(Integer.valueOf(45), "icon_fast_card.png");
    this.fastIconNames.put(Integer.valueOf(44), "icon_fast_yilian.png");
    this.fastIconNames.put(Integer.valueOf(79), "icon_fast_wechat.png");
    this.fastIconNames.put(Integer.valueOf(31), "icon_fast_alipay.png");
    this.fastIconNames.put(Integer.valueOf(132), "icon_fast_ledou_coin.png");
  }
  
  /**
   * Instance form of isLandscapeOrientation. ChargeMethodAdapter calls it for each new cell to
   * choose between a fixed and a stretched cell width.
   */
  private boolean isLandscape()
  {
    return this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }
  
  /**
   * Builds the method-selection dialog without showing it; the caller shows the returned Dialog.
   * An amount of zero or less becomes presetAmounts[0], so 0 gives "10.0", shown by buildAmountRow
   * as " 10.00元". chargeMethods feeds the grid adapter, and balanceVisible and balance feed the
   * balance line.
   */
  public static Dialog getSelectDialog(Activity activity, String productName, float amount, boolean dismissed, ArrayList<ChargeMethod> chargeMethods, boolean balanceVisible, String balance, SelectionListener listener)
  {
    PayDialogBuilder builder = new PayDialogBuilder(activity);
    builder.listener = listener;
    builder.chargeMethods = chargeMethods;
    builder.balanceVisible = balanceVisible;
    builder.balance = balance;
    // Logs the balance string as received, before buildBalanceBar maps "-1" to "0".
    Logger2.info("PriveBexDialog", "getSelectDialog balance=" + balance);
    
    float payAmount = amount;
    if (amount <= 0.0F) {
      payAmount = builder.presetAmounts[0];
    }
    // Must be set before buildAmountRow runs below, because that method reads it to decide whether
    // the amount row can be tapped and whether its arrow shows.
    builder.dismissed = dismissed;
    // Concatenation gives Float.toString text, e.g. 30.0 becomes "30.0". buildAmountRow parses it
    // back with Float.valueOf before formatting it with two decimals.
    String amountText = "" + payAmount;
    
    LinearLayout contentView = new LinearLayout(builder.activity);
    contentView.setOrientation(LinearLayout.VERTICAL);
    
    // Landscape puts product, caption, amount and help icon in one 48dp row above a three-column
    // grid. Portrait stacks a 52dp title bar and a caption-and-amount row above a two-column grid.
    boolean isLandscape = builder.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    if (isLandscape)
    {
      TextView productTitle = new TextView(builder.activity);
      productTitle.setTextColor(Color.parseColor("#333333"));
      productTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      productTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      
      TextView productText = new TextView(builder.activity);
      productText.setTextColor(Color.parseColor("#157dfb"));
      productText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      productText.setText(productName);
      productText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      
      // One line with an ellipsis at the end, so a long product name cannot grow the 48dp row.
      productText.setSingleLine();
      productText.setEllipsize(TextUtils.TruncateAt.END);
      // An empty or null name switches to the "emptyname" label and hides the name view.
      if (TextUtils.isEmpty(productName))
      {
        productTitle.setText(builder.resources.getString("product_label_emptyname"));
        productText.setVisibility(View.GONE);
      }
      else
      {
        productTitle.setText(builder.resources.getString("product_label"));
        productText.setVisibility(View.VISIBLE);
      }
      TextView actualTitle = new TextView(builder.activity);
      actualTitle.setTextColor(Color.parseColor("#333333"));
      actualTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      if (builder.dismissed) {
        actualTitle.setText(builder.resources.getString("pay_label"));
      } else {
        actualTitle.setText(builder.resources.getString("pay_label_quota"));
      }
      actualTitle.setGravity(Gravity.CENTER);
      
      // Besides returning the row, this replaces builder.amountRow, amountText and arrowUp with
      // the views of this row.
      RelativeLayout amountLayout = builder.buildAmountRow(amountText);
      
      ImageView iv = new ImageView(builder.activity);
      // The help icon shows the pressed image while touched; its click handler is attached further
      // down.
      iv.setImageDrawable(builder.makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      
      RelativeLayout helper = new RelativeLayout(builder.activity);
      RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(builder.activity, 32.0F), AssetChecker.dipToPx(builder.activity, 32.0F));
      
      relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      helper.addView(iv, relParams);
      
      // All five children are MATCH_PARENT wide with weights 1, 0.95, 1, 1 and 1.15. LinearLayout
      // then splits the negative leftover space by weight, so a larger weight gives a narrower
      // child. With all five visible and row width W, weight 1 gets about 0.22W, 0.95 about 0.25W
      // and 1.15 about 0.10W.
      LinearLayout.LayoutParams llProductTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      llProductTitle.gravity = Gravity.CENTER_VERTICAL;
      productTitle.setLayoutParams(llProductTitle);
      
      LinearLayout.LayoutParams llProductText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.95F);
      llProductText.gravity = Gravity.CENTER_VERTICAL;
      productText.setLayoutParams(llProductText);
      
      LinearLayout.LayoutParams llActualTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      llActualTitle.gravity = Gravity.CENTER_VERTICAL;
      actualTitle.setLayoutParams(llActualTitle);
      
      LinearLayout.LayoutParams llAmountLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      llAmountLayout.gravity = Gravity.CENTER_VERTICAL;
      amountLayout.setLayoutParams(llAmountLayout);
      
      LinearLayout.LayoutParams llHelper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.15F);
      llHelper.gravity = Gravity.CENTER_VERTICAL;
      helper.setLayoutParams(llHelper);
      
      LinearLayout topLayout = new LinearLayout(builder.activity);
      topLayout.addView(productTitle);
      topLayout.addView(productText);
      topLayout.addView(actualTitle);
      topLayout.addView(amountLayout);
      topLayout.addView(helper);
      
      // The row is 48dp high, 26dp from both sides and 10dp below the dialog top.
      LinearLayout.LayoutParams llTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 48.0F));
      llTop.setMargins(AssetChecker.dipToPx(builder.activity, 26.0F), AssetChecker.dipToPx(builder.activity, 10.0F), AssetChecker.dipToPx(builder.activity, 26.0F), 0);
      
      topLayout.setLayoutParams(llTop);
      
      // The landscape help icon opens help through ShowAltDialogClickListener; the portrait one
      // further down uses ShowDialogClickListener instead.
      iv.setOnClickListener(new ShowAltDialogClickListener(builder));
      
      contentView.addView(topLayout);
      
      View view = new View(builder.activity);
      LinearLayout.LayoutParams llView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 2.0F));
      
      // Inside this branch the orientation is landscape, so pad is 26dp, lining the divider up
      // with the 26dp margins of the row above.
      int pad = (builder.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? AssetChecker.dipToPx(builder.activity, 26.0F) : AssetChecker.dipToPx(builder.activity, 15.0F);
      llView.setMargins(pad, 0, pad, 0);
      view.setLayoutParams(llView);
      view.setBackgroundDrawable(builder.resources.getDrawable("top_line.9.png"));
      contentView.addView(view);
      
      LinearLayout gridLinearLayout = new LinearLayout(builder.activity);
      gridLinearLayout.setOrientation(LinearLayout.VERTICAL);
      gridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      
      GridView chargeMethodGridView = new GridView(builder.activity);
      // The grid is a fixed 170dp high, 26dp from the sides and the divider and 5dp above the
      // balance bar. Methods that do not fit scroll inside the GridView.
      LinearLayout.LayoutParams gridLLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 170.0F));
      int px = AssetChecker.dipToPx(builder.activity, 26.0F);
      gridLLParam.setMargins(px, px, px, AssetChecker.dipToPx(builder.activity, 5.0F));
      
      chargeMethodGridView.setLayoutParams(gridLLParam);
      // Three columns of 140dp with 26dp gaps. ChargeMethodAdapter gives each landscape cell a
      // fixed 140x68dp size to match.
      chargeMethodGridView.setNumColumns(3);
      chargeMethodGridView.setColumnWidth(AssetChecker.dipToPx(builder.activity, 140.0F));
      chargeMethodGridView.setHorizontalSpacing(px);
      chargeMethodGridView.setVerticalSpacing(px);
      // builder.new is needed because the adapter is an inner class; each cell reads the builder's
      // resources and isLandscape.
      chargeMethodGridView.setAdapter(builder.new ChargeMethodAdapter(builder.activity, builder.chargeMethods));
      chargeMethodGridView.setOnItemClickListener(builder.itemClickListener);
      
      // A transparent selector hides the grid's default highlight, so a tapped cell shows only its
      // own pay_item_bg drawable.
      chargeMethodGridView.setSelector(new ColorDrawable(0));
      
      gridLinearLayout.addView(chargeMethodGridView);
      
      // Added after the grid so it sits under it. This call also replaces the static amountView
      // that showAmount updates.
      View blanceBar = builder.buildBalanceBar(builder.balance);
      gridLinearLayout.addView(blanceBar);
      contentView.addView(gridLinearLayout);
    }
    else
    {
      // Portrait: a 52dp title bar with the coloured product line and help icon, a divider, then
      // the caption and the amount row.
      LinearLayout contentTopLayout = new LinearLayout(builder.activity);
      LinearLayout titleBarLayout = new LinearLayout(builder.activity);
      LinearLayout headerLayout = new LinearLayout(builder.activity);
      
      contentTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      contentTopLayout.setOrientation(LinearLayout.VERTICAL);
      titleBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 52.0F)));
      headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      
      TextView actualTitle = new TextView(builder.activity);
      actualTitle.setTextColor(Color.parseColor("#333333"));
      actualTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      if (builder.dismissed) {
        actualTitle.setText(builder.resources.getString("pay_label"));
      } else {
        actualTitle.setText(builder.resources.getString("pay_label_quota"));
      }
      actualTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      RelativeLayout amountLayout = builder.buildAmountRow(amountText);
      
      // Both children are MATCH_PARENT wide with weights 2 and 1, so the leftover of minus one row
      // width is split 2:1. The caption ends up with a third of the row and the amount row with
      // two thirds.
      LinearLayout.LayoutParams llActualTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F);
      llActualTitle.gravity = Gravity.CENTER_VERTICAL;
      LinearLayout.LayoutParams llAmountLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      llAmountLayout.gravity = Gravity.CENTER_VERTICAL;
      
      actualTitle.setLayoutParams(llActualTitle);
      amountLayout.setLayoutParams(llAmountLayout);
      
      builder.resources.getString("product_label_emptyname");
      String productLabelText;
      // An empty or null name picks the "emptyname" caption; any other name picks the plain
      // caption.
      if (TextUtils.isEmpty(productName)) {
        productLabelText = builder.resources.getString("product_label_emptyname");
      } else {
        productLabelText = builder.resources.getString("product_label");
      }
      SpannableString span;
      // Only null leaves the name out. Otherwise caption and name get separate colour spans, grey
      // then blue: a 5-char caption and "Gold" colour 0..5 grey and 5..9 blue.
      if (productName == null)
      {
        span = new SpannableString(productLabelText);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        span = new SpannableString(productLabelText + productName);
        
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productLabelText.length(), productLabelText.length() + productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      RelativeLayout productTextLayout = new RelativeLayout(builder.activity);
      productTextLayout.setPadding(AssetChecker.dipToPx(builder.activity, 15.0F), 0, AssetChecker.dipToPx(builder.activity, 15.0F), 0);
      
      TextView productText = new TextView(builder.activity);
      productText.setSingleLine();
      productText.setEllipsize(TextUtils.TruncateAt.END);
      
      // At most 10 ems wide on one line with an end ellipsis, so a long name is cut short instead
      // of running under the help icon.
      productText.setMaxEms(10);
      productText.setText(span);
      productText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      productTextLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 52.0F)));
      RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // The view is centred horizontally at the parent's bottom, 12dp above the bottom edge.
      relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      relparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      relparams.setMargins(0, 0, 0, AssetChecker.dipToPx(builder.activity, 12.0F));
      productTextLayout.addView(productText, relparams);
      ImageView iv = new ImageView(builder.activity);
      iv.setImageDrawable(builder.makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
      
      // 30dp help icon at the bottom-right of the title bar, 9dp above its bottom edge.
      RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(builder.activity, 30.0F), AssetChecker.dipToPx(builder.activity, 30.0F));
      
      // The help icon is pinned to the right edge of the title bar.
      relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      relParams.setMargins(0, 0, 0, AssetChecker.dipToPx(builder.activity, 9.0F));
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      iv.setOnClickListener(new ShowDialogClickListener(builder));
      productTextLayout.addView(iv, relParams);
      titleBarLayout.addView(productTextLayout);
      
      headerLayout.addView(actualTitle);
      headerLayout.addView(amountLayout);
      // 15dp padding on every side around the caption and amount.
      headerLayout.setPadding(AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F));
      
      contentTopLayout.addView(titleBarLayout);
      contentTopLayout.addView(builder.buildTopDivider());
      contentTopLayout.addView(headerLayout);
      contentView.addView(contentTopLayout);
      
      LinearLayout gridLinearLayout = new LinearLayout(builder.activity);
      gridLinearLayout.setOrientation(LinearLayout.VERTICAL);
      gridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      
      GridView chargeMethodGridView = new GridView(builder.activity);
      // The portrait grid is 240dp high with two columns, 15dp gaps between columns and 12dp
      // between rows; portrait cells stretch to the column width.
      LinearLayout.LayoutParams gridLLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 240.0F));
      
      int px = AssetChecker.dipToPx(builder.activity, 15.0F);
      gridLLParam.setMargins(px, 0, px, px);
      
      chargeMethodGridView.setPadding(0, 0, 0, 0);
      chargeMethodGridView.setLayoutParams(gridLLParam);
      chargeMethodGridView.setNumColumns(2);
      chargeMethodGridView.setHorizontalSpacing(px);
      chargeMethodGridView.setVerticalSpacing(AssetChecker.dipToPx(builder.activity, 12.0F));
      
      chargeMethodGridView.setAdapter(builder.new ChargeMethodAdapter(builder.activity, builder.chargeMethods));
      chargeMethodGridView.setOnItemClickListener(builder.itemClickListener);
      
      chargeMethodGridView.setSelector(new ColorDrawable(0));
      
      gridLinearLayout.addView(chargeMethodGridView);
      
      View blanceBar = builder.buildBalanceBar(builder.balance);
      
      gridLinearLayout.addView(blanceBar);
      
      contentView.addView(gridLinearLayout);
    }
    // The 9-patch background covers the whole content. initDialog makes the window itself
    // transparent, so only this image frames the dialog.
    contentView.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));
    
    Dialog dialog;
    // Landscape uses 520x300dp. Portrait uses 320x410dp, or 320x440dp when a notice title exists,
    // because buildBalanceBar then adds a notice row under the balance line in portrait only.
    if (builder.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      dialog = builder.createSizedDialog(activity, contentView, 520, 300);
    } else
      dialog = TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle) ? builder.createSizedDialog(activity, contentView, 320, 410) : builder.createSizedDialog(activity, contentView, 320, 440);
    return dialog;
  }
  
  /**
   * Converts the display width to dp with rounding and tests for more than 320: 1080px at density
   * 3 is 360dp, true; 720px at density 2.25 is 320 + 0.5 truncated to 320, false. Both values are
   * logged at debug level.
   */
  private static boolean isWideScreen(Activity context)
  {
    Logger2.debug("PriveBexDialog", "width == " + context.getWindowManager().getDefaultDisplay().getWidth());
    int width = (int)((context.getWindowManager().getDefaultDisplay().getWidth() / (context.getResources().getDisplayMetrics()).density) + 0.5F);
    
    Logger2.debug("PriveBexDialog", "width dp== " + width);
    return width > 320;
  }
  
  /**
   * Rounds half up by adding 0.5 before truncating: 90px at density 1.5 is 60 + 0.5, giving 60;
   * 91px is 60.67 + 0.5, giving 61.
   */
  private static int pxToDp(Context context, float pxValue)
  {
    float scale = (context.getResources().getDisplayMetrics()).density;
    return (int)(pxValue / scale + 0.5F);
  }

	/**
	 * Builds the help dialog: a header with a back icon and title, a divider, and an expandable
	 * list of seven help entries with a hotline footer. It uses its own fresh builder, so the
	 * fields of any payment dialog's builder are not touched.
	 */
	public static Dialog showHelpDialog(Activity activity) {
		PayDialogBuilder builder = new PayDialogBuilder(activity);
		String helpTitle = builder.resources.getString("help_title");

		Dialog dialog = null;
		LinearLayout contentLayout = new LinearLayout(builder.activity);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout
				.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));

		// Create RelativeLayout Object
		RelativeLayout relativeLayout = new RelativeLayout(builder.activity);
		relativeLayout.setPadding(
				AssetChecker.dipToPx(builder.activity, 15),
				0,
				AssetChecker.dipToPx(builder.activity, 15),
				0);
		// Create correspond view or other Layout objects
		ImageView imageView = new ImageView(builder.activity);
		// Back icon at the bottom-left of the 52dp header, 9dp above its edge; its click goes to
		// DismissPopupClickListener.
		imageView.setImageDrawable(builder.makeStateDrawable(
				"paydialog_back_normal.png", "paydialog_back_press.png"));
		TextView textView = new TextView(builder.activity);
		textView.setText(helpTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));

		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 52)));
		// Relateive layout should specify image view's rule if you put
		// imageview in it
		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dipToPx(builder.activity, 30),
				AssetChecker.dipToPx(builder.activity, 30));
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageViewLayout
				.setMargins(0,
						0,
						0,
						AssetChecker.dipToPx(builder.activity, 9));
		relativeLayout.addView(imageView, imageViewLayout);
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewLayout.setMargins(0, 0,
				0,
				AssetChecker.dipToPx(builder.activity, 12));
		relativeLayout.addView(textView, textViewLayout);
		imageView
				.setOnClickListener(new DismissPopupClickListener(builder));

		contentLayout.addView(relativeLayout);
		contentLayout.addView(builder.buildTopDivider());

		// Create listview
		ListView listView = new ListView(builder.activity);
		LinearLayout.LayoutParams listViewLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int topmargin = AssetChecker.dipToPx(builder.activity, 12);
		int margin = AssetChecker.dipToPx(builder.activity, 15);
		listViewLayout.setMargins(margin, topmargin, margin, topmargin);
		listView.setLayoutParams(listViewLayout);
		// Titles and responds are parallel arrays: HelpListAdapter shows titles[i] with
		// responds[i], and counts rows by the titles length, so both need all seven entries in the
		// same order.
		String[] titles = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值",
				"银联卡", "易宝充值卡", "19pay充值卡" };
		String[] responds = new String[] { builder.generalFaq,
				builder.alipayFaq, builder.tenpayFaq, builder.mobileCardFaq,
				builder.unionpayFaq, builder.yeepayFaq, builder.nineteenPayFaq };
		HelpListAdapter adapter = builder.new HelpListAdapter(
				builder.activity, titles, responds);

		// set customize controller at bottem of the list
		TextView tv = new TextView(builder.activity);
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				AssetChecker.dipToPx(builder.activity, 20)));
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText("客服热线：4000000000");
		tv.setGravity(Gravity.RIGHT);
		// Linkify turns the number in the text into a tappable phone link.
		Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
		LinearLayout linear = new LinearLayout(builder.activity);
		linear.setGravity(Gravity.RIGHT);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.addView(tv);
		// The footer is added before setAdapter; on older Android versions ListView accepts footer
		// views only before an adapter is set.
		listView.addFooterView(linear);
		listView.setAdapter(adapter);
		// Transparent selector and no divider: each row draws its own help_bg box, and an 8dp
		// spacer inside the row makes the gap.
		listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		listView.setDivider(null);

		contentLayout.addView(listView);

		// create dialog with size constraint
		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Help dialog sizes: 438x260dp in landscape, 320x410dp in portrait.
		if (toLandscape) {
			dialog = builder.createSizedDialog(activity,
					contentLayout, 438, 260);
		} else {
			dialog = builder.createSizedDialog(activity,
					contentLayout, 320, 410);
		}

		return dialog;
	}

	/**
	 * Builds the fast-pay dialog: a title with a close icon, an optional product line, the amount
	 * row, the preselected method with a drop-down arrow for other methods, and a pay-now button.
	 * preChargeMethod must not be null. exitWhenHitBackButton also decides, through
	 * buildAmountRow, whether the amount can be changed.
	 */
	public static Dialog showFastPayDialog(Activity activity, String title,
			float defaultAmount, boolean exitWhenHitBackButton,
			ChargeMethod preChargeMethod, SelectionListener lsn) {
		PayDialogBuilder builder = new PayDialogBuilder(activity);

		builder.listener = lsn;

		builder.dismissed = exitWhenHitBackButton;
		builder.chargeMethod = preChargeMethod;

		String helpTitle = builder.resources.getString("fast_pay_title");

		// Set before any view is built; toggleAmountPopup reads it to place the amount list in
		// landscape.
		builder.fastPayMode = true;
		LinearLayout contentLayout = new LinearLayout(builder.activity);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout
				.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));

		// Create RelativeLayout Object
		RelativeLayout relativeLayout = new RelativeLayout(builder.activity);
		// 18dp side padding, a little wider than the 15dp used by the other title rows.
		relativeLayout.setPadding(
				AssetChecker.dipToPx(builder.activity, 18),
				0,
				AssetChecker.dipToPx(builder.activity, 18),
				0);
		// Create correspond view or other Layout objects
		ImageView imageView = new ImageView(builder.activity);
		imageView.setImageDrawable(builder.makeStateDrawable(
				"icon_close_normal.png", "icon_close_press.png"));
		TextView textView = new TextView(builder.activity);
		textView.setText(helpTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));

		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 60)));
		// Relateive layout should specify image view's rule if you put
		// imageview in it
		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dipToPx(builder.activity, 30),
				AssetChecker.dipToPx(builder.activity, 30));
		// Close icon at the right edge, centred vertically in the 60dp header.
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(imageView, imageViewLayout);
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.addView(textView, textViewLayout);
		// The close icon's click goes to CloseDialogClickListener, built with this builder.
		imageView.setOnClickListener(new CloseDialogClickListener(builder));
		contentLayout.addView(relativeLayout);
		contentLayout.addView(builder.buildTopDivider());

		LinearLayout fastPayLayout = new LinearLayout(builder.activity);
		fastPayLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fastPayLayout.setOrientation(LinearLayout.VERTICAL);
		TextView productLabel = new TextView(builder.activity);
		productLabel.setText(builder.resources.getString("product_label"));
		productLabel.setTextColor(Color.parseColor("#333333"));
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		TextView productName = new TextView(builder.activity);
		productName.setText(title);
		productName.setTextColor(Color.parseColor("#333333"));
		productName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout productLayout = new LinearLayout(builder.activity);
		productLayout.setPadding(AssetChecker.dipToPx(builder.activity, 5), 0, 0, 0);
		productLayout.addView(productLabel);
		productLayout.addView(productName);
		// An empty or null title hides the whole product line as GONE, so the amount line moves up
		// into its place.
		if (TextUtils.isEmpty(title)) {
			productLayout.setVisibility(View.GONE);
		} else {
			productLayout.setVisibility(View.VISIBLE);
		}

		LinearLayout fastLayout = new LinearLayout(builder.activity);
		TextView payLabel = new TextView(builder.activity);
		payLabel.setText(builder.resources.getString("fast_pay_label"));
		payLabel.setTextColor(Color.parseColor("#333333"));
		payLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Unlike getSelectDialog, zero or less is not replaced, so 0 shows as " 0.00元". The text
		// goes through Float.toString and back: 25.5f gives "25.5", shown as " 25.50元".
		View amountRow = builder.buildAmountRow(defaultAmount + "");
		amountRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		fastLayout.addView(payLabel);
		fastLayout.addView(amountRow);
		LinearLayout.LayoutParams fastLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 50));
		fastLayoutParams.setMargins(0, 0, 0, 0);
		fastLayout.setLayoutParams(fastLayoutParams);
		fastLayout.setPadding(AssetChecker.dipToPx(builder.activity, 5), 0, 0, 0);
		fastLayout.setGravity(Gravity.CENTER_VERTICAL);
		Button btnBaySoon = new Button(builder.activity);
		btnBaySoon.setText(builder.resources.getString("card_pay_paynow"));
		btnBaySoon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnBaySoon.setTextColor(Color.parseColor("#ffffff"));
		btnBaySoon
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						AssetChecker.dipToPx(builder.activity, 45)));
		btnBaySoon.setBackgroundDrawable(builder.makeStateDrawable(
				"pay_button_normal.9.png", "pay_button_press.9.png"));

		fastPayLayout.addView(productLayout);
		fastPayLayout.addView(fastLayout);

		// set the icon and text related
		StateListDrawable drawable = builder
				.makeStateDrawable(
						builder.fastIconNames.get(Integer.valueOf(builder.chargeMethod.identifier)),
						builder.fastIconNames.get(Integer.valueOf(builder.chargeMethod.identifier)));
		// Falls back to the literal "empty" when the method has no name. The icon built just above
		// uses the same fast-pay file for both states, so it does not change when touched.
		String methodName = builder.chargeMethod.name == null ? "empty"
				: builder.chargeMethod.name;

		ImageView imgDrawable = new ImageView(builder.activity);
		imgDrawable.setImageDrawable(drawable);
		imgDrawable.setPadding(AssetChecker.dipToPx(builder.activity, 5), 0,
				AssetChecker.dipToPx(builder.activity, 5), 0);
		// Ids 1 to 5 let the RelativeLayout rules below refer to these views, since RIGHT_OF needs
		// an id. Rules resolve among siblings only, so other layouts that reuse the same small
		// numbers do not clash.
		imgDrawable.setId(1);
		imgDrawable.setScaleType(ScaleType.CENTER);

		TextView txtMeth = new TextView(builder.activity);
		txtMeth.setText(methodName);
		txtMeth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtMeth.setTextColor(Color.parseColor("#333333"));
		txtMeth.setPadding(AssetChecker.dipToPx(builder.activity, 5), 0,
				AssetChecker.dipToPx(builder.activity, 5), 0);
		txtMeth.setId(2);

		// Note slot right of the method name. It starts empty and is handed to
		// ExpandListClickListener together with the icon and name views.
		TextView faqTextView = new TextView(builder.activity);
		faqTextView.setText("");
		faqTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		faqTextView.setTextColor(Color.parseColor("#666666"));
		faqTextView.setId(3);

		// Kept on the builder rather than in a local because toggleFastPayPopup swaps its image
		// when the method popup opens and closes.
		builder.arrowDown = new ImageView(builder.activity);
		builder.arrowDown.setScaleType(ScaleType.CENTER_INSIDE);

		builder.arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
		builder.arrowDown.setImageDrawable(builder.makeStateDrawable(
				"select_down_normal.png", "select_down_press.png"));
		builder.arrowDown.setPadding(AssetChecker.dipToPx(builder.activity, 5), 0,
				AssetChecker.dipToPx(builder.activity, 5), 0);
		builder.arrowDown.setId(4);

		// Rounded help_bg box holding, left to right, the 40dp icon, the name and the note.
		RelativeLayout rl = new RelativeLayout(builder.activity);
		rl.setBackgroundDrawable(builder.resources.getDrawable("help_bg.9.png"));
		rl.setId(5);
		RelativeLayout.LayoutParams milla = new RelativeLayout.LayoutParams(
				AssetChecker.dipToPx(builder.activity, 40),
				AssetChecker.dipToPx(builder.activity, 40));
		milla.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		milla.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(imgDrawable, milla);
		RelativeLayout.LayoutParams millb = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		millb.addRule(RelativeLayout.CENTER_VERTICAL);
		millb.addRule(RelativeLayout.RIGHT_OF, imgDrawable.getId());
		rl.addView(txtMeth, millb);
		RelativeLayout.LayoutParams millc = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		millc.addRule(RelativeLayout.CENTER_VERTICAL);
		millc.addRule(RelativeLayout.RIGHT_OF, txtMeth.getId());
		rl.addView(faqTextView, millc);

		// Outer row: the box fills the width at 40dp high and the 35dp arrow sits over its right
		// end.
		RelativeLayout rl2 = new RelativeLayout(builder.activity);
		RelativeLayout.LayoutParams milld = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				AssetChecker.dipToPx(builder.activity, 40));
		milld.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		milld.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addView(rl, milld);
		RelativeLayout.LayoutParams mille = new RelativeLayout.LayoutParams(
				AssetChecker.dipToPx(builder.activity, 35),
				AssetChecker.dipToPx(builder.activity, 35));
		mille.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mille.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addView(builder.arrowDown, mille);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 10dp above and 26dp below the selector, separating it from the amount line and the pay
		// button.
		param1.setMargins(0, AssetChecker.dipToPx(builder.activity, 10), 0,
				AssetChecker.dipToPx(builder.activity, 26));
		rl2.setLayoutParams(param1);

		// The arrow's listener gets the whole selector row, its icon, name and note views and the
		// default amount.
		builder.arrowDown
				.setOnClickListener(new ExpandListClickListener(builder, rl2,
						imgDrawable, txtMeth, faqTextView, defaultAmount));
		fastPayLayout.addView(rl2);

		fastPayLayout.addView(btnBaySoon);
		int padding = AssetChecker.dipToPx(builder.activity, 15);
		fastPayLayout.setPadding(padding,
				AssetChecker.dipToPx(builder.activity, 10), padding, 0);

		// The pay-now click goes to ConfirmPayClickListener, built with this builder.
		btnBaySoon
				.setOnClickListener(new ConfirmPayClickListener(builder));

		contentLayout.addView(fastPayLayout);

		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		Dialog dialog = null;
		// Fast-pay sizes: 340x280dp in landscape, 320x280dp in portrait.
		if (toLandscape) {
			dialog = builder.createSizedDialog(activity,
					contentLayout, 340, 280);
		} else {
			dialog = builder.createSizedDialog(activity,
					contentLayout, 320, 280);
		}

		return dialog;
	}

	/**
	 * Builds the leave-payment confirmation: a title with a close icon, a tip and two buttons. The
	 * close icon goes to ProceedClickListener, the white left button to RetryClickListener and the
	 * blue right button to DismissActionClickListener, all with the same callback.
	 */
	public static Dialog showExitDialog(Activity activity,
			ActionCallback callback) {
		Logger2.log("PriveBexDialog", "onHandlePluginResult  in");

		PayDialogBuilder builder = new PayDialogBuilder(activity);
		LinearLayout contentLayout = new LinearLayout(builder.activity);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout
				.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));

		// Title text comes from the pay_exit_tip asset string; the tip body and both button labels
		// come from related keys below.
		String retryTitle = builder.resources.getString("pay_exit_tip");
		RelativeLayout relativeLayout = new RelativeLayout(builder.activity);
		relativeLayout.setPadding(
				AssetChecker.dipToPx(builder.activity, 15),
				0,
				AssetChecker.dipToPx(builder.activity, 15),
				0);
		// Create correspond view or other Layout objects
		TextView textView = new TextView(builder.activity);
		textView.setText(retryTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));

		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(builder.activity, 52)));
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textLayout.setMargins(0, 0,
				0,
				AssetChecker.dipToPx(builder.activity, 12));
		relativeLayout.addView(textView, textLayout);
		ImageView imgView = new ImageView(builder.activity);
		imgView.setImageDrawable(builder.makeStateDrawable(
				"icon_close_normal.png", "icon_close_press.png"));
		RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dipToPx(builder.activity, 30),
				AssetChecker.dipToPx(builder.activity, 30));
		imgLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgLayout.setMargins(0, 0, 0,
				AssetChecker.dipToPx(builder.activity, 9));

		imgView.setScaleType(ScaleType.FIT_CENTER);
		imgView.setOnClickListener(new ProceedClickListener(builder, callback));
		relativeLayout.addView(imgView, imgLayout);

		contentLayout.addView(relativeLayout);
		contentLayout.addView(builder.buildTopDivider());

		TextView tipView = new TextView(builder.activity);
		tipView.setText(builder.resources.getString("pay_exit_tip_content"));
		tipView.setTextColor(Color.parseColor("#333333"));
		tipView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tipView.setGravity(Gravity.CENTER);

		// btnRetry carries the cancel label on the white background, btnProceed the ok label on
		// the blue background.
		Button btnRetry = new Button(builder.activity);
		Button btnProceed = new Button(builder.activity);
		btnProceed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnProceed.setTextColor(Color.WHITE);

		btnRetry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnRetry.setTextColor(Color.parseColor("#333333"));
		btnRetry.setText(builder.resources.getString("pay_exit_tip_cacel"));
		btnProceed.setText(builder.resources.getString("pay_exit_tip_ok"));
		btnProceed.setBackgroundDrawable(builder.makeStateDrawable(
				"pay_button_normal.9.png", "pay_button_press.9.png"));
		btnRetry.setBackgroundDrawable(builder.makeStateDrawable(
				"pay_button_white_normal.9.png", "pay_button_white_press.9.png"));

		btnProceed.setOnClickListener(new DismissActionClickListener(builder, callback));
		btnRetry.setOnClickListener(new RetryClickListener(builder, callback));

		// One LayoutParams object serves both buttons. With MATCH_PARENT widths and weights 1, 1.8
		// and 1, the negative leftover is split by weight, so each button ends up about 47% of the
		// row and the spacer about 5%.
		LinearLayout.LayoutParams btnProceedParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		btnProceedParams.gravity = Gravity.CENTER_VERTICAL;
		btnRetry.setLayoutParams(btnProceedParams);
		btnProceed.setLayoutParams(btnProceedParams);
		View vw = new View(builder.activity);
		// Spacer between the buttons; with its larger weight it is the narrowest of the three
		// children.
		vw.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.8f));
		LinearLayout btnLayout = new LinearLayout(builder.activity);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.addView(btnRetry);
		btnLayout.addView(vw);
		btnLayout.addView(btnProceed);
		LinearLayout linear = new LinearLayout(builder.activity);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		View v1 = new View(builder.activity);
		v1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				AssetChecker.dipToPx(builder.activity, 10)));
		View vFooter = new View(builder.activity);
		vFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				AssetChecker.dipToPx(builder.activity, 10)));
		linear.setPadding(AssetChecker.dipToPx(builder.activity, 15), 0,
				AssetChecker.dipToPx(builder.activity, 15),
				AssetChecker.dipToPx(builder.activity, 10));
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams linear1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				AssetChecker.dipToPx(builder.activity, 45));

		// These params replace the ones set earlier on tipView: 25dp above the tip and 30dp
		// between the tip and the buttons.
		linearParam.setMargins(0, AssetChecker.dipToPx(builder.activity, 25), 0,
				AssetChecker.dipToPx(builder.activity, 30));
		tipView.setLayoutParams(linearParam);
		btnLayout.setLayoutParams(linear1);
		linear.addView(tipView);
		linear.addView(btnLayout);

		contentLayout.addView(linear);
		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		Dialog dialog = null;

		if (toLandscape) {
			// Landscape sizes the window to 60% of the display in each direction instead of fixed
			// dp, so a 1920x1080px display gives 1152x648px. initDialog must run first because it
			// creates builder.dialog.
			builder.initDialog(activity, contentLayout);
			WindowManager.LayoutParams params = builder.dialog.getWindow()
					.getAttributes();
			Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

			params.height = (int) (d.getHeight() * 0.6f); // 高度设置为屏幕的0.6

			params.width = (int) (d.getWidth() * 0.6f); // 宽度设置为屏幕的0.6

			params.dimAmount = 0.66f; // 设置黑暗度

			builder.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			builder.dialog.getWindow().setAttributes(params);
			dialog = builder.dialog;
		} else {
			// Portrait uses a fixed 320x210dp.
			dialog = builder.createSizedDialog(activity,
					contentLayout, 320, 210);
		}

		return dialog;
	}

	/**
	 * Creates the dialog through initDialog, then sets the window size from dp, so 320x410dp at
	 * density 2 becomes 640x820px. The size lives in the window attributes, so it holds whatever
	 * the content's own layout params say. FLAG_DIM_BEHIND darkens what lies behind the dialog.
	 */
	private Dialog createSizedDialog(Activity activity, View dialogView,
			int dialogWidth, int dialogHeight) {
		initDialog(activity, dialogView);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = AssetChecker.dipToPx(this.activity, dialogHeight);
		params.width = AssetChecker.dipToPx(this.activity, dialogWidth);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// setAttributes hands the changed attributes back to the window; editing the object alone
		// does not resize an already created window.
		dialog.getWindow().setAttributes(params);

		return dialog;
	}

	/**
	 * Like createSizedDialog, but the window takes 60% of the display's width and height and the
	 * dim amount is 0.66, as in the landscape exit dialog.
	 */
	private Dialog createScaledDialog(Activity activity, View dialogView,
			float width, float height) {
		initDialog(activity, dialogView);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

		params.height = (int) (d.getHeight() * 0.6f); // 高度设置为屏幕的0.6

		params.width = (int) (d.getWidth() * 0.6f); // 宽度设置为屏幕的0.6
		params.dimAmount = 0.66f; // 设置黑暗度

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.getWindow().setAttributes(params);

		return dialog;
	}

	/**
	 * Creates this.dialog for the given content, replacing any earlier reference, so a builder
	 * only tracks its latest dialog.
	 */
	private void initDialog(Activity activity, View dialogView) {
		dialog = new Dialog(activity);
		// A transparent window background leaves only the content's own 9-patch frame visible,
		// without the default dialog frame around it.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));
		// requestWindowFeature must come before setContentView; Android refuses window features
		// once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(dialogView);
		// Touching outside does not close the dialog; the back key still cancels it, since
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);

		// DialogDismissListener runs on every dismiss of this dialog, whatever closed it.
		dialog.setOnDismissListener(new DialogDismissListener(this));
	}

	/**
	 * 构建退出确认界面
	 * 
	 * @param ok
	 *            确定操作点击事件
	 * 
	 * @return 退出确认界面
	 */
	private View createExitView(ActionCallback ok) {
		// Builds the same exit layout as showExitDialog without creating a dialog: title row,
		// divider, tip and the two buttons, all wired to ok.
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(this.resources.getDrawable("paydialog_bg.9.png"));
		
		String titleLabel = this.resources.getString("pay_exit_tip");
		RelativeLayout titleLayout = new RelativeLayout(this.activity);
		titleLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), 0);
		TextView titleLabelView = new TextView(this.activity);
		titleLabelView.setText(titleLabel);
		titleLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleLabelView.setTextColor(Color.parseColor("#333333"));
		
		titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
    	
    	RelativeLayout.LayoutParams labelParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	labelParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	labelParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	labelParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

    	titleLayout.addView(titleLabelView, labelParams1);
    	
    	ImageView helpView = new ImageView(this.activity);
    	helpView.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	helpViewParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9));
    	
    	helpView.setScaleType(ScaleType.FIT_CENTER);
    	// Close icon goes to ProceedClickListener with ok, as in showExitDialog.
    	helpView.setOnClickListener(new ProceedClickListener(this, ok));
		
    	titleLayout.addView(helpView, helpViewParams);
    	
    	layout.addView(titleLayout);
    	layout.addView(buildTopDivider());
    	
		TextView exitTip = new TextView(this.activity);
		exitTip.setText(this.resources.getString("pay_exit_tip_content"));
		exitTip.setTextColor(Color.parseColor("#333333"));
		ViewGroup.LayoutParams exirLabelParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		exitTip.setLayoutParams(exirLabelParam);
		exitTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		exitTip.setGravity(Gravity.CENTER);
		
		Button returnBtn = new Button(this.activity);
		Button cancleBtn = new Button(this.activity);
		
		
		cancleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);   // 改变“确定”字体的大小 
		cancleBtn.setTextColor(Color.parseColor("#FFFFFF"));//修改“确定”字体颜色
		
		returnBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);      //改变“返回”字体大小
		returnBtn.setTextColor(Color.parseColor("#333333"));//修改“返回”字体颜色

		returnBtn.setText(this.resources.getString("pay_exit_tip_cacel"));
		cancleBtn.setText(this.resources.getString("pay_exit_tip_ok"));
		cancleBtn.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		returnBtn.setBackgroundDrawable(makeStateDrawable("pay_button_white_normal.9.png", "pay_button_white_press.9.png"));
		
		// The blue right button dismisses through DismissActionClickListener, the white left one
		// through RetryClickListener, both with ok.
		cancleBtn.setOnClickListener(new DismissActionClickListener(this, ok));
		returnBtn.setOnClickListener(new RetryClickListener(this, ok));
		
		// Shared params with weights 1, 1.8 and 1 and MATCH_PARENT widths: each button ends up
		// about 47% of the row and the spacer about 5%.
		LinearLayout.LayoutParams buttonElementParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		buttonElementParams.gravity = Gravity.CENTER_VERTICAL;
		returnBtn.setLayoutParams(buttonElementParams);
		cancleBtn.setLayoutParams(buttonElementParams);
		
		View buttonElementSpaceParam = new View(this.activity); 
		buttonElementSpaceParam.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.8f));
		
		LinearLayout buttonContainer = new LinearLayout(this.activity);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.addView(returnBtn);
		buttonContainer.addView(buttonElementSpaceParam);
		buttonContainer.addView(cancleBtn);
        
		LinearLayout bodyLayout = new LinearLayout(this.activity);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		
		View bodyVerticalSpaceParam1 = new View(this.activity);
    	bodyVerticalSpaceParam1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 10)));
    	
		new View(this.activity);
    	bodyVerticalSpaceParam1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 10)));
		bodyLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 10));
		
		LinearLayout.LayoutParams bodyLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams bodyButtomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 45));
		// These params replace the ones set earlier on exitTip: 25dp above the tip, 30dp below it.
		bodyLabelParams.setMargins(0, AssetChecker.dipToPx(this.activity, 25), 0, AssetChecker.dipToPx(this.activity, 30));
		exitTip.setLayoutParams(bodyLabelParams);
		buttonContainer.setLayoutParams(bodyButtomParams);
		
		bodyLayout.addView(exitTip);
		bodyLayout.addView(buttonContainer);
		layout.addView(bodyLayout);
		
		return layout;
	}

	/**
	 * 构建一条灰色线 间隔符
	 * 
	 * @return 一条灰色的线
	 */
	private View createDivider() {
		// Plain grey 1dp line inset 24dp per side in landscape and 12dp in portrait; the other
		// dividers in this class draw the top_line image instead.
		View divider = new View(this.activity);

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(
				this.activity, 1));
		Configuration configuration = this.activity.getResources().getConfiguration();

		boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (isLandscape) {
			int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 24);
			dividerParams.setMargins(utilDividerHomizontalSpace, 0, utilDividerHomizontalSpace, 0);
		} else {
			int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 12);
			dividerParams.setMargins(utilDividerHomizontalSpace, 0, utilDividerHomizontalSpace, 0);
		}

		divider.setLayoutParams(dividerParams);

		divider.setBackgroundColor(Color.GRAY);

		return divider;
	}

	/**
	 * 构建带关闭按钮的标题栏
	 * 
	 * @param labelContent
	 *            标题文字
	 * @param ok
	 *            执行函数
	 * @return 标题栏
	 */
	private View createTitleRow(String labelContent, ActionCallback ok) {
		
		// 52dp title row: the label sits centred 12dp above the bottom, and a 30dp close icon sits
		// at the right 9dp above the bottom, whose click goes to ProceedClickListener with ok.
		RelativeLayout titleLayout = new RelativeLayout(this.activity);
		titleLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), 0);
		TextView titleLabel = new TextView(this.activity);
		titleLabel.setText(labelContent);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleLabel.setTextColor(Color.parseColor("#333333"));
		
		titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
    	
    	RelativeLayout.LayoutParams labelParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	labelParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	labelParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	labelParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

    	titleLayout.addView(titleLabel, labelParams1);
    	
    	ImageView helpView = new ImageView(this.activity);
    	helpView.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	helpViewParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9));
    	
    	helpView.setScaleType(ScaleType.FIT_CENTER);
    	helpView.setOnClickListener(new ProceedClickListener(this, ok));
		
    	titleLayout.addView(helpView, helpViewParams);

		return titleLayout;
	}
	
	/**
	 * 构建退出支付的按钮
	 * 
	 * @param ok
	 *            执行函数
	 * @return 退出按钮栏
	 */
	private View createExitButtons(ActionCallback ok) {
		// Tip and two-button row of the exit layout without the title row, inside a vertical
		// layout with 15dp side padding and 10dp bottom padding.
		TextView exitTip = new TextView(this.activity);
		exitTip.setText(this.resources.getString("pay_exit_tip_content"));
		exitTip.setTextColor(Color.parseColor("#333333"));
		ViewGroup.LayoutParams exirLabelParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		exitTip.setLayoutParams(exirLabelParam);
		exitTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		exitTip.setGravity(Gravity.CENTER);
		
		Button returnBtn = new Button(this.activity);
		Button cancleBtn = new Button(this.activity);
		
		
		cancleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);   // 改变“确定”字体的大小 
		cancleBtn.setTextColor(Color.parseColor("#FFFFFF"));//修改“确定”字体颜色
		
		returnBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);      //改变“返回”字体大小
		returnBtn.setTextColor(Color.parseColor("#333333"));//修改“返回”字体颜色

		returnBtn.setText(this.resources.getString("pay_exit_tip_cacel"));
		cancleBtn.setText(this.resources.getString("pay_exit_tip_ok"));
		cancleBtn.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		returnBtn.setBackgroundDrawable(makeStateDrawable("pay_button_white_normal.9.png", "pay_button_white_press.9.png"));
		
		cancleBtn.setOnClickListener(new DismissActionClickListener(this, ok));
		returnBtn.setOnClickListener(new RetryClickListener(this, ok));
		
		// Same 1 : 1.8 : 1 weights as the exit dialog, so the buttons take about 47% each and the
		// spacer about 5%.
		LinearLayout.LayoutParams buttonElementParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		buttonElementParams.gravity = Gravity.CENTER_VERTICAL;
		returnBtn.setLayoutParams(buttonElementParams);
		cancleBtn.setLayoutParams(buttonElementParams);
		
		View buttonElementSpaceParam = new View(this.activity); 
		buttonElementSpaceParam.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.8f));
		
		LinearLayout buttonContainer = new LinearLayout(this.activity);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.addView(returnBtn);
		buttonContainer.addView(buttonElementSpaceParam);
		buttonContainer.addView(cancleBtn);
        
		LinearLayout bodyLayout = new LinearLayout(this.activity);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		
		View bodyVerticalSpaceParam1 = new View(this.activity);
    	bodyVerticalSpaceParam1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 10)));
    	
		new View(this.activity);
    	bodyVerticalSpaceParam1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 10)));
		bodyLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 10));
		
		LinearLayout.LayoutParams bodyLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams bodyButtomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 45));
		bodyLabelParams.setMargins(0, AssetChecker.dipToPx(this.activity, 25), 0, AssetChecker.dipToPx(this.activity, 30));
		exitTip.setLayoutParams(bodyLabelParams);
		buttonContainer.setLayoutParams(bodyButtomParams);
		
		bodyLayout.addView(exitTip);
		bodyLayout.addView(buttonContainer);
		
		return bodyLayout;
	}

	/**
	 * 构建支付支付弹出框
	 * 
	 * @param labelContent
	 *            内容
	 * @param amountContent
	 *            账户金额
	 * @return 支付弹出框
	 */
	private View createPayView(String labelContent, String amountContent) {
		// Instance version of getSelectDialog's content. It reads dismissed, chargeMethods,
		// balance and itemClickListener from the builder instead of taking them as arguments, so
		// those must be set first; amountContent must parse as a float in buildAmountRow.
		LinearLayout bodyLayout = new LinearLayout(this.activity);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
				
		Configuration configuration = this.activity.getResources().getConfiguration();

		boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if(isLandscape){
    		TextView descriptionView = new TextView(this.activity);
    		descriptionView.setTextColor(Color.parseColor("#333333"));
    		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    		descriptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		
    		TextView labelContentView = new TextView(this.activity);
    		labelContentView.setTextColor(Color.parseColor("#157dfb"));
    		labelContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    		labelContentView.setText(labelContent);
    		labelContentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		labelContentView.setSingleLine();
    		labelContentView.setEllipsize(TextUtils.TruncateAt.END);

    		if(TextUtils.isEmpty(labelContent)){
    			descriptionView.setText(resources.getString("product_label_emptyname"));
    			labelContentView.setVisibility(View.GONE);
    		} else {
        		descriptionView.setText(resources.getString("product_label"));
        		labelContentView.setVisibility(View.VISIBLE);
    		}
    		
    		TextView payDescription = new TextView(this.activity);
    		payDescription.setTextColor(Color.parseColor("#333333"));
    		payDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    		// Caption picked by dismissed: "pay_label" when true, "pay_label_quota" when false.
    		if (dismissed) {
    			payDescription.setText(resources.getString("pay_label"));
    		} else {
    			payDescription.setText(resources.getString("pay_label_quota"));
    		}
    		payDescription.setGravity(Gravity.CENTER);
    		
    		// Replaces the builder's amountRow, amountText and arrowUp with this row's views.
    		RelativeLayout amountBlock = buildAmountRow(amountContent);
    		
    		ImageView helpView = new ImageView(this.activity);
        	helpView.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
        	helpView.setScaleType(ScaleType.FIT_CENTER);
        	
        	RelativeLayout helpViewLayout = new RelativeLayout(this.activity);

        	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 32), AssetChecker.dipToPx(this.activity, 32));
        	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	
        	helpViewLayout.addView(helpView, helpViewParams);
    		
        	// Same five weights as buildInfoRow; with MATCH_PARENT children the largest weight
        	// gives the narrowest column.
        	LinearLayout.LayoutParams descView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        	descView.gravity = Gravity.CENTER_VERTICAL;
        	descriptionView.setLayoutParams(descView);
        	
        	LinearLayout.LayoutParams proLabelView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.95f);
        	proLabelView.gravity = Gravity.CENTER_VERTICAL;
        	labelContentView.setLayoutParams(proLabelView);
        	
        	LinearLayout.LayoutParams proDescriptionView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        	proDescriptionView.gravity = Gravity.CENTER_VERTICAL;
        	payDescription.setLayoutParams(proDescriptionView);
        	
        	LinearLayout.LayoutParams amountView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        	amountView.gravity = Gravity.CENTER_VERTICAL;
        	amountBlock.setLayoutParams(amountView);
        	
        	LinearLayout.LayoutParams helpView1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.15f);
        	helpView1.gravity = Gravity.CENTER_VERTICAL;
        	helpViewLayout.setLayoutParams(helpView1);
        	
        	LinearLayout payInformationContainer = new LinearLayout(this.activity);
        	payInformationContainer.addView(descriptionView);
        	payInformationContainer.addView(labelContentView);
        	payInformationContainer.addView(payDescription);
        	payInformationContainer.addView(amountBlock);
        	payInformationContainer.addView(helpViewLayout);
        
        	LinearLayout.LayoutParams payInformationContainerParmas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 48));
        	payInformationContainerParmas.setMargins(AssetChecker.dipToPx(this.activity, 26),AssetChecker.dipToPx(this.activity, 10), AssetChecker.dipToPx(this.activity, 26), 0);
        	payInformationContainer.setLayoutParams(payInformationContainerParmas);
        	
        	// Landscape help icon opens help through ShowAltDialogClickListener.
        	helpView.setOnClickListener(new ShowAltDialogClickListener(this));
        	bodyLayout.addView(payInformationContainer);
        	
        	View productDivider = new View(this.activity); 
        	
        	LinearLayout.LayoutParams productDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 2));
        	
        	// Re-read inside the landscape branch, so this always takes the 26dp margin.
        	Configuration configuration2 = this.activity.getResources().getConfiguration();

        	boolean isLandscape2 = configuration2.orientation == Configuration.ORIENTATION_LANDSCAPE;

        	if (isLandscape2) {
    			int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 26);
    			productDividerParams.setMargins(utilDividerHomizontalSpace, 0, utilDividerHomizontalSpace, 0);
    		} else {
    			int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 15);
    			productDividerParams.setMargins(utilDividerHomizontalSpace, 0, utilDividerHomizontalSpace, 0);
    		}
        	productDivider.setLayoutParams(productDividerParams);
        	productDivider.setBackgroundDrawable(this.resources.getDrawable("top_line.9.png"));
            bodyLayout.addView(productDivider);
            
            LinearLayout body = new LinearLayout(this.activity);
    		body.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		body.setLayoutParams(bodyParams);
    		
    		GridView gridview = new GridView(this.activity);
    		// 170dp-high three-column grid with 140dp columns and 26dp gaps, as in
    		// getSelectDialog's landscape branch.
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 170));
    		int homizontalSpace = AssetChecker.dipToPx(this.activity, 26);
			layoutParams.setMargins(homizontalSpace, homizontalSpace, homizontalSpace, AssetChecker.dipToPx(this.activity, 5));
			gridview.setLayoutParams(layoutParams);
			gridview.setNumColumns(3);
			gridview.setColumnWidth(AssetChecker.dipToPx(this.activity, 140));
			gridview.setHorizontalSpacing(homizontalSpace);
			gridview.setVerticalSpacing(homizontalSpace);
			// The adapter calls chargeMethods.size() for its count, so chargeMethods must not be
			// null.
			gridview.setAdapter(new ChargeMethodAdapter(activity, chargeMethods));
			gridview.setOnItemClickListener(itemClickListener);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			body.addView(gridview);
			
    		// This also replaces the static amountView that showAmount updates.
    		View balanceBarView = this.buildBalanceBar(balance);
    		body.addView(balanceBarView);
    		bodyLayout.addView(body);
		} else {
			// Portrait: title bar with the coloured product line and help icon, a divider, then
			// the caption and amount row.
			LinearLayout titleView = new LinearLayout(this.activity);
			LinearLayout detailView = new LinearLayout(this.activity);
			LinearLayout infoView = new  LinearLayout(this.activity); 
			titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView.setOrientation(LinearLayout.VERTICAL);
			detailView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
			infoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			TextView payLabel = new TextView(this.activity);
			payLabel.setTextColor(Color.parseColor("#333333"));
			payLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if (dismissed) {
				payLabel.setText(resources.getString("pay_label"));
			} else {
				payLabel.setText(resources.getString("pay_label_quota"));
			}
			payLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			RelativeLayout balanceBlock = buildAmountRow(amountContent);
			
			// Weights 2 and 1 on MATCH_PARENT children give the caption a third of the row and the
			// amount row two thirds.
			LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
			labelParam.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			layoutParam.gravity = Gravity.CENTER_VERTICAL;
			payLabel.setLayoutParams(labelParam);
			balanceBlock.setLayoutParams(layoutParam);
			
			String product = labelContent;

			this.resources.getString("product_label_emptyname");
			
			String productLabel;

			if (TextUtils.isEmpty(labelContent)) {
				productLabel = this.resources.getString("product_label_emptyname");
			} else {
				productLabel = this.resources.getString("product_label");
			}

			SpannableString labelContentSpannable;
			// A null name shows only the grey caption; any other name is appended in blue after
			// it.
			if (product == null) {
				labelContentSpannable = new SpannableString(productLabel);
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				labelContentSpannable = new SpannableString(productLabel + product);
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productLabel.length(), productLabel.length() + product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			RelativeLayout labelLayout = new RelativeLayout(this.activity);
			labelLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), 0);
			TextView labelTile = new TextView(this.activity);
			labelTile.setSingleLine();
			labelTile.setEllipsize(TextUtils.TruncateAt.END);
			// At most 10 ems wide on one line, ending with an ellipsis for long names.
			labelTile.setMaxEms(10);
			labelTile.setText(labelContentSpannable);
			labelTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			labelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
	    	
	    	RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    	labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	labelParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

	    	labelLayout.addView(labelTile, labelParams);
	    	
	    	ImageView helpView = new ImageView(this.activity);
	    	helpView.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
	    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

	    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    	helpViewParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9));
	    	
	    	helpView.setScaleType(ScaleType.FIT_CENTER);
	    	// Portrait help icon opens help through ShowDialogClickListener.
	    	helpView.setOnClickListener(new ShowDialogClickListener(this));
			
	    	labelLayout.addView(helpView, helpViewParams);
			
			detailView.addView(labelLayout);
			
			infoView.addView(payLabel);
			infoView.addView(balanceBlock);
			infoView.setPadding(AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15));
			
			titleView.addView(detailView);
			// buildTopDivider uses 15dp margins, matching the 15dp padding of the rows around it.
			titleView.addView(this.buildTopDivider());
			titleView.addView(infoView);
			bodyLayout.addView(titleView);
			
			LinearLayout body = new LinearLayout(this.activity);
    		body.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		body.setLayoutParams(bodyParams);
    		
    		int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 15);
    		
    		GridView gridView = new GridView(this.activity);
			// 240dp-high two-column grid with 15dp side gaps and 12dp row gaps, as in
			// getSelectDialog's portrait branch.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 240));
			layoutParams.setMargins(utilDividerHomizontalSpace, 0, utilDividerHomizontalSpace, utilDividerHomizontalSpace);
			gridView.setPadding(0,0,0,0);
			gridView.setLayoutParams(layoutParams);
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(utilDividerHomizontalSpace);
			gridView.setVerticalSpacing(AssetChecker.dipToPx(this.activity, 12));
			gridView.setAdapter(new ChargeMethodAdapter(activity, chargeMethods));
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			body.addView(gridView);
			
			View balanceBarView = this.buildBalanceBar(balance);
    		body.addView(balanceBarView);
    		
    		bodyLayout.addView(body);
		}
		
		// The 9-patch background frames the whole returned view.
		bodyLayout.setBackgroundDrawable(this.resources.getDrawable("paydialog_bg.9.png"));

		return bodyLayout;
	}

	/**
	 * Landscape info row for a name and an amount, as in createPayView's landscape branch; the
	 * name view is hidden when the name is empty or null.
	 */
	private LinearLayout buildInfoRow(String productName, String amount) {
		TextView orderLabel = new TextView(activity);
		orderLabel.setTextColor(Color.parseColor("#333333"));
		orderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		orderLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextView productLabel = new TextView(activity);
		productLabel.setTextColor(Color.parseColor("#157dfb"));
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLabel.setText(productName);
		productLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);

		if (TextUtils.isEmpty(productName)) {
			orderLabel.setText(resources.getString("product_label_emptyname"));
			productLabel.setVisibility(View.GONE);
		} else {
			orderLabel.setText(resources.getString("product_label"));
			productLabel.setVisibility(View.VISIBLE);
		}
		TextView paymentLabel = new TextView(activity);
		paymentLabel.setTextColor(Color.parseColor("#333333"));
		paymentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Caption picked by dismissed, as in every other pay caption.
		if (dismissed) {
			paymentLabel.setText(resources.getString("pay_label"));
		} else {
			paymentLabel.setText(resources.getString("pay_label_quota"));
		}
		paymentLabel.setGravity(Gravity.CENTER);

		// Replaces the builder's amountRow, amountText and arrowUp with this row's views.
		RelativeLayout amountLayout = buildAmountRow(amount);

		ImageView detailButton = new ImageView(activity);

		detailButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
		detailButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		RelativeLayout detailLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 32), AssetChecker.dipToPx(activity, 32));
		// The help icon is at the row's right end.
		detailParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		detailLayout.addView(detailButton, detailParams);

		// The five weights together set the column widths, so changing one shifts the others.
		LinearLayout.LayoutParams orderLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		orderLabelParams.gravity = Gravity.CENTER_VERTICAL;
		orderLabel.setLayoutParams(orderLabelParams);

		LinearLayout.LayoutParams productLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.95f);
		productLabelParams.gravity = Gravity.CENTER_VERTICAL;
		productLabel.setLayoutParams(productLabelParams);

		LinearLayout.LayoutParams payLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		payLabelParams.gravity = Gravity.CENTER_VERTICAL;
		paymentLabel.setLayoutParams(payLabelParams);

		LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		amountLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		amountLayout.setLayoutParams(amountLayoutParams);

		// 1.15 is the largest weight, so with MATCH_PARENT children this help column is the
		// narrowest, about a tenth of the row when all five are visible.
		LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.15f);
		detailLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		detailLayout.setLayoutParams(detailLayoutParams);

		LinearLayout infoLayout = new LinearLayout(activity);
		infoLayout.addView(orderLabel);
		infoLayout.addView(productLabel);
		infoLayout.addView(paymentLabel);
		infoLayout.addView(amountLayout);
		infoLayout.addView(detailLayout);

		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 48));
		infoLayoutParams.setMargins(AssetChecker.dipToPx(activity, 26), AssetChecker.dipToPx(activity, 10), AssetChecker.dipToPx(activity, 26), 0);
		infoLayout.setLayoutParams(infoLayoutParams);

		// The help icon opens help through ShowAltDialogClickListener.
		detailButton.setOnClickListener(new ShowAltDialogClickListener(this));
		return infoLayout;
	}

	/**
	 * Builds the amount display: a 40dp label with a 36dp arrow at its right. amount is parsed
	 * with Float.valueOf and printed with two decimals, so "30.0" shows as " 30.00元", and text
	 * that is not a number, "" included, throws NumberFormatException. Each call replaces
	 * amountRow, amountText and arrowUp.
	 */
	private RelativeLayout buildAmountRow(String amount) {
		TextView amountText = new TextView(activity);
		amountText.setTextColor(Color.parseColor("#157dfb"));
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		amountText.setPadding(AssetChecker.dipToPx(activity, 15), 0, 0, 0);
		amountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		amountText.setText(" " + String.format("%.2f", new Object[] { Float.valueOf(amount) }) + "元");
		// Changeable amount (dismissed false): the label gets the help_bg box, and a zero-radius
		// shadow layer, which removes any shadow.
		if (!dismissed) {

			amountText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
			amountText.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
		}

		arrowUp = new ImageView(activity);
		arrowUp.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The arrow starts pointing down; the amount popup toggles turn it up when the list opens.
		arrowUp.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));

		// A fixed amount hides the arrow, and the row below gets no click listener, so the list
		// cannot be opened.
		if (dismissed) {
			arrowUp.setVisibility(View.GONE);
		} else {
			arrowUp.setVisibility(View.VISIBLE);
		}

		RelativeLayout amountLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 40));
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textParams.setMargins(0, 0, 0, 0);
		amountLayout.addView(amountText, textParams);

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 36), AssetChecker.dipToPx(activity, 36));
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		amountLayout.addView(arrowUp, arrowParams);

		// The arrow always gets a listener, but while it is GONE it cannot be tapped.
		arrowUp.setOnClickListener(new TextToggleClickListener(this, amountText));
		// With a fixed amount the row's click listener is cleared; otherwise a tap anywhere on the
		// row goes to TextToggleClickListenerAlt.
		if (dismissed) {
			amountLayout.setOnClickListener(null);
		} else {
			amountLayout.setOnClickListener(new TextToggleClickListenerAlt(this, amountText));
		}
		this.amountRow = amountLayout;
		this.amountText = amountText;
		// A default set of params; every caller in this class replaces them with LinearLayout or
		// ViewGroup params for its own parent.
		amountLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return amountLayout;
	}

	/**
	 * Instance form of toggleAmountPopup: the same close and open behaviour, with the list built
	 * by buildOptionList. The height is 30dp per preset plus 5dp, so six presets give 185dp.
	 */
	private void toggleDropdown(TextView amountText) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			return;
		}
		arrowUp.setImageDrawable(makeStateDrawable("select_up_normal.png", "select_up_press.png"));
		View dropdownView = buildOptionList(amountText, presetAmounts);
		// The list is as wide as the latest amount row, which must already be laid out.
		int dropdownWidth = this.amountRow.getWidth();
		int dropdownHeight = AssetChecker.dipToPx(activity, 30 * presetAmounts.length + 5);
		popupWindow = new PopupWindow(dropdownView, dropdownWidth, dropdownHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// In landscape fast pay the list opens 40dp left of and 40dp above the label; otherwise
		// 2dp below it.
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscape && fastPayMode) {
			int xOffset = -AssetChecker.dipToPx(activity, 40);
			int yOffset = -AssetChecker.dipToPx(activity, 40);
			popupWindow.showAsDropDown(amountText, xOffset, yOffset);
		} else {
			int xOffset = 0;
			int yOffset = AssetChecker.dipToPx(activity, 2);
			popupWindow.showAsDropDown(amountText, xOffset, yOffset);
		}
		// Attached after showing; it runs on any dismiss, including this method's own close path.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Rounds each of the chosen method's list_values to a whole number with DecimalFormat("#"),
	 * which rounds half to even: 10.0 gives "10", 2.5 gives "2", 3.5 gives "4". posIndex must be a
	 * valid index into chargeMethods.
	 */
	private String[] formatListValues(int posIndex) {
		ChargeMethod method = chargeMethods.get(posIndex);

		int valuesLength = method.list_values.length;
		DecimalFormat decimalFormat = new DecimalFormat("#");
		String localLabels[] = new String[valuesLength];
		for (int i = 0; i < localLabels.length; i++) {
			localLabels[i] = decimalFormat.format(method.list_values[i]);
		}
		return localLabels;
	}

	/**
	 * Portrait header: a 52dp product title bar, a divider, then caption and amount row, as in
	 * getSelectDialog's portrait branch.
	 */
	private LinearLayout buildPaymentSection(String product, String amount) {
		LinearLayout mainLayout = new LinearLayout(activity);
		LinearLayout topRow = new LinearLayout(activity);
		LinearLayout bottomRow = new LinearLayout(activity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		topRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 52)));
		bottomRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView paymentLabel = new TextView(activity);
		paymentLabel.setTextColor(Color.parseColor("#333333"));
		paymentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if (dismissed) {
			paymentLabel.setText(resources.getString("pay_label"));
		} else {
			paymentLabel.setText(resources.getString("pay_label_quota"));
		}
		paymentLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		RelativeLayout amountRow = buildAmountRow(amount);

		// Weights 2 and 1 on MATCH_PARENT children give the caption a third of the row and the
		// amount row two thirds.
		LinearLayout.LayoutParams payLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		payLabelParams.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout.LayoutParams amountRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		amountRowParams.gravity = Gravity.CENTER_VERTICAL;
		paymentLabel.setLayoutParams(payLabelParams);
		amountRow.setLayoutParams(amountRowParams);

		// Both branches below overwrite this first value: an empty or null product picks the
		// emptyname caption, any other the plain caption.
		String productName = resources.getString("product_label_emptyname");
		if (TextUtils.isEmpty(product)) {
			productName = resources.getString("product_label_emptyname");
		} else {
			productName = resources.getString("product_label");
		}

		SpannableString span = null;
		// A null product shows only the grey caption; any other product is appended in blue after
		// it.
		if(product == null){
			span = new SpannableString(productName);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			span = new SpannableString(productName + product);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productName.length(), productName.length()+ product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		RelativeLayout productLayout = new RelativeLayout(activity);
		productLayout.setPadding(AssetChecker.dipToPx(activity, 15), 0, AssetChecker.dipToPx(activity, 15), 0);

		TextView productLabel = new TextView(activity);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);
		productLabel.setMaxEms(10); 
		productLabel.setText(span);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 52)));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name sits centered 12dp above the bottom.
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelParams.setMargins(0, 0, 0, AssetChecker.dipToPx(activity, 12));
		productLayout.addView(productLabel, labelParams);

		ImageView helpButton = new ImageView(activity);
		helpButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));

		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 30), AssetChecker.dipToPx(activity, 30));
		helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		helpParams.setMargins(0, 0, 0, AssetChecker.dipToPx(activity, 9));
		helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Help icon opens help through ShowDialogClickListener.
		helpButton.setOnClickListener(new ShowDialogClickListener(this));
		productLayout.addView(helpButton, helpParams);

		topRow.addView(productLayout);

		bottomRow.addView(paymentLabel);
		bottomRow.addView(amountRow);
		// 15dp padding on every side around the caption and amount.
		bottomRow.setPadding(AssetChecker.dipToPx(activity, 15), AssetChecker.dipToPx(activity, 15), AssetChecker.dipToPx(activity, 15), AssetChecker.dipToPx(activity, 15));

		mainLayout.addView(topRow);
		mainLayout.addView(buildTopDivider());
		mainLayout.addView(bottomRow);
		return mainLayout;
	}

	/**
	 * Only the title-bar part of buildPaymentSection: the coloured product line with the help icon
	 * at the right.
	 */
	private View buildProductLabel(String product) {
		String productName = resources.getString("product_label_emptyname");
		if (TextUtils.isEmpty(product)) {
			productName = resources.getString("product_label_emptyname");
		} else {
			productName = resources.getString("product_label");
		}

		SpannableString span = null;
		if(product == null){
			span = new SpannableString(productName);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			span = new SpannableString(productName + product);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productName.length(), productName.length()+ product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		RelativeLayout productLayout = new RelativeLayout(activity);
		productLayout.setPadding(AssetChecker.dipToPx(activity, 15), 0, AssetChecker.dipToPx(activity, 15), 0);

		TextView productLabel = new TextView(activity);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);
		productLabel.setMaxEms(10);
		productLabel.setText(span);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 52)));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelParams.setMargins(0, 0, 0, AssetChecker.dipToPx(activity, 12));
		productLayout.addView(productLabel, labelParams);

		ImageView helpButton = new ImageView(activity);
		helpButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));

		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 30), AssetChecker.dipToPx(activity, 30));
		helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		helpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		helpParams.setMargins(0, 0, 0, AssetChecker.dipToPx(activity, 9));
		helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		helpButton.setOnClickListener(new ShowDialogClickListener(this));
		productLayout.addView(helpButton, helpParams);

		return productLayout;
	}

	/**
	 * Content of the amount popup: for each preset, a 30dp row with Float.toString text and "元",
	 * then a 1dp divider. Rows are blue while pressed and grey otherwise.
	 */
	private View buildOptionList(TextView amountText, float[] presetAmounts) {
		LinearLayout optionList = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		optionList.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
		optionList.setLayoutParams(layoutParams);
		optionList.setOrientation(LinearLayout.VERTICAL);

		TextView[] options = new TextView[presetAmounts.length];
		// One listener object, built with amountText, serves every row.
		TextItemClickListener listener = new TextItemClickListener(this, amountText);

		for (int i = 0; i < presetAmounts.length; i++) {
			options[i] = new TextView(activity);
			options[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 30)));
			options[i].setGravity(Gravity.CENTER_VERTICAL);
			options[i].setPadding(AssetChecker.dipToPx(activity, 3), 0, 0, 0);
			// Float.toString form: 30 shows as "30.0元".
			options[i].setText(presetAmounts[i] + "元");
			options[i].setOnClickListener(listener);
			options[i].setTextColor(createTextColorList(
				Color.parseColor("#333333"), 
				Color.parseColor("#157dfb"), 
				Color.parseColor("#333333"), 
				Color.parseColor("#333333")
			));
			optionList.addView(options[i]);

			View divider = new View(activity);

			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 1));
			dividerParams.setMargins(AssetChecker.dipToPx(activity, 2), 0, AssetChecker.dipToPx(activity, 2), 0);
			divider.setLayoutParams(dividerParams);

			divider.setBackgroundDrawable(resources.getDrawable("pop_line.png"));
			optionList.addView(divider);
		}
		return optionList;

	}

	/**
	 * 2dp top_line divider with 15dp margins in both orientations; buildOrientationDivider is the
	 * form that widens them to 26dp in landscape.
	 */
	private View buildTopDivider() {
		View divider = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 2));
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}

		int margin = AssetChecker.dipToPx(activity, 15);
		params.setMargins(margin, 0, margin, 0);
		divider.setLayoutParams(params);
		Drawable dividerDrawable = resources.getDrawable("top_line.9.png");
		divider.setBackgroundDrawable(dividerDrawable);
		return divider;
	}

	/**
	 * 26dp margins in landscape to line up with the landscape rows and grid, 15dp in portrait.
	 */
	private View buildOrientationDivider() {
		View divider = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 2));
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int margin;
		if (isLandscape) {
			margin = AssetChecker.dipToPx(activity, 26);
		} else {
			margin = AssetChecker.dipToPx(activity, 15);
		}

		params.setMargins(margin, 0, margin, 0);
		divider.setLayoutParams(params);

		Drawable dividerDrawable = resources.getDrawable("top_line.9.png");
		divider.setBackgroundDrawable(dividerDrawable);
		return divider;
	}

	/**
	 * Writes a new amount into the balance line built last by any builder, keeping
	 * buildBalanceBar's grey, orange, grey colouring. Nothing happens before any balance line
	 * exists or for an empty or null amount. It sets a view's text, so it must run on the UI
	 * thread.
	 */
	public static void showAmount(String amount) {
		if (amountView == null) {
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			return;
		}

		// "-1" shows as "0", the same mapping buildBalanceBar applies.
		if( "-1".equals(amount) ){
			amount = "0";
		}
		// With a 4-char prefix and "85", grey covers 0..4, orange 4..6 and grey 6 to the end.
		SpannableString span = new SpannableString(amountPrefix + amount + amountSuffix);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, amountPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), amountPrefix.length(), amountPrefix.length() + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), amountPrefix.length() + amount.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountView.setText(span);
	}

	/**
	 * Landscape grid panel: a 170dp three-column grid with 26dp gaps and the balance bar under it.
	 */
	private View buildGridPanel() {
		LinearLayout topLayout = new LinearLayout(activity);
		topLayout.setOrientation(LinearLayout.VERTICAL);

		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		GridView gridView = new GridView(this.activity);
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(activity, 170));

		int margin = AssetChecker.dipToPx(activity, 26);
		gridParams.setMargins(margin, margin, margin, AssetChecker.dipToPx(activity, 5));
		gridView.setLayoutParams(gridParams);
		gridView.setNumColumns(3);
		gridView.setColumnWidth(AssetChecker.dipToPx(activity, 140));
		gridView.setHorizontalSpacing(margin);
		gridView.setVerticalSpacing(margin);

		gridView.setAdapter(new ChargeMethodAdapter(activity, chargeMethods));

		gridView.setOnItemClickListener(itemClickListener);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		topLayout.addView(gridView);

		View balanceRow = buildBalanceBar(balance);
		topLayout.addView(balanceRow);

		return topLayout;
	}

    /**
     * Two-string holder with a private constructor, so only PayDialogBuilder code can create it.
     */
    public final class TextPair {
        public String first;
        public String second;

        private TextPair() {}
    }

    /**
     * Builds the row under the grid: the balance line and, when
     * ChargeWrapper.chargeWrapper.noticeTitle is non-empty, a notice icon and a scrolling notice
     * title. It assigns the static amountView, amountPrefix and amountSuffix that showAmount
     * reuses. ChargeWrapper.chargeWrapper is read without a null check, so it must exist.
     */
    private View buildBalanceBar(String balance) {
        RelativeLayout balanceBar = new RelativeLayout(this.activity);
        amountView = new TextView(this.activity);
        // Fixed id 1689 is the anchor for the portrait notice's BELOW rules further down.
        amountView.setId(1689);
        amountView.setGravity(Gravity.LEFT);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        String shownBalance;
        // A balance of "-1" is displayed as "0", as in showAmount.
        if ("-1".equals(balance)) {
            shownBalance = "0";
        } else {
            shownBalance = balance;
        }
        amountPrefix = this.resources.getString("pay_lebi_balance");
        // The suffix starts with a space, so it never runs into the number.
        amountSuffix = " " + this.resources.getString("pay_lebi_tip");

        // The prefix and suffix are grey and the amount orange. With a 4-char prefix and "120",
        // the orange span covers 4..7 and the grey suffix runs from 7 to the end.
        Spannable amountText = new SpannableString(amountPrefix + shownBalance + amountSuffix);
        amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,
                amountPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), amountPrefix.length(),
                amountPrefix.length() + shownBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#666666")), amountPrefix.length() + shownBalance.length(),
                amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(amountText);
        RelativeLayout.LayoutParams amountLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        amountLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        amountView.setLayoutParams(amountLParams);
        // Landscape gets 26dp side margins instead of 15dp.
        boolean landscape = this.activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            int i = AssetChecker.dipToPx(this.activity, 26.0F);
            amountLParams.setMargins(i, 0, i, 0);
        } else {
            int i = AssetChecker.dipToPx(this.activity, 15.0F);
            amountLParams.setMargins(i, 0, i, 0);
        }
        // One line only, so a long balance text cannot push the portrait notice row further down.
        amountView.setSingleLine();
        balanceBar.addView(amountView);
        if (!this.balanceVisible) {
            amountView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle)) {
            ImageView noticeIcon = new ImageView(this.activity);
            // Ids 2201 and 1945 let the icon and the title point at each other in the LEFT_OF and
            // RIGHT_OF rules.
            noticeIcon.setId(2201);
            noticeIcon.setBackgroundDrawable(this.resources.getDrawable("dgc_notice.png"));
            FocusedTextView noticeTitleView = new FocusedTextView(this.activity);
            noticeTitleView.setId(1945);
            noticeTitleView.setText(ChargeWrapper.chargeWrapper.noticeTitle);
            noticeTitleView.setTextColor(Color.parseColor("#666666"));
            // A TextView's marquee scrolls only while the view is selected or focused, which is
            // why it is single-line, horizontally scrolling and made focusable here.
            noticeTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            noticeTitleView.setSingleLine();
            noticeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            noticeTitleView.setHorizontallyScrolling(true);
            noticeTitleView.setFocusable(true);
            noticeTitleView.setFocusableInTouchMode(true);
            // A tap on the notice title goes to NoticeClickListener, built with this builder.
            noticeTitleView.setOnClickListener(new NoticeClickListener(this));
            RelativeLayout.LayoutParams noticeLParams;
            // Landscape puts the notice on the same row, on the right: the text is 120dp wide at
            // the parent's right, and the icon left of it.
            if (landscape) {
                noticeLParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 120.0F),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                noticeLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                noticeLParams.rightMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                balanceBar.addView(noticeTitleView, noticeLParams);
                noticeLParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 20.0F),
                        AssetChecker.dipToPx(this.activity, 20.0F));
                noticeLParams.addRule(RelativeLayout.LEFT_OF, 1945);
                noticeLParams.leftMargin = AssetChecker.dipToPx(this.activity, 15.0F);
                noticeLParams.rightMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                balanceBar.addView(noticeIcon, noticeLParams);
            } else {
                // Portrait puts the notice on its own row, below the balance line (id 1689), with
                // the icon at the left edge.
                noticeLParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 20.0F),
                        AssetChecker.dipToPx(this.activity, 20.0F));
                noticeLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                noticeLParams.topMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                noticeLParams.leftMargin = AssetChecker.dipToPx(this.activity, 15.0F);
                noticeLParams.addRule(RelativeLayout.BELOW, 1689);
                noticeLParams.rightMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                balanceBar.addView(noticeIcon, noticeLParams);
                // The text is RIGHT_OF the icon. The 40dp left margin equals the icon's 15dp left
                // margin + 20dp width + 5dp right margin, so the text starts just past the icon.
                noticeLParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 250.0F),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                noticeLParams.addRule(RelativeLayout.RIGHT_OF, 2201);
                noticeLParams.addRule(RelativeLayout.BELOW, 1689);
                noticeLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                noticeLParams.leftMargin = AssetChecker.dipToPx(this.activity, 40.0F);
                noticeLParams.topMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                noticeLParams.rightMargin = AssetChecker.dipToPx(this.activity, 5.0F);
                balanceBar.addView(noticeTitleView, noticeLParams);
            }
        }
        // Full width and only as tall as its content, so the row grows when the portrait notice is
        // added.
        balanceBar.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return balanceBar;
    }
    /**
     * Keeps only digits and dots before parsing: " 1,200.50元" becomes "1200.50", so the result is
     * 1200.5. When parsing fails, such as on an empty result or several dots, the stack trace is
     * printed and paramFloat is returned unchanged.
     */
    private static float parseAmount(float paramFloat, TextView paramTextView) {
        String str = paramTextView.getText().toString().replaceAll("[^\\d\\.]", "");
        try {
            paramFloat = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return paramFloat;
    }
        /**
         * Portrait grid panel: a 240dp two-column grid with 15dp column gaps and 12dp row gaps and
         * the balance bar under it.
         */
        private LinearLayout buildMethodGrid() {
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        GridView localGridView = new GridView(this.activity);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 240.0F));
        int i = AssetChecker.dipToPx(this.activity, 15.0F);
        localLayoutParams.setMargins(i, 0, i, i);
        localGridView.setPadding(0, 0, 0, 0);
        localGridView.setLayoutParams(localLayoutParams);
        localGridView.setNumColumns(2);
        localGridView.setHorizontalSpacing(i);
        localGridView.setVerticalSpacing(AssetChecker.dipToPx(this.activity, 12.0F));
        localGridView.setAdapter(new ChargeMethodAdapter(this.activity, this.chargeMethods));
        localGridView.setOnItemClickListener(this.itemClickListener);
        localGridView.setSelector(new ColorDrawable(0));
        localLinearLayout.addView(localGridView);
        localLinearLayout.addView(buildBalanceBar(this.balance));
        return localLinearLayout;
    }
    /**
     * Shorthand for AssetChecker.dipToPx with this builder's activity; HelpListAdapter uses it for
     * its sizes.
     */
    private int toPixels(float dipValue) {
        return AssetChecker.dipToPx(this.activity, dipValue);
    }
        /**
         * Full help view with a given title: a back header, a divider and the same seven-entry
         * help list with a hotline footer as showHelpDialog.
         */
        private View buildHelpView(String paramString) {
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout.setBackgroundDrawable(this.resources.getDrawable("paydialog_bg.9.png"));
        RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
        localRelativeLayout.setPadding(AssetChecker.dipToPx(this.activity, 15.0F), 0,
                AssetChecker.dipToPx(this.activity, 15.0F), 0);
        ImageView localImageView = new ImageView(this.activity);
        localImageView.setImageDrawable(
                makeStateDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(paramString);
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AssetChecker.dipToPx(this.activity, 52.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                AssetChecker.dipToPx(this.activity, 30.0F), AssetChecker.dipToPx(this.activity, 30.0F));
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localLayoutParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9.0F));
        localRelativeLayout.addView(localImageView, localLayoutParams);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred along the bottom of the header.
        localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localLayoutParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12.0F));
        localRelativeLayout.addView(localTextView, localLayoutParams1);
        // The back icon's click goes to DismissPopupClickListener.
        localImageView.setOnClickListener(new DismissPopupClickListener(this));
        localLinearLayout.addView(localRelativeLayout);
        localLinearLayout.addView(buildTopDivider());
        ListView localListView = new ListView(this.activity);
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int i = AssetChecker.dipToPx(this.activity, 12.0F);
        int j = AssetChecker.dipToPx(this.activity, 15.0F);
        localLayoutParams2.setMargins(j, i, j, i);
        localListView.setLayoutParams(localLayoutParams2);
        String[] arrayOfTitle = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值", "银联卡", "易宝充值卡", "19pay充值卡" };
        String[] arrayOfString = new String[] { this.generalFaq, this.alipayFaq, this.tenpayFaq,
                this.mobileCardFaq, this.unionpayFaq, this.yeepayFaq, this.nineteenPayFaq };
        HelpListAdapter helpAdapter = new HelpListAdapter(this.activity, arrayOfTitle, arrayOfString);
        TextView localTextView1 = new TextView(this.activity);
        localTextView1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AssetChecker.dipToPx(this.activity, 20.0F)));
        localTextView1.setTextColor(Color.parseColor("#333333"));
        localTextView1.setText("客服热线：4005550123");
        localTextView1.setGravity(Gravity.RIGHT);
        // The hotline number is made tappable.
        Linkify.addLinks(localTextView1, Linkify.PHONE_NUMBERS);
        LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
        localLinearLayout1.setGravity(Gravity.RIGHT);
        localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout1.addView(localTextView1);
        // Footer added before setAdapter, as older ListView versions require.
        localListView.addFooterView(localLinearLayout1);
        localListView.setAdapter(helpAdapter);
        localListView.setSelector(new ColorDrawable(
                Color.parseColor("#00000000")));
        localListView.setDivider(null);
        localLinearLayout.addView(localListView);
        return localLinearLayout;
    }
        /**
         * Only the 52dp help header: the back icon at the bottom-left and the title centred 12dp
         * above the bottom.
         */
        private View buildTitleBar(String paramString) {
        RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
        localRelativeLayout.setPadding(AssetChecker.dipToPx(this.activity, 15.0F), 0,
                AssetChecker.dipToPx(this.activity, 15.0F), 0);
        ImageView localImageView = new ImageView(this.activity);
        localImageView.setImageDrawable(
                makeStateDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(paramString);
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AssetChecker.dipToPx(this.activity, 52.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                AssetChecker.dipToPx(this.activity, 30.0F), AssetChecker.dipToPx(this.activity, 30.0F));
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localLayoutParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9.0F));
        localRelativeLayout.addView(localImageView, localLayoutParams);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localLayoutParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12.0F));
        localRelativeLayout.addView(localTextView, localLayoutParams1);
        localImageView.setOnClickListener(new DismissPopupClickListener(this));
        return localRelativeLayout;
    }
        /**
         * Only the help list: seven paired titles and texts, a right-aligned tappable hotline
         * footer, no divider and a transparent selector.
         */
        private View buildFaqList() {
        ListView localListView = new ListView(this.activity);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int i = AssetChecker.dipToPx(this.activity, 12.0F);
        int j = AssetChecker.dipToPx(this.activity, 15.0F);
        localLayoutParams.setMargins(j, i, j, i);
        localListView.setLayoutParams(localLayoutParams);
        String[] arrayOfString = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值", "银联卡", "易宝充值卡", "19pay充值卡" };
        String[] arrayOfString1 = new String[] { this.generalFaq, this.alipayFaq, this.tenpayFaq,
                this.mobileCardFaq, this.unionpayFaq, this.yeepayFaq, this.nineteenPayFaq };
        HelpListAdapter helpAdapter = new HelpListAdapter(this.activity, arrayOfString, arrayOfString1);
        TextView localTextView = new TextView(this.activity);
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AssetChecker.dipToPx(this.activity, 20.0F)));
        localTextView.setTextColor(Color.parseColor("#333333"));
        localTextView.setText("客服热线：4005550123");
        localTextView.setGravity(Gravity.RIGHT);
        Linkify.addLinks(localTextView, Linkify.PHONE_NUMBERS);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setGravity(Gravity.RIGHT);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.addView(localTextView);
        localListView.addFooterView(localLinearLayout);
        localListView.setAdapter(helpAdapter);
        localListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        localListView.setDivider(null);
        return localListView;
    }
        /**
         * Only the hotline footer: a right-aligned 20dp text whose phone number Linkify makes
         * tappable.
         */
        private View buildHotlineView() {
        TextView localTextView = new TextView(this.activity);
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AssetChecker.dipToPx(this.activity, 20.0F)));
        localTextView.setTextColor(Color.parseColor("#333333"));
        localTextView.setText("客服热线：4005550123");
        localTextView.setGravity(Gravity.RIGHT);
        Linkify.addLinks(localTextView, Linkify.PHONE_NUMBERS);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setGravity(Gravity.RIGHT);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.addView(localTextView);
        return localLinearLayout;
    }
    /**
     * Help page as HTML from PaymentPlugin's getHelpContent, rendered in a WebView with JavaScript
     * on and a PaymentWebViewClient built with this builder. The lint suppression covers the
     * JavaScript setting.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private View buildWebHelp() {
        WebView localWebView = new WebView(this.activity);
        localWebView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        localWebView.getSettings().setJavaScriptEnabled(true);
        localWebView.setWebViewClient(new PaymentWebViewClient(this));
        // With a null base URL the page's origin is about:blank, so relative links in the HTML
        // have nothing to resolve against; the content is declared as UTF-8 HTML.
        localWebView.loadDataWithBaseURL(null, PaymentPlugin.getInstance().getHelpContent(), "text/html", "utf-8", null);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        localLinearLayout.addView(localWebView);
        // 10dp padding at the sides and bottom, none at the top.
        localLinearLayout.setPadding(AssetChecker.dipToPx(this.activity, 10.0F), 0,
                AssetChecker.dipToPx(this.activity, 10.0F), AssetChecker.dipToPx(this.activity, 10.0F));
        return localLinearLayout;
    }

	/**
	 * Instance version of the fast-pay layout: title bar, divider, product line, amount row,
	 * method selector and pay button. It turns on fastPayMode and needs chargeMethod set first.
	 * RMB goes through Float.toString into buildAmountRow, so 6.0f shows as " 6.00元".
	 */
	private View createFullDialogView(String title , String product , float RMB) {
		fastPayMode = true;
		
		LinearLayout dialog = new LinearLayout(activity);
		dialog.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		dialog.setOrientation(LinearLayout.VERTICAL);
		
		dialog.setBackgroundDrawable(resources.getDrawable("paydialog_bg.9.png"));
		
		RelativeLayout head = new RelativeLayout(activity);
		head.setPadding(AssetChecker.dipToPx(activity, 18f), 0, AssetChecker.dipToPx(activity, 18f), 0);
		ImageView close = new ImageView(activity);
		close.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
		TextView titleView = new TextView(activity);
		
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.parseColor("#333333"));
		
		head.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 60f)));
		
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 30f), AssetChecker.dipToPx(activity, 30f));
		lllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lllp.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
		
		head.addView(close, lllp);
		lllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		lllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		head.addView(titleView, lllp);
		
		// The close icon's click goes to CloseDialogClickListener.
		close.setOnClickListener(new CloseDialogClickListener(this));
		
		dialog.addView(head);
		
		View divide = buildTopDivider();
		dialog.addView(divide);
	
		//这里才是中间的领域：）
		LinearLayout centre = new LinearLayout(activity);
		centre.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LinearLayout.LayoutParams llp = null;
		centre.setOrientation(LinearLayout.VERTICAL);
		
		//商品名称
		LinearLayout productLine = new LinearLayout(activity);
		TextView pl = new TextView(activity);
		pl.setText(resources.getString("product_label"));
		pl.setTextColor(Color.parseColor("#333333"));
		pl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		TextView pn = new TextView(activity);
		pn.setText(product);
		pn.setTextColor(Color.parseColor("#333333"));
		pn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		productLine.setPadding(AssetChecker.dipToPx(activity, 5f), 0, 0, 0);
		productLine.addView(pl);
		productLine.addView(pn);
		// An empty or null product hides the whole product line.
		if(TextUtils.isEmpty(product) == true){
			productLine.setVisibility(View.GONE);
		}else{
			productLine.setVisibility(View.VISIBLE);
		}
		
		//快捷支付掉RMB元
		LinearLayout payLine = new LinearLayout(activity);
		
		TextView fastPayLabel = new TextView(activity);
		fastPayLabel.setText(resources.getString("fast_pay_label"));
		fastPayLabel.setTextColor(Color.parseColor("#333333"));
		fastPayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		View fee = buildAmountRow("" + RMB);
		fee.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		payLine.addView(fastPayLabel);
		payLine.addView(fee);
		
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dipToPx(activity , 50f));
		llp.setMargins(0, 0, 0, 0);
		
		payLine.setLayoutParams(llp);
		payLine.setPadding(AssetChecker.dipToPx(activity, 5f), 0, 0, 0);
		payLine.setGravity(Gravity.CENTER_VERTICAL);
		
		Button pay = new Button(activity);
		pay.setText(resources.getString("card_pay_paynow"));
		pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		pay.setTextColor(Color.parseColor("#ffffff"));
		
		LayoutParams llpp = new LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dipToPx(activity, 45f));
		pay.setLayoutParams(llpp);
		pay.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		
    	centre.addView(productLine);
    	centre.addView(payLine);
    	 
    	 // The identifier is used as the key for both states, so the icon does not change when
    	 // pressed.
    	 Drawable icon = makeStateDrawable(fastIconNames.get(chargeMethod.identifier), fastIconNames.get(chargeMethod.identifier));
     	// A method without a name shows the literal "empty".
     	String name = chargeMethod.name == null ? "empty" : chargeMethod.name;
     	String hint = "";
     	ImageView ic = new ImageView(activity);
     	ic.setImageDrawable(icon);
     	ic.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	ic.setId(1);
     	ic.setScaleType(ScaleType.CENTER);
     	
     	TextView nm = new TextView(activity);
     	nm.setText(name);
     	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	nm.setTextColor(Color.parseColor("#333333"));
     	nm.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	nm.setId(2);
     	
     	TextView hnt = new TextView(activity);
     	hnt.setText(hint);
     	hnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	hnt.setTextColor(Color.parseColor("#666666"));
     	hnt.setId(3);
     	
     	// Stored on the builder so toggleFastPayPopup and toggleDropdown(View, float) can swap its
     	// image later.
     	arrowDown = new ImageView(activity);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
     	arrowDown.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	arrowDown.setId(4);
     	
     	RelativeLayout selectBg = new RelativeLayout(activity);
     	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
     	selectBg.setId(5);
     	
     	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 40f),AssetChecker.dipToPx(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectBg.addView(ic, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	one.addRule(RelativeLayout.RIGHT_OF,ic.getId());
     	
     	selectBg.addView(nm, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	one.addRule(RelativeLayout.RIGHT_OF,nm.getId());
     	
     	selectBg.addView(hnt, one);
     	
     	//selector放在相对布局中
     	RelativeLayout selectorLay = new RelativeLayout(activity);
     	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectorLay.addView(selectBg, one);
     	
     	one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 35f),AssetChecker.dipToPx(activity, 35f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	selectorLay.addView(arrowDown, one);
    	
     	llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	 llp.setMargins(0, AssetChecker.dipToPx(activity, 10f), 0, AssetChecker.dipToPx(activity, 26f));
    	 selectorLay.setLayoutParams(llp);
    	 
    	 // The arrow's listener gets the selector row, its icon, name and note views and the
    	 // amount.
    	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
    	 centre.addView(selectorLay);
    	
    	centre.addView(pay);
    	
    	int pad = AssetChecker.dipToPx(activity, 15f);
    	centre.setPadding(pad, AssetChecker.dipToPx(activity, 10f), pad, 0);
    	
    	// The pay button's click goes to ConfirmPayClickListener.
    	pay.setOnClickListener(new ConfirmPayClickListener(this));
		
		dialog.addView(centre);
		
		return dialog;
	}
	
	/**
	 * 60dp header with the title centred and a 30dp close icon at the right, whose click goes to
	 * CloseDialogClickListener.
	 */
	private View createTitleBar(String title){
		RelativeLayout head = new RelativeLayout(activity);
		head.setPadding(AssetChecker.dipToPx(activity, 18f), 0, AssetChecker.dipToPx(activity, 18f), 0);
		ImageView close = new ImageView(activity);
		close.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
		TextView titleView = new TextView(activity);
		
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.parseColor("#333333"));
		
		head.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 60f)));
		
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 30f), AssetChecker.dipToPx(activity, 30f));
		lllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lllp.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
		
		head.addView(close, lllp);
		lllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		lllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		head.addView(titleView, lllp);
		
		close.setOnClickListener(new CloseDialogClickListener(this));
		return head;
	}

	/**
	 * The fast-pay body of createFullDialogView without its title bar and divider. It does not set
	 * fastPayMode itself, and chargeMethod must be set first.
	 */
	private View createCompactDialogView(String product , float RMB) {		
		
		LinearLayout centre = new LinearLayout(activity);
		centre.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LinearLayout.LayoutParams llp = null;
		centre.setOrientation(LinearLayout.VERTICAL);
		
		//商品名称
		LinearLayout productLine = new LinearLayout(activity);
		TextView pl = new TextView(activity);
		pl.setText(resources.getString("product_label"));
		pl.setTextColor(Color.parseColor("#333333"));
		pl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		TextView pn = new TextView(activity);
		pn.setText(product);
		pn.setTextColor(Color.parseColor("#333333"));
		pn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		productLine.setPadding(AssetChecker.dipToPx(activity, 5f), 0, 0, 0);
		productLine.addView(pl);
		productLine.addView(pn);
		if(TextUtils.isEmpty(product) == true){
			productLine.setVisibility(View.GONE);
		}else{
			productLine.setVisibility(View.VISIBLE);
		}
		
		//快捷支付掉RMB元
		LinearLayout payLine = new LinearLayout(activity);
		
		TextView fastPayLabel = new TextView(activity);
		fastPayLabel.setText(resources.getString("fast_pay_label"));
		fastPayLabel.setTextColor(Color.parseColor("#333333"));
		fastPayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		View fee = buildAmountRow("" + RMB);
		fee.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		payLine.addView(fastPayLabel);
		payLine.addView(fee);
		
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dipToPx(activity , 50f));
		llp.setMargins(0, 0, 0, 0);
		
		payLine.setLayoutParams(llp);
		payLine.setPadding(AssetChecker.dipToPx(activity, 5f), 0, 0, 0);
		payLine.setGravity(Gravity.CENTER_VERTICAL);
		
		Button pay = new Button(activity);
		pay.setText(resources.getString("card_pay_paynow"));
		pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		pay.setTextColor(Color.parseColor("#ffffff"));
		
		LayoutParams llpp = new LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dipToPx(activity, 45f));
		pay.setLayoutParams(llpp);
		pay.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		
    	centre.addView(productLine);
    	centre.addView(payLine);
    	 
    	 // Same fast-pay icon file for both states, looked up by the preselected method's
    	 // identifier.
    	 Drawable icon = makeStateDrawable(fastIconNames.get(chargeMethod.identifier), fastIconNames.get(chargeMethod.identifier));
     	String name = chargeMethod.name == null ? "empty" : chargeMethod.name;
     	String hint = "";
     	ImageView ic = new ImageView(activity);
     	ic.setImageDrawable(icon);
     	ic.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	ic.setId(1);
     	ic.setScaleType(ScaleType.CENTER);
     	
     	TextView nm = new TextView(activity);
     	nm.setText(name);
     	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	nm.setTextColor(Color.parseColor("#333333"));
     	nm.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	nm.setId(2);
     	
     	TextView hnt = new TextView(activity);
     	hnt.setText(hint);
     	hnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	hnt.setTextColor(Color.parseColor("#666666"));
     	hnt.setId(3);
     	
     	// Replaces the builder's arrowDown, so later popup toggles flip this row's arrow.
     	arrowDown = new ImageView(activity);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
     	arrowDown.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
     	arrowDown.setId(4);
     	
     	RelativeLayout selectBg = new RelativeLayout(activity);
     	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
     	selectBg.setId(5);
     	
     	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 40f),AssetChecker.dipToPx(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectBg.addView(ic, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	one.addRule(RelativeLayout.RIGHT_OF,ic.getId());
     	
     	selectBg.addView(nm, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	one.addRule(RelativeLayout.RIGHT_OF,nm.getId());
     	
     	selectBg.addView(hnt, one);
     	
     	//selector放在相对布局中
     	RelativeLayout selectorLay = new RelativeLayout(activity);
     	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectorLay.addView(selectBg, one);
     	
     	one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 35f),AssetChecker.dipToPx(activity, 35f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	selectorLay.addView(arrowDown, one);
    	
     	llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	 llp.setMargins(0, AssetChecker.dipToPx(activity, 10f), 0, AssetChecker.dipToPx(activity, 26f));
    	 selectorLay.setLayoutParams(llp);
    	 
    	 // The arrow's listener gets the selector row, its three views and the amount.
    	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
    	 centre.addView(selectorLay);
    	
    	centre.addView(pay);
    	
    	int pad = AssetChecker.dipToPx(activity, 15f);
    	centre.setPadding(pad, AssetChecker.dipToPx(activity, 10f), pad, 0);
    	
    	pay.setOnClickListener(new ConfirmPayClickListener(this));
		
		return centre;
	}

	/**
	 * Selector row for any icon, name and note: a null name shows "empty" and a null hint shows
	 * nothing. It replaces the builder's arrowDown, so later popup toggles flip this row's arrow.
	 */
	private View createSelectorRow(Drawable icon , String name , String hint , float RMB){
		if(name == null){
			name = "empty";
		}
		ImageView ic = new ImageView(activity);
    	ic.setImageDrawable(icon);
    	ic.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
    	ic.setId(1);
    	ic.setScaleType(ScaleType.CENTER);
    	
    	TextView nm = new TextView(activity);
    	nm.setText(name);
    	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	nm.setTextColor(Color.parseColor("#333333"));
    	nm.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
    	nm.setId(2);
    	
    	TextView hnt = new TextView(activity);
    	if(hint == null){
    		hint = "";
    	}
    	hnt.setText(hint);
    	hnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	hnt.setTextColor(Color.parseColor("#666666"));
    	hnt.setId(3);
    	
    	arrowDown = new ImageView(activity);
    	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
    	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
    	arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
    	arrowDown.setPadding(AssetChecker.dipToPx(activity, 5f), 0, AssetChecker.dipToPx(activity, 5f), 0);
    	arrowDown.setId(4);
    	
    	RelativeLayout selectBg = new RelativeLayout(activity);
    	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
    	selectBg.setId(5);
    	
    	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 40f),AssetChecker.dipToPx(activity, 40f));
    	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	
    	selectBg.addView(ic, one);
    	
    	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	one.addRule(RelativeLayout.RIGHT_OF,ic.getId());
    	
    	selectBg.addView(nm, one);
    	
    	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	one.addRule(RelativeLayout.RIGHT_OF,nm.getId());
    	
    	selectBg.addView(hnt, one);
    	
    	//selector放在相对布局中
    	RelativeLayout selectorLay = new RelativeLayout(activity);
    	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 40f));
    	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	
    	selectorLay.addView(selectBg, one);
    	
    	one = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(activity, 35f),AssetChecker.dipToPx(activity, 35f));
    	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	selectorLay.addView(arrowDown, one);
   	
    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
   	 llp.setMargins(0, AssetChecker.dipToPx(activity, 10f), 0, AssetChecker.dipToPx(activity, 26f));
   	 selectorLay.setLayoutParams(llp);
   	 
   	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
   	 
   	 return selectorLay;
		
	}
	
	// Opens the "other payment" popup below the anchor, or closes it if it is already shown
	private void toggleDropdown(View anchor , float RMB){
		// popupWindow is the open flag: closing flips arrowDown back to down and dismisses;
		// opening flips it up and builds the one-row popup.
		if(popupWindow != null){
			
			arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
			
			popupWindow.dismiss();
			popupWindow = null;
		}else{
			arrowDown.setImageDrawable(makeStateDrawable("select_up_normal.png", "select_up_press.png"));
			LinearLayout popupLayout = new LinearLayout(activity);
	    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	Drawable d = resources.getDrawable("pop_bg.9.png");
	    	popupLayout.setBackgroundDrawable(d);
	    	popupLayout.setLayoutParams(llp);
	    	popupLayout.setOrientation(LinearLayout.VERTICAL);
	    	
	    	TextView other = new TextView(activity);
	    	other.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 30f)));
	    	other.setGravity(Gravity.CENTER_VERTICAL);
	    	other.setPadding(AssetChecker.dipToPx(activity, 3f), 0, 0, 0);
	    	other.setText(resources.getString("fast_pay_other"));
	    	ColorStateList others = createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333"));
	    	other.setTextColor(others);
	    	// The single row's click goes to a BalanceClickListener holding RMB.
	    	other.setOnClickListener(new BalanceClickListener(this, RMB));
	    	
	    	popupLayout.addView(other);
	    	
	    	//make the popup window
	    	popupWindow = new PopupWindow(popupLayout ,anchor.getWidth(), AssetChecker.dipToPx(activity, 35f));
			// The popup is as wide as the anchor and 35dp high for the 30dp row.
			popupWindow = new PopupWindow(popupLayout , anchor.getWidth() , AssetChecker.dipToPx(activity, 35f));
			// Outside touches close it and it does not take key focus from the dialog.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			//show as dropdown
			popupWindow.showAsDropDown(anchor , 0 , AssetChecker.dipToPx(activity, 2f));
		}
	}

    /**
     * 构建充值方式列表，每种充值方式一栏
     *
     * @return 目标View
     */
    private View buildMethodList(ImageView iconView, TextView nameView, TextView noteView) {
        // Popup list with one row per entry of chargeMethods, followed each time by a 1dp divider.
        // Every row carries its ChargeMethod as the view tag and shares one
        // ChargeMethodSelectListener, which is built with the selector's icon, name and note
        // views.
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        mainLayout.setLayoutParams(mainLParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        ChargeMethodSelectListener selectListener = new ChargeMethodSelectListener(this, iconView, nameView, noteView);
        for (int index = 0; index < chargeMethods.size(); index++) {
            ChargeMethod method = chargeMethods.get(index);
            Integer identifier = method.identifier;
            String iconName = iconNames.get(identifier);
            if (iconName == null) {
                iconName = "icon_card.png";
            }
            // 加载结果未被使用
            resources.getDrawable(iconName);
            String name = method.name;

            ImageView icon = new ImageView(activity);
            // Every row shows the same fixed icon file, not the icon from iconNames for its
            // method.
            icon.setImageDrawable(makeStateDrawable("icon_edit_alipay.png", "icon_edit_alipay.png"));
            icon.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
            // Ids 1, 2, 3 and 5 repeat in every row; RIGHT_OF rules look only among siblings, so
            // each row's rules find their own views.
            icon.setId(1);

            TextView label = new TextView(activity);
            label.setText(name);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.parseColor("#333333"));
            label.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
            label.setId(2);

            TextView hint = new TextView(activity);
            hint.setText("");
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hint.setTextColor(Color.parseColor("#666666"));
            hint.setId(3);

            RelativeLayout titleTant = new RelativeLayout(activity);
            titleTant.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
            titleTant.setId(5);
            RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            l1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleTant.addView(icon, l1);
            RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            l2.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            titleTant.addView(label, l2);
            RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            l3.addRule(RelativeLayout.RIGHT_OF, label.getId());
            titleTant.addView(hint, l3);
            RelativeLayout relativeTant = new RelativeLayout(activity);
            RelativeLayout.LayoutParams lp51 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 30));
            lp51.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp51.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            relativeTant.addView(titleTant, lp51);
            relativeTant.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 20)));
            // The row's tag is its ChargeMethod, available to the shared listener through
            // getTag().
            relativeTant.setTag(method);
            relativeTant.setOnClickListener(selectListener);
            mainLayout.addView(relativeTant);

            View line = new View(activity);
            LinearLayout.LayoutParams lineLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 1));
            lineLParams.setMargins(AssetChecker.dipToPx(activity, 2), 0, AssetChecker.dipToPx(activity, 2), 0);
            line.setLayoutParams(lineLParams);
            line.setBackgroundDrawable(resources.getDrawable("pop_line.png"));
            mainLayout.addView(line);
        }
        return mainLayout;
    }

    /**
     *构建一栏信息
     *
     * @return 目标View
     */
    private View buildInfoRow2(String name,String note) {

        // One selector-style row for a name and a note, without a click listener; a null note
        // shows blank.
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(makeStateDrawable("icon_edit_alipay.png", "icon_edit_alipay.png"));
        icon.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
        icon.setId(1);

        TextView label = new TextView(activity);
        label.setText(name);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.parseColor("#333333"));
        label.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
        label.setId(2);

        TextView hint = new TextView(activity);
        if(note==null){
        	note="";
        }
        hint.setText(note);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.parseColor("#666666"));
        hint.setId(3);
        
        RelativeLayout titleTant = new RelativeLayout(activity);
        titleTant.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        titleTant.setId(5);
      RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      // -1 is the value of RelativeLayout.TRUE, so this is the same rule the other rows write with
      // the constant.
      l1.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      titleTant.addView(icon,l1);  
      RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l2.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      l2.addRule(RelativeLayout.RIGHT_OF,icon.getId());
      titleTant.addView(label,l2);
      RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l3.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      l3.addRule(RelativeLayout.RIGHT_OF,label.getId());    
      titleTant.addView(hint,l3);
      RelativeLayout relativeTant = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp51 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 30));
        lp51.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp51.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        relativeTant.addView(titleTant,lp51);
        LinearLayout.LayoutParams lp52= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                AssetChecker.dipToPx(activity, 20));
        relativeTant.setLayoutParams(lp52);
       

        return relativeTant;
    }
    /**
     * 构建“其它”按钮所在的一栏
     *
     * @return 目标View
     */
    private View buildOtherPayButton(float amount) {
        // Content of the "other payment" popup on its own: one 30dp row whose click goes to a
        // BalanceClickListener holding amount.
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        mainLayout.setLayoutParams(mainLParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL); 

        TextView otherPayButton = new TextView(activity);
        otherPayButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                AssetChecker.dipToPx(activity, 30)));
        otherPayButton.setGravity(Gravity.CENTER_VERTICAL);

        otherPayButton.setPadding(AssetChecker.dipToPx(activity, 3), 0, 0, 0);
        otherPayButton.setText(resources.getString("fast_pay_other"));
        otherPayButton.setTextColor(createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"),
                Color.parseColor("#333333"), Color.parseColor("#333333")));

        otherPayButton.setOnClickListener(new BalanceClickListener(this, amount));

        mainLayout.addView(otherPayButton);
        
        
        return mainLayout;

    }
 
   
    /**
     * 创建一个可用于基本按钮的状态改变图标
     *
     * @param normal
     *            普通状态时候所使用素材的文件名
     * @param pressed
     *            按下状态时候所使用素材的文件名
     * @return 目标图标
     */
    final StateListDrawable makeStateDrawable(String normal, String pressed) {
        // StateListDrawable uses the first state set that matches, so pressed-and-enabled must
        // come before plain enabled. The empty set last catches disabled views and shows the
        // normal image.
        StateListDrawable listDrawable = new StateListDrawable();
        Drawable normalDrawable = resources.getDrawable(normal);
        Drawable pressedDrawable = resources.getDrawable(pressed);
        listDrawable
                .addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
        listDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        listDrawable.addState(new int[] {}, normalDrawable);
        return listDrawable;
    }

    /**
     * Builds a ColorStateList where colors[i] applies to states[i], checked in order: pressed and
     * enabled gives pressed, enabled and focused gives focused, enabled gives normal, focused
     * gives focused, window-focused gives unable, anything else normal. In every call here only
     * the pressed colour differs, so the text turns blue while pressed.
     */
    private static ColorStateList createTextColorList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Puts the same nine entries the constructor adds; HashMap.put overwrites, so calling it again
     * leaves the map as it was.
     */
    private void initIconNames() {
        iconNames.put(6, "icon_alipay.png");
        iconNames.put(41, "icon_card.png");
        iconNames.put(27, "icon_union_pay.png");
        iconNames.put(23, "icon_tenpay.png");
        iconNames.put(45, "icon_card.png");
        iconNames.put(44, "icon_yilian.png");
        iconNames.put(79, "icon_wechat.png");
        iconNames.put(31, "icon_alipay.png");
        iconNames.put(132, "icon_ledou_coin.png");
    }

    /**
     * Same nine fast-pay entries as the constructor; repeated calls leave the map unchanged.
     */
    private void initFastIconNames() {
        fastIconNames.put(6, "icon_fast_alipay.png");
        fastIconNames.put(41, "icon_fast_card.png");
        fastIconNames.put(27, "icon_fast_union_pay.png");
        fastIconNames.put(23, "icon_fast_tenpay.png");
        fastIconNames.put(45, "icon_fast_card.png");
        fastIconNames.put(44, "icon_fast_yilian.png");
        fastIconNames.put(79, "icon_fast_wechat.png");
        fastIconNames.put(31, "icon_fast_alipay.png");
        fastIconNames.put(132, "icon_fast_ledou_coin.png");
    }

    /**
     * 取得充值方式的图标，未知的充值方式使用银行卡图标
     */
    private Drawable getIconDrawable(Integer identifier) {
        // A null identifier also falls back to the card icon, since no null key is ever put.
        String iconName = iconNames.get(identifier);
        String fileName = iconName == null ? "icon_card.png" : iconName;
        return resources.getDrawable(fileName);
    }

    /**
     * Title and content pair for the list-based HelpListAdapter; only PayDialogBuilder code can
     * create one.
     */
    public final class HelpItem {
        public String title;
        public String content;

        private HelpItem() {}
    }

    /**
     * 可展开的帮助列表适配器
     *
     */
    final class HelpListAdapter extends BaseAdapter {
        /**
         * The enclosing builder; getView and buildTitleRow use its makeStateDrawable, resources
         * and toPixels.
         */
        final PayDialogBuilder owner = PayDialogBuilder.this;
        private String[] titles = null;
        private Context context = null;
        private String[] contents = null;
        private List<HelpItem> items = null;

        /**
         * List-based form: getView writes the array texts first, then overwrites them with items'
         * title and content when items is non-null.
         */
        private HelpListAdapter(Context context, List<HelpItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * titles and contents are paired by index; the row count is taken from titles, so contents
         * needs at least as many entries.
         */
        public HelpListAdapter(Context context, String[] titles, String[] contents) {
            this.context = context;
            this.titles = titles;
            this.contents = contents;
        }

        @Override
        public final int getCount() {
            // One row per title.
            return titles.length;
        }

        @Override
        public final Object getItem(int index) {
            return titles[index];
        }

        @Override
        public final long getItemId(int index) {
            // The position doubles as the id.
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup viewGroup) {
            HelpHolder holder;
            if (view == null) {
                holder = new HelpHolder();
                LinearLayout titleLayout = new LinearLayout(context);
                titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                holder.arrow = new ImageView(context);
                holder.title = new TextView(context);
                // Title weight 0.2 and arrow weight 1.0, both FILL_PARENT: the negative leftover
                // is split by weight, giving the title about 5/6 of the width and the arrow about
                // 1/6.
                LinearLayout.LayoutParams arrowLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
                arrowLParams.gravity = Gravity.RIGHT;
                holder.arrow.setLayoutParams(arrowLParams);
                holder.arrow.setScaleType(ImageView.ScaleType.CENTER);
                holder.arrow.setImageDrawable(makeStateDrawable("list_down_normal.png", "list_down_press.png"));
                holder.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        toPixels(40), 0.2F));
                holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.title.setTextColor(Color.parseColor("#333333"));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.title.setPadding(toPixels(8), toPixels(3), toPixels(8), toPixels(3));
                titleLayout.addView(holder.title);
                titleLayout.addView(holder.arrow);
                holder.content = new TextView(context);
                holder.divider = new View(context);
                // Divider and answer start GONE, so a new row shows only its title until toggled.
                holder.divider.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.divider.setBackgroundDrawable(resources.getDrawable("help_line.png"));
                LinearLayout.LayoutParams dividerLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, toPixels(1));
                dividerLParams.setMargins(toPixels(8), 0, toPixels(8), 0);
                holder.divider.setLayoutParams(dividerLParams);
                holder.spacer = new View(context);
                holder.spacer.setBackgroundColor(Color.parseColor("#00000000"));
                holder.spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        toPixels(8)));
                holder.content.setTextColor(Color.parseColor("#157dfb"));
                holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.content.setPadding(toPixels(8), toPixels(8), toPixels(8), toPixels(16));
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.addView(titleLayout);
                itemLayout.addView(holder.divider);
                itemLayout.addView(holder.content);
                itemLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
                LinearLayout rootLayout = new LinearLayout(context);
                view = rootLayout;
                // ListView expects AbsListView.LayoutParams on its item views, hence this params
                // type on the root.
                rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                        AbsListView.LayoutParams.FILL_PARENT));
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.addView(itemLayout);
                rootLayout.addView(holder.spacer);
                // The holder is stored as the tag so a recycled row skips building and just looks
                // its views up.
                rootLayout.setTag(holder);
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder = (HelpHolder) view.getTag();
            }
            holder.title.setText(titles[index]);
            holder.content.setText(contents[index]);
            if (items != null) {
                holder.title.setText(items.get(index).title);
                holder.content.setText(items.get(index).content);
            }
            TextView contentView = holder.content;
            View dividerView = holder.divider;
            ImageView arrowView = holder.arrow;
            // A new listener per bind points at this row's own views, so a recycled row never acts
            // on views of the position it showed before.
            ListToggleClickListener toggleListener = new ListToggleClickListener(this, contentView, dividerView, arrowView);
            holder.arrow.setOnClickListener(toggleListener);
            view.setOnClickListener(toggleListener);
            return view;
        }

        /**
         * 构建帮助项的标题栏
         */
        private LinearLayout buildTitleRow(HelpHolder holder) {
            // The title-row part of getView's building on its own: title with weight 0.2 and arrow
            // with weight 1.0, stored into holder.
            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            holder.arrow = new ImageView(context);
            holder.title = new TextView(context);
            LinearLayout.LayoutParams arrowLParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
            arrowLParams.gravity = Gravity.RIGHT;
            holder.arrow.setLayoutParams(arrowLParams);
            holder.arrow.setScaleType(ImageView.ScaleType.CENTER);
            holder.arrow.setImageDrawable(makeStateDrawable("list_down_normal.png", "list_down_press.png"));
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    toPixels(40), 0.2F));
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.title.setPadding(toPixels(8), toPixels(3), toPixels(8), toPixels(3));
            titleLayout.addView(holder.title);
            titleLayout.addView(holder.arrow);
            return titleLayout;
        }

        /**
         * Views of one help row, kept in the row's tag for reuse.
         */
        final class HelpHolder {
            public ImageView arrow;
            public TextView title;
            public TextView content;
            public View divider;
            public View spacer;
        }
    }

    /**
     * 收银台列表子项适配器
     *
     */
    final class ChargeMethodAdapter extends BaseAdapter {
        /**
         * 句柄
         */
        private Context context = null;
        /**
         * 充值方式列表
         */
        private List<ChargeMethod> methods = null;

        /**
         * 构造一个收银台列表子项适配器
         *
         * @param context
         *            句柄
         * @param methods
         *            充值方式列表
         */
        public ChargeMethodAdapter(Context context, List<ChargeMethod> methods) {
            // methods must not be null; getCount and getView read it directly.
            this.context = context;
            this.methods = methods;
        }

        @Override
        public final int getCount() {
            // One cell per charge method.
            return methods.size();
        }

        @Override
        public final Object getItem(int index) {
            return methods.get(index);
        }

        @Override
        public final long getItemId(int index) {
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup viewGroup) {
            ChargeMethodHolder holder = null;
            ChargeMethod method = methods.get(index);
            if (view == null) {
                holder = new ChargeMethodHolder();
                LinearLayout mainLayout = new LinearLayout(context);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                // A third of 140dp in pixels, with integer division: at density 2, 280 / 3 gives
                // 93px. It sets the size of the square discount mark.
                final int itemWidth = AssetChecker.dipToPx(context, 140) / 3;
                // In landscape the cell has a fixed width. Otherwise it stretches across the column.
                if (isLandscape()) {
                    mainLayout.setLayoutParams(new AbsListView.LayoutParams(toPixels(140), toPixels(68)));
                } else {
                    mainLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, toPixels(68)));
                }
                holder.icon = new ImageView(context);
                LinearLayout.LayoutParams iconLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, toPixels(30));
                iconLParams.setMargins(0, toPixels(8), 0, toPixels(4));
                holder.icon.setLayoutParams(iconLParams);
                holder.label = new TextView(context);
                holder.label.setTextColor(Color.parseColor("#333333"));
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                mainLayout.addView(holder.icon);
                mainLayout.addView(holder.label);
                mainLayout.setBackgroundDrawable(resources.getDrawable("pay_item_bg.9.png"));
                RelativeLayout rlayout = new RelativeLayout(context);
                rlayout.addView(mainLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
                FrameLayout discountFrame = new FrameLayout(context);
                discountFrame.setBackgroundDrawable(resources.getDrawable("dgc_mark.png"));
                RelativeLayout.LayoutParams frameLParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                frameLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                frameLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlayout.addView(discountFrame, frameLParams);
                // The badge text is 8sp white, inset 2dp inside the mark and centred.
                DiscountBadge badge = new DiscountBadge(context, 45);
                badge.setPadding(AssetChecker.dipToPx(context, 2), AssetChecker.dipToPx(context, 5), 0, 0);
                badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                badge.setTextColor(Color.parseColor("#ffffff"));
                FrameLayout.LayoutParams txtLParams = new FrameLayout.LayoutParams(itemWidth
                        - AssetChecker.dipToPx(context, 2), itemWidth - AssetChecker.dipToPx(context, 2), Gravity.CENTER);
                discountFrame.addView(badge, txtLParams);
                holder.discountFrame = discountFrame;
                holder.badge = badge;
                // The discount mark is built with every row and shown or hidden on each bind
                // below, so a reused row follows the method at its new position.
                view = rlayout;
                view.setTag(holder);
            } else {
                holder = (ChargeMethodHolder) view.getTag();
            }
            // Icon and name are set on every bind, whether the cell is new or reused.
            holder.icon.setImageDrawable(getIconDrawable(method.identifier));
            holder.label.setText(method.name);
            // The mark shows only for a non-empty discount other than "0". Up to 3 characters it
            // reads "赠送" plus the value and "%", so "5" gives "赠送5%"; longer values such as "12.5"
            // show the fixed "优惠".
            if (!TextUtils.isEmpty(method.discount) && !"0".equals(method.discount)) {
                holder.discountFrame.setVisibility(View.VISIBLE);
                if (method.discount.length() > 3) {
                    holder.badge.setText("优惠");
                } else {
                    holder.badge.setText("赠送" + method.discount + "%");
                }
            } else {
                holder.discountFrame.setVisibility(View.GONE);
            }
            
            // Logs each bound method's identifier and name only when PayConfig.debugEnabled is on.
            if (PayConfig.debugEnabled)
            {
            	Log.i("PriveBexDialog", "method.identifier  == " + method.identifier + "method.name" + method.name );
            }
            
            return view;
        }


        /**
         * Views of one grid cell, kept in the cell's tag for reuse.
         */
        final class ChargeMethodHolder {
            public ImageView icon;
            public FrameLayout discountFrame;
            public DiscountBadge badge;
            /**
             * 显示充值方式名称的标签
             */
            public TextView label;
        }
    }
}
