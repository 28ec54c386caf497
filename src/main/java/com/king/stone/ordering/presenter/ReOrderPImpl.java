/*
 * Builds an order's line items, keeps the caller's in-memory ArrayList<ReDetail> in step with the
 * database through ReOrderDBCUDUtil and ReOrderDBQueryUtil, and computes the order's totals,
 * discounts and rounding. The two addReOrderDetail overloads either merge a picked menu item into
 * a matching row or store a new row. Combo rows (mnty 2) get part rows (mnty 3) that point back to
 * them through parentMenuId, parentDetailId and addNum. New parts are pushed to index 0 of the
 * caller's list and the new parent is then put at index 0 above them, so the list is changed in
 * place and its order matters. The discount sums read rows without changing them;
 * getReOrderTotalAmount rewrites each row's amount, and shop id, POS id and rounding settings come
 * from SPUtil.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OperateType;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds no state of its own: every method is static and works only on its arguments, the database
 * helpers and SPUtil settings, so calls from different screens share nothing but the lists and
 * orders they pass in.
 */
public class ReOrderPImpl {

    /**
     * Joins date, shop id, POS id, one random digit and time into an order number; two calls in
     * the same second from the same POS differ only when their random digits differ.
     */
    public static String getOrderNumber() {
        String shopId = SPUtil.getSPData("SID");
        if (shopId != null) {
            // A one-character SID such as "5" becomes "05"; an empty SID becomes "0", and ids of
            // two or more characters are kept unchanged.
            if (shopId.length() <= 1) {
                shopId = 0 + shopId;
            }
        } else {
            shopId = "00";
        }

        String posId = SPUtil.getSPData("PosId");
        // A missing or empty PosId stands in as four zeros, so the POS part of the number always
        // has at least four characters.
        if (posId == null || posId.isEmpty()) {
            posId = "0000";
        } else {
            // Pads ids of one to three characters to four with leading zeros, for example "12"
            // becomes "0012"; ids of four or more characters fall through unchanged.
            switch (posId.length()) {
                case 3:
                    posId = "0" + posId;
                    break;
                case 2:
                    posId = "00" + posId;
                    break;
                case 1:
                    posId = "000" + posId;
                    break;
            }
        }

        Random random = new Random();
        // nextInt(10) gives a single digit from 0 to 9, so this part adds exactly one character.
        int randomDigit = random.nextInt(10);

        SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        SimpleDateFormat HHmmss = new SimpleDateFormat("HHmmss", Locale.getDefault());
        Date curDate = new Date();
        String dateString = yyMMdd.format(curDate);
        // With SID "5" and PosId "12" the result is the six date digits, then "05", "0012", the
        // random digit and the six time digits: 19 characters in all.
        String orderNumber = dateString +
                shopId +
                posId +
                randomDigit +
                HHmmss.format(curDate);

        return orderNumber;
    }

    /**
     * Adds one unit of dlMenu with unit specUnit to reDetails and returns the index where the
     * affected row ended up. A matching existing row is incremented and moved to addPos; otherwise
     * a new row is stored and, if the menu has stored combo parts, replaced by a combo row with
     * parts.
     */
    public static int addReOrderDetail(Context context, ArrayList<ReDetail> reDetails, DlMenu dlMenu, String specUnit, String cateName, ReOrder reOrder, int addPos, boolean isCateCanDis) {
        int curPos = -1;
        ReDetail curDetail = null;
        for (int i = 0; i < reDetails.size(); i++) {
            if (reDetails.get(i).menuId.equalsIgnoreCase(dlMenu.menuId)) {
                ReDetail reDetail = reDetails.get(i);
                // A row merges only when menuId and unit match case-insensitively and addNum
                // matches or is null on either side. Part rows (mnty 3) never merge, and because
                // isNotSameMeal returns true for an empty selection, combo rows (mnty 2) never
                // merge in this overload either.
                if (((reDetail.addNum == null || reOrder.addNum == null) || (reDetail.addNum.intValue() == reOrder.addNum.intValue())) && reDetail.unit.equalsIgnoreCase(specUnit) && reDetail.mnty != 3 && (reDetail.mnty != 2 || (!isNotSameMeal(reDetails, new ArrayList<Mlst>(), reDetail)))) {
                    curPos = i;
                    if (!StringUtil.getBooleanValue(reDetail.isWeight)) {
                        // Items not sold by weight keep whole quantities: intValue drops any
                        // fraction, so 2.5 plus one gives 3. Weighed items keep the exact sum.
                        reDetail.quantity = new BigDecimal(reDetail.quantity.add(BigDecimal.ONE).intValue());
                    } else {
                        reDetail.quantity = reDetail.quantity.add(BigDecimal.ONE);
                    }
                    // The amount is computed in double and then formatted to four decimals by
                    // StringUtil.doubleFormat; for price 12.5 and quantity 3 this gives 37.5.
                    double money = reDetail.price.doubleValue() * reDetail.quantity.doubleValue();
                    reDetail.amount = new BigDecimal(StringUtil.doubleFormat(money, 4));
                    reDetail.isSync = false;
                    reDetail.isModify = true;
                    ReOrderDBCUDUtil.updateReDetailData(context, reDetail);
                    String userName = SPUtil.getSPData("UserName");
                    String opType = "菜品数量编辑";
                    // Every merge writes a quantity-edit log entry carrying the row and its new
                    // amount as a string.
                    ReOrderDBCUDUtil.insertNewReLog(context,
                            StringUtil.getValue(reOrder.locationId),
                            reOrder,
                            userName,
                            OperateType.DETAIL_QUANTITY_UNIT_EDIT.getValue(),
                            opType,
                            reDetail,
                            StringUtil.getDecimalStrValue(reDetail.amount),
                            "");

                    // The copy is what gets re-inserted below, so the list holds a new object for
                    // the merged row.
                    curDetail = new ReDetail(reDetail);
                    break;
                }
            }
        }
        if (curPos != -1) {
            if (EmptyUtils.isEmpty(reDetails) || EmptyUtils.isEmpty(reDetails.get(curPos))) {
                return curPos;
            }
            // The merged row is taken out and put back at addPos. When addPos is past the end it
            // is appended, and the return value is the list size after appending, which is one
            // past the row's index.
            reDetails.remove(curPos);
            if (reDetails.size() < addPos) {
                reDetails.add(reDetails.size(), curDetail);
                return reDetails.size();
            } else {
                reDetails.add(addPos, curDetail);
                return addPos;
            }
        } else {
            //新增详情若为套餐，自动添加套餐明细
            ReDetail reDetail = getBaseReDetail(dlMenu,
                    reOrder,
                    BigDecimal.ONE,
                    specUnit,
                    cateName,
                    isCateCanDis);
            // insertNewReDetail returns the stored row or null; on null nothing is added to the
            // list and the method returns 0.
            reDetail = ReOrderDBCUDUtil.insertNewReDetail(context,
                    reDetail,
                    StringUtil.getValue(reOrder.locationId),
                    reOrder.shopOrderId,
                    StringUtil.getValue(reOrder.addNum),
                    reDetail.isWeight);
            if (reDetail != null) {
                // currentDetailIsMlst does more than check: for each stored combo part it inserts
                // a part row into the database and at index 0 of reDetails, linked to the row just
                // stored.
                boolean isMlst = currentDetailIsMlst(context, reDetails, reDetail, reOrder);
                if (isMlst) {
                    // The row just stored is deleted and a second one is inserted in its place.
                    // The second one becomes the combo parent with mnty 2, quantity 1 and amount
                    // equal to its price.
                    ReOrderDBCUDUtil.deleteReDetail(context, reDetail);
                    ReDetail mealReDetail = getBaseReDetail(dlMenu,
                            reOrder,
                            BigDecimal.ONE,
                            specUnit,
                            cateName,
                            isCateCanDis);
                    mealReDetail = ReOrderDBCUDUtil.insertNewReDetail(context,
                            mealReDetail,
                            StringUtil.getValue(reOrder.locationId),
                            reOrder.shopOrderId,
                            StringUtil.getValue(reOrder.addNum),
                            mealReDetail.isWeight);
                    if (mealReDetail != null) {
                        mealReDetail.mnty = 2;
                        mealReDetail.quantity = BigDecimal.ONE;
                        mealReDetail.amount = mealReDetail.price.multiply(mealReDetail.quantity);
                        mealReDetail.isSync = false;
                        mealReDetail.isModify = true;
                        ReOrderDBCUDUtil.updateReDetailData(context, mealReDetail);
                        // getMlstReDetails finds the new parts through the deleted row's id and
                        // returns the same objects held in reDetails, so changing parentDetailId
                        // here updates the list rows as well as the database rows.
                        for (ReDetail tmpDetail : getMlstReDetails(reDetails, reDetail)) {
                            tmpDetail.parentDetailId = StringUtil.getValue(mealReDetail.id);
                            ReOrderDBCUDUtil.updateReDetailData(context, tmpDetail);
                        }
                        reDetail = mealReDetail;
                    }
                }
                // A plain row is appended only when addPos is past the end; otherwise, and always
                // for a combo, the row goes to index 0. For a combo this puts the parent above the
                // parts that were just pushed to the front.
                if (reDetails.size() < addPos && !isMlst) {
                    reDetails.add(reDetails.size(), reDetail);
                    return reDetails.size();
                } else {
                    reDetails.add(0, reDetail);
                    return 0;
                }
            }

            // Reached only when the first insert returned null.
            return 0;
        }
    }

