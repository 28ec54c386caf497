/*
 * Links a menu id to an annotation type and a note id. The record is passed between Android
 * components as a Parcelable and flattened for storage through sqlMGFields and getMGValues, which
 * pair up by position.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlCookMode implements Parcelable {
    /**
     * Three columns only: ID and LCT are parceled but never written through these arrays, so the
     * stored row carries menuId, annotatetypeId and noteId in that order.
     */
    public static String[] sqlMGFields = new String [] {"MenuId","AnnotatetypeID","NoteId"};

    public String ID;
    public String menuId;
    public String annotatetypeId;
    public String noteId;
    public String LCT;

    public DlCookMode() {
    }

    /**
     * Reads ID, menuId, annotatetypeId, noteId and LCT in the order writeToParcel writes them.
     */
    protected DlCookMode(Parcel in) {
        ID = in.readString();
        menuId = in.readString();
        annotatetypeId = in.readString();
        noteId = in.readString();
        LCT = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(menuId);
        dest.writeString(annotatetypeId);
        dest.writeString(noteId);
        dest.writeString(LCT);
    }

    public static final Creator<DlCookMode> CREATOR = new Creator<DlCookMode>() {
        @Override
        public DlCookMode createFromParcel(Parcel in) {
            return new DlCookMode(in);
        }

        @Override
        public DlCookMode[] newArray(int size) {
            return new DlCookMode[size];
        }
    };

    @Override
    public String toString() {
        return " " +
                "ID='" + ID + '\'' +
                ", MenuId='" + menuId + '\'' +
                ", AnnotatetypeID='" + annotatetypeId + '\'' +
                ", NoteId='" + noteId + '\'' +
                ", LCT='" + LCT + '\'' +
                " ";
    }

    /**
     * The order must track sqlMGFields: MenuId, AnnotatetypeID, NoteId.
     */
    public String[] getMGValues(){
        return new String[]{
                StringUtil.getValue(menuId),
                StringUtil.getValue(annotatetypeId),
                StringUtil.getValue(noteId)};
    }
}
