/*
 * Wraps one Android SharedPreferences file and lists the string keys that the rest of the program
 * stores in it. getInstance(Context) opens the file once and caches it in a static field. Every
 * read and write below checks that field first and returns a default or false while it is unset,
 * so getInstance must run before any stored value can be read or written. Scalars go through typed
 * getters and setters that commit synchronously. Objects become JSON text through Gson, keyed
 * either by a caller string or by the text of a Type. String maps and barcode scanner lists are
 * packed into org.json arrays under a single key, and a File is kept as its absolute path under
 * NATIVE_APK.
 */
package com.dh.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dh.library.printer.entity.BarcodeScanner;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static, so all callers share the one cached
 * SharedPreferences object.
 */
public class SPUtil {
    /**
     * The constants that follow are key strings passed as the key argument to the methods here.
     * Lookups match the exact text, so changing a string hides values already stored under the old
     * one. A key must also be read with the same typed getter it was written with, because
     * SharedPreferences throws ClassCastException when the stored value has another type.
     */
    public static final String USER_IMAGE_URL = "UserImageUrl";
    public static final String USER_MOBILE = "UserMobile";
    public static final String USER_NCODE = "UserNCode";
    public static final String USER_LEVEL = "UserLevel";          //会员等级
    public static final String USER_CODE = "UserCode";
    public static final String MANAGER_USER = "ManagerUser";
    public static final String CASHIER_PWD = "CashierPwd";
    public static final String MANAGER_PWD = "ManagerPwd";
    public static final String OPERATOR_PWD = "OperatorPwd";
    public static final String NAME = "NAME";
    public static final String REAL_NAME = "RealName";
    public static final String WORK_NUMBER = "WorkNumber";
    public static final String TENANT_ID = "TenantId";
    /**
     * MONEY_SIGN holds a display symbol rather than a key name.
     */
    public static final String MONEY_SIGN = "¥";


    /* ********************************************** 签名 ********************************************** */
    public static final String TOKEN = "Token";    //  令牌
    public static final String USER_TOKEN = "UserToken";    //  当前用户的 Token
    public static final String CASHIER_TOKEN = "CashierToken";    //  收银员令牌
    public static final String MANAGER_TOKEN = "ManagerToken";    //  管理员令牌
    public static final String OPERATOR_TOKEN = "OperatorToken";    //  运营令牌

    public static final String EXPIRE_TIME = "ExpireTime";                          //  登录过期时间
    public static final String DEVICE_TOKEN = "DeviceToken";                        //  设备 Token
    public static final String BEFORE_USER_NAME = "BeforeUserName";                 //  前一个用户名
    public static final String CASHIER_BEFORE_USERNAME = "CashierBeforeUsername";   //  前一个收银员用户名

    public static final String AUTO_ACCURATE_TYPE = "AutoAccurateType";                //  金额自动修正类型
    public static final String AUTO_ACCURATE_YUAN = "AutoAccurateYuan";          //  系统键盘金额自动修正类型

    public static final String USER_ROLE = "UserRole";                              //  登录后转换成的用户角色

    public static final String USER_ACCESS_CODES = "UserAccessCodes";               //  登录后转换成的用户权限代码（本地数据库）

    public static final String DELIVER_TIME = "DeliverTime";
    public static final String DELIVER_FEE = "DeliverFee";
    public static final String SELF_HELP_MODEL = "SelfHelpModel";               //  是否是自助模式
    public static final String SELF_HELP_TABLE_DEFAULT = "SelfHelpTableDefault";

    public static final String SMI_SN = "SMI_SN";
    public static final String DELIVER_TYPE = "DeliverType";  // 工作模式类型

    public static final String TABLE_CODE_SHOW = "TableOrderShow";              // 需要显示桌号的订单

    public static final String SHOP_ID = "ShopId";
    public static final String USER_ID = "UserId";
    public static final String USER_TYPE = "UserType";

    public static final String HADNOVER_ADMIN_SET = "handoverAdminSet";
    public static final String CASHIER_HANDOVER = "CashierHandover";

