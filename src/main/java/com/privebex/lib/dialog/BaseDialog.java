/*
 * Builds a fixed-size dialog panel in code for subclasses to fill. A full-screen transparent root
 * holds a panel with a nine-patch background, and the panel stacks a header row (back button,
 * single-line title, close button), a divider, a body and a footer. Each constructor stores its
 * flags, size and the StringResources that loads images by file name, then calls initViews, so
 * every view exists before any setter can run. Subclasses put their content into the protected
 * body and footer. For a button shown at construction, a click goes through DismissClickListener
 * (dismiss, then closeListener) or BackClickListener (backListener), and both read the listener at
 * click time, so it can be set after construction.
 */
package com.privebex.lib.dialog;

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

import com.privebex.lib.internal.StringResources;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.DrawableUtils;

/**
 * 弹出框基类
 */
public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    /**
     * Edge length of the back and close buttons, passed through AssetChecker.dipToPx before it is
     * used as a pixel size.
     */
    private static final int BUTTON_SIZE = 30;
    /**
     * Supplies every image the layout loads by file name. It must be non-null when a constructor
     * runs, because initViews calls it right away.
     */
    private StringResources resourceProvider;

    /**
     * Sets the first visibility of the close and back buttons and whether initViews gives them
     * click handlers. Later calls to setShowClose or setShowBack change only visibility, not
     * handlers.
     */
    private boolean showClose;
    private boolean showBack;

    private Context context;
    protected RelativeLayout panel; //对话框面板(带背景图)
    protected RelativeLayout header; //头部布局(包含标题、关闭和返回按钮)
    protected RelativeLayout body; //布局主体部分
    protected RelativeLayout footer; //脚部(用于放置按钮等控件)
    /**
     * Result of AssetChecker.isCompactScreen, taken once at the start of initViews.
     */
    private boolean isCompact;
    /*
     * 对话框宽高
     */
    private int dialogWidth;
    /**
     * Like dialogWidth, this goes straight into the panel's RelativeLayout.LayoutParams. So it is
     * a pixel size or one of the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants.
     */
    private int dialogHeight;


    /**
     * Kept next to titleView so that buildLayout can put an earlier setTitle value onto its new
     * title view.
     */
    private String title;
    private TextView titleView;

    /**
     * Same as the public constructor with both header buttons hidden, so neither button gets a
     * click handler.
     */
    private BaseDialog(Context context, StringResources resourceProvider, int width, int height) {
        super(context, android.R.style.Theme_Panel);
        this.context = context;
        this.showClose = false;
        this.showBack = false;
        this.dialogWidth = width;
        this.dialogHeight = height;
        this.resourceProvider = resourceProvider;
        initViews();
    }

    /**
     * showClose and showBack decide both the buttons' first visibility and whether initViews
     * attaches DismissClickListener and BackClickListener.
     */
    public BaseDialog(Context context, StringResources resourceProvider, boolean showClose, boolean showBack, int width, int height) {
        super(context, android.R.style.Theme_Panel);
        this.context = context;
        this.showClose = showClose;
        this.showBack = showBack;
        this.dialogWidth = width;
        this.dialogHeight = height;
        this.resourceProvider = resourceProvider;
        initViews();
    }

    /**
     * resolveAttribute with resolveRefs true follows theme references, so resourceId is the final
     * style id. If the attribute is missing, the fresh TypedValue keeps resourceId 0 and the
     * method returns 0.
     */
    private static int resolveDialogTheme(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Same window setup as the first steps of initViews. FLAG_DIM_BEHIND makes dimAmount 0.6 take
     * effect.
     */
    private void configureWindow() {
        // Touches outside the panel no longer cancel the dialog. The back key still can, since
        // setCancelable keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the content is laid
        // out in the space above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The attributes object is changed and then written back with setAttributes, which is what
        // makes the new alpha and dim values apply.
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Alpha 1.0 keeps the dialog window fully opaque; dimAmount 0.6 darkens what lies behind
        // it by 60 percent.
        attributes.alpha = 1.0f;
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Updates the stored title and the header text together. titleView is created during
     * construction, so this works on any built dialog. Returns this for chaining.
     */
    public final BaseDialog setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
        return this;
    }

    /**
     * Stores the listener for DismissClickListener to call after it dismisses. If showClose is
     * false, the button has no dismiss handler, so the listener goes on the button directly and a
     * click runs it without dismissing. If true, the existing dismiss handler stays and calls the
     * listener.
     */
    public final BaseDialog setCloseListener(View.OnClickListener onClickListener) {
        this.closeListener = onClickListener;
        if (!this.showClose) {
            this.closeButton.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Stores the listener and puts it on the button directly, replacing any BackClickListener, so
     * clicks call it whatever showBack was.
     */
    private BaseDialog setBackListener(View.OnClickListener onClickListener) {
        this.backListener = onClickListener;
        this.backButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Changes only visibility. GONE takes the button out of the layout instead of just hiding it,
     * and the click handlers stay as initViews set them.
     */
    private BaseDialog setShowClose(boolean showClose) {
        this.showClose = showClose;
        if (showClose) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same as setShowClose, applied to the back button at the header's left.
     */
    private BaseDialog setShowBack(boolean showBack) {
        this.showBack = showBack;
        if (showBack) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        return this;
    }

    /*
     * 初始化主体内容
     */
    private void initViews() {
        // Runs once from each constructor: it sets up the window, then builds the view tree from
        // the top down. Header and divider get ids 1 and 2 because later RelativeLayout rules
        // refer to them. Click handlers are attached last, once both buttons exist.
        this.isCompact = AssetChecker.isCompactScreen(this.context);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1.0f;
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        // FLAG_DIM_BEHIND makes dimAmount 0.6 take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // root is created here rather than where it is declared; the panel and everything in it
        // hang off it.
        root = new RelativeLayout(this.context);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A full-screen transparent root centers the panel.
        setContentView(this.root, layoutParams);
        // #00000000 is fully transparent, so the dimmed area behind the window shows around the
        // panel.
        this.root.setBackgroundColor(Color.parseColor("#00000000"));
        this.root.setGravity(Gravity.CENTER);
        //面板容器，支持背景点九图
        this.panel = new RelativeLayout(this.context);
        // The panel takes the constructor's width and height as its exact size. For example, 600
        // and 400 give a 600x400 pixel panel whatever content it holds.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.dialogWidth,
                this.dialogHeight);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        /*
         * 需要根据实际情况调整面板背景点九图文件名称
         */
        Drawable png = this.resourceProvider.getDrawable("pay_dialog_bg.9.png");
        // A nine-patch background stretches to any panel size and keeps its edges undistorted.
        this.panel.setBackgroundDrawable(png);
        this.root.addView(this.panel, layoutParams2);
        //头部容器
        this.header = new RelativeLayout(this.context);
        // Id 1 anchors the divider's BELOW rule, so changing it means changing that rule as well.
        this.header.setId(1);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 10-unit margins above and below, passed through AssetChecker.dipToPx, set the
        // header's gap from the panel top and from the divider.
        layoutParams3.topMargin = AssetChecker.dipToPx(this.context, 10.0f);
        layoutParams3.bottomMargin = AssetChecker.dipToPx(this.context, 10.0f);
        this.panel.addView(this.header, layoutParams3);
        //关闭按钮
        this.closeButton = new Button(this.context);
        /**
         * 需要根据实际情况调整按钮图片文件名称
         */
        StateListDrawable closeDrawable = DrawableUtils.newSelector(this.resourceProvider.getDrawable("pay_dialog_close_normal.png"),
                this.resourceProvider.getDrawable("pay_dialog_close_press.png"));
        this.closeButton.setBackgroundDrawable(closeDrawable);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE),
                AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE));
        // The button is centred vertically at the right. With BUTTON_SIZE 30, it is 30dp square.
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.rightMargin = AssetChecker.dipToPx(this.context, 15.0f);
        this.header.addView(this.closeButton, layoutParams4);
        // Only visibility is set here; the end of initViews decides whether the button reacts to
        // clicks.
        if (this.showClose) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the header. The 60dp right padding keeps longer titles
        // clear of the close button.
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        //标题栏
        this.titleView = new TextView(this.context);
        // A single line keeps the header one row high, so long titles do not wrap.
        this.titleView.setSingleLine();
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.titleView.setTextColor(Color.parseColor("#333333"));
        // The uneven padding moves the text off centre. The view is centred with 30 units on the
        // left and 60 on the right, so the text's midpoint sits (30 - 60) / 2 = 15 units left of
        // the header's centre.
        this.titleView.setPadding(AssetChecker.dipToPx(this.context, 30.0f), 0, AssetChecker.dipToPx(this.context, 60.0f), 0);
        this.header.addView(this.titleView, layoutParams5);
        if (this.title != null) {
            this.titleView.setText(this.title);
        }
        //返回按钮
        this.backButton = new Button(this.context);
        /**
         * 根据情况调整按钮图片文件名称
         */
        this.backButton.setBackgroundDrawable(DrawableUtils.newSelector(this.resourceProvider.getDrawable("dec_rd_back_normal.png"),
                this.resourceProvider.getDrawable("dec_rd_back_press.png")));
        RelativeLayout.LayoutParams layoutParams6 = new
                RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.context,
                (float) BUTTON_SIZE), AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE));
        // The back button is on the left, mirroring the close button.
        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams6.leftMargin = AssetChecker.dipToPx(this.context, 15.0f);
        this.header.addView(this.backButton, layoutParams6);
        if (this.showBack) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        //头部和主体内容之间的分割线
        View view = new View(this.context);
        // Id 2 is what body's BELOW rule points at.
        view.setId(2);
        view.setBackgroundColor(Color.parseColor("#CDC5BF"));
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AssetChecker.dipToPx(this.context, 1.0f));
        layoutParams7.leftMargin = AssetChecker.dipToPx(this.context, 12.0f);
        layoutParams7.rightMargin = AssetChecker.dipToPx(this.context, 12.0f);
        // The divider sits under the header with id 1.
        layoutParams7.addRule(RelativeLayout.BELOW, 1);
        this.panel.addView(view, layoutParams7);
        //主体容器
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // BELOW 2 places body under the divider. With MATCH_PARENT height it takes all the panel
        // height that is left, which includes the strip the footer covers.
        layoutParams8.addRule(RelativeLayout.BELOW, 2);
        this.body = new RelativeLayout(this.context);
        this.panel.addView(this.body, layoutParams8);

        //脚部容器
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the panel bottom and added after body, so it draws over body where the two
        // overlap. Its WRAP_CONTENT height grows with whatever subclasses add.
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.footer = new RelativeLayout(this.context);
        // Transparent, so the panel background shows behind any footer controls.
        this.footer.setBackgroundColor(Color.parseColor("#00000000"));
        this.panel.addView(this.footer, layoutParams9);

        // Handlers go only on buttons that were shown at construction. A button hidden then has no
        // handler unless setCloseListener or setBackListener adds one.
        if (this.showClose) {
            this.closeButton.setOnClickListener(new DismissClickListener(this));
        }
        if(this.showBack) {
            this.backButton.setOnClickListener(new BackClickListener(this));
        }
    }

    /**
     * Both buttons are created in initViews, and the setters and setShow methods rely on that
     * having happened, which construction ensures.
     */
    private Button closeButton;
    private Button backButton;
    /**
     * Package-private so DismissClickListener and BackClickListener can read them on every click.
     * A null value means no callback runs.
     */
    View.OnClickListener closeListener;
    View.OnClickListener backListener;
    /**
     * Full-screen container set as the content view; the panel is its only child.
     */
    private RelativeLayout root;

    @Override
    public void show() {
        // Shows the tree the constructor built; nothing is rebuilt here.
        super.show();
    }

    /**
     * Same handler wiring as the end of initViews. Calling it again puts new handler objects on
     * each shown button, replacing the old ones.
     */
    private void bindClickListeners() {
        if (this.showClose) {
            this.closeButton.setOnClickListener(new DismissClickListener(this));
        }
        if(this.showBack) {
            this.backButton.setOnClickListener(new BackClickListener(this));
        }
    }

    /*
     * 构建布局(不设置窗口属性和点击事件)
     */
    private void buildLayout() {
        // Repeats the view-building steps of initViews. A new root goes through setContentView, so
        // panel, header, body, footer, the buttons and titleView are all replaced, and content
        // added to the old body or footer is no longer shown.
        root = new RelativeLayout(this.context);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(this.root, layoutParams);
        this.root.setBackgroundColor(Color.parseColor("#00000000"));
        this.root.setGravity(Gravity.CENTER);
        //面板容器，支持背景点九图
        this.panel = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.dialogWidth,
                this.dialogHeight);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Drawable png = this.resourceProvider.getDrawable("pay_dialog_bg.9.png");
        this.panel.setBackgroundDrawable(png);
        this.root.addView(this.panel, layoutParams2);
        //头部容器
        this.header = new RelativeLayout(this.context);
        // The new header and divider reuse ids 1 and 2, so the BELOW rules resolve inside the new
        // panel.
        this.header.setId(1);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = AssetChecker.dipToPx(this.context, 10.0f);
        layoutParams3.bottomMargin = AssetChecker.dipToPx(this.context, 10.0f);
        this.panel.addView(this.header, layoutParams3);
        //关闭按钮
        this.closeButton = new Button(this.context);
        StateListDrawable closeDrawable = DrawableUtils.newSelector(this.resourceProvider.getDrawable("pay_dialog_close_normal.png"),
                this.resourceProvider.getDrawable("pay_dialog_close_press.png"));
        this.closeButton.setBackgroundDrawable(closeDrawable);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE),
                AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE));
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.rightMargin = AssetChecker.dipToPx(this.context, 15.0f);
        this.header.addView(this.closeButton, layoutParams4);
        // Visibility follows the current showClose, including any setShowClose call. The new
        // button has no click handler until bindClickListeners or a setter adds one.
        if (this.showClose) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        //标题栏
        this.titleView = new TextView(this.context);
        this.titleView.setSingleLine();
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.titleView.setTextColor(Color.parseColor("#333333"));
        this.titleView.setPadding(AssetChecker.dipToPx(this.context, 30.0f), 0, AssetChecker.dipToPx(this.context, 60.0f), 0);
        this.header.addView(this.titleView, layoutParams5);
        // The title may already be set by this point, so an earlier setTitle value carries over to
        // the new title view.
        if (this.title != null) {
            this.titleView.setText(this.title);
        }
        //返回按钮
        this.backButton = new Button(this.context);
        this.backButton.setBackgroundDrawable(DrawableUtils.newSelector(this.resourceProvider.getDrawable("dec_rd_back_normal.png"),
                this.resourceProvider.getDrawable("dec_rd_back_press.png")));
        RelativeLayout.LayoutParams layoutParams6 = new
                RelativeLayout.LayoutParams(AssetChecker.dipToPx(this.context,
                (float) BUTTON_SIZE), AssetChecker.dipToPx(this.context, (float) BUTTON_SIZE));
        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams6.leftMargin = AssetChecker.dipToPx(this.context, 15.0f);
        this.header.addView(this.backButton, layoutParams6);
        // The new back button also follows the current showBack and has no handler yet.
        if (this.showBack) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        //头部和主体内容之间的分割线
        View view = new View(this.context);
        view.setId(2);
        view.setBackgroundColor(Color.parseColor("#CDC5BF"));
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                AssetChecker.dipToPx(this.context, 1.0f));
        layoutParams7.leftMargin = AssetChecker.dipToPx(this.context, 12.0f);
        layoutParams7.rightMargin = AssetChecker.dipToPx(this.context, 12.0f);
        layoutParams7.addRule(RelativeLayout.BELOW, 1);
        this.panel.addView(view, layoutParams7);
        //主体容器
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams8.addRule(RelativeLayout.BELOW, 2);
        this.body = new RelativeLayout(this.context);
        // The new body starts empty; subclass content has to be added again after this method
        // returns.
        this.panel.addView(this.body, layoutParams8);

        //脚部容器
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.footer = new RelativeLayout(this.context);
        this.footer.setBackgroundColor(Color.parseColor("#00000000"));
        this.panel.addView(this.footer, layoutParams9);
    }

}
