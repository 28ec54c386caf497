/*
 * A bottom confirm bar that inflates a layout holding one text button, sets that button's label
 * from a call type and a table status, and forwards its taps to one optional listener. All three
 * constructors run the same init, so the button is bound before any caller can reach it. The host
 * registers an OnAreaTableAffirmClick and calls setTvAreaTableAffirm whenever the selected table
 * changes. Taps that arrive before a listener is set are dropped.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.area.R;

/**
 * Description: 底部确认按钮 <br/>
 */
public class AreaTableAffirmLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * The only clickable child; its text is the sole state this view changes after inflation.
     */
    private TextView tvAreaTableAffirm;

    public AreaTableAffirmLayout(Context context) {
        super(context);
        init(context);
    }

    public AreaTableAffirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaTableAffirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public interface OnAreaTableAffirmClick {
        void onAffirmClick();
    }

    /**
     * Single listener slot: setting a new one replaces the old one, and null turns forwarding off.
     */
    private OnAreaTableAffirmClick onAreaTableAffirmClick;

    public void setOnAreaTableAffirmClick(OnAreaTableAffirmClick onAreaTableAffirmClick) {
        this.onAreaTableAffirmClick = onAreaTableAffirmClick;
    }

    private void init(Context context) {
        // attachToRoot true makes this RelativeLayout the parent of the inflated views, which is
        // why findViewById on this finds the button.
        LayoutInflater.from(context).inflate(R.layout.kss_area_score_counter_bottom_table_affirm_layout, this, true);
        tvAreaTableAffirm = (TextView) findViewById(R.id.tvAreaTableAffirm);
        tvAreaTableAffirm.setOnClickListener(this);
    }


    /**
     * Call type wins over status: 0 and 4 each pick a fixed text whatever the status is. Any other
     * call type uses the status letter, compared without case. For example, (2, "g") shows the
     * using text, while (2, "X") leaves the previous text in place. tableStatus must be non-null
     * when callType is neither 0 nor 4, because equalsIgnoreCase is called on it.
     */
    public void setTvAreaTableAffirm(int callType, String tableStatus) {
        if (tvAreaTableAffirm != null) {
            if (callType == 0) {
                tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_change));
            } else if (callType == 4) {
                tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_joint));
            } else {
                if (tableStatus.equalsIgnoreCase("A")) {
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_dishes));
                } else if (tableStatus.equalsIgnoreCase("C") || tableStatus.equalsIgnoreCase("G")) {
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_using));
                } else if (tableStatus.equalsIgnoreCase("M")) {
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_clean));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Only the button is registered with this listener, so the id test passes for its taps.
        if (view_id == R.id.tvAreaTableAffirm) {
            if (onAreaTableAffirmClick != null) {
                onAreaTableAffirmClick.onAffirmClick();
            }
        }
    }
}
