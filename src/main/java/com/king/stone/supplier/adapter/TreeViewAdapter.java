/*
 * Adapter for an expandable two-level TreeView list: groups are supplier category strings and
 * children are the suppliers in each category. The data sits in two parallel lists, where entry i
 * of supSortSuppliers holds the suppliers of category i. addNewSupplierData copies incoming data
 * into the adapter's own lists, and rows reuse holder objects cached in their view tags. A click
 * on a supplier row goes to an optional OnTreeViewEventListener. updateHeader fills a separate
 * header view with the same category label and count as the group row.
 */
package com.king.stone.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.BaseTreeViewAdapter;
import com.dh.library.widget.TreeView;
import com.king.stone.supplier.R;
import com.king.stone.supplier.entity.Supplier;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseTreeViewAdapter {
    /**
     * Must stay index-aligned with supSortSuppliers, because getChildrenCount and getChild index
     * that list by group position.
     */
    private ArrayList<String> supplierSorts = new ArrayList<>();
    private ArrayList<ArrayList<Supplier>> supSortSuppliers = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnTreeViewEventListener treeViewEventListener;

    public TreeViewAdapter(Context mContext, TreeView treeView, ArrayList<String> supplierSorts,
                           ArrayList<ArrayList<Supplier>> supSortSuppliers) {
        super(treeView);
        // addNewSupplierData only touches the two lists, so calling it before mInflater is
        // assigned works.
        this.addNewSupplierData(supplierSorts, supSortSuppliers);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置树形列表的点击事件
     * @param treeViewEventListener 树形列表的点击事件回调
     */
    public void setTreeViewEventListener(OnTreeViewEventListener treeViewEventListener) {
        this.treeViewEventListener = treeViewEventListener;
    }

    /**
     * 设置数据
     * @param supplierSorts 供应商分类数据
     * @param supSortSuppliers 供应商数据
     */
    public void addNewSupplierData(ArrayList<String> supplierSorts,
                                   ArrayList<ArrayList<Supplier>> supSortSuppliers) {

        // Null or empty categories leave both lists unchanged. If categories are given but
        // suppliers are null or empty, the categories are replaced and the old supplier lists are
        // kept. The two lists can then differ in length, and getChildrenCount throws
        // IndexOutOfBoundsException for any group without a matching supplier list. Callers should
        // pass lists of equal length.
        if (EmptyUtils.isEmpty(supplierSorts)) {
            return;
        }
        this.supplierSorts.clear();
        this.supplierSorts.addAll(supplierSorts);
        if (EmptyUtils.isEmpty(supSortSuppliers)) {
            return;
        }
        this.supSortSuppliers.clear();
        this.supSortSuppliers.addAll(supSortSuppliers);
    }

    @Override
    public Supplier getChild(int groupPosition, int childPosition) {
        return supSortSuppliers.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return supSortSuppliers.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return supplierSorts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return supplierSorts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ksc_sup_score_supplier_list_item_view, null);
        }

        ChildHolder holder = getChildHolder(convertView);
        // The listener is set again on every bind because a recycled row may now show a different
        // supplier; the captured final positions pick out the supplier at click time.
        holder.supplierItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeViewEventListener != null) {
                    treeViewEventListener.onChildItemClick(getChild(groupPosition, childPosition));
                }
            }
        });
        // Appending "" passes a null short_name or name to setText as the text "null" instead of
        // null.
        holder.supShortName.setText(getChild(groupPosition, childPosition).short_name + "");
        holder.supName.setText(getChild(groupPosition, childPosition).name + "");
        return convertView;
    }

    private ChildHolder getChildHolder(View convertView) {

        ChildHolder holder;
        // Each inflated row gets its holder once and keeps it in its tag, so findViewById runs
        // only on the first bind of that row.
        if (convertView.getTag() != null) {
            holder = (ChildHolder) convertView.getTag();
        } else {
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ksc_sup_score_supplier_list_group_view, null);
        }
        GroupHolder holder = getGroupHolder(convertView);
        String supSort = supplierSorts.get(groupPosition);
        // Only the text after the first ':' is shown: "A01:Stone" shows "Stone". With no ':'
        // indexOf returns -1, so substring(0) shows the whole string.
        String supSortName = supSort.substring(supSort.indexOf(":") + 1);
        holder.supSortName.setText(supSortName);
        // Shows the number of suppliers in this category, for example "3" for a list of three.
        holder.supSortSupplierCount.setText(getChildrenCount(groupPosition) + "");
        if (isExpanded) {
            holder.supGroupIndicator.setImageResource(R.drawable.indicator_expanded);
        } else {
            holder.supGroupIndicator.setImageResource(R.drawable.indicator_unexpanded);
        }
        return convertView;
    }

    private GroupHolder getGroupHolder(View convertView) {
        GroupHolder holder;
        if (convertView.getTag() != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Fills the header with the same label and count that getGroupView shows for groupPosition.
     * The header must contain tvSupSortName and tvSupSortSupplierCount.
     */
    @Override
    public void updateHeader(View header, int groupPosition, int childPosition, int show) {

        String supSort = supplierSorts.get(groupPosition);
        String supSortName = supSort.substring(supSort.indexOf(":") + 1);
        ((TextView) header.findViewById(R.id.tvSupSortName)).setText(supSortName);
        ((TextView) header.findViewById(R.id.tvSupSortSupplierCount)).setText(getChildrenCount(groupPosition) + "");
        // show becomes the header's alpha, so 0 hides it and 1 makes it fully opaque.
        header.setAlpha(show);
    }

    /**
     * Caches one child row's views so a recycled row is rebound without looking them up again.
     */
    private class ChildHolder {

        RelativeLayout supplierItem;
        TextView supShortName;
        TextView supName;

        public ChildHolder(View convertView) {
            supplierItem = (RelativeLayout) convertView.findViewById(R.id.rlSupplierListItem);
            supShortName = (TextView) convertView.findViewById(R.id.tvSupShortName);
            supName = (TextView) convertView.findViewById(R.id.tvSupName);
        }
    }

    private class GroupHolder {

        TextView supSortName;
        ImageView supGroupIndicator;
        TextView supSortSupplierCount;

        public GroupHolder(View convertView) {
            supSortName = (TextView) convertView.findViewById(R.id.tvSupSortName);
            supGroupIndicator = (ImageView) convertView.findViewById(R.id.ivSupGroupIndicator);
            supSortSupplierCount = (TextView) convertView.findViewById(R.id.tvSupSortSupplierCount);
        }
    }

    /**
     * Gets the Supplier at the clicked child position; it is called only when a listener has been
     * set.
     */
    public interface OnTreeViewEventListener {

        /**
         * 树形列表中供应商点击事件
         * @param supplier 供应商
         */
        void onChildItemClick(Supplier supplier);
    }
}
