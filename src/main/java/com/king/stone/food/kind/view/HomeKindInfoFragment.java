/*
 * Shows one page of menu items in a grid, with a search box whose key input is filtered for digit
 * and Enter keys. Every refresh goes through kindDlMenusInit: it loads one page of `goodsPageSize`
 * items, either from the database for `catId` or from the held search results, and passes
 * `menusSaleCounts` along so each item carries its current count. setKindDlMenus then feeds the
 * adapter, paging buttons and empty view. A grid tap or popup choice raises an item's count and
 * reports it to the listener. The public count setters each end with a refresh, so they touch
 * views and need onCreateView to have run first.
 */
package com.king.stone.food.kind.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.food.R;
import com.king.stone.food.addition.presenter.DlMenuDBAssistUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.adapter.KindGoodsListAdapter;
import com.king.stone.food.kind.widget.FoodSpecificationSelectPopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HomeKindInfoFragment extends BaseFragment implements View.OnClickListener {
    private EditText etGoodsCodeOrName;
    private TextView tvGoodsSearch;
    private TextView tvKindInfoLastPage;
    private TextView tvKindInfoNextPage;
    private RelativeLayout rlKindNoGoods;
    private GridView gvGoodsList;
    private KindGoodsListAdapter kindGoodsListAdapter;
    private OnDlMenuSelectListener onDlMenuSelectListener;
    private FoodSpecificationSelectPopWindow specificationSelectPopWindow;

    /**
     * Zero-based page index, moved by the paging buttons and reset to 0 when the category changes
     * or a search succeeds.
     */
    private int goodsPage = 0;
    /**
     * Items per page; showPageSelect also compares the loaded page size against it to decide
     * whether Next is enabled.
     */
    private int goodsPageSize = 18;
    /**
     * Category currently shown, starting at "0"; kindDlMenusInit compares each request against it
     * to detect a category change.
     */
    private String catId = "0";
    /**
     * Time in milliseconds of the last accepted digit or Enter, used by the key filter to swallow
     * keys that follow within 30 ms.
     */
    private long lastCashierCodeInputTime = 0;
    private long lastCashierToastShowTime = 0;

    /**
     * When non-empty, pages are cut from this list instead of being queried by category; changing
     * category or clearing counts empties it.
     */
    private ArrayList<DlMenu> searchDlMenus = new ArrayList<>();
    /**
     * Digit and Enter keys go through the key filter only while this is true.
     */
    private boolean isHomeCashier = true;
    /**
     * The page currently in the adapter; grid click positions index straight into it, so it must
     * be replaced together with the adapter data.
     */
    private ArrayList<DlMenu> kindDlMenus = new ArrayList<>();
    /**
     * Maps menuId to a quantity string; it is passed into each page query, so counts survive
     * paging and category switches.
     */
    private HashMap<String, String> menusSaleCounts = new HashMap<>();

    public static HomeKindInfoFragment newInstance() {
        HomeKindInfoFragment fragment = new HomeKindInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnDlMenuSelectListener {
        /**
         * fromSearch is true only for the first search hit, which is reported with an empty unit.
         */
        void onDlMenuSelect(DlMenu dlMenu, String selectUnit, boolean fromSearch);
    }

    public void setOnDlMenuSelectListener(OnDlMenuSelectListener onDlMenuSelectListener) {
        this.onDlMenuSelectListener = onDlMenuSelectListener;
    }

    /**
     * Uses etGoodsCodeOrName, so calling this before onCreateView would hit a null field.
     */
    public void setHomeCashier(boolean homeCashier) {
        isHomeCashier = homeCashier;
        if (homeCashier) {
            etGoodsCodeOrName.setText("");
            HomeSimpleNumberKeyboard.setEditTextFocus(etGoodsCodeOrName, true);
        }
    }

    /**
     * `catId` is set to "0" before the refresh, so kindDlMenusInit sees no category change and
     * leaves the search box text as it is.
     */
    public void clearKindMenusQuantity() {
        menusSaleCounts.clear();
        searchDlMenus.clear();
        catId = "0";
        goodsPage = 0;
        kindDlMenusInit("0");
    }

    /**
     * Rebuilds all counts from order details by summing per menuId, then reloads the current
     * category from the database, since search results are cleared first.
     */
    public void setOrderDetailsQuantity(ArrayList<ReDetail> reDetails) {
        menusSaleCounts.clear();
        searchDlMenus.clear();
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (int i = 0; i < reDetails.size(); i++) {
                ReDetail reDetail = reDetails.get(i);
                if (!EmptyUtils.isEmpty(reDetail)) {
                    String quantity = menusSaleCounts.get(reDetail.menuId);
                    if (EmptyUtils.isEmpty(quantity)) {
                        quantity = StringUtil.getDecimalStrValue(reDetail.quantity);
                    } else if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                        quantity = StringUtil.doubleFormat(reDetail.quantity.doubleValue() + Double.valueOf(quantity).doubleValue(), 2);
                    } else {
                        // Unweighted quantities add as ints, so fractions are dropped: stored "2"
                        // plus a detail of 3 gives "5".
                        int cQuantity = reDetail.quantity.intValue() + StringUtil.getDecimalValue(quantity).intValue();
                        quantity = String.valueOf(cQuantity);
                    }
                    menusSaleCounts.put(reDetail.menuId, quantity);
                }
            }
        }
        kindDlMenusInit(catId);
    }

    /**
     * A zero quantity removes the count, an absent count is stored as given, and otherwise the
     * quantity is added the same way as in setOrderDetailsQuantity. For example "2" plus "1" gives
     * "3", or weighted "1.5" plus "0.25" gives "1.75".
     */
    public void setKindMenuQuantity(String menuId, String quantity, boolean isWeight) {
        if (StringUtil.isStringZero(quantity)) {
            menusSaleCounts.remove(menuId);
            // The item is also dropped from the held search results, so a search page no longer
            // lists it.
            if (searchDlMenus != null && !searchDlMenus.isEmpty()) {
                Iterator<DlMenu> ite = searchDlMenus.iterator();
                while (ite.hasNext()) {
                    DlMenu menu = ite.next();
                    if (menu != null && !EmptyUtils.isEmpty(menu.menuId) && menu.menuId.equals(menuId)) {
                        ite.remove();
                    }
                }
            }
        } else if (EmptyUtils.isEmpty(menusSaleCounts.get(menuId))) {
            menusSaleCounts.put(menuId, quantity);
        } else {
            String oldQuan = menusSaleCounts.get(menuId);
            if (oldQuan != null) {
                String newQuantity;
                if (isWeight) {
                    newQuantity = StringUtil.doubleFormat(Double.valueOf(oldQuan).doubleValue() + Double.valueOf(quantity).doubleValue(), 2);
                } else {
                    int cQuantity = StringUtil.getDecimalValue(oldQuan).intValue() + StringUtil.getDecimalValue(quantity).intValue();
                    newQuantity = String.valueOf(cQuantity);
                }
                menusSaleCounts.put(menuId, newQuantity);
            }
        }
        kindDlMenusInit(catId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found and the adapter created before kindDlMenusInit at 162, because
        // it calls the adapter, the paging buttons and the empty-view toggles.
        View view = inflater.inflate(R.layout.kss_food_score_fragment_home_kind_info, container, false);

        etGoodsCodeOrName = (EditText) view.findViewById(R.id.etGoodsCodeOrName);
        // Needs etGoodsCodeOrName found just above, since it requests focus and attaches the key
        // listener to it.
        setCashierCodeInput();
        tvGoodsSearch = (TextView) view.findViewById(R.id.tvGoodsSearch);
        tvKindInfoLastPage = (TextView) view.findViewById(R.id.tvKindInfoLastPage);
        tvKindInfoNextPage = (TextView) view.findViewById(R.id.tvKindInfoNextPage);
        rlKindNoGoods = (RelativeLayout) view.findViewById(R.id.rlKindNoGoods);
        gvGoodsList = (GridView) view.findViewById(R.id.gvGoodsList);
        kindGoodsListAdapter = new KindGoodsListAdapter();

        kindDlMenusInit(catId);
        gvGoodsList.setAdapter(kindGoodsListAdapter);
        gvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDlMenuSelectListener != null) {
                    // Valid because setKindDlMenus gives the adapter the same list that
                    // `kindDlMenus` holds.
                    DlMenu dlMenu = kindDlMenus.get(position);
                    ArrayList<String> units = getDlMenuUnits(dlMenu);
                    // Items with two or more units go through the unit popup; items with one or no
                    // unit are counted at once.
                    if (!EmptyUtils.isEmpty(units) && units.size() > 1) {
                        showFoodSpecificationSelectPopWindow(dlMenu, units);
                    } else {
                        // Adds one to the item's count, for example "2" becomes "3". saveSaleCount
                        // stores it so later page reloads keep it, and the adapter is refed to
                        // redraw the new count.
                        dlMenu.saleCount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(dlMenu.saleCount).add(BigDecimal.ONE));
                        saveSaleCount(dlMenu);
                        kindGoodsListAdapter.addNewDlMenus(kindDlMenus);
                        onDlMenuSelectListener.onDlMenuSelect(dlMenu, dlMenu.Unit1, false);
                    }
                }
            }
        });

        gvGoodsList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus given to the grid is sent back to the search box, so key input keeps
                // landing in the filtered field.
                if (hasFocus) {
                    codeInputGetFocus();
                }
            }
        });

        tvGoodsSearch.setOnClickListener(this);
        tvKindInfoLastPage.setOnClickListener(this);
        tvKindInfoNextPage.setOnClickListener(this);

        return view;
    }

    /**
     * Collects the non-empty Unit1, Unit2 and Unit3 in order. If Unit1 is empty, index 0 maps to
     * Unit2, and the popup's positions index into this list.
     */
    private ArrayList<String> getDlMenuUnits(DlMenu dlMenu) {
        ArrayList<String> units = new ArrayList<>();
        if (!EmptyUtils.isEmpty(dlMenu.Unit1)) {
            units.add(dlMenu.Unit1);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Unit2)) {
            units.add(dlMenu.Unit2);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Unit3)) {
            units.add(dlMenu.Unit3);
        }
        return units;
    }

    private ArrayList<String> getDlMenuCostPrices(DlMenu dlMenu) {
        ArrayList<String> costs = new ArrayList<>();
        if (!EmptyUtils.isEmpty(dlMenu.Cost1)) {
            costs.add(dlMenu.Cost1);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Cost2)) {
            costs.add(dlMenu.Cost2);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Cost3)) {
            costs.add(dlMenu.Cost3);
        }
        return costs;
    }

    private void showFoodSpecificationSelectPopWindow(final DlMenu dlMenu, final ArrayList<String> units) {
        // Any earlier popup is dismissed first, so at most one is held at a time.
        if (specificationSelectPopWindow != null) {
            specificationSelectPopWindow.dismiss();
            specificationSelectPopWindow = null;
        }
        specificationSelectPopWindow = new FoodSpecificationSelectPopWindow(getContext());
        specificationSelectPopWindow.setSpecMenuUnits(units);

        specificationSelectPopWindow.setOnFoodSpecAffirmClick(new FoodSpecificationSelectPopWindow.OnFoodSpecAffirmClick() {
            @Override
            public void menuSpecAffirmClick(Set<Integer> specSelect) {
                if (!EmptyUtils.isEmpty(specSelect)) {
                    int selectPos = 0;
                    // Keeps whichever position the set yields last; when the set holds one
                    // selection, that is the chosen unit.
                    for (Integer pos : specSelect) {
                        selectPos = pos;
                    }
                    String selectUnit = units.get(selectPos);
                    dlMenu.saleCount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(dlMenu.saleCount).add(BigDecimal.ONE));
                    saveSaleCount(dlMenu);
                    kindGoodsListAdapter.addNewDlMenus(kindDlMenus);
                    // Reached only through onItemClick, which has already checked that the
                    // listener is set.
                    onDlMenuSelectListener.onDlMenuSelect(dlMenu, selectUnit, false);
                }
            }
        });
    }

    /**
     * Writes the item's new count into the map that page queries read, so the count is kept when
     * the page reloads.
     */
    private void saveSaleCount(DlMenu dlMenu) {
        if (menusSaleCounts == null) {
            menusSaleCounts = new HashMap<>();
        }
        menusSaleCounts.put(dlMenu.menuId, dlMenu.saleCount);
    }

    private void clearSaleCount() {
        if (menusSaleCounts != null) {
            menusSaleCounts.clear();
        }
    }

    /**
     * Switches between the grid and the empty-goods view based on the page just loaded.
     */
    private void setNoGoodViewVisible() {
        if (kindDlMenus.isEmpty()) {
            gvGoodsList.setVisibility(View.GONE);
            rlKindNoGoods.setVisibility(View.VISIBLE);
        } else {
            gvGoodsList.setVisibility(View.VISIBLE);
            rlKindNoGoods.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open unit popup before the fragment goes away.
        if (specificationSelectPopWindow != null) {
            specificationSelectPopWindow.dismiss();
            specificationSelectPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.tvKindInfoLastPage) {
            // Previous and Next move the page and reload the same source, either the category or
            // the search results, because `catId` is unchanged.
            goodsPage--;
            kindDlMenusInit(catId);
        } else if (view_id == R.id.tvKindInfoNextPage) {
            goodsPage++;
            kindDlMenusInit(catId);
        } else if (view_id == R.id.tvGoodsSearch) {
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(), etGoodsCodeOrName);
            // An empty query only shows a toast. A hit replaces `searchDlMenus`, then switches to
            // the first hit's category at page 0.
            String searchStr = etGoodsCodeOrName.getText().toString().trim();
            if (EmptyUtils.isEmpty(searchStr)) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_food_search_input_invalid, R.layout.custom_view_custom_toast);
                return;
            }
            // The keyword query is scoped by the "SID" value kept in shared preferences.
            String sid = SPUtil.getSPData("SID");
            searchDlMenus = DlMenuDBQueryUtil.getDlMenusByKeyword(getContext(), sid, searchStr);
            if (searchDlMenus.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_food_search_empty, R.layout.custom_view_custom_toast);
                return;
            }
            DlMenu firstDlMenu = searchDlMenus.get(0);
            if (firstDlMenu != null && firstDlMenu.categoryId != null) {
                catId = firstDlMenu.categoryId;
                goodsPage = 0;
                // `catId` was just set to the same value, so kindDlMenusInit keeps the search
                // results and pages through them instead of the whole category.
                kindDlMenusInit(catId);
                // The first hit is reported with an empty unit and fromSearch set to true.
                onDlMenuSelectListener.onDlMenuSelect(firstDlMenu, "", true);
            }
        }
    }


    /**
     * A new category resets the page, clears the search box and drops the search results; the same
     * category keeps all three. For example, moving from category "3" on page 2 to "5" reloads
     * page 0 of "5".
     */
    public void kindDlMenusInit(String catId) {
        if (!this.catId.equals(catId)) {
            this.catId = catId;
            goodsPage = 0;
            etGoodsCodeOrName.setText("");
            searchDlMenus.clear();
        }
        if (kindDlMenus == null) {
            kindDlMenus = new ArrayList<>();
        }
        // The page source is chosen here: the database for the category when no search results are
        // held, otherwise a slice of the search results.
        if (searchDlMenus.isEmpty()) {
            kindDlMenus = DlMenuDBQueryUtil.getDlMenuListData(getContext(), catId, goodsPageSize, goodsPage, menusSaleCounts);
        } else {
            kindDlMenus = DlMenuDBAssistUtil.getDlMenuListDataFromSearch(searchDlMenus, goodsPageSize, goodsPage, menusSaleCounts);
        }
        setKindDlMenus(kindDlMenus);
    }

    public void setKindDlMenus(ArrayList<DlMenu> dlMenus) {
        kindGoodsListAdapter.addNewDlMenus(dlMenus);
        showPageSelect();
        setNoGoodViewVisible();
    }

    /**
     * Previous is enabled only past page 0, and Next only when the loaded page is full. With 18
     * per page, a page of 18 enables Next and a page of 17 disables it.
     */
    private void showPageSelect() {
        if (goodsPage <= 0) {
            setTextViewClickable(tvKindInfoLastPage, false, R.drawable.kss_food_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        } else {
            setTextViewClickable(tvKindInfoLastPage, true, R.drawable.kss_food_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        }
        if (kindDlMenus.size() >= goodsPageSize) {
            setTextViewClickable(tvKindInfoNextPage, true, R.drawable.kss_food_score_selector_list_paging_bt, getResources().getColor(R.color.color_f89e01));
        } else {
            setTextViewClickable(tvKindInfoNextPage, false, R.drawable.kss_food_score_shape_gray_ra5_et, getResources().getColor(R.color.color_cccccc));
        }
    }

    /**
     * textColor takes a resolved color value, not a resource id.
     */
    private void setTextViewClickable(TextView textView, boolean clickable, int bgID, int textColor) {
        textView.setClickable(clickable);
        textView.setBackgroundResource(bgID);
        textView.setTextColor(textColor);
    }

    /**
     * Focuses the search box and installs the key filter. Filtering applies only on key-down of
     * digits or Enter while `isHomeCashier` is true; every other key returns false and is handled
     * normally.
     */
    private void setCashierCodeInput() {
        codeInputGetFocus();
        etGoodsCodeOrName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isHomeCashier && (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
                            || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Swallow digit/enter keys that arrive within 30 ms of the previous one
                        if (System.currentTimeMillis() - lastCashierCodeInputTime < 30) {
                            return true;
                        }
                        // Enter is always consumed, so it never reaches the field's own handling.
                        // Only a non-empty field updates the timestamp, so an Enter on an empty
                        // box does not start the 30 ms window.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            String goodNumber = etGoodsCodeOrName.getText().toString();
                            Logger.i("获取到的商品编码为 ======> " + goodNumber);
                            if (goodNumber.isEmpty()) {
                                return true;
                            }
                            lastCashierCodeInputTime = System.currentTimeMillis();
                            return true;
                        } else {
                            // Digits return false so they are still typed. For example, a digit at
                            // 1000 ms sets the time, one at 1020 ms is swallowed, and one at 1040
                            // ms passes.
                            lastCashierCodeInputTime = System.currentTimeMillis();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Makes the search box focusable by touch and key and requests focus for it. Long-click is
     * turned off on the field.
     */
    private void codeInputGetFocus() {
        etGoodsCodeOrName.setFocusable(true);
        etGoodsCodeOrName.setFocusableInTouchMode(true);
        etGoodsCodeOrName.requestFocus();
        etGoodsCodeOrName.findFocus();
        etGoodsCodeOrName.setLongClickable(false);
    }


}
