/*
 * Shows a centred member-lookup popup with a keyword field, an on-screen number keyboard and a
 * manual-mode checkbox. It queries the member through MemberPImpl and hands a found WXMember to
 * the OnMemberSeekClick listener. The constructor inflates the layout, handleLogic wires every
 * widget, and then the popup is shown at once. With the checkbox off, the field takes
 * barcode-scanner input, submitted on Enter as a member code. With it on, the number keyboard is
 * attached and the key is sent as a phone number. Key timing separates scanner bursts from typing,
 * and dismiss closes both this window and the inner popWindow.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;
import com.king.stone.member.entity.BasMember;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.presenter.TestData;
import com.orhanobut.logger.Logger;

/**
 * Function：会员搜索页面
 */

public class MemberSeekPopWindow extends CustomPopWindow {
    
    private ImageView imgMemberSeekClose;
    /**
     * Checked means manual mode; the key listener and getWXMemberInfo both read it, so it decides
     * the input rules and the query type.
     */
    private CheckBox cbMemberSeekManualMode;
    
    private HomeSimpleNumberKeyboard numberKeyboard;
    /**
     * Created once in handleLogic, but attached to numberKeyboard only while manual mode is
     * checked.
     */
    private HomeSimpleNumberKeyboard.OnKeyBoardClickListener onKeyBoardClickListener;
    
    private EditText etMemberKeywords;
    
    private TextView tvMemberSeek;
    
    /**
     * The popup that is actually shown; show and dismiss act on it as well as on this window.
     */
    private CustomPopWindow popWindow;
    
    private OnMemberSeekClick onMemberSeekClick;
    
    private MemberPImpl memberP;
    
    /**
     * Time in ms of the last accepted digit or Enter seen by the key listener; gaps under 30 ms or
     * 100 ms are treated as scanner input.
     */
    private long lastCashierCodeInputTime = 0;
    /**
     * Time of the last manual-mode warning toast, so that warning appears at most once every 3
     * seconds.
     */
    private long lastCashierToastShowTime = 0;
    
    public MemberSeekPopWindow(Context context) {
        super(context);
         
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_seek,null);
        handleLogic(contentView);
        
