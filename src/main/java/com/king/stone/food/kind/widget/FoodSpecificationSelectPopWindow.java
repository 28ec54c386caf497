/*
 * A pop-up that shows a list of food specification tags, lets one be picked, and reports the
 * picked position to a caller on confirm. The constructor inflates the content, wires the close,
 * cancel and confirm buttons in handleLogic, and shows the window centred on the activity's decor
 * view straight away. setSpecMenuUnits fills the tag layout and preselects the first tag. Confirm
 * closes the window and then passes the tag layout's selected positions to the registered
 * OnFoodSpecAffirmClick. dismiss closes both this window and the built inner window.
 */
package com.king.stone.food.kind.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

public class FoodSpecificationSelectPopWindow extends CustomPopWindow {

    private ImageView imgTableCleanAffirmClose;
    private TextView tvTableCleanAffirmEnter;
    private TextView tvTableCleanAffirmCancel;
    private TagFlowLayout tflMenuUnits;
    private OnFoodSpecAffirmClick onFoodSpecAffirmClick;
    private TagAdapter<String> unitsAdapter = null;
    private ArrayList<String> units = new ArrayList<>();
    /**
     * The inner window built and shown in the constructor; dismiss sets it to null, so show does
     * nothing after the first dismiss.
     */
    private CustomPopWindow popWindow;

    public FoodSpecificationSelectPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_food_score_pop_food_spec_select, null);
        handleLogic(contentView);
        // The context is cast to AppCompatActivity to reach its decor view, so it must be one or
        // the cast fails; the window is 600 by 400 using the dp dimension resources.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnFoodSpecAffirmClick(OnFoodSpecAffirmClick onFoodSpecAffirmClick) {
        this.onFoodSpecAffirmClick = onFoodSpecAffirmClick;
    }

    private void handleLogic(View contentView){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and branches on the clicked view's id.
                int view_id = v.getId();
                if (view_id == R.id.tvTableCleanAffirmEnter) {
                    // The window is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    dismiss();
                    if (onFoodSpecAffirmClick != null && tflMenuUnits != null) {
                        // getSelectedList returns tag positions, not unit strings; the caller maps
                        // them back into the list passed to setSpecMenuUnits.
                        onFoodSpecAffirmClick.menuSpecAffirmClick(tflMenuUnits.getSelectedList());
                    }

                } else if (view_id == R.id.tvTableCleanAffirmCancel || view_id == R.id.imgTableCleanAffirmClose) {
                    dismiss();
                }
            }
        };

        // These views are looked up in the inflated content view, because this window's own view
        // is not set up here.
        imgTableCleanAffirmClose = contentView.findViewById(R.id.imgTableCleanAffirmClose);
        tvTableCleanAffirmEnter = contentView.findViewById(R.id.tvTableCleanAffirmEnter);
        tvTableCleanAffirmCancel = contentView.findViewById(R.id.tvTableCleanAffirmCancel);
        tflMenuUnits = contentView.findViewById(R.id.tflMenuUnits);
        imgTableCleanAffirmClose.setOnClickListener(onClickListener);
        tvTableCleanAffirmEnter.setOnClickListener(onClickListener);
        tvTableCleanAffirmCancel.setOnClickListener(onClickListener);

    }

    public void setSpecMenuUnits(ArrayList<String> menuUnits) {
        if (tflMenuUnits != null) {
            // Selection is limited to one tag at a time.
            tflMenuUnits.setMaxSelectCount(1);
            // The adapter is rebuilt only on first use or when a different list object is passed;
            // passing the same list again reuses the old adapter.
            if (unitsAdapter == null || units != menuUnits) {
                units = menuUnits;
                unitsAdapter = new TagAdapter<String>(units) {

                    @Override
                    public View getView(FlowLayout parent, int position, String unit) {
                        TextView tv = (TextView) LayoutInflater.from(tflMenuUnits.getContext())
                                .inflate(R.layout.kss_food_score_list_item_menu_unit, tflMenuUnits, false);
                        tv.setText(unit);
                        return tv;
                    }
                };
            }
            tflMenuUnits.setAdapter(unitsAdapter);
            // Preselects position 0, so confirming without touching a tag reports the first unit.
            unitsAdapter.setSelectedList(0);
        }
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closing this window also closes and releases the inner window, so every dismiss path ends
     * with popWindow null.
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
     * Callback for the confirm button; selected holds the chosen tag positions.
     */
    public interface OnFoodSpecAffirmClick {
        void menuSpecAffirmClick(Set<Integer> selected);
    }
}