    /**
     * Like the other overload but adds selectQuan units and compares combo rows against the parts
     * picked in selectMlsts, so an identical combo is merged instead of added again. selectQuan is
     * parsed with new BigDecimal, so a non-numeric string throws NumberFormatException.
     */
    public static int addReOrderDetail(Context context, ArrayList<ReDetail> reDetails,
                                       DlMenu dlMenu, ArrayList<Mlst> selectMlsts, String selectQuan,
                                       String specUnit, String cateName, ReOrder curOrder, int addPos, boolean isCateCanDis) {
        int curPos = -1;
        ReDetail curDetail = null;
        for (int i = 0; i < reDetails.size(); i++) {
            if (reDetails.get(i).menuId.equalsIgnoreCase(dlMenu.menuId)) {
                ReDetail reDetail = reDetails.get(i);
                // Here a combo row can merge: isNotSameMeal returns false only when its stored
                // parts match the expanded selection id by id, unit by unit and quantity by
                // quantity.
                if (((reDetail.addNum == null || curOrder.addNum == null) || (reDetail.addNum.intValue() == curOrder.addNum.intValue())) && reDetail.unit.equalsIgnoreCase(specUnit) && reDetail.mnty != 3 && (reDetail.mnty != 2 || (!isNotSameMeal(reDetails, selectMlsts, reDetail)))) {
                    curPos = i;
                    if (!StringUtil.getBooleanValue(reDetail.isWeight)) {
                        // For items not sold by weight the sum is truncated, so quantity 2 plus
                        // selectQuan "1.5" gives 3.
                        reDetail.quantity = new BigDecimal(reDetail.quantity.add(new BigDecimal(selectQuan)).intValue());
                    } else {
                        reDetail.quantity = reDetail.quantity.add(new BigDecimal(selectQuan));
                    }

                    double money = reDetail.price.doubleValue() * reDetail.quantity.doubleValue();
                    reDetail.amount = new BigDecimal(StringUtil.doubleFormat(money, 4));
                    reDetail.isSync = false;
                    reDetail.isModify = true;
                    ReOrderDBCUDUtil.updateReDetailData(context, reDetail);
                    String userName = SPUtil.getSPData("UserName");
                    String opType = "菜品数量编辑";
                    ReOrderDBCUDUtil.insertNewReLog(context,
                            StringUtil.getValue(curOrder.locationId),
                            curOrder,
                            userName,
                            OperateType.DETAIL_QUANTITY_UNIT_EDIT.getValue(),
                            opType,
                            reDetail,
                            StringUtil.getDecimalStrValue(reDetail.amount),
                            "");

                    curDetail = new ReDetail(reDetail);
                    break;
                }
            }
        }
        if (curPos != -1) {
            if (EmptyUtils.isEmpty(reDetails) || EmptyUtils.isEmpty(reDetails.get(curPos))) {
                return curPos;
            }
            reDetails.remove(curPos);
            ArrayList<ReDetail> tmpMlsts = new ArrayList<>();
            // When the merged row is a combo, its parts are pulled out of the list so they can
            // move together with it. A part belongs to it when it has mnty 3, the same addNum,
            // parentDetailId equal to its id and parentMenuId equal to its menuId.
            if (!EmptyUtils.isEmpty(curDetail.mnty) && curDetail.mnty == 2) {
                Iterator<ReDetail> iterator = reDetails.iterator();
                while (iterator.hasNext()) {
                    ReDetail reDetail = iterator.next();
                    if (!EmptyUtils.isEmpty(reDetail)
                            && !EmptyUtils.isEmpty(reDetail.mnty)
                            && (reDetail.mnty == 3)
                            && !EmptyUtils.isEmpty(reDetail.addNum)
                            && (reDetail.addNum.intValue() == curDetail.addNum.intValue())
                            && !EmptyUtils.isEmpty(reDetail.parentDetailId)
                            && (StringUtil.getIntValue(reDetail.parentDetailId) == curDetail.id.intValue())
                            && !EmptyUtils.isEmpty(reDetail.parentMenuId)
                            && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()
                            && (StringUtil.getValue(reDetail.parentMenuId).equals(StringUtil.getValue(curDetail.menuId)))) {
                        // Each part is copied and put at the front of tmpMlsts, so tmpMlsts holds
                        // the parts in reverse list order.
                        tmpMlsts.add(0, new ReDetail(reDetail));
                        iterator.remove();
                    }
                }
            }
            if (reDetails.size() < addPos) {
                reDetails.add(reDetails.size(), curDetail);
                int parentEnd = reDetails.size();
                if (!EmptyUtils.isEmpty(curDetail.mnty) && curDetail.mnty == 2 && !EmptyUtils.isEmpty(tmpMlsts)) {
                    for (ReDetail tmpDetail : tmpMlsts) {
                        // Each insert right after the moved row pushes the earlier ones down,
                        // which undoes the reversal.
                        reDetails.add(parentEnd, tmpDetail);
                    }
                }
                return reDetails.size();
            } else {
                // Inserting each reversed part at addPos puts the parts back in their list order,
                // and adding the parent at addPos last puts it directly above them.
                if (!EmptyUtils.isEmpty(curDetail.mnty) && curDetail.mnty == 2 && !EmptyUtils.isEmpty(tmpMlsts)) {
                    for (ReDetail tmpDetail : tmpMlsts) {
                        reDetails.add(addPos, tmpDetail);
                    }
                }
                reDetails.add(addPos, curDetail);
                return addPos;
            }
        } else {
            // The parts are stored first, without parentDetailId, and sit at index 0 of reDetails
            // before the parent exists. They are also stored when the parent insert then fails.
            ArrayList<ReDetail> mlstReDetails = handleMealMenuMlst(context,
                    reDetails,
                    cateName,
                    selectMlsts,
                    dlMenu,
                    curOrder);
            ReDetail reDetail = getBaseReDetail(dlMenu,
                    curOrder,
                    new BigDecimal(selectQuan),
                    specUnit,
                    cateName,
                    isCateCanDis);
            reDetail = ReOrderDBCUDUtil.insertNewReDetail(context, reDetail,
                    StringUtil.getValue(curOrder.locationId), curOrder.shopOrderId, StringUtil.getValue(curOrder.addNum), reDetail.isWeight);
            if (reDetail != null) {
                // The stored row is turned into a combo with quantity 1 and amount equal to its
                // price, whatever selectQuan was and even when selectMlsts is empty.
                reDetail.mnty = 2;
                reDetail.quantity = BigDecimal.ONE;
                reDetail.amount = reDetail.price.multiply(reDetail.quantity);
                reDetail.isSync = false;
                reDetail.isModify = true;
                ReOrderDBCUDUtil.updateReDetailData(context, reDetail);
                // The parts were stored before their parent had an id, so each part is written
                // again with it. Entries can be null where an insert returned null.
                for (ReDetail tmpDetail : mlstReDetails) {
                    if (!EmptyUtils.isEmpty(tmpDetail)) {
                        tmpDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                        ReOrderDBCUDUtil.updateReDetailData(context, tmpDetail);
                    }
                }
            }
            // The parent goes to index 0, above its parts, and the return value is 0 whether or
            // not the insert succeeded.
            if (reDetail != null) {
                reDetails.add(0, reDetail);
            }
            return 0;
        }
    }

