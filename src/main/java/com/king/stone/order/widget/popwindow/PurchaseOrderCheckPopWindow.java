/*
 * Shows a fixed-size popup for checking a purchase order, or checking it again, and reports a
 * confirm to the caller. The constructor inflates the layout, wires the buttons and shows the
 * inner window at once. The caller therefore sets the listener and calls setOrderIsCheck on a
 * popup that is already visible. The confirm button closes the popup and then calls the listener,
 * while the cancel button and both icons only close it. After dismiss the inner window is gone, so
 * the instance cannot be shown again.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

public class PurchaseOrderCheckPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private ImageView ivPurchaseOrderCheckClose;
    private ImageView ivPurchaseOrderCheckBack;
    private TextView tvPurchaseOrderCheckTitle;
    private TextView tvPurchaseOrderCheckTips;
    private TextView tvPurchaseOrderCheckEnter;
    private TextView tvPurchaseOrderCheckCancel;
    /**
     * Receives the confirm event; when it is null, confirm only closes the popup.
     */
    private OnCheckEventListener checkEventListener;

    public PurchaseOrderCheckPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_check, null);
        handleLogic(contentView);
        // Sized from the dp_600 and dp_400 dimension resources rather than matching the parent,
        // and shown centred over the decor view. The context must be an AppCompatActivity.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))   // 设置显示的大小
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
    }

    /**
     * Callback for the confirm button; it carries no data, because the popup only asks for a yes.
     */
    public interface OnCheckEventListener{
        void orderCheckAffirm();
    }

    public void setCheckEventListener(OnCheckEventListener checkEventListener) {
        this.checkEventListener = checkEventListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvPurchaseOrderCheckEnter) {
                    // The popup is dismissed before the callback runs, so inside the callback
                    // isShowing() is already false.
                    dismiss();
                    if (checkEventListener != null) {
                        checkEventListener.orderCheckAffirm();
                    }
                } else if (viewId == R.id.tvPurchaseOrderCheckCancel || viewId == R.id.ivPurchaseOrderCheckClose || viewId == R.id.ivPurchaseOrderCheckBack) {
                    dismiss();
                }
            }
        };
        ivPurchaseOrderCheckClose = contentView.findViewById(R.id.ivPurchaseOrderCheckClose);
        ivPurchaseOrderCheckBack = contentView.findViewById(R.id.ivPurchaseOrderCheckBack);
        tvPurchaseOrderCheckTitle = contentView.findViewById(R.id.tvPurchaseOrderCheckTitle);
        tvPurchaseOrderCheckTips = contentView.findViewById(R.id.tvPurchaseOrderCheckTips);
        tvPurchaseOrderCheckEnter = contentView.findViewById(R.id.tvPurchaseOrderCheckEnter);
        tvPurchaseOrderCheckCancel = contentView.findViewById(R.id.tvPurchaseOrderCheckCancel);
        ivPurchaseOrderCheckClose.setOnClickListener(listener);
        ivPurchaseOrderCheckBack.setOnClickListener(listener);
        tvPurchaseOrderCheckEnter.setOnClickListener(listener);
        tvPurchaseOrderCheckCancel.setOnClickListener(listener);
    }

    /**
     * Chooses the title and tip texts: true selects the re-check strings, false the first-check
     * strings. It only changes text, so it can be called while the popup is showing.
     */
    public void setOrderIsCheck(boolean isCheck) {
        if (tvPurchaseOrderCheckTitle != null) {
            tvPurchaseOrderCheckTitle.setText(isCheck ? tvPurchaseOrderCheckTitle.getContext().getResources().getString(R.string.ks_sup_order_score_pop_purchase_order_reset_check) : tvPurchaseOrderCheckTitle.getContext().getResources().getString(R.string.ks_sup_order_score_pop_purchase_order_check));
        }
        if (tvPurchaseOrderCheckTips != null) {
            tvPurchaseOrderCheckTips.setText(isCheck ? tvPurchaseOrderCheckTips.getContext().getResources().getString(R.string.ks_sup_order_score_receipt_reset_check) : tvPurchaseOrderCheckTips.getContext().getResources().getString(R.string.ks_sup_order_score_receipt_check));
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }
}
