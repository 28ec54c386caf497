/*
 * Collects, as public constants, the field names and relative server paths that the checkout code
 * uses for HTTP requests and responses, plus two integer status values. Nothing here holds state
 * or runs logic, and callers read the fields directly. Every URL_ path starts with a slash and
 * carries no host or port, so the base address comes from elsewhere, such as the LAN address that
 * OrderLANApi builds.
 */
package com.king.stone.ksb.checkstand.entity;

/**
 * Each String field is a compile-time constant, so Java copies its value into every class that
 * reads it; after changing one, those classes must be recompiled or they keep the old text.
 */
public class ArtemisHttpParams {
    /*******服务器请求参数************/
    public static final String RESULT = "result";
    /**
     * These names are matched exactly and case-sensitively against keys, so a changed letter makes
     * a lookup find nothing instead of raising an error.
     */
    public static final String ERROR = "error";
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String INFO = "info";
    public static final String ORDER_NUM = "orderNum";
    public static final String FLAG = "flag";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String MEMO = "memo";
    /*******服务器请求地址************/
    public static final String URL_BASE_DATA_DOWNLOAD = "/downLoadData.do";
    public static final String URL_BASE_TABLE_DOWNLOAD = "/downLoadTableInfo.do";
    public static final String URL_ORDERING_ADD = "/feeMenu.do";
    public static final String URL_ORDER_RECHECK = "/recheck.do";
    public static final String URL_ORDER_LIST = "/orderList.do";
    public static final String URL_ORDER_CHECK_OUT = "/checkOut.do";
    public static final String URL_TABLE_ORDER_DATA = "/changeTable.do";
    public static final String URL_TYPE_PRINT = "/printByType.do";
    public static final String URL_TABLE_CLEAR = "/clear.do";
    public static final String URL_HANDOVER = "/jiaojie.do";
    public static final String URL_TABLE_DIVERT = "/divertTab.do";
    public static final String URL_DOWNLOAD_PRINT = "/downLoadPrint.do";
    public static final String URL_ORDER_REFUND_DETAIL = "/refundItem.do";
    public static final String URL_ZREO_SUPPRESSION = "/zeroSuppression.do";
    public static final String URL_URGE_ITEM = "/urgeItem.do";
    /**
     * These four /report paths share a prefix with URL_REPORT_MENU further down, but each is its
     * own constant.
     */
    public static final String URL_REPORT_DATE_DETAIL = "/report/date";
    public static final String URL_REPORT_ORDER_PART = "/report/orderPart";
    public static final String URL_REPORT_HANDOVER = "/report/jiaojieban";
    public static final String URL_REPORT_TODAY = "/report/today";
    public static final String URL_ORDER_SETTLE = "/sendPayment.do";
    public static final String URL_ORDER_AMOUNT_VALIDATION = "/calculateTotal.do";
    public static final String URL_DEVICE_TEST = "/devices";
    /**
     * Its text matches the path that OrderLANApi.uploadOrderDataAppointUrl appends, except that
     * there the base already ends in a slash and the appended part has none.
     */
    public static final String URL_ORDER_UPLOAD_TEST = "/order/upload";
    public static final String URL_GET_ADS = "/api/ads";
    public static final String URL_CUSTOMER_INFO = "/api/customer";
    public static final String URL_REPORT_MENU = "/report/menu";
    /**
     * Paths from here through URL_RESERVE_ORDER_CHARGE_OFF, and the three from
     * URL_RESERVE_RESERVED_TABLE on, all sit under /api/offline/.
     */
    public static final String URL_RESERVE_TABLE_MAP = "/api/offline/getTimeAndTable";
    public static final String URL_RESERVE_ORDER_INFO = "/api/offline/getOrderInfo";
    public static final String URL_RESERVE_ORDER_INFO_BY_ID = "/api/offline/getOrderId";
    public static final String URL_RESERVE_TIME_COUNT = "/api/offline/timeAndCount";
    public static final String URL_QUEUE_ORDER_CANCEL = "/api/offline/cancelQueue";
    public static final String URL_QUEUE_ORDER_INFO = "/api/offline/queueInfo";
    public static final String URL_QUEUE_TYPE_ORDER_LIST = "/api/offline/queueInfoByType";
    public static final String URL_QUEUE_ORDER_CHARGE = "/api/offline/chargeQueue";
    public static final String URL_QUEUE_TAKE_NUMBER = "/api/offline/takeNumber";
    public static final String URL_QUEUE_TABLE_TYPE = "/api/offline/queueList";
    public static final String URL_RESERVE_ORDER_CHARGE_OFF = "/api/offline/chargeOff";
    public static final String URL_REGISTER_EQUIPMENT = "/terminalMachine/newLogin";
    public static final String URL_DISCOUNT = "/discount.do";
    /**
     * The only path here under /base/.
     */
    public static final String URL_ENVIRONMENT_CHANGE = "/base/terminalMachine/editProfilesActive";//环境变更
    public static final String URL_SELL_OUT_MENU = "/downLoadSellOut.do";
    public static final String URL_USER_LOGIN = "/mobLogin.do";
    /**
     * Separate from URL_USER_LOGIN above; the two point at different paths, so a caller must pick
     * one explicitly.
     */
    public static final String URL_ONLINE_USER_LOGIN = "/kingcloud/login";
    public static final String URL_CHECK_PERMISSION = "/check";
    public static final String URL_RESERVE_RESERVED_TABLE = "/api/offline/reservedTable";
    public static final String URL_RESERVE_RELEASE_TABLE = "/api/offline/releaseTable";
    public static final String URL_RESERVE_BLACK = "/api/offline/black";
    /**
     * The member paths from here to the end of the group fall under four prefixes, /crm, /wechat,
     * /tapi and /integral, so swapping only the last segment does not give a matching path.
     */
    public static final String URL_MEMBER_INFO = "/crm/getCardByParam";
    public static final String URL_MEMBER_WECHAT_DETAIL = "/wechat/crm/getCrmCardId";
    public static final String URL_MEMBER_REGISTER = "/crm/hardCardRegister";
    public static final String URL_MEMBER_RECHARGE = "/crm/cardRechargeJxe";
    /**
     * URL_MEMBER_DETAIL and URL_MEMBER_WECHAT_DETAIL end in the same segment; only the /wechat
     * prefix tells them apart.
     */
    public static final String URL_MEMBER_DETAIL = "/crm/getCrmCardId";
    public static final String URL_MEMBER_CONSUME = "/crm/cardExpense";
    public static final String URL_MEMBER_CARD_REPORT = "/crm/cardReport";
    public static final String URL_MEMBER_CARD_PLAN = "/crm/getCardPlan";
    public static final String URL_MEMBER_COUPONS = "/tapi/memberCoupon";
    public static final String URL_MEMBER_COUPON_CHARGE = "/tapi/usebyscannew";
    public static final String URL_MEMBER_COUPON_LIST = "/tapi/couponlist";
    public static final String URL_MEMBER_INFO_BY_APP = "/crm/getCardByApp";
    public static final String URL_MEMBER_INTEGRAL_CONVERT = "/integral/convert";


