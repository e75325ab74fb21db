package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import java.util.HashMap;

/**
 * Builds the payment, help and exit dialogs in code. Each static show method creates its own
 * builder, so the fields below hold the state of one dialog only.
 */
public final class PayDialogBuilder {

	Activity activity = null;
	StringResources resources = null;
	/**
	 * Set from the exitWhenHitBackButton argument in showFastPayDialog and false everywhere else.
	 */
	private boolean dismissed = false;
	SelectionListener listener = null;
	ChargeMethod chargeMethod = null;
	ImageView arrowDown = null;
	boolean fastPayMode = false;
	private static final int ICON_SIZE = 30;
	Dialog dialog = null;
	// icon file names keyed by charge method identifier
	HashMap<Integer, String> fastIconNames = new HashMap<Integer, String>();

	/**
	 * A non-static inner class, so each instance is tied to a builder. The private constructor
	 * means only this class can create one.
	 */
	public final class Option {
		public String label;
		public String value;

		private Option() {
		}
	}

	/**
	 * Builds the FAQ dialog: a header with a back icon, a divider, and a list of questions. The
	 * dialog is created and sized here but not shown.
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
				AssetChecker.dpToPx(builder.activity, 15),
				0,
				AssetChecker.dpToPx(builder.activity, 15),
				0);
		// Create correspond view or other Layout objects
		ImageView imageView = new ImageView(builder.activity);
		imageView.setImageDrawable(builder.makeStateDrawable(
				"paydialog_back_normal.png", "paydialog_back_press.png"));
		TextView textView = new TextView(builder.activity);
		textView.setText(helpTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));

		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dpToPx(builder.activity, 52)));
		// Relateive layout should specify image view's rule if you put
		// imageview in it
		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dpToPx(builder.activity, 30),
				AssetChecker.dpToPx(builder.activity, 30));
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageViewLayout
				.setMargins(0,
						0,
						0,
						AssetChecker.dpToPx(builder.activity, 9));
		relativeLayout.addView(imageView, imageViewLayout);
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewLayout.setMargins(0, 0,
				0,
				AssetChecker.dpToPx(builder.activity, 12));
		relativeLayout.addView(textView, textViewLayout);
		imageView
				.setOnClickListener(new DismissPopupClickListener(builder));

		contentLayout.addView(relativeLayout);
		contentLayout.addView(builder.buildTopDivider());

		// Create listview
		ListView listView = new ListView(builder.activity);
		LinearLayout.LayoutParams listViewLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int topmargin = AssetChecker.dpToPx(builder.activity, 12);
		int margin = AssetChecker.dpToPx(builder.activity, 15);
		listViewLayout.setMargins(margin, topmargin, margin, topmargin);
		listView.setLayoutParams(listViewLayout);
		String[] titles = new String[] { "常见问题", "支付宝", "财付通", "手机充值卡充值",
				"银联卡", "易宝充值卡", "19pay充值卡" };
		// Paired with titles by index. Both arrays must keep the same length and order, or a
		// heading will show another method's answer.
		String[] responds = new String[] { builder.generalFaq,
				builder.alipayFaq, builder.tenpayFaq, builder.mobileCardFaq,
				builder.unionpayFaq, builder.yeepayFaq, builder.nineteenPayFaq };
		HelpListAdapter adapter = builder.new HelpListAdapter(
				builder.activity, titles, responds);

		// set customize controller at bottem of the list
		TextView tv = new TextView(builder.activity);
		tv.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				AssetChecker.dpToPx(builder.activity, 20)));
		tv.setTextColor(Color.parseColor("#333333"));
		// Linkify turns the number into a tappable phone link.
		tv.setText("客服热线：4000000000");
		tv.setGravity(Gravity.RIGHT);
		Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
		LinearLayout linear = new LinearLayout(builder.activity);
		linear.setGravity(Gravity.RIGHT);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.addView(tv);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(linear);
		listView.setAdapter(adapter);
		// A transparent selector and no divider, so pressed rows show no highlight and rows have
		// no separator lines.
		listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		listView.setDivider(null);

		contentLayout.addView(listView);

		// create dialog with size constraint
		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Fixed dp sizes per orientation: 438x260 in landscape and 320x410 in portrait.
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
	 * Builds the quick-pay dialog. preChargeMethod must not be null, because its identifier and
	 * name are read below.
	 */
	public static Dialog showFastPayDialog(Activity activity, String title,
			float defaultAmount, boolean exitWhenHitBackButton,
			ChargeMethod preChargeMethod, SelectionListener lsn) {
		PayDialogBuilder builder = new PayDialogBuilder(activity);

		builder.listener = lsn;

		builder.dismissed = exitWhenHitBackButton;
		builder.chargeMethod = preChargeMethod;

		String helpTitle = builder.resources.getString("fast_pay_title");

		// Marks this builder as quick-pay before any listener is attached.
		builder.fastPayMode = true;
		LinearLayout contentLayout = new LinearLayout(builder.activity);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout
				.setBackgroundDrawable(builder.resources.getDrawable("paydialog_bg.9.png"));

		// Create RelativeLayout Object
		RelativeLayout relativeLayout = new RelativeLayout(builder.activity);
		relativeLayout.setPadding(
				AssetChecker.dpToPx(builder.activity, 18),
				0,
				AssetChecker.dpToPx(builder.activity, 18),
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
				LayoutParams.MATCH_PARENT, AssetChecker.dpToPx(builder.activity, 60)));
		// Relateive layout should specify image view's rule if you put
		// imageview in it
		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dpToPx(builder.activity, 30),
				AssetChecker.dpToPx(builder.activity, 30));
		imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeLayout.addView(imageView, imageViewLayout);
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.addView(textView, textViewLayout);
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
		productLayout.setPadding(AssetChecker.dpToPx(builder.activity, 5), 0, 0, 0);
		productLayout.addView(productLabel);
		productLayout.addView(productName);
		// TextUtils.isEmpty is true for both null and "", so a missing title hides the whole
		// product row.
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
		// The float becomes text through string concatenation, so 6f shows as "6.0" and 0.5f as
		// "0.5".
		View amountRow = builder.buildAmountRow(defaultAmount + "");
		amountRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		fastLayout.addView(payLabel);
		fastLayout.addView(amountRow);
		LinearLayout.LayoutParams fastLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dpToPx(builder.activity, 50));
		fastLayoutParams.setMargins(0, 0, 0, 0);
		fastLayout.setLayoutParams(fastLayoutParams);
		fastLayout.setPadding(AssetChecker.dpToPx(builder.activity, 5), 0, 0, 0);
		fastLayout.setGravity(Gravity.CENTER_VERTICAL);
		Button btnBaySoon = new Button(builder.activity);
		btnBaySoon.setText(builder.resources.getString("card_pay_paynow"));
		btnBaySoon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnBaySoon.setTextColor(Color.parseColor("#ffffff"));
		btnBaySoon
				.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						AssetChecker.dpToPx(builder.activity, 45)));
		btnBaySoon.setBackgroundDrawable(builder.makeStateDrawable(
				"pay_button_normal.9.png", "pay_button_press.9.png"));

		fastPayLayout.addView(productLayout);
		fastPayLayout.addView(fastLayout);

		// set the icon and text related
		StateListDrawable drawable = builder
				.makeStateDrawable(
						builder.fastIconNames.get(Integer.valueOf(builder.chargeMethod.identifier)),
						builder.fastIconNames.get(Integer.valueOf(builder.chargeMethod.identifier)));
		// A null method name is shown as the literal text "empty".
		String methodName = builder.chargeMethod.name == null ? "empty"
				: builder.chargeMethod.name;

		ImageView imgDrawable = new ImageView(builder.activity);
		imgDrawable.setImageDrawable(drawable);
		imgDrawable.setPadding(AssetChecker.dpToPx(builder.activity, 5), 0,
				AssetChecker.dpToPx(builder.activity, 5), 0);
		// The ids 1 to 5 are set before any RIGHT_OF rule reads them with getId(). They must stay
		// distinct within the same RelativeLayout, or the rules will anchor to the wrong view.
		imgDrawable.setId(1);
		imgDrawable.setScaleType(ScaleType.CENTER);

		TextView txtMeth = new TextView(builder.activity);
		txtMeth.setText(methodName);
		txtMeth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txtMeth.setTextColor(Color.parseColor("#333333"));
		txtMeth.setPadding(AssetChecker.dpToPx(builder.activity, 5), 0,
				AssetChecker.dpToPx(builder.activity, 5), 0);
		txtMeth.setId(2);

		TextView faqTextView = new TextView(builder.activity);
		faqTextView.setText("");
		faqTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		faqTextView.setTextColor(Color.parseColor("#666666"));
		faqTextView.setId(3);

		// Kept on the builder rather than in a local, so it can be reached beyond this method.
		builder.arrowDown = new ImageView(builder.activity);
		builder.arrowDown.setScaleType(ScaleType.CENTER_INSIDE);

		builder.arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
		builder.arrowDown.setImageDrawable(builder.makeStateDrawable(
				"select_down_normal.png", "select_down_press.png"));
		builder.arrowDown.setPadding(AssetChecker.dpToPx(builder.activity, 5), 0,
				AssetChecker.dpToPx(builder.activity, 5), 0);
		builder.arrowDown.setId(4);

		RelativeLayout rl = new RelativeLayout(builder.activity);
		rl.setBackgroundDrawable(builder.resources.getDrawable("help_bg.9.png"));
		rl.setId(5);
		RelativeLayout.LayoutParams milla = new RelativeLayout.LayoutParams(
				AssetChecker.dpToPx(builder.activity, 40),
				AssetChecker.dpToPx(builder.activity, 40));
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

		RelativeLayout rl2 = new RelativeLayout(builder.activity);
		RelativeLayout.LayoutParams milld = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				AssetChecker.dpToPx(builder.activity, 40));
		milld.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		milld.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addView(rl, milld);
		RelativeLayout.LayoutParams mille = new RelativeLayout.LayoutParams(
				AssetChecker.dpToPx(builder.activity, 35),
				AssetChecker.dpToPx(builder.activity, 35));
		mille.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mille.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addView(builder.arrowDown, mille);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param1.setMargins(0, AssetChecker.dpToPx(builder.activity, 10), 0,
				AssetChecker.dpToPx(builder.activity, 26));
		rl2.setLayoutParams(param1);

		// The listener gets the row container, its icon and text views, and the amount, so it can
		// act on the chosen method's row.
		builder.arrowDown
				.setOnClickListener(new ExpandListClickListener(builder, rl2,
						imgDrawable, txtMeth, faqTextView, defaultAmount));
		fastPayLayout.addView(rl2);

		fastPayLayout.addView(btnBaySoon);
		int padding = AssetChecker.dpToPx(builder.activity, 15);
		fastPayLayout.setPadding(padding,
				AssetChecker.dpToPx(builder.activity, 10), padding, 0);

		btnBaySoon
				.setOnClickListener(new ConfirmPayClickListener(builder));

		contentLayout.addView(fastPayLayout);

		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		Dialog dialog = null;
		// Fixed dp sizes: 340x280 in landscape and 320x280 in portrait.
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
	 * Builds the exit dialog. The close icon and the cancel and confirm buttons all report to the
	 * same callback through separate listeners.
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

		String retryTitle = builder.resources.getString("pay_exit_tip");
		RelativeLayout relativeLayout = new RelativeLayout(builder.activity);
		relativeLayout.setPadding(
				AssetChecker.dpToPx(builder.activity, 15),
				0,
				AssetChecker.dpToPx(builder.activity, 15),
				0);
		// Create correspond view or other Layout objects
		TextView textView = new TextView(builder.activity);
		textView.setText(retryTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.parseColor("#333333"));

		relativeLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AssetChecker.dpToPx(builder.activity, 52)));
		// Relateive layout should specify text view's rule if you put textview
		// in it
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textLayout.setMargins(0, 0,
				0,
				AssetChecker.dpToPx(builder.activity, 12));
		relativeLayout.addView(textView, textLayout);
		ImageView imgView = new ImageView(builder.activity);
		imgView.setImageDrawable(builder.makeStateDrawable(
				"icon_close_normal.png", "icon_close_press.png"));
		RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(
				AssetChecker.dpToPx(builder.activity, 30),
				AssetChecker.dpToPx(builder.activity, 30));
		imgLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgLayout.setMargins(0, 0, 0,
				AssetChecker.dpToPx(builder.activity, 9));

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

		// One LayoutParams object is shared by both buttons, so a change to it affects both.
		LinearLayout.LayoutParams btnProceedParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		btnProceedParams.gravity = Gravity.CENTER_VERTICAL;
		btnRetry.setLayoutParams(btnProceedParams);
		btnProceed.setLayoutParams(btnProceedParams);
		// All three children are MATCH_PARENT wide, so LinearLayout takes back the overflow in
		// proportion to weight, and a larger weight gives a narrower view. With row width W the
		// overflow is 2W: each button ends near W - 2W/3.8 = 0.47W, and the spacer near W -
		// 2W*1.8/3.8 = 0.05W.
		View vw = new View(builder.activity);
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
				AssetChecker.dpToPx(builder.activity, 10)));
		View vFooter = new View(builder.activity);
		vFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				AssetChecker.dpToPx(builder.activity, 10)));
		linear.setPadding(AssetChecker.dpToPx(builder.activity, 15), 0,
				AssetChecker.dpToPx(builder.activity, 15),
				AssetChecker.dpToPx(builder.activity, 10));
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams linear1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				AssetChecker.dpToPx(builder.activity, 45));

		linearParam.setMargins(0, AssetChecker.dpToPx(builder.activity, 25), 0,
				AssetChecker.dpToPx(builder.activity, 30));
		tipView.setLayoutParams(linearParam);
		btnLayout.setLayoutParams(linear1);
		linear.addView(tipView);
		linear.addView(btnLayout);

		contentLayout.addView(linear);
		int orientation = builder.activity.getResources().getConfiguration().orientation;
		boolean toLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		Dialog dialog = null;

		// In landscape the size follows the screen, not fixed dp. On a 1920x1080 display the
		// dialog is 1152x648 px.
		if (toLandscape) {
			// initDialog stores the new dialog in builder.dialog, which the lines below read.
			builder.initDialog(activity, contentLayout);
			WindowManager.LayoutParams params = builder.dialog.getWindow()
					.getAttributes();
			Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

			params.height = (int) (d.getHeight() * 0.6f); // 高度设置为屏幕的0.6

			params.width = (int) (d.getWidth() * 0.6f); // 宽度设置为屏幕的0.6

			// 0.66 sets how dark the activity behind becomes. It only takes effect with
			// FLAG_DIM_BEHIND added below.
			params.dimAmount = 0.66f; // 设置黑暗度

			builder.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// The attributes are modified in place, and setAttributes pushes them back to the
			// window so the new size and dim apply.
			builder.dialog.getWindow().setAttributes(params);
			dialog = builder.dialog;
		} else {
			dialog = builder.createSizedDialog(activity,
					contentLayout, 320, 210);
		}

		return dialog;
	}

	/**
	 * dialogWidth and dialogHeight are in dp and are converted to pixels for this activity's
	 * density. The dialog is created through initDialog and returned without being shown.
	 */
	private Dialog createSizedDialog(Activity activity, View dialogView,
			int dialogWidth, int dialogHeight) {
		initDialog(activity, dialogView);

		// Reads this.dialog, which initDialog has just replaced, so each call sizes the dialog it
		// created.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = AssetChecker.dpToPx(this.activity, dialogHeight);
		params.width = AssetChecker.dpToPx(this.activity, dialogWidth);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.getWindow().setAttributes(params);

		return dialog;
	}

	/**
	 * Sizes the dialog to 0.6 of the display in each direction, with a dim of 0.66.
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
	 * Creates a new Dialog each call and overwrites the dialog field, so it holds only the latest
	 * dialog.
	 */
	private void initDialog(Activity activity, View dialogView) {
		dialog = new Dialog(activity);
		// A transparent window background, so only the content layout's own 9-patch background is
		// drawn.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));
		// Must come before setContentView: Android throws if a window feature is requested after
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(dialogView);
		// Taps outside the dialog do not close it. The back key is not affected by this setting.
		dialog.setCanceledOnTouchOutside(false);

		// The listener gets this builder, so it can see builder state when the dialog closes.
		dialog.setOnDismissListener(new DialogDismissListener(this));
	}

}
