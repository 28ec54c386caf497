/*
 * Full-screen activity where a manager chooses which shop to work in. On the first window focus
 * change it loads the manager's shops through ShopPImpl, using the token and group number stored
 * in shared preferences. The full list is kept in rests, while showRests holds what the grid
 * currently displays after filtering by the search box. Tapping a shop opens a confirmation popup.
 * Confirming either finishes at once, when the shop already matches the stored Receiver's
 * restCode, or first asks the server to switch shops. Both paths store DefaultRestaurant, remove
 * Warehouse and finish with RESULT_OK, while the exit button clears the login data and finishes
 * with RESULT_CANCELED.
 */
package com.king.stone.kss.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.R;
import com.king.stone.kss.adapter.ManagerRestGridAdapter;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestAffirmPopWindow;
import com.king.stone.user.receiver.entity.Receiver;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 门店选择和切换Activity.
 */
public class ShopChooserActivity extends BaseActivity implements View.OnClickListener {

    private ShopPImpl shopP;
    private TextView tvShopChooseTitle; // 标题.
    private LinearLayout llShopChooseReceiverExit; //退出登陆.
    private EditText etShopChooseSearch; // 门店搜索.
    private GridView gvShopChooseManagerRests; // 显示门店列表.
    private ManagerRestGridAdapter restGridAdapter;
    private ManagerRestAffirmPopWindow managerRestAffirmPopWindow; // 关于门店的确认.
    /**
     * Full list from the server; search filters always run against this list, never against
     * showRests.
     */
    private ArrayList<Restaurant> rests = new ArrayList<>();
    /**
     * List that backs the grid; item click positions index into it, so it must match what the
     * adapter was last given.
     */
    private ArrayList<Restaurant> showRests = new ArrayList<>();
    /**
     * Code of the last tapped shop, passed to the adapter along with each new list.
     */
    private String restCode = ""; // 选择的门店编号.
    /**
     * Ensures the shop list is requested on the first focus change only.
     */
    private boolean isFirst = true;
    /**
     * Set by the change request's success or failure handler and read in onFinish to decide
     * whether to leave the screen.
     */
    private boolean isRestChangeSuccess = false; // 门店切换是否成功.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_s_score_shop_activity_chooser);
        viewInit();
        // Paired with the cancel call in onDestroy.
        KeyBoardListener.getInstance(this).init(); // 软键盘监管
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //监听view获得焦点，第一次，获取门店信息.
        if (isFirst) {
            // Cleared on the first focus change, whether focus was gained or lost, so later
            // changes do not reload the list.
            isFirst = false;
            getManagerRest();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取经理管理的门店.
     */
    private void getManagerRest() {
        //创建presenter对象.
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        //1.获取Token.
        String token = SPUtil.getSPData("Token");
        // A blank or missing token or group number stops here with a toast and sends no request;
        // the exit button leaves both blank, so this is also where a logged-out user ends up.
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }
        //2.获取集团编号.
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }
        //3.获取门店列表.
        shopP.getManagerRest(this, groupNo, token, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(BaseModel<Restaurant[]> restaurantsModel) {
                if (restaurantsModel.data != null) {
                    Restaurant[] restaurants = restaurantsModel.data;
                    // A null or empty result leaves the current list on screen; a non-empty one
                    // replaces rests and shows the full list, even if search text is present.
                    if (!EmptyUtils.isEmpty(restaurants)) {
                        rests = new ArrayList<>(Arrays.asList(restaurants));
                        setManagerRests(rests);
                    }
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Falls back to a local message when the server supplied none.
                String message = msg == null ? getString(R.string.ks_s_score_get_manager_rest_error) : msg;
                CustomToast.showShortToastSafe(ShopChooserActivity.this,
                        message, R.layout.custom_view_custom_toast);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 设置显示的门店.
     * @param rests 门店列表对象.
     */
    public void setManagerRests(ArrayList<Restaurant> rests) {
        if (rests != null) {
            // Copies the elements into showRests instead of sharing the list object, so later
            // filtering never changes rests.
            showRests.clear();
            showRests.addAll(rests);
            if (restGridAdapter != null) {
                restGridAdapter.addNewRests(showRests, restCode);
            }
        }
    }

    /**
     * 初始化.
     */
    private void viewInit() {
        //初始化.
        shopP = new ShopPImpl();
        tvShopChooseTitle = findViewById(R.id.tvShopChooseTitle);
        llShopChooseReceiverExit = findViewById(R.id.llShopChooseReceiverExit);
        etShopChooseSearch = findViewById(R.id.etShopChooseSearch);
        gvShopChooseManagerRests = findViewById(R.id.gvShopChooseManagerRests);

        // 设置显示门店.
        restGridAdapter = new ManagerRestGridAdapter();
        // The adapter starts with the still-empty rests list; the real data arrives through
        // setManagerRests after the first focus change.
        restGridAdapter.addNewRests(rests, restCode);
        gvShopChooseManagerRests.setAdapter(restGridAdapter);

        //设置监听.
        gvShopChooseManagerRests.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the grid, which shows showRests, so the filtered list is
                // used here and not rests.
                Restaurant selectShowRest = showRests.get(position);
                if (selectShowRest != null) {
                    restCode = selectShowRest.code;
                    showManagerRestaurantAffirmPopWindow(selectShowRest); //显示门店确认.
                }
                if (restGridAdapter != null) {
                    // Moves the grid highlight to the tapped item and then hides the search box's
                    // soft keyboard.
                    restGridAdapter.setPosition(position);
                }
                if (etShopChooseSearch != null) {
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopChooseSearch.getContext(), etShopChooseSearch);
                }
            }
        });
        etShopChooseSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                String restKey = s.toString();
                // Clearing the box, or typing only spaces, restores the full list; any other text
                // filters it. The key is used untrimmed, so leading or trailing spaces must match
                // as well.
                if (restKey.trim().isEmpty()) {
                    setManagerRests(rests);
                } else {
                    ArrayList<Restaurant> searchRests = handleManagerRestsByKeySearch(restKey);
                    if (searchRests != null) {
                        setManagerRests(searchRests);
                    }
                }
            }
        });
        llShopChooseReceiverExit.setOnClickListener(this);
    }

    /**
     * 根据搜索key从已有的门店中获取出以key代表的数据.
     * @param restKey 门店key.
     * @return 名称或编号包含key的门店列表.
     */
    private ArrayList<Restaurant> handleManagerRestsByKeySearch(String restKey) {
        ArrayList<Restaurant> searchRests = new ArrayList<>();
        for (Restaurant rest : rests) {
            // Shops missing a name or code are left out of every search result.
            if (rest == null || rest.name == null || rest.code == null ) {
                // 跳过数据不全的门店.
            } else {
                // The match is a case-sensitive substring test on name or code; for example, key
                // "12" matches code "A123", but key "a1" does not match that code.
                if (rest.name.contains(restKey) || rest.code.contains(restKey)) {
                    searchRests.add(rest);
                }
            }
        }
        return searchRests;
    }

    /**
     * 显示门店的确认信号.
     * @param selectShowRest 选择的门店信息.
     */
    private void showManagerRestaurantAffirmPopWindow(Restaurant selectShowRest) {
        // Dismissing the previous popup first keeps at most one confirmation open when shops are
        // tapped one after another.
        if (managerRestAffirmPopWindow != null) {
            managerRestAffirmPopWindow.dismiss();
            managerRestAffirmPopWindow = null;
        }
        managerRestAffirmPopWindow = new ManagerRestAffirmPopWindow(ShopChooserActivity.this);
        managerRestAffirmPopWindow.setRestaurant(selectShowRest);
        managerRestAffirmPopWindow.setOnManagerRestEventClick(new ManagerRestAffirmPopWindow.OnManagerRestEventClick() {
            @Override
            public void managerRestAffirm(Restaurant restaurant) {
                if (!EmptyUtils.isEmpty(restaurant)) {
                    Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                    // Without a stored Receiver or its restCode there is nothing to compare with,
                    // so the user gets a toast and stays on the screen.
                    if (receiver == null || receiver.restCode == null) {
                        CustomToast.showShortToastSafe(ShopChooserActivity.this, R.string.ksc_user_score_toast_receiver_data_error, R.layout.custom_view_custom_toast);
                    } else {
                        // The comparison ignores case. A shop that differs from the Receiver's
                        // restCode must be switched on the server; an equal one is saved locally
                        // with no request.
                        if (!receiver.restCode.equalsIgnoreCase(restaurant.code)) {
                            // 默认门店不同，变更门店.
                            managerRestChange(restaurant);
                        } else {
                            // 默认门店相同.
                            SPUtil.setSPData("DefaultRestaurant", restaurant);
                            // Stored warehouse data belongs to the previous selection, so it is
                            // removed before returning RESULT_OK.
                            SPUtil.remove("Warehouse");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 变更门店.
     * @param changeRest 门店.
     */
    private void managerRestChange(Restaurant changeRest) {
        if (shopP == null) { // 1.创建presenter对象.
            shopP = new ShopPImpl();
        }
        // Checks run in order: shop code, then token, then group number. The first one that fails
        // shows its toast, and no request is sent.
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_s_score_change_manager_rest_error,
                    R.layout.custom_view_custom_toast);
            return;
        }
        //2.获取Token.
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }
        //3.获取集团编号.
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }
        //4.变更门店.
        shopP.changeManagerRest(this, groupNo, token, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                if (receiverBaseUserModel.user != null) {
                    // The flag is raised only when the response carries a user; that Receiver
                    // replaces the stored one, so later restCode comparisons use the server's
                    // copy.
                    isRestChangeSuccess = true;
                    Receiver receiver = receiverBaseUserModel.user;
                    SPUtil.setSPData("Receiver", receiver);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                // Cleared so that onFinish keeps the screen open after a failure.
                isRestChangeSuccess = false;
                String message = msg == null ? getString(R.string.ksc_user_score_toast_receiver_data_error) : msg;
                CustomToast.showShortToastSafe(ShopChooserActivity.this , message, R.layout.custom_view_custom_toast);
            }
            @Override
            public void onFinish() {
                // Leaving the screen waits for onFinish and happens only if a success set the
                // flag. A success without a user keeps the screen open and shows no toast.
                if (isRestChangeSuccess) {
                    // Stores the shop chosen in the grid, not a value from the response.
                    SPUtil.setSPData("DefaultRestaurant", changeRest);
                    SPUtil.remove("Warehouse"); // 清除掉原来的仓库数据
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.llShopChooseReceiverExit) {
            // Logging out removes the Receiver and blanks Token and GroupNo, so a later
            // getManagerRest stops at its token check.
            SPUtil.remove("Receiver");
            SPUtil.setSPData("Token", "");
            SPUtil.setSPData("GroupNo", "");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Overridden with an empty body, so the back key does not close the screen; the only ways out
     * are a confirmed shop or the exit button.
     */
    @Override
    public void onBackPressed() { }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener registered in onCreate before the activity is destroyed.
        KeyBoardListener.getInstance(this).cancel(); // 注销软键盘监听
        super.onDestroy();
    }

}
