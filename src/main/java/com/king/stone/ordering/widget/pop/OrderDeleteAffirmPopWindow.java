/*
 * A centered confirmation popup for deleting an order, offering to keep or clear it, with the
 * order number set through setOrderSn. The constructor inflates the content, wires the three
 * buttons in handleLogic, then builds an inner popup and shows it on the activity's decor view.
 * Each button dismisses first; keep and clear then report to the OnOrderDeleteAffirmClick
 * listener, while close reports nothing. dismiss drops the inner popup, so show only works until
 * the first dismissal.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ordering.R;

public class OrderDeleteAffirmPopWindow extends CustomPopWindow {

    private ImageView imgOrderDeleteClose;
    private TextView tvOrderDeleteOrderSn; // 订单号
    private TextView tvOrderDeleteSave; // 保留订单
    private TextView tvOrderDeleteClear; // 清空订单

    /**
     * This is the window actually on screen; it becomes null after dismiss, which turns show into
     * a no-op.
     */
    private CustomPopWindow popWindow;
    private OnOrderDeleteAffirmClick onOrderDeleteAffirmClick;

    public OrderDeleteAffirmPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout
                .ksb_ordering_score_pop_counter_order_delete, null);
        handleLogic(contentView);
        // The cast requires the context to be an AppCompatActivity. The popup is visible as soon
        // as it is constructed, so callers set the listener and order number on a popup that is
        // already showing.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_713),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setOnOrderDeleteAffirmClick(OnOrderDeleteAffirmClick onOrderDeleteAffirmClick) {
        this.onOrderDeleteAffirmClick = onOrderDeleteAffirmClick;
    }

    private void handleLogic(View contentView) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                // Dismissing before the callback means the listener runs with the popup already
                // closed.
                if (viewId == R.id.tvOrderDeleteClear) { // 清空订单
                    dismiss();
                    if (onOrderDeleteAffirmClick != null) {
                        onOrderDeleteAffirmClick.orderClearClick();
                    }
                } else if (viewId == R.id.tvOrderDeleteSave) { // 保留订单
                    dismiss();
                    if (onOrderDeleteAffirmClick != null) {
                        onOrderDeleteAffirmClick.orderSaveClick();
                    }
                } else if (viewId == R.id.imgOrderDeleteClose) {
                    dismiss();
                }
            }
        };

        tvOrderDeleteOrderSn = (TextView) contentView.findViewById(R.id.tvOrderDeleteOrderSn);
        imgOrderDeleteClose = (ImageView) contentView.findViewById(R.id.imgOrderDeleteClose);
        tvOrderDeleteSave = (TextView) contentView.findViewById(R.id.tvOrderDeleteSave);
        tvOrderDeleteClear = (TextView) contentView.findViewById(R.id.tvOrderDeleteClear);

        imgOrderDeleteClose.setOnClickListener(listener);
        tvOrderDeleteSave.setOnClickListener(listener);
        tvOrderDeleteClear.setOnClickListener(listener);

    }

    /**
     * 设置订单号
     * */
    public void setOrderSn(String orderSn) {
        if (tvOrderDeleteOrderSn != null) {
            tvOrderDeleteOrderSn.setText(orderSn);
        }
    }

    /**
     * Shows the same centered popup again; the context must again be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes both this window and the inner popup that is on screen, then drops the inner one
        // so it cannot be shown again.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnOrderDeleteAffirmClick {
        /** 保留订单 */
        void orderSaveClick();
        /** 清空订单 */
        void orderClearClick();
    }

}
