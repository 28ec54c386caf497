/*
 * Shows a centred popup where the user types a diner count to open a table, checks it, and passes
 * the cleaned text to a listener. The constructor inflates the layout and wires the clickable
 * views through handleLogic. It then builds an inner CustomPopWindow and shows it at once over the
 * activity's decor view. Save runs tableInfoIsEmpty and then checkTableDinerValidity; only when
 * both pass does it dismiss and call orderTableInputSaveClick. dismiss closes this window and the
 * inner one and clears the inner reference, so show does nothing afterwards and a new instance is
 * needed to show it again.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.ordering.R;

/**
 *
 * 本类描述：
 *  开台弹窗
 */
public class  OrderTableInputPopWindow extends CustomPopWindow {

    private ImageView imgOrderTableInputClose;//关闭弹窗

    private EditText etOrderTableDinerInput;//开台内容输入

    private TextView tvOrderTableInputSave;//保存

    private TextView tvOrderTableInputCancel;//取消

    private String oldTableDiner="";

    private CustomPopWindow popWindow;

    public OrderTableInputPopWindow(Context mContext) {
        super(mContext);
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // builder below sets the size explicitly instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ksb_ordering_score_pop_counter_order_table_input, null);
        handleLogic(view);
        // The context must be an AppCompatActivity, because it is cast to reach the decor view;
        // any other Context throws ClassCastException here. The window becomes visible during
        // construction, so callers need not call show first.
        popWindow= new PopupWindowBuilder(mContext)
                .setView(view)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_713), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create()
                .showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * May be set after construction, since the listener is read only when Save passes validation;
     * if none is set, a valid save just closes the window and the input is dropped.
     */
    public void setOnOrderTableInputClick(OnOrderTableInputClick onOrderTableInputClick) {
        this.onOrderTableInputClick = onOrderTableInputClick;
    }

    private OnOrderTableInputClick onOrderTableInputClick;

    /**
     * 处理逻辑
     * @param contentView
     */
    private void handleLogic(View contentView){

        // One listener serves all three views and branches on the clicked view's id; the close
        // icon and the cancel button behave the same.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if(view_id==R.id.imgOrderTableInputClose){
                    dismiss();
                }
                else if(view_id==R.id.tvOrderTableInputCancel){
                    dismiss();
                }
                else if(view_id==R.id.tvOrderTableInputSave){
                    String inputTableDiner = "";
                    if(etOrderTableDinerInput!=null){
                        // Trimmed so that input made only of spaces counts as empty in the next
                        // check.
                        inputTableDiner=etOrderTableDinerInput.getText().toString().trim();
                    }

                    if(tableInfoIsEmpty(v.getContext(),inputTableDiner)){
                        return;
                    }

                    // A null result means the input was rejected and a toast was already shown, so
                    // returning keeps the window open for correction.
                    inputTableDiner=checkTableDinerValidity(v.getContext(),inputTableDiner);
                    if(inputTableDiner==null){
                        return;
                    }

                    // Dismissed before the callback, so the listener runs with the popup already
                    // closed.
                    dismiss();
                    if(onOrderTableInputClick!=null){
                        onOrderTableInputClick.orderTableInputSaveClick(inputTableDiner);
                    }

                }
            }
        };

        imgOrderTableInputClose = (ImageView) contentView.findViewById(R.id.imgOrderTableInputClose);
        etOrderTableDinerInput = (EditText) contentView.findViewById(R.id.etOrderTableDinerInput);
        tvOrderTableInputSave = (TextView) contentView.findViewById(R.id.tvOrderTableInputSave);
        tvOrderTableInputCancel = (TextView) contentView.findViewById(R.id.tvOrderTableInputCancel);

        imgOrderTableInputClose.setOnClickListener(onClickListener);
        tvOrderTableInputSave.setOnClickListener(onClickListener);
        tvOrderTableInputCancel.setOnClickListener(onClickListener);
    }


    /**
     * 检查输入人数的有效性
     * @param contextApp
     * @param inputTableDiner
     * @return
     */
    private String checkTableDinerValidity(Context contextApp,String inputTableDiner){
        // Only text that starts with "0" is parsed. Any other text is returned as typed. "0" or
        // "00" parse to zero and are rejected as empty. "05" or "005" become "5" with all leading
        // zeros dropped.
        if(inputTableDiner.startsWith("0")){
            try {
                // A value too large for an int, such as "099999999999", throws
                // NumberFormatException and takes the illegal-input branch below, as does text
                // like "0a".
                int dinerNum = Integer.valueOf(inputTableDiner);
                if(dinerNum==0){
                    CustomToast.showShortToastSafe(contextApp, R.string.ksb_ordering_score_order_table_input_diner_empty,R.layout.custom_view_custom_toast);
                    return null;
                }
                else {
                    inputTableDiner=String.valueOf(dinerNum);
                }
            }
            catch (NumberFormatException numExc){
                ExceptionUtil.pST(numExc);
                CustomToast.showShortToastSafe(contextApp, R.string.ksb_ordering_score_order_table_input_diner_illegal,R.layout.custom_view_custom_toast);
                return null;
            }
        }
        return inputTableDiner;
    }

    /**
     * 检查台位信息是否为空
     * @param contextApp
     * @param inputTableDiner
     * @return
     */
    private boolean tableInfoIsEmpty(Context contextApp,String inputTableDiner){
        // Shows the empty-count toast and returns true only for an empty string; the caller passes
        // text that is already trimmed.
        if(inputTableDiner.isEmpty()){
            CustomToast.showShortToastSafe(contextApp, R.string.ksb_ordering_score_order_table_input_diner_empty,R.layout.custom_view_custom_toast);
            return true;
        }
        return false;
    }

    /**
     * 赋值订单信息
     * @param oldTableDiner
     */
    public void setOrderInfo(String oldTableDiner){
        // Prefills the input with the previous diner count; the value is stored and shown only
        // when the input view was found.
        if(etOrderTableDinerInput!=null){
            this.oldTableDiner=oldTableDiner;
            etOrderTableDinerInput.setText(oldTableDiner);
        }
    }

    /**
     * Shows the inner window centred again; after dismiss the inner window is null, so this call
     * does nothing.
     */
    public void show(Context mContext){
        if(null!=popWindow)
            popWindow.showAtLocation(((AppCompatActivity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // The inner window holds the visible content, so it is closed as well; setting it to null
        // makes a repeated dismiss harmless.
        if(popWindow!=null){
            popWindow.dismiss();
            popWindow=null;
        }
    }




    /**
     * Receives the checked diner count as text, for example "5" when the user typed "005".
     */
    public interface OnOrderTableInputClick{
        void orderTableInputSaveClick(String orderTable);
    }
}
