package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.internal.StringResources;

import java.text.DecimalFormat;
import java.util.List;

// This file is part of the PayDialogBuilder class. It holds the parts that build the amount,
// product and payment rows, the dropdown of preset amounts and its popup, the divider views,
// the grid of charge methods, and the static helper that shows an amount.
public final class PayDialogBuilder {
	private static final int ICON_SIZE = 30;

	Activity activity = null;
	StringResources resources = null;
	SelectionListener listener = null;
	private boolean dismissed = false;
	private String balance = "";
	private static TextView amountView;
	private static String amountPrefix;
	private static String amountSuffix;
	List<ChargeMethod> chargeMethods = null;
	RelativeLayout amountRow = null;
	TextView amountText = null;
	ImageView arrowUp = null;
	float[] presetAmounts = { 10f, 30f, 50f, 100f, 200f, 500f };
	boolean fastPayMode = false;
	PopupWindow popupWindow = null;

	/**
	 * The listener is created with this builder during field initialisation, before any
	 * constructor body runs.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);

	public final class Option {
		public String label;
		public String value;

		/**
		 * The private constructor means only code inside PayDialogBuilder creates options.
		 */
		private Option() {
		}
	}

	private LinearLayout buildInfoRow(String productName, String amount) {
		TextView orderLabel = new TextView(activity);
		orderLabel.setTextColor(Color.parseColor("#333333"));
		orderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// 19 is Gravity.LEFT (3) | Gravity.CENTER_VERTICAL (16).
		orderLabel.setGravity(19);
		TextView productLabel = new TextView(activity);
		productLabel.setTextColor(Color.parseColor("#157dfb"));
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLabel.setText(productName);
		productLabel.setGravity(19);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);

		if (TextUtils.isEmpty(productName)) {
			orderLabel.setText(resources.getString("product_label_emptyname"));
			// GONE takes the product label out of the row, so the other weighted children share
			// its space.
			productLabel.setVisibility(View.GONE);
		} else {
			orderLabel.setText(resources.getString("product_label"));
			productLabel.setVisibility(View.VISIBLE);
		}
		TextView paymentLabel = new TextView(activity);
		paymentLabel.setTextColor(Color.parseColor("#333333"));
		paymentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The label text follows the same dismissed flag that hides the amount dropdown.
		if (dismissed) {
			paymentLabel.setText(resources.getString("pay_label"));
		} else {
			paymentLabel.setText(resources.getString("pay_label_quota"));
		}
		paymentLabel.setGravity(Gravity.CENTER);

		RelativeLayout amountLayout = buildAmountRow(amount);

		ImageView detailButton = new ImageView(activity);

		detailButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
		detailButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

		RelativeLayout detailLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(activity, 32), AssetChecker.dpToPx(activity, 32));
		// 11 is ALIGN_PARENT_RIGHT, which puts the help icon at the row's right end.
		detailParams.addRule(11);
		detailLayout.addView(detailButton, detailParams);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 16 is CENTER_VERTICAL. The five
		// weights together set the column widths, so changing one shifts the others.
		LinearLayout.LayoutParams orderLabelParams = new LinearLayout.LayoutParams(-1, -2, 1.0f);
		orderLabelParams.gravity = 16;
		orderLabel.setLayoutParams(orderLabelParams);

		LinearLayout.LayoutParams productLabelParams = new LinearLayout.LayoutParams(-1, -2, 0.95f);
		productLabelParams.gravity = 16;
		productLabel.setLayoutParams(productLabelParams);

		LinearLayout.LayoutParams payLabelParams = new LinearLayout.LayoutParams(-1, -2, 1f);
		payLabelParams.gravity = 16;
		paymentLabel.setLayoutParams(payLabelParams);

		LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0f);
		amountLayoutParams.gravity = 16;
		amountLayout.setLayoutParams(amountLayoutParams);

		LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.15f);
		detailLayoutParams.gravity = 16;
		detailLayout.setLayoutParams(detailLayoutParams);

		LinearLayout infoLayout = new LinearLayout(activity);
		infoLayout.addView(orderLabel);
		infoLayout.addView(productLabel);
		infoLayout.addView(paymentLabel);
		infoLayout.addView(amountLayout);
		infoLayout.addView(detailLayout);

		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 48));
		// The 26dp side margins match the landscape margin in buildOrientationDivider.
		infoLayoutParams.setMargins(AssetChecker.dpToPx(activity, 26), AssetChecker.dpToPx(activity, 10), AssetChecker.dpToPx(activity, 26), 0);
		infoLayout.setLayoutParams(infoLayoutParams);

		detailButton.setOnClickListener(new ShowAltDialogClickListener(this));
		return infoLayout;
	}

	private RelativeLayout buildAmountRow(String amount) {
		TextView amountText = new TextView(activity);
		amountText.setTextColor(Color.parseColor("#157dfb"));
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		amountText.setPadding(AssetChecker.dpToPx(activity, 15), 0, 0, 0);
		amountText.setGravity(19);
		// The amount must parse as a float: null or non-numeric text throws here. "30" shows as "
		// 30.00元", and the default locale decides the decimal mark.
		amountText.setText(" " + String.format("%.2f", new Object[] { Float.valueOf(amount) }) + "元");
		// Only in selectable mode does the amount get the framed background and a visible arrow.
		if (!dismissed) {

			amountText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
			amountText.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
		}

		arrowUp = new ImageView(activity);
		arrowUp.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		arrowUp.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));

		if (dismissed) {
			arrowUp.setVisibility(View.GONE);
		} else {
			arrowUp.setVisibility(View.VISIBLE);
		}

		RelativeLayout amountLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 40));
		// 9 is ALIGN_PARENT_LEFT and 15 with -1 (true) is CENTER_VERTICAL.
		textParams.addRule(9);
		textParams.addRule(15, -1);
		textParams.setMargins(0, 0, 0, 0);
		amountLayout.addView(amountText, textParams);

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(activity, 36), AssetChecker.dpToPx(activity, 36));
		arrowParams.addRule(11);
		arrowParams.addRule(15, -1);
		amountLayout.addView(arrowUp, arrowParams);

		arrowUp.setOnClickListener(new TextToggleClickListener(this, amountText));
		// The whole row toggles the dropdown only when selectable. When dismissed, the arrow is
		// also GONE, so nothing opens it.
		if (dismissed) {
			amountLayout.setOnClickListener(null);
		} else {
			amountLayout.setOnClickListener(new TextToggleClickListenerAlt(this, amountText));
		}
		// Both buildInfoRow and buildPaymentSection call this method, so these fields, and
		// arrowUp, always point at the row built last. toggleDropdown measures and swaps icons on
		// that row only.
		this.amountRow = amountLayout;
		this.amountText = amountText;
		// Callers replace these params with weighted LinearLayout params.
		amountLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		return amountLayout;
	}

	private void toggleDropdown(TextView amountText) {
		// A second toggle only closes the popup and clears the field, so the next toggle builds a
		// fresh list.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			return;
		}
		arrowUp.setImageDrawable(makeStateDrawable("select_up_normal.png", "select_up_press.png"));
		View dropdownView = buildOptionList(amountText, presetAmounts);
		// This is the width of the amount row built most recently, and it is 0 until that row has
		// been laid out.
		int dropdownWidth = this.amountRow.getWidth();
		// Each preset row in buildOptionList is 30dp tall, so the popup height must change with
		// it. With the six default presets this is 30 * 6 + 5 = 185dp.
		int dropdownHeight = AssetChecker.dpToPx(activity, 30 * presetAmounts.length + 5);
		popupWindow = new PopupWindow(dropdownView, dropdownWidth, dropdownHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		// A non-null background is what lets an outside touch dismiss the popup on older platform
		// versions. It is not focusable, so the dialog keeps key and touch focus.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In landscape fast-pay layout the popup is pulled 40dp up and left of the amount text.
		// Otherwise it opens 2dp below it.
		if (isLandscape && fastPayMode) {
			int xOffset = -AssetChecker.dpToPx(activity, 40);
			int yOffset = -AssetChecker.dpToPx(activity, 40);
			popupWindow.showAsDropDown(amountText, xOffset, yOffset);
		} else {
			int xOffset = 0;
			int yOffset = AssetChecker.dpToPx(activity, 2);
			popupWindow.showAsDropDown(amountText, xOffset, yOffset);
		}
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	private String[] formatListValues(int posIndex) {
		ChargeMethod method = chargeMethods.get(posIndex);

		int valuesLength = method.list_values.length;
		// The pattern "#" keeps no decimals and rounds half-even, so 12.5 gives "12" and 13.5
		// gives "14". posIndex must be a valid index into chargeMethods.
		DecimalFormat decimalFormat = new DecimalFormat("#");
		String localLabels[] = new String[valuesLength];
		for (int i = 0; i < localLabels.length; i++) {
			localLabels[i] = decimalFormat.format(method.list_values[i]);
		}
		return localLabels;
	}

	private LinearLayout buildPaymentSection(String product, String amount) {
		LinearLayout mainLayout = new LinearLayout(activity);
		LinearLayout topRow = new LinearLayout(activity);
		LinearLayout bottomRow = new LinearLayout(activity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		topRow.setLayoutParams(new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 52)));
		bottomRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

		TextView paymentLabel = new TextView(activity);
		paymentLabel.setTextColor(Color.parseColor("#333333"));
		paymentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if (dismissed) {
			paymentLabel.setText(resources.getString("pay_label"));
		} else {
			paymentLabel.setText(resources.getString("pay_label_quota"));
		}
		paymentLabel.setGravity(19);

		RelativeLayout amountRow = buildAmountRow(amount);

		LinearLayout.LayoutParams payLabelParams = new LinearLayout.LayoutParams(-1, -2, 2.0f);
		payLabelParams.gravity = 16;
		LinearLayout.LayoutParams amountRowParams = new LinearLayout.LayoutParams(-1, -2, 1.0f);
		amountRowParams.gravity = 16;
		paymentLabel.setLayoutParams(payLabelParams);
		amountRow.setLayoutParams(amountRowParams);

		// The first assignment is always replaced by the branch below.
		String productName = resources.getString("product_label_emptyname");
		if (TextUtils.isEmpty(product)) {
			productName = resources.getString("product_label_emptyname");
		} else {
			productName = resources.getString("product_label");
		}

		SpannableString span = null;
		// Only null drops the name part. An empty name still uses the empty-name label but appends
		// "" and a zero-length blue span.
		if(product == null){
			span = new SpannableString(productName);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			span = new SpannableString(productName + product);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productName.length(), productName.length()+ product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		RelativeLayout productLayout = new RelativeLayout(activity);
		productLayout.setPadding(AssetChecker.dpToPx(activity, 15), 0, AssetChecker.dpToPx(activity, 15), 0);

		TextView productLabel = new TextView(activity);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);
		// With single line and end ellipsis, names longer than about 10 ems end in an ellipsis.
		productLabel.setMaxEms(10); 
		productLabel.setText(span);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dpToPx(activity, 52)));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		// 12 is ALIGN_PARENT_BOTTOM and 14 is CENTER_HORIZONTAL, so the name sits centered 12dp
		// above the bottom.
		labelParams.addRule(12, -1);
		labelParams.addRule(14);
		labelParams.setMargins(0, 0, 0, AssetChecker.dpToPx(activity, 12));
		productLayout.addView(productLabel, labelParams);

		ImageView helpButton = new ImageView(activity);
		helpButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));

		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(activity, 30), AssetChecker.dpToPx(activity, 30));
		helpParams.addRule(11);
		helpParams.addRule(12, -1);
		helpParams.setMargins(0, 0, 0, AssetChecker.dpToPx(activity, 9));
		helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// This help button opens ShowDialogClickListener, while the one in buildInfoRow uses
		// ShowAltDialogClickListener.
		helpButton.setOnClickListener(new ShowDialogClickListener(this));
		productLayout.addView(helpButton, helpParams);

		topRow.addView(productLayout);

		bottomRow.addView(paymentLabel);
		bottomRow.addView(amountRow);
		bottomRow.setPadding(AssetChecker.dpToPx(activity, 15), AssetChecker.dpToPx(activity, 15), AssetChecker.dpToPx(activity, 15), AssetChecker.dpToPx(activity, 15));

		mainLayout.addView(topRow);
		mainLayout.addView(buildTopDivider());
		mainLayout.addView(bottomRow);
		return mainLayout;
	}

	/**
	 * This builds the same view as the top row of buildPaymentSection, so the two should change
	 * together.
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
		productLayout.setPadding(AssetChecker.dpToPx(activity, 15), 0, AssetChecker.dpToPx(activity, 15), 0);

		TextView productLabel = new TextView(activity);
		productLabel.setSingleLine();
		productLabel.setEllipsize(TextUtils.TruncateAt.END);
		productLabel.setMaxEms(10);
		productLabel.setText(span);
		productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		productLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dpToPx(activity, 52)));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
		labelParams.addRule(12, -1);
		labelParams.addRule(14);
		labelParams.setMargins(0, 0, 0, AssetChecker.dpToPx(activity, 12));
		productLayout.addView(productLabel, labelParams);

		ImageView helpButton = new ImageView(activity);
		helpButton.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));

		RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(AssetChecker.dpToPx(activity, 30), AssetChecker.dpToPx(activity, 30));
		helpParams.addRule(11);
		helpParams.addRule(12, -1);
		helpParams.setMargins(0, 0, 0, AssetChecker.dpToPx(activity, 9));
		helpButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		helpButton.setOnClickListener(new ShowDialogClickListener(this));
		productLayout.addView(helpButton, helpParams);

		return productLayout;
	}

	private View buildOptionList(TextView amountText, float[] presetAmounts) {
		LinearLayout optionList = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
		optionList.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
		optionList.setLayoutParams(layoutParams);
		optionList.setOrientation(LinearLayout.VERTICAL);

		TextView[] options = new TextView[presetAmounts.length];
		// All options share one listener, which receives the tapped TextView.
		TextItemClickListener listener = new TextItemClickListener(this, amountText);

		for (int i = 0; i < presetAmounts.length; i++) {
			options[i] = new TextView(activity);
			options[i].setLayoutParams(new ViewGroup.LayoutParams(-1, AssetChecker.dpToPx(activity, 30)));
			options[i].setGravity(Gravity.CENTER_VERTICAL);
			options[i].setPadding(AssetChecker.dpToPx(activity, 3), 0, 0, 0);
			// Float concatenation gives labels like "10.0元", not the two-decimal form used in the
			// amount row.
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

			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 1));
			dividerParams.setMargins(AssetChecker.dpToPx(activity, 2), 0, AssetChecker.dpToPx(activity, 2), 0);
			divider.setLayoutParams(dividerParams);

			divider.setBackgroundDrawable(resources.getDrawable("pop_line.png"));
			// A divider follows every option, including the last one.
			optionList.addView(divider);
		}
		return optionList;

	}

	private View buildTopDivider() {
		View divider = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 2));
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}

		// The margin is 15dp in every orientation.
		int margin = AssetChecker.dpToPx(activity, 15);
		params.setMargins(margin, 0, margin, 0);
		divider.setLayoutParams(params);
		Drawable dividerDrawable = resources.getDrawable("top_line.9.png");
		divider.setBackgroundDrawable(dividerDrawable);
		return divider;
	}

	private View buildOrientationDivider() {
		View divider = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 2));
		boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int margin;
		// The 26dp margin lines up with buildInfoRow, and 15dp lines up with the padding in
		// buildPaymentSection.
		if (isLandscape) {
			margin = AssetChecker.dpToPx(activity, 26);
		} else {
			margin = AssetChecker.dpToPx(activity, 15);
		}

		params.setMargins(margin, 0, margin, 0);
		divider.setLayoutParams(params);

		Drawable dividerDrawable = resources.getDrawable("top_line.9.png");
		divider.setBackgroundDrawable(dividerDrawable);
		return divider;
	}

	/**
	 * These fields are static, so updates go to whichever view was stored last, from any instance.
	 * The call is a no-op while no view is stored, and for null or empty amounts.
	 */
	public static void showAmount(String amount) {
		if (amountView == null) {
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			return;
		}

		// "-1" is shown as "0". Any other text, including non-numbers, is shown as given.
		if( "-1".equals(amount) ){
			amount = "0";
		}
		// amountPrefix and amountSuffix must be set before amountView is, because their lengths
		// place the spans. With a 3-character prefix and amount "12", orange covers characters 3
		// to 5.
		SpannableString span = new SpannableString(amountPrefix + amount + amountSuffix);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, amountPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#f08200")), amountPrefix.length(), amountPrefix.length() + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), amountPrefix.length() + amount.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountView.setText(span);
	}

	private View buildGridPanel() {
		LinearLayout topLayout = new LinearLayout(activity);
		topLayout.setOrientation(LinearLayout.VERTICAL);

		topLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		GridView gridView = new GridView(this.activity);
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(-1, AssetChecker.dpToPx(activity, 170));

		int margin = AssetChecker.dpToPx(activity, 26);
		gridParams.setMargins(margin, margin, margin, AssetChecker.dpToPx(activity, 5));
		gridView.setLayoutParams(gridParams);
		// The grid keeps a fixed 170dp height, so more than fit there scroll inside it.
		gridView.setNumColumns(3);
		gridView.setColumnWidth(AssetChecker.dpToPx(activity, 140));
		gridView.setHorizontalSpacing(margin);
		gridView.setVerticalSpacing(margin);

		gridView.setAdapter(new ChargeMethodAdapter(activity, chargeMethods));

		gridView.setOnItemClickListener(itemClickListener);
		// A transparent selector removes the default highlight, which leaves any pressed look to
		// the adapter's views.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		topLayout.addView(gridView);

		// The balance field starts as "" until it is set elsewhere.
		View balanceRow = buildBalanceBar(balance);
		topLayout.addView(balanceRow);

		return topLayout;
	}
}
