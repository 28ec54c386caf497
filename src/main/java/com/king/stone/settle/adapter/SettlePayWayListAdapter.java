/*
 * Backs a list or grid view with payment-way entries, showing only each entry's name in one text
 * field per row. Callers replace or extend the list through the three mutators, and each of them
 * ends with notifyDataSetChanged so the view redraws. getView then reuses recycled row views
 * through a ViewHolder kept in the view's tag.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.settle.R;

import java.util.ArrayList;
import java.util.List;

public class SettlePayWayListAdapter extends BaseAdapter {
    private List<DlPayWay> dlPayWays = new ArrayList<>();

    /**
     * Keeps the caller's list object itself rather than a copy, so the add methods below later
     * change that same list.
     */
    public void setDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays = dlPayWays;
        notifyDataSetChanged();
    }

    public void addDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays.addAll(dlPayWays);
        notifyDataSetChanged();
    }

    public void addNewDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays.clear();
        this.dlPayWays.addAll(dlPayWays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlPayWays == null ? 0 : dlPayWays.size();
    }

    @Override
    public DlPayWay getItem(int position) { return dlPayWays.get(position); }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // text view is looked up once; otherwise the holder saved in the tag avoids another
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ksb_settle_score_grid_item_settle_pay_way, parent, false);
            holder.KindDlPayWayName = convertView.findViewById(R.id.gvItemPayWayListName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DlPayWay dlPayWay = getItem(position);
        holder.KindDlPayWayName.setText(dlPayWay.name);
        return convertView;
    }

    public static class ViewHolder{
        TextView KindDlPayWayName;
    }
}