    // Param : 参数
    public static final String TABLE_ID = "tableId"; // 桌台ID
    /**
     * PEOPLE_NUM, PEOPLE and PEOPLE_INFO are three distinct keys, and PEOPLE_NUM and PEOPLE_INFO
     * carry the same comment, so choose by the key text.
     */
    public static final String PEOPLE_NUM = "peopleNum"; // 人数
    public static final String SHOP_ID = "shopId"; // 店铺ID
    public static final String STCA = "stca"; //   套餐时价
    public static final String IS_FREE = "isFree"; // 订单菜品--是否是赠送菜品
    /**
     * AMOUNT, PRICE, MNTY, MONEY, TOTAL_PRICE and DS_AMOUNT are distinct strings, so one cannot
     * stand in for another.
     */
    public static final String AMOUNT = "amount";
    public static final String ORDER_ID = "orderId"; // 订单ID
    /**
     * Unlike its neighbours this is message text with spaces, not a field key.
     */
    public static final String INVALID_PARAMS = "Invalid request params"; // 无效参数
    public static final String MENU_ID = "menuId"; // 菜品ID
    public static final String MENU = "menu"; // 点菜列表
    public static final String CHANGE = "change"; // 编辑
    public static final String OPERATE = "operate"; // 操作字段
    public static final String PACKAGE = "package"; // 套餐ID
    public static final String PRICE = "price"; // 菜品价格
    public static final String QUANTITY = "quantity";
    public static final String PALM_NAME = "palmName"; // 掌柜名字
    public static final String CATEGORY = "category"; // 分类
    public static final String TABLES = "tables"; // 桌位信息
    public static final String TIMESTAMP = "timestamp"; // 时间戳
    public static final String PRINTER = "printer"; // 打印机
    public static final String HALL = "hall"; // 大厅
    public static final String TABLE = "table"; // 餐桌
    public static final String PEOPLE = "people"; // 成年人
    public static final String VERSION = "version"; // 版本
    /**
     * CATEGORY and CATE carry the same comment but different key text, "category" versus "cate",
     * so they cannot replace each other.
     */
    public static final String CATE = "cate"; // 分类
    public static final String ANNO = "anno"; // 状态
    public static final String NUM = "num"; // 个数
    public static final String PEOPLE_INFO = "peopleInfo"; // 人数
    public static final String CANCEL_NUM = "cancelNum"; // 退赠数量
    public static final String PRINTER_PLAN = "printerPlan"; // 打印机方案
    public static final String MESSAGE = "message"; // 消息
    public static final String DISCOUNT = "discount"; // 折扣
    public static final String DESCRIBE = "describe";
    public static final String UUID = "uuid"; // 全局唯一信息
    public static final String MEMBER_CODE = "memberCode"; // CRM会员卡号
    public static final String IS_SELF = "isSelf";
    public static final String USER_CODE = "userCode"; // CRM登陆人工号
    public static final String USER_ID = "userId";
    public static final String USER_ROLE = "userRole";
    /**
     * REFER_NUMBER and TRACE_NUMBER keep all-lowercase text, not the camelCase of the keys beside
     * them.
     */
    public static final String REFER_NUMBER = "refernumber";
    public static final String TRACE_NUMBER = "tracenumber";
    public static final String ANNOTATE = "annotate"; // 加注
    public static final String ANNOTATE_TYPE = "annotateType"; // 类型
    public static final String COOK_MODE = "cookMode"; // 做法
    public static final String UNIT = "unit"; // 厨部
    public static final String SHOP = "shop"; // 位置
    public static final String MLST = "mlst"; // 快速下级菜单名
    public static final String MLSTS = "mlsts"; // 快速下二级菜单
    public static final String MNTY = "mnty"; // 金额
    public static final String MONEY = "money"; // 刷卡金额
    public static final String TOTAL_PRICE = "totalPrice";
    public static final String PROOF = "proof"; //  传参字段列表-凭证
    public static final String PAYOFFS = "payOffs"; //  传参字段列表
    public static final String DS_AMOUNT = "dsAmount"; //  传参字段列表--优惠金额
    /**
     * DIRECT_DSAMOUNT and DIRECT_DS_AMOUNT differ only by an underscore in their names, yet their
     * keys are "directDSAmount" and "mDirectDSAmount"; pick by the key, not the name.
     */
    public static final String DIRECT_DSAMOUNT = "directDSAmount"; //  传参字段列表--直接折扣金额
    public static final String DIRECT_DS_AMOUNT = "mDirectDSAmount"; //  传参字段列表--直接折扣金额
    public static final String DIS_VALUE = "disValue"; // 传参字段列表--折扣实际优惠金额
    public static final String CAN_CAL_AMOUNT = "canCalAmount"; // 传参字段列表
    public static final String OPERATION = "operation"; // 传参字段列表
    /**
     * The key text is kept exactly as spelled; editing it changes the key itself.
     */
    public static final String DB_OPRATION = "dbOpration";
    /**
     * Starts with a capital P, so a case-sensitive lookup for "payFlag" does not match it.
     */
    public static final String PAY_FLAG = "Payflag"; //传参字段列表
    public static final String ROLE = "role"; // 角色类型
    public static final String ROLE_OPERATE = "roleOperate"; // 直接折扣操作方式
    public static final String DIS_TYPE = "disType"; // 折扣操作方式
    public static final String PRE_ORDER_ID = "preOrderId"; // 预点号
    public static final String WORK_NUM = "workNum"; // 工号
    public static final String SSID = "ssid"; // SSID
    public static final String IS_QUICK = "isQuick";
    public static final String COOK = "cook"; //  传参字段列表--做法单位
    public static final String PAY = "pay";
    public static final String PAY_TYPE = "payType"; // 网络支付渠道号
    public static final String PAY_NAME = "payName"; // 结账方式--名称
    public static final String PAYWAY = "payWay"; // 结账方式--代码
    public static final String FIND_BILL = "findBill";
    public static final String ODBA_OBGD = "odba_obgd";
    /**
     * The only int constants here; each value equals the digit in its name, 1 for STATUS_1 and 0
     * for STATUS_0, so they compare against numbers, not strings.
     */
    public static final int STATUS_1 = 1;
    public static final int STATUS_0 = 0;

    /**
     * These four close the class and, like the rest, are lowercase words used verbatim as keys.
     */
    public static final String USERS = "users";
    public static final String PATH = "path";
    public static final String ACCESS = "access";
    public static final String MSBUMI = "msbumi";
}
