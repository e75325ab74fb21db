package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.internal.StringResources;
import java.util.HashMap;

/**
 * Builds the payment dialog views in code, taking strings and images from StringResources by name.
 * Each builder reads activity, resources and chargeMethod, so all three must be set before any
 * create method runs. The instance also keeps per-dialog state (arrowDown, popupWindow), so one
 * builder should serve one dialog at a time.
 */
public final class PayDialogBuilder {
	
	Activity activity = null;
	StringResources resources = null;
	private boolean balanceVisible = false;
	private static final int ICON_SIZE = 30;
	
	ChargeMethod chargeMethod = null;
	/**
	 * Each selector-row builder overwrites this, so toggleDropdown always changes the arrow of the
	 * row built last.
	 */
	ImageView arrowDown = null;
	boolean fastPayMode = false;
	/**
	 * Doubles as the open/closed flag for the dropdown: non-null means the popup is showing.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Keyed by ChargeMethod.identifier. A missing key makes get() return null, and that null goes
	 * to makeStateDrawable as both image names.
	 */
	HashMap<Integer , String> fastIconNames = new HashMap<Integer, String>();

	/**
	 * The constructor is private, so only PayDialogBuilder can create one. Because the class is
	 * inner, each instance needs an enclosing builder.
	 */
	public final class TextPair {
		public String first;
		public String second;

		private TextPair() {}
	}

	/**
	 * Full dialog: background, a 60dp header with a centred title and a close button, a divider,
	 * then the content column. This is the same column createCompactDialogView builds on its own.
	 */
	private View createFullDialogView(String title , String product , float RMB) {
		// Only the full layout sets this flag. createCompactDialogView leaves it at its current
		// value.
		fastPayMode = true;
		
		LinearLayout dialog = new LinearLayout(activity);
		dialog.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		dialog.setOrientation(LinearLayout.VERTICAL);
		
		dialog.setBackgroundDrawable(resources.getDrawable("paydialog_bg.9.png"));
		
		RelativeLayout head = new RelativeLayout(activity);
		head.setPadding(AssetChecker.dip2px(activity, 18f), 0, AssetChecker.dip2px(activity, 18f), 0);
		ImageView close = new ImageView(activity);
		close.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
		TextView titleView = new TextView(activity);
		
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.parseColor("#333333"));
		
