/*
 * Represents one menu item with its prices, units, flags and unit/price specifications. It moves
 * between Android components as a Parcelable and is flattened into a table row through sqlMGFields
 * and getMGValues. writeToParcel writes the strings from menuId to saleCount, then the boolean
 * flags as single bytes, the menuSpec array, the int counters and finally path, and the Parcel
 * constructor reads them back in that identical order. getMGValues fills its three
 * unit/price/vPrice column groups from the first three menuSpec entries rather than from the Unit1
 * to VPrice3 string fields.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;

/**
 * 餐饮管理系统的商品
 */
public class DlMenu implements Parcelable {

    /**
     * Twenty-six column names that getMGValues matches by index. Unit1, Price1 and VPrice1 receive
     * the unit, price and vPrice of menuSpec[0], the groups numbered 2 and 3 come from menuSpec[1]
     * and menuSpec[2], and SCSN receives scCode. A column added here needs a value at the same
     * index in getMGValues, or every later value lands one column off.
     */
    public static String[] sqlMGFields = {"ID", "Name", "FirstLetter" ,"CategoryID", "Unit1", "Price1", "VPrice1", "Unit2", "Price2", "VPrice2", "Unit3", "Price3",
            "VPrice3", "Status", "SCSN", "Quantity","barCode","isWeight","isAnnotateShow","isCountShow","isUnitShow","isTc","tcPeople","hots","recommend","path"};
    /**
     * Fills the ID column, the first entry of sqlMGFields.
     */
    public String menuId;
    public String name;
    /**
     * 输入法首字母
     */
    public String firstLetter;
    public String Name_English;
    public String categoryId;
    /**
     * The Unit/Price/Cost/VPrice groups numbered 1 to 3 are kept through parcelling and shown by
     * toString. getMGValues ignores them and fills its matching Unit and Price columns from
     * menuSpec instead.
     */
    public String Unit1;
    public String Price1;
    public String Cost1;
    public String VPrice1;
    public String Eprofit1;
    public String IsUnit1Com;
    public String Unit1ComNumber;
    public String Unit2;
    public String Price2;
    public String Cost2;
    public String VPrice2;
    public String Eprofit2;
    public String IsUnit2Com;
    public String Unit2ComNumber;
    public String Unit3;
    public String Price3;
    public String Cost3;
    public String VPrice3;
    public String Eprofit3;
    public String IsUnit3Com;
    public String Unit3ComNumber;
    public String canEdam;
    public String Discount;
    public String IsDisCount;
    /**
     * 状态
     */
    public String status;
    public String ChefID;
    public String scCode;
    public String quantity;
    /**
     * 更新时间
     */
    public String RecordUpdated;
    public String ProfitRate;
    /**
     * 商品标签
     */
    public String istag;
    /**
     * 特价
     */
    public String isSpecial;
    /**
     * 不计入得点
     */
    public String isRate;
    public String OutPool;
    /**
     * * 商品标签的单位
     * * format:aaa,bbb
     * aaa:需要加菜的单位
     * bbb:普通加菜的单位
     */
    public String tagUnit;
    /**
     * 非点菜统计不显示
     */
    public String NotDishTj;
    /**
     * 是否为商品推荐
     */
    public String IsShowImg;
    /**
     * 商品栏目推荐
     */
    public String ShowImg;
    /**
     * 是否收费
     */
    public String isFee;
    public String IsNewCreate;
    /**
     * 点菜的时候是否需要备注
     */
    public String isNote;
    /**
     * 是否强制修改价格
     */
    public String ForceDap;
    public String UseTime;
    /**
     * 是否在点菜界面显示
     */
    public String enable;
    /**
     * 免费赠送的商品
     */
    public String is_gift;
    /**
     * 条形码
     */
    public String barCode;
    public String SortNo;
    public String LCT;
    /**
     * 商品描述
     */
    public String describe;
    /**
     * isTc, tcPeople and hots are ints that travel through the parcel with writeInt and readInt
     * after the three display flags; getMGValues hands them to StringUtil.getValue as ints.
     */
    public int isTc;
    public int tcPeople;

    /**
     * 数量 用于商品出售统计
     */
    public String saleCount;
    public String dcid;

    /**
     * 是否为称重商品
     */
    public boolean isWeight;
    /**
     * 推荐
     */
    public boolean recommend;
    /**
     * 商品族规格
     */
    public DlMenuSpec[] menuSpec;
    /**
     * These three flags, like isWeight and recommend, are parcelled as one byte each, written as 1
     * for true and 0 for false.
     */
    public boolean isAnnotateShow;
    public boolean isCountShow;
    public boolean isUnitShow;
    public int hots;
    /**
     * 服务器中的物理路径
     */
    public String path;
    /**
     * The item_ fields are parcelled and printed by toString but have no column in sqlMGFields.
     */
    public String item_validity;
    public String item_number;
    public String item_level;
    public String item_place;
    public String item_ptime;

