/*
 * Builds receipt and kitchen tickets for restaurant orders and refunds, using ESC/POS-style
 * command helpers from LDEscCommand and XPEscCommand. There are two output paths. The get...Bytes
 * methods put command sequences and text into one StringBuilder and return it encoded as GBK. The
 * send... methods write the same kind of kitchen layout straight to a socket stream, through an
 * XPEscCommand running on a shared single-thread executor. Item rows come from ReDetail or
 * ReDetailDel lists, and when the order's addNum counts as non-zero they are filtered to that
 * add-on batch. The order receipt's subtotal goes through the static menuAmount field, so
 * getDetailsString must run before that field is read.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.command.XPEscCommand;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderingBill {

	/**
	 * Lazily created executor shared by both send methods. Because it has a single thread, queued
	 * print jobs run one at a time in the order they were submitted, so two tickets are not
	 * written to a stream at the same moment.
	 */
	private static ExecutorService scheduledThreadPool = null;

	/**
	 * Running subtotal of the item rows printed on the order receipt. getDetailsString resets it
	 * to zero and then adds to it, and getOrderingBillBytes reads it afterwards. It is static, so
	 * every caller shares it.
	 */
	private static BigDecimal menuAmount = BigDecimal.ZERO; // 点菜单详情金额

	/**
	 * Builds the customer-side order receipt in this order: a centered title and optional add-on
	 * tag, a header with hall, table, bill, waiter, time, device and guest count, the item table,
	 * the subtotal and total, an optional order memo, the shop name and address, then a paper cut.
	 * Each LDEscCommand byte array is decoded to a String by getString so commands and text can
	 * share one builder.
	 */
	public static byte[] getOrderingBillBytes(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopName, String shopSite) throws Exception {
		StringBuilder viewBillText = new StringBuilder();
		viewBillText.append(getString(LDEscCommand.reset));
		viewBillText.append(getString(LDEscCommand.alignment_center01));
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append("消费分单");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		// Adds "\n[追加N]" under the title only when the order's addNum is non-zero; otherwise it
		// adds an empty string.
		viewBillText.append(getAddTitle(reOrder));
		viewBillText.append("\n\n");
		viewBillText.append(getString(LDEscCommand.alignment_left00));
		viewBillText.append("厅 名:");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append(StringUtil.getValue(reOrder.hallName));
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		// The second column on the line comes from the absolute-position command followed by 17
		// spaces from getEmptyString(0, 17). The same pair is used before every right-hand field
		// on this receipt.
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		viewBillText.append("台 名:");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append(StringUtil.getValue(reOrder.tableName));
		viewBillText.append("\n");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		viewBillText.append("账单号:");
		viewBillText.append(StringUtil.getValue(reOrder.shopOrderId));
		viewBillText.append("\n");
		viewBillText.append("点菜员:");
		viewBillText.append(StringUtil.getValue(reOrder.palmId));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		// With isRefund false, getAddTime always returns the current time, not the order's
		// creation time.
		viewBillText.append(getAddTime(reOrder, false));
		viewBillText.append("\n");
		viewBillText.append("点菜器编号:");
		viewBillText.append(StringUtil.getValue(reOrder.posId));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		viewBillText.append("人数:  ");
		viewBillText.append(StringUtil.getValue(reOrder.peopleNum));
		viewBillText.append("\n");
		viewBillText.append(getIntervalLineString(48));
		viewBillText.append("\n");
		viewBillText.append("菜 名");
		viewBillText.append(getEmptyString(0, 10));
		viewBillText.append("数量");
		viewBillText.append(getEmptyString(0, 5));
		viewBillText.append("单位");
		viewBillText.append(getEmptyString(0, 4));
		viewBillText.append("单价");
		viewBillText.append(getEmptyString(0, 4));
		viewBillText.append("金额");
		viewBillText.append("\n");
		// This call also resets and refills menuAmount. It must stay before the subtotal line
		// below, which reads that field. When addNum is non-zero, only the rows of that add-on
		// batch are printed and summed.
		viewBillText.append(getDetailsString(context, reDetails, StringUtil.getValue(reOrder.addNum)));
		viewBillText.append(getIntervalLineString(48));
		viewBillText.append("\n");
		viewBillText.append("小计");
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 31));
		viewBillText.append("￥");
		// The subtotal is the sum of the printed rows, taken from menuAmount. The total on the
		// next line is reOrder.amount as stored on the order, so the two can differ when only one
		// add-on batch is printed.
		viewBillText.append(StringUtil.getDecimalStrValue(menuAmount));
		viewBillText.append("\n");
		viewBillText.append("总计");
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 31));
		viewBillText.append("￥");
		viewBillText.append(StringUtil.getDecimalStrValue(reOrder.amount));
		viewBillText.append("\n");
		// The order memo line is printed only when the memo is non-blank after trimming. A null
		// memo goes through StringUtil.getValue before trim is called.
		if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
			viewBillText.append("总注:");
			viewBillText.append(StringUtil.getValue(reOrder.memo));
			viewBillText.append("\n");
		}
		viewBillText.append("欢迎光临");
		viewBillText.append(shopName);
		viewBillText.append("\n");
		viewBillText.append(shopSite);
		viewBillText.append("\n\n\n\n\n");
		viewBillText.append(getString(LDEscCommand.cutPaper_1D_56_00));
		// The whole text, commands included, is encoded with GBK. This is the same charset
		// getString used to decode the command bytes, so each command is encoded back with the
		// charset it was decoded from.
		byte[] billTextBytes = viewBillText.toString().getBytes("GBK");
		return billTextBytes;
	}

	// 厨房单据
	public static byte[] getKitchenOrderingBillBytes(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopName, String serialNumber) throws Exception {
		// Builds the kitchen ticket as GBK bytes from XPEscCommand's static getters, which return
		// byte arrays that getString turns into text. Columns are placed with absolute print
		// positions instead of padding spaces. It uses the same layout that
		// sendKitchenOrderingBillBytes writes straight to a stream.
		StringBuilder viewBillText = new StringBuilder();
		viewBillText.append(getString(XPEscCommand.getInitializePrinter()));
		viewBillText.append(getString(XPEscCommand.setLineSpacing((byte) 30)));
		viewBillText.append(getString(XPEscCommand.getTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF)));
		viewBillText.append(getString(XPEscCommand.getSelectJustification(XPEscCommand.JUSTIFICATION.CENTER)));
		// The FONTA/OFF/ON/ON/OFF mode set is used for the title and for the hall and table
		// values. The all-OFF set on the following lines switches back to plain text.
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));
		viewBillText.append(getString(XPEscCommand.getText("[总单]")));
		viewBillText.append(getString(XPEscCommand.getText(shopName)));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
		// The "[追加N]" line appears only when reOrder is not empty and its addNum is non-empty and
		// non-zero. The text carries its own "\n" and is followed by a line feed command.
		if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
			viewBillText.append(getString(XPEscCommand.getText("[追加" + StringUtil.getValue(reOrder.addNum) + "]\n")));
		}
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getSelectJustification(XPEscCommand.JUSTIFICATION.LEFT)));
		viewBillText.append(getString(XPEscCommand.getText("厅 名:")));
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));
		viewBillText.append(getString(XPEscCommand.getText(reOrder.hallName)));
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
		// Position 310 starts the right-hand field on each header line: table name, guest count
		// and time.
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
		viewBillText.append(getString(XPEscCommand.getText("台 名:")));
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));
		viewBillText.append(getString(XPEscCommand.getText(reOrder.tableName)));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
		viewBillText.append(getString(XPEscCommand.getText("账单号:")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.shopOrderId))));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
		viewBillText.append(getString(XPEscCommand.getText("人数:  ")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.peopleNum))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getText("点菜员:")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.palmId))));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
		viewBillText.append(getString(XPEscCommand.getText(getAddTime(reOrder, false))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getText(getIntervalLineString(48))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		// The header columns start at positions 185, 285 and 385. The item rows written by
		// addKitchenDetailData use 195, 285 and 340.
		viewBillText.append(getString(XPEscCommand.getText("菜 名")));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 185)));
		viewBillText.append(getString(XPEscCommand.getText("数量")));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 285)));
		viewBillText.append(getString(XPEscCommand.getText("单位")));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 385)));
		viewBillText.append(getString(XPEscCommand.getText("注释")));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		// Adds the item rows into viewBillText in place. This is the StringBuilder overload, not
		// the XPEscCommand one.
		getKitchenDetailsString(context, reDetails, StringUtil.getValue(reOrder.addNum), viewBillText);
		viewBillText.append(getString(XPEscCommand.getText(getIntervalLineString(48))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		viewBillText.append(getString(XPEscCommand.getText("小计")));
		viewBillText.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 400)));
		viewBillText.append(getString(XPEscCommand.getText("￥")));
		// Here the amount passes through StringUtil.getValue. The customer receipt uses
		// getDecimalStrValue for the same field.
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.amount))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
			viewBillText.append(getString(XPEscCommand.getText("总注:")));
			viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.memo))));
			viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		}
		// Footer in the form "NO.<yyyy-MM-dd>-<shopName>-<serialNumber>". The date comes from
		// TimeUtils with the device's default locale. For example, serial "0012" at shop "A"
		// prints "NO.2024-05-01-A-0012".
		viewBillText.append(getString(XPEscCommand.getText("NO.")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))))));
		viewBillText.append(getString(XPEscCommand.getText("-")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(shopName))));
		viewBillText.append(getString(XPEscCommand.getText("-")));
		viewBillText.append(getString(XPEscCommand.getText(StringUtil.getValue(serialNumber))));
		viewBillText.append(getString(XPEscCommand.getPrintAndLineFeed()));
		// Feed-and-cut command with 50 as its argument. It comes last so the whole ticket has
		// printed before the cut.
		viewBillText.append(getString(XPEscCommand.getCutAndFeedPaper((byte) 50)));
		byte[] billTextBytes = viewBillText.toString().getBytes("GBK");
		return billTextBytes;
	}

	/**
	 * Builds the customer refund slip. It follows the receipt layout, with an asterisk banner, the
	 * "退菜单" and "[消费分单]" titles, the cancelled rows, an optional refund reason and a negative
	 * subtotal. It has no total line and does not use menuAmount.
	 */
	public static byte[] getOrderRefundBillBytes(Context context, ReOrder reOrder, ArrayList<ReDetailDel> reDetailDels, String shopName, String shopSite, String refundMemo) throws Exception {
		StringBuilder viewBillText = new StringBuilder();
		viewBillText.append(getString(LDEscCommand.reset));
		viewBillText.append(getString(LDEscCommand.alignment_center01));
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		// Five rows of 20 asterisks at the top of the slip.
		viewBillText.append(getRefundIntervalLineString(20));
		viewBillText.append("\n");
		viewBillText.append(getRefundIntervalLineString(20));
		viewBillText.append("\n");
		viewBillText.append(getRefundIntervalLineString(20));
		viewBillText.append("\n");
		viewBillText.append(getRefundIntervalLineString(20));
		viewBillText.append("\n");
		viewBillText.append(getRefundIntervalLineString(20));
		viewBillText.append("\n");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append("退菜单");
		viewBillText.append("\n");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		viewBillText.append("[消费分单]");
		viewBillText.append("\n");
		viewBillText.append(getString(LDEscCommand.alignment_left00));
		viewBillText.append("厅 名:");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append(StringUtil.getValue(reOrder.hallName));
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		viewBillText.append("台 名:");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontHW));
		viewBillText.append(StringUtil.getValue(reOrder.tableName));
		viewBillText.append("\n");
		viewBillText.append(getString(LDEscCommand.fontStyleFrontA));
		viewBillText.append("账单号:");
		viewBillText.append(StringUtil.getValue(reOrder.shopOrderId));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append("\n");
		viewBillText.append("点菜员:");
		viewBillText.append(StringUtil.getValue(reOrder.palmId));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		// With isRefund true, the time shown is the current time for an add-on batch (non-zero
		// addNum) and the order's createTime otherwise.
		viewBillText.append(getAddTime(reOrder, true));
		viewBillText.append("\n");
		viewBillText.append("点菜器编号:");
		viewBillText.append(StringUtil.getValue(reOrder.posId));
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 17));
		viewBillText.append("人数:  ");
		viewBillText.append(StringUtil.getValue(reOrder.peopleNum));
		viewBillText.append("\n");
		viewBillText.append(getIntervalLineString(48));
		viewBillText.append("\n");
		viewBillText.append("菜 名");
		viewBillText.append(getEmptyString(0, 10));
		viewBillText.append("数量");
		viewBillText.append(getEmptyString(0, 5));
		viewBillText.append("单位");
		viewBillText.append(getEmptyString(0, 4));
		viewBillText.append("单价");
		viewBillText.append(getEmptyString(0, 4));
		viewBillText.append("金额");
		viewBillText.append("\n");
		// Every non-null ReDetailDel row is printed. Unlike the order receipt, nothing is filtered
		// by addNum.
		viewBillText.append(getDetailCancelsString(reDetailDels));
		viewBillText.append(getIntervalLineString(48));
		viewBillText.append("\n");
		// The refund reason is printed only when refundMemo is non-blank. It comes before the
		// subtotal, while the order memo on the receipt comes after the totals.
		if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
			viewBillText.append("退菜原因:");
			viewBillText.append(StringUtil.getValue(refundMemo));
			viewBillText.append("\n");
		}
		viewBillText.append("小计");
		viewBillText.append(getString(LDEscCommand.absolutePrintPosition120));
		viewBillText.append(getEmptyString(0, 31));
		viewBillText.append("￥");
		// The subtotal is worked out from the cancelled rows and not read from the order, then
		// prefixed with "-". For example, amounts of 12.5 and 8 give 20.5, which is formatted to
		// two places and printed after "￥" with the minus sign.
		viewBillText.append(getRefundValue(getDetailCancelsAmount(reDetailDels)));
		viewBillText.append("\n");
		viewBillText.append("欢迎光临");
		viewBillText.append(shopName);
		viewBillText.append("\n");
		viewBillText.append(shopSite);
		viewBillText.append("\n\n\n\n\n");
		viewBillText.append(getString(LDEscCommand.cutPaper_1D_56_00));
		byte[] billTextBytes = viewBillText.toString().getBytes("GBK");
		return billTextBytes;
	}

	// 发送点菜厨打单据
	public static void sendKitchenOrderingBillBytes(final Context context, final ReOrder reOrder, final ArrayList<ReDetail> rdDetails, final String shopName, final String serialNumber, final OutputStream socketOut, final OutputStreamWriter writer) throws Exception {
		// The executor is created on first use by either send method and kept for the life of the
		// class.
		if (null == scheduledThreadPool) {
			scheduledThreadPool = Executors.newSingleThreadExecutor();
		}
		// The method returns as soon as the job is queued. Nothing that happens while printing
		// reaches the caller.
		scheduledThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Each add... call on xpEsc goes through the given writer and socket stream.
					// The sequence matches getKitchenOrderingBillBytes, except that item rows use
					// the XPEscCommand overloads.
					XPEscCommand xpEsc = new XPEscCommand(writer, socketOut);
					xpEsc.addInitializePrinter();
					xpEsc.addSetLineSpacing((byte) 30);
					xpEsc.addTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF);
					xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.CENTER);
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText("[总单]");
					xpEsc.addText(shopName);
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					// Same add-on rule as the byte builder: the banner is printed only for a
					// non-empty, non-zero addNum.
					if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
						xpEsc.addText("[追加" + StringUtil.getValue(reOrder.addNum) + "]\n");
					}
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
					xpEsc.addText("厅 名:");
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText(reOrder.hallName);
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					xpEsc.addText("台 名:");
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText(StringUtil.getValue(reOrder.tableName));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					xpEsc.addText("账单号:");
					xpEsc.addText(StringUtil.getValue(reOrder.shopOrderId));
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					xpEsc.addText("人数:  ");
					xpEsc.addText(StringUtil.getValue(reOrder.peopleNum));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("点菜员:");
					xpEsc.addText(StringUtil.getValue(reOrder.palmId));
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					xpEsc.addText(getAddTime(reOrder, false));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText(getIntervalLineString(48));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("菜 名");
					xpEsc.addSetAbsolutePrintPosition((short) 185);
					xpEsc.addText("数量");
					xpEsc.addSetAbsolutePrintPosition((short) 285);
					xpEsc.addText("单位");
					xpEsc.addSetAbsolutePrintPosition((short) 385);
					xpEsc.addText("注释");
					xpEsc.addPrintAndLineFeed();
					// Passes xpEsc so that each item row is written to the stream as it is
					// produced.
					getKitchenDetailsString(context, rdDetails, StringUtil.getValue(reOrder.addNum), xpEsc);
					xpEsc.addText(getIntervalLineString(48));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("小计");
					xpEsc.addSetAbsolutePrintPosition((short) 400);
					xpEsc.addText("￥");
					xpEsc.addText(StringUtil.getValue(reOrder.amount));
					xpEsc.addPrintAndLineFeed();
					if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
						xpEsc.addText("总注:");
						xpEsc.addText(StringUtil.getValue(reOrder.memo));
						xpEsc.addPrintAndLineFeed();
					}
					xpEsc.addText("NO.");
					xpEsc.addText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))));
					xpEsc.addText("-");
					xpEsc.addText(StringUtil.getValue(shopName));
					xpEsc.addText("-");
					xpEsc.addText(StringUtil.getValue(serialNumber));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addCutAndFeedPaper((byte) 50);
				} catch (Exception e) {
					Logger.e("打印错误！！", e.getMessage());
					ExceptionUtil.pST(e);
				}
			}
		});
	}

	// 发送点菜退厨打单据
	public static void sendKitchenOrderRefundBillBytes(final Context context, final ReOrder reOrder, final ArrayList<ReDetailDel> reDetailDels, final String shopName, final String serialNumber, final String refundMemo, final OutputStream socketOut, final OutputStreamWriter writer) throws Exception {
		// Streams the kitchen refund ticket through the same shared executor. It is laid out like
		// the customer refund slip, but with XPEscCommand positions, a shorter banner and the
		// shop-name title line.
		if (null == scheduledThreadPool) {
			scheduledThreadPool = Executors.newSingleThreadExecutor();
		}
		scheduledThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					XPEscCommand xpEsc = new XPEscCommand(writer, socketOut);
					xpEsc.addInitializePrinter();
					xpEsc.addSetLineSpacing((byte) 30);
					xpEsc.addTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF);
					xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.CENTER);
					// Only two asterisk rows here, while the customer refund slip has five.
					xpEsc.addText(getRefundIntervalLineString(20));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText(getRefundIntervalLineString(20));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText("退菜单");
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					// Prints "[[总单]<shopName>]" with its own "\n", followed by a line feed
					// command.
					xpEsc.addText("[[总单]" + StringUtil.getValue(shopName) + "]\n");
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
					xpEsc.addText("厅 名:");
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText(reOrder.hallName);
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					xpEsc.addText("台 名:");
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
					xpEsc.addText(StringUtil.getValue(reOrder.tableName));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
					xpEsc.addText("账单号:");
					xpEsc.addText(StringUtil.getValue(reOrder.shopOrderId));
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					xpEsc.addText("人数:  ");
					xpEsc.addText(StringUtil.getValue(reOrder.peopleNum));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("点菜员:");
					xpEsc.addText(StringUtil.getValue(reOrder.palmId));
					xpEsc.addSetAbsolutePrintPosition((short) 310);
					// isRefund true: current time for an add-on batch, otherwise the order's
					// createTime.
					xpEsc.addText(getAddTime(reOrder, true));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText(getIntervalLineString(48));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("菜 名");
					xpEsc.addSetAbsolutePrintPosition((short) 185);
					xpEsc.addText("数量");
					xpEsc.addSetAbsolutePrintPosition((short) 285);
					xpEsc.addText("单位");
					xpEsc.addSetAbsolutePrintPosition((short) 385);
					xpEsc.addText("注释");
					xpEsc.addPrintAndLineFeed();
					// Every cancelled row is printed. Null entries are replaced with an empty
					// ReDetailDel so that each position still produces a line.
					getKitchenDetailCancelsString(context, reDetailDels, xpEsc);
					xpEsc.addText(getIntervalLineString(48));
					xpEsc.addPrintAndLineFeed();
					if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
						xpEsc.addText("退菜原因:");
						xpEsc.addText(StringUtil.getValue(refundMemo));
						xpEsc.addPrintAndLineFeed();
					}
					xpEsc.addText("小计");
					xpEsc.addSetAbsolutePrintPosition((short) 400);
					xpEsc.addText("￥");
					// Negative refund subtotal, summed from reDetailDels in the same way as the
					// customer refund slip.
					xpEsc.addText(getRefundValue(getDetailCancelsAmount(reDetailDels)));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addText("NO.");
					xpEsc.addText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))));
					xpEsc.addText("-");
					xpEsc.addText(StringUtil.getValue(shopName));
					xpEsc.addText("-");
					xpEsc.addText(StringUtil.getValue(serialNumber));
					xpEsc.addPrintAndLineFeed();
					xpEsc.addCutAndFeedPaper((byte) 50);
				} catch (Exception e) {
					Logger.e("打印错误！！", e.getMessage());
					ExceptionUtil.pST(e);
				}
			}
		});
	}

	// 指令字节按GBK转为字符串
	private static String getString(byte[] bytes) throws UnsupportedEncodingException {
		// Turns command bytes into a String with GBK so they can be added to a StringBuilder. The
		// bill methods encode the finished text with GBK again at the end.
		return new String(bytes, "GBK");
	}

	/**
	 * 字体小排放
	 *
	 * @param beforLength
	 *            哪个字体小渲染的长度，
	 * @param n
	 *            想要占用多少字符的长度
	 * @return 用于补位的空格字符串
	 */
	private static String getEmptyString(int beforLength, int n) {
		// Returns a run of spaces that fills a column to width n. The content already on the line,
		// beforLength, is first multiplied by 1.3 and truncated. For example, (0, 17) gives 17
		// spaces, and (10, 17) gives 17 − 13 = 4 spaces. When the scaled length is already n or
		// more, the loop does not run and the result is empty.
		StringBuilder sb = new StringBuilder();
		// 按比例改变大小
		int contentLengt = (int) (beforLength * 1.3);
		// The loop starts at the scaled length, so the number of spaces is n − contentLengt when
		// that is positive.
		for (int i = contentLengt; i < n; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Prefixes "-" to show a refunded value, for example "12.50" becomes "-12.50". A null or empty
	 * value gives just "-".
	 */
	private static String getRefundValue(String value) {
		String result = "-";
		result += EmptyUtils.isEmpty(value) ? "" : value;
		return result;
	}

	// 横线方法
	private static String getIntervalLineString(int lineLength) {
		// Builds lineLength dashes. With 48, it is the separator used across all receipts and
		// tickets.
		StringBuilder interval = new StringBuilder();
		for (int i = 0; i < lineLength; i++) {
			interval.append("-");
		}
		return interval.toString();
	}

	/**
	 * Same as getIntervalLineString, but with "*". It is used for the refund banners.
	 */
	private static String getRefundIntervalLineString(int lineLength) {
		StringBuilder interval = new StringBuilder();
		for (int i = 0; i < lineLength; i++) {
			interval.append("*");
		}
		return interval.toString();
	}

	/**
	 * Returns "\n[追加N]" for a non-empty, non-zero addNum, and an empty string otherwise. The
	 * leading newline puts the tag on its own line under the title.
	 */
	private static String getAddTitle(ReOrder reOrder) {
		StringBuilder addTitle = new StringBuilder();
		if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
			addTitle.append("\n");
			addTitle.append("[追加");
			addTitle.append(StringUtil.getValue(reOrder.addNum));
			addTitle.append("]");
		}
		return addTitle.toString();
	}

	/**
	 * Chooses which time to print. Non-refund tickets always get the current time. Refund tickets
	 * get the current time only when addNum is non-zero, and otherwise get the stored createTime
	 * through StringUtil.getValue.
	 */
	private static String getAddTime(ReOrder reOrder, boolean isRefund) {
		if (isRefund) {
			if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
				return TimeUtils.getCurTimeString();
			}
			return StringUtil.getValue(reOrder.createTime);
		} else {
			return TimeUtils.getCurTimeString();
		}
	}

	// 点菜菜品详情
	private static String getDetailsString(Context context, ArrayList<ReDetail> reDetails, String addNumber) throws Exception {
		// The subtotal is reset first so that one receipt's rows are not added to those of the
		// previous call.
		menuAmount = BigDecimal.ZERO;
		StringBuilder detailsRe = new StringBuilder();
		for (int i = 0; i < reDetails.size(); i++) {
			ReDetail reDetail = reDetails.get(i);
			if (reDetail != null) {
				// A zero addNumber prints and sums every non-null row. A non-zero addNumber keeps
				// only rows whose addNum equals it, ignoring case. Rows with an empty addNum are
				// skipped in that case. For example, with addNumber "2", rows tagged "1" are left
				// out of both the text and menuAmount.
				if (StringUtil.isStringZero(addNumber)) {
					// 外层打印；
					menuAmount = menuAmount.add(reDetail.amount);
					addRdDetailData(detailsRe, reDetail);
				} else if (StringUtil.isStringNotZero(addNumber) && !EmptyUtils.isEmpty(StringUtil.getValue(reDetail.addNum))) {
					// 内层打印；
					if (StringUtil.getValue(reDetail.addNum).equalsIgnoreCase(addNumber)) {
						menuAmount = menuAmount.add(reDetail.amount);
						addRdDetailData(detailsRe, reDetail);
					}
				}
			}
		}
		return detailsRe.toString();
	}

	// 退菜菜品详情
	private static String getDetailCancelsString(ArrayList<ReDetailDel> detailCancels) throws Exception {
		StringBuilder details = new StringBuilder();
		// Null entries are skipped, so they add no line to the slip.
		for (int i = 0; i < detailCancels.size(); i++) {
			ReDetailDel reDetailDel = detailCancels.get(i);
			if (reDetailDel != null) {
				addRdDetailCancelData(details, reDetailDel);
			}
		}
		return details.toString();
	}

	// 退菜小计
	private static String getDetailCancelsAmount(ArrayList<ReDetailDel> rdDetailCancels) {
		// Adds the amounts as doubles. Rows that are empty or have an empty amount are left out.
		// StringUtil.doubleFormat then formats the sum to two decimals. An empty list gives 0.0
		// before formatting.
		double refundFee = 0.00;
		for (int i = 0; i < rdDetailCancels.size(); i++) {
			ReDetailDel reDetailDel = rdDetailCancels.get(i);
			if (!EmptyUtils.isEmpty(reDetailDel) && !EmptyUtils.isEmpty(reDetailDel.amount)) {
				refundFee += StringUtil.getDecimalValue(reDetailDel.amount).doubleValue();
			}
		}
		// The formatted string goes to getRefundValue, which adds the minus sign.
		return StringUtil.doubleFormat(refundFee, 2);
	}

	/**
	 * Writes one receipt row: name, padding sized to the name, then quantity, unit, price and
	 * amount, each after an absolute-position command and 5 spaces. The row's memo and cookMode
	 * follow on their own lines when they are non-blank.
	 */
	private static void addRdDetailData(StringBuilder detailsRe, ReDetail reDetail) throws Exception {
		// 打印菜名
		detailsRe.append(StringUtil.getValue(reDetail.menuName));
		detailsRe.append(getString(LDEscCommand.absolutePrintPosition120));
		// 获取菜名占用格子的数量
		int padLength = 0;
		// The padding shrinks by 2 for each character of the trimmed name, 15 − 2 × length, so
		// that quantity starts in roughly the same place. For example, a 3-character name gets 9
		// spaces and a 7-character name gets 1.
		if (StringUtil.getValue(reDetail.menuName).trim().length() == 1) {
			padLength = 13;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 2) {
			padLength = 11;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 3) {
			padLength = 9;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 4) {
			padLength = 7;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 5) {
			padLength = 5;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 6) {
			padLength = 3;
		} else if (StringUtil.getValue(reDetail.menuName).trim().length() == 7) {
			padLength = 1;
		} else {
			// Names longer than 7 characters, and blank names, fall through to here. The quantity
			// moves to the next line and 15 spaces are used instead.
			detailsRe.append("\n");
			padLength = 15;
		}
		detailsRe.append(getEmptyString(0, padLength));
		detailsRe.append(StringUtil.getValue(reDetail.quantity));//数量
		detailsRe.append(getString(LDEscCommand.absolutePrintPosition120));
		detailsRe.append(getEmptyString(0, 5));
		detailsRe.append(StringUtil.getValue(reDetail.unit));//单位
		detailsRe.append(getString(LDEscCommand.absolutePrintPosition120));
		detailsRe.append(getEmptyString(0, 5));
		// Price and amount are printed as StringUtil.getDecimalValue returns them. The order
		// receipt's subtotal line uses getDecimalStrValue instead.
		detailsRe.append(StringUtil.getDecimalValue(reDetail.price));//单价
		detailsRe.append(getString(LDEscCommand.absolutePrintPosition120));
		detailsRe.append(getEmptyString(0, 5));
		detailsRe.append(StringUtil.getDecimalValue(reDetail.amount));//金额
		detailsRe.append("\n");
		// The row memo and cook mode each get their own line only when they are non-blank. Blank
		// ones add nothing.
		if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
			detailsRe.append(StringUtil.getValue(reDetail.memo));
			detailsRe.append("\n");
		}
		if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
			detailsRe.append(StringUtil.getValue(reDetail.cookMode));
			detailsRe.append("\n");
		}
	}

	/**
	 * Refund version of addRdDetailData, with the same name-length padding rule. It differs in
	 * printing quantity with getDecimalStrValue and the amount with a leading "-".
	 */
	private static void addRdDetailCancelData(StringBuilder details, ReDetailDel reDetailDel) throws Exception {
		// 打印菜名
		details.append(StringUtil.getValue(reDetailDel.menuName));
		details.append(getString(LDEscCommand.absolutePrintPosition120));
		// 获取菜名占用格子的数量
		int padLength = 0;
		if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 1) {
			padLength = 13;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 2) {
			padLength = 11;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 3) {
			padLength = 9;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 4) {
			padLength = 7;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 5) {
			padLength = 5;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 6) {
			padLength = 3;
		} else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 7) {
			padLength = 1;
		} else {
			details.append("\n");
			padLength = 15;
		}
		details.append(getEmptyString(0, padLength));
		// The quantity is formatted with getDecimalStrValue and has no minus sign. Only the amount
		// column below is negated on this slip.
		details.append(StringUtil.getDecimalStrValue(reDetailDel.quantity));//数量
		details.append(getString(LDEscCommand.absolutePrintPosition120));
		details.append(getEmptyString(0, 5));
		details.append(StringUtil.getValue(reDetailDel.unit));//单位
		details.append(getString(LDEscCommand.absolutePrintPosition120));
		details.append(getEmptyString(0, 5));
		details.append(StringUtil.getDecimalValue(reDetailDel.price));//单价
		details.append(getString(LDEscCommand.absolutePrintPosition120));
		details.append(getEmptyString(0, 5));
		// The amount is shown negative, for example "-25.00".
		details.append(getRefundValue(StringUtil.getDecimalStrValue(reDetailDel.amount)));//金额
		details.append("\n");
		if (!StringUtil.getValue(reDetailDel.memo).trim().isEmpty()) {
			details.append(StringUtil.getValue(reDetailDel.memo));
			details.append("\n");
		}
		if (!StringUtil.getValue(reDetailDel.cookMode).trim().isEmpty()) {
			details.append(StringUtil.getValue(reDetailDel.cookMode));
			details.append("\n");
		}
	}

	// 厨房点菜菜品详情
	private static void getKitchenDetailsString(Context context, ArrayList<ReDetail> rdDetails, String addNumber, StringBuilder kitchenDetails) throws Exception {
		// StringBuilder variant of the kitchen item rows. It uses the same addNumber rule as
		// getDetailsString but keeps no subtotal.
		for (int i = 0; i < rdDetails.size(); i++) {
			ReDetail rdDetail = rdDetails.get(i);
			// A null entry is replaced with an empty ReDetail, so when addNumber is zero it still
			// prints a row with blank fields instead of being skipped.
			if (rdDetail == null) {
				rdDetail = new ReDetail();
			}
			// A zero addNumber prints every row. Otherwise, only rows whose non-empty addNum
			// matches addNumber, ignoring case, are printed.
			if (StringUtil.isStringZero(addNumber)) {
				// 外层打印；
				addKitchenDetailData(kitchenDetails, rdDetail);
			} else if (!EmptyUtils.isEmpty(StringUtil.getValue(rdDetail.addNum))) {
				// 内层打印；
				if (StringUtil.getValue(rdDetail.addNum).equalsIgnoreCase(addNumber)) {
					addKitchenDetailData(kitchenDetails, rdDetail);
				}
			}
		}
	}

	/**
	 * Writes one kitchen row: name at the start, quantity at 195, unit at 285, then memo and
	 * cookMode together from 340 with no separator, and finally a line feed.
	 */
	private static void addKitchenDetailData(StringBuilder kitchenDetails, ReDetail reDetail) throws IOException {
		// 打印菜名
		kitchenDetails.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.menuName))));
		kitchenDetails.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 195)));
		// 数量
		kitchenDetails.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.quantity))));
		kitchenDetails.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 285)));
		// 单位
		kitchenDetails.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.unit))));
		// Memo and cookMode are written one after the other from this position, so both appear
		// joined after the unit.
		kitchenDetails.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 340)));
		// 备注
		kitchenDetails.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.memo))));
		// 做法
		kitchenDetails.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.cookMode))));
		kitchenDetails.append(getString(XPEscCommand.getPrintAndLineFeed()));
	}

	/*
	 * ******************************************************************************************
	 * OutputStream指令对象发送
	 * ******************************************************************************************
	 */
	// 厨房点菜菜品详情
	private static void getKitchenDetailsString(Context context, ArrayList<ReDetail> rdDetails, String addNumber, XPEscCommand xpEsc) throws Exception {
		// Stream variant of the kitchen item selection. It has the same null replacement and
		// addNumber matching as the StringBuilder overload above.
		for (int i = 0; i < rdDetails.size(); i++) {
			ReDetail rdDetail = rdDetails.get(i);
			if (null == rdDetail) {
				rdDetail = new ReDetail();
			}
			if (StringUtil.isStringZero(addNumber)) {
				// 外层打印；
				addKitchenDetailData(xpEsc, rdDetail);
			} else if (!EmptyUtils.isEmpty(StringUtil.getValue(rdDetail.addNum))) {
				// 内层打印；
				if (StringUtil.getValue(rdDetail.addNum).equalsIgnoreCase(addNumber)) {
					addKitchenDetailData(xpEsc, rdDetail);
				}
			}
		}
	}

	// 厨房点菜退菜详情
	private static void getKitchenDetailCancelsString(Context context, ArrayList<ReDetailDel> reDetailDels, XPEscCommand xpEsc) throws Exception {
		// Every entry produces a row. There is no addNum filtering for cancelled items.
		for (int i = 0; i < reDetailDels.size(); i++) {
			ReDetailDel rdDetailCancel = reDetailDels.get(i);
			// Null cancelled items become an empty ReDetailDel, so they are still written as a
			// blank row.
			if (rdDetailCancel == null) {
				rdDetailCancel = new ReDetailDel();
			}
			addKitchenDetailCancelData(xpEsc, rdDetailCancel);
		}
	}

	/**
	 * Stream version of the kitchen row. It writes to xpEsc with the same positions, 195, 285 and
	 * 340.
	 */
	private static void addKitchenDetailData(XPEscCommand xpEsc, ReDetail reDetail) throws IOException {
		// 打印菜名
		xpEsc.addText(StringUtil.getValue(reDetail.menuName));
		xpEsc.addSetAbsolutePrintPosition((short) 195);
		// 数量
		xpEsc.addText(StringUtil.getValue(reDetail.quantity));
		xpEsc.addSetAbsolutePrintPosition((short) 285);
		// 单位
		xpEsc.addText(StringUtil.getValue(reDetail.unit));
		xpEsc.addSetAbsolutePrintPosition((short) 340);
		// 备注
		xpEsc.addText(StringUtil.getValue(reDetail.memo));
		// 做法
		xpEsc.addText(StringUtil.getValue(reDetail.cookMode));
		xpEsc.addPrintAndLineFeed();
	}

	/**
	 * Writes one cancelled kitchen row. The quantity is formatted with getDecimalStrValue and
	 * prefixed with "-", and the memo starts at 330 instead of 340.
	 */
	private static void addKitchenDetailCancelData(XPEscCommand xpEsc, ReDetailDel reDetailDel) throws IOException {
		// 打印菜名
		xpEsc.addText(StringUtil.getValue(reDetailDel.menuName));
		xpEsc.addSetAbsolutePrintPosition((short) 195);
		// 数量
		xpEsc.addText(getRefundValue(StringUtil.getDecimalStrValue(reDetailDel.quantity)));
		xpEsc.addSetAbsolutePrintPosition((short) 285);
		// 单位
		xpEsc.addText(StringUtil.getValue(reDetailDel.unit));
		// Memo and cookMode are joined without a separator from position 330, then the row ends
		// with a line feed.
		xpEsc.addSetAbsolutePrintPosition((short) 330);
		// 备注
		xpEsc.addText(StringUtil.getValue(reDetailDel.memo));
		// 做法
		xpEsc.addText(StringUtil.getValue(reDetailDel.cookMode));
		xpEsc.addPrintAndLineFeed();
	}
	/*
	 * ******************************************************************************************
	 * OutputStream指令对象发送 end
	 * ******************************************************************************************
	 */
}
