/*
 * Shows a centered, fixed-size popup in which a set meal's component groups are chosen and a
 * quantity is entered, then reports the choice or a cancel to a listener. The constructor inflates
 * the layout, wires the views through handleLogic and at once shows a separate builder-made window
 * held in popWindow. setEditMenu then fills in the name, price, unit, amount, quantity and the
 * adapter's group list. The confirm click reads the adapter's final groups, checks each
 * fixed-count group and the quantity text, then dismisses and calls the listener. A text watcher
 * keeps the amount equal to quantity times the shown price, and the plus and minus buttons change
 * the quantity by one.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.MenuMlstItemListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐选择
 */
public class OrderingMenuMlstSelectPopWindow extends CustomPopWindow {

    private ImageView imgMenuMlstSelectClose;
    private TextView tvMenuMlstSelectMenuName, tvMenuMlstSelectMenuPrice, tvMenuMlstSelectMenuUnit;
    private LinearLayout llMenuMlstSelectQuantityEdit;
    private ImageView ivMenuMlstSelectQuantityReduce, ivMenuMlstSelectQuantityAdd;
    private EditText etMenuMlstSelectQuantity;
    private TextView tvMenuMlstSelectMenuAmount;
    private ListViewForScrollView lvMenuMlstSelect;
    private TextView tvMenuMlstSelectDeal, tvMenuMlstSelectCancel;
    /**
     * The window actually on screen, built in the constructor. Dismiss clears it, after which show
     * does nothing, so a dismissed popup needs a new instance.
     */
    private CustomPopWindow popWindow;
    //监听
    private OnMenuMlstSelectEventListener menuMlstSelectEventListener;
    //套餐组份
    private ArrayList<Mlst> mlsts = new ArrayList<>();
    //当前要编辑的菜品信息
    private DlMenu editMenu;
    /**
     * Lists the groups from mlsts and supplies the final selection that the confirm click checks
     * and passes to the listener.
     */
    private MenuMlstItemListAdapter menuMlstItemListAdapter;