    /**
     * Returns true when the combo row reDetail differs from the selection, and also when either
     * side has no parts, so the callers only merge combos with identical, non-empty part lists.
     */
    private static boolean isNotSameMeal(ArrayList<ReDetail> detailItems,
                                         ArrayList<Mlst> selectMlsts,
                                         ReDetail reDetail) {
        ArrayList<ReDetail> mlsts = getMlstReDetails(detailItems, reDetail);
        if (EmptyUtils.isEmpty(mlsts)) {
            return true;
        }
        if (EmptyUtils.isEmpty(selectMlsts)) {
            return true;
        }
        ArrayList<ReDetail> tmpMlstReds = new ArrayList<>(mlsts);
        // Parts with chosen substitutes are expanded first, so one selected item with two
        // substitutes counts as two parts in the size check.
        ArrayList<Mlst> tmpMlsts = getFinalSelectMlsts(selectMlsts);

        if (tmpMlstReds.size() != tmpMlsts.size()) {
            return true;
        }

        //sort by MenuId/MSMI
        Collections.sort(tmpMlstReds, (o1, o2) -> o1.menuId.compareTo(o2.menuId));
        // Both sides are sorted by id so that parts can be compared position by position whatever
        // order they were picked in.
        Collections.sort(tmpMlsts, (o1, o2) -> o1.MSMI.compareTo(o2.MSMI));

        // For example, stored parts A/cup/1 and B/cup/2 against selected B/cup/2 and A/cup/1 both
        // sort to A, B; every pair matches, sameMeal stays true and the method returns false.
        boolean sameMeal = true;
        for (int i = 0; i < tmpMlstReds.size(); i++) {
            ReDetail tmpMlstRd = tmpMlstReds.get(i);
            if (i >= tmpMlsts.size()) {
                sameMeal = false;
                break;
            }
            Mlst tmpMlst = tmpMlsts.get(i);
            if (StringUtil.getValue(tmpMlstRd.menuId).trim().isEmpty()
                    || StringUtil.getValue(tmpMlst.MSMI).trim().isEmpty()) {
                sameMeal = false;
                break;
            }
            if (!StringUtil.getValue(tmpMlstRd.menuId).equals(StringUtil.getValue(tmpMlst.MSMI))) {
                sameMeal = false;
                break;
            }
            if (StringUtil.getValue(tmpMlstRd.unit).trim().isEmpty()
                    || StringUtil.getValue(tmpMlst.MSMU).trim().isEmpty()) {
                sameMeal = false;
                break;
            }
            if (!StringUtil.getValue(tmpMlstRd.unit).equals(StringUtil.getValue(tmpMlst.MSMU))) {
                sameMeal = false;
                break;
            }
            if (EmptyUtils.isEmpty(tmpMlstRd.quantity) ||
                    EmptyUtils.isEmpty(tmpMlst.MSQT)) {
                sameMeal = false;
                break;
            }
            // compareTo ignores scale, so a stored 1.00 matches a selected 1.
            if (tmpMlstRd.quantity.compareTo(tmpMlst.MSQT) != 0) {
                sameMeal = false;
                break;
            }
        }
        return !sameMeal;
    }

    /**
     * Builds the flat list of parts the selection stands for: an item without substitutes is kept
     * as it is, and each non-null substitute becomes its own Mlst with the substitute's id and
     * unit and the item's quantity. Null items and null substitutes are dropped.
     */
    private static ArrayList<Mlst> getFinalSelectMlsts(ArrayList<Mlst> selectMlsts) {
        ArrayList<Mlst> tmpMlsts = new ArrayList<>();
        for (Mlst tmpMlst : selectMlsts) {
            if (EmptyUtils.isEmpty(tmpMlst)) {
                continue;
            }
            if (!EmptyUtils.isEmpty(tmpMlst.selectMsbumis)) {
                for (DlMsbumi dlMsbumi : tmpMlst.selectMsbumis) {
                    if (!EmptyUtils.isEmpty(dlMsbumi)) {
                        Mlst msbumiMls = new Mlst();
                        msbumiMls.MSMI = dlMsbumi.MSSMI;
                        msbumiMls.MSMU = dlMsbumi.MSSMU;
                        // The substitute takes the quantity of the item it replaces.
                        msbumiMls.MSQT = tmpMlst.MSQT;
                        msbumiMls.selectMsbumis = new ArrayList<>();
                        msbumiMls.msbumiList = new ArrayList<>();
                        tmpMlsts.add(msbumiMls);
                    }
                }
            } else {
                tmpMlsts.add(tmpMlst);
            }
        }
        return tmpMlsts;
    }

