/*
 * Shows a centred confirmation popup that displays an order number and asks whether to keep adding
 * the item to the order. The constructor inflates the layout and wires the close, confirm and
 * cancel views in handleLogic. It then builds an inner CustomPopWindow and shows it at once over
 * the activity's decor view. Confirm dismisses and then calls orderingAddAffirmClick; cancel and
 * close only dismiss. Once dismissed, the inner window reference is cleared, so show has no effect
 * on the same instance.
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
 * 本类描述：单品加购变化是否继续加购
 */
public class  OrderingAddAffirmPopWindow extends CustomPopWindow {

    private ImageView imgOrderingAddAffirmClose;//关闭弹窗

    private TextView tvOrderAddAffirmOrderSn;//订单号

    private TextView tvOrderAddAffirmEnter;//确认加购

    private TextView tvOrderAddAffirmCancel;//取消加购

    private CustomPopWindow popWindow;

    public OrderingAddAffirmPopWindow(Context mContext) {
        super(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ksb_ordering_score_pop_ordering_add_affrim, null);
        handleLogic(view);
        // Requires an AppCompatActivity context because of the cast, and the popup is already
        // visible when the constructor returns.
        popWindow= new PopupWindowBuilder(mContext)
                .setView(view)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_600), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderingAddAffirmClick(OnOrderingAddAffirmClick onOrderingAddAffirmClick) {
        this.onOrderingAddAffirmClick = onOrderingAddAffirmClick;
    }

    private OnOrderingAddAffirmClick onOrderingAddAffirmClick;

    /**
     * 处理逻辑
     * @param contentView
     */
    private void handleLogic(View contentView){

        // Confirm dismisses before notifying, so the listener sees the popup closed; with no
        // listener set, confirm acts just like cancel.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if(view_id==R.id.tvOrderAddAffirmEnter){
                    dismiss();
                    if(onOrderingAddAffirmClick!=null){
                        onOrderingAddAffirmClick.orderingAddAffirmClick();
                    }
                }
                else if(view_id==R.id.tvOrderAddAffirmCancel||view_id==R.id.imgOrderingAddAffirmClose){
                    dismiss();
                }
            }
        };

        imgOrderingAddAffirmClose = (ImageView) contentView.findViewById(R.id.imgOrderingAddAffirmClose);
        // The order number view gets no click listener; only setOrderSn fills it.
        tvOrderAddAffirmOrderSn = (TextView) contentView.findViewById(R.id.tvOrderAddAffirmOrderSn);
        tvOrderAddAffirmEnter = (TextView) contentView.findViewById(R.id.tvOrderAddAffirmEnter);
        tvOrderAddAffirmCancel = (TextView) contentView.findViewById(R.id.tvOrderAddAffirmCancel);

        imgOrderingAddAffirmClose.setOnClickListener(onClickListener);
        tvOrderAddAffirmEnter.setOnClickListener(onClickListener);
        tvOrderAddAffirmCancel.setOnClickListener(onClickListener);
    }




    /**
     * dingdanhao
     * @param orderSn
     */
    public void setOrderSn(String orderSn){
        // A null or empty order number is ignored, leaving whatever text the layout already shows.
        if(!EmptyUtils.isEmpty(orderSn)){
            if(tvOrderAddAffirmOrderSn!=null){
                tvOrderAddAffirmOrderSn.setText(orderSn);
            }
        }
    }

    public void show(Context mContext){
        if(null!=popWindow)
            popWindow.showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Clearing the reference makes a second dismiss a no-op and turns later show calls into
        // no-ops as well.
        if(popWindow!=null){
            popWindow.dismiss();
            popWindow=null;
        }
    }




    public interface OnOrderingAddAffirmClick{
        void orderingAddAffirmClick();
    }
}