    public DlMenu() {
    }

    /**
     * Rebuilds an item from a parcel in the exact order writeToParcel used. Inserting, removing or
     * swapping a read here without the matching change to the writer makes every following field
     * read the wrong data. barCode is read after describe, not at its declaration position, to
     * match the writer.
     */
    protected DlMenu(Parcel in) {
        menuId = in.readString();
        name = in.readString();
        firstLetter = in.readString();
        Name_English = in.readString();
        categoryId = in.readString();
        Unit1 = in.readString();
        Price1 = in.readString();
        Cost1 = in.readString();
        VPrice1 = in.readString();
        Eprofit1 = in.readString();
        IsUnit1Com = in.readString();
        Unit1ComNumber = in.readString();
        Unit2 = in.readString();
        Price2 = in.readString();
        Cost2 = in.readString();
        VPrice2 = in.readString();
        Eprofit2 = in.readString();
        IsUnit2Com = in.readString();
        Unit2ComNumber = in.readString();
        Unit3 = in.readString();
        Price3 = in.readString();
        Cost3 = in.readString();
        VPrice3 = in.readString();
        Eprofit3 = in.readString();
        IsUnit3Com = in.readString();
        Unit3ComNumber = in.readString();
        canEdam = in.readString();
        Discount = in.readString();
        IsDisCount = in.readString();
        status = in.readString();
        ChefID = in.readString();
        scCode = in.readString();
        quantity = in.readString();
        RecordUpdated = in.readString();
        ProfitRate = in.readString();
        istag = in.readString();
        isSpecial = in.readString();
        isRate = in.readString();
        OutPool = in.readString();
        tagUnit = in.readString();
        NotDishTj = in.readString();
        IsShowImg = in.readString();
        ShowImg = in.readString();
        isFee = in.readString();
        IsNewCreate = in.readString();
        isNote = in.readString();
        ForceDap = in.readString();
        UseTime = in.readString();
        enable = in.readString();
        is_gift = in.readString();
        SortNo = in.readString();
        LCT = in.readString();
        describe = in.readString();
        barCode = in.readString();
        dcid = in.readString();
        item_validity = in.readString();
        item_number = in.readString();
        item_level = in.readString();
        item_place = in.readString();
        item_ptime = in.readString();
        saleCount = in.readString();
        // Any non-zero byte counts as true; the writer only produces 1 or 0.
        isWeight = in.readByte() != 0;
        // Rebuilds the spec array with DlMenuSpec.CREATOR for each element. The writer uses
        // writeTypedArray, which can record a null array, so menuSpec may be null after
        // unparcelling; getMGValues checks for that case.
        menuSpec = in.createTypedArray(DlMenuSpec.CREATOR);
        isAnnotateShow = in.readByte() != 0;
        isCountShow = in.readByte() != 0;
        isUnitShow = in.readByte() != 0;
        isTc = in.readInt();
        tcPeople = in.readInt();
        hots = in.readInt();
        recommend = in.readByte() != 0;
        // path is the last value in the parcel, after recommend, matching the final write.
        path = in.readString();
    }

    /**
     * Lets the Android framework recreate a DlMenu, or an array of them, from parcelled data
     * through the Parcel constructor.
     */
    public static final Creator<DlMenu> CREATOR = new Creator<DlMenu>() {
        @Override
        public DlMenu createFromParcel(Parcel in) {
            return new DlMenu(in);
        }

        @Override
        public DlMenu[] newArray(int size) {
            return new DlMenu[size];
        }
    };

