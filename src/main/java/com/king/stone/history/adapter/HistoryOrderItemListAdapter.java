/*
 * Backs a ListView of past orders, one row per ReOrder. It follows the same view-holder recycling
 * and list-ownership rules for its three data methods as the order detail adapter. getView turns
 * the order's status string and numeric type into labels and shows the paid amount only for
 * settled orders. Settled rows also get a visible extra button. Taps go to the optional
 * OnHistoryOrderClickListener: the whole row reports onOrderClick and the extra button reports
 * onOrderUnSettledClick, each with the order bound at that moment.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;
import com.king.stone.ordering.entity.OrderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单 ViewHolder缓存创建与Item监听的使用
 */
public class HistoryOrderItemListAdapter extends BaseAdapter {

    /**
     * Starts empty so the add methods work before any set call; setHistoryItems replaces it with
     * the caller's list by reference.
     */
    private List<ReOrder> historyOrders = new ArrayList<>();

    public void setHistoryItems(List<ReOrder> historyOrders) {
        this.historyOrders = historyOrders;
        this.notifyDataSetChanged();
    }

    public void addHistoryItems(List<ReOrder> historyOrders) {
        this.historyOrders.addAll(historyOrders);
        this.notifyDataSetChanged();
    }

    public void addNewHistoryItems(List<ReOrder> historyOrders) {
        this.historyOrders.clear();
        this.historyOrders.addAll(historyOrders);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setHistoryItems counts as empty.
        return historyOrders == null ? 0 : historyOrders.size();
    }

