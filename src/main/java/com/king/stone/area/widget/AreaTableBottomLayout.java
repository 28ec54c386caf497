/*
 * A bottom menu bar that inflates six menu entries plus an embedded AreaTableAffirmLayout and
 * funnels every tap into one OnAreaTableBottomClickListener. The six entries share this view's
 * onClick, which maps each view id to its own callback. The confirm bar's callback is bridged
 * separately to onTableAffirmClick. setTableStatus passes the call type and status on to the
 * confirm bar, so its label follows the selected table.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.king.stone.area.R;

/**
 * Description: 底部菜单
 */
public class AreaTableBottomLayout extends FrameLayout implements View.OnClickListener {
    private LinearLayout llSettings,//设置
            llBackstage, //后台管理
            llQueryOrders, //查询订单
            llAreaTable, //当前区域桌位
            llManualSync, //手动同步
            llAreaBack; //区域返回
    /**
     * Found in viewInit; setTableStatus drives its label, and its tap is relayed to
     * onTableAffirmClick.
     */
    private AreaTableAffirmLayout areaTableAffirmLayout;
    /**
     * Holds the last status passed to setTableStatus; starts as "A".
     */
    private String tableStatus = "A";

    /**
     * Each tap fires exactly one of these methods; onTableAffirmClick comes from the embedded
     * confirm bar rather than from this view's onClick.
     */
    public interface OnAreaTableBottomClickListener {
        //设置
        void onSettingClick();

        // 进入后台管理
        void onBackstageClick();

        //查询订单
        void onQueryOrderClick();

        //当前区域桌位
        void onAreaTableClick();

        //确认安排桌位按钮
        void onTableAffirmClick();

        //手动同步
        void onManualSyncClick();

        //区域返回
        void onAreaTableBackClick();
    }

    /**
     * One listener for all seven callbacks; while it is null, taps do nothing.
     */
    private OnAreaTableBottomClickListener onAreaTableBottomClickListener;

    public void setOnAreaTableBottomClickListener(OnAreaTableBottomClickListener onAreaTableBottomClickListener) {
        this.onAreaTableBottomClickListener = onAreaTableBottomClickListener;
    }

    public AreaTableBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public AreaTableBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaTableBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void onDestroy() {

    }

    private void init(Context context) {
        // Inflation must come before viewInit, whose findViewById calls look up the children
        // attached here.
        LayoutInflater.from(context).inflate(R.layout.kss_area_score_counter_bottom_layout, this, true);
        viewInit();
    }


    /**
     * Stores the status and refreshes the confirm label. For example, (4, "A") shows the joint
     * text, because call type 4 takes precedence over the status. A null status with a call type
     * other than 0 or 4 reaches equalsIgnoreCase inside the confirm bar.
     */
    public void setTableStatus(int callType, String tableStatus) {
        this.tableStatus = tableStatus;
        if (areaTableAffirmLayout != null) {
            areaTableAffirmLayout.setTvAreaTableAffirm(callType, tableStatus);
        }

    }

    private void viewInit() {
        llSettings = (LinearLayout) findViewById(R.id.llSettings);
        llBackstage = (LinearLayout) findViewById(R.id.llBackstage);
        llQueryOrders = (LinearLayout) findViewById(R.id.llQueryOrders);
        llAreaTable = (LinearLayout) findViewById(R.id.llAreaTable);
        llManualSync = (LinearLayout) findViewById(R.id.llManualSync);
        llAreaBack = (LinearLayout) findViewById(R.id.llAreaBack);
        areaTableAffirmLayout = (AreaTableAffirmLayout) findViewById(R.id.areaTableAffirmLayout);
        // The bridge reads onAreaTableBottomClickListener at tap time, so a listener set after
        // construction still receives confirm taps.
        areaTableAffirmLayout.setOnAreaTableAffirmClick(new AreaTableAffirmLayout.OnAreaTableAffirmClick() {
            @Override
            public void onAffirmClick() {
                if (onAreaTableBottomClickListener != null) {
                    onAreaTableBottomClickListener.onTableAffirmClick();
                }
            }
        });
        // All six entries share this view as their listener; onClick tells them apart by id.
        llSettings.setOnClickListener(this);
        llBackstage.setOnClickListener(this);
        llQueryOrders.setOnClickListener(this);
        llAreaTable.setOnClickListener(this);
        llManualSync.setOnClickListener(this);
        llAreaBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Ids are tested in turn; a view with any other id falls through with no callback.
        if (view_id == R.id.llSettings) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onSettingClick();
            }
        } else if (view_id == R.id.llBackstage) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onBackstageClick();
            }
        } else if (view_id == R.id.llQueryOrders) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onQueryOrderClick();
            }
        } else if (view_id == R.id.llAreaTable) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onAreaTableClick();
            }
        } else if (view_id == R.id.llManualSync) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onManualSyncClick();
            }
        } else if (view_id == R.id.llAreaBack) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onAreaTableBackClick();
            }
        }
    }



}