    @Override
    public String toString() {
        // Builds a single-line dump of the string fields only. canEdam is printed under the label
        // CanModifyAmount, and scCode under SCSN, the same name sqlMGFields uses for it. menuSpec,
        // path and the boolean and int fields do not appear in the output.
        return
                " ID='" + menuId + '\'' +
                        ", Name='" + name + '\'' +
                        ", FirstLetter='" + firstLetter + '\'' +
                        ", Name_English='" + Name_English + '\'' +
                        ", CategoryID='" + categoryId + '\'' +
                        ", Unit1='" + Unit1 + '\'' +
                        ", Price1='" + Price1 + '\'' +
                        ", Cost1='" + Cost1 + '\'' +
                        ", VPrice1='" + VPrice1 + '\'' +
                        ", Eprofit1='" + Eprofit1 + '\'' +
                        ", IsUnit1Com='" + IsUnit1Com + '\'' +
                        ", Unit1ComNumber='" + Unit1ComNumber + '\'' +
                        ", Unit2='" + Unit2 + '\'' +
                        ", Price2='" + Price2 + '\'' +
                        ", Cost2='" + Cost2 + '\'' +
                        ", VPrice2='" + VPrice2 + '\'' +
                        ", Eprofit2='" + Eprofit2 + '\'' +
                        ", IsUnit2Com='" + IsUnit2Com + '\'' +
                        ", Unit2ComNumber='" + Unit2ComNumber + '\'' +
                        ", Unit3='" + Unit3 + '\'' +
                        ", Price3='" + Price3 + '\'' +
                        ", Cost3='" + Cost3 + '\'' +
                        ", VPrice3='" + VPrice3 + '\'' +
                        ", Eprofit3='" + Eprofit3 + '\'' +
                        ", IsUnit3Com='" + IsUnit3Com + '\'' +
                        ", Unit3ComNumber='" + Unit3ComNumber + '\'' +
                        ", CanModifyAmount='" + canEdam + '\'' +
                        ", Discount='" + Discount + '\'' +
                        ", IsDisCount='" + IsDisCount + '\'' +
                        ", Status='" + status + '\'' +
                        ", ChefID='" + ChefID + '\'' +
                        ", SCSN='" + scCode + '\'' +
                        ", Quantity='" + quantity + '\'' +
                        ", RecordUpdated='" + RecordUpdated + '\'' +
                        ", ProfitRate='" + ProfitRate + '\'' +
                        ", istag='" + istag + '\'' +
                        ", isSpecial='" + isSpecial + '\'' +
                        ", isRate='" + isRate + '\'' +
                        ", OutPool='" + OutPool + '\'' +
                        ", tagUnit='" + tagUnit + '\'' +
                        ", NotDishTj='" + NotDishTj + '\'' +
                        ", IsShowImg='" + IsShowImg + '\'' +
                        ", ShowImg='" + ShowImg + '\'' +
                        ", isFee='" + isFee + '\'' +
                        ", IsNewCreate='" + IsNewCreate + '\'' +
                        ", isNote='" + isNote + '\'' +
                        ", ForceDap='" + ForceDap + '\'' +
                        ", UseTime='" + UseTime + '\'' +
                        ", enable='" + enable + '\'' +
                        ", is_gift='" + is_gift + '\'' +
                        ", SortNo='" + SortNo + '\'' +
                        ", LCT='" + LCT + '\'' +
                        ", describe='" + describe + '\'' +
                        ", barCode='" + barCode + '\'' +
                        ", dcid='" + dcid + '\'' +
                        ", item_validity='" + item_validity + '\'' +
                        ", item_number='" + item_number + '\'' +
                        ", item_level='" + item_level + '\'' +
                        ", item_place='" + item_place + '\'' +
                        ", item_ptime='" + item_ptime + '\'' +
                        ", saleCount='" + saleCount + "' "
                ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The flags argument is
     * forwarded to writeTypedArray, so each DlMenuSpec element gets the same write flags. Any new
     * field must be written and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(menuId);
        parcel.writeString(name);
        parcel.writeString(firstLetter);
        parcel.writeString(Name_English);
        parcel.writeString(categoryId);
        parcel.writeString(Unit1);
        parcel.writeString(Price1);
        parcel.writeString(Cost1);
        parcel.writeString(VPrice1);
        parcel.writeString(Eprofit1);
        parcel.writeString(IsUnit1Com);
        parcel.writeString(Unit1ComNumber);
        parcel.writeString(Unit2);
        parcel.writeString(Price2);
        parcel.writeString(Cost2);
        parcel.writeString(VPrice2);
        parcel.writeString(Eprofit2);
        parcel.writeString(IsUnit2Com);
        parcel.writeString(Unit2ComNumber);
        parcel.writeString(Unit3);
        parcel.writeString(Price3);
        parcel.writeString(Cost3);
        parcel.writeString(VPrice3);
        parcel.writeString(Eprofit3);
        parcel.writeString(IsUnit3Com);
        parcel.writeString(Unit3ComNumber);
        parcel.writeString(canEdam);
        parcel.writeString(Discount);
        parcel.writeString(IsDisCount);
        parcel.writeString(status);
        parcel.writeString(ChefID);
        parcel.writeString(scCode);
        parcel.writeString(quantity);
        parcel.writeString(RecordUpdated);
        parcel.writeString(ProfitRate);
        parcel.writeString(istag);
        parcel.writeString(isSpecial);
        parcel.writeString(isRate);
        parcel.writeString(OutPool);
        parcel.writeString(tagUnit);
        parcel.writeString(NotDishTj);
        parcel.writeString(IsShowImg);
        parcel.writeString(ShowImg);
        parcel.writeString(isFee);
        parcel.writeString(IsNewCreate);
        parcel.writeString(isNote);
        parcel.writeString(ForceDap);
        parcel.writeString(UseTime);
        parcel.writeString(enable);
        parcel.writeString(is_gift);
        parcel.writeString(SortNo);
        parcel.writeString(LCT);
        parcel.writeString(describe);
        parcel.writeString(barCode);
        parcel.writeString(dcid);
        parcel.writeString(item_validity);
        parcel.writeString(item_number);
        parcel.writeString(item_level);
        parcel.writeString(item_place);
        parcel.writeString(item_ptime);
        parcel.writeString(saleCount);
        // Encoded as one byte, 1 for true and 0 for false, which the reader turns back into a
        // boolean with != 0.
        parcel.writeByte((byte) (isWeight ? 1 : 0));
        // Writes the array length followed by each DlMenuSpec through its own writeToParcel, so a
        // null array is recorded and restored as null.
        parcel.writeTypedArray(menuSpec, flags);
        parcel.writeByte((byte) (isAnnotateShow ? 1 : 0));
        parcel.writeByte((byte) (isCountShow ? 1 : 0));
        parcel.writeByte((byte) (isUnitShow ? 1 : 0));
        // The three ints follow the display flags in the order isTc, tcPeople, hots, and recommend
        // comes after them; the constructor repeats this order.
        parcel.writeInt(isTc);
        parcel.writeInt(tcPeople);
        parcel.writeInt(hots);
        parcel.writeByte((byte) (recommend ? 1 : 0));
        parcel.writeString(path);
    }

