/*
 * Serves a JSON API over HTTP with AndroidAsync's AsyncHttpServer, letting client devices log in,
 * download base data, place and refund dishes, compute totals and discounts, and settle orders
 * against this device's database. One shared instance handles every GET and POST path: onRequest
 * strips a path prefix and dispatches on the rest to one handler per endpoint. Handlers read
 * parameters from a Multimap (query or form) or a JSONObject (JSON body); most then check the
 * operator, call database or presenter helpers and reply through sendResponse with a status 0/1
 * envelope. All handlers use the context stored by the first getInstance call.
 */
package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBExportUtil;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.presenter.DlMenuDBExportUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBExportUtil;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.persenter.LANEDIPImpl;
import com.king.stone.kss.presenter.ShopDBExportUtil;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.printer.presenter.PrinterDBExportUtil;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBExportUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpServerRequestCallback so the server hands every matched request to onRequest. The
 * instance holds the server plus two presenter objects that the ordering, refund and payment
 * handlers create on first use and then reuse for later requests. Most handlers reply with the
 * same envelope keys (status, message, timestamp, error, path, data), where status 0 means success
 * and 1 means failure. The login reply uses msg instead of message, and the devices and upload
 * replies carry neither path nor, for devices, status.
 */
public class ArtemisHttpServer implements HttpServerRequestCallback {

    /** Instance of the class */
    private static volatile ArtemisHttpServer mInstance;

    /**
     * Created together with the instance and never replaced, so start and stop always act on this
     * one server object; routes are added to it only inside start.
     */
    private AsyncHttpServer mServer = new AsyncHttpServer();

    /** Context of the application */
    private static Context mContext;

    public static String IP_DEFAULT = "192.168.0.5";//内部网络IP host
    /**
     * Read by start at the moment listen is called, so a value assigned to this public static
     * before start is the port that gets bound.
     */
    public static int PORT_DEFAULT = 8080;//内部网络Port port
    public static int PORT_INIT = 8080;//内部网络Port port

    /**
     * Null until the first ordering or refund request passes its operator check; the handler
     * creates it then, and every later ordering or refund request reuses the same object.
     */
    private LANEDIPImpl lanEDIp;
    /**
     * Null until the payment handler first needs a pay-way or settle call; that handler checks for
     * null before each use, so whichever call comes first creates it.
     */
    private SettlePImpl settleP;


    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null test inside the lock stops two threads that both saw null from
     * each building an instance. The context is stored only while the instance is being created,
     * so contexts passed on any later call are ignored and every handler keeps using the first
     * one.
     */
    public static ArtemisHttpServer getInstance(Context context){
        if (mInstance == null){
            synchronized (ArtemisHttpServer.class){
                if (mInstance == null){
                    // Written inside the lock before the volatile instance is published, so a
                    // thread that sees the instance also sees this context.
                    mContext = context;
                    mInstance = new ArtemisHttpServer();
                }
            }
        }

        return mInstance;
    }


    /** Starts the http server */
    public void start() {
        Logger.d("Starting http server...");

        // The pattern is a character class of any digit or any non-digit, repeated, so it matches
        // every path; both methods therefore reach onRequest, which does the real routing by path.
        mServer.get("[\\d\\D]*", this);
        mServer.post("[\\d\\D]*", this);

        // Binds to PORT_DEFAULT as it stands now; changing the field afterwards has no effect on a
        // server that is already listening.
        mServer.listen(PORT_DEFAULT);
    }




    /** Stops the http server */
    public void stop() {
        Logger.d("Stopping http server...");
        // Stops the server that start made listen; the instance and its presenter fields stay
        // alive for a later start.
        mServer.stop();
    }

    /**
     * Sends a JSON response to the client
     */
    private void sendResponse(AsyncHttpServerResponse response, JSONObject json) {
        // Every reply in this class is sent through this method, so each one carries this header,
        // which lets browser pages served from any origin read the JSON.
        response.getHeaders().add("Access-Control-Allow-Origin", "*");
        response.send(json);
    }



    /**
     * The request callback, handles all the http requests from the client
     */
    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        // Only the path is used for routing; query parameters are picked up separately below as a
        // Multimap.
        String uri = request.getPath();

        Logger.d("onRequest "+uri);

        Object params;
        // GET parameters come from the query string as a Multimap. For POST, getBody().get()
        // returns whatever object the library's body parser produced, a JSONObject for a JSON body
        // or a Multimap for a form body, so both Content-Type branches make the same call. Any
        // other method returns here before dispatch, and no handler runs for it.
        if(request.getMethod().equals("GET")) {
            // GET request
            params = request.getQuery();
        } else if(request.getMethod().equals("POST")) {
            // POST request
            if ("application/json".equals(request.getHeaders().get("Content-Type"))) {
                // JSON content type
                params = request.getBody().get();
            } else {
                // Multimap content type
                params = request.getBody().get();
            }
        } else{
            Logger.d("Unsupported Method");
            return;
        }

