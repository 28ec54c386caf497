/*
 * Shows a full-screen settings popup for the order list and keeps two preferences in step with it:
 * the list page size typed into an edit box, and a weighing-check switch. The constructor inflates
 * the layout, wires listeners and loads the stored values in handleLogic, then builds an inner
 * CustomPopWindow and shows it at once over the activity's decor view. Every edit and toggle is
 * written straight to SPUtil under "OrderListPageSize" and "OrderSupGoodsWeighCheck", so there is
 * no separate save step. After dismiss the inner window is dropped, so show does nothing and
 * isShowing returns false.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.order.R;

public class OrderSettingPopWindow extends CustomPopWindow {

    /**
     * The window that is actually displayed, and the one isShowing reports on.
     */
    private CustomPopWindow popWindow;
    private ImageView imgOrderSettingBack;
    private EditText etOrderSettingPageSize;
    private Switch swOrderSupGoodsWeighCheck;

    public OrderSettingPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_order_setting, null);
        handleLogic(contentView);
        // The context must be an AppCompatActivity, since it is cast to reach the decor view used
        // as the anchor.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.imgOrderSettingBack) {
                    // 取消
                    dismiss();
                }
            }
        };
        imgOrderSettingBack = contentView.findViewById(R.id.imgOrderSettingBack);
        etOrderSettingPageSize = contentView.findViewById(R.id.etOrderSettingPageSize);
        swOrderSupGoodsWeighCheck = contentView.findViewById(R.id.swOrderSupGoodsWeighCheck);
        imgOrderSettingBack.setOnClickListener(listener);
        // 监听输入框的输入
        etOrderSettingPageSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change stores the parsed page size, and the setText calls below re-enter
                // this method with the new text.
                String info = editable.toString();
                if (info.trim().isEmpty()) {
                    // 列表数据页大小默认为5
                    SPUtil.setSPIntegerData("OrderListPageSize", 5);
                    return;
                }
                try {
                    // One leading zero is removed per pass, and setText runs this watcher again.
                    // For example, "007" saves 7 and becomes "07", then saves 7 and becomes "7",
                    // then saves 7 once more.
                    if (editable.toString().startsWith("0")) {
                        if (editable.toString().length() > 1) {
                            // 去除0
                            info = info.substring(1);
                            // 保存数据
                            SPUtil.setSPIntegerData("OrderListPageSize", Integer.valueOf(info));
                            etOrderSettingPageSize.setText(info);
                            return;
                        }
                        // A lone "0" is not used as a size, so the box is emptied and the default
                        // 5 is stored.
                        etOrderSettingPageSize.setText("");
                        SPUtil.setSPIntegerData("OrderListPageSize", 5);
                        return;
                    }
                    // 保存数据
                    SPUtil.setSPIntegerData("OrderListPageSize", Integer.valueOf(info));
                } catch (Exception e) {
                    // Text that Integer.valueOf rejects, such as a number past Integer.MAX_VALUE,
                    // ends up here. The box is reset to "5", which runs the watcher again and
                    // saves 5, and an error toast is shown.
                    ExceptionUtil.pST(e);
                    etOrderSettingPageSize.setText("5");
                    SPUtil.setSPIntegerData("OrderListPageSize", 5);
                    CustomToast.showShortToastSafe(etOrderSettingPageSize.getContext(), etOrderSettingPageSize.getContext().getResources().getString(R.string.ks_sup_order_score_pop_order_list_page_size_set_error), R.layout.custom_view_custom_toast);
                }
            }
        });
        swOrderSupGoodsWeighCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 保存状态
                SPUtil.setSPData("OrderSupGoodsWeighCheck", isChecked);
            }
        });
        // The stored values are loaded after the listeners are attached. So setText here runs the
        // watcher and writes the page size back, and setChecked saves the switch state if it
        // changes.
        if (etOrderSettingPageSize != null) {
            // 获取列表数据页大小
            int pageSize = SPUtil.getSPIntegerData("OrderListPageSize");
            // Any negative stored value is replaced by 5 and saved, while 0 and positive values
            // are kept as they are.
            if (pageSize < 0) {
                // 未设置时默认为5
                pageSize = 5;
                // 保存数据
                SPUtil.setSPIntegerData("OrderListPageSize", pageSize);
            }
            etOrderSettingPageSize.setText(String.valueOf(pageSize));
            etOrderSettingPageSize.setSelection(String.valueOf(pageSize).length());
        }
        if (swOrderSupGoodsWeighCheck != null) {
            swOrderSupGoodsWeighCheck.setChecked(SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck"));
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this window and the inner one, then drops the inner one.
     */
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
