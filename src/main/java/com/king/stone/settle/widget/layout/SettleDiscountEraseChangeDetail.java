/*
 * Provides a settlement panel for entering an order or single-item discount, choosing discount
 * plans, or typing a manual change-erase amount, with optional operator account and password
 * fields. The owner first calls setDiscount, setDiscountReDetail, setDiscountPlans or
 * setEraseChange. Each of these sets opType, picks the active input row, and through
 * setDiscountEraseChangeUI decides which rows are visible and whether operator credentials are
 * needed. Key presses from outside come in through setPaymentText, which edits the discount or
 * erase text of the row held in discountInput. The confirm button checks the fields for the
 * current opType and passes the values to the listener, and the cancel button only notifies it.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself in init as the click handler for its rows and buttons, and every result leaves
 * through the listener interface.
 */
public class SettleDiscountEraseChangeDetail extends LinearLayout implements View.OnClickListener {
    private TextView tvSettleDiscountTitle;
    private CheckBox cbSettleSingleDiscountDetailFree;
    private LinearLayout llSettleDiscount;
    private TextView tvSettleDiscountValue;
    private LinearLayout llSettleDiscountPlan;
    private TextView tvSettleDiscountPlan;
    private LinearLayout llSettleEraseChange;
    private TextView tvSettleEraseChange;
    private LinearLayout llSettleManualOPInfo;
    private LinearLayout llSettleDiscountOPMan;
    private EditText etSettleDiscountOPMan;
    private LinearLayout llSettleDiscountOPPWD;
    private EditText etSettleDiscountOPPWD;
    private ListView lvSettleDiscountPlan;

    private TextView tvSettleDiscountEraseChangeEnter;
    private TextView tvSettleDiscountEraseChangeCancel;

    private OnDiscountEraseChangeEventListener discountEraseChangeEventListener;

    /**
     * Callbacks to the owner: cancel, confirm with the checked values, and a request to show the
     * plan list when the plan row is tapped.
     */
    public interface OnDiscountEraseChangeEventListener {
        void discountEraseChangeCancel();

        /**
         * discountValue is empty in modes 3 and 4, and eraseChangeValue is empty unless the mode
         * is 4. op and opPwd are empty when the credential row is hidden. pos is the last position
         * given to setDiscountReDetail, or -1 if it was never called.
         */
        void discountEraseChangeEnter(int opType, String discountValue, String eraseChangeValue, String op, String opPwd, int pos, ArrayList<Cuxiao> selectDiscountPlans);

        void showDiscountPlan(ArrayList<Cuxiao> cxs);
    }

    /**
     * Every constructor delegates to init, so the view is built the same way whether it is created
     * in code or inflated from XML.
     */
    public SettleDiscountEraseChangeDetail(Context context) {
        super(context);
        init(context);
    }

    public SettleDiscountEraseChangeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleDiscountEraseChangeDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The listener may be left null, since every callback site checks for null and then does
     * nothing.
     */
    public void setDiscountEraseChangeEventListener(OnDiscountEraseChangeEventListener discountEraseChangeEventListener) {
        this.discountEraseChangeEventListener = discountEraseChangeEventListener;
    }

