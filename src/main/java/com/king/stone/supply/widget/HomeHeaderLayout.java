/*
 * Inflates a header that shows the receiver's name, shop and warehouse from stored Receiver and
 * Warehouse objects, and forwards lock, shop and warehouse clicks to OnLockClickListener. When the
 * stored user has restType 2 and a stored default restaurant's code differs from the user's
 * restCode, it asks ShopPImpl to switch restaurants. A successful answer replaces the stored
 * Receiver, and the final callback writes the new shop name into the label. The callbacks share
 * the success flag and shop name held in fields.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.supply.R;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.orhanobut.logger.Logger;

/**
 * 登录信息(设置和锁)
 */
public class HomeHeaderLayout extends FrameLayout implements View.OnClickListener{

    private TextView tvHomeHeadUserName;
    private TextView tvHomeHeadShop;
    private TextView tvHomeHeadWarehouse;
    private ImageView imgLocked;

    /**
     * Created on first use by managerRestChange.
     */
    private ShopPImpl shopP;
    /**
     * Shared with the request callbacks: onSuccess sets it, and onFinish reads it together with
     * shopName to decide whether to render the new name.
     */
    private boolean isRestChangeSuccess = false;
    private String shopName = "";

    public void setOnLockClickListener(OnLockClickListener onLockClickListener) {
        this.onLockClickListener = onLockClickListener;
    }

    private OnLockClickListener onLockClickListener;

    public HomeHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_sup_score_home_header_layout, this, true);

        viewInit(context);
    }

    private void viewInit(Context context) {
        tvHomeHeadUserName = (TextView)findViewById(R.id.tvHomeHeadUserName);
        tvHomeHeadShop = (TextView)findViewById(R.id.tvHomeHeadShop);
        tvHomeHeadWarehouse = (TextView)findViewById(R.id.tvHomeHeadWarehouse);
        imgLocked = (ImageView)findViewById(R.id.imgLocked);

        imgLocked.setOnClickListener(this);

        // 用户信息加载
        Receiver user = SPUtil.getSPObjectData("Receiver", Receiver.class);
        // Without a stored Receiver the name and shop labels keep their layout text and no
        // restaurant change is attempted.
        if(user != null) {
            String userName = user.employeeName;
            if (!userName.isEmpty()) {
                setUserName(userName);
            } else {
                Logger.i("获取收货员名称失败~！");
            }

            // 商店名称
            String shopName = user.restName;
            // This local shadows the shopName field, which stays empty until a restaurant change
            // succeeds.
            if (!shopName.isEmpty()) {
                setShopName(shopName);
                Logger.i("渲染店铺相关UI成功！");
            } else {
                Logger.i("获取商店名称失败~！");
            }

            // 管理员 恢复默认的店铺
            Restaurant defaultRest = SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class);
            // The code comparison ignores case. A user with restType 2 and restCode "a1" and a
            // default restaurant "A1" triggers no change, while default "B2" does; a default with
            // a null code is passed on and rejected by managerRestChange's first check.
            if(user.restType == 2 && defaultRest != null && (defaultRest.code == null || !defaultRest.code.equalsIgnoreCase(user.restCode))){
                managerRestChange(defaultRest);
            }
        }

        // 仓库信息加载
        Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        if(warehouse != null){
            String warehouseName = warehouse.name;
            // A null name still reaches setWarehouseName, which hides the label; a blank name
            // skips the call and leaves the label as inflated.
            if(warehouseName == null || !warehouseName.trim().isEmpty()){
                setWarehouseName(warehouseName);
            }
        }

        // Click handlers for shop and warehouse are attached after the labels are filled.
        if (tvHomeHeadShop != null) {
            tvHomeHeadShop.setOnClickListener(this);
        }

        if (tvHomeHeadWarehouse != null) {
            tvHomeHeadWarehouse.setOnClickListener(this);
        }
    }

    /**
     * 切换商店
     *
     * @param changeRest
     */
    private void managerRestChange(Restaurant changeRest) {
        // Checks the restaurant code, then Token, then GroupNo; the first blank one shows its own
        // toast and no request is sent.
        if(shopP == null){
            shopP = new ShopPImpl();
        }
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), R.string.ks_s_score_change_manager_rest_error, R.layout.custom_view_custom_toast);
            return;
        }
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if(groupNo == null || groupNo.trim().isEmpty()){
            CustomToast.showShortToastSafe(getContext(), R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }
        shopP.changeManagerRest(getContext(), groupNo, token, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(UserModel<Receiver> userModel) {
                // A response without a user leaves the flag and the stored Receiver unchanged.
                if(userModel.user != null){
                    isRestChangeSuccess = true;
                    Receiver user = userModel.user;
                    shopName = user.restName;
                    // 替换新的
                    SPUtil.setSPData("Receiver", user);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isRestChangeSuccess = false;
                if(msg == null){
                    // A null message falls back to the receiver-data error string so the toast
                    // always has text.
                    msg = getContext().getResources().getString(R.string.ksc_user_score_toast_receiver_data_error);
                }
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Renders only when onSuccess has set the flag, and skips a blank name so the old
                // shop name stays visible.
                if(isRestChangeSuccess) {
                    if (!shopName.trim().isEmpty()) {
                        setShopName(shopName);
                        Logger.i("渲染店铺相关UI成功！");
                    } else {
                        Logger.i("获取商店名称失败~！");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if(view_id == R.id.imgLocked){
            if(onLockClickListener != null){
                onLockClickListener.onLockClick();
            }
        }else if(view_id == R.id.tvHomeHeadShop){
            if(onLockClickListener != null){
                onLockClickListener.onShopClick();
            }
        }else if(view_id == R.id.tvHomeHeadWarehouse){
            // Forwarded only when the warehouse label was found and a listener is set.
            if(tvHomeHeadWarehouse != null && onLockClickListener != null) {
                onLockClickListener.onWarehouseClick();
            }
        }
    }

    public void setShopName(String shopName){
        if(tvHomeHeadShop != null){
            tvHomeHeadShop.setText(shopName);
        }
    }

    public void setWarehouseName(String warehouseName){
        if(tvHomeHeadWarehouse != null){
            // A null or blank name hides the label; "Main" shows as "——Main".
            if(warehouseName == null || warehouseName.trim().isEmpty()){
                tvHomeHeadWarehouse.setVisibility(View.GONE);
            }else{
                tvHomeHeadWarehouse.setVisibility(View.VISIBLE);
                tvHomeHeadWarehouse.setText(String.format("——%s", warehouseName));
            }
        }
    }

    private void setUserName(String userName){
        if(tvHomeHeadUserName != null){
            tvHomeHeadUserName.setText(userName);
        }
    }

    /**
     * Carries the shop and warehouse label clicks as well as the lock icon click.
     */
    public interface OnLockClickListener{

        void onLockClick();

        void onShopClick();

        void onWarehouseClick();
    }
}
