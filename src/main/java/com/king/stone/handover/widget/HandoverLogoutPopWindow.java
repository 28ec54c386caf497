/*
 * Shows the cashier's end-of-shift handover report in a centred pop-up and turns the operator's
 * choices into listener callbacks. The constructor inflates the layout, binds the views and shows
 * the window with a loading overlay. The overlay stays until setHandoverLogoutData supplies a
 * HandoverData, which fills the header, the period spinner, the summary block and, only when both
 * channel flags are set, the tang and wm blocks (dine-in and takeaway in the file's own section
 * comments). The last data passed in is kept in curHData, and the confirm button hands it to
 * OnHandoverEventListener before closing the window. Picking another period in the spinner shows
 * the overlay again and asks the listener for data for that range, which is expected to come back
 * through setHandoverLogoutData.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.handover.R;
import com.king.stone.handover.adapter.HandoverPayListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 收银员下班对账交接页弹窗
 */

public class HandoverLogoutPopWindow extends CustomPopWindow {
    /**
     * The window actually put on screen. The constructor builds it from the inflated layout and
     * shows it at once, so dismiss() must close it as well as this object's inherited window, or
     * the report would stay visible.
     */
    private CustomPopWindow popWindow;
    /**
     * Loading overlay. It is visible while curHData is null or empty and again while a newly
     * picked period is being fetched, and it is hidden once setHandoverLogoutData receives
     * non-empty data.
     */
    private LinearLayout llLoading;
    private ImageView imgHandoverClose;
    private String loginTime = "";
    /**
     * Header texts, filled from the top-level startTime, endTime and cashier of the data rather
     * than from any of its blocks.
     */
    private TextView tvHandoverCashierLoginTime, tvHandoverCashierLogoutTime, tvHandoverCashier;
    /**
     * Period selector. handoverTimeSelectInit makes it visible only when the data carries at least
     * two shop times.
     */
    private Spinner spHandoverOpenTime;
    /**
     * Backing list shared by the spinner's adapter and its selection listener, which reads entries
     * by position. It is cleared and refilled in place on each load, and index 0 always holds the
     * overall span from the earliest start to the latest end.
     */
    private ArrayList<String> spOpenTimes = new ArrayList<>();
    /**
     * Period of the data currently shown, written as start-end from the time parts of startTime
     * and endTime. It is used only to find which spinner entry to preselect.
     */
    private String spOpenTime = "";
    /**
     * A new instance is built over spOpenTimes on every load that has two or more shop times.
     */
    private ArrayAdapter<String> spOpenTimeAdapter;
    /**
     * Spinner index treated as the currently loaded period. It survives between loads, so when no
     * entry matches spOpenTime the previous index is selected again. The selection listener
     * ignores this index, so re-selecting it never requests a reload.
     */
    private int openTimePos = 0;
    /**
     * Data last passed to setHandoverLogoutData, and null until then. The confirm button checks it
     * for content and passes it unchanged to handoverDataMigrate.
     */
    private HandoverData curHData;

    //交接汇总——————————————开始
    private LinearLayout llHandoverSum, llHandoverSumOrderDsAm, llHandoverSumEnoughFreeDsAm,
            llHandoverSumFreeDsAm, llHandoverSumCateDsAm, llHandoverSumSingleDsAm,
            llHandoverSumMemberDsAm, llHandoverSumPriceChangeDsAm, llHandoverSumSpecialDsAm,
            llHandoverSumHalfDsAm, llHandoverSumVirtual, llHandoverSumFact,
            llHandoverSumAverage, llHandoverSumOrderCheckOutNum;
    /**
     * Text views of the summary block, all filled from HandoverData.sum in setLogoutHDSumData.
     * Those that sit inside an optional discount row are also blanked whenever their row is
     * hidden.
     */
    private TextView tvHandoverSumSaleAmountTitle, tvHandoverSumSaleAmount, tvHandoverSumDisAmount, tvHandoverSumOrderDsAm,
            tvHandoverSumEnoughFreeDsAm, tvHandoverSumFreeDsAm, tvHandoverSumCateDsAm, tvHandoverSumSingleDsAm,
            tvHandoverSumMemberDsAm, tvHandoverSumPriceChangeDsAm, tvHandoverSumSpecialDsAm, tvHandoverSumHalfDsAm,
            tvHandoverSumDirectDsAm, tvHandoverSumSettleAmount, tvHandoverSumIncomeAmount,
            tvHandoverSumVirtualAm, tvHandoverSumFactAm,
            tvHandoverSumPayOffOrderNum, tvHandoverSumOrderAverage, tvHandoverSumPeopleNum, tvHandoverSumPeopleAverage,
            tvHandoverSumCheckOutYetNum, tvHandoverSumNotCheckOutNum;
    /**
     * Payment-entry lists for the summary's virtual and fact groups, each backed by its own
     * adapter.
     */
    private ListViewForScrollView lvHandoverSumVirtualPays, lvHandoverSumFactPays;
    /**
     * Created once in handleLogic and attached before any data arrives, then handed a fresh list
     * on every load.
     */
    private HandoverPayListAdapter sumVirtualPayAdapter, sumFactPayAdapter;

    //交接汇总——————————————结束


    //堂食交接——————————————————————开始
    private LinearLayout llHandoverTang, llHandoverTangOrderDsAm, llHandoverTangEnoughFreeDsAm,
            llHandoverTangFreeDsAm, llHandoverTangCateDsAm, llHandoverTangSingleDsAm, llHandoverTangMemberDsAm,
            llHandoverTangPriceChangeDsAm, llHandoverTangSpecialDsAm, llHandoverTangHalfDsAm, llHandoverTangVirtual,
            llHandoverTangFact, llHandoverTangAverage, llHandoverTangOrderCheckOutNum;

    /**
     * Same set of views as the summary block but read from HandoverData.tang, without a separate
     * sale-amount title.
     */
    private TextView tvHandoverTangSaleAmount, tvHandoverTangDisAmount, tvHandoverTangOrderDsAm, tvHandoverTangEnoughFreeDsAm, tvHandoverTangFreeDsAm, tvHandoverTangCateDsAm,
            tvHandoverTangSingleDsAm, tvHandoverTangMemberDsAm, tvHandoverTangPriceChangeDsAm, tvHandoverTangSpecialDsAm, tvHandoverTangHalfDsAm,
            tvHandoverTangDirectDsAm, tvHandoverTangSettleAmount, tvHandoverTangIncomeAmount,
            tvHandoverTangVirtualAm, tvHandoverTangFactAm,
            tvHandoverTangPayOffOrderNum, tvHandoverTangOrderAverage, tvHandoverTangPeopleNum, tvHandoverTangPeopleAverage,
            tvHandoverTangCheckOutYetNum, tvHandoverTangNotCheckOutNum;
    private ListViewForScrollView lvHandoverTangVirtualPays, lvHandoverTangFactPays;

    /**
     * Tang-only adapter instances, so emptying the tang lists leaves the summary and wm lists
     * untouched.
     */
    private HandoverPayListAdapter tangVirtualPayAdapter, tangFactPayAdapter;
    //堂食交接——————————————————————结束

    //外卖交接——开始
    private LinearLayout llHandoverWM, llHandoverWMOrderDsAm, llHandoverWMEnoughFreeDsAm, llHandoverWMFreeDsAm,
            llHandoverWMCateDsAm, llHandoverWMSingleDsAm, llHandoverWMMemberDsAm, llHandoverWMPriceChangeDsAm,
            llHandoverWMSpecialDsAm, llHandoverWMHalfDsAm, llHandoverWMVirtual, llHandoverWMFact,
            llHandoverWMAverage, llHandoverWMOrderCheckOutNum;

