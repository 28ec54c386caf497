/*
 * Feeds distribution orders to an AdapterView and tracks one selected row. Every method shares two
 * fields, the list and the selected index. Mutators change the list and call notifyDataSetChanged,
 * setPosition moves the selection by index or by order code, and getView builds each row through a
 * ViewHolder, painting the selected row in the highlight colour.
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
import com.king.stone.order.entity.DistributionOrder;

import java.util.ArrayList;
import java.util.List;

public class DistributionOrderListAdapter extends BaseAdapter {

    /**
     * Starts empty so that add calls work before any data arrives. setDistributionOrders swaps in
     * the caller's own list, and later adds and removes then change that list.
     */
    private List<DistributionOrder> distributionOrders = new ArrayList<>();
    /**
     * Index of the selected row, or -1 for none.
     */
    private int position = -1;

    public void setDistributionOrders(List<DistributionOrder> data) {
        this.distributionOrders = data;
        notifyDataSetChanged();
    }

    public void addDistributionOrders(List<DistributionOrder> data) {
        distributionOrders.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The index is read before removal so the selection can follow its row: with position 3,
     * removing index 1 moves it to 2. Removing the selected row itself leaves the index unchanged,
     * so it then marks the row that moved up, or lies past the end, where
     * getSelectDistributionOrder returns null. An order not in the list causes no change and no
     * refresh.
     */
    public void removeDistributionOrder(DistributionOrder distributionOrder) {
        if (distributionOrders.contains(distributionOrder)) {
            int index = distributionOrders.indexOf(distributionOrder);
            distributionOrders.remove(distributionOrder);
            if (index < position)
                position--;
            notifyDataSetChanged();
        }
    }

    public void addDistributionOrder(DistributionOrder distributionOrder) {
        distributionOrders.add(distributionOrder);
        notifyDataSetChanged();
    }

    /**
     * Refills the current list object instead of replacing it. The final refresh is needed because
     * a successful code lookup sets the field without one.
     */
    public void addNewDistributionOrders(List<DistributionOrder> data, String distributionOrderCode) {
        distributionOrders.clear();
        distributionOrders.addAll(data);
        setPosition(distributionOrderCode);
        notifyDataSetChanged();
    }

    /**
     * Only a non-negative index triggers a refresh. Storing -1 does not, so the old highlight
     * stays until something else refreshes.
     */
    public void setPosition(int position) {
        this.position = position;
        if (this.position >= 0)
            notifyDataSetChanged();
    }

    /**
     * Selects the first order whose trimmed code equals the argument, ignoring case. For example,
     * a stored " ab12 " matches "AB12", but " AB12" matches nothing because the argument is not
     * trimmed. A match sets the field without a refresh. A null, blank or empty input, or no
     * match, ends in setPosition(-1).
     */
    public void setPosition(String distributionOrdersCode) {

        if (distributionOrdersCode != null && !distributionOrdersCode.trim().isEmpty() && !EmptyUtils.isEmpty(distributionOrders)) {
            for (int i = 0; i < distributionOrders.size(); i++) {
                if (distributionOrders.get(i) != null && distributionOrders.get(i).code != null && distributionOrders.get(i).code.trim().equalsIgnoreCase(distributionOrdersCode)) {
                    position = i;
                    return;
                }
            }
        }
        setPosition(-1);
    }

    /**
     * The bounds check turns a stale index, such as one left after rows were removed, into null
     * instead of an exception.
     */
    public DistributionOrder getSelectDistributionOrder() {
        if (this.position >= 0 && this.position <= distributionOrders.size() - 1)
            return distributionOrders.get(this.position);
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        // A null list, which setDistributionOrders accepts, counts as zero rows.
        return distributionOrders == null ? 0 : distributionOrders.size();
    }

    @Override
    public DistributionOrder getItem(int position) {
        return distributionOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row view; a recycled view gets its
        // ViewHolder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_item_distribution_order_info, parent, false);

            viewHolder.llDistributionOrderInfo = (LinearLayout) convertView.findViewById(R.id.llDistributionOrderInfo);
            viewHolder.tvDistributionOrderCode = (TextView) convertView.findViewById(R.id.tvDistributionOrderCode);
            viewHolder.tvDistributionOrderMakeTime = (TextView) convertView.findViewById(R.id.tvDistributionOrderMakeTime);
            viewHolder.tvDistributionOrderState = (TextView) convertView.findViewById(R.id.tvDistributionOrderState);
            viewHolder.tvDistributionOrderBaseName = (TextView) convertView.findViewById(R.id.tvDistributionOrderBaseName);
            viewHolder.tvDistributionOrderAmount = (TextView) convertView.findViewById(R.id.tvDistributionOrderAmount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DistributionOrder distributionOrder = getItem(position);

        // Both branches set a colour because a recycled row keeps the background of the row it
        // showed before.
        if (this.position == position) {
            viewHolder.llDistributionOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llDistributionOrderInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        // A null or blank field clears its TextView.
        if (!EmptyUtils.isEmpty(distributionOrder.code) && !distributionOrder.code.trim().isEmpty())
            viewHolder.tvDistributionOrderCode.setText(distributionOrder.code);
        else
            viewHolder.tvDistributionOrderCode.setText("");

        if (!EmptyUtils.isEmpty(distributionOrder.order_time) && !distributionOrder.order_time.trim().isEmpty())
            viewHolder.tvDistributionOrderMakeTime.setText(distributionOrder.order_time);
        else
            viewHolder.tvDistributionOrderMakeTime.setText("");

        if (!EmptyUtils.isEmpty(distributionOrder.state_text) && !distributionOrder.state_text.trim().isEmpty())
            viewHolder.tvDistributionOrderState.setText(distributionOrder.state_text);
        else
            viewHolder.tvDistributionOrderState.setText("");

        if (!EmptyUtils.isEmpty(distributionOrder.base_name) && !distributionOrder.base_name.trim().isEmpty())
            viewHolder.tvDistributionOrderBaseName.setText(distributionOrder.base_name);
        else
            viewHolder.tvDistributionOrderBaseName.setText("");

        // total_money is tested with EmptyUtils and shown through String.valueOf, so it is not
        // handled as a String here.
        if (!EmptyUtils.isEmpty(distributionOrder.total_money) && !distributionOrder.total_money.toString().trim().isEmpty())
            viewHolder.tvDistributionOrderAmount.setText(String.valueOf(distributionOrder.total_money));
        else
            viewHolder.tvDistributionOrderAmount.setText("");

        return convertView;
    }

    public class ViewHolder {

        LinearLayout llDistributionOrderInfo;
        TextView tvDistributionOrderCode;
        TextView tvDistributionOrderMakeTime;
        TextView tvDistributionOrderState;
        TextView tvDistributionOrderBaseName;
        TextView tvDistributionOrderAmount;

    }

}
