/*
 * Adapter for a list of goods categories in which one row, chosen by position, is highlighted as
 * selected. Data can be swapped by reference, appended, or replaced in place, and each change
 * refreshes the list. setSelectedPosition() moves the highlight and redraws.
 */
package com.king.stone.food.kind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.goods.DlCategory;
import com.king.stone.food.R;

import java.util.ArrayList;
import java.util.List;

public class GoodKindAdapter extends BaseAdapter {
    private List<DlCategory> kinds = new ArrayList<DlCategory>();
    /**
     * Defaults to 0, so the first category is highlighted until another position is set; a value
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public GoodKindAdapter() {
    }

    public void setKinds(List<DlCategory> kinds) {
        // Stores the caller's list itself, so later addKinds() and addNewKinds() calls modify that
        // same list object.
        this.kinds = kinds;
        notifyDataSetChanged();
    }

    public void addKinds(List<DlCategory> kinds) {
        this.kinds.addAll(kinds);
        notifyDataSetChanged();
    }

    public void addNewKinds(List<DlCategory> kinds) {
        this.kinds.clear();
        this.kinds.addAll(kinds);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setKinds() counts as empty here.
        return kinds == null ? 0 : kinds.size();
    }

    @Override
    public DlCategory getItem(int position) {
        return kinds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context mContext = parent.getContext();
        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.kss_food_score_kind_list_item, parent, false);

            mViewHolder.kindName = (TextView) convertView.findViewById(R.id.counterListItemName);

            // The holder is attached to the row view, so recycled rows skip the findViewById
            // lookup.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        DlCategory dlCategory = getItem(position);
        mViewHolder.kindName.setText(dlCategory.name);

        // Both branches set colours because rows are recycled. For example, with selectedPosition
        // 2, a view that last showed row 2 and is reused for row 5 must be reset to the normal
        // colours.
        if (selectedPosition == position) {
            mViewHolder.kindName.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffcc00));
            mViewHolder.kindName.setTextColor(mContext.getResources().getColor(R.color.color_fefefe));
        } else {
            mViewHolder.kindName.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
            mViewHolder.kindName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }

        return convertView;
    }

    static public class ViewHolder {
        TextView kindName;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
