/*
 * Adapter for a grid of menu items, showing each item's name, price and a sale-count badge. Lists
 * are set by reference, appended, or replaced in place, and each change is followed by a refresh.
 * getView() recycles cells through a view holder.
 */
package com.king.stone.food.kind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.util.StringUtil;
import com.king.stone.food.R;

import java.util.ArrayList;
import java.util.List;

public class KindGoodsListAdapter extends BaseAdapter {
    private List<DlMenu> dlMenus = new ArrayList<DlMenu>();

    public KindGoodsListAdapter() {
    }

    public void setDlMenus(List<DlMenu> dlMenus) {
        // Keeps the caller's list, which addDlMenus() and addNewDlMenus() then change directly.
        this.dlMenus = dlMenus;
        notifyDataSetChanged();
    }

    public void addDlMenus(List<DlMenu> dlMenus) {
        this.dlMenus.addAll(dlMenus);
        notifyDataSetChanged();
    }

    public void addNewDlMenus(List<DlMenu> dlMenus) {
        this.dlMenus.clear();
        this.dlMenus.addAll(dlMenus);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlMenus == null ? 0 : dlMenus.size();
    }

    @Override
    public DlMenu getItem(int position) {
        return dlMenus.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.kss_food_score_grid_item_kind_goods_info, parent, false);

            mViewHolder.KindDlMenuName = (TextView) convertView.findViewById(R.id.gvGoodsListName);
            mViewHolder.KindDlMenuPrice = (TextView) convertView.findViewById(R.id.gvGoodsListPrice);
            mViewHolder.KindDlMenuSaleCount = (TextView) convertView.findViewById(R.id.gvGoodsListSaleCount);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        DlMenu dlMenu = getItem(position);
        // The badge is shown only when StringUtil reports a non-zero count. Otherwise it is
        // hidden, so a recycled cell does not keep a previous item's badge.
        if (StringUtil.isStringNotZero(dlMenu.saleCount)) {
            mViewHolder.KindDlMenuSaleCount.setVisibility(View.VISIBLE);

            // saleCount is parsed as a double, so it must be numeric text; counts of 100 or more
            // are capped, e.g. "150" shows "99+".
            if (Double.valueOf(dlMenu.saleCount) >= 100) {
                mViewHolder.KindDlMenuSaleCount.setText("99+");
            } else if(dlMenu.isWeight){
                mViewHolder.KindDlMenuSaleCount.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(dlMenu.saleCount)));
            } else {
                mViewHolder.KindDlMenuSaleCount.setText(String.valueOf(StringUtil.getDecimalValue(dlMenu.saleCount).intValue()));
            }
        } else {
            mViewHolder.KindDlMenuSaleCount.setVisibility(View.GONE);
        }
        mViewHolder.KindDlMenuName.setText(dlMenu.name);
        // A non-empty Unit2 appends the Unit1 label to the price, e.g. Price1 12 and Unit1 kg give
        // "￥12/kg"; when Unit2 is empty the text is just "￥12".
        if (!EmptyUtils.isEmpty(dlMenu.Unit2)) {
            mViewHolder.KindDlMenuPrice.setText("￥" + dlMenu.Price1 + "/" + dlMenu.Unit1);
        } else {
            mViewHolder.KindDlMenuPrice.setText("￥" + dlMenu.Price1);
        }

        return convertView;
    }

    static public class ViewHolder {
        TextView KindDlMenuName;
        TextView KindDlMenuPrice;
        TextView KindDlMenuSaleCount;
    }
}
