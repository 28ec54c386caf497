/*
 * A centred pop-up that lets the user pick one warehouse from a list. The constructor inflates the
 * content, wires its views and listeners in handleLogic, then builds and shows an inner
 * CustomPopWindow. The context must be an AppCompatActivity because of the casts. setWarehouses
 * loads the rows and the initially chosen code into the adapter. Tapping a row toggles its
 * highlight. Confirm reads the highlighted warehouse and notifies the listener only when the
 * choice differs from the initial code. dismiss also discards the inner window.
 */
package com.king.stone.warehouse.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.adapter.WarehouseListAdapter;
import com.king.stone.warehouse.entity.Warehouse;

import java.util.ArrayList;

/**
 * 自定义仓库选择对话框
 */
public class WarehouseSelectPopWindow extends CustomPopWindow {

    /**
     * The window that is actually shown; it is null after dismiss, which makes show do nothing.
     */
    private CustomPopWindow popWindow;

    private ImageView imgWarehouseSelectClose;
    private ListView lvWarehouseList;
    private RelativeLayout rlWarehouseNoItems;
    private TextView tvWarehouseSelectEnter, tvWarehouseSelectCancel;

    private WarehouseListAdapter warehouseListAdapter;

    private ArrayList<Warehouse> warehouses = new ArrayList<>();
    private Warehouse selectWarehouse = null;
    /**
     * Code chosen when the list was loaded; confirm compares against it to decide whether anything
     * changed.
     */
    private String initSelectWHCode = "";
    /**
     * When true, confirm refuses to close without a selection.
     */
    private boolean isOrderSetWH = false;

    public interface OnWarehouseSelectEventClick {
        void warehouseSelect(Warehouse warehouse);
    }

    private OnWarehouseSelectEventClick warehouseSelectEventClick;

    public void setOnWarehouseSelectEventClick(OnWarehouseSelectEventClick warehouseSelectEventClick) {
        this.warehouseSelectEventClick = warehouseSelectEventClick;
    }

    public WarehouseSelectPopWindow(Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.ks_s_wh_score_pop_warehouse_select, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000), context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Every button shares one click listener that branches on the view id.
     */
    private void handleLogic(final View contentView) {
        imgWarehouseSelectClose = (ImageView) contentView.findViewById(R.id.imgWarehouseSelectClose);
        lvWarehouseList = (ListView) contentView.findViewById(R.id.lvWarehouseList);
        rlWarehouseNoItems = (RelativeLayout) contentView.findViewById(R.id.rlWarehouseNoItems);
        tvWarehouseSelectEnter = (TextView) contentView.findViewById(R.id.tvWarehouseSelectEnter);
        tvWarehouseSelectCancel = (TextView) contentView.findViewById(R.id.tvWarehouseSelectCancel);

        warehouseListAdapter = new WarehouseListAdapter();
        lvWarehouseList.setAdapter(warehouseListAdapter);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.tvWarehouseSelectEnter) {//确定
                    if (warehouseListAdapter != null) {
                        selectWarehouse = warehouseListAdapter.getSelectWarehouse();
                    }
                    if (isOrderSetWH) {
                        // With this mode on, a missing selection shows a toast and the pop-up
                        // stays open.
                        if (EmptyUtils.isEmpty(selectWarehouse)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getString(R.string.ks_s_wh_score_error_warehouse_null), R.layout.custom_view_custom_toast);
                            return;
                        }
                    }

                    dismiss();
                    if (initSelectWHCode == null) {
                        initSelectWHCode = "";
                    }
                    // For example, with an initial code of "A01", confirming "A01" gives no
                    // callback, confirming "B02" calls back with B02, and confirming with nothing
                    // highlighted calls back with null.
                    if ((selectWarehouse == null || !initSelectWHCode.equalsIgnoreCase(selectWarehouse.code)) && warehouseSelectEventClick != null) {
                        warehouseSelectEventClick.warehouseSelect(selectWarehouse);
                    }
                } else if (viewId == R.id.tvWarehouseSelectCancel || viewId == R.id.imgWarehouseSelectClose) {
                    dismiss();
                }
            }
        };

        imgWarehouseSelectClose.setOnClickListener(onClickListener);
        tvWarehouseSelectEnter.setOnClickListener(onClickListener);
        tvWarehouseSelectCancel.setOnClickListener(onClickListener);

        lvWarehouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (warehouseListAdapter != null) {
                    // Tapping the highlighted row again clears the selection.
                    if (position != warehouseListAdapter.getPosition()) {
                        warehouseListAdapter.setPosition(position);
                    } else {
                        warehouseListAdapter.setPosition(-1);
                    }
                }
            }
        });
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setWarehouses(ArrayList<Warehouse> warehouses, String selectWHCode, boolean isOrderSetWH) {
        // Rows are loaded only when the list is non-empty and the code is non-null. Otherwise the
        // no-items view is shown, and initSelectWHCode and isOrderSetWH keep their earlier values.
        if (!EmptyUtils.isEmpty(warehouses) && selectWHCode != null) {
            this.warehouses.clear();
            this.warehouses.addAll(warehouses);
            this.initSelectWHCode = selectWHCode;
            this.isOrderSetWH = isOrderSetWH;

            if (lvWarehouseList != null && rlWarehouseNoItems != null) {
                lvWarehouseList.setVisibility(View.VISIBLE);
                rlWarehouseNoItems.setVisibility(View.GONE);
            }
        } else {
            this.warehouses = new ArrayList<>();
            if (lvWarehouseList != null && rlWarehouseNoItems != null) {
                lvWarehouseList.setVisibility(View.GONE);
                rlWarehouseNoItems.setVisibility(View.VISIBLE);
            }
        }
        if (warehouseListAdapter != null) {
            // The adapter copies these rows into its own list and re-highlights by code. In the
            // empty branch the code may be null, which clears the selection.
            warehouseListAdapter.addNewWarehouses(this.warehouses, selectWHCode);
        }
        // Scrolls so the preselected warehouse is visible.
        if (lvWarehouseList != null && warehouseListAdapter != null && warehouseListAdapter.getPosition() >= 0) {
            lvWarehouseList.setSelection(warehouseListAdapter.getPosition());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Tears down the inner window after the base dismiss and drops the reference, so later
        // show calls do nothing.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
