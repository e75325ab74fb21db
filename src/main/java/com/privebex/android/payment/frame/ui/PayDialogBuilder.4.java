package com.privebex.android.payment.frame.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.internal.StringResources;
import java.util.List;

/**
 * 支付弹出框的构造
 * 
 */
public final class PayDialogBuilder {

	/**
	 * 父级Activity
	 */
	Activity activity = null;

	/**
	 * 资源
	 */
	StringResources resources = null;

	/**
	 * 为 true 时显示 pay_label，否则显示 pay_label_quota
	 */
	private boolean dismissed = false;
	
	/**
	 * Side length in dp of the close icon and the portrait help icon; the landscape help icon uses
	 * 32 dp instead.
	 */
	private static final int ICON_SIZE = 30;

	/**
	 * 余额显示
	 */
	private String balance = "";

	/**
	 * 配置的支付方式
	 */
	List<ChargeMethod> chargeMethods = null;

	/**
	 * 数据选择响应器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChargeMethodItemClickListener(this);

	/**
	 * 标签与取值
	 * 
	 */
	public final class Option {
		public String label;
		public String value;

		/**
		 * The constructor is private and Option is a non-static inner class, so Options can be
		 * created only from this builder's code, each tied to one builder instance.
		 */
		private Option() {}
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
		// Builds the whole exit dialog. It holds a 52 dp title row with the exit tip and close
		// icon, a top divider, then the same tip text and button row that createExitButtons
		// builds. A change to one copy needs the same change in the other for the two to match.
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
    	// -1 is RelativeLayout.TRUE; the one-argument addRule below sets the same value.
    	labelParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    	labelParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	labelParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

    	titleLayout.addView(titleLabelView, labelParams1);
    	
