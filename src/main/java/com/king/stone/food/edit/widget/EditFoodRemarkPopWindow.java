/*
 * Shows a centred popup where a free-text remark for a food item is typed. On confirm it hands the
 * trimmed text to a listener, and on close it signals cancel. The constructor builds and displays
 * the window at once. After dismiss() drops the window, show() inflates a fresh layout and
 * rebuilds it, so each reopening gets new views. setFoodRemark() stores text that goes into
 * whichever input is current, and it is prefilled when views are rebuilt. The context must be an
 * Activity, and for show() an AppCompatActivity.
 */
package com.king.stone.food.edit.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;

public class EditFoodRemarkPopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;
    private TextView checkStandEditFoodRemarkEnter;
    private ImageView checkStandEditFoodRemarkClose;
    private EditText checkStandEditFoodRemarkInput;
    private OnEditFoodRemarkClickListener onEditFoodRemarkClickListener;
    /**
     * Starts empty, so the prefill in handleLogic() does nothing during the constructor; it only
     * takes effect when show() rebuilds the views after setFoodRemark().
     */
    private String foodRemark = "";

    public EditFoodRemarkPopWindow(Context mContext) {
        super(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.kss_food_score_pop_checkstand_food_edit_remark, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(mContext)
                .setView(contentView)
                .size(500, 360)//显示大小
                .create()
                .showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //显示位置
    }

    public void setOnEditFoodRemarkClickListener(OnEditFoodRemarkClickListener onEditFoodRemarkClickListener) {
        this.onEditFoodRemarkClickListener = onEditFoodRemarkClickListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener handleOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();

                if (view_id == R.id.checkStandEditFoodRemarkEnter) {
                    // Read before dismissing; trim() strips surrounding spaces, e.g. "  no ice "
                    // becomes "no ice", and whitespace-only input becomes an empty string.
                    String remark = checkStandEditFoodRemarkInput.getText().toString().trim();

                    dismiss();

                    if (onEditFoodRemarkClickListener != null) {
                        onEditFoodRemarkClickListener.onRemarkEnter(remark);
                    }
                } else if (view_id == R.id.checkStandEditFoodRemarkClose) {
                    dismiss();

                    if (onEditFoodRemarkClickListener != null) {
                        onEditFoodRemarkClickListener.onRemarkCancel();
                    }
                }
            }
        };

        // Each call replaces the field references with views from the given layout, so later
        // setFoodRemark() calls write into the newest input.
        checkStandEditFoodRemarkInput = (EditText) contentView.findViewById(R.id.checkStandEditFoodRemarkInput);
        checkStandEditFoodRemarkEnter = (TextView) contentView.findViewById(R.id.checkStandEditFoodRemarkEnter);
        checkStandEditFoodRemarkClose = (ImageView) contentView.findViewById(R.id.checkStandEditFoodRemarkClose);

        checkStandEditFoodRemarkEnter.setOnClickListener(handleOnclick);
        checkStandEditFoodRemarkClose.setOnClickListener(handleOnclick);

        if (!foodRemark.isEmpty()) {
            checkStandEditFoodRemarkInput.setText(foodRemark);
            // Places the cursor after the prefilled text, so typing appends to it.
            checkStandEditFoodRemarkInput.setSelection(foodRemark.length());
        }
    }

    public void show(Context mContext) {
        // popWindow is null only after dismiss(); in that case the window is rebuilt from a
        // freshly inflated layout rather than reused.
        if (popWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.kss_food_score_pop_checkstand_food_edit_remark, null);
            handleLogic(contentView);
            popWindow = new PopupWindowBuilder(mContext)
                    .setView(contentView)
                    .size(500, 360)//显示大小
                    .create();
        }
        popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setFoodRemark(String foodRemark) {
        // Expects a non-null remark, since its length is read whenever the input view exists.
        this.foodRemark = foodRemark;

        if (checkStandEditFoodRemarkInput != null) {
            checkStandEditFoodRemarkInput.setText(foodRemark);
            checkStandEditFoodRemarkInput.setSelection(foodRemark.length());
        }
    }

    public interface OnEditFoodRemarkClickListener {
        void onRemarkCancel();

        void onRemarkEnter(String remark);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
