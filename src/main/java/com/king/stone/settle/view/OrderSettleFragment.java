/*
 * Drives the order checkout screen. It shows the order's items, promotions and amount due, and
 * lets the cashier pay by cash, WX or Ali code, card or monthly, optionally combined with a
 * logged-in member's balance. Clicking tvSettleFinish collects the choice into the shared data map
 * through getOrderSettleInfo. Online code payments first fetch merchant keys (authCodePay) and
 * send a signed pay request (codePay); all other payments, and any payment while offline, go
 * straight to codePayFinished. codePayFinished writes the detail, order, payment and log rows
 * through the DB utilities and, when online, submits the settlement before telling the host
 * through OnSettleOperateListener. viewInit reads reOrder, reDetails and currentMember, so values
 * given through setOrderInitData before the view is created are what the screen starts with.
 */
package com.king.stone.settle.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.google.gson.JsonArray;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.OrderSettleCashPayDetailsLayout;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单结算页面
 */
public class OrderSettleFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout orderSettleRootLayout;
    private LinearLayout llSettleOrderAnim;
    private ImageView settleAnimationIv;
    private SettleOrderItemDetailsLayout settleOrderDetails;
    private MemberSettleLoginInfoLayout settleMemberLoginInfoLayout;
    private TextView tvSettleMemberLogin;
    private TextView tvSettlePayment;
    private CheckBox cbSettleBalancePayType;

    private LinearLayout llSettleNeed;
    private TextView tvSettleNeedFee;
    private LinearLayout llSettlePromotions;
    private TextView orderPromotion1;
    private TextView orderPromotion2;
    private TextView orderPromotion3;

    private RadioGroup rgSettlePayType;
    private RadioButton rbSettleCash;
    private RadioButton rbSettleWX;
    private RadioButton rbSettleAli;
    private RadioButton rbSettlePos;
    private RadioButton rbSettleMonthly;

    /**
     * Single input shared by the WX and Ali options; after each key its text is copied into wxCode
     * or aliCode, so each option keeps its own code.
     */
    private EditText etSettleWXAliDetailsCodeInput;
    private OrderSettleCashPayDetailsLayout settleCashPayDetailsLayout;

    private HomeSimpleNumberKeyboard numKeySettleInput;
    private TextView tvSettleFinish;

    private LinearLayout llSettleBalanceEnoughPay;
    private TextView tvSettleBalanceEnoughPayResidue;

    private SettleCodePayWaringPopWindow codePayWaringPopWindow;
    private SettlePImpl settleP;

    private OnSettleOperateListener onSettleOperateListener;

    /**
     * Per-option copies of the code typed into etSettleWXAliDetailsCodeInput; setCodePayVisible
     * puts the matching one back when the cashier switches between the WX and Ali options.
     */
    private String wxCode = "";
    private String aliCode = "";
    /**
     * Merchant number and signing key, filled by authCodePay from the getSecretKey response.
     * getParamsMap builds no request while mchntCd is blank, and the waiting popup is given both
     * values.
     */
    private String mchntCd = "";
    private String secretKey = "";
    /**
     * Outcome flags written by codePay's onSuccess and onFailure and read in its onFinish, which
     * uses them to choose between finishing the settlement and opening the waiting popup.
     */
    private boolean isCodePaySucceed = false;
    private boolean isUserCodePaying = false;

    /**
     * Callbacks to the hosting screen. Every call site here checks the listener for null first, so
     * without one the host hears nothing of amounts, code-pay progress or completion.
     */
    public interface OnSettleOperateListener {

        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo);

        /**
         * Receives the amount still to be paid as text, for example "0.0" when the member balance
         * covers everything, or the shortfall when it covers only part.
         */
        void onOrderPaymentChange(String allPayment);

        /**
         * Receives cash tendered and change; callers here pass "0.0" and "0.0" to clear it for
         * non-cash or balance-covered payments.
         */
        void onOrderChangePaymentChange(String realPayment, String changePayment);

        /**
         * Called with true when the pay request starts and with false when it finishes, whatever
         * the result.
         */
        void onCodePaying(boolean isPaying);

        void onCodeWaring(Bundle data);

        /**
         * 点击返回收银台
         */
        void onBackToCashier();

        /**
         * 开钱柜
         */
        void onOpenCashBoxClick();

        /**
         * 顾客登录
         */
        void onOrderSettleMemberLoginClick();

        /**
         * 顾客充值
         */
        void onOrderSettleRechargeClick();

        /**
         * 结算完成
         *
         * @param reOrder   订单
         * @param reDetails 订单明细
         */
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails);
    }

    public static OrderSettleFragment newInstance() {
        return new OrderSettleFragment();
    }

    public void setOnSettleOperateListener(OnSettleOperateListener onSettleOperateListener) {
        this.onSettleOperateListener = onSettleOperateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewInit binds the order data as soon as the views exist, so order fields set beforehand
        // are used straight away.
        View view = inflater.inflate(R.layout.ksb_settle_score_fragment_order_settle, container, false);
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The waiting popup is dismissed here so it does not outlive the fragment; nulling the
        // field makes a later show build a fresh one.
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Frame animation shown while settleOrderDetails processes the order; it is built in
     * animationInit and stopped by onOrderSettleAnimationStop.
     */
    private AnimationDrawable anim;

    private void viewInit(View view) {
        orderSettleRootLayout = view.findViewById(R.id.orderSettleRootLayout);

        //初始化动画资源
        llSettleOrderAnim = view.findViewById(R.id.llSettleOrderAnim);
        settleAnimationIv = view.findViewById(R.id.settle_animation_iv);
        // The animation starts before the order is handed to settleOrderDetails and keeps running
        // until that layout reports onOrderSettleAnimationStop.
        animationInit();
        if (anim != null) {
            anim.start();
        }

        settleOrderDetails = view.findViewById(R.id.settleOrderDetails);
        // These callbacks answer the setOrderInfo call made just after this block with reOrder,
        // reDetails and currentMember. onOrderInfoHandleFinished, onOrderInfoHandleError and
        // onSettleBackClick are its ways out.
        settleOrderDetails.setSettleInfoClickListener(new SettleOrderItemDetailsLayout.OnSettleOrderInfoClickListener() {
            @Override
            public void onSettleBackClick() {
                if (onSettleOperateListener != null) {
                    restoreOrderData();
                    onSettleOperateListener.onBackToCashier();
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> info) {
                // Stored so that setDiscountInfo can render the new list and forward it to the
                // host.
                promotions = info;
                setDiscountInfo(promotions);
            }

            @Override
            public void onOrderInfoHandleError(String errorMsg) {
                // A null message is ignored. Otherwise the error is shown and, if a listener
                // exists, the host is sent back to the cashier screen.
                if (errorMsg != null) {
                    CustomToast.showShortToastSafe(getContext(), "结算数据处理错误 " + errorMsg + " 请重试！", R.layout.custom_view_custom_toast);
                    if (onSettleOperateListener != null) {
                        restoreOrderData();
                        onSettleOperateListener.onBackToCashier();
                    }
                }
            }

            @Override
            public void onOrderInfoHandleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
                // The processed order replaces the fields while keeping the current member, so
                // later amount checks and DB writes use the processed values.
                setOrderInitData(reOrder, reDetails, currentMember);
                //点餐处理完毕，通知cashier更新UI
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderItemHandleFinished(reDetails);
                    // factAmount is the figure shown as payable; a null amount leaves
                    // tvSettlePayment and the host's figure unchanged.
                    if (reOrder != null && reOrder.factAmount != null) {
                        onSettleOperateListener.onOrderPaymentChange(StringUtil.getDecimalStrValue(reOrder.factAmount));
                        tvSettlePayment.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
                    }
                }
                if (settleOrderDetails != null) {
                    settleOrderDetails.refreshItems(reDetails);
                }
            }

            @Override
            public void onOrderSettleAnimationStop() {
                // Guarded by visibility, so repeated stop notifications do nothing after the
                // first.
                if (llSettleOrderAnim.getVisibility() == View.VISIBLE) {
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }
                    llSettleOrderAnim.setVisibility(View.GONE);
                }
            }
        });
        //点餐后数据处理
        settleOrderDetails.setOrderInfo(reOrder, reDetails, currentMember, new ArrayList<>());

        settleMemberLoginInfoLayout = view.findViewById(R.id.settleMemberLoginInfoLayout);
        settleMemberLoginInfoLayout.setOnSettleMemberRechargeClick(new MemberSettleLoginInfoLayout.OnSettleMemberRechargeClick() {
            @Override
            public void onSettleMemberRechargeClick() {
                //会员在结算界面-选择充值
                if (onSettleOperateListener != null) {
                    restoreOrderData();
                    onSettleOperateListener.onOrderSettleRechargeClick();
                }
            }
        });
        tvSettleMemberLogin = view.findViewById(R.id.tvSettleMemberLogin);
        tvSettlePayment = view.findViewById(R.id.tvSettlePayment);
        // Shows the initial payable amount; with no order yet, the field keeps its current text
        // until onOrderInfoHandleFinished fills it.
        if (reOrder != null) {
            tvSettlePayment.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
        }
        cbSettleBalancePayType = view.findViewById(R.id.cbSettleBalancePayType);

        llSettleNeed = view.findViewById(R.id.llSettleNeed);
        tvSettleNeedFee = view.findViewById(R.id.tvSettleNeedFee);
        llSettlePromotions = view.findViewById(R.id.llSettlePromotions);
        orderPromotion1 = view.findViewById(R.id.orderPromotion1);
        orderPromotion2 = view.findViewById(R.id.orderPromotion2);
        orderPromotion3 = view.findViewById(R.id.orderPromotion3);
        // Renders the promotions held so far, which is the empty initial list unless a callback
        // has already replaced it.
        setDiscountInfo(promotions);

        rgSettlePayType = view.findViewById(R.id.rgSettlePayType);
        rbSettleCash = view.findViewById(R.id.rbSettleCash);
        rbSettleWX = view.findViewById(R.id.rbSettleWX);
        rbSettleAli = view.findViewById(R.id.rbSettleAli);
        rbSettlePos = view.findViewById(R.id.rbSettlePos);
        rbSettleMonthly = view.findViewById(R.id.rbSettleMonthly);

        etSettleWXAliDetailsCodeInput = view.findViewById(R.id.etSettleWXAliDetailsCodeInput);
        // The field is cleared on every view creation, while wxCode and aliCode keep their values
        // for setCodePayVisible to restore.
        etSettleWXAliDetailsCodeInput.setText("");
        // Input comes only from the on-screen number keyboard, so the system keyboard is kept from
        // opening on focus.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleWXAliDetailsCodeInput, false);

        settleCashPayDetailsLayout = view.findViewById(R.id.settleCashPayDetailsLayout);
        settleCashPayDetailsLayout.setOnOrderChangePaymentListener(new OrderSettleCashPayDetailsLayout.OnOrderChangePaymentListener() {
            @Override
            public void onChangePaymentChange(String realPayment, String changePayment) {
                if (onSettleOperateListener != null) {
                    // A zero change means nothing to hand back, so instead of showing change of 0
                    // the host is reset to the plain amount due through updatePaymentAndChangeFee.
                    if (Double.valueOf(changePayment) == 0) {
                        updatePaymentAndChangeFee();
                    } else {
                        onSettleOperateListener.onOrderChangePaymentChange(realPayment, changePayment);
                    }
                }
            }
        });

        numKeySettleInput = view.findViewById(R.id.numKeySettleInput);
        numKeySettleInput.setSpecialKeyText("弹出钱箱", R.drawable.kss_set_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
        numKeySettleInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {

                // Keys are routed by the checked option. Cash amounts go to the cash layout,
                // measured against getPayment(); code digits go into the shared input and are
                // copied into that option's buffer. With card or monthly checked, digits are
                // dropped.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleRealPayment(getPayment(), clickNum);
                } else if (rbSettleWX.isChecked()) {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etSettleWXAliDetailsCodeInput, clickNum, 18);
                    wxCode = etSettleWXAliDetailsCodeInput.getText().toString();
                } else if (rbSettleAli.isChecked()) {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etSettleWXAliDetailsCodeInput, clickNum, 18);
                    aliCode = etSettleWXAliDetailsCodeInput.getText().toString();
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // Any non-cash option, including card and monthly, edits the code input here.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentDelete(getPayment());
                } else {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etSettleWXAliDetailsCodeInput);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentClear();
                } else {
                    HomeSimpleNumberKeyboard.setEditTextClear(etSettleWXAliDetailsCodeInput);
                }
            }

            @Override
            public void onPointKeyClick() {
                // Only cash amounts take a decimal point; the code input ignores it.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentPoint();
                }
            }

            @Override
            public void onSpecialKeyClick() {
                //弹出钱箱
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOpenCashBoxClick();
                }
            }
        });
        tvSettleFinish = view.findViewById(R.id.tvSettleFinish);

        llSettleBalanceEnoughPay = view.findViewById(R.id.llSettleBalanceEnoughPay);
        tvSettleBalanceEnoughPayResidue = view.findViewById(R.id.tvSettleBalanceEnoughPayResidue);

        // Shows either the member login entry or the member's info and balance checkbox, depending
        // on currentMember.
        setCustomerInfo();

        tvSettleMemberLogin.setOnClickListener(this);
        cbSettleBalancePayType.setOnClickListener(this);
        rbSettleCash.setOnClickListener(this);
        rbSettleWX.setOnClickListener(this);
        rbSettleAli.setOnClickListener(this);
        rbSettlePos.setOnClickListener(this);
        rbSettleMonthly.setOnClickListener(this);
        tvSettleFinish.setOnClickListener(this);
    }

    public void restoreOrderData() {

    }

    /**
     * 动画初始化
     */
    private void animationInit() {
        // Frames are looked up by name, dh1 to dh10, among this package's drawables, at 400 ms
        // each. setOneShot(false) loops them, giving a 4 second cycle.
        anim = new AnimationDrawable();
        for (int i = 1; i <= 10; i++) {
            int id = getResources().getIdentifier("dh" + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 400);
        }
        anim.setOneShot(false);
        settleAnimationIv.setImageDrawable(anim);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tvSettleMemberLogin) {
            if (onSettleOperateListener != null) {
                restoreOrderData();
                onSettleOperateListener.onOrderSettleMemberLoginClick();
            }

        } else if (id == R.id.cbSettleBalancePayType) {
            // Without a logged-in member, clicking the checkbox changes nothing here.
            if (currentMember != null) {
                // Both amounts come from displayed text. For example, a payment of 50.0 with a
                // balance of 30.0 gives isEnough false, and a need fee of 20.0 is shown and sent
                // to the host. A balance of 80.0 instead disables the other options and shows a
                // residue of 30.
                double payment = Double.parseDouble(tvSettlePayment.getText().toString());
                double memberBalance = currentMember.balance.doubleValue();

                if (cbSettleBalancePayType.isChecked()) {
                    boolean isEnough = memberBalance >= payment;
                    // When the balance covers everything, the other pay options are disabled,
                    // which makes setSettleInfo fall through to its plain balancepay branch.
                    setPayTypeEnable(!isEnough);
                    llSettleNeed.setVisibility(isEnough ? View.GONE : View.VISIBLE);

                    if (isEnough) {
                        setPayTypeDetails(false, false, true);
                        tvSettleBalanceEnoughPayResidue.setText(StringUtil.doubleFormat(memberBalance - payment, 1));
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderChangePaymentChange("0.0", "0.0");
                            onSettleOperateListener.onOrderPaymentChange("0.0");
                        }
                    } else {
                        String needFee = StringUtil.doubleFormat(payment - memberBalance, 1);
                        tvSettleNeedFee.setText(needFee);
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderPaymentChange(needFee);
                        }
                    }

                    // With cash selected, the cash layout's target amount is reset to the value in
                    // tvSettleNeedFee.
                    if (rbSettleCash.isChecked()) {
                        settleCashPayDetailsLayout.setChangePayment(Double.valueOf(tvSettleNeedFee.getText().toString()));
                    }

                } else {
                    // Unchecking re-enables every option and hides the need panel. The code input
                    // returns only if a code option was selected, and updatePaymentAndChangeFee
                    // resends the full payment because llSettleNeed is now hidden.
                    setPayTypeEnable(true);
                    llSettleNeed.setVisibility(View.GONE);
                    llSettleBalanceEnoughPay.setVisibility(View.INVISIBLE);

                    if (rbSettleCash.isChecked()) {
                        setPayTypeDetails(true, false, false);
                        settleCashPayDetailsLayout.setChangePayment(Double.valueOf(tvSettlePayment.getText().toString()));
                    } else if (rbSettleWX.isChecked() || rbSettleAli.isChecked()) {
                        setPayTypeDetails(false, true, false);
                    }
                    updatePaymentAndChangeFee();
                }
            }

        } else if (id == R.id.rbSettleCash) {
            // Checked states are set by hand here, so each click sets all five buttons explicitly.
            setPayTypeCheck(true, false, false, false, false);
            setPayTypeDetails(true, false, false);
        } else if (id == R.id.rbSettleWX) {
            setPayTypeCheck(false, true, false, false, false);
            setCodePayVisible();
        } else if (id == R.id.rbSettleAli) {
            setPayTypeCheck(false, false, true, false, false);
            setCodePayVisible();
        } else if (id == R.id.rbSettlePos) {
            setPayTypeCheck(false, false, false, true, false);
            // Card and monthly need no input area, so all detail views are hidden.
            setPayTypeDetails(false, false, false);
        } else if (id == R.id.rbSettleMonthly) {
            setPayTypeCheck(false, false, false, false, true);
            setPayTypeDetails(false, false, false);
        } else if (id == R.id.tvSettleFinish) {
            // getOrderSettleInfo returns an empty map whenever a validation in setSettleInfo shows
            // a toast and returns, so such a click goes no further.
            data = getOrderSettleInfo();
            if (!data.isEmpty()) {
                String paymentCode = data.get("PaymentCode");
                String authCode = data.get("AuthCode");
                // An empty code means no option branch in setSettleInfo matched.
                if (paymentCode == null || paymentCode.isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_code_get_error, R.layout.custom_view_custom_toast);
                    return;
                }

                // Only online code payments go through the pay request; offline, every payment,
                // code ones included, is settled locally at once. contains also matches combined
                // codes such as balancepay-wxpay_micro.
                if (NetworkUtils.isConnected(tvSettleFinish.getContext())) {
                    if (paymentCode.contains("wxpay_micro") || paymentCode.contains("alipay_micro")) {
                        authCodePay(paymentCode, authCode);
                    } else {
                        codePayFinished(data);
                    }
                } else {
                    codePayFinished(data);
                }
            }
        }
    }

    /**
     * Sends the signed pay request. It runs only from authCodePay's onFinish once merchant keys
     * are loaded, and its own onFinish decides whether to settle.
     */
    private void codePay(String paymentCode, String code) {

        String shopId = SPUtil.getSPData("ShopId");
        String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        // The endpoint is the shop's pay base with api/pay/pos appended, adding a slash only when
        // the base lacks one: both X and X/ give X/api/pay/pos.
        boolean isEndWithSlash = payUrl.trim().endsWith("/");
        String url = payUrl + (isEndWithSlash ? "" : "/") + "api/pay/pos";

        Map<String, String> map = getParamsMap(paymentCode, code);
        // getParamsMap has already shown a toast when it returns null.
        if (map == null) return;

        settleP.authCodePay(getContext(), url, map, new SimpleApiCallback<BaseModel<PayData>>() {
            @Override
            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                CustomToast.showShortToastSafe(getContext(), "支付成功", R.layout.custom_view_custom_toast);
                // Only the flag is set here; the settlement itself happens in onFinish, after
                // onCodePaying(false).
                isCodePaySucceed = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure code of -50 is the only case that sets isUserCodePaying, which makes
                // onFinish open the waiting popup instead of just reporting. Other failures show
                // the message, or a default text when it is blank.
                if (code == -50) {
                    isUserCodePaying = true;
                } else {
                    isUserCodePaying = false;
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        msg = getString(R.string.ksb_settle_score_order_payment_get_pay_error);
                    }
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
                isCodePaySucceed = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(false);
                }

                // onFinish acts on the flags set by onSuccess or onFailure; when neither is set,
                // the screen stays open for another try.
                if (isCodePaySucceed) {
                    //结算页-结算完成-商品结算流程
                    codePayFinished(data);
                } else if (isUserCodePaying) {
                    //用户正在支付，弹出结算页面等待操作
                    showSettleCodePayWaringPopWindow(paymentCode);
                }
            }
        });
    }

    private Map<String, String> getParamsMap(String paymentCode, String code) {

        // LinkedHashMap keeps the fields in insertion order for getPaySign and the request. Each
        // failed check shows its own toast and returns null, so codePay sends nothing.
        Map<String, String> map = new LinkedHashMap<>();

        //商户号
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
            return null;
        }
        map.put("mchnt_cd", mchntCd);

        //支付方式
        String type = getPayType(paymentCode);
        // getPayType yields an empty type for codes containing neither micro code, which stops the
        // request here.
        if (EmptyUtils.isEmpty(type.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_type_error, R.layout.custom_view_custom_toast);
            return null;
        }
        map.put("type", type);

        //订单号
        String orderNumber = reOrder.shopOrderId;
        // out_trade_no is the shop-side order id, the same id given to the waiting popup and to
        // rdOrderSettle.
        map.put("out_trade_no", orderNumber);

        //商户通知网址
        String notifyUrl = "http://pay-notify.example/mobserver/checkOut.do";
        map.put("notify_url", notifyUrl);

        //支付成功跳转网址
        String returnUrl = "http://pay-notify.example/mobserver/checkOut.do";
        map.put("return_url", returnUrl);

        //商品名称
        String shopName = SPUtil.getSPData("ShopName");
        // The item name is the shop name from SPUtil followed directly by the table name, with no
        // separator.
        String name = shopName + reOrder.tableName;
        map.put("name", name);

        //总金额
        String money = StringUtil.getDecimalStrValue(reOrder.factAmount);
        // money is the order's factAmount as a decimal string.
        map.put("money", money);

        //站点名称
        String sitename = SPUtil.getSPData("ShopName");
        map.put("sitename", sitename);

        //支付授权码
        map.put("auth_code", code);

        //微信用户唯一标识
        String subOpenid = "";
        map.put("sub_openid", subOpenid);

        //微信用户子AppId
        String subAppid = "";
        map.put("sub_appid", subAppid);

        // The signature is computed with secretKey over every field put so far. sign and sign_type
        // are added afterwards, so they are not in the map that getPaySign receives.
        String sign = settleP.getPaySign(secretKey, map);
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_sign_error, R.layout.custom_view_custom_toast);
            return null;
        }
        map.put("sign", sign);

        //签名类型
        map.put("sign_type", "MD5");

        return map;
    }

    // 获取的秘钥是否有效
    private boolean isSKParamValid = false;

    /**
     * 付款码支付（被扫支付）
     *
     * @param paymentCode 支付方式编码
     * @param code        付款码授权码
     */
    private void authCodePay(String paymentCode, String code) {

        // settleP is created lazily here because view setup does not create it; codePay relies on
        // this having run first.
        if (settleP == null) {
            settleP = new SettlePImpl();
        }

        String sid = SPUtil.getSPData("SID");
        // The key fetch decides whether codePay runs: onFinish goes ahead only when onSuccess has
        // set isSKParamValid to true.
        settleP.getSecretKey(getContext(), sid, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<ACodeConfig> aCodeConfigBaseModel) {
                ACodeConfig aCodeConfig = aCodeConfigBaseModel.data;
                // A non-empty config supplies the merchant number and signing key used by
                // getParamsMap and the waiting popup.
                if (!EmptyUtils.isEmpty(aCodeConfig)) {
                    mchntCd = aCodeConfig.shopNumber;
                    secretKey = aCodeConfig.secretKey;
                    isSKParamValid = true;
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                    msg = getString(R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                isSKParamValid = false;
            }

            @Override
            public void onFinish() {
                if (isSKParamValid) {
                    codePay(paymentCode, code);
                }
            }
        });
    }

    /**
     * 获取支付类型
     */
    private String getPayType(String payCode) {
        // Matched with contains, so balancepay-wxpay_micro also maps to wxpay, while cashpay, for
        // example, returns the empty string.
        if (payCode.contains("wxpay_micro")) {
            return "wxpay";
        } else if (payCode.contains("alipay_micro")) {
            return "alipay";
        }
        return "";
    }

    /**
     * 支付完成
     */
    private void codePayFinished(HashMap<String, String> data) {
        // Disabling the finish button blocks a second click while the writes run. In this class it
        // is re-enabled only when a detail update or the order recreation fails.
        tvSettleFinish.setEnabled(false);
        setOrderSettleInfo(data);
    }

    /**
     * 数据处理
     */
    public void setOrderSettleInfo(HashMap<String, String> data) {

        // Without an order or a detail list, the call returns without writing anything.
        if (reOrder == null || reDetails == null) {
            return;
        }
        String sid = SPUtil.getSPData("SID");
        boolean result;

        // checkOrderInfo recreates the order rows when they are missing, so the updates below have
        // rows to update.
        if (checkOrderInfo()) {
            //订单子项状态变更
            for (int i = 0; i < reDetails.size(); i++) {
                // Each detail is marked settled and saved in turn. The loop stops at the first
                // failed save, and details saved before it stay saved.
                ReDetail reDetail = reDetails.get(i);

                reDetail.isModify = false;
                reDetail.status = OrderStatus.ORDER_STEELE.getValue();
                result = ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                if (!result) {
                    showToastShort(getContext(), "当前订单子项结算数据更新失败！");
                    tvSettleFinish.setEnabled(true);
                    return;
                }
            }

            //主订单状态更新为结算状态
            reOrder.isModify = false;
            // The order is marked paid and settled, with the current time as update and check
            // time. The getPayWay call below also inserts one RePay row per payment part, before
            // the order itself is saved.
            reOrder.isPayoff = true;
            reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
            reOrder.updateTime = TimeUtils.getCurTimeString();
            reOrder.checkTime = TimeUtils.getCurTimeString();

            //更新付款方式
            reOrder.payWay = getPayWay(data);
            reOrder.memo = "";

            // Saved with the SID read from SPUtil, the same one used for the log row and the
            // server submission.
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);

            //插入日志
            String opType = "结账";
            String userName = SPUtil.getSPData("NAME");
            // The log entry records the order's amount field rather than factAmount, with an empty
            // ReDetail because it concerns the whole order.
            ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), opType,
                    new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");
            Logger.i("订单数据更新完成！");

            //提交结算数据
            if (NetworkUtils.isConnected(getContext())) {
                //订单结算提交
                rdOrderSettleWithNetwork("1", sid);
            } else {
                //返回结算按钮
                if (onSettleOperateListener != null) {
                    // Offline, the host is told at once and there is no server submission.
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }
        }
    }

    /**
     * 结算提交利用网络
     */
    private void rdOrderSettleWithNetwork(String checkOutType, String ksbSid) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }

        String loginTime = SPUtil.getSPData("LoginTime");
        // The only caller passes "1" as checkOutType; the request carries the login time, the SID
        // and the order's shopOrderId.
        settleP.rdOrderSettle(getContext(), loginTime, ksbSid, checkOutType, reOrder.shopOrderId, new ApiCallback<BaseModel<JsonArray>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<JsonArray> objectBaseModel) {
                //更新数据
                JsonArray result = objectBaseModel.data;
                Logger.d("订单结账OK", result);
                //订单信息更新
                reOrder.isSync = true;
                // Only a successful submission marks the order and each detail as synced in the
                // local DB.
                ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);

                //子订单信息更新
                if (reDetails != null) {
                    for (ReDetail detail : reDetails) {
                        detail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(getContext(), detail, StringUtil.getIntStrByBoolean(detail.isSync));
                    }
                }
                //返回结算按钮
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d("订单结账错误", code + "====> " + msg);
                // On failure the message is shown but the host is still told that settlement is
                // done, since the local rows are already written; the sync flags are not set.
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                //返回结算按钮
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 订单检查与恢复
     */
    private boolean checkOrderInfo() {
        String sid = SPUtil.getSPData("SID");
        boolean result;

        // The order is recreated only when no order row with this shop order id exists for the
        // SID; if recreation fails, the button is re-enabled and the settlement stops.
        if (!ReOrderDBQueryUtil.checkReOrderExist(getContext(), sid, reOrder.shopOrderId)) {
            result = ReOrderPImpl.recreateReOrder(getContext(), reOrder, reDetails, sid, true);
            if (!result) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error, R.layout.custom_view_custom_toast);
                tvSettleFinish.setEnabled(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the readable payWay text from the data map and records each payment part through
     * handlePayOffData.
     */
    private String getPayWay(HashMap<String, String> data) {

        String payWay = "";

        // A missing code becomes "" and a missing real payment becomes "0", so the text built
        // below never contains null.
        String code = data.get("PaymentCode");
        code = EmptyUtils.isEmpty(code) ? "" : code;
        String realPayment = data.get("RealPayment");
        realPayment = EmptyUtils.isEmpty(realPayment) ? "0" : realPayment;

        //会员余额抵扣时编码为 balancepay-其他支付方式，其他支付方式部分照常处理
        switch (code.replace("balancepay-", "")) {
            // Stripping balancepay- lets combined codes reuse the single-method cases. For
            // example, balancepay-cashpay with RealPayment 20, ChangePayment 0 and MemberDiscount
            // 30.0 gives 现金:20;找零:0, and the member part below turns it into 会员卡:30.0;现金:20;找零:0.
            // monthpay and plain balancepay match no case.
            case "cashpay":
                String changePayment = data.get("ChangePayment");
                changePayment = EmptyUtils.isEmpty(changePayment) ? "0" : changePayment;
                payWay = "现金:" + realPayment + ";找零:" + changePayment;

                //支付信息交付
                handlePayOffData("现金", realPayment, changePayment, reOrder.payCode, "", "", "", "",
                        true, StringUtil.getValue(reOrder.orderType));
                break;
            case "pospay":
                payWay = "银行卡:" + realPayment;

                //支付信息交付
                changePayment = "";
                handlePayOffData("银行卡", realPayment, changePayment, reOrder.payCode, "", "", "", "",
                        true, StringUtil.getValue(reOrder.orderType));
                break;
            case "wxpay_micro":
                String wxCode = data.get("AuthCode");
                wxCode = EmptyUtils.isEmpty(wxCode) ? "" : wxCode;
                payWay = "微信:" + realPayment;

                //支付信息交付
                changePayment = "";
                handlePayOffData("微信", realPayment, changePayment, reOrder.payCode, wxCode, "", "", "",
                        true, StringUtil.getValue(reOrder.orderType));
                break;
            case "alipay_micro":
                String aliCode = data.get("AuthCode");
                aliCode = EmptyUtils.isEmpty(aliCode) ? "" : aliCode;
                payWay = "支付宝:" + realPayment;

                //支付信息交付
                changePayment = "";
                handlePayOffData("支付宝", realPayment, changePayment, reOrder.payCode, aliCode, "", "", "",
                        true, StringUtil.getValue(reOrder.orderType));
                break;
        }

        //会员余额支付部分
        if (code.startsWith("balancepay")) {
            // MemberDiscount holds the member balance for combined codes and the full payment for
            // plain balancepay, as set by setSettleInfo.
            String memberDiscount = data.get("MemberDiscount");
            payWay = "会员卡:" + memberDiscount + (payWay.isEmpty() ? "" : ";" + payWay);

            //支付信息交付
            handlePayOffData("会员卡", memberDiscount, "", reOrder.payCode, "", "", "", "",
                    true, StringUtil.getValue(reOrder.orderType));
        }

        return payWay;
    }

    public void handlePayOffData(String payWay, String realPayment, String changePayment, String checkCode,
                                 String payCode, String balance, String quanSam, String quanCode,
                                 boolean calTag, String orderType) {
        // The way name is looked up among the configured DlPayWay rows; with no matching row,
        // nothing is recorded for that part.
        DlPayWay dlPayWay = SettleDBQueryUtil.getDlPayWayByName(getContext(), payWay);

        if (dlPayWay != null) {
            if (payWay.equalsIgnoreCase("现金")) {
            }

            String orderId = reOrder.shopOrderId;
            // The row carries the matched way's type and the order's locationId; a null result
            // shows a toast but does not stop the settlement.
            RePay pay = SettleDBCUDUtil.insertNewRePay(getContext(), StringUtil.getValue(reOrder.locationId), orderId,
                    checkCode, payCode, payWay, realPayment, balance, quanSam, quanCode, dlPayWay.type, calTag, changePayment, orderType);
            if (pay == null) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_off_error, R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * 付款码支付等待确认弹窗
     *
     * @param orderPaymentCode 支付方式编码
     */
    public void showSettleCodePayWaringPopWindow(String orderPaymentCode) {

        // Any popup still held is dismissed first, so only one waiting popup exists.
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }

        codePayWaringPopWindow = new SettleCodePayWaringPopWindow(getContext());
        // Type 0 is used for every code except those containing alipay_micro, which get 1.
        int type = 0;
        if (orderPaymentCode.contains("alipay_micro")) {
            type = 1;
        }
        codePayWaringPopWindow.setTvSettleWaringCodePayType(type, true, reOrder.shopOrderId, mchntCd, secretKey);
        codePayWaringPopWindow.setOnSettleCodePayWaringListener(new SettleCodePayWaringPopWindow.OnSettleCodePayWaringListener() {
            @Override
            public void onWaringFinished() {
                // When the popup reports completion, the settlement goes ahead with the same data
                // map collected at the finish click.
                codePayFinished(data);
            }

            @Override
            public void onWaringDismiss() {

            }
        });
    }

    public HashMap<String, String> getOrderSettleInfo() {

        // A fresh map for each click; setSettleInfo either fills every key or, after a validation
        // toast, leaves it empty.
        HashMap<String, String> data = new HashMap<>();
        setSettleInfo(data);

        return data;
    }

    /**
     * 结算信息设置
     *
     * @param data 支付信息
     */
    public void setSettleInfo(HashMap<String, String> data) {

        // Defaults for fields a branch leaves alone: change 0.0, no auth code, no member discount
        // and MemberUseBalance "1". Each branch that uses the balance sets that last one to "0".
        String paymentCode = "";
        String realPayment = "0.0";
        String changePayment = "0.0";
        String changePaymentRecharge = "0";
        String authCode = "";
        String memberDiscount = "0.0";
        String memberUseBalance = "1";

        // Each branch also requires its option to be enabled, so when the balance covers the whole
        // amount the disabled options are skipped and the balance branch at the end is reached.
        if (rbSettleCash.isEnabled() && rbSettleCash.isChecked()) {
            paymentCode = "cashpay";
            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                paymentCode = "balancepay-cashpay";
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                memberUseBalance = "0";
            }

            // realPayment is the cash tendered; an empty entry stops here with a toast.
            realPayment = settleCashPayDetailsLayout.getRealPayment();
            if (realPayment.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_is_empty, R.layout.custom_view_custom_toast);
                return;
            }

            changePayment = settleCashPayDetailsLayout.getChangePayment();
            if (settleCashPayDetailsLayout.isChangePaymentRecharge()) {
                changePaymentRecharge = "1";
            }

            // Tendered cash is compared with the need fee when the balance box is checked, and
            // with the full amount otherwise. With 20.0 needed, a tender of 15 is rejected and a
            // tender of 50 passes.
            double realPaymentFee = Double.parseDouble(realPayment);
            double payment;
            if (cbSettleBalancePayType.isChecked()) {
                payment = Double.parseDouble(tvSettleNeedFee.getText().toString());
            } else {
                payment = Double.parseDouble(tvSettlePayment.getText().toString());
            }

            if (realPaymentFee < payment) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_low_than_payment, R.layout.custom_view_custom_toast);
                return;
            }

            // Cash entered against an amount due of zero is rejected.
            if (payment == 0.0 && realPaymentFee > 0.0) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_is_zero, R.layout.custom_view_custom_toast);
                return;
            }

        } else if (rbSettleWX.isEnabled() && rbSettleWX.isChecked()) {
            paymentCode = "wxpay_micro";
            realPayment = tvSettlePayment.getText().toString();
            authCode = etSettleWXAliDetailsCodeInput.getText().toString();
            // The code is required only while online; offline, an empty code passes and onClick
            // settles locally.
            if (NetworkUtils.isConnected(rbSettleWX.getContext()) && authCode.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_wx_code_is_empty, R.layout.custom_view_custom_toast);
                return;
            }

            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                paymentCode = "balancepay-wxpay_micro";
                // With the balance box checked, the code payment covers only the need fee, and the
                // member's whole balance is recorded as the discount.
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                memberUseBalance = "0";
            }
        } else if (rbSettleAli.isEnabled() && rbSettleAli.isChecked()) {
            paymentCode = "alipay_micro";
            realPayment = tvSettlePayment.getText().toString();
            authCode = etSettleWXAliDetailsCodeInput.getText().toString();
            if (NetworkUtils.isConnected(rbSettleAli.getContext()) && authCode.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_ali_code_is_empty, R.layout.custom_view_custom_toast);
                return;
            }

            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                paymentCode = "balancepay-alipay_micro";
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                memberUseBalance = "0";
            }
        } else if (rbSettlePos.isEnabled() && rbSettlePos.isChecked()) {
            paymentCode = "pospay";
            realPayment = tvSettlePayment.getText().toString();
            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                paymentCode = "balancepay-pospay";
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                memberUseBalance = "0";
            }

        } else if (rbSettleMonthly.isEnabled() && rbSettleMonthly.isChecked()) {
            // Monthly keeps the defaults, so RealPayment stays 0.0.
            paymentCode = "monthpay";
        } else if (cbSettleBalancePayType.isEnabled() && cbSettleBalancePayType.isChecked() && llSettleBalanceEnoughPay.getVisibility() == View.VISIBLE) {
            // Plain balance payment is chosen only when the balance covered everything, shown by
            // the visible enough-pay panel, and the full amount is recorded as MemberDiscount.
            paymentCode = "balancepay";
            memberDiscount = tvSettlePayment.getText().toString();
            memberUseBalance = "0";
        }

        // Reached only past every check, so all nine keys are present; OrderType comes from
        // reOrder.
        data.put("PaymentCode", paymentCode);
        data.put("RealPayment", realPayment);
        data.put("ChangePayment", changePayment);
        data.put("ChangePaymentRecharge", changePaymentRecharge);
        data.put("AuthCode", authCode);
        data.put("MemberDiscount", memberDiscount);
        data.put("MemberUseBalance", memberUseBalance);
        data.put("PayTime", TimeUtils.getCurTimeString());
        data.put("OrderType", StringUtil.getValue(reOrder.orderType));
    }

    /**
     * 当支付方式的选择被改变时
     *
     * @param isCash  是否选中现金
     * @param isWX    是否选中微信
     * @param isAli   是否选中支付宝
     * @param isPos   是否选中银行卡
     * @param monthly 是否选中月结
     */
    private void setPayTypeCheck(boolean isCash, boolean isWX, boolean isAli, boolean isPos, boolean monthly) {
        rbSettleCash.setChecked(isCash);
        rbSettleWX.setChecked(isWX);
        rbSettleAli.setChecked(isAli);
        rbSettlePos.setChecked(isPos);
        rbSettleMonthly.setChecked(monthly);

        // Non-cash options clear the host's change display and resend the amount due; for cash,
        // that is left to the cash layout's listener.
        if (!isCash) {
            updatePaymentAndChangeFee();
        }
    }

    private void updatePaymentAndChangeFee() {
        //不为现金支付，金额需要重新置为结算金额
        if (onSettleOperateListener != null) {
            // Change is cleared first, then the amount due is sent: the need fee when the balance
            // covers part of the order, otherwise the full payment.
            onSettleOperateListener.onOrderChangePaymentChange("0.0", "0.0");
            String payment;
            if (llSettleNeed.getVisibility() == View.VISIBLE) {
                payment = tvSettleNeedFee.getText().toString();
            } else {
                payment = tvSettlePayment.getText().toString();
            }
            onSettleOperateListener.onOrderPaymentChange(payment);
        }
    }

    /**
     * 选择扫码支付时显示付款码输入框
     */
    private void setCodePayVisible() {
        // Switching between WX and Ali keeps the input visible and only swaps the text and hint,
        // restoring the code typed earlier for that option.
        if (etSettleWXAliDetailsCodeInput.getVisibility() != View.VISIBLE) {
            setPayTypeDetails(false, true, false);
        }
        if (rbSettleWX.isChecked()) {
            etSettleWXAliDetailsCodeInput.setText(wxCode);
            etSettleWXAliDetailsCodeInput.setHint(getResources().getString(R.string.ksb_settle_score_wx_hint));
        } else {
            etSettleWXAliDetailsCodeInput.setText(aliCode);
            etSettleWXAliDetailsCodeInput.setHint(getResources().getString(R.string.ksb_settle_score_ali_hint));
        }
    }

    private void setPayTypeDetails(boolean isCash, boolean isCode, boolean isBalanceEnough) {
        // Each panel follows its flag. The enough-balance panel uses INVISIBLE rather than GONE,
        // so it keeps its space when hidden.
        settleCashPayDetailsLayout.setRealPaymentInput(isCash);
        etSettleWXAliDetailsCodeInput.setVisibility(isCode ? View.VISIBLE : View.GONE);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleWXAliDetailsCodeInput, isCode);
        llSettleBalanceEnoughPay.setVisibility(isBalanceEnough ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPayTypeEnable(boolean enable) {
        // Enables or disables all pay options together; the isEnabled checks in setSettleInfo
        // depend on this.
        rgSettlePayType.setEnabled(enable);
        rbSettleCash.setEnabled(enable);
        rbSettleWX.setEnabled(enable);
        rbSettleAli.setEnabled(enable);
        rbSettlePos.setEnabled(enable);
        rbSettleMonthly.setEnabled(enable);
    }

    /**
     * The logged-in member, or null. It is set only through setOrderInitData and decides whether
     * balance payment is offered.
     */
    private WXMember currentMember;

    /**
     * 获取应付金额，使用余额抵扣时为还需支付金额
     */
    public double getPayment() {
        // Parses the displayed text; with the balance box checked, the need fee replaces the full
        // amount, so 50.0 due with a 30.0 balance gives 20.0.
        double pay = Double.valueOf(tvSettlePayment.getText().toString());
        if (cbSettleBalancePayType.isChecked()) {
            pay = Double.valueOf(tvSettleNeedFee.getText().toString());
        }
        return pay;
    }

    private void setCustomerInfo() {
        if (currentMember == null) {
            setCustomerLogin(true, false);
        } else {
            settleMemberLoginInfoLayout.setMemberInfo(currentMember);
            setCustomerLogin(false, true);
        }
    }

    private void setCustomerLogin(boolean isMemberLogin, boolean showLoginInfo) {
        tvSettleMemberLogin.setVisibility(isMemberLogin ? View.VISIBLE : View.GONE);
        // The monthly option is hidden in both login states.
        rbSettleMonthly.setVisibility(View.GONE);
        settleMemberLoginInfoLayout.setVisibility(showLoginInfo ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the checkbox's space when no member is logged in.
        cbSettleBalancePayType.setVisibility(showLoginInfo ? View.VISIBLE : View.INVISIBLE);
        settleCashPayDetailsLayout.setCustomLogin(showLoginInfo);
    }

    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails = new ArrayList<>();

    /**
     * Values set before the view is created are handed to settleOrderDetails by viewInit;
     * onOrderInfoHandleFinished calls this again with the processed order and the current member.
     */
    public void setOrderInitData(ReOrder reOrder, ArrayList<ReDetail> rdDetails, WXMember wxMember) {
        this.reOrder = reOrder;
        this.reDetails = rdDetails;
        this.currentMember = wxMember;
    }

    public static final String ORDER_SN = "OrderSn";

    private String orderSn = "";

    /**
     * Settlement data from the last finish click. The async pay callbacks and the waiting popup
     * read it later, so a new click replaces what they will settle.
     */
    private HashMap<String, String> data = new HashMap<>();

    /**
     * Promotion entries whose second element is the display text; onOrderPromotionInfoChange
     * replaces the list.
     */
    private ArrayList<String[]> promotions = new ArrayList<>();

    private void setDiscountInfo(ArrayList<String[]> promotionInfo) {

        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderPromotionInfoChange(promotionInfo);
        }

        // An empty list hides the area and leaves the earlier texts in the three views untouched.
        if (promotionInfo.isEmpty()) {
            llSettlePromotions.setVisibility(View.GONE);
        } else {
            llSettlePromotions.setVisibility(View.VISIBLE);

            ArrayList<String> prmResultStr = new ArrayList<>();
            // Texts of 16 or more characters get a line of their own and shorter ones are paired;
            // at most the first 6 entries are used.
            int length = 16;

            // mergedIndex marks the entry already taken as the partner of the one before it, so
            // the loop skips it.
            int mergedIndex = -1;
            int addedNum = promotionInfo.size();
            if (promotionInfo.size() > 6) {
                addedNum = 6;
            }
            //按照内容长度拼接优惠信息
            for (int i = 0; i < addedNum; i++) {
                // For text lengths 5, 20, 8 and 6: entry 0 is short and entry 1 long, so both are
                // added separately and entry 1 is skipped. Entries 2 and 3 are both short and join
                // into one text with a \b character between them, giving three texts in all.
                if (i != mergedIndex) {
                    String prmStr = promotionInfo.get(i)[1];
                    if (prmStr.length() >= length) {
                        // A text added on its own gets a leading space unless it starts with 【;
                        // the short text added just ahead of a long partner gets none.
                        if (!prmStr.startsWith("【")) {
                            prmStr = " " + prmStr;
                        }
                        prmResultStr.add(prmStr);
                    } else {
                        if (i + 1 < addedNum) {
                            String nextStr = promotionInfo.get(i + 1)[1];
                            if (nextStr.length() >= length) {
                                if (!nextStr.startsWith("【")) {
                                    nextStr = " " + nextStr;
                                }
                                prmResultStr.add(prmStr);
                                prmResultStr.add(nextStr);
                            } else {
                                prmStr = prmStr + "\b" + nextStr;
                                prmResultStr.add(prmStr);
                            }
                            mergedIndex = i + 1;
                        } else {
                            if (!prmStr.startsWith("【")) {
                                prmStr = " " + prmStr;
                            }
                            prmResultStr.add(prmStr);
                        }
                    }
                }
            }

            // Only three views exist, so results beyond the third are not shown, and a view with
            // no new result keeps its old text.
            if (prmResultStr.size() >= 1 && prmResultStr.get(0) != null) {
                orderPromotion1.setText(prmResultStr.get(0));
            }
            if (prmResultStr.size() >= 2 && prmResultStr.get(1) != null) {
                orderPromotion2.setText(prmResultStr.get(1));
            }
            if (prmResultStr.size() >= 3 && prmResultStr.get(2) != null) {
                orderPromotion3.setText(prmResultStr.get(2));
            }
        }
    }
}
