/*
 * Backs a ListView of one past order's line items, one row per ReDetail, using the view-holder
 * pattern. getView inflates a row and caches its views in the row's tag only when no recycled view
 * is given. Otherwise it blanks the cached views with resetViewHolder before filling them again.
 * The three data methods differ in list ownership: the set method adopts the caller's list, while
 * the two add methods change whatever list the adapter holds at that moment.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryOrderDetailListAdapter extends BaseAdapter {

    /**
     * Starts empty so the add methods work before any set call.
     */
    private List<ReDetail> historyOrderDetails = new ArrayList<>();

    public void setHistoryOrderDetailData(List<ReDetail> orderDetails) {
        // The caller's list is kept by reference, so later add calls change that same list.
        this.historyOrderDetails = orderDetails;
        this.notifyDataSetChanged();
    }

    public void addHistoryOrderDetailData(List<ReDetail> orderDetails) {
        this.historyOrderDetails.addAll(orderDetails);
        this.notifyDataSetChanged();
    }

    public void addNewHistoryOrderDetailData(List<ReDetail> orderDetails) {
        // Clears and refills in place, keeping the adapter's current list object rather than
        // adopting the argument.
        this.historyOrderDetails.clear();
        this.historyOrderDetails.addAll(orderDetails);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list handed to the set method counts as empty.
        return historyOrderDetails == null ? 0 : historyOrderDetails.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return historyOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID follows the row slot, not the line item, when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        final ReDetail reDetail = getItem(position);

        HistoryOrderDetailListAdapter.ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new HistoryOrderDetailListAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_histoty_order_detail_info, parent, false);
            mViewHolder.historyOrderDetailItem = (LinearLayout) convertView.findViewById(R.id.llHistoryOrderDetailItem);
            mViewHolder.historyOrderDetailSerial = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailSerial);
            mViewHolder.historyOrderDetailName = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailName);
            mViewHolder.historyOrderDetailMenuId = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailMenuId);
            mViewHolder.historyOrderDetailMenuUnit = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailMenuUnit);
            mViewHolder.historyOrderDetailMenuPrice = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailMenuPrice);
            mViewHolder.historyOrderDetailQuantity = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailMenuQuantity);
            mViewHolder.historyOrderDetailAmount = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailAmount);
            mViewHolder.historyOrderDetailDiscount = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailDiscount);
            mViewHolder.historyOrderDetailGiftAmount = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailGiftAmount);
            mViewHolder.historyOrderDetailCookMode = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailCookMode);
            mViewHolder.historyOrderDetailPalmMan = (TextView) convertView.findViewById(R.id.tvHistoryOrderDetailPalmMan);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (HistoryOrderDetailListAdapter.ViewHolder) convertView.getTag();
            // Recycled rows are blanked first so no text from an earlier position lingers.
            resetViewHolder(mViewHolder, position);
        }

        mViewHolder.historyOrderDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Serial numbers are 1-based: position 0 shows 1.
        mViewHolder.historyOrderDetailSerial.setText(String.valueOf(position + 1));
        mViewHolder.historyOrderDetailName.setText(StringUtil.getValueOrStriping(reDetail.menuName));
        mViewHolder.historyOrderDetailMenuId.setText(StringUtil.getValueOrStriping(reDetail.menuId));
        mViewHolder.historyOrderDetailMenuUnit.setText(StringUtil.getValueOrStriping(reDetail.unit));
        mViewHolder.historyOrderDetailMenuPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
        mViewHolder.historyOrderDetailQuantity.setText(StringUtil.getDecimalStrValue(reDetail.quantity));
        mViewHolder.historyOrderDetailAmount.setText(StringUtil.getDecimalStrValue(reDetail.amount));
        mViewHolder.historyOrderDetailDiscount.setText(getDiscountValueString(reDetail));
        mViewHolder.historyOrderDetailGiftAmount.setText(StringUtil.getDecimalStrValue(reDetail.dsAmount));
        mViewHolder.historyOrderDetailCookMode.setText(StringUtil.getValueOrStriping(reDetail.cookMode));
        mViewHolder.historyOrderDetailPalmMan.setText(StringUtil.getValueOrStriping(reDetail.palmId));

        return convertView;
    }

    /**
     * The discount is read as a fraction. Exactly 1 shows 100%. Otherwise the label is (1 −
     * discount) × 100 cut to an int, so 0.85 gives 15 and shows 15%, and 0.855 gives 14.5, which
     * shows 14%. compareTo ignores scale, so a value of 1.00 also takes the 100% branch.
     */
    private String getDiscountValueString(ReDetail reDetail){
        BigDecimal discount = StringUtil.getDecimalValue(reDetail.discount);
        String discountValue = "100";
        if (discount.compareTo(BigDecimal.ONE) != 0) {
            discountValue = StringUtil.getValue(BigDecimal.ONE.subtract(discount).multiply(new BigDecimal(100)).intValue());
        }
        return discountValue + "%";
    }

    /**
     * Blanks every text field; getView sets all of them again right after.
     */
    protected void resetViewHolder(final HistoryOrderDetailListAdapter.ViewHolder viewHolder, int position) {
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
     * Cached on each row through setTag so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        LinearLayout historyOrderDetailItem;
        TextView historyOrderDetailSerial;
        TextView historyOrderDetailName;
        TextView historyOrderDetailMenuId;
        TextView historyOrderDetailMenuUnit;
        TextView historyOrderDetailMenuPrice;
        TextView historyOrderDetailQuantity;
        TextView historyOrderDetailAmount;
        TextView historyOrderDetailDiscount;
        TextView historyOrderDetailGiftAmount;
        TextView historyOrderDetailCookMode;
        TextView historyOrderDetailPalmMan;
    }
}
