/*
 * Shows a centered popup form for adding a member, with a card number, phone, name and gender,
 * plus an on-screen number keyboard. handleLogic binds the views during construction, before the
 * window is built and shown. The shared focusEdit field records which field the keyboard types
 * into, and memberGender records the chosen radio button. The add button checks the inputs in
 * order and asks TestData.getNewBasMember for the record; on a non-null result it closes the popup
 * and passes a WXMember copy to the listener. Keyboard clicks do nothing until manual mode is
 * checked, and the special key then toggles whether the system soft input opens on focus.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;
import com.king.stone.member.entity.BasMember;
import com.king.stone.member.presenter.TestData;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Random;

/**
 * 说明：会员新增弹窗
 **/
public class MemberAddPopWindow extends CustomPopWindow {

    /**
     * Wires the layout before creating the window, so the popup is already showing when the
     * constructor returns. The context must be an AppCompatActivity, because it is cast to reach
     * the decor view used as the anchor.
     */
    public MemberAddPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_add, null);
        handleLogic(contentView);
        //新建弹窗
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(context.getResources().getDimensionPixelOffset(R.dimen.dp_900),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_670)).create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Notified only after a successful add; it may stay null, in which case the popup just closes.
     */
    private OnAddMemberSucceedListener onAddMemberSucceedListener;

    public void setOnAddMemberSucceedListener(OnAddMemberSucceedListener onAddMemberSucceedListener) {
        this.onAddMemberSucceedListener = onAddMemberSucceedListener;
    }

    /**
     * 关闭
     */
    private ImageView imgMemberAddClose;
    /**
     * 会员卡号
     */
    private EditText etMemberAddCardNumInput;
    /**
     * 手输模式
     */
    private CheckBox cbMemberAddManualMode;
    /**
     * 新增
     */
    private TextView tvMemberAdd;
    /**
     * 自动生成
     */
    private CheckBox cbMemberAddAutoCardNum;
    /**
     * 电话
     */
    private EditText etMemberAddPhone;
    /**
     * 姓名
     */
    private EditText etMemberAddName;
    /**
     * 性别男
     */
    private RadioButton rbMemberAddGenderM;
    /**
     * 性别女
     */
    private RadioButton rbMemberAddGenderW;
    /**
     * 性别保密
     */
    private RadioButton rbMemberAddGenderS;

    /**
     * On-screen keyboard whose click listener is null, so key presses do nothing until manual mode
     * is checked.
     */
    private HomeSimpleNumberKeyboard numberKeyboard;

    /**
     * Created once in handleLogic, then attached to or detached from numberKeyboard by the
     * manual-mode checkbox.
     */
    private HomeSimpleNumberKeyboard.OnKeyBoardClickListener onKeyBoardClickListener;
    /**
     * True while the system soft input may open on the card and phone fields; the special key
     * flips it, and unchecking manual mode resets it to false.
     */
    private boolean isShowSysInput = false;


    /**
     * Binds every view and listener of the inflated layout. The click listener is declared first,
     * but it reads the fields only when a click arrives, which is after the bindings below have
     * run.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.imgMemberAddClose) {
                    // 关闭
                    dismiss();
                } else if (viewId == R.id.tvMemberAdd) {
                    // 新增
                    String memberNo = etMemberAddCardNumInput.getText().toString();
                    // The card number must be exactly seven characters. For example, a generated
                    // 1234567 passes, while 123456 shows the toast and stops before the phone is
                    // read.
                    if (memberNo.isEmpty() || memberNo.length() != 7) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入7位有效的会员卡号！", com.dh.library.R.layout.custom_view_custom_toast);
                        return;
                    }
                    BasMember newMember = new BasMember();
                    String memberPhone = etMemberAddPhone.getText().toString();
                    // The phone needs at least 8 characters; since the keypad caps it at 11,
                    // keypad input passes with 8 to 11 digits.
                    if (memberPhone.isEmpty() || memberPhone.length() < 8) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入有效的会员联系方式！", com.dh.library.R.layout.custom_view_custom_toast);
                        return;
                    }
                    newMember = new BasMember();
                    String memberName = etMemberAddName.getText().toString();
                    // The name is only required to be non-empty; it is never typed from the
                    // keypad.
                    if (memberName.isEmpty()) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入有效的会员名称！", com.dh.library.R.layout.custom_view_custom_toast);
                        return;
                    }

                    HashMap<String, String> addMemberInfo = new HashMap<>();
                    addMemberInfo.put("member_no", memberNo);
                    addMemberInfo.put("mobile", memberPhone);
                    addMemberInfo.put("member_name", memberName);
                    addMemberInfo.put("gender", memberGender);
                    // A null result counts as failure and leaves the popup open with a retry
                    // toast.
                    BasMember insertMember = TestData.getNewBasMember(memberNo, memberName, memberPhone);
                    if (insertMember != null) {
                        // Dismisses before notifying, so the listener runs with the popup already
                        // closed.
                        dismiss();
                        if (onAddMemberSucceedListener != null) {
                            WXMember member = new WXMember();
                            member.memberId = insertMember.id;
                            member.memberCode = insertMember.member_no;
                            member.memberName = insertMember.member_name;
                            member.phone = insertMember.mobile;
                            // Copies the stored record's fields into the WXMember type the
                            // listener expects, converting balance and points to BigDecimal.
                            member.balance = new BigDecimal(insertMember.balance);
                            member.integralBalance = new BigDecimal(insertMember.points);
                            onAddMemberSucceedListener.addMemberSucceed(member);
                        }
                    } else {
                        CustomToast.showShortToastSafe(contentView.getContext(), "新增会员失败,请重试！", com.dh.library.R.layout.custom_view_custom_toast);
                    }
                }
            }
        };
        /*初始化键盘布局*/
        numberKeyboard = contentView.findViewById(R.id.numKeyMemberAdd);
        // This disabled label and the null listener below match the unchecked manual-mode state,
        // which the checkbox listener restores the same way.
        numberKeyboard.setSpecialKeyText("禁止系统输入", com.dh.library.R.drawable.shape_off_white_ra5_num_no, com.dh.library.R.color.color_666666);
        numberKeyboard.setOnKeyBoardClickListener(null);//默认为禁用系统键盘 禁用点击事件
        onKeyBoardClickListener = new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {

            @Override
            public void onNumKeyClick(String num) {
                // focusEdit picks the target field: 0 appends to the card number, capped at 7
                // characters, and 1 appends to the phone, capped at 11; 2 (name) and -1 ignore the
                // key.
                if (focusEdit == 0) { //会员卡号
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberAddCardNumInput, num, 7);
                } else if (focusEdit == 1) { //联系电话
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberAddPhone, num, 11);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // Uses the same focus mapping as onNumKeyClick, so delete and clear never touch
                // the name field.
                if (focusEdit == 1) { //联系电话
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberAddPhone);
                } else if (focusEdit == 0) { //会员卡号
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberAddCardNumInput);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (focusEdit == 1) { //联系电话
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberAddPhone);
                } else if (focusEdit == 0) { //会员卡号
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberAddCardNumInput);
                }
            }

            // The point key has no effect on any field.
            @Override
            public void onPointKeyClick() {

            }

            @Override
            public void onSpecialKeyClick() {
                /*设置输入框系统键盘显示*/
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, !isShowSysInput);
                // Both calls pass the negated flag before it is flipped below, so the fields
                // follow the new state; going from false to true lets the soft input open on
                // focus.
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, !isShowSysInput);
                // The button label shows the action the next press will take: a hide label while
                // system input is enabled, a show label while it is blocked.
                if (isShowSysInput) {
                    /*点击切换禁用系统键盘*/
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), com.dh.library.R.drawable.selector_off_white_ra5_num_bg, com.dh.library.R.color.color_666666);
                    isShowSysInput = false;
                } else {
                    /*点击切换启用系统键盘*/
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input_hide), R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
                    isShowSysInput = true;
                }
            }
        };
        //关闭
        imgMemberAddClose = contentView.findViewById(R.id.imgMemberAddClose);
        //会员卡号
        etMemberAddCardNumInput = contentView.findViewById(R.id.etMemberAddCardNumInput);
        // The card field starts focused with system input blocked and any open soft input hidden,
        // and focusEdit is set to 0 to match that initial focus.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberAddCardNumInput);
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberAddCardNumInput, true);
        focusEdit = 0;
        // Only gaining focus updates focusEdit, so losing focus keeps the last value until another
        // field takes it.
        etMemberAddCardNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 0;
                }
            }
        });
        cbMemberAddManualMode = contentView.findViewById(R.id.cbMemberAddManualMode);
        cbMemberAddManualMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking attaches the key listener, so the keypad starts working. Unchecking
                // detaches it, blocks soft input on both numeric fields and resets isShowSysInput,
                // so the next enabling starts from the blocked state.
                if (isChecked) {
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), com.dh.library.R.drawable.selector_off_white_ra5_num_bg, com.dh.library.R.color.color_666666);
                    numberKeyboard.setOnKeyBoardClickListener(onKeyBoardClickListener);
                } else {
                    numberKeyboard.setSpecialKeyText("禁止系统输入", com.dh.library.R.drawable.shape_off_white_ra5_num_no, com.dh.library.R.color.color_666666);
                    numberKeyboard.setOnKeyBoardClickListener(null);
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, false);
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, false);
                    isShowSysInput = false;
                }
            }
        });
        // 新增
        tvMemberAdd = contentView.findViewById(R.id.tvMemberAdd);
        //自动生成
        cbMemberAddAutoCardNum = contentView.findViewById(R.id.cbMemberAddAutoCardNum);
        cbMemberAddAutoCardNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Fills the card number with a generated value; unchecking keeps that text.
                    etMemberAddCardNumInput.setText(getMemberId());
                }
                // While auto is checked, the card field takes neither system input nor focus;
                // unchecking restores both.
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, !isChecked);
                HomeSimpleNumberKeyboard.setEditTextFocus(etMemberAddCardNumInput, !isChecked);
            }
        });
        // 电话
        etMemberAddPhone = contentView.findViewById(R.id.etMemberAddPhone);
        // The phone field starts with system input blocked, like the card field, so digits come
        // from the keypad unless system input is enabled.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberAddPhone);
        etMemberAddPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 1;
                }
            }
        });
        // 姓名
        etMemberAddName = contentView.findViewById(R.id.etMemberAddName);
        etMemberAddName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 2;
                }
            }
        });
        // 性别1-男，2-女，3-保密
        rbMemberAddGenderM = contentView.findViewById(R.id.rbMemberAddGenderM);
        // Each radio button sets memberGender only when it becomes checked, so the last checked
        // button wins.
        rbMemberAddGenderM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    memberGender = "1";
                }
            }
        });
        rbMemberAddGenderW = contentView.findViewById(R.id.rbMemberAddGenderW);
        rbMemberAddGenderW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    memberGender = "2";
                }
            }
        });
        rbMemberAddGenderS = contentView.findViewById(R.id.rbMemberAddGenderS);
        rbMemberAddGenderS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    memberGender = "3";
                }
            }
        });
        imgMemberAddClose.setOnClickListener(listener);
        tvMemberAdd.setOnClickListener(listener);
    }

    private CustomPopWindow popWindow;
    private int focusEdit = -1;  //0-会员卡号，1-电话，2-姓名
    /**
     * Holds this default until a radio button reports a checked change.
     */
    private String memberGender = "1"; //1-男，2-女，3-保密


    /**
     * Returns a seven-digit number as a string. nextInt(9999999) gives 0 to 9999998, taking that
     * modulo 8999998 gives 0 to 8999997, and adding 1000000 yields 1000000 to 9999997, which
     * always passes the exact-length check on add.
     */
    public String getMemberId() {
        long max = 9999999;
        long min = 1000000;
        Random rand = new Random();
        long result = rand.nextInt(9999999) % (max - min - 1) + min;
        Logger.i("生成新会员编号： ===>  " + result);
        return result + "";
    }

    /**
     * Re-shows the existing window centered on the activity's decor view; it does nothing when
     * popWindow is null, and the context must again be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes both the base popup and the inner window built in the constructor.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Receives the newly added member converted to WXMember, once per successful add.
     */
    public interface OnAddMemberSucceedListener {
        void addMemberSucceed(WXMember member);
    }
}