    /**
     * The context is cast to AppCompatActivity to reach its decor view, so it must be one. The
     * popup is shown at once, sized from the dp_1600 and dp_1000 dimensions, and touches outside
     * it do not close it.
     */
    public OrderingMenuMlstSelectPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_detail_mlst_select_layout, null);
        handleLogic(view);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1600), context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMenuMlstSelectEventListener(OnMenuMlstSelectEventListener menuMlstSelectEventListener) {
        this.menuMlstSelectEventListener = menuMlstSelectEventListener;
    }

    /**
     * Callbacks from the popup; each one is called after the popup has been dismissed.
     */
    public interface OnMenuMlstSelectEventListener {

        void menuMlstSelectCancel();

        /**
         * Receives a new list holding the adapter's final groups and the trimmed quantity text.
         * When the quantity box exists, that text has already parsed as a BigDecimal.
         */
        void menuMlstSelectDealClick(ArrayList<Mlst> mlsts, String quantity);
    }

    /**
     * Builds one click listener shared by close, cancel, confirm, minus and plus, which branches
     * on the view id. It then looks up the views and attaches the adapter and the quantity
     * watcher. This runs from the constructor, so mlsts is still empty at that point.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.imgMenuMlstSelectClose || viewId == R.id.tvMenuMlstSelectCancel) {
                dismiss();
                if (menuMlstSelectEventListener != null) {
                    menuMlstSelectEventListener.menuMlstSelectCancel();
                }
            } else if (viewId == R.id.tvMenuMlstSelectDeal) {
                // Without an adapter the group checks are skipped and an empty list is passed on.
                List<Mlst> finalMlsts = new ArrayList<>();
                String selectQuan = "";
                if (menuMlstItemListAdapter != null) {
                    finalMlsts = menuMlstItemListAdapter.getFinalMlsts();
                    if (EmptyUtils.isEmpty(finalMlsts)) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "套餐组份获取异常", R.layout.custom_view_custom_toast);
                        return;
                    } else {
                        for (Mlst mlst : finalMlsts) {
                            // Only groups whose tcType is 1 and whose tcNum is above zero are
                            // checked; all other groups pass unchanged.
                            if (!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1 && !EmptyUtils.isEmpty(mlst.tcNum) && mlst.tcNum > 0) {
                                // A non-empty selection must hold exactly tcNum items, so with
                                // tcNum 2 a selection of 1 or 3 items stops here with a toast.
                                if (!EmptyUtils.isEmpty(mlst.selectMsbumis) && mlst.selectMsbumis.size() != mlst.tcNum) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), "套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常", R.layout.custom_view_custom_toast);
                                    return;
                                } else if (!EmptyUtils.isEmpty(mlst.msbumiList) && mlst.msbumiList.size() < mlst.selectMsbumis.size()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), "套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常", R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }
                        }
                    }
                }
                // The quantity only has to be a number here. Its value is passed on as typed,
                // after trimming.
                if (etMenuMlstSelectQuantity != null) {
                    selectQuan = etMenuMlstSelectQuantity.getText().toString().trim();
                    // Empty text does not parse either.
                    try {
                        new BigDecimal(selectQuan);
                    } catch (NumberFormatException e) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "套餐数量设置异常", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                // The popup closes only after every check above has passed; each failed check
                // returns with a toast and leaves the popup open.
                dismiss();
                if (menuMlstSelectEventListener != null) {
                    menuMlstSelectEventListener.menuMlstSelectDealClick(new ArrayList<>(finalMlsts), selectQuan);
                }
            } else if (viewId == R.id.ivMenuMlstSelectQuantityReduce) {
                if (etMenuMlstSelectQuantity != null) {
                    BigDecimal quan;
                    try {
                        quan = StringUtil.getDecimalValue(etMenuMlstSelectQuantity.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Minus does nothing at 1 or below, so 3 becomes 2 and 1 stays 1. For a
                    // weighed item, 1.5 still becomes 0.5. Text that fails to parse leaves the box
                    // unchanged.
                    if (quan.doubleValue() <= 1) {
                        return;
                    }
                    BigDecimal changeQuan = StringUtil.getDecimalValue(quan.subtract(BigDecimal.ONE));
                    if (editMenu != null && StringUtil.getBooleanValue(editMenu.isWeight)) {
                        etMenuMlstSelectQuantity.setText(StringUtil.getDecimalStrValue(changeQuan));
                    } else {
                        // Counted items show changeQuan's intValue, which drops any fraction.
                        etMenuMlstSelectQuantity.setText(StringUtil.getValue(changeQuan.intValue()));
                    }
                }
            } else if (viewId == R.id.ivMenuMlstSelectQuantityAdd) {
                if (etMenuMlstSelectQuantity != null) {
                    BigDecimal quan;
                    try {
                        quan = StringUtil.getDecimalValue(etMenuMlstSelectQuantity.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Plus needs a positive value, so 0 or a negative number is left as is, while
                    // 2 becomes 3.
                    if (quan.doubleValue() <= 0) {
                        return;
                    }
                    BigDecimal changeQuan = StringUtil.getDecimalValue(quan.add(BigDecimal.ONE));
                    if (editMenu != null && StringUtil.getBooleanValue(editMenu.isWeight)) {
                        etMenuMlstSelectQuantity.setText(StringUtil.getDecimalStrValue(changeQuan));
                    } else {
                        etMenuMlstSelectQuantity.setText(StringUtil.getValue(changeQuan.intValue()));
                    }
                }
            }
        };
        imgMenuMlstSelectClose = (ImageView) contentView.findViewById(R.id.imgMenuMlstSelectClose);
        tvMenuMlstSelectMenuName = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectMenuName);
        tvMenuMlstSelectMenuPrice = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectMenuPrice);
        tvMenuMlstSelectMenuUnit = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectMenuUnit);
        llMenuMlstSelectQuantityEdit = (LinearLayout) contentView.findViewById(R.id.llMenuMlstSelectQuantityEdit);
        ivMenuMlstSelectQuantityReduce = (ImageView) contentView.findViewById(R.id.ivMenuMlstSelectQuantityReduce);
        etMenuMlstSelectQuantity = (EditText) contentView.findViewById(R.id.etMenuMlstSelectQuantity);
        ivMenuMlstSelectQuantityAdd = (ImageView) contentView.findViewById(R.id.ivMenuMlstSelectQuantityAdd);
        tvMenuMlstSelectMenuAmount = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectMenuAmount);
        lvMenuMlstSelect = (ListViewForScrollView) contentView.findViewById(R.id.lvMenuMlstSelect);
        tvMenuMlstSelectDeal = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectDeal);
        tvMenuMlstSelectCancel = (TextView) contentView.findViewById(R.id.tvMenuMlstSelectCancel);

        menuMlstItemListAdapter = new MenuMlstItemListAdapter();
        lvMenuMlstSelect.setAdapter(menuMlstItemListAdapter);
        // mlsts is empty here; setEditMenu fills it and hands it to the adapter again.
        menuMlstItemListAdapter.addNewMlsts(mlsts);


        imgMenuMlstSelectClose.setOnClickListener(onClickListener);
        ivMenuMlstSelectQuantityReduce.setOnClickListener(onClickListener);
        ivMenuMlstSelectQuantityAdd.setOnClickListener(onClickListener);
        tvMenuMlstSelectDeal.setOnClickListener(onClickListener);
        tvMenuMlstSelectCancel.setOnClickListener(onClickListener);

        // Turns off long press on the quantity box, which keeps the long-press text selection menu
        // from opening there.
        etMenuMlstSelectQuantity.setLongClickable(false);
        etMenuMlstSelectQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String changeQuantity = s.toString().trim();
                // Empty text skips the update, so clearing the box leaves the last amount on
                // screen.
                if (!StringUtil.getValue(changeQuantity).trim().isEmpty()) {
                    String currentPrice = tvMenuMlstSelectMenuPrice.getText().toString();
                    // The amount is quantity times the price text read back from the price view,
                    // for example 2 × 12.5 = 25.0. If either text does not parse as BigDecimal,
                    // the previous amount stays on screen.
                    try {
                        BigDecimal amount = new BigDecimal(changeQuantity).multiply(new BigDecimal(currentPrice));
                        tvMenuMlstSelectMenuAmount.setText(StringUtil.getDecimalAmountStrValue(amount));
                    } catch (NumberFormatException e) {
                        // Partial input such as a lone decimal point keeps the previous amount.
                    }
                }
            }
        });
    }

    /**
     * Shows the window again, centered on the given activity. After dismiss, popWindow is null and
     * this does nothing.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Does nothing when menu is empty. Otherwise menuPrice, defaultQuan and menuMlsts must be
     * non-null, and menuMlsts is copied into mlsts before the adapter receives it.
     */
    public void setEditMenu(DlMenu menu, BigDecimal menuPrice, BigDecimal defaultQuan, String menuUnit, ArrayList<Mlst> menuMlsts) {
        if (!EmptyUtils.isEmpty(menu)) {
            editMenu = menu;
            mlsts.clear();
            mlsts.addAll(menuMlsts);
            if (tvMenuMlstSelectMenuName != null) {
                tvMenuMlstSelectMenuName.setText(StringUtil.getValue(editMenu.name));
            }
            // The price text is set before the quantity, so the watcher fired by the quantity
            // setText multiplies by this new price.
            if (tvMenuMlstSelectMenuPrice != null) {
                tvMenuMlstSelectMenuPrice.setText(StringUtil.getDecimalStrValue(menuPrice));
            }
            if (tvMenuMlstSelectMenuUnit != null) {
                tvMenuMlstSelectMenuUnit.setText(StringUtil.getValue(menuUnit));
            }
            if (tvMenuMlstSelectMenuAmount != null) {
                // The amount starts as price times default quantity, for example 12.5 × 2 = 25.
                tvMenuMlstSelectMenuAmount.setText(StringUtil.getDecimalAmountStrValue(menuPrice.multiply(defaultQuan)));
            }
            // When isWeight is empty, the quantity text and its input type are left as they were.
            // Weighed items show a decimal quantity and accept a decimal point; other items show
            // the integer part and accept digits only.
            if (etMenuMlstSelectQuantity != null && !EmptyUtils.isEmpty(editMenu.isWeight)) {
                etMenuMlstSelectQuantity.setText(editMenu.isWeight ? StringUtil.getDecimalAmountStrValue(defaultQuan) : StringUtil.getValue(defaultQuan.intValue()));
                if (StringUtil.getBooleanValue(editMenu.isWeight)) {
                    etMenuMlstSelectQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    etMenuMlstSelectQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
            if (menuMlstItemListAdapter != null) {
                menuMlstItemListAdapter.addNewMlsts(mlsts);
            }
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
