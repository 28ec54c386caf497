/*
 * A centred confirmation popup for clearing a table. The constructor inflates its content, wires
 * the buttons and shows it at once over the activity's decor view. The confirm, cancel and close
 * controls all dismiss it, and only confirm then calls the OnTableCleanAffirmClick listener.
 * setTableName fills in the table name. show redisplays the popup until dismiss has run; after
 * that the inner window is released and show does nothing.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.area.R;

/**
 * Description: 清台确认窗口 <br/>
 */
public class TableCleanAffirmPopWindow extends CustomPopWindow {

    private ImageView imgTableCleanAffirmClose;
    /**
     * tvTableCleanTableName is written only by setTableName; the other two share one click
     * listener with the close image.
     */
    private TextView tvTableCleanTableName, tvTableCleanAffirmEnter, tvTableCleanAffirmCancel;

    public interface OnTableCleanAffirmClick {
        void tableCleanAffirmClick();

    }

    private OnTableCleanAffirmClick onTableCleanAffirmClick;

    public void setOnTableCleanAffirmClick(OnTableCleanAffirmClick onTableCleanAffirmClick) {
        this.onTableCleanAffirmClick = onTableCleanAffirmClick;
    }

    /**
     * The window actually displayed: built and shown in the constructor, then set to null by
     * dismiss, which makes later show calls do nothing.
     */
    private CustomPopWindow popWindow;

    public TableCleanAffirmPopWindow(Context context) {
        super(context);
        // Inflated with a null parent because the builder, not a view group, hosts this content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_area_score_pop_table_clean_affrim,
                null);

        handleLogic(contentView);

        // The context must be an AppCompatActivity, since its window's decor view anchors the
        // popup. The size comes from the dp_600 and dp_400 dimension resources, and the popup
        // appears as soon as the object is built.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.tvTableCleanAffirmEnter) {
                    // Dismissing first means the listener runs with the popup already closed and
                    // its inner window released.
                    dismiss();
                    if (onTableCleanAffirmClick != null) {
                        onTableCleanAffirmClick.tableCleanAffirmClick();
                    }
                } else if (view_id == R.id.tvTableCleanAffirmCancel) {
                    dismiss();
                } else if (view_id == R.id.imgTableCleanAffirmClose)
                {
                    dismiss();
                }
            }
        };

        imgTableCleanAffirmClose = (ImageView) contentView.findViewById(R.id.imgTableCleanAffirmClose);
        tvTableCleanTableName = (TextView) contentView.findViewById(R.id.tvTableCleanTableName);
        tvTableCleanAffirmEnter = (TextView) contentView.findViewById(R.id.tvTableCleanAffirmEnter);
        tvTableCleanAffirmCancel = (TextView) contentView.findViewById(R.id.tvTableCleanAffirmCancel);
        imgTableCleanAffirmClose.setOnClickListener(listener);
        tvTableCleanAffirmEnter.setOnClickListener(listener);
        tvTableCleanAffirmCancel.setOnClickListener(listener);
    }

    /**
     * Null or empty names are ignored, so the label keeps whatever text it already shows.
     */
    public void setTableName(String tableName) {
        if (!EmptyUtils.isEmpty(tableName)) {
            if (tvTableCleanTableName != null) {
                tvTableCleanTableName.setText(tableName);
            }
        }
    }

    /**
     * Centres the popup again using the given context, which must also be an AppCompatActivity.
     * Does nothing once dismiss has released the window.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }


    @Override
    public void dismiss() {
        // Closes both the base popup and the inner window. Clearing the reference means repeated
        // dismiss calls skip the inner window after the first one.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }

    }
}
