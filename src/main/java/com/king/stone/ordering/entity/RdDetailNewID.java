package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detail line of an upload reply (ReOrderNewID.detail): the id the line was sent with and the
 * id the server gave it.
 */
public class RdDetailNewID implements Parcelable {

    public String id;           //上传时的明细ID
    public String detailId;     //服务器生成的明细ID

    public RdDetailNewID() {
    }

    protected RdDetailNewID(Parcel in) {
        id = in.readString();
        detailId = in.readString();
    }

    public static final Creator<RdDetailNewID> CREATOR = new Creator<RdDetailNewID>() {
        @Override
        public RdDetailNewID createFromParcel(Parcel in) {
            return new RdDetailNewID(in);
        }

        @Override
        public RdDetailNewID[] newArray(int size) {
            return new RdDetailNewID[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(detailId);
    }

    @Override
    public String toString() {
        return "RdDetailNewID{" +
                "id='" + id + '\'' +
                ", detailId='" + detailId + '\'' +
                '}';
    }
}
