/*
 * Renders ReDetail order lines as list rows showing the row number, name, unit, price, quantity
 * and subtotal, with alternating row colours. Two flags, secondary display and settle, decide
 * whether the price and quantity cells are tappable and whether the subtotal is clamped at zero.
 * Tapping a cell forwards the row position to the registered listener. The list mutators call
 * notifyDataSetChanged, and rows reuse their views through a ViewHolder stored in the view tag.
 */
package com.king.stone.vicescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderItemListAdapter extends BaseAdapter {

    /**
     * Starts as an empty ArrayList; setItems swaps in the caller's own list, and later add and
     * remove calls then change that list.
     */
    private List<ReDetail> items = new ArrayList<>();
    /**
     * Neither flag setter calls notifyDataSetChanged, so a change shows only on the next redraw.
     */
    private boolean isSecDisplay = false;
    private boolean isSettle = false;
    private boolean isMember = false;
    private boolean isWholesaler = false;
    private OnOrderItemClickListener orderItemClickListener;

    public void setOrderItemClickListener(OnOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    public void setItems(List<ReDetail> items){
        // A null list is tolerated by getCount, which then reports 0.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ReDetail> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(ReDetail item){
        // The contains check makes a redraw happen only when something is removed; removal matches
        // by equals and takes the first match.
        if(items.contains(item)){
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void addItem(ReDetail item){
        items.add(item);
        notifyDataSetChanged();
    }

    public void addNewItems(List<ReDetail> items){
        // Clears and refills the adapter's own list object rather than adopting the caller's list
        // as setItems does.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSecDisplay(boolean secDisplay) {
        isSecDisplay = secDisplay;
    }

    public void setSettle(boolean settle) {
        isSettle = settle;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        OrderItemListAdapter.ViewHolder holder;
        Context context = parent.getContext();
        // Views are looked up once per inflated row and cached in the holder; recycled rows read
        // the holder back from the tag.
        if (view == null) {
            holder = new OrderItemListAdapter.ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kss_vs_score_list_item_order_item_info, parent, false);
            holder.basOrderItemInfo = view.findViewById(R.id.llVSOrderItemInfo);
            holder.basOrderItemId = view.findViewById(R.id.tvVSOrderItemId);
            holder.basOrderGoodName = view.findViewById(R.id.tvVSOrderItemName);
            holder.basOrderGoodUnit = view.findViewById(R.id.tvVSOrderItemUnit);
            holder.basOrderGoodPrice = view.findViewById(R.id.tvVSOrderItemPrice);
            holder.basOrderGoodQuantity = view.findViewById(R.id.tvVSOrderGoodQuantity);
            holder.basOrderItemTotalFee = view.findViewById(R.id.tvVSOrderGoodSubtotal);
            holder.basOrderItemGiftInfo = view.findViewById(R.id.tvVSOrderGiftInfo);
            view.setTag(holder);
        } else {
            holder = (OrderItemListAdapter.ViewHolder) view.getTag();
        }

        ReDetail reDetail = getItem(position);

        // Odd positions get the coloured background and even ones white; for example, position 1
        // is numbered "2" and is coloured.
        if(position % 2 != 0){
            holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_f0edae));
        }else{
            holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        holder.basOrderItemId.setText(String.valueOf(position + 1));
        holder.basOrderGoodName.setText(reDetail.menuName);
        holder.basOrderGoodUnit.setText(reDetail.unit);
        holder.basOrderGoodPrice.setText(reDetail.price + "元");
        // Price is tappable only when the adapter is neither the secondary display nor settling.
        if(!isSecDisplay && !isSettle){
            holder.basOrderGoodPrice.setBackgroundResource(R.drawable.ksc_m_score_shape_little_yellow_ra5_bt_no_bg);
            // The listener captures this bind's final position, so each rebind replaces it.
            holder.basOrderGoodPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(orderItemClickListener != null){
                        orderItemClickListener.onItemPriceClick(position);
                    }
                }
            });
        }else{
            // A recycled row may still carry a listener and background from an earlier editable
            // bind, so all three are reset. Clearing the listener alone is not enough, since
            // setting a listener had made the view clickable.
            holder.basOrderGoodPrice.setBackgroundResource(0);
            holder.basOrderGoodPrice.setOnClickListener(null);
            holder.basOrderGoodPrice.setClickable(false);
        }
        holder.basOrderGoodQuantity.setText("X" + reDetail.quantity);
        // Same editability rule as the price cell, but it fires the quantity callback.
        if(!isSecDisplay && !isSettle){
            holder.basOrderGoodQuantity.setBackgroundResource(R.drawable.ksc_m_score_shape_little_yellow_ra5_bt_no_bg);
            holder.basOrderGoodQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(orderItemClickListener != null){
                        orderItemClickListener.onItemQuantityClick(position);
                    }
                }
            });
        }else{
            holder.basOrderGoodQuantity.setBackgroundResource(0);
            holder.basOrderGoodQuantity.setOnClickListener(null);
            holder.basOrderGoodQuantity.setClickable(false);
        }
        if(!isSettle){
            holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(reDetail.amount)));
        }else{
            // In settle mode a negative or zero amount is shown as 0; for example, an amount of
            // -3.50 shows as "0元".
            double payment = reDetail.amount.doubleValue();
            if (payment <= 0) {
                payment = 0;
            }
            holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(new BigDecimal(payment))));
        }

        return view;
    }

    /**
     * Holds one reference per row cell so getView does not repeat findViewById on recycled rows.
     */
    public class ViewHolder {
        LinearLayout basOrderItemInfo;
        TextView basOrderItemId;
        TextView basOrderGoodName;
        TextView basOrderGoodUnit;
        TextView basOrderGoodPrice;
        TextView basOrderGoodQuantity;
        TextView basOrderItemTotalFee;
        TextView basOrderItemGiftInfo;
    }


    /**
     * Each callback receives the adapter position of the tapped row.
     */
    public interface OnOrderItemClickListener{
        void onItemPriceClick(int position);

        void onItemQuantityClick(int position);

        void onItemDeleteClick(int position);
    }


    /**
     * Member and wholesaler are exclusive: setting one true clears the other, while setting one
     * false leaves the other unchanged.
     */
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
        if (isMember) {
            isWholesaler = false;
        }
    }

    public void setIsWholesaler(boolean isWholesaler) {
        // For example, setIsMember(true) followed by setIsWholesaler(true) leaves isWholesaler
        // true and isMember false.
        this.isWholesaler = isWholesaler;
        if (isWholesaler) {
            isMember = false;
        }
    }
}
