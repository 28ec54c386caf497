/*
 * Shows one order line at the checkout and lets the cashier edit it: quantity, flavors, remark, an
 * amount or percent discount typed on an on-screen number keyboard, or marking the line free after
 * a confirmation popup. setEditOrderItem binds a BasOrderItem, and every handler then writes
 * straight into that same object; the finish button hands it to the listener. The discount_type
 * codes "0" (none), "1" (amount), "2" (rate) and "3" (free) decide how discount_fee and payment
 * are computed. Marking the line free first saves the current discount fields in the old* fields;
 * unchecking free writes them back unless isSetFreeCancel says nothing was applied.
 */
package com.king.stone.food.addition.view;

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
import com.dh.library.widget.CustomNumberKeyboard;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.R;
import com.king.stone.food.addition.entity.BasFlavor;
import com.king.stone.food.edit.entity.BasOrderItem;
import com.king.stone.food.edit.widget.EditFoodFreeEnsurePopWindow;
import com.king.stone.food.edit.widget.EditFoodRemarkPopWindow;

/**
 * Handles clicks and checkbox changes for its own child views, telling them apart by view id, so
 * one listener instance serves every button and checkbox inflated in init.
 */
public class CheckStandOrderFoodAddLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout checkStandEditFoodDiscount, checkStandEditFoodFlavors, checkStandEditFoodRemarkInfo;
    private TextView checkStandEditFoodFinish, checkStandEditFoodPrice, checkStandEditFoodId, checkStandEditFoodName, checkStandEditFoodRemark, checkStandEditFoodInventory, checkStandEditFoodQuantity, checkStandEditFoodPayment;
    private ImageView checkStandEditFoodImg, checkStandEditFoodFeeDiscountTriangle, checkStandEditFoodRateDiscountTriangle, checkStandEditFoodRemarkImg, checkStandEditFoodQuantityReduce, checkStandEditFoodQuantityAdd;
    private EditText checkStandEditFoodDiscountPayment, checkStandEditFoodDiscountRate;
    private CheckBox checkStandEditFoodSetDiscount, checkStandEditFoodSetFree;
    private CustomNumberKeyboard foodEditNumberKeyboard;
    private EditFoodFreeEnsurePopWindow editFoodFreeEnsurePopWindow;
    private EditFoodRemarkPopWindow editFoodRemarkPopWindow;
    /**
     * The line being edited, changed in place by every handler; most handlers read it without a
     * null check, so setEditOrderItem must be called with an item before the user touches the
     * panel.
     */
    private BasOrderItem editBasOrderItem;

    /**
     * Optional; the finish button does nothing except check for null when no listener is set.
     */
    private OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener;
    /**
     * True when the bound item was loaded with discount_type "3"; while true, setEditOrderItem
     * disables the discount checkbox and skips loading discount state.
     */
    private boolean isHaveFree;

    /**
     * 标记免台费取消后是否已恢复原折扣，避免在取消勾选时重复恢复。
     */
    private boolean isSetFreeCancel = false;
    /**
     * 免台费，当取消的时候，金额应恢复到设置免台费之前的计算值。
     */
    private String oldDiscountType = "0";
    /**
     * When an item that is already free is loaded, these are reset to a no-discount state and
     * oldPayment takes total_fee, so unchecking free then yields full price.
     */
    private String oldDiscountValue = "0";
    private String oldDiscountFee = "0";
    private String oldPayment = "0";

    public CheckStandOrderFoodAddLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckStandOrderFoodAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckStandOrderFoodAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces any earlier listener; only one receiver gets editFoodFinish.
     */
    public void setOnCheckStandEditFoodEventListener(OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener) {
        this.onCheckStandEditFoodEventListener = onCheckStandEditFoodEventListener;
    }

    @Override
    public void onClick(View v) {
        final int view_id = v.getId();
        // The same BasOrderItem instance that was bound is passed back, already holding every edit
        // made in this panel.
        if (view_id == R.id.checkStandEditFoodFinish) {//完成按钮
            if (onCheckStandEditFoodEventListener != null) {
                onCheckStandEditFoodEventListener.editFoodFinish(editBasOrderItem);
            }
        } else if (view_id == R.id.checkStandEditFoodDiscountPayment) {//设置折扣的金额
            // Prefills the amount field only when the saved discount is an amount discount with a
            // non-zero value; otherwise the field starts empty. The rate field is always cleared,
            // so only one field shows a value at a time.
            if ((editBasOrderItem.discount_type.equals("1")) && (Double.valueOf(editBasOrderItem.discount_value) != 0)) {
                checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            checkStandEditFoodDiscountRate.setText("");
            // The visible triangle marks the active field: the number keyboard listener checks the
            // fee triangle to decide which field gets each key.
            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (view_id == R.id.checkStandEditFoodDiscountRate)//设置折扣的百分比
        {
            // Mirrors the amount branch: a saved rate discount such as value 85 is shown as 85
            // followed by R.string.rate, and the amount field is cleared.
            if ((editBasOrderItem.discount_type.equals("2")) && (Double.valueOf(editBasOrderItem.discount_value) != 0)) {
                checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + getResources().getString(R.string.rate));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodDiscountPayment.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (view_id == R.id.checkStandEditFoodRemarkInfo)//单品的备注信息
        {
            showEditFoodRemarkPopWindow();
        } else if (view_id == R.id.checkStandEditFoodQuantityReduce)//菜品数量减1，最低为0
        {
            // Quantity is locked while the line is marked free, so the free payment of 0 cannot be
            // recomputed by setEditFoodPayment.
            if (!checkStandEditFoodSetFree.isChecked()) {
                // The check against 1 keeps quantity from going below 0; e.g. quantity 1 becomes
                // 0, and a click at 0 does nothing.
                if (Double.valueOf(editBasOrderItem.quantity) >= 1) {
                    editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() - 1);
                    checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                    setEditFoodPayment();
                }
            }
        } else if (view_id == R.id.checkStandEditFoodQuantityAdd)//菜品数量+1
        {
            if (!checkStandEditFoodSetFree.isChecked()) {
                // Quantity can only rise while it stays below item_inventory; e.g. with inventory
                // 5, quantity stops at 5.
                if (Double.valueOf(editBasOrderItem.quantity) < Double.valueOf(editBasOrderItem.item_inventory)) {
                    editBasOrderItem.quantity = String.valueOf(Integer.valueOf(editBasOrderItem.quantity) + 1);
                    checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                    setEditFoodPayment();
                }
            }
        }
    }

    /**
     * Copies the item's fields into the views, each guarded by a null check on the view. The free
     * checkbox is set before the discount checkbox because isHaveFree, set in that step, decides
     * whether discount state is loaded at all.
     */
    public void setEditOrderItem(BasOrderItem basOrderItem) {
        this.editBasOrderItem = basOrderItem;
        if (editBasOrderItem != null) {
            if (checkStandEditFoodImg != null && basOrderItem.image_url != null) {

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
                // Only discount_type "3" counts as free, compared ignoring case.
                if (basOrderItem.discount_type != null && basOrderItem.discount_type.equalsIgnoreCase("3")) {
                    isHaveFree = true;
                    // The listener is detached while the box is set, so loading a free item does
                    // not open the free confirmation popup.
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(null);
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
                    // isSetFreeCancel is set before setChecked(false) because that call can fire
                    // onCheckedChanged while the listener is attached; with the flag already true,
                    // the handler only resets the text and enables the discount box and does not
                    // restore stale old* values.
                    isSetFreeCancel = true;
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
            if (checkStandEditFoodSetDiscount != null) {
                if (isHaveFree) {
                    checkStandEditFoodSetDiscount.setEnabled(false);
                } else {
                    checkStandEditFoodSetDiscount.setEnabled(true);
                    // A discount_fee that is null, empty or 0 means no discount.
                    // setDiscountValueInvisible then also resets discount_type and discount_value
                    // to "0" and sets payment to total_fee.
                    if (basOrderItem.discount_fee == null || basOrderItem.discount_fee.isEmpty() || Double.valueOf(basOrderItem.discount_fee) == 0) {
                        checkStandEditFoodSetDiscount.setChecked(false);
                        setDiscountValueInvisible();
                    } else {
                        // setChecked can itself fire onCheckedChanged, which runs the same show or
                        // hide method again; the explicit call makes sure it runs even when the
                        // checked state does not change.
                        checkStandEditFoodSetDiscount.setChecked(true);
                        setDiscountValueVisible();
                    }
                }
            }
            if (checkStandEditFoodFlavors != null) {
                if (editBasOrderItem.basFlavors == null || editBasOrderItem.basFlavors.isEmpty()) {
                    checkStandEditFoodFlavors.setVisibility(INVISIBLE);
                } else {
                    checkStandEditFoodFlavors.setVisibility(VISIBLE);
                    // Old flavor boxes are removed first so binding a second item does not add its
                    // flavors after the previous item's.
                    checkStandEditFoodFlavors.removeAllViews();
                    for (int i = 0; i < editBasOrderItem.basFlavors.size(); i++) {
                        final BasFlavor basFlavor = editBasOrderItem.basFlavors.get(i);
                        CheckBox checkBox = new CheckBox(getContext());
                        // LayoutParams and the margin are in raw pixels, while setTextSize(18)
                        // uses scaled pixels.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(60, 40);
                        layoutParams.setMarginStart(20);
                        layoutParams.gravity = Gravity.CENTER;
                        checkBox.setLayoutParams(layoutParams);
                        checkBox.setButtonDrawable(null);
                        checkBox.setBackgroundResource(R.drawable.kss_food_score_selector_checkstand_food_edit_flavour_bg);
                        checkBox.setText(basFlavor.flavor_name);
                        ColorStateList csl = getResources().getColorStateList(R.color.kss_food_score_selector_checkstand_food_edit_flavour_txt);
                        checkBox.setTextColor(csl);
                        checkBox.setTextSize(18);
                        checkBox.setGravity(Gravity.CENTER);
                        // Each box starts from the flavor's is_check, and its listener writes "1"
                        // or "0" back into that BasFlavor, so choices reach the caller through the
                        // bound item.
                        checkBox.setChecked(StringUtil.isStringNotZero(basFlavor.is_check));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    basFlavor.is_check = "1";
                                } else {
                                    basFlavor.is_check = "0";
                                }
                            }
                        });
                        checkStandEditFoodFlavors.addView(checkBox);
                    }
                }
            }
            if (checkStandEditFoodRemarkImg != null && checkStandEditFoodRemark != null) {
                // A null or empty remark shows the placeholder image instead of the remark text;
                // onRemarkEnter applies the same rule after editing.
                if (editBasOrderItem.item_remark == null || editBasOrderItem.item_remark.isEmpty()) {
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                }
            }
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
        final int view_id = buttonView.getId();
        if (view_id == R.id.checkStandEditFoodSetDiscount)//设置折扣计算方式
        {
            // While the line is free, toggling the discount box changes neither layout nor
            // amounts; the box is also disabled in that state.
            if (!checkStandEditFoodSetFree.isChecked()) {
                if (isChecked) {
                    setDiscountValueVisible();
                } else {
                    setDiscountValueInvisible();
                }
            }
        } else if (view_id == R.id.checkStandEditFoodSetFree)//免台费打开时，设置部分内容不可用
        {
            if (isChecked) {
                // Checking free only opens the confirmation popup; the discount fields change in
                // onFreeEnter, and onFreeCancel unchecks the box again.
                showEditFoodFeeEnsurePopWindow();
            } else {
                checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_set_free);
                checkStandEditFoodSetDiscount.setEnabled(true);
                // Restores the values saved in onFreeEnter only once per free period. After
                // onFreeCancel the flag is already true, so a cancelled popup leaves the amounts
                // alone.
                if (!isSetFreeCancel) {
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
     * Recomputes total_fee, discount_fee and payment from price, quantity and the saved discount.
     * Example: price 12, quantity 3 gives total 36; type "1" with value 10 gives discount
     * (12-10)*3 = 6 and payment 30; type "2" with value 90 gives discount 36*10/100 = 3.6 and
     * payment 32.4.
     */
    private void setEditFoodPayment() {
        double totalFee, discountFee, payment;
        totalFee = Double.valueOf(editBasOrderItem.price) * Double.valueOf(editBasOrderItem.quantity);
        if (editBasOrderItem.discount_type.equalsIgnoreCase("1"))//是金额折扣
        {
            // For an amount discount, discount_value is the price per unit after the discount, so
            // the discount is the gap to the list price times quantity.
            discountFee = (Double.valueOf(editBasOrderItem.price) - Double.valueOf(editBasOrderItem.discount_value)) * Double.valueOf(editBasOrderItem.quantity);
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("2")) {
            discountFee = totalFee * (100 - Double.valueOf(editBasOrderItem.discount_value)) / 100;
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("0")) {
            discountFee = 0;
        } else {
            // Any other type, including "3", takes the whole total as discount, which makes
            // payment 0.
            discountFee = totalFee;
        }
        payment = totalFee - discountFee;
        // Payment is clamped at 0, e.g. when the amount value is above the price and the discount
        // is therefore negative.
        if (payment < 0) {
            payment = 0;
        }

        editBasOrderItem.discount_fee = StringUtil.doubleFormat(discountFee, 1);
        editBasOrderItem.total_fee = StringUtil.doubleFormat(totalFee, 1);
        editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * Hides the discount editor and drops any discount from the item, so payment falls back to
     * total_fee; the free checkbox is shown again because it is only hidden while the discount
     * editor is open.
     */
    private void setDiscountValueInvisible() {
        checkStandEditFoodSetFree.setVisibility(VISIBLE);
        checkStandEditFoodDiscount.setVisibility(GONE);
        foodEditNumberKeyboard.setVisibility(GONE);//隐藏软键盘
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_set_discount);//改变按钮文字

        editBasOrderItem.discount_type = "0";
        editBasOrderItem.discount_value = "0";
        editBasOrderItem.discount_fee = "0";
        editBasOrderItem.payment = editBasOrderItem.total_fee;

        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * Opens the discount editor and focuses the field that matches the saved discount_type; for
     * type "0" no field gets focus and both triangles keep their current visibility.
     */
    private void setDiscountValueVisible() {
        checkStandEditFoodSetFree.setVisibility(GONE);
        checkStandEditFoodDiscount.setVisibility(VISIBLE);
        foodEditNumberKeyboard.setVisibility(VISIBLE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_discount_cancel);

        if (editBasOrderItem.discount_type.equals("1")) {
            CustomNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountPayment, true);

            if (Double.valueOf(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
        } else if (editBasOrderItem.discount_type.equals("2")) {
            CustomNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountRate, true);

            if (Double.valueOf(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + (getResources().getString(R.string.rate)));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view and looks up every child by id. The same id checks in
     * onClick and onCheckedChanged depend on these ids, so ids renamed in the layout must be
     * changed in both places.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_food_score_checkstand_order_food_add, this, true);
        checkStandEditFoodFinish = (TextView) findViewById(R.id.checkStandEditFoodFinish);
        checkStandEditFoodImg = (ImageView) findViewById(R.id.checkStandEditFoodImg);
        checkStandEditFoodName = (TextView) findViewById(R.id.checkStandEditFoodName);
        checkStandEditFoodId = (TextView) findViewById(R.id.checkStandEditFoodId);
        checkStandEditFoodPrice = (TextView) findViewById(R.id.checkStandEditFoodPrice);
        checkStandEditFoodSetDiscount = (CheckBox) findViewById(R.id.checkStandEditFoodSetDiscount);
        checkStandEditFoodSetFree = (CheckBox) findViewById(R.id.checkStandEditFoodSetFree);
        checkStandEditFoodDiscount = (LinearLayout) findViewById(R.id.checkStandEditFoodDiscount);
        checkStandEditFoodDiscountPayment = (EditText) findViewById(R.id.checkStandEditFoodDiscountPayment);
        checkStandEditFoodFeeDiscountTriangle = (ImageView) findViewById(R.id.checkStandEditFoodFeeDiscountTriangle);
        checkStandEditFoodDiscountRate = (EditText) findViewById(R.id.checkStandEditFoodDiscountRate);
        checkStandEditFoodRateDiscountTriangle = (ImageView) findViewById(R.id.checkStandEditFoodRateDiscountTriangle);
        foodEditNumberKeyboard = (CustomNumberKeyboard) findViewById(R.id.foodEditNumberKeyboard);
        checkStandEditFoodFlavors = (LinearLayout) findViewById(R.id.checkStandEditFoodFlavors);
        checkStandEditFoodRemarkInfo = (LinearLayout) findViewById(R.id.checkStandEditFoodRemarkInfo);
        checkStandEditFoodRemarkImg = (ImageView) findViewById(R.id.checkStandEditFoodRemarkImg);
        checkStandEditFoodRemark = (TextView) findViewById(R.id.checkStandEditFoodRemark);
        checkStandEditFoodInventory = (TextView) findViewById(R.id.checkStandEditFoodInventory);
        checkStandEditFoodQuantityReduce = (ImageView) findViewById(R.id.checkStandEditFoodQuantityReduce);
        checkStandEditFoodQuantity = (TextView) findViewById(R.id.checkStandEditFoodQuantity);
        checkStandEditFoodQuantityAdd = (ImageView) findViewById(R.id.checkStandEditFoodQuantityAdd);
        checkStandEditFoodPayment = (TextView) findViewById(R.id.checkStandEditFoodPayment);

        // Input for the two discount fields comes from foodEditNumberKeyboard through the key
        // listener set below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountPayment, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountRate, false);

        checkStandEditFoodFinish.setOnClickListener(this);
        checkStandEditFoodSetDiscount.setOnCheckedChangeListener(this);
        checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
        checkStandEditFoodRemarkInfo.setOnClickListener(this);
        checkStandEditFoodQuantityReduce.setOnClickListener(this);
        checkStandEditFoodQuantityAdd.setOnClickListener(this);

        checkStandEditFoodDiscountPayment.setOnClickListener(this);
        checkStandEditFoodDiscountPayment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the amount field is prefilled only when the saved discount is an amount
                // discount; losing focus clears it, so text left in a field that loses focus
                // before confirmation is dropped.
                if (hasFocus == true)//得到焦点，显示键盘
                {
                    if (editBasOrderItem.discount_type.equals("1")) {
                        if ((editBasOrderItem.discount_type.equals("1")) && (Double.valueOf(editBasOrderItem.discount_value) != 0)) {
                            checkStandEditFoodDiscountPayment.setText(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value);
                        } else {
                            checkStandEditFoodDiscountPayment.setText("");
                        }
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);//显示一些软件盘组件
                    checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);//显示软键盘
                } else {
                    checkStandEditFoodDiscountPayment.setText("");//失去焦点时删除输入框的值
                }
            }
        });
        checkStandEditFoodDiscountRate.setOnClickListener(this);
        checkStandEditFoodDiscountRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule for the rate field: a saved rate such as 80 is shown on focus, and the
                // text is cleared when focus leaves.
                if (hasFocus == true)//得到焦点，显示键盘
                {
                    if ((editBasOrderItem.discount_type.equals("2")) && (Double.valueOf(editBasOrderItem.discount_value) != 0)) {
                        checkStandEditFoodDiscountRate.setText(editBasOrderItem.discount_value + (getResources().getString(R.string.rate)));
                    } else {
                        checkStandEditFoodDiscountRate.setText("");
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);//显示一些软件盘组件
                    checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);//显示软键盘
                } else {
                    checkStandEditFoodDiscountRate.setText("");
                }
            }
        });

        foodEditNumberKeyboard.setOnKeyBoardClickListener(new CustomNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {
                // Keys go to the amount field while its triangle is visible and to the rate field
                // otherwise; the rate field receives 3 and false where the amount field receives 7
                // and true.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    CustomNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountPayment, clickNum, 7, true);
                } else {
                    CustomNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountRate, clickNum, 3, false);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    CustomNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountPayment, true);
                } else {
                    CustomNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountRate, false);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    CustomNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountPayment);
                } else {
                    CustomNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onPointKeyClick() {
                // The decimal point is only passed to the amount field; for the rate field the key
                // does nothing.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    CustomNumberKeyboard.setEditTextAddPoint(checkStandEditFoodDiscountPayment);
                }
            }

            // The special key confirms the active field: it writes the discount into the item,
            // updates the payment text and hides both triangles and the keyboard. An empty field
            // clears the discount and sets payment back to total_fee.
            @Override
            public void onSpecialKeyClick() {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    String discountValue = checkStandEditFoodDiscountPayment.getText().toString().trim();
                    if (discountValue.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        String newDiscountValue = discountValue.replace("\uffe5", "");

                        // Example: price 30 and entry 25 give 5 off each unit; with quantity 2
                        // that is discount_fee 10 and payment total_fee minus 10. An entry above
                        // the price shows a toast and returns early, leaving the item and the
                        // keyboard as they were.
                        double singleDiscountFee = Double.valueOf(editBasOrderItem.price) - Double.valueOf(newDiscountValue);
                        if (singleDiscountFee < 0) {
                            CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_edit_food_discount_greater_than_price, R.layout.custom_view_custom_toast);
                            return;
                        } else {
                            editBasOrderItem.discount_type = "1";
                            editBasOrderItem.discount_value = newDiscountValue;
                            editBasOrderItem.discount_fee = StringUtil.doubleFormat(Double.valueOf(editBasOrderItem.quantity) * singleDiscountFee, 1);
                            double payment = Double.valueOf(editBasOrderItem.total_fee) - Double.valueOf(editBasOrderItem.discount_fee);
                            if (payment <= 0) {
                                payment = 0;
                            }
                            editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);
                            checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                        }
                    }
                } else {
                    String discountValue = checkStandEditFoodDiscountRate.getText().toString().trim();
                    if (discountValue.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        editBasOrderItem.discount_type = "2";
                        editBasOrderItem.discount_value = discountValue.replace("%", "");

                        // The entry is the percentage to pay, e.g. total 100 at 80 gives discount
                        // 20 and payment 80. Rates above 100 would make the discount negative and
                        // are clamped to 0, and the discount is capped at total_fee.
                        double discountFee = Double.valueOf(editBasOrderItem.total_fee) * (100 - Double.valueOf(editBasOrderItem.discount_value)) / 100;
                        if (discountFee <= 0) {
                            discountFee = 0;
                        }
                        if (discountFee >= Double.valueOf(editBasOrderItem.total_fee)) {
                            discountFee = Double.valueOf(editBasOrderItem.total_fee);
                        }
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(discountFee, "1");

                        double payment = Double.valueOf(editBasOrderItem.total_fee) - Double.valueOf(editBasOrderItem.discount_fee);
                        if (payment <= 0) {
                            payment = 0;
                        }
                        editBasOrderItem.payment = StringUtil.doubleFormat(payment, 1);

                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                }
                // Hiding the fee triangle here also means the next key press, before either field
                // is clicked again, would be sent to the rate field.
                checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);//隐藏一些软件盘外的组件
                checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                foodEditNumberKeyboard.setVisibility(INVISIBLE);//隐藏软键盘
            }
        });
    }

    /**
     * Any earlier popup is dismissed and dropped, so only one set of confirm and cancel callbacks
     * is live at a time.
     */
    private void showEditFoodFeeEnsurePopWindow() {
        if (editFoodFreeEnsurePopWindow != null) {
            editFoodFreeEnsurePopWindow.dismiss();
            editFoodFreeEnsurePopWindow = null;
        }
        editFoodFreeEnsurePopWindow = new EditFoodFreeEnsurePopWindow(getContext());
        editFoodFreeEnsurePopWindow.setOnEditFoodSetFreeClickListener(new EditFoodFreeEnsurePopWindow.OnEditFoodSetFreeClickListener() {
            @Override
            public void onFreeEnter() {
                if (checkStandEditFoodSetFree != null) {
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);
                    checkStandEditFoodSetDiscount.setEnabled(false);//失效设置折扣复选框

                    isSetFreeCancel = false;

                    oldDiscountType = editBasOrderItem.discount_type;
                    oldDiscountValue = editBasOrderItem.discount_value;
                    oldDiscountFee = editBasOrderItem.discount_fee;
                    oldPayment = editBasOrderItem.payment;

                    editBasOrderItem.discount_type = "3";//免台费
                    editBasOrderItem.discount_value = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_fee = editBasOrderItem.total_fee;
                    editBasOrderItem.payment = "0";//支付金额变为0
                    checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                }
            }

            @Override
            public void onFreeCancel() {
                if (checkStandEditFoodSetFree != null) {
                    isSetFreeCancel = true;
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
        });
    }

    /**
     * Opens the remark editor prefilled with the current remark, replacing any earlier remark
     * popup.
     */
    private void showEditFoodRemarkPopWindow() {
        if (editFoodRemarkPopWindow != null) {
            editFoodRemarkPopWindow.dismiss();
            editFoodRemarkPopWindow = null;
        }
        editFoodRemarkPopWindow = new EditFoodRemarkPopWindow(getContext());
        editFoodRemarkPopWindow.setFoodRemark(editBasOrderItem.item_remark);
        editFoodRemarkPopWindow.setOnEditFoodRemarkClickListener(new EditFoodRemarkPopWindow.OnEditFoodRemarkClickListener() {
            @Override
            public void onRemarkEnter(String foodRemark) {
                // The remark is stored even when empty; an empty remark switches the display back
                // to the placeholder image.
                editBasOrderItem.item_remark = foodRemark;
                if (foodRemark.isEmpty()) {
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

            }
        });
    }

    /**
     * Callback for the finish button, receiving the edited line.
     */
    public interface OnCheckStandEditFoodEventListener {
        void editFoodFinish(BasOrderItem orderItem);
    }

}