    /**
     * Same set of views again, read from HandoverData.wm and filled by setLogoutHDWMData.
     */
    private TextView tvHandoverWMSaleAmount, tvHandoverWMDisAmount, tvHandoverWMOrderDsAm, tvHandoverWMEnoughFreeDsAm, tvHandoverWMFreeDsAm, tvHandoverWMCateDsAm,
            tvHandoverWMSingleDsAm, tvHandoverWMMemberDsAm, tvHandoverWMPriceChangeDsAm, tvHandoverWMSpecialDsAm, tvHandoverWMHalfDsAm,
            tvHandoverWMDirectDsAm, tvHandoverWMSettleAmount, tvHandoverWMIncomeAmount,
            tvHandoverWMVirtualAm, tvHandoverWMFactAm,
            tvHandoverWMPayOffOrderNum, tvHandoverWMOrderAverage, tvHandoverWMPeopleNum, tvHandoverWMPeopleAverage,
            tvHandoverWMCheckOutYetNum, tvHandoverWMNotCheckOutNum;
    private ListViewForScrollView lvHandoverWMVirtualPays, lvHandoverWMFactPays;

    /**
     * Adapters for the wm payment lists, separate from the tang and summary ones.
     */
    private HandoverPayListAdapter wmVirtualPayAdapter, wmFactPayAdapter;

    //外卖交接——结束

    private TextView tvHandoverBusinessVolume, tvHandoverOrderCount;
    /**
     * Read only when confirm is pressed. When it is checked, handoverCashierPrint is called before
     * the data is handed over; this class never changes its state.
     */
    private CheckBox ckHandoverPrint;
    private TextView tvHandoverEnter;
    /**
     * Receiver of the four handover events. Every call site checks it for null, so with no
     * listener set the buttons and spinner only update this window and no callback is made.
     */
    private OnHandoverEventListener onHandoverEventListener;

    /**
     * Context of the inflated layout, captured in handleLogic and used for toasts and
     * string-resource lookups in the fill methods.
     */
    private Context context;

    /**
     * Inflates the handover layout, binds it through handleLogic, then builds a separate
     * CustomPopWindow sized dp_1200 by dp_1000 and shows it immediately, centred on the activity's
     * decor view. The context is cast to Activity, so any other Context type throws
     * ClassCastException here. Because handleLogic ends with setHandoverLogoutData(null), the
     * window first appears with its loading overlay.
     */
    public HandoverLogoutPopWindow(Context context) {
        super(context);
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container; the builder's size call sets the window dimensions instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_handover, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1200),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .create().showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    /**
     * The field is read at event time rather than captured by the click or spinner listeners, so
     * setting or replacing it after construction takes effect on the next click or selection.
     */
    public void setOnHandoverEventListener(OnHandoverEventListener onHandoverEventListener) {
        this.onHandoverEventListener = onHandoverEventListener;
    }

    /**
     * Binds the layout's views to fields and wires the close and confirm buttons to one shared
     * listener. Adapters for the six payment lists are created and attached here, before any data
     * exists, so the fill methods can hand them lists straight away. The closing
     * setHandoverLogoutData(null) puts the window into its waiting state.
     */
    private void handleLogic(View contentView) {
        context = contentView.getContext();
        // One listener serves both clickable views and branches on the view id.
        View.OnClickListener listener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.imgHandoverClose) {
                // Closing only dismisses both windows. No callback is made, so the data is not
                // handed over and the cashier is not logged out.
                dismiss();
            } else if (viewId == R.id.tvHandoverEnter) {
                // Refuses to hand over when nothing is loaded or the summary reports zero orders.
                // For example, sum.orderNum of 0 shows the toast and 5 lets the handover go on.
                // When sum itself is empty, orderNum is never read and the handover proceeds.
                if (curHData == null || (!EmptyUtils.isEmpty(curHData.sum) && curHData.sum.orderNum == 0)) {
                    CustomToast.showShortToastSafe(context, "无需要交接的订单数据",
                            R.layout.custom_view_custom_toast);
                    // Returning here keeps the window open, so the operator can still close it or
                    // pick another period.
                    return;
                }
                //小票打印
                if (ckHandoverPrint != null && ckHandoverPrint.isChecked()
                        && onHandoverEventListener != null) {
                    onHandoverEventListener.handoverCashierPrint();
                }
                //交接数据处理
                if (onHandoverEventListener != null) {
                    // The same curHData object that was displayed is passed on, not a copy built
                    // here.
                    onHandoverEventListener.handoverDataMigrate(curHData);
                }
                //退出页面
                dismiss();
                //收银员退出
                if (onHandoverEventListener != null) {
                    // Called after dismiss(), so the pop-up is already closed when the listener
                    // ends the cashier's session.
                    onHandoverEventListener.handoverCashierFinish();
                }
            }
        };
        // The overlay is bound first so that the setHandoverLogoutData(null) call at the end of
        // this method has a view to show.
        llLoading = contentView.findViewById(R.id.llLoading);
        //顶部操作头
        imgHandoverClose = contentView.findViewById(R.id.imgHandoverClose);

        //登录信息
        tvHandoverCashierLoginTime = contentView.findViewById(R.id.tvHandoverCashierLoginTime);
        tvHandoverCashierLogoutTime = contentView.findViewById(R.id.tvHandoverCashierLogoutTime);
        tvHandoverCashier = contentView.findViewById(R.id.tvHandoverCashier);
        //时间段选择
        spHandoverOpenTime = contentView.findViewById(R.id.spHandoverOpenTime);
        //交接汇总——————————————开始
        llHandoverSum = contentView.findViewById(R.id.llHandoverSum);
        // Its text depends on which channel flags the data carries; setLogoutHDSumData chooses it.
        tvHandoverSumSaleAmountTitle = contentView.findViewById(R.id.tvHandoverSumSaleAmountTitle);
        tvHandoverSumSaleAmount = contentView.findViewById(R.id.tvHandoverSumSaleAmount);
        tvHandoverSumDisAmount = contentView.findViewById(R.id.tvHandoverSumDisAmount);

        // Each optional discount comes as a row container plus a value view. The fill methods hide
        // the container when the amount is zero and blank the value view with it.
        llHandoverSumOrderDsAm = contentView.findViewById(R.id.llHandoverSumOrderDsAm);
        tvHandoverSumOrderDsAm = contentView.findViewById(R.id.tvHandoverSumOrderDsAm);

        llHandoverSumEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverSumEnoughFreeDsAm);
        tvHandoverSumEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverSumEnoughFreeDsAm);

        llHandoverSumFreeDsAm = contentView.findViewById(R.id.llHandoverSumFreeDsAm);
        tvHandoverSumFreeDsAm = contentView.findViewById(R.id.tvHandoverSumFreeDsAm);

        llHandoverSumCateDsAm = contentView.findViewById(R.id.llHandoverSumCateDsAm);
        tvHandoverSumCateDsAm = contentView.findViewById(R.id.tvHandoverSumCateDsAm);

        llHandoverSumSingleDsAm = contentView.findViewById(R.id.llHandoverSumSingleDsAm);
        tvHandoverSumSingleDsAm = contentView.findViewById(R.id.tvHandoverSumSingleDsAm);

        llHandoverSumMemberDsAm = contentView.findViewById(R.id.llHandoverSumMemberDsAm);
        tvHandoverSumMemberDsAm = contentView.findViewById(R.id.tvHandoverSumMemberDsAm);

        llHandoverSumPriceChangeDsAm = contentView.findViewById(R.id.llHandoverSumPriceChangeDsAm);
        tvHandoverSumPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverSumPriceChangeDsAm);

        llHandoverSumSpecialDsAm = contentView.findViewById(R.id.llHandoverSumSpecialDsAm);
        tvHandoverSumSpecialDsAm = contentView.findViewById(R.id.tvHandoverSumSpecialDsAm);

        llHandoverSumHalfDsAm = contentView.findViewById(R.id.llHandoverSumHalfDsAm);
        tvHandoverSumHalfDsAm = contentView.findViewById(R.id.tvHandoverSumHalfDsAm);

        // Direct, settlement and income values have no container of their own and are written on
        // every load, zero included.
        tvHandoverSumDirectDsAm = contentView.findViewById(R.id.tvHandoverSumDirectDsAm);
        tvHandoverSumSettleAmount = contentView.findViewById(R.id.tvHandoverSumSettleAmount);
        tvHandoverSumIncomeAmount = contentView.findViewById(R.id.tvHandoverSumIncomeAmount);

        // Virtual payment group: a container, a list whose adapter is attached here, and a total
        // view. All three are switched together by the fill method.
        llHandoverSumVirtual = contentView.findViewById(R.id.llHandoverSumVirtual);
        lvHandoverSumVirtualPays = contentView.findViewById(R.id.lvHandoverSumVirtualPays);
        sumVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverSumVirtualPays.setAdapter(sumVirtualPayAdapter);
        tvHandoverSumVirtualAm = contentView.findViewById(R.id.tvHandoverSumVirtualAm);
        llHandoverSumFact = contentView.findViewById(R.id.llHandoverSumFact);
        lvHandoverSumFactPays = contentView.findViewById(R.id.lvHandoverSumFactPays);
        sumFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverSumFactPays.setAdapter(sumFactPayAdapter);
        tvHandoverSumFactAm = contentView.findViewById(R.id.tvHandoverSumFactAm);
        // Average and checkout-count groups. Both the paid-off order count and the checked-out
        // count are later filled from the same yetCheckOut value.
        llHandoverSumAverage = contentView.findViewById(R.id.llHandoverSumAverage);
        tvHandoverSumPayOffOrderNum = contentView.findViewById(R.id.tvHandoverSumPayOffOrderNum);
        tvHandoverSumOrderAverage = contentView.findViewById(R.id.tvHandoverSumOrderAverage);
        tvHandoverSumPeopleNum = contentView.findViewById(R.id.tvHandoverSumPeopleNum);
        tvHandoverSumPeopleAverage = contentView.findViewById(R.id.tvHandoverSumPeopleAverage);
        llHandoverSumOrderCheckOutNum = contentView.findViewById(R.id.llHandoverSumOrderCheckOutNum);
        tvHandoverSumCheckOutYetNum = contentView.findViewById(R.id.tvHandoverSumCheckOutYetNum);
        tvHandoverSumNotCheckOutNum = contentView.findViewById(R.id.tvHandoverSumNotCheckOutNum);
        //交接汇总——————————————结束

        //堂食交接——————————————————————开始
        llHandoverTang = contentView.findViewById(R.id.llHandoverTang);

        // The tang bindings mirror the summary ones. The block's container keeps the layout's
        // initial visibility until setLogoutHDTangData or setHandoverLogoutData changes it.
        tvHandoverTangSaleAmount = contentView.findViewById(R.id.tvHandoverTangSaleAmount);
        tvHandoverTangDisAmount = contentView.findViewById(R.id.tvHandoverTangDisAmount);

        llHandoverTangOrderDsAm = contentView.findViewById(R.id.llHandoverTangOrderDsAm);
        tvHandoverTangOrderDsAm = contentView.findViewById(R.id.tvHandoverTangOrderDsAm);

        llHandoverTangEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverTangEnoughFreeDsAm);
        tvHandoverTangEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverTangEnoughFreeDsAm);

        llHandoverTangFreeDsAm = contentView.findViewById(R.id.llHandoverTangFreeDsAm);
        tvHandoverTangFreeDsAm = contentView.findViewById(R.id.tvHandoverTangFreeDsAm);

        llHandoverTangCateDsAm = contentView.findViewById(R.id.llHandoverTangCateDsAm);
        tvHandoverTangCateDsAm = contentView.findViewById(R.id.tvHandoverTangCateDsAm);

        llHandoverTangSingleDsAm = contentView.findViewById(R.id.llHandoverTangSingleDsAm);
        tvHandoverTangSingleDsAm = contentView.findViewById(R.id.tvHandoverTangSingleDsAm);

        llHandoverTangMemberDsAm = contentView.findViewById(R.id.llHandoverTangMemberDsAm);
        tvHandoverTangMemberDsAm = contentView.findViewById(R.id.tvHandoverTangMemberDsAm);

        llHandoverTangPriceChangeDsAm = contentView.findViewById(R.id.llHandoverTangPriceChangeDsAm);
        tvHandoverTangPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverTangPriceChangeDsAm);

        llHandoverTangSpecialDsAm = contentView.findViewById(R.id.llHandoverTangSpecialDsAm);
        tvHandoverTangSpecialDsAm = contentView.findViewById(R.id.tvHandoverTangSpecialDsAm);

        llHandoverTangHalfDsAm = contentView.findViewById(R.id.llHandoverTangHalfDsAm);
        tvHandoverTangHalfDsAm = contentView.findViewById(R.id.tvHandoverTangHalfDsAm);

        tvHandoverTangDirectDsAm = contentView.findViewById(R.id.tvHandoverTangDirectDsAm);
        tvHandoverTangSettleAmount = contentView.findViewById(R.id.tvHandoverTangSettleAmount);
        tvHandoverTangIncomeAmount = contentView.findViewById(R.id.tvHandoverTangIncomeAmount);

        llHandoverTangVirtual = contentView.findViewById(R.id.llHandoverTangVirtual);
        lvHandoverTangVirtualPays = contentView.findViewById(R.id.lvHandoverTangVirtualPays);

        // Each list gets its own adapter instance, so each block's entries can be replaced or
        // emptied independently.
        tangVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverTangVirtualPays.setAdapter(tangVirtualPayAdapter);

        tvHandoverTangVirtualAm = contentView.findViewById(R.id.tvHandoverTangVirtualAm);
        llHandoverTangFact = contentView.findViewById(R.id.llHandoverTangFact);
        lvHandoverTangFactPays = contentView.findViewById(R.id.lvHandoverTangFactPays);

        tangFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverTangFactPays.setAdapter(tangFactPayAdapter);

        tvHandoverTangFactAm = contentView.findViewById(R.id.tvHandoverTangFactAm);
        llHandoverTangAverage = contentView.findViewById(R.id.llHandoverTangAverage);
        tvHandoverTangPayOffOrderNum = contentView.findViewById(R.id.tvHandoverTangPayOffOrderNum);
        tvHandoverTangOrderAverage = contentView.findViewById(R.id.tvHandoverTangOrderAverage);
        tvHandoverTangPeopleNum = contentView.findViewById(R.id.tvHandoverTangPeopleNum);
        tvHandoverTangPeopleAverage = contentView.findViewById(R.id.tvHandoverTangPeopleAverage);
        llHandoverTangOrderCheckOutNum = contentView.findViewById(R.id.llHandoverTangOrderCheckOutNum);
        tvHandoverTangCheckOutYetNum = contentView.findViewById(R.id.tvHandoverTangCheckOutYetNum);
        tvHandoverTangNotCheckOutNum = contentView.findViewById(R.id.tvHandoverTangNotCheckOutNum);
        //堂食交接——————————————————————结束

        //外卖交接——开始
        llHandoverWM = contentView.findViewById(R.id.llHandoverWM);

        // The wm bindings follow the tang pattern field for field, with their own adapters below.
        tvHandoverWMSaleAmount = contentView.findViewById(R.id.tvHandoverWMSaleAmount);
        tvHandoverWMDisAmount = contentView.findViewById(R.id.tvHandoverWMDisAmount);

        llHandoverWMOrderDsAm = contentView.findViewById(R.id.llHandoverWMOrderDsAm);
        tvHandoverWMOrderDsAm = contentView.findViewById(R.id.tvHandoverWMOrderDsAm);

        llHandoverWMEnoughFreeDsAm = contentView.findViewById(R.id.llHandoverWMEnoughFreeDsAm);
        tvHandoverWMEnoughFreeDsAm = contentView.findViewById(R.id.tvHandoverWMEnoughFreeDsAm);

        llHandoverWMFreeDsAm = contentView.findViewById(R.id.llHandoverWMFreeDsAm);
        tvHandoverWMFreeDsAm = contentView.findViewById(R.id.tvHandoverWMFreeDsAm);

        llHandoverWMCateDsAm = contentView.findViewById(R.id.llHandoverWMCateDsAm);
        tvHandoverWMCateDsAm = contentView.findViewById(R.id.tvHandoverWMCateDsAm);

        llHandoverWMSingleDsAm = contentView.findViewById(R.id.llHandoverWMSingleDsAm);
        tvHandoverWMSingleDsAm = contentView.findViewById(R.id.tvHandoverWMSingleDsAm);

        llHandoverWMMemberDsAm = contentView.findViewById(R.id.llHandoverWMMemberDsAm);
        tvHandoverWMMemberDsAm = contentView.findViewById(R.id.tvHandoverWMMemberDsAm);

        llHandoverWMPriceChangeDsAm = contentView.findViewById(R.id.llHandoverWMPriceChangeDsAm);
        tvHandoverWMPriceChangeDsAm = contentView.findViewById(R.id.tvHandoverWMPriceChangeDsAm);

        llHandoverWMSpecialDsAm = contentView.findViewById(R.id.llHandoverWMSpecialDsAm);
        tvHandoverWMSpecialDsAm = contentView.findViewById(R.id.tvHandoverWMSpecialDsAm);

        llHandoverWMHalfDsAm = contentView.findViewById(R.id.llHandoverWMHalfDsAm);
        tvHandoverWMHalfDsAm = contentView.findViewById(R.id.tvHandoverWMHalfDsAm);

        tvHandoverWMDirectDsAm = contentView.findViewById(R.id.tvHandoverWMDirectDsAm);
        tvHandoverWMSettleAmount = contentView.findViewById(R.id.tvHandoverWMSettleAmount);
        tvHandoverWMIncomeAmount = contentView.findViewById(R.id.tvHandoverWMIncomeAmount);

        llHandoverWMVirtual = contentView.findViewById(R.id.llHandoverWMVirtual);
        lvHandoverWMVirtualPays = contentView.findViewById(R.id.lvHandoverWMVirtualPays);

        wmVirtualPayAdapter = new HandoverPayListAdapter();
        lvHandoverWMVirtualPays.setAdapter(wmVirtualPayAdapter);

        tvHandoverWMVirtualAm = contentView.findViewById(R.id.tvHandoverWMVirtualAm);
        llHandoverWMFact = contentView.findViewById(R.id.llHandoverWMFact);
        lvHandoverWMFactPays = contentView.findViewById(R.id.lvHandoverWMFactPays);

        wmFactPayAdapter = new HandoverPayListAdapter();
        lvHandoverWMFactPays.setAdapter(wmFactPayAdapter);

        tvHandoverWMFactAm = contentView.findViewById(R.id.tvHandoverWMFactAm);
        llHandoverWMAverage = contentView.findViewById(R.id.llHandoverWMAverage);
        tvHandoverWMPayOffOrderNum = contentView.findViewById(R.id.tvHandoverWMPayOffOrderNum);
        tvHandoverWMOrderAverage = contentView.findViewById(R.id.tvHandoverWMOrderAverage);
        tvHandoverWMPeopleNum = contentView.findViewById(R.id.tvHandoverWMPeopleNum);
        tvHandoverWMPeopleAverage = contentView.findViewById(R.id.tvHandoverWMPeopleAverage);
        llHandoverWMOrderCheckOutNum = contentView.findViewById(R.id.llHandoverWMOrderCheckOutNum);
        tvHandoverWMCheckOutYetNum = contentView.findViewById(R.id.tvHandoverWMCheckOutYetNum);
        tvHandoverWMNotCheckOutNum = contentView.findViewById(R.id.tvHandoverWMNotCheckOutNum);

        //外卖交接——结束


        tvHandoverBusinessVolume = contentView.findViewById(R.id.tvHandoverBusinessVolume);
        // Footer totals, written at the end of setHandoverLogoutData from sum.incomeAmount and
        // sum.orderNum.
        tvHandoverOrderCount = contentView.findViewById(R.id.tvHandoverOrderCount);

        // The print option; nothing in this class sets or resets its checked state.
        ckHandoverPrint = contentView.findViewById(R.id.ckHandoverPrint);
        tvHandoverEnter = contentView.findViewById(R.id.tvHandoverEnter);

        // Both buttons share the id-dispatching listener defined at the top of this method.
        imgHandoverClose.setOnClickListener(listener);
        tvHandoverEnter.setOnClickListener(listener);
        // Starts with no data: curHData is cleared and the loading overlay is shown until the
        // owner supplies a HandoverData.
        setHandoverLogoutData(null);
    }

    /**
     * Closes both the inherited window and popWindow, the one the constructor actually showed. It
     * is reached from the close button and from a confirmed handover.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }

    }

    /**
     * Entry point for data, called with null during setup and by the owner whenever handover data
     * is ready, including after a spinner pick. Null or empty input shows the overlay and stops,
     * leaving earlier values on screen. Otherwise it fills the header, spinner, summary and
     * channel blocks in that order, then the footer from sum. The tang and wm blocks are filled
     * only when hasTang and hasWM are both true; with one channel or none both are hidden, and the
     * summary title names the single channel instead.
     */
    public void setHandoverLogoutData(HandoverData logOutHD) {
        // Stored before the empty check, so the confirm button always works on the latest input,
        // even when that input is null.
        curHData = logOutHD;
        if (llLoading != null) {
            llLoading.setVisibility(EmptyUtils.isEmpty(logOutHD) ? View.VISIBLE : View.GONE);
        }
        if (EmptyUtils.isEmpty(logOutHD)) {
            return;
        }
        //登录时间 退出时间 收银员
        if (tvHandoverCashierLoginTime != null) {
            // The header reads the top-level fields of the data, so it is filled even when sum is
            // empty.
            tvHandoverCashierLoginTime.setText(StringUtil.getValue(logOutHD.startTime));
        }
        if (tvHandoverCashierLogoutTime != null) {
            tvHandoverCashierLogoutTime.setText(StringUtil.getValue(logOutHD.endTime));
        }
        if (tvHandoverCashier != null) {
            tvHandoverCashier.setText(StringUtil.getValue(logOutHD.cashier));
        }
        //时间段选择
        handoverTimeSelectInit(logOutHD);
        //汇总数据处理
        setLogoutHDSumData(logOutHD);
        //堂食 和 外卖 数据处理
        if (logOutHD.hasTang && logOutHD.hasWM) {
            // Each fill method makes its own block visible and returns early when its channel data
            // is empty. In that case the block keeps its previous visibility.
            setLogoutHDTangData(logOutHD);
            setLogoutHDWMData(logOutHD);
        } else {
            // With one channel or none, both per-channel blocks are hidden and the summary alone
            // carries the figures.
            if (llHandoverTang != null) {
                llHandoverTang.setVisibility(View.GONE);
            }
            if (llHandoverWM != null) {
                llHandoverWM.setVisibility(View.GONE);
            }
        }
        //营业额 订单量
        if (EmptyUtils.isEmpty(logOutHD.sum)) {
            // With no summary, the footer keeps whatever it showed before this call.
            return;
        }
        if (tvHandoverBusinessVolume != null) {
            // The business volume is the summary's income amount, the same value shown on the
            // summary's income row.
            tvHandoverBusinessVolume.setText(StringUtil.getDecimalStrValue(logOutHD.sum.incomeAmount));
        }
        if (tvHandoverOrderCount != null) {
            // The order count is sum.orderNum, the field the confirm button checks for zero.
            tvHandoverOrderCount.setText(StringUtil.getValue(logOutHD.sum.orderNum));
        }
    }

    //Spinner 目前用于时间段选择
    private void handoverTimeSelectInit(HandoverData logOutHD) {
        // Builds the period selector from logOutHD.shopTimes. It lists the overall span followed
        // by each period, preselects the entry matching the loaded data, and asks the listener for
        // a reload when a different entry is picked. If the layout lacks the spinner, nothing is
        // done.
        if (spHandoverOpenTime == null) {
            return;
        }
        if (EmptyUtils.isEmpty(logOutHD)
                || EmptyUtils.isEmpty(logOutHD.shopTimes)
                || logOutHD.shopTimes.length <= 1) {
            // With fewer than two shop times there is nothing to choose. INVISIBLE rather than
            // GONE keeps the spinner's space in the layout, so the surrounding views do not shift
            // between single- and multi-period data.
            spHandoverOpenTime.setVisibility(View.INVISIBLE);
            return;
        }
        spHandoverOpenTime.setVisibility(View.VISIBLE);
        // The list is the adapter's backing list, so it is cleared and refilled rather than
        // replaced.
        spOpenTimes.clear();
        // getShopOpenTime sorts logOutHD.shopTimes in place, so the order of the caller's array
        // changes as a side effect of this call.
        spOpenTimes.addAll(getShopOpenTime(logOutHD.shopTimes));
        if (spOpenTimes.isEmpty()) {
            return;
        }
        //取开始、结束时间中空格后的时间部分
        spOpenTime = StringUtil.getValue(logOutHD.startTime).substring(StringUtil.getValue(logOutHD.startTime)
                .lastIndexOf(" ") + 1).trim() + "-" + StringUtil.getValue(logOutHD.endTime).substring(StringUtil.getValue(logOutHD.endTime)
                .lastIndexOf(" ") + 1).trim();
        // The spOpenTime built above keeps only what follows the last space of each timestamp. A
        // start of "day 09:00" and an end of "day 14:00" give "09:00-14:00". A value with no space
        // is kept whole, because lastIndexOf returns -1 and the substring then starts at 0.
        if (StringUtil.getValue(spOpenTime).trim().isEmpty()) {
            spOpenTime = spOpenTimes.get(0);
        }
        // The adapter's getView and getDropDownView both pass their row through setCentered, so
        // the closed spinner and its drop-down show centred text.
        spOpenTimeAdapter = new ArrayAdapter<String>(spHandoverOpenTime.getContext(), android.R.layout.simple_spinner_item, spOpenTimes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                return setCentered(view);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return setCentered(view);
            }

            //设置居中代码
            private View setCentered(View view) {
                // Both stock layouts used here carry a TextView with id text1, which is the view
                // that gets centred.
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        // Drop-down rows use the stock dropdown layout and are centred the same way as the closed
        // view.
        spOpenTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHandoverOpenTime.setAdapter(spOpenTimeAdapter);
        // The listener is attached before the setSelection call at the end of this method, so that
        // programmatic selection can reach onItemSelected. The openTimePos guard stops it from
        // requesting a reload of the period already shown.
        spHandoverOpenTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the entry already loaded does nothing. openTimePos is not updated here;
                // it moves only when new data arrives and its period is matched in the loop below.
                if (openTimePos == position) {
                    return;
                }
                // This local shadows the field. It holds the entry just picked, while the field
                // still holds the period currently displayed.
                String spOpenTime = spOpenTimes.get(position);
                if (StringUtil.getValue(spOpenTime).trim().isEmpty()) {
                    return;
                }
                // Entries are start-end strings, and the first and last split parts become the new
                // bounds: "11:00-14:00" gives start 11:00 and end 14:00. An entry with no dash
                // splits into one part, which is used as both start and end.
                String[] times = spOpenTime.trim().split("-");
                // Only the two bounds are set on this new ShopTime before it goes to the listener.
                ShopTime shopTime = new ShopTime();
                shopTime.startTime = times[0].trim();
                shopTime.endTime = times[times.length - 1].trim();
                // The overlay stays up until the owner answers through setHandoverLogoutData with
                // non-empty data. Without a listener it stays up.
                if (llLoading != null) {
                    llLoading.setVisibility(View.VISIBLE);
                }
                if (onHandoverEventListener != null) {
                    onHandoverEventListener.handoverOpenTimeSelect(shopTime);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the first non-blank entry exactly equal to spOpenTime. Following the earlier
        // example, "09:00-14:00" matches only when the overall span or one shop period has exactly
        // those bounds. When nothing matches, openTimePos keeps its value from the previous load.
        if (!StringUtil.getValue(spOpenTime).trim().isEmpty()) {
            for (int i = 0; i < spOpenTimes.size(); i++) {
                if (StringUtil.getValue(spOpenTimes.get(i)).trim().isEmpty()) {
                    continue;
                }
                if (StringUtil.getValue(spOpenTimes.get(i)).trim().equals(spOpenTime)) {
                    openTimePos = i;
                    break;
                }
            }
        }
        // Selects the matched or previous index, with animation. Because that index equals
        // openTimePos, the listener's guard keeps this selection from triggering a reload.
        spHandoverOpenTime.setSelection(openTimePos, true);
    }

    /**
     * Returns the spinner entries for a non-empty array: first the overall span, then one
     * start-end string per period. Two sorts on the same array find the earliest start and the
     * latest end by plain string comparison, which orders times correctly only when they share a
     * fixed format such as zero-padded HH:mm. Since the second sort is by endTime, the per-period
     * entries come out in end-time order. Example: {17:00-21:00, 11:00-14:00} gives "11:00-21:00",
     * "11:00-14:00", "17:00-21:00".
     */
    private ArrayList<String> getShopOpenTime(ShopTime[] shopTimes) {
        ArrayList<String> openTimes = new ArrayList<>();
        Arrays.sort(shopTimes, (shopTime1, shopTime2) ->
                StringUtil.getValue(shopTime1.startTime).compareTo(StringUtil.getValue(shopTime2.startTime)));
        // After the start-time sort, index 0 holds the earliest start.
        String allOpenTime = StringUtil.getValue(shopTimes[0].startTime);
        Arrays.sort(shopTimes, (shopTime1, shopTime2) ->
                StringUtil.getValue(shopTime1.endTime).compareTo(StringUtil.getValue(shopTime2.endTime)));
        // After the end-time sort, the last index holds the latest end. The two bounds may come
        // from different periods, which is how the overall span covers all of them.
        allOpenTime = allOpenTime + "-" + StringUtil.getValue(shopTimes[shopTimes.length - 1].endTime);
        openTimes.add(allOpenTime);
        // The array is now in end-time order, which fixes the order of the per-period entries
        // after index 0.
        for (ShopTime st : shopTimes) {
            openTimes.add(StringUtil.getValue(st.startTime) + "-" + StringUtil.getValue(st.endTime));
        }
        return openTimes;
    }


    /**
     * 交接汇总数据处理
     */
    private void setLogoutHDSumData(HandoverData logOutHD) {
        // Fills the summary block from logOutHD.sum. It returns early, leaving every summary view
        // unchanged, when sum is empty or the block is absent from the layout.
        if (EmptyUtils.isEmpty(logOutHD.sum) || llHandoverSum == null) {
            return;
        }
        if (tvHandoverSumSaleAmountTitle != null) {
            // The title names the single channel when exactly one flag is set, and falls back to
            // the general title when both or neither are set.
            if (logOutHD.hasTang && logOutHD.hasWM) {
                tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount));
            } else if (logOutHD.hasWM) {
                tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount_wm));
            } else if (logOutHD.hasTang) {
                tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount_tang));
            } else {
                tvHandoverSumSaleAmountTitle.setText(context.getResources().getString(R.string.ksb_h_score_handover_sell_amount));
            }
        }
        //销售总额
        if (tvHandoverSumSaleAmount != null) {
            tvHandoverSumSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.salesAmount));
        }

        //总优惠金额
        if (tvHandoverSumDisAmount != null) {
            // The total discount is discountAmount plus directAmount, shown after a literal minus
            // sign: 12.50 and 3.00 give "-" followed by the formatted 15.50. The direct amount is
            // also shown alone on its own row further down.
            tvHandoverSumDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.discountAmount)
                    .add(StringUtil.getDecimalValue(logOutHD.sum.directAmount)))));
        }

        //整单减免
        if (llHandoverSumOrderDsAm != null && tvHandoverSumOrderDsAm != null) {
            // Optional discount rows appear only for a non-zero amount. BigDecimal.compareTo
            // ignores scale, so 0 and 0.00 both count as zero, and a negative amount still shows
            // the row. A hidden row has its text cleared, so an earlier load's value cannot
            // reappear.
            if (StringUtil.getDecimalValue(logOutHD.sum.detailOrderDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumOrderDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailOrderDisAmount));
            } else {
                llHandoverSumOrderDsAm.setVisibility(View.GONE);
                tvHandoverSumOrderDsAm.setText("");
            }
        }

        //满免减免
        if (llHandoverSumEnoughFreeDsAm != null && tvHandoverSumEnoughFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.enoughDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumEnoughFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.enoughDisAmount));
            } else {
                llHandoverSumEnoughFreeDsAm.setVisibility(View.GONE);
                tvHandoverSumEnoughFreeDsAm.setText("");
            }
        }

        //赠送菜减免
        if (llHandoverSumFreeDsAm != null && tvHandoverSumFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.detailFreeAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailFreeAmount));
            } else {
                llHandoverSumFreeDsAm.setVisibility(View.GONE);
                tvHandoverSumFreeDsAm.setText("");
            }
        }

        //分类减免
        if (llHandoverSumCateDsAm != null && tvHandoverSumCateDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.categoryDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumCateDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.categoryDisAmount));
            } else {
                llHandoverSumCateDsAm.setVisibility(View.GONE);
                tvHandoverSumCateDsAm.setText("");
            }
        }

        //单品减免
        if (llHandoverSumSingleDsAm != null && tvHandoverSumSingleDsAm != null) {
            // The single-item row adds the order-level and detail-level amounts and hides only
            // when both are zero. For example, 2.00 and 1.50 show 3.50, while 0 and 1.50 show
            // 1.50.
            if (StringUtil.getDecimalValue(logOutHD.sum.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.sum.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumSingleDsAm.setVisibility(View.GONE);
                tvHandoverSumSingleDsAm.setText("");
            } else {
                llHandoverSumSingleDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumSingleDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.singleDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.sum.detailSingleDisAmount))));
            }
        }

        //会员减免
        if (llHandoverSumMemberDsAm != null && tvHandoverSumMemberDsAm != null) {
            // Same two-field rule as the single-item row, using memberDisAmount and
            // detailMemberDisAmount.
            if (StringUtil.getDecimalValue(logOutHD.sum.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.sum.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumMemberDsAm.setVisibility(View.GONE);
                tvHandoverSumMemberDsAm.setText("");
            } else {
                llHandoverSumMemberDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumMemberDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.sum.memberDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.sum.detailMemberDisAmount))));
            }
        }

        //改价减免
        if (llHandoverSumPriceChangeDsAm != null && tvHandoverSumPriceChangeDsAm != null) {
            // The price-change row depends on the detail-level amount alone; there is no
            // order-level counterpart here.
            if (StringUtil.getDecimalValue(logOutHD.sum.detailPriceDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumPriceChangeDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.detailPriceDisAmount));
            } else {
                llHandoverSumPriceChangeDsAm.setVisibility(View.GONE);
                tvHandoverSumPriceChangeDsAm.setText("");
            }
        }

        //特价减免
        if (llHandoverSumSpecialDsAm != null && tvHandoverSumSpecialDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.specialDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumSpecialDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.specialDisAmount));
            } else {
                llHandoverSumSpecialDsAm.setVisibility(View.GONE);
                tvHandoverSumSpecialDsAm.setText("");
            }
        }

        //折半减免
        if (llHandoverSumHalfDsAm != null && tvHandoverSumHalfDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.sum.halfDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverSumHalfDsAm.setVisibility(View.VISIBLE);
                tvHandoverSumHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.halfDisAmount));
            } else {
                llHandoverSumHalfDsAm.setVisibility(View.GONE);
                tvHandoverSumHalfDsAm.setText("");
            }
        }

        // Direct, settlement and income amounts have no visibility rule and are always written.
        if (tvHandoverSumDirectDsAm != null) {
            //按单直减
            tvHandoverSumDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.directAmount));
        }

        if (tvHandoverSumSettleAmount != null) {
            //应收总额
            tvHandoverSumSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.settlementAmount));
        }

        if (tvHandoverSumIncomeAmount != null) {
            //实收总额
            tvHandoverSumIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.sum.incomeAmount));
        }

        // The payment group hides when the entry array is empty, the total is empty, or the total
        // compares equal to zero. The entries are not summed here, so a non-zero total is shown as
        // given alongside whatever entries arrived.
        if (llHandoverSumVirtual != null) {
            //虚收收款方式
            if (EmptyUtils.isEmpty(logOutHD.sum.virtual)
                    || EmptyUtils.isEmpty(logOutHD.sum.virtualAmount)
                    || StringUtil.getDecimalValue(logOutHD.sum.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumVirtual.setVisibility(View.GONE);
                //信息清空
                if (sumVirtualPayAdapter != null) {
                    // An empty list is passed rather than skipping the call, so entries from an
                    // earlier load do not linger in the hidden list.
                    sumVirtualPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverSumVirtualAm != null) {
                    tvHandoverSumVirtualAm.setText("");
                }
            } else {
                llHandoverSumVirtual.setVisibility(View.VISIBLE);
                //加载
                if (sumVirtualPayAdapter != null) {
                    // The array is wrapped in a new ArrayList, so the adapter receives a list of
                    // its own rather than the fixed-size view that Arrays.asList returns.
                    sumVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.sum.virtual)));
                }
                if (tvHandoverSumVirtualAm != null) {
                    tvHandoverSumVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.virtualAmount));
                }
            }
        }
        // The fact group follows the same hide-and-clear rule, keyed on fact and factAmount.
        if (llHandoverSumFact != null) {
            //实收收款方式
            if (EmptyUtils.isEmpty(logOutHD.sum.fact)
                    || EmptyUtils.isEmpty(logOutHD.sum.factAmount)
                    || StringUtil.getDecimalValue(logOutHD.sum.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverSumFact.setVisibility(View.GONE);
                //信息清空
                if (sumFactPayAdapter != null) {
                    sumFactPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverSumFactAm != null) {
                    tvHandoverSumFactAm.setText("");
                }
            } else {
                llHandoverSumFact.setVisibility(View.VISIBLE);
                //加载
                if (sumFactPayAdapter != null) {
                    sumFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.sum.fact)));
                }
                if (tvHandoverSumFactAm != null) {
                    tvHandoverSumFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.sum.factAmount));
                }
            }
        }

        // These views are written only when their container exists in the layout. The containers
        // themselves are never hidden by this method.
        if (llHandoverSumAverage != null) {
            // The paid-off order count reuses yetCheckOut, the same figure shown as the
            // checked-out count below.
            if (tvHandoverSumPayOffOrderNum != null) {
                //已结账单数
                tvHandoverSumPayOffOrderNum.setText(StringUtil.getValue(logOutHD.sum.yetCheckOut));
            }
            if (tvHandoverSumOrderAverage != null) {
                //客单均价
                tvHandoverSumOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.sum.orderAverage));
            }
            if (tvHandoverSumPeopleNum != null) {
                //总人数
                tvHandoverSumPeopleNum.setText(StringUtil.getValue(logOutHD.sum.peopleNum));
            }
            if (tvHandoverSumPeopleAverage != null) {
                //人均消费
                tvHandoverSumPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.sum.peopleAverage));
            }
        }
        // Checked-out and not-checked-out counts come straight from yetCheckOut and noCheckOut,
        // with no check that they add up to the order count.
        if (llHandoverSumOrderCheckOutNum != null) {
            if (tvHandoverSumCheckOutYetNum != null) {
                //已结账
                tvHandoverSumCheckOutYetNum.setText(StringUtil.getValue(logOutHD.sum.yetCheckOut));
            }

            if (tvHandoverSumNotCheckOutNum != null) {
                //未结账
                tvHandoverSumNotCheckOutNum.setText(StringUtil.getValue(logOutHD.sum.noCheckOut));
            }
        }
    }


    /**
     * 堂食交接数据处理
     */
    private void setLogoutHDTangData(HandoverData logOutHD) {
        // Fills the tang block from logOutHD.tang; it is called only when both channel flags are
        // set. An empty tang or a missing container returns before any visibility change, so the
        // block keeps its earlier state. Otherwise the block is shown and filled by the same rules
        // as the summary, minus the title choice.
        if (EmptyUtils.isEmpty(logOutHD.tang) || llHandoverTang == null) {
            return;
        }
        llHandoverTang.setVisibility(View.VISIBLE);
        //销售总额
        if (tvHandoverTangSaleAmount != null) {
            tvHandoverTangSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.salesAmount));
        }

        //总优惠金额
        if (tvHandoverTangDisAmount != null) {
            // The tang total discount likewise joins discountAmount and directAmount under one
            // minus sign: 4.00 and 1.00 give "-" followed by the formatted 5.00.
            tvHandoverTangDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.discountAmount)
                    .add(StringUtil.getDecimalValue(logOutHD.tang.directAmount)))));
        }

        //整单减免
        if (llHandoverTangOrderDsAm != null && tvHandoverTangOrderDsAm != null) {
            // Each tang row depends only on its tang field, so its visibility can differ from the
            // matching summary row.
            if (StringUtil.getDecimalValue(logOutHD.tang.detailOrderDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangOrderDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailOrderDisAmount));
            } else {
                llHandoverTangOrderDsAm.setVisibility(View.GONE);
                tvHandoverTangOrderDsAm.setText("");
            }
        }

        //满免减免
        if (llHandoverTangEnoughFreeDsAm != null && tvHandoverTangEnoughFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.enoughDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangEnoughFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.enoughDisAmount));
            } else {
                llHandoverTangEnoughFreeDsAm.setVisibility(View.GONE);
                tvHandoverTangEnoughFreeDsAm.setText("");
            }
        }

        //赠送菜减免
        if (llHandoverTangFreeDsAm != null && tvHandoverTangFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.detailFreeAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailFreeAmount));
            } else {
                llHandoverTangFreeDsAm.setVisibility(View.GONE);
                tvHandoverTangFreeDsAm.setText("");
            }
        }

        //分类减免
        if (llHandoverTangCateDsAm != null && tvHandoverTangCateDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.categoryDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangCateDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.categoryDisAmount));
            } else {
                llHandoverTangCateDsAm.setVisibility(View.GONE);
                tvHandoverTangCateDsAm.setText("");
            }
        }

        //单品减免
        if (llHandoverTangSingleDsAm != null && tvHandoverTangSingleDsAm != null) {
            // The tang single-item row sums singleDisAmount and detailSingleDisAmount and is
            // hidden only when both compare equal to zero.
            if (StringUtil.getDecimalValue(logOutHD.tang.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.tang.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverTangSingleDsAm.setVisibility(View.GONE);
                tvHandoverTangSingleDsAm.setText("");
            } else {
                llHandoverTangSingleDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangSingleDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.singleDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.tang.detailSingleDisAmount))));
            }
        }

        //会员减免
        if (llHandoverTangMemberDsAm != null && tvHandoverTangMemberDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.tang.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverTangMemberDsAm.setVisibility(View.GONE);
                tvHandoverTangMemberDsAm.setText("");
            } else {
                llHandoverTangMemberDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangMemberDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.tang.memberDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.tang.detailMemberDisAmount))));
            }
        }

        //改价减免
        if (llHandoverTangPriceChangeDsAm != null && tvHandoverTangPriceChangeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.detailPriceDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangPriceChangeDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.detailPriceDisAmount));
            } else {
                llHandoverTangPriceChangeDsAm.setVisibility(View.GONE);
                tvHandoverTangPriceChangeDsAm.setText("");
            }
        }

        //特价减免
        if (llHandoverTangSpecialDsAm != null && tvHandoverTangSpecialDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.specialDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangSpecialDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.specialDisAmount));
            } else {
                llHandoverTangSpecialDsAm.setVisibility(View.GONE);
                tvHandoverTangSpecialDsAm.setText("");
            }
        }

        //折半减免
        if (llHandoverTangHalfDsAm != null && tvHandoverTangHalfDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.tang.halfDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverTangHalfDsAm.setVisibility(View.VISIBLE);
                tvHandoverTangHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.halfDisAmount));
            } else {
                llHandoverTangHalfDsAm.setVisibility(View.GONE);
                tvHandoverTangHalfDsAm.setText("");
            }
        }

        // As in the summary, the tang direct, settlement and income amounts are written
        // unconditionally.
        if (tvHandoverTangDirectDsAm != null) {
            //按单直减
            tvHandoverTangDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.directAmount));
        }

        if (tvHandoverTangSettleAmount != null) {
            //应收总额
            tvHandoverTangSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.settlementAmount));
        }

        if (tvHandoverTangIncomeAmount != null) {
            //实收总额
            tvHandoverTangIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.tang.incomeAmount));
        }

        // Tang payment groups use the tang adapters, so clearing them here has no effect on the
        // summary lists.
        if (llHandoverTangVirtual != null) {
            //虚收收款方式
            if (EmptyUtils.isEmpty(logOutHD.tang.virtual)
                    || EmptyUtils.isEmpty(logOutHD.tang.virtualAmount)
                    || StringUtil.getDecimalValue(logOutHD.tang.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverTangVirtual.setVisibility(View.GONE);
                //信息清空
                if (tangVirtualPayAdapter != null) {
                    tangVirtualPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverTangVirtualAm != null) {
                    tvHandoverTangVirtualAm.setText("");
                }
            } else {
                llHandoverTangVirtual.setVisibility(View.VISIBLE);
                //加载
                if (tangVirtualPayAdapter != null) {
                    tangVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.tang.virtual)));
                }
                if (tvHandoverTangVirtualAm != null) {
                    tvHandoverTangVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.virtualAmount));
                }
            }
        }
        if (llHandoverTangFact != null) {
            //实收收款方式
            if (EmptyUtils.isEmpty(logOutHD.tang.fact)
                    || EmptyUtils.isEmpty(logOutHD.tang.factAmount)
                    || StringUtil.getDecimalValue(logOutHD.tang.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverTangFact.setVisibility(View.GONE);
                //信息清空
                if (tangFactPayAdapter != null) {
                    tangFactPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverTangFactAm != null) {
                    tvHandoverTangFactAm.setText("");
                }
            } else {
                llHandoverTangFact.setVisibility(View.VISIBLE);
                //加载
                if (tangFactPayAdapter != null) {
                    tangFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.tang.fact)));
                }
                if (tvHandoverTangFactAm != null) {
                    tvHandoverTangFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.tang.factAmount));
                }
            }
        }

        // As in the summary, these containers are checked for presence but never hidden here.
        if (llHandoverTangAverage != null) {
            if (tvHandoverTangPayOffOrderNum != null) {
                //已结账单数
                tvHandoverTangPayOffOrderNum.setText(StringUtil.getValue(logOutHD.tang.yetCheckOut));
            }
            if (tvHandoverTangOrderAverage != null) {
                //客单均价
                tvHandoverTangOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.tang.orderAverage));
            }
            if (tvHandoverTangPeopleNum != null) {
                //总人数
                tvHandoverTangPeopleNum.setText(StringUtil.getValue(logOutHD.tang.peopleNum));
            }
            if (tvHandoverTangPeopleAverage != null) {
                //人均消费
                tvHandoverTangPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.tang.peopleAverage));
            }
        }
        if (llHandoverTangOrderCheckOutNum != null) {
            if (tvHandoverTangCheckOutYetNum != null) {
                //已结账
                tvHandoverTangCheckOutYetNum.setText(StringUtil.getValue(logOutHD.tang.yetCheckOut));
            }

            if (tvHandoverTangNotCheckOutNum != null) {
                //未结账
                tvHandoverTangNotCheckOutNum.setText(StringUtil.getValue(logOutHD.tang.noCheckOut));
            }
        }
    }

    /**
     * 外卖交接 信息交接
     * 逻辑与 堂食一致
     */
    private void setLogoutHDWMData(HandoverData logOutHD) {
        // Fills the wm block from logOutHD.wm with the tang logic, field for field. It runs right
        // after the tang fill and only under the same both-flags condition. An empty wm returns
        // without touching the block's visibility.
        if (EmptyUtils.isEmpty(logOutHD.wm) || llHandoverWM == null) {
            return;
        }
        llHandoverWM.setVisibility(View.VISIBLE);
        //销售总额
        if (tvHandoverWMSaleAmount != null) {
            tvHandoverWMSaleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.salesAmount));
        }

        //总优惠金额
        if (tvHandoverWMDisAmount != null) {
            // The wm discount total is also discountAmount plus directAmount behind a minus sign,
            // so two zero amounts give "-" followed by the formatted zero.
            tvHandoverWMDisAmount.setText(String.format("-%s", StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.discountAmount)
                    .add(StringUtil.getDecimalValue(logOutHD.wm.directAmount)))));
        }

        //整单减免
        if (llHandoverWMOrderDsAm != null && tvHandoverWMOrderDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.detailOrderDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMOrderDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMOrderDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailOrderDisAmount));
            } else {
                llHandoverWMOrderDsAm.setVisibility(View.GONE);
                tvHandoverWMOrderDsAm.setText("");
            }
        }

        //满免减免
        if (llHandoverWMEnoughFreeDsAm != null && tvHandoverWMEnoughFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.enoughDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMEnoughFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMEnoughFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.enoughDisAmount));
            } else {
                llHandoverWMEnoughFreeDsAm.setVisibility(View.GONE);
                tvHandoverWMEnoughFreeDsAm.setText("");
            }
        }

        //赠送菜减免
        if (llHandoverWMFreeDsAm != null && tvHandoverWMFreeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.detailFreeAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMFreeDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMFreeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailFreeAmount));
            } else {
                llHandoverWMFreeDsAm.setVisibility(View.GONE);
                tvHandoverWMFreeDsAm.setText("");
            }
        }

        //分类减免
        if (llHandoverWMCateDsAm != null && tvHandoverWMCateDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.categoryDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMCateDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMCateDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.categoryDisAmount));
            } else {
                llHandoverWMCateDsAm.setVisibility(View.GONE);
                tvHandoverWMCateDsAm.setText("");
            }
        }

        //单品减免
        if (llHandoverWMSingleDsAm != null && tvHandoverWMSingleDsAm != null) {
            // In the wm single-item row the two amounts are added, and one non-zero amount is
            // enough to show the row.
            if (StringUtil.getDecimalValue(logOutHD.wm.singleDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.wm.detailSingleDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverWMSingleDsAm.setVisibility(View.GONE);
                tvHandoverWMSingleDsAm.setText("");
            } else {
                llHandoverWMSingleDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMSingleDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.singleDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.wm.detailSingleDisAmount))));
            }
        }

        //会员减免
        if (llHandoverWMMemberDsAm != null && tvHandoverWMMemberDsAm != null) {
            // The wm member row also needs both of its amounts to be zero before it hides.
            if (StringUtil.getDecimalValue(logOutHD.wm.memberDisAmount).compareTo(BigDecimal.ZERO) == 0
                    && StringUtil.getDecimalValue(logOutHD.wm.detailMemberDisAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverWMMemberDsAm.setVisibility(View.GONE);
                tvHandoverWMMemberDsAm.setText("");
            } else {
                llHandoverWMMemberDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMMemberDsAm.setText(
                        StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(logOutHD.wm.memberDisAmount)
                                .add(StringUtil.getDecimalValue(logOutHD.wm.detailMemberDisAmount))));
            }
        }

        //改价减免
        if (llHandoverWMPriceChangeDsAm != null && tvHandoverWMPriceChangeDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.detailPriceDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMPriceChangeDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMPriceChangeDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.detailPriceDisAmount));
            } else {
                llHandoverWMPriceChangeDsAm.setVisibility(View.GONE);
                tvHandoverWMPriceChangeDsAm.setText("");
            }
        }

        //特价减免
        if (llHandoverWMSpecialDsAm != null && tvHandoverWMSpecialDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.specialDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMSpecialDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMSpecialDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.specialDisAmount));
            } else {
                llHandoverWMSpecialDsAm.setVisibility(View.GONE);
                tvHandoverWMSpecialDsAm.setText("");
            }
        }

        //折半减免
        if (llHandoverWMHalfDsAm != null && tvHandoverWMHalfDsAm != null) {
            if (StringUtil.getDecimalValue(logOutHD.wm.halfDisAmount).compareTo(BigDecimal.ZERO) != 0) {
                llHandoverWMHalfDsAm.setVisibility(View.VISIBLE);
                tvHandoverWMHalfDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.halfDisAmount));
            } else {
                llHandoverWMHalfDsAm.setVisibility(View.GONE);
                tvHandoverWMHalfDsAm.setText("");
            }
        }

        // These three wm amounts have no visibility rule.
        if (tvHandoverWMDirectDsAm != null) {
            //按单直减
            tvHandoverWMDirectDsAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.directAmount));
        }

        if (tvHandoverWMSettleAmount != null) {
            //应收总额
            tvHandoverWMSettleAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.settlementAmount));
        }

        if (tvHandoverWMIncomeAmount != null) {
            //实收总额
            tvHandoverWMIncomeAmount.setText(StringUtil.getDecimalStrValue(logOutHD.wm.incomeAmount));
        }

        // The wm payment groups refill or empty wmVirtualPayAdapter and wmFactPayAdapter on every
        // load that reaches this point.
        if (llHandoverWMVirtual != null) {
            //虚收收款方式
            if (EmptyUtils.isEmpty(logOutHD.wm.virtual)
                    || EmptyUtils.isEmpty(logOutHD.wm.virtualAmount)
                    || StringUtil.getDecimalValue(logOutHD.wm.virtualAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverWMVirtual.setVisibility(View.GONE);
                //信息清空
                if (wmVirtualPayAdapter != null) {
                    wmVirtualPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverWMVirtualAm != null) {
                    tvHandoverWMVirtualAm.setText("");
                }
            } else {
                llHandoverWMVirtual.setVisibility(View.VISIBLE);
                //加载
                if (wmVirtualPayAdapter != null) {
                    // The wm entries are wrapped in a new ArrayList, as in the other blocks.
                    wmVirtualPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.wm.virtual)));
                }
                if (tvHandoverWMVirtualAm != null) {
                    tvHandoverWMVirtualAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.virtualAmount));
                }
            }
        }
        if (llHandoverWMFact != null) {
            //实收收款方式
            if (EmptyUtils.isEmpty(logOutHD.wm.fact)
                    || EmptyUtils.isEmpty(logOutHD.wm.factAmount)
                    || StringUtil.getDecimalValue(logOutHD.wm.factAmount).compareTo(BigDecimal.ZERO) == 0) {
                llHandoverWMFact.setVisibility(View.GONE);
                //信息清空
                if (wmFactPayAdapter != null) {
                    wmFactPayAdapter.addNewPayOffs(new ArrayList<>());
                }
                if (tvHandoverWMFactAm != null) {
                    tvHandoverWMFactAm.setText("");
                }
            } else {
                llHandoverWMFact.setVisibility(View.VISIBLE);
                //加载
                if (wmFactPayAdapter != null) {
                    wmFactPayAdapter.addNewPayOffs(new ArrayList<>(Arrays.asList(logOutHD.wm.fact)));
                }
                if (tvHandoverWMFactAm != null) {
                    tvHandoverWMFactAm.setText(StringUtil.getDecimalStrValue(logOutHD.wm.factAmount));
                }
            }
        }

        // The wm paid-off count and checked-out count both come from wm.yetCheckOut.
        if (llHandoverWMAverage != null) {
            if (tvHandoverWMPayOffOrderNum != null) {
                //已结账单数
                tvHandoverWMPayOffOrderNum.setText(StringUtil.getValue(logOutHD.wm.yetCheckOut));
            }
            if (tvHandoverWMOrderAverage != null) {
                //客单均价
                tvHandoverWMOrderAverage.setText(StringUtil.getDecimalStrValue(logOutHD.wm.orderAverage));
            }
            if (tvHandoverWMPeopleNum != null) {
                //总人数
                tvHandoverWMPeopleNum.setText(StringUtil.getValue(logOutHD.wm.peopleNum));
            }
            if (tvHandoverWMPeopleAverage != null) {
                //人均消费
                tvHandoverWMPeopleAverage.setText(StringUtil.getDecimalStrValue(logOutHD.wm.peopleAverage));
            }
        }
        if (llHandoverWMOrderCheckOutNum != null) {
            if (tvHandoverWMCheckOutYetNum != null) {
                //已结账
                tvHandoverWMCheckOutYetNum.setText(StringUtil.getValue(logOutHD.wm.yetCheckOut));
            }

            if (tvHandoverWMNotCheckOutNum != null) {
                //未结账
                tvHandoverWMNotCheckOutNum.setText(StringUtil.getValue(logOutHD.wm.noCheckOut));
            }
        }
    }


    /**
     * Callbacks the owner implements. Confirm triggers handoverCashierPrint (only when printing is
     * checked), handoverDataMigrate and handoverCashierFinish, in that order. A new spinner pick
     * triggers handoverOpenTimeSelect with the chosen bounds, after which the window stays in its
     * loading state until the owner calls setHandoverLogoutData.
     */
    public interface OnHandoverEventListener {

        /**
         * 交接 数据处理
         */
        void handoverDataMigrate(HandoverData data);

        /**
         * 收银员退出
         */
        void handoverCashierFinish();

        /**
         * 收银员交接退出小票打印
         */
        void handoverCashierPrint();

        /**
         * 选择时间段后 依据时间段重新交接
         */
        void handoverOpenTimeSelect(ShopTime shopTime);
    }

}
