/*
 * Builds a dialog entirely from code. A transparent full-window root holds a fixed-size panel. The
 * panel contains a title bar with optional back and close buttons around a centred title, a thin
 * divider, a body area and a footer. The panel size, both button flags and the drawable source are
 * fixed at construction, and both constructors run buildLayout last. Subclasses can therefore add
 * views to body and footer as soon as super returns. Title-bar clicks go through
 * CloseClickListener and BackClickListener, which read the package-private closeListener and
 * backListener fields when the click happens.
 */
package com.privebex.android.payment.redeem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.DrawableUtils;
import com.privebex.lib.internal.StringResources;

/**
 * Base dialog with a title bar (close and back buttons), a body and a footer area.
 */
public class BaseDialog extends Dialog {
	private static final String TAG = "BaseDialog";
	/**
	 * Transparent full-window container set as the dialog's content; rebuildLayout replaces it
	 * with a new one.
	 */
	private RelativeLayout root;
	/**
	 * Sized from panelWidth and panelHeight and holding, in this order, the title bar, divider,
	 * body and footer.
	 */
	protected RelativeLayout panel;
	protected RelativeLayout titleBar;
	/**
	 * Fills the panel below the divider, so subclasses such as RedeemDialog add their content here
	 * after super returns.
	 */
	protected RelativeLayout body;
	/**
	 * 70dp strip on the panel's bottom edge; body reaches the same edge, and footer is added after
	 * it, so where they overlap the footer is drawn on top.
	 */
	protected RelativeLayout footer;
	private Button closeButton;
	private Button backButton;
	private TextView titleView;
	/**
	 * Kept so rebuildLayout can put the same text on the new title view; null until setTitleText
	 * is called.
	 */
	private String title;
	private boolean showClose; // show the close button or not
	private boolean showBack; // show the back button or not
	private Context context; // context of the activity
	private boolean compact;
	/**
	 * Handed straight to RelativeLayout.LayoutParams, so each is a pixel size or one of the
	 * MATCH_PARENT or WRAP_CONTENT constants.
	 */
	private int panelWidth;
	private int panelHeight;
	/**
	 * Source of every image the dialog uses, looked up by asset file name.
	 */
	private StringResources drawables;
	/**
	 * Called by CloseClickListener after it dismisses the dialog; set through setCloseListener.
	 */
	View.OnClickListener closeListener;
	/**
	 * Called by BackClickListener; set through setBackListener.
	 */
	View.OnClickListener backListener;

	/**
	 * In sp, so the title follows the user's font size setting.
	 */
	private static final int TITLE_TEXT_SIZE = 20;
	/**
	 * In dp; AssetChecker.dipToPx converts the same value for width and height, so both title-bar
	 * buttons are square.
	 */
	private static final int BUTTON_SIZE = 35;	
	
	/**
	 * Both flags stay false here, so both title-bar buttons are built hidden and get no click
	 * forwarders.
	 */
	private BaseDialog(Context context, StringResources drawables, int w,
			int h) {
		super(context, android.R.style.Theme_Panel);
		this.context = context;
		this.showClose = false;
		this.showBack = false;
		this.panelWidth = w;
		this.panelHeight = h;
		this.drawables = drawables;
		buildLayout();
	}

	/**
	 * Creates a new BaseDialog instance with title, body view, buttons, etc.
	 * 
	 * @param context
	 *            context of the activity.
	 * @param clo
	 *            show the close button or not.
	 * @param back
	 *            show the back button or not.
	 */
	public BaseDialog(Context context,
			StringResources d, boolean clo,
			boolean back, int w, int h) {
		super(context, android.R.style.Theme_Panel);
		this.context = context;
		this.showClose = clo;
		this.showBack = back;
		this.panelWidth = w;
		this.panelHeight = h;
		this.drawables = d;
		// buildLayout reads every field assigned above, so it must stay last; called earlier it
		// would see both flags false, a zero-size panel and a null drawables source.
		buildLayout();
	}

	/** Returns the resource identifier for the alert dialog theme. */
	private static int resolveAlertDialogTheme(Context context) {
		// With resolveRefs true, theme references are followed so resourceId is the final theme
		// resource; when the attribute is not defined, resourceId keeps its default of 0.
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(
				android.R.attr.alertDialogTheme,
				outValue,
				true);
		return outValue.resourceId;
	}

