/*
 * Shows a centered popup with a cashier's shift handover summary and reports the result to a
 * listener. The constructor inflates the layout and calls handleLogic, which binds the views and
 * fills the login time, logout time and cashier name from shared preferences. handleLogic then
 * starts HandoverDataQuery with the station id and its cash reserve. On a background thread the
 * task sums sale and recharge amounts per pay way since loginTime and puts them in the shared
 * handoverData map; onPostExecute then copies them into the views and hides the loading layout.
 * The confirm button can pass that map to the listener for printing, then dismisses the popup and
 * signals finish.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.handover.R;
import com.king.stone.handover.presenter.HandoverDBQueryUtil;
import com.king.stone.setting.presenter.StationDBQueryUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends CustomPopWindow, but what the user sees is the separate popWindow built in the
 * constructor, so dismiss has to close both.
 */
public class HandoverCashierPopWindow extends CustomPopWindow {

    private Context context;
    /**
     * Set in handleLogic before the task is executed, and read by every query in doInBackground as
     * the start of the shift, so it must be assigned before execute.
     */
    private String loginTime = "";
    /**
     * Written by doInBackground on a worker thread and read on the UI thread by onPostExecute and
     * the confirm handler, hence the concurrent map; it also carries the extra print keys added on
     * confirm.
     */
    private ConcurrentHashMap<String, String> handoverData = new ConcurrentHashMap<>();

    private LinearLayout llLoading;
    private ImageView imgHandoverClose;
    private TextView tvHandoverCashierLoginTime;
    private TextView tvHandoverCashierLogoutTime;
    private TextView tvHandoverCashier;
    private TextView tvHandoverCashDue;
    private TextView tvHandoverDueCashPayAmount;
    private TextView tvHandoverDueCashRechargeAmount;
    private TextView tvHandoverDueCashReserve;
    private TextView tvHandoverSellAmount;
    private TextView tvHandoverSellCashPayAmount;
    private TextView tvHandoverSellWXAmount;
    private TextView tvHandoverSellALIAmount;
    private TextView tvHandoverSellPOSAmount;
    private TextView tvHandoverMemberRecharge;
    private TextView tvHandoverRechargeCashPayAmount;
    private TextView tvHandoverRechargeWXAmount;
    private TextView tvHandoverRechargeALIAmount;
    private TextView tvHandoverRechargePOSAmount;
    private TextView tvHandoverBusinessVolume;
    private TextView tvHandoverSettleOrderCount;
    private CheckBox ckHandoverPrint;
    private TextView tvHandoverEnter;

    /**
     * Created with the popup; an AsyncTask instance can be executed only once, so each popup runs
     * exactly one query.
     */
    private HandoverDataQuery handoverDataQuery = new HandoverDataQuery();

    private CustomPopWindow popWindow;
    private OnHandoverEventListener onHandoverEventListener;

    public void setOnHandoverEventListener(OnHandoverEventListener onHandoverEventListener) {
        this.onHandoverEventListener = onHandoverEventListener;
    }