    public static final String SHOP_NAME = "ShopName";
    public static final String SHOP_REMARK = "ShopRemark";
    public static final String BOUNDLE_REFERNUMBER = "refernumber";
    public static final String BOUNDLE_TRACENUMBER = "tracenumber";

    public static final String USER_PWD = "UserPWD";

    public static final String POS_ID = "PosId";
    public static final String SID = "SID";
    public static final String GROUP_NO = "GroupNo";
    public static final String OP_TIME = "OpTime";


    /* ************************************************************************* */
    public static final String USER_NAME = "UserName";
    public static final String USER_ACCOUNT = "UserAccount";

    public static final String CASHIER_NAME = "CashierName";   //  当前收银员用户名
    public static final String MANAGER_NAME = "ManagerName";               //  当前管理员，管理员用的登录名称
    public static final String OPERATOR_NAME = "OperatorName";   //  当前买手用户名

    // 当前收银员，管理员和买手最后一次登录成功的时间
    public static final String CASHIER_LOGIN_TIME = "CashierLoginTime";
    public static final String MANAGER_LOGIN_TIME = "ManagerLoginTime";
    public static final String OPERATOR_LOGIN_TIME = "OperatorLoginTime";
    public static final String ORDER_DAY_SN = "OrderDaySn";                // 当日流水
    public static final String TABLE_NO = "TableNo";                    // 需设置餐台号的订单ID
    public static final String ORDER_ID = "OrderId";
    public static final String ORDER_REMARK = "OrderRemark";

    public static final String PUNCH_UP_FINISHED = "PunchDate";
    public static final String LOGIN_OUT_TIME = "LoginOutTime";
    public static final String LOGIN_IN_TIME = "LoginInTime";
    public static final String LOGIN_TIME = "LoginTime";
    public static final String LOGIN_STATUS = "LoginStatus";
    public static final String LOGIN_PWD_REMEMBER = "LoginPwdRemember";

    /* ********************************************** ***************************************** ********************************************** */
    private static final String SP_KEY = "com.dh.library";
    public static final String SP_ADS = "Ads";
    /**
     * Assigned only in getInstance. It is volatile so that a thread passing the unlocked null
     * check sees a fully assigned reference during the double-checked initialisation.
     */
    private static volatile SharedPreferences sp;

    public static final String SHOP_QR_CODE = "ShopQRCode";           // 二维码的唯一ID值
    public static final String SHOP_QR_DESC = "ShopQRDesc";                 // 底部内容描述

    public static final String CASHIER_IMAGE_URL = "CashierImageUrl";   // 当前收银员
    public static final String MANAGER_IMAGE_URL = "ManagerImageUrl";   // 当前管理员
    public static final String OPERATOR_IMAGE_URL = "OperatorImageUrl";   // 当前买手

    public static final String BOUNDLE_ORDERID = "orderId";
    public static final String BOUNDLE_USERCODE = "userCode";
    public static final String BOUNDLE_TABLEID = "tableId";
    public static final String BOUNDLE_TABLE_NAME = "tableName";
    /**
     * TABLE_NAME holds label text rather than a key name like its neighbours.
     */
    public static final String TABLE_NAME = "桌号";
    public static final String BOUNDLE_PAYID = "payId";
    public static final String BOUNDLE_MEMBER_CODE = "memberCode";
    public static final String BOUNDLE_SHOPORDERID = "shopOrderId";
    public static final String BOUNDLE_CAN_CAL_AMOUNT = "canCalAmount";
    public static final String BOUNDLE_DIRECT_DS_AMOUNT = "directDSAmount";
    public static final String BOUNDLE_DSAMOUNT = "dsAmount";
    public static final String BOUNDLE_PROOF = "proof";
    public static final String BOUNDLE_DISCOUNT = "disCount";
    public static final String BOUNDLE_PAY_OFFS = "payOffs";
    public static final String BOUNDLE_MEMO = "memo";

