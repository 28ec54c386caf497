/*
 * Shows a centered dialog for a pending code payment with two buttons, finish and change method;
 * each ends in dismiss plus a listener callback. setTvSettleWaringCodePayType picks the prompt
 * text and can start a poll that queries the shop's pay endpoint every six seconds with a signed
 * request. A reply with status "2" runs the same completion path as the finish button. The poll's
 * task, timer and presenter are shared between the timer thread and dismiss, so both touch them
 * under the instance lock. After dismiss the inner popup is released, so the window cannot be
 * shown again.
 */
package com.king.stone.settle.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettlePImpl;
import com.orhanobut.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 结算二维码支付提示
 */

public class SettleCodePayWaringPopWindow extends CustomPopWindow {
    /**
     * This is the popup that is actually placed on screen; it is null after dismiss.
     */
    private CustomPopWindow popWindow;
    /**
     * 支付类型
     */
    private TextView tvSettleWaringCodePayType;
    /**
     * 支付完成
     */
    private TextView tvSettleWaringCodePayFinished;
    /**
     * 重新选择支付方式
     */
    private TextView tvSettleWaringCodePayChange;


    public interface OnSettleCodePayWaringListener {

        /**
         * 完成
         */
        void onWaringFinished();

        /**
         * 变更支付方式
         */
        void onWaringDismiss();
    }

    /**
     * OnSettleCodePayWaringListener
     */
    private OnSettleCodePayWaringListener onSettleCodePayWaringListener;

    /**
     * setOnSettleCodePayWaringListener
     *
     * @param onSettleCodePayWaringListener
     */
    public void setOnSettleCodePayWaringListener(OnSettleCodePayWaringListener onSettleCodePayWaringListener) {
        this.onSettleCodePayWaringListener = onSettleCodePayWaringListener;
    }

    /**
     * context
     */
    private Context context;

    /**
     * 商户号
     */
    private String mchntCd = "YOUR_MERCHANT_ID";
    /**
     * 支付密钥
     */
    private String secretKey = "YOUR_SECRET_KEY";

    /**
     * 轮询查询定时任务
     */
    private TimerTask task = null;
    /**
     * Timer and task are replaced together on each poll start and cleared together in dismiss. The
     * running task compares itself with task to tell whether it is still current.
     */
    private Timer timer = null;

