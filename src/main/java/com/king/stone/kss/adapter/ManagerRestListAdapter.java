/*
 * Backs a list of restaurants with one selected row, held as the position index; getView tints
 * that row with one color resource and paints the others with another. Lists can be replaced,
 * extended or trimmed, with removeRest shifting position so it follows the same restaurant, while
 * addNewRests reloads the data and picks the selection by restaurant code. getSelectRest maps
 * position back to a Restaurant, or null.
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

public class ManagerRestListAdapter extends BaseAdapter {

    private List<Restaurant> rests = new ArrayList<>();

    public void setRests(List<Restaurant> data) {
        // The given list is stored by reference, not copied, so later changes made through this
        // adapter also land in the caller's list.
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
            // With position 2 and index 0 removed, position drops to 1 so the highlight stays on
            // the same restaurant; a removal at or after position leaves position unchanged.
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
        // Matching by code needs the new rows already in place; the notify that follows redraws
        // whether or not a match was found.
        setPosition(selectRestCode);
        notifyDataSetChanged();
    }


    /**
     * Selected row index, where -1 means no selection; a negative value set through
     * setPosition(int) skips the redraw.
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
                // The stored code is trimmed but restCode is not, and the comparison ignores case;
                // the first matching row becomes the selection.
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
        // Returns null for -1 and for an index that no longer fits the list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_list_item_manager_rest_info, parent, false);
            holder.llManagerRestInfo = (LinearLayout) convertView.findViewById(R.id.llManagerRestInfo);
            holder.tvManagerRestName = (TextView) convertView.findViewById(R.id.tvManagerRestName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Restaurant rest = getItem(position);
        // The field this.position is the selection, while position here is the row being drawn,
        // since the parameter shadows the field.
        if (this.position == position) {
            holder.llManagerRestInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            holder.llManagerRestInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        String restName = rest.name;
        // The name is shown only when it has non-space content; otherwise the text is cleared.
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
