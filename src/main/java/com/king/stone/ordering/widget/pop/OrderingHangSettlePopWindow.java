/*
 * Shows a centred popup that lets the user either hang the current order or settle it, with a
 * close button. The constructor inflates the layout and wires the three views to one click
 * listener in handleLogic. It then builds an inner CustomPopWindow and shows it at once over the
 * activity's decor view. Hang and settle each dismiss first and then call their own listener
 * method; close only dismisses. After dismiss the inner window is cleared, so show does nothing on
 * the same instance.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ordering.R;

/**
 *
 * 本类描述：挂单结账
 */
public class  OrderingHangSettlePopWindow extends CustomPopWindow {

    private ImageView imgOrderingHangSettleClose;//关闭弹窗

    private TextView tvOrderHang;//挂单

    private TextView tvOrderSettle;//结账

    private CustomPopWindow popWindow;

    public OrderingHangSettlePopWindow(Context mContext) {
        super(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ksb_ordering_score_pop_ordering_hang_or_settle, null);
        handleLogic(view);
        // The context must be an AppCompatActivity for this cast to succeed, and the popup is
        // already on screen when the constructor returns.
        popWindow= new PopupWindowBuilder(mContext)
                .setView(view)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_600), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderingHangSettleClick(OnOrderingHangSettleClick onOrderingHangSettleClick) {
        this.onOrderingHangSettleClick = onOrderingHangSettleClick;
    }

    private OnOrderingHangSettleClick onOrderingHangSettleClick;

    /**
     * 处理逻辑
     * @param contentView
     */
    private void handleLogic(View contentView){

        // The branches are chosen by view id; in each action branch the popup is closed before the
        // listener is told which choice was made.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if(view_id==R.id.tvOrderHang){//挂单
                      dismiss();
                      if(onOrderingHangSettleClick!=null){
                          onOrderingHangSettleClick.orderHangClick();
                      }
                }
                else if(view_id==R.id.tvOrderSettle){//结账
                      dismiss();
                      if(onOrderingHangSettleClick!=null){
                          onOrderingHangSettleClick.orderSettleClick();
                      }
                }
                else if(view_id==R.id.imgOrderingHangSettleClose){//关闭
                    dismiss();
                }
            }
        };

        imgOrderingHangSettleClose = (ImageView) contentView.findViewById(R.id.imgOrderingHangSettleClose);
        tvOrderHang = (TextView) contentView.findViewById(R.id.tvOrderHang);
        tvOrderSettle = (TextView) contentView.findViewById(R.id.tvOrderSettle);

        imgOrderingHangSettleClose.setOnClickListener(onClickListener);
        tvOrderHang.setOnClickListener(onClickListener);
        tvOrderSettle.setOnClickListener(onClickListener);
    }

    
    
    
    
    
    /**
     * Works only before dismiss; afterwards the inner window reference is null and nothing is
     * shown.
     */
    public void show(Context mContext){
        if(null!=popWindow)
            popWindow.showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // Nulling the inner window keeps a repeated dismiss from touching it again.
        if(popWindow!=null){
            popWindow.dismiss();
            popWindow=null;
        }
    }




    /**
     * Both methods must be implemented; a listener that needs only one choice still has to supply
     * the other.
     */
    public interface OnOrderingHangSettleClick{
        void orderHangClick();
        void orderSettleClick();
    }
}
