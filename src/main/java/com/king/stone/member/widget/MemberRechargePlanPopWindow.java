/*
 * Shows a centred popup where staff recharge a member card, either with a stored plan picked from
 * a list or with a custom plan typed in, then send the recharge to the server through
 * MemberPImpl.memberCardRecharge. When the view is built, plans load from the server and pay ways
 * from MemberDBQueryUtil. For an offline pay way the recharge is sent at once. For a way whose
 * dbOpration names Alipay or WeChat, the popup first asks for the customer's payment code and
 * posts a signed pay request to the shop's pay URL. If the payer is still confirming, it polls
 * every 6 seconds until the status "2" arrives. The member must be given through setRechargeMember
 * first. After the server accepts the recharge, the pay record is stored, the popup closes and
 * OnMemberRechargePlanEvent is told.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.member.R;
import com.king.stone.member.adapter.MemberCardPlansAdapter;
import com.king.stone.member.adapter.RechargePayWayListAdapter;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.presenter.MemberDBQueryUtil;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class: 会员
 */
public class MemberRechargePlanPopWindow extends CustomPopWindow {
    /**
     * The window that is actually shown: it is built in the constructor around the inflated
     * layout, reopened by show and closed by dismiss.
     */
    private CustomPopWindow popWindow;
    /**
     * Presenter used for every server call. Each method that needs it creates it on first use, and
     * the poll's timer thread may be the one that does so.
     */
    private MemberPImpl memberP;

    /**
     * Receives rechargeSuccess once handleRechargeSuccess has stored the pay record and closed the
     * popup.
     */
    private OnMemberRechargePlanEvent memberRechargePlanEvent;

    private ImageView imgMemberRechargeClose;
    private TextView tvMemberRecharge;
    private LinearLayout llMemberRechargeFee;
    private EditText etMemberRechargeFee;
    private LinearLayout llMemberRechargePlan;
    private EditText etMemberRechargePlan;
    private LinearLayout llMemberRechargeFreeAmount;
    private EditText etMemberRechargeGiveAmount;
    private LinearLayout llMemberRechargeFreeIntegral;
    private EditText etMemberRechargeGiveIntegral;
    private TextView tvMemberRechargeCardNum;
    private TextView tvMemberRechargePhone;
    private TextView tvMemberRechargeBalance;
    private TextView tvMemberRechargeIntegral;
    private ListView lvMemberRechargePlans;
    private TextView tvMemberCardPlansEmpty;
    private MemberCardPlansAdapter memberCardPlansAdapter;

    private CheckBox cbMemberRechargeCustomPlan;


    private GridView gvMemberRechargePayWays;

    //在线支付
    private FrameLayout flMemberRechargeOnlinePayment;
    private EditText etMemberRechargeOnlinePayCode;
    private TextView tvMemberRechargeOnlinePay;

    //付款中
    private FrameLayout flMemberRechargePaying;
    private LinearLayout llMemberRechargeLoading;
    private TextView tvMemberRechargePayCancel;

    //远程重试中
    private LinearLayout llMemberRechargeRePayLoading;
    private TextView tvMemberRechargeOnlinePayCancel;

    /**
     * Plans shown in the list. The server reply replaces the whole list, and a list click reads
     * the item at the clicked position from it.
     */
    private ArrayList<CardPlan> cardPlans = new ArrayList<>();

    /**
     * The stored plan picked from the list. It is null when nothing is picked or when the
     * custom-plan box is ticked, which is how memberRechargePay knows whether to send typed give
     * values.
     */
    private CardPlan curCardPlan = null;
    private ArrayList<DlPayWay> rechargePayWays = new ArrayList<>();
    private RechargePayWayListAdapter rechargePayWayListAdapter;
    /**
     * Set only by a click in the pay-way grid that passes its checks. memberRechargePayment
     * refuses to go on while it is empty.
     */
    private DlPayWay curRechargePayWay = null;

    /**
     * Set by setRechargeMember. The order number, the pay request name and memberCardRecharge all
     * read it.
     */
    private WXMember wxMember;

    private boolean isRechargeFeeOnFocus = false;
    /**
     * Start time of the 3-second throttle on warning toasts. It starts at construction time, so
     * such a warning raised in the first 3 seconds after opening is not shown.
     */
    private long lastWarnToastShowTime = System.currentTimeMillis();

    /**
     * Set by codePay's onFailure when the error code is -50. onFinish then starts polling instead
     * of giving up.
     */
    private boolean isUserCodePaying = false;
    /**
     * Set by codePay's success and failure callbacks, then read in onFinish to decide whether to
     * send the recharge.
     */
    private boolean isCodePaySucceed = false;

    /**
     * Built by handleDlPayWay for each recharge attempt. codePay takes the typed payment code from
     * it, and handleRechargeSuccess uses its payType to choose how the pay record is stored.
     */
    private RePay curRechargeRePay = null;

    //轮询
    private TimerTask task = null;
    /**
     * The poll's task and timer. stopPoll cancels both and sets them back to null, so at most one
     * poll runs at a time.
     */
    private Timer timer = null;
    /**
     * Merchant number and signing key, loaded by the order-map builder in codePay. The poll signs
     * its query with them later.
     */
    private String mchntCd = "";
    private String secretKey = "";

