/*
 * Shows the goods list of the current order and up to three promotion rows on the second screen.
 * Item lists go through setOrderItems, which hands them to an OrderItemListAdapter together with
 * the member and wholesaler flags, then swaps between the list and an empty-order view. setMember
 * and setWholesaler set the flags separately, and the flags reach the adapter only when a settled
 * list arrives. Promotion data is a flat list of string arrays read in pairs, each pair filling
 * the fee and condition text of one row.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.adapter.OrderItemListAdapter;

import java.util.ArrayList;

/**
 * @explain:  副屏订单布局
 */
public class ViceScreenOrderLayout extends FrameLayout  {
    /**
     * An outer container plus rows 1 to 3; each row shows one fee and condition pair.
     */
    private LinearLayout llSecOrderDiscountInfo,llSecOrderDiscountInfo1,llSecOrderDiscountInfo2 , llSecOrderDiscountInfo3;// 优惠信息布局
    private TextView secOrderDiscountFee1 , secOrderDiscountCondition1 ,secOrderDiscountFee2 , secOrderDiscountCondition2 ,
            secOrderDiscountFee3, secOrderDiscountCondition3;// 优惠金额
    private ListView lvSecOrderGoodsList;// 商品列表
    private RelativeLayout rlSecOrderNoItems;// 没有物品显示默认图
    private OrderItemListAdapter orderItemListAdapter;// 订单物品适配器
    /**
     * Stored here and passed to the adapter by setOrderItems only when isSettle is true.
     */
    private boolean isWholesaler;// true -批发
    private boolean isMember;// true - 会员
    /**
     * After setOrderItems this holds the caller's own list, not a copy; setNoItemsViewVisible
     * checks whether it is empty.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();//  物品集合
    /**
     * When true, setNoItemsViewVisible leaves the list and the empty view untouched; setOrderItems
     * resets it to false.
     */
    private boolean isExchangeShow;

