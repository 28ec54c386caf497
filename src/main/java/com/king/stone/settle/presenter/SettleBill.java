/*
 * Builds the byte stream for a settlement receipt by putting text and command bytes from
 * LDEscCommand into one StringBuilder, then encoding it all as GBK at the end. getSettleBytes
 * writes the sections in print order: header, item table, totals, payment and signature.
 * getDetailsString supplies one block per item, getEmptyString supplies padding and
 * getIntervalLineString supplies the 48-dash separators. Nothing is kept between calls.
 */
package com.king.stone.settle.presenter;

import android.content.Context;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.util.StringUtil;

import java.util.ArrayList;

public class SettleBill {
    /**
     * Reads the header fields from p_ReOrder and the item rows from p_ReDetails; isFinished only
     * picks the title. The declared Exception covers the GBK encoding at the end.
     */
    public static byte[] getSettleBytes(Context context, ReOrder p_ReOrder, ArrayList<ReDetail> p_ReDetails,
                                        boolean isFinished) throws Exception{
        StringBuilder sb=new StringBuilder();
        // The reset bytes come before the centre alignment and fontStyleFrontHW bytes, which stay
        // in force for the title until the left alignment and fontStyleFrontA bytes follow it.
        sb.append(getString(LDEscCommand.reset));
        sb.append(getString(LDEscCommand.alignment_center01));//居中
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append(getPrintTitle(isFinished));
        sb.append("\n\n");
        sb.append(getString(LDEscCommand.alignment_left00));//居左
        sb.append(getString(LDEscCommand.fontStyleFrontA));//默认字体

        sb.append("厅 名:");
        // The hall name is printed in the fontStyleFrontHW style, and the style goes back to
        // fontStyleFrontA before the padding, so only the value changes style; the table name is
        // handled the same way.
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append(StringUtil.getValue(p_ReOrder.hallName));
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        // getEmptyString(4, 10) gives 5 spaces: 4*1.3 = 5.2 truncates to 5, and the loop counts
        // from 5 up to 10.
        sb.append(getEmptyString(4, 10));
        sb.append("台 名:");
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append(StringUtil.getValue(p_ReOrder.tableName)).append("\n");
        sb.append(getString(LDEscCommand.fontStyleFrontA));


        sb.append("账单号:");
        sb.append(StringUtil.getValue(p_ReOrder.shopOrderId));
        sb.append(getEmptyString(0, 4));
        sb.append("人数:  ");
        sb.append(StringUtil.getValue(p_ReOrder.peopleNum)).append("\n");

        sb.append("点菜员:");
        sb.append(StringUtil.getValue(p_ReOrder.palmId));
        sb.append(getEmptyString(0, 16));
        sb.append(p_ReOrder.updateTime).append("\n");

        sb.append("收银员:");
        // The same palmId value is printed under this label, the label above and the waiter label
        // after it.
        sb.append(StringUtil.getValue(p_ReOrder.palmId));
        sb.append(getEmptyString(0, 16));
        sb.append("服务员:");
        sb.append(StringUtil.getValue(p_ReOrder.palmId)).append("\n");


        // Every separator in the bill uses this same width of 48 dashes.
        sb.append(getIntervalLineString(48)).append("\n");

        sb.append("品 项");
        sb.append(getEmptyString(0, 10));
        sb.append("数量");
        sb.append(getEmptyString(0, 5));
        sb.append("单位");
        sb.append(getEmptyString(0, 4));
        sb.append("单价");
        sb.append(getEmptyString(0, 4));
        sb.append("金额").append("\n");

        sb.append(getDetailsString(p_ReDetails));
        sb.append(getIntervalLineString(48)).append("\n");

        sb.append("1.餐费:");
        // Each total row (餐费, 总计, 实收) uses the position bytes followed by 21 spaces before the
        // currency sign, so the three rows share one layout.
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        // The gross amount goes through getDecimalIntStrValue, while factAmount, here and in 总计
        // and 实收, goes through getDecimalStrValue.
        sb.append(StringUtil.getDecimalIntStrValue(p_ReOrder.amount)).append("\n");
        sb.append(getEmptyString(0, 4));

        sb.append("非标示类费用:");
        sb.append(StringUtil.getDecimalStrValue(p_ReOrder.factAmount)).append("\n");

        sb.append(getEmptyString(0, 4));
        sb.append("标示打折类费用:");
        // This line always prints the fixed text 0.00; no order field is read for it.
        sb.append("0.00").append("\n");
        sb.append("2.优惠 ").append("\n");
        sb.append(getIntervalLineString(48)).append("\n");
        sb.append("总计");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalStrValue(p_ReOrder.factAmount)).append("\n");