	/**
	 * Applies the same window settings as the first steps of buildLayout; calling it again only
	 * re-applies them.
	 */
	@SuppressWarnings("unused")
	private void setupWindow() {
		this.setCanceledOnTouchOutside(false);
		Window window = this.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.6f;
		window.setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Sets the title text of the dialog.
	 * 
	 * @param title
	 *            title text.
	 */
	public final BaseDialog setTitleText(String title) {
		// Stored as well as shown, so rebuildLayout can re-apply it to the new title view.
		this.title = title;
		// titleView exists once the constructor has finished, so this can be called straight after
		// construction, as RedeemDialog does.
		titleView.setText(title);
		return this;
	}
	
	/**
	 * Creates the whole view tree once from the fields the constructor set, then attaches click
	 * forwarders to the enabled title-bar buttons; rebuildLayout repeats the view part of this.
	 */
	private void buildLayout() {
        this.compact = AssetChecker.isCompactScreen(
                        context);
        // A touch outside the panel does not cancel the dialog.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so a field in the
        // body such as RedeemDialog's input can stay in view.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        // alpha 1.0 keeps the dialog itself opaque, and dimAmount 0.6 darkens what lies behind it;
        // the dim only takes effect with FLAG_DIM_BEHIND, which is added next.
        lp.dimAmount=0.6f;
        window.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        root = new RelativeLayout(context);
        WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams(
                  WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // The root fills the whole window, so the panel's position comes from the root's
            // gravity and the panel's own layout rules.
            this.setContentView(root, mWmParams);
                // Fully transparent, so around the panel only the window dim shows.
                root.setBackgroundColor(Color.parseColor("#00000000"));
                root.setGravity(Gravity.CENTER);
                
                panel = new RelativeLayout(context);
                RelativeLayout.LayoutParams panelParams= new RelativeLayout.LayoutParams(panelWidth, panelHeight);
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                Drawable panelBG = drawables
								.getDrawable("dec_rd_paydialog_bg.9.png");
                
                panel.setBackgroundDrawable(panelBG);
                root.addView(panel, panelParams);
                
                titleBar = new RelativeLayout(context);
                // Id 1 is what the divider's BELOW rule refers to; changing one means changing the
                // other.
                titleBar.setId(1);
                RelativeLayout.LayoutParams titleBarParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // These 10dp margins set the gap to the panel top and to the divider below.
                titleBarParams.topMargin = AssetChecker.dipToPx(context, 10);
                titleBarParams.bottomMargin = AssetChecker.dipToPx(context, 10);
                panel.addView(titleBar, titleBarParams);
                
                //close button
                closeButton = new Button(context);
				StateListDrawable closebtn_bg = DrawableUtils
						.newSelector(drawables
								.getDrawable("dec_rd_close_normal.png"),
								drawables.getDrawable("dec_rd_close_press.png"));
                closeButton.setBackgroundDrawable(closebtn_bg);

				RelativeLayout.LayoutParams closebtn_params = new RelativeLayout.LayoutParams(
                		AssetChecker.dipToPx(context, BUTTON_SIZE),
                		AssetChecker.dipToPx(context, BUTTON_SIZE));
                // Vertically centred in the title bar and placed 15dp from its right edge.
                closebtn_params.addRule(RelativeLayout.CENTER_VERTICAL);
                closebtn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closebtn_params.rightMargin = AssetChecker.dipToPx(context, 15);
                titleBar.addView(closeButton, closebtn_params);
                // GONE rather than INVISIBLE, so a hidden button takes no space; the title stays
                // centred either way because it is centred in the whole bar.
                if (this.showClose == true) {
                        closeButton.setVisibility(View.VISIBLE);
                } else {
                        closeButton.setVisibility(View.GONE);
                }
                
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleView = new TextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
                titleView.setTextColor(Color.BLACK);
                titleBar.addView(titleView, titleParams);
                // When called from the constructors, title is still null here, so the text arrives
                // later through setTitleText.
                if (title != null) {
                        titleView.setText(title);
                }

                backButton = new Button(context);
				StateListDrawable backbtn_bg = DrawableUtils
						.newSelector(drawables
								.getDrawable("dec_rd_back_normal.png"),
								drawables.getDrawable("dec_rd_back_press.png"));
                backButton.setBackgroundDrawable(backbtn_bg);
                RelativeLayout.LayoutParams backbtn_params = new RelativeLayout.LayoutParams(
                		AssetChecker.dipToPx(context, BUTTON_SIZE),
                		AssetChecker.dipToPx(context, BUTTON_SIZE));
                backbtn_params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Mirrors the close button: centred vertically and 15dp from the left edge.
                backbtn_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backbtn_params.leftMargin = AssetChecker.dipToPx(context, 15);
                titleBar.addView(backButton, backbtn_params);
                if (this.showBack == true) {
                        backButton.setVisibility(View.VISIBLE);
                } else {
                        backButton.setVisibility(View.GONE);
                }

                //divider
                View divider = new View(context);
                // Id 2 anchors the body's BELOW rule.
                divider.setId(2);
				divider.setBackgroundColor(Color.parseColor("#CDC5BF"));
                // A 1dp line under the title bar, inset 12dp from each side.
                RelativeLayout.LayoutParams dividerParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(context, 1));
                dividerParams.leftMargin = AssetChecker.dipToPx(context, 12);
                dividerParams.rightMargin = AssetChecker.dipToPx(context, 12);
                dividerParams.addRule(RelativeLayout.BELOW, 1);
                panel.addView(divider, dividerParams);
                
                // body
                RelativeLayout.LayoutParams bodyParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The body takes all the height below the divider, down to the panel's bottom
                // edge.
                bodyParams.addRule(RelativeLayout.BELOW, 2);
                body = new RelativeLayout(context);
                
                panel.addView(body, bodyParams);
                
                //footer
                RelativeLayout.LayoutParams footParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(context, 70));
                // Pinned to the panel's bottom edge, whatever the body holds.
                footParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footer = new RelativeLayout(context);
                footer.setBackgroundColor(Color.parseColor("#00000000"));
                panel.addView(footer, footParams);

                // Forwarders go only on visible buttons; a hidden button gets no click listener,
                // and a later setShowClose(true) does not add one.
                if(this.showClose){
                    this.closeButton.setOnClickListener(new CloseClickListener(this));
                }
                
                if(this.showBack){
                    this.backButton.setOnClickListener(new BackClickListener(this));
                }
		
	}