    public static final String BOUNDLE_PAYTYPE = "payType";
    public static final String BOUNDLE_PAYNAME = "payName";
    public static final String BOUNDLE_PAYFLAG = "Payflag";
    public static final String BOUNDLE_CODE = "code";
    public static final String BOUNDLE_MONEY = "money";
    public static final String BOUNDLE_AMOUNT = "amount";
    public static final String BOUNDLE_MENU_AMOUNT = "menuAmount";
    public static final String BOUNDLE_IS_SELF = "isSelf";
    public static final String BOUNDLE_IS_QIUCK = "isQuick";
    public static final String BOUNDLE_DBOPRATION = "dbOpration";
    public static final String BOUNDLE_FINDBILL = "findBill";
    public static final String BOUNDLE_USERID = "userId";
    public static final String BOUNDLE_CHANGE = "change";
    public static final String BOUNDLE_FLAG = "flag";

    public static final String BOUNDLE_SERIAL_NUMBER = "serialNumber";
    /**
     * FINDBILL_VER holds the value "1" rather than a key name.
     */
    public static final String FINDBILL_VER = "1";//查询账单订单列表

    public static final String SHOP_TOKEN = "ShopToken";
    public static final String SHOP_TEL = "ShopTel";  // 门店

    public static final String MANAGER_USER_ID = "ManagerUserId";
    public static final String MANAGER_USER_PWD = "ManagerUserPwd";

    public static final String SHOP_COMPANY_ID = "ShopCompanyID";
    public static final String COMPANY_ID = "CompanyID";

    public static final String PEOPLE_NAME = "PeopleName";
    public static final String PEOPLE_PWD = "PeoplePwd";
    public static final String PEOPLE_ACCESS = "PeopleAccess";

    public static final String SMI_DB_DATA_UPDATE = "SmiDBDataUpdate1198";

    // 函数第一次在主界面调用
    public static final String FUNCTION_FIRST = "functionFirst";

    public static final String TABLE_SET_MODE = "TableSetMode";

    // 是否已经导入基础数据表
    public static final String IS_INIT_BASE_DATA = "isInitTableData";

    public static final String IS_SHOP_CHANGE = "isShopChange";

    // 换台标识符
    public static final String OLD_TABLE = "OldTable";
    public static final String NEW_TABLE = "NewTable";

    // 线上模式，单据支付请求时间
    public static final String ONLINE_MODEL = "OnlineMode";
    public static final String ONLINE_MODEL_INIT = "OnlineModeInit";
    public static final String ONLINE_DISH_JUMP_COUNTER_INIT = "OnlineDishJumpCounterInit";
    public static final String ONLINE_QUICK_CASHIER_SEC_INIT = "OnlineQuickCashierInit";
    public static final String ONLINE_RESERVE_MODEL = "OnlineReserveModel";
    public static final String ONLINE_PAYING_WAIT_SEC = "OnlinePayingWaitSec";

    public static final String ENTER_CANCEL_CHANGE = "enterCancelChange";
    public static final String IS_CUSTOMER_SCANNER_DISH = "IsCustomerScannerDish";
    public static final String CUSTOMER_SCANNER_LONG_SPEC = "CustomerScannerLongSpec";
    public static final String IS_CUSTOMER_SCANNER_SOFT_INPUT = "IsCustomerScannerSoftInput";
    public static final String IS_ALIPAYOFF_INIT = "IsAliPayOffInit";

    // 快速结账是否免密
    public static final String QUICK_CASHIER_SECOND = "quickCashierSecond";
    public static final String NATIVE_APK = "NativeAPK";


    // 是否需要更新APP
    public static final String APP_UPDATE = "app_update";
    public static final String APP_UPDATE_URL = "app_update_url";
    public static final String APP_UPDATE_VERSION = "app_update_version";
    public static final String APP_UPDATE_REMARK = "app_update_remark";
    public static final String APP_UPDATE_FORCED = "app_update_forced";
    public static final String APP_CACHE_DIR = "AppCacheDir";
    public static final String NEED_WEB_SKIP = "NeedWebSkip";
    public static final String FIRST_INSTALL = "FirstInstall";