    /**
     * Collects the part rows (mnty 3) in detailItems that belong to detailItem by addNum,
     * parentMenuId and a numeric parentDetailId equal to its id. Rows with missing links are
     * skipped, and an empty or null list gives an empty result.
     */
    private static ArrayList<ReDetail> getMlstReDetails(ArrayList<ReDetail> detailItems, ReDetail detailItem) {
        ArrayList<ReDetail> mlsts = new ArrayList<>();
        if (!EmptyUtils.isEmpty(detailItems)) {
            for (ReDetail tmp : detailItems) {
                if (!EmptyUtils.isEmpty(tmp)
                        && !EmptyUtils.isEmpty(detailItem)
                        && !EmptyUtils.isEmpty(tmp.mnty)
                        && tmp.mnty == 3
                        && !EmptyUtils.isEmpty(tmp.addNum)
                        && (tmp.addNum.intValue() == detailItem.addNum.intValue())
                        && !EmptyUtils.isEmpty(tmp.parentMenuId)
                        && !StringUtil.getValue(tmp.parentMenuId).trim().isEmpty()
                        && (StringUtil.getValue(tmp.parentMenuId).equals(detailItem.menuId))
                        && !EmptyUtils.isEmpty(tmp.parentDetailId)
                        && !StringUtil.getValue(tmp.parentDetailId).trim().isEmpty()
                        && !EmptyUtils.isEmpty(detailItem.id)
                        && !StringUtil.getValue(detailItem.id).trim().isEmpty()
                        && (StringUtil.getIntValue(tmp.parentDetailId) == detailItem.id.intValue())) {
                    // The found rows are added as they are, not copied, so callers that change
                    // them change the rows in detailItems.
                    mlsts.add(tmp);
                }
            }
        }
        return mlsts;
    }

    /**
     * Builds an unsaved row for dlMenu with mnty 1, status new, no discounts and price, old price,
     * last-edit price and cost taken from the spec unit. Amount is price times quantity, and
     * factAmount starts equal to it.
     */
    private static ReDetail getBaseReDetail(DlMenu dlMenu, ReOrder curBasOrder, BigDecimal selectQuan, String specUnit, String cateName, boolean isCateCanDis) {
        ReDetail reDetail = new ReDetail();
        reDetail.categoryId = dlMenu.categoryId;
        reDetail.categoryName = cateName;
        reDetail.menuId = dlMenu.menuId;
        reDetail.menuName = dlMenu.name;
        // getSpecPrice falls back to Price1 when specUnit matches none of the menu's units.
        reDetail.price = StringUtil.getDecimalValue(getSpecPrice(dlMenu, specUnit));
        reDetail.oldPrice = reDetail.price;
        reDetail.lastEditPrice = reDetail.price;
        reDetail.unit = specUnit;
        reDetail.mnty = 1;
        reDetail.type = 0;
        reDetail.status = DetailStatus.DETAIL_NEW.getValue();
        reDetail.quantity = selectQuan;
        reDetail.amount = reDetail.price.multiply(reDetail.quantity);
        if (curBasOrder != null) {
            reDetail.tableId = curBasOrder.tableId;
            reDetail.orderType = curBasOrder.orderType;
            reDetail.orderDis = curBasOrder.discount;
            // The order's discount is a factor: price 20, quantity 2 and discount 0.9 give amount
            // 40 and orderDsAm (1 − 0.9) × 40 = 4.
            reDetail.orderDsAm = StringUtil.getDecimalValue(BigDecimal.ONE.subtract(reDetail.orderDis).multiply(reDetail.amount));
        }
        reDetail.hurryMenuNum = 0;
        reDetail.wakeMenuNum = 0;
        reDetail.orderNum = BigDecimal.ZERO;
        reDetail.cancelNum = BigDecimal.ZERO;
        reDetail.factAmount = reDetail.amount;
        reDetail.dsAmount = BigDecimal.ZERO;
        reDetail.priceDsAm = BigDecimal.ZERO;
        reDetail.singleDsAm = BigDecimal.ZERO;
        reDetail.chargeback = BigDecimal.ZERO;
        reDetail.costPrice = StringUtil.getDecimalValue(getSpecCost(dlMenu, specUnit));
        reDetail.isChargeback = false;
        reDetail.posId = SPUtil.getSPData("PosId");
        reDetail.discountType = 0;
        reDetail.detailDSType = 0;
        reDetail.vipPrice = 0;
        reDetail.preType = 0;
        reDetail.isSync = false;
        reDetail.isModify = true;
        reDetail.isWeight = dlMenu.isWeight;
        // isSpecial is "1" when the flag is set; equalsIgnoreCase is called on the raw field here,
        // while the isCanDis line below goes through StringUtil.getValue.
        reDetail.isSpecial = dlMenu.isSpecial.equalsIgnoreCase("1");
        reDetail.scsn = StringUtil.getIntValue(dlMenu.scCode);
        reDetail.cookMode = "";
        reDetail.memo = "";
        reDetail.discount = BigDecimal.ONE;
        // A row can be discounted only when the menu allows discounts, its category allows them
        // and the menu is not special.
        reDetail.isCanDis = StringUtil.getValue(dlMenu.IsDisCount).equalsIgnoreCase("1") && isCateCanDis && StringUtil.getValue(dlMenu.isSpecial).equalsIgnoreCase("0");
        reDetail.createTime = TimeUtils.getCurTimeString();
        reDetail.updateTime = TimeUtils.getCurTimeString();

        return reDetail;
    }

    /**
     * Builds an unsaved part row for a combo part loaded for an existing detail. It has price and
     * amount zero, a "*" prefix on its name, and parentDetailId and addNum taken from orderDetail.
     */
    private static ReDetail getBaseReDetail(Mlst mealMenuMlst, ReDetail orderDetail) {
        ReDetail mlst = new ReDetail();
        mlst.categoryId = orderDetail.categoryId;
        mlst.categoryName = orderDetail.categoryName;
        mlst.menuId = mealMenuMlst.MSMI;
        mlst.menuName = "*" + mealMenuMlst.MSMN;
        mlst.price = BigDecimal.ZERO;
        mlst.oldPrice = mlst.price;
        mlst.unit = mealMenuMlst.MSMU;
        mlst.mnty = 3;
        mlst.quantity = StringUtil.getDecimalValue(mealMenuMlst.MSQT);
        mlst.type = 0;
        mlst.isWeight = false;
        mlst.amount = BigDecimal.ZERO;
        mlst.status = DetailStatus.DETAIL_NEW.getValue();
        mlst.parentMenuId = orderDetail.menuId;
        mlst.parentDetailId = StringUtil.getValue(orderDetail.id);
        mlst.addNum = orderDetail.addNum;
        mlst.createTime = TimeUtils.getCurTimeString();
        mlst.updateTime = TimeUtils.getCurTimeString();

        return mlst;
    }

    /**
     * Builds an unsaved part row before its parent is stored, so parentDetailId is left unset and
     * addNum comes from the order; the caller fills in parentDetailId once the parent has an id.
     */
    private static ReDetail getBaseReDetail(ReOrder curBasOrder, Mlst mealMenuMlst, DlMenu parentDlMenu, String cateName) {
        ReDetail mlst = new ReDetail();
        mlst.categoryId = parentDlMenu.categoryId;
        mlst.categoryName = cateName;
        mlst.menuId = mealMenuMlst.MSMI;
        mlst.menuName = "*" + mealMenuMlst.MSMN;
        mlst.price = BigDecimal.ZERO;
        mlst.oldPrice = mlst.price;
        mlst.unit = mealMenuMlst.MSMU;
        mlst.mnty = 3;
        mlst.quantity = StringUtil.getDecimalValue(mealMenuMlst.MSQT);
        mlst.type = 0;
        mlst.isWeight = false;
        mlst.amount = BigDecimal.ZERO;
        mlst.status = DetailStatus.DETAIL_NEW.getValue();
        mlst.parentMenuId = parentDlMenu.menuId;
        mlst.addNum = curBasOrder.addNum;
        mlst.createTime = TimeUtils.getCurTimeString();
        mlst.updateTime = TimeUtils.getCurTimeString();

        return mlst;
    }

