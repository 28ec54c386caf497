/*
 * Shows a centered pop-up form for registering a member and sends the entered data through
 * MemberPImpl. The constructor inflates the layout, wires every control in handleLogic, then
 * builds and at once shows an inner CustomPopWindow; show and dismiss act on that inner window. A
 * card-number lookup stores the returned WXMember in currentMember, fills a read-only info panel
 * and enables a checkbox that copies that member into the form fields. The birthday strings and
 * card type live in fields kept current by picker and radio listeners, and the save button reads
 * them with the text fields to send the registration, whose success closes the window and notifies
 * the OnWXMemberAddEvent listener.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.EditInputFilter;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.member.R;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemberCardAddPopWindow extends CustomPopWindow {

    /**
     * The callback receives the phone number and the trimmed text of the card-number lookup field,
     * both read when the request was sent.
     */
    public interface OnWXMemberAddEvent {
        /**
         * 添加会员成功
         * @param memberPhone 会员手机号
         * @param hardCardNo 实体卡卡号
         */
        void addMemberSucceed(String memberPhone, String hardCardNo);
    }

    private ImageView imgWXMemberAddClose;
    /**
     * Their text is read only when saving; the lookup field also supplies the card number that is
     * passed to the success callback.
     */
    private EditText etWXMemberAddNO,        //会员编号
            etWXMemberAddEntityCardNO,      //查询实体会员卡卡号EditText
            etWXMemberAddName,              //会员名称
            etWXMemberAddPhone,             //手机号码
            etWXMemberAddCardSn,            //卡号
            etWXMemberAddCardDisRate;       //折扣
    /**
     * The four entity-card views form a read-only panel that updateMemberInfo fills or blanks; the
     * query, save and cancel views share the click listener built in handleLogic.
     */
    private TextView tvWXMemberAddEntityCardName,
            tvWXMemberAddEntityCardBalance,
            tvWXMemberAddEntityCardIntegral,
            tvWXMemberAddEntityCardDiscount,
            tvWXMemberAddCardSnQuery,       //实体卡查询按钮
            tvWXMemberAddEnter,             //保存
            tvWXMemberAddCancel;            //取消

    //实体卡信息Layout
    private LinearLayout llWXMemberAddEntityCardInfo;

    // 使用实体卡绑定
    private CheckBox cbWXMemberAddEntityCardBinding;

    /**
     * 当前用户信息
     */
    private WXMember currentMember;

    private DatePicker dpWXMemberBirthdaySelect;    //生日选择数据控件

    // 会员卡类型
    private RadioGroup rgWXMemberCardType;   //会员卡类型
    private RadioButton rbMemberAddElectronicCard,      //电子卡
            rbMemberAddMagCard,                 //磁卡
            rbMemberAddICCard;                  //IC卡

    /**
     * Created lazily by whichever request runs first, then reused for both the lookup and the
     * registration.
     */
    private MemberPImpl memberP;                    //网络请求P

    /**
     * Birthday given through setWXMemberBirthday in yyyy-MM-dd form; it is sent only while
     * changeDate is blank, i.e. until the picker is moved.
     */
    private String initDate = "";
    /**
     * Last date picked in the picker, in yyyy-MM-dd form; it takes precedence over initDate, and
     * both dayInit and setWXMemberBirthday clear it.
     */
    private String changeDate = "";
    /**
     * Cached picker date that handleTime falls back on; cMonth is zero-based like Calendar.MONTH,
     * so May is 4.
     */
    private int cYear = 0,
            cMonth = 0,
            cDay = 0;

    /**
     * Written by the radio button listeners and sent as is; it stays 0 until a listener fires.
     */
    private int isIcCard = 0;                       //会员卡类型：0电子卡，1磁卡，2IC卡

    /**
     * Optional; when null, a successful registration only closes the window.
     */
    private OnWXMemberAddEvent wxMemberAddEvent;

    public void setWxMemberAddEvent(OnWXMemberAddEvent wxMemberAddEvent) {
        this.wxMemberAddEvent = wxMemberAddEvent;
    }

    /**
     * The window that is actually displayed; dismiss closes it together with the inherited one.
     */
    private CustomPopWindow popWindow;

    /**
     * The context must be an AppCompatActivity, since it is cast to reach the decor view; the
     * window shows as soon as it is built, so callers need not call show for the first display.
     */
    public MemberCardAddPopWindow(Context context) {
        super(context);

        View customView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_card_add,null);
        handleLogic(customView);

        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(customView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),context.getResources().getDimensionPixelOffset(R.dimen.dp_850))// 显示大小
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * Most looked-up views are dereferenced without checks, so the layout must contain every id
     * used here.
     */
    private void handleLogic(View contentView){
        final Context context = contentView.getContext();

        // One listener serves close, cancel, query and save, dispatching on the clicked view's id.
        View.OnClickListener listener = v -> {
            int view_id = v.getId();

            if(view_id == R.id.imgWXMemberAddClose || view_id == R.id.tvWXMemberAddCancel){
                dismiss();
            }else if(view_id == R.id.tvWXMemberAddCardSnQuery){
                // The lookup is blocked with a toast when the card-number field is blank after
                // trimming.
                String hardCardNO = "";
                if(etWXMemberAddEntityCardNO != null){
                    hardCardNO = etWXMemberAddEntityCardNO.getText().toString();
                    if(StringUtil.getValue(hardCardNO).trim().isEmpty()){
                        CustomToast.showShortToastSafe(context,R.string.ksc_m_score_entity_card_query_no_empty, R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                getEntityCardInfoByNO(context,hardCardNO);
            }else if(view_id == R.id.tvWXMemberAddEnter){
                // Checks run in order: phone empty, phone format, name empty; the first failure
                // toasts and stops, so a blank name is reported only once the phone passes both
                // checks.
                String memberPhone = etWXMemberAddPhone.getText().toString();
                if(StringUtil.getValue(memberPhone).trim().isEmpty()){
                    CustomToast.showShortToastSafe(context,"手机号码不能为空", com.dh.library.R.layout.custom_view_custom_toast);
                    return;
                }
                if(!RegexUtils.isMobileSimple(StringUtil.getValue(memberPhone))){
                    CustomToast.showShortToastSafe(context,"手机号码无效", com.dh.library.R.layout.custom_view_custom_toast);
                    return;
                }

                String memberName = etWXMemberAddName.getText().toString();
                if(StringUtil.getValue(memberName).trim().isEmpty()){
                    CustomToast.showShortToastSafe(context,"会员名称不能为空", com.dh.library.R.layout.custom_view_custom_toast);
                    return;
                }
                // Only the untrimmed phone and name are passed; every other form value is read
                // inside uploadWXMemberAddData.
                uploadWXMemberAddData(context,memberPhone,memberName);
            }
        };

        imgWXMemberAddClose = (ImageView)contentView.findViewById(R.id.imgWXMemberAddClose);
        etWXMemberAddNO = (EditText)contentView.findViewById(R.id.etWXMemberAddNO);
        etWXMemberAddEntityCardNO = (EditText)contentView.findViewById(R.id.etWXMemberAddEntityCardNO);
        tvWXMemberAddCardSnQuery = (TextView)contentView.findViewById(R.id.tvWXMemberAddCardSnQuery);

        llWXMemberAddEntityCardInfo = (LinearLayout)contentView.findViewById(R.id.llWXMemberAddEntityCardInfo);

        tvWXMemberAddEntityCardName = (TextView)contentView.findViewById(R.id.tvWXMemberAddEntityCardName);
        tvWXMemberAddEntityCardBalance = (TextView)contentView.findViewById(R.id.tvWXMemberAddEntityCardBalance);
        tvWXMemberAddEntityCardIntegral = (TextView)contentView.findViewById(R.id.tvWXMemberAddEntityCardIntegral);
        tvWXMemberAddEntityCardDiscount = (TextView)contentView.findViewById(R.id.tvWXMemberAddEntityCardDiscount);
        cbWXMemberAddEntityCardBinding = (CheckBox)contentView.findViewById(R.id.cbWXMemberAddEntityCardBinding);
        // Checking copies currentMember into the form and unchecking clears the form; see
        // isUseEntityCardMember.
        cbWXMemberAddEntityCardBinding.setOnCheckedChangeListener((buttonView, isChecked) -> isUseEntityCardMember(isChecked));

        etWXMemberAddName = (EditText)contentView.findViewById(R.id.etWXMemberAddName);
        etWXMemberAddCardSn = (EditText)contentView.findViewById(R.id.etWXMemberAddCardSn);
        etWXMemberAddPhone = (EditText)contentView.findViewById(R.id.etWXMemberAddPhone);
        etWXMemberAddCardDisRate = (EditText)contentView.findViewById(R.id.etWXMemberAddCardDisRate);
        // Limits what can be typed into the discount field. Its text is later read as a
        // percent.
        InputFilter[] cardDisRateFilters = { new EditInputFilter(100,0) };
        etWXMemberAddCardDisRate.setFilters(cardDisRateFilters);

        dpWXMemberBirthdaySelect = (DatePicker)contentView.findViewById(R.id.dpWXMemberBirthdaySelect);
        // Clears both birthday strings and points the picker at today's date.
        dayInit();

        rgWXMemberCardType = (RadioGroup)contentView.findViewById(R.id.rgWXMemberCardType);
        rbMemberAddElectronicCard = (RadioButton)contentView.findViewById(R.id.rbMemberAddElectronicCard);
        // Each button writes its own code into isIcCard only when it becomes checked, so the last
        // button checked decides the value sent.
        rbMemberAddElectronicCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                isIcCard = 0;
            }
        });
        rbMemberAddMagCard = (RadioButton)contentView.findViewById(R.id.rbMemberAddMagCard);
        rbMemberAddMagCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                isIcCard = 1;
            }
        });
        rbMemberAddICCard = (RadioButton)contentView.findViewById(R.id.rbMemberAddICCard);
        rbMemberAddICCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                isIcCard = 2;
            }
        });

        tvWXMemberAddEnter = (TextView)contentView.findViewById(R.id.tvWXMemberAddEnter);
        tvWXMemberAddCancel = (TextView)contentView.findViewById(R.id.tvWXMemberAddCancel);

        // Only these four views get the shared click listener.
        imgWXMemberAddClose.setOnClickListener(listener);
        tvWXMemberAddCardSnQuery.setOnClickListener(listener);
        tvWXMemberAddEnter.setOnClickListener(listener);
        tvWXMemberAddCancel.setOnClickListener(listener);
    }

    /**
     * 微信小程序添加会员
     * @param context
     * @param memberPhone
     * @param memberName
     */
    private void uploadWXMemberAddData(Context context,String memberPhone,String memberName){
        if(memberP == null){
            memberP = new MemberPImpl();
        }

        String memberCode = etWXMemberAddNO.getText().toString().trim();

        // 0 is sent when neither birthday string holds a date.
        long birthDayTime = 0;

        // A picked date wins over the given birthday. Because dayInit clears both strings, a
        // picker left on today's date sends 0 rather than today. Both strings are parsed with the
        // default locale and time zone.
        if(StringUtil.getValue(changeDate).trim().isEmpty()){
            if(!StringUtil.getValue(initDate).trim().isEmpty()){
                birthDayTime = TimeUtils.string2Milliseconds(initDate,new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            }
        }else{
            birthDayTime = TimeUtils.string2Milliseconds(changeDate,new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        }

        // The lookup field is sent as the hard card number even when the checkbox was never used.
        String hardCardNo = etWXMemberAddEntityCardNO.getText().toString().trim();
        String cardSn = etWXMemberAddCardSn.getText().toString().trim();
        String currRate = etWXMemberAddCardDisRate.getText().toString().trim();

        if(!StringUtil.getValue(currRate).trim().isEmpty()){
            try{
                // The discount field holds a percent and is sent as a fraction: "85" becomes
                // 85 / 100 = 0.85000 at scale 5, then goes through getDecimalStrValue. Input that
                // is not a number throws here, and the catch sends an empty rate instead.
                BigDecimal ratePercent = new BigDecimal(currRate);
                // ROUND_CEILING rounds up at the fifth decimal: "33.333333" gives 0.33333333,
                // which becomes 0.33334.
                currRate = StringUtil.getDecimalStrValue(ratePercent.divide(new BigDecimal(100), 5, BigDecimal.ROUND_CEILING));

            }catch (Exception e){
                ExceptionUtil.pST(e);
                currRate = "";
            }
        }

        // memberPhone and hardCardNo are captured here, so edits made while the request runs do
        // not change what the success listener receives.
        memberP.memberRegister(context,memberCode, memberName, memberPhone, birthDayTime, hardCardNo, isIcCard,
                cardSn, currRate, new ApiCallback<BaseModel>() {
                    // Disabling save here and enabling it again in onFinish prevents a second
                    // submit while a request is pending.
                    @Override
                    public void onStart() {
                        //禁用保存按钮
                        if(tvWXMemberAddEnter != null){
                            tvWXMemberAddEnter.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The toast prefers the server message, then the data value, then the
                        // default success string.
                        if(!StringUtil.getValue(baseModel.message).trim().isEmpty()){
                            CustomToast.showShortToastSafe(context,StringUtil.getValue(baseModel.message), R.layout.custom_view_custom_toast);
                        }else if(!StringUtil.getValue(baseModel.data).trim().isEmpty()){
                            CustomToast.showShortToastSafe(context,StringUtil.getValue(baseModel.data), R.layout.custom_view_custom_toast);
                        }else{
                            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_success, R.layout.custom_view_custom_toast);
                        }
                        // The window closes before the listener is notified, so the listener runs
                        // with the window already dismissed.
                        dismiss();
                        if(wxMemberAddEvent != null){
                            wxMemberAddEvent.addMemberSucceed(memberPhone,hardCardNo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A null or empty msg becomes empty, so the toast shows only the error
                        // prefix.
                        if(EmptyUtils.isEmpty(msg)){
                            msg = "";
                        }
                        msg = context.getString(R.string.ksc_m_score_wx_member_register_error) + msg;
                        CustomToast.showShortToastSafe(context,msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {

                        //启用保存按钮
                        if(tvWXMemberAddEnter != null){
                            tvWXMemberAddEnter.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 日期选择器组件初始化
     * 使用Calendar赋予当前系统日期
     */
    private void dayInit() {
        // With both strings cleared, an unchanged picker sends no birthday.
        initDate = "";
        changeDate = "";

        Calendar c = Calendar.getInstance();

        cYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; handleTime adds one when formatting.
        cMonth = c.get(Calendar.MONTH);
        cDay = c.get(Calendar.DAY_OF_MONTH);

        // Each init registers the listener again, keeping timeChange the only path that sets
        // changeDate.
        dpWXMemberBirthdaySelect.init(cYear,cMonth,cDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(year,monthOfYear,dayOfMonth));
    }

    /**
     * 选择器日期改变，获取对应时间赋值给changeDate
     * @param year int
     * @param monthOfYear  int
     * @param dayOfMonth  int
     */
    private void timeChange(int year, int monthOfYear, int dayOfMonth){
        // Picking 1 May 1990 arrives as (1990, 4, 1) and sets changeDate to "1990-05-01".
        String changeTime = handleTime(year,monthOfYear,dayOfMonth);

        if(changeTime.trim().isEmpty()){
            return;
        }
        changeDate = changeTime;
    }

    /**
     * 对日期选择器选择的时间进行处理
     * @param year int
     * @param monthOfYear  int
     * @param dayOfMonth  int
     * @return String
     */
    private String handleTime(int year, int monthOfYear, int dayOfMonth){
        // Builds yyyy-MM-dd: the year padded to four digits, the zero-based month plus one padded
        // to two, and the day padded to two. Any negative part takes the cached value instead,
        // e.g. (-1, 4, 1) with cYear 2020 gives "2020-05-01".
        StringBuilder sb = new StringBuilder();

        //年初始值
        String initYear = String.format(Locale.US,"%04d",cYear);
        //月初始值
        String initMonth = String.format(Locale.US,"%02d",(cMonth + 1));
        //日初始值
        String initDay = String.format(Locale.US,"%02d",cDay);

        //拼接日期
        sb.append( year < 0 ? initYear : String.format(Locale.US,"%04d",year));
        sb.append("-");
        sb.append(monthOfYear < 0 ? initMonth : String.format(Locale.US,"%02d",(monthOfYear + 1)));
        sb.append("-");
        sb.append(dayOfMonth < 0 ? initDay : String.format(Locale.US,"%02d",dayOfMonth));

        // Only positive parts replace the cached values, and they are stored raw, so cMonth stays
        // zero-based.
        if(year > 0){
            cYear = year;
        }

        if(monthOfYear > 0){
            cMonth = monthOfYear;
        }

        if(dayOfMonth > 0){
            cDay = dayOfMonth;
        }
        return sb.toString();
    }

    /**
     * 设置生日
     * 注：设置的日期格式为yyyy-MM-dd，否则解析失败抛出异常
     * @param birthday 生日，为空时不处理
     */
    public void setWXMemberBirthday(String birthday) throws Exception{
        // Null or blank input leaves the picker and both birthday strings unchanged.
        if(birthday == null || birthday.trim().isEmpty()){
            return;
        }

        // initDate keeps the raw string and is parsed again with the same pattern on save.
        initDate = birthday;
        changeDate = "";

        // Text not in yyyy-MM-dd form fails here or at setTime, and initDate is already set by
        // then; the caller in isUseEntityCardMember recovers through dayInit, which clears it and
        // resets the picker.
        Date cDate = TimeUtils.string2Date(birthday,new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cDate);

        cYear = calendar.get(Calendar.YEAR);
        cMonth = calendar.get(Calendar.MONTH);
        cDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Re-initialising the picker does not fire the listener. changeDate was cleared above so
        // the new birthday is the one sent.
        dpWXMemberBirthdaySelect.init(cYear,cMonth,cDay,(view, year, monthOfYear, dayOfMonth) -> timeChange(year,monthOfYear,dayOfMonth));
    }

    /**
     * 获取实体卡对应的会员信息
     * @param context
     */
    private void getEntityCardInfoByNO(final Context context,String hardCardNO) {
        if(memberP == null) {
            memberP = new MemberPImpl();
        }

        // A success that carries a member fills the panel; an empty body or a failure only shows a
        // toast and leaves currentMember and the panel as they were.
        memberP.getMemberInfoByParam(context,hardCardNO, 1, new SimpleApiCallback<BaseModel<WXMember>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (EmptyUtils.isEmpty(wxMemberBaseModel) || EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    CustomToast.showShortToastSafe(context, R.string.ksc_m_score_get_member_info_error, R.layout.custom_view_custom_toast);
                    return;
                }

                WXMember wxMember = wxMemberBaseModel.data;

                if(wxMember == null){
                    CustomToast.showShortToastSafe(context, R.string.ksc_m_score_seek_no_result, R.layout.custom_view_custom_toast);
                }else{
                    // currentMember is replaced only here, so it keeps the last member found even
                    // after later lookups fail.
                    currentMember = wxMember;
                    updateMemberInfo(context);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                // The failure text is the lookup error string followed by the server message.
                msg = context.getResources().getString(R.string.ksc_m_score_get_member_info_error) + msg;
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 更新会员信息
     * @param context Activity
     */
    private void updateMemberInfo(Context context){
        // This branch hides and blanks the panel, then unchecks and disables the checkbox;
        // unchecking a checked box fires its listener, which also clears the form fields.
        if(currentMember == null){
            if(llWXMemberAddEntityCardInfo != null){
                llWXMemberAddEntityCardInfo.setVisibility(View.GONE);

                if(tvWXMemberAddEntityCardName != null) {
                    tvWXMemberAddEntityCardName.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardName.setText("");
                }

                if(tvWXMemberAddEntityCardBalance != null) {
                    tvWXMemberAddEntityCardBalance.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardBalance.setText("");
                }

                if(tvWXMemberAddEntityCardIntegral != null) {
                    tvWXMemberAddEntityCardIntegral.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardIntegral.setText("");
                }

                if(tvWXMemberAddEntityCardDiscount != null) {
                    tvWXMemberAddEntityCardDiscount.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardDiscount.setText("");
                }

                if(cbWXMemberAddEntityCardBinding != null){
                    cbWXMemberAddEntityCardBinding.setChecked(false);
                    cbWXMemberAddEntityCardBinding.setEnabled(false);
                }
            }
        }else{
            // The panel shows raw stored values, so the discount appears as a fraction here while
            // the form field shows it times 100. The checkbox is enabled but its checked state is
            // left alone, so an already checked box keeps the previous member's values in the form
            // until it is toggled.
            if(llWXMemberAddEntityCardInfo != null){
                llWXMemberAddEntityCardInfo.setVisibility(View.VISIBLE);

                if(tvWXMemberAddEntityCardName != null){
                    tvWXMemberAddEntityCardName.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                    tvWXMemberAddEntityCardName.setText(StringUtil.getValue(currentMember.memberName));
                }

                if(tvWXMemberAddEntityCardBalance != null){
                    tvWXMemberAddEntityCardBalance.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                    tvWXMemberAddEntityCardBalance.setText(StringUtil.getDecimalStrValue(currentMember.balance));
                }

                if(tvWXMemberAddEntityCardIntegral != null){
                    tvWXMemberAddEntityCardIntegral.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                    tvWXMemberAddEntityCardIntegral.setText(StringUtil.getDecimalStrValue(currentMember.integralBalance));
                }

                if(tvWXMemberAddEntityCardDiscount != null){
                    tvWXMemberAddEntityCardDiscount.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                    tvWXMemberAddEntityCardDiscount.setText(StringUtil.getDecimalStrValue(currentMember.discount));
                }

                if(cbWXMemberAddEntityCardBinding != null){
                    cbWXMemberAddEntityCardBinding.setEnabled(true);
                }
            }
        }
    }

    /**
     * 是否使用左边实体卡信息，选择会员信息
     * @param isUse boolean
     */
    private void isUseEntityCardMember(boolean isUse){

        // This branch reads currentMember without a null check, so it relies on a successful
        // lookup having run first.
        if(isUse){
            //设置会员编号
            if(etWXMemberAddNO != null){
                etWXMemberAddNO.setText(StringUtil.getValue(currentMember.memberId));
            }

            //设置会员名称
            if(etWXMemberAddName != null){
                etWXMemberAddName.setText(StringUtil.getValue(currentMember.memberName));
            }

            //设置手机号码
            if(etWXMemberAddPhone != null){
                etWXMemberAddPhone.setText(StringUtil.getValue(currentMember.phone));
            }

            //设置会员卡号
            if(etWXMemberAddCardSn != null){
                etWXMemberAddCardSn.setText(StringUtil.getValue(currentMember.cardSn));
            }

            //设置会员折扣
            if(etWXMemberAddCardDisRate != null){
                // Turns the stored fraction into a whole percent with half-up rounding: 0.855
                // gives 85.5, shown as 86; a null discount leaves the field empty.
                etWXMemberAddCardDisRate.setText(currentMember.discount == null ? ""
                        : currentMember.discount.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString());
            }

            //设置会员生日
            if(dpWXMemberBirthdaySelect != null){
                // A blank birthday makes setWXMemberBirthday return early and leaves the picker as
                // it was; an unparsable one reaches the catch, which resets the picker to today
                // and clears both birthday strings.
                try{
                    setWXMemberBirthday(StringUtil.getValue(currentMember.birthday));
                }catch (Exception e){
                    ExceptionUtil.pST(e);
                    dayInit();
                }
            }

            //设置卡类型
            if(rgWXMemberCardType != null) {
                // Checking through the group fires the chosen button's listener, so isIcCard
                // follows the member's code; unknown codes fall back to the electronic card.
                switch (currentMember.isIcCard){
                    case 0:
                        rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
                        break;
                    case 1:
                        rgWXMemberCardType.check(R.id.rbMemberAddMagCard);
                        break;
                    case 2:
                        rgWXMemberCardType.check(R.id.rbMemberAddICCard);
                        break;
                    default:
                        rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
                        break;
                }
            }
        }else{

            //设置会员编号
            if(etWXMemberAddNO != null){
                etWXMemberAddNO.setText("");
            }

            //设置会员名称
            if(etWXMemberAddName != null){
                etWXMemberAddName.setText("");
            }

            //设置手机号码
            if(etWXMemberAddPhone != null){
                etWXMemberAddPhone.setText("");
            }

            //设置会员卡号
            if(etWXMemberAddCardSn != null){
                etWXMemberAddCardSn.setText("");
            }

            //设置会员折扣
            if(etWXMemberAddCardDisRate != null){
                // The discount is reset to the num100 string resource rather than left empty.
                etWXMemberAddCardDisRate.setText(R.string.num100);
            }

            //设置会员生日
            if(dpWXMemberBirthdaySelect != null){
                dayInit();
            }

            //设置卡类型
            if(rgWXMemberCardType != null){
                // When this button was not already checked, its listener sets isIcCard back to 0.
                rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
            }
        }
    }

    /**
     * Shows the same inner window again, centered on the activity; the context must be an
     * AppCompatActivity.
     */
    public void show(Context context){
        if(popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    @Override
    public void dismiss() {
        // Closes both the inherited window and the inner displayed one; close, cancel and a
        // successful save all end here.
        super.dismiss();
        if(popWindow != null){
            popWindow.dismiss();
        }
    }
}