    /**
     * Order number made fresh on each press of the recharge button. It is sent as out_trade_no and
     * passed on to the pay record when the recharge succeeds.
     */
    private String payOrderSn = "";

    /**
     * The context must be an AppCompatActivity, because of the cast when the popup is shown over
     * its decor view. The popup opens at 900×670 dp as soon as it is built.
     */
    public MemberRechargePlanPopWindow(Context context) {
        super(context);
        View memberRechargePlansView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_plan, null);
        // Views and listeners are wired before the window is built. This also starts the plan
        // request and the pay-way load from the local database.
        handleLogic(memberRechargePlansView);

        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(memberRechargePlansView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_900), context.getResources().getDimensionPixelOffset(R.dimen.dp_670))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMemberRechargePlanEvent(OnMemberRechargePlanEvent memberRechargePlanEvent) {
        this.memberRechargePlanEvent = memberRechargePlanEvent;
    }

    /**
     * Finds every view, attaches the list, grid, checkbox and click listeners, then sets the start
     * state. Plan fields are read-only until the custom box is ticked, plans and pay ways load,
     * and the code-entry panel is hidden.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.imgMemberRechargeClose) {
                    dismiss();
                } else if (view_id == R.id.tvMemberRecharge) {
                    memberRechargePayment(contentView.getContext());

                } else if (view_id == R.id.tvMemberRechargeOnlinePay) {
                    // The typed payment code must be non-empty and pass StringUtil.verifyAuthCode.
                    // If it fails, a toast is shown and no pay request is sent.
                    if (etMemberRechargeOnlinePayCode != null) {
                        String authCode = StringUtil.getValue(etMemberRechargeOnlinePayCode.getText()).trim();
                        if (authCode.isEmpty() || (!StringUtil.verifyAuthCode(authCode))) {
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string.online_pay_code_error, R.layout.custom_view_custom_toast);
                            return;
                        }

                        curRechargeRePay.payCode = authCode;
                    }

                    // The RePay built by memberRechargePayment is reused here, so the amount and
                    // pay type come from the moment the recharge button was pressed.
                    codePay(contentView.getContext(), curRechargeRePay);

                } else if (view_id == R.id.tvMemberRechargeOnlinePayCancel || view_id == R.id.tvMemberRechargePayCancel) {
                    // Both cancel buttons close the code-entry and paying panels and stop any
                    // poll. Inside the paying panel the normal loading view is shown again and the
                    // retry view hidden, ready for the next attempt.
                    if (flMemberRechargeOnlinePayment != null) {
                        flMemberRechargeOnlinePayment.setVisibility(View.GONE);
                    }

                    if (flMemberRechargePaying != null) {
                        flMemberRechargePaying.setVisibility(View.GONE);

                        if (llMemberRechargeLoading != null) {
                            llMemberRechargeLoading.setVisibility(View.VISIBLE);
                        }
                        if (llMemberRechargeRePayLoading != null) {
                            llMemberRechargeRePayLoading.setVisibility(View.GONE);
                        }
                    }

                    stopPoll();

                } else if (view_id == R.id.etMemberRechargePlan || view_id == R.id.llMemberRechargeFreeAmount
                        || view_id == R.id.etMemberRechargeGiveAmount || view_id == R.id.etMemberRechargePayCode) {

                }
            }
        };

        imgMemberRechargeClose = contentView.findViewById(R.id.imgMemberRechargeClose);

        tvMemberRecharge = contentView.findViewById(R.id.tvMemberRecharge);

        llMemberRechargeFee = contentView.findViewById(R.id.llMemberRechargeFee);
        etMemberRechargeFee = contentView.findViewById(R.id.etMemberRechargeFee);
        etMemberRechargeFee.setOnFocusChangeListener((v, hasFocus) -> {
            isRechargeFeeOnFocus = hasFocus;
        });

        llMemberRechargePlan = contentView.findViewById(R.id.llMemberRechargePlan);
        etMemberRechargePlan = contentView.findViewById(R.id.etMemberRechargePlan);
        isRechargeFeeOnFocus = true;

        llMemberRechargeFreeAmount = contentView.findViewById(R.id.llMemberRechargeFreeAmount);
        etMemberRechargeGiveAmount = contentView.findViewById(R.id.etMemberRechargeGiveAmount);

        llMemberRechargeFreeIntegral = contentView.findViewById(R.id.llMemberRechargeFreeIntegral);
        etMemberRechargeGiveIntegral = contentView.findViewById(R.id.etMemberRechargeFreeIntegral);

        tvMemberRechargeCardNum = contentView.findViewById(R.id.tvMemberRechargeCardNum);
        tvMemberRechargePhone = contentView.findViewById(R.id.tvMemberRechargePhone);
        tvMemberRechargeBalance = contentView.findViewById(R.id.tvMemberRechargeBalance);
        tvMemberRechargeIntegral = contentView.findViewById(R.id.tvMemberRechargeIntegral);

        lvMemberRechargePlans = contentView.findViewById(R.id.lvMemberCardPlans);
        memberCardPlansAdapter = new MemberCardPlansAdapter();
        lvMemberRechargePlans.setAdapter(memberCardPlansAdapter);
        tvMemberCardPlansEmpty = contentView.findViewById(R.id.tvMemberCardPlansEmpty);
        // Picking a plan copies its name, pay amount, bonus amount and bonus points into the
        // fields. An empty list or an empty item is ignored.
        lvMemberRechargePlans.setOnItemClickListener((parent, view, position, id) -> {
            if (EmptyUtils.isEmpty(cardPlans) || EmptyUtils.isEmpty(cardPlans.get(position))) {
                return;
            }

            // The box is unticked before the fields are filled. If it was ticked, its listener
            // clears the fields, and doing that afterwards would wipe the values just copied from
            // the plan.
            if (cbMemberRechargeCustomPlan != null) {
                cbMemberRechargeCustomPlan.setChecked(false);
            }

            curCardPlan = cardPlans.get(position);

            if (etMemberRechargePlan != null) {
                etMemberRechargePlan.setText(StringUtil.getValue(curCardPlan.name));
            }

            if (etMemberRechargeFee != null) {
                etMemberRechargeFee.setText(StringUtil.getDecimalStrValue(curCardPlan.payAmount));
            }

            if (etMemberRechargeGiveAmount != null) {
                etMemberRechargeGiveAmount.setText(StringUtil.getDecimalStrValue(curCardPlan.giveAmount));
            }

            if (etMemberRechargeGiveIntegral != null) {
                etMemberRechargeGiveIntegral.setText(StringUtil.getDecimalStrValue(curCardPlan.giveInterge));
            }

        });

        cbMemberRechargeCustomPlan = contentView.findViewById(R.id.cbMemberRechargeCustomPlan);

        flMemberRechargeOnlinePayment = contentView.findViewById(R.id.flMemberRechargeOnlinePayment);
        etMemberRechargeOnlinePayCode = contentView.findViewById(R.id.etMemberRechargeOnlinePayCode);
        tvMemberRechargeOnlinePay = contentView.findViewById(R.id.tvMemberRechargeOnlinePay);

        flMemberRechargePaying = contentView.findViewById(R.id.flMemberRechargePaying);
        llMemberRechargeLoading = contentView.findViewById(R.id.llMemberRechargeLoading);
        tvMemberRechargePayCancel = contentView.findViewById(R.id.tvMemberRechargePayCancel);
        llMemberRechargeRePayLoading = contentView.findViewById(R.id.llMemberRechargeRePayLoading);
        tvMemberRechargeOnlinePayCancel = contentView.findViewById(R.id.tvMemberRechargeOnlinePayCancel);

        gvMemberRechargePayWays = contentView.findViewById(R.id.gvMemberRechargePayWays);
        rechargePayWayListAdapter = new RechargePayWayListAdapter();
        gvMemberRechargePayWays.setAdapter(rechargePayWayListAdapter);
        setRechargePayWays(rechargePayWays);
        // A pay way is only taken once a plan is chosen or the custom box is ticked and all four
        // plan fields are filled. Otherwise a toast is shown and the earlier choice and highlight
        // stay as they were.
        gvMemberRechargePayWays.setOnItemClickListener((parent, view, position, id) -> {
            if (EmptyUtils.isEmpty(curCardPlan)) { //若未选择套餐
                if (!cbMemberRechargeCustomPlan.isChecked()) { //若不是自定义套餐
                    CustomToast.showShortToastSafe(contentView.getContext(),
                            contentView.getContext().getResources().getString(R.string.ksc_m_score_recharge_plan_not_select),
                            R.layout.custom_view_custom_toast);
                    return;
                }
            }

            if (StringUtil.getValue(etMemberRechargeFee.getText()).trim().isEmpty() || StringUtil.getValue(etMemberRechargePlan.getText()).trim().isEmpty() ||
                    StringUtil.getValue(etMemberRechargeGiveAmount.getText()).trim().isEmpty() || StringUtil.getValue(etMemberRechargeGiveIntegral.getText()).trim().isEmpty()) {
                CustomToast.showShortToastSafe(contentView.getContext(),
                        contentView.getResources().getString(R.string.ksc_m_score_recharge_plan_info_error),
                        R.layout.custom_view_custom_toast);
                return;
            }

            // The position indexes rechargePayWays, the same list handed to the grid adapter by
            // setRechargePayWays.
            curRechargePayWay = rechargePayWays.get(position);

            if (rechargePayWayListAdapter != null) {
                rechargePayWayListAdapter.setSelectPos(position);
            }
        });

        // Ticking the box makes the plan fields editable, labels the plan as custom and drops the
        // chosen stored plan. Unticking makes them read-only and blanks the name. Either way the
        // fee, bonus amount and bonus points are cleared.
        cbMemberRechargeCustomPlan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setRechargePlanInput(isChecked);
            if (isChecked) {
                etMemberRechargePlan.setText(R.string.ksc_m_score_recharge_custom_plan);
                etMemberRechargePlan.setSelection(StringUtil.getValue(etMemberRechargePlan.getText()).length());

                curCardPlan = null;

                // Resetting the selection and setting the adapter again makes the list redraw, so
                // no stored plan still looks picked.
                lvMemberRechargePlans.setSelection(-1);
                lvMemberRechargePlans.setAdapter(memberCardPlansAdapter);

            } else {
                etMemberRechargePlan.setText("");
            }

            etMemberRechargeFee.setText("");
            etMemberRechargeGiveAmount.setText("");
            etMemberRechargeGiveIntegral.setText("");
        });

        //添加事件
        imgMemberRechargeClose.setOnClickListener(onClickListener);
        tvMemberRecharge.setOnClickListener(onClickListener);

        llMemberRechargeFee.setOnClickListener(onClickListener);
        etMemberRechargePlan.setOnClickListener(onClickListener);
        llMemberRechargeFreeAmount.setOnClickListener(onClickListener);
        etMemberRechargeGiveAmount.setOnClickListener(onClickListener);
        llMemberRechargeFreeIntegral.setOnClickListener(onClickListener);
        etMemberRechargeGiveIntegral.setOnClickListener(onClickListener);

        tvMemberRechargeOnlinePay.setOnClickListener(onClickListener);
        tvMemberRechargePayCancel.setOnClickListener(onClickListener);
        tvMemberRechargeOnlinePayCancel.setOnClickListener(onClickListener);


        // Start state: plan fields are read-only until a stored plan fills them or the custom box
        // is ticked.
        setRechargePlanInput(false);
        memberCardPlanInit(contentView.getContext()); //初始化会员套餐
        memberRechargePayWayInit(contentView.getContext());
        flMemberRechargeOnlinePayment.setVisibility(View.GONE);
    }


    /**
     * Switches the plan name, fee, bonus amount and bonus points fields between typed and
     * filled-in use, both for keyboard-on-focus and for being enabled.
     */
    private void setRechargePlanInput(boolean isInput) {

        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargePlan, isInput);
        etMemberRechargePlan.setEnabled(isInput);

        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeFee, isInput);
        etMemberRechargeFee.setEnabled(isInput);

        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveAmount, isInput);

        etMemberRechargeGiveAmount.setEnabled(isInput);

        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveIntegral, isInput);
        etMemberRechargeGiveIntegral.setEnabled(isInput);
    }

    //会员充值支付
    private void memberRechargePayment(final Context context) {
        // Checks that a plan name and a fee are present. It then needs either a ticked custom box
        // or a chosen stored plan before anything is paid.
        String rechargePlanName = etMemberRechargePlan.getText().toString();
        if (StringUtil.getValue(rechargePlanName).isEmpty()) {
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.ksc_m_score_recharge_plan_empty),
                    com.dh.library.R.layout.custom_view_custom_toast);
            return;
        }

        String rechargeFeeStr = etMemberRechargeFee.getText().toString();
        if (StringUtil.getValue(rechargeFeeStr).isEmpty()) {
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.ksc_m_score_recharge_fee_empty),
                    com.dh.library.R.layout.custom_view_custom_toast);
            return;
        }

        String rechargeGiveAmountStr = etMemberRechargeGiveAmount.getText().toString();
        if (StringUtil.getValue(rechargeGiveAmountStr).isEmpty()) {

        }

        String rechargeGiveIntegralStr = etMemberRechargeGiveIntegral.getText().toString();
        if (StringUtil.getValue(rechargeGiveIntegralStr).isEmpty()) {

        }

        if (!cbMemberRechargeCustomPlan.isChecked() && (curCardPlan == null)) {
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.ksc_m_score_recharge_plan_empty),
                    R.layout.custom_view_custom_toast);
            return;
        }


        // The order number is made before the RePay is built, so the pay request built in codePay
        // sends this same number as out_trade_no.
        payOrderSn = getMemberRechargePayOrderSn(); //生成订单号


        // A missing pay way gives only a toast. Otherwise the RePay is built and the way is sent
        // online or offline.
        if (!EmptyUtils.isEmpty(curRechargePayWay)) {
            // This returns null, with a throttled toast, when the fee is empty or zero; nothing is
            // paid or recharged then (the online pay would otherwise read the missing record).
            curRechargeRePay = handleDlPayWay(context);
            if (curRechargeRePay == null) {
                return;
            }

            // A way counts as online only if its dbOpration is not blank, not the text of
            // R.string.without or R.string.null_string, and contains the Alipay or WeChat type.
            // Any other way goes straight to the offline recharge.
            if (!StringUtil.getValue(curRechargePayWay.dbOpration).trim().isEmpty() && !StringUtil.getValue(curRechargePayWay.dbOpration)
                    .trim().equals(context.getResources().getString(R.string.without)) &&
                    !StringUtil.getValue(curRechargePayWay.dbOpration).trim().equals(context.getResources()
                            .getString(R.string.null_string)) &&
                    (StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(
                            PayWayType.ALI_PAY.getPayWayType()) ||
                            StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(
                                    PayWayType.WX_PAY.getPayWayType()))) { //若为在线支付
                // Online: the code-entry panel opens and the code field takes focus. The request
                // is only sent later, when the pay button in that panel is pressed.
                if (flMemberRechargeOnlinePayment != null) {
                    flMemberRechargeOnlinePayment.setVisibility(View.VISIBLE);

                    if (etMemberRechargeOnlinePayCode != null) {
                        etMemberRechargeOnlinePayCode.setFocusable(true);
                        etMemberRechargeOnlinePayCode.setFocusableInTouchMode(true);
                        etMemberRechargeOnlinePayCode.requestFocus();
                    }

                }
            } else { //若为离线支付
                memberRechargePay(context);
            }
        } else {
            CustomToast.showShortToastSafe(context,
                    R.string.ksc_m_score_recharge_pay_way_empty,
                    R.layout.custom_view_custom_toast);
        }
    }


    /**
     * Builds the pay record for the chosen way. amount, change and balance start at zero, and only
     * the branch for the way fills amount from the fee field. Some ways also add their own blank
     * extra fields.
     */
    private RePay handleDlPayWay(final Context context) {
        RePay rePay = new RePay();
        rePay.payName = curRechargePayWay.name;
        rePay.amount = BigDecimal.ZERO;
        rePay.change = BigDecimal.ZERO;
        rePay.balance = BigDecimal.ZERO;
        rePay.payType = StringUtil.getIntegerValue(curRechargePayWay.type);
        rePay.dbOpration = curRechargePayWay.dbOpration;

        // Online ways take the fee plus the code field as read now. The click handler overwrites
        // payCode with the checked code before paying.
        if (!EmptyUtils.isEmpty(curRechargePayWay.dbOpration) && !curRechargePayWay.dbOpration.trim().isEmpty() &&
                (StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                        StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))) {
            rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
            rePay.payCode = StringUtil.getValue(etMemberRechargeOnlinePayCode.getText()).trim();
        } else if (!EmptyUtils.isEmpty(curRechargePayWay.type)) {
            // Offline ways are matched by their type string. A type outside these cases that is
            // also not online, for example "4", keeps amount at zero and ends in the empty-payment
            // path below.
            switch (curRechargePayWay.type) {
                case "1":
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.change = BigDecimal.ZERO;
                    break;

                case "2":
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.signer = "";
                    rePay.memo = "会员充值";
                    break;

                case "3":
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.creditCompany = "";
                    rePay.creditMan = "";
                    rePay.creditOPMan = SPUtil.getSPData("UserName");
                    break;

                case "5":
                    rePay.balance = BigDecimal.ZERO;
                    rePay.quansam = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.quanNum = "";
                    rePay.quancode = "";
                    break;

                case "6":
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.memo = "";
                    break;

                case "7":
                    rePay.amount = StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.bankType = "";
                    rePay.bankNum = "";
                    break;

                default:
                    break;
            }
        }

        // A fee field that is empty or parses to zero, for example "0.00", gives null. The warning
        // shows at most once every 3 seconds.
        if (EmptyUtils.isEmpty(rePay.amount) || rePay.amount.toString().trim().isEmpty() || rePay.amount.doubleValue() == 0) {
            if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
                CustomToast.showShortToastSafe(context,
                        R.string.ksc_m_score_recharge_real_payment_empty,
                        R.layout.custom_view_custom_toast);
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
            }

            return null;
        }

        // payType is set from the pay way's type string before the record is returned.
        rePay.payType = Integer.valueOf(curRechargePayWay.type);
        return rePay;
    }

    //轮询
    @SuppressWarnings("unchecked")
    private void pollInquire(final Context context, final String pollPaySn) {
        // Any earlier poll is stopped first, so repeated codePay results never leave two timers
        // sending queries.
        stopPoll();

        timer = new Timer();

        task = new TimerTask() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // run executes on the Timer's own thread every 6 seconds, so each field it touches
                // is shared with the UI thread.
                if (memberP == null) {
                    memberP = new MemberPImpl();
                }

                // A base URL with or without a trailing slash gives the same path,
                // base/api/pay/query.
                final String shopId = SPUtil.getSPData("ShopId");
                final String payUrl = MemberDBQueryUtil.getShopPayUrl(context, shopId);
                final boolean isEndWithSlash =
                        payUrl.trim().endsWith("/");
                final String queryUrl = payUrl + (isEndWithSlash ? "" : "/") + "api" +
                        "/pay/query";
                // Uses the merchant number and key that the pay request loaded earlier into the
                // fields.
                final Map<String, String> map = getParamsMap(context, pollPaySn, mchntCd, secretKey);
                if (map == null) {
                    // This is TimerTask.cancel, so only this task stops repeating. The Timer
                    // object is released when stopPoll runs.
                    cancel();
                    return;
                }

                memberP.orderPayingQuery(context, queryUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
                    @Override
                    public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                        PayData payData = payDataBaseModel.data;
                        if (EmptyUtils.isEmpty(payData)) {
                            return;
                        }
                        if (EmptyUtils.isEmpty(payData)) {
                            return;
                        }

                        // Status "2" is the only reply that ends polling. stopPoll runs before the
                        // recharge so that a later tick cannot send the same recharge a second
                        // time.
                        if (payData.status.equalsIgnoreCase("2")) {
                            stopPoll();
                            memberRechargePay(context);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

            }
        };

        // No first delay, then one query every 6000 ms until stopPoll or a cancel.
        timer.schedule(task, 0, 6000); //每次循环间隔为6秒
    }

    /**
     * Cancels the poll's task and timer, if one is running.
     */
    private void stopPoll() {
        // Both fields go back to null, so pollInquire, the cancel buttons and dismiss can each
        // call this any number of times.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //获取订单的签名前Map
    private Map<String, String> getParamsMap(final Context context, final String orderSn, final String mchntCd, final String secretKey) {

        //商户号
        Map<String, String> map = new LinkedHashMap<>();
        // Query map: the merchant number, act=order and trade_no. It is signed with secretKey
        // before the sign entry is added, so the signature covers only those three fields. A
        // LinkedHashMap keeps them in the order they were put in.
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_recharge_get_pay_config_error,
                    R.layout.custom_view_custom_toast);
            return null;
        } else {
            map.put("mchnt_cd", mchntCd); //商户号
        }

        //操作方式
        map.put("act", "order");

        //商户订单号
        map.put("trade_no", orderSn);

        //签名
        String sign = memberP.getPaySign(secretKey, map); //签名
        // An empty signature returns null, and the poll task then cancels itself.
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_recharge_get_pay_config_sign_error,
                    R.layout.custom_view_custom_toast);
            return null;
        } else {
            map.put("sign", sign); //签名
        }

        return map;
    }

    /**
     * Sends the customer's payment code to the shop pay URL's api/pay/pos. The callbacks show the
     * paying panel, then record the recharge, poll, or show the error.
     */
    private void codePay(final Context context, RePay rePay) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }

        final String shopId = SPUtil.getSPData("ShopId");
        final String payUrl = MemberDBQueryUtil.getShopPayUrl(context, shopId);
        final boolean isEndWithSlash =
                payUrl.trim().endsWith("/");
        // The trailing slash is handled the same way as in the poll, so a base URL with or without
        // it gives the same path.
        final String codeFeeUrl = payUrl + (isEndWithSlash ? "" : "/") + "api" + "/pay/pos";

        // The two-argument builder also loads mchntCd and secretKey into the fields used later by
        // pollInquire. On null it has already given a throttled toast, so this just stops.
        final Map<String, String> map = getParamsMap(context, rePay);
        if (map == null) {
            return;
        }

        memberP.authCodePay(context, codeFeeUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
            @Override
            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                CustomToast.showShortToastSafe(context,
                        context.getResources().getString(R.string.ksc_m_score_recharge_success),
                        R.layout.custom_view_custom_toast);
                isCodePaySucceed = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // -50 is the one error code that counts as the payer still confirming. Any other
                // code clears that flag and shows the message, or a default text when it is blank,
                // within the 3-second throttle.
                if (errorCode == -50) { //若用户正在扫码支付
                    isUserCodePaying = true;
                } else {
                    isUserCodePaying = false;
                    if (EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()) {
                        errorMsg = context.getResources().getString(R.string.ksc_m_score_recharge_error);
                    }

                    if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(context, errorMsg,
                                R.layout.custom_view_custom_toast);
                    }

                }
                isCodePaySucceed = false;
            }

            @Override
            public void onStart() {
                super.onStart();

                // The paying panel stays visible for the whole request and onFinish hides it.
                if (flMemberRechargePaying != null) {
                    flMemberRechargePaying.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (flMemberRechargePaying != null) {
                    flMemberRechargePaying.setVisibility(View.GONE);
                }

                // onFinish reads the flags that onSuccess or onFailure set. Success is checked
                // first, so a recharge goes out even if an earlier attempt left isUserCodePaying
                // true.
                if (isCodePaySucceed) { //若扫码支付成功，应注册充值
                    memberRechargePay(context);

                } else if (isUserCodePaying) { //若用户正在扫码支付
                    // out_trade_no holds payOrderSn, put in by the two-argument getParamsMap, so
                    // the poll asks about the same order that was just paid.
                    String payOrderSn = map.get("out_trade_no");

                    pollInquire(context, payOrderSn);
                }

            }
        });
    }

    /**
     * Stores the pay record, resets and closes the panels, dismisses the popup and tells the
     * listener. If storing the record fails, it stops after a toast and the popup stays open.
     */
    private void handleRechargeSuccess(final Context context, final String payOrderSn) {
        if (!EmptyUtils.isEmpty(curRechargeRePay)) {
            boolean result = false;
            // handleRePayData gets true for pay types 1, 7 and 8 and false for 2 through 6. Any
            // other type leaves result false and is reported as a record error.
            switch (curRechargeRePay.payType) {
                case 1:
                case 7:
                case 8:
                    result = MemberPImpl.handleRePayData(context, payOrderSn, curRechargePayWay, curRechargeRePay, true);
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    result = MemberPImpl.handleRePayData(context,
                            payOrderSn, curRechargePayWay, curRechargeRePay, false);
                    break;

                default:
                    break;
            }

            if (!result) {
                CustomToast.showShortToastSafe(context, "会员充值记录处理异常",
                        R.layout.custom_view_custom_toast);
                return;
            }
        }

        // The paying panel goes back to its default, with loading visible and retry hidden, before
        // the popup closes.
        if (flMemberRechargePaying != null) {
            flMemberRechargePaying.setVisibility(View.GONE);

            if (llMemberRechargeLoading != null) {
                llMemberRechargeLoading.setVisibility(View.VISIBLE);
            }
            if (llMemberRechargeRePayLoading != null) {
                llMemberRechargeRePayLoading.setVisibility(View.GONE);
            }
        }
        if (flMemberRechargeOnlinePayment != null) {
            flMemberRechargeOnlinePayment.setVisibility(View.GONE);
        }

        // Dismissing also stops any poll before the listener is told.
        dismiss();
        if (memberRechargePlanEvent != null) {
            memberRechargePlanEvent.rechargeSuccess();
        }
    }

    //会员充值
    @SuppressWarnings("unchecked")
    public void memberRechargePay(final Context context) {
        // Sends the recharge itself: it is the last step for offline ways and for code payments
        // that were paid at once or confirmed by polling. It reads curRechargePayWay and wxMember,
        // so both must already be set.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }

        final String shopId = SPUtil.getSPData("ShopId");
        final String userId = SPUtil.getSPData("UserId");
        final String chargePerson = SPUtil.getSPData("UserName");

        final String payMethodName = StringUtil.getValue(curRechargePayWay.name);
        final String payAmount = etMemberRechargeFee.getText().toString().trim();

        String giveAmount = "";
        String giveIntegral = "";
        // Bonus amount and points go to the server only for a custom plan. For a stored plan they
        // stay empty and curCardPlan carries the plan's own values.
        if (cbMemberRechargeCustomPlan.isChecked()) {
            giveAmount = etMemberRechargeGiveAmount.getText().toString().trim();
            giveIntegral = etMemberRechargeGiveIntegral.getText().toString().trim();
        }

        memberP.memberCardRecharge(context, shopId, wxMember, curCardPlan, payMethodName, userId, chargePerson,
                payAmount, giveAmount, giveIntegral, new ApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // A reply with no message shows a default success text, otherwise the
                        // server's message. In both cases the record is then stored and the popup
                        // closed.
                        if (EmptyUtils.isEmpty(baseModel) || StringUtil.getValue(baseModel.message).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, "充值成功",
                                    R.layout.custom_view_custom_toast);
                        } else {
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(baseModel.message),
                                    R.layout.custom_view_custom_toast);
                        }

                        handleRechargeSuccess(context, payOrderSn);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Failure only shows a toast with the error, or a default when it is
                        // blank. The popup stays open, so the recharge can be tried again.
                        if (StringUtil.getValue(errorMsg).trim().isEmpty()) {
                            errorMsg = "充值异常";
                        } else {
                            errorMsg = "充值异常:" + errorMsg;
                        }

                        CustomToast.showShortToastSafe(context, StringUtil.getValue(errorMsg),
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    //获取订单的签名前Map
    private Map<String, String> getParamsMap(final Context context, RePay rePay) {
        //支付方式
        final String payType = getPayType(rePay.dbOpration);
        //支付码(微信或支付宝)
        final String payCode = rePay.payCode;

        //店铺id
        String shopId = SPUtil.getSPData("ShopId");
        //商户号
        mchntCd = MemberDBQueryUtil.getShopMchntcd(context, shopId);
        //md5密钥
        secretKey = MemberDBQueryUtil.getShopSecretKey(context, shopId);

        //商户号
        Map<String, String> map = new LinkedHashMap<>();
        // Each config check has its own toast throttled to once every 3 seconds. Any failure gives
        // null, and codePay then sends nothing.
        if (EmptyUtils.isEmpty(mchntCd)) {
            if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_recharge_get_pay_config_error,
                        R.layout.custom_view_custom_toast);
            }
            return null;
        } else {
            map.put("mchnt_cd", mchntCd); //商户号
        }

        //支付方式
        if (EmptyUtils.isEmpty(payType.trim())) {
            if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_recharge_get_pay_config_error,
                        R.layout.custom_view_custom_toast);
            }
            return null;
        } else {
            // getPayType gives "wxpay" or "alipay" from dbOpration, and a blank result is treated
            // as missing pay config.
            map.put("type", payType);
        }

        //商户订单号
        map.put("out_trade_no", payOrderSn); //订单号

        //异步通知地址
        String notifyUrl = "http://pay-notify.example/mobserver/checkOut.do";
        map.put("notify_url", notifyUrl); //异步通知地址

        //同步通知地址
        String returnUrl = "http://pay-notify.example/mobserver/checkOut.do";
        map.put("return_url", returnUrl); //同步通知地址

        //店铺名称
        String shopName = SPUtil.getSPData("ShopName");
        //会员名称
        String memberName = StringUtil.getValue(wxMember.memberName);

        //订单名称
        String name = shopName + memberName + "会员充值";
        // The order name is the shop name, then the member name, then the fixed recharge text.
        map.put("name", name); //订单名称

        //订单金额
        String money = StringUtil.getDecimalStrValue(rePay.amount);
        // money is the amount as StringUtil.getDecimalStrValue formats it from the RePay, which
        // handleDlPayWay filled from the fee field.
        map.put("money", money); //订单金额

        //站点名称
        String siteName = SPUtil.getSPData("ShopName");
        map.put("sitename", siteName);

        //支付码(微信或支付宝)
        map.put("auth_code", payCode);

        // sub_openid is always sent, and always as an empty value.
        String subOpenid = "";
        map.put("sub_openid", subOpenid);

        //签名
        String sign = memberP.getPaySign(secretKey, map); //签名
        // The signature covers every field put in so far, because sign itself is added only after
        // it is computed.
        if (EmptyUtils.isEmpty(sign.trim())) {
            if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_recharge_get_pay_config_sign_error,
                        R.layout.custom_view_custom_toast);
            }
            return null;
        } else {
            map.put("sign", sign); //签名
        }

        //签名类型
        map.put("sign_type", "MD5"); //签名类型

        // sign_type is put in after signing, so it is not part of the signed fields.
        return map;
    }


    //会员充值订单号:门店id+会员卡号+系统月日+3位随机码
    private String getMemberRechargePayOrderSn() {
        // For shop "12" and card "8801" the number is "128801", then four month-day digits, then
        // three random characters.
        return SPUtil.getSPData("ShopId") + StringUtil.getValue(wxMember.cardSn) +
                TimeUtils.getCurTimeString(new SimpleDateFormat("MMdd", Locale.getDefault()))
                + StringUtil.randomCode(3);
    }

    /**
     * WeChat is checked before Alipay, so a dbOpration containing both types gives "wxpay". A
     * value containing neither gives "".
     */
    private String getPayType(String dbOperation) {
        if (StringUtil.getValue(dbOperation).trim()
                .contains(PayWayType.WX_PAY.getPayWayType())) {
            return "wxpay";
        }

        if (StringUtil.getValue(dbOperation).trim()
                .contains(PayWayType.ALI_PAY.getPayWayType())) {
            return "alipay";
        }

        return "";
    }

    //不同会员充值支付方式初始化
    private void memberRechargePayWayInit(final Context context) {
        // An empty result still reaches setRechargePayWays after the toast, so the grid is hidden.
        final ArrayList<DlPayWay> rechargePayWays = MemberDBQueryUtil.getAllRechargeDlPayWays(context);
        if (EmptyUtils.isEmpty(rechargePayWays)) {
            CustomToast.showShortToastSafe(context, "无会员充值支付方式",
                    R.layout.custom_view_custom_toast);
        }

        setRechargePayWays(rechargePayWays);
    }

    /**
     * A non-empty list replaces the field and is handed to the adapter with the grid shown. An
     * empty or null list clears the current list and hides the grid.
     */
    public void setRechargePayWays(ArrayList<DlPayWay> rechargePayWays) {
        if (!EmptyUtils.isEmpty(rechargePayWays)) {
            this.rechargePayWays = rechargePayWays;

            if (gvMemberRechargePayWays != null) {
                gvMemberRechargePayWays.setVisibility(View.VISIBLE);
            }

            if (rechargePayWayListAdapter != null) {
                rechargePayWayListAdapter.addNewDlPayWays(rechargePayWays);
            }
        } else {
            // The constructor passes in this same field while it is still empty, so this branch
            // runs once at startup and hides the grid until the database load fills it.
            this.rechargePayWays.clear();

            if (gvMemberRechargePayWays != null) {
                gvMemberRechargePayWays.setVisibility(View.GONE);
            }
        }
    }

    //获取会员充值的套餐
    private void memberCardPlanInit(final Context context) {
        // Asks the server for the plans. Only a reply with non-empty data changes the list, so an
        // empty reply leaves the list and the empty label as they were.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }

        memberP.getMemberCardPlans(context, new ApiCallback<BaseModel<CardPlan[]>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<CardPlan[]> cardPlanModel) {
                if (!EmptyUtils.isEmpty(cardPlanModel) && !EmptyUtils.isEmpty(cardPlanModel.data)) {
                    CardPlan[] data = cardPlanModel.data;
                    if (data == null) {
                        data = new CardPlan[]{};
                    }

                    // The array is copied into a new ArrayList, so later list clicks index the
                    // same items the adapter was given.
                    cardPlans = new ArrayList<>(Arrays.asList(data));

                    setMemberCardPlansShow();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorMsg == null || errorMsg.trim().isEmpty()) {
                    errorMsg = context.getResources().getString(R.string.ksc_m_score_member_card_plan_error);
                }

                CustomToast.showShortToastSafe(context, errorMsg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows the list and gives it the plans when there are any. Otherwise it shows the empty label
     * and hides the list.
     */
    private void setMemberCardPlansShow() {
        if (!EmptyUtils.isEmpty(cardPlans)) {
            if (tvMemberCardPlansEmpty != null) {
                tvMemberCardPlansEmpty.setVisibility(View.GONE);
            }
            if (lvMemberRechargePlans != null) {
                lvMemberRechargePlans.setVisibility(View.VISIBLE);
            }
            if (memberCardPlansAdapter != null) {
                memberCardPlansAdapter.addNewCardPlans(cardPlans);
            }
        } else {
            if (tvMemberCardPlansEmpty != null) {
                tvMemberCardPlansEmpty.setVisibility(View.VISIBLE);
            }
            if (lvMemberRechargePlans != null) {
                lvMemberRechargePlans.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reopens the window built in the constructor, centred over the given activity, which must be
     * an AppCompatActivity because of the cast.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A null member is ignored, so the last member stays in use. Otherwise the card number, phone,
     * balance and points labels are filled from it.
     */
    public void setRechargeMember(WXMember member) {
        if (member != null) {
            wxMember = member;

            tvMemberRechargeCardNum.setText(member.memberCode);
            tvMemberRechargePhone.setText(member.phone);
            tvMemberRechargeBalance.setText(StringUtil.getDecimalStrValue(member.balance));
            tvMemberRechargeIntegral.setText(StringUtil.getDecimalStrValue(member.integralBalance));
        }
    }

    /**
     * The shown window is the inner popWindow, so it is closed as well as the superclass. Stopping
     * the poll first means no timer keeps querying or sends a recharge after the popup is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        stopPoll();

        if (popWindow != null) {
            popWindow.dismiss();
        }
    }




    /**
     * Callback for the screen that opened the popup. It fires only after the pay record is stored
     * and the popup has closed.
     */
    public interface OnMemberRechargePlanEvent {
        void rechargeSuccess();
    }
}
