package com.privebex.android.payment.frame.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import java.util.List;

// This file shows part 6 of 8 of the PayDialogBuilder class. It builds the balance bar, the
// method grid, the help list, the hotline and web help views, and keeps the shared dialog state.
// Members used here, declared in other parts:
//   private String generalFaq
//   private String alipayFaq
//   private String tenpayFaq
//   private String mobileCardFaq
//   private String unionpayFaq
//   private String yeepayFaq
//   private String nineteenPayFaq
//   private View buildTopDivider()
//   final StateListDrawable makeStateDrawable(String, String)
//   final class HelpListAdapter extends BaseAdapter
public final class PayDialogBuilder {
    private static final int ICON_SIZE = 30;
    Activity activity = null;
    StringResources resources = null;
    private boolean dismissed = false;
    private boolean balanceVisible = false;
    private String balance = "";
    SelectionListener listener = null;
    List<ChargeMethod> chargeMethods = null;
    private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);
    /**
     * Static, so each buildBalanceBar call, from any builder, replaces the view and both text
     * pieces held here.
     */
    private static TextView amountView;
    private static String amountPrefix;
    private static String amountSuffix;

    /**
     * The constructor is private, so only PayDialogBuilder can create pairs. Being an inner class,
     * each pair is tied to one builder.
     */
    public final class TextPair {
        public String first;
        public String second;

        private TextPair() {}
    }

    /**
     * Builds a full-width bar holding the balance line and, when a notice title is set, a notice
     * icon with a scrolling title.
     */
    private View buildBalanceBar(String str) {
        RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
        amountView = new TextView(this.activity);
        // Fixed ids 1689, 2201 and 1945 are what the RelativeLayout rules below refer to. Keep
        // them distinct and in step with those rules.
        amountView.setId(1689);
        amountView.setGravity(Gravity.LEFT);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        String str2;
        Object localObject;
        // A balance of "-1" is shown as "0". Any other string, including an empty one, is shown as
        // given.
        if ("-1".equals(str)) {
            str2 = "0";
        } else {
            str2 = str;
        }
        amountPrefix = this.resources.getString("pay_lebi_balance");
        amountSuffix = " " + this.resources.getString("pay_lebi_tip");

        // The prefix and suffix are grey and the amount orange. With a 4-char prefix and "120",
        // the orange span covers 4..7 and the grey suffix runs from 7 to the end. Flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        localObject = new SpannableString(amountPrefix + str2 + amountSuffix);
        ((Spannable) localObject).setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,
                amountPrefix.length(), 33);
        ((Spannable) localObject).setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), amountPrefix.length(),
                amountPrefix.length() + str2.length(), 33);
        ((Spannable) localObject).setSpan(
                new ForegroundColorSpan(Color.parseColor("#666666")), amountPrefix.length() + str2.length(),
                ((Spannable) localObject).length(), 33);
        amountView.setText((CharSequence) localObject);
        // WRAP_CONTENT on both axes. Rule 9 is ALIGN_PARENT_LEFT.
        localObject = new RelativeLayout.LayoutParams(-2, -2);
        ((RelativeLayout.LayoutParams) localObject).addRule(9);
        amountView.setLayoutParams((ViewGroup.LayoutParams) localObject);
        boolean bool;
        // Orientation 2 is landscape, which gets 26dp side margins instead of 15dp.
        if (this.activity.getResources().getConfiguration().orientation == 2) {
            bool = true;
        } else {
            bool = false;
        }
        if (bool) {
            int i = AssetChecker.dpToPx(this.activity, 26.0F);
            ((RelativeLayout.LayoutParams) localObject).setMargins(i, 0, i, 0);
        } else {
            int i = AssetChecker.dpToPx(this.activity, 15.0F);
            ((RelativeLayout.LayoutParams) localObject).setMargins(i, 0, i, 0);
        }
        amountView.setSingleLine();
        localRelativeLayout.addView(amountView);
        // INVISIBLE rather than GONE keeps the line's space. In portrait the notice is placed
        // BELOW id 1689, so it stays put whether or not the balance is shown.
        if (!this.balanceVisible) {
            amountView.setVisibility(View.INVISIBLE);
        }
        // The notice row exists only when noticeTitle is non-empty.
        if (!TextUtils.isEmpty(ChargeWrapper.chargeWrapper.noticeTitle)) {
            Object localObject2 = this.resources.getDrawable("dgc_notice.png");
            ImageView localObject3 = new ImageView(this.activity);
            ((ImageView) localObject3).setId(2201);
            ((ImageView) localObject3).setBackgroundDrawable((Drawable) localObject2);
            // Marquee ellipsizing only scrolls a single-line, focusable TextView. The settings
            // below work together, and dropping one stops the scroll.
            FocusedTextView localFocusedTextView = new FocusedTextView(this.activity);
            localFocusedTextView.setId(1945);
            localFocusedTextView.setText(ChargeWrapper.chargeWrapper.noticeTitle);
            localFocusedTextView.setTextColor(Color.parseColor("#666666"));
            localFocusedTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            localFocusedTextView.setSingleLine();
            localFocusedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            localFocusedTextView.setHorizontallyScrolling(true);
            localFocusedTextView.setFocusable(true);
            localFocusedTextView.setFocusableInTouchMode(true);
            localFocusedTextView.setOnClickListener(new NoticeClickListener(this));
            // Landscape puts the notice on the same row, on the right. The text is 120dp wide with
            // rule 11 (ALIGN_PARENT_RIGHT), and the icon uses rule 0 (LEFT_OF) against id 1945.
            if (bool) {
                localObject2 = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(this.activity, 120.0F), -2);
                ((RelativeLayout.LayoutParams) localObject2).addRule(11);
                ((RelativeLayout.LayoutParams) localObject2).rightMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                localRelativeLayout.addView(localFocusedTextView, (ViewGroup.LayoutParams) localObject2);
                localObject2 = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(this.activity, 20.0F),
                        AssetChecker.dpToPx(this.activity, 20.0F));
                ((RelativeLayout.LayoutParams) localObject2).addRule(0, 1945);
                ((RelativeLayout.LayoutParams) localObject2).leftMargin = AssetChecker.dpToPx(this.activity, 15.0F);
                ((RelativeLayout.LayoutParams) localObject2).rightMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                localRelativeLayout.addView((View) localObject3, (ViewGroup.LayoutParams) localObject2);
            } else {
                // Portrait puts the notice on its own row. Rule 3 (BELOW) on id 1689 places it
                // under the balance line, with the icon at the left edge.
                localObject2 = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(this.activity, 20.0F),
                        AssetChecker.dpToPx(this.activity, 20.0F));
                ((RelativeLayout.LayoutParams) localObject2).addRule(9);
                ((RelativeLayout.LayoutParams) localObject2).topMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                ((RelativeLayout.LayoutParams) localObject2).leftMargin = AssetChecker.dpToPx(this.activity, 15.0F);
                ((RelativeLayout.LayoutParams) localObject2).addRule(3, 1689);
                ((RelativeLayout.LayoutParams) localObject2).rightMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                localRelativeLayout.addView((View) localObject3, (ViewGroup.LayoutParams) localObject2);
                // Rule 1 is RIGHT_OF the icon. The 40dp left margin equals the icon's 15dp left
                // margin + 20dp width + 5dp right margin, so the text starts just past the icon.
                localObject2 = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(this.activity, 250.0F),
                        -2);
                ((RelativeLayout.LayoutParams) localObject2).addRule(1, 2201);
                ((RelativeLayout.LayoutParams) localObject2).addRule(3, 1689);
                ((RelativeLayout.LayoutParams) localObject2).addRule(9);
                ((RelativeLayout.LayoutParams) localObject2).leftMargin = AssetChecker.dpToPx(this.activity, 40.0F);
                ((RelativeLayout.LayoutParams) localObject2).topMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                ((RelativeLayout.LayoutParams) localObject2).rightMargin = AssetChecker.dpToPx(this.activity, 5.0F);
                localRelativeLayout.addView(localFocusedTextView, (ViewGroup.LayoutParams) localObject2);
            }
        }
        localRelativeLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(-1, -2));
        return localRelativeLayout;
    }
    /**
     * Keeps only digits and dots, so "余额12.5乐币" gives 12.5. If the rest cannot be parsed, for
     * example when it is empty or "1.2.3", the passed-in value is returned unchanged.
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
         * Builds a two-column method grid at a fixed 240dp height, with the balance bar added
         * after it so the bar sits underneath.
         */
        private LinearLayout buildMethodGrid() {
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -1));
        GridView localGridView = new GridView(this.activity);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                -1, AssetChecker.dpToPx(this.activity, 240.0F));
        int i = AssetChecker.dpToPx(this.activity, 15.0F);
        localLayoutParams.setMargins(i, 0, i, i);
        localGridView.setPadding(0, 0, 0, 0);
        localGridView.setLayoutParams(localLayoutParams);
        localGridView.setNumColumns(2);
        // Column spacing reuses the 15dp side margin, so the gaps match the outer edges.
        localGridView.setHorizontalSpacing(i);
        localGridView.setVerticalSpacing(AssetChecker.dpToPx(this.activity, 12.0F));
        localGridView.setAdapter(new ChargeMethodAdapter(this.activity, this.chargeMethods));
        localGridView.setOnItemClickListener(this.itemClickListener);
        // A transparent selector hides the default press highlight on grid items.
        localGridView.setSelector(new ColorDrawable(0));
        localLinearLayout.addView(localGridView);
        // Reads the balance current at build time. Later changes to the field do not reach this
        // view.
        localLinearLayout.addView(buildBalanceBar(this.balance));
        return localLinearLayout;
    }
    private int toPixels(float dipValue) {
        return AssetChecker.dpToPx(this.activity, dipValue);
    }
        /**
         * Builds a help page: a 52dp header with a back button and title, a divider, then the FAQ
         * list with the hotline as its footer.
         */
        private View buildHelpView(String paramString) {
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setLayoutParams(
                new ViewGroup.LayoutParams(-1, -1));
        localLinearLayout.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout.setBackgroundDrawable(this.resources.getDrawable("paydialog_bg.9.png"));
        RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
        localRelativeLayout.setPadding(AssetChecker.dpToPx(this.activity, 15.0F), 0,
                AssetChecker.dpToPx(this.activity, 15.0F), 0);
        ImageView localImageView = new ImageView(this.activity);
        localImageView.setImageDrawable(
                makeStateDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(paramString);
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1,
                AssetChecker.dpToPx(this.activity, 52.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                AssetChecker.dpToPx(this.activity, 30.0F), AssetChecker.dpToPx(this.activity, 30.0F));
        // Rules 9 and 12 pin the 30dp back icon to the bottom-left. With a 9dp bottom margin, its
        // top sits at 52 - 30 - 9 = 13dp.
        localLayoutParams.addRule(9);
        localLayoutParams.addRule(12);
        localLayoutParams.setMargins(0, 0, 0, AssetChecker.dpToPx(this.activity, 9.0F));
        localRelativeLayout.addView(localImageView, localLayoutParams);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 12 with rule 14 (CENTER_HORIZONTAL) centres the title along the bottom of the
        // header.
        localLayoutParams1.addRule(12);
        localLayoutParams1.addRule(14);
        localLayoutParams1.setMargins(0, 0, 0, AssetChecker.dpToPx(this.activity, 12.0F));
        localRelativeLayout.addView(localTextView, localLayoutParams1);
        localImageView.setOnClickListener(new DismissPopupClickListener(this));
        localLinearLayout.addView(localRelativeLayout);
        localLinearLayout.addView(buildTopDivider());
        ListView localListView = new ListView(this.activity);
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        int i = AssetChecker.dpToPx(this.activity, 12.0F);
        int j = AssetChecker.dpToPx(this.activity, 15.0F);
        localLayoutParams2.setMargins(j, i, j, i);
        localListView.setLayoutParams(localLayoutParams2);
        // Titles and bodies are parallel arrays. Entry i of one must match entry i of the other,
        // and both need the same length.
        String[] arrayOfTitle = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值", "银联卡", "易宝充值卡", "19pay充值卡" };
        String[] arrayOfString = new String[] { this.generalFaq, this.alipayFaq, this.tenpayFaq,
                this.mobileCardFaq, this.unionpayFaq, this.yeepayFaq, this.nineteenPayFaq };
        Object localObject = new HelpListAdapter(this.activity, arrayOfTitle, arrayOfString);
        TextView localTextView1 = new TextView(this.activity);
        localTextView1.setLayoutParams(new ViewGroup.LayoutParams(
                -2, AssetChecker.dpToPx(this.activity, 20.0F)));
        localTextView1.setTextColor(Color.parseColor("#333333"));
        localTextView1.setText("客服热线：4005550123");
        localTextView1.setGravity(Gravity.RIGHT);
        // Flag 4 is Linkify.PHONE_NUMBERS, which makes the hotline number tappable.
        Linkify.addLinks(localTextView1, 4);
        LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
        localLinearLayout1.setGravity(Gravity.RIGHT);
        localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout1.addView(localTextView1);
        // The footer is added before setAdapter. On older Android releases, adding it afterwards
        // throws an IllegalStateException.
        localListView.addFooterView(localLinearLayout1);
        localListView.setAdapter((ListAdapter) localObject);
        localListView.setSelector(new ColorDrawable(
                Color.parseColor("#00000000")));
        // A null divider removes the lines between rows, and the transparent selector removes the
        // press highlight.
        localListView.setDivider(null);
        localLinearLayout.addView(localListView);
        return localLinearLayout;
    }
        /**
         * Builds the same 52dp header as buildHelpView, alone. The back icon's clicks go to
         * DismissPopupClickListener.
         */
        private View buildTitleBar(String paramString) {
        RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
        localRelativeLayout.setPadding(AssetChecker.dpToPx(this.activity, 15.0F), 0,
                AssetChecker.dpToPx(this.activity, 15.0F), 0);
        ImageView localImageView = new ImageView(this.activity);
        localImageView.setImageDrawable(
                makeStateDrawable("paydialog_back_normal.png", "paydialog_back_press.png"));
        TextView localTextView = new TextView(this.activity);
        localTextView.setText(paramString);
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localTextView.setTextColor(Color.parseColor("#333333"));
        localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1,
                AssetChecker.dpToPx(this.activity, 52.0F)));
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                AssetChecker.dpToPx(this.activity, 30.0F), AssetChecker.dpToPx(this.activity, 30.0F));
        localLayoutParams.addRule(9);
        localLayoutParams.addRule(12);
        localLayoutParams.setMargins(0, 0, 0, AssetChecker.dpToPx(this.activity, 9.0F));
        localRelativeLayout.addView(localImageView, localLayoutParams);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams1.addRule(12);
        localLayoutParams1.addRule(14);
        localLayoutParams1.setMargins(0, 0, 0, AssetChecker.dpToPx(this.activity, 12.0F));
        localRelativeLayout.addView(localTextView, localLayoutParams1);
        localImageView.setOnClickListener(new DismissPopupClickListener(this));
        return localRelativeLayout;
    }
        /**
         * Builds the same FAQ list and hotline footer as buildHelpView, returned without the
         * header or background. Its margins are LinearLayout params.
         */
        private View buildFaqList() {
        ListView localListView = new ListView(this.activity);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        int i = AssetChecker.dpToPx(this.activity, 12.0F);
        int j = AssetChecker.dpToPx(this.activity, 15.0F);
        localLayoutParams.setMargins(j, i, j, i);
        localListView.setLayoutParams(localLayoutParams);
        String[] arrayOfString = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值", "银联卡", "易宝充值卡", "19pay充值卡" };
        String[] arrayOfString1 = new String[] { this.generalFaq, this.alipayFaq, this.tenpayFaq,
                this.mobileCardFaq, this.unionpayFaq, this.yeepayFaq, this.nineteenPayFaq };
        Object localObject = new HelpListAdapter(this.activity, arrayOfString, arrayOfString1);
        TextView localTextView = new TextView(this.activity);
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(-2,
                AssetChecker.dpToPx(this.activity, 20.0F)));
        localTextView.setTextColor(Color.parseColor("#333333"));
        localTextView.setText("客服热线：4005550123");
        localTextView.setGravity(Gravity.RIGHT);
        Linkify.addLinks(localTextView, 4);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setGravity(Gravity.RIGHT);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.addView(localTextView);
        localListView.addFooterView(localLinearLayout);
        localListView.setAdapter((ListAdapter) localObject);
        localListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
        localListView.setDivider(null);
        return localListView;
    }
        /**
         * Builds only the right-aligned hotline row, with the number linked as a phone number.
         */
        private View buildHotlineView() {
        TextView localTextView = new TextView(this.activity);
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(-2,
                AssetChecker.dpToPx(this.activity, 20.0F)));
        localTextView.setTextColor(Color.parseColor("#333333"));
        localTextView.setText("客服热线：4005550123");
        localTextView.setGravity(Gravity.RIGHT);
        Linkify.addLinks(localTextView, 4);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setGravity(Gravity.RIGHT);
        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout.addView(localTextView);
        return localLinearLayout;
    }
    @SuppressLint({"SetJavaScriptEnabled"})
    private View buildWebHelp() {
        WebView localWebView = new WebView(this.activity);
        localWebView.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -1));
        localWebView.getSettings().setJavaScriptEnabled(true);
        localWebView.setWebViewClient(new PaymentWebViewClient(this));
        // With a null base URL the page loads as about:blank, so relative links and resources in
        // the help content do not resolve.
        localWebView.loadDataWithBaseURL(null, PaymentPlugin.getInstance().getHelpContent(), "text/html", "utf-8", null);
        LinearLayout localLinearLayout = new LinearLayout(this.activity);
        localLinearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -1));
        localLinearLayout.addView(localWebView);
        // Pads 10dp on the sides and bottom only, so the page meets the element above it with no
        // gap.
        localLinearLayout.setPadding(AssetChecker.dpToPx(this.activity, 10.0F), 0,
                AssetChecker.dpToPx(this.activity, 10.0F), AssetChecker.dpToPx(this.activity, 10.0F));
        return localLinearLayout;
    }

}
