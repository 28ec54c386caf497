/*
 * Shows one ordered dish for checkout editing and writes every edit straight back into the
 * BasOrderItem passed to setEditOrderItem. That call fills the views, sets the free and discount
 * toggles, and builds the flavor chips. Clicks, checkbox changes and the in-layout number keyboard
 * then change the same object's quantity, discount_type, discount_value, discount_fee, payment,
 * flavors and remark, and copy the new payment into the payment view. Setting an item free first
 * saves its discount fields in the old* fields, so clearing free can restore them once;
 * isSetFreeCancel controls that restore. The finish button hands the same object to the registered
 * listener, and the handlers read editBasOrderItem, so setEditOrderItem has to run before the user
 * touches the layout.
 */
package com.king.stone.food.edit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.food.R;
import com.king.stone.food.addition.entity.BasFlavor;
import com.king.stone.food.edit.entity.BasOrderItem;
import com.king.stone.food.edit.widget.EditFoodFreeEnsurePopWindow;
import com.king.stone.food.edit.widget.EditFoodRemarkPopWindow;

/**
 * 收银编辑单个菜品布局
 */
public class CheckStandOrderFoodEditLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 编辑菜品输入结束按钮
     */
    private TextView checkStandEditFoodFinish;
    /**
     * 编辑菜品图片
     */
    private ImageView checkStandEditFoodImg;
    /**
     * 编辑菜品名称
     */
    private TextView checkStandEditFoodName;
    /**
     * 编辑菜品ID
     */
    private TextView checkStandEditFoodId;
    /**
     * 编辑菜品单价
     */
    private TextView checkStandEditFoodPrice;
    /**
     * 编辑菜品抹零按钮
     */
    private CheckBox checkStandEditFoodSetDiscount;
    /**
     * 编辑菜品免费按钮
     */
    private CheckBox checkStandEditFoodSetFree;
    /**
     * 编辑菜品折扣布局
     */
    private LinearLayout checkStandEditFoodDiscount;
    /**
     * 编辑菜品金额折扣，可输入
     */
    private EditText checkStandEditFoodDiscountPayment;
    /**
     * 编辑菜品金额折扣，可输入，角标代表编辑当前输入的折扣类型
     */
    private ImageView checkStandEditFoodFeeDiscountTriangle;
    /**
     * 编辑菜品比例折扣，可输入
     */
    private EditText checkStandEditFoodDiscountRate;
    /**
     * 编辑菜品比例折扣，可输入，角标代表编辑当前输入的折扣类型
     */
    private ImageView checkStandEditFoodRateDiscountTriangle;
    /**
     * 编辑菜品折扣时显示的数字键盘
     */
    private HomeSimpleNumberKeyboard foodEditNumberKeyboard;

    /**
     * 编辑菜品口味布局
     */
    private LinearLayout checkStandEditFoodFlavors;
    /**
     * 编辑菜品备注按钮布局
     */
    private LinearLayout checkStandEditFoodRemarkInfo;
    /**
     * 编辑菜品备注按钮图片
     */
    private ImageView checkStandEditFoodRemarkImg;
    /**
     * 编辑菜品备注文字信息
     */
    private TextView checkStandEditFoodRemark;
    /**
     * 编辑菜品库存
     */
    private TextView checkStandEditFoodInventory;
    /**
     * 编辑菜品数量减按钮
     */
    private ImageView checkStandEditFoodQuantityReduce;
    /**
     * 编辑菜品数量
     */
    private TextView checkStandEditFoodQuantity;
    /**
     * 编辑菜品数量加按钮
     */
    private ImageView checkStandEditFoodQuantityAdd;
    /**
     * 编辑菜品金额
     */
    private TextView checkStandEditFoodPayment;


    /**
     * 免费确认菜品支付费用弹出框
     */
    private EditFoodFreeEnsurePopWindow editFoodFreeEnsurePopWindow;
    /**
     * 编辑菜品备注弹出框
     */
    private EditFoodRemarkPopWindow editFoodRemarkPopWindow;

    /**
     * 编辑后的点餐菜品、菜品开始编辑后会同步值
     */
    private BasOrderItem editBasOrderItem;
    /**
     * 取消免费时是否跳过恢复旧折扣数据的标识
     */
    private boolean isSetFreeCancel = false;

    /**
     * 旧的折扣金额类型，取消免费直接使用原来的折扣
     */
    private String oldDiscountType = "0";
    /**
     * 旧折扣值，取消免费直接使用原来的折扣
     */
    private String oldDiscountValue = "0";
    /**
     * 旧优惠费，取消免费直接使用原来的折扣
     */
    private String oldDiscountFee = "0";
    /**
     * 旧总支付费用，取消免费直接使用原来的折扣
     */
    private String oldPayment = "0";

    /**
     * 原始数据是否是免费
     */
    private boolean isHaveFree = false;


    /**
     * 编辑单个菜品布局操作事件监听
     */
    private OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener;

    /**
     * Each constructor passes its arguments to super and then runs init, so the child views are
     * inflated and the listeners wired whether the layout comes from XML or from code.
     */
    public CheckStandOrderFoodEditLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckStandOrderFoodEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckStandOrderFoodEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * 设置编辑菜品事件监听
     *
     * @param onCheckStandEditFoodEventListener
     */
    public void setOnCheckStandEditFoodEventListener(OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener) {
        // Holds one listener, and a later call replaces it. If it is null, the finish button does
        // nothing.
        this.onCheckStandEditFoodEventListener = onCheckStandEditFoodEventListener;
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable child, and the view id picks the branch.
        int view_id = v.getId();
        if (view_id == R.id.checkStandEditFoodFinish) {//菜品编辑结束按钮
            if (onCheckStandEditFoodEventListener != null) {
                // Hands over the same BasOrderItem instance that all edits have changed in place,
                // not a separate result.
                onCheckStandEditFoodEventListener.editFoodFinish(editBasOrderItem);
            }
        } else if (view_id == R.id.checkStandEditFoodDiscountPayment) {//菜品抹零输入
            // The stored amount is shown again, with the currency string in front, only when the
            // saved type is "1" and its value is nonzero; otherwise the field starts empty for new
            // input.
            if (editBasOrderItem.discount_type.equals("1") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            // The rate field is cleared and the fee triangle shown because the keyboard callbacks
            // pick their target field from the fee triangle's visibility. This click therefore
            // makes the amount field the one that receives keys.
            checkStandEditFoodDiscountRate.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (view_id == R.id.checkStandEditFoodDiscountRate) {//菜品折扣输入
            // Mirror of the amount branch for type "2": the saved percentage is shown with the
            // rate suffix, the amount field is cleared, and showing only the rate triangle sends
            // keyboard input to the rate field.
            if (editBasOrderItem.discount_type.equals("2") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + getResources().getString(R.string.rate));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodDiscountPayment.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (view_id == R.id.checkStandEditFoodRemarkInfo) {//菜品备注按钮点击
            showEditFoodRemarkPopWindow();
        } else if (view_id == R.id.checkStandEditFoodQuantityReduce) {//订单菜品数量减少
            // Decrementing is blocked while the free box is checked and needs a quantity of at
            // least 1, so the count stops at 0. The new value comes from the integer part: "1"
            // becomes "0", and "2.5" becomes "1".
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) >= 1) {
                editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() - 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                //根据折扣计算当前菜品支付费用
                setEditFoodPayment();
            }
        } else if (view_id == R.id.checkStandEditFoodQuantityAdd) {//订单菜品数量增加
            // Incrementing is allowed only while quantity is below item_inventory. With inventory
            // "3", a quantity of "3" stays unchanged; "2" becomes "3", and payment is then
            // recomputed from the current discount.
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) < Double.parseDouble(editBasOrderItem.item_inventory)) {
                editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() + 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                //根据折扣计算当前菜品支付费用
                setEditFoodPayment();
            }
        }
    }

    /**
     * 设置编辑的订单菜品数据
     *
     * @param basOrderItem 当前编辑的点餐菜品
     */
    public void setEditOrderItem(final BasOrderItem basOrderItem) {
        // Keeps the caller's object, not a copy, so every later edit shows up in it. A null item
        // is stored but leaves all views as they were.
        editBasOrderItem = basOrderItem;
        if (basOrderItem != null) {
            if (checkStandEditFoodImg != null) {
                String image_url = basOrderItem.image_url;
                //此处需要重新设置图片
            }
            if (checkStandEditFoodName != null) {
                checkStandEditFoodName.setText(basOrderItem.goods_name);
            }
            if (checkStandEditFoodId != null) {
                checkStandEditFoodId.setText(basOrderItem.goods_id);
            }
            if (checkStandEditFoodPrice != null) {
                checkStandEditFoodPrice.setText(basOrderItem.price);
            }
            if (checkStandEditFoodSetFree != null) {
                //判断新的折扣数据中type是否是免费
                if ((basOrderItem.discount_type != null) && (basOrderItem.discount_type).equalsIgnoreCase("3")) {
                    //当前菜品原始数据是免费，同时在新的折扣数据中也有免费设置
                    isHaveFree = true;
                    // The listener is detached while the box is set, so loading a free item does
                    // not open the free confirmation popup.
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(null);
                    // When the loaded item is already free, the old* fields are reset to "no
                    // discount" with the item's total_fee as payment. Clearing free then restores
                    // the full price, and isSetFreeCancel false lets that restore run.
                    checkStandEditFoodSetFree.setChecked(true);
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);
                    isSetFreeCancel = false;
                    oldDiscountType = "0";
                    oldDiscountValue = "0";
                    oldDiscountFee = "0";
                    oldPayment = basOrderItem.total_fee;
                } else {
                    isHaveFree = false;
                    // For a non-free item the flag is set to true, so clearing the box without a
                    // confirmed free change does not overwrite the item with old* values.
                    isSetFreeCancel = true;
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(null);
                    checkStandEditFoodSetFree.setChecked(false);
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_set_free);
                }
            }
            if (checkStandEditFoodSetDiscount != null) {
                // isHaveFree is only updated inside the free-box branch above. When it is true,
                // the discount toggle is disabled, because a free item cannot also carry an amount
                // or rate discount.
                if (isHaveFree) {
                    //原始数据是免费，免费不能再设置抹零
                    checkStandEditFoodSetDiscount.setEnabled(false);
                } else {
                    //使用新的折扣数据中的值
                    checkStandEditFoodSetDiscount.setEnabled(true);
                    //根据新的折扣数据，设置编辑界面的抹零是否显示
                    if (basOrderItem.discount_fee != null && !basOrderItem.discount_fee.isEmpty() && Double.parseDouble(basOrderItem.discount_fee) != 0) {
                        // setChecked fires onCheckedChanged only when the state actually changes,
                        // so the explicit call below makes sure the discount panel is shown even
                        // when the box was already checked.
                        checkStandEditFoodSetDiscount.setChecked(true);
                        //设置抹零折扣可见
                        setDiscountValueVisible();
                    } else {
                        // setDiscountValueInvisible also sets discount_type, discount_value and
                        // discount_fee to "0" and payment to total_fee. Loading an item whose
                        // discount_fee is empty or zero therefore rewrites those fields.
                        checkStandEditFoodSetDiscount.setChecked(false);
                        //设置抹零折扣不可见
                        setDiscountValueInvisible();
                    }
                }


            }
            if (checkStandEditFoodFlavors != null) {
                if (editBasOrderItem.basFlavors != null && !editBasOrderItem.basFlavors.isEmpty()) {
                    checkStandEditFoodFlavors.setVisibility(VISIBLE);
                    // Chips left from a previously loaded item are removed before this item's
                    // flavors are rebuilt.
                    checkStandEditFoodFlavors.removeAllViews();
                    for (int i = 0; i < editBasOrderItem.basFlavors.size(); i++) {
                        final BasFlavor basFlavor = editBasOrderItem.basFlavors.get(i);
                        CheckBox checkBox = new CheckBox(getContext());
                        // Each chip is a 60 by 40 pixel CheckBox whose button drawable is removed,
                        // so only the selector background and text color show the checked state.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 40);
                        layoutParams.setMarginStart(20);
                        layoutParams.gravity = Gravity.CENTER;
                        checkBox.setLayoutParams(layoutParams);
                        checkBox.setButtonDrawable(null);
                        checkBox.setBackgroundResource(R.drawable.kss_food_score_selector_checkstand_food_edit_flavour_bg);
                        checkBox.setText(basFlavor.flavor_name);
                        ColorStateList colorStateList = getResources().getColorStateList(R.color.kss_food_score_selector_checkstand_food_edit_flavour_txt);
                        checkBox.setTextColor(colorStateList);
                        checkBox.setTextSize(18);
                        checkBox.setGravity(Gravity.CENTER);
                        // The initial state comes from is_check through
                        // StringUtil.isStringNotZero. The listener is attached after this call, so
                        // setting the starting state does not write back into the flavor.
                        checkBox.setChecked(StringUtil.isStringNotZero(basFlavor.is_check));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Toggling writes "1" or "0" into the BasFlavor object inside the
                                // item's list, so the finished item carries the chosen flavors
                                // with no separate collection step.
                                if (isChecked) {
                                    //选中效果
                                    basFlavor.is_check = "1";
                                } else {
                                    //未选中
                                    basFlavor.is_check = "0";
                                }
                            }
                        });
                        checkStandEditFoodFlavors.addView(checkBox);
                    }
                } else {
                    // INVISIBLE keeps the flavor row's space in the layout, unlike GONE.
                    checkStandEditFoodFlavors.setVisibility(View.INVISIBLE);
                }
            }
            if (checkStandEditFoodRemarkImg != null && checkStandEditFoodRemark != null) {
                // A non-empty remark replaces the remark icon with its text; an empty or null
                // remark shows the icon instead.
                if (editBasOrderItem.item_remark != null && !editBasOrderItem.item_remark.isEmpty()) {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                }
            }
            // Each of the following fields updates its view only when non-null, so a missing
            // inventory, quantity or payment leaves the previous text on screen.
            if (checkStandEditFoodInventory != null && editBasOrderItem.item_inventory != null) {
                checkStandEditFoodInventory.setText(editBasOrderItem.item_inventory);
            }

            if (checkStandEditFoodQuantity != null && editBasOrderItem.quantity != null) {
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
            }
            if (checkStandEditFoodPayment != null && editBasOrderItem.payment != null) {
                checkStandEditFoodPayment.setText(editBasOrderItem.payment);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int view_id = buttonView.getId();
        if (view_id == R.id.checkStandEditFoodSetDiscount) {
            // The discount toggle only shows or hides the panel while the item is not free; while
            // free, the toggle is disabled.
            if (!checkStandEditFoodSetFree.isChecked()) {
                if (isChecked) {//设置抹零折扣中
                    setDiscountValueVisible();
                } else {//取消设置抹零折扣中
                    setDiscountValueInvisible();
                }
            }
        } else if (view_id == R.id.checkStandEditFoodSetFree) {
            // Checking free does not change the item yet. The change is applied only when the
            // confirmation popup reports onFreeEnter.
            if (isChecked) {//设置菜品免费，  弹出免费费用确认
                showEditFoodFeeEnsurePopWindow();

            } else {//取消免费，扣费恢复原来状态
                // Clearing free restores the label and re-enables the discount toggle every time,
                // but the item's data is restored only when the flag shows a confirmed free change
                // that has not yet been undone.
                checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_set_free);
                checkStandEditFoodSetDiscount.setEnabled(true);
                //将折扣数据更新到当前菜品数据中
                if (!isSetFreeCancel) {
                    // The flag is set before the restore, so a second uncheck cannot apply the
                    // snapshot twice. For example, type "1", fee "4", payment "16" saved at
                    // confirmation comes back here after payment had been "0".
                    isSetFreeCancel = true;
                    editBasOrderItem.discount_type = oldDiscountType;
                    editBasOrderItem.discount_value = oldDiscountValue;
                    editBasOrderItem.discount_fee = oldDiscountFee;
                    editBasOrderItem.payment = oldPayment;
                    checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                }
            }
        }

    }


    /**
     * 根据折扣计算当前菜品支付费用
     */
    private void setEditFoodPayment() {
        // Recomputes the fee from price, quantity and the stored discount. Type "1" treats
        // discount_value as the charged unit price: price 10, value 8 and quantity 3 give total
        // 30, discount 6 and payment 24. Type "2" treats it as the percent paid: value 80 on total
        // 30 also gives discount 6. Type "0" gives no discount, and any other type, such as "3",
        // discounts the whole total.
        double total_fee = (Double.parseDouble(editBasOrderItem.price)) * (Double.parseDouble(editBasOrderItem.quantity));
        double discount_fee = 0, payment = 0;
        if (editBasOrderItem.discount_type.equalsIgnoreCase("1")) {
            discount_fee = (Double.parseDouble(editBasOrderItem.price) - Double.parseDouble(editBasOrderItem.discount_value)) * (Double.parseDouble(editBasOrderItem.quantity));
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("2")) {
            discount_fee = (100 - Double.parseDouble(editBasOrderItem.discount_value)) * total_fee / 100;
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("0")) {
            discount_fee = 0;
        } else {
            discount_fee = total_fee;
        }

        // Payment is clamped at zero, so a type "1" value above the price cannot produce a
        // negative charge.
        payment = total_fee - discount_fee;
        if (payment < 0) {
            payment = 0;
        }
        // All three amounts are formatted through StringUtil.doubleFormat and stored as strings,
        // which the other handlers parse back with Double.parseDouble.
        editBasOrderItem.discount_fee = StringUtil.doubleFormat(discount_fee, 1);
        editBasOrderItem.total_fee = StringUtil.doubleFormat(total_fee, 1);
        editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * 设置抹零折扣不可见
     */
    private void setDiscountValueInvisible() {
        // Closing the discount panel shows the free box again, because the two are shown one at a
        // time, and then clears every discount field on the item. Payment falls back to the stored
        // total_fee, not to a freshly computed price times quantity.
        checkStandEditFoodSetFree.setVisibility(VISIBLE);
        checkStandEditFoodDiscount.setVisibility(GONE);
        foodEditNumberKeyboard.setVisibility(GONE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_set_discount);

        //清空原始有数据，只要取消就需要将折扣设置为0
        editBasOrderItem.discount_type = "0";
        editBasOrderItem.discount_value = "0";
        editBasOrderItem.discount_fee = "0";
        //支付费用还原为总费用
        editBasOrderItem.payment = editBasOrderItem.total_fee;
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * 设置抹零折扣可见
     */
    private void setDiscountValueVisible() {
        // Opening the discount panel hides the free box and shows the keyboard. The saved type
        // decides which field takes focus and which triangle is shown. For type "0" neither branch
        // runs, so the triangles keep their earlier visibility, and that visibility decides where
        // keys go.
        checkStandEditFoodSetFree.setVisibility(GONE);
        checkStandEditFoodDiscount.setVisibility(VISIBLE);
        foodEditNumberKeyboard.setVisibility(VISIBLE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_discount_cancel);

        //根据原有数据设置折扣值显示
        if (editBasOrderItem.discount_type.equals("1")) {
            // Focus is given through the keyboard helper, and the system keyboard stays down
            // because init turned it off for this field.
            HomeSimpleNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountPayment, true);
            if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
        } else if (editBasOrderItem.discount_type.equals("2")) {
            HomeSimpleNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountRate, true);
            if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + getResources().getString(R.string.rate));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
        }
    }


    /**
     * 初始化布局
     */
    private void init(Context context) {
        // The layout is attached to this view as its root, so all the findViewById lookups that
        // follow resolve to its children and must run after this call.
        LayoutInflater.from(context).inflate(R.layout.kss_food_score_checkstand_order_food_edit, this, true);
        //编辑菜品输入结束按钮
        checkStandEditFoodFinish = findViewById(R.id.checkStandEditFoodFinish);
        //编辑菜品图片
        checkStandEditFoodImg = findViewById(R.id.checkStandEditFoodImg);
        //编辑菜品名称
        checkStandEditFoodName = findViewById(R.id.checkStandEditFoodName);
        //编辑菜品ID
        checkStandEditFoodId = findViewById(R.id.checkStandEditFoodId);
        //编辑菜品单价
        checkStandEditFoodPrice = findViewById(R.id.checkStandEditFoodPrice);
        //编辑菜品抹零按钮
        checkStandEditFoodSetDiscount = findViewById(R.id.checkStandEditFoodSetDiscount);
        //编辑菜品免费按钮
        checkStandEditFoodSetFree = findViewById(R.id.checkStandEditFoodSetFree);
        //编辑菜品折扣布局
        checkStandEditFoodDiscount = findViewById(R.id.checkStandEditFoodDiscount);
        //编辑菜品金额折扣
        checkStandEditFoodDiscountPayment = findViewById(R.id.checkStandEditFoodDiscountPayment);
        //编辑菜品金额折扣，状态三角
        checkStandEditFoodFeeDiscountTriangle = findViewById(R.id.checkStandEditFoodFeeDiscountTriangle);
        //编辑菜品比例折扣
        checkStandEditFoodDiscountRate = findViewById(R.id.checkStandEditFoodDiscountRate);
        //编辑菜品比例折扣，可输入，角标代表编辑当前输入的折扣类型
        checkStandEditFoodRateDiscountTriangle = findViewById(R.id.checkStandEditFoodRateDiscountTriangle);
        //编辑菜品折扣时显示的数字键盘
        foodEditNumberKeyboard = findViewById(R.id.foodEditNumberKeyboard);


        //编辑菜品口味布局
        checkStandEditFoodFlavors = findViewById(R.id.checkStandEditFoodFlavors);
        //编辑菜品备注按钮布局
        checkStandEditFoodRemarkInfo = findViewById(R.id.checkStandEditFoodRemarkInfo);
        //编辑菜品备注按钮图片
        checkStandEditFoodRemarkImg = findViewById(R.id.checkStandEditFoodRemarkImg);
        //编辑菜品备注文字信息
        checkStandEditFoodRemark = findViewById(R.id.checkStandEditFoodRemark);
        //编辑菜品库存
        checkStandEditFoodInventory = findViewById(R.id.checkStandEditFoodInventory);
        //编辑菜品数量减按钮
        checkStandEditFoodQuantityReduce = findViewById(R.id.checkStandEditFoodQuantityReduce);
        //编辑菜品数量
        checkStandEditFoodQuantity = findViewById(R.id.checkStandEditFoodQuantity);
        //编辑菜品数量加按钮
        checkStandEditFoodQuantityAdd = findViewById(R.id.checkStandEditFoodQuantityAdd);
        //编辑菜品支付费用
        checkStandEditFoodPayment = findViewById(R.id.checkStandEditFoodPayment);

        //初始化编辑菜品折扣可输入框，禁止弹出系统键盘
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountPayment, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountRate, false);

        //设置监听
        checkStandEditFoodFinish.setOnClickListener(this);
        // The checkbox listeners are attached once here. setEditOrderItem only detaches and
        // reattaches the free box's listener around its own setChecked calls.
        checkStandEditFoodSetDiscount.setOnCheckedChangeListener(this);
        checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
        checkStandEditFoodRemarkInfo.setOnClickListener(this);
        checkStandEditFoodQuantityReduce.setOnClickListener(this);
        checkStandEditFoodQuantityAdd.setOnClickListener(this);
        checkStandEditFoodDiscountPayment.setOnClickListener(this);
        checkStandEditFoodDiscountPayment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus makes the amount field the keyboard target, as a click does, but
                // it refills the field only for type "1" and does not clear the rate field.
                if (hasFocus) {//获取焦点
                    if (editBasOrderItem.discount_type.equals("1")) {
                        if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                            checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
                        } else {
                            checkStandEditFoodDiscountPayment.setText("");
                        }
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);
                } else {//失去焦点
                    // Losing focus clears the shown text, so an amount typed but not committed
                    // with the special key is dropped.
                    checkStandEditFoodDiscountPayment.setText("");
                }
            }
        });
        checkStandEditFoodDiscountRate.setOnClickListener(this);
        checkStandEditFoodDiscountRate.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获取焦点
                    // Gaining focus on the rate field refills it only for a nonzero type "2"
                    // value, and it moves the keyboard target to this field by showing the rate
                    // triangle.
                    if (editBasOrderItem.discount_type.equals("2") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                        checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + getResources().getString(R.string.rate));
                    } else {
                        checkStandEditFoodDiscountRate.setText("");
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);
                } else {//失去焦点
                    // Losing focus clears the rate text, so an uncommitted percentage is dropped.
                    checkStandEditFoodDiscountRate.setText("");
                }
            }
        });


        foodEditNumberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {
                // The fee triangle's visibility is the only mode flag: when it is visible, digits
                // go to the amount field; otherwise they go to the rate field. The limits passed
                // are 7 and 3 respectively.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折扣模式
                    HomeSimpleNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountPayment, clickNum, 7);
                } else {
                    //比例折扣模式
                    HomeSimpleNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountRate, clickNum, 3);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // Delete follows the same triangle test to choose which field loses its last
                // character.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折扣模式
                    HomeSimpleNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountPayment);
                } else {
                    //比例折扣模式
                    HomeSimpleNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onClearKeyClick() {
                // Clear follows the same triangle test to choose which field is emptied.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折扣模式
                    HomeSimpleNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountPayment);
                } else {
                    //比例折扣模式
                    HomeSimpleNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onPointKeyClick() {
                // A decimal point is accepted only in amount mode; in rate mode the key does
                // nothing.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折扣模式
                    HomeSimpleNumberKeyboard.setEditTextAddPoint(checkStandEditFoodDiscountPayment);
                }
            }

            @Override
            public void onSpecialKeyClick() {
                // The special key commits the visible field into the item, and the fee triangle
                // again decides whether the input is an amount or a rate.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折扣模式
                    String discount_value = checkStandEditFoodDiscountPayment.getText().toString().trim();

                    // An empty field removes the discount and sets payment back to total_fee.
                    if (discount_value.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        // The currency sign is stripped and the entry is taken from the unit
                        // price. With price 10, an entry of "￥12" gives -2: a toast is shown and
                        // the method returns, leaving the item unchanged and the keyboard open.
                        double discount_change = Double.parseDouble(editBasOrderItem.price) - Double.parseDouble(discount_value.replace("￥", ""));
                        if (discount_change < 0) {
                            CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_edit_food_discount_greater_than_price, R.layout.custom_view_custom_toast);
                            return;
                        }
                        editBasOrderItem.discount_type = "1";
                        editBasOrderItem.discount_value = discount_value.replace("￥", "");

                        // The discount is the per-unit difference times quantity. Price 10, entry
                        // 8 and quantity 3 give 6, and payment is then the stored total_fee minus
                        // 6, for example 30 - 6 = 24.
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(Double.parseDouble(editBasOrderItem.quantity) * discount_change, 1);

                        double payment = Double.parseDouble(editBasOrderItem.total_fee) - Double.parseDouble(editBasOrderItem.discount_fee);
                        // A result of zero or less is stored as 0.
                        if (payment <= 0) {
                            payment = 0;
                        }
                        editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                } else {
                    //比例折扣模式
                    String discount_value = checkStandEditFoodDiscountRate.getText().toString().trim();

                    if (discount_value.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        // "80%" is stored as value "80" with type "2". The discount is total ×
                        // (100 − 80) / 100, so a total of 30 gives 6 and a payment of 24.
                        editBasOrderItem.discount_type = "2";
                        editBasOrderItem.discount_value = discount_value.replace("%", "");
                        double discount_fee = Double.parseDouble(editBasOrderItem.total_fee) * (100 - Double.parseDouble(editBasOrderItem.discount_value)) / 100;
                        // The discount is clamped to the range 0 to total_fee. An entry of "120"
                        // gives a negative discount that becomes 0, so the full total is charged;
                        // an entry of "0" discounts the whole total.
                        if (discount_fee <= 0) {
                            discount_fee = 0;
                        }
                        if (discount_fee >= Double.parseDouble(editBasOrderItem.total_fee)) {
                            discount_fee = Double.parseDouble(editBasOrderItem.total_fee);
                        }
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(discount_fee, "1");

                        double payment = Double.parseDouble(editBasOrderItem.total_fee) - Double.parseDouble(editBasOrderItem.discount_fee);
                        if (payment <= 0) {
                            payment = 0;
                        }
                        editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                }
                // After a commit, whether empty or not, both triangles and the keyboard are
                // hidden. The early return for a too-large amount skips this step.
                checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
                checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                foodEditNumberKeyboard.setVisibility(INVISIBLE);
            }
        });
    }


    /**
     * 显示免费确认费用确认弹出框
     */
    private void showEditFoodFeeEnsurePopWindow() {
        // Any earlier confirmation popup is dismissed and dropped, so only the newest one is held
        // and its callbacks act on the current item.
        if (editFoodFreeEnsurePopWindow != null) {
            editFoodFreeEnsurePopWindow.dismiss();
            editFoodFreeEnsurePopWindow = null;
        }
        editFoodFreeEnsurePopWindow = new EditFoodFreeEnsurePopWindow(getContext());
        editFoodFreeEnsurePopWindow.setOnEditFoodSetFreeClickListener(new EditFoodFreeEnsurePopWindow.OnEditFoodSetFreeClickListener() {
            @Override
            public void onFreeEnter() {
                //点击免费确认，更改免费状态，更新数据
                if (checkStandEditFoodSetFree != null) {
                    // The current discount fields are copied into old* before they are
                    // overwritten, because the uncheck branch restores exactly these copies. The
                    // item then becomes type "3", with value and fee equal to total_fee and
                    // payment "0". Clearing isSetFreeCancel arms that later restore.
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);
                    checkStandEditFoodSetDiscount.setEnabled(false);
                    isSetFreeCancel = false;
                    oldDiscountType = editBasOrderItem.discount_type;
                    oldDiscountValue = editBasOrderItem.discount_value;
                    oldDiscountFee = editBasOrderItem.discount_fee;
                    oldPayment = editBasOrderItem.payment;
                    editBasOrderItem.discount_value = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_fee = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_type = "3";
                    editBasOrderItem.payment = "0";

                    checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                }
            }

            @Override
            public void onFreeCancel() {
                //点击取消免费，取消选择免费
                if (checkStandEditFoodSetFree != null) {
                    // The flag is set before unchecking, so the resulting onCheckedChanged skips
                    // the restore, since the item's discount was never overwritten.
                    isSetFreeCancel = true;
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
        });
    }

    /**
     * 显示编辑菜品的备注
     */
    private void showEditFoodRemarkPopWindow() {
        // An earlier remark popup is dismissed and replaced, and the new one starts with the
        // item's current remark.
        if (editFoodRemarkPopWindow != null) {
            editFoodRemarkPopWindow.dismiss();
            editFoodRemarkPopWindow = null;
        }
        editFoodRemarkPopWindow = new EditFoodRemarkPopWindow(getContext());
        editFoodRemarkPopWindow.setFoodRemark(editBasOrderItem.item_remark);
        editFoodRemarkPopWindow.setOnEditFoodRemarkClickListener(new EditFoodRemarkPopWindow.OnEditFoodRemarkClickListener() {

            @Override
            public void onRemarkEnter(String remark) {
                // The remark is stored as returned. An empty one shows the icon again, and a
                // non-empty one shows its text in place of the icon.
                editBasOrderItem.item_remark = remark;
                if (remark.isEmpty()) {
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                }
            }

            @Override
            public void onRemarkCancel() {
                //取消备注，不做操作
            }
        });
    }


    /**
     * 单个编辑菜品布局操作事件监听
     */
    public interface OnCheckStandEditFoodEventListener {
        /**
         * 确认编辑菜品
         */
        void editFoodFinish(BasOrderItem basOrderItem);
    }
}
