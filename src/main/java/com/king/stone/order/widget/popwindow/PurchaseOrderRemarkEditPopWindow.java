/*
 * Shows a fixed-size popup for editing a purchase order's remark, and reports the new text only
 * when it differs from the remark the popup was opened with. Creating it shows it at once; the
 * caller then passes the current remark through setOrderRemark and registers a listener. On
 * confirm the popup closes, reads the edit box into changeRemark and compares it with initRemark.
 * Cancel and both icons just close it. After dismiss the inner window is dropped, so the instance
 * is single-use.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

public class PurchaseOrderRemarkEditPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private ImageView ivPurchaseOrderRemarkEditClose;
    private ImageView ivPurchaseOrderRemarkEditBack;
    private EditText etPurchaseOrderRemarkEdit;
    private TextView tvPurchaseOrderRemarkEditEnter;
    private TextView tvPurchaseOrderRemarkEditCancel;
    private OnRemarkEditEventListener remarkEditEventListener;
    /**
     * The remark the popup was filled with; it stays "" unless setOrderRemark gets non-blank text.
     */
    private String initRemark = "";
    private String changeRemark = "";

    public PurchaseOrderRemarkEditPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_remark_edit, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))   // 设置显示的大小
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
    }

    public interface OnRemarkEditEventListener{
        void orderRemarkAffirm(String orderRemark);
    }

    public void setRemarkEditEventListener(OnRemarkEditEventListener remarkEditEventListener) {
        this.remarkEditEventListener = remarkEditEventListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvPurchaseOrderRemarkEditEnter) {
                    // Closing first means the listener runs after isShowing() has already become
                    // false.
                    dismiss();
                    if (etPurchaseOrderRemarkEdit != null) {
                        changeRemark = etPurchaseOrderRemarkEdit.getText().toString();
                    }
                    // Only a real change is reported. With initRemark "note", leaving "note" sends
                    // nothing, while clearing the box sends "". With no remark set, an empty box
                    // sends nothing, and any typed text, even a single space, is sent.
                    if (initRemark != null && changeRemark != null && !initRemark.equals(changeRemark)) {
                        if (remarkEditEventListener != null) {
                            remarkEditEventListener.orderRemarkAffirm(changeRemark);
                        }
                    }
                } else if (viewId == R.id.tvPurchaseOrderRemarkEditCancel || viewId == R.id.ivPurchaseOrderRemarkEditClose || viewId == R.id.ivPurchaseOrderRemarkEditBack) {
                    dismiss();
                }
            }
        };
        ivPurchaseOrderRemarkEditClose = contentView.findViewById(R.id.ivPurchaseOrderRemarkEditClose);
        ivPurchaseOrderRemarkEditBack = contentView.findViewById(R.id.ivPurchaseOrderRemarkEditBack);
        etPurchaseOrderRemarkEdit = contentView.findViewById(R.id.etPurchaseOrderRemarkEdit);
        tvPurchaseOrderRemarkEditEnter = contentView.findViewById(R.id.tvPurchaseOrderRemarkEditEnter);
        tvPurchaseOrderRemarkEditCancel = contentView.findViewById(R.id.tvPurchaseOrderRemarkEditCancel);
        ivPurchaseOrderRemarkEditClose.setOnClickListener(listener);
        ivPurchaseOrderRemarkEditBack.setOnClickListener(listener);
        tvPurchaseOrderRemarkEditEnter.setOnClickListener(listener);
        tvPurchaseOrderRemarkEditCancel.setOnClickListener(listener);
        remarkInit();
    }

    /**
     * Turns a null or blank initRemark into "", so the equals check on confirm always has a
     * non-null baseline.
     */
    private void remarkInit() {
        if (initRemark == null || initRemark.trim().isEmpty()) {
            initRemark = "";
        }
    }

    /**
     * A null or blank argument is ignored, and the previous remark and the box's text stay as they
     * were. Otherwise the argument becomes the comparison baseline and is put in the box.
     */
    public void setOrderRemark(String initRemark) {
        if (initRemark == null || initRemark.trim().isEmpty()) {

        } else {
            this.initRemark = initRemark;
            if (etPurchaseOrderRemarkEdit != null) {
                etPurchaseOrderRemarkEdit.setText(initRemark);
            }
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
