/*
 * Shows a centred confirmation popup with an enter button and a cancel button, and reports which
 * one was pressed. The constructor inflates the layout, wires both buttons to one click handler,
 * and builds and displays the inner window at once. show() displays that same inner window again
 * later. A click on either button first dismisses the popup, then calls the matching listener
 * method if a listener is set. The context passed in must be an Activity.
 */
package com.king.stone.food.edit.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;

public class EditFoodFreeEnsurePopWindow extends CustomPopWindow {
    /**
     * Window currently in use; dismiss() sets it to null and show() restores it from
     * builtPopWindow.
     */
    private CustomPopWindow popWindow;
    /**
     * Keeps the built window after dismiss() clears popWindow, so show() can display it again
     * without rebuilding anything.
     */
    private CustomPopWindow builtPopWindow;
    private TextView checkStandEditFoodSetFreeEnter, checkStandEditFoodSetFreeCancel;
    private OnEditFoodSetFreeClickListener onEditFoodSetFreeClickListener;

    public EditFoodFreeEnsurePopWindow(Context mContext) {
        super(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.kss_food_score_pop_checkstand_order_food_edit_free_ensure, null);
        handleLogic(contentView);
        // Both fields point at the same window, which has a fixed size and is centred over the
        // activity's decor view as soon as the object is constructed.
        builtPopWindow = popWindow = new PopupWindowBuilder(mContext)
                .setView(contentView)
                .size(300, 240)//显示大小
                .create()
                .showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);//显示位置
    }

    public void setOnEditFoodSetFreeClickListener(OnEditFoodSetFreeClickListener onEditFoodSetFreeClickListener) {
        this.onEditFoodSetFreeClickListener = onEditFoodSetFreeClickListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener handleOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();

                if (view_id == R.id.checkStandEditFoodSetFreeEnter) {
                    // Dismissing before the callback means the listener runs with the popup
                    // already closed; the listener is optional, so without one the click just
                    // closes the popup.
                    dismiss();
                    if(onEditFoodSetFreeClickListener != null) {
                        onEditFoodSetFreeClickListener.onFreeEnter();
                    }
                } else if (view_id == R.id.checkStandEditFoodSetFreeCancel) {
                    dismiss();
                    if(onEditFoodSetFreeClickListener != null) {
                        onEditFoodSetFreeClickListener.onFreeCancel();
                    }
                }
            }
        };

        checkStandEditFoodSetFreeEnter = (TextView) contentView.findViewById(R.id.checkStandEditFoodSetFreeEnter);
        checkStandEditFoodSetFreeCancel = (TextView) contentView.findViewById(R.id.checkStandEditFoodSetFreeCancel);

        checkStandEditFoodSetFreeEnter.setOnClickListener(handleOnclick);
        checkStandEditFoodSetFreeCancel.setOnClickListener(handleOnclick);
    }

    public void show(Context mContext) {
        popWindow = builtPopWindow;
        popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnEditFoodSetFreeClickListener {
        void onFreeEnter();

        void onFreeCancel();
    }
}