    	ImageView helpView = new ImageView(this.activity);
    	helpView.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    	helpViewParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9));
    	
    	helpView.setScaleType(ScaleType.FIT_CENTER);
    	// The close icon and both exit buttons receive the same ok callback, each wrapped in a
    	// different listener.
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
		
		
		// cancleBtn carries the pay_exit_tip_ok text, the filled button style and
		// DismissActionClickListener. returnBtn carries pay_exit_tip_cacel and RetryClickListener.
		cancleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);   // 改变“确定”字体的大小 
		cancleBtn.setTextColor(Color.parseColor("#FFFFFF"));//修改“确定”字体颜色
		
		returnBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);      //改变“返回”字体大小
		returnBtn.setTextColor(Color.parseColor("#333333"));//修改“返回”字体颜色

		// Resource keys are looked up by their exact string, so they must match the resource names
		// exactly as written here.
		returnBtn.setText(this.resources.getString("pay_exit_tip_cacel"));
		cancleBtn.setText(this.resources.getString("pay_exit_tip_ok"));
		cancleBtn.setBackgroundDrawable(makeStateDrawable("pay_button_normal.9.png", "pay_button_press.9.png"));
		returnBtn.setBackgroundDrawable(makeStateDrawable("pay_button_white_normal.9.png", "pay_button_white_press.9.png"));
		
		cancleBtn.setOnClickListener(new DismissActionClickListener(this, ok));
		returnBtn.setOnClickListener(new RetryClickListener(this, ok));
		
		// Both buttons share this one LayoutParams object, so a change made for one also changes
		// the other. All three row children are MATCH_PARENT wide. When the row is measured at a
		// fixed width W, LinearLayout removes the 2W excess in proportion to weight. Each button
		// keeps W − 2W·1/3.8 ≈ 0.47W and the 1.8 gap keeps W − 2W·1.8/3.8 ≈ 0.05W, so a larger
		// weight here gives a narrower child.
		LinearLayout.LayoutParams buttonElementParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		buttonElementParams.gravity = Gravity.CENTER_VERTICAL;
		returnBtn.setLayoutParams(buttonElementParams);
		cancleBtn.setLayoutParams(buttonElementParams);
		
		View buttonElementSpaceParam = new View(this.activity); 
		buttonElementSpaceParam.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.8f));
		
		LinearLayout buttonContainer = new LinearLayout(this.activity);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Order fixes the sides: returnBtn on the left, the gap in the middle, cancleBtn on the
		// right.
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
		// This replaces the plain params set above, which carry no margins, with LinearLayout
		// params for bodyLayout. The tip sits 25 dp below the top and 30 dp above the button row.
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
		// A 1 dp gray line, inset 24 dp on each side in landscape and 12 dp in portrait.
		View divider = new View(this.activity);

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(
				this.activity, 1));
		// Orientation is read once, when the view is built, so after a rotation the margins stay
		// as they were until the view is built again.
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
		
		// The title is centred horizontally, 12 dp above the bottom of a 52 dp row. The close icon
		// is right-aligned 9 dp above the bottom, and the 15 dp side padding keeps it off the
		// edge.
		RelativeLayout titleLayout = new RelativeLayout(this.activity);
		titleLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), 0);
		TextView titleLabel = new TextView(this.activity);
		titleLabel.setText(labelContent);
		titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleLabel.setTextColor(Color.parseColor("#333333"));
		
		titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
    	
    	RelativeLayout.LayoutParams labelParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	labelParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    	labelParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	labelParams1.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

    	titleLayout.addView(titleLabel, labelParams1);
    	
    	ImageView helpView = new ImageView(this.activity);
    	helpView.setImageDrawable(makeStateDrawable("icon_close_normal.png", "icon_close_press.png"));
    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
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
		// Returns only the tip and button body, with no 9-patch background or title row. It
		// matches the lower part of createExitView.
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
		
		// The same shared params and the same width rule apply here: at a fixed row width W each
		// button gets about 0.47W and the gap about 0.05W. A larger weight means a narrower child.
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
		// Replaces the plain params set above, which carry no margins, so the 25 dp top and 30 dp
		// bottom margins take effect inside bodyLayout.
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
		LinearLayout bodyLayout = new LinearLayout(this.activity);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
				
		// The layout is chosen from the orientation at build time. Landscape puts all pay info in
		// one 48 dp row above a 3-column grid. Portrait uses a title bar and an info row above a
		// 2-column grid. Switching after a rotation needs a fresh call.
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

    		// TextUtils.isEmpty treats null and "" alike, so both show the empty-name text and
    		// hide the product view.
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
    		// The portrait branch picks between the same two strings on the same flag, so both
    		// branches need the same change.
    		if (dismissed) {
    			payDescription.setText(resources.getString("pay_label"));
    		} else {
    			payDescription.setText(resources.getString("pay_label_quota"));
    		}
    		payDescription.setGravity(Gravity.CENTER);
    		
    		RelativeLayout amountBlock = buildAmountRow(amountContent);
    		
    		ImageView helpView = new ImageView(this.activity);
        	helpView.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
        	helpView.setScaleType(ScaleType.FIT_CENTER);
        	
        	RelativeLayout helpViewLayout = new RelativeLayout(this.activity);

        	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, 32), AssetChecker.dipToPx(this.activity, 32));
        	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	
        	helpViewLayout.addView(helpView, helpViewParams);
    		
        	// Every child of this row is MATCH_PARENT wide, so at a fixed row width W the 4W
        	// excess is removed by weight out of a total of 5.1. Weight 1 leaves about 0.22W, the
        	// 0.95 product name about 0.25W and the 1.15 help area about 0.10W. Raising a weight
        	// here narrows that child.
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
        
        	// The 26 dp side margins match the divider and grid below in landscape, so row, line
        	// and grid share the same left and right edges.
        	LinearLayout.LayoutParams payInformationContainerParmas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 48));
        	payInformationContainerParmas.setMargins(AssetChecker.dipToPx(this.activity, 26),AssetChecker.dipToPx(this.activity, 10), AssetChecker.dipToPx(this.activity, 26), 0);
        	payInformationContainer.setLayoutParams(payInformationContainerParmas);
        	
        	// In landscape the help icon uses ShowAltDialogClickListener, while the portrait help
        	// icon uses ShowDialogClickListener.
        	helpView.setOnClickListener(new ShowAltDialogClickListener(this));
        	bodyLayout.addView(payInformationContainer);
        	
        	View productDivider = new View(this.activity); 
        	
        	LinearLayout.LayoutParams productDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 2));
        	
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
    		// The fixed 170 dp height means rows that do not fit scroll inside the grid rather
    		// than growing the dialog. The margins are 26 dp on the top and sides and 5 dp above
    		// the balance bar.
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 170));
    		int homizontalSpace = AssetChecker.dipToPx(this.activity, 26);
			layoutParams.setMargins(homizontalSpace, homizontalSpace, homizontalSpace, AssetChecker.dipToPx(this.activity, 5));
			gridview.setLayoutParams(layoutParams);
			gridview.setNumColumns(3);
			// With a fixed column count and GridView's default column stretching, 140 dp is only a
			// starting width. Each column ends up as (grid width − 2 × 26 dp) / 3.
			gridview.setColumnWidth(AssetChecker.dipToPx(this.activity, 140));
			gridview.setHorizontalSpacing(homizontalSpace);
			gridview.setVerticalSpacing(homizontalSpace);
			// chargeMethods is read when the view is built, so it has to be set before this call.
			// Each orientation builds its own adapter, but both share itemClickListener.
			gridview.setAdapter(new ChargeMethodAdapter(activity, chargeMethods));
			gridview.setOnItemClickListener(itemClickListener);
			// A transparent selector hides GridView's default highlight on the chosen cell.
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			body.addView(gridview);
			
    		View balanceBarView = this.buildBalanceBar(balance);
    		body.addView(balanceBarView);
    		bodyLayout.addView(body);
		} else {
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
			// product is null only when labelContent is null. In that case productLabel is already
			// the empty-name text, so only that text is shown. An empty string takes the other
			// branch and gets a zero-length blue span.
			if (product == null) {
				labelContentSpannable = new SpannableString(productLabel);
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				labelContentSpannable = new SpannableString(productLabel + product);
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, productLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The text is split at productLabel.length(). For a 5-character label and a
				// 3-character product, [0,5) is dark grey and [5,8) is blue.
				labelContentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#157bfb")), productLabel.length(), productLabel.length() + product.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			RelativeLayout labelLayout = new RelativeLayout(this.activity);
			labelLayout.setPadding(AssetChecker.dipToPx(this.activity, 15), 0, AssetChecker.dipToPx(this.activity, 15), 0);
			TextView labelTile = new TextView(this.activity);
			labelTile.setSingleLine();
			labelTile.setEllipsize(TextUtils.TruncateAt.END);
			// Caps the title at about 10 ems. Longer text stays on one line and is cut at the end
			// with an ellipsis.
			labelTile.setMaxEms(10);
			labelTile.setText(labelContentSpannable);
			labelTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			labelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(this.activity, 52)));
	    	
	    	RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	    	labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	labelParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 12));

	    	labelLayout.addView(labelTile, labelParams);
	    	
	    	ImageView helpView = new ImageView(this.activity);
	    	helpView.setImageDrawable(makeStateDrawable("icon_help_normal.png", "icon_help_press.png"));
	    	RelativeLayout.LayoutParams helpViewParams = new RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.activity, ICON_SIZE), AssetChecker.dipToPx(this.activity, ICON_SIZE));

	    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
	    	helpViewParams.setMargins(0, 0, 0, AssetChecker.dipToPx(this.activity, 9));
	    	
	    	helpView.setScaleType(ScaleType.FIT_CENTER);
	    	helpView.setOnClickListener(new ShowDialogClickListener(this));
			
	    	labelLayout.addView(helpView, helpViewParams);
			
			detailView.addView(labelLayout);
			
			infoView.addView(payLabel);
			infoView.addView(balanceBlock);
			// The 15 dp padding matches the title row's side padding and the grid's 15 dp margins,
			// keeping the portrait edges aligned.
			infoView.setPadding(AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15), AssetChecker.dipToPx(this.activity, 15));
			
			titleView.addView(detailView);
			// Uses the same divider helper as the exit view's title row, so the two title bars
			// look alike.
			titleView.addView(this.buildTopDivider());
			titleView.addView(infoView);
			bodyLayout.addView(titleView);
			
			LinearLayout body = new LinearLayout(this.activity);
    		body.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		body.setLayoutParams(bodyParams);
    		
    		int utilDividerHomizontalSpace = AssetChecker.dipToPx(this.activity, 15);
    		
    		GridView gridView = new GridView(this.activity);
			// Fixed 240 dp height with 15 dp side and bottom margins and no top margin, since the
			// info row above already has 15 dp padding.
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
		
		// The background is applied last, after either branch, so both orientations get the same
		// 9-patch frame as the exit view.
		bodyLayout.setBackgroundDrawable(this.resources.getDrawable("paydialog_bg.9.png"));

		return bodyLayout;
	}
}
