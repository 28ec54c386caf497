/*
 * Integer request codes in two ranges: 1001 to 1005 for the cashier, supply and shop screens, and
 * 2001 to 2003 for user login, data sync and the main screen.
 */
package com.dh.library.constant;

public class RequestCode {
    /** 收银员登录 */
    public static final int RECEIVER_LOGIN = 1001;
    /** 供应主界面 */
    public static final int SUPPLY_HOME = 1002;
    /** 收货单 */
    public static final int SUPPLY_RECEIVER = 1003;
    /** 选店设置 */
    public static final int SHOP_CHOOSER = 1004;
    /** 供应设置 */
    public static final int SUPPLY_SETTING = 1005;

    /** 用户登录 */
    public static final int USER_LOGIN = 2001;
    /** 数据同步 */
    public static final int SYNC_DATA = 2002;
    /** 主系统界面 */
    public static final int SYS_MAIN = 2003;
}
