/*
 * Shows suppliers as a grouped tree. init inflates the layout, finds the TreeView and pins a
 * header row. setSupplierData creates the TreeViewAdapter on its first call and reuses that
 * adapter on later calls. A tap on a supplier goes from the adapter's listener to the
 * OnSupplierListEventListener set on this view. That listener is read at tap time, so it can be
 * set before or after the data arrives.
 */
package com.king.stone.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dh.library.widget.TreeView;
import com.king.stone.supplier.R;
import com.king.stone.supplier.adapter.TreeViewAdapter;
import com.king.stone.supplier.entity.Supplier;

import java.util.ArrayList;

/**
 * 供应商列表: 按分类分组的树形列表, 分类名悬停在顶部.
 * A tap on a supplier is reported through OnSupplierListEventListener.
 */
public class SupplierListLayout extends FrameLayout {
    private TreeView tvSupplierList;
    private TreeViewAdapter treeViewAdapter;

    private OnSupplierListEventListener supplierListEventListener;

    public SupplierListLayout(Context context) {
        super(context);
        init(context);
    }

    public SupplierListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SupplierListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 供应商列表操作监听器
     */
    public void setSupplierListEventListener(OnSupplierListEventListener supplierListEventListener) {
        this.supplierListEventListener = supplierListEventListener;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksc_sup_score_supplier_list_layout, this, true);
        // The layout must contain a TreeView with this id, or later calls on tvSupplierList fail.
        tvSupplierList = (TreeView) findViewById(R.id.tvSupplierList);
        // The adapter draws its own group indicator.
        tvSupplierList.setGroupIndicator(null);
        // The pinned header is a group row; the adapter fills it in updateHeader.
        View headerView = LayoutInflater.from(context).inflate(R.layout.ksc_sup_score_supplier_list_group_view, tvSupplierList, false);
        tvSupplierList.setHeaderView(headerView);
    }

    /**
     * 设置供应商数据
     * @param supplierSorts 供应商分类("sort_code:sort_name")
     * @param supSortSuppliers 各分类下的供应商, 与分类一一对应
     */
    public void setSupplierData(ArrayList<String> supplierSorts, ArrayList<ArrayList<Supplier>> supSortSuppliers) {
        // The first call builds the adapter with the given lists and attaches it to the tree.
        // Later calls pass the new lists to the same adapter, so the tree keeps one adapter and
        // its click listener.
        if (treeViewAdapter == null) {
            treeViewAdapter = new TreeViewAdapter(getContext(), tvSupplierList, supplierSorts, supSortSuppliers);
            treeViewAdapter.setTreeViewEventListener(new TreeViewAdapter.OnTreeViewEventListener() {
                @Override
                public void onChildItemClick(Supplier supplier) {
                    // A tap before any listener is set is dropped rather than failing.
                    if (supplierListEventListener != null) {
                        supplierListEventListener.showSupplierReceivingOrderList(supplier);
                    }
                }
            });
            tvSupplierList.setAdapter(treeViewAdapter);
        } else {
            treeViewAdapter.addNewSupplierData(supplierSorts, supSortSuppliers);
            // Needed so the tree redraws with the lists just handed to the adapter.
            treeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 供应商列表操作监听
     */
    public interface OnSupplierListEventListener {
        /**
         * 显示供应商的收货单列表
         * @param supplier 选中的供应商
         */
        void showSupplierReceivingOrderList(Supplier supplier);
    }
}