    public ViceScreenOrderLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * function: 初始
     * @param context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_order_layout, this, true);
        viewInit();
    }

    /**
     * function: 视图初始化
     */
    private void   viewInit() {
        llSecOrderDiscountInfo = (LinearLayout) findViewById(R.id.llSecOrderDiscountInfo);
        llSecOrderDiscountInfo1 = (LinearLayout) findViewById(R.id.llSecOrderDiscountInfo1);
        secOrderDiscountFee1 = (TextView) findViewById(R.id.secOrderDiscountFee1);
        secOrderDiscountCondition1 = (TextView) findViewById(R.id.secOrderDiscountCondition1);
        llSecOrderDiscountInfo2 = (LinearLayout) findViewById(R.id.llSecOrderDiscountInfo2);
        secOrderDiscountFee2 = (TextView) findViewById(R.id.secOrderDiscountFee2);
        secOrderDiscountCondition2 = (TextView) findViewById(R.id.secOrderDiscountCondition2);
        llSecOrderDiscountInfo3 = (LinearLayout) findViewById(R.id.llSecOrderDiscountInfo3);
        secOrderDiscountFee3 = (TextView) findViewById(R.id.secOrderDiscountFee3);
        secOrderDiscountCondition3 = (TextView) findViewById(R.id.secOrderDiscountCondition3);
        rlSecOrderNoItems = (RelativeLayout) findViewById(R.id.rlSecOrderNoItems);
        lvSecOrderGoodsList = (ListView) findViewById(R.id.lvSecOrderGoodsList);
        // The adapter must exist before setOrderItems runs, because setOrderItems ignores calls
        // while the adapter is null.
        orderItemListAdapter = new OrderItemListAdapter();
        orderItemListAdapter.setSecDisplay(true);
        // Pushes the initial empty list so the empty-order view shows from the start.
        setOrderItems(reDetails, false);
        lvSecOrderGoodsList.setAdapter(orderItemListAdapter);
    }


    /**
     * function:  设置批发其他
     * @param wholesaler
     */
    public void setWholesaler(boolean wholesaler) {
        isWholesaler = wholesaler;
    }

    /**
     * function: 设置会员
     * @param member
     */
    public void setMember(boolean member) {
        isMember = member;
    }


    /**
     * 设置订单物品集合
     * @param reDetails 订单物品列表
     * @param isSettle 结算标识
     */
    public void setOrderItems(ArrayList<ReDetail> reDetails,boolean isSettle) {
        isExchangeShow =false;
        if (orderItemListAdapter!=null) {
            this.reDetails = reDetails;
            orderItemListAdapter.setSettle(isSettle);
            // Only a settled order gets member or wholesaler treatment; while items are still
            // being entered, both flags go to the adapter as false. Example: after
            // setMember(true), setOrderItems(list, false) passes false and setOrderItems(list,
            // true) passes true.
            if (isSettle) {
                orderItemListAdapter.setIsMember(isMember);
                orderItemListAdapter.setIsWholesaler(isWholesaler);
            } else {
                orderItemListAdapter.setIsMember(false);
                orderItemListAdapter.setIsWholesaler(false);
            }
            // reDetails must be non-null, because setNoItemsViewVisible calls isEmpty on it.
            orderItemListAdapter.addNewItems(this.reDetails);
            setNoItemsViewVisible();

        }
    }


    /**
     * function: 设置 RelativeLayout 显示
     */
    private void setNoItemsViewVisible() {
        if(!isExchangeShow) {
            // An empty list hides the ListView and shows the empty-order view; any item reverses
            // that.
            if (reDetails.isEmpty()) {
                lvSecOrderGoodsList.setVisibility(View.GONE);
                rlSecOrderNoItems.setVisibility(View.VISIBLE);
            } else {
                lvSecOrderGoodsList.setVisibility(View.VISIBLE);
                rlSecOrderNoItems.setVisibility(View.GONE);
            }
        }
    }



    /**
     * function: 设置优惠信息
     * @param promotionInfo
     */
    public void setPromotionInfo(ArrayList<String[]> promotionInfo) {
        // promotionInfo must be non-null, and each element that is read needs at least two
        // entries, since only index 1 is shown. Elements go in pairs: elements 0 and 1 fill row 1,
        // 2 and 3 fill row 2, and 4 and 5 fill row 3. Anything past element 5 is ignored.
        if (promotionInfo.isEmpty()) {
            llSecOrderDiscountInfo.setVisibility(View.GONE);
        } else {
            llSecOrderDiscountInfo.setVisibility(View.VISIBLE);
            // Example with three elements: this branch is skipped and the next one hides row 3.
            // Row 1 gets its fee from element 0 and its condition from element 1. Row 2 gets its
            // fee from element 2 and an empty condition, because element 3 is missing.
            if (promotionInfo.size() <= 2) {
                llSecOrderDiscountInfo2.setVisibility(GONE);
                llSecOrderDiscountInfo3.setVisibility(GONE);
                setOrderPrmInfo1Show(promotionInfo);
            }else if (promotionInfo.size()<=4) {
                llSecOrderDiscountInfo3.setVisibility(GONE);
                setOrderPrmInfo1Show(promotionInfo);
                setOrderPrmInfo2Show(promotionInfo);
            } else {
                setOrderPrmInfo1Show(promotionInfo);
                setOrderPrmInfo2Show(promotionInfo);
                setOrderPrmInfo3Show(promotionInfo);
            }
        }
    }

    /**
     * [function: 优惠信息第三条]
     * @param promotionInfo
     */
    private void setOrderPrmInfo3Show(ArrayList<String[]> promotionInfo) {
        llSecOrderDiscountInfo3.setVisibility(VISIBLE);
        // A missing or null fee element leaves the row's previous fee text in place, while a
        // missing condition is cleared to empty.
        if (promotionInfo.size()>=5 && promotionInfo.get(4)!=null) {
            secOrderDiscountFee3.setText(promotionInfo.get(4)[1]);
        }
        if (promotionInfo.size()>=6 && promotionInfo.get(5)!=null) {
            secOrderDiscountCondition3.setText(promotionInfo.get(5)[1]);
        } else {
            secOrderDiscountCondition3.setText("");
        }
    }

    /**
     * function: 优惠信息第二条
     * @param promotionInfo
     */
    private void setOrderPrmInfo2Show(ArrayList<String[]> promotionInfo) {
        llSecOrderDiscountInfo2.setVisibility(VISIBLE);
        // Same pattern as row 3, one pair earlier: elements 2 and 3.
        if (promotionInfo.size()>=3 && promotionInfo.get(2)!=null) {
            secOrderDiscountFee2.setText(promotionInfo.get(2)[1]);
        }
        if (promotionInfo.size()>=4 && promotionInfo.get(3)!=null) {
            secOrderDiscountCondition2.setText(promotionInfo.get(3)[1]);
        } else {
            secOrderDiscountCondition2.setText("");
        }
    }

    /**
     * function: 优惠信息第一条
     * @param promotionInfo
     */
    private void setOrderPrmInfo1Show(ArrayList<String[]> promotionInfo) {
        llSecOrderDiscountInfo1.setVisibility(VISIBLE);
        // The size is at least 1 whenever this runs, since the empty case is handled before; the
        // check matters only for a null first element.
        if (promotionInfo.size()>=1 && promotionInfo.get(0)!=null) {
            secOrderDiscountFee1.setText(promotionInfo.get(0)[1]);
        }
        if (promotionInfo.size()>=2 && promotionInfo.get(1)!=null) {
            secOrderDiscountCondition1.setText(promotionInfo.get(1)[1]);
        } else {
            secOrderDiscountCondition1.setText("");
        }

    }

}
