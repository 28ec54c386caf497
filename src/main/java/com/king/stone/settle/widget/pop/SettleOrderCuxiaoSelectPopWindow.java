/*
 * Lets the user choose which promotions apply at settlement. It shows a list of Cuxiao items whose
 * check states are kept by the adapter, or an empty-state panel when there are none. On confirm,
 * each item's isTakeEffect is rewritten from the adapter's check array by list position, the
 * window closes, and the whole list goes to the listener. Cancel and close only dismiss. The
 * window appears as soon as it is built and cannot be shown again after dismiss.
 */
package com.king.stone.settle.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettleCuxiaoItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算使用促销
 */

public class SettleOrderCuxiaoSelectPopWindow extends CustomPopWindow {
    /**
     * This is the popup that is placed on screen; it is released in dismiss.
     */
    private CustomPopWindow popWindow;

    /**
     * 数量错误显示时间
     */
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    /**
     * 可用数量超出错误显示时间
     */
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    /**
     * error toast 显示时间间隔
     */
    private long errorToastShowInterval = 3000;

    /**
     * Cuxiao
     */
    private ArrayList<Cuxiao> cuxiaos = new ArrayList<>();

    /**
     * imgSettleOrderCuxiaoSelectClose
     */
    private ImageView imgSettleOrderCuxiaoSelectClose;
    /**
     * 促销条目
     */
    private ListView lvSettleOrderCuxiaoList;
    private RelativeLayout rlSettleOrderCuxiaoNoItems;
    /**
     * 确定
     */
    private TextView tvSettleOrderCuxiaoSelectAffirm;
    /**
     * 取消
     */
    private TextView tvSettleOrderCuxiaoSelectCancel;

    /**
     * 促销列表适配
     */
    private SettleCuxiaoItemListAdapter settleCuxiaoItemListAdapter;

    /**
     * 结算促销选择事件
     */
    public interface OnSettleCuxiaoSelectEventListener {

        // 确定选择
        void cuxiaoSelectAffirm(ArrayList<Cuxiao> cuxiaoArrayList);
    }

    /**
     * OnSettleCuxiaoSelectEventListener
     */
    private OnSettleCuxiaoSelectEventListener settleCuxiaoSelectEventListener;

    /**
     * setSettleCuxiaoSelectEventListener
     *
     * @param settleCuxiaoSelectEventListener
     */
    public void setSettleCuxiaoSelectEventListener(OnSettleCuxiaoSelectEventListener settleCuxiaoSelectEventListener) {
        this.settleCuxiaoSelectEventListener = settleCuxiaoSelectEventListener;
    }

    public SettleOrderCuxiaoSelectPopWindow(Context context) {
        super(context);
        View _view = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_order_cuxiao_select, null);
        handleLogic(_view);
        // The popup is shown right away, centered on the activity's decor view, so context must be
        // an AppCompatActivity.
        popWindow = new PopupWindowBuilder(context)
                .setView(_view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1500), context.getResources().getDimensionPixelOffset(R.dimen.dp_720))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 逻辑处理
     *
     * @param _view
     */
    private void handleLogic(View _view) {

        // imgSettleOrderCuxiaoSelectClose
        imgSettleOrderCuxiaoSelectClose = (ImageView) _view.findViewById(R.id.imgSettleOrderCuxiaoSelectClose);
        // 促销条目
        lvSettleOrderCuxiaoList = (ListView) _view.findViewById(R.id.lvSettleOrderCuxiaoList);
        rlSettleOrderCuxiaoNoItems = (RelativeLayout) _view.findViewById(R.id.rlSettleOrderCuxiaoNoItems);
        // 确定
        tvSettleOrderCuxiaoSelectAffirm = (TextView) _view.findViewById(R.id.tvSettleOrderCuxiaoSelectAffirm);
        // 取消
        tvSettleOrderCuxiaoSelectCancel = (TextView) _view.findViewById(R.id.tvSettleOrderCuxiaoSelectCancel);

        // 促销列表
        settleCuxiaoItemListAdapter = new SettleCuxiaoItemListAdapter();
        // 添加适配器
        lvSettleOrderCuxiaoList.setAdapter(settleCuxiaoItemListAdapter);
        // cuxiaos is still empty here, so the no-items panel shows until setCuxiaos receives
        // items.
        setCuxiaos(cuxiaos);

        View.OnClickListener listener = v -> {

            int view_id = v.getId();
            if (view_id == R.id.tvSettleOrderCuxiaoSelectAffirm) {

                if (settleCuxiaoItemListAdapter != null) {

                    // Check states are keyed by list position and default to false, so an item
                    // with no entry is switched off. For example, with three items and only
                    // position 1 checked, items 0 and 2 get false and item 1 gets true.
                    SparseBooleanArray cxCheck = settleCuxiaoItemListAdapter.getCxCheck();
                    for (int i = 0; i < cuxiaos.size(); i++) {
                        Cuxiao cx = cuxiaos.get(i);
                        if (EmptyUtils.isEmpty(cx))
                            continue;
                        cx.isTakeEffect = cxCheck.get(i, false);
                    }
                }
                // The listener receives the full list, checked and unchecked items alike, as the
                // same list object this window holds.
                dismiss();
                // 点击确定
                if (settleCuxiaoSelectEventListener != null)
                    settleCuxiaoSelectEventListener.cuxiaoSelectAffirm(cuxiaos);
            } else if (view_id == R.id.tvSettleOrderCuxiaoSelectCancel
                    || view_id == R.id.imgSettleOrderCuxiaoSelectClose) {

                //关闭
                dismiss();
            }

        };

        // 关闭
        imgSettleOrderCuxiaoSelectClose.setOnClickListener(listener);
        // 确定
        tvSettleOrderCuxiaoSelectAffirm.setOnClickListener(listener);
        // 取消
        tvSettleOrderCuxiaoSelectCancel.setOnClickListener(listener);
    }

    /**
     * 显示
     */
    public void show(Context context) {

        // This does nothing after dismiss, since popWindow is then null.
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 促销列表
     *
     * @param cxList
     */
    public void setCuxiaos(List<Cuxiao> cxList) {

        // Non-empty input is copied into the window's own list, so the Cuxiao objects are shared
        // with the caller and confirm writes isTakeEffect onto them.
        if (!EmptyUtils.isEmpty(cxList)) {
            cuxiaos.clear();
            cuxiaos.addAll(cxList);
            if (lvSettleOrderCuxiaoList != null && rlSettleOrderCuxiaoNoItems != null) {
                lvSettleOrderCuxiaoList.setVisibility(View.VISIBLE);
                rlSettleOrderCuxiaoNoItems.setVisibility(View.GONE);
            }
        } else {
            // Null or empty input gives a fresh empty list and swaps the list view for the
            // no-items panel.
            cuxiaos = new ArrayList<>();
            if (lvSettleOrderCuxiaoList != null && rlSettleOrderCuxiaoNoItems != null) {
                lvSettleOrderCuxiaoList.setVisibility(View.GONE);
                rlSettleOrderCuxiaoNoItems.setVisibility(View.VISIBLE);
            }
        }
        // The adapter gets the window's list whichever branch ran, so it is refreshed even when
        // the list was emptied.
        if (settleCuxiaoItemListAdapter != null)
            settleCuxiaoItemListAdapter.addNewItems(cuxiaos);
    }

    /**
     * 退出
     */
    @Override
    public void dismiss() {
        // Both this window and the inner popup are closed, and the inner one is dropped so that
        // show cannot reopen it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
