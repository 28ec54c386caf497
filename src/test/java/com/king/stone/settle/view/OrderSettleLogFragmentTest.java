package com.king.stone.settle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.stone.settle.R;
import com.king.stone.settle.SettleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderSettleLogFragmentTest {

    /** C12: the pay-way grid, amounts typed per tender, each entry lowering what is still due. */
    @Test
    public void tendersLowerTheAmountDue() {
        SettleScreen s = SettleScreen.open();
        GridView grid = (GridView) s.view(R.id.gvSettleLogPayWayList);
        assertEquals(10, grid.getCount());
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));

        s.payWay("代金券").keys("10").click(R.id.tvSettlePayWayEnter);
        assertEquals("40.0", s.text(R.id.tvSettleLogNeedFee));
        s.payWay("银行卡").keys("5").click(R.id.tvSettlePayWayEnter);
        assertEquals("35.0", s.text(R.id.tvSettleLogNeedFee));
        s.payWay("其他").keys("5").click(R.id.tvSettlePayWayEnter);
        assertEquals("30.0", s.text(R.id.tvSettleLogNeedFee));
        s.payWay("挂账");
        assertEquals("30.0", s.text(R.id.tvSettlePayWayCreditSalePayment));
        s.click(R.id.tvSettlePayWayEnter);
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));

        assertEquals("代金券:10.00 银行卡:5.00 其他:5.00 挂账:30.00", log(s));
        s.payWay("现金");
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_need_fee_enough),
                last(SettleScreen.toasts()));
    }

    /** C12: cash with change; the payment log row is edited and deleted. */
    @Test
    public void cashChangeAndPaymentLogEditDelete() {
        SettleScreen s = SettleScreen.open();
        s.payWay("现金");
        assertEquals("50.0", s.text(R.id.tvSettlePayWayCashRealPayment));
        s.keys("100");
        assertEquals("50.0", s.text(R.id.tvSettlePayWayCashChangePayment));
        s.click(R.id.tvSettlePayWayEnter);
        assertEquals("现金:100.00/50.00", log(s));
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));

        ListView rows = (ListView) s.view(R.id.lvSettlePayWayLog);
        SettleScreen.tapItem(rows, 0);
        assertEquals("100.00", s.text(R.id.tvSettlePayWayCashRealPayment));
        s.keys("60").click(R.id.tvSettlePayWayEnter);
        assertEquals("现金:60.00/10.00", log(s));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgSettlePayOffLogDelete).performClick();
        SettleScreen.idle();
        assertEquals(View.GONE, s.view(R.id.settlePayOffLog).getVisibility());
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));
    }

    /** The payment log as "name:amount[/change]" rows. */
    private static String log(SettleScreen s) {
        ListView rows = (ListView) s.view(R.id.lvSettlePayWayLog);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            String change = ((TextView) row.findViewById(R.id.tvSettlePayOffLogChange)).getText().toString();
            out.append(i == 0 ? "" : " ")
                    .append(((TextView) row.findViewById(R.id.tvSettlePayOffLogName)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.tvSettlePayOffLogAmount)).getText())
                    .append(change.isEmpty() || change.equals("0") || change.equals("0.0") || change.equals("0.00") ? "" : "/" + change);
        }
        return out.toString();
    }

    private static String last(java.util.List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
