/*
 * Inserts one payment record into the re_pay table and returns it as read back from the database.
 * One overload takes every value as a ready-made string; the other builds values from an existing
 * RePay and a DlPayWay, takes the shop id from SPUtil and defaults blank amounts to zero. Both
 * return null without writing when re_pay does not exist. Otherwise they insert through
 * position-matched name and value arrays, then call MemberDBQueryUtil.getRePayByShopOrderId with
 * the order number and the shop id used as location_id. The returned object therefore reflects
 * what the table holds rather than the inputs.
 */
package com.king.stone.member.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MemberDBCUDUtil {
    /**
     * sid becomes location_id and payWay becomes pay_name. The member, credit, coupon-number and
     * bank columns are written as empty strings.
     */
    public static RePay insertNewRePay(Context context, String sid, String payOrderSn, String checkCode,
                                       String payCode, String payWay, String amount, String balance,
                                       String quanSam, String quanCode, String pType,
                                       boolean calTag, String changePayment, String orderType) {
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }
        // sale_date holds only the day, formatted yyyy-MM-dd in the device locale, while
        // create_time and update_time use TimeUtils' default current-time string.
        String nowDate = TimeUtils.getCurTimeString(
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        // These 29 names and the 29 values below are paired by position, so any added, removed or
        // reordered column must change both arrays at the same index. credit_company is not
        // written.
        String[] insertNames = DBSqlStringUtil.getStrArr(
                "location_id", "sale_date",
                "shop_order_id", "check_code",
                "pay_code", "pay_name",
                "amount", "balance",
                "quansam", "quancode",
                "pay_type", "change",
                "cal_tag", "order_type",
                "signer", "memo",
                "credit_man", "credit_op_man",
                "member_num", "member_sum",
                "member_name", "member_balance", "member_integral",
                "quannum", "bank_type", "bank_num",
                "db_opration", "create_time",
                "update_time");
        String[] insertValues = DBSqlStringUtil.getStrArr(sid, nowDate,
                payOrderSn, checkCode,
                payCode, payWay,
                amount, balance,
                quanSam, quanCode,
                pType, changePayment,
                StringUtil.getIntStrByBoolean(calTag), orderType,
                "", "",
                "", "",
                "", "",
                "", "", "",
                "", "", "",
                "", TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString());


        DBOperateUtil.dbInsert(context, "re_pay", insertNames, insertValues);

        // Returns null when no row matches the order number and shop id; when several match, the
        // last row the cursor yields is returned.
        return MemberDBQueryUtil.getRePayByShopOrderId(context, payOrderSn, sid);
    }

    /**
     * 新增支付方式
     */
    public static RePay insertNewRePay(Context context, String payOrderSn,
                                       RePay curRePay, DlPayWay dlPayWay, boolean calTag) {
        // No re_pay table means nothing is written and null is returned.
        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }
        // The shop id comes from shared preferences, not a parameter, and serves both as
        // location_id and as the lookup key for the returned row.
        String shopId = SPUtil.getSPData("ShopId");
        String nowDate = TimeUtils.getCurTimeString(
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        // When the decimal conversion yields an empty string, "0" is written instead, so amount
        // and change are never stored empty.
        String realPayment = StringUtil.getDecimalStrValue(curRePay.amount);
        if (EmptyUtils.isEmpty(realPayment)) {
            realPayment = "0";
        }
        String changePayment = StringUtil.getDecimalStrValue(curRePay.change);

        if (EmptyUtils.isEmpty(changePayment)) {
            changePayment = "0";
        }

        String[] insertNames = DBSqlStringUtil.getStrArr(
                "location_id", "sale_date",
                "shop_order_id", "check_code",
                "pay_code", "pay_name",
                "amount", "balance",
                "quansam", "quancode",
                "pay_type", "change",
                "cal_tag", "order_type",
                "signer", "memo",
                "credit_man", "credit_op_man",
                "member_num", "member_sum",
                "member_name", "member_balance", "member_integral",
                "quannum", "bank_type", "bank_num",
                "db_opration", "create_time",
                "update_time");
        // Values follow insertNames' order. payOrderSn fills both shop_order_id and check_code,
        // pay_type comes from dlPayWay.type rather than curRePay.payType, and order_type is fixed
        // at "3". For quansam, a type-5 payment with balance 10 and amount 25.5 stores 35.5.
        String[] insertValues = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(shopId), nowDate,
                StringUtil.getValue(payOrderSn), StringUtil.getValue(payOrderSn),
                StringUtil.getValue(curRePay.payCode), StringUtil.getValue(curRePay.payName),
                realPayment,
                StringUtil.getDecimalStrValue(curRePay.balance),
                // pay type 5 stores balance plus amount as quansam, every other type stores zero
                (!EmptyUtils.isEmpty(curRePay.payType)
                        && curRePay.payType.intValue() == 5) ?
                        StringUtil.getDecimalStrValue(
                                StringUtil.getDecimalValue(StringUtil.getDecimalStrValue(curRePay.balance))
                                        .add(StringUtil.getDecimalValue(curRePay.amount)))
                        : StringUtil.getDecimalStrValue(BigDecimal.ZERO),
                StringUtil.getValue(curRePay.quancode),

                StringUtil.getValue(dlPayWay.type),
                changePayment,
                StringUtil.getIntStrByBoolean(calTag), StringUtil.getValue("3"),
                StringUtil.getValue(curRePay.signer), StringUtil.getValue(curRePay.memo),
                StringUtil.getValue(curRePay.creditMan), StringUtil.getValue(curRePay.creditOPMan),
                StringUtil.getValue(curRePay.memberNum), StringUtil.getValue(curRePay.memberSum),
                StringUtil.getValue(curRePay.memberName), StringUtil.getValue(curRePay.memberBalance),
                StringUtil.getValue(curRePay.memberIntegral),
                StringUtil.getValue(curRePay.quanNum), StringUtil.getValue(curRePay.bankType),
                StringUtil.getValue(curRePay.bankNum),
                StringUtil.getValue(curRePay.dbOpration), TimeUtils.getCurTimeString(),
                TimeUtils.getCurTimeString());


        DBOperateUtil.dbInsert(context, "re_pay", insertNames, insertValues);

        // payOrderSn and shopId pass through StringUtil.getValue exactly as in the insert, so the
        // lookup uses the same keys that were written.
        return MemberDBQueryUtil.getRePayByShopOrderId(context, StringUtil.getValue(payOrderSn), StringUtil.getValue(shopId));
    }

}
