/*
 * A frame layout that pairs a category list with a fragment showing the dishes of the chosen
 * category. On construction it inflates its layout, loads categories from the database into the
 * list adapter, and attaches the fragment to the container. Tapping a category highlights it and
 * asks the fragment to load that category's dishes. When the fragment reports a dish, the layout
 * finds its category name and discount flag and forwards them to the outer listener, or only
 * highlights the category for scanned dishes. The quantity methods pass straight through to the
 * fragment.
 */
package com.king.stone.food.kind.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.food.R;
import com.king.stone.food.kind.adapter.GoodKindAdapter;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.food.kind.view.HomeKindInfoFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class HomeKindLayout extends FrameLayout {

    private ListView lvGoodGroups;
    private GoodKindAdapter goodKindAdapter;
    private HomeKindInfoFragment homeKindInfoFragment;
    private OnKindInfoGoodClickListener onKindInfoGoodClickListener;
    /**
     * The loaded categories, in the same order as the adapter rows, so a list position indexes
     * both.
     */
    private ArrayList<DlCategory> kindData = new ArrayList<>();

    public HomeKindLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeKindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeKindLayout(Context context
            , AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnKindInfoGoodClickListener(OnKindInfoGoodClickListener onKindInfoGoodClickListener) {
        this.onKindInfoGoodClickListener = onKindInfoGoodClickListener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_food_score_home_kind_layout, this, true);
        // Views are set up before the fragment because the fragment's callback reads kindData and
        // goodKindAdapter.
        viewInit(context);
        fragmentInit(context);
    }

    private void fragmentInit(Context context) {
        // The host context must be an AppCompatActivity to reach its support fragment manager.
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        homeKindInfoFragment = HomeKindInfoFragment.newInstance();
        homeKindInfoFragment.setOnDlMenuSelectListener((dlMenu, unit, isScanner) -> {
            Logger.i("触发 " + "homeKindInfoFragment" + " onGoodSelect \n"
                    + "参数 ：  isScanner ===> " + isScanner  + "\n"
                    + "DlMenu 详情 ===> " + dlMenu.toString());

            // Defaults used when the dish has no category id or no category matches it.
            String cateName = "默认分组";
            boolean isCateCanDis = false;
            String selectCatId = dlMenu.categoryId;
            if (selectCatId != null && !selectCatId.isEmpty()) {
                // 匹配数据
                for (int i = 0; i < kindData.size(); i++) {
                    DlCategory dlCategory = kindData.get(i);
                    // The loop does not break, so if several categories match case-insensitively
                    // the last one wins; e.g. dish category "a1" matching row 2 gives row 2's
                    // name.
                    if (dlCategory.cateId.equalsIgnoreCase(selectCatId)) {
                        cateName = dlCategory.name;
                        // Only a CanDiscount value of "1" (any case) marks the category
                        // discountable; anything else, including null passed through getValue,
                        // leaves it false.
                        isCateCanDis = StringUtil.getValue(dlCategory.CanDiscount).equalsIgnoreCase("1");
                        // A scanned dish moves the highlight to its category row instead of being
                        // forwarded.
                        if (isScanner) {
                            goodKindAdapter.setSelectedPosition(i);
                        }
                    }
                }

            }

            // Only dishes picked by hand reach the outer listener; scanned ones stop after the
            // highlight.
            if (onKindInfoGoodClickListener != null && !isScanner) {
                onKindInfoGoodClickListener.onGetDlMenu(dlMenu, unit, cateName, isCateCanDis);
            }

        });
        // The fragment replaces whatever is in the container, so re-creating this layout swaps in
        // a fresh fragment.
        fragmentTransaction.replace(R.id.layoutKindContainer,homeKindInfoFragment);
        fragmentTransaction.commit();
    }

    /**
     * @param isHomeCashier true 收银模式，false 点餐模式
     */
    public void setIsHomeCashier(boolean isHomeCashier){

        if (homeKindInfoFragment != null) {
            homeKindInfoFragment.setHomeCashier(isHomeCashier);
        }

    }

    private void viewInit(Context context) {
        lvGoodGroups = findViewById(R.id.lvGoodGroups);
        goodKindAdapter = new GoodKindAdapter();
        // The category list is read from the database once, here; later database changes are not
        // reflected.
        kindData = DlCategoryDBQueryUtil.getDlCategories(context);
        goodKindAdapter.addNewKinds(kindData);
        lvGoodGroups.setAdapter(goodKindAdapter);
        lvGoodGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodKindAdapter.setSelectedPosition(position);
                if (homeKindInfoFragment != null) {
                    // Loads dishes by the tapped row's category id, relying on kindData matching
                    // the adapter order.
                    homeKindInfoFragment.kindDlMenusInit(kindData.get(position).cateId);
                }
            }
        });

    }

    /**
     * Resets the highlight to the first category and has the fragment clear its dish quantities.
     */
    public void clearKindMenusQuantity() {
        goodKindAdapter.setSelectedPosition(0);
        homeKindInfoFragment.clearKindMenusQuantity();
    }

    /**
     * Passes order lines to the fragment so it can show their quantities on the dishes.
     */
    public void setOrderDetailsQuantity(ArrayList<ReDetail> orderDetails) {
        homeKindInfoFragment.setOrderDetailsQuantity(orderDetails);
    }

    public void setKindMenuQuantity(String menuId, String quantity, boolean isWeigh) {
        homeKindInfoFragment.setKindMenuQuantity(menuId, quantity, isWeigh);
    }

    /**
     * 菜品选择回调
     */
    public interface OnKindInfoGoodClickListener {
        /**
         * 点餐逻辑需要的数据
         * @param dlMenu            dlMenu 数据
         * @param selectSpec        选择的菜品规格
         * @param dlMenuCatName     dlMenu分组名称 默认值 “默认分组”
         * @param canDlMenuDiscount true 可打折  false 不可打折
         * */
        void onGetDlMenu(DlMenu dlMenu, String selectSpec, String dlMenuCatName, boolean canDlMenuDiscount);
    }
}