    /**
     * Same as the previous builder, but the chosen substitute supplies the id, name and unit while
     * the combo item still supplies the quantity.
     */
    private static ReDetail getBaseReDetail(ReOrder curBasOrder, Mlst mealMenuMlst, DlMsbumi msbumi, DlMenu parentDlMenu, String cateName) {
        ReDetail mlst = new ReDetail();
        mlst.categoryId = parentDlMenu.categoryId;
        mlst.categoryName = cateName;
        mlst.menuId = msbumi.MSSMI;
        mlst.menuName = "*" + msbumi.MSSMN;
        mlst.price = BigDecimal.ZERO;
        mlst.oldPrice = mlst.price;
        mlst.unit = msbumi.MSSMU;
        mlst.mnty = 3;
        mlst.quantity = StringUtil.getDecimalValue(mealMenuMlst.MSQT);
        mlst.type = 0;
        mlst.isWeight = false;
        mlst.amount = BigDecimal.ZERO;
        mlst.status = DetailStatus.DETAIL_NEW.getValue();
        mlst.parentMenuId = parentDlMenu.menuId;
        mlst.addNum = curBasOrder.addNum;
        mlst.createTime = TimeUtils.getCurTimeString();
        mlst.updateTime = TimeUtils.getCurTimeString();

        return mlst;
    }

    /**
     * Picks the price for specUnit by checking Unit1, Unit2 and Unit3 in that order,
     * case-insensitively. If two units are equal the earlier price wins, and no match gives
     * Price1; for example, a specUnit equal to Unit2 only returns Price2.
     */
    private static String getSpecPrice(DlMenu dlMenu, String specUnit) {
        String specPrice;
        if (specUnit.equalsIgnoreCase(dlMenu.Unit1)) {
            specPrice = dlMenu.Price1;
        } else if (specUnit.equalsIgnoreCase(dlMenu.Unit2)) {
            specPrice = dlMenu.Price2;
        } else if (specUnit.equalsIgnoreCase(dlMenu.Unit3)) {
            specPrice = dlMenu.Price3;
        } else {
            specPrice = dlMenu.Price1;
        }

        return specPrice;
    }

    /**
     * Picks the cost with the same unit order and Price1-style fallback as getSpecPrice, so price
     * and cost always come from the same unit slot.
     */
    private static String getSpecCost(DlMenu dlMenu, String specUnit) {
        String specCost;
        if (specUnit.equalsIgnoreCase(dlMenu.Unit1)) {
            specCost = dlMenu.Cost1;
        } else if (specUnit.equalsIgnoreCase(dlMenu.Unit2)) {
            specCost = dlMenu.Cost2;
        } else if (specUnit.equalsIgnoreCase(dlMenu.Unit3)) {
            specCost = dlMenu.Cost3;
        } else {
            specCost = dlMenu.Cost1;
        }

        return specCost;
    }

    /**
     * 当前详情是否含有其它套餐项
     */
    public static boolean currentDetailIsMlst(Context context, ArrayList<ReDetail> reDetails, ReDetail reDetail, ReOrder curBasOrder) {
        // The stored combo parts are looked up for this row; an empty result means the row is not
        // a combo and nothing is inserted.
        ArrayList<Mlst> mlsts = ReOrderDBQueryUtil.getMlstsByDetail(context, reDetail);
        if (mlsts.isEmpty()) {
            return false;
        }

        for (int i = 0; i < mlsts.size(); i++) {
            Mlst mlst = mlsts.get(i);
            if (mlst == null || reDetail == null) {
                continue;
            }

            ReDetail mlstDetail = getBaseReDetail(mlst, reDetail);
            insertMealMenuMlstDetail(context, reDetails, curBasOrder, mlstDetail, reDetail.menuId, reDetail.addNum);
        }

        // True whenever at least one part was loaded, even if every entry was null and so nothing
        // was inserted.
        return mlsts.isEmpty() ? false : true;
    }

    /**
     * 处理菜品详情对应的套餐明细项
     */
    public static ArrayList<ReDetail> handleMealMenuMlst(Context context, ArrayList<ReDetail> reDetails, String cateName, ArrayList<Mlst> mlsts, DlMenu parentDlMenu, ReOrder curBasOrder) {
        // Stores one part row per selected combo item, or one per chosen substitute, pushes each
        // to index 0 of reDetails and returns them in insert order, including null for failed
        // inserts. An empty mlsts returns an empty list at once.
        ArrayList<ReDetail> tmpReDetails = new ArrayList<>();
        if (mlsts.isEmpty()) return tmpReDetails;

        //sort by sortNo, then MSMI, DESC
        Collections.sort(mlsts, (o1, o2) -> {
            if (o2.sortNo.compareTo(o1.sortNo) != 0) {
                return o2.sortNo.compareTo(o1.sortNo);
            }
            return o2.MSMI.compareTo(o1.MSMI);
        });

        // The caller's mlsts list is sorted in place, descending by sortNo and then MSMI. Because
        // each part is pushed to index 0, the last one inserted ends on top: sortNo 3, 2, 1
        // inserted in that order leaves 1, 2, 3 at the front of reDetails.
        for (int i = 0; i < mlsts.size(); i++) {
            Mlst mlst = mlsts.get(i);
            if (EmptyUtils.isEmpty(mlst)) {
                continue;
            }
            // An item with substitutes adds one row per substitute and none for itself; rows are
            // skipped when parentDlMenu is null.
            if (!EmptyUtils.isEmpty(mlst.selectMsbumis)) {
                for (DlMsbumi dlMsbumi : mlst.selectMsbumis) {
                    if (parentDlMenu == null || dlMsbumi == null) continue;
                    ReDetail mlstDetail = getBaseReDetail(curBasOrder, mlst, dlMsbumi, parentDlMenu, cateName);
                    ReDetail newMlstDetail = insertMealMenuMlstDetail(context, reDetails, curBasOrder, mlstDetail, parentDlMenu.menuId, curBasOrder.addNum);
                    tmpReDetails.add(newMlstDetail);
                }
            } else {
                if (parentDlMenu != null) {
                    ReDetail mlstDetail = getBaseReDetail(curBasOrder, mlst, parentDlMenu, cateName);
                    ReDetail newMlstDetail = insertMealMenuMlstDetail(context, reDetails, curBasOrder, mlstDetail, parentDlMenu.menuId, curBasOrder.addNum);
                    tmpReDetails.add(newMlstDetail);
                }
            }
        }
        return tmpReDetails;
    }

    /**
     * Stores mlstDetail, then sets parentMenuId, addNum and status on the returned row and pushes
     * it to index 0 of reDetails. These three fields are set after the insert call, and nothing
     * here writes them back to the database.
     */
    private static ReDetail insertMealMenuMlstDetail(Context context, ArrayList<ReDetail> reDetails, ReOrder curBasOrder, ReDetail mlstDetail, String menuId, Integer addNum) {
        ReDetail newMlstDetail = ReOrderDBCUDUtil.insertNewReDetail(context,
                mlstDetail,
                StringUtil.getValue(curBasOrder.locationId),
                curBasOrder.shopOrderId,
                StringUtil.getValue(curBasOrder.addNum),
                mlstDetail.isWeight);
        if (newMlstDetail != null) {
            newMlstDetail.parentMenuId = menuId;
            newMlstDetail.addNum = addNum;
            newMlstDetail.status = DetailStatus.DETAIL_NEW.getValue();
            reDetails.add(0, newMlstDetail);
        }
        return newMlstDetail;
    }