	@Override
	public void show() {
        super.show();
	}

	/**
	 * Same binding as the end of buildLayout; each call replaces the buttons' listeners with fresh
	 * forwarders, undoing any listener set directly through setCloseListener or setBackListener.
	 */
	private void bindClickListeners() {
        if(this.showClose){
            this.closeButton.setOnClickListener(new CloseClickListener(this));
        }
        
        if(this.showBack){
            this.backButton.setOnClickListener(new BackClickListener(this));
        }
	}


    /**
     * Puts l directly on the button in place of the CloseClickListener, so a close tap then runs
     * only l and no longer dismisses the dialog; the field is kept for forwarders bound later.
     */
    private BaseDialog setCloseListener(View.OnClickListener l){
    	closeListener=l;
        this.closeButton.setOnClickListener(l);
        return this;
    }

    /**
     * As setCloseListener does for close: l replaces BackClickListener on the button and is also
     * stored for forwarders bound later by bindClickListeners.
     */
    public final BaseDialog setBackListener(View.OnClickListener l){
    	backListener=l;
        this.backButton.setOnClickListener(l);
        return this;
    }

    /**
     * Changes visibility only; the button's click listener is left as it was.
     */
    private BaseDialog setShowClose(boolean show) {
        this.showClose = show;
        if (this.showClose == true) {
                closeButton.setVisibility(View.VISIBLE);
        } else {
                closeButton.setVisibility(View.GONE);
        }
        return this;
    }

    private BaseDialog setShowBack(boolean show) {
        this.showBack = show;
        if (this.showBack == true) {
                backButton.setVisibility(View.VISIBLE);
        } else {
                backButton.setVisibility(View.GONE);
        }
        return this;
    }
    
