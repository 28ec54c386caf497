/*
 * Shows a centered popup that pays an order with electronic coupons, and can charge the rest of
 * the amount due to a member's balance through a pay code. The caller must call setOrderAmount
 * before the user picks or charges anything, because the coupon checks, the totals and every
 * request read curReOrder and curNeedAmount. setMemberInfo may load a member in advance; otherwise
 * a member key query or a scanned coupon code finds the member, and the scan path chains
 * getWXMemberECsInfo, then getWXMemberInfo, then updateECouponTicketCodeQueryPosStatus.
 * isMemberLoginECData decides whether the grid and all checks work on the member's MemberECoupon
 * list or on the ECoupon list. The charge button either charges the selected coupons or runs the
 * pay-code member payment for the remainder; on success the window closes and reports to
 * OnMemberECouponEventListener.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.member.R;
import com.king.stone.member.adapter.MemberECouponsAdapter;
import com.king.stone.member.adapter.MemberLoginECouponsAdapter;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The window the user sees is the inner popWindow built in the constructor; this instance
 * overrides dismiss so that closing it also closes that inner window.
 */
public class MemberECouponPayWindow extends CustomPopWindow {

    /**
     * View references are bound once in handleLogic and stay valid for the life of the window;
     * most uses still check them for null before touching them.
     */
    private TextView tvWXMemberECsRealPay;
    private TextView tvWXMemberECsNeedPay;
    private EditText etWXMemberECsQueryKey;
    private TextView tvWXMemberECsQuery;
    /**
     * When ticked, shows the coupon-code input and its query button and disables the member key
     * query, so the two lookups cannot be used together.
     */
    private CheckBox cbWXMemberECsScanCharge;
    private EditText etWXMemberECsScanChargeInput;
    private TextView tvWXMemberECsChargeQuery;
    private LinearLayout llWXMemberInfo;
    private TextView tvWXMemberName;
    private TextView tvWXMemberPhone;
    private TextView tvWXMemberCurBalance;
    private TextView tvWXMemberCurIntegral;
    /**
     * Holds the pay code that authCodeMemberPay reads; the balance path stops with a toast in
     * getMemberRePay when this field is blank.
     */
    private EditText etWXMemberPayCodeInput;
    private LinearLayout llWXMemberECsInfo;
    private GridView gvWXMemberECoupons;
    private TextView tvWXMemberECsTemplateName;
    private TextView tvWXMemberECsTicketCode;
    private TextView tvWXMemberECsType;
    private TextView tvWXMemberECsAmount;
    private TextView tvWXMemberECsFactAmount;
    private TextView tvWXMemberECsDiscount;
    private TextView tvWXMemberECsStartTime;
    private TextView tvWXMemberECsEndTime;
    private TextView tvWXMemberECsStatus;
    private TextView tvWXMemberECsCanMix;
    private TextView tvWXMemberECsLimitAmount;
    private TextView tvWXMemberECsMaxUseLimit;
    private TextView tvWXMemberECsUseShops;
    private TextView tvWXMemberECsCharge;
    private TextView tvWXMemberECsCancel;
    /**
     * setMemberInfo shows it only when the member's balance is above zero; the charge button takes
     * the balance path only when it is visible, ticked and the member panel is visible.
     */
    private CheckBox cbWXMemberIsUseBalance;

    /**
     * Each adapter keeps its own check array (getOecCheck), keyed by grid position in
     * curMemberECoupons or curECoupons respectively, so the selected coupons are always read back
     * through that index.
     */
    private MemberLoginECouponsAdapter memberLoginECouponsAdapter;
    private MemberECouponsAdapter memberECouponsAdapter;

    /**
     * Rebuilt by setMemberInfo from the member's coupons with the type 2 entries removed; its
     * positions must match the grid positions and the adapter's check keys.
     */
    private ArrayList<MemberECoupon> curMemberECoupons = new ArrayList<>();
    /**
     * Backs memberECouponsAdapter; its selection is read through getSelectedECoupons and checked
     * inline in the grid click handler.
     */
    private ArrayList<ECoupon> curECoupons = new ArrayList<>();

    /**
     * Set by setOrderAmount; its amount is sent with the scan lookup and the coupon charge, and is
     * compared with each coupon's enable threshold.
     */
    private ReOrder curReOrder;
    /** What is still due on the order when the window opens (other tenders already taken off). */
    private BigDecimal curNeedAmount;
    /**
     * Pay way from setOrderAmount; getMemberRePay copies its name, type and dbOpration into the
     * RePay for the balance payment.
     */
    private DlPayWay curDlPayWay;
    /**
     * Member currently shown, set or cleared by setMemberInfo; it supplies name, balance and
     * integral to getMemberRePay and is handed to the listener.
     */
    private WXMember curWXMember;

    /**
     * Chooses which list, adapter and checks are used. setMemberInfo with a member and a
     * successful member lookup set it to true; setMemberInfo(null) sets it back to false.
     */
    private boolean isMemberLoginECData = false;

    /**
     * Created lazily by the first request method that needs it, and reused for all later requests.
     */
    private MemberPImpl memberP;

    /**
     * Turns true only when a scan lookup yields a phone or member id; while true, onFinish leaves
     * the charge-query button disabled, and getWXMemberInfo's onFinish enables it again once the
     * chained lookup ends.
     */
    private boolean isQuanCodeGetMemberSucceed = false;
    /**
     * When still false at the end of a member lookup, onFinish clears the member panel with
     * setMemberInfo(null) and the window falls back to the ECoupon mode.
     */
    private boolean isGetMemberSucceed = false;
    /**
     * Set in the pay-code payment's onSuccess; its onFinish closes the window and notifies the
     * listener only when this is true.
     */
    private boolean isMemberCodePaySucceed = false;

    /**
     * Optional; both outcomes check it for null, so a charge without a listener still succeeds and
     * closes the window without reporting.
     */
    private OnMemberECouponEventListener memberECouponEventListener;

    /**
     * Set to null by dismiss, after which show does nothing and a new instance is needed.
     */
    private CustomPopWindow popWindow;

