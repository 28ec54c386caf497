/*
 * Fills the second screen's header with the cashier name and shop name, read once from stored
 * preferences when the view is inflated. A missing cashier name hides the name view; a missing
 * shop name shows a no-shop-name string resource instead. Later changes to the stored values are
 * not picked up, because nothing re-reads them after construction.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.vicescreen.R;
import com.orhanobut.logger.Logger;

/**
 * @explain:  副屏头布局
 */
public class ViceScreenHeaderLayout extends FrameLayout {
    private TextView tvSecHeadShop;// 商店名称
    private TextView tvSecHeadUserName;// 用户名称

    public ViceScreenHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * function: 初始化
     * @param context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_header_layout, this, true);
        viewInit(context);
    }

    /**
     * function: 视图初始化
     * @param context
     */
    private void viewInit(Context context) {
        tvSecHeadShop = (TextView) findViewById(R.id.tvSecHeadShop);
        tvSecHeadUserName = (TextView) findViewById(R.id.tvSecHeadUserName);
        // An empty stored value takes the else branch, which hides the name view and logs a
        // message.
        String userName = SPUtil.getSPData("UserName");
        if (!userName.isEmpty()) {
            setUserName(userName);
        } else {
            setUserName("");
            Logger.i("获取收银员名称失败~！");
        }
        String shopName = SPUtil.getSPData("ShopName");
        if (!shopName.isEmpty()) {
            setShopName(shopName);
        } else {
            // SID only chooses which message is logged; both branches show the same fallback shop
            // text.
            String sid = SPUtil.getSPData("SID");
            if (!sid.isEmpty()) {
                setShopName("");
                Logger.i("获取商店名称失败~！");
            } else {
                setShopName("");
                Logger.i("获取商店ID失败~！");
            }
        }
    }

    /**
     * function: 设置商店名称
     * @param shopName
     */
    private void setShopName(String shopName) {
        // The null checks cover a layout that lacks the view id; in that case the call does
        // nothing.
        if (tvSecHeadShop != null) {
            if (!shopName.isEmpty()) {
                tvSecHeadShop.setText(shopName);
            } else {
                // Empty input falls back to the kss_vs_score_no_shop_name string, so the shop view
                // never shows blank text.
                tvSecHeadShop.setText(getResources().getString(R.string.kss_vs_score_no_shop_name));
            }
        }

    }

    /**
     * function: 设置用户名称
     * @param userName
     */
    private void setUserName(String userName) {
        if (tvSecHeadUserName != null) {
            if (!userName.isEmpty()) {
                tvSecHeadUserName.setVisibility(View.VISIBLE);
                tvSecHeadUserName.setText(userName);
            } else {
                // GONE rather than INVISIBLE, so the name takes no space in the header.
                tvSecHeadUserName.setVisibility(View.GONE);
            }
        }
    }

}