    /**
     * 获取订单总金额
     */
    public static BigDecimal getReOrderTotalAmount(ArrayList<ReDetail> reDetails) {
        // Recomputes and overwrites each row's amount as oldPrice × quantity and returns the sum;
        // oldPrice 12 and quantity 3 give 36. A null row makes reDetails.get(i).amount throw,
        // because rows are not filtered here.
        BigDecimal totalFee = BigDecimal.ZERO;
        for (int i = 0; i < reDetails.size(); i++) {
            ReDetail reDetail = reDetails.get(i);
            // oldPrice is used rather than price, so edited prices do not change this total.
            reDetail.amount = StringUtil.getDecimalValue(reDetail.oldPrice).multiply(StringUtil.getDecimalValue(reDetail.quantity));
            totalFee = totalFee.add(reDetail.amount);
        }
        return totalFee;
    }

    /**
     * Refreshes the order's location and totals, then updates the stored order if it exists;
     * otherwise it rebuilds the order and all its rows in the database through recreateReOrder.
     */
    public static boolean updateReOrder(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String sid, boolean isSettle) {
        updateCurrentReOrderInfo(reOrder, reDetails, isSettle);
        boolean result = false;
        String shopOrderId = reOrder.shopOrderId;
        // The lookup uses the sid argument, while updateCurrentReOrderInfo has already set
        // locationId from the SID setting.
        if (ReOrderDBQueryUtil.checkReOrderExist(context, sid, shopOrderId)) {
            result = ReOrderDBCUDUtil.updateReOrderData(context, reOrder, sid);
        } else {
            result = recreateReOrder(context, reOrder, reDetails, sid, isSettle);
        }
        return result;
    }

    /**
     * Sets locationId from the SID setting and fills amount and factAmount; isSettle does not
     * change what this method does.
     */
    private static void updateCurrentReOrderInfo(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isSettle) {
        // Long.valueOf throws NumberFormatException when the SID setting is null or not numeric.
        reOrder.locationId = Long.valueOf(SPUtil.getSPData("SID"));
        // The amount is recomputed from the rows only when it is zero or null, so an existing
        // non-zero amount is kept even if the rows changed.
        if (StringUtil.getDecimalValue(reOrder.amount).compareTo(BigDecimal.ZERO) == 0) {
            reOrder.amount = getReOrderTotalAmount(reDetails);
        }
        // A negative amount is clamped to zero before it is copied to factAmount.
        if (reOrder.amount.compareTo(BigDecimal.ZERO) < 0) {
            reOrder.amount = BigDecimal.ZERO;
        }
        reOrder.factAmount = reOrder.amount;

    }

    /**
     * 未结算前订单折扣金
     */
    public static double getCurrentOrderDiscountFee(ReOrder reOrder) {
        // Returns 0 when either the discount or its type is missing.
        if (reOrder.discount == null || reOrder.discountType == null) {
            return 0;
        }
        double discountFee = 0;
        // Type 0 multiplies the amount by discount, so 100 with 0.8 gives 80; type 1 subtracts
        // discount, so 100 with 15 gives 85. Other types give 0.
        switch (reOrder.discountType) {
            case 0:
                discountFee = reOrder.amount.multiply(reOrder.discount).doubleValue();
                break;
            case 1:
                discountFee = reOrder.amount.subtract(reOrder.discount).doubleValue();
                break;
            default:
                break;
        }
        // Results of zero or less are returned as 0.
        if (discountFee <= 0) {
            discountFee = 0;
        }

        return discountFee;
    }

    /**
     * Inserts a new order header from the old order's fields, fills its totals, inserts every row
     * under its shopOrderId and then reloads reDetails from the database. Returns false for a null
     * order or a failed header insert, and true otherwise, even if some rows failed to insert.
     */
    public static boolean recreateReOrder(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String sid, boolean isSettle) {
        Logger.i("订单不存在 重新创建==========");
        boolean result = false;
        if (reOrder == null) return result;

        ReOrder newReOrder = ReOrderDBCUDUtil.insertNewReOrder(context,
                sid,
                reOrder.shopOrderId,
                StringUtil.getValue(reOrder.peopleNum),
                reOrder.hallName,
                StringUtil.getValue(reOrder.hallId),
                StringUtil.getValue(reOrder.tableId),
                reOrder.tableName,
                reOrder.palmId,
                StringUtil.getValue(reOrder.orderType),
                reOrder.waiter,
                reOrder.saler);

        if (newReOrder != null) {
            updateCurrentReOrderInfo(newReOrder, reDetails, isSettle);
            ReOrderDBCUDUtil.updateReOrderData(context, newReOrder, sid);

            Logger.e("当前重建订单为 ===> " + newReOrder.shopOrderId + "\n  订单子项===> " + reDetails.toString());

            // A row whose insert fails is only logged; the loop goes on with the rest.
            if (reDetails.size() != 0) {
                for (ReDetail reDetail : reDetails) {
                    boolean insertResult = ReOrderDBCUDUtil.insertExistingReDetail(context,
                            newReOrder.shopOrderId,
                            reDetail);
                    if (!insertResult) {
                        Logger.e("重建订单插入订单子项数据失败！");
                    }
                }
            }

            // The caller's list is emptied and refilled from the database, so afterwards it holds
            // newly loaded objects rather than the ones passed in.
            reDetails.clear();
            String shopOrderId = newReOrder.shopOrderId;
            reDetails.addAll(ReOrderDBQueryUtil.getCurrentReDetails(context, sid, shopOrderId));
            Logger.i(" recreateAllBasOrder currentBasOrderItems shop_order_id ====> " + shopOrderId + "\n    reDetails ====> " + reDetails.toString());
            result = true;
        }
        return result;
    }

