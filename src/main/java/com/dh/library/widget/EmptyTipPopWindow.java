/*
 * A centered confirm dialog with a title, a message and two buttons. The constructor inflates the
 * content, wires the buttons in handleLogic, then builds an inner CustomPopWindow and shows it
 * over the activity's decor view, so the Context must be an AppCompatActivity. A stored boolean,
 * read once at construction, swaps the meaning and the look of the two buttons. Either button
 * dismisses both windows before it reports to the OnEmptyTipClick listener.
 */
package com.dh.library.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.TextViewUtil;

public class EmptyTipPopWindow extends CustomPopWindow {


    private TextView tvEmptyTipTitle;
    private TextView tvEmptyTip;
    private TextView tvEmptyTipCancel;
    private TextView tvEmptyTipEnter;
    private CustomPopWindow popWindow;
    /**
     * When this is true, the enter button reports cancelClick and the cancel button reports
     * enterClick, and their styles are swapped to match.
     */
    private boolean isEnterCancelChange = false;

    public EmptyTipPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_empty_tip, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        // showAtLocation is part of the builder chain, so the window is already visible before the
        // constructor returns and before setTitleTip or setOnEmptyTipClick can be called.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Set after construction. A button pressed while this is null only dismisses the window.
     */
    private OnEmptyTipClick onEmptyTipClick;

    public void setOnEmptyTipClick(OnEmptyTipClick onEmptyTipClick) {
        this.onEmptyTipClick = onEmptyTipClick;
    }

    /**
     * 逻辑方法
     * @param contentView
     */
    private void handleLogic(View contentView) {
        // The setting is read on each construction, so a change to it affects only windows created
        // afterwards.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.tvEmptyTipEnter) {
                    // Dismissing first means the window is already closed when the callback runs.
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.enterClick();
                        }
                    } else {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.cancelClick();
                        }
                    }
                } else if (view_id == R.id.tvEmptyTipCancel) {
                    dismiss();

                    if (isEnterCancelChange) {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.enterClick();
                        }
                    } else {
                        if (onEmptyTipClick != null) {
                            onEmptyTipClick.cancelClick();
                        }
                    }
                }
            }
        };

        tvEmptyTipTitle = contentView.findViewById(R.id.tvEmptyTipTitle);
        tvEmptyTip = contentView.findViewById(R.id.tvEmptyTip);

        tvEmptyTipEnter = contentView.findViewById(R.id.tvEmptyTipEnter);
        tvEmptyTipCancel = contentView.findViewById(R.id.tvEmptyTipCancel);

        tvEmptyTipEnter.setOnClickListener(listener);
        tvEmptyTipCancel.setOnClickListener(listener);

        // This swaps only the styles; the callbacks are swapped in the listener above. With the
        // flag off, the layout's own styles stay.
        if (isEnterCancelChange) {
            if (tvEmptyTipEnter != null) {
                TextViewUtil.setCancelTextView(tvEmptyTipEnter);
            }
            if (tvEmptyTipCancel != null) {
                TextViewUtil.setEnterTextView(tvEmptyTipCancel);
            }
        }
    }

    /**
     * 展示
     * @param context
     */
    public void show(Context context) {
        // Shows the inner window again at the center. It does nothing after dismiss, because
        // dismiss sets popWindow to null.
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置显示的标题和 内容
     * @param title
     * @param tip
     */
    public void setTitleTip(String title, String tip) {
        // Text can be set at any time, including while the window is already visible.
        if (tvEmptyTipTitle != null) {
            tvEmptyTipTitle.setText(StringUtil.getValue(title));
        }
        if (tvEmptyTip != null) {
            tvEmptyTip.setText(StringUtil.getValue(tip));
        }
    }

    /**
     * Closes the base window and then the inner built window. The inner reference is dropped so
     * that later dismiss and show calls skip it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnEmptyTipClick {
        void enterClick();
        void cancelClick();
    }

}
