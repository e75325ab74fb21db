/*
 * Builds a payment dialog entirely in code, in one of two layouts picked at construction. The
 * confirmation screen shows product name, price, a short note and a confirm button, with a service
 * phone line in the footer. The success screen shows a price note and a single button. Values come
 * from the caller's params map, while titles, labels, fallback notes and button drawables are
 * looked up by key in StringResources. The constructor stores the activity, resources, mode,
 * params and callback, builds the views, then makes the dialog non-cancelable. Button taps reach
 * the callback through ConfirmClickListener or SuccessClickListener, which both call
 * listener.onConfirm.
 */
package com.privebex.lib.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.DrawableUtils;
import com.privebex.lib.util.Logger2;

import java.util.HashMap;

/**
 * Puts its views into the header, body and footer containers it inherits from BaseDialog. Every
 * size below is in dp and is turned into pixels by AssetChecker.dipToPx.
 */
public final class PayConfirmationDialog
  extends BaseDialog
{
  /**
   * These sizes are in dp. The layout code repeats their values as literals (14 dp under the
   * confirm button, 32 dp button height, 90 dp side margins), so changing a constant alone moves
   * nothing on screen.
   */
  private static final int BUTTON_BOTTOM_MARGIN = 14;
  private static final int BUTTON_HEIGHT = 32;
  private static final int BUTTON_SIDE_MARGIN = 90;
  private static final int CONTENT_PADDING = 16;
  /**
   * The constructors take the window size as the dialogWidth and dialogHeight arguments and never
   * read these public constants themselves.
   */
  public static final int DIALOG_HEIGHT = 272;
  public static final int DIALOG_WIDTH = 320;
  private static final int MARGIN = 18;
  public static final int MIN_DIALOG_WIDTH = 320;
  private static final int PADDING = 16;
  private static final int SMALL_MARGIN = 12;
  public static final int SUCCESS_DIALOG_HEIGHT = 196;
  /**
   * Every Logger2 call in this class and in both click listeners passes this same text as a
   * literal tag.
   */
  public static final String TAG = "PayConfirmationDialog";
  private static final int TITLE_HEIGHT = 34;
  /**
   * Used as the context for every view built here and as the argument to each dipToPx conversion.
   */
  private Activity activity;
  /**
   * After construction only one of the two buttons exists: initViews creates confirmButton for the
   * confirmation layout and successButton for the success layout.
   */
  private Button confirmButton;
  /**
   * Package-private so the two click listeners can reach it. If it is null, a button tap throws
   * NullPointerException.
   */
  PayDialogCallback listener;
  /**
   * Read by key: pay_dialog_title, name, notifyText and notifySuccessText are cast to String, and
   * price is cast to Float. A value of any other type makes its cast throw ClassCastException.
   */
  private HashMap<String, Object> params;
  /**
   * Supplies display strings and drawables by key, including the service phone text shown in both
   * layouts.
   */
  private StringResources resources;
  private Button successButton;
  /**
   * Picks the branch in initViews: true builds the success screen and false builds the
   * confirmation screen.
   */
  private Boolean isSuccess;
  
  /**
   * Sets up the dialog like the public constructor, but forwards both showClose and showBack to
   * BaseDialog as given.
   */
  private PayConfirmationDialog(Activity paramActivity, StringResources paramStringResources, HashMap<String, Object> params, boolean showClose, boolean showBack, boolean isSuccess, int dialogWidth, int dialogHeight, PayDialogCallback paramPayDialogCallback)
  {
    super(paramActivity, paramStringResources, showClose,showBack,dialogWidth, dialogHeight);
    this.params = new HashMap<String, Object>();
    logScreenSize(paramActivity);
    this.activity = paramActivity;
    this.resources = paramStringResources;
    this.isSuccess = Boolean.valueOf(isSuccess);
    this.params = params;
    this.listener = paramPayDialogCallback;
    // initViews reads activity, resources, isSuccess and params, so it must run after all four are
    // assigned.
    initViews();
    // With both settings off, neither the back key nor a tap outside the window closes the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }
  
  /**
   * Reads the default display's size in pixels and only logs it, changing no state.
   */
  private static void logScreenSize(Activity paramActivity)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    paramActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    Logger2.debug("PayConfirmationDialog", "windowScreen width X heigth=" + metrics.widthPixels + " X " + metrics.heightPixels);
  }
  
  /**
   * Builds the view tree before returning, so the dialog is ready for show() as soon as it exists.
   */
  public PayConfirmationDialog(Activity paramActivity, StringResources paramStringResources, HashMap<String, Object> params, boolean showClose, boolean isSuccess, int dialogWidth, int dialogHeight,  PayDialogCallback paramPayDialogCallback)
  {
    super(paramActivity, paramStringResources, true, false, dialogWidth, dialogHeight);
    this.params = new HashMap<String, Object>();
    logScreenSize(paramActivity);
    this.activity = paramActivity;
    this.resources = paramStringResources;
    this.isSuccess = Boolean.valueOf(isSuccess);
    this.params = params;
    this.listener = paramPayDialogCallback;
    initViews();
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }
  
  @Override
  public final void show()
  {
    super.show();
  }
  
  @Override
  public final void dismiss()
  {
    super.dismiss();
  }
  
  /**
   * Builds one of two layouts. In both, a pay_dialog_title entry in params replaces the title
   * taken from resources.
   */
  private void initViews()
  {
    if (this.isSuccess.booleanValue())
    {
      String title = this.resources.getString("pay_success_dialog_title");
      // A null or empty map falls back to the resource title. A key that is present but holds null
      // sets a null title.
      if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("pay_dialog_title"))) {
        title = (String)this.params.get("pay_dialog_title");
      }
      Logger2.debug("PayConfirmationDialog", "PaySuccessDialog title:" + title);
      setTitle(title);

      LinearLayout title_left = new LinearLayout(this.activity);
      // The empty LinearLayout only reserves a 34 dp strip in the header,
      // matching TITLE_HEIGHT.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 34.0F));
       header.addView(title_left, layoutParams);

      // A single 144 dp RelativeLayout holds both the button and the note and goes into body as
      // one child.
      RelativeLayout viewGroup = new RelativeLayout(this.activity);
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 144.0F));

      this.successButton = new Button(this.activity);
      // The background comes from DrawableUtils.newSelector, built from two nine-patch drawables
      // looked up by file name.
      StateListDrawable localDrawable = DrawableUtils.newSelector(this.resources.getDrawable("pay_dialog_button_normal.9.png"), this.resources.getDrawable("pay_dialog_button_press.9.png"));
      this.successButton.setBackgroundDrawable(localDrawable);
      this.successButton.setText(this.resources.getString("pay_success_dialog_button_text"));
      // SP units make the text scale with the user's font setting.
      this.successButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      this.successButton.setTextColor(Color.WHITE);
      this.successButton.setGravity(Gravity.CENTER);
      // A tap goes to SuccessClickListener, which calls the same listener.onConfirm as the confirm
      // button.
      this.successButton.setOnClickListener(new SuccessClickListener(this));
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 32.0F));
      // The button sits 20 dp above the bottom of the 144 dp group.
      localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      localLayoutParams2.bottomMargin = AssetChecker.dipToPx(this.activity, 20.0F);
      // With 90 dp margins on both sides, and the 20 dp bottom margin above, the 32 dp button's
      // top sits at 144 − 20 − 32 = 92 dp in the group.
      localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 90.0F);
      localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 90.0F);
      viewGroup.addView(this.successButton, localLayoutParams2);
      TextView localTextView2 = new TextView(this.activity);
      // If params has no price entry, productPrice stays null and the concatenation below prints
      // null where the price would go.
      Float productPrice = null;
      if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("price"))) {
        productPrice = (Float)this.params.get("price");
      }
      String notifyText = (String)this.params.get("notifySuccessText");
      // A non-empty notifySuccessText takes the place of the pay_success_dialog_notes_end
      // resource. With price 6.0 the text is notes_start + "6.0" + notifySuccessText + notes_tel +
      // service_tel. Without it, notes_end fills that slot instead.
      if ((notifyText != null) && (!TextUtils.isEmpty(notifyText)))
      {
        notifyText = this.resources.getString("pay_success_dialog_notes_start") + productPrice + notifyText + this.resources.getString("pay_success_dialog_notes_tel") + this.resources.getString("pay_dialog_service_tel");
      }
      else
      {
        notifyText = this.resources.getString("pay_success_dialog_notes_start") + productPrice + this.resources.getString("pay_success_dialog_notes_end") + this.resources.getString("pay_success_dialog_notes_tel") + this.resources.getString("pay_dialog_service_tel");
      }
      Logger2.debug("PayConfirmationDialog", "PaySuccessDialog notify product price:" + productPrice);
      Logger2.debug("PayConfirmationDialog", "PaySuccessDialog notify text:" + notifyText);
      // Phone-number auto-linking turns a number recognised in the text, such as the appended
      // service number, into a tappable link.
      localTextView2.setAutoLinkMask(Linkify.PHONE_NUMBERS);
      localTextView2.setText(notifyText);
      localTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      localTextView2.setTextColor(Color.parseColor("#333333"));
      // The extra 10 dp is added between lines at the normal 1.0 multiplier. setMaxLines(2) caps
      // how tall the note can grow.
      localTextView2.setLineSpacing(AssetChecker.dipToPx(this.activity, 10.0F), 1.0F);
      localTextView2.setMaxLines(2);
      // With no vertical rule the text sits at the top of the group, 20 dp down.
      localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      localLayoutParams2.topMargin = AssetChecker.dipToPx(this.activity, 20.0F);
      localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 16.0F);
      localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 16.0F);
      
      viewGroup.addView(localTextView2, localLayoutParams2);
      // layoutParams was reassigned to the 144 dp params before the button was built, so the group
      // is added to body at that height.
      body.addView(viewGroup, layoutParams);
    }
    else
    {
      // The default title comes from the pay_dialog_title resource, the same key that params can
      // use to override it.
      String title = resources.getString("pay_dialog_title");
      if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("pay_dialog_title"))) {
        title = (String)this.params.get("pay_dialog_title");
      }
      Logger2.debug("PayConfirmationDialog", "PayDialog title:" + title);
      setTitle(title);
      LinearLayout title_left = new LinearLayout(this.activity);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 34.0F));

      header.addView(title_left, layoutParams);
      // This is the name row: a resource label, then the product name. It sits 16 dp below the top
      // of body, with 18 dp side margins.
      LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
      // Id 20 is the anchor for the price row's BELOW rule. The label and value sit side by side.
      localLinearLayout1.setId(20);
      localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
      RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

      localLayoutParams1.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      localLayoutParams1.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      localLayoutParams1.topMargin = AssetChecker.dipToPx(this.activity, 16.0F);
      TextView localTextView1 = new TextView(this.activity);
      localTextView1.setText(this.resources.getString("pay_dialog_product_name"));
      localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      localTextView1.setTextColor(Color.parseColor("#333333"));
      localTextView1.setSingleLine(true);
      // These children of a LinearLayout receive RelativeLayout params; only their width and
      // height are used.
      localLinearLayout1.addView(localTextView1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      TextView localTextView2 = new TextView(this.activity);
      String str = null;
      // If params has no name entry, the value view gets setText(null), which a TextView shows as
      // empty text.
      if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("name"))) {
        str = (String)this.params.get("name");
      }
      Logger2.debug("PayConfirmationDialog", "PayDialog productName:" + str);
      localTextView2.setText(str);
      localTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      localTextView2.setTextColor(Color.parseColor("#167ffa"));
      localTextView2.setSingleLine(true);
      localLinearLayout1.addView(localTextView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      body.addView(localLinearLayout1, localLayoutParams1);
      LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
      // This is the price row, id 21. The note below anchors to it.
      localLinearLayout2.setId(21);
      localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      // This row sits under view id 20, 10 dp down.
      localLayoutParams2.addRule(RelativeLayout.BELOW, 20);
      localLayoutParams2.topMargin = AssetChecker.dipToPx(this.activity, 10.0F);
      TextView localTextView3 = new TextView(this.activity);
      localTextView3.setText(this.resources.getString("pay_dialog_product_price"));
      localTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      localTextView3.setTextColor(Color.parseColor("#333333"));
      localTextView3.setSingleLine(true);
      localLinearLayout2.addView(localTextView3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      TextView localTextView4 = new TextView(this.activity);
      // String.valueOf turns the Float into text. For example, 6.0f gives "6.0元", and a missing
      // price gives "null元".
      Float productPrice = null;
      if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("price"))) {
        productPrice = (Float)this.params.get("price");
      }
      localTextView4.setText(String.valueOf(productPrice) + "元");
      Logger2.debug("PayConfirmationDialog", "PayConfDialog product price = " + (Float)this.params.get("price"));
      localTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      localTextView4.setSingleLine(true);
      localTextView4.setTextColor(Color.parseColor("#167ffa"));
      localLinearLayout2.addView(localTextView4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      body.addView(localLinearLayout2, localLayoutParams2);

      // If notifyText is missing or empty, the pay_dialog_warn_notes resource is used instead.
      String notifyText = (String)this.params.get("notifyText");
      TextView localTextView5 = new TextView(this.activity);
      localTextView5.setId(22);
      if ((notifyText == null) || (TextUtils.isEmpty(notifyText))) {
        notifyText = resources.getString("pay_dialog_warn_notes");
      }
      localTextView5.setText(notifyText);
      localTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      localTextView5.setTextColor(Color.parseColor("#999999"));
      // The note is capped at two lines, drawn at 12 sp with 4 dp of extra line spacing.
      localTextView5.setMaxLines(2);
      localTextView5.setLineSpacing(AssetChecker.dipToPx(this.activity, 4.0F), 1.0F);

      RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      // The note sits 15 dp below the price row.
      localLayoutParams3.addRule(RelativeLayout.BELOW, 21);
      localLayoutParams3.topMargin = AssetChecker.dipToPx(this.activity, 15.0F);
      localLayoutParams3.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      localLayoutParams3.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
      body.addView(localTextView5, localLayoutParams3);

      // A 1 dp divider, id 23, is pinned 40 dp above the bottom of body. The confirm button stacks
      // on top of it.
      View localView = new View(this.activity);
      localView.setId(23);
      localView.setBackgroundColor(Color.parseColor("#CDC5BF"));
      localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 1.0F));
      localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      localLayoutParams1.leftMargin = AssetChecker.dipToPx(this.activity, 12.0F);
      localLayoutParams1.rightMargin = AssetChecker.dipToPx(this.activity, 12.0F);
      localLayoutParams1.bottomMargin = AssetChecker.dipToPx(this.activity, 40.0F);
      body.addView(localView, localLayoutParams1);

      this.confirmButton = new Button(this.activity);

      StateListDrawable localDrawable = DrawableUtils.newSelector(this.resources.getDrawable("pay_dialog_button_normal.9.png"), this.resources.getDrawable("pay_dialog_button_press.9.png"));
      this.confirmButton.setBackgroundDrawable(localDrawable);
      this.confirmButton.setText(this.resources.getString("pay_dialog_button_text"));
      this.confirmButton.setGravity(Gravity.CENTER);
      this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      this.confirmButton.setTextColor(Color.WHITE);
      this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
      // The divider's top is 40 + 1 = 41 dp above the bottom of body. With a 14 dp margin the
      // button's bottom sits at 55 dp and its 32 dp top at 87 dp.
      RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 32.0F));
      // The button sits 14 dp over divider id 23 rather than against the body
      // bottom.
      localLayoutParams4.addRule(RelativeLayout.ABOVE, 23);
      localLayoutParams4.bottomMargin = AssetChecker.dipToPx(this.activity, 14.0F);
      // If body spanned the full 320 dp DIALOG_WIDTH, the two 90 dp margins would leave 320 − 180
      // = 140 dp for the button.
      localLayoutParams4.leftMargin = AssetChecker.dipToPx(this.activity, 90.0F);
      localLayoutParams4.rightMargin = AssetChecker.dipToPx(this.activity, 90.0F);

      body.addView(this.confirmButton, localLayoutParams4);
      // The footer holder wraps its width, so centring it in the footer centres the label and the
      // number as one unit.
      RelativeLayout layout = new RelativeLayout(this.activity);
      layout.setGravity(Gravity.CENTER);
      RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AssetChecker.dipToPx(this.activity, 44.0F));
      // The service line is centred in a 44 dp footer strip that
      // wraps its width.
      localLayoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);

      footer.addView(layout, localLayoutParams5);
      TextView localTextView6 = new TextView(this.activity);
      // The label's id 30 is what the number's RIGHT_OF and ALIGN_BASELINE rules look up.
      localTextView6.setId(30);
      localTextView6.setText(this.resources.getString("pay_dialog_service_text"));
      Logger2.debug("PayConfirmationDialog", "serviceTel = " + this.resources.getString("pay_dialog_service_text"));
      localTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      localTextView6.setTextColor(Color.parseColor("#999999"));
      localTextView6.setSingleLine(true);
      layout.addView(localTextView6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      TextView localTextView7 = new TextView(this.activity);
      // Auto-linking makes the service number tappable as a phone link when Linkify recognises it.
      localTextView7.setAutoLinkMask(Linkify.PHONE_NUMBERS);
      localTextView7.setText(this.resources.getString("pay_dialog_service_tel"));
      localTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      localTextView7.setTextColor(Color.parseColor("#167ffa"));
      localTextView7.setSingleLine(true);
      RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      // Right of the label and on its baseline, the number stays on the label's row when the two
      // text sizes match.
      localLayoutParams6.addRule(RelativeLayout.RIGHT_OF, 30);
      localLayoutParams6.addRule(RelativeLayout.ALIGN_BASELINE, 30);
      layout.addView(localTextView7, localLayoutParams6);
    }
  }

  /**
   * Builds the success layout the same way the success branch of initViews does, without setting a
   * title, and assigns successButton. It adds views to header and body, so each call adds another
   * set.
   */
  private void configureWindow()
  {
    LinearLayout title_left = new LinearLayout(this.activity);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 34.0F));
    header.addView(title_left, layoutParams);

    RelativeLayout viewGroup = new RelativeLayout(this.activity);
    // The 144 dp params are built here and used only at the end, when the group is added to body.
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 144.0F));

    this.successButton = new Button(this.activity);
    StateListDrawable localDrawable = DrawableUtils.newSelector(this.resources.getDrawable("pay_dialog_button_normal.9.png"), this.resources.getDrawable("pay_dialog_button_press.9.png"));
    this.successButton.setBackgroundDrawable(localDrawable);
    this.successButton.setText(this.resources.getString("pay_success_dialog_button_text"));
    this.successButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    this.successButton.setTextColor(Color.WHITE);
    this.successButton.setGravity(Gravity.CENTER);
    this.successButton.setOnClickListener(new SuccessClickListener(this));
    // The button is pinned to the bottom of the group with a 20 dp margin. The note is pinned near
    // the top, so the two share the 144 dp height.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 32.0F));
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams2.bottomMargin = AssetChecker.dipToPx(this.activity, 20.0F);
    localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 90.0F);
    localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 90.0F);
    viewGroup.addView(this.successButton, localLayoutParams2);

    TextView localTextView2 = new TextView(this.activity);
    // The price lookup keeps the checks for a null or empty map. If price is absent, the text
    // below shows null in its place.
    Float productPrice = null;
    if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("price"))) {
      productPrice = (Float)this.params.get("price");
    }
    // notifySuccessText only replaces the notes_end part. The start text, price and phone parts
    // always appear.
    String notifyText = (String)this.params.get("notifySuccessText");
    if ((notifyText != null) && (!TextUtils.isEmpty(notifyText)))
    {
      notifyText = this.resources.getString("pay_success_dialog_notes_start") + productPrice + notifyText + this.resources.getString("pay_success_dialog_notes_tel") + this.resources.getString("pay_dialog_service_tel");
    }
    else
    {
      notifyText = this.resources.getString("pay_success_dialog_notes_start") + productPrice + this.resources.getString("pay_success_dialog_notes_end") + this.resources.getString("pay_success_dialog_notes_tel") + this.resources.getString("pay_dialog_service_tel");
    }
    Logger2.debug("PayConfirmationDialog", "PaySuccessDialog notify product price:" + productPrice);
    Logger2.debug("PayConfirmationDialog", "PaySuccessDialog notify text:" + notifyText);
    localTextView2.setAutoLinkMask(Linkify.PHONE_NUMBERS);
    localTextView2.setText(notifyText);
    localTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    localTextView2.setTextColor(Color.parseColor("#333333"));
    // The extra spacing is the dipToPx result in pixels, added between lines at a multiplier of
    // 1.0.
    localTextView2.setLineSpacing(AssetChecker.dipToPx(this.activity, 10.0F), 1.0F);
    localTextView2.setMaxLines(2);
    localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    localLayoutParams2.topMargin = AssetChecker.dipToPx(this.activity, 20.0F);
    localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 16.0F);
    localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 16.0F);

    viewGroup.addView(localTextView2, localLayoutParams2);
    body.addView(viewGroup, layoutParams);
  }

  /**
   * Builds the confirmation layout the same way the non-success branch of initViews does, without
   * setting a title. View ids 20, 21, 23 and 30 must stay unique among their siblings, because the
   * BELOW, ABOVE, RIGHT_OF and ALIGN_BASELINE rules find views by those ids.
   */
  private void buildConfirmViews()
  {
    LinearLayout title_left = new LinearLayout(this.activity);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 34.0F));
    header.addView(title_left, layoutParams);

    LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
    localLinearLayout1.setId(20);
    localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Pinned to the top of body. Every other body view is placed from this row downward, or up
    // from the divider.
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    localLayoutParams1.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    localLayoutParams1.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    localLayoutParams1.topMargin = AssetChecker.dipToPx(this.activity, 16.0F);
    TextView localTextView1 = new TextView(this.activity);
    localTextView1.setText(this.resources.getString("pay_dialog_product_name"));
    localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    localTextView1.setTextColor(Color.parseColor("#333333"));
    localTextView1.setSingleLine(true);
    localLinearLayout1.addView(localTextView1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    TextView localTextView2 = new TextView(this.activity);
    String str = null;
    // If params has no name entry, str stays null and the value view shows empty text.
    if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("name"))) {
      str = (String)this.params.get("name");
    }
    Logger2.debug("PayConfirmationDialog", "PayDialog productName:" + str);
    localTextView2.setText(str);
    localTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    localTextView2.setTextColor(Color.parseColor("#167ffa"));
    localTextView2.setSingleLine(true);
    localLinearLayout1.addView(localTextView2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    body.addView(localLinearLayout1, localLayoutParams1);
    LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
    localLinearLayout2.setId(21);
    localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    localLayoutParams2.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    localLayoutParams2.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    // This row is placed 10 dp below id 20, so it follows the name row's height if the name wraps
    // or grows.
    localLayoutParams2.addRule(RelativeLayout.BELOW, 20);
    localLayoutParams2.topMargin = AssetChecker.dipToPx(this.activity, 10.0F);
    TextView localTextView3 = new TextView(this.activity);
    localTextView3.setText(this.resources.getString("pay_dialog_product_price"));
    localTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    localTextView3.setTextColor(Color.parseColor("#333333"));
    localTextView3.setSingleLine(true);
    localLinearLayout2.addView(localTextView3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    TextView localTextView4 = new TextView(this.activity);
    Float productPrice = null;
    // The price must be stored as a Float. The text is the Float's string form with the currency
    // sign appended.
    if ((this.params != null) && (this.params.size() > 0) && (this.params.containsKey("price"))) {
      productPrice = (Float)this.params.get("price");
    }
    localTextView4.setText(String.valueOf(productPrice) + "元");
    Logger2.debug("PayConfirmationDialog", "PayConfDialog product price = " + (Float)this.params.get("price"));
    localTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    localTextView4.setSingleLine(true);
    localTextView4.setTextColor(Color.parseColor("#167ffa"));
    localLinearLayout2.addView(localTextView4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    body.addView(localLinearLayout2, localLayoutParams2);

    // A custom notifyText replaces the warning note entirely. A missing or empty one falls back to
    // the resource.
    String notifyText = (String)this.params.get("notifyText");
    TextView localTextView5 = new TextView(this.activity);
    localTextView5.setId(22);
    if ((notifyText == null) || (TextUtils.isEmpty(notifyText))) {
      notifyText = resources.getString("pay_dialog_warn_notes");
    }
    localTextView5.setText(notifyText);
    localTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    localTextView5.setTextColor(Color.parseColor("#999999"));
    localTextView5.setMaxLines(2);
    localTextView5.setLineSpacing(AssetChecker.dipToPx(this.activity, 4.0F), 1.0F);

    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    localLayoutParams3.addRule(RelativeLayout.BELOW, 21);
    localLayoutParams3.topMargin = AssetChecker.dipToPx(this.activity, 15.0F);
    localLayoutParams3.leftMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    localLayoutParams3.rightMargin = AssetChecker.dipToPx(this.activity, 18.0F);
    body.addView(localTextView5, localLayoutParams3);

    View localView = new View(this.activity);
    localView.setId(23);
    localView.setBackgroundColor(Color.parseColor("#CDC5BF"));
    localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 1.0F));
    // The divider is measured from the bottom of body, not from the note, so a long note can run
    // toward it without pushing it down.
    localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    localLayoutParams1.leftMargin = AssetChecker.dipToPx(this.activity, 12.0F);
    localLayoutParams1.rightMargin = AssetChecker.dipToPx(this.activity, 12.0F);
    localLayoutParams1.bottomMargin = AssetChecker.dipToPx(this.activity, 40.0F);
    body.addView(localView, localLayoutParams1);

    this.confirmButton = new Button(this.activity);

    StateListDrawable localDrawable = DrawableUtils.newSelector(this.resources.getDrawable("pay_dialog_button_normal.9.png"), this.resources.getDrawable("pay_dialog_button_press.9.png"));
    this.confirmButton.setBackgroundDrawable(localDrawable);
    this.confirmButton.setText(this.resources.getString("pay_dialog_button_text"));
    this.confirmButton.setGravity(Gravity.CENTER);
    this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    this.confirmButton.setTextColor(Color.WHITE);
    this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 32.0F));
    // Placing the button ABOVE id 23 keeps it 14 dp over the divider wherever the divider ends up.
    localLayoutParams4.addRule(RelativeLayout.ABOVE, 23);
    localLayoutParams4.bottomMargin = AssetChecker.dipToPx(this.activity, 14.0F);
    localLayoutParams4.leftMargin = AssetChecker.dipToPx(this.activity, 90.0F);
    localLayoutParams4.rightMargin = AssetChecker.dipToPx(this.activity, 90.0F);

    body.addView(this.confirmButton, localLayoutParams4);
    RelativeLayout layout = new RelativeLayout(this.activity);
    layout.setGravity(Gravity.CENTER);
    // The holder strip is 44 dp tall and wraps its width, with CENTER_IN_PARENT centring it in the
    // footer.
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AssetChecker.dipToPx(this.activity, 44.0F));
    localLayoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);

    footer.addView(layout, localLayoutParams5);
    TextView localTextView6 = new TextView(this.activity);
    localTextView6.setId(30);
    localTextView6.setText(this.resources.getString("pay_dialog_service_text"));
    Logger2.debug("PayConfirmationDialog", "serviceTel = " + this.resources.getString("pay_dialog_service_text"));
    localTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    localTextView6.setTextColor(Color.parseColor("#999999"));
    localTextView6.setSingleLine(true);
    layout.addView(localTextView6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    TextView localTextView7 = new TextView(this.activity);
    localTextView7.setAutoLinkMask(Linkify.PHONE_NUMBERS);
    localTextView7.setText(this.resources.getString("pay_dialog_service_tel"));
    localTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    localTextView7.setTextColor(Color.parseColor("#167ffa"));
    localTextView7.setSingleLine(true);
    RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    localLayoutParams6.addRule(RelativeLayout.RIGHT_OF, 30);
    // With matching 12 sp text on both views, baseline alignment keeps the number on the label's
    // row, just to its right.
    localLayoutParams6.addRule(RelativeLayout.ALIGN_BASELINE, 30);
    layout.addView(localTextView7, localLayoutParams6);
  }

  /**
   * Implemented by the caller. The confirm button and the success button both report through
   * onConfirm.
   */
  public static abstract interface PayDialogCallback
  {
    public abstract void onConfirm();
    
    public abstract void onCancel();

    public abstract void onDismiss();
  }
}
