/*
 * Writes one payment record into the local re_pay table and reads it back for the caller. Both
 * overloads first check that the table exists and return null without writing if it does not. They
 * then call DBOperateUtil.dbInsert with parallel column and value arrays, whose positions must
 * match one for one. Finally they look the payment up again through
 * SettleDBQueryUtil.getRePayByShopOrderId, using the same shop order id and location id. The first
 * overload takes every value as a ready string and leaves the member, credit and bank columns
 * empty; the second builds the values from an order, a payment and a pay way.
 */
package com.king.stone.settle.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so no instance is needed.
 */
public class SettleDBCUDUtil {


    /**
     * 新增支付信息
     */
    public static RePay insertNewRePay(Context context, String locationId, String shopOrderId, String checkCode,
                                       String payCode, String payName, String amount, String balance, String quanSam,
                                       String quanCode, String payType, boolean calTag, String rePayChange, String orderType) {
        // Callers get null, not an empty payment, when re_pay is missing, so they must check for
        // null before reading fields.
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }

        // The value array must list exactly 29 values in the same order as the 29 columns; adding
        // or removing a column in one array without the other shifts every later value into the
        // wrong column. sale_date is today's date as yyyy-MM-dd in the default locale, while
        // create_time and update_time use TimeUtils' default format. signer, memo, the credit,
        // member and bank columns, and db_opration are all written as empty strings. The amount
        // strings are stored exactly as passed.
        DBOperateUtil.dbInsert(context, "re_pay",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "check_code",
                        "pay_code",
                        "pay_name",
                        "amount",
                        "balance",
                        "quansam",
                        "quancode",
                        "pay_type",
                        "change",
                        "cal_tag",
                        "order_type",

                        "signer",
                        "memo",
                        "credit_man",
                        "credit_op_man",
                        "member_num",
                        "member_sum",
                        "member_name",
                        "member_balance",
                        "member_integral",
                        "quannum",
                        "bank_type",
                        "bank_num",

                        "db_opration",
                        "create_time",
                        "update_time"),

                DBSqlStringUtil.getStrArr(locationId,

                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())),
                        shopOrderId,
                        checkCode,

                        payCode,
                        payName,
                        amount,
                        balance,
                        quanSam,
                        quanCode,

                        payType,
                        rePayChange,
                        StringUtil.getIntStrByBoolean(calTag),
                        orderType,

                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",

                        "",
                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString()));

        // The lookup is keyed only on shop order id and location id, not on an id taken from the
        // insert.
        return SettleDBQueryUtil.getRePayByShopOrderId(context, shopOrderId, locationId);
    }

    /**
     * Builds the row from three sources. The order supplies location, shop order id and order
     * type, and its own payCode is written as check_code. The payment being settled supplies
     * amounts, voucher, member, credit and bank data. The pay way's type, not the payment's
     * payType, fills pay_type.
     */
    public static RePay insertNewRePay(Context context, ReOrder curReOrder, RePay curRePay, DlPayWay
            dlPayWay, boolean calTag) {
        // Same missing-table rule as the string overload: null is returned and nothing is written.
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }
        // Amount and change fall back to the string "0" when StringUtil.getDecimalStrValue yields
        // an empty string, so those two columns never receive an empty value; balance has no such
        // fallback.
        String payAmount = StringUtil.getDecimalStrValue(curRePay.amount);
        if(EmptyUtils.isEmpty(payAmount)){
            payAmount = "0";
        }
        String payChange = StringUtil.getDecimalStrValue(curRePay.change);
        if(EmptyUtils.isEmpty(payChange)){
            payChange = "0";
        }
        // The other overload's 29 columns plus credit_company. quansam is balance plus amount only for pay
        // type 5, so balance 10 and amount 30 store 40; any other type stores zero.
        DBOperateUtil.dbInsert(context, "re_pay",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "check_code",
                        "pay_code",
                        "pay_name",
                        "amount",
                        "balance",
                        "quansam",
                        "quancode",
                        "pay_type",
                        "change",
                        "cal_tag",
                        "order_type",

                        "signer",
                        "memo",
                        "credit_company",
                        "credit_man",
                        "credit_op_man",
                        "member_num",
                        "member_sum",
                        "member_name",
                        "member_balance",
                        "member_integral",
                        "quannum",
                        "bank_type",
                        "bank_num",

                        "db_opration",
                        "create_time",
                        "update_time"),

                DBSqlStringUtil.getStrArr(StringUtil.getValue(curReOrder.locationId),

                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())),
                        StringUtil.getValue(curReOrder.shopOrderId),
                        StringUtil.getValue(curReOrder.payCode),

                        StringUtil.getValue(curRePay.payCode),
                        StringUtil.getValue(curRePay.payName),
                        payAmount,
                        StringUtil.getDecimalStrValue(curRePay.balance),
                        // pay type 5: balance plus amount, otherwise zero
                        (!EmptyUtils.isEmpty(curRePay.payType) && curRePay.payType == 5)? StringUtil
                                .getDecimalStrValue(StringUtil.getDecimalValue(StringUtil.getDecimalStrValue
                                        (curRePay
                                                .balance)).add(StringUtil.getDecimalValue(curRePay.amount)))
                                :StringUtil.getDecimalStrValue(BigDecimal.ZERO),
                        StringUtil.getValue(curRePay.quancode),
                        StringUtil.getValue(dlPayWay.type),
                        payChange,
                        StringUtil.getIntStrByBoolean(calTag),
                        StringUtil.getValue(curReOrder.orderType),

                        StringUtil.getValue(curRePay.signer),
                        StringUtil.getValue(curRePay.memo),
                        StringUtil.getValue(curRePay.creditCompany),
                        StringUtil.getValue(curRePay.creditMan),
                        StringUtil.getValue(curRePay.creditOPMan),
                        StringUtil.getValue(curRePay.memberNum),
                        StringUtil.getValue(curRePay.memberSum),
                        StringUtil.getValue(curRePay.memberName),
                        StringUtil.getValue(curRePay.memberBalance),
                        StringUtil.getValue(curRePay.memberIntegral),
                        StringUtil.getValue(curRePay.quanNum),
                        StringUtil.getValue(curRePay.bankType),
                        StringUtil.getValue(curRePay.bankNum),

                        StringUtil.getValue(curRePay.dbOpration),
                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString()));

        // Uses the ids passed through StringUtil.getValue exactly as they were written, so the
        // insert and the lookup keys match.
        return SettleDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(curReOrder.shopOrderId), StringUtil
                .getValue(curReOrder.locationId));
    }
}
