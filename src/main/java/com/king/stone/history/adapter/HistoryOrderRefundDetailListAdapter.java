/*
 * Shows a list of ReDetailDel rows, one inflated item layout per entry, with a 1-based serial
 * number and each field passed through StringUtil before display. Callers fill the list through
 * one of three methods that replace, append or clear-and-refill it; each then calls
 * notifyDataSetChanged so the list view redraws. getView inflates a row only when no recycled view
 * is given and caches its child views in a ViewHolder kept as the view's tag. A recycled row is
 * blanked by resetViewHolder before the new entry's values are written.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderRefundDetailListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the add methods work before any set call; getCount still guards
     * against null because the set method can store any list.
     */
    private List<ReDetailDel> historyOrderDetails = new ArrayList<>();

    /**
     * Keeps the caller's list object itself rather than a copy, so later add or clear calls change
     * that same list.
     */
    public void setHistoryOrderDetailData(List<ReDetailDel> orderHistoryDetail){
        historyOrderDetails = orderHistoryDetail;
        notifyDataSetChanged();
    }

    public void addHistoryOrderDetailData(List<ReDetailDel> orderHistoryDetail){
        // Appends after the current entries, so serial numbers of the new rows continue from the
        // old count, e.g. 3 old rows and 2 new give 4 and 5.
        historyOrderDetails.addAll(orderHistoryDetail);
        notifyDataSetChanged();
    }

    public void addNewHistoryOrderDetailData(List<ReDetailDel> orderHistoryDetail){
        // Clearing first and then filling keeps the same list object; if the argument is the list
        // already held, clear empties it before addAll and the result is an empty list.
        historyOrderDetails.clear();
        historyOrderDetails.addAll(orderHistoryDetail);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyOrderDetails==null?0:historyOrderDetails.size();
    }

    @Override
    public ReDetailDel getItem(int position) {
        return historyOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order in the list, not the entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        ReDetailDel reDetailDel = getItem(position);
        // A row is inflated and its views are looked up only once; later calls reuse the holder
        // from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_histoty_order_detail_info,parent,false);

            holder.historyOrderDetailItem = (LinearLayout)convertView.findViewById(R.id.llHistoryOrderDetailItem);
            holder.historyOrderDetailSerial = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailSerial);
            holder.historyOrderDetailName = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailName);
            holder.historyOrderDetailMenuId = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailMenuId);
            holder.historyOrderDetailMenuUnit = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailMenuUnit);
            holder.historyOrderDetailMenuPrice = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailMenuPrice);
            holder.historyOrderDetailQuantity = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailMenuQuantity);
            holder.historyOrderDetailAmount = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailAmount);
            holder.historyOrderDetailDiscount = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailDiscount);
            holder.historyOrderDetailGiftAmount = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailGiftAmount);
            holder.historyOrderDetailCookMode = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailCookMode);
            holder.historyOrderDetailPalmMan = (TextView)convertView.findViewById(R.id.tvHistoryOrderDetailPalmMan);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            // Recycled rows still show the previous entry's text, so every text view is cleared
            // before new values are set.
            resetViewHolder(holder,position);
        }

        holder.historyOrderDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Serial is the position plus one, so the first row (position 0) shows "1".
        holder.historyOrderDetailSerial.setText(String.valueOf(position+1));
        holder.historyOrderDetailName.setText(StringUtil.getValueOrStriping(reDetailDel.menuName));
        holder.historyOrderDetailMenuId.setText(StringUtil.getValueOrStriping(reDetailDel.menuId));
        holder.historyOrderDetailMenuUnit.setText(StringUtil.getValueOrStriping(reDetailDel.unit));
        // Numeric fields go through getDecimalStrValue first and the resulting string then through
        // getValueOrStriping, as the text fields do.
        holder.historyOrderDetailQuantity.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(reDetailDel.quantity)));
        holder.historyOrderDetailAmount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(reDetailDel.amount)));
        holder.historyOrderDetailDiscount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(reDetailDel.discount)));
        holder.historyOrderDetailGiftAmount.setText(StringUtil.getValueOrStriping(StringUtil.getDecimalStrValue(reDetailDel.dsAmount)));
        holder.historyOrderDetailCookMode.setText(StringUtil.getValueOrStriping(reDetailDel.cookMode));
        holder.historyOrderDetailPalmMan.setText(StringUtil.getValueOrStriping(reDetailDel.palmId));

        return convertView;
    }

    protected void resetViewHolder(ViewHolder viewHolder, int position){
        viewHolder.historyOrderDetailSerial.setText(null);
        viewHolder.historyOrderDetailName.setText(null);
        viewHolder.historyOrderDetailMenuId.setText(null);
        viewHolder.historyOrderDetailMenuUnit.setText(null);
        viewHolder.historyOrderDetailMenuPrice.setText(null);
        viewHolder.historyOrderDetailQuantity.setText(null);
        viewHolder.historyOrderDetailAmount.setText(null);
        viewHolder.historyOrderDetailDiscount.setText(null);
        viewHolder.historyOrderDetailGiftAmount.setText(null);
        viewHolder.historyOrderDetailCookMode.setText(null);
        viewHolder.historyOrderDetailPalmMan.setText(null);
    }

    /**
     * Holds the views found once per inflated row; it is stored as the row's tag so getView can
     * skip findViewById on reuse.
     */
    public class ViewHolder{
        LinearLayout historyOrderDetailItem;
        TextView historyOrderDetailSerial;//序号
        TextView historyOrderDetailName;//菜品名称
        TextView historyOrderDetailMenuId;//菜品编号
        TextView historyOrderDetailMenuUnit;//计量单位
        TextView historyOrderDetailMenuPrice;//菜品单价
        TextView historyOrderDetailQuantity;//菜品数量
        TextView historyOrderDetailAmount;//菜品总价
        TextView historyOrderDetailDiscount;//菜品折扣
        TextView historyOrderDetailGiftAmount;//赠菜数量
        TextView historyOrderDetailCookMode;//烹饪方式
        TextView historyOrderDetailPalmMan;//点菜员
    }
}
