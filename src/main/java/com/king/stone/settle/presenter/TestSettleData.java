/*
 * Prices each order item from its price and quantity, resets its discount and promotion fields,
 * and returns the order total as a formatted string.
 */
package com.king.stone.settle.presenter;

import com.dh.library.util.StringUtil;
import com.king.stone.food.edit.entity.BasOrderItem;

import java.util.ArrayList;

public class TestSettleData {

    //计算OrderItems中每个商品的总价并更新OrderItems，返回bas_order的total_fee
    public static String getBasOrderTotalFeeAndItemTotalFee(ArrayList<BasOrderItem> basOrderItems){
        // The total adds the already formatted item totals, so each item is rounded before the
        // sum; price 12.5 and quantity 3 give 37.5.
        double orderTotalFee = 0;
        for(int i = 0; i < basOrderItems.size(); i++){
            BasOrderItem eachItem = basOrderItems.get(i);
            //获取每个商品的总价
            String eachItemTotalFee = StringUtil.doubleFormat(
                    Double.valueOf(eachItem.price) * Double.valueOf(eachItem.quantity), 1);
            //更新item,暂时设置为0
            eachItem.discount_fee = "0";
            eachItem.promotion_gift_num = "0";
            eachItem.promotion_tips = "";
            eachItem.total_fee = eachItemTotalFee;
            eachItem.payment = eachItemTotalFee;


            //计算订单的总价
            orderTotalFee = orderTotalFee + Double.valueOf(eachItemTotalFee);
        }

        return StringUtil.doubleFormat(orderTotalFee, 1);
    }


}