		head.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 60f)));
		
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 30f), AssetChecker.dip2px(activity, 30f));
		lllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Passing RelativeLayout.TRUE works the same as the one-argument addRule form used
		// elsewhere.
		lllp.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
		
		head.addView(close, lllp);
		lllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		lllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		head.addView(titleView, lllp);
		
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
		productLine.setPadding(AssetChecker.dip2px(activity, 5f), 0, 0, 0);
		productLine.addView(pl);
		productLine.addView(pn);
		// TextUtils.isEmpty is also true for null, so a null or "" product hides the whole line.
		// GONE also removes the space the line would take.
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
		
		// The float goes through Float.toString, so 6f shows as "6.0" and 10000000f shows as
		// "1.0E7".
		View fee = buildAmountRow("" + RMB);
		fee.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		payLine.addView(fastPayLabel);
		payLine.addView(fee);
		
		// Fixed 50dp row. CENTER_VERTICAL lines the label and the amount up on one middle line.
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dip2px(activity , 50f));
		llp.setMargins(0, 0, 0, 0);
		
		payLine.setLayoutParams(llp);
		payLine.setPadding(AssetChecker.dip2px(activity, 5f), 0, 0, 0);
		payLine.setGravity(Gravity.CENTER_VERTICAL);
		
		Button pay = new Button(activity);
		pay.setText(resources.getString("card_pay_paynow"));
		pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		pay.setTextColor(Color.parseColor("#ffffff"));
		
		// The pay button fills the width at a fixed 45dp height. Its background switches between
		// the normal and pressed images.
		LayoutParams llpp = new LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dip2px(activity, 45f));
		pay.setLayoutParams(llpp);
		pay.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		
    	centre.addView(productLine);
    	centre.addView(payLine);
    	 
    	 // The same image name is used for both states, so the icon does not change when pressed.
    	 Drawable icon = makeStateDrawable(fastIconNames.get(chargeMethod.identifier), fastIconNames.get(chargeMethod.identifier));
     	// A null method name is shown as the literal text "empty".
     	String name = chargeMethod.name == null ? "empty" : chargeMethod.name;
     	String hint = "";
     	ImageView ic = new ImageView(activity);
     	ic.setImageDrawable(icon);
     	ic.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	// These ids exist only so the RIGHT_OF rules below can find their siblings. The ids only
     	// need to be unique inside one RelativeLayout, so the other builders can reuse 1 to 5.
     	ic.setId(1);
     	ic.setScaleType(ScaleType.CENTER);
     	
     	TextView nm = new TextView(activity);
     	nm.setText(name);
     	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	nm.setTextColor(Color.parseColor("#333333"));
     	nm.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	nm.setId(2);
     	
     	TextView hnt = new TextView(activity);
     	hnt.setText(hint);
     	hnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	hnt.setTextColor(Color.parseColor("#666666"));
     	hnt.setId(3);
     	
     	arrowDown = new ImageView(activity);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
     	arrowDown.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	arrowDown.setId(4);
     	
     	RelativeLayout selectBg = new RelativeLayout(activity);
     	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
     	selectBg.setId(5);
     	
     	// The 40dp square for the icon matches the 40dp row height, so the icon fills the row's
     	// height.
     	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 40f),AssetChecker.dip2px(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectBg.addView(ic, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	// Puts the name just right of the icon, and the hint right of the name. If an id were left
     	// unset, the rule would have no anchor.
     	one.addRule(RelativeLayout.RIGHT_OF,ic.getId());
     	
     	selectBg.addView(nm, one);
     	
     	one = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	one.addRule(RelativeLayout.RIGHT_OF,nm.getId());
     	
     	selectBg.addView(hnt, one);
     	
     	//selector放在相对布局中
     	RelativeLayout selectorLay = new RelativeLayout(activity);
     	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectorLay.addView(selectBg, one);
     	
     	one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 35f),AssetChecker.dip2px(activity, 35f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	// arrowDown is added after selectBg, which fills the full width. So the arrow is drawn on
     	// top of the right end of that background, not beside it.
     	selectorLay.addView(arrowDown, one);
    	
     	llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	 // 10dp above the selector and 26dp below it, which keeps it apart from the pay button
    	 // added next.
    	 llp.setMargins(0, AssetChecker.dip2px(activity, 10f), 0, AssetChecker.dip2px(activity, 26f));
    	 selectorLay.setLayoutParams(llp);
    	 
    	 // The row views and the amount go to the listener, so it can change this row in place and
    	 // still has the price.
    	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
    	 centre.addView(selectorLay);
    	
    	centre.addView(pay);
    	
    	int pad = AssetChecker.dip2px(activity, 15f);
    	// 15dp on each side and 10dp at the top. The bottom padding is 0, so the pay button sits
    	// at the bottom edge of the column.
    	centre.setPadding(pad, AssetChecker.dip2px(activity, 10f), pad, 0);
    	
    	pay.setOnClickListener(new ConfirmPayClickListener(this));
		
		dialog.addView(centre);
		
		return dialog;
	}
	
	/**
	 * Builds the same header as the one inside createFullDialogView: 60dp tall, 18dp side padding,
	 * a 30dp close button on the right and the title in the centre.
	 */
	private View createTitleBar(String title){
		RelativeLayout head = new RelativeLayout(activity);
		head.setPadding(AssetChecker.dip2px(activity, 18f), 0, AssetChecker.dip2px(activity, 18f), 0);
		ImageView close = new ImageView(activity);
		close.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
		TextView titleView = new TextView(activity);
		
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.parseColor("#333333"));
		
		head.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 60f)));
		
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 30f), AssetChecker.dip2px(activity, 30f));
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
	 * Same content as createFullDialogView, but without the background, header or divider. It
	 * returns only the content column.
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
		productLine.setPadding(AssetChecker.dip2px(activity, 5f), 0, 0, 0);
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
		
		llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dip2px(activity , 50f));
		llp.setMargins(0, 0, 0, 0);
		
		payLine.setLayoutParams(llp);
		payLine.setPadding(AssetChecker.dip2px(activity, 5f), 0, 0, 0);
		payLine.setGravity(Gravity.CENTER_VERTICAL);
		
		Button pay = new Button(activity);
		pay.setText(resources.getString("card_pay_paynow"));
		pay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		pay.setTextColor(Color.parseColor("#ffffff"));
		
		LayoutParams llpp = new LayoutParams(LayoutParams.FILL_PARENT , AssetChecker.dip2px(activity, 45f));
		pay.setLayoutParams(llpp);
		pay.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		
    	centre.addView(productLine);
    	centre.addView(payLine);
    	 
    	 Drawable icon = makeStateDrawable(fastIconNames.get(chargeMethod.identifier), fastIconNames.get(chargeMethod.identifier));
     	String name = chargeMethod.name == null ? "empty" : chargeMethod.name;
     	String hint = "";
     	ImageView ic = new ImageView(activity);
     	ic.setImageDrawable(icon);
     	ic.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	ic.setId(1);
     	ic.setScaleType(ScaleType.CENTER);
     	
     	TextView nm = new TextView(activity);
     	nm.setText(name);
     	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	nm.setTextColor(Color.parseColor("#333333"));
     	nm.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	nm.setId(2);
     	
     	TextView hnt = new TextView(activity);
     	hnt.setText(hint);
     	hnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
     	hnt.setTextColor(Color.parseColor("#666666"));
     	hnt.setId(3);
     	
     	arrowDown = new ImageView(activity);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setScaleType(ScaleType.CENTER_INSIDE);
     	arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
     	arrowDown.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
     	arrowDown.setId(4);
     	
     	RelativeLayout selectBg = new RelativeLayout(activity);
     	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
     	selectBg.setId(5);
     	
     	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 40f),AssetChecker.dip2px(activity, 40f));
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
     	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 40f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	selectorLay.addView(selectBg, one);
     	
     	one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 35f),AssetChecker.dip2px(activity, 35f));
     	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
     	one.addRule(RelativeLayout.CENTER_VERTICAL);
     	selectorLay.addView(arrowDown, one);
    	
     	llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	 llp.setMargins(0, AssetChecker.dip2px(activity, 10f), 0, AssetChecker.dip2px(activity, 26f));
    	 selectorLay.setLayoutParams(llp);
    	 
    	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
    	 centre.addView(selectorLay);
    	
    	centre.addView(pay);
    	
    	int pad = AssetChecker.dip2px(activity, 15f);
    	centre.setPadding(pad, AssetChecker.dip2px(activity, 10f), pad, 0);
    	
    	pay.setOnClickListener(new ConfirmPayClickListener(this));
		
		return centre;
	}

	/**
	 * Builds one selector row on its own. A null name becomes "empty" and a null hint becomes "",
	 * so the TextViews never get null.
	 */
	private View createSelectorRow(Drawable icon , String name , String hint , float RMB){
		if(name == null){
			name = "empty";
		}
		ImageView ic = new ImageView(activity);
    	ic.setImageDrawable(icon);
    	ic.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
    	ic.setId(1);
    	ic.setScaleType(ScaleType.CENTER);
    	
    	TextView nm = new TextView(activity);
    	nm.setText(name);
    	nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	nm.setTextColor(Color.parseColor("#333333"));
    	nm.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
    	nm.setId(2);
    	
    	TextView hnt = new TextView(activity);
    	// Unlike the inline copies, which always use "", this builder accepts a hint and only
    	// replaces null.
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
    	arrowDown.setPadding(AssetChecker.dip2px(activity, 5f), 0, AssetChecker.dip2px(activity, 5f), 0);
    	arrowDown.setId(4);
    	
    	RelativeLayout selectBg = new RelativeLayout(activity);
    	selectBg.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
    	selectBg.setId(5);
    	
    	RelativeLayout.LayoutParams one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 40f),AssetChecker.dip2px(activity, 40f));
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
    	one = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 40f));
    	one.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	
    	selectorLay.addView(selectBg, one);
    	
    	one = new RelativeLayout.LayoutParams(AssetChecker.dip2px(activity, 35f),AssetChecker.dip2px(activity, 35f));
    	one.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	one.addRule(RelativeLayout.CENTER_VERTICAL);
    	selectorLay.addView(arrowDown, one);
   	
    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
   	 llp.setMargins(0, AssetChecker.dip2px(activity, 10f), 0, AssetChecker.dip2px(activity, 26f));
   	 selectorLay.setLayoutParams(llp);
   	 
   	 arrowDown.setOnClickListener(new ExpandListClickListener(this, selectorLay, ic, nm, hnt, RMB));
   	 
   	 return selectorLay;
		
	}
	
	// Opens the "other payment" popup below the anchor, or closes it if it is already shown
	private void toggleDropdown(View anchor , float RMB){
		if(popupWindow != null){
			
			arrowDown.setImageDrawable(makeStateDrawable("select_down_normal.png", "select_down_press.png"));
			
			popupWindow.dismiss();
			// Clearing the reference is what lets the next toggle open a new popup. Without it,
			// every later click would only dismiss again.
			popupWindow = null;
		}else{
			// The arrow shows "up" while the popup is open and goes back to "down" when it closes,
			// so its image always follows popupWindow.
			arrowDown.setImageDrawable(makeStateDrawable("select_up_normal.png", "select_up_press.png"));
			LinearLayout popupLayout = new LinearLayout(activity);
	    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	Drawable d = resources.getDrawable("pop_bg.9.png");
	    	popupLayout.setBackgroundDrawable(d);
	    	popupLayout.setLayoutParams(llp);
	    	popupLayout.setOrientation(LinearLayout.VERTICAL);
	    	
	    	TextView other = new TextView(activity);
	    	other.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, AssetChecker.dip2px(activity, 30f)));
	    	other.setGravity(Gravity.CENTER_VERTICAL);
	    	other.setPadding(AssetChecker.dip2px(activity, 3f), 0, 0, 0);
	    	other.setText(resources.getString("fast_pay_other"));
	    	ColorStateList others = createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"), Color.parseColor("#333333"), Color.parseColor("#333333"));
	    	other.setTextColor(others);
	    	// The amount goes to the listener so the other payment path has the same price.
	    	other.setOnClickListener(new BalanceClickListener(this, RMB));
	    	
	    	popupLayout.addView(other);
	    	
	    	//make the popup window
	    	popupWindow = new PopupWindow(popupLayout ,anchor.getWidth(), AssetChecker.dip2px(activity, 35f));
			popupWindow = new PopupWindow(popupLayout , anchor.getWidth() , AssetChecker.dip2px(activity, 35f));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
			// A non-null background lets the popup react to touches outside it, so an outside tap
			// can close it. Transparent keeps the pop_bg image as the only visible frame.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			//show as dropdown
			popupWindow.showAsDropDown(anchor , 0 , AssetChecker.dip2px(activity, 2f));
		}
	}
	
}
