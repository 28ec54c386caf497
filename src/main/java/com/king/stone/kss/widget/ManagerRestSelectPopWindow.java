/*
 * Lets the user pick one restaurant from a list in a centred popup and reports the choice only
 * when it differs from the restaurant that was current when the list was supplied. The constructor
 * inflates the layout and binds the views and list adapter in handleLogic. It then builds an inner
 * CustomPopWindow and shows it at once. setRestaurants loads the data and the starting code into
 * the adapter, list taps move the adapter's selected position, and Enter reads the selection back
 * from the adapter. After dismissal the inner window is dropped and show does nothing.
 */
package com.king.stone.kss.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.R;
import com.king.stone.kss.adapter.ManagerRestListAdapter;
import com.king.stone.kss.entity.Restaurant;

import java.util.ArrayList;

public class ManagerRestSelectPopWindow extends CustomPopWindow {

    /**
     * Inner window that holds the content view; null after dismiss, which makes show a no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView           imgManagerRestSelectClose;
    private ListView            lvManagerRestList;
    private RelativeLayout      rlManagerRestNoItems;
    private TextView            tvManagerRestSelectEnter;
    private TextView            tvManagerRestSelectCancel;
    private ManagerRestListAdapter managerRestListAdapter;

    private OnManagerRestEventClick        onManagerRestEventClick;
    /**
     * List owned by this popup; setRestaurants either refills it in place or replaces it with a
     * new empty list.
     */
    private ArrayList<Restaurant> restaurants        = new ArrayList<>();
    private Restaurant            selectRest         = null;
    /**
     * Code of the restaurant that was current when the list was loaded; Enter compares against it
     * so that confirming the same restaurant raises no change event.
     */
    private String                initSelectRestCode = "";

    private long lastQuantityErrorToastShow       = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval           = 3000;

    /**
     * The context must be an AppCompatActivity, since its decor view anchors the centred window;
     * other contexts fail at the cast.
     */
    public ManagerRestSelectPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_select,
                null);

        handleLogic(contentView);

        popWindow = new CustomPopWindow
                .PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setOnManagerRestEventClick(OnManagerRestEventClick onManagerRestEventClick) {
        this.onManagerRestEventClick = onManagerRestEventClick;
    }

    private void handleLogic(View contentView) {
        this.imgManagerRestSelectClose = (ImageView) contentView.findViewById(R.id.imgManagerRestSelectClose);
        this.lvManagerRestList = (ListView) contentView.findViewById(R.id.lvManagerRestList);
        this.rlManagerRestNoItems = (RelativeLayout) contentView.findViewById(R.id.rlManagerRestNoItems);
        this.tvManagerRestSelectEnter = (TextView) contentView.findViewById(R.id.tvManagerRestSelectEnter);
        this.tvManagerRestSelectCancel = (TextView) contentView.findViewById(R.id.tvManagerRestSelectCancel);
        // The adapter, not this class, tracks the selected row; Enter and setRestaurants read it
        // back through getSelectRest and getPosition.
        this.managerRestListAdapter = new ManagerRestListAdapter();
        this.lvManagerRestList.setAdapter(managerRestListAdapter);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int view_id = v.getId();
                if (view_id == R.id.tvManagerRestSelectEnter) {
                    if (managerRestListAdapter != null) {
                        // The selection is read from the adapter at the moment of confirming and
                        // overwrites any earlier value.
                        selectRest = managerRestListAdapter.getSelectRest();
                    }
                    // With nothing selected, a toast asks for a choice and the popup stays open.
                    if (EmptyUtils.isEmpty(selectRest)) {
                        CustomToast.showShortToastSafe(contentView.getContext(),
                                contentView.getContext().getString(R.string.ks_s_score_manager_rest_null),
                                R.layout.custom_view_custom_toast);
                    } else {
                        dismiss();
                        // Codes are compared ignoring case. If the list was loaded with code R01
                        // and the user confirms a restaurant whose code is r01, no change event
                        // fires, though the popup still closes.
                        if (!selectRest.code.equalsIgnoreCase(initSelectRestCode)) {
                            if (onManagerRestEventClick != null) {
                                onManagerRestEventClick.managerRestChange(selectRest);
                            }
                        }
                    }
                } else if (view_id == R.id.tvManagerRestSelectCancel || view_id == R.id.imgManagerRestSelectClose) {
                    dismiss();
                }
            }
        };
        this.imgManagerRestSelectClose.setOnClickListener(mOnClickListener);
        this.tvManagerRestSelectEnter.setOnClickListener(mOnClickListener);
        this.tvManagerRestSelectCancel.setOnClickListener(mOnClickListener);

        // A row tap only moves the adapter's selection; nothing is reported until Enter is
        // pressed.
        this.lvManagerRestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (managerRestListAdapter != null) {
                    managerRestListAdapter.setPosition(position);
                }
            }
        });
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    public void setRestaurants(ArrayList<Restaurant> restaurants, String code) {
        // An empty or null list, or a null or blank code, shows the empty-state view instead of
        // the list and leaves initSelectRestCode at its previous value.
        if (EmptyUtils.isEmpty(restaurants) ||
                code == null || code.trim().isEmpty()) {
            this.restaurants = new ArrayList<>();
            if (lvManagerRestList != null && rlManagerRestNoItems != null) {
                lvManagerRestList.setVisibility(View.GONE);
                rlManagerRestNoItems.setVisibility(View.VISIBLE);
            }
        } else {
            // Refilling keeps the same list object, so later changes to the caller's list do not
            // reach the popup.
            this.restaurants.clear();
            this.restaurants.addAll(restaurants);
            initSelectRestCode = code;
            if (lvManagerRestList != null && rlManagerRestNoItems != null) {
                lvManagerRestList.setVisibility(View.VISIBLE);
                rlManagerRestNoItems.setVisibility(View.GONE);
            }
        }
        if (managerRestListAdapter != null) {
            // The adapter is refreshed in both branches; in the empty branch it gets an empty list
            // together with whatever code was passed.
            managerRestListAdapter.addNewRests(this.restaurants, code);
        }
        if (lvManagerRestList != null && managerRestListAdapter != null) {
            // Scrolls the list to the row the adapter reports as selected after loading.
            lvManagerRestList.setSelection(managerRestListAdapter.getPosition());
        }
    }

    @Override
    public void dismiss() {
        // Closes this popup and the inner one, then clears the reference so a second dismiss skips
        // the inner call.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnManagerRestEventClick {
        void managerRestChange(Restaurant restaurant);
    }
}