    public SettleCodePayWaringPopWindow(Context context) {
        super(context);
        this.context = context;
        View _view = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_code_pay_waring, null);
        handleLogic(_view);
        // The popup is shown as soon as it is built, centered on the activity's decor view, so
        // context must be an Activity. Touches outside it do not close it.
        popWindow = new PopupWindowBuilder(context)
                .setView(_view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_836), context.getResources().getDimensionPixelOffset(R.dimen.dp_610))//显示大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    /**
     * 逻辑处理
     *
     * @param _view
     */
    private void handleLogic(View _view) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int view_id = v.getId();
                if (view_id == R.id.tvSettleWaringCodePayChange) {

                    // Dismissing first also stops any running poll before the listener hears about
                    // the change of method.
                    dismiss();
                    if (onSettleCodePayWaringListener != null)
                        onSettleCodePayWaringListener.onWaringDismiss();
                } else if (view_id == R.id.tvSettleWaringCodePayFinished) {

                    codePayFinished();
                }
            }
        };

        // 支付类型
        tvSettleWaringCodePayType = (TextView) _view.findViewById(R.id.tvSettleWaringCodePayType);
        // 支付完成
        tvSettleWaringCodePayFinished = (TextView) _view.findViewById(R.id.tvSettleWaringCodePayFinished);
        // 变更支付方式
        tvSettleWaringCodePayChange = (TextView) _view.findViewById(R.id.tvSettleWaringCodePayChange);
        tvSettleWaringCodePayFinished.setOnClickListener(listener);
        tvSettleWaringCodePayChange.setOnClickListener(listener);
    }

    /**
     * 完成
     */
    private void codePayFinished() {

        dismiss();
        if (onSettleCodePayWaringListener != null)
            onSettleCodePayWaringListener.onWaringFinished();
    }

    /**
     * This works only before dismiss; afterwards popWindow is null and the call does nothing. Here
     * context must be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * setTvSettleWaringCodePayType
     *
     * @param wayState
     */
    public void setTvSettleWaringCodePayType(int wayState, boolean pollInquire, String pollPaySn, String mchntCd, String secretKey) {

        if (tvSettleWaringCodePayType == null)
            return;
        // A value of 1 selects the ali prompt; 0 and every other value fall back to the wx prompt.
        switch (wayState) {
            case 0:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_wx_pay_waring);
                break;
            case 1:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_ali_pay_waring);
                break;
            default:
                tvSettleWaringCodePayType.setText(R.string.ksb_settle_score_wx_pay_waring);
                break;
        }
        // Each call with pollInquire true restarts polling for the given order number and
        // credentials.
        if (pollInquire) {
            Logger.e("启动轮询查询~!");
            pollInquire(pollPaySn, mchntCd, secretKey);
        }
    }

    private SettlePImpl settleP;

    /**
     * 轮询查询
     *
     * @param pollPaySn
     * @param mchntCd
     * @param secretKey
     */
    private void pollInquire(String pollPaySn, String mchntCd, String secretKey) {
        // Any earlier poll is stopped first, so at most one timer runs per window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The instance lock keeps a tick and dismiss from interleaving: either the tick
                // finishes first, or dismiss has already nulled task.
                synchronized (SettleCodePayWaringPopWindow.this) {
                // A tick that starts after dismiss does nothing.
                if (task != this)
                    return;
                // The presenter is created here on demand because dismiss releases it, and
                // getParamsMap needs it for signing.
                if (settleP == null)
                    settleP = new SettlePImpl();

                String shopId = SPUtil.getSPData("ShopId");
                String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
                // A base URL ending in a slash gets api/pay/query appended directly; any other
                // base gets a slash in between, so there is exactly one separator.
                boolean topEndSep = payUrl.trim().endsWith("/");
                String _url = payUrl + (topEndSep ? "" : "/") + "api/pay/query";
                Map<String, String> map = getParamsMap(pollPaySn, mchntCd, secretKey);
                // If the merchant id or the signature is missing, this task's future runs are
                // cancelled, so the error toast appears once rather than every six seconds.
                if (map == null) {
                    cancel();
                    return;
                }
                settleP.orderPayingQuery(context, _url, map, new SimpleApiCallback<BaseModel<PayData>>() {

                    @Override
                    public void onSuccess(BaseModel<PayData> payDataBaseModel) {

                        PayData _payData = payDataBaseModel.data;
                        if (EmptyUtils.isEmpty(_payData))
                            return;
                        if (!EmptyUtils.isEmpty(_payData)) {

                            // Status "2" means the payment was collected. codePayFinished
                            // dismisses, which cancels the poll, and then notifies the listener.
                            // Any other status waits for the next tick.
                            if (_payData.status.equalsIgnoreCase("2")) {
                                // 收款完成
                                codePayFinished();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                }
            }
        };
        // The first query runs at once, then every 6000 ms, until dismiss or a failed parameter
        // build cancels it.
        timer.schedule(task, 0, 6000);
    }

    /**
     * 参数列表
     *
     * @param orderSn
     * @param mchntCd
     * @param secretKey
     */
    private Map<String, String> getParamsMap(String orderSn, String mchntCd, String secretKey) {
        // Insertion order is kept: mchnt_cd, act and trade_no are put first, and the sign is
        // computed over those three entries before it is added itself.
        Map<String, String> map = new LinkedHashMap<>();
        // Each check shows a toast and returns null, and the caller treats null as a reason to
        // stop polling.
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
            return null;
        }
        map.put("mchnt_cd", mchntCd);
        map.put("act", "order");
        map.put("trade_no", orderSn);
        String paySign = settleP.getPaySign(secretKey, map);
        if (EmptyUtils.isEmpty(paySign.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_sign_error, R.layout.custom_view_custom_toast);
            return null;
        }
        map.put("sign", paySign);

        return map;
    }

    /**
     * 取消
     */
    @Override
    public void dismiss() {
        // Poll state is torn down under the same lock the timer task holds. A tick in progress
        // completes before its task and timer are cancelled, and any pending request is cancelled
        // through the presenter.
        super.dismiss();
        synchronized (this) {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (settleP != null) {
            settleP.cancelRequest();
            settleP = null;
        }
        }
        // Releasing the inner popup makes later show calls do nothing.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
