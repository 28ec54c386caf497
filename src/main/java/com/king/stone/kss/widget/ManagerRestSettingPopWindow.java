/*
 * Shows a full-screen settings popup with the names of the stored default restaurant and
 * warehouse. Taps on their rows and on the back icon are forwarded to
 * OnManagerRestSettingEventClick. The constructor inflates the layout, wires the clicks and fills
 * both labels in handleLogic. It then builds an inner CustomPopWindow that matches its parent's
 * size and shows it at once. The two change rows leave the popup open, so a host that updates the
 * stored values can call updateRest to refresh the labels; only the back icon dismisses it.
 */
package com.king.stone.kss.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.warehouse.entity.Warehouse;

public class ManagerRestSettingPopWindow extends CustomPopWindow {

    /**
     * Inner window that holds the content view; null after dismiss, so show then does nothing.
     */
    private CustomPopWindow popWindow;

    private ImageView                       imgManagerRestSettingBack;
    private LinearLayout llRestManagerRestChange;
    private TextView     tvRestManagerRestChangeDefault;
    private LinearLayout llRestManagerWarehouseChange;
    private TextView     tvRestManagerWarehouseChangeDefault;
    private OnManagerRestSettingEventClick  managerRestSettingEventClick;
    private ScrollView                      svRestSetting;

    /**
     * The context must be an AppCompatActivity, whose decor view anchors the window; any other
     * context fails at the cast.
     */
    public ManagerRestSettingPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_setting,
                null);

        handleLogic(contentView);

        popWindow = new CustomPopWindow
                .PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setManagerRestSettingEventClick(OnManagerRestSettingEventClick managerRestSettingEventClick) {
        this.managerRestSettingEventClick = managerRestSettingEventClick;
    }

    private void handleLogic(View contentView) {
        this.svRestSetting = (ScrollView) contentView.findViewById(R.id.svRestSetting);
        this.imgManagerRestSettingBack = (ImageView) contentView.findViewById(R.id.imgManagerRestSettingBack);
        this.llRestManagerRestChange = (LinearLayout) contentView.findViewById(R.id.llRestManagerRestChange);
        this.tvRestManagerRestChangeDefault = (TextView) contentView.findViewById(R.id.tvRestManagerRestChangeDefault);
        this.llRestManagerWarehouseChange = (LinearLayout) contentView.findViewById(R.id.llRestManagerWarehouseChange);
        this.tvRestManagerWarehouseChangeDefault = (TextView) contentView.findViewById(R.id.tvRestManagerWarehouseChangeDefault);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int view_id = v.getId();
                // Change taps only notify the listener; the popup stays open behind whatever the
                // listener does next.
                if (view_id == R.id.llRestManagerRestChange) {
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.restChange();
                    }
                } else if (view_id == R.id.llRestManagerWarehouseChange) {
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.warehouseChange();
                    }
                } else if (view_id == R.id.imgManagerRestSettingBack) {
                    dismiss();
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.settingBack();
                    }
                }
            }
        };
        this.imgManagerRestSettingBack.setOnClickListener(mOnClickListener);
        this.llRestManagerRestChange.setOnClickListener(mOnClickListener);
        this.llRestManagerWarehouseChange.setOnClickListener(mOnClickListener);
        // The labels are filled once here, before the window is first shown, from the values
        // stored at that moment; later changes need an explicit updateRest call.
        updateRest();
        // Starts the scroll view at its top position.
        if (svRestSetting != null) {
            svRestSetting.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the same window again, centred on the activity; a no-op once dismiss has cleared
     * popWindow.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes this popup and the inner one, then clears the reference so a repeated dismiss
        // skips the inner call.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Reads the restaurant stored under key DefaultRestaurant and the warehouse stored under key
     * Warehouse through SPUtil and shows their names. A missing object or a null name sets the
     * label to empty text instead of keeping the old one.
     */
    public void updateRest() {
        if (this.tvRestManagerRestChangeDefault != null) {
            Restaurant restaurant = SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class);
            if (restaurant != null && restaurant.name != null)
                this.tvRestManagerRestChangeDefault.setText(restaurant.name);
            else
                this.tvRestManagerRestChangeDefault.setText("");
        }
        if (this.tvRestManagerWarehouseChangeDefault != null) {
            Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
            if (warehouse != null && warehouse.name != null)
                this.tvRestManagerWarehouseChangeDefault.setText(warehouse.name);
            else
                this.tvRestManagerWarehouseChangeDefault.setText("");
        }
    }

    /**
     * 设置点击事件
     */
    public interface OnManagerRestSettingEventClick {
        void restChange();

        void warehouseChange();

        void settingBack();
    }

}
