/*
 * Backs a list of handover records shown one per row, with each row's off time, cashier name and
 * turnover. The row's print and details buttons pass that row's HandoverBill to a listener set by
 * the owner. The data can be replaced by reference, appended to, or cleared and refilled, and each
 * change calls notifyDataSetChanged so the list redraws. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag.
 */
package com.king.stone.user.cashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.king.stone.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：交接班记录适配器
 */
public class HandoverRecordAdapter extends BaseAdapter {

    /**
     * Starts as an empty list rather than null, so addHandoverBills and addNewHandoverBills work
     * before setHandoverBills is ever called.
     */
    private List<HandoverBill> handoverBills = new ArrayList<>();

    public interface OnHandoverRecordOperateListener {
        /**
         * 交接打印
         */
        void handoverPrintClick(HandoverBill handoverBill);

        /**
         * 交接详情
         */
        void handoverDetailsClick(HandoverBill handoverBill);
    }

    private OnHandoverRecordOperateListener handoverRecordOperateListener;

    public void setHandoverRecordOperateListener(OnHandoverRecordOperateListener handoverRecordOperateListener) {
        this.handoverRecordOperateListener = handoverRecordOperateListener;
    }

    /**
     * 设置数据
     */
    public void setHandoverBills(List<HandoverBill> handoverBills) {
        // Keeps the caller's list itself, so later add calls change that same list; a null list
        // makes getCount return 0, but a later add call would throw NullPointerException.
        this.handoverBills = handoverBills;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addHandoverBills(List<HandoverBill> handoverBills) {
        this.handoverBills.addAll(handoverBills);
        notifyDataSetChanged();
    }

    /**
     * 添加一组新的数据，原数据自动清除
     */
    public void addNewHandoverBills(List<HandoverBill> newHandoverBills) {
        // Cleared in place rather than swapped, so a list passed in earlier through
        // setHandoverBills is emptied and refilled too.
        this.handoverBills.clear();
        this.handoverBills.addAll(newHandoverBills);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (handoverBills == null) ? 0 : handoverBills.size();
    }

    @Override
    public HandoverBill getItem(int position) {
        // No bounds check here; position must stay below getCount.
        return handoverBills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the bill when
        // the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context mContext = parent.getContext();
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a ViewHolder tag once; recycled rows read that holder back instead
        // of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ksc_user_score_pop_cashier_handover_log_list_item, parent, false);
            holder.handoverBillItemTime = convertView.findViewById(R.id.handoverBillItemTime);
            holder.handoverBillItemCashier = convertView.findViewById(R.id.handoverBillItemCashier);
            holder.handoverBillItemTurnover = convertView.findViewById(R.id.handoverBillItemTurnover);
            holder.handoverBillPrint = convertView.findViewById(R.id.handoverBillPrint);
            holder.handoverBillDetails = convertView.findViewById(R.id.handoverBillDetails);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HandoverBill handoverBill = getItem(position);
        holder.handoverBillItemTime.setText(handoverBill.offTime);
        holder.handoverBillItemCashier.setText(handoverBill.username);
        holder.handoverBillItemTurnover.setText(handoverBill.turnover);

        // Click listeners are set again on every bind because a recycled view still carries the
        // previous row's listener. The captured final handoverBill ties each click to the row now
        // shown. The listener field is read at click time, so one set after binding still gets the
        // click.
        holder.handoverBillPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handoverRecordOperateListener != null) {
                    handoverRecordOperateListener.handoverPrintClick(handoverBill);
                }
            }
        });
        holder.handoverBillDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handoverRecordOperateListener != null) {
                    handoverRecordOperateListener.handoverDetailsClick(handoverBill);
                }
            }
        });
        return convertView;
    }

    /**
     * Fields are package-private and filled once for each inflated row in getView.
     */
    public static class ViewHolder {
        TextView handoverBillItemTime;
        TextView handoverBillItemCashier;
        TextView handoverBillItemTurnover;
        TextView handoverBillPrint;
        TextView handoverBillDetails;
    }

}