    /**
     * 按 sqlMGFields 的顺序返回各字段的值，规格缺失时为空串
     */
    public String[] getMGValues() {
        // Returns one value per sqlMGFields column, in the same order. A spec slot takes the
        // spec's value only when the array is non-empty, long enough for that index and the entry
        // itself is non-empty; otherwise it gets an empty string before StringUtil.getValue.
        // Example: with two specs, positions 5 to 10 hold the unit, price and vPrice of
        // menuSpec[0] and menuSpec[1]. Positions 11 to 13 are empty strings because
        // menuSpec.length > 2 is false. The first group needs no length check, since a non-empty
        // array always has index 0.
        return new String[]{
                StringUtil.getValue(menuId),
                StringUtil.getValue(name),
                StringUtil.getValue(firstLetter),
                StringUtil.getValue(categoryId),

                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        EmptyUtils.isEmpty(menuSpec[0]) ? "" :
                                StringUtil.getValue(menuSpec[0].unit)),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        EmptyUtils.isEmpty(menuSpec[0]) ? "" :
                                StringUtil.getValue(menuSpec[0].price)),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        EmptyUtils.isEmpty(menuSpec[0]) ? "" :
                                StringUtil.getValue(menuSpec[0].vPrice)),

                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 1 ? (EmptyUtils.isEmpty(menuSpec[1]) ? "" :
                                StringUtil.getValue(menuSpec[1].unit)) : ""),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 1 ? (EmptyUtils.isEmpty(menuSpec[1]) ? "" :
                                StringUtil.getValue(menuSpec[1].price)) : ""),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 1 ? (EmptyUtils.isEmpty(menuSpec[1]) ? "" :
                                StringUtil.getValue(menuSpec[1].vPrice)) : ""),

                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 2 ? (EmptyUtils.isEmpty(menuSpec[2]) ? "" :
                                StringUtil.getValue(menuSpec[2].unit)) : ""),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 2 ? (EmptyUtils.isEmpty(menuSpec[2]) ? "" :
                                StringUtil.getValue(menuSpec[2].price)) : ""),
                StringUtil.getValue(EmptyUtils.isEmpty(menuSpec) ? "" :
                        menuSpec.length > 2 ? (EmptyUtils.isEmpty(menuSpec[2]) ? "" :
                                StringUtil.getValue(menuSpec[2].vPrice)) : ""),

                StringUtil.getValue(status),
                StringUtil.getValue(scCode),
                StringUtil.getValue(quantity),
                StringUtil.getValue(barCode),
                StringUtil.getValue(isWeight),
                StringUtil.getValue(isAnnotateShow),
                StringUtil.getValue(isCountShow),
                StringUtil.getValue(isUnitShow),
                StringUtil.getValue(isTc),
                StringUtil.getValue(tcPeople),
                StringUtil.getValue(hots),
                StringUtil.getValue(recommend),
                StringUtil.getValue(path)
        };
    }
}
