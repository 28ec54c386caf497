/*
 * Holds one flavor entry as three nullable strings and passes it between Android components
 * through a Parcel; the Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasFlavor implements Parcelable {
    public String id;
    public String flavor_name;
    public String is_check;

    public BasFlavor() {
    }


    /**
     * Reads id, flavor_name and is_check in exactly the order writeToParcel writes them;
     * reordering either side would shift values into the wrong fields.
     */
    protected BasFlavor(Parcel in) {
        id = in.readString();
        flavor_name = in.readString();
        is_check = in.readString();
    }

    public static final Creator<BasFlavor> CREATOR = new Creator<BasFlavor>() {
        @Override
        public BasFlavor createFromParcel(Parcel in) {
            return new BasFlavor(in);
        }

        @Override
        public BasFlavor[] newArray(int size) {
            return new BasFlavor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(flavor_name);
        dest.writeString(is_check);
    }

    @Override
    public String toString() {
        return "BasFlavor{" +
                "id='" + id + '\'' +
                ", flavor_name='" + flavor_name + '\'' +
                ", is_check='" + is_check + '\'';
    }
}
