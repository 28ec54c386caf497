/*
 * Backs a single-choice warehouse list: it holds the rows and the index of the one highlighted
 * row. Callers replace or extend the rows, or mark one row by index or by warehouse code. getView
 * paints that row in the highlight colour and shows each warehouse name. getSelectWarehouse turns
 * the index back into a warehouse, or null when it is out of range.
 */
package com.king.stone.warehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.entity.Warehouse;

import java.util.ArrayList;
import java.util.List;

public class WarehouseListAdapter extends BaseAdapter {
    private List<Warehouse> warehouses = new ArrayList<>();
    /**
     * Index of the highlighted row; -1 means no selection. It is not range-checked when set, so
     * readers must check it.
     */
    private int position = -1;

    /**
     * Keeps the caller's list object instead of copying it, and leaves position unchanged.
     */
    public void setWarehouses(List<Warehouse> data) {
        this.warehouses = data;
        notifyDataSetChanged();
    }

    public void addWarehouses(List<Warehouse> data) {
        this.warehouses.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the highlight on the same warehouse when an earlier row is removed. For example, with
     * position 3, removing index 1 gives position 2. Removing the highlighted row itself leaves
     * position pointing at the next row, or past the end.
     */
    public void removeWarehouse(Warehouse warehouse) {
        if (warehouses.contains(warehouse)) {
            int index = warehouses.indexOf(warehouse);
            warehouses.remove(index);
            if (index < position) {
                position--;
            }
            notifyDataSetChanged();
        }
    }

    public void addWarehouse(Warehouse warehouse) {
        warehouses.add(warehouse);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows in place and then picks the highlight by code, so the index always refers
     * to the new data.
     */
    public void addNewWarehouses(List<Warehouse> data, String warehouseCode) {
        this.warehouses.clear();
        this.warehouses.addAll(data);
        setPosition(warehouseCode);
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * Picks the first row whose trimmed code matches warehouseCode, ignoring case. For example, a
     * row code of " a01 " matches "A01". The argument itself is not trimmed. A match sets position
     * without refreshing, so the caller must call notifyDataSetChanged. A null or blank code, an
     * empty list or no match clears the selection through setPosition(-1).
     */
    public void setPosition(String warehouseCode) {
        if (warehouseCode != null && !warehouseCode.trim().isEmpty()) {
            if (!EmptyUtils.isEmpty(warehouses)) {
                for (int i = 0; i < warehouses.size(); i++) {
                    if (warehouses.get(i) != null && warehouses.get(i).code != null && warehouses.get(i).code.trim().equalsIgnoreCase(warehouseCode)) {
                        position = i;
                        return;
                    }
                }
            }
        }
        setPosition(-1);
    }

    public Warehouse getSelectWarehouse() {
        // Covers -1 and any index left past the end after removals or a direct setPosition.
        if (position < 0 || position > warehouses.size() - 1)
            return null;
        return warehouses.get(position);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to setWarehouses.
        return warehouses == null ? 0 : warehouses.size();
    }

    @Override
    public Warehouse getItem(int position) {
        return warehouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        // Recycles row views. Views are looked up only when a row is first inflated, then cached
        // in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.ks_s_wh_score_list_item_warehouse_info, parent, false);
            viewHolder.llManagerWarehouseInfo = (LinearLayout) convertView.findViewById(R.id.llWarehouseInfo);
            viewHolder.tvManagerWarehouseName = (TextView) convertView.findViewById(R.id.tvWarehouseName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Warehouse warehouse = getItem(position);
        // Compares the adapter field with the row index parameter of the same name.
        if (this.position == position) {
            viewHolder.llManagerWarehouseInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llManagerWarehouseInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        final String warehouseName = warehouse.name;
        // A null or whitespace-only name shows as empty text, so a recycled row does not keep an
        // old name.
        if (!EmptyUtils.isEmpty(warehouseName) && !warehouseName.trim().isEmpty()) {
            viewHolder.tvManagerWarehouseName.setText(warehouseName);
        } else {
            viewHolder.tvManagerWarehouseName.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout llManagerWarehouseInfo;
        TextView tvManagerWarehouseName;
    }
}
