/*
 * Shows a centered modal popup at shift handover. In it, the operator types the cash now in the
 * drawer on an on-screen number keyboard, next to the last stored balance and, when one is stored,
 * the previous operator's name. The constructor inflates the layout and calls handleLogic to wire
 * the keyboard and fill the labels. It then builds an inner popup around that view and shows it at
 * once. Pressing the keyboard's special key saves the typed amount for the shop ID read from
 * shared preferences, closes both windows through dismiss and then calls the optional listener.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.handover.R;
import com.king.stone.handover.presenter.HandoverDBCUDUtil;
import com.orhanobut.logger.Logger;

public class HandoverLoginPopWindow extends CustomPopWindow {

    /**
     * Optional; when it is null the confirm step just closes the popup.
     */
    private OnHandoverInputListener onHandoverInputListener;

    public void setOnHandoverInputListener(OnHandoverInputListener onHandoverInputListener) {
        this.onHandoverInputListener = onHandoverInputListener;
    }

    /**
     * The window actually shown on screen, a separate instance from this object, which is why
     * dismiss closes both.
     */
    private CustomPopWindow popWindow;
    private HomeSimpleNumberKeyboard numberKeyboard;
    private EditText etPopCurrentSurplus;
    private TextView tvPopSurplus;
    private TextView tvPopLastUser;

    private LinearLayout llPopBeforeUserName;

    public HandoverLoginPopWindow(Context context) {
        super(context);

        // Views are wired before the window is built, so the labels are already filled when it
        // appears.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_login_handover, null);
        handleLogic(contentView);

        // The context is cast to Activity to reach its decor view, so any other kind of Context
        // fails here.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_826),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_550))
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // With outside touches turned off, the popup closes only through the confirm path in
        // handleLogic.
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {
        numberKeyboard = (HomeSimpleNumberKeyboard) contentView.findViewById(R.id.numKeyHandover);
        numberKeyboard.setSpecialKeyText("确定", R.drawable.ksb_h_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
        numberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {
                // Every key handler edits etPopCurrentSurplus, which is looked up only after this
                // listener is set; that order works because the field is read only when a key is
                // pressed.
                HomeSimpleNumberKeyboard.setEditTextAddNum(etPopCurrentSurplus, clickNum, 9);
            }

            /**
             * 删除
             */
            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etPopCurrentSurplus);
            }

            /**
             * 清空
             */
            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etPopCurrentSurplus);
            }

            /**
             * 点击小数点
             */
            @Override
            public void onPointKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextAddPoint(etPopCurrentSurplus);
            }

            /**
             * 特定按钮
             */
            @Override
            public void onSpecialKeyClick() {

                // An empty entry keeps the popup open with a warning; a value such as 12.5 is
                // passed on as its raw text.
                String currentSurplus = etPopCurrentSurplus.getText().toString();
                if (currentSurplus.isEmpty()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), "当前钱箱输入金额不能为空,请重新输入！", R.layout.custom_view_custom_toast);
                } else {
                    String sid = SPUtil.getSPData("SID");
                    // A failed update is logged and shown in a toast; the popup still closes and the
                    // listener is still notified.
                    boolean updateResult = HandoverDBCUDUtil.updateBasShopBalance(contentView.getContext(), sid, currentSurplus);
                    if (!updateResult) {
                        Logger.e("店铺交接金额录入失败！");
                        CustomToast.showShortToastSafe(contentView.getContext(), R.string.ksb_h_score_handover_toast_balance_error, R.layout.custom_view_custom_toast);
                    }

                    dismiss();

                    if (onHandoverInputListener != null) {
                        onHandoverInputListener.handoverInputFinish();
                    }
                }
            }
        });

        etPopCurrentSurplus = (EditText) contentView.findViewById(R.id.etPopCurrentSurplus);
        // Turned off so focusing the field does not raise the system input, leaving the number
        // keyboard above for entry.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etPopCurrentSurplus, false);
        tvPopSurplus = (TextView) contentView.findViewById(R.id.tvPopSurplus);
        tvPopLastUser = (TextView) contentView.findViewById(R.id.tvPopLastUser);
        llPopBeforeUserName = (LinearLayout) contentView.findViewById(R.id.llPopBeforeUserName);

        String beforeUserName = SPUtil.getSPData("BeforeUserName");
        if (beforeUserName.isEmpty()) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // no previous operator is stored.
            llPopBeforeUserName.setVisibility(View.INVISIBLE);
        } else {
            llPopBeforeUserName.setVisibility(View.VISIBLE);
            tvPopLastUser.setText(beforeUserName);
        }
        String shopBalance = SPUtil.getSPData("ShopBalance");
        if (shopBalance.isEmpty()) {
            // A missing stored balance is shown as 0.
            shopBalance = "0";
        }
        tvPopSurplus.setText(shopBalance);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // popWindow is assigned only after handleLogic returns in the constructor, hence the null
        // check.
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Fired after any non-empty confirm, whether the balance update succeeded or not.
     */
    public interface OnHandoverInputListener {
        void handoverInputFinish();
    }
}
