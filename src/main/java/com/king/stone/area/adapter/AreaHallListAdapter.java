/*
 * Backs a list of halls, showing one text row per DlHall and highlighting the row at
 * selectedPosition. Callers load data through setDlHalls, addAreaHalls or addNewAreaHalls, and
 * move the highlight with setSelectedPosition. Each of these calls notifyDataSetChanged, so the
 * list redraws, and getView reads the shared list and selectedPosition as each row is bound.
 */
package com.king.stone.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.stone.area.R;
import com.king.stone.area.entity.DlHall;

import java.util.ArrayList;
import java.util.List;

public class AreaHallListAdapter extends BaseAdapter {

    private List<DlHall> dlHalls = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition; it is
     * never checked against the list size, and a position outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public void setDlHalls(List<DlHall> dlHalls) {
        // Keeps the caller's list object itself, so the add methods below then change that same
        // list.
        this.dlHalls = dlHalls;
        notifyDataSetChanged();
    }

    public void addAreaHalls(List<DlHall> dlHalls) {
        this.dlHalls.addAll(dlHalls);
        notifyDataSetChanged();
    }

    public void addNewAreaHalls(List<DlHall> dlHalls) {
        // Clears and refills in place, so the list reference held here stays the same.
        this.dlHalls.clear();
        this.dlHalls.addAll(dlHalls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlHalls == null ? 0 : dlHalls.size();
    }

    @Override
    public DlHall getItem(int position) {
        return dlHalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_area_score_area_hall_list_item, parent, false);
            holder.areaHallListItemName = (TextView) convertView.findViewById(R.id.areaHallListItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DlHall dlHall = getItem(position);
        holder.areaHallListItemName.setText(dlHall.name);

        // Both branches set colours because rows are recycled; without the else branch, a reused
        // view would keep an earlier highlight.
        if (selectedPosition == position) {
            holder.areaHallListItemName.setBackgroundColor(
                    context.getResources().getColor(R.color.color_ffcc00));
            holder.areaHallListItemName.setTextColor(
                    context.getResources().getColor(R.color.color_fefefe));
        } else {
            holder.areaHallListItemName.setBackgroundColor(
                    context.getResources().getColor(R.color.color_ffffff));
            holder.areaHallListItemName.setTextColor(
                    context.getResources().getColor(R.color.color_666666));
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView areaHallListItemName;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
