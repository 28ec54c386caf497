/*
 * Applies orders and refunds received over the LAN to the local database, one transaction per
 * call, and returns a JSONObject. On success it holds orderId and result; on failure it holds
 * message and an empty data object. lanFeeMenu finds the table, reuses its unpaid open order or
 * creates a new one, fills each incoming ReDetail from menu and category rows, inserts it, and
 * then writes the new total to both the table and the order. lanRefundDetail deletes fully
 * refunded lines and subtracts their amount from the order and the table. getCookModeStr turns
 * cook-mode selections into a comma-joined list of names for a detail.
 */
package com.king.stone.ksb.checkstand.persenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Declares no fields of its own; every call receives its Context and identifiers as arguments.
 */
public class LANEDIPImpl extends BasePresenter {

    public LANEDIPImpl() {
    }


    /**
     * sid scopes the table and order lookups. Each element of details is changed in place and then
     * inserted. detailCookMode maps menuId to selections for ordinary lines. mlstDetailCookMode
     * maps parentMenuId and then menuId for set-meal members. Exceptions end the transaction and
     * are rethrown to the caller.
     */
    public JSONObject lanFeeMenu(Context context, String sid, String tableId,
                                 String userId, String userCode,
                                 String peopleNum, String palmName, String odbaObgd,
                                 String uuid, ArrayList<ReDetail> details, HashMap<String, ArrayList<DlCookMode>>detailCookMode,
                                 HashMap<String, HashMap<String, ArrayList<DlCookMode>>> mlstDetailCookMode) throws Exception {


        JSONObject result = new JSONObject();

        // Each exit below ends this transaction. It is marked successful only after the order
        // update, so every other exit ends it unmarked.
        DataBaseDao.getInstance(context).beginTransaction();
        try {
        //获取餐台信息
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, sid, tableId);
        if (!EmptyUtils.isEmpty(dlTable)) {

            String hallName = AreaDBQueryUtil.getDlHallNameById(context, sid, dlTable.hallId);
            String orderNo = ReOrderPImpl.getOrderNumber();
            String orderType="0";
            ReOrder reOrder = null;
            // An existing order is looked up only when the table is flagged in use ("1") and holds
            // a non-blank, non-zero orderId. Otherwise reOrder stays null and a new order is
            // created below.
            if (!EmptyUtils.isEmpty(dlTable.IsUse) && dlTable.IsUse.equalsIgnoreCase("1") && !EmptyUtils.isEmpty(dlTable.orderId)
                    && !dlTable.orderId.trim().isEmpty() && StringUtil.isStringNotZero(StringUtil.getValue(dlTable.orderId))) {
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, dlTable.orderId);
            }
            // Reuse needs the order to exist with isPayoff empty or false. Each reuse raises
            // addNum, e.g. from 2 to 3, and the lines inserted now carry the new value. A paid-off
            // order goes to the else branch, just like a missing one.
            if (!EmptyUtils.isEmpty(reOrder) && (EmptyUtils.isEmpty(reOrder.isPayoff)|| !StringUtil.getBooleanValue(reOrder.isPayoff))) {
                orderNo=StringUtil.getValue(reOrder.shopOrderId);
                reOrder.addNum=reOrder.addNum+1;
            }else {
                // The number generated above is used only on this branch. The table is set to
                // status C and in use, linked to the new order, and given the people count and a
                // start time. It is saved only after the lines are inserted.
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(context, sid, orderNo, peopleNum, hallName,
                        dlTable, userId, orderType, userId, userId);
                if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.shopOrderId)) {
                    dlTable.status = "C";
                    dlTable.IsUse = "1";
                    dlTable.orderId = reOrder.shopOrderId;
                    dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                    dlTable.popNum = StringUtil.getValue(peopleNum);
                    dlTable.StrDateTime = TimeUtils.getCurTimeString();
                }
            }

            // If creating the order returned nothing, the transaction ends unmarked with the
            // message 订单创建异常.
            if(!EmptyUtils.isEmpty(reOrder)){
                //更新订单
                reOrder.memo=odbaObgd;
                // orderType, posId and shopOrderId are normalised before the loop because every
                // detail copies them. posId falls back to the caller's uuid only when it is blank.
                reOrder.orderType=StringUtil.getIntegerValue(reOrder.orderType);
                reOrder.posId=StringUtil.getValue(reOrder.posId).trim().isEmpty() ?uuid: StringUtil.getValue(reOrder.posId);
                reOrder.discount= BigDecimal.ONE;
                reOrder.shopOrderId=orderNo;

                // The running total starts from the order's current amount, so later batches add
                // up. For example, 50.00 plus a line of price 12 × quantity 2 gives 74.00, while a
                // gift line (preType 1) adds 0.
                BigDecimal menuAmount=StringUtil.getDecimalValue(reOrder.amount);
                //插入新菜品
                for(ReDetail reDetail :details){
                    //计算菜品金额
                    BigDecimal detailFA=StringUtil.getDecimalValue(reDetail.price).multiply(
                            StringUtil.getDecimalValue(reDetail.quantity));
                    //判断是否赠送
                    if(StringUtil.getIntegerValue(reDetail.preType)==1){
                        detailFA=BigDecimal.ZERO;
                    }
                    //累计订单金额
                    menuAmount=menuAmount.add(detailFA);
                    // Without a DlMenu row the detail keeps its incoming name, cost price and
                    // flags; only the fields set after this block are filled.
                    DlMenu dlMenu=DlMenuDBQueryUtil.getDlMenuByID(context,StringUtil.getValue(reDetail.menuId));
                    if(!EmptyUtils.isEmpty(dlMenu)){
                        reDetail.categoryId= StringUtil.getValue(dlMenu.categoryId);
                        DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(context, StringUtil.getValue(dlMenu.categoryId));
                        if(!EmptyUtils.isEmpty(dlCategory)){
                            dlCategory.name= StringUtil.getValue(dlCategory.name);
                            reDetail.isCanDis= StringUtil.getIntegerValue(dlCategory.CanDiscount)>0;
                        }
                        reDetail.menuName= StringUtil.getValue(dlMenu.name);
                        reDetail.oldPrice= StringUtil.getDecimalValue(reDetail.price);
                        reDetail.isWeight=StringUtil.getBooleanValue(dlMenu.isWeight);
                        reDetail.isSpecial=StringUtil.getIntegerValue(dlMenu.isSpecial)>0;
                        // Cost price follows the unit the line was ordered in, matched
                        // case-insensitively against the menu's three units. When nothing matches,
                        // costPrice is left as received.
                        if(StringUtil.getValue(reDetail.unit).equalsIgnoreCase(dlMenu.Unit1)){
                            reDetail.costPrice=StringUtil.getDecimalValue(dlMenu.Cost1);
                        }else if(StringUtil.getValue(reDetail.unit).equalsIgnoreCase(dlMenu.Unit2)){
                            reDetail.costPrice=StringUtil.getDecimalValue(dlMenu.Cost2);
                        }else if(StringUtil.getValue(reDetail.unit).equalsIgnoreCase(dlMenu.Unit3)){
                            reDetail.costPrice=StringUtil.getDecimalValue(dlMenu.Cost3);
                        }
                        reDetail.scsn=StringUtil.getIntegerValue(dlMenu.scCode);
                    }
                    reDetail.tableId=StringUtil.getIntegerValue(tableId);
                    reDetail.orderType=reOrder.orderType;
                    reDetail.posId=reOrder.posId;
                    reDetail.addNum=reOrder.addNum;
                    reDetail.hurryMenuNum=0;
                    reDetail.wakeMenuNum=0;
                    reDetail.orderNum=reDetail.quantity;
                    reDetail.cancelNum=BigDecimal.ZERO;
                    // The line's own amount stays price × quantity even for gift lines; only the
                    // order total skips them. orderNum records the ordered quantity, which a
                    // refund must match exactly to delete the line.
                    reDetail.amount=StringUtil.getDecimalValue(reDetail.price)
                            .multiply(reDetail.quantity);
                    reDetail.factAmount=reDetail.amount;
                    reDetail.dsAmount=BigDecimal.ZERO;
                    reDetail.chargeback=BigDecimal.ZERO;
                    reDetail.type=0;
                    reDetail.lastEditPrice=reDetail.price;
                    reDetail.isSync=false;
                    reDetail.isModify=true;
                    ArrayList<DlCookMode> dlCookModes = new ArrayList<>();
                    // Set-meal members (mnty 3) are looked up by parent menu and then by their own
                    // menuId; other lines are looked up by menuId directly. A missing or empty
                    // entry leaves cookMode as an empty string.
                    if (StringUtil.getIntegerValue(reDetail.mnty) == 3) {//套餐
                        HashMap<String, ArrayList<DlCookMode>> setMealCookModes = mlstDetailCookMode.get(StringUtil.getValue(reDetail.parentMenuId));
                        if (!EmptyUtils.isEmpty(setMealCookModes)) {
                            dlCookModes = setMealCookModes.get(StringUtil.getValue(reDetail.menuId));
                        }
                    } else {//其他
                        dlCookModes = detailCookMode.get(StringUtil.getValue(reDetail.menuId));
                    }
                    if (!EmptyUtils.isEmpty(dlCookModes)) {
                        reDetail.cookMode=getCookModeStr(context, dlCookModes);
                    }else {
                        reDetail.cookMode="";
                    }
                    reDetail.status= DetailStatus.DETAIL_ORDERING.getValue();
                    reDetail.orderDis=reOrder.discount;
                    // Because discount was fixed at ONE above, orderDsAm equals amount.
                    reDetail.orderDsAm=reOrder.discount.multiply(reDetail.amount);
                    reDetail.priceDsAm=BigDecimal.ZERO;
                    reDetail.singleDsAm=BigDecimal.ZERO;
                    reDetail.createTime= TimeUtils.getCurTimeString();
                    reDetail.updateTime=TimeUtils.getCurTimeString();
                    // addNum is passed to the insert as a string; a blank value becomes "0".
                    String addNum= StringUtil.getValue(reOrder.addNum);
                    if(addNum.trim().isEmpty()){
                        addNum="0";
                    }
                    ReDetail detail=  ReOrderDBCUDUtil.insertNewReDetail(context,reDetail,sid,reOrder.shopOrderId,addNum,reDetail.isWeight);
                    // A failed insert stops the whole call. Lines inserted earlier in this loop
                    // are in the same unmarked transaction, and the caller gets the message
                    // 订单菜品导入异常 with empty data.
                    if(EmptyUtils.isEmpty(detail)){
                        result.put("message", "下单异常,订单菜品导入异常");
                        result.put("data", new JSONObject());
                        DataBaseDao.getInstance(
                                context).endTransaction();
                        return result;
                    }
                }

                // The table's temporary amount comes from the same running total that is stored as
                // the order amount below, so the two agree.
                dlTable.TmpAmount = StringUtil.getDecimalStrValue(menuAmount);

                AreaDBCUDUtil.updateDlTableData(context, dlTable);

                //更新订单数据
                reOrder.amount=menuAmount;
                reOrder.factAmount=reOrder.amount;
                reOrder.dsAmount=BigDecimal.ZERO;
                reOrder.manualDirectAm=BigDecimal.ZERO;
                reOrder.directAmount=BigDecimal.ZERO;
                reOrder.addfee=BigDecimal.ZERO;
                reOrder.chargeback=StringUtil.getDecimalValue(reOrder.chargeback);
                reOrder.isChargeback=StringUtil.getBooleanValue(reOrder.isChargeback);
                reOrder.discountType=0;
                reOrder.palmId=palmName;
                reOrder.isPayoff=false;
                reOrder.orderStatus=String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                reOrder.renum=StringUtil.getIntegerValue(reOrder.renum);
                reOrder.waiter=palmName;
                reOrder.saler=palmName;
                reOrder.cashierCode=userCode;
                reOrder.isSync=false;
                reOrder.updateTime=TimeUtils.getCurTimeString();
                ReOrderDBCUDUtil.updateReOrderData(context,reOrder, sid);

                // The transaction is marked successful whether or not these result fields are put.
                if (!EmptyUtils.isEmpty(reOrder.shopOrderId)) {
                    result.put("orderId", reOrder.shopOrderId);
                    result.put("result", "下单成功!");
                    result.put("message", "");
                }
                DataBaseDao.getInstance(
                        context).setTransactionSuccessful();
            }else {
                result.put("message", "下单异常,订单创建异常");
                result.put("data", new JSONObject());
            }
        } else {
            result.put("message", "下单异常,餐桌查询错误");
            result.put("data", new JSONObject());
        }
        } catch (Exception e) {
            // Ends the transaction without marking it successful, then rethrows so the caller sees
            // the original exception.
            DataBaseDao.getInstance(context).endTransaction();
            throw e;
        }

        DataBaseDao.getInstance(
                context).endTransaction();
        return result;
    }


    /**
     * An entry is looked up only when it has a non-empty noteId and annotatetypeId, and its
     * annotation's name is appended when present. A comma follows each such entry except the one
     * at the last index, e.g. names A and B give "A,B".
     */
    private String getCookModeStr(Context context, ArrayList<DlCookMode> dlCookModes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < dlCookModes.size(); i++) {
            DlCookMode cm = dlCookModes.get(i);
            if (!EmptyUtils.isEmpty(cm) && !EmptyUtils.isEmpty(cm.noteId) && !EmptyUtils.isEmpty(cm.annotatetypeId)) {
                DlAnnotate annotate = DlMenuDBQueryUtil.getCookModeAnnotateById(context, StringUtil.getValue(cm.noteId),
                        StringUtil.getValue(cm.annotatetypeId));
                if (!EmptyUtils.isEmpty(annotate)) {
                    if (!EmptyUtils.isEmpty(annotate.name)) {
                        result.append(StringUtil.getValue(annotate.name));
                    }
                }

                if (i != (dlCookModes.size() - 1)) {
                    result.append(",");
                }
            }

        }
        return result.toString();
    }

    /**
     * A refund line is deleted only when its quantity equals orderNum; a smaller quantity changes
     * nothing, and a larger one sets an error message and nothing of the batch is stored.
     */
    public JSONObject lanRefundDetail(Context context, String sid, String orderId, String tableId,
                                      String userId, String userCode, String peopleNum, String memo, String totalPrice, ArrayList<ReDetail> details) throws Exception {
        // The result takes the same shape as lanFeeMenu's. A missing order or an empty details
        // list gives the message 订单退菜数据异常 with empty data.
        JSONObject result = new JSONObject();

        //菜品退菜
        DataBaseDao.getInstance(context).beginTransaction();
        try {
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderId);
        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(details)) {
            BigDecimal refundedAmount=BigDecimal.ZERO;
            for (int i=0;i<details.size();i++){
                ReDetail deleteDetail=details.get(i);
                // The stored row supplies orderNum, preType and amount, so the incoming detail
                // only contributes its id and the quantity to refund.
                ReDetail storedDetail = ReOrderDBQueryUtil.getReDetailByDetailId(context, sid, orderId,StringUtil.getValue(deleteDetail.id));
                // Example: the stored row has orderNum 2 and amount 30. Refunding 2 deletes the
                // row and adds 30 to refundedAmount. A gift row (preType 1) is deleted but adds
                // nothing.
                if(StringUtil.getDecimalValue(deleteDetail.quantity).compareTo(StringUtil.getDecimalValue(storedDetail.orderNum))>=0){
                    if(StringUtil.getDecimalValue(deleteDetail.quantity).compareTo(StringUtil.getDecimalValue(storedDetail.orderNum))==0){
                        if(StringUtil.getIntegerValue(storedDetail.preType)!=1){
                            refundedAmount=refundedAmount.add(StringUtil.getDecimalValue(storedDetail.amount));
                        }
                        ReOrderDBCUDUtil.deleteReDetail(context,storedDetail);
                    }else {
                        result.put("message", "退菜异常,退菜数量超过可退数量");
                        result.put("data", new JSONObject());
                    }
                }
            }
            // Order and table are updated only when a positive amount was refunded. For example,
            // an order amount of 100 minus 30 gives 70 for both amount and factAmount, and the
            // table's TmpAmount is rewritten from it. Refunding only gift lines deletes rows but
            // leaves the totals unchanged.
            if(refundedAmount.compareTo(BigDecimal.ZERO)>0){
                reOrder.amount=StringUtil.getDecimalValue(reOrder.amount).subtract(refundedAmount);
                reOrder.factAmount=reOrder.amount;
                reOrder.isSync=false;
                reOrder.updateTime=TimeUtils.getCurTimeString();
                ReOrderDBCUDUtil.updateReOrderData(context,reOrder, sid);
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, sid, tableId);
                if (!EmptyUtils.isEmpty(dlTable)) {
                    dlTable.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);
                    AreaDBCUDUtil.updateDlTableData(context, dlTable);
                }
            }
            // Reached whenever the order and details exist; a line refused above keeps its message.
            if (!EmptyUtils.isEmpty(reOrder.shopOrderId) && !result.has("message")) {
                result.put("orderId", reOrder.shopOrderId);
                result.put("result", "下单成功!");
                result.put("message", "");
            }
            // Stored only when the batch succeeded: a refused line also undoes the lines before it.
            if (result.has("orderId")) {
                DataBaseDao.getInstance(
                        context).setTransactionSuccessful();
            }
        } else {
            result.put("message", "退菜异常,订单退菜数据异常");
            result.put("data", new JSONObject());
        }
        } catch (Exception e) {
            DataBaseDao.getInstance(context).endTransaction();
            throw e;
        }
        DataBaseDao.getInstance(
                context).endTransaction();
        return result;
    }

    public interface LANEDIEventListener {

        void orderingFinished();
    }

}
