/*
 * Backs a grid of restaurants with one selected cell, tracked by the position index that getView
 * compares with each cell to choose a filled or outlined background. The list can be replaced,
 * extended or trimmed; removeRest shifts position so it keeps pointing at the same restaurant, and
 * addNewRests reloads the list and reselects by restaurant code. getSelectRest turns position back
 * into a Restaurant, returning null when no valid cell is selected.
 */
package com.king.stone.kss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class ManagerRestGridAdapter extends BaseAdapter {

    private List<Restaurant> rests = new ArrayList<>();

    public void setRests(List<Restaurant> data) {
        // Keeps the caller's list object itself rather than a copy, so later add, remove and clear
        // calls here change that list too.
        this.rests = data;
        notifyDataSetChanged();
    }

    public void addRests(List<Restaurant> data) {
        rests.addAll(data);
        notifyDataSetChanged();
    }

    public void removeRest(Restaurant rest) {
        if (rests.contains(rest)) {
            int index = rests.indexOf(rest);
            rests.remove(index);
            // Removing an item before the selection moves the selected one down a slot: with
            // position 3 and index 1 removed, position becomes 2 and still marks the same
            // restaurant.
            if (index < position) {
                position--;
            }
            notifyDataSetChanged();
        }
    }

    public void addRest(Restaurant rest) {
        rests.add(rest);
        notifyDataSetChanged();
    }


    public void addNewRests(List<Restaurant> data, String selectRestCode) {
        rests.clear();
        rests.addAll(data);
        // The selection is resolved only after the new data is in place, and the notify below
        // redraws even when setPosition(String) returned early without notifying.
        setPosition(selectRestCode);
        notifyDataSetChanged();
    }


    /**
     * Index of the selected cell, or -1 for none; it is not checked against the list size when
     * set.
     */
    private int position = -1;

    public void setPosition(int position) {
        this.position = position;
        if (position >= 0) {
            notifyDataSetChanged();
        }
    }

    public void setPosition(String restCode) {
        if (restCode != null && !restCode.trim().isEmpty() && !EmptyUtils.isEmpty(rests)) {
            for (int i = 0; i < rests.size(); i++) {
                // Only the stored code is trimmed, and case is ignored: a stored " a01 " matches
                // "A01", while " A01" passed in does not. The first match wins and returns without
                // notifying.
                if (rests.get(i) != null && rests.get(i).code != null && rests.get(i).code.trim().equalsIgnoreCase(restCode)) {
                    position = i;
                    return;
                }
            }
        }
        // No matching restaurant: clear the selection
        setPosition(-1);
    }

    public Restaurant getSelectRest() {
        // The range check covers both -1 and an index left past the end of the list.
        if (position >= 0 && position <= rests.size() - 1) {
            return rests.get(position);
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return rests == null ? 0 : rests.size();
    }

    @Override
    public Restaurant getItem(int position) {
        return rests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_gird_item_manager_rest_info, parent, false);
            holder.llManagerRestInfo = (LinearLayout) convertView.findViewById(R.id.llManagerRestInfo);
            holder.tvManagerRestName = (TextView) convertView.findViewById(R.id.tvManagerRestName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Restaurant rest = getItem(position);
        if (this.position == position) {
            holder.llManagerRestInfo.setBackground(context.getResources().getDrawable(R.drawable.kss_area_score_shape_yellow_bg_ra5));
        } else {
            holder.llManagerRestInfo.setBackground(context.getResources().getDrawable(R.drawable.ks_s_score_shape_yellow_side_ra5_50_yellow_bg));
        }
        String restName = rest.name;
        // A non-blank name is written; a blank name clears the text.
        if (!EmptyUtils.isEmpty(restName) && !restName.trim().isEmpty()) {
            // A type of 2 adds a fixed suffix to the displayed name.
            if (rest.type == 2) {
                restName = restName + "(总店)";
            }
            holder.tvManagerRestName.setText(restName);
        } else {
            holder.tvManagerRestName.setText("");
        }

        return convertView;
    }

    public class ViewHolder {

        LinearLayout llManagerRestInfo;

        TextView tvManagerRestName;

    }
}
