/*
 * Shows the payment records of a settlement as numbered rows with pay name, amount, change and
 * balance. It highlights the single row at selectPos and reports taps on a row's delete icon to a
 * listener. The list mutators and setSelectPos each call notifyDataSetChanged, so the view
 * re-binds its visible rows after any change. The adapter only forwards the tapped position; it
 * removes nothing itself.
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

import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.util.ArrayList;
import java.util.List;

public class SettleRePayLogListAdapter extends BaseAdapter {
    private List<RePay> rePays = new ArrayList<>();
    private OnSettleRePayLogEventListener rePayLogEventListener;
    /**
     * Index of the highlighted row. Positions start at 0, so -1 matches none and nothing is
     * highlighted until setSelectPos is called.
     */
    private int selectPos = -1;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setRePayLogEventListener(
            OnSettleRePayLogEventListener rePayLogEventListener) {
        this.rePayLogEventListener = rePayLogEventListener;
    }

    /**
     * Stores the passed list itself, so addRePays and addNewRePays afterwards modify the caller's
     * list.
     */
    public void setRePays(List<RePay> rePays) {
        this.rePays = rePays;
        notifyDataSetChanged();
    }

    public void addRePays(List<RePay> rePays) {
        this.rePays.addAll(rePays);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the list currently held, in place; if that list came from setRePays, the
     * caller's list is changed too.
     */
    public void addNewRePays(List<RePay> rePays) {
        this.rePays.clear();
        this.rePays.addAll(rePays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rePays == null ? 0 : rePays.size();
    }

    @Override
    public RePay getItem(int position) { return rePays.get(position); }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ksb_settle_score_list_item_settle_pay_off_log, parent, false);
            holder.llSettlePayOffLog = convertView.findViewById(R.id.llSettlePayOffLog);
            holder.KindDlPayWayId = convertView.findViewById(R.id.tvSettlePayOffLogId);
            holder.KindDlPayWayName = convertView.findViewById(R.id.tvSettlePayOffLogName);
            holder.KindDlPayWayAmount = convertView.findViewById(R.id.tvSettlePayOffLogAmount);
            holder.KindDlPayWayChange = convertView.findViewById(R.id.tvSettlePayOffLogChange);
            holder.KindDlPayWayBalance = convertView.findViewById(R.id.tvSettlePayOffLogBalance);
            holder.KindDlPayWayDelete = convertView.findViewById(R.id.imgSettlePayOffLogDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RePay rePay = getItem(position);
        // Both branches are needed because rows are recycled: without clearing the background, a
        // view reused from the selected row would keep its highlight at another position.
        if(position == selectPos){
            holder.llSettlePayOffLog.setBackground(context.getResources().getDrawable(
                    R.drawable.ksb_ordering_score_selector_little_yellow_ra5_bt_bg));
        }else{
            holder.llSettlePayOffLog.setBackground(null);
        }
        // Row numbers are 1-based: position 0 shows "1", position 4 shows "5".
        holder.KindDlPayWayId.setText(String.valueOf(position+1));
        holder.KindDlPayWayName.setText(rePay.payName);
        holder.KindDlPayWayAmount.setText(StringUtil.getDecimalStrValue(rePay.amount));
        holder.KindDlPayWayChange.setText(StringUtil.getDecimalStrValue(rePay.change));
        holder.KindDlPayWayBalance.setText(StringUtil.getDecimalStrValue(rePay.balance));

        // A new listener is set on every bind, so the captured position matches the row's current
        // position even when the view was recycled from another row. The callback is skipped if no
        // listener has been set.
        holder.KindDlPayWayDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rePayLogEventListener != null){
                    rePayLogEventListener.payOffLogDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        LinearLayout llSettlePayOffLog;
        TextView KindDlPayWayId;
        TextView KindDlPayWayName;
        TextView KindDlPayWayAmount;
        TextView KindDlPayWayChange;
        TextView KindDlPayWayBalance;
        ImageView KindDlPayWayDelete;
    }

    public interface OnSettleRePayLogEventListener{
        void payOffLogDeleteClick(int pos);
    }
}
