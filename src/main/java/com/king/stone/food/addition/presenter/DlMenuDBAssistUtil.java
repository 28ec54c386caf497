/*
 * Maps database rows into menu entities and maps those entities back into org.json objects. There
 * is one static reader per row type, taking an android.database.Cursor, and one JSON builder per
 * entity type. The class keeps no state: each reader copies columns from the cursor's current row
 * into a new object, and each builder copies selected fields out, converting many string fields to
 * numbers through StringUtil. Readers never move the cursor, so the caller must position it on a
 * row and iterate itself. A separate helper slices an already loaded menu list into one page and
 * attaches sales counts to the items on that page.
 */
package com.king.stone.food.addition.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for static methods only; nothing is instantiated or cached between calls.
 */
public class DlMenuDBAssistUtil {
    /**
     * Builds a DlMenu from the cursor's current row. Every column named here must exist in the
     * result set, because getColumnIndex returns -1 for an unknown name and the value is then
     * fetched with that index. A few fields take a differently named column: canEdam from
     * CanModifyAmount, scCode from SCSN and isTc from isTC. saleCount is not set here;
     * getDlMenuListDataFromSearch fills it.
     */
    public static DlMenu getDlMenu(Cursor cursor) {
        DlMenu dlMenu = new DlMenu();
        dlMenu.menuId = cursor.getString(cursor.getColumnIndex("ID"));
        dlMenu.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlMenu.firstLetter = cursor.getString(cursor.getColumnIndex("FirstLetter"));
        dlMenu.Name_English = cursor.getString(cursor.getColumnIndex("Name_English"));
        dlMenu.categoryId = cursor.getString(cursor.getColumnIndex("CategoryID"));
        dlMenu.Unit1 = cursor.getString(cursor.getColumnIndex("Unit1"));
        dlMenu.Price1 = cursor.getString(cursor.getColumnIndex("Price1"));
        dlMenu.Cost1 = cursor.getString(cursor.getColumnIndex("Cost1"));
        dlMenu.VPrice1 = cursor.getString(cursor.getColumnIndex("VPrice1"));
        dlMenu.Eprofit1 = cursor.getString(cursor.getColumnIndex("Eprofit1"));
        dlMenu.IsUnit1Com = cursor.getString(cursor.getColumnIndex("IsUnit1Com"));
        dlMenu.Unit1ComNumber = cursor.getString(cursor.getColumnIndex("Unit1ComNumber"));
        dlMenu.Unit2 = cursor.getString(cursor.getColumnIndex("Unit2"));
        dlMenu.Price2 = cursor.getString(cursor.getColumnIndex("Price2"));
        dlMenu.Cost2 = cursor.getString(cursor.getColumnIndex("Cost2"));
        dlMenu.VPrice2 = cursor.getString(cursor.getColumnIndex("VPrice2"));
        dlMenu.Eprofit2 = cursor.getString(cursor.getColumnIndex("Eprofit2"));
        dlMenu.IsUnit2Com = cursor.getString(cursor.getColumnIndex("IsUnit2Com"));
        dlMenu.Unit2ComNumber = cursor.getString(cursor.getColumnIndex("Unit2ComNumber"));
        dlMenu.Unit3 = cursor.getString(cursor.getColumnIndex("Unit3"));
        dlMenu.Price3 = cursor.getString(cursor.getColumnIndex("Price3"));
        dlMenu.Cost3 = cursor.getString(cursor.getColumnIndex("Cost3"));
        dlMenu.VPrice3 = cursor.getString(cursor.getColumnIndex("VPrice3"));
        dlMenu.Eprofit3 = cursor.getString(cursor.getColumnIndex("Eprofit3"));
        dlMenu.IsUnit3Com = cursor.getString(cursor.getColumnIndex("IsUnit3Com"));
        dlMenu.Unit3ComNumber = cursor.getString(cursor.getColumnIndex("Unit3ComNumber"));
        dlMenu.canEdam = cursor.getString(cursor.getColumnIndex("CanModifyAmount"));
        dlMenu.Discount = cursor.getString(cursor.getColumnIndex("Discount"));
        dlMenu.IsDisCount = cursor.getString(cursor.getColumnIndex("IsDisCount"));
        dlMenu.status = cursor.getString(cursor.getColumnIndex("Status"));
        dlMenu.ChefID = cursor.getString(cursor.getColumnIndex("ChefID"));
        dlMenu.scCode = cursor.getString(cursor.getColumnIndex("SCSN"));
        dlMenu.quantity = cursor.getString(cursor.getColumnIndex("Quantity"));
        dlMenu.RecordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlMenu.ProfitRate = cursor.getString(cursor.getColumnIndex("ProfitRate"));
        dlMenu.istag = cursor.getString(cursor.getColumnIndex("istag"));
        dlMenu.isSpecial = cursor.getString(cursor.getColumnIndex("isSpecial"));
        dlMenu.isRate = cursor.getString(cursor.getColumnIndex("isRate"));
        dlMenu.OutPool = cursor.getString(cursor.getColumnIndex("OutPool"));
        dlMenu.tagUnit = cursor.getString(cursor.getColumnIndex("tagUnit"));
        dlMenu.NotDishTj = cursor.getString(cursor.getColumnIndex("NotDishTj"));
        dlMenu.IsShowImg = cursor.getString(cursor.getColumnIndex("IsShowImg"));
        dlMenu.ShowImg = cursor.getString(cursor.getColumnIndex("ShowImg"));
        dlMenu.isFee = cursor.getString(cursor.getColumnIndex("isFee"));
        dlMenu.IsNewCreate = cursor.getString(cursor.getColumnIndex("IsNewCreate"));
        dlMenu.isNote = cursor.getString(cursor.getColumnIndex("isNote"));
        dlMenu.ForceDap = cursor.getString(cursor.getColumnIndex("ForceDap"));
        dlMenu.UseTime = cursor.getString(cursor.getColumnIndex("UseTime"));
        dlMenu.enable = cursor.getString(cursor.getColumnIndex("enable"));
        dlMenu.is_gift = cursor.getString(cursor.getColumnIndex("is_gift"));
        dlMenu.SortNo = cursor.getString(cursor.getColumnIndex("SortNo"));
        dlMenu.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        dlMenu.describe = cursor.getString(cursor.getColumnIndex("describe"));
        dlMenu.barCode = cursor.getString(cursor.getColumnIndex("barCode"));
        dlMenu.dcid = cursor.getString(cursor.getColumnIndex("dcid"));
        dlMenu.item_validity = cursor.getString(cursor.getColumnIndex("item_validity"));
        dlMenu.item_number = cursor.getString(cursor.getColumnIndex("item_number"));
        dlMenu.item_level = cursor.getString(cursor.getColumnIndex("item_level"));
        dlMenu.item_place = cursor.getString(cursor.getColumnIndex("item_place"));
        dlMenu.item_ptime = cursor.getString(cursor.getColumnIndex("item_ptime"));
        // Flag columns are stored as integers and turned into booleans by a greater-than-zero
        // test, so 1 or any larger value gives true while 0 or a negative value gives false. isTc,
        // tcPeople and hots, read below, stay as raw ints.
        dlMenu.isWeight = cursor.getInt(cursor.getColumnIndex("isWeight")) > 0;
        dlMenu.isAnnotateShow = cursor.getInt(cursor.getColumnIndex("isAnnotateShow")) > 0;
        dlMenu.isCountShow = cursor.getInt(cursor.getColumnIndex("isCountShow")) > 0;
        dlMenu.isUnitShow = cursor.getInt(cursor.getColumnIndex("isUnitShow")) > 0;
        dlMenu.isTc = cursor.getInt(cursor.getColumnIndex("isTC"));
        dlMenu.tcPeople = cursor.getInt(cursor.getColumnIndex("tcPeople"));
        dlMenu.hots = cursor.getInt(cursor.getColumnIndex("hots"));
        dlMenu.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) > 0;
        dlMenu.path = cursor.getString(cursor.getColumnIndex("path"));
        return dlMenu;
    }

    /**
     * Reads a DlStca row and keeps all seven columns as strings; scid, scsn and tjlbType become
     * ints only when getDownloadDlStca exports them.
     */
    public static DlStca getDlStca(Cursor cursor) {
        DlStca dlStca = new DlStca();
        dlStca.scena = cursor.getString(cursor.getColumnIndex("SCENA"));
        dlStca.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlStca.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        dlStca.scsn = cursor.getString(cursor.getColumnIndex("SCSN"));
        dlStca.scid = cursor.getString(cursor.getColumnIndex("SCID"));
        dlStca.scna = cursor.getString(cursor.getColumnIndex("SCNA"));
        dlStca.tjlbType = cursor.getString(cursor.getColumnIndex("TJLBType"));
        return dlStca;
    }

    /**
     * Reads a DlAnnotate row; aType and aValue stay strings here and are converted to an int and a
     * decimal only in getDownloadAnnotate.
     */
    public static DlAnnotate getDlAnnotate(Cursor cursor) {
        DlAnnotate dlAnnotate = new DlAnnotate();
        dlAnnotate.annoId = cursor.getString(cursor.getColumnIndex("ID"));
        dlAnnotate.name = cursor.getString(cursor.getColumnIndex("name"));
        dlAnnotate.annotateTypeId = cursor.getString(cursor.getColumnIndex("AnnotateTypeID"));
        dlAnnotate.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
        dlAnnotate.aType = cursor.getString(cursor.getColumnIndex("aType"));
        dlAnnotate.aValue = cursor.getString(cursor.getColumnIndex("aValue"));
        dlAnnotate.printId = cursor.getString(cursor.getColumnIndex("PrintID"));
        dlAnnotate.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlAnnotate;
    }

    /**
     * Reads a DlAnnotateType row; typeId stays a string and is converted to an int only by
     * getDownloadAnnotateType.
     */
    public static DlAnnotateType getDlAnnotateType(Cursor cursor) {
        DlAnnotateType dlAnnotateType = new DlAnnotateType();
        dlAnnotateType.typeId = cursor.getString(cursor.getColumnIndex("ID"));
        dlAnnotateType.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlAnnotateType.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlAnnotateType;
    }

    /**
     * Reads a DlCookMode row; its three id columns stay strings until getDownloadCookMode converts
     * menuId, annotateTypeId and noteId to ints.
     */
    public static DlCookMode getDlCookMode(Cursor cursor) {
        DlCookMode dlCookMode = new DlCookMode();
        dlCookMode.ID = cursor.getString(cursor.getColumnIndex("ID"));
        dlCookMode.menuId = cursor.getString(cursor.getColumnIndex("MenuId"));
        dlCookMode.annotatetypeId = cursor.getString(cursor.getColumnIndex("AnnotatetypeID"));
        dlCookMode.noteId = cursor.getString(cursor.getColumnIndex("NoteId"));
        dlCookMode.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlCookMode;
    }

    /**
     * Reads an Mlst row and, unlike the menu reader, converts MSQT, addPrice, tcType, tcNum,
     * isMain and sortNo through StringUtil as they are read.
     */
    public static Mlst getMlst(Cursor cursor) {
        Mlst mlst = new Mlst();
        mlst.ID = cursor.getString(cursor.getColumnIndex("ID"));
        mlst.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
        mlst.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
        mlst.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
        mlst.MSMN = cursor.getString(cursor.getColumnIndex("MSMN"));
        mlst.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
        mlst.MSQT = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("MSQT")));
        mlst.MSDE = cursor.getString(cursor.getColumnIndex("MSDE"));
        mlst.addprice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("addPrice")));
        mlst.tcCate = cursor.getString(cursor.getColumnIndex("tcCate"));
        mlst.tcType = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcType")));
        mlst.tcNum = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcNum")));
        mlst.isMain = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("isMain")));
        mlst.sortNo = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("sortNo")));
        mlst.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        // Both lists start empty rather than null, so code that later attaches DlMsbumi rows to
        // this Mlst can add to them directly; this reader never fills them.
        mlst.selectMsbumis = new ArrayList<DlMsbumi>();
        mlst.msbumiList = new ArrayList<DlMsbumi>();
        return mlst;
    }


    /**
     * Reads a DlMsbumi row; addPrice, isDefault and sortNo are converted on read, while the id and
     * name columns stay strings.
     */
    public static DlMsbumi getDlMsbumi(Cursor cursor) {
        DlMsbumi dlMsbumi = new DlMsbumi();
        dlMsbumi.ID = cursor.getString(cursor.getColumnIndex("ID"));
        dlMsbumi.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
        dlMsbumi.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
        dlMsbumi.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
        dlMsbumi.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
        dlMsbumi.MSSMI = cursor.getString(cursor.getColumnIndex("MSSMI"));
        dlMsbumi.MSSMU = cursor.getString(cursor.getColumnIndex("MSSMU"));
        dlMsbumi.MSSMN = cursor.getString(cursor.getColumnIndex("MSSMN"));
        dlMsbumi.addPrice = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("addPrice")));
        dlMsbumi.isDefault = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("isDefault")));
        dlMsbumi.sortNo = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("sortNo")));
        dlMsbumi.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlMsbumi;
    }



    /**
     * Returns one page of an in-memory list without copying any DlMenu: the result holds the same
     * instances as searchDlMenus, and each of them has its saleCount overwritten. Example: page
     * size 20, page 2, list of 45 gives start 40 and end 60, clipped to 45, so items 40 to 44 are
     * returned. When the start is at or past the list size, the loop never runs and an empty list
     * comes back.
     */
    public static ArrayList<DlMenu> getDlMenuListDataFromSearch(ArrayList<DlMenu> searchDlMenus, int goodsPageSize, int goodsPage,
        HashMap<String, String> saleCounts) {
        ArrayList<DlMenu> dlMenus = new ArrayList<>();
        // Page 0 starts at index 0; any other page starts at page times page size.
        int sIndex = 0;
        if (goodsPage != 0) {
            sIndex = goodsPage * goodsPageSize;
        }
        int eIndex = (goodsPage + 1) * goodsPageSize;
        // Clipping the end to the list size keeps the last, partial page from reading past the
        // list.
        if (searchDlMenus.size() < eIndex) {
            eIndex = searchDlMenus.size();
        }
        for (int i = sIndex; i < eIndex; i++) {
            DlMenu dlMenu = searchDlMenus.get(i);
            // Resetting to "0" first means an item with no entry in saleCounts, or a call with a
            // null map, never keeps a count set by an earlier call on the same instance.
            dlMenu.saleCount = "0";
            // The map is keyed by menuId and only presence is checked, so a key that maps to a
            // null value sets saleCount to null.
            if (saleCounts != null && saleCounts.containsKey(dlMenu.menuId)) {
                dlMenu.saleCount = saleCounts.get(dlMenu.menuId);
            }
            dlMenus.add(dlMenu);
        }
        return dlMenus;
    }



    /**
     * Exports a DlAnnotate as JSON, with aType as an int and aValue as a decimal via StringUtil;
     * CategoryID and LCT are not written. A null annotate yields an empty object rather than an
     * exception, and each public builder below follows the same rule.
     */
    public static JSONObject getDownloadAnnotate(DlAnnotate dlAnnotate) throws JSONException {
        JSONObject annotate = new JSONObject();
        if (dlAnnotate != null) {
            annotate.put("aType", StringUtil.getIntValue(dlAnnotate.aType));
            annotate.put("aValue", StringUtil.getDecimalValue(dlAnnotate.aValue));
            annotate.put("annoId", dlAnnotate.annoId);
            annotate.put("annotateTypeId", dlAnnotate.annotateTypeId);
            annotate.put("name", dlAnnotate.name);
            annotate.put("printId", dlAnnotate.printId);
        }
        return annotate;
    }

    /**
     * Exports only name and typeId, with typeId converted to an int; the LCT read from the
     * database is dropped.
     */
    public static JSONObject getDownloadAnnotateType(DlAnnotateType dlAnnotateType) throws JSONException {
        JSONObject annotateType = new JSONObject();
        if (dlAnnotateType != null) {
            annotateType.put("name", dlAnnotateType.name);
            annotateType.put("typeId", StringUtil.getIntValue(dlAnnotateType.typeId));
        }
        return annotateType;
    }

    /**
     * Exports a cook mode; id and LCT stay strings while the three reference ids are converted to
     * ints.
     */
    public static JSONObject getDownloadCookMode(DlCookMode dlCookMode) throws JSONException {
        JSONObject cookMode = new JSONObject();
        if (dlCookMode != null) {
            cookMode.put("id", dlCookMode.ID);
            cookMode.put("menuId", StringUtil.getIntValue(dlCookMode.menuId));
            cookMode.put("annotateTypeId", StringUtil.getIntValue(dlCookMode.annotatetypeId));
            cookMode.put("noteId", StringUtil.getIntValue(dlCookMode.noteId));
            cookMode.put("LCT", dlCookMode.LCT);
        }
        return cookMode;
    }

    /**
     * Exports a menu item. The unit, price and cost tiers are not written as flat fields; they are
     * gathered into the menuSpec array instead. Booleans go out as JSON booleans and isTC,
     * tcPeople and hots as ints, while quantity and status stay strings.
     */
    public static JSONObject getDownloadDlMenu(DlMenu dlMenu) throws JSONException {
        JSONObject menu = new JSONObject();
        if (dlMenu != null) {
            menu.put("barCode", dlMenu.barCode);
            menu.put("categoryId", StringUtil.getIntValue(dlMenu.categoryId));
            menu.put("discount", StringUtil.getDecimalValue(dlMenu.Discount));
            menu.put("englishName", dlMenu.Name_English);
            menu.put("firstLetter", dlMenu.firstLetter);
            menu.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
            menu.put("name", dlMenu.name);
            menu.put("quantity", dlMenu.quantity);
            menu.put("status", dlMenu.status);
            JSONArray menuSpec = getDownloadDlMenuSpec(dlMenu);
            menu.put("menuSpec", menuSpec);
            menu.put("hots", dlMenu.hots);
            menu.put("isAnnotateShow", dlMenu.isAnnotateShow);
            menu.put("isCountShow", dlMenu.isCountShow);
            menu.put("isUnitShow", dlMenu.isUnitShow);
            menu.put("isTC", dlMenu.isTc);
            menu.put("tcPeople", dlMenu.tcPeople);
            menu.put("isWeight", dlMenu.isWeight);
            menu.put("recommend", dlMenu.recommend);
            // funit is always written as an empty string; no DlMenu field feeds it.
            menu.put("funit", "");
        }
        return menu;
    }

    /**
     * Collects up to three price tiers into a JSON array, one object per tier whose price, unit
     * and vPrice are all non-empty according to EmptyUtils; Cost, Eprofit and the IsUnitCom fields
     * are ignored. Example: tier 1 complete, tier 2 with an empty VPrice2 and tier 3 complete
     * gives two entries, for tiers 1 and 3 in that order. If no tier is complete, the array is
     * empty but is still put under menuSpec.
     */
    private static JSONArray getDownloadDlMenuSpec(DlMenu dlMenu) throws JSONException {
        JSONArray menuSpec = new JSONArray();
        if (!EmptyUtils.isEmpty(dlMenu)) {
            // The first spec object is created before the tier 1 check; if tier 1 is incomplete,
            // it is never added to the array.
            JSONObject spec = new JSONObject();
            spec.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
            if (!EmptyUtils.isEmpty(dlMenu.Price1) && !EmptyUtils.isEmpty(dlMenu.Unit1) && !EmptyUtils.isEmpty(dlMenu.VPrice1)) {
                spec.put("price", StringUtil.getDecimalValue(dlMenu.Price1));
                spec.put("unit", dlMenu.Unit1);
                spec.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice1));
                menuSpec.put(spec);
            }
            if (!EmptyUtils.isEmpty(dlMenu.Price2) && !EmptyUtils.isEmpty(dlMenu.Unit2) && !EmptyUtils.isEmpty(dlMenu.VPrice2)) {
                // each spec needs its own object, otherwise earlier entries get overwritten
                spec = new JSONObject();
                spec.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
                spec.put("price", StringUtil.getDecimalValue(dlMenu.Price2));
                spec.put("unit", dlMenu.Unit2);
                spec.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice2));
                menuSpec.put(spec);
            }
            // Tier 3 is checked on its own, so a skipped tier 2 does not suppress it.
            if (!EmptyUtils.isEmpty(dlMenu.Price3) && !EmptyUtils.isEmpty(dlMenu.Unit3) && !EmptyUtils.isEmpty(dlMenu.VPrice3)) {
                spec = new JSONObject();
                spec.put("menuId", StringUtil.getIntValue(dlMenu.menuId));
                spec.put("price", StringUtil.getDecimalValue(dlMenu.Price3));
                spec.put("unit", dlMenu.Unit3);
                spec.put("vPrice", StringUtil.getDecimalValue(dlMenu.VPrice3));
                menuSpec.put(spec);
            }
        }
        return menuSpec;
    }

    /**
     * Exports an Mlst. MSID, MSMI, tcType, tcNum, isMain and sortNo go out as ints, MSQT and
     * addPrice as decimals, and tcCate through StringUtil.getValue, while MSMN, MSMU and MSUN stay
     * as stored. ID, MSDE, LCT and both DlMsbumi lists are not exported.
     */
    public static JSONObject getDownloadMlst(Mlst mlst) throws JSONException {
        JSONObject menuMlst = new JSONObject();
        if (mlst != null) {
            menuMlst.put("MSID", StringUtil.getIntValue(mlst.MSID));
            menuMlst.put("MSMI", StringUtil.getIntValue(mlst.MSMI));
            menuMlst.put("MSMN", mlst.MSMN);
            menuMlst.put("MSMU", mlst.MSMU);
            menuMlst.put("MSQT", StringUtil.getDecimalValue(mlst.MSQT));
            menuMlst.put("MSUN", mlst.MSUN);
            menuMlst.put("addPrice", StringUtil.getDecimalValue(mlst.addprice));
            menuMlst.put("tcCate", StringUtil.getValue(mlst.tcCate));
            menuMlst.put("tcType", StringUtil.getIntValue(mlst.tcType));
            menuMlst.put("tcNum", StringUtil.getIntValue(mlst.tcNum));
            menuMlst.put("isMain", StringUtil.getIntValue(mlst.isMain));
            menuMlst.put("sortNo", StringUtil.getIntValue(mlst.sortNo));
        }
        return menuMlst;
    }

    /**
     * Exports a DlMsbumi; unlike getDownloadMlst, MSMU is converted to an int here, as is MSSMI,
     * while MSUN, MSSMN and MSSMU stay as stored. ID and LCT are not written.
     */
    public static JSONObject getDownloadDlMsbumi(DlMsbumi dlMsbumi) throws JSONException {
        JSONObject msbumi = new JSONObject();
        if (dlMsbumi != null) {
            msbumi.put("MSID", StringUtil.getIntValue(dlMsbumi.MSID));
            msbumi.put("MSMI", StringUtil.getIntValue(dlMsbumi.MSMI));
            msbumi.put("MSMU", StringUtil.getIntValue(dlMsbumi.MSMU));
            msbumi.put("MSUN", dlMsbumi.MSUN);
            msbumi.put("MSSMI", StringUtil.getIntValue(dlMsbumi.MSSMI));
            msbumi.put("MSSMN", dlMsbumi.MSSMN);
            msbumi.put("MSSMU", dlMsbumi.MSSMU);
            msbumi.put("addPrice", StringUtil.getDecimalValue(dlMsbumi.addPrice));
            msbumi.put("isDefault", StringUtil.getIntValue(dlMsbumi.isDefault));
            msbumi.put("sortNo", StringUtil.getIntValue(dlMsbumi.sortNo));
        }
        return msbumi;
    }

    /**
     * Exports a DlStca with scid, scsn and tjlbType as ints and scena and scna as stored;
     * recordUpdated and LCT are read from the database but not exported.
     */
    public static JSONObject getDownloadDlStca(DlStca dlStca) throws JSONException {
        JSONObject stca = new JSONObject();
        if (dlStca != null) {
            stca.put("scena", dlStca.scena);
            stca.put("scid", StringUtil.getIntValue(dlStca.scid));
            stca.put("scna", dlStca.scna);
            stca.put("scsn", StringUtil.getIntValue(dlStca.scsn));
            stca.put("tjlbType", StringUtil.getIntValue(dlStca.tjlbType));
        }
        return stca;
    }
}
