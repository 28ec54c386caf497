/*
 * Holds a takeout order with its payment entries (TOPayWay[]), dish lines (TOMenu[]), delivery and
 * receiver details and a few int or long control values, and passes it between Android components
 * through a Parcel. writeToParcel writes every field in a fixed order, and the protected
 * constructor, reached through CREATOR, reads them back in that same order. Nested arrays are
 * written by calling each element's own writeToParcel and are rebuilt through that element class's
 * CREATOR. Nearly all values, including amounts, fees and times, are kept as strings and are not
 * parsed here.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

public class TOOrder implements Parcelable {

    public String addNum;
    public String orderId;
    public String shopId;
    public String pid;
    public String outOrderNo;
    /**
     * Written with writeTypedArray and rebuilt through TOPayWay.CREATOR; a null array comes back
     * as null and an empty array as an empty array.
     */
    public TOPayWay[] payWayVOS;
    public String peopleNum;
    public String mealFee;
    public String payOutTime;
    public String status;
    public String deliverFee;
    public String dsAmount;
    public String amount;
    public String payWay;
    public String wmname;
    public String preOrderId;
    public String islive;
    public String wmget;
    public String discount;
    public String ordersPayStatus;
    public String discountType;
    public String actAmount;
    public String payOpenId;
    public String delayTime;
    public String daysn;
    public String factAmount;
    public String tableId;
    public String openId;
    /**
     * Dish lines of the order, parcelled the same way as payWayVOS but rebuilt through
     * TOMenu.CREATOR.
     */
    public TOMenu[] info;
    public String addr;
    public String shopOrderId;
    public String phone;
    public String addFee;
    public String brandId;
    public String cashierCode;
    public String cashierName;
    public String checkOutDateTime;
    public String confirm;
    public String createTime;
    public String describe;
    public String directDsAmount;
    public String districtId;
    public String hallId;
    public String hallName;
    public String id;
    public String isDelay;
    public String isPayoff;
    public String isVipdis;
    public String odbaObgd;
    public String orderDateTime;
    public String orderStatus;
    public String palmId;
    public String renum;
    public String saleEnd;
    public String saleStart;
    public String serialNumber;
    public String sex;
    public String startTime;
    public String tenantId;
    public String ticketAmount;
    public String updateTime;
    public String vipAmount;
    public String waiter;
    public String fee;
    public String distance;
    public String tips;

    public String deductFee;

    public String driverId;
    public String driverName;
    public String driverPhone;
    public String driverPos;
    public String arriveTime;
    public String deliveryCost;//配送费
    public String trackingId;
    public String psStatus;//配送状态
    public String compenCost;
    public String abnormalCode;
    public String abnormalDesc;
    public String occurTime;

    //收货人信息
    public String recname;
    public String recphone;
    public String recaddr;
    public String reclong;
    public String reclat;
    //备注
    public String memo;

    /**
     * Starts at 0 only on an object built with the no-arg constructor; after unparcelling it holds
     * whatever value was written, so these defaults apply only to new instances.
     */
    public long current = 0;

    /**
     * Starts at 10 on new instances; it is written as a long, so any value, 0 included, survives a
     * parcel round trip.
     */
    public long size = 10L;
    public String date;

    /**
     * Int fields such as type cannot be null, so they always parcel to a value; one that was never
     * set reads back as 0.
     */
    public int type = 0;

    public String isPush;

    public int delayPush;

    public String psChannel;//配送服务商

    public int delayType;
    public int remindTimes = 0;//已经提醒次数
    public int posId = 0;//下单用POSID

    public TOOrder() {
    }

    /**
     * Reads in the order writeToParcel writes, which is not declaration order: orderId comes
     * before addNum, and delayPush and delayType are read before psChannel. A field added or moved
     * must change here and in writeToParcel at the same position, or every later read takes
     * another field's bytes.
     */
    protected TOOrder(Parcel in) {
        orderId = in.readString();
        addNum = in.readString();
        shopId = in.readString();
        pid = in.readString();
        outOrderNo = in.readString();
        // Read as a typed array between outOrderNo and peopleNum, matching the writeTypedArray
        // call on the write side.
        payWayVOS = in.createTypedArray(TOPayWay.CREATOR);
        peopleNum = in.readString();
        mealFee = in.readString();
        payOutTime = in.readString();
        status = in.readString();
        deliverFee = in.readString();
        dsAmount = in.readString();
        amount = in.readString();
        payWay = in.readString();
        wmname = in.readString();
        preOrderId = in.readString();
        islive = in.readString();
        wmget = in.readString();
        discount = in.readString();
        ordersPayStatus = in.readString();
        discountType = in.readString();
        actAmount = in.readString();
        payOpenId = in.readString();
        delayTime = in.readString();
        daysn = in.readString();
        factAmount = in.readString();
        tableId = in.readString();
        openId = in.readString();
        info = in.createTypedArray(TOMenu.CREATOR);
        addr = in.readString();
        shopOrderId = in.readString();
        phone = in.readString();
        addFee = in.readString();
        brandId = in.readString();
        cashierCode = in.readString();
        cashierName = in.readString();
        checkOutDateTime = in.readString();
        confirm = in.readString();
        createTime = in.readString();
        describe = in.readString();
        directDsAmount = in.readString();
        districtId = in.readString();
        hallId = in.readString();
        hallName = in.readString();
        id = in.readString();
        isDelay = in.readString();
        isPayoff = in.readString();
        isVipdis = in.readString();
        odbaObgd = in.readString();
        orderDateTime = in.readString();
        orderStatus = in.readString();
        palmId = in.readString();
        renum = in.readString();
        saleEnd = in.readString();
        saleStart = in.readString();
        serialNumber = in.readString();
        sex = in.readString();
        startTime = in.readString();
        tenantId = in.readString();
        ticketAmount = in.readString();
        updateTime = in.readString();
        vipAmount = in.readString();
        waiter = in.readString();
        fee = in.readString();
        distance = in.readString();
        tips = in.readString();
        deductFee = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        driverPos = in.readString();
        arriveTime = in.readString();
        deliveryCost = in.readString();
        trackingId = in.readString();
        psStatus = in.readString();
        compenCost = in.readString();
        abnormalCode = in.readString();
        abnormalDesc = in.readString();
        occurTime = in.readString();
        recname = in.readString();
        recphone = in.readString();
        recaddr = in.readString();
        reclong = in.readString();
        reclat = in.readString();
        memo = in.readString();
        // current and size use readLong, while type, delayPush, delayType, remindTimes and posId
        // use readInt. Each read method must match its write method, because a wrong width shifts
        // every field after it.
        current = in.readLong();
        size = in.readLong();
        date = in.readString();
        type = in.readInt();
        isPush = in.readString();
        delayPush = in.readInt();
        delayType = in.readInt();
        psChannel = in.readString();
        remindTimes = in.readInt();
        posId = in.readInt();
    }

    /**
     * The flags argument is handed on to writeTypedArray, so each TOPayWay and TOMenu element is
     * written with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(addNum);
        dest.writeString(shopId);
        dest.writeString(pid);
        dest.writeString(outOrderNo);
        // writeTypedArray writes the element count first and then each element through its own
        // writeToParcel; a null array is marked so that createTypedArray can return null.
        dest.writeTypedArray(payWayVOS, flags);
        dest.writeString(peopleNum);
        dest.writeString(mealFee);
        dest.writeString(payOutTime);
        dest.writeString(status);
        dest.writeString(deliverFee);
        dest.writeString(dsAmount);
        dest.writeString(amount);
        dest.writeString(payWay);
        dest.writeString(wmname);
        dest.writeString(preOrderId);
        dest.writeString(islive);
        dest.writeString(wmget);
        dest.writeString(discount);
        dest.writeString(ordersPayStatus);
        dest.writeString(discountType);
        dest.writeString(actAmount);
        dest.writeString(payOpenId);
        dest.writeString(delayTime);
        dest.writeString(daysn);
        dest.writeString(factAmount);
        dest.writeString(tableId);
        dest.writeString(openId);
        // info sits between openId and addr in the stream, and the constructor reads it at the
        // same point.
        dest.writeTypedArray(info, flags);
        dest.writeString(addr);
        dest.writeString(shopOrderId);
        dest.writeString(phone);
        dest.writeString(addFee);
        dest.writeString(brandId);
        dest.writeString(cashierCode);
        dest.writeString(cashierName);
        dest.writeString(checkOutDateTime);
        dest.writeString(confirm);
        dest.writeString(createTime);
        dest.writeString(describe);
        dest.writeString(directDsAmount);
        dest.writeString(districtId);
        dest.writeString(hallId);
        dest.writeString(hallName);
        dest.writeString(id);
        dest.writeString(isDelay);
        dest.writeString(isPayoff);
        dest.writeString(isVipdis);
        dest.writeString(odbaObgd);
        dest.writeString(orderDateTime);
        dest.writeString(orderStatus);
        dest.writeString(palmId);
        dest.writeString(renum);
        dest.writeString(saleEnd);
        dest.writeString(saleStart);
        dest.writeString(serialNumber);
        dest.writeString(sex);
        dest.writeString(startTime);
        dest.writeString(tenantId);
        dest.writeString(ticketAmount);
        dest.writeString(updateTime);
        dest.writeString(vipAmount);
        dest.writeString(waiter);
        dest.writeString(fee);
        dest.writeString(distance);
        dest.writeString(tips);
        dest.writeString(deductFee);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(driverPos);
        dest.writeString(arriveTime);
        dest.writeString(deliveryCost);
        dest.writeString(trackingId);
        dest.writeString(psStatus);
        dest.writeString(compenCost);
        dest.writeString(abnormalCode);
        dest.writeString(abnormalDesc);
        dest.writeString(occurTime);
        dest.writeString(recname);
        dest.writeString(recphone);
        dest.writeString(recaddr);
        dest.writeString(reclong);
        dest.writeString(reclat);
        dest.writeString(memo);
        // The tail of the stream is two longs followed by ints and strings in the order type,
        // isPush, delayPush, delayType, psChannel, remindTimes, posId.
        dest.writeLong(current);
        dest.writeLong(size);
        dest.writeString(date);
        dest.writeInt(type);
        dest.writeString(isPush);
        dest.writeInt(delayPush);
        dest.writeInt(delayType);
        dest.writeString(psChannel);
        dest.writeInt(remindTimes);
        dest.writeInt(posId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray lets Parcel allocate
     * TOOrder arrays of the requested size.
     */
    public static final Creator<TOOrder> CREATOR = new Creator<TOOrder>() {
        @Override
        public TOOrder createFromParcel(Parcel in) {
            return new TOOrder(in);
        }

        @Override
        public TOOrder[] newArray(int size) {
            return new TOOrder[size];
        }
    };
}
