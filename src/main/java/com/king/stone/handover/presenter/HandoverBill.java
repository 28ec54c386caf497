/*
 * Builds receipt-printer byte streams for shift handover slips. It joins printer command byte
 * arrays from LDEscCommand, decoded into text by getString, with Chinese labels, space padding
 * from getEmptyString and 48-dash separators, then encodes the result as GBK. getHandOverBillBytes
 * produces a fixed form. getHandOverCashierBillBytes walks a HandoverData object and hands the
 * per-channel blocks to handleHandoverSumData, handleHandoverWMData and handleHandoverTangData,
 * which all append to one shared StringBuilder in call order. Discount breakdown rows go through
 * setDisAmountPrintData, which drops zero, negative and blank amounts. Both public methods open
 * with the reset command and close with the paper-cut command, so each call yields one complete
 * print job.
 */
package com.king.stone.handover.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.HandoverSum;
import com.dh.library.entity.handover.HandoverTang;
import com.dh.library.entity.handover.HandoverWM;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static and no fields exist, so calls share nothing except the objects a caller
 * passes in; each helper returns a new string or appends only to the builder it is given.
 */
public class HandoverBill {
    /**
     * Builds the handover reconciliation form: title, business-period and handover rows, then the
     * income, sales and recharge groups, totals, a print time and a cut. Each value row is a
     * label, the absolute-position command and a run of spaces, then a newline, so the form
     * carries only labels and padding plus the current time. Nothing in the body reads context or
     * data, so the output does not depend on them.
     */
    public static byte[] getHandOverBillBytes(Context context, ConcurrentHashMap<String, String> data)
            throws Exception {

        // The reset command comes first, and alignment and font are switched explicitly before
        // each block, so every style used below is set within this string rather than taken from
        // an earlier job.
        String setting = getString(LDEscCommand.reset);
        setting += getString(LDEscCommand.alignment_center01);
        setting += getString(LDEscCommand.fontStyleFrontHW);
        // The title is printed with the centered, double-size style. The two newlines add a gap
        // before left alignment and the normal font are restored for the detail rows.
        setting += "交接班对账单\n\n";
        setting += getString(LDEscCommand.alignment_left00);
        setting += getString(LDEscCommand.fontStyleFrontA);
        // getEmptyString(0, 18) yields exactly 18 spaces, because the loop starts at (int)(0 *
        // 1.3) = 0. The next line repeats the position command and padding with no label, which
        // gives each heading a second, empty value row.
        setting += ("营业时段:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 18) + StringUtil.getValue("当班时间\n"));
        setting += getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 18) + "\n";
        setting += ("交班人:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 18) + StringUtil.getValue("交班时间\n"));
        setting += getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 18) + "\n";
        // Every separator in this file is 48 dashes. Changing the line width therefore means
        // changing each getIntervalLineString call, since no shared constant exists.
        setting += (getIntervalLineString(48) + "\n");
        setting += getString(LDEscCommand.fontStyleFrontHW);
        setting += "当班收入\n";
        setting += getString(LDEscCommand.fontStyleFrontH);
        // Group totals switch to the fontStyleFrontH style, and their sub-rows switch back to
        // fontStyleFrontA. This style change must come before the label or the label prints in the
        // wrong style.
        setting += ("应有现金:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += getString(LDEscCommand.fontStyleFrontA);
        setting += ("现金收银:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("现金充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("备用金:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += "\n";
        setting += getString(LDEscCommand.fontStyleFrontH);
        setting += ("总销售额:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += getString(LDEscCommand.fontStyleFrontA);
        setting += ("现金收银:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("微信收银:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("支付宝收银:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("刷卡收银:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += "\n";
        setting += getString(LDEscCommand.fontStyleFrontH);
        setting += ("会员充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += getString(LDEscCommand.fontStyleFrontA);
        setting += ("现金充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("微信充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("支付宝充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += ("刷卡充值:" + getString(LDEscCommand.absolutePrintPosition120) + getEmptyString(0, 10) + "\n");
        setting += "\n";
        setting += (getIntervalLineString(48) + "\n");
        setting += getString(LDEscCommand.fontStyleFrontHW);
        setting += "总营业额:\n";
        setting += "结单总数:\n";
        setting += getString(LDEscCommand.fontStyleFrontA);
        setting += "\n\n";
        setting += getString(LDEscCommand.alignment_center01);
        // The time string from TimeUtils.getCurTimeString is printed centered, because alignment
        // was switched to center on the previous line. It passes through StringUtil.getValue
        // before being appended.
        setting += StringUtil.getValue(TimeUtils.getCurTimeString());
        setting += "\n\n\n\n\n";
        // The blank lines sit between the timestamp and the cut command. Any text added for this
        // job has to go before the cut command, because the cut ends the string.
        setting += getString(LDEscCommand.cutPaper_1D_56_00);

        // The whole string, labels and decoded command bytes alike, is encoded once as GBK. An
        // unsupported charset would surface as an exception, which the throws clause passes to the
        // caller.
        return setting.getBytes("GBK");
    }

    /**
     * Decodes the command bytes with the platform default charset so they can be joined with text.
     * The bytes reach the printer only after the caller's final GBK encoding of the combined
     * string.
     */
    private static String getString(byte[] command) {
        return new String(command);
    }

    /**
     * Returns length - (int)(oldLength * 1.3) spaces, or an empty string when that start index is
     * not below length. For example, (0, 20) gives 20 spaces, (10, 18) starts at 13 and gives 5,
     * and (15, 18) starts at 19 and gives none. Every call in this file passes 0 as oldLength, so
     * each one yields exactly length spaces.
     */
    private static String getEmptyString(int oldLength, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        // The int cast truncates the scaled start. With oldLength 3, 3 * 1.3 = 3.9, the loop
        // starts at 3, and (3, 10) yields 7 spaces.
        for (int i = (int) (oldLength * 1.3); i < length; i++) {
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a row of length dashes by repeated appends. A length of 0 or less returns an empty
     * string.
     */
    private static String getIntervalLineString(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    /**
     * Appends the summary block for one shift to stringBuilder. printTitleType selects the heading
     * and whether the people rows appear: 0 for the combined summary, 1 for dine-in only, and any
     * other value for takeaway only. Rows appear in a fixed order: sales, optional discounts,
     * settlement, income, virtual payments, real payments, order and people counts, then settled
     * and unsettled counts. sumData is dereferenced on the first amount row, so it must not be
     * null.
     */
    private static void handleHandoverSumData(HandoverSum sumData, StringBuilder stringBuilder, int printTitleType) {
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        // Any value other than 0 or 1 falls through to the takeaway heading. The caller passes
        // only 0, 1 or 2.
        stringBuilder.append(printTitleType == 0 ? "【汇总】" :
                printTitleType == 1 ? "【汇总/堂食】" : "【汇总/外卖】");
        // The heading is written before left alignment and the normal font are selected, so it
        // keeps whatever alignment was in effect when this block starts.
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        //销售总额
        stringBuilder.append("销售总额");
        // Top-level amount rows share one pattern: label, absolute-position command, 20 spaces,
        // then the amount formatted by StringUtil.getDecimalIntStrValue. Nested rows below use 18
        // spaces, and discount rows are indented 4 spaces.
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.salesAmount));
        stringBuilder.append("\n");
        // The discount block is considered only when discountAmount or directAmount is non-null
        // and above zero. With both null, or both zero or negative, no 折扣金额 row or breakdown
        // appears at all.
        if ((!EmptyUtils.isEmpty(sumData.discountAmount) && sumData.discountAmount.compareTo(BigDecimal.ZERO) > 0)
                || (!EmptyUtils.isEmpty(sumData.directAmount) && sumData.directAmount.compareTo(BigDecimal.ZERO) > 0)) {
            // The printed discount total combines the discount amount and the rounding amount. For
            // example, discount 12.5 plus direct 0.5 gives disTotal 13.0, printed as -(formatted
            // 13.0).
            BigDecimal disTotal = StringUtil.getDecimalValue(sumData.discountAmount).add(StringUtil.getDecimalValue(sumData.directAmount));//会出现没有折扣的情况
            // The outer test passes when either value is positive, but the sum can still be zero
            // or less. For example, discount 2 and direct -3 give -1, and the whole block is
            // skipped.
            if (disTotal.compareTo(BigDecimal.ZERO) > 0) {
                //折扣金额
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                // The total is wrapped in -( ) so it reads as a deduction from the sales total
                // above it.
                stringBuilder.append("-(");
                stringBuilder.append(StringUtil.getDecimalIntStrValue(disTotal));
                stringBuilder.append(")");
                stringBuilder.append("\n");
                // The breakdown rows follow in a fixed order, each printed only when its own
                // amount is positive. The listed rows therefore need not add up to the total shown
                // above.
                setDisAmountPrintData(stringBuilder, sumData.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder, sumData.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder, sumData.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder, sumData.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder, sumData.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder, sumData.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder, sumData.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder, sumData.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder, sumData.halfDisAmount, "半价优惠");
                // directAmount is both part of disTotal and its own 去零金额 row, so a rounding amount
                // of 0.5 shows in the total and again on this line.
                setDisAmountPrintData(stringBuilder, sumData.directAmount, "去零金额");
            }
        }
        //结算金额
        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        // Settlement and income amounts are printed as given on the data object. Nothing here
        // derives them from sales minus discounts.
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.settlementAmount));
        stringBuilder.append("\n");
        //收入金额
        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.incomeAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //虚收
        stringBuilder.append("虚收");
        stringBuilder.append("\n");
        // When virtual is null or empty, only the 虚收 heading and its 合计 row are printed, with no
        // payment rows between them.
        if (!EmptyUtils.isEmpty(sumData.virtual)) {
            for (HandoverPayOff vPayOff : sumData.virtual) {
                // Payment rows are indented 2 spaces and use 18 spaces of padding after the
                // position command, two fewer than the top-level rows.
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(vPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(vPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        // The 合计 value comes from virtualAmount, not from summing the rows above. If the two
        // disagree, the slip shows both exactly as supplied.
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.virtualAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //实收
        stringBuilder.append("实收");
        stringBuilder.append("\n");
        // The real-payment section follows the same pattern as the virtual one: rows only when
        // fact is non-empty, then a total taken from factAmount.
        if (!EmptyUtils.isEmpty(sumData.fact)) {
            for (HandoverPayOff fPayOff : sumData.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(fPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(fPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.factAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        // The order-count row uses no position command. The average's column depends only on the
        // fixed 10- and 4-space gaps, so a longer count pushes 单均 to the right.
        stringBuilder.append("单数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(sumData.orderNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("单均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.orderAverage));
        stringBuilder.append("\n");
        // Only the takeaway-only summary, printTitleType 2, leaves out the people count and
        // per-person average. Types 0 and 1 print both.
        if (printTitleType != 2) {//仅外卖时没有人数和人均
            stringBuilder.append("人数:");
            stringBuilder.append(getEmptyString(0, 10));
            stringBuilder.append(StringUtil.getValue(sumData.peopleNum));
            stringBuilder.append(getEmptyString(0, 4));
            stringBuilder.append("人均:");
            stringBuilder.append(getEmptyString(0, 10));
            stringBuilder.append(StringUtil.getDecimalIntStrValue(sumData.peopleAverage));
            stringBuilder.append("\n");
        }
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        // Settled and unsettled values go through StringUtil.getValue rather than the decimal
        // formatter, so they print as plain text values.
        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(sumData.yetCheckOut));
        stringBuilder.append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(sumData.noCheckOut));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
    }

    /**
     * 外卖
     */
    private static void handleHandoverWMData(HandoverWM wmData, StringBuilder stringBuilder) {
        // Appends the takeaway block with the same row order and padding as handleHandoverSumData,
        // but with a fixed 【外卖】 heading and no people rows. It is reached only from the full
        // three-part branch of getHandOverCashierBillBytes.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("【外卖】");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        //销售总额
        stringBuilder.append("销售总额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.salesAmount));
        stringBuilder.append("\n");
        // The discount conditions are the same two-stage check as in the summary block: either
        // component positive, then the combined total positive. Otherwise no discount rows are
        // printed for this channel.
        if ((!EmptyUtils.isEmpty(wmData.discountAmount) && wmData.discountAmount.compareTo(BigDecimal.ZERO) > 0)
                || (!EmptyUtils.isEmpty(wmData.directAmount) && wmData.directAmount.compareTo(BigDecimal.ZERO) > 0)) {
            BigDecimal disTotal = StringUtil.getDecimalValue(wmData.discountAmount).add(StringUtil.getDecimalValue(wmData.directAmount));//会出现没有折扣的情况
            if (disTotal.compareTo(BigDecimal.ZERO) > 0) {
                //折扣金额
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                stringBuilder.append("-(");
                stringBuilder.append(StringUtil.getDecimalIntStrValue(disTotal));
                stringBuilder.append(")");
                stringBuilder.append("\n");
                setDisAmountPrintData(stringBuilder, wmData.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder, wmData.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder, wmData.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder, wmData.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder, wmData.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder, wmData.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder, wmData.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder, wmData.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder, wmData.halfDisAmount, "半价优惠");
                setDisAmountPrintData(stringBuilder, wmData.directAmount, "去零金额");
            }
        }
        //结算金额
        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.settlementAmount));
        stringBuilder.append("\n");
        //收入金额
        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.incomeAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //虚收
        stringBuilder.append("虚收");
        stringBuilder.append("\n");
        if (!EmptyUtils.isEmpty(wmData.virtual)) {
            for (HandoverPayOff vPayOff : wmData.virtual) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(vPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(vPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.virtualAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //实收
        stringBuilder.append("实收");
        stringBuilder.append("\n");
        if (!EmptyUtils.isEmpty(wmData.fact)) {
            for (HandoverPayOff fPayOff : wmData.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(fPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(fPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.factAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        // The takeaway block ends its counts after orders and the per-order average, then goes
        // straight to the separator and the settled and unsettled rows.
        stringBuilder.append("单数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(wmData.orderNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("单均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(wmData.orderAverage));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(wmData.yetCheckOut));
        stringBuilder.append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(wmData.noCheckOut));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
    }

    /**
     * 堂食数据
     */
    private static void handleHandoverTangData(HandoverTang tangData, StringBuilder stringBuilder) {
        // Appends the dine-in block, which matches the summary layout but always prints the people
        // count and per-person average, since no title type is passed here. It is reached only
        // from the full three-part branch.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("【堂食】");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        //销售总额
        stringBuilder.append("销售总额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.salesAmount));
        stringBuilder.append("\n");
        // The discount block appears only when discountAmount or directAmount is positive and
        // their sum stays above zero. The breakdown rows are the same ten as in the other two
        // blocks.
        if ((!EmptyUtils.isEmpty(tangData.discountAmount) && tangData.discountAmount.compareTo(BigDecimal.ZERO) > 0)
                || (!EmptyUtils.isEmpty(tangData.directAmount) && tangData.directAmount.compareTo(BigDecimal.ZERO) > 0)) {
            BigDecimal disTotal = StringUtil.getDecimalValue(tangData.discountAmount).add(StringUtil.getDecimalValue(tangData.directAmount));//会出现没有折扣的情况
            if (disTotal.compareTo(BigDecimal.ZERO) > 0) {
                //折扣金额
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                stringBuilder.append("-(");
                stringBuilder.append(StringUtil.getDecimalIntStrValue(disTotal));
                stringBuilder.append(")");
                stringBuilder.append("\n");
                setDisAmountPrintData(stringBuilder, tangData.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder, tangData.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder, tangData.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder, tangData.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder, tangData.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder, tangData.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder, tangData.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder, tangData.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder, tangData.halfDisAmount, "半价优惠");
                setDisAmountPrintData(stringBuilder, tangData.directAmount, "去零金额");
            }
        }
        //结算金额
        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.settlementAmount));
        stringBuilder.append("\n");
        //收入金额
        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.incomeAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //虚收
        stringBuilder.append("虚收");
        stringBuilder.append("\n");
        if (!EmptyUtils.isEmpty(tangData.virtual)) {
            for (HandoverPayOff vPayOff : tangData.virtual) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(vPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(vPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.virtualAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        //实收
        stringBuilder.append("实收");
        stringBuilder.append("\n");
        if (!EmptyUtils.isEmpty(tangData.fact)) {
            for (HandoverPayOff fPayOff : tangData.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(fPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(fPayOff.amount));
                stringBuilder.append("\n");
            }
        }
        //合计
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.factAmount));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        stringBuilder.append("单数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(tangData.orderNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("单均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.orderAverage));
        stringBuilder.append("\n");
        // Unlike the takeaway block, the people rows are unconditional here.
        stringBuilder.append("人数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(tangData.peopleNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("人均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(tangData.peopleAverage));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(tangData.yetCheckOut));
        stringBuilder.append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 20));
        stringBuilder.append(StringUtil.getValue(tangData.noCheckOut));
        stringBuilder.append("\n");
        //分割线
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
    }

    /**
     * Appends one indented discount row only when the amount's string form from
     * StringUtil.getValue is non-blank and the amount is above zero. Zero, negative and blank
     * values add nothing. The string test runs first, and compareTo is reached only after it
     * passes.
     */
    private static void setDisAmountPrintData(StringBuilder stringBuilder, BigDecimal disAmount, String disName) {
        if (!StringUtil.getValue(disAmount).trim().isEmpty() && disAmount.compareTo(BigDecimal.ZERO) > 0) {
            // A 4-space indent, deeper than the 2 spaces of payment rows, nests these rows under
            // the 折扣金额 total.
            stringBuilder.append(getEmptyString(0, 4));
            stringBuilder.append(disName);
            stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
            stringBuilder.append(getEmptyString(0, 18));
            stringBuilder.append(StringUtil.getDecimalIntStrValue(disAmount));
            stringBuilder.append("\n");
        }
    }

    /**
     * Builds one print job with up to four slips in sequence: the shift settlement report, an
     * optional 微会员 slip, an optional 金康会员 slip, and the sales and cashier closing sheet. Only the
     * final cut command comes after them; the slips are separated by blank lines. data.sum is read
     * in every path and data.stca in the last slip, so both must be present.
     */
    public static byte[] getHandOverCashierBillBytes(HandoverData data) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(LDEscCommand.reset));
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("班次结账报表\n\n");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("门店名称:");
        stringBuilder.append(StringUtil.getValue(data.shopName));
        stringBuilder.append("\n");
        stringBuilder.append("班次开始时间:");
        stringBuilder.append(StringUtil.getValue(data.startTime));
        stringBuilder.append("\n");
        stringBuilder.append("班次结束时间:");
        stringBuilder.append(StringUtil.getValue(data.endTime));
        stringBuilder.append("\n");
        stringBuilder.append("收银员:");
        stringBuilder.append(StringUtil.getValue(data.cashier));
        stringBuilder.append("\n");
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");
        // The three-part layout is used only when sum, wm and tang are all non-empty. If any one
        // is missing, only the summary is printed, titled by which channel data exists.
        if (EmptyUtils.isEmpty(data.sum) || EmptyUtils.isEmpty(data.wm) || EmptyUtils.isEmpty(data.tang)) {
            // For example, with wm present and tang null, the summary prints as 【汇总/外卖】 without
            // people rows. With both wm and tang null it prints as 【汇总/堂食】. In both cases data.sum
            // supplies the figures.
            if (!EmptyUtils.isEmpty(data.wm)) {
                handleHandoverSumData(data.sum, stringBuilder, 2);
            } else {
                handleHandoverSumData(data.sum, stringBuilder, 1);
            }
        } else {
            // The order here fixes the printed order: the combined summary, then takeaway, then
            // dine-in.
            handleHandoverSumData(data.sum, stringBuilder, 0);
            handleHandoverWMData(data.wm, stringBuilder);
            handleHandoverTangData(data.tang, stringBuilder);
        }
        // The tabulation time is placed after the absolute-position command with no padding,
        // unlike the amount rows.
        stringBuilder.append("制表时间:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(StringUtil.getValue(data.tabulationTime));
        stringBuilder.append("\n");
        stringBuilder.append("收银员签字:");
        // The blank lines after 收银员签字 leave room for a handwritten signature before the next slip
        // starts.
        stringBuilder.append("\n\n\n\n\n");
        // The 微会员 slip is printed only when wxmPayOff is non-empty. It repeats the shop name and
        // shift times so it can be read on its own.
        if (!EmptyUtils.isEmpty(data.wxmPayOff)) {
            stringBuilder.append(getString(LDEscCommand.alignment_center01));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
            stringBuilder.append("微会员\n\n");
            stringBuilder.append(getString(LDEscCommand.alignment_left00));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
            stringBuilder.append("门店名称:");
            stringBuilder.append(StringUtil.getValue(data.shopName));
            stringBuilder.append("\n");
            stringBuilder.append("班次开始时间:");
            stringBuilder.append(StringUtil.getValue(data.startTime));
            stringBuilder.append("\n");
            stringBuilder.append("班次结束时间:");
            stringBuilder.append(StringUtil.getValue(data.endTime));
            stringBuilder.append("\n");
            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n");
            for (HandoverPayOff wxmPO : data.wxmPayOff) {
                // Null entries in the array are skipped rather than printed as blank rows.
                if (!EmptyUtils.isEmpty(wxmPO)) {
                    stringBuilder.append(getEmptyString(0, 2));
                    stringBuilder.append(StringUtil.getValue(wxmPO.payName));
                    stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                    stringBuilder.append(getEmptyString(0, 18));
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(wxmPO.amount));
                    stringBuilder.append("\n");
                }
            }
            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n\n\n\n\n");
        }
        // The 金康会员 slip uses the same layout and skip rule as the 微会员 slip, driven by jkmPayOff.
        if (!EmptyUtils.isEmpty(data.jkmPayOff)) {
            stringBuilder.append(getString(LDEscCommand.alignment_center01));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
            stringBuilder.append("金康会员\n\n");
            stringBuilder.append(getString(LDEscCommand.alignment_left00));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
            stringBuilder.append("门店名称:");
            stringBuilder.append(StringUtil.getValue(data.shopName));
            stringBuilder.append("\n");
            stringBuilder.append("班次开始时间:");
            stringBuilder.append(StringUtil.getValue(data.startTime));
            stringBuilder.append("\n");
            stringBuilder.append("班次结束时间:");
            stringBuilder.append(StringUtil.getValue(data.endTime));
            stringBuilder.append("\n");
            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n");
            for (HandoverPayOff jkmPO : data.jkmPayOff) {
                if (!EmptyUtils.isEmpty(jkmPO)) {
                    stringBuilder.append(getEmptyString(0, 2));
                    stringBuilder.append(StringUtil.getValue(jkmPO.payName));
                    stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                    stringBuilder.append(getEmptyString(0, 18));
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(jkmPO.amount));
                    stringBuilder.append("\n");
                }
            }
            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n\n\n\n\n");
        }
        // The closing sheet always prints. It lays out category sales on the left and payment
        // methods on the right of the same lines.
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("销售收银结市单\n\n");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("门店名称:");
        stringBuilder.append(StringUtil.getValue(data.shopName));
        stringBuilder.append("\n");
        stringBuilder.append("班次开始时间:");
        stringBuilder.append(StringUtil.getValue(data.startTime));
        stringBuilder.append("\n");
        stringBuilder.append("班次结束时间:");
        stringBuilder.append(StringUtil.getValue(data.endTime));
        stringBuilder.append("\n");
        // The column headings are separated by fixed 4-space gaps, so the data rows below line up
        // with them only by their own padding.
        stringBuilder.append("大类名称");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("销售额");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("货币名称");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("金额");
        stringBuilder.append("\n");
        // Fact payments are listed before virtual ones, and patAmount adds up both kinds. Missing
        // fact or virtual arrays are treated as empty, but data.sum, and data.stca with its
        // stcaCates, must be present or this section fails.
        ArrayList<HandoverPayOff> allPOs = new ArrayList<>();
        if (!EmptyUtils.isEmpty(data.sum.fact)) {
            allPOs.addAll(Arrays.asList(data.sum.fact));
        }
        if (!EmptyUtils.isEmpty(data.sum.virtual)) {
            allPOs.addAll(Arrays.asList(data.sum.virtual));
        }
        // stcaCates is read without an empty check, so data.stca and its array must be non-null.
        // An empty array is allowed and leaves the left column blank.
        STCACate[] stcaCates = data.stca.stcaCates;
        BigDecimal stcaTotalFee = BigDecimal.ZERO;
        BigDecimal patAmount = BigDecimal.ZERO;
        // The loop runs for the longer of the two lists. For example, 3 categories and 5 payments
        // give 5 lines, and 4 categories and 2 payments give 4.
        int printLines = stcaCates.length;
        if (allPOs.size() > printLines) {
            printLines = allPOs.size();
        }
        for (int i = 0; i < printLines; i++) {
            // Left side: while categories remain, each category's amount is added to stcaTotalFee
            // and printed with its name, with 8-space gaps after the name and after the amount.
            if (i <= stcaCates.length - 1) {
                STCACate stcaCate = stcaCates[i];
                stcaTotalFee = stcaTotalFee.add(StringUtil.getDecimalValue(stcaCate.amount));
                stringBuilder.append(StringUtil.getValue(stcaCate.name));
                stringBuilder.append(getEmptyString(0, 8));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(stcaCate.amount));
                stringBuilder.append(getEmptyString(0, 8));
            } else {
                // Once the categories run out, 20 spaces stand in for the left column, but only
                // when a payment still follows on that line.
                if (i <= allPOs.size() - 1) {
                    stringBuilder.append(getEmptyString(0, 20));
                }
            }
            // Right side: each payment adds its amount to patAmount and prints its name, tag and
            // amount. Lines beyond the last payment end right after the category text.
            if (i <= allPOs.size() - 1) {
                HandoverPayOff handoverPayOff = allPOs.get(i);
                patAmount = patAmount.add(StringUtil.getDecimalValue(handoverPayOff.amount));
                String calTagStr;
                // A calTag of 1 adds a √ directly after the payment name. Any other value adds
                // nothing.
                if (handoverPayOff.calTag == 1) {
                    calTagStr = "√";
                } else {
                    calTagStr = "";
                }
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(StringUtil.getValue(calTagStr));
                stringBuilder.append(getEmptyString(0, 8));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount));
                stringBuilder.append("\n");
            } else {
                stringBuilder.append("\n");
            }
        }
        // 小计 is the sum of the category amounts collected in the loop. 合计 is the sum of every fact
        // and virtual payment amount, so the two can differ.
        stringBuilder.append("小计:");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(stcaTotalFee));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("合计:");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(patAmount));
        stringBuilder.append("\n");
        // 折扣 comes from stca.disFee, while the indented 打折 and 去零 rows below come from
        // sum.discountAmount and sum.directAmount. The three values are printed as supplied and
        // are not checked against each other.
        stringBuilder.append("折扣:");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.stca.disFee));
        stringBuilder.append("\n");
        // The single leading space indents 打折 and 去零 under 折扣. The 3-space gap after them keeps
        // their amounts in line with the 4-space gap after 折扣.
        stringBuilder.append(getEmptyString(0, 1));
        stringBuilder.append("打折:");
        stringBuilder.append(getEmptyString(0, 3));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.sum.discountAmount));
        stringBuilder.append("\n");
        stringBuilder.append(getEmptyString(0, 1));
        stringBuilder.append("去零:");
        stringBuilder.append(getEmptyString(0, 3));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.sum.directAmount));
        stringBuilder.append("\n");
        // Refund quantity goes through the decimal formatter like the refund amount, so it is
        // printed in the same numeric style.
        stringBuilder.append("退菜金额:");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.stca.refundFee));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("退菜数量:");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.stca.refundQuantity));
        stringBuilder.append("\n");
        // Order and people figures here always come from data.sum, whichever summary branch was
        // taken above.
        stringBuilder.append("单数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(data.sum.orderNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("单均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.sum.orderAverage));
        stringBuilder.append("\n");
        stringBuilder.append("人数:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getValue(data.sum.peopleNum));
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("人均:");
        stringBuilder.append(getEmptyString(0, 10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(data.sum.peopleAverage));
        stringBuilder.append("\n\n\n\n\n");
        // The only cut command comes at the end, after all four slips, so the whole report leaves
        // the printer as one strip.
        stringBuilder.append(getString(LDEscCommand.cutPaper_1D_56_00));
        // The text and command bytes are encoded together as GBK. Failures from the encoding or
        // from the unchecked data.sum and data.stca reads reach the caller through the throws
        // clause.
        return stringBuilder.toString().getBytes("GBK");
    }

}
