/*
 * Shows a fixed-size confirmation popup, centred over the host activity, for one restaurant, with
 * its name, code and type, and reports the user's confirmation through OnManagerRestEventClick.
 * The constructor inflates the layout and wires the buttons in handleLogic. It then builds an
 * inner CustomPopWindow and shows it at once. setRestaurant fills the labels and stores the
 * restaurant that Enter later hands to the listener. Close, Cancel and Enter all end in dismiss,
 * which drops the inner window so that show can no longer reopen it.
 */
package com.king.stone.kss.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;

public class ManagerRestAffirmPopWindow extends CustomPopWindow {

    /**
     * Inner window that holds the content view; it is null once dismiss has run, which turns show
     * into a no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView imgManagerRestAffirmClose;
    private TextView  tvManagerRestAffirmName;
    private TextView  tvManagerRestAffirmCode;
    private TextView  tvManagerRestAffirmType;
    private TextView  tvManagerRestAffirmEnter;
    private TextView  tvManagerRestAffirmCancel;

    private OnManagerRestEventClick onManagerRestEventClick;
    /**
     * Restaurant passed to the listener on Enter; stays null until setRestaurant receives a
     * non-null value.
     */
    private Restaurant              selectRest = null;

    /**
     * The context must be an AppCompatActivity, because its decor view is the anchor for centring;
     * any other context fails with a ClassCastException at the cast.
     */
    public ManagerRestAffirmPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_affirm,
                null);

        // Views and listeners are bound before the window is built, so the buttons already respond
        // when it first appears.
        handleLogic(contentView);

        popWindow = new CustomPopWindow
                .PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setOnManagerRestEventClick(OnManagerRestEventClick onManagerRestEventClick) {
        this.onManagerRestEventClick = onManagerRestEventClick;
    }

    private void handleLogic(View contentView) {
        this.imgManagerRestAffirmClose = (ImageView) contentView.findViewById(R.id.imgManagerRestAffirmClose);
        this.tvManagerRestAffirmName = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmName);
        this.tvManagerRestAffirmCode = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmCode);
        this.tvManagerRestAffirmType = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmType);
        this.tvManagerRestAffirmEnter = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmEnter);
        this.tvManagerRestAffirmCancel = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmCancel);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int view_id = v.getId();
                // Dismissing before the callback means the listener runs with the popup already
                // closed, and it receives selectRest even if that is still null.
                if (view_id == R.id.tvManagerRestAffirmEnter) {
                    dismiss();
                    if (onManagerRestEventClick != null) {
                        onManagerRestEventClick.managerRestAffirm(selectRest);
                    }
                } else if (view_id == R.id.tvManagerRestAffirmCancel || view_id == R.id.imgManagerRestAffirmClose) {
                    dismiss();
                }
            }
        };
        this.imgManagerRestAffirmClose.setOnClickListener(mOnClickListener);
        this.tvManagerRestAffirmEnter.setOnClickListener(mOnClickListener);
        this.tvManagerRestAffirmCancel.setOnClickListener(mOnClickListener);
    }

    /**
     * Shows the same window again, centred on the activity; does nothing after dismiss, because
     * popWindow is then null.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    public void setRestaurant(Restaurant restaurant) {
        // A null restaurant is ignored, leaving the previous selection and labels untouched; a
        // null name or code likewise keeps that label's current text.
        if (restaurant != null) {
            this.selectRest = restaurant;
            if (this.tvManagerRestAffirmName != null && restaurant.name != null)
                this.tvManagerRestAffirmName.setText(restaurant.name);
            if (this.tvManagerRestAffirmCode != null && restaurant.code != null)
                this.tvManagerRestAffirmCode.setText(restaurant.code);
            if (this.tvManagerRestAffirmType != null) {
                String type = this.tvManagerRestAffirmType.getContext()
                        .getResources()
                        .getString(R.string.ks_s_score_manager_rest_affirm_type_1);
                // Type 2 picks the second label string; every other value, for example 0, 1 or 3,
                // keeps the first.
                if (restaurant.type == 2)
                    type = this.tvManagerRestAffirmType.getContext()
                            .getResources()
                            .getString(R.string.ks_s_score_manager_rest_affirm_type_2);
                this.tvManagerRestAffirmType.setText(type);
            }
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
     * 餐厅确认点击
     */
    public interface OnManagerRestEventClick {
        void managerRestAffirm(Restaurant restaurant);
    }
}