    // 是否启动更新程序
    public static final String IS_MANUAL_UPDATE = "IsManualUpdate";
    public static final String IS_LAUNCH_UPDATE = "isLaunchUpdate";
    public static final String IS_EXIT_NO_UPDATE = "IsExitNoUpdate";
    public static final String IS_NOT_CODE_PAY_WARING_PROMPT = "IsNotCodePayWaringPrompt";

    //用于识别线上后台菜单
    public static final String SCANNER_MENU_ID = "ScannerMenuId";
    public static final String SCANNER_ORDER_ID = "ScannerOrderId";
    public static final String SCANNER_ORDER_DISH = "ScannerOrderDish";
    public static final String SCANNER_CATE_POS = "ScannerCatePos";
    public static final String SCANNER_JUMP = "ScannerJump";
    public static final String SCANNER_JUMP_SHOP_CART = "ScannerJumpShopCart";
    public static final String SCANNER_JUMP_ORDER_DISH = "ScannerJumpOrderDish";
    public static final String SCANNER_KEY_MENU_ID = "ScannerKeyMenuID";

    public static final String A8_CARD_PAY_PRINT = "A8CardPayPrint";
    public static final String IS_LD_A8_LAKALA = "IsLDA8Lakala";

    public static final String V1SPRINT = "V1SPrint";

    public static final String TAKE_OUT_UPDATE_TIME_DEFAULT = "TakeOutUpdateTimeDefault";

    // 退款密码
    public static final String BANK_PAYOFF_REFUND_PWD = "BankPayoffRefundPwd";

    // 退款成功标志
    public static final String BANK_PAYOFF_REFUNDING = "BankPayoffRefunding";

    // 退款的工号和订单号
    public static final String BANK_PAYOFF_REFUND_WORKNUM = "BankPayoffRefundWorkNum";
    public static final String BANK_PAYOFF_REFUND_ORDER = "BankPayoffRefundOrder";
    public static final String BANK_PAYOFF_REFUND_NAME = "BankPayoffRefundName";

    //手机点餐
    public static final String TABLE_DISH = "TableDish";    // 手机点餐，是否按作台点餐

    // 手机点餐
    public static final String TABLE_AMOUNT_DISMISS = "TableAmountDismiss";    // 手机点餐，是否只显示金额，不显示具体订单信息
    public static final String TABLE_EMPTY_DISMISS = "TableEmptyDismiss";    // 手机点餐，是否只显示空桌台

    //手机点餐
    public static final String ORDER_DISH_MENU_ATTRIBUTE_SHIELD = "OrderDishMenuAttributeShield";    // 手机点餐，下单时属性屏蔽

    // 手机点餐订单就餐人数
    public static final String ORDER_DINER = "OrderDiner";
    //默认参数
    public static final String ORDER_DINER_DEFAULT = "OrderDinerDefault";
    // 手机点餐0人订单不允许通过判定
    public static final String ORDER_DINER_ZERO_VERIFY_SHIELD = "OrderDinerZeroVerifyShield";
    // 打印失败参数
    public static final String SELF_HELP_PRINT_ERROR_CYCLE_TIME = "SelfHelpPrintErrorCycleTime";
    public static final String SELF_HELP_LAN_PRINT_ERROR_CYCLE_TIME = "SelfHelpLANPrintErrorCycleTime";
    public static final String QUEUE_CALL_NUM = "QueueCallNum";

    // 支持超重量称重显示
    public static final String SUPPLY_MAX_WEIGH = "SupplyMaxWeigh";

    // 线下点餐称重验证是否接入秤
    public static final String ORDER_SUP_GOODS_WEIGH_CHECK = "OrderSupGoodsWeighCheck";
    public static final String ORDER_TAKE_NUMBER = "OrderTakeNumber";

    // 串口打印
    public static final String SUPPLY_SERIAL_PORT_PATH = "SupplySerialPortPath";
    public static final String SUPPLY_SERIAL_PORT_BAUD = "SupplySerialPortBaud";