        // Guards the log call only; if params is null, every handler's Multimap and JSONObject
        // type checks fail and it takes its invalid-parameters path.
        if(params!=null){
            Logger.d("params = "+params.toString());
        }
        // replace removes every occurrence of the prefix, so "/mobserver/mobLogin.do" becomes
        // "/mobLogin.do" and a path sent without the prefix is routed the same way. The switch
        // then compares whole strings, so a trailing slash or different letter case falls through
        // to the default case.
        uri = uri.replace("/mobserver","");
        // dispatch by API path
        switch (uri) {
            // dummy devices list
            case "/devices":
                handleDevicesRequest(params, response);
                break;

            // order upload acknowledgement
            case "/order/upload":
                handleOrderUploadRequest(params, response);
                break;

            case "/mobLogin.do":
                handleMobLoginRequest(params, response);
                break;

            case "/downLoadData.do":
                handleDownloadDataRequest(params, response);
                break;

            case "/downLoadTableInfo.do":
                handleDownloadTableInfoRequest(params, response);
                break;

            case "/changeTable.do":
                handleTableOrderDataRequest(params, response);
                break;

            case "/downLoadSellOut.do":
                handleSellOutRequest(params, response);
                break;

            case "/feeMenu.do":
                handleOrderingRequest(params, response);
                break;

            case "/refundItem.do":
                handleOrderRefundDetailRequest(params, response);
                break;

            case "/calculateTotal.do":
                handleCalculateTotalRequest(params, response);
                break;

            case "/zeroSuppression.do":
                handleZeroSuppressionRequest(params, response);
                break;

            case "/discount.do":
                handleDiscountRequest(params, response);
                break;

            case "/sendPayment.do":
                handlePaymentRequest(params, response);
                break;

            default:
                // Unknown paths still get a JSON reply, the generic failure envelope, rather than
                // an HTTP error status.
                handleInvalidRequest(params, response);
                break;
        }
    }

    /**
     * Returns a dummy devices list
     */
    private void handleDevicesRequest(Object params, AsyncHttpServerResponse response) {

        // Parameters of neither supported type, and a JSON read failure, return without sending
        // any reply; every accepted request gets the same fixed two-device list built below.
        String id = "";

        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            id = tempM.getString("id");
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                id = getJSONParamValue(tempOJ,"id");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }


        }else{
            return;
        }


        try {
            JSONObject d1 = new JSONObject();
            d1.put("name", "D1");
            d1.put("id", "123");

            JSONObject d2 = new JSONObject();
            d2.put("name", "D2");
            d2.put("id", "456");

            JSONArray devices = new JSONArray();
            devices.put(d1);
            devices.put(d2);

            JSONObject json = new JSONObject();
            // The array is stored in its string form, so clients receive devices as a JSON-encoded
            // string they must parse a second time, not as a nested array.
            json.put("devices", devices.toString());

            sendResponse(response, json);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Acknowledges an order upload from a device
     */
    private void handleOrderUploadRequest(Object params, AsyncHttpServerResponse response) {

        // Echoes deviceId and shopOrderId back inside a status 0 envelope with a message carrying
        // the current time; nothing is stored or looked up. As in the devices handler, unsupported
        // parameters or a JSON read failure return without any reply.
        String deviceId = "";
        String locationId = "";
        String shopOrderId = "";

        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            deviceId = tempM.getString("deviceId");
            locationId = tempM.getString("locationId");
            shopOrderId = tempM.getString("shopOrderId");
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                deviceId = getJSONParamValue(tempOJ,"deviceId");
                locationId = getJSONParamValue(tempOJ,"locationId");
                shopOrderId = getJSONParamValue(tempOJ,"shopOrderId");
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                return;
            }


        }else{
            return;
        }


        try {
            JSONObject message = new JSONObject();
            message.put("deviceId", deviceId);
            message.put("shopOrderId", shopOrderId);
            // getCurTimeString supplies the readable time for the message text, while the
            // timestamp field below carries epoch milliseconds from getCurTimeMills.
            message.put("message", "对接成功 设备为" + deviceId + "对接时间为" + TimeUtils.getCurTimeString());

            JSONObject json = new JSONObject();
            json.put("status", 0);
            json.put("msg", "对接成功");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", "");
            json.put("data", message);

            sendResponse(response, json);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Handles the mobile login and returns the user's access rights
     */
    private void handleMobLoginRequest(Object params, AsyncHttpServerResponse response) {

        // Multimap parameters are always accepted as read; JSON parameters fail only if
        // getJSONParamValue throws, and then the exception text becomes error. Unlike the other
        // handlers, this reply uses the key msg instead of message.
        String workNum = "";
        String code = "";
        String shopId = "";

        boolean getParamsSuccess = false;
        String error = "";
        // Value stored in shared preferences under SID; it is passed together with the credentials
        // to each user lookup below.
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            workNum = tempM.getString("workNum");
            code = tempM.getString("code");
            shopId = tempM.getString("shopId");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                workNum = this.getJSONParamValue(tempOJ,"workNum");
                code = this.getJSONParamValue(tempOJ,"code");
                shopId = this.getJSONParamValue(tempOJ,"shopId");
                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            error = "Invalid request params";
        }


        try {

            // The credential check runs only when parameters were read; an empty lookup result
            // turns the reply into a failure carrying the wrong-credentials message. Example: a
            // known workNum with a wrong code gives status 1, msg 登录失败, that error text and no
            // data key.
            if(getParamsSuccess&&EmptyUtils.isEmpty(HsysUserDBQueryUtil.getLegalHsysUser(mContext,workNum,code,sid))){
                getParamsSuccess = false;
                error = "用户名或密码错误";
            }

            JSONObject json = new JSONObject();
            json.put("status", getParamsSuccess?0:1);
            json.put("msg", getParamsSuccess?"登录成功":"登录失败");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);

            if(getParamsSuccess){

                JSONObject message = new JSONObject();

                // The role string for the same credentials becomes access, passed through
                // StringUtil.getValue before it is written.
                String access = HsysUserDBQueryUtil.getHsysUserRole(mContext,workNum,code,sid);
                message.put("access", StringUtil.getValue(access));

                // The user is looked up a second time to fill the data object. A record missing
                // either its id or its name yields empty strings for both fields rather than a
                // partial pair.
                HsysUser user = HsysUserDBQueryUtil.getLegalHsysUser(mContext,workNum,code,sid);
                if(EmptyUtils.isEmpty(user)||EmptyUtils.isEmpty(user.userId)||EmptyUtils.isEmpty(user.userName)){
                    message.put("userId", "");
                    message.put("name", "");
                }else{
                    message.put("userId", StringUtil.getValue(user.userId));
                    message.put("name", StringUtil.getValue(user.userName));
                }

                // shopId is echoed back exactly as the client sent it; it takes no part in the
                // credential check.
                message.put("shopId", shopId);
                json.put("data", message);
            }

            sendResponse(response, json);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Turns a missing key into an empty string instead of letting getString throw, so any field
     * read through here is optional and reads as "" when absent. A present key is read with
     * getString, and its JSONException is what the callers catch to report a parameter failure.
     */
    private String getJSONParamValue(JSONObject tempOJ, String tag) throws JSONException {

        return tempOJ.has(tag)?tempOJ.getString(tag):"";
    }

    /**
     * Returns the requested base data tables
     */
    private void handleDownloadDataRequest(Object params, AsyncHttpServerResponse response) {

        // Each table flag starts at "-1" and keeps it unless the request names that table; a
        // section is added to data only when its flag converts to exactly 0 through
        // StringUtil.getIntValueDefaultMinusOne. Example: table {menu:0, pay:0, hall:1} returns
        // data with only menu and payWay, while an absent table returns an empty data object with
        // status 0.
        String _shopId = "";
        String _uuid = "";
        String _version = "";
        String _hall = "-1";
        String _tables = "-1";
        String _menu = "-1";
        String _anno = "-1";
        String _type = "-1";
        String _cate = "-1";
        String _cook = "-1";
        String _stca = "-1";
        String _people = "-1";
        String _users = "-1";
        String _pay = "-1";
        String _mlst = "-1";
        String _msbumi = "-1";
        String _printer = "-1";
        String _role = "-1";
        String _operate = "-1";
        String _shop = "-1";
        String _printerPlan = "-1";

        int status = 1;
        String message = "";
        long timestamp = 0;
        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _uuid = tempM.getString("uuid");
            _version = tempM.getString("version");
            // In the form branch the nested table value is read only if it is itself a Multimap;
            // otherwise every flag keeps "-1" and the reply succeeds with empty data.
            Object tableO = tempM.get("table");
            if(tableO instanceof Multimap) {

                Multimap tempT = (Multimap)tableO;
                _hall = tempT.getString("hall");
                _tables = tempT.getString("tables");
                _menu = tempT.getString("menu");
                _anno = tempT.getString("anno");
                _type = tempT.getString("type");
                _cate = tempT.getString("cate");
                _cook = tempT.getString("cook");
                _stca = tempT.getString("stca");
                _people = tempT.getString("people");
                _users = tempT.getString("users");
                _pay = tempT.getString("pay");
                _mlst = tempT.getString("mlst");
                _msbumi = tempT.getString("msbumi");
                _printer = tempT.getString("printer");
                _role = tempT.getString("role");
                _operate = tempT.getString("operate");
                _shop = tempT.getString("shop");
                _printerPlan = tempT.getString("printerPlan");

            }

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _uuid = this.getJSONParamValue(tempOJ,"uuid");
                _version = this.getJSONParamValue(tempOJ,"version");
                // get, unlike getJSONParamValue, throws when table is absent, so a JSON request
                // without table fails with status 1 and the exception text as error; a table that
                // is present but not an object is ignored and all flags keep "-1".
                Object tableO = tempOJ.get("table");
                if(tableO instanceof JSONObject) {

                    JSONObject tempT = (JSONObject)tableO;
                    _hall = this.getJSONParamValue(tempT,"hall");
                    _tables = this.getJSONParamValue(tempT,"tables");
                    _menu = this.getJSONParamValue(tempT,"menu");
                    _anno = this.getJSONParamValue(tempT,"anno");
                    _type = this.getJSONParamValue(tempT,"type");
                    _cate = this.getJSONParamValue(tempT,"cate");
                    _cook = this.getJSONParamValue(tempT,"cook");
                    _stca = this.getJSONParamValue(tempT,"stca");
                    _people = this.getJSONParamValue(tempT,"people");
                    _users = this.getJSONParamValue(tempT,"users");
                    _pay = this.getJSONParamValue(tempT,"pay");
                    _mlst = this.getJSONParamValue(tempT,"mlst");
                    _msbumi = this.getJSONParamValue(tempT,"msbumi");
                    _printer = this.getJSONParamValue(tempT,"printer");
                    _role = this.getJSONParamValue(tempT,"role");
                    _operate = this.getJSONParamValue(tempT,"operate");
                    _shop = this.getJSONParamValue(tempT,"shop");
                    _printerPlan = this.getJSONParamValue(tempT,"printerPlan");

                }
                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            error = "Invalid request params";
        }


        // The envelope fields are written before any export runs, so the catch below can reuse
        // this same object and overwrite only status, message and error.
        JSONObject json = new JSONObject();
        try {
            status = getParamsSuccess?0:1;
            message = getParamsSuccess?"success":"failure";
            timestamp = TimeUtils.getCurTimeMills();

            json.put("status", status);
            json.put("message", message);
            json.put("timestamp", timestamp);
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){

                JSONObject data = new JSONObject();

                if(StringUtil.getIntValueDefaultMinusOne(_anno).intValue()==0){

                    JSONArray dbData = DlMenuDBExportUtil.getAllAnnotates(mContext);

                    data.put("annotate", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_type).intValue()==0){

                    //备注分类数据表-获取所有备注分类
                    JSONArray dbData = DlMenuDBExportUtil.getAllAnnotateTypes(mContext);

                    data.put("annotateType", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_cate).intValue()==0){

                    //大类数据表-获取所有大类
                    JSONArray dbData = DlCategoryDBExportUtil.getAllCategories(mContext);

                    data.put("category", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_cook).intValue()==0){

                    //烹饪方式数据表-获取所有烹饪方式
                    JSONArray dbData = DlMenuDBExportUtil.getAllCookModes(mContext);

                    data.put("cookMode", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_hall).intValue()==0){

                    //大厅数据表-获取所有大厅
                    JSONArray dbData = AreaDBExportUtil.getAllHalls(mContext);

                    data.put("hall", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_menu).intValue()==0){

                    JSONArray dbData = DlMenuDBExportUtil.getAllMenus(mContext);

                    data.put("menu", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_mlst).intValue()==0){

                    JSONArray dbData = DlMenuDBExportUtil.getAllMlsts(mContext);

                    data.put("mlst", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_msbumi).intValue()==0){

                    JSONArray dbData = DlMenuDBExportUtil.getAllDlMsbumis(mContext);

                    data.put("msbumi", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_pay).intValue()==0){

                    //支付方式数据表-获取所有支付方式
                    JSONArray dbData = SettleDBExportUtil.getAllDlPayWays(mContext);

                    data.put("payWay", dbData);

                }

                // people and users both export getAllHsysUsers, under peopleInfo and users
                // respectively; the users flag also adds the user-to-role mapping as userRole.
                if(StringUtil.getIntValueDefaultMinusOne(_people).intValue()==0){

                    JSONArray dbData = HsysUserDBExportUtil.getAllHsysUsers(mContext);

                    data.put("peopleInfo", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_stca).intValue()==0){

                    JSONArray dbData = DlMenuDBExportUtil.getAllDlStcas(mContext);

                    data.put("stca", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_tables).intValue()==0){

                    JSONArray dbData = AreaDBExportUtil.getAllTables(mContext);

                    data.put("tables", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_users).intValue()==0){

                    //用户信息数据表-获取所有用户信息
                    JSONArray dbData = HsysUserDBExportUtil.getAllHsysUsers(mContext);
                    data.put("users", dbData);

                    //员工角色关系数据表-获取所有员工角色权限映射关系
                    JSONArray dbDataMapping = HsysUserDBExportUtil.getAllHsysUserRoles(mContext);
                    data.put("userRole", dbDataMapping);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_printer).intValue()==0){

                    JSONArray dbData = PrinterDBExportUtil.getAllPrinterExportDB(mContext);
                    data.put("printer", dbData);

                }

                // role adds two arrays: the roles themselves and the role-to-operation mapping
                // under roleOperate.
                if(StringUtil.getIntValueDefaultMinusOne(_role).intValue()==0){

                    JSONArray dbData = HsysUserDBExportUtil.getAllHsysRole(mContext);
                    data.put("role", dbData);

                    JSONArray dbDataMapping = HsysUserDBExportUtil.getAllHsysRoleOperate(mContext);
                    data.put("roleOperate", dbDataMapping);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_operate).intValue()==0){

                    JSONArray dbData = HsysUserDBExportUtil.getAllHsysOperate(mContext);
                    data.put("operate", dbData);

                }

                // shop is the only section exported as a single JSONObject instead of an array.
                if(StringUtil.getIntValueDefaultMinusOne(_shop).intValue()==0){

                    JSONObject dbData = ShopDBExportUtil.getShopBaseExportDB(mContext);
                    data.put("shop", dbData);

                }

                if(StringUtil.getIntValueDefaultMinusOne(_printerPlan).intValue()==0){

                    JSONArray dbData = PrinterDBExportUtil.getAllPrinterPlanExportDB(mContext);
                    data.put("printerPlan", dbData);

                }

                // data is attached only after every requested section is built, so an exception in
                // any export leaves the reply without a data key.
                json.put("data", data);
            }

            sendResponse(response, json);


        } catch (Exception e) {
            // Catches any exception from the exports, not only JSON errors, and still replies with
            // status 1 on the same object, keeping the timestamp and path already written.
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "基础数据JSON转换异常");
                json.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Returns all halls with their tables
     */
    private void handleDownloadTableInfoRequest(Object params, AsyncHttpServerResponse response) {

        // The reply depends only on whether parameters could be read: on success data holds the
        // halls-with-tables array from AreaDBExportUtil.getAllHallTables, and no operator check is
        // made for this endpoint.
        String _shopId = "";
        String _userId = "";
        String _version = "";
        String _userCode = "";

        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _userId = tempM.getString("userId");
            _version = tempM.getString("version");
            _userCode = tempM.getString("userCode");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            error = "Invalid request params";
        }


        try {
            JSONObject json = new JSONObject();
            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":"failure");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){
                // data here is an array, while most other handlers put an object under data.
                JSONArray hallTable = AreaDBExportUtil.getAllHallTables(mContext);

                json.put("data", hallTable);
            }

            sendResponse(response, json);


        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }

    }

    /**
     * Returns the order data of a table
     */
    private void handleTableOrderDataRequest(Object params, AsyncHttpServerResponse response) {

        // Verifies the operator by userId and userCode, then loads the order data for tableId and
        // returns it with the request's operation value added. A table with no order data is
        // reported as failure with an empty object as data.
        String _shopId = "";
        String _version = "";
        String _tableId = "";
        String _operation = "";
        String _userId = "";
        String _userCode = "";


        String message = "";
        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _tableId = tempM.getString("tableId");
            _operation = tempM.getString("operation");
            _userId = tempM.getString("userId");
            _userCode = tempM.getString("userCode");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _tableId = this.getJSONParamValue(tempOJ,"tableId");
                _operation = this.getJSONParamValue(tempOJ,"operation");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        // status and message are written last, after the branches below have settled
        // getParamsSuccess, so a failure found during a lookup still turns the reply into status 1
        // with that lookup's message.
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){

                HsysUser operator = HsysUserDBQueryUtil.getLegalHsysUser(mContext,_userId,_userCode,sid);
                // A failed operator check sets only the message; no data key is added on this
                // path, so a client cannot rely on data being present when status is 1.
                if(EmptyUtils.isEmpty(operator)){
                    getParamsSuccess = false;
                    message = "用户名或密码错误";
                }else{
                    JSONObject tableInfo = OrderingDBExportUtil.getTableOrderData(mContext,sid,_tableId);
                    if(EmptyUtils.isEmpty(tableInfo)){
                        getParamsSuccess = false;
                        json.put("data", new JSONObject());
                        message = "未查询到相关餐桌订单";
                    }else{
                        // operation is copied unchanged into the returned order object before that
                        // object becomes data.
                        tableInfo.put("operation",_operation);
                        json.put("data", tableInfo);
                    }
                }

            }else{
                json.put("data", new JSONObject());
                getParamsSuccess = false;
                message = "请求参数获取异常";
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "数据获取异常");
                json.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Returns the sold-out menu data
     */
    private void handleSellOutRequest(Object params, AsyncHttpServerResponse response) {

        // Uses the same operator check as the table query and then returns the sold-out menu
        // array. An empty array is reported as failure with an empty array as data, while a
        // parameter failure sends an empty object as data, so the type of data differs between
        // these two failure paths.
        String _shopId = "";
        String _version = "";
        String _userId = "";
        String _userCode = "";


        String message = "";
        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _userId = tempM.getString("userId");
            _userCode = tempM.getString("userCode");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {
                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){

                HsysUser operator = HsysUserDBQueryUtil.getLegalHsysUser(mContext,_userId,_userCode,sid);
                if(EmptyUtils.isEmpty(operator)){
                    getParamsSuccess = false;
                    message = "用户信息异常";
                }else{

                    JSONArray sellOutInfo = DlMenuDBExportUtil.getMenuSellOutData(mContext);
                    // An empty sold-out list counts as failure here, so a client sees status 1
                    // with the no-results message even though the query itself worked.
                    if(EmptyUtils.isEmpty(sellOutInfo)){
                        getParamsSuccess = false;
                        json.put("data", new JSONArray());
                        message = "未查询到相关估清信息";
                    }else{
                        json.put("data", sellOutInfo);
                    }
                }

            }else{
                // A parameter failure puts an object under data, unlike the empty array used for
                // an empty result above.
                json.put("data", new JSONObject());
                getParamsSuccess = false;
                message = "请求参数获取异常";
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "数据获取异常");
                json.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Places the ordered menu items for a table
     */
    private void handleOrderingRequest(Object params, AsyncHttpServerResponse response) {

        // Turns a submitted order into a flat list of ReDetail lines plus two cook-mode maps and
        // hands them, with table, people and operator data, to LANEDIPImpl.lanFeeMenu.
        // detailCookMode maps a top-level menuId to its cook modes; mlstDetailCookMode maps a
        // top-level menuId to a map from each package sub-item's menuId to that sub-item's cook
        // modes. Both are keyed by menuId, so two lines of the same dish in one request share one
        // entry and the later line's cook modes win.
        String _shopId = "";
        String _version = "";
        String _userId = "";
        String _userCode = "";
        ArrayList<ReDetail> menu = new ArrayList<>();
        HashMap<String,ArrayList<DlCookMode>> detailCookMode = new HashMap<>();
        HashMap<String,HashMap<String,ArrayList<DlCookMode>>> mlstDetailCookMode = new HashMap<>();
        String _odba_obgd = "";
        String _uuid = "";
        String _ssid = "";
        String _tableId = "";
        String _peopleNum = "";
        String _orderId = "";
        String _preOrderId = "";
        String _palmName = "";
        String _isSelf = "";

        String message = "";
        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            // The whole form read sits in one try, so a failure on any line, such as a non-numeric
            // isFree making Integer.parseInt throw, rejects the entire order with the exception
            // text as error and the partly built list is never used.
            try {

                Multimap tempM = (Multimap)params;
                _shopId = tempM.getString("shopId");
                _version = tempM.getString("version");
                _userId = tempM.getString("userId");
                _userCode = tempM.getString("userCode");

                // info is the list of order lines; entries that are empty or are not Multimaps are
                // skipped without failing the request.
                List<String> menusList = (List)tempM.get("info");
                if(!EmptyUtils.isEmpty(menusList)){

                    Object[] temp = menusList.toArray();
                    if(!EmptyUtils.isEmpty(temp)) {

                        for (Object objD : temp) {

                            if(EmptyUtils.isEmpty(objD)) continue;

                            if(!(objD instanceof Multimap)) continue;


                            ReDetail reDetail = new ReDetail();

                            Multimap tempD = (Multimap)objD;
                            reDetail.menuId = tempD.getString("menuId");
                            // mnty is converted with StringUtil.getIntegerValue, while quantity,
                            // discount and price below use the decimal converter.
                            reDetail.mnty = StringUtil.getIntegerValue(tempD.getString("mnty"));

                            // Package sub-items (mlsts) become their own ReDetail lines and are
                            // added to menu before the parent, which is added only after its own
                            // fields are read. For a package P with items A and B, menu receives
                            // A, B, P in that order.
                            List<String> mlstMenus = (List)tempD.get("mlsts");
                            if(!EmptyUtils.isEmpty(mlstMenus)){
                                Object[] tempMlstMenus = mlstMenus.toArray();
                                if(!EmptyUtils.isEmpty(tempMlstMenus)) {
                                    for (Object objMlstMenu : tempMlstMenus) {

                                        if (EmptyUtils.isEmpty(objMlstMenu)) continue;

                                        if (!(objMlstMenu instanceof Multimap)) continue;

                                        ReDetail mlstDetail = new ReDetail();

                                        Multimap tempMenu = (Multimap) objMlstMenu;
                                        mlstDetail.menuId = tempMenu.getString("menuId");
                                        mlstDetail.mnty = StringUtil.getIntegerValue(tempMenu.getString("mnty"));
                                        mlstDetail.memo = tempMenu.getString("describe");
                                        mlstDetail.unit = tempMenu.getString("unit");
                                        mlstDetail.discount = StringUtil.getDecimalValue(tempMenu.getString("discount"));
                                        mlstDetail.price = StringUtil.getDecimalValue(tempMenu.getString("price"));
                                        // isFree above 1 gives preType 1 and anything else gives
                                        // 0: isFree "2" yields 1, while "1" or "0" yields 0.
                                        // parseInt throws on a missing or non-numeric value, which
                                        // fails the whole request.
                                        mlstDetail.preType = Integer.parseInt(tempMenu.getString("isFree")) > 1 ? 1 : 0;

                                        List cookMode = (List) tempMenu.get("cookMode");

                                        ArrayList<DlCookMode> cookModeArr = new ArrayList<DlCookMode>();

                                        if(!EmptyUtils.isEmpty(cookMode)){

                                            Object[] tempCookMode = cookMode.toArray();
                                            if(!EmptyUtils.isEmpty(tempCookMode)) {
                                                for (Object objCM : tempCookMode) {

                                                    if (EmptyUtils.isEmpty(objCM)) continue;

                                                    if (!(objCM instanceof Multimap)) continue;

                                                    Multimap tempCM = (Multimap) objCM;
                                                    DlCookMode detailCM = new DlCookMode();
                                                    detailCM.menuId = tempCM.getString("menuId");
                                                    detailCM.annotatetypeId = tempCM.getString("annotateTypeId");
                                                    detailCM.noteId = tempCM.getString("noteId");

                                                    cookModeArr.add(detailCM);
                                                }

                                                // Fetches or creates the parent's inner map so
                                                // sub-items of the same parent collect together: for
                                                // parent P with sub-items A and B the result is P
                                                // mapped to {A: modes of A, B: modes of B}. It is
                                                // stored only when the sub-item sent a non-empty
                                                // cookMode list.
                                                HashMap<String,ArrayList<DlCookMode>> mlstCookMode = mlstDetailCookMode.get(reDetail.menuId);
                                                if(mlstCookMode == null) mlstCookMode = new HashMap<>();
                                                mlstCookMode.put(mlstDetail.menuId, cookModeArr);
                                                mlstDetailCookMode.put(reDetail.menuId, mlstCookMode);
                                            }
                                        }

                                        mlstDetail.quantity = StringUtil.getDecimalValue(tempMenu.getString("num"));
                                        // Each sub-item records its parent's menuId so the pair
                                        // can be matched later by menu id.
                                        mlstDetail.parentMenuId = reDetail.menuId;
                                        mlstDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                        tempMenu.getString("package");


                                        menu.add(mlstDetail);
                                    }
                                }
                            }

                            reDetail.memo = tempD.getString("describe");
                            reDetail.unit = tempD.getString("unit");
                            reDetail.discount = StringUtil.getDecimalValue(tempD.getString("discount"));
                            reDetail.price = StringUtil.getDecimalValue(tempD.getString("price"));
                            reDetail.preType = Integer.parseInt(tempD.getString("isFree")) > 1 ? 1 : 0;

                            List cookMode = (List)tempD.get("cookMode");

                            ArrayList<DlCookMode> cookModeArr = new ArrayList<DlCookMode>();

                            if(!EmptyUtils.isEmpty(cookMode)){

                                Object[] tempCookMode = cookMode.toArray();
                                if(!EmptyUtils.isEmpty(tempCookMode)) {
                                    for (Object objCM : tempCookMode) {

                                        if (EmptyUtils.isEmpty(objCM)) continue;

                                        if (!(objCM instanceof Multimap)) continue;

                                        Multimap tempCM = (Multimap) objCM;
                                        DlCookMode detailCM = new DlCookMode();
                                        detailCM.menuId = tempCM.getString("menuId");
                                        detailCM.annotatetypeId = tempCM.getString("annotateTypeId");
                                        detailCM.noteId = tempCM.getString("noteId");

                                        cookModeArr.add(detailCM);
                                    }

                                    // Stored only when the line sent a non-empty cookMode list; a
                                    // line without cook modes leaves no entry, and a later line
                                    // with the same menuId replaces an earlier one.
                                    detailCookMode.put(reDetail.menuId, cookModeArr);
                                }

                            }

                            // quantity comes from the num field, separate from mnty read above.
                            reDetail.quantity = StringUtil.getDecimalValue(tempD.getString("num"));
                            tempD.getString("package");

                            menu.add(reDetail);
                        }
                    }

                }

                // Order-level fields are read after all lines and still inside the try, so they
                // are set only when every line parsed.
                _odba_obgd = tempM.getString("odba_obgd");
                _uuid = tempM.getString("uuid");
                _ssid = tempM.getString("ssid");
                _tableId = tempM.getString("tableId");
                _peopleNum = tempM.getString("peopleNum");//订餐人数
                _orderId = tempM.getString("orderId");
                _preOrderId = tempM.getString("preOrderId");
                _palmName = tempM.getString("palmName");
                _isSelf = tempM.getString("isSelf");

                getParamsSuccess = true;
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }
        } else if(params instanceof JSONObject) {

            try {

                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                // The JSON form is stricter: getJSONArray, getString and getInt throw on an absent
                // key, so info is required, every line needs mlsts and cookMode arrays (empty
                // allowed) plus menuId, mnty, describe, unit, discount, price, isFree and num, and
                // parent lines also need package; cook-mode fields alone use optString and default
                // to empty.
                JSONArray mlstMenus = tempOJ.getJSONArray("info");
                if(!EmptyUtils.isEmpty(mlstMenus)){
                    for (int i = 0; i < mlstMenus.length(); i++) {
                        JSONObject objD = mlstMenus.getJSONObject(i);

                        ReDetail reDetail = new ReDetail();

                        reDetail.menuId = objD.getString("menuId");
                        reDetail.mnty = objD.getInt("mnty");

                        // Sub-item lines are built and added here before the parent, matching the
                        // order produced by the form branch.
                        JSONArray mlsts = objD.getJSONArray("mlsts");

                        if(!EmptyUtils.isEmpty(mlsts)){

                            for (int j = 0; j < mlsts.length(); j++) {

                                JSONObject objMlstMenu = mlsts.getJSONObject(j);

                                ReDetail mlstDetail = new ReDetail();

                                mlstDetail.menuId = objMlstMenu.getString("menuId");
                                mlstDetail.mnty = objMlstMenu.getInt("mnty");
                                mlstDetail.memo = objMlstMenu.getString("describe");
                                mlstDetail.unit = objMlstMenu.getString("unit");
                                mlstDetail.discount = StringUtil.getDecimalValue(objMlstMenu.getString("discount"));
                                mlstDetail.price = StringUtil.getDecimalValue(objMlstMenu.getString("price"));
                                mlstDetail.preType = objMlstMenu.getInt("isFree") > 1 ? 1 : 0;

                                JSONArray cookMode = objMlstMenu.getJSONArray("cookMode");

                                ArrayList<DlCookMode> cookModeArr = new ArrayList<DlCookMode>();

                                if(!EmptyUtils.isEmpty(cookMode)){

                                    for (int k = 0; k < cookMode.length(); k++) {
                                        JSONObject objCM = cookMode.getJSONObject(k);

                                        DlCookMode detailCM = new DlCookMode();
                                        // the cook mode as downLoadData.do hands it out
                                        detailCM.menuId = objCM.optString("menuId");
                                        detailCM.annotatetypeId = objCM.optString("annotateTypeId");
                                        detailCM.noteId = objCM.optString("noteId");

                                        cookModeArr.add(detailCM);
                                    }

                                    HashMap<String,ArrayList<DlCookMode>> mlstCookMode = mlstDetailCookMode.get(reDetail.menuId);
                                    if(mlstCookMode == null) mlstCookMode = new HashMap<>();
                                    mlstCookMode.put(mlstDetail.menuId, cookModeArr);
                                    mlstDetailCookMode.put(reDetail.menuId, mlstCookMode);

                                }

                                mlstDetail.quantity = StringUtil.getDecimalValue(objMlstMenu.getString("num"));
                                mlstDetail.parentMenuId = reDetail.menuId;
                                mlstDetail.parentDetailId = StringUtil.getValue(reDetail.id);
                                objD.getString("package");

                                menu.add(mlstDetail);
                            }

                        }

                        reDetail.memo = objD.getString("describe");
                        reDetail.unit = objD.getString("unit");
                        reDetail.discount = StringUtil.getDecimalValue(objD.getString("discount"));
                        reDetail.price = StringUtil.getDecimalValue(objD.getString("price"));
                        reDetail.preType = objD.getInt("isFree") > 1 ? 1 : 0;

                        ArrayList<DlCookMode> cookModeArr = new ArrayList<DlCookMode>();

                        JSONArray cookMode = objD.getJSONArray("cookMode");

                        if(!EmptyUtils.isEmpty(cookMode)){

                            for (int j = 0; j < cookMode.length(); j++) {
                                JSONObject objCM = cookMode.getJSONObject(j);

                                DlCookMode detailCM = new DlCookMode();
                                // the cook mode as downLoadData.do hands it out
                                detailCM.menuId = objCM.optString("menuId");
                                detailCM.annotatetypeId = objCM.optString("annotateTypeId");
                                detailCM.noteId = objCM.optString("noteId");

                                cookModeArr.add(detailCM);
                            }

                            detailCookMode.put(reDetail.menuId, cookModeArr);
                        }

                        reDetail.quantity = StringUtil.getDecimalValue(objD.getString("num"));
                        objD.getString("package");

                        menu.add(reDetail);
                    }
                }

                // Order-level values go through getJSONParamValue, so these may be absent and read
                // as empty strings, unlike the line fields above.
                _odba_obgd = this.getJSONParamValue(tempOJ,"odba_obgd");
                _uuid = this.getJSONParamValue(tempOJ,"uuid");
                _ssid = this.getJSONParamValue(tempOJ,"ssid");
                _tableId = this.getJSONParamValue(tempOJ,"tableId");
                _peopleNum = this.getJSONParamValue(tempOJ,"peopleNum");//订餐人数
                _orderId = this.getJSONParamValue(tempOJ,"orderId");
                _preOrderId = this.getJSONParamValue(tempOJ,"preOrderId");
                _palmName = this.getJSONParamValue(tempOJ,"palmName");
                _isSelf = this.getJSONParamValue(tempOJ,"isSelf");

                getParamsSuccess = true;
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }


        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){

                // The operator must match a stored user by userId and userCode before lanFeeMenu
                // is called; a mismatch gives status 1 with no data key.
                HsysUser operator = HsysUserDBQueryUtil.getLegalHsysUser(mContext,_userId,_userCode,sid);
                if(EmptyUtils.isEmpty(operator)){
                    getParamsSuccess = false;
                    message = "用户信息异常";
                }else{

                    if(this.lanEDIp == null) this.lanEDIp = new LANEDIPImpl();
                    // lanFeeMenu receives the parsed lines and both cook-mode maps; its result
                    // decides the reply through the message check below.
                    JSONObject resultJson = lanEDIp.lanFeeMenu(mContext,sid,_tableId,_userId,_userCode,
                            _peopleNum,_palmName,_odba_obgd,_uuid,menu,detailCookMode,mlstDetailCookMode);
                    // A non-blank message in the result is treated as the failure text; otherwise
                    // the result becomes data. message is read with getString, which throws when
                    // the key is absent, so a non-empty result without message ends in the catch
                    // below with status 1, while a result EmptyUtils treats as empty skips the
                    // check and counts as success.
                    if(!EmptyUtils.isEmpty(resultJson)&&!EmptyUtils.isEmpty(resultJson.getString("message"))
                            &&!resultJson.getString("message").trim().isEmpty()){
                        getParamsSuccess = false;
                        message = resultJson.getString("message");
                    }else{
                        getParamsSuccess = true;
                        json.put("data", resultJson);
                    }
                }

            }else{
                json.put("data", new JSONObject());
                getParamsSuccess = false;
                message = "请求参数获取异常";
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);

            sendResponse(response, json);

            // Sent only after the reply and only on success, so a failed or rejected order
            // broadcasts nothing.
            if(getParamsSuccess){

                BroadCastTool.sendBroadCast(mContext,
                        "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "数据获取异常");
                json.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Refunds the given order details
     */
    private void handleOrderRefundDetailRequest(Object params, AsyncHttpServerResponse response) {

        // Parses the lines to refund, each named by its detail id with quantity, order and cancel
        // counts and price, and passes them to LANEDIPImpl.lanRefundDetail under the same message
        // convention as ordering. The two parameter forms use different keys: the form list is
        // menu and the note is memo, while the JSON list is info and the note is taken from
        // odba_obgd.
        String _shopId = "";
        String _version = "";
        String _userId = "";
        String _userCode = "";
        ArrayList<ReDetail> menu = new ArrayList<>();

        String _orderId = "";
        String _tableId = "";
        String _peopleNum = "";
        String _memo = "";
        String _totalPrice = "";

        String message = "";
        String error = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            try {

                Multimap tempM = (Multimap)params;
                _shopId = tempM.getString("shopId");
                _version = tempM.getString("version");
                _userId = tempM.getString("userId");
                _userCode = tempM.getString("userCode");

                List<String> menusList = (List)tempM.get("menu");
                if(!EmptyUtils.isEmpty(menusList)){

                    Object[] temp = menusList.toArray();
                    if(!EmptyUtils.isEmpty(temp)) {

                        for (Object objD : temp) {

                            if(EmptyUtils.isEmpty(objD)) continue;

                            if(!(objD instanceof Multimap)) continue;

                            ReDetail reDetail = new ReDetail();

                            Multimap tempD = (Multimap)objD;
                            // id is the existing detail's id converted with
                            // StringUtil.getIntegerValue; quantity, orderNum, cancelNum and price
                            // are converted to decimals.
                            reDetail.id = StringUtil.getIntegerValue(tempD.getString("id"));

                            reDetail.quantity = StringUtil.getDecimalValue(tempD.getString("quantity"));
                            reDetail.unit = tempD.getString("unit");
                            reDetail.memo = tempD.getString("describe");
                            reDetail.orderNum = StringUtil.getDecimalValue(tempD.getString("orderNum"));
                            reDetail.cancelNum = StringUtil.getDecimalValue(tempD.getString("cancelNum"));
                            reDetail.price = StringUtil.getDecimalValue(tempD.getString("price"));

                            menu.add(reDetail);
                        }
                    }

                }

                _orderId = tempM.getString("orderId");
                _totalPrice = tempM.getString("totalPrice");
                _tableId = tempM.getString("tableId");
                _peopleNum = tempM.getString("peopleNum");//订餐人数
                _memo = tempM.getString("memo");

                getParamsSuccess = true;
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }
        } else if(params instanceof JSONObject) {

            try {

                Logger.d(params.toString());
                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                // getJSONArray and getString throw on a missing key, so the request needs info and
                // every refund line needs id, quantity, unit, orderNum, cancelNum, price and
                // describe.
                JSONArray mlstMenus = tempOJ.getJSONArray("info");
                if(!EmptyUtils.isEmpty(mlstMenus)){
                    for (int i = 0; i < mlstMenus.length(); i++) {
                        JSONObject objD = mlstMenus.getJSONObject(i);

                        ReDetail reDetail = new ReDetail();

                        reDetail.id = StringUtil.getIntegerValue(objD.getString("id"));

                        reDetail.quantity = StringUtil.getDecimalValue(objD.getString("quantity"));
                        reDetail.unit = objD.getString("unit");
                        reDetail.orderNum = StringUtil.getDecimalValue(objD.getString("orderNum"));
                        reDetail.cancelNum = StringUtil.getDecimalValue(objD.getString("cancelNum"));
                        reDetail.price = StringUtil.getDecimalValue(objD.getString("price"));
                        reDetail.memo = objD.getString("describe");

                        menu.add(reDetail);
                    }
                }

                _orderId = this.getJSONParamValue(tempOJ,"orderId");
                _totalPrice = this.getJSONParamValue(tempOJ,"totalPrice");
                _tableId = this.getJSONParamValue(tempOJ,"tableId");
                _peopleNum = this.getJSONParamValue(tempOJ,"peopleNum");//订餐人数
                // In JSON form the refund note is read from odba_obgd, not from memo as in the
                // form branch.
                _memo = this.getJSONParamValue(tempOJ,"odba_obgd");

                getParamsSuccess = true;
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }


        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", error);
            json.put("path", path);

            if(getParamsSuccess){

                // Same operator check as ordering: userId and userCode must match a stored user
                // before anything is refunded.
                HsysUser operator = HsysUserDBQueryUtil.getLegalHsysUser(mContext,_userId,_userCode,sid);
                if(EmptyUtils.isEmpty(operator)){
                    getParamsSuccess = false;
                    message = "用户信息异常";
                }else{
                    if(this.lanEDIp == null) this.lanEDIp = new LANEDIPImpl();
                    JSONObject resultJson = lanEDIp.lanRefundDetail(mContext,sid,_orderId,_tableId,
                            _userId,_userCode, _peopleNum,_memo,_totalPrice,menu);
                    // Same rule as ordering: a non-blank message from lanRefundDetail makes the
                    // reply a failure with that text, and a result without message ends in the
                    // catch. Unlike ordering, no broadcast follows a successful refund.
                    if(!EmptyUtils.isEmpty(resultJson)&&!EmptyUtils.isEmpty(resultJson.getString("message"))
                            &&!resultJson.getString("message").trim().isEmpty()){
                        getParamsSuccess = false;
                        message = resultJson.getString("message");
                    }else{
                        getParamsSuccess = true;
                        json.put("data", resultJson);
                    }
                }

            }else{
                json.put("data", new JSONObject());
                getParamsSuccess = false;
                message = "请求参数获取异常";
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "数据获取异常");
                json.put("error", error);
            } catch (JSONException e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Returns the amount data of a table's order
     */
    private void handleCalculateTotalRequest(Object params, AsyncHttpServerResponse response) {

        // Returns the amount data for the order at a table, but only to a user whose role grants
        // CHECKOUT_MANAGE.
        String _shopId = "";
        String _version = "";
        String _tableId = "";
        String _userId = "";
        String _userCode = "";

        String error = "";
        String message = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _tableId = tempM.getString("tableId");
            _userId = tempM.getString("userId");
            _userCode = tempM.getString("userCode");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {

                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _tableId = this.getJSONParamValue(tempOJ,"tableId");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");

                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }


        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", path);

            if(getParamsSuccess){

                // A denied user gets status 1 with the no-checkout-permission message and an empty
                // data object.
                if(HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext,sid,_userId,_userCode, UserRoleConstant.CHECKOUT_MANAGE)){
                    // Looked up by sid and table id, not by order id.
                    JSONObject messageData = SettleDBExportUtil.getReOrderAmountData(mContext,sid,_tableId);
                    json.put("data", messageData);
                }else{
                    getParamsSuccess = false;
                    message = "当前用户无结账权限";
                    json.put("data", new JSONObject());
                }
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);
            // error is written after status here, so a parameter error still reaches the client;
            // when parameters failed no data key is added.
            json.put("error", error);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账获取异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Applies a zero-suppression amount to an order
     */
    private void handleZeroSuppressionRequest(Object params, AsyncHttpServerResponse response) {

        // Applies a direct amount to an order after a ZERO_SUPPRESSION permission check; here the
        // operator is identified by workNum rather than userId.
        String _shopId = "";
        String _version = "";
        String _orderId = "";
        String _workNum = "";
        String _userCode = "";
        String _mDirectDSAmount = "";

        String error = "";
        String message = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _orderId = tempM.getString("orderId");
            _workNum = tempM.getString("workNum");
            _userCode = tempM.getString("userCode");
            _mDirectDSAmount = tempM.getString("mDirectDSAmount");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {

                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _orderId = this.getJSONParamValue(tempOJ,"orderId");
                _workNum = this.getJSONParamValue(tempOJ,"workNum");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                _mDirectDSAmount = this.getJSONParamValue(tempOJ,"mDirectDSAmount");

                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }

        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", path);

            if(getParamsSuccess){

                // Permission is checked for workNum and userCode together with sid; a denied user
                // gets status 1, an empty data object and the no-checkout-permission message.
                if(HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext,sid,_workNum,_userCode,
                        UserRoleConstant.ZERO_SUPPRESSION)){
                    // The amount must be non-blank; it goes on as the raw string, with the order
                    // id, to SettleDBExportUtil.getReOrderDirectAmountData, whose result becomes
                    // data. A blank or missing amount gives status 1 with an empty data object.
                    if(!(EmptyUtils.isEmpty(_mDirectDSAmount)||_mDirectDSAmount.trim().isEmpty())){
                        JSONObject messageData = SettleDBExportUtil.getReOrderDirectAmountData(mContext,_orderId,_mDirectDSAmount);
                        json.put("data", messageData);
                    }else{
                        getParamsSuccess = false;
                        message = "去零金额异常";
                        json.put("data", new JSONObject());
                    }

                }else{
                    getParamsSuccess = false;
                    message = "当前用户无结账权限";
                    json.put("data", new JSONObject());
                }
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);
            json.put("error", error);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账获取异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Applies a discount to an order
     */
    private void handleDiscountRequest(Object params, AsyncHttpServerResponse response) {

        // Applies a discount to an order after checking the permission that matches disType; only
        // the normal and whole-order types go on to compute amounts, and the resulting amount data
        // becomes the reply's data.
        String _shopId = "";
        String _version = "";
        String _orderId = "";
        String _workNum = "";
        String _userCode = "";
        String _disValue = "";
        String _disType = "";

        String error = "";
        String message = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _orderId = tempM.getString("orderId");
            _workNum = tempM.getString("workNum");
            _userCode = tempM.getString("userCode");
            _disValue = tempM.getString("disValue");
            _disType = tempM.getString("disType");

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {

                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _orderId = this.getJSONParamValue(tempOJ,"orderId");
                _workNum = this.getJSONParamValue(tempOJ,"workNum");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");
                _disValue = this.getJSONParamValue(tempOJ,"disValue");
                _disType = this.getJSONParamValue(tempOJ,"disType");

                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }

        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", path);

            if(getParamsSuccess){

                // disType picks the permission to check, converted with StringUtil.getIntValue: 0
                // normal, 1 whole order, 2 single line, 3 plan. Any other value leaves roleConst
                // null, and that null is what the permission check receives.
                UserRoleConstant roleConst = null;
                if(StringUtil.getIntValue(_disType)==0){
                    roleConst = UserRoleConstant.DISCOUNT_NORMAL;
                }else if(StringUtil.getIntValue(_disType)==1){
                    roleConst = UserRoleConstant.DISCOUNT_ALL;
                }else if(StringUtil.getIntValue(_disType)==2){
                    roleConst = UserRoleConstant.DISCOUNT_SINGLE;
                }else if(StringUtil.getIntValue(_disType)==3){
                    roleConst = UserRoleConstant.DISCOUNT_PLAN;
                }
                // Permission is checked for workNum and userCode with sid; a denied user gets
                // status 1 with the no-discount-permission message.
                if(HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext,sid,_workNum,_userCode,roleConst)){
                    // A normal (0) or whole-order (1) discount rate in percent; a single-line (2) or plan (3)
                    // discount would need a line or plan that the request does not name.
                    if(!(EmptyUtils.isEmpty(_disValue)||_disValue.trim().isEmpty())
                            &&(roleConst==UserRoleConstant.DISCOUNT_NORMAL||roleConst==UserRoleConstant.DISCOUNT_ALL)){
                        // Example: disType "1" with disValue "90" checks DISCOUNT_ALL and calls
                        // getReOrderDiscountAmountData(context, orderId, "90", true); disType "0"
                        // passes false as the last argument.
                        JSONObject messageData = SettleDBExportUtil.getReOrderDiscountAmountData(mContext,_orderId,_disValue,
                                roleConst==UserRoleConstant.DISCOUNT_ALL);
                        json.put("data", messageData);
                    }else{
                        getParamsSuccess = false;
                        // A permitted type 2 or 3, or a blank disValue, answers with this string
                        // resource as the message.
                        message = mContext.getString(R.string.ks_b_score_lan_discount_error);
                        json.put("data", new JSONObject());
                    }

                }else{
                    getParamsSuccess = false;
                    message = "当前用户无折扣权限";
                    json.put("data", new JSONObject());
                }
            }

            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);
            json.put("error", error);

            sendResponse(response, json);

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账获取异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Settles an order with the given payments
     */
    private void handlePaymentRequest(Object params, AsyncHttpServerResponse response) {

        // Settles an order in stages: ORDER_MANAGE permission check, payment parsing, loading the
        // order and its details, resolving the pay-way string, writing the settled state locally
        // with a log entry, and then, when the device is online, a networked settle whose callback
        // sends the reply. Offline, the local update is the whole settle and the generic success
        // reply at the end is sent.
        String _shopId = "";
        String _version = "";
        String _findBill = "";
        String _proof = "";
        ArrayList<RePay> payOffs = new ArrayList<>();

        String _orderId = "";
        String _userId = "";
        String _userCode = "";

        String error = "";
        String message = "";
        String path = "";

        boolean getParamsSuccess = false;
        String sid = SPUtil.getSPData("SID");
        if(params instanceof Multimap){

            Multimap tempM = (Multimap)params;
            _shopId = tempM.getString("shopId");
            _version = tempM.getString("version");
            _findBill = tempM.getString("findBill");
            _proof = tempM.getString("proof");

            _orderId = tempM.getString("orderId");
            _userId = tempM.getString("userId");
            _userCode = tempM.getString("userCode");

            String _memo = tempM.getString("memo");
            String _discount = tempM.getString("discount");
            String _directDSAmount = tempM.getString("directDSAmount");
            String _amount = tempM.getString("amount");
            String _dsAmount = tempM.getString("dsAmount");
            String _tableId = tempM.getString("tableId");
            String _flag = tempM.getString("flag");
            String _isQuick = tempM.getString("isQuick");
            String _isSelf = tempM.getString("isSelf");

            // payOffs is the list of payment entries; each Multimap entry becomes a RePay, mapping
            // code to payCode, money to amount and memberCode to memberNum, and other entries are
            // skipped.
            List<String> payOffsList = (List)tempM.get("payOffs");
            if(!EmptyUtils.isEmpty(payOffsList)){

                Object[] temp = payOffsList.toArray();
                if(!EmptyUtils.isEmpty(temp)) {
                    for (Object objRP : temp) {
                        if(EmptyUtils.isEmpty(objRP)) continue;

                        if(!(objRP instanceof Multimap)) continue;

                        Multimap tempRP = (Multimap)objRP;
                        RePay rePay = new RePay();
                        rePay.payCode = tempRP.getString("code");
                        rePay.payType = StringUtil.getIntegerValue(tempRP.getString("payType"));
                        rePay.payName = tempRP.getString("payName");
                        rePay.dbOpration = tempRP.getString("dbOpration");
                        rePay.change = StringUtil.getDecimalValue(tempRP.getString("change"));
                        rePay.amount = StringUtil.getDecimalValue(tempRP.getString("money"));
                        rePay.memberNum = tempRP.getString("memberCode");
                        rePay.Payflag = tempRP.getString("Payflag");
                        rePay.refernumber = tempRP.getString("refernumber");
                        rePay.tracenumber = tempRP.getString("tracenumber");
                        rePay.canCalAmount = StringUtil.getIntegerValue(tempRP.getString("canCalAmount"));

                        payOffs.add(rePay);

                    }
                }
            }

            getParamsSuccess = true;
        } else if(params instanceof JSONObject) {

            try {

                JSONObject tempOJ = (JSONObject)params;
                _shopId = this.getJSONParamValue(tempOJ,"shopId");
                _version = this.getJSONParamValue(tempOJ,"version");
                _findBill = this.getJSONParamValue(tempOJ,"findBill");
                _proof = this.getJSONParamValue(tempOJ,"proof");

                _orderId = this.getJSONParamValue(tempOJ,"orderId");
                _userId = this.getJSONParamValue(tempOJ,"userId");
                _userCode = this.getJSONParamValue(tempOJ,"userCode");

                String _memo = this.getJSONParamValue(tempOJ,"memo");
                String _discount = this.getJSONParamValue(tempOJ,"discount");
                String _directDSAmount = this.getJSONParamValue(tempOJ,"directDSAmount");
                String _amount = this.getJSONParamValue(tempOJ,"amount");
                String _dsAmount = this.getJSONParamValue(tempOJ,"dsAmount");
                String _tableId = this.getJSONParamValue(tempOJ,"tableId");
                String _flag = this.getJSONParamValue(tempOJ,"flag");
                String _isQuick = this.getJSONParamValue(tempOJ,"isQuick");
                String _isSelf = this.getJSONParamValue(tempOJ,"isSelf");

                // In JSON form payOffs is required, and every payment entry needs code, payType,
                // payName, dbOpration, change, money, memberCode, Payflag, refernumber,
                // tracenumber and canCalAmount, since getString throws on an absent key and fails
                // the request.
                JSONArray payOffsArr = tempOJ.getJSONArray("payOffs");
                if(!EmptyUtils.isEmpty(payOffsArr)){
                    for (int i = 0; i < payOffsArr.length(); i++) {
                        JSONObject objRP = payOffsArr.getJSONObject(i);

                        RePay rePay = new RePay();
                        rePay.payCode = objRP.getString("code");
                        rePay.payType = StringUtil.getIntegerValue(objRP.getString("payType"));
                        rePay.payName = objRP.getString("payName");
                        rePay.dbOpration = objRP.getString("dbOpration");
                        rePay.change = StringUtil.getDecimalValue(objRP.getString("change"));
                        rePay.amount = StringUtil.getDecimalValue(objRP.getString("money"));
                        rePay.memberNum = objRP.getString("memberCode");
                        rePay.Payflag = objRP.getString("Payflag");
                        rePay.refernumber = objRP.getString("refernumber");
                        rePay.tracenumber = objRP.getString("tracenumber");
                        rePay.canCalAmount = StringUtil.getIntegerValue(objRP.getString("canCalAmount"));

                        payOffs.add(rePay);
                    }
                }

                getParamsSuccess = true;
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                error = e.getMessage();
                getParamsSuccess = false;
            }

        }else{
            Logger.e("Invalid request params");
            error = "Invalid request params";
        }

        JSONObject json = new JSONObject();
        // Written to the order and to each detail as their isModify flag; json is captured by the
        // anonymous callbacks below, so it must stay effectively final.
        Boolean isModify = false;
        try {
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("path", path);

            if(getParamsSuccess){

                // With a non-blank findBill the settle block below is skipped entirely and the
                // reply is status 0 success with no data key.
                if(HsysUserDBExportUtil.getHsysUserPermissionValidation(mContext,sid,_userId,_userCode,
                        UserRoleConstant.ORDER_MANAGE)){
                    // 带有findBill时不做结账处理，直接返回
                    if(EmptyUtils.isEmpty(_findBill)||_findBill.trim().isEmpty()){

                        // An empty payment list is rejected before the order is read or changed.
                        if(EmptyUtils.isEmpty(payOffs)){
                            getParamsSuccess = false;
                            message = "支付方式获取异常";
                            json.put("data", new JSONObject());
                        }else{

                            // The header is found by order number and the current details by sid
                            // and order id; if either is missing the request ends with status 1
                            // before anything is changed.
                            ReOrder paidOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext,_orderId);
                            ArrayList<ReDetail> paidDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext,sid,_orderId);
                            if(EmptyUtils.isEmpty(paidOrder)||EmptyUtils.isEmpty(paidDetails)){

                                getParamsSuccess = false;
                                message = "订单数据获取异常";
                                json.put("data", new JSONObject());
                            }else{
                                // The header is marked settled in memory: ORDER_STEELE status,
                                // paid flag, and update and check times set to now; nothing is
                                // saved until the pay way resolves.
                                paidOrder.isModify = isModify;
                                paidOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                                paidOrder.isPayoff = true;
                                paidOrder.updateTime = TimeUtils.getCurTimeString();
                                paidOrder.checkTime = TimeUtils.getCurTimeString();

                                if(this.settleP == null) this.settleP = new SettlePImpl();
                                // getPayWay builds the order's pay-way string from the payments;
                                // its listener only logs failures, and a null return is what
                                // aborts the settle with status 1.
                                String payWay = settleP.getPayWay(mContext,paidOrder,payOffs,new SettlePImpl.OnSettleEventListener(){
                                    @Override
                                    public void lanSettleSucceed(Object object) {

                                    }

                                    @Override
                                    public void lanSettleFailure(String errMsg) {

                                        Logger.e("支付方式处理异常"+errMsg);
                                    }

                                });

                                // On this path nothing has been saved yet, so the order and
                                // details stay as they were in the database.
                                if(payWay==null){
                                    getParamsSuccess = false;
                                    message = "订单支付方式处理异常";

                                    json.put("data", new JSONObject());

                                }else{

                                    // Each detail is set to the settled status and saved one at a
                                    // time, then the header is saved with its pay way and a settle
                                    // log entry is inserted with the order amount.
                                    for (int i = 0; i < paidDetails.size(); i++) {
                                        ReDetail detail = paidDetails.get(i);
                                        detail.isModify = isModify;
                                        detail.status = OrderStatus.ORDER_STEELE.getValue();

                                        ReOrderDBCUDUtil.updateReDetailData(mContext,detail);
                                    }

                                    paidOrder.payWay = payWay;
                                    //更新本地订单信息并插入订单日志
                                    ReOrderDBCUDUtil.updateReOrderData(mContext,paidOrder,sid);
                                    String stepStr = "结账";
                                    // The operator name for the log comes from shared preferences
                                    // under NAME, not from the request's user fields.
                                    String nameStr = SPUtil.getSPData("NAME");
                                    ReOrderDBCUDUtil.insertNewReLog(mContext,sid, paidOrder, nameStr, OperateType.ORDER_SETTLE.getValue(),stepStr,
                                            new ReDetail(),StringUtil.getDecimalStrValue(paidOrder.amount),"");
                                    Logger.i("订单数据更新完成！");

                                    //有网络时根据快速模式标志选择结账方式
                                    if(NetworkUtils.isConnected(mContext)){

                                        // With a network, the station's fast-mode value picks the
                                        // settle call: a value accepted by
                                        // StringUtil.isStringNotZero runs the settle without
                                        // ordering, otherwise the full networked settle runs. Both
                                        // branches return right after starting the call, so only
                                        // their callbacks send the reply.
                                        String station_status = StationDBQueryUtil.getStationFastMode(mContext,sid);
                                        if(StringUtil.isStringNotZero(station_status)){

                                            if(this.settleP == null) this.settleP = new SettlePImpl();
                                            settleP.rdOrderSettleWithoutOrderingWithNetwork(mContext, paidOrder, paidDetails,sid,
                                                    new SettlePImpl.OnSettleEventListener<Object>() {

                                                        @Override
                                                        public void lanSettleSucceed(Object result) {

                                                            try {
                                                                // The success result is parsed from its string form
                                                                // into data; if that parse fails, the catch still
                                                                // sends the envelope in whatever state it has so the
                                                                // client gets a reply.
                                                                json.put("data", new JSONObject(result.toString()));

                                                                json.put("status", 0);
                                                                json.put("message", "结账成功");
                                                                json.put("error", "");
                                                                sendResponse(response, json);
                                                            } catch (Exception e) {
                                                                ExceptionUtil.pST(e);
                                                                sendResponse(response, json);
                                                            }
                                                        }

                                                        @Override
                                                        public void lanSettleFailure(String result) {

                                                            try {
                                                                // The failure text from the settle becomes the
                                                                // message with status 1 and an empty data object.
                                                                json.put("data", new JSONObject());

                                                                json.put("status", 1);
                                                                json.put("message", result);
                                                                json.put("error", "");
                                                                sendResponse(response, json);
                                                            } catch (Exception e) {
                                                                ExceptionUtil.pST(e);
                                                                sendResponse(response, json);
                                                            }
                                                        }
                                                    });
                                            // the settle callback sends the answer
                                            return;

                                        }else{

                                            if(this.settleP == null) this.settleP = new SettlePImpl();
                                            // Same callback handling as the fast-mode branch; only
                                            // the settle method differs.
                                            settleP.rdOrderSettleWithNetwork(mContext,paidOrder,paidDetails,sid,
                                                    new SettlePImpl.OnSettleEventListener<Object>() {

                                                        @Override
                                                        public void lanSettleSucceed(Object result) {

                                                            try {
                                                                json.put("data", new JSONObject(result.toString()));

                                                                json.put("status", 0);
                                                                json.put("message", "结账成功");
                                                                json.put("error", "");
                                                                sendResponse(response, json);
                                                            } catch (Exception e) {
                                                                ExceptionUtil.pST(e);
                                                                sendResponse(response, json);
                                                            }
                                                        }

                                                        @Override
                                                        public void lanSettleFailure(String result) {

                                                            try {
                                                                json.put("data", new JSONObject());

                                                                json.put("status", 1);
                                                                json.put("message", result);
                                                                json.put("error", "");
                                                                sendResponse(response, json);
                                                            } catch (Exception e) {
                                                                ExceptionUtil.pST(e);
                                                                sendResponse(response, json);
                                                            }
                                                        }
                                                    });
                                            // the settle callback sends the answer
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }else{
                    // A user without ORDER_MANAGE gets status 1 with the no-cashier-permission
                    // message and an empty data object.
                    getParamsSuccess = false;
                    message = "当前用户无收银权限";
                    json.put("data", new JSONObject());
                }

            }

            // Reached for every failure above, for the findBill path and for the offline path,
            // where the settle was only written locally and the reply is status 0 with no data
            // key.
            json.put("status", getParamsSuccess?0:1);
            json.put("message", getParamsSuccess?"success":message);
            json.put("error", error);

            sendResponse(response, json);

        } catch (Exception e) {
            // Any exception from parsing, lookups or local saves ends here with status 1 and the
            // exception text as error; changes already saved before the exception are kept.
            ExceptionUtil.pST(e);
            error = e.getMessage();
            try {
                json.put("status", 1);
                json.put("message", "订单结账异常");
                json.put("error", error);
            } catch (Exception e1) {
                ExceptionUtil.pST(e1);
            }
            sendResponse(response, json);
        }

    }

    /**
     * Returns an invalid request dummy JSON
     */
    private void handleInvalidRequest(Object params, AsyncHttpServerResponse response) {
        // Sends the same failure text as both message and error, with an empty data object, for
        // every path the switch does not recognise.
        try {
            JSONObject json = new JSONObject();
            json.put("status", 1);
            json.put("message", "数据获取异常,无对应接口");
            json.put("timestamp", TimeUtils.getCurTimeMills());
            json.put("error", "数据获取异常,无对应接口");
            json.put("data", new JSONObject());
            sendResponse(response, json);
        } catch (JSONException e) {
            ExceptionUtil.pST(e);
        }
    }

}
