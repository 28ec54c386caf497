/*
 * Carries twelve string fields through a Parcel. writeToParcel writes them and the protected
 * constructor reads them back in the same fixed order, and CREATOR ties unparceling to that
 * constructor.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullMenuInfoBean implements Parcelable {

    public String dlCookMode;
    public String unit;
    public String mlst;
    public String stca;
    public String dladdonsfee;
    public String annotate;
    public String annotateType;
    public String renew;
    public String category;
    public String menu;
    /**
     * The capitalised name is used as it stands. The field is parceled in the eleventh position,
     * between menu and revers.
     */
    public String Msbumi;
    public String revers;

    /**
     * Reads strings by position, so any field added or reordered must change this constructor and
     * writeToParcel together.
     */
    protected SynPullMenuInfoBean(Parcel in) {
        dlCookMode = in.readString();
        unit = in.readString();
        mlst = in.readString();
        stca = in.readString();
        dladdonsfee = in.readString();
        annotate = in.readString();
        annotateType = in.readString();
        renew = in.readString();
        category = in.readString();
        menu = in.readString();
        Msbumi = in.readString();
        revers = in.readString();
    }

    /**
     * Android finds this field by name when recreating the bean, including the nested
     * readParcelable in SynPullDlMenuData.
     */
    public static final Creator<SynPullMenuInfoBean> CREATOR = new Creator<SynPullMenuInfoBean>() {
        @Override
        public SynPullMenuInfoBean createFromParcel(Parcel in) {
            return new SynPullMenuInfoBean(in);
        }

        @Override
        public SynPullMenuInfoBean[] newArray(int size) {
            return new SynPullMenuInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, because plain strings need no write flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dlCookMode);
        parcel.writeString(unit);
        parcel.writeString(mlst);
        parcel.writeString(stca);
        parcel.writeString(dladdonsfee);
        parcel.writeString(annotate);
        parcel.writeString(annotateType);
        parcel.writeString(renew);
        parcel.writeString(category);
        parcel.writeString(menu);
        parcel.writeString(Msbumi);
        parcel.writeString(revers);
    }
}