    public static final String DEFAULT_RESTAURANT = "DefaultRestaurant";

    public static final String PRINT_EXPECTED_TICKET = "PrintExpectedTicket";

    public static final String LOSE_EFFICACY_CHANGE_TIME = "LoseEfficacyChangeTime";
    public static final String LOSE_EFFICACY_TIME = "LoseEfficacyTime";

    // 自提模式历史记录
    public static final String TAKE_OUT_HISTORY_DATE_PICK = "TakeOutHistoryDatePick";
    // 自提模式禁止点就餐人数
    public static final String TAKE_OUT_DINER_IN_SHIELD = "TakeOutDinerInShield";
    public static final String TAKE_OUT_NEW_ORDER_RECEPTION_AFFIRM_SHIELD = "TakeOutNewOrderReceptionAffirmShield";
    public static final String TAKE_OUT_NEW_ORDER_REMIND_TIMES = "TakeOutNewOrderRemindTimes";
    public static final String RECEIVER = "Receiver";
    //配送费/起送费/跑腿费
    public static final String SHOP_BALANCE = "ShopBalance";
    public static final String SHOP_START_FEE = "ShopStartFee";
    public static final String SHOP_TYPE = "ShopType";
    public static final String SHOP_LOGO = "ShopLogo";
    public static final String SHOP_LON = "ShopLon";
    public static final String SHOP_LAT = "ShopLat";
    public static final String SHOP_ADDRESS = "ShopAddress";

    // 需要强制显示自助打印外卖订单安全卡的
    public static final String PRINT_TAKE_OUT_ORDER_SECURE_CARD = "PrintTakeOutOrderSecureCard";
    public static final String PE = "ProductionEnvironment";
    public static final String TEST_SHOP_ID = "TestShopId";
    public static final String DEBUG_SHOP_ID = "DebugShopId";
    public static final String TEST_ORDER_ID = "TestOrderId";
    public static final String PRINT_LOGIN_REPRINT_ERROR_PRINT_JOB = "PrintLoginReprintErrorPrintJob";
    // 手机点餐时间戳参数
    public static final String UPDATE_TIME = "UpdateTime";
    //退菜检测长单
    public static final String MEAL_DISH_CHECK_MLST = "MealDishCheckMlst";
    // 点餐并发单连接时间和单数
    public static final String MAX_JOINT_TIME = "maxJointTime";
    public static final String MAX_JOINT_NUMBER = "maxJointNumber";
    // 快速点餐，后面出单数量
    public static final String DISH_JUMP_COUNTER = "DishJumpCounter";
    // 快速点餐，后面出单数量异常提醒机制
    public static final String DISH_ORDER_EXIST = "DishOrderExist";

    // 结账时屏蔽取整再次提交
    public static final String DISH_ORDER_ADD = "DishOrderAdd";

    public static final String MOBSERVER_IP = "mobserver_ip";
    public static final String MOBSERVER_VERSION = "mobserver_version";
    public static final String QUICK_PRINT_REFUND = "QuickPrintRefund";

    // LAN端打印是否加粗
    public static final String LAN_MENU_NAME_BOLD = "LANMenuNameBold";

    public static final String LAN_SERVER_START = "LANServerStart";
    public static final String ORDER_MENU_PALM_SHOW = "OrderMenuPalmShow";

    // LAN端是否打印主单，子单
    public static final String LAN_PRINT_MLST_PRINT_PARENT = "LANPrintMlstPrintParent";
    public static final String LAN_PRINT_MLST_PRINT_CHILD = "LANPrintMlstPrintChild";

    // 取单号是否跟接入设备关联
    public static final String SELF_HELP_DEVICE = "SelfHelpDevice";

    public static final String PRINT_MINUS_DIRECT_DSAMOUNT = "PrintMinusDirectDsAmount";

    public static final String SCAN_PAYING = "ScanPaying";

    public static final String ORDER_LIST_PAGE_SIZE = "OrderListPageSize";
    public static final String WAREHOUSE = "Warehouse";

