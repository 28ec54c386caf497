/*
 * Describes one payment method: its id, name and type, a set of permission flags stored as
 * strings, currency and exchange-rate data, and some internal-only fields. The object is passed
 * between Android components by writing every field to a Parcel and reading it back in the same
 * order. It can also be flattened into a row for storage: sqlMGFields holds the column names and
 * getMGValues returns the values, matched by array index. When a field is added to storage, both
 * arrays must change at the same position.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Every field is a public String, so an unset field stays null until the Parcel constructor or a
 * caller fills it.
 */
public class DlPayWay implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel, and to allocate typed arrays
     * when a list of pay ways is unparcelled.
     */
    public static final Creator<DlPayWay> CREATOR = new Creator<DlPayWay>() {
        @Override
        public DlPayWay createFromParcel(Parcel in) {
            return new DlPayWay(in);
        }

        @Override
        public DlPayWay[] newArray(int size) {
            return new DlPayWay[size];
        }
    };

    /**
     * Holds 18 column names in the same order as the 18 values from getMGValues, so index 4 is
     * CanServiceFee in both. Inserting a name here without a matching value there shifts every
     * later column onto the wrong value.
     */
    public static String[] sqlMGFields = {"ID", "Name", "Type", "RecordUpdated", "CanServiceFee", "CanDiscount", "CanChange", "CanIntegral", "CanCalAmount",
            "CanUseBefDis", "CanFirPayDDish", "CangetOutMoney", "DishPayWay",
            "MoneyRate", "IsCurrency", "IsTrans", "IsTotalTrans", "dbOpration"};
    /**
     * These three fields are parcelled, between isTotalTrans and dbOpration, but are not part of
     * sqlMGFields or getMGValues.
     */
    public String LCT;
    public String IT_CODE;
    public String IT_ENABLE;
    //付款方式id
    public String payWayId;
    //付款方式名称
    public String name;
    //支付方式；1-收费、2-挂账
    public String type;
    //折扣
    public String discount;
    /**
     * Copied into getMGValues as is, unlike the Can* flags, which are normalised.
     */
    public String recordUpdated;
    //收费
    public String canServiceFee;
    //可打折
    public String canDiscount;
    //可找零
    public String canChange;
    //可赠送积分
    public String canIntegral;
    //可计入总金额
    public String canCalAmount;
    //可在折扣前消费
    public String canUseBefDis;
    //可直接支付账单的全部款项
    public String canFirPayDDish;
    //可从收银钱箱中支出
    public String canGetOutMoney;
    //检查账单的账单规则
    public String dishPayWay;
    /**
     * Passed to getMGValues as is; it is kept as text and never parsed here.
     */
    public String moneyRate;
    //是否是外币。0-本币 1-外币
    public String isCurrency;
    public String isTrans;
    public String isTotalTrans;
    public String dbOpration;
    //下面2个字段是内部使用，未入库
    //付款方式
    public String posPayId;
    //邮政支付参数设置
    public String payTransSet;
    //可计入总钻券、钻券
    public String canCalZQ;
    //支付方式标识，01-现金，02-美食券，03-餐卡，04-信用卡，05-微信，06-会员卡，07-翼惠券，08-支付宝，09-邮政
    public String payTransCode;

    public DlPayWay() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * LCT, IT_CODE and IT_ENABLE come after isTotalTrans. If one side gains a field and the other
     * does not, every later read shifts by one, so LCT would receive IT_CODE's value.
     */
    protected DlPayWay(Parcel in) {
        payWayId = in.readString();
        name = in.readString();
        type = in.readString();
        discount = in.readString();
        recordUpdated = in.readString();
        canServiceFee = in.readString();
        canDiscount = in.readString();
        canChange = in.readString();
        canIntegral = in.readString();
        canCalAmount = in.readString();
        canUseBefDis = in.readString();
        canFirPayDDish = in.readString();
        canGetOutMoney = in.readString();
        dishPayWay = in.readString();
        moneyRate = in.readString();
        isCurrency = in.readString();
        isTrans = in.readString();
        isTotalTrans = in.readString();
        LCT = in.readString();
        IT_CODE = in.readString();
        IT_ENABLE = in.readString();
        dbOpration = in.readString();
        posPayId = in.readString();
        payTransSet = in.readString();
        canCalZQ = in.readString();
        payTransCode = in.readString();
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payWayId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(discount);
        dest.writeString(recordUpdated);
        dest.writeString(canServiceFee);
        dest.writeString(canDiscount);
        dest.writeString(canChange);
        dest.writeString(canIntegral);
        dest.writeString(canCalAmount);
        dest.writeString(canUseBefDis);
        dest.writeString(canFirPayDDish);
        dest.writeString(canGetOutMoney);
        dest.writeString(dishPayWay);
        dest.writeString(moneyRate);
        dest.writeString(isCurrency);
        dest.writeString(isTrans);
        dest.writeString(isTotalTrans);
        dest.writeString(LCT);
        dest.writeString(IT_CODE);
        dest.writeString(IT_ENABLE);
        dest.writeString(dbOpration);
        dest.writeString(posPayId);
        dest.writeString(payTransSet);
        dest.writeString(canCalZQ);
        dest.writeString(payTransCode);
    }

    /**
     * Builds one storage row aligned with sqlMGFields.
     */
    public String[] getMGValues() {
        // Each flag is first turned into "1" when StringUtil.getBooleanValue reports true, and
        // into "0" otherwise, so the row always holds a digit for those columns whatever text the
        // field held. Other values pass straight through StringUtil.getValue.
        return new String[]{
                StringUtil.getValue(payWayId),
                StringUtil.getValue(name),
                StringUtil.getValue(type),
                StringUtil.getValue(recordUpdated),
                StringUtil.getValue(StringUtil.getBooleanValue(canServiceFee) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(canDiscount) ? "1" : "0"),

                StringUtil.getValue(StringUtil.getBooleanValue(canChange) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(canIntegral) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(canCalAmount) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(canUseBefDis) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(canFirPayDDish) ? "1" : "0"),

                StringUtil.getValue(StringUtil.getBooleanValue(canGetOutMoney) ? "1" : "0"),

                StringUtil.getValue(dishPayWay),
                StringUtil.getValue(moneyRate),
                StringUtil.getValue(StringUtil.getBooleanValue(isCurrency) ? "1" : "0"),

                StringUtil.getValue(StringUtil.getBooleanValue(isTrans) ? "1" : "0"),
                StringUtil.getValue(StringUtil.getBooleanValue(isTotalTrans) ? "1" : "0"),
                StringUtil.getValue(dbOpration),
        };
    }
}