    /**
     * Deletes the order header and then each of its rows. Returns false only when the order or the
     * row list is empty or null; any other call returns true whatever the deletes did.
     */
    public static boolean deleteReOrder(Context context, ReOrder reOrder, ArrayList<ReDetail> details) {
        if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(details)) {
            return false;
        }
        boolean reOrderDelete = ReOrderDBCUDUtil.deleteReOrder(context, reOrder);
        // Rows are deleted only after the header delete succeeds; when it fails the rows are left
        // and only a log entry is written.
        if (reOrderDelete) {
            for (ReDetail dDetail : details) {
                boolean orderDetailDelete = ReOrderDBCUDUtil.deleteReDetail(context, dDetail);
                if (!orderDetailDelete) {
                    Logger.e("订单子项清除错误!",
                            "订单子项ID ==> " + dDetail.id);
                }
            }
        } else {
            Logger.e("订单清除错误!",
                    "订单ID ==> " + reOrder.shopOrderId);
        }
        return true;
    }

    /**
     * Loads the order's rows from the database and returns false as soon as one has status new. An
     * order with no rows returns true.
     */
    public static boolean getIsNewOrderAdd(Context context, ReOrder reOrder) {
        String shopOrderId = reOrder.shopOrderId;
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, StringUtil.getValue(reOrder.locationId), shopOrderId);
        for (ReDetail rd : reDetails) {
            if (rd != null && rd.status == DetailStatus.DETAIL_NEW.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the stored dsAmount of every row except those with the same menuId and addNum as
     * reDetail, then adds reDetail's discount recomputed for the single discount disValue. With a
     * null reDetail every row's dsAmount is summed and nothing is added.
     */
    public static BigDecimal getReOrderTotalDsAmountBySingleDis(ReOrder reOrder, String disValue, ArrayList<ReDetail> reDetails, ReDetail reDetail) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) continue;
            // All rows sharing reDetail's menuId and addNum are skipped, not just reDetail itself,
            // so their old dsAmount is not counted together with the new figure.
            if (!(EmptyUtils.isEmpty(reDetail)) && StringUtil.getValue(red.menuId).equalsIgnoreCase(StringUtil.getValue(reDetail.menuId)) && StringUtil.getValue(red.addNum).equalsIgnoreCase(StringUtil.getValue(reDetail.addNum))) {
                continue;
            }
            dsAmount = dsAmount.add(red.dsAmount);
        }

        //单项优惠
        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reOrder) && reDetail.isCanDis && StringUtil.getDecimalValue(reOrder.discount).compareTo(BigDecimal.ONE) <= 0) {
            // Adds the order discount part amount × (1 − order discount); with discount 0.9 and
            // amount 40 that is 4.
            dsAmount = dsAmount.add(StringUtil.getDecimalValue(reDetail.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(reOrder.discount)))));
            dsAmount = dsAmount.add(StringUtil.getDecimalValue(reDetail.priceDsAm));
            // disValue is a percentage rounded to 2 places as a fraction. For example, amount 40
            // with order discount 1, priceDsAm 0 and disValue "90" gives 0 + 0 + 4 = 4.
            dsAmount = dsAmount.add(reDetail.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
        }
        return dsAmount;
    }

    /**
     * For each half-price promotion item and each non-part row with the same menuId, discounts
     * every second unit: halves = quantity / 2 rounded down, and the discount is price × halves ×
     * (1 − itemRate/100). A row matched by several promotion items is counted once for each.
     */
    public static BigDecimal getReOrderMenuHalfDsAmountByMenuHalfCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails, List<CuxiaoMx> voucherUseCxMxs) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (CuxiaoMx cxMx : voucherUseCxMxs) {
            for (ReDetail red : reDetails) {
                if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.mnty) || red.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }
                if (StringUtil.getValue(red.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    // Quantity 5 gives 2 discounted units; quantity 1 or a weighed 1.5 gives 0 and
                    // the row is skipped.
                    int itemDsQuan = StringUtil.getDecimalValue(red.quantity).divide(new BigDecimal(2), 0, BigDecimal.ROUND_DOWN).intValue();
                    if (itemDsQuan <= 0) continue;
                    // Price 30, 2 units and itemRate 50 give 30 × 2 × 0.5 = 30. The rate is
                    // divided to two decimals, so 33.333 becomes 0.33.
                    BigDecimal detailSingleDsAm = red.price.multiply(new BigDecimal(itemDsQuan)).multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                    dsAmount = dsAmount.add(detailSingleDsAm);
                }
            }
        }
        return dsAmount;
    }

    /**
     * Sums discounts from special-menu promotion items over non-part rows. itemType 1 matches a
     * row's category and uses amount × (1 − rate/100); itemType 0 matches its menuId and uses
     * either that rate or a price difference, chosen by yhType.
     */
    public static BigDecimal getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails, List<CuxiaoMx> voucherSpecialMenuCxMxs) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (CuxiaoMx cxMx : voucherSpecialMenuCxMxs) {
            for (ReDetail red : reDetails) {
                if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.mnty) || red.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }
                // Rows are matched for every promotion item in turn, so a row matching several
                // items adds one discount for each; items with other itemType values add nothing.
                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 1) {
                    if (StringUtil.getValue(red.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        BigDecimal detailCateDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                        dsAmount = dsAmount.add(detailCateDsAm);
                    }
                } else if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 0) {
                    if (StringUtil.getValue(red.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 0) {
                            BigDecimal detailCateDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                            dsAmount = dsAmount.add(detailCateDsAm);
                        } else if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                            // yhType 1 gives (oldPrice − itemPrice) × quantity: 28 − 18 with
                            // quantity 2 gives 20. Other yhType values add nothing in this method.
                            BigDecimal detailSingleDsAm = StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice)).multiply(StringUtil.getDecimalValue(red.quantity));
                            dsAmount = dsAmount.add(detailSingleDsAm);
                        }
                    }
                }
            }
        }
        return dsAmount;
    }

    /**
     * Sums single-menu promotion discounts for non-part rows whose menuId matches an item with
     * itemType 0; category items (itemType 1) are ignored here.
     */
    public static BigDecimal getReOrderMenuSingleDsAmountByMenuSingleCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails, List<CuxiaoMx> voucherMenuSingleCxMxs) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (CuxiaoMx cxMx : voucherMenuSingleCxMxs) {
            for (ReDetail red : reDetails) {
                if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.mnty) || red.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }
                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 0) {
                    if (StringUtil.getValue(red.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                            BigDecimal detailSingleDsAm = StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice)).multiply(StringUtil.getDecimalValue(red.quantity));
                            dsAmount = dsAmount.add(detailSingleDsAm);
                        } else {
                            BigDecimal detailSingleDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                            dsAmount = dsAmount.add(detailSingleDsAm);
                        }
                    }
                }
            }
        }
        return dsAmount;
    }

    /**
     * Applies the same category and menu rules as getReOrderSpecialMenuDsAmountBySpecialMenuCxDis
     * to member-price promotion items; changes to one method are not reflected in the other.
     */
    public static BigDecimal getReOrderMemberPriceDsAmountByMemberPriceCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails, List<CuxiaoMx> voucherMemberPriceCxMxs) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (CuxiaoMx cxMx : voucherMemberPriceCxMxs) {
            for (ReDetail red : reDetails) {
                if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.mnty) || red.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }
                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 1) {
                    if (StringUtil.getValue(red.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        BigDecimal detailCateDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                        dsAmount = dsAmount.add(detailCateDsAm);
                    }
                } else if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 0) {
                    if (StringUtil.getValue(red.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 0) {
                            BigDecimal detailCateDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                            dsAmount = dsAmount.add(detailCateDsAm);
                        } else if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                            BigDecimal detailSingleDsAm = StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice)).multiply(StringUtil.getDecimalValue(red.quantity));
                            dsAmount = dsAmount.add(detailSingleDsAm);
                        }
                    }
                }
            }
        }
        return dsAmount;
    }

    /**
     * Sums amount × (1 − itemRate/100) over non-part rows whose categoryId matches a category
     * promotion item (itemType 1); menu items are ignored.
     */
    public static BigDecimal getReOrderCategoryDsAmountByCategoryCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails, List<CuxiaoMx> voucherCategoryCxMxs) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (CuxiaoMx cxMx : voucherCategoryCxMxs) {
            for (ReDetail red : reDetails) {
                if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.mnty) || red.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }
                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 1) {
                    if (StringUtil.getValue(red.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        BigDecimal detailCateDsAm = red.amount.multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                        dsAmount = dsAmount.add(detailCateDsAm);
                    }
                }
            }
        }
        return dsAmount;
    }

    /**
     * Computes the discount for every eligible row if the whole order gets disValue percent off.
     * Each row adds its singleDsAm and priceDsAm plus its share of the order discount, capped at
     * the row's own oldPrice × quantity.
     */
    public static BigDecimal getReOrderTotalDsAmountByOrderDis(String disValue, ArrayList<ReDetail> reDetails, boolean clickOrderCanDis) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) continue;
            // With clickOrderCanDis every row that is not special qualifies; without it only rows
            // whose isCanDis is set qualify.
            if ((clickOrderCanDis && !red.isSpecial) || (!clickOrderCanDis && red.isCanDis)) {
                BigDecimal tempDetailAm = red.oldPrice.multiply(red.quantity);
                BigDecimal tempDetailOrderDsAm = red.oldPrice.multiply(red.quantity).multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(disValue)
                        .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                BigDecimal tempDetailDsAm = red.singleDsAm.add(red.priceDsAm).add(tempDetailOrderDsAm);
                // For oldPrice 10, quantity 3 and disValue "80", the row adds 2 + 0 + 6 = 8 when
                // singleDsAm is 2 and priceDsAm is 0. With singleDsAm 28 the 34 would exceed 30,
                // so 30 is used.
                if (tempDetailDsAm.compareTo(tempDetailAm) > 0) {
                    tempDetailDsAm = tempDetailAm;
                }
                dsAmount = dsAmount.add(tempDetailDsAm);
            }
        }
        return dsAmount;
    }

    /**
     * Sums each row's orderDsAm except rows whose preType is 1.
     */
    public static BigDecimal getReOrderTotalOrderDsAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) continue;
            // A missing preType is read through StringUtil.getIntValue and is counted unless that
            // reading gives 1.
            if (StringUtil.getIntValue(red.preType) != 1) {
                dsAmount = dsAmount.add(red.orderDsAm);
            }
        }
        return dsAmount;
    }

    /**
     * Total discount of the order: every row's dsAmount plus the six order-level amounts, with
     * missing order amounts read through StringUtil.getDecimalValue.
     */
    public static BigDecimal getReOrderAllDsAmount(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) continue;
            dsAmount = dsAmount.add(red.dsAmount);
        }
        // These six order-level amounts are what separates this total from
        // getReOrderTotalDsAmount, which sums the rows only.
        dsAmount = dsAmount.add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                .add(StringUtil.getDecimalValue(reOrder.specialDisAm));
        return dsAmount;
    }

    /**
     * order total discount amount
     */
    public static BigDecimal getReOrderTotalDsAmount(ArrayList<ReDetail> reDetails) {
        // Sums only the rows' dsAmount, skipping null rows.
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) continue;
            dsAmount = dsAmount.add(red.dsAmount);
        }

        return dsAmount;
    }

    /**
     * Sums singleDsAm of rows carrying a real single discount: discount set and neither 0 nor 1,
     * and preType set and not 1.
     */
    public static BigDecimal getReOrderTotalDetailSingleDsAmount(ArrayList<ReDetail> resultReDetails) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : resultReDetails) {
            // compareTo ignores scale, so a discount of 1.00 is also treated as no discount and
            // skipped.
            if (EmptyUtils.isEmpty(red) || EmptyUtils.isEmpty(red.discount) || EmptyUtils.isEmpty(red.singleDsAm)
                    || EmptyUtils.isEmpty(red.preType) || StringUtil.getIntValue(red.preType) == 1
                    || red.discount.compareTo(BigDecimal.ZERO) == 0 || red.discount.compareTo(BigDecimal.ONE) == 0) {
                continue;
            }
            dsAmount = dsAmount.add(red.singleDsAm);
        }
        return dsAmount;
    }

    /**
     * Sums the full amount of rows with discount 0 and preType 1; rows missing any of the checked
     * fields are skipped.
     */
    public static BigDecimal getReOrderTotalDetailPresentedDsAmount(ArrayList<ReDetail> resultReDetails) {
        BigDecimal dsAmount = BigDecimal.ZERO;
        for (ReDetail red : resultReDetails) {
            if (EmptyUtils.isEmpty(red)
                    || EmptyUtils.isEmpty(red.discount)
                    || EmptyUtils.isEmpty(red.preType)
                    || EmptyUtils.isEmpty(red.amount)
                    || red.discount.compareTo(BigDecimal.ZERO) != 0
                    || StringUtil.getIntValue(red.preType) != 1) {
                continue;
            }
            dsAmount = dsAmount.add(red.amount);
        }
        return dsAmount;
    }

    /**
     * 计算 整单抹零与手动抹零金额
     */
    public static BigDecimal getAutoManualEraseChangeAmount(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        // The change to erase is the payable amount minus its rounded value, plus the manual
        // erase. For example, payable 57.86 rounded down to whole units gives 0.86, and with
        // manualDirectAm 2 the result is 2.86.
        BigDecimal orderTotalDsAm = getReOrderAllDsAmount(reOrder, reDetails);
        BigDecimal payment = reOrder.amount.subtract(reOrder.manualDirectAm).subtract(orderTotalDsAm);
        boolean isAccuracyRMBYuan = SPUtil.getSPBooleanData("AutoAccurateYuan");
        int accurateType = SPUtil.getSPIntegerData("AutoAccurateType");
        // The AutoAccurateYuan setting rounds to whole units (scale 0); otherwise rounding keeps
        // one decimal.
        int countScale = isAccuracyRMBYuan ? 0 : 1;
        int countType = BigDecimal.ROUND_DOWN;
        // AutoAccurateType 0 rounds half up and 1 rounds up; any other value rounds down. Rounding
        // up makes the erase negative: 57.86 half up to whole units gives −0.14.
        if (accurateType == 0) {
            countType = BigDecimal.ROUND_HALF_UP;
        } else if (accurateType == 1) {
            countType = BigDecimal.ROUND_UP;
        }
        // The payable amount is the order amount minus the manual erase and every discount from
        // getReOrderAllDsAmount; the manual erase is added back so that the result covers both
        // parts.
        BigDecimal autoEraseChange = payment.subtract(payment.setScale(countScale, countType));
        autoEraseChange = autoEraseChange.add(reOrder.manualDirectAm);
        return autoEraseChange;
    }

    /**
     * Same calculation as the two-argument overload, but a non-null totalDsAm replaces the
     * discount total computed from the rows and order.
     */
    public static BigDecimal getAutoManualEraseChangeAmount(ReOrder reOrder, ArrayList<ReDetail> reDetails, BigDecimal totalDsAm) {
        // Passing null falls back to getReOrderAllDsAmount, so both overloads give the same result
        // when totalDsAm equals that total.
        BigDecimal orderTotalDsAm = totalDsAm == null ? getReOrderAllDsAmount(reOrder, reDetails) : totalDsAm;
        BigDecimal payment = reOrder.amount.subtract(reOrder.manualDirectAm).subtract(orderTotalDsAm);
        boolean isAccuracyRMBYuan = SPUtil.getSPBooleanData("AutoAccurateYuan");
        int accurateType = SPUtil.getSPIntegerData("AutoAccurateType");
        int countScale = isAccuracyRMBYuan ? 0 : 1;
        int countType = BigDecimal.ROUND_DOWN;
        if (accurateType == 0) {
            countType = BigDecimal.ROUND_HALF_UP;
        } else if (accurateType == 1) {
            countType = BigDecimal.ROUND_UP;
        }
        BigDecimal autoEraseChange = payment.subtract(payment.setScale(countScale, countType));
        autoEraseChange = autoEraseChange.add(reOrder.manualDirectAm);
        return autoEraseChange;
    }
}