	/**
	 * 重新刷新状态
	 */
	private void rebuildLayout() {
                // Rebuilds the views from buildLayout with the current fields and makes the new
                // root the content view. This drops the old views and anything subclasses added to
                // body or footer. The new buttons get no click listeners, so those must be bound
                // again.
                root = new RelativeLayout(context);
                WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                this.setContentView(root, mWmParams);
                root.setBackgroundColor(Color.parseColor("#00000000"));
                root.setGravity(Gravity.CENTER);
                
                panel = new RelativeLayout(context);
                RelativeLayout.LayoutParams panelParams= new RelativeLayout.LayoutParams(panelWidth, panelHeight);
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				Drawable panelBG = drawables
						.getDrawable("dec_rd_paydialog_bg.9.png");
                panel.setBackgroundDrawable(panelBG);
                root.addView(panel, panelParams);
                
                titleBar = new RelativeLayout(context);
                titleBar.setId(1);
                RelativeLayout.LayoutParams titleBarParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleBarParams.topMargin = AssetChecker.dipToPx(context, 10);
                titleBarParams.bottomMargin = AssetChecker.dipToPx(context, 10);
                panel.addView(titleBar, titleBarParams);
                
                //close button
                closeButton = new Button(context);
				StateListDrawable closebtn_bg = DrawableUtils
						.newSelector(drawables
								.getDrawable("dec_rd_close_normal.png"),
								drawables.getDrawable("dec_rd_close_press.png"));
                closeButton.setBackgroundDrawable(closebtn_bg);
                RelativeLayout.LayoutParams closebtn_params = new RelativeLayout.LayoutParams(
                		AssetChecker.dipToPx(context, BUTTON_SIZE),
                		AssetChecker.dipToPx(context, BUTTON_SIZE));
                closebtn_params.addRule(RelativeLayout.CENTER_VERTICAL);
                closebtn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closebtn_params.rightMargin = AssetChecker.dipToPx(context, 15);
                titleBar.addView(closeButton, closebtn_params);
                if (this.showClose == true) {
                        closeButton.setVisibility(View.VISIBLE);
                } else {
                        closeButton.setVisibility(View.GONE);
                }
                
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleView = new TextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
                titleView.setTextColor(Color.BLACK);
                titleBar.addView(titleView, titleParams);
                // Unlike at construction, title may already be set here, so the rebuilt bar keeps
                // the text from an earlier setTitleText.
                if (title != null) {
                        titleView.setText(title);
                }

                backButton = new Button(context);
				StateListDrawable backbtn_bg = DrawableUtils
						.newSelector(drawables
								.getDrawable("dec_rd_back_normal.png"),
								drawables.getDrawable("dec_rd_back_press.png"));
                backButton.setBackgroundDrawable(backbtn_bg);
                RelativeLayout.LayoutParams backbtn_params = new RelativeLayout.LayoutParams(
                		AssetChecker.dipToPx(context, BUTTON_SIZE),
                		AssetChecker.dipToPx(context, BUTTON_SIZE));
                backbtn_params.addRule(RelativeLayout.CENTER_VERTICAL);
                backbtn_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backbtn_params.leftMargin = AssetChecker.dipToPx(context, 15);
                titleBar.addView(backButton, backbtn_params);
                if (this.showBack == true) {
                        backButton.setVisibility(View.VISIBLE);
                } else {
                        backButton.setVisibility(View.GONE);
                }

                //divider
                View divider = new View(context);
                divider.setId(2);
				divider.setBackgroundColor(Color.parseColor("#CDC5BF"));
                RelativeLayout.LayoutParams dividerParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(context, 1));
                dividerParams.leftMargin = AssetChecker.dipToPx(context, 12);
            dividerParams.rightMargin = AssetChecker.dipToPx(context, 12);
                dividerParams.addRule(RelativeLayout.BELOW, 1);
                panel.addView(divider, dividerParams);
                
                // body
                RelativeLayout.LayoutParams bodyParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bodyParams.addRule(RelativeLayout.BELOW, 2);
                body = new RelativeLayout(context);
                
                panel.addView(body, bodyParams);
                
                //footer
                RelativeLayout.LayoutParams footParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AssetChecker.dipToPx(context, 70));
                footParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                footer = new RelativeLayout(context);
                footer.setBackgroundColor(Color.parseColor("#00000000"));
                panel.addView(footer, footParams);
	}
}