        // The memo line is added only when the memo is non-empty after getValue and trim, so a
        // memo of only spaces is skipped.
        if(!StringUtil.getValue(p_ReOrder.memo).trim().isEmpty()){
            sb.append("总注:");
            sb.append(StringUtil.getValue(p_ReOrder.memo)).append("\n");
        }
        sb.append(getIntervalLineString(48)).append("\n");

        sb.append("结算明细").append("\n");
        sb.append(getEmptyString(0, 4));
        sb.append(StringUtil.getValue(p_ReOrder.payWay)).append("\n");

        sb.append(getIntervalLineString(48)).append("\n");
        sb.append("实收");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalStrValue(p_ReOrder.factAmount)).append("\n");

        sb.append(getIntervalLineString(48)).append("\n");
        sb.append("客户签字:");
        // Five line feeds leave blank space under the signature label before the cut bytes.
        sb.append("\n\n\n\n\n");



        sb.append(getString(LDEscCommand.cutPaper_1D_56_00));
       return sb.toString().getBytes("GBK");

    }
    /**
     * Returns the finished-bill title when isFinished is true and the pre-settlement title
     * otherwise.
     */
    private static String getPrintTitle(boolean isFinished){
        if(isFinished){
            return "结账单";
        }
        return "预结账单";
    }
    /**
     * Decodes the command bytes with the platform default charset so they can go into the
     * StringBuilder; getSettleBytes encodes the whole text back with GBK.
     */
    private static String getString(byte[] bytes){
        return new String(bytes);
    }
    /**
     * Returns new_value minus (int)(old_value*1.3) spaces, or an empty string when that start is
     * at or past new_value; for example (0, 21) gives 21 spaces and (10, 12) gives none, since 13
     * >= 12.
     */
    private static String getEmptyString(int old_value,int new_value){
        StringBuilder sb=new StringBuilder();
        for(int i = (int) (old_value*1.3);i<new_value;i++){
            sb.append(" ");
        }
        return sb.toString();
    }
    /**
     * Returns length dashes; zero or a negative length gives an empty string.
     */
    private static String getIntervalLineString(int length){
        StringBuilder sb=new StringBuilder();
        for(int i = 0;i<length;i++){
            sb.append("-");
        }
        return sb.toString();
    }
    /**
     * Each detail becomes one row of name, quantity, unit, price and amount. Every column after
     * the name is preceded by the position bytes and 6, 14, 22 or 30 spaces, and optional memo and
     * cookMode lines follow the row.
     */
    private static String getDetailsString(ArrayList<ReDetail> p_ReDetails){
        StringBuilder sb=new StringBuilder();
        ReDetail reDetail;
        for (int i=0;i<p_ReDetails.size();i++){
            reDetail=p_ReDetails.get(i);
            // A null entry is replaced by a new ReDetail so the row still prints, using that
            // object's default field values.
            if(reDetail==null){
                reDetail=new ReDetail();
            }
            sb.append(StringUtil.getValue(reDetail.menuName));
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0,6));
            sb.append(StringUtil.getValue(reDetail.quantity));
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0,14));
            sb.append(StringUtil.getValue(reDetail.unit));
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0,22));
            sb.append(StringUtil.getDecimalValue(reDetail.price));
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0,30));
            sb.append(StringUtil.getValue(reDetail.amount)).append("\n");
            // Memo and cookMode each get a line of their own only when they are non-blank after
            // trimming.
            if(!StringUtil.getValue(reDetail.memo).trim().isEmpty()){
                sb.append(StringUtil.getValue(reDetail.memo)).append("\n");
            }
            if(!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()){
                sb.append(StringUtil.getValue(reDetail.cookMode)).append("\n");
            }
        }
        return sb.toString();
    }

}