    private ReOrder curReOrder = null;
    private void init(Context context) {
        // Inflates the layout with this view as the attached parent, so the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_discount_erase_change_input, this, true);


        tvSettleDiscountTitle = (TextView) findViewById(R.id.tvSettleDiscountTitle);
        cbSettleSingleDiscountDetailFree = (CheckBox) findViewById(R.id.cbSettleSingleDiscountDetailFree);
        llSettleDiscount = (LinearLayout) findViewById(R.id.llSettleDiscount);
        tvSettleDiscountValue = (TextView) findViewById(R.id.tvSettleDiscountValue);
        llSettleDiscountPlan = (LinearLayout) findViewById(R.id.llSettleDiscountPlan);
        tvSettleDiscountPlan = (TextView) findViewById(R.id.tvSettleDiscountPlan);
        llSettleEraseChange = (LinearLayout) findViewById(R.id.llSettleEraseChange);
        tvSettleEraseChange = (TextView) findViewById(R.id.tvSettleEraseChange);
        llSettleManualOPInfo = (LinearLayout) findViewById(R.id.llSettleManualOPInfo);
        llSettleDiscountOPMan = (LinearLayout) findViewById(R.id.llSettleDiscountOPMan);
        etSettleDiscountOPMan = (EditText) findViewById(R.id.etSettleDiscountOPMan);
        llSettleDiscountOPPWD = (LinearLayout) findViewById(R.id.llSettleDiscountOPPWD);
        etSettleDiscountOPPWD = (EditText) findViewById(R.id.etSettleDiscountOPPWD);

        lvSettleDiscountPlan = (ListView) findViewById(R.id.lvSettleDiscountPlan);
        tvSettleDiscountEraseChangeEnter = (TextView) findViewById(R.id.tvSettleDiscountEraseChangeEnter);
        tvSettleDiscountEraseChangeCancel = (TextView) findViewById(R.id.tvSettleDiscountEraseChangeCancel);


        // The checkbox is shown only for single-item discounts. Checking it marks the item free,
        // so isFree makes setPaymentText ignore keys and the value shows 0. Unchecking restores
        // the item's stored discount as a percentage, e.g. 0.85 becomes 85, or shows blank when
        // the discount is 1 or 0.
        cbSettleSingleDiscountDetailFree.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (tvSettleDiscountValue != null) {
                if (isChecked) {
                    isFree = true;
                    tvSettleDiscountValue.setText("0");
                } else {
                    isFree = false;
                    if (!EmptyUtils.isEmpty(selectDetail) && !EmptyUtils.isEmpty(selectDetail.discount) && !(selectDetail.discount.compareTo(BigDecimal.ONE) == 0) && !(selectDetail.discount.compareTo(BigDecimal.ZERO) == 0)) {
                        // intValue truncates the product, so a discount of 0.855 becomes 85.5 and
                        // is shown as 85.
                        tvSettleDiscountValue.setText(StringUtil.getValue(Integer.valueOf(selectDetail.discount.multiply(new BigDecimal(100)).intValue())));
                    } else {
                        tvSettleDiscountValue.setText("");
                    }
                }
            }
        });

        llSettleDiscount.setOnClickListener(this);
        llSettleEraseChange.setOnClickListener(this);
        llSettleDiscountPlan.setOnClickListener(this);
        llSettleManualOPInfo.setOnClickListener(this);
        llSettleDiscountOPMan.setOnClickListener(this);
        etSettleDiscountOPMan.setOnClickListener(this);
        // Gaining focus selects the account row the same way a click on it does, keeping the
        // highlight in step with keyboard focus, and losing focus hides the soft keyboard.
        etSettleDiscountOPMan.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            } else {
                etSettleDiscountOPMan.setCursorVisible(true);
                etSettleDiscountOPPWD.setCursorVisible(false);
                setDiscountInput(3);

                if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                    lvSettleDiscountPlan.setVisibility(GONE);
                }
            }
        });

        llSettleDiscountOPPWD.setOnClickListener(this);
        etSettleDiscountOPPWD.setOnClickListener(this);
        // Same handling as the account field, but for the password row, index 4.
        etSettleDiscountOPPWD.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);
            } else {
                etSettleDiscountOPMan.setCursorVisible(false);
                etSettleDiscountOPPWD.setCursorVisible(true);
                setDiscountInput(4);

                if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                    lvSettleDiscountPlan.setVisibility(GONE);
                }
            }
        });


        tvSettleDiscountEraseChangeEnter.setOnClickListener(this);
        tvSettleDiscountEraseChangeCancel.setOnClickListener(this);
    }

    private ReDetail selectDetail = null;
    private ReOrder selectOrder = null;
    /**
     * The item position reported to the listener. Only setDiscountReDetail sets it, and the other
     * setup methods never reset it.
     */
    private int selectPos = -1;
    private int opType = 0; // 0 普通折扣 1 全单折扣 2 单品折扣 3 方案打折 4 手动去零
    /**
     * When true, setPaymentText ignores every key, so a free item cannot be edited from the keypad
     * until the checkbox is cleared.
     */
    private boolean isFree = false;
    /**
     * Values are 0 discount, 1 erase, 2 plan, 3 account and 4 password, and setPaymentText only
     * edits text for 0 and 1.
     */
    private int discountInput = 0; //当前输入类型

    /**
     * Set by the setup methods so that the first digit or delete replaces the prefilled discount
     * instead of extending it. isNewErase does the same for the erase amount by resetting it to 0.
     */
    private boolean isNewDisValue = false;
    private boolean isNewErase = false;
    private boolean isNewOPMan = false;
    private boolean isNewOPPWD = false;

    /**
     * Holds the plans from the last setDiscountPlans call. It is cleared and refilled but never
     * reassigned, and this same list object is passed to showDiscountPlan and
     * discountEraseChangeEnter.
     */
    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The discount, erase and plan rows take their values through setPaymentText rather than
        // an EditText, so both soft keyboards are hidden and the plan list is collapsed.
        if (viewId == R.id.llSettleDiscount) {
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setDiscountInput(0);

            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);

            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                lvSettleDiscountPlan.setVisibility(GONE);
            }
        } else if (viewId == R.id.llSettleEraseChange) {
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setDiscountInput(1);

            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);

            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                lvSettleDiscountPlan.setVisibility(GONE);
            }
        } else if (viewId == R.id.llSettleDiscountPlan) {
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setDiscountInput(2);

            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);

            // Opens the inline plan list and asks the listener to show the plans held in cxs.
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() != VISIBLE) {
                lvSettleDiscountPlan.setVisibility(VISIBLE);
            }
            if (discountEraseChangeEventListener != null) {
                discountEraseChangeEventListener.showDiscountPlan(cxs);
            }
        } else if (viewId == R.id.llSettleDiscountOPMan || viewId == R.id.etSettleDiscountOPMan) {
            etSettleDiscountOPMan.setCursorVisible(true);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setDiscountInput(3);

            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                lvSettleDiscountPlan.setVisibility(GONE);
            }
        } else if (viewId == R.id.llSettleDiscountOPPWD || viewId == R.id.etSettleDiscountOPPWD) {
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(true);
            setDiscountInput(4);

            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == VISIBLE) {
                lvSettleDiscountPlan.setVisibility(GONE);
            }
        } else if (viewId == R.id.tvSettleDiscountEraseChangeEnter) {
            // The checks run in order, and the first failure shows a toast and returns without
            // calling the listener.
            String value = "";
            String plan = "";
            String eraseChange = "";
            String op = "";
            String opPwd = "";
            //既不是方案打折也不是手动去零时校验折扣值
            if (opType != 4 && opType != 3) {
                if (tvSettleDiscountValue != null) {
                    value = tvSettleDiscountValue.getText().toString().trim();
                    if (value.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "折扣不能为空", R.layout.custom_view_custom_toast);
                        return;
                    } else {
                        if (opType != 2 && StringUtil.getDecimalValue(value).compareTo(BigDecimal.ZERO) == 0) {
                            CustomToast.showShortToastSafe(getContext(), "订单折扣不能为零", R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                }
            }

            // The placeholder text that setDiscountEraseChangeUI writes when no plan is in effect
            // counts as empty here.
            if (opType == 3) {
                if (tvSettleDiscountPlan != null) {
                    plan = tvSettleDiscountPlan.getText().toString().trim();
                    if (plan.trim().isEmpty() || plan.equals("折扣方案")) {
                        CustomToast.showShortToastSafe(getContext(), "折扣方案不能为空", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
            }

            // In erase mode only the erase amount is checked. A value of 0 passes because only
            // blank text is rejected.
            if (opType == 4) {
                if (tvSettleEraseChange != null) {
                    eraseChange = tvSettleEraseChange.getText().toString().trim();
                    if (eraseChange.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "去零金额不能为空", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
            }

            // Credentials are required only when this row is visible, which happens when the setup
            // method was called with its permission flag false.
            if (llSettleManualOPInfo != null && llSettleManualOPInfo.getVisibility() == VISIBLE) {
                if (etSettleDiscountOPMan != null) {
                    op = etSettleDiscountOPMan.getText().toString().trim();
                    if (op.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "操作员账户不能为空", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                if (etSettleDiscountOPPWD != null) {
                    opPwd = etSettleDiscountOPPWD.getText().toString().trim();
                    if (opPwd.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "操作员密码不能为空", R.layout.custom_view_custom_toast);
                        return;
                    }
                }
            }

            if (discountEraseChangeEventListener != null)
                discountEraseChangeEventListener.discountEraseChangeEnter(opType, value, eraseChange, op, opPwd, selectPos, cxs);
        } else if (viewId == R.id.tvSettleDiscountEraseChangeCancel) {
            if (discountEraseChangeEventListener != null)
                discountEraseChangeEventListener.discountEraseChangeCancel();
        }
    }

    /**
     * Stores the active row and gives it the yellow background, while the other four rows get the
     * grey one. The same index also decides which text setPaymentText edits.
     */
    private void setDiscountInput(int inputIndex) {
        discountInput = inputIndex;
        llSettleDiscount.setBackgroundResource(inputIndex == 0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleEraseChange.setBackgroundResource(discountInput == 1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountPlan.setBackgroundResource(discountInput == 2 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountOPMan.setBackgroundResource(discountInput == 3 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountOPPWD.setBackgroundResource(discountInput == 4 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }

    /**
     * Applies one keypad key to the active row: inputType 1 appends the digit in addText, 2 adds a
     * decimal point, 3 deletes the last character and 4 clears. Only rows 0 and 1 change, and for
     * any other row nothing is written back. For digit keys addText is read with Integer.parseInt,
     * so it must hold a digit.
     */
    public void setPaymentText(int inputType, String addText) {
//        如果是免单 则直接不能输入了 除非 修改 输入具体的值
        if (isFree) return;

        if (tvSettleDiscountValue != null && tvSettleEraseChange != null) {
            String value = tvSettleDiscountValue.getText().toString().trim();
            String eraseChange = tvSettleEraseChange.getText().toString().trim();
            switch (inputType) {
                case 1:  // 1 数字 2 小数点 3 删除 4 清空
                    if (discountInput == 0) {  //如果是处于折扣输入
                        if (isNewDisValue) {
                            isNewDisValue = false;
                            value = "";
                        }
                        // The discount is a whole percentage of at most two digits, so a third
                        // digit is ignored and 85 stays 85.
                        if (value.length() >= 2) return;
                        // Leading zeros are dropped. A 0 key on a blank or zero value leaves it
                        // blank, and a nonzero digit replaces a zero: 0 then 7 gives 7, while 8
                        // then 0 gives 80.
                        if (!EmptyUtils.isEmpty(value)) {
                            if (Double.parseDouble(value) == 0) {
                                if (Integer.parseInt(addText) == 0)
                                    value = "";
                                else
                                    value = addText;
                            } else {
                                if (Integer.parseInt(addText) == 0)
                                    value = value + "0";
                                else
                                    value = value + addText;
                            }
                        } else {
                            if (Integer.parseInt(addText) == 0)
                                value = "";
                            else
                                value = addText;
                        }

                    } else if (discountInput == 1) {
                        // A fresh erase entry starts from 0, so the first digit replaces the old
                        // amount.
                        if (isNewErase) {
                            isNewErase = false;
                            eraseChange = "0";
                        }
                        // The text is capped at six characters and two decimal places, so 12.34
                        // takes no further digit and 123.45 is full.
                        if (eraseChange.length() >= 6) return;
                        //小数最多两位
                        if (eraseChange.contains(".")) {
                            int length = eraseChange.substring(eraseChange.lastIndexOf(".") + 1).length();
                            if (length >= 2) return;
                        }

                        if (!EmptyUtils.isEmpty(eraseChange)) {
                            // A trailing point or the exact text 0.0 is extended directly, because
                            // parsing either as zero would replace the text and lose the point. So
                            // 0. then 5 gives 0.5, and 0.0 then 5 gives 0.05.
                            if (!eraseChange.endsWith(".") && !eraseChange.trim().equalsIgnoreCase("0.0")) {
                                // A whole zero is replaced by the digit, so 0 then 5 gives 5 and 0
                                // then 0 stays 0.
                                if (Double.parseDouble(eraseChange) == 0) {
                                    if (Integer.parseInt(addText) == 0)
                                        eraseChange = "0";
                                    else
                                        eraseChange = addText;
                                } else {
                                    eraseChange = eraseChange + addText;
                                }
                            } else {
                                eraseChange = eraseChange + addText;
                            }
                        } else {
                            if (Integer.parseInt(addText) == 0)
                                eraseChange = "0";
                            else
                                eraseChange = addText;
                        }
                    }
                    break;
                case 2:
                    // The decimal point applies only to the erase amount, because the discount
                    // stays a whole number. A blank amount becomes 0., and a second point is
                    // ignored.
                    if (discountInput == 1) {  //如果是处于去零输入
                        if (isNewErase) {
                            isNewErase = false;
                            eraseChange = "0";
                        }
                        if (eraseChange.length() >= 6) return;

                        if (!eraseChange.contains("."))
                            eraseChange = (eraseChange.trim().isEmpty() ? "0" : eraseChange) + ".";
                    }
                    break;
                case 3:
                    // On a fresh discount entry, delete first clears the prefilled value, so the
                    // first delete leaves it blank.
                    if (discountInput == 0) {
                        if (isNewDisValue) {
                            isNewDisValue = false;
                            value = "";
                        }
                        value = setDeleteClick(value);
                    } else if (discountInput == 1) {
                        // On a fresh erase entry, delete first resets the amount to 0 and then
                        // removes that digit, which also leaves it blank.
                        if (isNewErase) {
                            isNewErase = false;
                            eraseChange = "0";
                        }
                        eraseChange = setDeleteClick(eraseChange);
                    }
                    break;
                case 4:
                    if (discountInput == 0)
                        value = "";
                    else if (discountInput == 1)
                        eraseChange = "";
                    break;
            }
            // Only the active row's text is written back, so keys pressed while another row is
            // active have no effect.
            if (discountInput == 0) {   // 折扣
                tvSettleDiscountValue.setText(value);
            } else if (discountInput == 1) {   // 去零
                tvSettleEraseChange.setText(eraseChange);
            }
        }
    }

    /**
     * Removes the last character and returns an empty string unchanged, e.g. 85 gives 8 and 8
     * gives an empty string.
     */
    private String setDeleteClick(String value) {
        if (value.length() > 1) value = value.substring(0, value.length() - 1);
        else if (value.length() == 1) value = "";
        return value;
    }

    /**
     * Returns the displayed percentage digits, such as 85 or blank, rather than a fraction. It
     * returns 0 only when the view is missing.
     */
    public String getDiscountValue() {
        if (tvSettleDiscountValue != null) {
            return tvSettleDiscountValue.getText().toString().trim();
        } else {
            return "0";
        }
    }

    /**
     * Returns the trimmed password text, or an empty string when the field is missing.
     */
    public String getOPPwd() {
        if (etSettleDiscountOPPWD != null) {
            return etSettleDiscountOPPWD.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Returns the trimmed account text, or an empty string when the field is missing.
     */
    public String getOPMan() {
        if (etSettleDiscountOPMan != null) {
            return etSettleDiscountOPMan.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Sets up single-item discount mode, opType 2, for the given item and does nothing when the
     * item is empty. selectDetail is stored before the checkbox is set, so the checkbox listener
     * reads this item.
     */
    public void setDiscountReDetail(ReDetail selectReDetail, int selectReDetailPos, boolean isHasSingleDiscount) {
        if (!EmptyUtils.isEmpty(selectReDetail)) {
            setDiscountInput(0);
            isNewDisValue = true;
            isFree = false;
            opType = 2;
            selectDetail = selectReDetail;
            selectPos = selectReDetailPos;
            if (tvSettleDiscountTitle != null) {
                String title = StringUtil.getValue(selectReDetail.menuName);
                if (!title.trim().isEmpty()) {
                    title = "单品折扣—" + title;
                } else {
                    title = "单品折扣";
                }
                tvSettleDiscountTitle.setText(title);
            }

            // setChecked fires the listener only when the state changes, so isFree is read back
            // afterwards to match the box in either case.
            if (cbSettleSingleDiscountDetailFree != null) {
                cbSettleSingleDiscountDetailFree.setVisibility(VISIBLE);

                // The box starts checked only when preType is 1 and the discount is 0.
                if (StringUtil.getValue(selectReDetail.preType).equalsIgnoreCase("1") && StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ZERO) == 0)
                    cbSettleSingleDiscountDetailFree.setChecked(true);
                else
                    cbSettleSingleDiscountDetailFree.setChecked(false);
                isFree = cbSettleSingleDiscountDetailFree.isChecked();
            }
            // Set after the checkbox so it overrides any text the listener wrote: a discount of 1
            // shows blank, 0 shows 0, and 0.9 shows 90.
            if (tvSettleDiscountValue != null) {
                if (StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ONE) == 0){
                    tvSettleDiscountValue.setText("");
                }else if (StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ZERO) == 0){
                    tvSettleDiscountValue.setText("0");
                } else{
                    tvSettleDiscountValue.setText(StringUtil.getValue(Integer.valueOf(selectReDetail.discount.multiply(new BigDecimal(100)).intValue())));
                }
            }
            // Shows only the discount row, and isHasSingleDiscount decides whether credentials are
            // asked for.
            setDiscountEraseChangeUI(isHasSingleDiscount, VISIBLE, GONE, GONE);
        }
    }

    /**
     * Sets up order discount mode, where type is 0 or 1 as in the opType comment. A discount of 1
     * shows blank, and any other value goes through the percentage branch, so 0 shows 0 and 0.75
     * shows 75.
     */
    public void setDiscount(ReOrder curReOrder, int type, boolean isHasDiscount) {
        selectOrder = curReOrder;
        setDiscountInput(0);
        isNewDisValue = true;
        isFree = false;
        opType = type;
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText(type == 0 ? "普通折扣" : "全单折扣");

        }
        if (cbSettleSingleDiscountDetailFree != null)
            cbSettleSingleDiscountDetailFree.setVisibility(GONE);

        if (tvSettleDiscountValue != null) {
            if (StringUtil.getDecimalValue(selectOrder.discount).compareTo(BigDecimal.ONE) == 0) {
                tvSettleDiscountValue.setText("");
            } else {
                tvSettleDiscountValue.setText(StringUtil.getValue(Integer.valueOf(selectOrder.discount.multiply(new BigDecimal(100)).intValue())));
            }
        }

        setDiscountEraseChangeUI(isHasDiscount, VISIBLE, GONE, GONE);
    }

    /**
     * Copies the plans into cxs, replacing any earlier ones, before setDiscountEraseChangeUI
     * builds the plan summary from them.
     */
    public void setDiscountPlans(List<Cuxiao> cuxiaos, boolean isHasPlanDiscount) {
        setDiscountInput(2);
        opType = 3;
        isNewDisValue = true;
        isFree = false;
        cxs.clear();
        cxs.addAll(cuxiaos);
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText("方案打折");
        }
        if (cbSettleSingleDiscountDetailFree != null)
            cbSettleSingleDiscountDetailFree.setVisibility(GONE);

        setDiscountEraseChangeUI(isHasPlanDiscount, GONE, VISIBLE, GONE);
    }

    /**
     * Sets up erase mode, opType 4. isNewErase makes the first key replace the amount left from
     * earlier, since the text is not cleared here.
     */
    public void setEraseChange( boolean isHasEraseChange) {
        setDiscountInput(1);
        isNewErase = true;
        isFree = false;
        opType = 4;
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText("手动去零");
        }
        if (cbSettleSingleDiscountDetailFree != null)
            cbSettleSingleDiscountDetailFree.setVisibility(GONE);

        setDiscountEraseChangeUI(isHasEraseChange, GONE, GONE, VISIBLE);
    }

    /**
     * Shows one of the three input rows using the given visibility values and rebuilds the plan
     * summary. isCanOP true hides the credential row with INVISIBLE, which keeps its space, and
     * false shows it. In both cases the two credential fields are emptied.
     */
    private void setDiscountEraseChangeUI(boolean isCanOP, int singleDiscountLayout, int planDiscountLayout, int eraseChangeLayout) {
        if (llSettleDiscount != null) {
            llSettleDiscount.setVisibility(singleDiscountLayout);
        }
        if (llSettleDiscountPlan != null) {
            llSettleDiscountPlan.setVisibility(planDiscountLayout);

            if (tvSettleDiscountPlan != null) {
                // Joins the names of plans whose isTakeEffect is true, so plans A and B give
                // "A,B". When no plan is in effect the placeholder is shown, and the confirm check
                // rejects it. When cxs is empty, the earlier text stays.
                if (!EmptyUtils.isEmpty(cxs)) {
                    StringBuilder sb = new StringBuilder();
                    for (Cuxiao cx : cxs) {
                        if (!EmptyUtils.isEmpty(cx) && !EmptyUtils.isEmpty(cx.cxName) && !(StringUtil.getValue(cx.cxName).trim().isEmpty())) {
                            if ( cx.isTakeEffect)
                                sb.append(StringUtil.getValue(cx.cxName).trim()).append(",");
                        }
                    }
                    String name = sb.toString();
                    // Drops the comma left after the last name.
                    if (name.endsWith(",")) {
                        name = name.substring(0, name.lastIndexOf(","));
                    }
                    if (name.trim().isEmpty()){
                        name = "折扣方案";
                    }
                    tvSettleDiscountPlan.setText(name);
                }
            }
        }
        if (llSettleEraseChange != null) {
            llSettleEraseChange.setVisibility(eraseChangeLayout);
        }
        if (llSettleManualOPInfo != null) {
            llSettleManualOPInfo.setVisibility(isCanOP ? INVISIBLE : VISIBLE);

            if (etSettleDiscountOPMan != null)
                etSettleDiscountOPMan.setText("");
            if (etSettleDiscountOPPWD != null)
                etSettleDiscountOPPWD.setText("");
        }
    }
}