    /**
     * Inflates the layout, binds and wires the views, then builds the 1600 by 1000 dp window and
     * shows it at once. The context must be an AppCompatActivity, because the cast is needed to
     * reach the decor view.
     */
    public MemberECouponPayWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_e_coupon_pay, null);
        handleLogic(contentView);
        // The window is shown at creation time; show(context) only re-displays this same inner
        // window later.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1600), context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMemberECouponEventListener(OnMemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Binds every view field and installs all listeners; the rest of the class relies on these
     * fields, so it runs inside the constructor before anything else can happen.
     */
    private void handleLogic(View contentView) {
        Context context = contentView.getContext();
        // One listener serves the cancel, query, charge and charge-query buttons and dispatches on
        // the view id.
        View.OnClickListener listener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.tvWXMemberECsCancel) {
                dismiss();
            } else if (viewId == R.id.tvWXMemberECsQuery) {
                // A key query passes the key as memberKey and an empty member id and coupon code,
                // so the member lookup that follows loads the member but selects no coupon.
                if (etWXMemberECsQueryKey != null) {
                    String queryKey = etWXMemberECsQueryKey.getText().toString().trim();
                    if (StringUtil.getValue(queryKey).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_query_key_empty, R.layout.custom_view_custom_toast);
                        return;
                    }
                    InputKeyboardUtil.hideSoftInputFromWindow(context, etWXMemberECsQueryKey);
                    getWXMemberInfo(context, queryKey, "", "");
                }
            } else if (viewId == R.id.tvWXMemberECsCharge) {
                // Balance is used only when the member panel, the balance checkbox and its tick
                // all agree. Because the checkbox is hidden for a zero balance, a tick left from
                // an earlier member with a balance is ignored.
                boolean isUseMemberBalance = false;
                if (llWXMemberInfo != null && llWXMemberInfo.getVisibility() == View.VISIBLE && cbWXMemberIsUseBalance != null && cbWXMemberIsUseBalance.getVisibility() == View.VISIBLE && cbWXMemberIsUseBalance.isChecked()) {
                    isUseMemberBalance = true;
                }
                // The mode flag chooses both the list the selection is read from and the charge
                // routine.
                if (isMemberLoginECData) {
                    memberLoginECouponChargePay(context, getMemberSelectedECoupons(), isUseMemberBalance);
                } else {
                    memberECouponChargePay(context, getSelectedECoupons(), isUseMemberBalance);
                }
            } else if (viewId == R.id.tvWXMemberECsChargeQuery) {
                // With member coupons already listed, a scanned code only selects the matching
                // coupon locally, without a request; with no list it asks the server which member
                // owns the code. Example: coupons A and B are listed, scanning B's code checks B,
                // and a code matching neither does nothing and shows no toast.
                if (etWXMemberECsScanChargeInput != null) {
                    String queryQuanCode = etWXMemberECsScanChargeInput.getText().toString().trim();
                    if (StringUtil.getValue(queryQuanCode).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_scan_connect_empty, R.layout.custom_view_custom_toast);
                        return;
                    }
                    InputKeyboardUtil.hideSoftInputFromWindow(context, etWXMemberECsScanChargeInput);
                    if (!EmptyUtils.isEmpty(curMemberECoupons)) {
                        updateECouponTicketCodeQueryPosStatus(queryQuanCode, context);
                    } else {
                        getWXMemberECsInfo(context, queryQuanCode);
                    }
                }
            }
        };

        // Shared handler for the scan-mode checkbox and the use-balance checkbox.
        CompoundButton.OnCheckedChangeListener checkListener = (buttonView, isChecked) -> {
            int viewId = buttonView.getId();
            // Scan mode on shows the code input and its button, moves focus to the input and
            // disables the key query; turning it off reverses all of this.
            if (viewId == R.id.cbWXMemberECsScanCharge) {
                if (etWXMemberECsScanChargeInput != null) {
                    etWXMemberECsScanChargeInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    InputKeyboardUtil.setEditTextFocus(etWXMemberECsScanChargeInput, isChecked);
                    tvWXMemberECsChargeQuery.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                    etWXMemberECsQueryKey.setEnabled(!isChecked);
                    InputKeyboardUtil.setEditTextFocus(etWXMemberECsQueryKey, !isChecked);
                    tvWXMemberECsQuery.setEnabled(!isChecked);
                }
            } else if (viewId == R.id.cbWXMemberIsUseBalance) {
                // The charge button label tells the user whether the balance will be charged along
                // with the coupons.
                if (tvWXMemberECsCharge != null) {
                    tvWXMemberECsCharge.setText(isChecked ?
                            context.getResources().getString(R.string.ksc_m_score_quan_charge_member_pay)
                            : context.getResources().getString(R.string.ksc_m_score_quan_charge));
                }
            }
        };

        tvWXMemberECsRealPay = contentView.findViewById(R.id.tvWXMemberECsRealPay);
        tvWXMemberECsNeedPay = contentView.findViewById(R.id.tvWXMemberECsNeedPay);
        etWXMemberECsQueryKey = contentView.findViewById(R.id.etWXMemberECsQueryKey);
        tvWXMemberECsQuery = contentView.findViewById(R.id.tvWXMemberECsQuery);
        cbWXMemberECsScanCharge = contentView.findViewById(R.id.cbWXMemberECsScanCharge);
        etWXMemberECsScanChargeInput = contentView.findViewById(R.id.etWXMemberECsScanChargeInput);
        tvWXMemberECsChargeQuery = contentView.findViewById(R.id.tvWXMemberECsChargeQuery);
        llWXMemberInfo = contentView.findViewById(R.id.llWXMemberInfo);
        tvWXMemberName = contentView.findViewById(R.id.tvWXMemberName);
        tvWXMemberPhone = contentView.findViewById(R.id.tvWXMemberPhone);
        tvWXMemberCurBalance = contentView.findViewById(R.id.tvWXMemberCurBalance);
        tvWXMemberCurIntegral = contentView.findViewById(R.id.tvWXMemberCurIntegral);
        cbWXMemberIsUseBalance = contentView.findViewById(R.id.cbWXMemberIsUseBalance);
        etWXMemberPayCodeInput = contentView.findViewById(R.id.etWXMemberPayCodeInput);
        llWXMemberECsInfo = contentView.findViewById(R.id.llWXMemberECsInfo);
        gvWXMemberECoupons = contentView.findViewById(R.id.gvWXMemberECoupons);
        memberLoginECouponsAdapter = new MemberLoginECouponsAdapter();
        memberECouponsAdapter = new MemberECouponsAdapter();
        // The grid starts on the member-login adapter; setMemberInfo sets it again each time a
        // member is loaded.
        gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);
        tvWXMemberECsTemplateName = contentView.findViewById(R.id.tvWXMemberECsTemplateName);
        tvWXMemberECsTicketCode = contentView.findViewById(R.id.tvWXMemberECsTicketCode);
        tvWXMemberECsType = contentView.findViewById(R.id.tvWXMemberECsType);
        tvWXMemberECsAmount = contentView.findViewById(R.id.tvWXMemberECsAmount);
        tvWXMemberECsFactAmount = contentView.findViewById(R.id.tvWXMemberECsFactAmount);
        tvWXMemberECsDiscount = contentView.findViewById(R.id.tvWXMemberECsDiscount);
        tvWXMemberECsStartTime = contentView.findViewById(R.id.tvWXMemberECsStartTime);
        tvWXMemberECsEndTime = contentView.findViewById(R.id.tvWXMemberECsEndTime);
        tvWXMemberECsStatus = contentView.findViewById(R.id.tvWXMemberECsStatus);
        tvWXMemberECsCanMix = contentView.findViewById(R.id.tvWXMemberECsCanMix);
        tvWXMemberECsLimitAmount = contentView.findViewById(R.id.tvWXMemberECsLimitAmount);
        tvWXMemberECsMaxUseLimit = contentView.findViewById(R.id.tvWXMemberECsMaxUseLimit);
        tvWXMemberECsUseShops = contentView.findViewById(R.id.tvWXMemberECsUseShops);
        tvWXMemberECsCharge = contentView.findViewById(R.id.tvWXMemberECsCharge);
        tvWXMemberECsCancel = contentView.findViewById(R.id.tvWXMemberECsCancel);

        tvWXMemberECsQuery.setOnClickListener(listener);
        tvWXMemberECsCharge.setOnClickListener(listener);
        tvWXMemberECsCancel.setOnClickListener(listener);
        cbWXMemberECsScanCharge.setOnCheckedChangeListener(checkListener);
        cbWXMemberIsUseBalance.setOnCheckedChangeListener(checkListener);

        // Pressing Enter on the scan input always runs the server lookup by coupon code, even when
        // member coupons are already listed, whereas the charge-query button first searches the
        // list that is already loaded.
        etWXMemberECsScanChargeInput.setOnEditorActionListener((v, actionId, event) -> {
            // 回车键的code为66，所以在此处判断输入键的code是否为回车，这样，既考虑了实体键盘又考虑了软键盘
            if ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                // 只在按下时处理，避免回车键的事件重复执行
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String quanCode = etWXMemberECsScanChargeInput.getText().toString().trim();
                    if (StringUtil.getValue(quanCode).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_scan_connect_empty, R.layout.custom_view_custom_toast);
                    } else {
                        getWXMemberECsInfo(context, quanCode);
                    }
                    // Consumes the key-down so Enter does not trigger anything else; key-up and
                    // other keys return false and pass through.
                    return true;
                }
            }
            return false;
        });
        tvWXMemberECsChargeQuery.setOnClickListener(listener);
        // The checks run only when the tapped position is not yet checked; a position that is
        // already checked goes straight to setSelectPos without any check.
        gvWXMemberECoupons.setOnItemClickListener((parent, view, position, id) -> {
            if (isMemberLoginECData) {
                if (memberLoginECouponsAdapter != null) {
                    ArrayList<MemberECoupon> memberSelectedECoupons = getMemberSelectedECoupons();
                    // The bounds check keeps a stale grid position from indexing past the current
                    // list.
                    if (!memberLoginECouponsAdapter.getOecCheck().get(position) && !EmptyUtils.isEmpty(curMemberECoupons) && position < curMemberECoupons.size()) {
                        MemberECoupon selectMECoupon = curMemberECoupons.get(position);
                        // A refusal returns before setSelectPos, so the selection and the totals
                        // stay as they were.
                        if (handECouponCanUse(context, memberSelectedECoupons, selectMECoupon)) return;
                    }
                    // After setSelectPos changes the adapter's check array, updatePayAmount
                    // recomputes both totals from that array.
                    memberLoginECouponsAdapter.setSelectPos(position);
                    updatePayAmount();
                }
            } else {
                if (memberECouponsAdapter != null) {
                    ArrayList<ECoupon> selectedECoupons = getSelectedECoupons();
                    // The ECoupon list applies the same rules as handECouponCanUse, written
                    // inline: mix, per-template limit, amount already covered, then the enable
                    // threshold.
                    if (!memberECouponsAdapter.getOecCheck().get(position) && !EmptyUtils.isEmpty(curECoupons) && position < curECoupons.size()) {
                        ECoupon selectECoupon = curECoupons.get(position);
                        if (!EmptyUtils.isEmpty(selectedECoupons)) {
                            for (ECoupon selectedECoupon : selectedECoupons) {
                                // Any selected coupon marked as not mixable blocks every further
                                // coupon, whatever the new coupon allows.
                                if (!StringUtil.getValue(selectedECoupon.mix_use).trim().isEmpty() && !selectedECoupon.mix_use) {
                                    CustomToast.showShortToastSafe(context, StringUtil.getValue(selectedECoupon.title) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix), R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }
                            // A new coupon marked as not mixable is refused whenever something is
                            // already selected.
                            if (!StringUtil.getValue(selectECoupon.mix_use).trim().isEmpty() && !selectECoupon.mix_use) {
                                CustomToast.showShortToastSafe(context, StringUtil.getValue(selectECoupon.title) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix), R.layout.custom_view_custom_toast);
                                return;
                            }
                            // Counts the selected coupons with the same template_id and refuses
                            // once the count reaches the matching coupon's max_use. Example: with
                            // max_use 2 and two of that template already selected, the count
                            // reaches 1, then 2, and the tap is refused; with max_use 0 on the new
                            // coupon there is no limit.
                            if (!StringUtil.getValue(selectECoupon.max_use).trim().isEmpty() && selectECoupon.max_use != 0) {
                                int curMax = 0;
                                for (ECoupon selectedECoupon : selectedECoupons) {
                                    if (selectedECoupon.template_id.equals(selectECoupon.template_id)) {
                                        curMax++;
                                        if (curMax >= selectedECoupon.max_use) {
                                            CustomToast.showShortToastSafe(context, StringUtil.getValue(selectECoupon.title) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_reach_max_use_limit), R.layout.custom_view_custom_toast);
                                            return;
                                        }
                                    }
                                }
                            }
                            // Adds up the deno of the coupons already selected and refuses a
                            // further coupon when that sum is not below the amount due. Example:
                            // 50 due with 30 and 20 selected gives 50, so nothing more can be
                            // added.
                            BigDecimal curQuanAmount = BigDecimal.ZERO;
                            for (ECoupon selectedECoupon : selectedECoupons) {
                                if (!EmptyUtils.isEmpty(selectedECoupon.deno)) {
                                    curQuanAmount = curQuanAmount.add(selectedECoupon.deno);
                                }
                            }
                            if (curQuanAmount.compareTo(curNeedAmount) >= 0) {
                                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_amount_enough), R.layout.custom_view_custom_toast);
                                return;
                            }
                        }

                        // The threshold check runs even when nothing is selected yet, so the first
                        // coupon can also be refused.
                        if (isECouponReachEnableAmount(context, selectECoupon.title, selectECoupon.enable_amount)) {
                            return;
                        }

                        // The details panel shows the coupon that is about to be checked.
                        setMemberECouponInfo(selectECoupon);
                    }
                    memberECouponsAdapter.setSelectPos(position);
                    updatePayAmount();
                }
            }
        });

    }

    /**
     * Returns true when the coupon is refused, after showing a toast, and false when it may be
     * added; on false it also fills the details panel with that coupon. Here mixUse 1 means
     * mixable, and the checks run in this order: mix rules, per-template limit, amount already
     * covered, enable threshold.
     */
    private boolean handECouponCanUse(Context context, ArrayList<MemberECoupon> memberSelectedECoupons, MemberECoupon selectMECoupon) {
        if (!EmptyUtils.isEmpty(memberSelectedECoupons)) {
            for (MemberECoupon selectedMECoupon : memberSelectedECoupons) {
                if (!StringUtil.getValue(selectedMECoupon.mixUse).trim().isEmpty() && selectedMECoupon.mixUse != 1) {
                    CustomToast.showShortToastSafe(context, StringUtil.getValue(selectedMECoupon.templateName) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix), R.layout.custom_view_custom_toast);
                    return true;
                }
            }
            if (!StringUtil.getValue(selectMECoupon.mixUse).trim().isEmpty() && selectMECoupon.mixUse != 1) {
                CustomToast.showShortToastSafe(context, StringUtil.getValue(selectMECoupon.templateName) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_support_mix), R.layout.custom_view_custom_toast);
                return true;
            }
            // A maxUse of 0 means no per-template limit. Example: maxUse 1 with one coupon of that
            // template already selected makes the count reach 1, and the tap is refused.
            if (!StringUtil.getValue(selectMECoupon.maxUse).trim().isEmpty() && selectMECoupon.maxUse != 0) {
                int curMax = 0;
                for (MemberECoupon selectedECoupon : memberSelectedECoupons) {
                    if (selectedECoupon.templateId == selectMECoupon.templateId) {
                        curMax++;
                        if (curMax >= selectedECoupon.maxUse) {
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(selectMECoupon.templateName) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_reach_max_use_limit), R.layout.custom_view_custom_toast);
                            return true;
                        }
                    }
                }
            }
            BigDecimal curQuanAmount = BigDecimal.ZERO;
            for (MemberECoupon selectedECoupon : memberSelectedECoupons) {
                if (!EmptyUtils.isEmpty(selectedECoupon.amount)) {
                    curQuanAmount = curQuanAmount.add(selectedECoupon.amount);
                }
            }
            // Refuses a further coupon once the sum of the coupons already selected is not smaller
            // than the amount due when the window opened.
            if (curQuanAmount.compareTo(curNeedAmount) >= 0) {
                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_amount_enough), R.layout.custom_view_custom_toast);
                return true;
            }
        }

        // The threshold is checked even with an empty selection, so a single coupon can be refused
        // on its own.
        if (isECouponReachEnableAmount(context, selectMECoupon.templateName, selectMECoupon.enableAmount)) {
            return true;
        }

        // Showing the details here makes both callers (grid tap and scanned code) update the panel
        // only for coupons that passed every check.
        setMemberLoginECouponInfo(selectMECoupon);
        return false;
    }

    /**
     * Returns true, after showing a toast, when the coupon has a positive threshold that the
     * order's full amount does not reach. Example: threshold 100 and order 80 is refused, order
     * 100 passes; a threshold of zero or less sets no limit. It compares against
     * curReOrder.amount, not against the amount still due.
     */
    private boolean isECouponReachEnableAmount(Context context, String templateName, BigDecimal enableAmount) {
        if (!StringUtil.getValue(enableAmount).trim().isEmpty()) {
            if (enableAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (curReOrder.amount.compareTo(enableAmount) < 0) {
                    CustomToast.showShortToastSafe(context, StringUtil.getValue(templateName) + context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_un_reach_enable_amount), R.layout.custom_view_custom_toast);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With nothing selected, the routine continues only when the balance is to be used; otherwise
     * it stops with a toast.
     */
    private void memberECouponChargePay(Context context, ArrayList<ECoupon> selectedECoupons, boolean isUseMemberBalance) {
        if (EmptyUtils.isEmpty(selectedECoupons)) {
            if (!isUseMemberBalance) {
                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_un_select, R.layout.custom_view_custom_toast);
                return;
            }
        }
        // The total is parsed back from the string that getSelectedECouponAmount formats, so it
        // carries that method's formatting.
        BigDecimal amount = new BigDecimal(getSelectedECouponAmount());
        String[] ticketCodes = getSelectedECouponTicketCodes(selectedECoupons);
        if (isUseMemberBalance && amount.compareTo(curReOrder.amount) < 0) {
            curReOrder.amount.subtract(amount);
        } else {
            // Charges the coupons alone; the null member list tells the listener that these are
            // ECoupon selections.
            eCouponsCharge(context, amount, ticketCodes, null, selectedECoupons);
        }
    }

    /**
     * Same entry rule as memberECouponChargePay: an empty selection is accepted only together with
     * the balance.
     */
    private void memberLoginECouponChargePay(Context context, ArrayList<MemberECoupon> memberSelectedECoupons, boolean isUseMemberBalance) {
        if (EmptyUtils.isEmpty(memberSelectedECoupons)) {
            if (!isUseMemberBalance) {
                CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_e_coupon_un_select, R.layout.custom_view_custom_toast);
                return;
            }
        }
        // Rebuilt from the formatted total of the member coupons currently checked.
        BigDecimal amount = new BigDecimal(getSelectedECouponAmount());
        String[] ticketCodes = getSelectedMemberECouponTicketCodes(memberSelectedECoupons);
        // Balance path: when balance use is ticked and the coupon total is below the amount due,
        // the remainder goes through the pay-code member payment together with the coupon codes.
        // Example: 100 due, coupons 30, so 70 is charged. Otherwise only the coupons are
        // charged.
        if (isUseMemberBalance && amount.compareTo(curNeedAmount) < 0) {
            BigDecimal payAmount = curNeedAmount.subtract(amount);
            // Because the balance path needs coupon total < amount due, payAmount here is always
            // positive, which getMemberRePay requires; the coupon total and codes travel with the
            // payment so the listener gets both parts.
            authCodeMemberPay(context, curDlPayWay, payAmount, amount, ticketCodes, memberSelectedECoupons, null);
        } else {
            eCouponsCharge(context, amount, ticketCodes, memberSelectedECoupons, null);
        }
    }

    /**
     * Charges the given coupon codes with the shop id taken from SPUtil and the order's amount.
     * The charge button stays disabled from onStart to onFinish, which blocks a second charge
     * while the request runs.
     */
    private void eCouponsCharge(Context context, BigDecimal amount, String[] ticketCodes, ArrayList<MemberECoupon> memberECoupons, ArrayList<ECoupon> eCoupons) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        // The request carries the order's full amount; the coupon total is only handed to the
        // listener.
        memberP.memberOECCharge(context, shopId, curReOrder.amount, ticketCodes, new ApiCallback<BaseModel<ECoupon[]>>() {
            @Override
            public void onStart() {
                if (tvWXMemberECsCharge != null) {
                    tvWXMemberECsCharge.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<ECoupon[]> eCouponBaseModel) {
                String result = context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupons_charge_success);
                CustomToast.showShortToastSafe(context, result, R.layout.custom_view_custom_toast);

                // Closes the window before notifying, so the listener receives the member and the
                // lists from fields this class no longer uses.
                MemberECouponPayWindow.this.dismiss();
                if (memberECouponEventListener != null) {
                    memberECouponEventListener.eCouponsCharge(isMemberLoginECData, curWXMember, amount, ticketCodes, memberECoupons, eCoupons);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure toast adds the server message after a colon only when that message
                // is not blank.
                String toastText = StringUtil.getValue(msg).trim().isEmpty() ? context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupons_charge_error) : context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupons_charge_error) + ":" + msg;
                CustomToast.showShortToastSafe(context, toastText, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (tvWXMemberECsCharge != null) {
                    tvWXMemberECsCharge.setEnabled(true);
                }
            }
        });
    }

    /**
     * Keeps the order of the selection list, so codes[i] belongs to the i-th coupon that is handed
     * to the listener.
     */
    private String[] getSelectedMemberECouponTicketCodes(ArrayList<MemberECoupon> memberSelectedECoupons) {
        String[] codes = new String[memberSelectedECoupons.size()];
        for (int i = 0; i < memberSelectedECoupons.size(); i++) {
            codes[i] = memberSelectedECoupons.get(i).ticketCode;
        }
        return codes;
    }

    /**
     * Uses the first entry of each coupon's coupon_ids, so every coupon must hold at least one
     * element there; a blank first id becomes an empty string in its place.
     */
    private String[] getSelectedECouponTicketCodes(ArrayList<ECoupon> selectedECoupons) {
        String[] codes = new String[selectedECoupons.size()];
        for (int i = 0; i < selectedECoupons.size(); i++) {
            if (!EmptyUtils.isEmpty(selectedECoupons.get(i).coupon_ids[0])) {
                codes[i] = selectedECoupons.get(i).coupon_ids[0];
            } else {
                codes[i] = "";
            }
        }
        return codes;
    }

    /**
     * Shows the coupon total as the real payment and the amount due minus that total as what is
     * still due.
     */
    private void updatePayAmount() {
        String eCouponAmount = getSelectedECouponAmount();
        if (tvWXMemberECsRealPay != null) {
            tvWXMemberECsRealPay.setText(StringUtil.getValue(eCouponAmount));
        }
        if (tvWXMemberECsNeedPay != null) {
            // The amount due never goes below zero. Example: 100 due with coupons 30 and 80
            // gives -10, which is shown as 0.
            BigDecimal needFee = curNeedAmount.subtract(StringUtil.getDecimalValue(eCouponAmount));
            if (needFee.compareTo(BigDecimal.ZERO) < 0) {
                needFee = BigDecimal.ZERO;
            }
            tvWXMemberECsNeedPay.setText(StringUtil.getDecimalIntStrValue(needFee));
        }
    }

    /**
     * Adds amount (member coupons) or deno (ECoupons) over the checked entries, skipping nulls,
     * and returns the total as a formatted string; both the display and the charge routines start
     * from this string.
     */
    private String getSelectedECouponAmount() {
        if (isMemberLoginECData) {
            ArrayList<MemberECoupon> memberECoupons = getMemberSelectedECoupons();
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (MemberECoupon mECoupon : memberECoupons) {
                if (!EmptyUtils.isEmpty(mECoupon) && !EmptyUtils.isEmpty(mECoupon.amount)) {
                    totalAmount = totalAmount.add(mECoupon.amount);
                }
            }
            return StringUtil.getDecimalIntStrValue(totalAmount);
        } else {
            ArrayList<ECoupon> eCoupons = getSelectedECoupons();
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (ECoupon eCoupon : eCoupons) {
                if (!EmptyUtils.isEmpty(eCoupon) && !EmptyUtils.isEmpty(eCoupon.deno)) {
                    totalAmount = totalAmount.add(eCoupon.deno);
                }
            }
            return StringUtil.getDecimalIntStrValue(totalAmount);
        }
    }

    /**
     * Walks the list in order and keeps the entries whose position is checked in the adapter's
     * array; positions with no entry in the SparseBooleanArray read as false.
     */
    private ArrayList<MemberECoupon> getMemberSelectedECoupons() {
        SparseBooleanArray oecCheck = memberLoginECouponsAdapter.getOecCheck();
        ArrayList<MemberECoupon> memberSelectedECoupons = new ArrayList<>();
        for (int i = 0; i < curMemberECoupons.size(); i++) {
            if (oecCheck.get(i) && !EmptyUtils.isEmpty(curMemberECoupons.get(i))) {
                memberSelectedECoupons.add(curMemberECoupons.get(i));
            }
        }
        return memberSelectedECoupons;
    }

    /**
     * Same walk as getMemberSelectedECoupons, against curECoupons and the ECoupon adapter's check
     * array.
     */
    private ArrayList<ECoupon> getSelectedECoupons() {
        SparseBooleanArray oecCheck = memberECouponsAdapter.getOecCheck();
        ArrayList<ECoupon> selectedECoupons = new ArrayList<>();
        for (int i = 0; i < curECoupons.size(); i++) {
            if (oecCheck.get(i) && !EmptyUtils.isEmpty(curECoupons.get(i))) {
                selectedECoupons.add(curECoupons.get(i));
            }
        }
        return selectedECoupons;
    }

    /**
     * Asks the server which member owns the scanned coupon code, sending the shop id, the order
     * amount and a one-element code array. A hit continues into getWXMemberInfo with that code, so
     * the coupon gets selected once the member's list is loaded.
     */
    private void getWXMemberECsInfo(Context context, String quanCode) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        String[] ticketCodes = {quanCode};
        memberP.getQCodeWXMECoupon(context, shopId, curReOrder.amount, ticketCodes, new ApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                // Cleared at the start so that a failure or an empty reply leaves the charge-query
                // button enabled in onFinish.
                isQuanCodeGetMemberSucceed = false;
                if (tvWXMemberECsChargeQuery != null) {
                    tvWXMemberECsChargeQuery.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (!EmptyUtils.isEmpty(wxMemberBaseModel)
                        && !EmptyUtils.isEmpty(wxMemberBaseModel.data)
                        && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;
                    // The phone is preferred; the member id is used only when the phone is blank,
                    // and a reply with neither counts as a failed lookup.
                    if (!StringUtil.getValue(wxMember.phone).trim().isEmpty()) {
                        isQuanCodeGetMemberSucceed = true;
                        getWXMemberInfo(context, StringUtil.getValue(wxMember.phone), "", quanCode);
                    } else if (!StringUtil.getValue(wxMember.memberId).trim().isEmpty()) {
                        isQuanCodeGetMemberSucceed = true;
                        getWXMemberInfo(context, "", StringUtil.getValue(wxMember.memberId), quanCode);
                    } else {
                        isQuanCodeGetMemberSucceed = false;
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_quan_code_get_member_error, R.layout.custom_view_custom_toast);
                    }
                } else {
                    isQuanCodeGetMemberSucceed = false;
                    CustomToast.showShortToastSafe(context, R.string.ksc_m_score_quan_code_get_member_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isQuanCodeGetMemberSucceed = false;
                String toastText = StringUtil.getValue(msg).trim().isEmpty() ? context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error) : context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error) + ":" + msg;
                CustomToast.showShortToastSafe(context, toastText, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // On success the button stays disabled until getWXMemberInfo's onFinish enables it
                // again, so no second scan can start in the middle of the chain.
                if (!isQuanCodeGetMemberSucceed) {
                    if (tvWXMemberECsChargeQuery != null) {
                        tvWXMemberECsChargeQuery.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Fills the details panel from a member coupon: ticketStatus 1 is shown as unused and anything
     * else as used, and mixUse 1 as mixable.
     */
    private void setMemberLoginECouponInfo(MemberECoupon memberECoupon) {
        if (!EmptyUtils.isEmpty(memberECoupon)) {
            if (tvWXMemberECsTemplateName != null) {
                tvWXMemberECsTemplateName.setText(StringUtil.getValue(memberECoupon.templateName));
            }
            if (tvWXMemberECsTicketCode != null) {
                tvWXMemberECsTicketCode.setText(StringUtil.getValue(memberECoupon.ticketCode));
            }
            if (tvWXMemberECsType != null) {
                tvWXMemberECsType.setText(StringUtil.getValueDefaultAcross(getTypeName(tvWXMemberECsType.getContext(), memberECoupon.type)));
            }
            if (tvWXMemberECsAmount != null) {
                tvWXMemberECsAmount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.amount));
            }
            if (tvWXMemberECsFactAmount != null) {
                tvWXMemberECsFactAmount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.factAmount));
            }
            if (tvWXMemberECsDiscount != null) {
                tvWXMemberECsDiscount.setText(StringUtil.getDecimalIntStrValue(memberECoupon.discount));
            }
            if (tvWXMemberECsStartTime != null) {
                tvWXMemberECsStartTime.setText(StringUtil.getValue(memberECoupon.sdate));
            }
            if (tvWXMemberECsEndTime != null) {
                tvWXMemberECsEndTime.setText(StringUtil.getValue(memberECoupon.edate));
            }
            if (tvWXMemberECsStatus != null) {
                tvWXMemberECsStatus.setText(memberECoupon.ticketStatus == 1 ? tvWXMemberECsStatus.getContext().getResources().getString(R.string.un_use) : tvWXMemberECsStatus.getContext().getResources().getString(R.string.used));
            }
            if (tvWXMemberECsCanMix != null) {
                tvWXMemberECsCanMix.setText(memberECoupon.mixUse == 1 ? tvWXMemberECsCanMix.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_can_mix_use) : tvWXMemberECsCanMix.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_can_not_mix_use));
            }
            if (tvWXMemberECsLimitAmount != null) {
                tvWXMemberECsLimitAmount.setText(String.format(tvWXMemberECsLimitAmount.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_enable_amount_tip), StringUtil.getDecimalIntStrValue(memberECoupon.enableAmount)));
            }
            if (tvWXMemberECsMaxUseLimit != null) {
                tvWXMemberECsMaxUseLimit.setText(String.format(tvWXMemberECsMaxUseLimit.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_max_use_tip), StringUtil.getValue(memberECoupon.maxUse)));
            }
            if (tvWXMemberECsUseShops != null) {
                // A shop value equal to the all_up_case resource is shown with the all_shop text;
                // any other value is shown as it is.
                tvWXMemberECsUseShops.setText(StringUtil.getValue(memberECoupon.shopId).trim().equals(tvWXMemberECsUseShops.getContext().getString(R.string.all_up_case)) ? tvWXMemberECsUseShops.getContext().getString(R.string.all_shop) : StringUtil.getValue(memberECoupon.shopId));
            }
        }
    }

    /**
     * Maps type 0 to 3 to their label resources; any other value gives an empty string.
     */
    private String getTypeName(Context context, int type) {
        switch (type) {
            case 0:
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_full_reduction);
            case 1:
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_gift);
            case 2:
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_deduction);
            case 3:
                return context.getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_type_discount);
        }
        return "";
    }

    /**
     * Fills the same details panel from an ECoupon, using its title, deno, time fields, boolean
     * mix_use and sids.
     */
    private void setMemberECouponInfo(ECoupon eCoupon) {
        if (!EmptyUtils.isEmpty(eCoupon)) {
            if (tvWXMemberECsTemplateName != null) {
                tvWXMemberECsTemplateName.setText(StringUtil.getValue(eCoupon.title));
            }
            if (tvWXMemberECsTicketCode != null) {
                tvWXMemberECsTicketCode.setText(StringUtil.getValue(eCoupon.coupon_ids));
            }
            if (tvWXMemberECsType != null) {
                tvWXMemberECsType.setText(StringUtil.getValueDefaultAcross(getTypeName(tvWXMemberECsType.getContext(), eCoupon.type)));
            }
            if (tvWXMemberECsAmount != null) {
                tvWXMemberECsAmount.setText(StringUtil.getDecimalIntStrValue(eCoupon.deno));
            }
            if (tvWXMemberECsFactAmount != null) {
                tvWXMemberECsFactAmount.setText(StringUtil.getDecimalIntStrValue(eCoupon.fact_amount));
            }
            if (tvWXMemberECsDiscount != null) {
                tvWXMemberECsDiscount.setText(StringUtil.getDecimalIntStrValue(eCoupon.discount));
            }
            if (tvWXMemberECsStartTime != null) {
                tvWXMemberECsStartTime.setText(StringUtil.getValue(eCoupon.effective_time));
            }
            if (tvWXMemberECsEndTime != null) {
                tvWXMemberECsEndTime.setText(StringUtil.getValue(eCoupon.failure_time));
            }
            if (tvWXMemberECsStatus != null) {
                tvWXMemberECsStatus.setText(eCoupon.status == 1 ? tvWXMemberECsStatus.getContext().getResources().getString(R.string.un_use) : tvWXMemberECsStatus.getContext().getResources().getString(R.string.used));
            }
            if (tvWXMemberECsCanMix != null) {
                tvWXMemberECsCanMix.setText(eCoupon.mix_use ? tvWXMemberECsCanMix.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_can_mix_use) : tvWXMemberECsCanMix.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_can_not_mix_use));
            }
            if (tvWXMemberECsLimitAmount != null) {
                tvWXMemberECsLimitAmount.setText(String.format(tvWXMemberECsLimitAmount.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_enable_amount_tip), StringUtil.getDecimalIntStrValue(eCoupon.enable_amount)));
            }
            if (tvWXMemberECsMaxUseLimit != null) {
                tvWXMemberECsMaxUseLimit.setText(String.format(tvWXMemberECsMaxUseLimit.getContext().getResources().getString(R.string.ksc_m_score_wx_m_e_coupon_max_use_tip), StringUtil.getValue(eCoupon.max_use)));
            }
            if (tvWXMemberECsUseShops != null) {
                tvWXMemberECsUseShops.setText(StringUtil.getValue(eCoupon.sids).trim().equals(tvWXMemberECsUseShops.getContext().getString(R.string.all_up_case)) ? tvWXMemberECsUseShops.getContext().getString(R.string.all_shop) : StringUtil.getValue(eCoupon.sids));
            }
        }
    }

    /**
     * Re-shows the inner window at the center of the activity; after dismiss it is null and this
     * does nothing.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Looks up a member by key or by member id, with the fixed flags isCode 0 and quans 1. On
     * success it switches to member-login mode, fills the panels through setMemberInfo, then
     * selects the coupon matching quanCode; an empty quanCode selects nothing.
     */
    private void getWXMemberInfo(Context context, String memberKey, String memberId, String quanCode) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        int isCode = 0;
        int quans = 1;
        memberP.getMemberInfo(context, memberId, memberKey, isCode, quans, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                isGetMemberSucceed = false;
                if (tvWXMemberECsQuery != null) {
                    tvWXMemberECsQuery.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                // An empty reply counts as a failure, so onFinish clears the member panel.
                if (EmptyUtils.isEmpty(wxMemberBaseModel)
                        || EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    isGetMemberSucceed = false;
                    CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error), R.layout.custom_view_custom_toast);
                } else {
                    WXMember wxMember = wxMemberBaseModel.data;
                    if (wxMember == null) {
                        isGetMemberSucceed = false;
                        CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_seek_no_result), R.layout.custom_view_custom_toast);
                    } else {
                        isGetMemberSucceed = true;
                        isMemberLoginECData = true;
                        setMemberInfo(wxMember);
                        // Runs after setMemberInfo has rebuilt curMemberECoupons, so the scanned
                        // code is searched in the new member's coupons.
                        updateECouponTicketCodeQueryPosStatus(quanCode, context);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetMemberSucceed = false;
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                // A blank server message still produces the error text followed by a colon.
                msg = context.getString(R.string.ksc_m_score_get_member_info_error) + ":" + msg;
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Enables both query buttons again, including the charge-query button that the
                // scan lookup left disabled on success.
                if (tvWXMemberECsQuery != null) {
                    tvWXMemberECsQuery.setEnabled(true);
                }
                if (tvWXMemberECsChargeQuery != null) {
                    if (!tvWXMemberECsChargeQuery.isEnabled()) {
                        tvWXMemberECsChargeQuery.setEnabled(true);
                    }
                }
                // Any failed lookup resets the window to the ECoupon mode with the member panels
                // hidden.
                if (!isGetMemberSucceed) {
                    setMemberInfo(null);
                }
            }
        });
    }

    /**
     * Selects the first member coupon whose ticketCode equals the code, if handECouponCanUse
     * accepts it, then refreshes the totals. A blank code or an empty list does nothing, and so
     * does a code that matches no coupon.
     */
    private void updateECouponTicketCodeQueryPosStatus(String quanCode, Context context) {
        if (!StringUtil.getValue(quanCode).trim().isEmpty() && !EmptyUtils.isEmpty(curMemberECoupons)) {
            ArrayList<MemberECoupon> memberSelectedECoupons = getMemberSelectedECoupons();
            for (int i = 0; i < curMemberECoupons.size(); i++) {
                MemberECoupon selectMECoupon = curMemberECoupons.get(i);
                if (selectMECoupon.ticketCode.equals(quanCode)) {
                    if (handECouponCanUse(context, memberSelectedECoupons, selectMECoupon)) return;
                    if (memberLoginECouponsAdapter != null) {
                        memberLoginECouponsAdapter.setSelectPos(i);
                        updatePayAmount();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Must be called before any grid tap, lookup or charge. It resets the displayed amounts to the
     * given amount due and a real payment of 0, but leaves the adapters' selections untouched.
     */
    public void setOrderAmount(ReOrder reOrder, DlPayWay dlPayWay, String needAmount) {
        curReOrder = reOrder;
        curNeedAmount = StringUtil.getDecimalValue(needAmount);
        curDlPayWay = dlPayWay;
        if (tvWXMemberECsNeedPay != null) {
            tvWXMemberECsNeedPay.setText(StringUtil.getValue(needAmount));
        }
        if (tvWXMemberECsRealPay != null) {
            tvWXMemberECsRealPay.setText("0");
        }
    }

    /**
     * A member switches the window to member-login mode, fills the member panel and loads their
     * coupons, minus type 2, into the grid; null clears the member and returns to the ECoupon mode
     * with both panels hidden.
     */
    public void setMemberInfo(WXMember wxMember) {
        if (wxMember != null) {
            curWXMember = wxMember;
            isMemberLoginECData = true;
            if (llWXMemberInfo != null) {
                llWXMemberInfo.setVisibility(View.VISIBLE);
                if (tvWXMemberName != null) {
                    tvWXMemberName.setText(!StringUtil.getValue(wxMember.memberName).trim().isEmpty() ? StringUtil.getValue(wxMember.memberName).trim() : StringUtil.getValueDefaultAcross(wxMember.nickName));
                }
                if (tvWXMemberPhone != null) {
                    tvWXMemberPhone.setText(StringUtil.getValueDefaultAcross(wxMember.phone));
                }
                if (tvWXMemberCurBalance != null) {
                    tvWXMemberCurBalance.setText(StringUtil.getDecimalIntStrValue(wxMember.balance));
                    if (cbWXMemberIsUseBalance != null) {
                        // Example: a balance of 0 hides the checkbox, so the charge button then
                        // charges the coupons only.
                        cbWXMemberIsUseBalance.setVisibility(StringUtil.getDecimalValue(wxMember.balance).compareTo(BigDecimal.ZERO) > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                if (tvWXMemberCurIntegral != null) {
                    tvWXMemberCurIntegral.setText(StringUtil.getDecimalIntStrValue(wxMember.integralBalance));
                }
            }
            if (llWXMemberECsInfo != null) {
                llWXMemberECsInfo.setVisibility(View.VISIBLE);
            }
            curMemberECoupons.clear();
            if (!EmptyUtils.isEmpty(curWXMember.quans)) {
                // addAll copies the array's entries into this list, so the removals in
                // handleGiftMemberECoupons do not change the member's quans array.
                curMemberECoupons.addAll(Arrays.asList(curWXMember.quans));
                handleGiftMemberECoupons();
            }
            if (gvWXMemberECoupons != null) {
                // Setting the adapter again makes sure the grid shows the member-login list after
                // any earlier mode.
                gvWXMemberECoupons.setAdapter(memberLoginECouponsAdapter);
                memberLoginECouponsAdapter.addNewECoupons(curMemberECoupons);
            }
        } else {
            curWXMember = null;
            isMemberLoginECData = false;
            curMemberECoupons.clear();
            if (llWXMemberInfo != null) {
                llWXMemberInfo.setVisibility(View.GONE);
            }
            if (llWXMemberECsInfo != null) {
                // INVISIBLE keeps the space the coupon area takes in the layout, while the member
                // info block is removed with GONE.
                llWXMemberECsInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Removes, in place, every member coupon of type 2 (the type getTypeName labels as deduction);
     * the iterator's remove is what allows removal while looping.
     */
    private void handleGiftMemberECoupons() {
        if (!EmptyUtils.isEmpty(curMemberECoupons)) {
            Iterator<MemberECoupon> iterator = curMemberECoupons.iterator();
            while (iterator.hasNext()) {
                MemberECoupon memberECoupon = iterator.next();
                if (memberECoupon.type == 2) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Applies the same type 2 removal to curECoupons.
     */
    private void handleGiftECoupons() {
        if (!EmptyUtils.isEmpty(curECoupons)) {
            Iterator<ECoupon> iterator = curECoupons.iterator();
            while (iterator.hasNext()) {
                ECoupon eCoupon = iterator.next();
                if (eCoupon.type == 2) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Pays payAmount from the member's balance by pay code, attaching the coupon codes. Invalid
     * input stops with a toast before any request: a blank pay code, an amount not above zero, or
     * a shop id that does not parse. Operator, device and shop data come from SPUtil, and table
     * and order data from curReOrder.
     */
    private void authCodeMemberPay(Context context,
                                   DlPayWay curDlPayWay,
                                   BigDecimal payAmount,
                                   BigDecimal quanAmount,
                                   String[] ticketCodes,
                                   ArrayList<MemberECoupon> memberSelectedECoupons,
                                   ArrayList<ECoupon> eCoupons) {
        String payCode = etWXMemberPayCodeInput.getText().toString().trim();
        RePay authCodeRePay = getMemberRePay(context, curDlPayWay, payAmount, payCode);
        // Null means getMemberRePay has already shown why the payment cannot go ahead.
        if (authCodeRePay == null) return;
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        int payTag = 1;
        int shopId = getShopIdIntValue(context);
        // 0 is the failure value of getShopIdIntValue, so a stored shop id of 0 also stops the
        // payment.
        if (shopId == 0) return;
        String shopName = SPUtil.getSPData("ShopName");
        String posId = SPUtil.getSPData("SMI_SN");
        // A new serial is made on every attempt, so a retry sends a different serial for the same
        // order.
        String paySerialNo = getPaySerialOrderNo();
        int equipmentType = 1;
        int isCode = 1;
        String payWay = authCodeRePay.payName;
        String userId = SPUtil.getSPData("UserId");
        String userCode = SPUtil.getSPData("UserPWD");
        memberP.authCodeMemberPay(context, StringUtil.getValue(authCodeRePay.payCode),
                StringUtil.getValue(curReOrder.tableId),
                StringUtil.getValue(curReOrder.tableName),
                StringUtil.getValue(curReOrder.shopOrderId),
                userId,
                SPUtil.getSPData("UserName"),
                StringUtil.getValue(curReOrder.hallId),
                payTag,
                shopId, shopName, posId, payWay, payAmount, paySerialNo, equipmentType, isCode, userId, userCode,
                ticketCodes,
                new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {
                        isMemberCodePaySucceed = false;
                        if (tvWXMemberECsCharge != null) {
                            tvWXMemberECsCharge.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel jsonObjectBaseModel) {
                        CustomToast.showShortToastSafe(context, "支付成功", R.layout.custom_view_custom_toast);
                        isMemberCodePaySucceed = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isMemberCodePaySucceed = false;
                        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                            msg = context.getResources().getString(R.string.ksc_m_score_wx_m_balance_pay_error);
                        } else {
                            msg = context.getResources().getString(R.string.ksc_m_score_wx_m_balance_pay_error) + ":" + msg;
                        }
                        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (tvWXMemberECsCharge != null) {
                            tvWXMemberECsCharge.setEnabled(true);
                        }
                        // Closing and notifying happen in onFinish after the button is enabled
                        // again, and only when onSuccess set the flag.
                        if (isMemberCodePaySucceed) {
                            MemberECouponPayWindow.this.dismiss();
                            if (memberECouponEventListener != null) {
                                memberECouponEventListener.authCodeMemberPay(authCodeRePay, curWXMember, payAmount, quanAmount, ticketCodes, memberSelectedECoupons, eCoupons);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the payment record from the pay way and the member currently shown, so curWXMember
     * must be set, as it is in member-login mode. Returns null, after a toast, when the pay code
     * is blank or the amount is not above zero.
     */
    private RePay getMemberRePay(Context context, DlPayWay currentPayWay, BigDecimal realPayment, String payCode) {
        RePay rePay = new RePay();
        rePay.payName = currentPayWay.name;
        rePay.amount = BigDecimal.ZERO;
        rePay.change = BigDecimal.ZERO;
        rePay.balance = BigDecimal.ZERO;
        rePay.payType = StringUtil.getIntegerValue(currentPayWay.type);
        rePay.dbOpration = currentPayWay.dbOpration;
        rePay.amount = realPayment;
        rePay.memberName = StringUtil.getValue(curWXMember.memberName);
        rePay.memberBalance = curWXMember.balance;
        rePay.memberIntegral = curWXMember.integralBalance;
        rePay.payCode = StringUtil.getValue(payCode);
        rePay.payType = Integer.valueOf(currentPayWay.type);
        if (StringUtil.getValue(rePay.payCode).trim().isEmpty()) {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_pay_code_input_empty, R.layout.custom_view_custom_toast);
            return null;
        }
        // Only a positive amount passes; zero or a negative amount goes to the error toast and
        // returns null.
        if (!EmptyUtils.isEmpty(rePay.amount) && !rePay.amount.toString().trim().isEmpty() && rePay.amount.compareTo(BigDecimal.ZERO) > 0) {
        } else {
            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_wx_m_auth_code_pay_amount_error, R.layout.custom_view_custom_toast);
            return null;
        }
        return rePay;
    }

    /**
     * Parses the stored shop id; a missing or non-numeric value logs the exception, shows a toast
     * and returns 0.
     */
    private int getShopIdIntValue(Context context) {
        String shopIdStr = SPUtil.getSPData("ShopId");
        try {
            return Integer.parseInt(shopIdStr);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(context, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return 0;
    }

    /**
     * Joins the shop order id, padded by StringUtil.autoZeroFill to length 12, with a random
     * four-digit number.
     */
    private String getPaySerialOrderNo() {
        SPUtil.getSPData("ShopId");
        String shopOrderId = StringUtil.getValue(curReOrder.shopOrderId);
        // Math.random() * 9 + 1 lies in [1, 10), so after multiplying by 1000 and truncating the
        // suffix is between 1000 and 9999. Example: 0.5 gives 5.5, then 5500.
        String random = String.valueOf((int) ((Math.random() * 9 + 1) * 1000));
        shopOrderId = StringUtil.autoZeroFill(shopOrderId, 12);
        return shopOrderId + random;
    }

    /**
     * Closes both this window and the inner one, then drops the inner reference so later show
     * calls do nothing and a repeated dismiss does not reach it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Reports the two ways a payment can end successfully; each is called only after the window
     * has closed.
     */
    public interface OnMemberECouponEventListener {
        /**
         * Coupons-only charge: the member-login path passes the member coupons and null for
         * eCoupons, the other path passes null for memberECoupons and the ECoupons.
         */
        void eCouponsCharge(boolean isMemberLoginECData,
                            WXMember curMember,
                            BigDecimal amount,
                            String[] ticketCodes,
                            ArrayList<MemberECoupon> memberECoupons,
                            ArrayList<ECoupon> eCoupons);

        /**
         * Balance plus coupons: payAmount is what the member paid, quanAmount the coupon total;
         * the only caller in this class passes null for eCoupons.
         */
        void authCodeMemberPay(RePay rePay, WXMember curWXMember, BigDecimal payAmount, BigDecimal quanAmount,
                               String[] ticketCodes, ArrayList<MemberECoupon> memberSelectedECoupons,
                               ArrayList<ECoupon> eCoupons);
    }
}
