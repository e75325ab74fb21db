/*
 * Builds a translucent dialog with a centred image panel: a title image, then a row holding a hint
 * TextView, a thin divider and a column with username and phone input fields above a submit
 * button. The constructor builds the whole layout once through buildLayout, sizing everything with
 * layoutBuilder.scaleSize, and the button's clicks go straight to the OnSubmitClickListener passed
 * to create. Views carry the numeric IDs below so the hint and fields can be reached with
 * findViewById; buildCompactLayout lays the same inner content into contentLayout without creating
 * the panel.
 */
package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.privebex.lib.util.DrawableUtils;

public final class RegistInfoDialog
  extends Dialog
{
  /**
   * buildLayout and buildCompactLayout set the IDs from literal numbers, not from these constants,
   * so changing a value here must be repeated in both methods to keep them in step.
   */
  public static final int HINT_TEXT_ID = 10011;
  public static final int PHONE_FIELD_ID = 10016;
  public static final int PHONE_INPUT_ID = 10013;
  public static final int SUBMIT_BUTTON_ID = 10017;
  public static final int TITLE_ID = 10010;
  public static final int USERNAME_FIELD_ID = 10015;
  public static final int USERNAME_INPUT_ID = 10012;
  /**
   * The scaling helper every size goes through; it is built in the constructor before buildLayout,
   * which needs it.
   */
  protected final LayoutBuilder layoutBuilder;
  private Activity activity;
private OnSubmitClickListener clickListener;
  /**
   * Null until buildLayout creates the panel; buildCompactLayout adds to it and throws if called
   * earlier.
   */
  private RelativeLayout contentLayout = null;
  public static final int DIVIDER_ID = 10014;
  private String TAG = "RegistInfoDialog";
  /**
   * Source of every image, looked up by asset file name.
   */
  private ResourceManager resources;

  /**
   * All fields are assigned before buildLayout because it reads the activity, resources, listener
   * and layoutBuilder; calling it earlier would fail on the null layoutBuilder.
   */
  private RegistInfoDialog(Activity paramActivity, ResourceManager paramResources, OnSubmitClickListener paramOnSubmitClickListener)
{
    super(paramActivity, android.R.style.Theme_Translucent_NoTitleBar);
    this.activity = paramActivity;
    this.resources = paramResources;
    this.clickListener = paramOnSubmitClickListener;
    this.layoutBuilder = new LayoutBuilder(this.activity, this.resources);
    buildLayout();
  }

  /**
   * Makes the dialog with its submit button's listener.
   */
  public static RegistInfoDialog create(Activity paramActivity, ResourceManager paramResources, OnSubmitClickListener paramOnSubmitClickListener)
  {
    return new RegistInfoDialog(paramActivity, paramResources, paramOnSubmitClickListener);
  }

  /**
   * Fills the existing content container with the title, hint text, input fields and submit button.
   */
  private void buildCompactLayout()
{
    // If this runs after buildLayout, a second title, row and button are added to the same panel
    // with the same IDs.
    ImageView localImageView = new ImageView(this.activity);
    localImageView.setId(10010);
    localImageView.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_title1.png"));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.layoutBuilder.scaleSize(252.0F), this.layoutBuilder.scaleSize(72.0F));
    localLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    this.contentLayout.addView(localImageView, localLayoutParams1);
    LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
    localLinearLayout1.setWeightSum(10.0F);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The row must be added after the view with ID 10010 is set up.
    localLayoutParams2.addRule(RelativeLayout.BELOW, 10010);
    localLayoutParams2.topMargin = this.layoutBuilder.scaleSize(45.0F);
    this.contentLayout.addView(localLinearLayout1, localLayoutParams2);
    TextView localTextView = new TextView(this.activity);
    localTextView.setId(10011);
    localTextView.setTextColor(Color.parseColor("#580300"));
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(this.layoutBuilder.scaleSize(228.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.leftMargin = this.layoutBuilder.scaleSize(40.0F);
    localLayoutParams3.weight = 4.0F;
    localLinearLayout1.addView(localTextView, localLayoutParams3);
    LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
    localLinearLayout2.setId(10014);
    localLinearLayout2.setBackgroundColor(Color.parseColor("#ca994f"));
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(this.layoutBuilder.dipToPx(1.0F), this.layoutBuilder.scaleSize(220.0F));
    localLayoutParams4.leftMargin = this.layoutBuilder.scaleSize(22.0F);
    localLayoutParams4.rightMargin = this.layoutBuilder.scaleSize(22.0F);
    localLinearLayout1.addView(localLinearLayout2, localLayoutParams4);
    LinearLayout localLinearLayout3 = new LinearLayout(this.activity);
    // Username, phone, then submit, stacked.
    localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
    // Same 4:6 weight split and widths as the row in buildLayout.
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(this.layoutBuilder.scaleSize(298.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams5.rightMargin = this.layoutBuilder.scaleSize(40.0F);
    localLayoutParams5.weight = 6.0F;
    localLinearLayout1.addView(localLinearLayout3, localLayoutParams5);
    LinearLayout localLinearLayout4 = this.layoutBuilder.createInputField("用户名：", 10015, "", false);
    localLinearLayout4.setId(10012);
    localLinearLayout4.setBackgroundDrawable(DrawableUtils.newSelector(this.resources.getDrawable("dgc_activity_input.9.png"), this.resources.getDrawable("dgc_activity_input_focus.9.png")));
    localLinearLayout4.setGravity(Gravity.CENTER);
    localLinearLayout3.addView(localLinearLayout4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F)));
    LinearLayout localLinearLayout5 = this.layoutBuilder.createInputField("手机号：", 10016, "", false);
    localLinearLayout5.setId(10013);
    localLinearLayout5.setBackgroundDrawable(DrawableUtils.newSelector(this.resources.getDrawable("dgc_activity_input.9.png"), this.resources.getDrawable("dgc_activity_input_focus.9.png")));
    localLinearLayout5.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F));
    localLayoutParams6.topMargin = this.layoutBuilder.scaleSize(20.0F);
    localLinearLayout3.addView(localLinearLayout5, localLayoutParams6);
    RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
    localRelativeLayout.setId(10017);
    localRelativeLayout.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_btn_normal.png"));
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F));
    localLayoutParams7.topMargin = this.layoutBuilder.scaleSize(25.0F);
    localLinearLayout3.addView(localRelativeLayout, localLayoutParams7);
    // As in buildLayout, the listener goes on the button container; its label image is not
    // clickable, so taps on it still reach the container.
    localRelativeLayout.setOnClickListener(clickListener);
    ImageView localImageView2 = new ImageView(this.activity);
    localImageView2.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_text_confirm.png"));
    RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The confirm label sits in the middle of the button.
    localLayoutParams8.addRule(RelativeLayout.CENTER_IN_PARENT);
    localRelativeLayout.addView(localImageView2, localLayoutParams8);
  }

  private void buildLayout()
  {
    RelativeLayout localRelativeLayout1 = new RelativeLayout(this.activity);
    // Zero is a fully transparent colour, so with the translucent theme the activity behind stays
    // visible around the panel.
    localRelativeLayout1.setBackgroundColor(0);
    setContentView(localRelativeLayout1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.contentLayout = new RelativeLayout(this.activity);
    // Example: the 714 by 434 panel minus 25 on each side and 90 at the bottom leaves 664 by 344
    // scaled units for the title and row.
    this.contentLayout.setPadding(this.layoutBuilder.scaleSize(25.0F), 0, this.layoutBuilder.scaleSize(25.0F), this.layoutBuilder.scaleSize(90.0F));
    this.contentLayout.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_bg.png"));
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(this.layoutBuilder.scaleSize(714.0F), this.layoutBuilder.scaleSize(434.0F));
    // The panel is centred on the screen.
    localLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
    localRelativeLayout1.addView(this.contentLayout, localLayoutParams1);
    ImageView localImageView = new ImageView(this.activity);
    // The row below is anchored BELOW ID 10010, so the title must keep that ID and stay in
    // contentLayout.
    localImageView.setId(10010);
    localImageView.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_title1.png"));
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(this.layoutBuilder.scaleSize(252.0F), this.layoutBuilder.scaleSize(72.0F));
    localLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    this.contentLayout.addView(localImageView, localLayoutParams2);
    LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
    // Weights 4 and 6 add up to this sum. Once the fixed widths of 228, the divider and 298 plus
    // their margins are placed, the row's leftover width, positive or negative, is split 4:6
    // between the hint text and the column; the divider takes none.
    localLinearLayout1.setWeightSum(10.0F);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams3.addRule(RelativeLayout.BELOW, 10010);
    localLayoutParams3.topMargin = this.layoutBuilder.scaleSize(45.0F);
    this.contentLayout.addView(localLinearLayout1, localLayoutParams3);
    TextView localTextView = new TextView(this.activity);
    // No text is set here, so the hint shows nothing until text is put into the view with ID
    // 10011.
    localTextView.setId(10011);
    localTextView.setTextColor(Color.parseColor("#580300"));
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(this.layoutBuilder.scaleSize(228.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams4.leftMargin = this.layoutBuilder.scaleSize(40.0F);
    localLayoutParams4.weight = 4.0F;
    localLinearLayout1.addView(localTextView, localLayoutParams4);
    LinearLayout localLinearLayout2 = new LinearLayout(this.activity);
    localLinearLayout2.setId(10014);
    localLinearLayout2.setBackgroundColor(Color.parseColor("#ca994f"));
    // The divider's width goes through dipToPx rather than scaleSize, so it stays one
    // density-independent pixel at any scale, while its 220 height scales.
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(this.layoutBuilder.dipToPx(1.0F), this.layoutBuilder.scaleSize(220.0F));
    localLayoutParams5.leftMargin = this.layoutBuilder.scaleSize(22.0F);
    localLayoutParams5.rightMargin = this.layoutBuilder.scaleSize(22.0F);
    localLinearLayout1.addView(localLinearLayout2, localLayoutParams5);
    LinearLayout localLinearLayout3 = new LinearLayout(this.activity);
    localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(this.layoutBuilder.scaleSize(298.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams6.rightMargin = this.layoutBuilder.scaleSize(40.0F);
    localLayoutParams6.weight = 6.0F;
    localLinearLayout1.addView(localLinearLayout3, localLayoutParams6);
    // 10015 is handed to createInputField while the returned container gets 10012; what
    // createInputField does with 10015 is decided inside LayoutBuilder.
    LinearLayout localLinearLayout4 = this.layoutBuilder.createInputField("用户名：", 10015, "", false);
    localLinearLayout4.setId(10012);
    localLinearLayout4.setBackgroundDrawable(DrawableUtils.newSelector(this.resources.getDrawable("dgc_activity_input.9.png"), this.resources.getDrawable("dgc_activity_input_focus.9.png")));
    // Gravity CENTER centres the field's children inside the 57-unit-tall container.
    localLinearLayout4.setGravity(Gravity.CENTER);
    localLinearLayout3.addView(localLinearLayout4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F)));
    LinearLayout localLinearLayout5 = this.layoutBuilder.createInputField("手机号：", 10016, "", false);
    localLinearLayout5.setId(10013);
    localLinearLayout5.setBackgroundDrawable(DrawableUtils.newSelector(this.resources.getDrawable("dgc_activity_input.9.png"), this.resources.getDrawable("dgc_activity_input_focus.9.png")));
    localLinearLayout5.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F));
    // Column height: 57 for username, a 20 gap, 57 for phone, a 25 gap and 57 for the button, 216
    // scaled units in all, just under the divider's 220.
    localLayoutParams7.topMargin = this.layoutBuilder.scaleSize(20.0F);
    localLinearLayout3.addView(localLinearLayout5, localLayoutParams7);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(this.activity);
    localRelativeLayout2.setId(10017);
    localRelativeLayout2.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_btn_normal.png"));
    LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.layoutBuilder.scaleSize(57.0F));
    localLayoutParams8.topMargin = this.layoutBuilder.scaleSize(25.0F);
    localLinearLayout3.addView(localRelativeLayout2, localLayoutParams8);
    // The listener receives the button container, ID 10017, as the clicked view.
    localRelativeLayout2.setOnClickListener(clickListener);
    ImageView localImageView2 = new ImageView(this.activity);
    localImageView2.setBackgroundDrawable(this.resources.getDrawable("dgc_activity_text_confirm.png"));
    RelativeLayout.LayoutParams localLayoutParams9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams9.addRule(RelativeLayout.CENTER_IN_PARENT);
    // The confirm image is WRAP_CONTENT, so its drawn size comes from the image asset, not from
    // scaleSize.
    localRelativeLayout2.addView(localImageView2, localLayoutParams9);
  }

  /**
   * Marker type: because it extends View.OnClickListener, the listener given to create can be
   * passed straight to setOnClickListener, and onClick is all an implementer must supply.
   */
  public static abstract interface OnSubmitClickListener extends View.OnClickListener
  {
  }
}
