package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the charge-method selection dialog. The layout differs by orientation, and all strings
 * and images come from the "privebex/payment" assets loaded in the constructor.
 */
public final class PayDialogBuilder {
  private static final int ICON_SIZE = 30;
  
  /**
   * The first entry is the default when the caller passes an amount of zero or less. The amount
   * popup shows one row per entry.
   */
  float[] presetAmounts = { 10.0F, 30.0F, 50.0F, 100.0F, 200.0F, 500.0F };
  Activity activity = null;
  StringResources resources = null;
  /**
   * Picks the amount caption: true shows "pay_label", false shows "pay_label_quota".
   */
  private boolean dismissed = false;
  private boolean balanceVisible = false;
  private String balance = "";
  SelectionListener listener = null;
  
  List<ChargeMethod> chargeMethods = null;
  RelativeLayout amountRow = null;
  ImageView arrowUp = null;
  ImageView arrowDown = null;
  /**
   * Only read when placing the amount popup, and only matters in landscape.
   */
  boolean fastPayMode = false;
  Dialog dialog = null;
  /**
   * One field is shared by the fast-pay popup and the amount popup. Non-null means one is showing,
   * and either toggle closes whichever is open.
   */
  PopupWindow popupWindow = null;
  
  private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);
  
  // charge method id -> icon asset name
  private HashMap<Integer, String> iconNames = new HashMap();
  /**
   * Uses the same charge method ids as iconNames, mapped to the "icon_fast_" image variants.
   */
  HashMap<Integer, String> fastIconNames = new HashMap();
  
  /**
   * The constructor is private, so Option instances can only be created from within
   * PayDialogBuilder.
   */
  public final class Option
  {
    public String label;
    public String value;
    
    private Option() {}
  }
  
  /**
   * Static accessor; the builder argument is not used.
   */
  static float adjustTextSize(PayDialogBuilder builder, float size, TextView view)
  {
    return fitTextSize(size, view);
  }
  
  /**
   * Converts with the builder's activity, so builder.activity must be set.
   */
  static int dipToPx(PayDialogBuilder builder, float dip)
  {
    return AssetChecker.dipToPx(builder.activity, dip);
  }
  
  /**
   * Clears the builder's dialog field. The dialog argument is ignored and null is always returned,
   * so a caller can write x = clearDialog(...).
   */
  static Dialog clearDialog(PayDialogBuilder builder, Dialog dialog)
  {
    builder.dialog = null;
    return null;
  }
  
  /**
   * Ids not in iconNames fall back to "icon_card.png". A null id also falls back, since
   * HashMap.get(null) finds no entry here.
   */
  static Drawable getChargeIcon(PayDialogBuilder builder, Integer cmId)
  {
    String iconName = builder.iconNames.get(cmId);
    String name = iconName == null ? "icon_card.png" : iconName;
    return builder.resources.getDrawable(name);
  }
  
  /**
   * Clears the shared popup field and always returns null. The window argument is ignored.
   */
  static PopupWindow clearPopupWindow(PayDialogBuilder builder, PopupWindow window)
  {
    builder.popupWindow = null;
    return null;
  }
  
  /**
   * Toggles the one-row "other payment" popup under the anchor. arrowDown must already be set; its
   * image flips between the down and up arrows to match the popup state.
   */
  static void toggleFastPayPopup(PayDialogBuilder builder, View anchor, ImageView iconView, TextView nameView, TextView amountView, float amount)
  {
    if (builder.popupWindow != null) {
      builder.arrowDown.setImageDrawable(builder.makeStateDrawable("select_down_normal.png", "select_down_press.png"));
      builder.popupWindow.dismiss();
      builder.popupWindow = null;
    } else {
      builder.arrowDown.setImageDrawable(builder.makeStateDrawable("select_up_normal.png", "select_up_press.png"));
      LinearLayout popupLayout = new LinearLayout(builder.activity);
      LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(-2, -2);
      popupLayout.setBackgroundDrawable(builder.resources.getDrawable("pop_bg.9.png"));
      popupLayout.setLayoutParams(popupParams);
      popupLayout.setOrientation(1);
      
      TextView otherPayText = new TextView(builder.activity);
      otherPayText.setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 30.0F)));
      otherPayText.setGravity(16);
      otherPayText.setPadding(AssetChecker.dipToPx(builder.activity, 3.0F), 0, 0, 0);
      otherPayText.setText(builder.resources.getString("fast_pay_other"));
      otherPayText.setTextColor(createColorStateList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333")));
      otherPayText.setOnClickListener(new OtherPayClickListener(builder, amount));
      popupLayout.addView(otherPayText);
      
      // Height is 35dp: the 30dp row plus a little room for the background. Width matches the
      // anchor.
      builder.popupWindow = new PopupWindow(popupLayout, anchor.getWidth(), AssetChecker.dipToPx(builder.activity, 35.0F));
      builder.popupWindow = new PopupWindow(popupLayout, anchor.getWidth(), AssetChecker.dipToPx(builder.activity, 35.0F));
      // Outside touches may dismiss the popup while it stays unfocusable. A transparent background
      // is set so those outside touches are delivered.
      builder.popupWindow.setOutsideTouchable(true);
      builder.popupWindow.setFocusable(false);
      builder.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      // Drops the popup 2dp below the anchor.
      builder.popupWindow.showAsDropDown(anchor, 0, AssetChecker.dipToPx(builder.activity, 2.0F));
    }
  }
  
  /**
   * Toggles the preset-amount list under amountView. A click on any row goes to
   * AmountItemClickListener.
   */
  static void toggleAmountPopup(PayDialogBuilder builder, TextView amountView)
  {
    // If the fast-pay popup is open, this closes it instead of opening the list.
    if (builder.popupWindow != null) {
      builder.popupWindow.dismiss();
      builder.popupWindow = null;
    } else {
      builder.arrowUp.setImageDrawable(builder.makeStateDrawable("select_up_normal.png", "select_up_press.png"));
      float[] amounts = builder.presetAmounts;
      LinearLayout popupLayout = new LinearLayout(builder.activity);
      LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(-2, -2);
      popupLayout.setBackgroundDrawable(builder.resources.getDrawable("pop_bg.9.png"));
      popupLayout.setLayoutParams(popupParams);
      popupLayout.setOrientation(1);
      
      TextView[] amountTexts = new TextView[amounts.length];
      // One listener is shared by every row, so it must tell rows apart from the clicked view.
      AmountItemClickListener clickListener = new AmountItemClickListener(builder, amountView);
      for (int i = 0; i < amounts.length; i++) {
        amountTexts[i] = new TextView(builder.activity);
        amountTexts[i].setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 30.0F)));
        amountTexts[i].setGravity(16);
        amountTexts[i].setPadding(AssetChecker.dipToPx(builder.activity, 3.0F), 0, 0, 0);
        // Float concatenation prints one decimal place, e.g. 10.0F becomes "10.0" followed by the
        // suffix character.
        amountTexts[i].setText(amounts[i] + "\u5143");
        amountTexts[i].setOnClickListener(clickListener);
        amountTexts[i].setTextColor(createColorStateList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333")));
        popupLayout.addView(amountTexts[i]);
        
        View divider = new View(builder.activity);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 1.0F));
        dividerParams.setMargins(AssetChecker.dipToPx(builder.activity, 2.0F), 0, AssetChecker.dipToPx(builder.activity, 2.0F), 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundDrawable(builder.resources.getDrawable("pop_line.png"));
        popupLayout.addView(divider);
      }
      
      // one 30dp row per preset amount plus a small margin
      builder.popupWindow = new PopupWindow(popupLayout, builder.amountRow.getWidth(), AssetChecker.dipToPx(builder.activity, builder.presetAmounts.length * 30 + 5));
      // With the six presets the height works out to 6 * 30 + 5 = 185dp.
      builder.popupWindow.setOutsideTouchable(true);
      builder.popupWindow.setFocusable(false);
      builder.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      // In landscape fast-pay mode the list is shifted 40dp left and 40dp up. Otherwise it drops
      // 2dp below amountView.
      if (builder.activity.getResources().getConfiguration().orientation == 2 && builder.fastPayMode) {
        builder.popupWindow.showAsDropDown(amountView, -AssetChecker.dipToPx(builder.activity, 40.0F), -AssetChecker.dipToPx(builder.activity, 40.0F));
      } else {
        builder.popupWindow.showAsDropDown(amountView, 0, AssetChecker.dipToPx(builder.activity, 2.0F));
      }
      // The dismiss listener is attached after the popup is shown.
      builder.popupWindow.setOnDismissListener(new AmountPopupDismissListener(builder));
    }
  }
  
  /**
   * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
   */
  static boolean isLandscapeOrientation(PayDialogBuilder builder)
  {
    return builder.activity.getResources().getConfiguration().orientation == 2;
  }
  
  /**
   * Only getSelectDialog creates builders. Resources are loaded before anything else, because
   * every getString and getDrawable call below goes through this object.
   */
  private PayDialogBuilder(Activity activity)
  {
    this.activity = activity;
    this.resources = new StringResources(activity);
    this.resources.loadValues("privebex/payment", "string", new String[] { "values.xml" });
    this.resources.loadFolders("privebex/payment", new String[] { "drawable" });
    this.resources.load();
    
    // Several ids share an image: 41 and 45 both use the card icon, and 6 and 31 both use the
    // Alipay icon.
    this.iconNames.put(Integer.valueOf(6), "icon_alipay.png");
    this.iconNames.put(Integer.valueOf(41), "icon_card.png");
    this.iconNames.put(Integer.valueOf(27), "icon_union_pay.png");
    this.iconNames.put(Integer.valueOf(23), "icon_tenpay.png");
    this.iconNames.put(Integer.valueOf(45), "icon_card.png");
    this.iconNames.put(Integer.valueOf(44), "icon_yilian.png");
    this.iconNames.put(Integer.valueOf(79), "icon_wechat.png");
    this.iconNames.put(Integer.valueOf(31), "icon_alipay.png");
    this.iconNames.put(Integer.valueOf(132), "icon_ledou_coin.png");
    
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
  
  private boolean isLandscape()
  {
    return this.activity.getResources().getConfiguration().orientation == 2;
  }
  
  /**
   * Returns the dialog without showing it. An amount of zero or less is replaced by the first
   * preset. balanceVisible, balance and listener are kept on the builder for later use.
   */
  public static Dialog getSelectDialog(Activity activity, String productName, float amount, boolean dismissed, ArrayList<ChargeMethod> chargeMethods, boolean balanceVisible, String balance, SelectionListener listener)
  {
    PayDialogBuilder builder = new PayDialogBuilder(activity);
    builder.listener = listener;
    builder.chargeMethods = chargeMethods;
    builder.balanceVisible = balanceVisible;
    builder.balance = balance;
    Logger2.info("PriveBexDialog", "getSelectDialog balance=" + balance);
    
    float payAmount = amount;
    // For example, an amount of 0 or -5 becomes 10.0 and is shown as "10.0".
    if (amount <= 0.0F) {
      payAmount = builder.presetAmounts[0];
    }
    builder.dismissed = dismissed;
    String amountText = "" + payAmount;
    
    LinearLayout contentView = new LinearLayout(builder.activity);
    contentView.setOrientation(1);
    
    boolean isLandscape = builder.activity.getResources().getConfiguration().orientation == 2;
    // Landscape layout: one 48dp row holds the product, the amount and the help icon, above a
    // 3-column grid 170dp tall.
    if (isLandscape)
    {
      TextView productTitle = new TextView(builder.activity);
      productTitle.setTextColor(Color.parseColor("#333333"));
      productTitle.setTextSize(2, 16.0F);
      productTitle.setGravity(19);
      
      TextView productText = new TextView(builder.activity);
      productText.setTextColor(Color.parseColor("#157dfb"));
      productText.setTextSize(2, 16.0F);
      productText.setText(productName);
      productText.setGravity(19);
      
      productText.setSingleLine();
      productText.setEllipsize(TextUtils.TruncateAt.END);
      // An empty or null name switches to the "emptyname" label and hides the name view
      // (visibility 8 is GONE).
      if (TextUtils.isEmpty(productName))
      {
        productTitle.setText(builder.resources.getString("product_label_emptyname"));
        productText.setVisibility(8);
      }
      else
      {
        productTitle.setText(builder.resources.getString("product_label"));
        productText.setVisibility(0);
      }
      TextView actualTitle = new TextView(builder.activity);
      actualTitle.setTextColor(Color.parseColor("#333333"));
      actualTitle.setTextSize(2, 16.0F);
      if (builder.dismissed) {
        actualTitle.setText(builder.resources.getString("pay_label"));
      } else {
        actualTitle.setText(builder.resources.getString("pay_label_quota"));
      }
      actualTitle.setGravity(17);
      
      RelativeLayout amountLayout = builder.buildAmountRow(amountText);
      
      ImageView iv = new ImageView(builder.activity);
      iv.setImageDrawable(builder.makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      
      RelativeLayout helper = new RelativeLayout(builder.activity);
      RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(builder.activity, 32.0F), AssetChecker.dipToPx(builder.activity, 32.0F));
      
      relParams.addRule(11);
      helper.addView(iv, relParams);
      
      // Weights 1, 0.95, 1, 1 and 1.15 share the row width among the five children in that order.
      LinearLayout.LayoutParams llProductTitle = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      llProductTitle.gravity = 16;
      productTitle.setLayoutParams(llProductTitle);
      
      LinearLayout.LayoutParams llProductText = new LinearLayout.LayoutParams(-1, -2, 0.95F);
      llProductText.gravity = 16;
      productText.setLayoutParams(llProductText);
      
      LinearLayout.LayoutParams llActualTitle = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      llActualTitle.gravity = 16;
      actualTitle.setLayoutParams(llActualTitle);
      
      LinearLayout.LayoutParams llAmountLayout = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      llAmountLayout.gravity = 16;
      amountLayout.setLayoutParams(llAmountLayout);
      
      LinearLayout.LayoutParams llHelper = new LinearLayout.LayoutParams(-1, -2, 1.15F);
      llHelper.gravity = 16;
      helper.setLayoutParams(llHelper);
      
      LinearLayout topLayout = new LinearLayout(builder.activity);
      topLayout.addView(productTitle);
      topLayout.addView(productText);
      topLayout.addView(actualTitle);
      topLayout.addView(amountLayout);
      topLayout.addView(helper);
      
      LinearLayout.LayoutParams llTop = new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 48.0F));
      llTop.setMargins(AssetChecker.dipToPx(builder.activity, 26.0F), AssetChecker.dipToPx(builder.activity, 10.0F), AssetChecker.dipToPx(builder.activity, 26.0F), 0);
      
      topLayout.setLayoutParams(llTop);
      
      // Landscape uses ShowAltDialogClickListener, while portrait uses ShowDialogClickListener.
      iv.setOnClickListener(new ShowAltDialogClickListener(builder));
      
      contentView.addView(topLayout);
      
      View view = new View(builder.activity);
      LinearLayout.LayoutParams llView = new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 2.0F));
      
      // Inside this branch the orientation is always landscape, so pad is always 26dp here.
      int pad = (builder.activity.getResources().getConfiguration().orientation == 2) ? AssetChecker.dipToPx(builder.activity, 26.0F) : AssetChecker.dipToPx(builder.activity, 15.0F);
      llView.setMargins(pad, 0, pad, 0);
      view.setLayoutParams(llView);
      view.setBackgroundDrawable(builder.resources.getDrawable("top_line.9.png"));
      contentView.addView(view);
      
      LinearLayout gridLinearLayout = new LinearLayout(builder.activity);
      gridLinearLayout.setOrientation(1);
      gridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      
      GridView chargeMethodGridView = new GridView(builder.activity);
      LinearLayout.LayoutParams gridLLParam = new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 170.0F));
      int px = AssetChecker.dipToPx(builder.activity, 26.0F);
      gridLLParam.setMargins(px, px, px, AssetChecker.dipToPx(builder.activity, 5.0F));
      
      chargeMethodGridView.setLayoutParams(gridLLParam);
      chargeMethodGridView.setNumColumns(3);
      chargeMethodGridView.setColumnWidth(AssetChecker.dipToPx(builder.activity, 140.0F));
      chargeMethodGridView.setHorizontalSpacing(px);
      chargeMethodGridView.setVerticalSpacing(px);
      chargeMethodGridView.setAdapter(builder.new ChargeMethodAdapter(builder.activity, builder.chargeMethods));
      chargeMethodGridView.setOnItemClickListener(builder.itemClickListener);
      
      // A transparent selector removes the grid's default press highlight.
      chargeMethodGridView.setSelector(new ColorDrawable(0));
      
      gridLinearLayout.addView(chargeMethodGridView);
      
      View blanceBar = builder.buildBalanceBar(builder.balance);
      gridLinearLayout.addView(blanceBar);
      contentView.addView(gridLinearLayout);
    }
    else
    {
      // Portrait layout: a 52dp title bar, a divider, the amount header, then a 2-column grid
      // 240dp tall.
      LinearLayout contentTopLayout = new LinearLayout(builder.activity);
      LinearLayout titleBarLayout = new LinearLayout(builder.activity);
      LinearLayout headerLayout = new LinearLayout(builder.activity);
      
      contentTopLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      contentTopLayout.setOrientation(1);
      titleBarLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 52.0F)));
      headerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      
      TextView actualTitle = new TextView(builder.activity);
      actualTitle.setTextColor(Color.parseColor("#333333"));
      actualTitle.setTextSize(2, 16.0F);
      if (builder.dismissed) {
        actualTitle.setText(builder.resources.getString("pay_label"));
      } else {
        actualTitle.setText(builder.resources.getString("pay_label_quota"));
      }
      actualTitle.setGravity(19);
      RelativeLayout amountLayout = builder.buildAmountRow(amountText);
      
      LinearLayout.LayoutParams llActualTitle = new LinearLayout.LayoutParams(-1, -2, 2.0F);
      llActualTitle.gravity = 16;
      LinearLayout.LayoutParams llAmountLayout = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      llAmountLayout.gravity = 16;
      
      actualTitle.setLayoutParams(llActualTitle);
      amountLayout.setLayoutParams(llAmountLayout);
      
      builder.resources.getString("product_label_emptyname");
      String productLabelText;
      // The label choice tests for empty, while the span below tests only for null. An empty name
      // therefore gets the "emptyname" label followed by a zero-length colored span.
      if (TextUtils.isEmpty(productName)) {
        productLabelText = builder.resources.getString("product_label_emptyname");
      } else {
        productLabelText = builder.resources.getString("product_label");
      }
      SpannableString span;
      if (productName == null)
      {
        span = new SpannableString(productLabelText);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabelText.length(), 33);
      } else {
        span = new SpannableString(productLabelText + productName);
        
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabelText.length(), 33);
        
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productLabelText.length(), productLabelText.length() + productName.length(), 33);
      }
      RelativeLayout productTextLayout = new RelativeLayout(builder.activity);
      productTextLayout.setPadding(AssetChecker.dipToPx(builder.activity, 15.0F), 0, AssetChecker.dipToPx(builder.activity, 15.0F), 0);
      
      TextView productText = new TextView(builder.activity);
      productText.setSingleLine();
      productText.setEllipsize(TextUtils.TruncateAt.END);
      
      // Caps the width at 10 ems; longer text is cut with a trailing ellipsis.
      productText.setMaxEms(10);
      productText.setText(span);
      productText.setTextSize(2, 16.0F);
      productTextLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 52.0F)));
      RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(-2, -2);
      // Rule 12 aligns the view to the parent's bottom and rule 14 centers it horizontally, 12dp
      // above the bottom edge.
      relparams.addRule(12, -1);
      relparams.addRule(14);
      relparams.setMargins(0, 0, 0, AssetChecker.dipToPx(builder.activity, 12.0F));
      productTextLayout.addView(productText, relparams);
      ImageView iv = new ImageView(builder.activity);
      iv.setImageDrawable(builder.makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
      
      RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(builder.activity, 30.0F), AssetChecker.dipToPx(builder.activity, 30.0F));
      
      // Rule 11 pins the help icon to the right edge of the title bar.
      relParams.addRule(11);
      relParams.addRule(12, -1);
      relParams.setMargins(0, 0, 0, AssetChecker.dipToPx(builder.activity, 9.0F));
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      iv.setOnClickListener(new ShowDialogClickListener(builder));
      productTextLayout.addView(iv, relParams);
      titleBarLayout.addView(productTextLayout);
      
      headerLayout.addView(actualTitle);
      headerLayout.addView(amountLayout);
      headerLayout.setPadding(AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F), AssetChecker.dipToPx(builder.activity, 15.0F));
      
      contentTopLayout.addView(titleBarLayout);
      contentTopLayout.addView(builder.buildTopDivider());
      contentTopLayout.addView(headerLayout);
      contentView.addView(contentTopLayout);
      
      LinearLayout gridLinearLayout = new LinearLayout(builder.activity);
      gridLinearLayout.setOrientation(1);
      gridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      
      GridView chargeMethodGridView = new GridView(builder.activity);
      LinearLayout.LayoutParams gridLLParam = new LinearLayout.LayoutParams(-1, AssetChecker.dipToPx(builder.activity, 240.0F));
      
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
    contentView.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));
    
    Dialog dialog;
    // Landscape uses 520 x 300. Portrait uses 320 x 410, or 30 more in height when
    // ChargeWrapper.chargeWrapper.noticeTitle is non-empty.
    if (builder.activity.getResources().getConfiguration().orientation == 2) {
      dialog = builder.createSizedDialog(activity, contentView, 520, 300);
    } else
      dialog = TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle) ? builder.createSizedDialog(activity, contentView, 320, 410) : builder.createSizedDialog(activity, contentView, 320, 440);
    return dialog;
  }
  
  /**
   * Converts the display width to dp, rounded. For example, 1080px at density 3.0 is 360dp, which
   * counts as wide; exactly 320dp does not.
   */
  private static boolean isWideScreen(Activity context)
  {
    Logger2.debug("PriveBexDialog", "width == " + context.getWindowManager().getDefaultDisplay().getWidth());
    int width = (int)((context.getWindowManager().getDefaultDisplay().getWidth() / (context.getResources().getDisplayMetrics()).density) + 0.5F);
    
    Logger2.debug("PriveBexDialog", "width dp== " + width);
    return width > 320;
  }
  
  /**
   * Rounds to the nearest dp. For example, 100px at density 1.5 is 66.67 + 0.5, which truncates to
   * 67.
   */
  private static int pxToDp(Context context, float pxValue)
  {
    float scale = (context.getResources().getDisplayMetrics()).density;
    return (int)(pxValue / scale + 0.5F);
  }
}
