/*
 * Shows a centred pop-up with the details of one past order. The constructor inflates the layout
 * and binds every view in handleLogic, then builds and shows an inner CustomPopWindow that holds
 * that layout. setHistoryOrderInfo fills the window: it first totals the order's payment rows
 * through getPayOffData into shared fields, then loads the dish rows and the refund rows into two
 * list adapters, and finally writes each header and payment field. The detail call must run before
 * the refund call, because the refund method reads the visibility that the detail method set.
 * dismiss closes both this window and the inner one.
 */
package com.king.stone.history.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.history.R;
import com.king.stone.history.adapter.HistoryOrderDetailListAdapter;
import com.king.stone.history.adapter.HistoryOrderRefundDetailListAdapter;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import java.util.ArrayList;

public class HistoryOrderInfoPopWindow extends CustomPopWindow {
    /**
     * The window actually on screen, built in the constructor. It is null after dismiss, which
     * makes later show and dismiss calls skip it.
     */
    private CustomPopWindow popWindow;
    private Context context;
    // ListView
    private LinearLayout llHistoryOrderDetailData;
    private ListView lvHistoryOrderDetailList;
    private LinearLayout llHistoryOrderDetailNoItems;
    private TextView tvHistoryOrderRefundDetailTitle;
    private ListView lvHistoryOrderRefundDetailList;

    private ImageView imgHistoryOrderInfoClose;//关闭

    /**
     * Local copies of the rows last handed to the adapters; each setter clears and refills its
     * list, so a new order replaces the old rows rather than adding to them.
     */
    private ArrayList<ReDetail> historyOrderDetails = new ArrayList<>();
    private ArrayList<ReDetailDel> historyOrderRefundDetails = new ArrayList<>();
    private HistoryOrderDetailListAdapter historyOrderDetailListAdapter;
    private HistoryOrderRefundDetailListAdapter historyOrderRefundDetailListAdapter;

    /**
     * Payment totals written by getPayOffData and read by setHistoryOrderInfo when it fills the
     * payment fields, so the two must run in that order.
     */
    private StringBuilder payWayStr = new StringBuilder();
    private double payAmount = 0;
    private double changePayment = 0;
    private double giftVoucher = 0;
    private double giftVoucherBalance = 0;
    private double memberConsumption = 0;
    private int memberPoint = 0;
    /**
     * Set only when setHistoryOrderInfo gets a non-empty order, so it stays null through
     * construction.
     */
    private ReOrder reOrder = null;

    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval = 3000;
    // 订单详情
    private TextView tvHistoryDetailOrderNumber; //订单号
    private TextView tvHistoryDetailOrderCreateTime;//订单创建时间
    private TextView tvHistoryDetailOrderStatus;//订单状态
    private TextView tvHistoryDetailOrderType;//订单类型
    private TextView tvHistoryDetailOrderArea;//区域
    private TextView tvHistoryDetailOrderTableNo;//座位号
    private TextView tvHistoryDetailOrderCashier;//收银员
    private TextView tvHistoryDetailOrderMenuAmount;//菜品金额
    private TextView tvHistoryDetailOrderAmount;//订单金额
    private TextView tvHistoryDetailOrderFactAmount;//实收金额
    private TextView tvHistoryDetailOrderDiscount;//优惠金额
    private TextView tvHistoryDetailOrderGiftAmount;//赠送金额
    private TextView tvHistoryDetailOrderRefundAmount;//退款金额
    private TextView tvHistoryDetailOrderAddonsFee;//加台费

    private TextView tvHistoryDetailOrderPayWay;//支付方式
    private TextView tvHistoryDetailOrderPayAmount;//支付金额
    private TextView tvHistoryDetailOrderChangePayment;//找零金额
    private TextView tvHistoryDetailOrderGiftVoucherAmount;//礼券金额
    private TextView tvHistoryDetailOrderGiftVoucherBalance;//礼券余额
    private TextView tvHistoryDetailOrderMemberConsumption;//会员消费
    private TextView tvHistoryDetailOrderMemberPoint;//会员积分

