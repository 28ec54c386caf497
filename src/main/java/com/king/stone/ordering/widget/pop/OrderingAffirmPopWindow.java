/*
 * Shows a centred second-confirmation popup before an order is placed, displaying the order
 * number. The constructor inflates the layout and attaches one shared click listener to the close,
 * confirm and cancel views. It then builds an inner CustomPopWindow and shows it at once over the
 * activity's decor view. Confirm closes the popup and then calls orderingAffirmClick; cancel and
 * close only close it. dismiss clears the inner window, so this instance cannot be shown again.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ordering.R;

/**
 *
 * 本类描述：下单二次确认
 */
public class  OrderingAffirmPopWindow extends CustomPopWindow {

    private ImageView imgOrderingAffirmClose;//关闭弹窗

    private TextView tvOrderAffirmOrderSn;//订单号

    private TextView tvOrderAffirmEnter;//确认下单

    private TextView tvOrderAffirmCancel;//取消下单

    private CustomPopWindow popWindow;

    public OrderingAffirmPopWindow(Context mContext) {
        super(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ksb_ordering_score_pop_ordering_affrim, null);
        handleLogic(view);
        // The context is cast to AppCompatActivity to get the decor view, so any other Context
        // type fails here with ClassCastException.
        popWindow= new PopupWindowBuilder(mContext)
                .setView(view)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_600), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderingAffirmClick(OnOrderingAffirmClick onOrderingAffirmClick) {
        this.onOrderingAffirmClick = onOrderingAffirmClick;
    }

    private OnOrderingAffirmClick onOrderingAffirmClick;

    /**
     * 处理逻辑
     * @param contentView
     */
    private void handleLogic(View contentView){

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                // The popup is closed before the listener runs, and if no listener has been set,
                // confirming only closes it.
                if(view_id==R.id.tvOrderAffirmEnter){
                    dismiss();
                    if(onOrderingAffirmClick!=null){
                        onOrderingAffirmClick.orderingAffirmClick();
                    }
                }
                else if(view_id==R.id.tvOrderAffirmCancel||view_id==R.id.imgOrderingAffirmClose){
                    dismiss();
                }
            }
        };

        imgOrderingAffirmClose = (ImageView) contentView.findViewById(R.id.imgOrderingAffirmClose);
        // Only setOrderSn writes to the order number view; it takes no clicks.
        tvOrderAffirmOrderSn = (TextView) contentView.findViewById(R.id.tvOrderAffirmOrderSn);
        tvOrderAffirmEnter = (TextView) contentView.findViewById(R.id.tvOrderAffirmEnter);
        tvOrderAffirmCancel = (TextView) contentView.findViewById(R.id.tvOrderAffirmCancel);

        imgOrderingAffirmClose.setOnClickListener(onClickListener);
        tvOrderAffirmEnter.setOnClickListener(onClickListener);
        tvOrderAffirmCancel.setOnClickListener(onClickListener);
    }




    /**
     * dingdanhao
     * @param orderSn
     */
    public void setOrderSn(String orderSn){
        // Null or empty input leaves the current text unchanged.
        if(!EmptyUtils.isEmpty(orderSn)){
            if(tvOrderAffirmOrderSn!=null){
                tvOrderAffirmOrderSn.setText(orderSn);
            }
        }
    }

    public void show(Context mContext){
        // No effect once dismiss has run, because the inner window is then null.
        if(null!=popWindow)
            popWindow.showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Both the base window and the inner one are closed; the null check lets dismiss be called
        // twice, for example from a button and again by a caller.
        if(popWindow!=null){
            popWindow.dismiss();
            popWindow=null;
        }
    }




    public interface OnOrderingAffirmClick{
        void orderingAffirmClick();
    }
}
