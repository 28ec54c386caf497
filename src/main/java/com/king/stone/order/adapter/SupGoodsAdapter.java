/*
 * Backs a ListViewForScrollView of goods rows, holding the goods list and one selected index (-1
 * for none) that drives an orange highlight. Callers fill the list through the set, add and remove
 * methods, each of which calls notifyDataSetChanged so the list rebinds. getView then inflates or
 * reuses a row, fills it with dashes for blank values and two-decimal rounding for quantities and
 * prices, and paints the selected row. The index overload of setPosition moves the selection and
 * repaints just the affected visible rows through updateView, while getSelectSupGoods reads the
 * selected item back. Row taps go to the registered SupGoodsListItemClickListener with the item
 * and its index.
 */
package com.king.stone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SupGoodsAdapter extends BaseAdapter {
    /**
     * 商品信息列表
     */
    private List<SupGoods> supGoodsData = new ArrayList<SupGoods>();
    /**
     * 商品被选中的位置
     */
    private int position = -1;

    /**
     * 列表项目被点击的监听对象
     */
    private SupGoodsListItemClickListener supGoodsListItemClickListener;

    /**
     * 设置列表项目点击监听器
     *
     * @param supGoodsListItemClickListener
     */
    public void setSupGoodsListItemClickListener(SupGoodsListItemClickListener supGoodsListItemClickListener) {
        // Only one listener is kept, so a later call replaces it; null stops click callbacks
        // because onClick checks for null before calling it.
        this.supGoodsListItemClickListener = supGoodsListItemClickListener;
    }

    /**
     * 设置数据源
     *
     * @param supGoodsData
     */
    public void setSupGoodsData(List<SupGoods> supGoodsData) {
        // Keeps the caller's list itself, not a copy, so the add and remove methods below change
        // that same list; the selected index is left as it was.
        this.supGoodsData = supGoodsData;
        notifyDataSetChanged();
    }

    /**
     * 添加新的数据项
     *
     * @param supGoodsData
     */
    public void addSupGoodsData(List<SupGoods> supGoodsData) {
        // Appends in the given order after the existing rows and leaves the selected index
        // unchanged.
        this.supGoodsData.addAll(supGoodsData);
        notifyDataSetChanged();
    }

    /**
     * 移除一个数据项
     *
     * @param supGoods
     */
    public void removeSupGoods(SupGoods supGoods) {
        // The contains check means notifyDataSetChanged only runs when something was removed; the
        // selected index is not shifted, so afterwards it may point at the next item or past the
        // end, where getSelectSupGoods returns null.
        if (this.supGoodsData.contains(supGoods)) {
            this.supGoodsData.remove(supGoods);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一个数据项
     *
     * @param supGoods
     */
    public void addSupGoods(SupGoods supGoods) {
        this.supGoodsData.add(supGoods);
        notifyDataSetChanged();
    }

    /**
     * 用新的数据项替换原有数据
     *
     * @param supGoodsData
     */
    public void addNewSupGoodsData(ListViewForScrollView listView, List<SupGoods> supGoodsData) {
        // Clears and refills the current list object in place rather than swapping references, so
        // a list handed in earlier through setSupGoodsData is emptied and refilled too.
        this.supGoodsData.clear();
        this.supGoodsData.addAll(supGoodsData);
        notifyDataSetChanged();
    }

    /**
     * 设置改变列表项目的选中颜色
     *
     * @param pos
     */
    public void setPosition(ListViewForScrollView listView, int pos) {
        // Clamps the index into range: with 5 rows, -3 becomes 0 and 7 becomes 4; with 0 rows the
        // first clamp gives 0 and the second gives getCount() - 1 = -1, which means no selection.
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= getCount()) {
            pos = getCount() - 1;
        }
        // updateView has to run before the field is assigned, because it reads this.position to
        // find the previously highlighted row and repaint it white.
        updateView(pos, listView);
        this.position = pos;
    }

    /**
     * 重置选中位置
     */
    public void resetPosition() {
        // Only clears the index; visible rows keep their highlight until getView rebinds them, for
        // example after notifyDataSetChanged.
        this.position = -1;
    }


    /**
     * 更新某一项目
     */
    public void updateView(int pos, ListViewForScrollView listView) {
        /* 更新上一个选择的条目的样式 */
        // 一、拿到上一个被选择的条目的视图进行更新，如果不在屏幕则不管
        // 子视图索引统一比数据位置大 1
        View oldSelectView = listView.getChildAt(this.position + 1);
        // A missing child or a view without a ViewHolder tag is skipped, so nothing is repainted
        // for rows that are not on screen.
        if (oldSelectView != null) {
            ViewHolder oldSelectHolder = (ViewHolder) oldSelectView.getTag();
            if (oldSelectHolder != null) {
                if (oldSelectHolder.llSupGoodsInfo != null) {
                    oldSelectHolder.llSupGoodsInfo.setBackgroundColor(listView.getContext().getResources().getColor(R.color.white));
                }
            }
        }
        // 二、拿到当前点击项目的索引进行比较，如果在屏幕中则进行选中更新，否则不予理睬
        // 开始显示的位置
        int visibleFirstPos = listView.getFirstVisiblePosition();
        // 显示的最后一个位置
        int visibleLastPos = listView.getLastVisiblePosition();
        // 当前想要设置位置的条目如果有可能被显示才进行视图
        if (pos >= visibleFirstPos && pos <= visibleLastPos) {
            // 获取pos对应的view
            View view = listView.getChildAt(pos - visibleFirstPos + 1);
            // Example: with rows 10 to 15 on screen, data position 12 maps to child 12 - 10 + 1 =
            // 3, the extra 1 being the same child offset used for the old row.
            if (null != view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    if (holder.llSupGoodsInfo != null) {
                        holder.llSupGoodsInfo.setBackgroundColor(listView.getContext().getResources().getColor(R.color.color_50_f89e01));
                    }
                }
            }
        }
    }

    /**
     * 按商品编号设置选中位置，找不到时选中第一项
     *
     * @param supGoodsCode
     */
    public void setPosition(ListViewForScrollView listView, String supGoodsCode) {
        // Matching trims the stored code and compares it case-insensitively with the argument as
        // given, so " A01 " in the data matches "a01", but an argument with surrounding spaces
        // never matches.
        if (supGoodsCode != null &&
                !supGoodsCode.trim().isEmpty() &&
                !EmptyUtils.isEmpty(this.supGoodsData)) {
            for (int i = 0; i < this.supGoodsData.size(); i++) {
                if (this.supGoodsData.get(i) != null &&
                        this.supGoodsData.get(i).code != null &&
                        this.supGoodsData.get(i).code.trim().equalsIgnoreCase(supGoodsCode)) {
                    // A match only stores the index and returns without calling updateView, so the
                    // highlight appears when getView next binds that row.
                    this.position = i;
                    return;
                }
            }
        }
        // A blank code, an empty list or no match falls through to index -1, which the int
        // overload clamps to the first row, or to -1 when the list is empty.
        setPosition(listView, -1);
    }

    /**
     * 获取被选中的商品
     *
     * @return
     */
    public SupGoods getSelectSupGoods() {
        // Returns null when nothing is selected (-1) or when the index is left beyond the list
        // after rows were removed or replaced.
        if (this.position >= 0 && this.position <= this.supGoodsData.size() - 1) {
            return this.supGoodsData.get(this.position);
        }
        return null;
    }

    /**
     * 获取被选择的位置
     *
     * @return
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * 总记录数
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, which also makes the int setPosition clamp to -1.
        return this.supGoodsData == null ? 0 : this.supGoodsData.size();
    }

    /**
     * 得到对应索引的数据
     */
    @Override
    public SupGoods getItem(int position) {
        return this.supGoodsData.get(position);
    }

    /**
     * 返回列表项目的id
     */
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    /**
     * 加载列表项目
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        final ViewHolder holder;
        // Views are inflated once and their children cached in a ViewHolder stored as the tag;
        // recycled convertViews reuse it, and updateView reads the same tag to recolor rows
        // without a rebind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_item_receipt_supply_goods, parent, false);

            holder.llSupGoodsInfo = (LinearLayout) convertView.findViewById(R.id.llSupGoodsInfo);
            holder.tvSupGoodsName = (TextView) convertView.findViewById(R.id.tvSupGoodsName);
            holder.tvSupGoodsTotalAmount = (TextView) convertView.findViewById(R.id.tvSupGoodsTotalAmount);
            holder.tvSupGoodsCategory = (TextView) convertView.findViewById(R.id.tvSupGoodsCategory);
            holder.tvSupGoodsSpec = (TextView) convertView.findViewById(R.id.tvSupGoodsSpec);
            holder.tvSupGoodsUnit = (TextView) convertView.findViewById(R.id.tvSupGoodsUnit);
            holder.tvSupGoodsReservePrice = (TextView) convertView.findViewById(R.id.tvSupGoodsReservePrice);
            holder.tvSupGoodsReserveNum = (TextView) convertView.findViewById(R.id.tvSupGoodsReserveNum);
            holder.tvSupGoodsReceiverPrice = (TextView) convertView.findViewById(R.id.tvSupGoodsReceiverPrice);
            holder.tvSupGoodsReceiverPriceUnit = (TextView) convertView.findViewById(R.id.tvSupGoodsReceiverPriceUnit);
            holder.tvSupGoodsReceiverNum = (TextView) convertView.findViewById(R.id.tvSupGoodsReceiverNum);
            holder.tvSupGoodsReceiverNumUnit = (TextView) convertView.findViewById(R.id.tvSupGoodsReceiverNumUnit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SupGoods supGoods = this.getItem(position);

        // 商品项被选中改变颜色
        if (this.position == position) {
            // The background is set in both branches because a recycled view may still carry the
            // highlight from the row it showed before.
            holder.llSupGoodsInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            holder.llSupGoodsInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        // 商品名称
        if (EmptyUtils.isEmpty(supGoods.name) || supGoods.name.trim().isEmpty()) {
            // Null, empty and whitespace-only text all show an em dash; the same rule is applied
            // to every field below.
            holder.tvSupGoodsName.setText("—");
        } else {
            holder.tvSupGoodsName.setText(supGoods.name);
        }

        // 总计金额
        if (EmptyUtils.isEmpty(supGoods.total_money) || supGoods.total_money.toString().trim().isEmpty()) {
            holder.tvSupGoodsTotalAmount.setText("—");
        } else {
            // The total is shown through String.valueOf without rounding, unlike the four figures
            // below.
            holder.tvSupGoodsTotalAmount.setText(String.valueOf(supGoods.total_money));
        }

        // 类别
        if (EmptyUtils.isEmpty(supGoods.sort_name) || supGoods.sort_name.trim().isEmpty()) {
            holder.tvSupGoodsCategory.setText("—");
        } else {
            holder.tvSupGoodsCategory.setText(supGoods.sort_name);
        }

        // 规格
        if (EmptyUtils.isEmpty(supGoods.spec) || supGoods.spec.trim().isEmpty()) {
            holder.tvSupGoodsSpec.setText("—");
        } else {
            holder.tvSupGoodsSpec.setText(supGoods.spec);
        }

        // 单位
        if (EmptyUtils.isEmpty(supGoods.unit_name) || supGoods.unit_name.trim().isEmpty()) {
            holder.tvSupGoodsUnit.setText("—");
            holder.tvSupGoodsReceiverPriceUnit.setText("—");
            holder.tvSupGoodsReceiverNumUnit.setText("—");
        } else {
            // One unit name labels three views: the unit column and the units after the received
            // price and the received quantity.
            holder.tvSupGoodsUnit.setText(supGoods.unit_name);
            holder.tvSupGoodsReceiverPriceUnit.setText(supGoods.unit_name);
            holder.tvSupGoodsReceiverNumUnit.setText(supGoods.unit_name);
        }

        // 预定单价
        if (EmptyUtils.isEmpty(supGoods.yd_price) || supGoods.yd_price.toString().trim().isEmpty()) {
            holder.tvSupGoodsReservePrice.setText("—");
        } else {
            // Rounded to two places, half up: 3.145 shows as 3.15, 2 as 2.00 and 0.004 as 0.00.
            holder.tvSupGoodsReservePrice.setText(String.valueOf(supGoods.yd_price.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }

        // 预定数量
        if (EmptyUtils.isEmpty(supGoods.yd_number) || supGoods.yd_number.toString().trim().isEmpty()) {
            holder.tvSupGoodsReserveNum.setText("—");
        } else {
            holder.tvSupGoodsReserveNum.setText(String.valueOf(supGoods.yd_number.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }

        // 入库单价
        if (EmptyUtils.isEmpty(supGoods.price) || supGoods.price.toString().trim().isEmpty()) {
            holder.tvSupGoodsReceiverPrice.setText("—");
        } else {
            holder.tvSupGoodsReceiverPrice.setText(String.valueOf(supGoods.price.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }

        // 入库数量
        if (EmptyUtils.isEmpty(supGoods.number) || supGoods.number.toString().trim().isEmpty()) {
            holder.tvSupGoodsReceiverNum.setText("—");
        } else {
            holder.tvSupGoodsReceiverNum.setText(String.valueOf(supGoods.number.setScale(2, BigDecimal.ROUND_HALF_UP)));
        }

        // 商品信息点击事件
        if (holder.llSupGoodsInfo != null) {
            // A new listener is set on every bind so the captured supGoods and position match the
            // row now shown; a recycled view would otherwise report the item it held earlier.
            holder.llSupGoodsInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supGoodsListItemClickListener != null) {
                        supGoodsListItemClickListener.onItemClick(supGoods, position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 列表项目的视图持有者
     *
     */
    public class ViewHolder {

        /**
         * 商品信息
         */
        LinearLayout llSupGoodsInfo;
        /**
         * 商品名称
         */
        TextView tvSupGoodsName;
        /**
         * 总计金额
         */
        TextView tvSupGoodsTotalAmount;
        /**
         * 类 别
         */
        TextView tvSupGoodsCategory;
        /**
         * 规 格
         */
        TextView tvSupGoodsSpec;
        /**
         * 单 位
         */
        TextView tvSupGoodsUnit;
        /**
         * 预定单价
         */
        TextView tvSupGoodsReservePrice;
        /**
         * 预定数量
         */
        TextView tvSupGoodsReserveNum;
        /**
         * 入库单价
         */
        TextView tvSupGoodsReceiverPrice;
        /**
         * 入库单价单位
         */
        TextView tvSupGoodsReceiverPriceUnit;
        /**
         * 入库数量
         */
        TextView tvSupGoodsReceiverNum;
        /**
         * 入库数量单位
         */
        TextView tvSupGoodsReceiverNumUnit;

    }

    /**
     * 货品列表项目点击监听器
     *
     */
    public interface SupGoodsListItemClickListener {
        /**
         * Receives the bound item and its list index when the row's info layout is tapped.
         */
        public void onItemClick(SupGoods supGoods, int position);
    }
}
