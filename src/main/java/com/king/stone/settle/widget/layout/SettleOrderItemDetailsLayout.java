/*
 * Shows one order's number and its line items in a selectable list, and recomputes and saves the
 * order on a background thread. setOrderInfo stores the order and its rows, sets the adapter's
 * member flags, totals the rows, and saves the order with the cached "SID" value. The outcome goes
 * back as a Message to the handler, which calls the registered listener on the handler's thread.
 * Selection lives in the adapter, while reDetails holds the rows that selection lookups index, so
 * the two must stay in step. Discount texts gathered by handleDiscountUI are passed to the
 * listener only after a successful save.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.OrderSettleItemListAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class SettleOrderItemDetailsLayout extends LinearLayout implements View.OnClickListener {


    /**
     * HANDLE_DATA_RESULT carries the save outcome as a Boolean in obj, and HANDLE_DATA_ERROR
     * carries the exception message; in the handler, both of these and HANDLE_DATA_FINISHED end by
     * stopping the listener's animation.
     */
    private static final int HANDLE_DATA_RESULT = 0x1116;//结算数据处理结果
    private static final int HANDLE_DATA_FINISHED = 0x1117;//结算数据处理完成

    private static final int HANDLE_DATA_ERROR = 0x1118;//结算数据处理异常

    private LinearLayout llSettleBack;
    private TextView tvSettleOrderSn;
    private ListView lvSettleOrderItemList;
    /**
     * The adapter owns the selected position; getSelectReDetail reads that position back from
     * reDetails, so both must hold the same rows in the same order.
     */
    private OrderSettleItemListAdapter orderSettleItemListAdapter;

    private ReOrder currentOrder;//当前操作项的订单
    private WXMember currentMember;//当前订单绑定的会员
    //订单项列表数据
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    //订单优惠信息
    private ArrayList<String[]> promotionInfo = new ArrayList<>();


    private OnSettleOrderInfoClickListener settleInfoClickListener;

    public void setSettleInfoClickListener(OnSettleOrderInfoClickListener settleInfoClickListener) {
        this.settleInfoClickListener = settleInfoClickListener;
    }

    /**
     * The result callbacks run on the handler's thread. After a successful save the order is
     * onOrderPromotionInfoChange (only if any discount was recorded), then
     * onOrderInfoHandleFinished, then onOrderSettleAnimationStop.
     */
    public interface OnSettleOrderInfoClickListener {

        void onOrderInfoHandleFinished(ReOrder rdOrder, ArrayList<ReDetail> rdOrderDetails);

        void onOrderInfoHandleError(String msg);

        void onSettleBackClick();

        void onOrderSettleAnimationStop();

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo);

    }

    public SettleOrderItemDetailsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettleOrderItemDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleOrderItemDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_list, this, true);
        llSettleBack = this.findViewById(R.id.llSettleBack);
        tvSettleOrderSn = this.findViewById(R.id.tvSettleOrderSn);

        lvSettleOrderItemList = this.findViewById(R.id.lvSettleOrderItemList);
        orderSettleItemListAdapter = new OrderSettleItemListAdapter();
        // The adapter is built with the still-empty reDetails list, so the list view is valid
        // before any order is loaded.
        orderSettleItemListAdapter.addNewDetails(reDetails);
        lvSettleOrderItemList.setAdapter(orderSettleItemListAdapter);
        lvSettleOrderItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position must be a valid index into reDetails, so reDetails has to match the
                // rows the adapter shows.
                if (reDetails.get(position) != null) {
                    if (orderSettleItemListAdapter != null) {
                        orderSettleItemListAdapter.setSelectPos(position);
                    }
                }
            }
        });

        llSettleBack.setOnClickListener(this);
    }

    //获取当前加载页面的订单
    public ReOrder getRdOrder() {
        return currentOrder;
    }

    //加载订单信息
    public void setOrderInfo(final ReOrder rdOrder, final ArrayList<ReDetail> rdOrderDetails, final WXMember wxMember, final ArrayList<Cuxiao> cuxiaos) {
        // A null order still clears currentOrder but starts no work, and the shown text and rows
        // keep their old values.
        currentOrder = rdOrder;
        if (rdOrder != null) {
            tvSettleOrderSn.setText(rdOrder.shopOrderId);
            // Only the field is replaced here; the adapter gets the new rows through refreshItems.
            reDetails = rdOrderDetails;
            // The member flags, total and save run on a new thread. The results reach the listener
            // only through handler messages, never directly from this thread.
            new Thread(() -> {
                try {
                    boolean isDataUpdated = false;
                    if (wxMember != null) {
                        currentMember = wxMember;
                        orderSettleItemListAdapter.setIsMember(true);
                    } else {
                        //清空会员信息
                        orderSettleItemListAdapter.setIsMember(false);
                        orderSettleItemListAdapter.setIsWholesaler(false);
                        currentMember = null;
                    }
                    if (orderSettleItemListAdapter != null) {
                        //计算订单总金额并更新订单
                        rdOrder.amount = ReOrderPImpl.getReOrderTotalAmount(rdOrderDetails);
                        //从缓存中获取商户ID
                        String restaurantId = SPUtil.getSPData("SID");
                        isDataUpdated = ReOrderPImpl.updateReOrder(getContext(), rdOrder, rdOrderDetails, restaurantId, true);
                    }
                    Message message = new Message();
                    message.what = HANDLE_DATA_RESULT;
                    message.obj = isDataUpdated;
                    // A result reaches the handler about 500 ms after the save, while an error
                    // message is sent with no delay.
                    handler.sendMessageDelayed(message, 500);
                } catch (Exception e) {
                    Logger.e("处理数据异常！=====> " + e.getMessage());
                    Message message = new Message();
                    message.what = HANDLE_DATA_ERROR;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }).start();
        }
    }
    /*设置新订单项*/
    public boolean setOrderItems(ArrayList<ReDetail> rdOrderDetails) {
        if (orderSettleItemListAdapter != null) {
            //计算订单总金额并更新订单
            currentOrder.amount = ReOrderPImpl.getReOrderTotalAmount(rdOrderDetails);
            //从缓存中获取商户ID
            String restaurantId = SPUtil.getSPData("SID");
            return ReOrderPImpl.updateReOrder(getContext(), currentOrder, rdOrderDetails, restaurantId, true);
        }
        return false;
    }

    //刷新订单项
    public void refreshItems(ArrayList<ReDetail> rdOrderDetails) {
        // Both the adapter and reDetails, which clicks and selection lookups read, get the new
        // rows.
        reDetails = rdOrderDetails;
        orderSettleItemListAdapter.addNewDetails(rdOrderDetails);
    }


    //记录优惠信息，同一类型的打折或满减优惠会被更新，否则新增一条
    public void handleDiscountUI(String disType, String prmText) {
        // Example: with {"A","【打折】9折"} stored, a call with ("a","【打折】8折") matches the type
        // case-insensitively, and both texts carry the discount prefix, so the entry's text is
        // replaced. A call with ("A","【满100减10】") finds the same type but no threshold-style
        // entry, so a second entry is appended.
        if (!promotionInfo.isEmpty()) {
            boolean isDisData = false;
            for (int i = 0; i < promotionInfo.size(); i++) {
                String[] disInfo = promotionInfo.get(i);
                if (disInfo[0].equalsIgnoreCase(disType)) {
                    String dStart = "【打折】";
                    String mStart = "【满";
                    if ((prmText.startsWith(dStart) && disInfo[1].startsWith(dStart))
                            || (prmText.contains(mStart) && disInfo[1].contains(mStart))) {
                        //更新打折的值
                        disInfo[1] = prmText;
                        isDisData = true;
                        break;
                    }
                }
            }
            if (!isDisData) {
                String[] disInfo = {disType, prmText};
                promotionInfo.add(disInfo);
            }
        } else {
            String[] disInfo = {disType, prmText};
            promotionInfo.add(disInfo);
        }
    }

    public void handleMemberDiscount(ArrayList<ReDetail> reDetails, boolean isMemberDiscount, boolean isOrderDiscount) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llSettleBack) {
            if (settleInfoClickListener != null) {
                settleInfoClickListener.onSettleBackClick();
            }
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this view, which is
     * where every listener call from a message runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLE_DATA_FINISHED:
                    if (settleInfoClickListener != null) {
                        settleInfoClickListener.onOrderSettleAnimationStop();
                    }
                    break;
                case HANDLE_DATA_ERROR:
                    if (settleInfoClickListener != null) {
                        settleInfoClickListener.onOrderSettleAnimationStop();
                        if (message.obj != null) {
                            settleInfoClickListener.onOrderInfoHandleError(message.obj.toString());
                        }
                    }
                    break;
                case HANDLE_DATA_RESULT:
                    if (message.obj != null) {
                        // obj is the boxed Boolean from the worker, so its toString() is "true" or
                        // "false".
                        if (Boolean.parseBoolean(message.obj.toString())) {
                            if (settleInfoClickListener != null) {
                                if (!promotionInfo.isEmpty()) {
                                    settleInfoClickListener.onOrderPromotionInfoChange(promotionInfo);
                                }
                                settleInfoClickListener.onOrderInfoHandleFinished(currentOrder,reDetails);
                            }
                        } else {
                            Logger.e("当前订单数据更新失败！");
                        }
                        // The animation is stopped whether or not the save succeeded, as long as a
                        // result object was sent.
                        if (settleInfoClickListener != null) {
                            settleInfoClickListener.onOrderSettleAnimationStop();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Returns null when nothing is selected, because the adapter reports a negative position;
     * otherwise the selected position indexes reDetails directly.
     */
    public ReDetail getSelectReDetail() {
        if (orderSettleItemListAdapter!=null){
            int selectPos=orderSettleItemListAdapter.getSelectPos();
            if(selectPos<0){
                return null;
            }
            return reDetails.get(selectPos);
        }
        return null;
    }
    public int getSelectReDetailPosition() {
        if (orderSettleItemListAdapter!=null){
            int selectPos=orderSettleItemListAdapter.getSelectPos();
            if(selectPos<0){
                return -1;
            }
            return selectPos;
        }
        return -1;
    }

}
