/*
 * Maps the current row of a database Cursor onto a payment entity: one method builds a DlPayWay,
 * the other a RePay from a re_pay row. Columns are found by name, so column order in the query
 * does not matter. Neither method moves nor closes the cursor; the query methods in
 * MemberDBQueryUtil advance it with moveToNext and call these once per row.
 */
package com.king.stone.member.presenter;

import android.database.Cursor;

import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;

public class MemberDBAssistUtil {
    /**
     * The cursor must already sit on a valid row. Each column is located with getColumnIndex,
     * which gives -1 for an absent name; of all these reads, only dbOpration has a fallback.
     */
    public static DlPayWay getDlPayWay(Cursor cursor) {
        DlPayWay curPayWay = new DlPayWay();
        curPayWay.payWayId = cursor.getString(cursor.getColumnIndex("ID"));
        curPayWay.name = cursor.getString(cursor.getColumnIndex("Name"));
        curPayWay.type = cursor.getString(cursor.getColumnIndex("Type"));
        curPayWay.discount = cursor.getString(cursor.getColumnIndex("discount"));
        curPayWay.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        curPayWay.canServiceFee = cursor.getString(cursor.getColumnIndex("CanServiceFee"));
        curPayWay.canDiscount = cursor.getString(cursor.getColumnIndex("CanDiscount"));
        curPayWay.canChange = cursor.getString(cursor.getColumnIndex("CanChange"));
        curPayWay.canIntegral = cursor.getString(cursor.getColumnIndex("CanIntegral"));
        // dbOpration is read inside try so a failed read still yields a usable DlPayWay: the field
        // becomes an empty string and the exception goes to ExceptionUtil.pST instead of
        // propagating.
        try {
            curPayWay.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
        } catch (Exception e) {
            curPayWay.dbOpration = "";

            ExceptionUtil.pST(e);
        }
        return curPayWay;
    }

    /**
     * Money-like text columns (balance, quansam, amount, change, member_balance, member_integral)
     * are converted with StringUtil.getDecimalValue, order_type and pay_type are read as integers,
     * and the rest are copied as strings.
     */
    public static RePay getRePay(Cursor cursor) {
        RePay reDbPay = new RePay();
        reDbPay.payName = cursor.getString(cursor.getColumnIndex("pay_name"));
        reDbPay.payCode = cursor.getString(cursor.getColumnIndex("pay_code"));
        reDbPay.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));
        reDbPay.quansam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quansam")));
        reDbPay.quancode = cursor.getString(cursor.getColumnIndex("quancode"));
        reDbPay.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        reDbPay.orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
        reDbPay.checkCode = cursor.getString(cursor.getColumnIndex("check_code"));
        // The stored integer flag becomes a boolean: 1 gives true, while 0 or a negative value
        // gives false.
        reDbPay.calTag = cursor.getInt(cursor.getColumnIndex("cal_tag")) > 0 ? true : false;
        reDbPay.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        reDbPay.payType = cursor.getInt(cursor.getColumnIndex("pay_type"));
        reDbPay.locationId = cursor.getString(cursor.getColumnIndex("location_id"));

        reDbPay.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        reDbPay.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));
        reDbPay.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reDbPay.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));

        reDbPay.signer = cursor.getString(cursor.getColumnIndex("signer"));
        reDbPay.memo = cursor.getString(cursor.getColumnIndex("memo"));
        reDbPay.creditCompany = cursor.getString(cursor.getColumnIndex("credit_company"));
        reDbPay.creditMan = cursor.getString(cursor.getColumnIndex("credit_man"));
        reDbPay.creditOPMan = cursor.getString(cursor.getColumnIndex("credit_op_man"));

        reDbPay.memberNum = cursor.getString(cursor.getColumnIndex("member_num"));
        reDbPay.memberSum = cursor.getString(cursor.getColumnIndex("member_sum"));
        reDbPay.memberName = cursor.getString(cursor.getColumnIndex("member_name"));
        reDbPay.memberBalance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_balance")));
        reDbPay.memberIntegral = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_integral")));

        reDbPay.quanNum = cursor.getString(cursor.getColumnIndex("quannum"));
        reDbPay.bankType = cursor.getString(cursor.getColumnIndex("bank_type"));
        reDbPay.bankNum = cursor.getString(cursor.getColumnIndex("bank_num"));

        // This read has no fallback, and the column here is db_opration, while getDlPayWay reads
        // dbOpration.
        reDbPay.dbOpration = cursor.getString(cursor.getColumnIndex("db_opration"));

        return reDbPay;
    }
}
