/*
 * Shows a centered popup for editing an existing order's diner count and remark, and reports the
 * result through OnOrderEditClick. The constructor inflates the layout, wires the buttons through
 * handleLogic and puts the popup on screen at once. setReOrder then fills the order number, table
 * and diner count, loads the remark tags and preselects the tags already in the order's memo. Any
 * text in the memo that does not match a tag goes into the remark box. Save merges the selected
 * tags with the typed remark and checks the diner count before calling back. The change-table,
 * save, close and cancel buttons all dismiss the popup.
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

import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.ordering.R;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ReOrderEditPopWindow extends CustomPopWindow {

    private OnOrderEditClick onOrderEditClick;
    private TextView tvOrderEditOrderNumber, tvOrderEditTable,tvOrderEditChangeTable,tvOrderEditSave, tvOrderEditCancel;
    private ImageView imgOrderEditClose;
    private EditText etOrderEditDiner, etOrderEditRemark;
    private TagFlowLayout tflOrderEditRemark;
    /**
     * The inner popup that is actually on screen. dismiss sets it to null, so show does nothing
     * after any dismiss.
     */
    private CustomPopWindow popWindow;

    private ReOrder editReOrder;
    /**
     * Tag texts. An index into this list is the same position the flow layout uses for selection,
     * so getAnnotateString and getAnnotateSelectPos depend on it staying in step with the adapter
     * set in setReOrder.
     */
    private ArrayList<String> annotates = new ArrayList<>();
    private TagAdapter<String> annotateAdapter = null;
    private String oldTableDiner = "";

    private String regex ="^[0-9]+(.[0-9]{1,2})?$";

    /**
     * The context must be an AppCompatActivity because of the casts here and in show. The popup is
     * visible as soon as it is constructed, but its fields stay empty until setReOrder is called.
     */
    public ReOrderEditPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.ksb_ordering_score_pop_counter_order_edit, null);

        handleLogic(contentView);

        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_970), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderEditClick(OnOrderEditClick onOrderEditClick) {
        this.onOrderEditClick = onOrderEditClick;
    }

    /**
     * A single listener serves all four clickable views and dispatches on the view id. It is
     * attached only after every findViewById has run.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                int view_id = v.getId();

                if (view_id == R.id.imgOrderEditClose) {
                    dismiss();

                } else if (view_id == R.id.tvOrderEditCancel) {
                    dismiss();

                }else if (view_id == R.id.tvOrderEditChangeTable) {

                    {
                        dismiss();
                        if (onOrderEditClick!=null) onOrderEditClick.orderEditChangeTableClick();
                    }

                } else if (view_id == R.id.tvOrderEditSave) {
                    String orderRemark = "";
                    String newDiner = "";
                    // Each selected tag is followed by a comma. For example, selecting "No ice"
                    // and "Spicy" gives "No ice,Spicy,".
                    if (tflOrderEditRemark != null) {
                        if (!annotates.isEmpty()) {
                            // 选择的标注
                            orderRemark = getAnnotateString(tflOrderEditRemark, annotates);
                        }
                    }

                    if (etOrderEditRemark != null) {
                        // 备注编辑框内容
                        String manualOrderRemark = etOrderEditRemark.getText().toString().trim();
                        if (!manualOrderRemark.isEmpty()) {
                            // 选择的标注和备注立即合并
                            orderRemark += manualOrderRemark;
                        }
                    }

                    if (etOrderEditDiner != null) {
                        String changeDiner = etOrderEditDiner.getText().toString().trim();
                        // Rejects a blank count and one whose intValue is 0. The early return
                        // skips the dismiss below, so the popup stays open for correction.
                        if (changeDiner.trim().isEmpty() || StringUtil.getDecimalValue(changeDiner).intValue() == 0) {
                           CustomToast.showShortToastSafe(etOrderEditDiner.getContext(), R.string.ksb_ordering_score_order_table_input_diner_empty, R.layout.custom_view_custom_toast);
                            return;
                        }
                        // This needs setReOrder to have been called with a non-null order first.
                        // An equal count leaves newDiner empty. A changed count is passed as a whole
                        // number, so "005" becomes "5".
                        if (StringUtil.getDecimalValue(changeDiner).intValue() != editReOrder.peopleNum) {
                            // 修改了用餐人数
                            newDiner = String.valueOf(StringUtil.getDecimalValue(changeDiner).intValue());
                        }
                    }


                    {
                        // A newDiner of "" tells the callback that the count was unchanged.
                        // orderRemark is always sent, even when it is empty.
                        dismiss();
                        if (onOrderEditClick != null) {
                            onOrderEditClick.orderEditSave(newDiner, orderRemark);
                        }
                    }
                }
            }
        };

        tvOrderEditOrderNumber = contentView.findViewById(R.id.tvOrderEditOrderNumber);
        tvOrderEditTable = contentView.findViewById(R.id.tvOrderEditTable);
        imgOrderEditClose = contentView.findViewById(R.id.imgOrderEditClose);
        etOrderEditDiner = contentView.findViewById(R.id.etOrderEditDiner);
        tvOrderEditChangeTable = contentView.findViewById(R.id.tvOrderEditChangeTable);
        etOrderEditRemark = contentView.findViewById(R.id.etOrderEditRemark);
        tflOrderEditRemark = contentView.findViewById(R.id.tflOrderEditRemark);
        tvOrderEditSave = contentView.findViewById(R.id.tvOrderEditSave);
        tvOrderEditCancel = contentView.findViewById(R.id.tvOrderEditCancel);

        imgOrderEditClose.setOnClickListener(listener);
        tvOrderEditChangeTable.setOnClickListener(listener);
        tvOrderEditSave.setOnClickListener(listener);
        tvOrderEditCancel.setOnClickListener(listener);
    }

    /**
     * Joins the selected tags in the order the selected set yields them, each followed by a comma.
     * With no selection it returns "".
     */
    private String getAnnotateString(TagFlowLayout tagFlowLayout, ArrayList<String> annotates) {
        Set<Integer> selectCAPos = tagFlowLayout.getSelectedList();
        StringBuilder stringBuilder = new StringBuilder();
        if (selectCAPos != null && !selectCAPos.isEmpty()) {
            for (Integer pos : selectCAPos) {
                stringBuilder.append(annotates.get(pos));
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Finds which tags occur in the memo and writes the rest of the memo into the remark box. For
     * example, with tags ["No ice","Spicy"] and the memo "no ice,Spicy,extra", it returns {0,1}
     * and the box shows "extra".
     */
    private Set<Integer> getAnnotateSelectPos(ReOrder reOrder) {
        Set<Integer> sPos = new HashSet<>();

        String annotate = "";
        if (reOrder != null && reOrder.memo != null) {
            annotate = reOrder.memo;

            // Matching is per comma-separated piece and ignores case. A repeated piece still adds
            // only one position, because sPos is a set.
            String[] tempAnnotates = annotate.split(",");

            for (int i = 0; i < this.annotates.size(); i++) {
                for (String cAnnotate : tempAnnotates) {
                    if (this.annotates.get(i).equalsIgnoreCase(cAnnotate)) {
                        sPos.add(i);
                    }
                }
            }
        }


        ArrayList<String> selectAnnotates = new ArrayList<>();
        for (Integer sAnPos : sPos) {
            String sPosAnnotate = this.annotates.get(sAnPos);
            selectAnnotates.add(sPosAnnotate);
        }

        ArrayList<String> sortLengthAnnotates = StringUtil.sortLength(selectAnnotates);

        for (int i = 0; i < sortLengthAnnotates.size(); i++) {
            // Each match is removed together with its trailing comma, case-insensitively.
            // Pattern.quote makes regex characters in a tag match literally. A matched tag with no
            // trailing comma, as at the end of a memo, is selected, but its text stays in the box.
            annotate = annotate.replaceAll("(?iu)" + Pattern.quote(sortLengthAnnotates.get(i) + ","), "");
        }

        // A second pass that removes the exact-case forms. Text the first pass already removed is
        // simply not found.
        for (Integer sAnPos : sPos) {
            String sPosAnnotate = this.annotates.get(sAnPos);
            annotate = annotate.replace(sPosAnnotate + ",", "");
        }

        // This write to the remark box is a side effect, so it must happen after setReOrder has
        // the views bound.
        if (etOrderEditRemark != null) {
            etOrderEditRemark.setText(annotate);
        }

        return sPos;
    }

    /**
     * A null order is ignored, leaving any earlier order in place. The tag list is re-read from
     * ReOrderDBQueryUtil on every call.
     */
    public void setReOrder(ReOrder reOrder) {
        if (reOrder != null) {
            editReOrder = reOrder;

            if (tvOrderEditOrderNumber != null) {
                tvOrderEditOrderNumber.setText(StringUtil.getValue(reOrder.shopOrderId));
            }
            if (tvOrderEditTable != null) {
                tvOrderEditTable.setText(StringUtil.getValue(editReOrder.tableId));
            }

            if (etOrderEditDiner != null) {
                oldTableDiner = StringUtil.getValue(editReOrder.peopleNum);
                etOrderEditDiner.setText(oldTableDiner);
                etOrderEditDiner.setSelection(oldTableDiner.length());
            }

            if (tflOrderEditRemark != null) {
                annotates = ReOrderDBQueryUtil.getOrderAnnotate(tflOrderEditRemark.getContext());

                // The adapter is rebuilt on each call over the current annotates.
                {
                    annotateAdapter = new TagAdapter<String>(annotates) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderEditRemark.getContext())
                                    .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info, tflOrderEditRemark, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                tflOrderEditRemark.setAdapter(annotateAdapter);

                // The adapter must be set before preselecting, because the positions index the new
                // annotates list.
                Set<Integer> sPos = getAnnotateSelectPos(reOrder);
                if (sPos != null && !sPos.isEmpty()) {
                    annotateAdapter.setSelectedList(sPos);
                }
            }
        }
    }

    /**
     * The popup is re-shown centered over the activity's decor view, so the context must be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this window and the inner popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    /**
     * Callbacks for the two actions that leave the popup. They are invoked only after the popup
     * has been dismissed.
     */
    public interface OnOrderEditClick {

        void orderEditChangeTableClick();//修改桌位

        void orderEditSave(String newDiner, String orderRemark);//保存
    }

}
