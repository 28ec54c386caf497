/*
 * Feeds purchase orders to an AdapterView and tracks one selected row, with the same structure as
 * DistributionOrderListAdapter. All methods share the list and the selected index. Mutators change
 * the list and refresh, setPosition moves the selection by index or by order code, and getView
 * paints the selected row in the highlight colour.
 */
package com.king.stone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.order.R;
import com.king.stone.order.entity.PurchaseOrder;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderListAdapter extends BaseAdapter {

    /**
     * Starts empty so that add calls work at once. setPurchaseOrders stores the caller's own list,
     * so later adds and removes change that list.
     */
    private List<PurchaseOrder> purchaseOrders = new ArrayList<>();
    /**
     * Index of the selected row; -1 means none.
     */
    private int position = -1;

    public void setPurchaseOrders(List<PurchaseOrder> data) {
        this.purchaseOrders = data;
        notifyDataSetChanged();
    }

    public void addPurchaseOrders(List<PurchaseOrder> data) {
        purchaseOrders.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the selection on its row when an earlier row is removed: position 2 becomes 1 when
     * index 0 goes. Removing the selected row or a later one leaves the index as it is.
     */
    public void removePurchaseOrder(PurchaseOrder purchaseOrder) {
        if (purchaseOrders.contains(purchaseOrder)) {
            int index = purchaseOrders.indexOf(purchaseOrder);
            purchaseOrders.remove(purchaseOrder);
            if (index < position)
                position--;
            notifyDataSetChanged();
        }
    }

    public void addPurchaseOrder(PurchaseOrder purchaseOrder) {
        purchaseOrders.add(purchaseOrder);
        notifyDataSetChanged();
    }

    /**
     * clear and addAll reuse the current list object. The last refresh is needed because a
     * successful code lookup sets the field without one.
     */
    public void addNewPurchaseOrders(List<PurchaseOrder> data, String purchaseOrderCode) {
        purchaseOrders.clear();
        purchaseOrders.addAll(data);
        setPosition(purchaseOrderCode);
        notifyDataSetChanged();
    }

    /**
     * A negative index is stored without a refresh, so the old highlight remains on screen until
     * the next refresh.
     */
    public void setPosition(int position) {
        this.position = position;
        if (this.position >= 0)
            notifyDataSetChanged();
    }

    /**
     * Compares each trimmed stored code with the untrimmed argument, ignoring case, and stops at
     * the first hit. No hit, or a null, blank or empty input or list, clears the selection through
     * setPosition(-1).
     */
    public void setPosition(String purchaseOrdersCode) {

        if (purchaseOrdersCode != null && !purchaseOrdersCode.trim().isEmpty() && !EmptyUtils.isEmpty(purchaseOrders)) {
            for (int i = 0; i < purchaseOrders.size(); i++) {
                if (purchaseOrders.get(i) != null && purchaseOrders.get(i).code != null && purchaseOrders.get(i).code.trim().equalsIgnoreCase(purchaseOrdersCode)) {
                    position = i;
                    return;
                }
            }
        }
        setPosition(-1);
    }

    /**
     * Returns null for -1 or for an index that removals have left past the end.
     */
    public PurchaseOrder getSelectPurchaseOrder() {
        if (this.position >= 0 && this.position <= purchaseOrders.size() - 1)
            return purchaseOrders.get(this.position);
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        // Reports zero rows when setPurchaseOrders was given null.
        return purchaseOrders == null ? 0 : purchaseOrders.size();
    }

    @Override
    public PurchaseOrder getItem(int position) {
        return purchaseOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        ViewHolder viewHolder;
        // Inflates once per new row view and caches its children in a ViewHolder stored in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_item_purchase_order_info, parent, false);

            viewHolder.llPurchaseOrderInfo = (LinearLayout) convertView.findViewById(R.id.llPurchaseOrderInfo);
            viewHolder.tvPurchaseOrderCode = (TextView) convertView.findViewById(R.id.tvPurchaseOrderCode);
            viewHolder.tvPurchaseOrderMakeTime = (TextView) convertView.findViewById(R.id.tvPurchaseOrderMakeTime);
            viewHolder.tvPurchaseOrderState = (TextView) convertView.findViewById(R.id.tvPurchaseOrderState);
            viewHolder.tvPurchaseOrderBaseName = (TextView) convertView.findViewById(R.id.tvPurchaseOrderBaseName);
            viewHolder.tvPurchaseOrderAmount = (TextView) convertView.findViewById(R.id.tvPurchaseOrderAmount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PurchaseOrder purchaseOrder = getItem(position);

        // Each row gets one of the two colours on every bind, so a recycled view never keeps an
        // old highlight.
        if (this.position == position) {
            viewHolder.llPurchaseOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llPurchaseOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        if (!EmptyUtils.isEmpty(purchaseOrder.code) && !purchaseOrder.code.trim().isEmpty())
            viewHolder.tvPurchaseOrderCode.setText(purchaseOrder.code);
        else
            viewHolder.tvPurchaseOrderCode.setText("");

        // The make time shown here comes from make_time, where the distribution list uses
        // order_time. A null or blank value clears the TextView.
        if (!EmptyUtils.isEmpty(purchaseOrder.make_time) && !purchaseOrder.make_time.trim().isEmpty())
            viewHolder.tvPurchaseOrderMakeTime.setText(purchaseOrder.make_time);
        else
            viewHolder.tvPurchaseOrderMakeTime.setText("");

        if (!EmptyUtils.isEmpty(purchaseOrder.state_text) && !purchaseOrder.state_text.trim().isEmpty())
            viewHolder.tvPurchaseOrderState.setText(purchaseOrder.state_text);
        else
            viewHolder.tvPurchaseOrderState.setText("");

        if (!EmptyUtils.isEmpty(purchaseOrder.base_name) && !purchaseOrder.base_name.trim().isEmpty())
            viewHolder.tvPurchaseOrderBaseName.setText(purchaseOrder.base_name);
        else
            viewHolder.tvPurchaseOrderBaseName.setText("");

        // Like every field above, total_money sets the TextView on both paths, otherwise a
        // recycled row would keep stale text.
        if (!EmptyUtils.isEmpty(purchaseOrder.total_money) && !purchaseOrder.total_money.toString().trim().isEmpty())
            viewHolder.tvPurchaseOrderAmount.setText(String.valueOf(purchaseOrder.total_money));
        else
            viewHolder.tvPurchaseOrderAmount.setText("");

        return convertView;
    }

    public class ViewHolder {

        LinearLayout llPurchaseOrderInfo;
        TextView tvPurchaseOrderCode;
        TextView tvPurchaseOrderMakeTime;
        TextView tvPurchaseOrderState;
        TextView tvPurchaseOrderBaseName;
        TextView tvPurchaseOrderAmount;

    }

}