    @Override
    public ReOrder getItem(int position) {
        return historyOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        final ReOrder reOrder = getItem(position);

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_histoty_order_info, parent, false);
            mViewHolder.historyOrderItem = (LinearLayout) convertView.findViewById(R.id.llHistoryOrderItem);
            mViewHolder.historyOrderSerial = (TextView) convertView.findViewById(R.id.tvHistoryOrderSerial);
            mViewHolder.historyOrderDate = (TextView) convertView.findViewById(R.id.tvHistoryOrderDate);
            mViewHolder.historyOrderNumber = (TextView) convertView.findViewById(R.id.tvHistoryOrderNumber);
            mViewHolder.historyOrderTableNumber = (TextView) convertView.findViewById(R.id.tvHistoryOrderTableNumber);
            mViewHolder.historyOrderArea = (TextView) convertView.findViewById(R.id.tvHistoryOrderArea);
            mViewHolder.historyOrderStatus = (TextView) convertView.findViewById(R.id.tvHistoryOrderStatus);
            mViewHolder.historyOrderType = (TextView) convertView.findViewById(R.id.tvHistoryOrderType);
            mViewHolder.historyOrderPayment = (TextView) convertView.findViewById(R.id.tvHistoryOrderPayment);
            mViewHolder.historyOrderRealPayment = (TextView) convertView.findViewById(R.id.tvHistoryOrderRealPayment);
            mViewHolder.historyOrderCashier = (TextView) convertView.findViewById(R.id.tvHistoryOrderCashier);
            mViewHolder.historyOrderUnsettled = (TextView) convertView.findViewById(R.id.tvHistoryOrderUnsettled);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            // Recycled rows are blanked first; the area text and the extra button are left alone
            // there because every bind sets them below.
            resetViewHolder(mViewHolder, position);
        }

        // A fresh listener on each bind replaces the one from the row's previous position, so a
        // tap reports the order now shown.
        mViewHolder.historyOrderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyOrderClickListener != null) {
                    historyOrderClickListener.onOrderClick(reOrder);
                }
            }
        });

        // Serial numbers are 1-based: position 0 shows 1.
        mViewHolder.historyOrderSerial.setText(String.valueOf(position + 1));
        mViewHolder.historyOrderDate.setText(StringUtil.getValueOrStriping(reOrder.createTime));
        mViewHolder.historyOrderNumber.setText(StringUtil.getValueOrStriping(reOrder.shopOrderId));
        mViewHolder.historyOrderTableNumber.setText(StringUtil.getValueOrStriping(reOrder.tableName));
        mViewHolder.historyOrderArea.setText(StringUtil.getValueOrStriping(reOrder.hallName));
        // Hidden by default on every bind, so a recycled row from a settled order does not keep
        // the button; only the settled branch shows it again.
        mViewHolder.historyOrderUnsettled.setVisibility(View.INVISIBLE);
        // Status is text, compared case-insensitively with each OrderStatus value written as a
        // number. An empty or null status is shown as a new order, and a value that matches no
        // branch shows -.
        if (EmptyUtils.isEmpty(reOrder.orderStatus) || reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue()))) {
            mViewHolder.historyOrderStatus.setText("新单");
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) {
            mViewHolder.historyOrderStatus.setText("挂单");
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG_UP.getValue()))) {
            mViewHolder.historyOrderStatus.setText("挂起单");
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_CALL_UP.getValue()))) {
            mViewHolder.historyOrderStatus.setText("叫起单");
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
            mViewHolder.historyOrderStatus.setText("已下单");
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
            mViewHolder.historyOrderStatus.setText("已结账");
            mViewHolder.historyOrderUnsettled.setVisibility(View.VISIBLE);
            // Only settled rows get this listener, paired with making the button visible above.
            mViewHolder.historyOrderUnsettled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyOrderClickListener != null) {
                        historyOrderClickListener.onOrderUnSettledClick(reOrder);
                    }
                }
            });
        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_DELETE.getValue()))) {
            mViewHolder.historyOrderStatus.setText("已删除");
        } else {
            mViewHolder.historyOrderStatus.setText("-");
        }

        // The real paid amount appears only for settled orders; every other status, including an
        // empty one, shows -.
        if (EmptyUtils.isEmpty(reOrder.orderStatus) || !reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
            mViewHolder.historyOrderRealPayment.setText("-");
        } else {
            mViewHolder.historyOrderRealPayment.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
        }

        // The empty check runs first so the numeric comparisons only see a present value. Zero or
        // below is dine-in, 1 takeaway, 2 a WeChat order, 3 gets its own label, and any larger
        // value shows -.
        if (EmptyUtils.isEmpty(reOrder.orderType) || reOrder.orderType <= 0) {
            mViewHolder.historyOrderType.setText("堂食");
        } else if (reOrder.orderType == 1) {
            mViewHolder.historyOrderType.setText("外卖");
        } else if (reOrder.orderType == 2) {
            mViewHolder.historyOrderType.setText("微信订单");
        } else if (reOrder.orderType == 3) {
            mViewHolder.historyOrderType.setText("金康订单");
        } else {
            mViewHolder.historyOrderType.setText("-");
        }

        mViewHolder.historyOrderPayment.setText(StringUtil.getDecimalStrValue(reOrder.amount));
        mViewHolder.historyOrderCashier.setText(StringUtil.getValueOrStriping(reOrder.palmId));

        return convertView;
    }

    /**
     * Blanks the text fields that getView fills for every row; the position argument does not
     * change what is cleared.
     */
    protected void resetViewHolder(HistoryOrderItemListAdapter.ViewHolder viewHolder, int position) {
        viewHolder.historyOrderSerial.setText(null);
        viewHolder.historyOrderDate.setText(null);
        viewHolder.historyOrderNumber.setText(null);
        viewHolder.historyOrderTableNumber.setText(null);
        viewHolder.historyOrderStatus.setText(null);
        viewHolder.historyOrderType.setText(null);
        viewHolder.historyOrderPayment.setText(null);
        viewHolder.historyOrderRealPayment.setText(null);
        viewHolder.historyOrderCashier.setText(null);
    }

    /**
     * Public and optional; every click path checks it for null before calling it.
     */
    public OnHistoryOrderClickListener historyOrderClickListener;

    public void setHistoryOrderClickListener(OnHistoryOrderClickListener historyOrderClickListener) {
        this.historyOrderClickListener = historyOrderClickListener;
    }

    /**
     * Both callbacks receive the ReOrder captured when the row was last bound.
     */
    public interface OnHistoryOrderClickListener {

        void onOrderClick(ReOrder order);

        void onOrderUnSettledClick(ReOrder order);
    }

    /**
     * Stored as each row's tag; historyOrderUnsettled is the button that is shown only for settled
     * orders.
     */
    public class ViewHolder {
        LinearLayout historyOrderItem;
        TextView historyOrderSerial;
        TextView historyOrderDate;
        TextView historyOrderNumber;
        TextView historyOrderTableNumber;
        TextView historyOrderArea;
        TextView historyOrderStatus;
        TextView historyOrderType;
        TextView historyOrderPayment;
        TextView historyOrderRealPayment;
        TextView historyOrderCashier;
        TextView historyOrderUnsettled;
    }
}
