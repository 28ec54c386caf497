/*
 * Shows payment-collection records in an inflated list and passes row taps, per-row deletes and
 * the clear button to one host listener. The record list is shared with the adapter and with both
 * row callbacks, which look records up by list position, so the adapter rows and this list must
 * stay in the same order. On delete or clear the layout only resets the adapter selection and
 * reports the event. Its records change only through setRePays or addRePay.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.RePay;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettleRePayLogListAdapter;

import java.util.ArrayList;

/**
 * 结算收款记录
 */
public class SettleRePayLogLayout extends LinearLayout implements View.OnClickListener {
    /**
     * 清空收款记录
     */
    private TextView tvSettlePayWayClear;

    /**
     * 收款记录
     */
    private ListView lvSettlePayWayLog;
    /**
     * RePay
     */
    private ArrayList<RePay> rePays = new ArrayList<>();

    /**
     * 收款方式记录
     */
    private SettleRePayLogListAdapter payOffLogListAdapter;

    /**
     * 结算收款记录事件
     */
    public interface OnSettleRePayEventListener {

        //点击收款记录
        void payOffClick(RePay rePay);

        // 删除收款记录
        void payOffDelete(RePay rePay);

        //清空收款记录
        void payOffClear();
    }

    /**
     * OnSettleRePayEventListener
     */
    private OnSettleRePayEventListener settleRePayEventListener;

    /**
     * setSettleRePayEventListener
     *
     * @param settleRePayEventListener
     */
    public void setSettleRePayEventListener(OnSettleRePayEventListener settleRePayEventListener) {
        this.settleRePayEventListener = settleRePayEventListener;
    }

    public SettleRePayLogLayout(Context context) {
        super(context);
        init(context);
    }

    public SettleRePayLogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleRePayLogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attach set to true adds the layout to this view, so the findViewById
        // calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_off_log_list, this, true);
        tvSettlePayWayClear = (TextView) findViewById(R.id.tvSettlePayWayClear);
        lvSettlePayWayLog = (ListView) findViewById(R.id.lvSettlePayWayLog);

        payOffLogListAdapter = new SettleRePayLogListAdapter();
        // The list is still empty here, so the adapter receives no items yet.
        setRePays(rePays);
        lvSettlePayWayLog.setAdapter(payOffLogListAdapter);
        // The adapter reports a delete by position, which is looked up in rePays. The selection is
        // cleared before the host is told, even when no host listener is set.
        payOffLogListAdapter.setRePayLogEventListener(position -> {

            RePay rePay = rePays.get(position);
            if (EmptyUtils.isEmpty(rePay))
                return;
            // 取消
            if (payOffLogListAdapter != null)
                payOffLogListAdapter.setSelectPos(-1);
            if (settleRePayEventListener != null)
                settleRePayEventListener.payOffDelete(rePay);
        });

        lvSettlePayWayLog.setOnItemClickListener((adapterView, view, position, id) -> {

            // Without a host listener the tap is ignored, so no row is highlighted either. A valid
            // tap marks the row as selected and passes the same record out.
            if (rePays.get(position) == null || settleRePayEventListener == null)
                return;
            // 选中
            if (payOffLogListAdapter != null)
                payOffLogListAdapter.setSelectPos(position);
            settleRePayEventListener.payOffClick(rePays.get(position));
        });

        tvSettlePayWayClear.setOnClickListener(this);
    }

    /**
     * 设置支付数据
     */
    public void setRePays(ArrayList<RePay> rePays) {

        // A null list is ignored; an empty list clears the records.
        if (rePays == null)
            return;

        // The caller's list object is kept, not copied, so later addRePay calls append into that
        // same list.
        this.rePays = rePays;
        if (payOffLogListAdapter != null)
            payOffLogListAdapter.addNewRePays(rePays);
    }

    /**
     * 添加支付列表
     *
     * @param rePay
     */
    public void addRePay(RePay rePay) {
        // A record that EmptyUtils treats as empty, such as null, is dropped. Otherwise it is
        // appended and the whole list is handed to the adapter again through setRePays.
        if (EmptyUtils.isEmpty(rePay))
            return;
        rePays.add(rePay);
        setRePays(rePays);
    }

    @Override
    public void onClick(View v) {

        // The selection is reset and the host notified only when a listener is set. The records
        // stay until the host replaces them.
        if (v.getId() == R.id.tvSettlePayWayClear) {
            if (settleRePayEventListener != null) {
                if (payOffLogListAdapter != null)
                    payOffLogListAdapter.setSelectPos(-1);
                settleRePayEventListener.payOffClear();
            }
        }
    }

}