    // 最近更新时间检测周期
    public static final String LAN_PRINT_RECENTLY_UPDATE = "LANPrintRecentlyUpdate";
    public static final String LAN_PRINT_RECENTLY_UPDATE_CHECK_PERIOD = "LANPrintRecentlyUpdateCheckPeriod";


    // 单品重复打印(单位是分钟)
    public static final String LAN_REPRINT_SINGLE_LIMIT_TIME_MIN = "LANReprintSingleLimitTimeMin";
    // 清理间隔（一天读取一次，清除菜品重复打印本地存储）
    public static final String LAN_REPRINT_CLEAR_INTERVAL_DAY = "LANReprintClearIntervalDay";
    // 单品重复打印(超过次数设置)
    public static final String LAN_REPRINT_SINGLE_LIMIT_TIMES = "LANReprintSingleLimitTimes";


    /**
     * Private so the class cannot be instantiated.
     */
    private SPUtil() {
    }

    /**
     * The first successful call fixes the file as SP_KEY opened in MODE_PRIVATE. Later calls
     * ignore their context argument and return the cached object.
     */
    public static SharedPreferences getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once sp is set, and the inner test
        // stops two racing first calls from both assigning it. The monitor is
        // SharedPreferences.class, which any other code locking on that class also uses.
        if (sp == null)
            synchronized (SharedPreferences.class) {
                if (sp == null)
                    sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
            }
        return sp;
    }

    /**
     * Only writes "" to MANAGER_TOKEN, so the key stays present with empty text. Other tokens and
     * names are untouched, and nothing happens before getInstance has run.
     */
    public static void clearUserInfo() {
        if (sp == null) return;
        setSPData(SPUtil.MANAGER_TOKEN, "");
    }

    /**
     * 清除管理员信息
     */
    public static void clearManagerUserInfo() {
        // Writes "" to MANAGER_USER_ID. The null check happens inside setSPData, so before
        // getInstance the write is skipped there.
        setSPData(SPUtil.MANAGER_USER_ID, "");
    }

    /**
     * 获取配置参数
     */
    public static String getSPData(String key) {
        // An uninitialised store and a missing key both give "", so callers cannot tell them
        // apart. A key holding a non-String value makes getString throw ClassCastException.
        if (sp == null) return "";
        return sp.getString(key, "");
    }

    /**
     * 获取配置参数
     */
    public static int getSPIntegerData(String key) {
        // -1 serves as the result both when there is no store and when the key is absent, so a
        // stored -1 reads the same as an unset value.
        if (sp == null) return -1;
        return sp.getInt(key, -1);
    }

    /**
     * 获取配置参数
     */
    public static boolean getSPBooleanData(String key) {
        // Short-circuits to false while the store is unset; otherwise returns the stored flag,
        // with false as the default.
        return sp != null && sp.getBoolean(key, false);
    }

    /**
     * 保存配置
     */
    public static boolean setSPData(String key, String value) {
        // Returns false without writing before getInstance. Passing null as the value removes the
        // key, because SharedPreferences treats a null string that way.
        if (sp == null) return false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread, and its result is returned, so
            // true means the value reached storage. Any exception is handed to ExceptionUtil.pST
            // and reported as false.
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    //获取指定类型的对象
    public static <T> T getSPObjectData(String key, Class<T> clazz) {
        // getString with a null default yields null for a missing key and "" before getInstance.
        // TextUtils.isEmpty catches both cases, so either returns null without calling Gson.
        String mString = getString(key, null);
        if (TextUtils.isEmpty(mString)) return null;
        // Only parsing is guarded: malformed JSON, or JSON that does not fit clazz, gives null
        // instead of an exception. A value saved from a null object is the text "null", which Gson
        // also parses to null.
        try {
            Gson mGson = new Gson();
            return mGson.fromJson(mString, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    //获取指定类型的对象
    public static <T> T getSPGenericityData(Type type) {
        // The key is getKey(type), so this finds only data saved through setSPData(Type, Object)
        // with a Type whose text matches exactly. For example, passing the Class of ArrayList
        // gives the key "class java.util.ArrayList". Passing a full Type rather than a Class lets
        // Gson rebuild generic contents such as a list's element type.
        String mString = getString(getKey(type), null);
        if (TextUtils.isEmpty(mString)) return null;
        try {
            Gson mGson = new Gson();
            // The result is cast to the caller's T without a check here, so a mismatch between T
            // and type surfaces as a ClassCastException where the caller assigns the result.
            return mGson.fromJson(mString, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chosen only when the argument's static type is neither String nor boolean; Gson turns the
     * object into JSON and putString stores the text. A null object variable is stored as the text
     * "null". A literal null argument binds to the String overload instead and removes the key.
     */
    public static boolean setSPData(String key, Object object) {
        try {
            Gson mGson = new Gson();
            String value = mGson.toJson(object);
            return putString(key, value);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * Like the Object overload, except the key is the Type's text, which pairs it with
     * getSPGenericityData. Each distinct Type text therefore holds at most one stored value.
     */
    public static boolean setSPData(Type type, Object object) {
        try {
            String key = getKey(type);
            Gson mGson = new Gson();
            String value = mGson.toJson(object);
            return putString(key, value);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    //删除指定的对象
    public static void removeObject(String key) {
        // Delegates to remove and discards its boolean result.
        remove(key);
    }

    /**
     * Class.toString prefixes "class " or "interface " to the name. This text is the only link
     * between a save and a load, so both sides must use the same Type.
     */
    public static String getKey(Type type) {
        return type.toString();
    }

    /**
     * 删除指定的数据项
     */
    public static boolean remove(String key) {
        // Returns false before getInstance or when an exception is caught. Otherwise it returns
        // the result of the synchronous commit.
        if (sp == null) return false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * Behaves like setSPData(String, String): a synchronous commit, with false before getInstance
     * or on an exception. Both Gson-based setters store their JSON through here.
     */
    public static boolean putString(String key, String value) {
        if (sp == null) return false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    public static String getString(String key, String default_) {
        // Before getInstance this returns "" rather than default_. getSPObjectData and
        // getSPGenericityData rely on isEmpty to treat "" and null alike.
        if (sp == null) return "";
        return sp.getString(key, default_);
    }

    /**
     * 保存配置参数
     */
    public static boolean setSPIntegerData(String key, int value) {
        // Stores a real int that getSPIntegerData can read back. Writing -1 makes the key
        // indistinguishable from an unset one.
        if (sp == null) return false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * Stores a real boolean, unlike the Object overload, which would store JSON text; only a value
     * written here can be read by getSPBooleanData.
     */
    public static boolean setSPData(String key, boolean value) {
        if (sp == null) return false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * 保存设置项
     */
    public static void saveInfo(String filename, LinkedHashMap<String, String> setMaps) {
        // filename is used as the preference key, not as a file name. A null map stores "", which
        // getInfo reads back as an empty map.
        if (sp == null) return;
        if (setMaps == null) {
            setSPData(filename, "");
            return;
        }

        // All entries go into one JSONObject wrapped in a one-element array. For example, the map
        // a→1, b→2 is saved as [{"a":"1","b":"2"}].
        JSONArray mJsonArray = new JSONArray();
        Iterator<Map.Entry<String, String>> iterator = setMaps.entrySet().iterator();
        JSONObject object = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // An entry whose put throws is logged and left out while the rest are kept. A null
            // value makes JSONObject drop that name instead of storing it.
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
            }
        }
        mJsonArray.put(object);
        // The boolean from setSPData is ignored, so a failed write is not reported to the caller.
        setSPData(filename, mJsonArray.toString());
    }

    /**
     * 获取配置项
     */
    public static LinkedHashMap<String, String> getInfo(String filename) {
        // A fresh map is returned on every path, never null. It is empty when the store is unset
        // or nothing is saved.
        LinkedHashMap<String, String> setMaps = new LinkedHashMap<>();
        if (sp == null) return setMaps;
        String result = sp.getString(filename, "");
        try {
            if (!result.isEmpty()) {
                // Merges the keys of every object in the array into one map, so later objects
                // overwrite earlier ones on equal keys; saveInfo writes a single object. Values
                // are converted with toString, so a stored number 5 comes back as "5".
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    Iterator<String> it = itemObject.keys();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        String value = itemObject.get(key).toString();
                        setMaps.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException, for example from text that is not a JSON array, stops the loop.
            // Entries added before it are still returned.
            ExceptionUtil.pST(e);
        }
        return setMaps;
    }

    /**
     * 条码扫描器存储键
     */
    private static final String SP_SCANNER = "scanner";
    /**
     * These are the field names inside each scanner's JSON object; saveScanner and getScanner must
     * use the same four names.
     */
    private static final String SP_SCANNER_BUS = "bus";
    private static final String SP_SCANNER_PID = "pid";
    private static final String SP_SCANNER_VID = "vid";
    private static final String SP_SCANNER_VERSION = "version";

    /**
     * 保存识别到的条码扫描器
     */
    public static void saveScanner(ArrayList<BarcodeScanner> scanners) {
        // Does nothing before getInstance. A null list calls setSPData(String, String) with a null
        // value, which removes the key, so getScanner then returns an empty list. An empty list
        // stores "[]".
        if (sp == null) return;
        if (scanners == null) {
            setSPData(SP_SCANNER, null);
            return;
        }

        JSONArray mJsonArray = new JSONArray();
        // Each scanner becomes one object holding its bus, PID, VID and version. If building an
        // object throws, that scanner is skipped and the others are still saved in list order.
        for (int i = 0; i < scanners.size(); i++) {
            JSONObject object = new JSONObject();
            BarcodeScanner scanner = scanners.get(i);
            try {
                object.put(SP_SCANNER_BUS, scanner.bus);
                object.put(SP_SCANNER_PID, scanner.PID);
                object.put(SP_SCANNER_VID, scanner.VID);
                object.put(SP_SCANNER_VERSION, scanner.version);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                continue;
            }
            mJsonArray.put(object);
        }
        // Replaces the whole stored list; nothing is merged with earlier saves.
        setSPData(SP_SCANNER, mJsonArray.toString());
    }

    /**
     * 获取已保存的条码扫描器
     */
    public static ArrayList<BarcodeScanner> getScanner() {
        // Always returns a list, which is empty when the store is unset or the key is missing or
        // removed.
        ArrayList<BarcodeScanner> scanners = new ArrayList<>();
        if (sp == null) return scanners;
        String result = sp.getString(SP_SCANNER, "");
        if (result.isEmpty()) return scanners;

        try {
            // Every field is read with getInt, so a missing field or a non-numeric value throws
            // JSONException. That ends the loop, and only scanners read before the bad entry are
            // returned.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BarcodeScanner scanner = new BarcodeScanner();
                scanner.bus = object.getInt(SP_SCANNER_BUS);
                scanner.PID = object.getInt(SP_SCANNER_PID);
                scanner.VID = object.getInt(SP_SCANNER_VID);
                scanner.version = object.getInt(SP_SCANNER_VERSION);
                scanners.add(scanner);
            }
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
        // Logs the list's toString through Logger on every call.
        Logger.i("获取的本地存储的扫描设备数据 ====> " + scanners);
        return scanners;
    }

    /**
     * An unset or missing path yields new File(""), whose exists() is false, so callers should
     * check the file before using it.
     */
    public static File getNativeAPK() {
        if (sp == null) return new File("");
        return new File(sp.getString(NATIVE_APK, ""));
    }

    public static void setNativeAPK(File file) {
        if (sp == null) return;
        // Stores the absolute path, so the File rebuilt later does not depend on the working
        // directory; file must be non-null. Unlike the other setters, this uses apply, which
        // writes asynchronously and reports no result, so the method returns nothing.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NATIVE_APK, file.getAbsolutePath());
        editor.apply();
    }

}