    /**
     * The context is cast to Activity to get its decor view as the anchor, so only an Activity
     * context works here; views are bound and the query started before the window is built and
     * shown.
     */
    public HandoverCashierPopWindow(Context context) {
        super(context);
        View contentView= LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_logout_handover,null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_865))
                .create()
                .showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView){

        context = contentView.getContext();

        // One listener serves both the close icon and the confirm button, told apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.imgHandoverClose) {
                    dismiss();

                } else if (viewId == R.id.tvHandoverEnter) {
                    // Printing needs the checkbox ticked and a listener set; otherwise confirm
                    // goes straight to dismiss and finish.
                    if (null != ckHandoverPrint && ckHandoverPrint.isChecked() && null != onHandoverEventListener) {
                        // Printing waits until the background task has finished filling the map,
                        // and the keys added here join the stored ones. Any keys already stored
                        // stay in the shared map.
                        if (handoverDataQuery.getStatus() != AsyncTask.Status.FINISHED) {
                            // Returning here also skips dismiss and handoverCashierFinish, so a
                            // confirm tap with printing ticked does nothing at all until the query
                            // has finished.
                            return;
                        }
                        // OperatingTime is always sent as an empty string.
                        handoverData.put("OperatingTime", "");
                        if (null != tvHandoverCashier) {
                            handoverData.put("Cashier", tvHandoverCashier.getText().toString());
                        }
                        if (null != tvHandoverCashierLoginTime) {
                            handoverData.put("LoginTime", tvHandoverCashierLoginTime.getText().toString());
                        }
                        if (null != tvHandoverCashierLogoutTime) {
                            handoverData.put("LogoutTime", tvHandoverCashierLogoutTime.getText().toString());
                        }
                        onHandoverEventListener.handoverCashierPrint(handoverData);
                    }

                    // Runs whether or not a print was requested, so the popup always closes and
                    // finish is reported on a completed confirm.
                    dismiss();
                    if (onHandoverEventListener != null) {
                        onHandoverEventListener.handoverCashierFinish();
                    }
                }
            }
        };


        llLoading = (LinearLayout) contentView.findViewById(R.id.llLoading);
        imgHandoverClose = (ImageView) contentView.findViewById(R.id.imgHandoverClose);
        tvHandoverCashierLoginTime = (TextView) contentView.findViewById(R.id.tvHandoverCashierLoginTime);
        tvHandoverCashierLogoutTime = (TextView) contentView.findViewById(R.id.tvHandoverCashierLogoutTime);
        tvHandoverCashier = (TextView) contentView.findViewById(R.id.tvHandoverCashier);
        tvHandoverCashDue = (TextView) contentView.findViewById(R.id.tvHandoverCashDue);
        tvHandoverDueCashPayAmount = (TextView) contentView.findViewById(R.id.tvHandoverDueCashPayAmount);
        tvHandoverDueCashRechargeAmount = (TextView) contentView.findViewById(R.id.tvHandoverDueCashRechargeAmount);
        tvHandoverDueCashReserve = (TextView) contentView.findViewById(R.id.tvHandoverDueCashReserve);
        tvHandoverSellAmount = (TextView) contentView.findViewById(R.id.tvHandoverSellAmount);
        tvHandoverSellCashPayAmount = (TextView) contentView.findViewById(R.id.tvHandoverSellCashPayAmount);
        tvHandoverSellWXAmount = (TextView) contentView.findViewById(R.id.tvHandoverSellWXAmount);
        tvHandoverSellALIAmount = (TextView) contentView.findViewById(R.id.tvHandoverSellALIAmount);
        tvHandoverSellPOSAmount = (TextView) contentView.findViewById(R.id.tvHandoverSellPOSAmount);
        tvHandoverMemberRecharge = (TextView) contentView.findViewById(R.id.tvHandoverMemberRecharge);
        tvHandoverRechargeCashPayAmount = (TextView) contentView.findViewById(R.id.tvHandoverRechargeCashPayAmount);
        tvHandoverRechargeWXAmount = (TextView) contentView.findViewById(R.id.tvHandoverRechargeWXAmount);
        tvHandoverRechargeALIAmount = (TextView) contentView.findViewById(R.id.tvHandoverRechargeALIAmount);
        tvHandoverRechargePOSAmount = (TextView) contentView.findViewById(R.id.tvHandoverRechargePOSAmount);
        tvHandoverBusinessVolume = (TextView) contentView.findViewById(R.id.tvHandoverBusinessVolume);
        tvHandoverSettleOrderCount = (TextView) contentView.findViewById(R.id.tvHandoverSettleOrderCount);
        ckHandoverPrint = (CheckBox) contentView.findViewById(R.id.ckHandoverPrint);
        tvHandoverEnter = (TextView) contentView.findViewById(R.id.tvHandoverEnter);

        imgHandoverClose.setOnClickListener(listener);
        tvHandoverEnter.setOnClickListener(listener);

        // LoginTime serves both as a fallback for the displayed login time and as the time filter
        // for every background query.
        loginTime = SPUtil.getSPData("LoginTime");
        String dayTime = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        String loginInTime = SPUtil.getSPData("LoginInTime");
        String loginOutTime = SPUtil.getSPData("LoginOutTime");

        // Login time shown, in order of preference: LoginInTime as stored; else LoginTime minus
        // its last three characters, e.g. "…12:30:45" becomes "…12:30"; else today's date plus "
        // 08:00".
        if (!EmptyUtils.isEmpty(loginInTime)) {
            tvHandoverCashierLoginTime.setText(loginInTime);
        }else{
            if(!EmptyUtils.isEmpty(loginTime)){
                tvHandoverCashierLoginTime.setText(loginTime.substring(0,loginTime.length()-3));
            }else {
                dayTime = dayTime + " 08:00";
                tvHandoverCashierLoginTime.setText(dayTime);
            }
        }

        // Logout time is LoginOutTime if stored, else the current time in yyyy-MM-dd HH:mm;
        // dayTime is reused for this.
        if (!EmptyUtils.isEmpty(loginOutTime)) {
            tvHandoverCashierLogoutTime.setText(loginOutTime);
        }else{
            dayTime = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            tvHandoverCashierLogoutTime.setText(dayTime);
        }

        String userName = SPUtil.getSPData("UserName");
        // An empty user name leaves the text from the layout in place.
        if (!EmptyUtils.isEmpty(userName)){
            tvHandoverCashier.setText(userName);
        }

        if(handoverDataQuery == null){
            handoverDataQuery = new HandoverDataQuery();
        }

        // SID selects the station; its cash reserve is looked up here on the UI thread and handed
        // to the task as the second parameter.
        String sid = SPUtil.getSPData("SID");
        String cashReserve = StationDBQueryUtil.getStationCashReserve(contentView.getContext(), sid);
        // Until onPostExecute runs, the amount views show their layout text and llLoading stays
        // visible.
        handoverDataQuery.execute(sid, cashReserve);

    }

    public void setHandoverCashierData(){

    }

    /**
     * Closes the base window and the displayed popWindow, which may be null only if construction
     * failed before it was assigned.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null){
            popWindow.dismiss();
        }
    }

    /**
     * handoverCashierPrint receives the live shared map itself, with the background amounts plus
     * the cashier and time keys added on confirm.
     */
    public interface OnHandoverEventListener{
        void handoverCashierPrint(ConcurrentHashMap<String, String> handoverData);
        void handoverCashierFinish();
    }

    /**
     * Inner class, so it reads the outer context, loginTime, handoverData and view fields
     * directly.
     */
    public class HandoverDataQuery extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            String sid = params[0];
            String cashReserve = params[1];
            //实际上班到现在的交班数据查询
            String cashPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid,"现金",loginTime);
            String wxPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid,"微信",loginTime);
            String aliPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid,"支付宝",loginTime);
            String posPay = HandoverDBQueryUtil.getAmountByPayWay(context, sid,"银行卡",loginTime);
            String cashRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid,"现金",loginTime);
            String wxRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid,"微信",loginTime);
            String aliRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid,"支付宝",loginTime);
            String posRecharge = HandoverDBQueryUtil.getRechargeByPayWay(context, sid,"银行卡",loginTime);
            // Cash due is cash sales plus cash recharge plus the cash reserve; e.g. 100.5 + 50 +
            // 200 gives 350.5 before doubleFormat with 2.
            String cashDue = StringUtil.doubleFormat(Double.parseDouble(cashPay)+Double.parseDouble(cashRecharge)+Double.parseDouble(cashReserve),2);
            // Sell amount adds the four pay ways of sales: cash, WeChat, Alipay and bank card in
            // the order queried above.
            String sellAmount = StringUtil.doubleFormat(Double.parseDouble(cashPay)+Double.parseDouble(wxPay)+Double.parseDouble(aliPay)+Double.parseDouble(posPay),2);
            // Member recharge adds the same four pay ways for recharges.
            String memberRecharge = StringUtil.doubleFormat(Double.parseDouble(cashRecharge)+Double.parseDouble(wxRecharge)+Double.parseDouble(aliRecharge)+Double.parseDouble(posRecharge),2);
            // Business volume re-parses the two already formatted totals, so it sums the formatted
            // values rather than the raw amounts.
            String businessVolume = StringUtil.doubleFormat(Double.parseDouble(sellAmount)+Double.parseDouble(memberRecharge),2);
            String orderCount = HandoverDBQueryUtil.getSettleOrderCount(context,sid,loginTime);
            // Every computed value goes into the map under fixed keys; onPostExecute and the print
            // listener read them back by these names.
            handoverData.put("CashReserve",cashReserve);
            handoverData.put("CashPay", cashPay);
            handoverData.put("WxPay", wxPay);
            handoverData.put("AliPay", aliPay);
            handoverData.put("PosPay", posPay);
            handoverData.put("CashRecharge", cashRecharge);
            handoverData.put("WxRecharge", wxRecharge);
            handoverData.put("AliRecharge", aliRecharge);
            handoverData.put("PosRecharge", posRecharge);
            handoverData.put("CashDue", cashDue);
            handoverData.put("SellAmount",sellAmount);
            handoverData.put("MemberRecharge",memberRecharge);
            handoverData.put("BusinessVolume",businessVolume);
            handoverData.put("OrderCount",orderCount);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty map shows an error toast instead of filling the views.
            if(!EmptyUtils.isEmpty(handoverData)){
                String cashReserve = handoverData.get("CashReserve");
                // Each view is set only when its value is non-empty, so a missing value keeps the
                // layout's text.
                if(null != tvHandoverDueCashReserve && !EmptyUtils.isEmpty(cashReserve)){
                    tvHandoverDueCashReserve.setText(cashReserve);
                }
                String cashPay = handoverData.get("CashPay");
                // Cash sales appear twice: in the cash due breakdown and in the sales breakdown;
                // both views must exist for either to be set.
                if(null != tvHandoverDueCashPayAmount && null != tvHandoverSellCashPayAmount && !EmptyUtils.isEmpty(cashPay)){
                    tvHandoverDueCashPayAmount.setText(cashPay);
                    tvHandoverSellCashPayAmount.setText(cashPay);
                }
                String wxPay = handoverData.get("WxPay");
                if(null != tvHandoverSellWXAmount && !EmptyUtils.isEmpty(wxPay)){
                    tvHandoverSellWXAmount.setText(wxPay);
                }
                String aliPay = handoverData.get("AliPay");
                if(null != tvHandoverSellALIAmount && !EmptyUtils.isEmpty(aliPay)){
                    tvHandoverSellALIAmount.setText(aliPay);
                }
                String posPay = handoverData.get("PosPay");
                if(null != tvHandoverSellPOSAmount && !EmptyUtils.isEmpty(posPay)){
                    tvHandoverSellPOSAmount.setText(posPay);
                }
                String cashRecharge = handoverData.get("CashRecharge");
                // Cash recharge likewise fills both the cash due breakdown and the recharge
                // breakdown together.
                if(null != tvHandoverDueCashRechargeAmount && null != tvHandoverRechargeCashPayAmount && !EmptyUtils.isEmpty(cashRecharge)){
                    tvHandoverDueCashRechargeAmount.setText(cashRecharge);
                    tvHandoverRechargeCashPayAmount.setText(cashRecharge);
                }
                String wxRecharge = handoverData.get("WxRecharge");
                if(null != tvHandoverRechargeWXAmount && !EmptyUtils.isEmpty(wxRecharge)){
                    tvHandoverRechargeWXAmount.setText(wxRecharge);
                }
                String aliRecharge = handoverData.get("AliRecharge");
                if(null != tvHandoverRechargeALIAmount && !EmptyUtils.isEmpty(aliRecharge)){
                    tvHandoverRechargeALIAmount.setText(aliRecharge);
                }
                String posRecharge = handoverData.get("PosRecharge");
                if(null != tvHandoverRechargePOSAmount && !EmptyUtils.isEmpty(posRecharge)){
                    tvHandoverRechargePOSAmount.setText(posRecharge);
                }
                String cashDue = handoverData.get("CashDue");
                if(null != tvHandoverCashDue && !EmptyUtils.isEmpty(cashDue)){
                    tvHandoverCashDue.setText(cashDue);
                    // Cash due is also saved to preferences as ShopBalance, but only when the view
                    // exists and the value is non-empty.
                    SPUtil.setSPData("ShopBalance",cashDue);
                }
                String sellAmount = handoverData.get("SellAmount");
                if(null != tvHandoverSellAmount && !EmptyUtils.isEmpty(sellAmount)){
                    tvHandoverSellAmount.setText(sellAmount);
                }
                String memberRecharge = handoverData.get("MemberRecharge");
                if(null != tvHandoverMemberRecharge && !EmptyUtils.isEmpty(memberRecharge)){
                    tvHandoverMemberRecharge.setText(memberRecharge);
                }
                String businessVolume = handoverData.get("BusinessVolume");
                if(null != tvHandoverBusinessVolume && !EmptyUtils.isEmpty(businessVolume)){
                    tvHandoverBusinessVolume.setText(businessVolume);
                }
                String OrderCount = handoverData.get("OrderCount");
                if(null != tvHandoverSettleOrderCount && !EmptyUtils.isEmpty(OrderCount)){
                    tvHandoverSettleOrderCount.setText(OrderCount);
                }
            }else{
                CustomToast.showShortToastSafe(context, R.string.ksb_h_score_handover_toast_data_error, R.layout.custom_view_custom_toast);
            }
            // The loading layout is hidden in both branches, so it disappears even after the error
            // toast.
            if(null != llLoading){
                llLoading.setVisibility(View.GONE);
            }
        }
    }
}
