package com.king.stone.settle.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberECouponPayWindow;
import com.king.stone.member.widget.MemberInfoPopWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettlePayWayListAdapter;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.layout.SettleRePayLogLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderCuxiaoSelectPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderFeeAffirmPopWindow;
import java.util.ArrayList;

/**
 * Settlement log screen for one order. It handles its own view clicks through
 * View.OnClickListener.
 */
public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    public static final String ORDER_SN = "OrderSn";
    private String orderSn = "";
    private SettlePImpl settleP;
    private ReOrder reOrder;
    /**
     * The list fields start as empty lists rather than null, so code that reads them before any
     * data arrives sees an empty order.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    private ArrayList<RePay> rePays = new ArrayList<>();
    private boolean isNeedMorePayment = true;
    private TextView tvSettleLogFinish, tvOrderSettleClearEraseChange, tvOrderSettleClearDiscount,
            tvOrderSettleEraseChange, tvSettleLogEraseChange, tvOrderSettleAllDetailDiscount,
            tvOrderSettleOrderDetailCount, tvOrderSettleSingleDetailDiscount,
            tvOrderSettleOrderDetailSingleDiscount, tvOrderSettleOrderDetailPresented,
            tvOrderSettleOrderAllDiscount, tvOrderSettleOrderNormalDiscount, tvOrderSettleNormalDiscount,
            tvOrderSettlePlanDiscount, tvOrderSettleOrderPlanDiscount, tvOrderSettleOrderCategory,
            tvSettleLogMemberLogin, tvSettleLogNeedFee, tvSettleLogPayment, tvSettleLogOrderTotalDsAmount;
    private ImageView settleAnimationIv;
    private OnSettleOperateListener onSettleOperateListener;
    private LinearLayout orderSettleLogRootLayout, llOrderSettleLogRightLayout,
            llSettleOrderLogAnim, llOrderSettleOrderInfo,
            llOrderSettleOrderAllDiscount, llOrderSettleOrderNormalDiscount, llOrderSettleOrderPlanDiscount,
            llOrderSettleOrderDetailSingleDiscount, llOrderSettleOrderDetailPresented,
            llOrderSettleOrderMemberInfo, llSettleLogPaymentLog;

    private AnimationDrawable anim;
    private GridView gvSettleLogPayWayList;
    private SettleOrderFeeAffirmPopWindow orderFeeAffirmPopWindow;
    private SettleCodePayWaringPopWindow codePayWaringPopWindow;

    private SettlePayWayDetailLayout settlePayWayDetail;
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;
    private SettlePayWayListAdapter payWayListAdapter;
    private SettleOrderItemDetailsLayout settleOrderLogDetails;
    private SettleOrderCuxiaoSelectPopWindow settleOrderCuxiaoSelectPopWindow;
    private long lastWarnToastShowTime = 0;
    private SettleRePayLogLayout settlePayOffLog;
    private HorizontalScrollView hsvOrderDiscountInfo;
    private ArrayList<Cuxiao> cxs = new ArrayList<>();
    private MemberPImpl memberP;
    private String mchntCd = "";
    private String secretKey = "";
    private boolean isSKParamValid = false;
    private boolean isCodePaySucceed = false;
    private boolean isMemberCodePaySucceed = false;
    private boolean isUserCodePaying = false;
    private WXMember currentMember;
    private HomeSimpleNumberKeyboard numKeySettleLogInput;
    private MemberSettleLoginInfoLayout settleLogMemberLoginInfoLayout;
    private MemberECouponPayWindow memberECouponPayWindow;
    private MemberInfoPopWindow memberInfoPopWindow;
    private MemberRechargePlanPopWindow memberRechargePlanPopWindow;
    private MemberSeekPopWindow memberSeekPopWindow;

    /**
     * Creates the fragment without an arguments Bundle. The ORDER_SN key is not set here, so
     * orderSn keeps its empty default until something assigns it.
     */
    public static OrderSettleLogFragment newInstance() {
        OrderSettleLogFragment fragment = new OrderSettleLogFragment();
        return fragment;
    }


    /**
     * Only one listener is kept. A later call replaces the earlier one, and passing null clears
     * it.
     */
    public void setOnSettleOperateListener(OnSettleOperateListener onSettleOperateListener) {
        this.onSettleOperateListener = onSettleOperateListener;
    }

    /**
     * Callbacks from the settle screen to its host. These cover payment and discount changes,
     * code-payment state, member login and recharge, and finishing or leaving the settlement.
     */
    public interface OnSettleOperateListener {
        void onOrderPaymentChange(String exPayFee);

        void onCodePaying(boolean fragment);

        void onCodeWaring(Bundle cancelWxPayOrderArgs);


        void onOpenCashBoxClick();

        //返回
        void onBackToCashier();



        //完成支付
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isSamePayWay);


        void onOrderChangePaymentChange(String totalDiscount, String discountSn);

        void onOrderPromotionInfoChange(ArrayList<String[]> orderPrefInfos);

        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        void onOrderSettleMemberLoginClick();

        void onOrderSettleMemberLogin(String startDate, WXMember member);

        void onOrderSettleRechargeFinished(String recomMode, WXMember member);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add the view twice.
        View view = inflater.inflate(R.layout.ksb_settle_score_fragment_order_settle_log, container, false);
        // Views are bound here, before the view is returned, so the fields are ready by
        // onViewCreated.
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Dismiss every popup before super.onDestroy() so none stays on screen after the fragment is
     * gone. Each window is null-checked because it may never have been created. Nulling the fields
     * afterwards means a second pass does nothing, and the fragment no longer holds the windows.
     */
    @Override
    public void onDestroy() {
        if (null != codePayWaringPopWindow) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        if (null != orderFeeAffirmPopWindow) {
            orderFeeAffirmPopWindow.dismiss();
            orderFeeAffirmPopWindow = null;
        }

        if (null != settleOrderCuxiaoSelectPopWindow) {
            settleOrderCuxiaoSelectPopWindow.dismiss();
            settleOrderCuxiaoSelectPopWindow = null;
        }
        super.onDestroy();
    }

}