        // Sized dp_770 by dp_780 and shown immediately in the centre of the activity's decor view;
        // the cast requires context to be an AppCompatActivity, otherwise a ClassCastException is
        // thrown.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_770)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_780))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        
    }
    
    public void setOnMemberSeekClick(OnMemberSeekClick onMemberSeekClick) {
        this.onMemberSeekClick = onMemberSeekClick;
    }

    public interface OnMemberSeekClick {
        void memberSeekLegal(WXMember wxMember);
    }
    
    /**
     * True while the special key has brought up the system soft keyboard; onSpecialKeyClick
     * toggles it and leaving manual mode resets it to false.
     */
    private boolean isShowSysInput = false;
    
    private void handleLogic(View contentView) {
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.imgMemberSeekClose) {
                    dismiss();
                } else if (view_id == R.id.tvMemberSeek) {
                    // The search button uses the trimmed text; blank input only shows a toast and
                    // sends no query.
                    if(etMemberKeywords.getText().toString().trim().isEmpty()){
                        CustomToast.show(contentView.getContext(), "查询关键字为空！", com.dh.library.R.layout.custom_view_custom_toast);
                    }else{
                        //获取会员信息
                        getWXMemberInfo(contentView.getContext(), etMemberKeywords.getText().toString().trim());
                    }
                }
            }
        };
        
        //绑定数字键盘
        numberKeyboard = (HomeSimpleNumberKeyboard) contentView.findViewById(R.id.numKeyMemberSeek);
        //设置特殊功能按钮文字
        numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input)
                , com.dh.library.R.drawable.selector_off_white_ra5_num_bg, com.dh.library.R.color.color_666666);
        
        onKeyBoardClickListener = new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            
            @Override
            public void onNumKeyClick(String clickNum) {
                // Appends the pressed digit to the field, passing 20 as the length limit.
                HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberKeywords, clickNum, 20);
            }
            
            @Override
            public void onPointKeyClick() {
            
            }
            
            @Override
            public void onSpecialKeyClick() {
                // Reads the flag before it is flipped below, so focus shows the soft keyboard
                // exactly when it is being switched on.
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, !isShowSysInput);
                if (isShowSysInput) {
                    InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                    // Restores the show-system-input label in grey; the else branch switches to
                    // the hide label with the yellow style.
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input)
                            , com.dh.library.R.drawable.selector_off_white_ra5_num_bg, com.dh.library.R.color.color_666666);
                    isShowSysInput = false;
                } else {
                    InputKeyboardUtil.showSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input_hide)
                            , R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
                    isShowSysInput = true;
                }
            }
            
            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etMemberKeywords);
            }
            
            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etMemberKeywords);
            }
        };
        //默认为空
        numberKeyboard.setOnKeyBoardClickListener(null);
        
        imgMemberSeekClose = (ImageView) contentView.findViewById(R.id.imgMemberSeekClose);
        
        etMemberKeywords = (EditText) contentView.findViewById(R.id.etMemberKeywords);
        //设置自定义扫码枪输入检测，若不拦截事件则输入框会自动出现
        etMemberKeywords.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down events for digits and Enter are inspected; every other key returns
            // false and passes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Example in manual mode: digits arriving 10 ms apart put the second under 30 ms,
                // so a toast points the user to the on-screen input and that key is consumed. The
                // timestamp is not updated here. Within 3 s of a toast this check fails, and the
                // key is accepted normally.
                if (System.currentTimeMillis() - lastCashierCodeInputTime < 30 && cbMemberSeekManualMode.isChecked()
                        && System.currentTimeMillis() - lastCashierToastShowTime > 3 * 1000) {
                    CustomToast.show(contentView.getContext()
                            , contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_manual_model_use_custom_input)
                            , com.dh.library.R.layout.custom_view_custom_toast);
                    lastCashierToastShowTime = System.currentTimeMillis();
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        
                        // In scanner mode Enter also hides the soft keyboard. In manual mode, an
                        // Enter under 100 ms after the previous key counts as a scanner's trailing
                        // Enter, so the field is wiped and nothing is queried.
                        if (!cbMemberSeekManualMode.isChecked()) {
                            InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                        } else {
                            if (System.currentTimeMillis() - lastCashierCodeInputTime < 100) {
                                etMemberKeywords.setText("");
                                return true;
                            }
                        }
                        
                        //防止输入时间过小导致删除时间不及时，先记录
                        lastCashierCodeInputTime = System.currentTimeMillis();
                        
                        // Non-blank text is queried and the field cleared for the next scan,
                        // consuming Enter; blank text shows an empty-key toast and the event falls
                        // through.
                        if (!etMemberKeywords.getText().toString().trim().isEmpty()) {
                            //获取会员信息
                            getWXMemberInfo(contentView.getContext(), etMemberKeywords.getText().toString().trim());
                            etMemberKeywords.setText("");
                            return true;
                        } else {
                            CustomToast.show(contentView.getContext()
                                    , contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_key_empty)
                                    , com.dh.library.R.layout.custom_view_custom_toast);
                        }
                    }
                    //防止输入时间过小导致删除时间不及时，先记录
                    lastCashierCodeInputTime = System.currentTimeMillis();
                }
            }
            return false;
        });
        
        // Stops focus from popping up the system keyboard, so scanner input lands in the field
        // without it.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, false);
        
        cbMemberSeekManualMode = (CheckBox) contentView.findViewById(R.id.cbMemberSeekManualMode);
        
        // Turning manual mode on shows a tip, changes the hint and attaches the number keyboard.
        // Turning it off hides the soft keyboard, detaches the number keyboard, and resets the
        // special key and isShowSysInput. Both paths clear the field and refocus it.
        cbMemberSeekManualMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if(cbMemberSeekManualMode.isChecked()) {
                    CustomToast.showShortToastSafe(contentView.getContext()
                            , contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_manual_input_model_open_tip)
                            , com.dh.library.R.layout.custom_view_custom_toast);
                }
                etMemberKeywords.setHint(R.string.ksc_m_score_member_seek_manual_input);
                numberKeyboard.setOnKeyBoardClickListener(onKeyBoardClickListener);
            } else {
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, false);
                InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                etMemberKeywords.setHint(R.string.ksc_m_score_member_scanner_input);
                numberKeyboard.setOnKeyBoardClickListener(null);
                numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input)
                        , com.dh.library.R.drawable.selector_off_white_ra5_num_bg, com.dh.library.R.color.color_666666);
                isShowSysInput = false;
            }
            etMemberKeywords.setText("");
            HomeSimpleNumberKeyboard.setEditTextFocus(etMemberKeywords,true);
        });
        // Sets scanner mode at start; CheckBox notifies its listener only when the state changes,
        // so the listener runs here only if the layout starts checked.
        cbMemberSeekManualMode.setChecked(false);
        
        tvMemberSeek = (TextView) contentView.findViewById(R.id.tvMemberSeek);
        
        imgMemberSeekClose.setOnClickListener(onClickListener);
        tvMemberSeek.setOnClickListener(onClickListener);
    }
    
    private void getWXMemberInfo(Context context, String memberKey) {
        // The presenter is created lazily on the first query and then reused.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        int isCode = 0;//是否为编码，1为会员编码，0为手机号
        String memberId = "";
        String phone = "";
        
        
        // Scanner mode sends the key as a member code with isCode 1 and an empty phone. Manual
        // mode sends it as a phone with isCode 0 and an empty memberId. A null checkbox also takes
        // the phone branch.
        if (cbMemberSeekManualMode != null && !cbMemberSeekManualMode.isChecked()) {
            memberId = memberKey;
            isCode = 1;
        } else {
            phone = memberKey;
            isCode = 0;
        }
        
        //查询会员信息
        int quans = 1;//是否需要券信息，0为不需要，1为需要
        // quans is 1, so coupon data is requested along with the member.
        memberP.getMemberInfo(context, memberId, phone, isCode, quans, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
            }
            
            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                // When both the model and its data are non-empty, the popup closes before the
                // listener receives the member; an empty response shows the get-info error toast.
                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;//微信会员信息
                    if (wxMember != null) {
                        MemberSeekPopWindow.this.dismiss();
                        if(onMemberSeekClick != null){
                            onMemberSeekClick.memberSeekLegal(wxMember);
                        }
                    } else {
                        CustomToast.showShortToastSafe(context
                                , context.getString(R.string.ksc_m_score_seek_no_result)
                                , R.layout.custom_view_custom_toast);
                    }
                }else{
                    CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error)
                            , R.layout.custom_view_custom_toast);
                }
            }
            
            @Override
            public void onFailure(int code, String msg) {
                // A null or empty message becomes "", so the toast shows just the error string;
                // with msg "timeout" it shows the error string followed by "timeout".
                if (EmptyUtils.isEmpty(msg)) msg = "";
                msg = context.getString(R.string.ksc_m_score_get_member_info_error) + msg;
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }
            
            @Override
            public void onFinish() {
            }
        });
    }
    
    private BasMember getBasMemberByKeywords(Context context) {
        String keywords = etMemberKeywords.getText().toString();
        Logger.i("获取到的会员登录关键字 ======> " + keywords);
        return TestData.getNewBasMember();
    }
    
    /**
     * Re-shows the same popup centred on the activity, so context must again be an
     * AppCompatActivity; does nothing when popWindow is null.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
    
    
    
    /**
     * Closes this window and then the inner popup; the close button and a successful lookup both
     * go through here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
