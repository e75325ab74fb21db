package com.privebex.android.payment.frame.ui;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import java.util.HashMap;
import java.util.List;

/**
 * 支付对话框的建造器
 *
 */

public final class PayDialogBuilder {
    private static final int ICON_SIZE = 30;
    private static TextView amountView;
    
    
    float[] presetAmounts = new float[] { 10, 30, 50, 100, 200, 500};
    Activity activity = null;
    com.privebex.lib.internal.StringResources resources = null;
    com.privebex.android.payment.frame.ui.SelectionListener listener = null;
    List<ChargeMethod> chargeMethods = null;
    RelativeLayout amountRow = null;
    /**
     * 充值方式编号对应的图标文件名
     */
    private HashMap<Integer, String> iconNames = new HashMap<>();
    /**
     * 充值方式编号对应的快捷支付图标文件名
     */
    HashMap<Integer, String> fastIconNames = new HashMap<>();
    
    
    /**
     * 构建充值方式列表，每种充值方式一栏
     *
     * @return 目标View
     */
    private View buildMethodList(ImageView iconView, TextView nameView, TextView noteView) {
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        mainLayout.setLayoutParams(mainLParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // One listener serves every row. It tells rows apart by the ChargeMethod stored with
        // setTag just below.
        ChargeMethodSelectListener selectListener = new ChargeMethodSelectListener(this, iconView, nameView, noteView);
        for (int index = 0; index < chargeMethods.size(); index++) {
            ChargeMethod method = chargeMethods.get(index);
            Integer identifier = method.identifier;
            // Any identifier without a mapping falls back to the card icon.
            String iconName = iconNames.get(identifier);
            if (iconName == null) {
                iconName = "icon_card.png";
            }
            // 加载结果未被使用
            resources.getDrawable(iconName);
            String name = method.name;

            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(makeStateDrawable("icon_edit_alipay.png", "icon_edit_alipay.png"));
            icon.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
            icon.setId(1);

            TextView label = new TextView(activity);
            label.setText(name);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.parseColor("#333333"));
            label.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
            label.setId(2);

            TextView hint = new TextView(activity);
            hint.setText("");
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hint.setTextColor(Color.parseColor("#666666"));
            hint.setId(3);

            RelativeLayout titleTant = new RelativeLayout(activity);
            titleTant.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
            titleTant.setId(5);
            RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // -1 is RelativeLayout.TRUE, the value that switches a verb rule like CENTER_VERTICAL
            // on.
            l1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            titleTant.addView(icon, l1);
            RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            // RIGHT_OF takes the sibling's id, so setId must run before getId is read here. An
            // unset id is NO_ID and the rule would anchor to nothing. The ids only need to be
            // distinct inside this one RelativeLayout, so every row may reuse 1, 2 and 3.
            l2.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            titleTant.addView(label, l2);
            RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            l3.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            l3.addRule(RelativeLayout.RIGHT_OF, label.getId());
            titleTant.addView(hint, l3);
            RelativeLayout relativeTant = new RelativeLayout(activity);
            RelativeLayout.LayoutParams lp51 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 30));
            lp51.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp51.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            relativeTant.addView(titleTant, lp51);
            relativeTant.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 20)));
            // The click listener relies on this tag being the ChargeMethod for the row.
            relativeTant.setTag(method);
            relativeTant.setOnClickListener(selectListener);
            mainLayout.addView(relativeTant);

            // A divider follows every row, including the last. An empty chargeMethods list yields
            // only the background container.
            View line = new View(activity);
            LinearLayout.LayoutParams lineLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    AssetChecker.dipToPx(activity, 1));
            lineLParams.setMargins(AssetChecker.dipToPx(activity, 2), 0, AssetChecker.dipToPx(activity, 2), 0);
            line.setLayoutParams(lineLParams);
            line.setBackgroundDrawable(resources.getDrawable("pop_line.png"));
            mainLayout.addView(line);
        }
        return mainLayout;
    }

    /**
     *构建一栏信息
     *
     * @return 目标View
     */
    private View buildInfoRow2(String name,String note) {

        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(makeStateDrawable("icon_edit_alipay.png", "icon_edit_alipay.png"));
        icon.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
        icon.setId(1);

        TextView label = new TextView(activity);
        label.setText(name);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.parseColor("#333333"));
        label.setPadding(AssetChecker.dipToPx(activity, 5), 0, AssetChecker.dipToPx(activity, 5), 0);
        label.setId(2);

        TextView hint = new TextView(activity);
        // A null note is shown as an empty hint rather than passed to setText.
        if(note==null){
        	note="";
        }
        hint.setText(note);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.parseColor("#666666"));
        hint.setId(3);
        
        RelativeLayout titleTant = new RelativeLayout(activity);
        titleTant.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
        titleTant.setId(5);
      RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      l1.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      titleTant.addView(icon,l1);  
      RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l2.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      l2.addRule(RelativeLayout.RIGHT_OF,icon.getId());
      titleTant.addView(label,l2);
      RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      l3.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      l3.addRule(RelativeLayout.RIGHT_OF,label.getId());    
      titleTant.addView(hint,l3);
      RelativeLayout relativeTant = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp51 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, AssetChecker.dipToPx(activity, 30));
        lp51.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp51.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        relativeTant.addView(titleTant,lp51);
        LinearLayout.LayoutParams lp52= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                AssetChecker.dipToPx(activity, 20));
        relativeTant.setLayoutParams(lp52);
       

        return relativeTant;
    }
    /**
     * 构建“其它”按钮所在的一栏
     *
     * @return 目标View
     */
    private View buildOtherPayButton(float amount) {
        LinearLayout mainLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams mainLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setBackgroundDrawable(resources.getDrawable("pop_bg.9.png"));
        mainLayout.setLayoutParams(mainLParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL); 

        TextView otherPayButton = new TextView(activity);
        otherPayButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                AssetChecker.dipToPx(activity, 30)));
        otherPayButton.setGravity(Gravity.CENTER_VERTICAL);

        otherPayButton.setPadding(AssetChecker.dipToPx(activity, 3), 0, 0, 0);
        otherPayButton.setText(resources.getString("fast_pay_other"));
        otherPayButton.setTextColor(createTextColorList(Color.parseColor("#333333"), Color.parseColor("#157dfb"),
                Color.parseColor("#333333"), Color.parseColor("#333333")));

        // The amount is fixed when the button is built. Rebuild the row to charge a different
        // amount.
        otherPayButton.setOnClickListener(new BalanceClickListener(this, amount));

        mainLayout.addView(otherPayButton);
        
        
        return mainLayout;

    }
 
   
    /**
     * 创建一个可用于基本按钮的状态改变图标
     *
     * @param normal
     *            普通状态时候所使用素材的文件名
     * @param pressed
     *            按下状态时候所使用素材的文件名
     * @return 目标图标
     */
    final StateListDrawable makeStateDrawable(String normal, String pressed) {
        StateListDrawable listDrawable = new StateListDrawable();
        Drawable normalDrawable = resources.getDrawable(normal);
        Drawable pressedDrawable = resources.getDrawable(pressed);
        // StateListDrawable also takes the first match. The pressed entry must come before the
        // enabled-only entry, or an enabled view would never show the pressed image.
        listDrawable
                .addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
        listDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        // The empty state set matches anything, so it must stay last. It gives disabled views the
        // normal image.
        listDrawable.addState(new int[] {}, normalDrawable);
        return listDrawable;
    }

    private static ColorStateList createTextColorList(int normal, int pressed, int focused, int unable) {
        // ColorStateList uses the first state set that matches, so this order decides the color.
        // An enabled, pressed view gets pressed. An enabled, focused view gets focused. Any other
        // enabled view gets normal. A disabled, focused view gets focused. A disabled view in a
        // focused window gets unable. Everything else falls to the empty set and gets normal.
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Keys are ChargeMethod.identifier values. Several keys may share one file. An id missing here
     * falls back to icon_card.png in getIconDrawable.
     */
    private void initIconNames() {
        iconNames.put(6, "icon_alipay.png");
        iconNames.put(41, "icon_card.png");
        iconNames.put(27, "icon_union_pay.png");
        iconNames.put(23, "icon_tenpay.png");
        iconNames.put(45, "icon_card.png");
        iconNames.put(44, "icon_yilian.png");
        iconNames.put(79, "icon_wechat.png");
        iconNames.put(31, "icon_alipay.png");
        iconNames.put(132, "icon_ledou_coin.png");
    }

    /**
     * Uses the same key set as iconNames, mapped to the fast-pay files.
     */
    private void initFastIconNames() {
        fastIconNames.put(6, "icon_fast_alipay.png");
        fastIconNames.put(41, "icon_fast_card.png");
        fastIconNames.put(27, "icon_fast_union_pay.png");
        fastIconNames.put(23, "icon_fast_tenpay.png");
        fastIconNames.put(45, "icon_fast_card.png");
        fastIconNames.put(44, "icon_fast_yilian.png");
        fastIconNames.put(79, "icon_fast_wechat.png");
        fastIconNames.put(31, "icon_fast_alipay.png");
        fastIconNames.put(132, "icon_fast_ledou_coin.png");
    }

    /**
     * 取得充值方式的图标，未知的充值方式使用银行卡图标
     */
    private Drawable getIconDrawable(Integer identifier) {
        // HashMap allows a null key, so a null identifier also returns null here and gets
        // icon_card.png.
        String iconName = iconNames.get(identifier);
        String fileName = iconName == null ? "icon_card.png" : iconName;
        return resources.getDrawable(fileName);
    }

    /**
     * This is a non-static inner class with a private constructor. Only code in PayDialogBuilder
     * can create it, and each instance needs an enclosing builder.
     */
    public final class HelpItem {
        public String title;
        public String content;

        private HelpItem() {}
    }

    /**
     * 可展开的帮助列表适配器
     *
     */
    final class HelpAdapter extends BaseAdapter {
        private String[] titles = null;
        private Context context = null;
        private String[] contents = null;
        private List<HelpItem> items = null;

        private HelpAdapter(Context context, List<HelpItem> items) {
            this.context = context;
            this.items = items;
        }

        public HelpAdapter(Context context, String[] titles, String[] contents) {
            this.context = context;
            this.titles = titles;
            this.contents = contents;
        }

        @Override
        public final int getCount() {
            // The count comes from titles, so titles and contents must have at least this many
            // entries.
            return titles.length;
        }

        @Override
        public final Object getItem(int index) {
            return titles[index];
        }

        @Override
        public final long getItemId(int index) {
            // Ids are positions, so they change when items are inserted or removed.
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup viewGroup) {
            HelpHolder holder;
            if (view == null) {
                holder = new HelpHolder();
                LinearLayout titleLayout = new LinearLayout(context);
                titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                titleLayout.setGravity(Gravity.CENTER_VERTICAL);
                holder.arrow = new ImageView(context);
                holder.title = new TextView(context);
                LinearLayout.LayoutParams arrowLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
                arrowLParams.gravity = Gravity.RIGHT;
                holder.arrow.setLayoutParams(arrowLParams);
                holder.arrow.setScaleType(ImageView.ScaleType.CENTER);
                holder.arrow.setImageDrawable(makeStateDrawable("list_down_normal.png", "list_down_press.png"));
                holder.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        toPixels(40), 0.2F));
                holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.title.setTextColor(Color.parseColor("#333333"));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.title.setPadding(toPixels(8), toPixels(3), toPixels(8), toPixels(3));
                titleLayout.addView(holder.title);
                titleLayout.addView(holder.arrow);
                holder.content = new TextView(context);
                holder.divider = new View(context);
                // Divider and content start hidden. Only the title row shows until the toggle
                // listener changes their visibility.
                holder.divider.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.divider.setBackgroundDrawable(resources.getDrawable("help_line.png"));
                LinearLayout.LayoutParams dividerLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, toPixels(1));
                dividerLParams.setMargins(toPixels(8), 0, toPixels(8), 0);
                holder.divider.setLayoutParams(dividerLParams);
                holder.spacer = new View(context);
                // This transparent strip gives an 8-unit gap between item cards, leaving the list
                // background visible.
                holder.spacer.setBackgroundColor(Color.parseColor("#00000000"));
                holder.spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        toPixels(8)));
                holder.content.setTextColor(Color.parseColor("#157dfb"));
                holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.content.setPadding(toPixels(8), toPixels(8), toPixels(8), toPixels(16));
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.addView(titleLayout);
                itemLayout.addView(holder.divider);
                itemLayout.addView(holder.content);
                itemLayout.setBackgroundDrawable(resources.getDrawable("help_bg.9.png"));
                LinearLayout rootLayout = new LinearLayout(context);
                view = rootLayout;
                // The root is the view the list itself holds, so it takes AbsListView.LayoutParams
                // rather than a layout's own params.
                rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                        AbsListView.LayoutParams.FILL_PARENT));
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.addView(itemLayout);
                rootLayout.addView(holder.spacer);
                rootLayout.setTag(holder);
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder = (HelpHolder) view.getTag();
            }
            // The array texts are set first. When items is non-null its texts replace them for the
            // same index.
            holder.title.setText(titles[index]);
            holder.content.setText(contents[index]);
            if (items != null) {
                holder.title.setText(items.get(index).title);
                holder.content.setText(items.get(index).content);
            }
            TextView contentView = holder.content;
            View dividerView = holder.divider;
            ImageView arrowView = holder.arrow;
            // A new listener is made on every bind so that it holds this row's current views.
            // Because rows are recycled, a listener kept from an earlier bind would act on stale
            // references. The row and the arrow share the same instance.
            HelpItemToggleListener toggleListener = new HelpItemToggleListener(this, contentView, dividerView, arrowView);
            holder.arrow.setOnClickListener(toggleListener);
            view.setOnClickListener(toggleListener);
            return view;
        }

        /**
         * 构建帮助项的标题栏
         */
        private LinearLayout buildTitleRow(HelpHolder holder) {
            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            holder.arrow = new ImageView(context);
            holder.title = new TextView(context);
            LinearLayout.LayoutParams arrowLParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
            arrowLParams.gravity = Gravity.RIGHT;
            holder.arrow.setLayoutParams(arrowLParams);
            holder.arrow.setScaleType(ImageView.ScaleType.CENTER);
            holder.arrow.setImageDrawable(makeStateDrawable("list_down_normal.png", "list_down_press.png"));
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    toPixels(40), 0.2F));
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.title.setPadding(toPixels(8), toPixels(3), toPixels(8), toPixels(3));
            titleLayout.addView(holder.title);
            titleLayout.addView(holder.arrow);
            return titleLayout;
        }

        final class HelpHolder {
            public ImageView arrow;
            public TextView title;
            public TextView content;
            public View divider;
            public View spacer;
        }
    }

    /**
     * 收银台列表子项适配器
     *
     */
    final class ChargeMethodAdapter extends BaseAdapter {
        /**
         * 句柄
         */
        private Context context = null;
        /**
         * 充值方式列表
         */
        private List<ChargeMethod> methods = null;

        /**
         * 构造一个收银台列表子项适配器
         *
         * @param context
         *            句柄
         * @param methods
         *            充值方式列表
         */
        public ChargeMethodAdapter(Context context, List<ChargeMethod> methods) {
            this.context = context;
            this.methods = methods;
        }

        @Override
        public final int getCount() {
            return methods.size();
        }

        @Override
        public final Object getItem(int index) {
            return methods.get(index);
        }

        @Override
        public final long getItemId(int index) {
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup viewGroup) {
            ChargeMethodHolder holder = null;
            ChargeMethod method = methods.get(index);
            if (view == null) {
                holder = new ChargeMethodHolder();
                LinearLayout mainLayout = new LinearLayout(context);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                // Integer division. If dipToPx returns 420, this is 140; if it returns 280, this
                // is 93. The same value sizes both sides of the square discount mark.
                final int itemWidth = AssetChecker.dipToPx(context, 140) / 3;
                // In landscape the cell has a fixed width. Otherwise -1 (MATCH_PARENT) stretches
                // it across the column.
                if (isLandscape()) {
                    mainLayout.setLayoutParams(new AbsListView.LayoutParams(toPixels(140), toPixels(68)));
                } else {
                    mainLayout.setLayoutParams(new AbsListView.LayoutParams(-1, toPixels(68)));
                }
                holder.icon = new ImageView(context);
                LinearLayout.LayoutParams iconLParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, toPixels(30));
                iconLParams.setMargins(0, toPixels(8), 0, toPixels(4));
                holder.icon.setLayoutParams(iconLParams);
                holder.label = new TextView(context);
                holder.label.setTextColor(Color.parseColor("#333333"));
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                mainLayout.addView(holder.icon);
                mainLayout.addView(holder.label);
                mainLayout.setBackgroundDrawable(resources.getDrawable("pay_item_bg.9.png"));
                RelativeLayout rlayout = new RelativeLayout(context);
                rlayout.addView(mainLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
                // No badge when discount is null, empty or "0". TextUtils.isEmpty returns true for
                // null, so the length check below never sees null.
                if (!TextUtils.isEmpty(method.discount) && !"0".equals(method.discount)) {
                    FrameLayout discountFrame = new FrameLayout(context);
                    discountFrame.setBackgroundDrawable(resources.getDrawable("dgc_mark.png"));
                    RelativeLayout.LayoutParams frameLParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    frameLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    frameLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlayout.addView(discountFrame, frameLParams);
                    DiscountBadge badge = new DiscountBadge(context, 45);
                    badge.setPadding(AssetChecker.dipToPx(context, 2), AssetChecker.dipToPx(context, 5), 0, 0);
                    badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    badge.setTextColor(Color.parseColor("#ffffff"));
                    // Longer values get the fixed text. For example "15" shows as 赠送15%, while
                    // "12.5" (four characters) shows 优惠.
                    if (method.discount.length() > 3) {
                        badge.setText("优惠");
                    } else {
                        badge.setText("赠送" + method.discount + "%");
                    }
                    FrameLayout.LayoutParams txtLParams = new FrameLayout.LayoutParams(itemWidth
                            - AssetChecker.dipToPx(context, 2), itemWidth - AssetChecker.dipToPx(context, 2), Gravity.CENTER);
                    discountFrame.addView(badge, txtLParams);
                }
                // The discount mark is added only when a row is first built, for the method at
                // that position. A reused row gets only its icon and label refreshed below.
                view = rlayout;
                view.setTag(holder);
            } else {
                // The tag is the holder set when this adapter built the row. A convertView from
                // elsewhere would fail this cast.
                holder = (ChargeMethodHolder) view.getTag();
            }
            // Icon and label are rebound on every call, so both new and recycled rows show the
            // method at this index.
            holder.icon.setImageDrawable(getIconDrawable(method.identifier));
            holder.label.setText(method.name);
            
            // Logging only happens when PayConfig.debugEnabled is set.
            if (PayConfig.debugEnabled)
            {
            	Log.i("PriveBexDialog", "method.identifier  == " + method.identifier + "method.name" + method.name );
            }
            
            return view;
        }


        final class ChargeMethodHolder {
            public ImageView icon;
            /**
             * 显示充值方式名称的标签
             */
            public TextView label;
        }
    }


}
