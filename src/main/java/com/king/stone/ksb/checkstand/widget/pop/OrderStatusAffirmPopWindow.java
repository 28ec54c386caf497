/*
 * Shows a centred pop-up that lets the user change an order's state and reports the choice through
 * the OnOrderStatusAffirmClick callback. The constructor inflates the content, wires the buttons
 * in handleLogic, and at once builds and shows an inner CustomPopWindow over the activity's decor
 * view, so the context passed in must be an AppCompatActivity. setOrderStatus then fills in the
 * order number and picks which action buttons are visible. Every button click, and the close icon,
 * first dismisses the window, which also drops the inner window, so show has no effect after a
 * dismiss and a new instance is needed.
 */
package com.king.stone.ksb.checkstand.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ksb.R;
import com.king.stone.ordering.entity.OrderStatus;

/**
 * 更改订单状态的自定义对话框
 */
public class OrderStatusAffirmPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen; created in the constructor and set to null by dismiss.
     */
    private CustomPopWindow popWindow;
    private TextView tvOrderStatusOrderSn;                //订单编号
    private ImageView imgOrderStatusClose;                //关闭弹框
    private TextView tvOrderStatusAdd;                    //增点
    private TextView tvOrderStatusAddClear;                //增完
    private TextView tvOrderStatusOrderHang;                //挂单
    private TextView tvOrderStatusClear;                    //清单
    /**
     * May stay null; each click branch checks it before calling.
     */
    private OnOrderStatusAffirmClick onOrderStatusAffirmClick;

    public OrderStatusAffirmPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.ks_b_score_pop_counter_order_status_affirm, null);
        handleLogic(contentView);
        // Size comes from the dp_713 and dp_522 dimension resources, and the window is shown
        // centred with no offset right away, before any caller can set the order status or
        // listener.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_713)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void setOnOrderStatusAffirmClick(OnOrderStatusAffirmClick onOrderStatusAffirmClick) {
        this.onOrderStatusAffirmClick = onOrderStatusAffirmClick;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                // The window is dismissed before the callback runs, so the callback sees it
                // already closed.
                if (view_id == R.id.tvOrderStatusOrderHang) {
                    //挂单
                    dismiss();
                    if (onOrderStatusAffirmClick != null) {
                        onOrderStatusAffirmClick.onHangOrderClick();
                    }
                } else if (view_id == R.id.tvOrderStatusClear) {
                    //清单
                    dismiss();
                    if (onOrderStatusAffirmClick != null) {
                        onOrderStatusAffirmClick.onOrderClearClick();
                    }
                } else if (view_id == R.id.tvOrderStatusAdd) {
                    //增点
                    dismiss();
                    if (onOrderStatusAffirmClick != null) {
                        onOrderStatusAffirmClick.onOrderAddClick();
                    }
                } else if (view_id == R.id.tvOrderStatusAddClear) {
                    //增完
                    dismiss();
                    if (onOrderStatusAffirmClick != null) {
                        onOrderStatusAffirmClick.onOrderAddClearClick();
                    }
                } else if (view_id == R.id.imgOrderStatusClose) {
                    //关闭
                    dismiss();
                }
            }
        };
        // These fields are filled inside the constructor, so the null checks in setOrderStatus
        // only matter if the layout lacks one of these ids.
        tvOrderStatusOrderSn = (TextView) contentView.findViewById(R.id.tvOrderStatusOrderSn);
        imgOrderStatusClose = (ImageView) contentView.findViewById(R.id.imgOrderStatusClose);
        tvOrderStatusAdd = (TextView) contentView.findViewById(R.id.tvOrderStatusAdd);
        tvOrderStatusAddClear = (TextView) contentView.findViewById(R.id.tvOrderStatusAddClear);
        tvOrderStatusOrderHang = (TextView) contentView.findViewById(R.id.tvOrderStatusOrderHang);
        tvOrderStatusClear = (TextView) contentView.findViewById(R.id.tvOrderStatusClear);

        imgOrderStatusClose.setOnClickListener(listener);
        tvOrderStatusAdd.setOnClickListener(listener);
        tvOrderStatusAddClear.setOnClickListener(listener);
        tvOrderStatusOrderHang.setOnClickListener(listener);
        tvOrderStatusClear.setOnClickListener(listener);
    }

    /**
     * Sets the order number text and switches which buttons show: ORDER_NEW and ORDER_HANG show
     * hang and clear and hide the two add buttons, while ORDER_ORDERING does the reverse. A null
     * or any other status leaves the current visibility as it is.
     */
    public void setOrderStatus(OrderStatus orderStatus, String orderSn) {

        if (tvOrderStatusOrderSn != null) {
            tvOrderStatusOrderSn.setText(orderSn);
        }

        if (orderStatus != null) {
            switch (orderStatus) {
                case ORDER_NEW:
                case ORDER_HANG:

                    if (tvOrderStatusOrderHang != null) {
                        tvOrderStatusOrderHang.setVisibility(View.VISIBLE);
                    }

                    if (tvOrderStatusClear != null) {
                        tvOrderStatusClear.setVisibility(View.VISIBLE);
                    }

                    if (tvOrderStatusAdd != null) {
                        tvOrderStatusAdd.setVisibility(View.GONE);
                    }

                    if (tvOrderStatusAddClear != null) {
                        tvOrderStatusAddClear.setVisibility(View.GONE);
                    }

                    break;
                case ORDER_ORDERING:

                    if (tvOrderStatusOrderHang != null) {
                        tvOrderStatusOrderHang.setVisibility(View.GONE);
                    }

                    if (tvOrderStatusClear != null) {
                        tvOrderStatusClear.setVisibility(View.GONE);
                    }

                    if (tvOrderStatusAdd != null) {
                        tvOrderStatusAdd.setVisibility(View.VISIBLE);
                    }

                    if (tvOrderStatusAddClear != null) {
                        tvOrderStatusAddClear.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    /**
     * Reshows the inner window centred over the activity, which again requires an
     * AppCompatActivity; after dismiss the inner window is null, so this does nothing.
     */
    public void show(Context context) {

        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss closes this window itself, but the visible content lives in popWindow,
        // which must be closed separately.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Callbacks for the four order actions; closing via the close icon calls none of them.
     */
    public interface OnOrderStatusAffirmClick {
        void onHangOrderClick();

        void onOrderClearClick();

        void onOrderAddClick();

        void onOrderAddClearClick();
    }
}
