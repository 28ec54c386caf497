/*
 * Header bar of the checkout home screen: it shows the cashier and shop names and forwards taps on
 * its lock icon and ten entry buttons to one OnLockClickListener. The names are read once during
 * construction from shared preferences, with the shop name falling back to a database lookup by
 * shop id; nothing in this class sets them again afterwards. onClick dispatches each tap by view
 * id, and taps are ignored until a listener is set.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.ksb.R;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.orhanobut.logger.Logger;

public class HomeHeaderLayout extends FrameLayout implements View.OnClickListener{
    private TextView tvMainHeadUserName, tvMainHeadShop;
    private ImageView imgLocked;

    private LinearLayout llCashier, llTakeAway, llMsg, llSellOut, llMember, llPrint,
    llSync, llSetting, llHandover, llPrintJob;

    /**
     * Receives every header event, not only the lock tap; it may be set after construction since
     * onClick reads it at tap time.
     */
    private OnLockClickListener onLockClickListener;

    public void setOnLockClickListener(OnLockClickListener onLockClickListener) {
        this.onLockClickListener = onLockClickListener;
    }

    /**
     * All three constructors funnel into init, so views built from XML or from code are set up the
     * same way.
     */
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

    /**
     * Inflation with attachToRoot true must come before viewInit, which looks up the children by
     * id.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_header_layout,  this,  true);

        viewInit(context);
    }

    private void viewInit(Context context){
        tvMainHeadUserName = findViewById(R.id.tvMainHeadUserName);
        tvMainHeadShop = findViewById(R.id.tvMainHeadShop);

        imgLocked = findViewById(R.id.imgLocked);

        llCashier = findViewById(R.id.llCashier);
        llTakeAway = findViewById(R.id.llTakeAway);
        llMsg = findViewById(R.id.llMsg);
        llSellOut = findViewById(R.id.llSellOut);
        llMember = findViewById(R.id.llMember);
        llPrint = findViewById(R.id.llPrint);
        llSync = findViewById(R.id.llSync);
        llSetting = findViewById(R.id.llSetting);
        llHandover = findViewById(R.id.llHandover);
        llPrintJob = findViewById(R.id.llPrintJob);

        // An empty stored name leaves the text view's layout default in place and only writes a
        // log line.
        String userName = SPUtil.getSPData("NAME");
        if(!userName.isEmpty()){
            setUserName(userName);
        }else {
            Logger.i("获取收银员名称失败~！");
        }

        // The shop name is tried from preferences first and from ShopDBQueryUtil.getShopName only
        // when that is empty; without a stored shop id neither source is tried and only a log line
        // is written.
        String shopId = SPUtil.getSPData("SID");
        if(!shopId.isEmpty()){
            String shopName = SPUtil.getSPData("ShopName");
            if(!shopName.isEmpty()){
                setShopName(shopName);
                Logger.i("渲染店铺相关UI成功！");
            }else {
                shopName = ShopDBQueryUtil.getShopName(context, shopId);
                if(!shopName.isEmpty()){
                    setShopName(shopName);
                    Logger.i("渲染店铺相关UI成功！");
                }else {
                    Logger.i("获取商店名称失败~！");
                }
            }
        }else {
            Logger.i("获取商店ID失败~！");
        }

        // Listeners are attached after the names are filled in; all eleven targets share this
        // instance, and onClick tells them apart by id.
        imgLocked.setOnClickListener(this);
        llCashier.setOnClickListener(this);
        llTakeAway.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        llSellOut.setOnClickListener(this);
        llMember.setOnClickListener(this);
        llPrint.setOnClickListener(this);
        llSync.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llHandover.setOnClickListener(this);
        llPrintJob.setOnClickListener(this);
    }

    /**
     * Compares the view id against each target in turn; each branch calls exactly one listener
     * method, and an unmatched id or a null listener does nothing.
     */
    @Override
    public void onClick(View v) {
        int view_id = v.getId();

        if(view_id == R.id.imgLocked){

            if(null != onLockClickListener){
                onLockClickListener.onLockClick();
            }

        }else if(view_id == R.id.llCashier){

            if(null != onLockClickListener){
                onLockClickListener.onCashierClick();
            }

        }else if(view_id == R.id.llTakeAway){

            if(null != onLockClickListener){
                onLockClickListener.onTakeAwayClick();
            }

        }else if(view_id == R.id.llMsg){

            if(null != onLockClickListener){
                onLockClickListener.onMsgClick();
            }

        }else if(view_id == R.id.llSellOut){

            if(null != onLockClickListener){
                onLockClickListener.onSellOutClick();
            }

        }else if(view_id == R.id.llMember){

            if(null != onLockClickListener){
                onLockClickListener.onMemberClick();
            }

        }else if(view_id == R.id.llPrint){

            if(null != onLockClickListener){
                onLockClickListener.onPrintClick();
            }

        }else if(view_id == R.id.llSync){

            if(null != onLockClickListener){
                onLockClickListener.onSyncClick();
            }

        }else if(view_id == R.id.llSetting){

            if(null != onLockClickListener){
                onLockClickListener.onSettingClick();
            }

        }else if(view_id == R.id.llHandover){

            if(null != onLockClickListener){
                onLockClickListener.onHandoverClick();
            }

        }else if(view_id == R.id.llPrintJob){

            if(null != onLockClickListener){
                onLockClickListener.onPrinterJobClick();
            }

        }
    }

    /**
     * The null check covers a layout without this text view id, where findViewById would have
     * returned null.
     */
    private void setShopName(String shopName){
        if(null != tvMainHeadShop){
            tvMainHeadShop.setText(shopName);
        }
    }

    private void setUserName(String userName){
        if(null != tvMainHeadUserName){
            tvMainHeadUserName.setText(userName);
        }
    }

    /**
     * One method per header target: the lock icon maps to onLockClick, each button to the method
     * of matching name, and llPrintJob to onPrinterJobClick.
     */
    public interface OnLockClickListener{

        void onLockClick();

        void onCashierClick();

        void onTakeAwayClick();

        void onMsgClick();

        void onSellOutClick();

        void onMemberClick();

        void onPrintClick();

        void onSyncClick();

        void onSettingClick();

        void onHandoverClick();

        void onPrinterJobClick();

    }
}
