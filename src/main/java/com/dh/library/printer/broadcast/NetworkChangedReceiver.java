/*
 * Listens for Wi‑Fi and connectivity broadcasts, and only the connectivity-change action produces
 * a callback: networkOnline or networkOffline on the listener set through
 * setOnNetworkChangeListener, chosen by NetworkUtils.isConnected. The Wi‑Fi network-state action
 * only writes a connected or not-connected log line. Each incoming intent is tested against every
 * action in turn, so a single intent can match at most one branch.
 */
package com.dh.library.printer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.blankj.utilcode.utils.NetworkUtils;
import com.orhanobut.logger.Logger;

/**
 * @Description 网络连接状态广播
 */

public class NetworkChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectChangedReceiver";

    /**
     * 网络变化
     */
    public interface OnNetworkChangeListener {
        // 网络在线
        void networkOnline();
        // 网络离线
        void networkOffline();
    }

    /**
     * Null until set; while it is null, connectivity changes are still received but reported to no
     * one.
     */
    private OnNetworkChangeListener onNetworkChangeListener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    /**
     * 获取连接类型
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //wifi状态listener
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        //wifi 连接状态listener
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // When the extra is missing nothing is logged; the cast below assumes the extra is a
            // NetworkInfo.
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                //获取联网状态的NetworkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                // Only the CONNECTED state counts, so states such as CONNECTING or DISCONNECTING
                // also log the not-connected message.
                if (isConnected) {
                    Logger.i("网络已连接！");
                } else {
                    Logger.e("网络未连接！");
                }
            }
        }
        //手机网络状态listener
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The online or offline decision re-queries the current state through NetworkUtils
            // instead of reading the intent's extras, so it reflects connectivity at the moment
            // the broadcast is handled.
            if (NetworkUtils.isConnected(context)) {
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.networkOnline();
                }
            } else {
                if (onNetworkChangeListener != null) {
                    onNetworkChangeListener.networkOffline();
                }
            }
        }
    }
}
