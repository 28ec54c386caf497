/*
 * Shows one supplier receipt: the receipt's header fields go into text views, and its goods go
 * into a list with a header row, backed by SupGoodsAdapter. Data comes in only through
 * setReceiptInfo, which keeps the receipt and a copy of the goods, then refreshes both the header
 * and the list. Taps on a goods row, the order-time, base-name and remark rows, the check button
 * and the print button are passed to one OnSupGoodsInfoEventListener. resetSupGoodsSelectPosition
 * clears the highlighted row and scrolls back to the top.
 */
package com.king.stone.order.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;
import com.king.stone.order.adapter.SupGoodsAdapter;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PageLoadReceiptInfoLayout extends FrameLayout implements View.OnClickListener {
    private ScrollView svReceiptInfo;

    private TextView tvReceiptInfoCode; // 单号

    private TextView tvReceiptInfoPrint; // 打印

    private TextView tvReceiptInfoReceiptState;
    private TextView tvReceiptInfoCheck;
    private LinearLayout llReceiptInfoBaseName;
    private TextView tvReceiptInfoRestName;
    private TextView tvReceiptInfoPayState;
    private TextView tvReceiptInfoMakeMan;
    private TextView tvReceiptInfoMakeTime;
    private TextView tvReceiptInfoBuyerName;
    private LinearLayout llReceiptInfoOrderTime;
    private TextView tvReceiptInfoOrderTime;
    private TextView tvReceiptInfoReceivedMan;
    private TextView tvReceiptInfoBaseName;
    private TextView tvReceiptInfoCheckMan;
    private TextView tvReceiptInfoInCheckTime;
    private TextView tvReceiptInfoSupplierName;
    private TextView tvReceiptInfoIsCheck;
    private TextView tvReceiptInfoTotalMoney;

    private LinearLayout llReceiptInfoRemark;
    private TextView tvReceiptInfoRemark;

    private TextView tvReceiptInfoNoSupGoods;

    private ListViewForScrollView lvfsvReceiptInfoSupGoods;
    private View headerView;

    private SupGoodsAdapter supGoodsAdapter;
    /**
     * Stays null until a caller sets it; while it is null every tap is ignored.
     */
    private OnSupGoodsInfoEventListener supGoodsInfoEventListener;

    /**
     * Replaced only by a non-null argument, so once a receipt has been shown, setReceiptInfo(null,
     * ...) keeps the earlier one.
     */
    private SupReceipt curSupReceipt;

    /**
     * Starts empty and is refilled in place from the caller's list; adding or removing items in
     * the caller's list later does not change it.
     */
    private ArrayList<SupGoods> supGoods = new ArrayList<>();

    /**
     * Each of the three constructors passes its arguments to FrameLayout and then runs the same
     * init.
     */
    public PageLoadReceiptInfoLayout(Context context) {
        super(context);
        init(context);
    }


    public PageLoadReceiptInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageLoadReceiptInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 供应商信息操作监听器
     */
    public void setSupGoodsInfoEventListener(OnSupGoodsInfoEventListener supGoodsInfoEventListener) {
        this.supGoodsInfoEventListener = supGoodsInfoEventListener;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Attaching to this view puts the inflated children under this layout, so the findViewById
        // calls in viewInit can find them; inflating must come first.
        LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_receipt_info, this, true);

        viewInit();
    }

    private void viewInit() {
        svReceiptInfo = (ScrollView) findViewById(R.id.svReceiptInfo);

        tvReceiptInfoCode = (TextView) findViewById(R.id.tvReceiptInfoCode);

        tvReceiptInfoPrint = (TextView) findViewById(R.id.tvReceiptInfoPrint);

        tvReceiptInfoReceiptState = (TextView) findViewById(R.id.tvReceiptInfoReceiptState);
        tvReceiptInfoCheck = (TextView) findViewById(R.id.tvReceiptInfoCheck);
        llReceiptInfoBaseName = (LinearLayout) findViewById(R.id.llReceiptInfoBaseName);
        tvReceiptInfoRestName = (TextView) findViewById(R.id.tvReceiptInfoRestName);
        tvReceiptInfoPayState = (TextView) findViewById(R.id.tvReceiptInfoPayState);
        tvReceiptInfoMakeMan = (TextView) findViewById(R.id.tvReceiptInfoMakeMan);
        tvReceiptInfoMakeTime = (TextView) findViewById(R.id.tvReceiptInfoMakeTime);
        tvReceiptInfoBuyerName = (TextView) findViewById(R.id.tvReceiptInfoBuyerName);
        llReceiptInfoOrderTime = (LinearLayout) findViewById(R.id.llReceiptInfoOrderTime);
        tvReceiptInfoOrderTime = (TextView) findViewById(R.id.tvReceiptInfoOrderTime);
        tvReceiptInfoReceivedMan = (TextView) findViewById(R.id.tvReceiptInfoReceivedMan);
        tvReceiptInfoBaseName = (TextView) findViewById(R.id.tvReceiptInfoBaseName);
        tvReceiptInfoCheckMan = (TextView) findViewById(R.id.tvReceiptInfoCheckMan);
        tvReceiptInfoInCheckTime = (TextView) findViewById(R.id.tvReceiptInfoInCheckTime);
        tvReceiptInfoSupplierName = (TextView) findViewById(R.id.tvReceiptInfoSupplierName);
        tvReceiptInfoIsCheck = (TextView) findViewById(R.id.tvReceiptInfoIsCheck);
        tvReceiptInfoTotalMoney = (TextView) findViewById(R.id.tvReceiptInfoTotalMoney);

        llReceiptInfoRemark = (LinearLayout) findViewById(R.id.llReceiptInfoRemark);
        tvReceiptInfoRemark = (TextView) findViewById(R.id.tvReceiptInfoRemark);

        lvfsvReceiptInfoSupGoods = (ListViewForScrollView) findViewById(R.id.lvfsvReceiptInfoSupGoods);
        // The header is inflated with no parent and added before setAdapter is ever called, since
        // older ListView versions reject addHeaderView after an adapter is set.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.ks_sup_order_score_supply_goods_list_header, null);
        lvfsvReceiptInfoSupGoods.addHeaderView(headerView);

        supGoodsAdapter = new SupGoodsAdapter();
        tvReceiptInfoNoSupGoods = (TextView) findViewById(R.id.tvReceiptInfoNoSupGoods);
        // A row tap first moves the adapter's highlight to that position and then tells the
        // listener. A null item does neither.
        supGoodsAdapter.setSupGoodsListItemClickListener(new SupGoodsAdapter.SupGoodsListItemClickListener() {

            @Override
            public void onItemClick(SupGoods supGoods, int position) {
                if (supGoods != null) {
                    if (supGoodsAdapter != null) {
                        supGoodsAdapter.setPosition(lvfsvReceiptInfoSupGoods, position);
                    }

                    if (supGoodsInfoEventListener != null) {
                        supGoodsInfoEventListener.supGoodsInfoSelect(supGoods);
                    }
                }
            }
        });

        llReceiptInfoBaseName.setOnClickListener(this);
        llReceiptInfoOrderTime.setOnClickListener(this);
        llReceiptInfoRemark.setOnClickListener(this);

        tvReceiptInfoCheck.setOnClickListener(this);
        tvReceiptInfoPrint.setOnClickListener(this);


        // In the constructor no receipt has been set and supGoods is still empty, so this branch
        // is skipped and the else branch below runs: the list is hidden and the "no goods" text is
        // shown until setReceiptInfo is called.
        if (curSupReceipt != null) {
            showReceiptInfo();
        }

        if (supGoods != null && !supGoods.isEmpty()) {
            showReceiptSupGoods();
        } else {
            lvfsvReceiptInfoSupGoods.setVisibility(GONE);
            tvReceiptInfoNoSupGoods.setVisibility(VISIBLE);
        }

        if (svReceiptInfo != null) {
            svReceiptInfo.smoothScrollTo(0, 0);
        }
    }

    /**
     * A null receipt or a null goods list leaves the stored value as it was, while an empty list
     * clears the goods. Both views are redrawn either way. Pass isNeedResetPos as false to keep
     * the scroll position, for example when refreshing after an edit.
     */
    public void setReceiptInfo(SupReceipt curSupReceipt, ArrayList<SupGoods> supGoods, boolean isNeedResetPos) {
        if (curSupReceipt != null) {
            this.curSupReceipt = curSupReceipt;
        }

        if (supGoods != null) {
            if (this.supGoods == null) {
                this.supGoods = new ArrayList<>();
            }

            // Clearing and refilling keeps the same list object, so the list that reaches the
            // print callback is always this field.
            this.supGoods.clear();
            this.supGoods.addAll(supGoods);
        }

        showReceiptInfo();
        showReceiptSupGoods();

        if (svReceiptInfo != null && isNeedResetPos) {
            svReceiptInfo.smoothScrollTo(0, 0);
        }
    }

    /**
     * Does nothing when no receipt is set. A null text field shows "—". An empty string is shown
     * as it is, blank.
     */
    private void showReceiptInfo() {
        if (curSupReceipt != null) {
            if (tvReceiptInfoCode != null) {
                tvReceiptInfoCode.setText(curSupReceipt.code != null ? curSupReceipt.code : "—");
            }

            if (tvReceiptInfoReceiptState != null) {
                tvReceiptInfoReceiptState.setText(curSupReceipt.state_text != null ? curSupReceipt.state_text : "—");
            }

            if (tvReceiptInfoCheck != null) {
                // The same is_check flag sets both this button label and the yes/no field below. A
                // checked receipt offers reset-check, an unchecked one offers check.
                tvReceiptInfoCheck.setText(StringUtil.getBooleanValue(curSupReceipt.is_check) ?
                        getResources().getString(R.string.ks_sup_order_score_receipt_reset_check)
                        : getResources().getString(R.string.ks_sup_order_score_receipt_check)
                );
            }

            if (tvReceiptInfoRestName != null) {
                tvReceiptInfoRestName.setText(curSupReceipt.rest_name != null ? curSupReceipt.rest_name : "—");
            }

            if (tvReceiptInfoPayState != null) {
                tvReceiptInfoPayState.setText(curSupReceipt.fk_state != null ? curSupReceipt.fk_state : "—");
            }

            if (tvReceiptInfoMakeMan != null) {
                tvReceiptInfoMakeMan.setText(curSupReceipt.make_man_name != null ? curSupReceipt.make_man_name : "—");
            }

            if (tvReceiptInfoMakeTime != null) {
                tvReceiptInfoMakeTime.setText(curSupReceipt.make_time != null ? curSupReceipt.make_time : "—");
            }

            if (tvReceiptInfoBuyerName != null) {
                tvReceiptInfoBuyerName.setText(curSupReceipt.buyer_name != null ? curSupReceipt.buyer_name : "—");
            }

            if (tvReceiptInfoOrderTime != null) {
                tvReceiptInfoOrderTime.setText(curSupReceipt.order_time != null ? curSupReceipt.order_time : "—");
            }

            if (tvReceiptInfoReceivedMan != null) {
                tvReceiptInfoReceivedMan.setText(curSupReceipt.received_man_name != null ? curSupReceipt.received_man_name : "—");
            }

            if (tvReceiptInfoBaseName != null) {
                tvReceiptInfoBaseName.setText(curSupReceipt.base_name != null ? curSupReceipt.base_name : "—");
            }

            if (tvReceiptInfoCheckMan != null) {
                tvReceiptInfoCheckMan.setText(curSupReceipt.check_man_name != null ? curSupReceipt.check_man_name : "—");
            }

            if (tvReceiptInfoInCheckTime != null) {
                tvReceiptInfoInCheckTime.setText(curSupReceipt.check_time != null ? curSupReceipt.check_time : "—");
            }

            if (tvReceiptInfoSupplierName != null) {
                tvReceiptInfoSupplierName.setText(curSupReceipt.supplier_name != null ? curSupReceipt.supplier_name : "—");
            }

            if (tvReceiptInfoIsCheck != null) {
                tvReceiptInfoIsCheck.setText(StringUtil.getBooleanValue(curSupReceipt.is_check) ? "是" : "否");
            }

            if (tvReceiptInfoTotalMoney != null) {
                // Rounds half up to two decimals, so 12.345 shows "12.35" and 5 shows "5.00".
                tvReceiptInfoTotalMoney.setText(curSupReceipt.total_money != null ? curSupReceipt.total_money
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "—");
            }

            if (tvReceiptInfoRemark != null) {
                tvReceiptInfoRemark.setText(curSupReceipt.remark != null ? curSupReceipt.remark : "—");
            }
        }
    }

    /**
     * On every call the current list goes to the adapter and the adapter is set on the list again.
     * The no-goods text is hidden whatever the list size.
     */
    private void showReceiptSupGoods() {
        if (lvfsvReceiptInfoSupGoods != null && tvReceiptInfoNoSupGoods != null) {
            tvReceiptInfoNoSupGoods.setVisibility(GONE);
            lvfsvReceiptInfoSupGoods.setVisibility(VISIBLE);

            supGoodsAdapter.addNewSupGoodsData(lvfsvReceiptInfoSupGoods, supGoods);
            lvfsvReceiptInfoSupGoods.setAdapter(supGoodsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch needs both a stored receipt and a listener, so taps do nothing before
        // setReceiptInfo has given a receipt. Print also passes the internal goods list.
        int vId = v.getId();
        if (vId == R.id.llReceiptInfoOrderTime) {
            if (curSupReceipt != null
                    && supGoodsInfoEventListener != null) {
                supGoodsInfoEventListener.receiptOrderTimeSelect(curSupReceipt);
            }
        } else if (vId == R.id.llReceiptInfoBaseName) {
            if (curSupReceipt != null
                    && supGoodsInfoEventListener != null) {
                supGoodsInfoEventListener.receiptBaseSelect(curSupReceipt);
            }
        } else if (vId == R.id.llReceiptInfoRemark) {
            if (curSupReceipt != null
                    && supGoodsInfoEventListener != null) {
                supGoodsInfoEventListener.receiptRemarkChange(curSupReceipt);
            }
        } else if (vId == R.id.tvReceiptInfoCheck) {
            if (curSupReceipt != null
                    && supGoodsInfoEventListener != null) {
                supGoodsInfoEventListener.receiptCheck(curSupReceipt);
            }
        } else if (vId == R.id.tvReceiptInfoPrint) {
            if (curSupReceipt != null
                    && supGoodsInfoEventListener != null) {
                supGoodsInfoEventListener.receiptDataPrint(curSupReceipt, supGoods);
            }
        }
    }

    /**
     * Receipt-level callbacks get the stored receipt itself, so changes the listener makes to it
     * show up on the next showReceiptInfo through setReceiptInfo.
     */
    public interface OnSupGoodsInfoEventListener {
        // 选择供货商 Item
        void supGoodsInfoSelect(SupGoods curSupGoods);
        // 选择收货日期
        void receiptOrderTimeSelect(SupReceipt receipt);
        // 选择仓库
        void receiptBaseSelect(SupReceipt receipt);
        // 修改备注
        void receiptRemarkChange(SupReceipt receipt);
        // 点击审核
        void receiptCheck(SupReceipt receipt);
        // 点击打印
        void receiptDataPrint(SupReceipt receipt, ArrayList<SupGoods> supGoods);
    }

    /**
     * 重置供货商 Item 选择状态
     */
    public void resetSupGoodsSelectPosition() {
        // Only the adapter's selection and the scroll position change; the receipt and the goods
        // data stay as they are.
        if (supGoodsAdapter != null) {
            supGoodsAdapter.resetPosition();
        }

        if (svReceiptInfo != null) {
            svReceiptInfo.smoothScrollTo(0, 0);
        }
    }
}
