/*
 * Binds a list of ReDetail order lines to the rows of a settlement list. Each row shows a sequence
 * number, name, unit, price, quantity and amount, plus a discount badge and a background that
 * marks the selected row or alternates by position. Callers replace or edit the backing list with
 * the list methods, which call notifyDataSetChanged (removeDetail only when the item was present)
 * so the ListView redraws. setSelectPos moves the highlight the same way. getView reads the shared
 * list and selectPos on every bind and reuses row views through a ViewHolder kept in the view tag.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderSettleItemListAdapter extends BaseAdapter {

    private OnOrderItemClickListener orderItemClickListener;
    /**
     * Starts as an empty list so addDetail and addDetails work before any setDetails call. If
     * setDetails is given null, getCount reports zero rows.
     */
    private List<ReDetail> details = new ArrayList<>();
    private boolean isSecDisplay = false;

    private boolean isSettle = false;
    /**
     * setIsMember and setIsWholesaler keep these two flags mutually exclusive.
     */
    private boolean isMember = false;
    private boolean isWholesaler = false;


    public void setOrderItemClickListener(OnOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    public void setDetails(List<ReDetail> details) {
        // Keeps the caller's list object rather than a copy, so later addDetail, removeDetail and
        // addNewDetails calls change that same list.
        this.details = details;
        notifyDataSetChanged();
    }

    public void addDetails(List<ReDetail> details) {
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    public void removeDetail(ReDetail shouldRemoveItem) {
        // Matching uses equals(). When several equal items exist, only the first is removed, and
        // nothing is redrawn when none matches.
        if (details.contains(shouldRemoveItem)) {
            details.remove(shouldRemoveItem);
            notifyDataSetChanged();
        }
    }

    public void addDetail(ReDetail addItem) {
        details.add(addItem);
        notifyDataSetChanged();
    }

    public void addNewDetails(List<ReDetail> addItems) {
        // Clears and refills the current list in place, unlike setDetails, which swaps the
        // reference. addItems must not be the adapter's own list, because clear() would empty it
        // before addAll runs.
        details.clear();
        details.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * 当前选择的item
     */
    private int selectPos = -1;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // The initial -1 matches no position, so no row is highlighted. Any index outside
        // 0..getCount()-1 behaves the same way.
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setSecDisplay(boolean secDisplay) {
        isSecDisplay = secDisplay;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Context context = parent.getContext();
        ViewHolder holder;

        // Child views are looked up only for a freshly inflated row. A recycled row gets them back
        // from the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_settle_item_info, parent, false);
            holder.orderSettleItemInfo = convertView.findViewById(R.id.llOrderSettleItemInfo);
            holder.orderSettleItemIsCanDis = convertView.findViewById(R.id.imgOrderSettleItemIsPrm);
            holder.orderSettleItemId = convertView.findViewById(R.id.tvOrderSettleItemId);
            holder.orderSettleGoodName = convertView.findViewById(R.id.tvOrderSettleItemName);

            holder.orderSettleGoodUnit = convertView.findViewById(R.id.tvOrderSettleItemUnit);
            holder.orderSettleGoodPrice = convertView.findViewById(R.id.tvOrderSettleItemPrice);
            holder.orderSettleGoodQuantity = convertView.findViewById(R.id.tvOrderSettleGoodQuantity);
            holder.orderSettleItemTotalFee = convertView.findViewById(R.id.tvOrderSettleGoodSubtotal);

            holder.orderSettleItemGiftInfo = convertView.findViewById(R.id.tvOrderSettleGiftInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still carry the badge of the row it showed before, so the badge
            // is reset to visible with no background before the rules below choose a new one. Rows
            // that skip those rules (null detail, empty mnty or mnty 3) show an empty badge.
            holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
            holder.orderSettleItemIsCanDis.setBackground(null);
        }

        final ReDetail detail = getItem(position);

        // The selected row gets the outlined drawable, and the other rows alternate: position 0
        // (sequence 1) is white, position 1 is grey, and so on. Every branch sets a background, so
        // a recycled row never keeps a stale one.
        if (position == selectPos) {
            holder.orderSettleItemInfo.setBackground(context.getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
        } else {
            if (position % 2 != 0) {
                holder.orderSettleItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
            } else {
                holder.orderSettleItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }


        // The badge rules are tried top to bottom and the first match wins; compareTo ignores
        // scale, so 1.00 equals 1. Examples: discount 1, orderDis 1 and isCanDis true give
        // can_dis. isCanDis with discount 0 and preType "1" gives dis_free. isCanDis with discount
        // 0.8 gives discounted. isCanDis false, isSpecial false and orderDis 0.9 give discounted.
        // Otherwise isPlanDis picks between discounted and a hidden badge. An isCanDis line that
        // fits neither inner case keeps the empty reset badge.
        if (!EmptyUtils.isEmpty(detail)
                && !EmptyUtils.isEmpty(detail.mnty)
                && detail.mnty != 3) {
            if (!EmptyUtils.isEmpty(detail.discount)
                    && detail.discount.compareTo(BigDecimal.ONE) == 0
                    && detail.orderDis.compareTo(BigDecimal.ONE) == 0
                    && detail.isCanDis) {
                //可参与折扣但没打折
                holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                holder.orderSettleItemIsCanDis.setBackground(null);
                holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.can_dis));
            } else if (detail.isCanDis) {
                if (!EmptyUtils.isEmpty(detail.discount) && detail.discount.compareTo(BigDecimal.ZERO) == 0 && StringUtil.getValue(detail.preType).equalsIgnoreCase("1")) {
                    //特价免单
                    holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.dis_free));
                } else if ((!EmptyUtils.isEmpty(detail.discount) && detail.discount.compareTo(BigDecimal.ONE) != 0 && detail.discount.compareTo(BigDecimal.ZERO) > 0) || (detail.orderDis.compareTo(BigDecimal.ONE) != 0 && detail.orderDis.compareTo(BigDecimal.ZERO) > 0)) {
                    holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
                }
            } else if (!detail.isSpecial && detail.orderDis.compareTo(BigDecimal.ONE) != 0 && detail.orderDis.compareTo(BigDecimal.ZERO) > 0) {
                holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                holder.orderSettleItemIsCanDis.setBackground(null);
                holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
            } else if (detail.isPlanDis) {
                holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                holder.orderSettleItemIsCanDis.setBackground(null);
                holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
            } else {
                holder.orderSettleItemIsCanDis.setBackground(null);
                holder.orderSettleItemIsCanDis.setVisibility(View.INVISIBLE);
            }
        }

        // The sequence number is the 1-based position, so rows renumber after every removal.
        holder.orderSettleItemId.setText(String.valueOf((position + 1)));//序号
        holder.orderSettleGoodName.setText(detail.menuName);
        holder.orderSettleGoodUnit.setText(detail.unit);
        holder.orderSettleGoodPrice.setText(StringUtil.getDecimalStrValue(detail.price));
        // Weighted lines show the decimal quantity. Other lines use BigDecimal.intValue, which
        // drops the fraction, so 2.7 shows as 2. In both cases the unit is appended with no space.
        if (StringUtil.getBooleanValue(detail.isWeight)) {
            holder.orderSettleGoodQuantity.setText(String.format("%s" + "%s", StringUtil.getDecimalStrValue(detail.quantity), StringUtil.getValue(detail.unit)));
        } else {
            holder.orderSettleGoodQuantity.setText(String.format("%s" + "%s", StringUtil.getValue(Integer.valueOf(detail.quantity.intValue())), StringUtil.getValue(detail.unit)));
        }

        holder.orderSettleItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalStrValue(detail.amount)));
        // The gift line is hidden on every bind, so its layout text never shows from this adapter.
        holder.orderSettleItemGiftInfo.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Holds the child views found once for each inflated row and is stored in that row's tag.
     */
    public class ViewHolder {
        LinearLayout orderSettleItemInfo;
        ImageView orderSettleItemIsCanDis, orderSettleItemIsFree, orderSettleItemIsDis;

        TextView orderSettleItemId, orderSettleGoodName,
                orderSettleGoodPrice,
                orderSettleGoodUnit,
                orderSettleGoodQuantity,
                orderSettleItemTotalFee,
                orderSettleItemGiftInfo;
    }

    public void setIsMember(boolean isMember) {
        // Setting either flag to true clears the other, and setting one to false leaves the other
        // unchanged, so at most one of them is ever true.
        this.isMember = isMember;
        if (isMember) isWholesaler = false;
    }

    public void setIsWholesaler(boolean wholesaler) {
        isWholesaler = wholesaler;
        if (wholesaler) isMember = false;
    }

    /**
     * Each callback receives a row position in the same numbering that getItem uses.
     */
    public interface OnOrderItemClickListener {
        void onItemQuantityClick(int position);

        void onItemPriceClick(int position);

        void onItemDeleteClick(int position);
    }
}
