/*
 * Lists payment ways for a recharge in a grid with at most one highlighted entry. selectPos holds
 * the highlighted index, or -1 for none. getView compares each row against it and draws that row
 * filled yellow with white text and every other row plain with orange text. addNewDlPayWays resets
 * the highlight when the data is refilled, while setDlPayWays and addDlPayWays keep the current
 * index.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.member.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：充值支付方式适配器
 */

public class RechargePayWayListAdapter extends BaseAdapter {

    private List<DlPayWay> dlPayWays = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted at first.
     */
    private int selectPos = -1;

    public RechargePayWayListAdapter() {
    }


    /**
     * Holds the caller's list without copying it; the highlighted index is kept even if the new
     * list is shorter.
     */
    public void setDlPayWays(List<DlPayWay> datas) {
        this.dlPayWays = datas;
        notifyDataSetChanged();
    }

    public void addDlPayWays(List<DlPayWay> datas) {
        this.dlPayWays.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Resetting selectPos stops the old index from highlighting an unrelated way in the new data.
     */
    public void addNewDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays.clear();
        this.dlPayWays.addAll(dlPayWays);
        this.selectPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlPayWays == null ? 0 : dlPayWays.size();
    }

    @Override
    public DlPayWay getItem(int position) {
        return dlPayWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_grid_item_settle_pay_way, parent, false);
            holder.KindDlPayWayName = (TextView) convertView.findViewById(R.id.gvItemPayWayListName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DlPayWay dlPayWay = getItem(position);
        holder.KindDlPayWayName.setText(dlPayWay.name);

        // Both branches restyle the row, since a recycled row may still show the highlight from
        // another position.
        if (position == selectPos) {
            holder.KindDlPayWayName.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_yellow_ra5_bt_nor));
            holder.KindDlPayWayName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            holder.KindDlPayWayName.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_ra5_bt_nor));
            holder.KindDlPayWayName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }
        return convertView;
    }

    /**
     * Indexes at or past the count are ignored: with 3 ways, setSelectPos(3) changes nothing,
     * while setSelectPos(1) highlights the second. Negative values pass the check, so -1 clears
     * the highlight.
     */
    public void setSelectPos(int pos) {
        if (pos < getCount()) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        TextView KindDlPayWayName;

    }

}
