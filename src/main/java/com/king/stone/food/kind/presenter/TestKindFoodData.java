/*
 * Supplies generated goods for the category screens without a database: a shared static map from
 * category id to goods is filled on first request, served in pages, and can have all quantities
 * reset to "0". The map persists across calls and pages hold the same objects, so quantities
 * changed on returned goods stay until clearTestGoodsQuantity runs.
 */
package com.king.stone.food.kind.presenter;

import com.king.stone.food.addition.entity.BasGood;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

/**
 * @desc 测试菜品种类等
 */

public class TestKindFoodData {

    public static HashMap<String, ArrayList<BasGood>> goodsMap = new HashMap<>();
    public static String[] cateNames = {"默认分组", "热菜", "凉菜", "汤类", "主食", "甜品" , "新增"};
    public static ArrayList<BasGood> getTestGoods(String cat_id, int pageSize, int pageNo) {
        initTestGoods();
        ArrayList<BasGood> testGoods = goodsMap.get(cat_id);
        if (testGoods==null||testGoods.isEmpty()) return new ArrayList<>();
        ArrayList<BasGood> resultBasGoods = new ArrayList<>();

        // pageNo is zero-based and maxSize is one past the page's last index: with 30 goods and
        // pageSize 20, page 0 returns items 0 to 19 and page 1 returns items 20 to 29; a page past
        // the end returns an empty list.
        int maxSize = ((pageNo+1)*pageSize);

        if (testGoods.size()<=(maxSize))
            for (int i = pageSize*pageNo; i < testGoods.size(); i++)
                resultBasGoods.add(testGoods.get(i));
        else {
            if (pageNo >= 1) {
                for (int i = pageSize*pageNo; i < maxSize; i++)
                    resultBasGoods.add(testGoods.get(i));
            } else {
                if (testGoods.size() > pageSize) {
                    for (int i = 0; i < pageSize; i++)
                        resultBasGoods.add(testGoods.get(i));
                } else
                    resultBasGoods.addAll(testGoods);
            }
        }
        return resultBasGoods;
    }
    private static void initTestGoods() {
        // Generation runs only while the map is empty, so every later call reuses the same goods.
        if (goodsMap==null||goodsMap.isEmpty()){
            for (int i = 0; i < cateNames.length; i++) {
                ArrayList<BasGood> basGoods = new ArrayList<>();
                int goodsCount = new Random().nextInt(4);
                // nextInt(4) gives 0 to 3, so each category gets 15, 30, 45 or 60 goods; ids
                // follow the loop indexes, e.g. the second category is "1001" and its third good
                // is "10012".
                goodsCount = (goodsCount+1)*15;
                for (int j = 0; j < goodsCount; j++) {
                    BasGood basGood = new BasGood();
                    basGood.cat_id = "100"+i;
                    basGood.goods_id = basGood.cat_id+j;
                    basGood.goods_number = "1000"+ basGood.goods_id;
                    basGood.goods_name = "爆炒野山椒牛肉";
                    basGood.sales_price_app = "48";
                    basGood.goodsQuantity = "0";
                    basGood.unit = "份";
                    basGoods.add(basGood);
                }
                goodsMap.put("100"+i, basGoods);
            }
        }
    }
    public static void clearTestGoodsQuantity() {
        if (goodsMap !=null){
            Collection<ArrayList<BasGood>> collection = goodsMap.values();
            for (ArrayList<BasGood> basGoods : collection) {
                for (int i = 0; i < basGoods.size(); i++) {
                    BasGood basGood = basGoods.get(i);
                    if (basGood.goodsQuantity!=null&&!basGood.goodsQuantity.isEmpty()&&!basGood.goodsQuantity.equalsIgnoreCase("0"))
                        basGood.goodsQuantity = "0";
                }
            }
        }
    }
}
