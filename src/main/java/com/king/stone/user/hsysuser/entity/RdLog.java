/*
 * Operation log record whose twelve fields are all strings, quantity and amount included. It is
 * parceled as twelve writeString calls, and the reading constructor mirrors that order. Unlike the
 * user and role entities, it has no storage-row mapping.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RdLog implements Parcelable {

    public String sid;
    public String id;
    public String user_id;/*手机号*/
    public String user_name;/*用户名*/
    public String op_type;/*操作类型*/
    public String op_time;/*操作时间*/
    public String object_name;/*商品名*/
    public String quantity;/*数量*/
    public String amount;/*金额*/
    public String perform_man;/*确认人*/
    public String memo;/*备注*/
    public String order_id;/*订单ID*/

    /**
     * Reads the twelve strings in the order writeToParcel writes them; a field added on one side
     * must go in at the same position on the other.
     */
    protected RdLog(Parcel in) {
        sid = in.readString();
        id = in.readString();
        user_id = in.readString();
        user_name = in.readString();
        op_type = in.readString();
        op_time = in.readString();
        object_name = in.readString();
        quantity = in.readString();
        amount = in.readString();
        perform_man = in.readString();
        memo = in.readString();
        order_id = in.readString();
    }

    public static final Creator<RdLog> CREATOR = new Creator<RdLog>() {
        @Override
        public RdLog createFromParcel(Parcel in) {
            return new RdLog(in);
        }

        @Override
        public RdLog[] newArray(int size) {
            return new RdLog[size];
        }
    };

    public RdLog() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * quantity and amount are written as the stored strings, with no number conversion.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(op_type);
        dest.writeString(op_time);
        dest.writeString(object_name);
        dest.writeString(quantity);
        dest.writeString(amount);
        dest.writeString(perform_man);
        dest.writeString(memo);
        dest.writeString(order_id);
    }
}
