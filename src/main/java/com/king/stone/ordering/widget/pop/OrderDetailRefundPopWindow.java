/*
 * A centered refund dialog for an order. It lists the dishes with per-row check boxes and editable
 * refund quantities, and adds a check-all box, preset reasons as selectable tags and a free-text
 * reason. The constructor shows it at once, and callers then supply dishes through
 * setRefundDetails, which fills the adapter, recomputes per-row maximum quantities and reloads the
 * preset reasons. Confirm checks the reason and every row's quantity; only if all pass is the
 * popup dismissed and the position-keyed quantities and reason passed to OnOrderDetailRefundClick.
 * Quantity errors appear as throttled toasts.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.DetailRefundListAdapter;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OrderDetailRefundPopWindow extends CustomPopWindow {

    private ImageView imgOrderDetailRefundClose;

    private CheckBox cbOrderDetailListRefundAll;

    private ListView lvOrderDetailRefundList;
    private RelativeLayout rlOrderDetailRefundNoItems;

    private EditText etOrderDetailRefundReason;
    private TagFlowLayout tflOrderDetailRefundReason;

    private TextView tvOrderDetailRefundEnter;
    private TextView tvOrderDetailRefundCancel;

    private CustomPopWindow popWindow;
    private DetailRefundListAdapter detailRefundListAdapter;

    private ArrayList<String> refundDescs = new ArrayList<>();
    private TagAdapter<String> refundDescAdapter = null;

    /**
     * Dishes in list order; a row's index here, as a string, is the key used in refundData,
     * maxQuantities and the adapter's change quantities.
     */
    private ArrayList<ReDetail> refundDetails = new ArrayList<>();
    /**
     * Filled on confirm with position string mapped to refund quantity, for rows that passed
     * validation.
     */
    private HashMap<String, String> refundData = new HashMap<>(); // 需要退菜的商品
    private String refundMemo = ""; // 总退款原因说明
    /**
     * Keyed by position as a string, for example "0" for the first row, with the dish quantity
     * formatted by StringUtil.getDecimalStrValue as the value.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>(); // 商品最大可退数
    /**
     * Mirrors the check-all box; it flips on each box click and is also set when row checks
     * change.
     */
    private boolean isRefundAll = false;

    /**
     * Both timestamps start at construction, so a quantity error within the first interval after
     * the popup is created shows no toast.
     */
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two toasts of the same error kind.
     */
    private long errorToastShowInterval = 3000;

    private OnOrderDetailRefundClick onOrderDetailRefundClick;

    public OrderDetailRefundPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout
                .ksb_ordering_score_pop_order_detail_refund, null);
        handleLogic(contentView);
        // Requires an AppCompatActivity context; the popup becomes visible before setRefundDetails
        // has supplied any rows.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setOnOrderDetailRefundClick(OnOrderDetailRefundClick onOrderDetailRefundClick) {
        this.onOrderDetailRefundClick = onOrderDetailRefundClick;
    }

    private void handleLogic(View contentView) {

        imgOrderDetailRefundClose = (ImageView) contentView.findViewById(R.id
                .imgOrderDetailRefundClose);
        cbOrderDetailListRefundAll = (CheckBox) contentView.findViewById(R.id
                .cbOrderDetailListRefundAll);

        lvOrderDetailRefundList = (ListView) contentView.findViewById(R.id.lvOrderDetialRefundList);
        rlOrderDetailRefundNoItems = (RelativeLayout) contentView.findViewById(R.id
                .rlOrderDetailRefundNoItems);

        etOrderDetailRefundReason = (EditText) contentView.findViewById(R.id
                .etOrderDetailRefundReason);
        tflOrderDetailRefundReason = (TagFlowLayout) contentView.findViewById(R.id
                .tflOrderDetailRefundReason);

        tvOrderDetailRefundEnter = (TextView) contentView.findViewById(R.id
                .tvOrderDetailRefundEnter);
        tvOrderDetailRefundCancel = (TextView) contentView.findViewById(R.id
                .tvOrderDetailRefundCancel);

        detailRefundListAdapter = new DetailRefundListAdapter();
        detailRefundListAdapter.setRefundDetailClickListener(new DetailRefundListAdapter
                .OnRefundDetailClickListener() {
            @Override
            public void onItemRefundCheck(boolean isCheck, int position) {
                // Ignored while no dishes are loaded. After the row's state is recorded, the
                // check-all box is ticked when the adapter's check array holds one entry per dish,
                // such as 3 entries for 3 dishes; otherwise a ticked box is cleared. setChecked
                // does not fire the click listener, so the adapter is not toggled a second time.
                if (!EmptyUtils.isEmpty(refundDetails)) {
                    detailRefundListAdapter.setRefundCheck(isCheck, position);

                    SparseBooleanArray booleanArray = detailRefundListAdapter.getRefundCheck();
                    if (booleanArray.size() == refundDetails.size()) {
                        isRefundAll = true;
                        cbOrderDetailListRefundAll.setChecked(true);
                    } else {
                        if (cbOrderDetailListRefundAll.isChecked()) {
                            isRefundAll = false;
                            cbOrderDetailListRefundAll.setChecked(false);
                        }
                    }

                }
            }

            @Override
            public void onChangedTextListener(int position, String changeQuantity) {
                // Runs on each edit only to show an invalid-quantity toast at once; its result
                // blocks nothing, because confirm checks every row again.
                ReDetail re = refundDetails.get(position);
                String mQuantity = maxQuantities.get(position + "");
                if (quantityVerification(re.menuName, changeQuantity, mQuantity, contentView)) {
                    return;
                }
            }
        });

        lvOrderDetailRefundList.setAdapter(detailRefundListAdapter);

        View.OnClickListener listener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.tvOrderDetailRefundEnter) { // 确认退款
                // 退款原因选择
                refundMemo = "";
                if (tflOrderDetailRefundReason != null && !EmptyUtils.isEmpty(refundDescs)) {
                    refundMemo = getRefundDescString(tflOrderDetailRefundReason, refundDescs);
                }

                if (etOrderDetailRefundReason != null) {
                    String manualRefundDesc = etOrderDetailRefundReason.getText().toString
                            ().trim();
                    if (!manualRefundDesc.isEmpty()) {
                        refundMemo += manualRefundDesc;
                    }
                }

                // 退款原因不能为空
                if (StringUtil.getValue(refundMemo).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string
                            .ksb_ordering_score_detail_refund_memo_empty, R.layout
                            .custom_view_custom_toast);
                    return;
                }

                if (detailRefundListAdapter != null) {
                    HashMap<String, String> changeData = detailRefundListAdapter
                            .getChangeQuantities();
                    // The first row with a missing, non-numeric or excessive quantity stops the
                    // confirm with a toast. A position with no maximum, such as a dish with mnty
                    // 3, counts as missing.
                    for (int i = 0; i < refundDetails.size(); i++) {
                        ReDetail re = refundDetails.get(i);

                        if (re != null) {
                            String cQuantity = changeData.get(i + "");
                            String mQuantity = maxQuantities.get(i + "");

                            if (quantityVerification(re.menuName, cQuantity, mQuantity, contentView)) {
                                return;
                            } else {
                                if (!EmptyUtils.isEmpty(cQuantity) && !EmptyUtils.isEmpty
                                        (mQuantity)) {
                                    refundData.put(i + "", cQuantity);
                                }
                            }
                        }
                    }
                }
                // Dismissal comes before the callback, so the listener receives the data with the
                // popup closed.
                dismiss();
                if (onOrderDetailRefundClick != null) {
                    onOrderDetailRefundClick.refundAffirmClick(refundData, refundMemo);
                }
            } else if (viewId == R.id.cbOrderDetailListRefundAll) { // 全单退
                // Each click flips the flag and pushes the matching all-or-none state to the
                // adapter; the box toggles its own checked state through the click.
                if (isRefundAll) {
                    isRefundAll = false;
                    detailRefundListAdapter.setRefundAll(false);
                } else {
                    isRefundAll = true;
                    detailRefundListAdapter.setRefundAll(true);
                }
            } else if (viewId == R.id.tvOrderDetailRefundCancel
                    || viewId == R.id.imgOrderDetailRefundClose) { // 取消退款
                dismiss();
            }
        };

        imgOrderDetailRefundClose.setOnClickListener(listener);
        tvOrderDetailRefundEnter.setOnClickListener(listener);
        tvOrderDetailRefundCancel.setOnClickListener(listener);
        cbOrderDetailListRefundAll.setOnClickListener(listener);

    }

    /**
     * Returns true when the quantity is invalid: missing change or max quantity, or change above
     * max. Compared as doubles, e.g. "2.5" > "2" fails while "2" == "2" passes. Non-numeric text
     * counts as a missing quantity.
     */
    private boolean quantityVerification(String detailName, String cQuantity, String mQuantity,
                                         View contentView) {
        if (EmptyUtils.isEmpty(cQuantity) || EmptyUtils.isEmpty(mQuantity)
                || !isNumber(cQuantity) || !isNumber(mQuantity)) {
            // Throttled separately from the exceed toast: a repeat within errorToastShowInterval
            // is skipped, but the method still reports the quantity as invalid.
            if (System.currentTimeMillis() - lastQuantityErrorToastShow >= errorToastShowInterval) {
                lastQuantityErrorToastShow = System.currentTimeMillis();
                CustomToast.showShortToastSafe(contentView.getContext(), detailName + contentView
                        .getContext().getString
                        (R.string.ksb_ordering_score_order_detail_refund_quantity_verify_error),
                        R.layout.custom_view_custom_toast);
            }
            return true;
        }
        if (Double.valueOf(cQuantity) > Double.valueOf(mQuantity)) {
            if (System.currentTimeMillis() - lastQuantityExceedErrorToastShow >=
                    errorToastShowInterval) {
                lastQuantityExceedErrorToastShow = System.currentTimeMillis();
                CustomToast.showShortToastSafe(contentView.getContext(), detailName + contentView
                                .getContext().getString(R.string
                                .ksb_ordering_score_order_detail_refund_quantity_exceed),
                        R.layout.custom_view_custom_toast);
            }
            return true;
        }
        return false;
    }

    /**
     * Parses with BigDecimal, so "1.5" and "-2" pass while "abc" and "1,5" fail; the later
     * comparison reads the same text with Double.valueOf.
     */
    private boolean isNumber(String value) {
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 查询ReDetail
     */
    private ReDetail getRefundDetailById(String menuId) {
        // Scans the whole list and keeps the last match, so with duplicate menu ids the later
        // detail wins; the result is null when nothing matches. Each non-null detail needs a
        // non-null menuId.
        ReDetail rdDetail = null;
        for (ReDetail refundDetail : refundDetails) {
            if (refundDetail != null) {
                if (refundDetail.menuId.equalsIgnoreCase(menuId)) {
                    rdDetail = refundDetail;
                }
            }
        }
        return rdDetail;
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置item选中状态及商品最大可退数
     */
    public void setRefundCheckInit() {

        // Rebuilt on each call. Null details and details with mnty 3 get no entry, so validation
        // treats those positions as missing a maximum.
        if (maxQuantities == null) {
            maxQuantities = new HashMap<>();
        }
        maxQuantities.clear();
        if (!EmptyUtils.isEmpty(refundDetails)) {
            for (int i = 0; i < refundDetails.size(); i++) {

                ReDetail refundDetail = refundDetails.get(i);

                if (refundDetail != null) {
                    if (refundDetail.mnty == 3) {
                        continue; // mnty 为 3 的不计入
                    }
                    String maxQuantity = StringUtil.getDecimalStrValue(refundDetail.quantity);

                    maxQuantities.put(i + "", maxQuantity);
                }
            }
        }
        // The adapter's check state is reset and it is given this map, so both read maximums by
        // the same position keys.
        if (detailRefundListAdapter != null) {
            detailRefundListAdapter.setRefundCheckInit();
            detailRefundListAdapter.setMaxQuantities(maxQuantities);
        }
    }

    /**
     * 设置退款菜品信息
     */
    public void setRefundDetails(ArrayList<ReDetail> details) {

        // A null or empty list is replaced by a new empty list and the no-items view is shown
        // instead of the list; otherwise the contents are copied into the existing list.
        if (!EmptyUtils.isEmpty(details)) {
            refundDetails.clear();
            refundDetails.addAll(details);
            if (lvOrderDetailRefundList != null && rlOrderDetailRefundNoItems != null) {
                lvOrderDetailRefundList.setVisibility(View.VISIBLE);
                rlOrderDetailRefundNoItems.setVisibility(View.GONE);
            }
        } else {
            refundDetails = new ArrayList<>();
            if (lvOrderDetailRefundList != null && rlOrderDetailRefundNoItems != null) {
                lvOrderDetailRefundList.setVisibility(View.GONE);
                rlOrderDetailRefundNoItems.setVisibility(View.VISIBLE);
            }
        }

        if (detailRefundListAdapter != null) {
            // The adapter is refilled and the checks and maximums reset, so a repeat call starts
            // the selection over.
            detailRefundListAdapter.addNewItems(refundDetails);
        }

        setRefundCheckInit();

        if (tflOrderDetailRefundReason != null) {
            Context context = tflOrderDetailRefundReason.getContext();
            // Preset reasons are read through ReOrderDBQueryUtil on each call; an empty result
            // leaves the tag view with whatever adapter it already had.
            ArrayList<String> descs = ReOrderDBQueryUtil.getOrderDetailRefundDesc(context);
            refundDescs.clear();
            if (descs != null) {
                refundDescs.addAll(descs);
            }
            if (!EmptyUtils.isEmpty(refundDescs)) {
                // The tag adapter is created only once over refundDescs, which later calls clear
                // and refill in place, and it is set on the view again each time.
                if (refundDescAdapter == null) {
                    refundDescAdapter = new TagAdapter<String>(refundDescs) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailRefundReason.getContext())
                                    .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                            tflOrderDetailRefundReason, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                tflOrderDetailRefundReason.setAdapter(refundDescAdapter);
            }
        }
    }

    private String getRefundDescString(TagFlowLayout tagFlowLayout, ArrayList<String> refundDesc) {
        // Selected positions index refundDesc, so they must fall within the list loaded by
        // setRefundDetails; with nothing selected the result is an empty string.
        Set<Integer> selectRDPos = tagFlowLayout.getSelectedList();
        StringBuilder stringBuilder = new StringBuilder();
        if (selectRDPos != null && !selectRDPos.isEmpty()) {
            for (Integer pos : selectRDPos) {
                stringBuilder.append(refundDesc.get(pos));
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void dismiss() {
        // Closes this window and the inner popup on screen, then drops the inner one, so show does
        // nothing afterwards.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnOrderDetailRefundClick {
        void refundAffirmClick(HashMap<String, String> refundData, String refundMemo);
    }

}
