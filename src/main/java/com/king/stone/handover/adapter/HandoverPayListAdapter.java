/*
 * Shows one row per payment record, with the payment name, its amount and a balance line that
 * appears only when the balance is nonzero. Callers load records through the three setters, and
 * each of them triggers a redraw. getView recycles row views by keeping a ViewHolder in each
 * view's tag, so child lookups happen once per inflated row.
 */
package com.king.stone.handover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.util.StringUtil;
import com.king.stone.handover.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: HandoverPayListAdapter
 * Description: 支付详情列表适配器
 */

public class HandoverPayListAdapter extends BaseAdapter {

    /**
     * Starts empty, but setPayOffs can swap in any list, including null, which getCount treats as
     * no rows.
     */
    private List<HandoverPayOff> payOffs = new ArrayList<>();


    /**
     * Keeps the caller's list object itself rather than a copy, so later add calls write into that
     * same list.
     */
    public void setPayOffs(List<HandoverPayOff> data) {
        payOffs = data;
        notifyDataSetChanged();
    }

    /**
     * Appends after the rows already shown instead of replacing them.
     */
    public void addPayOffs(List<HandoverPayOff> data) {
        payOffs.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the current list in place, keeping the same list object, unlike
     * setPayOffs, which swaps the reference.
     */
    public void addNewPayOffs(List<HandoverPayOff> data) {
        payOffs.clear();
        payOffs.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payOffs == null ? 0 : payOffs.size();
    }

    @Override
    public HandoverPayOff getItem(int position) {
        return payOffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id because records carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // Only a newly inflated row needs its child views looked up; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_item_handover_pay_info, parent, false);
            holder.tvHandoverPayName = (TextView) convertView.findViewById(R.id.tvHandoverPayName);
            holder.tvHandoverPayAmount = (TextView) convertView.findViewById(R.id.tvHandoverPayAmount);
            holder.llHandoverPayQuanBalance = (LinearLayout) convertView.findViewById(R.id.llHandoverPayQuanBalance);
            holder.tvHandoverPayQuanBalance = (TextView) convertView.findViewById(R.id.tvHandoverPayQuanBalance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        HandoverPayOff handoverPayOff = getItem(position);

        holder.tvHandoverPayName.setText(StringUtil.getValue(handoverPayOff.payName));
        holder.tvHandoverPayAmount.setText(StringUtil.getDecimalAmountStrValue(handoverPayOff.amount));

        // Compares with compareTo so that a balance of "0.00" counts as zero and hides the line;
        // BigDecimal.equals would treat it as different from 0 because the scale differs.
        if (StringUtil.getDecimalValue(handoverPayOff.balance).compareTo(new BigDecimal(0)) != 0){
            holder.llHandoverPayQuanBalance.setVisibility(View.VISIBLE);
            holder.tvHandoverPayQuanBalance.setText(StringUtil.getDecimalAmountStrValue(handoverPayOff.balance));
        }else{
            // Clears the text as well, because a recycled row may still hold the previous record's
            // balance.
            holder.llHandoverPayQuanBalance.setVisibility(View.GONE);
            holder.tvHandoverPayQuanBalance.setText("");
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvHandoverPayName, tvHandoverPayAmount;
        LinearLayout llHandoverPayQuanBalance;
        TextView tvHandoverPayQuanBalance;
    }

}