    /**
     * The context must be an AppCompatActivity: the constructor casts it to get the decor view it
     * shows the window over, and any other Context type throws ClassCastException.
     */
    public HistoryOrderInfoPopWindow(Context context) {
        super(context);
        this.context = context;
        // 设置PopWindow的View
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_pop_order_info, null);
        // 处理请求逻辑
        handleLogic(view);
        // The pop-up size comes from dimension resources. The builder call below creates the inner
        // window and shows it centred at once, so building this object already puts it on screen.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_1600);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.dp_900);
        // 显示PopupWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(width, height) // 设置popwindow的宽、高度
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 处理弹出显示内容、点击事件逻辑
     */
    private void handleLogic(View contentView) {

        // One listener serves every view it is attached to and reacts only to the close icon's id;
        // only the close icon gets it here.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.imgHistoryOrderInfoClose) {
                    // Goes through the override below, so the inner popWindow is closed too, not
                    // just this outer instance.
                    HistoryOrderInfoPopWindow.this.dismiss();
                }
            }

        };
        //关闭按钮
        imgHistoryOrderInfoClose = (ImageView) contentView.findViewById(R.id.imgHistoryOrderInfoClose);
        // 详细信息
        llHistoryOrderDetailData = (LinearLayout) contentView.findViewById(R.id.llHistoryOrderDetailData);
        lvHistoryOrderDetailList = (ListView) contentView.findViewById(R.id.lvHistoryOrderDetailList);
        // The adapters start with no rows and are attached before any data arrives; the setter
        // methods fill them later.
        historyOrderDetailListAdapter = new HistoryOrderDetailListAdapter();
        lvHistoryOrderDetailList.setAdapter(historyOrderDetailListAdapter);

        tvHistoryOrderRefundDetailTitle = (TextView) contentView.findViewById(R.id.tvHistoryOrderRefundDetailTitle);
        lvHistoryOrderRefundDetailList = (ListView) contentView.findViewById(R.id.lvHistoryOrderRefundList);
        historyOrderRefundDetailListAdapter = new HistoryOrderRefundDetailListAdapter();
        lvHistoryOrderRefundDetailList.setAdapter(historyOrderRefundDetailListAdapter);

        llHistoryOrderDetailNoItems = (LinearLayout) contentView.findViewById(R.id.llHistoryOrderDetailNoItems);

        // 订单详情部分
        tvHistoryDetailOrderNumber = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderNumber);//订单号
        tvHistoryDetailOrderCreateTime = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderCreateTime);//订单创建时间
        tvHistoryDetailOrderStatus = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderStatus);//订单状态
        tvHistoryDetailOrderType = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderType);//订单类型
        tvHistoryDetailOrderArea = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderArea);//区域
        tvHistoryDetailOrderTableNo = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderTableNo);//座位号
        tvHistoryDetailOrderCashier = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderCashier);//收银员
        tvHistoryDetailOrderMenuAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMenuAmount);//菜品金额
        tvHistoryDetailOrderAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderAmount);//订单金额
        tvHistoryDetailOrderFactAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderFactAmount);//实收金额
        tvHistoryDetailOrderDiscount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderDiscount);//优惠金额
        tvHistoryDetailOrderGiftAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftAmount);//赠送金额
        tvHistoryDetailOrderRefundAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderRefundAmount);//退款金额
        tvHistoryDetailOrderAddonsFee = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderAddonsFee);//加台费

        tvHistoryDetailOrderPayWay = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderPayWay);//支付方式
        tvHistoryDetailOrderPayAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderPayAmount);//支付金额
        tvHistoryDetailOrderChangePayment = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderChangePayment);//找零金额
        tvHistoryDetailOrderGiftVoucherAmount = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftVoucherAmount);//礼券金额
        tvHistoryDetailOrderGiftVoucherBalance = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderGiftVoucherBalance);//礼券余额
        tvHistoryDetailOrderMemberConsumption = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMemberConsumption);//会员消费
        tvHistoryDetailOrderMemberPoint = (TextView) contentView.findViewById(R.id.tvHistoryDetailOrderMemberPoint);//会员积分

        // reOrder is still null at this point, so the guard in setHistoryOrderInfo skips
        // everything. The fields are filled only when that method is called again with an order.
        setHistoryOrderInfo(reOrder);
        imgHistoryOrderInfoClose.setOnClickListener(listener);
    }

    /**
     * Re-shows the existing inner window; does nothing once dismiss has cleared popWindow. It
     * needs the same AppCompatActivity context as the constructor.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /*
     * 设置历史订单信息
     */
    public void setHistoryOrderInfo(ReOrder reOrder) {
        // An empty order leaves every view and the stored reOrder as they were.
        if (!EmptyUtils.isEmpty(reOrder)) {
            this.reOrder = reOrder;
            String shopOrderId = reOrder.shopOrderId;
            // Payment rows are looked up by the order's location id and shop order id;
            // getPayOffData must finish before the payment text fields below are written.
            ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(context, StringUtil.getValue(reOrder.locationId), shopOrderId);
            //支付方式 支付金额 找零金额 礼券金额 礼券余额 会员消费 会员积分
            getPayOffData(rePays);
            // Details are loaded before refunds on purpose: setHistoryOrderRefundDetailData shows
            // the no-items panel only if this step has already hidden the detail list.
            ArrayList<ReDetail> details = HistoryDBQueryUtil.getHistoryOrderReDetails(context, reOrder);
            setHistoryOrderDetailData(details);

            ArrayList<ReDetailDel> detailCancels = HistoryDBQueryUtil.getHistoryOrderRefundDetails(context, reOrder);
            setHistoryOrderRefundDetailData(detailCancels);


            if (tvHistoryDetailOrderNumber != null) {
                tvHistoryDetailOrderNumber.setText(StringUtil.getValueOrStriping(reOrder.shopOrderId));
            }
            if (tvHistoryDetailOrderCreateTime != null) {
                tvHistoryDetailOrderCreateTime.setText(StringUtil.getValueOrStriping(reOrder.createTime));
            }
            if (tvHistoryDetailOrderStatus != null) {
                // The trailing else belongs to this outer if, so an empty status or the NEW value
                // shows "新单". Any other status is compared as the enum's numeric value in string
                // form; a value matching none of the five shows "-".
                if (!EmptyUtils.isEmpty(reOrder.orderStatus) && !reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue())))
                    if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) {
                        tvHistoryDetailOrderStatus.setText("挂单");
                    } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG_UP.getValue()))) {
                        tvHistoryDetailOrderStatus.setText("挂起单");
                    } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_CALL_UP.getValue()))) {
                        tvHistoryDetailOrderStatus.setText("叫起单");
                    } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                        tvHistoryDetailOrderStatus.setText("已下单");
                    } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                        tvHistoryDetailOrderStatus.setText("已结账");
                    } else {
                        tvHistoryDetailOrderStatus.setText("-");
                    }
                else {
                    tvHistoryDetailOrderStatus.setText("新单");
                }
            }
            if (tvHistoryDetailOrderType != null) {
                // An empty, zero or negative type counts as dine-in ("堂食"); types 1 to 3 get their
                // own labels and any higher value shows "-".
                if (!EmptyUtils.isEmpty(reOrder.orderType) && reOrder.orderType > 0) {
                    if (reOrder.orderType == 1) {
                        tvHistoryDetailOrderType.setText("外卖");
                    } else if (reOrder.orderType == 2) {
                        tvHistoryDetailOrderType.setText("微信订单");
                    } else if (reOrder.orderType == 3) {
                        tvHistoryDetailOrderType.setText("金康订单");
                    } else {
                        tvHistoryDetailOrderType.setText("-");
                    }
                } else {
                    tvHistoryDetailOrderType.setText("堂食");
                }
            }
            if (tvHistoryDetailOrderArea != null) {
                tvHistoryDetailOrderArea.setText(StringUtil.getValueOrStriping(reOrder.hallName));
            }
            if (tvHistoryDetailOrderTableNo != null) {
                tvHistoryDetailOrderTableNo.setText(StringUtil.getValueOrStriping(reOrder.tableName));
            }
            if (tvHistoryDetailOrderCashier != null) {
                tvHistoryDetailOrderCashier.setText(StringUtil.getValueOrStriping(reOrder.palmId));
            }
            if (tvHistoryDetailOrderMenuAmount != null) {
                tvHistoryDetailOrderMenuAmount.setText(StringUtil.getDecimalStrValue(reOrder.amount));
            }
            // The dish amount above and the order amount here both come from reOrder.amount, so
            // they always show the same figure.
            if (tvHistoryDetailOrderAmount != null) {
                tvHistoryDetailOrderAmount.setText(StringUtil.getDecimalStrValue(reOrder.amount));
            }
            if (tvHistoryDetailOrderFactAmount != null) {
                // The collected amount is shown only for a settled (ORDER_STEELE) order. Every
                // other status, an empty one included, shows "0" whatever factAmount holds.
                if (!EmptyUtils.isEmpty(reOrder.orderStatus)
                        && reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
                    tvHistoryDetailOrderFactAmount.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
                } else {
                    tvHistoryDetailOrderFactAmount.setText("0");
                }
            }
            if (tvHistoryDetailOrderDiscount != null) {
                tvHistoryDetailOrderDiscount.setText(StringUtil.getDecimalStrValue(reOrder.dsAmount));
            }
            if (tvHistoryDetailOrderGiftAmount != null) {
                // Always written as "0.00"; no field of the order is read for it.
                tvHistoryDetailOrderGiftAmount.setText("0.00");
            }
            if (tvHistoryDetailOrderRefundAmount != null) {
                tvHistoryDetailOrderRefundAmount.setText(StringUtil.getDecimalStrValue(reOrder.chargeback));
            }
            if (tvHistoryDetailOrderAddonsFee != null) {
                tvHistoryDetailOrderAddonsFee.setText(StringUtil.getDecimalStrValue(reOrder.addfee));
            }
            // These six fields show the totals getPayOffData has just left in the shared fields,
            // each formatted to two decimals except the point count.
            if (tvHistoryDetailOrderPayWay != null) {
                tvHistoryDetailOrderPayWay.setText(StringUtil.getValue(payWayStr.toString()));
            }
            if (tvHistoryDetailOrderPayAmount != null) {
                String payAmountStr = StringUtil.doubleFormat(payAmount, 2);
                tvHistoryDetailOrderPayAmount.setText(StringUtil.getValue(payAmountStr));
            }
            if (tvHistoryDetailOrderChangePayment != null) {
                String changePaymentStr = StringUtil.doubleFormat(changePayment, 2);
                tvHistoryDetailOrderChangePayment.setText(StringUtil.getValue(changePaymentStr));
            }
            if (tvHistoryDetailOrderGiftVoucherAmount != null) {
                String giftVoucherStr = StringUtil.doubleFormat(giftVoucher, 2);
                tvHistoryDetailOrderGiftVoucherAmount.setText(StringUtil.getValue(giftVoucherStr));
            }
            if (tvHistoryDetailOrderGiftVoucherBalance != null) {
                String giftVoucherBalanceStr = StringUtil.doubleFormat(giftVoucherBalance, 2);
                tvHistoryDetailOrderGiftVoucherBalance.setText(StringUtil.getValue(giftVoucherBalanceStr));
            }
            if (tvHistoryDetailOrderMemberConsumption != null) {
                String memberConsumptionStr = StringUtil.doubleFormat(memberConsumption, 2);
                tvHistoryDetailOrderMemberConsumption.setText(StringUtil.getValue(memberConsumptionStr));
            }
            if (tvHistoryDetailOrderMemberPoint != null) {
                tvHistoryDetailOrderMemberPoint.setText(StringUtil.getValue(String.valueOf(memberPoint)));
            }
        }
    }

    /*
     * 历史账单详情
     */
    public void setHistoryOrderDetailData(ArrayList<ReDetail> details) {
        // With rows, the no-items panel is hidden and the list is shown. With none, the list is
        // hidden and the panel shown, but llHistoryOrderDetailData keeps whatever visibility it
        // had.
        if (!EmptyUtils.isEmpty(details)) {
            llHistoryOrderDetailNoItems.setVisibility(View.GONE);
            llHistoryOrderDetailData.setVisibility(View.VISIBLE);
            lvHistoryOrderDetailList.setVisibility(View.VISIBLE);
            // Clearing first means a second order's rows replace the first order's instead of
            // adding to them.
            historyOrderDetails.clear();
            historyOrderDetails.addAll(details);
            if (historyOrderDetailListAdapter != null) {
                historyOrderDetailListAdapter.addNewHistoryOrderDetailData(historyOrderDetails);
            }
        } else {
            llHistoryOrderDetailNoItems.setVisibility(View.VISIBLE);
            lvHistoryOrderDetailList.setVisibility(View.GONE);
        }
    }

    /*
     * 历史退订单详情
     */
    public void setHistoryOrderRefundDetailData(ArrayList<ReDetailDel> details) {
        // Any refund row hides the no-items panel, even when the detail list was empty. For
        // example, no dishes and two refunds gives a hidden panel, a hidden dish list and a
        // visible refund list.
        if (!EmptyUtils.isEmpty(details)) {
            llHistoryOrderDetailNoItems.setVisibility(View.GONE);
            llHistoryOrderDetailData.setVisibility(View.VISIBLE);
            tvHistoryOrderRefundDetailTitle.setVisibility(View.VISIBLE);
            lvHistoryOrderRefundDetailList.setVisibility(View.VISIBLE);
            historyOrderRefundDetails.clear();
            historyOrderRefundDetails.addAll(details);
            if (historyOrderRefundDetailListAdapter != null) {
                historyOrderRefundDetailListAdapter.addNewHistoryOrderDetailData(historyOrderRefundDetails);
            }
        } else {

            lvHistoryOrderRefundDetailList.setVisibility(View.GONE);
            // The panel reappears only if the detail step hid its list, so an order with dishes
            // but no refunds keeps the panel hidden.
            if (lvHistoryOrderDetailList.getVisibility() == View.GONE) {
                llHistoryOrderDetailNoItems.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 支付详情
     */
    public void getPayOffData(ArrayList<RePay> rePays) {
        // Every total is reset first, so calling this again for another order starts from zero
        // instead of adding to the last one. rePays must not be null, since size() is called on
        // it.
        payWayStr = new StringBuilder();
        payAmount = 0;
        changePayment = 0;
        giftVoucher = 0;
        giftVoucherBalance = 0;
        memberConsumption = 0;
        memberPoint = 0;
        for (int i = 0; i < rePays.size(); i++) {
            RePay rePay = rePays.get(i);
            payWayStr.append(rePay.payName);
            // Names are joined with commas and no trailing comma, e.g. two rows named A and B give
            // "A,B".
            if (i != rePays.size() - 1)
                payWayStr.append(",");
            // Every non-empty amount goes into payAmount. Type 4 also goes into member spending
            // and type 5 into the voucher amount. Example: type 1 for 100 and type 5 for 50 give
            // payAmount 150, giftVoucher 50 and memberConsumption 0.
            if (!EmptyUtils.isEmpty(rePay.amount)) {
                payAmount += rePay.amount.doubleValue();
                //会员消费金额，会员消费类型 4
                if (!EmptyUtils.isEmpty(rePay.payType) && rePay.payType.intValue() == 4)
                    memberConsumption += rePay.amount.doubleValue();
                if (!EmptyUtils.isEmpty(rePay.payType) && rePay.payType.intValue() == 5)
                    giftVoucher += rePay.amount.doubleValue();
            }
            // Change counts only for type 1 rows and balance only for type 5 rows; continuing the
            // example, change 20 on the type 1 row and balance 10 on the type 5 row give
            // changePayment 20 and giftVoucherBalance 10.
            if (!EmptyUtils.isEmpty(rePay.change) && !EmptyUtils.isEmpty(rePay.payType) && rePay.payType.intValue() == 1)
                changePayment += rePay.change.doubleValue();
            if (!EmptyUtils.isEmpty(rePay.balance) && !EmptyUtils.isEmpty(rePay.payType) && rePay.payType.intValue() == 5)
                giftVoucherBalance += rePay.balance.doubleValue();
        }
    }

    /**
     * 退单金额
     */
    public String getRefundAmount(ArrayList<ReDetailDel> reDetailDels) {
        // Sums the amounts of the refund rows, skipping null rows and rows without an amount, then
        // formats the total with StringUtil.doubleFormat and 2 as the digit count; e.g. 12.5 and 7
        // add up to 19.5 before formatting. The list itself must not be null.
        double refundAmount = 0;
        for (int i = 0; i < reDetailDels.size(); i++) {
            ReDetailDel rdDetailCancel = reDetailDels.get(i);
            if (!EmptyUtils.isEmpty(rdDetailCancel) && !EmptyUtils.isEmpty(rdDetailCancel.amount))
                refundAmount += rdDetailCancel.amount.doubleValue();
        }
        return StringUtil.doubleFormat(refundAmount, 2);
    }

    @Override
    public void dismiss() {
        // Closes the outer instance first, then the inner window that is actually on screen.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Clearing the field makes a second dismiss skip the inner window and turns later show
            // calls into no-ops.
            popWindow = null;
        }
    }
}
