/*
 * Paging state that can cross an Android Parcel: writeToParcel writes the six fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dh.library.net.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
public class PageOptions implements Parcelable {

    public int currentPage;
    public int perPage;
    public int totalItems;
    public boolean showMorePage;
    public int start;
    public int to;

    /**
     * Each read must match writeToParcel field for field, because the Parcel holds no field names;
     * swapping two int reads would move values into the wrong fields without any error.
     */
    protected PageOptions(Parcel in) {
        currentPage = in.readInt();
        perPage = in.readInt();
        totalItems = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        showMorePage = in.readByte() != 0;
        start = in.readInt();
        to = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPage);
        dest.writeInt(perPage);
        dest.writeInt(totalItems);
        dest.writeByte((byte) (showMorePage ? 1 : 0));
        dest.writeInt(start);
        dest.writeInt(to);
    }

    public static final Parcelable.Creator<PageOptions> CREATOR = new Parcelable.Creator<PageOptions>() {
        @Override
        public PageOptions createFromParcel(Parcel in) {
            return new PageOptions(in);
        }

        @Override
        public PageOptions[] newArray(int size) {
            return new PageOptions[size];
        }
    };
}
