/*
 * Builds and sends the settlement network requests, records payment details in the local database,
 * and updates local order records from the server's reply. Each upload method reads an order and
 * its logs through the DB export utilities and adds extra fields. It then wraps the JSON in a
 * UTF-8 JSON RequestBody, passes it with the caller's callback to the SettleApi singleton, and
 * stores the returned handle in the inherited call field. The payment methods only forward a map
 * or a JsonObject. getPayWay walks a payment list, builds a summary text and inserts each payment
 * through handleRePayData. The two WithNetwork methods wrap reOrderSettleSync with callbacks that
 * mark the order and detail rows as synced and notify an OnSettleEventListener.
 */
package com.king.stone.settle.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleApi;
import com.king.stone.settle.entity.ACodeConfig;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算P层控制实现类
 */
public class SettlePImpl extends BasePresenter {

  /**
   * The field is static, so every instance shares one listener, and calling setSettleEventListener
   * on any instance replaces it for all of them.
   */
  private static OnSettleEventListener settleEventListener;

  public void setSettleEventListener(OnSettleEventListener settleEventListener) {
    SettlePImpl.settleEventListener = settleEventListener;
  }

  // 结算上传错误码
  private static final int SETTLE_UPLOAD_JSON_ERROR = 100504;

  // 桌台结算反馈上传信息
  public void rdOrderSettle(Context context, String loginTime, String optManId, String requestType, String reOrderId,
                            ApiCallback<BaseModel<JsonArray>> callback) {
    // Any exception from reading the local order, adding fields or building the body lands in the
    // catch. The callback then gets onFailure with SETTLE_UPLOAD_JSON_ERROR, and no request is
    // made.
    try {
      // 获取上传JsonObject
      JSONObject reOrderObject = OrderingDBExportUtil.getReOrderData(context, loginTime, optManId, reOrderId);
      // getReLogData takes (optManId, reOrderId, loginTime), an order that differs from
      // getReOrderData's (loginTime, optManId, reOrderId), so keep each argument in its place when
      // editing.
      JSONArray reOReDataArray = OrderingDBExportUtil.getReLogData(context, optManId, reOrderId, loginTime);
      // JSONObject.put replaces any "rdLog" or "status" value the exported object already carries.
      reOrderObject.put("rdLog", reOReDataArray);

      // 设置订单状态

      reOrderObject.put("status", requestType);

      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
              reOrderObject.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().rdOrderSettle(context, requestBody, callback);
    } catch (Exception e) {
      // The failure reaches the caller through the same callback as a network failure, with code
      // 100504 and the exception message appended, and the stack trace goes to ExceptionUtil.pST.
      Logger.e("下单上传错误！");
      callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  // 未下单桌台结算反馈上传信息
  public void rdOrderSettleWithoutOrdering(Context context, String loginTime, String optManId, String requestType,
                                           String reOrderId, ApiCallback<BaseModel<JsonArray>> callback) {
    // Builds exactly the same body as rdOrderSettle; only the SettleApi endpoint it calls is
    // different.
    try {
      // 获取上传JsonObject
      JSONObject reOrderObject = OrderingDBExportUtil.getReOrderData(context, loginTime, optManId, reOrderId);
      JSONArray reOReDataArray = OrderingDBExportUtil.getReLogData(context, optManId, reOrderId, loginTime);
      reOrderObject.put("rdLog", reOReDataArray);

      // 设置订单状态

      reOrderObject.put("status", requestType);
      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
              reOrderObject.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().rdOrderSettleWithoutOrdering(context, requestBody, callback);
    } catch (Exception e) {
      Logger.e("下单上传错误！");
      callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  // SAAS公用桌台结算反馈上传信息
  public void SAASRdOrderSettle(Context context, String loginTime, String optManId, String requestType, String reOrderId,
                                ApiCallback<BaseModel<JsonArray>> callback) {
    // Builds the same body as rdOrderSettle again and sends it to the SAAS endpoint.
    try {
      // 获取上传JsonObject
      JSONObject reOrderObject = OrderingDBExportUtil.getReOrderData(context, loginTime, optManId, reOrderId);
      JSONArray reOReDataArray = OrderingDBExportUtil.getReLogData(context, optManId, reOrderId, loginTime);
      reOrderObject.put("rdLog", reOReDataArray);

      // 设置订单状态

      reOrderObject.put("status", requestType);
      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
              reOrderObject.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().SAASRdOrderSettle(context, requestBody, callback);
    } catch (Exception e) {
      Logger.e("下单上传错误！");
      callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  /**
   * Used only by reOrderSettleSync, so a caller can tell a failure to build the sync body apart
   * from the 100504 failures of the upload methods.
   */
  private static final int SETTLE_REORDER_SYNC_ERROR = 4114;

  // 结算数据同步
  public void reOrderSettleSync(Context context, String loginTime, String sid, String shopOrderId,
                                ApiCallback<BaseModel<Object>> callback) {
    // The sync body takes the order from SettleDBExportUtil rather than OrderingDBExportUtil and
    // puts its logs under "logs" instead of "rdLog". It also adds fixed version and token fields,
    // the discount list under "youhuis", the payments under "pays" and the shop id and name. Both
    // WithNetwork methods send through here.
    try {
      // 获取上传JsonObject
      JSONObject reOrderObject = SettleDBExportUtil.getReOrderData(context, loginTime, sid, shopOrderId);
      // sid and shopOrderId fill the positions where the other methods pass optManId and
      // reOrderId.
      JSONArray logArray = OrderingDBExportUtil.getReLogData(context, sid, shopOrderId, loginTime);
      reOrderObject.put("logs", logArray);
      reOrderObject.put("ver", "1.0.0.7");
      // updateBy is the token literal followed by the same string as "ver", so the two lines must
      // change together.
      reOrderObject.put("updateBy", "KingstoneApp" + "1.0.0.7");
      reOrderObject.put("token", "KingstoneApp");
      // 获取结算优惠列表
      JSONArray discountArray = SettleDBExportUtil.getReDiscountData(context, sid, shopOrderId, loginTime);
      reOrderObject.put("youhuis", discountArray);
      // 追加支付信息
      JSONArray payArray = SettleDBExportUtil.getRePayData(context, sid, shopOrderId, loginTime);
      reOrderObject.put("pays", payArray);
      // 设置主体ID以及主体名称
      reOrderObject.put("shopId", SPUtil.getSPData("ShopId"));
      reOrderObject.put("shopName", SPUtil.getSPData("ShopName"));

      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
              reOrderObject.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().reOrderSettleSync(context, requestBody, callback);
    } catch (Exception e) {
      // Unlike the other upload methods, this message comes from a string resource, so the catch
      // itself calls context.getString and needs a valid context.
      Logger.e("下单上传错误！");
      callback.onFailure(SETTLE_REORDER_SYNC_ERROR,
              context.getString(R.string.ksb_settle_score_order_settle_sync_data_error) + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  // 上传点单结算数据
  public void UploadOrderingSettle(Context context, String loginTime, String optManId, String requestType, String reOrderId,
                                   ApiCallback<BaseModel<JsonArray>> callback) {
    try {
      // auth is the numeric value of OrderStatus.ORDER_STEELE written as text. It goes to
      // getUploadOrderData, which this method uses instead of getReOrderData.
      String auth = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
      // 获取上传JsonObject
      JSONObject reOrderObject = OrderingDBExportUtil.getUploadOrderData(context, loginTime, optManId, auth, reOrderId);
      JSONArray reOReDataArray = OrderingDBExportUtil.getReLogData(context, optManId, reOrderId, loginTime);
      reOrderObject.put("rdLog", reOReDataArray);

      // 设置订单状态

      reOrderObject.put("status", requestType);
      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
              reOrderObject.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().UploadOrderingSettle(context, requestBody, callback);
    } catch (Exception e) {
      Logger.e("下单上传错误！");
      callback.onFailure(SETTLE_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  // 获取商户配置信息数据
  private static final int SETTLE_GET_MERCHANT_DATA_ERROR = 4115;

  /**
   * Sends the body {"data":{"sid":N}} to the secret-key endpoint. A JSON error is reported as code
   * 4115 through the callback.
   */
  public void getSecretKey(Context context, String sid, ApiCallback<BaseModel<ACodeConfig>> callback) {

    try {
      JSONObject token = new JSONObject();
      JSONObject jsonObject = new JSONObject();
      // Fallback shop id. For example, sid "25" gives 25, while sid "", "0" or "-3" leaves it at
      // 1.
      long newShopId = 1;
      // Both checks must pass: the text must be non-blank and its parsed long value must be above
      // zero.
      if (!StringUtil.getValue(sid).trim().isEmpty() && StringUtil.getLongValue(sid) > 0) {
        newShopId = StringUtil.getLongValue(sid);
      }
      // 新增商户参数
      jsonObject.put("sid", newShopId);
      // 放置请求参数
      token.put("data", jsonObject);
      // 初始化上传对象
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), token.toString());
      // 根据对象获取上传接口，并进行网络请求上传，设置上传接口参数
      call = SettleApi.getInstance().getSecretKey(context, requestBody, callback);

    } catch (Exception e) {
      Logger.e("商户数据获取错误！");
      callback.onFailure(SETTLE_GET_MERCHANT_DATA_ERROR, "商户数据获取错误！" + e.getMessage());
      ExceptionUtil.pST(e);
    }
  }

  // 授权码支付
  public void authCodePay(Context context, String url, Map<String, String> map, ApiCallback<BaseModel<PayData>> callback) {
    // Passes the url and parameter map straight to SettleApi, with no body building and no local
    // error handling.
    call = SettleApi.getInstance().authCodePay(context, url, map, callback);
  }

  /**
   * Copies each argument into a Gson JsonObject under the server's field names: tableNo becomes
   * deskCode, orderId waiterOrderCode, optManId employeeCode, payTag tag, payWayName payMode,
   * payment payMoney, paySerialNo payOrderCode and equipmentType posType. There is no try/catch,
   * so any exception reaches the caller.
   */
  public void authCodeMemberPay(Context context, String memberId, String tableNo, String tableName, String orderId,
                                String optManId, String optManName, String hallCode, int payTag, int shopId,
                                String shopName, String posId, String payWayName, BigDecimal payment,
                                String paySerialNo, int equipmentType, int isCode, String userId, String userCode,
                                ApiCallback<BaseModel> callback) {
    JsonObject tData = new JsonObject();
    tData.addProperty("memberId", memberId);
    tData.addProperty("deskCode", tableNo);
    tData.addProperty("deskName", tableName);
    tData.addProperty("waiterOrderCode", orderId);
    tData.addProperty("employeeCode", optManId);
    tData.addProperty("employeeName", optManName);
    tData.addProperty("hallCode", hallCode);
    tData.addProperty("tag", payTag);
    tData.addProperty("shopId", shopId);
    tData.addProperty("shopName", shopName);
    tData.addProperty("posId", posId);
    tData.addProperty("payMode", payWayName);
    // The BigDecimal is stored as a JSON number rather than as text.
    tData.addProperty("payMoney", payment);
    tData.addProperty("payOrderCode", paySerialNo);
    tData.addProperty("posType", equipmentType);
    tData.addProperty("isCode", isCode);
    tData.addProperty("userId", userId);
    tData.addProperty("userCode", userCode);
    call = SettleApi.getInstance().authCodeMemberPay(context, tData, callback);
  }

  // 支付结果轮询查询
  public void orderPayingQuery(Context context, String url, Map<String, String> map,
                               ApiCallback<BaseModel<PayData>> callback) {
    // Each polling round is one call here; the url and map are forwarded unchanged, and call is
    // overwritten with the newest handle.
    call = SettleApi.getInstance().orderPayingQuery(context, url, map, callback);
  }

  // 扫码支付
  public void codePay(Context context, String payment_sn, String auth_code, String payment,
                      ApiCallback<BaseModel<String>> callback) {
    // Sends the keys payment_sn, auth_code and payment. HashMap gives no order to the keys.
    HashMap<String, String> map = new HashMap<>();
    map.put("payment_sn", payment_sn);
    map.put("auth_code", auth_code);
    map.put("payment", payment);

    call = SettleApi.getInstance().codePay(context, map, callback);
  }

  // 微信扫码支付
  public void wxCodePay(Context context, String auth_code, String shop_id, String sso_user_id, String payment,
                        String order_sn, String paySn, ApiCallback<BaseModel<String>> callback) {
    // This request names the money field "amount", whereas codePay uses "payment", and it adds
    // order_sn and pay_sn.
    HashMap<String, String> map = new HashMap<>();
    map.put("auth_code", auth_code);
    map.put("shop_id", shop_id);
    map.put("sso_user_id", sso_user_id);
    map.put("amount", payment);
    map.put("order_sn", order_sn);
    map.put("pay_sn", paySn);
    call = SettleApi.getInstance().wxCodePay(context, map, callback);
  }

  // 支付宝支付
  public void aliCodePay(Context context, String auth_code, String shop_id, String sso_user_id, String payment,
                         String order_sn, String paySn, ApiCallback<BaseModel<String>> callback) {
    // Builds the same six-key map as wxCodePay; only the SettleApi method differs.
    HashMap<String, String> map = new HashMap<>();
    map.put("auth_code", auth_code);
    map.put("shop_id", shop_id);
    map.put("sso_user_id", sso_user_id);
    map.put("amount", payment);
    map.put("order_sn", order_sn);
    map.put("pay_sn", paySn);
    call = SettleApi.getInstance().aliCodePay(context, map, callback);
  }


  // 微信支付查询
  public void wxPollInquire(Context context, String sso_user_id, String shop_id, String payid,
                            ApiCallback<BaseModel<String>> callback) {
    // The payid argument is sent under the key "pay_sn", the same key that wxCodePay uses for
    // paySn.
    HashMap<String, String> map = new HashMap<>();
    map.put("sso_user_id", sso_user_id);
    map.put("shop_id", shop_id);
    map.put("pay_sn", payid);
    call = SettleApi.getInstance().wxPollInquire(context, map, callback);
  }

  // 支付宝支付查询
  public void aliPollInquire(Context context, String sso_user_id, String shop_id, String payid,
                             ApiCallback<BaseModel<String>> callback) {
    // Same three keys as wxPollInquire, sent to the Alipay query endpoint.
    HashMap<String, String> map = new HashMap<>();
    map.put("sso_user_id", sso_user_id);
    map.put("shop_id", shop_id);
    map.put("pay_sn", payid);
    call = SettleApi.getInstance().aliPollInquire(context, map, callback);
  }


  // 生成支付签名
  public String getPaySign(String appSecret, Map<String, String> params) {
    // Signs by filtering the params, sorting the keys, joining them as key=value with "&",
    // appending appSecret and taking the lowercase MD5 hex. For example, {b:"2", a:"1", sign:"x",
    // c:""} with secret "S" keeps a and b, gives "a=1&b=2S", and returns the MD5 of that text.
    LinkedHashMap<String, String> result = new LinkedHashMap<>();
    for (String key : params.keySet()) {
      String value = params.get(key);
      // A key with a null or empty value is left out entirely, as are "sign" and "sign_type" in
      // any letter case, so they never change the signature.
      if (value == null || value.equals("") || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
        //去掉签名参数
        continue;
      }
      result.put(key, value);
    }
    //排序
    List<String> keys = new ArrayList<>(result.keySet());
    // Natural String order compares UTF-16 code units, so uppercase keys come before lowercase
    // ones: "Z" sorts before "a".
    Collections.sort(keys);
    // With no keys left, prestr stays empty and the signature becomes the MD5 of appSecret alone.
    String prestr = "";
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = result.get(key);
      if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
        prestr = prestr + key + "=" + value;
      } else {
        prestr = prestr + key + "=" + value + "&";
      }
    }
    // The secret is appended directly after the last value, with no "&" and no key name.
    prestr = prestr + appSecret;
    try {
      MD5Encode(prestr, "utf-8").toLowerCase();
      // The returned value is EncryptUtils' MD5 hex in lowercase; any exception returns ""
      // instead.
      return EncryptUtils.encryptMD5ToString(prestr).toLowerCase();
    } catch (Exception e) {
      ExceptionUtil.pST(e);
      return "";
    }
  }

  /**
   * Hashes origin with MD5, using the named charset, or the platform default when the name is null
   * or empty, and returns 32 lowercase hex characters. A null origin makes new String throw, so
   * the result is null. An unknown charset name returns the original text unchanged.
   */
  public String MD5Encode(String origin, String charsetname) {
    String resultString = null;
    try {
      // resultString holds a copy of the input before hashing, so a failure after this line
      // returns the input text, not null.
      resultString = new String(origin);
      MessageDigest md = MessageDigest.getInstance("MD5");
      if (charsetname == null || "".equals(charsetname))
        resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
      else
        resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));
    } catch (Exception exception) {
      ExceptionUtil.pST(exception);
    }
    return resultString;
  }

  /**
   * Appends two characters per byte in array order, so an empty array gives "".
   */
  private String byteArrayToHexString(byte b[]) {
    StringBuffer resultSb = new StringBuffer();
    for (int i = 0; i < b.length; i++)
      resultSb.append(byteToHexString(b[i]));
    return resultSb.toString();
  }

  private static String byteToHexString(byte b) {
    // Java bytes are signed, from -128 to 127. Adding 256 to negative values maps them into 0 to
    // 255, so both digits index hexDigits within 0 to 15.
    int n = b;
    if (n < 0)
      n += 256;
    int highDigit = n / 16;
    int lowDigit = n % 16;
    // Each byte always becomes exactly two lowercase hex characters, so a 16-byte MD5 digest gives
    // 32 characters. For example, byte -1 becomes 255, so highDigit = 15 and lowDigit = 15, giving
    // "ff"; byte 10 gives "0a".
    return hexDigits[highDigit] + hexDigits[lowDigit];
  }

  /**
   * The array index equals the nibble value, so the order of these entries decides the hex output.
   */
  private static final String hexDigits[] =
          {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

  //-----------------------------------------------------结账相关方法
  // 追加支付方式数据
  public String getPayWay(Context context, ReOrder curReOrder, ArrayList<RePay> rePayList,
                          OnSettleEventListener settleEventListener) {

    // 使用builder添加支付参数
    StringBuilder builder = new StringBuilder();
    // Each usable payment adds "payName:amount," and then its own labelled fields, and is then
    // inserted through handleRePayData. The first failed insert or unknown payType returns null.
    // Payments inserted before that point stay in the database.
    for (RePay rePay : rePayList) {
      // Null or empty entries are skipped without adding text and without a database insert.
      if (EmptyUtils.isEmpty(rePay)) {
        continue;
      }
      String payWay;
      // 获取文字值
      String amount = StringUtil.getDecimalStrValue(rePay.amount);
      // An amount with no text shows as "0" in the summary.
      if (EmptyUtils.isEmpty(amount)) {
        amount = "0";
      }
      // StringBuilder appends a null payName as the text "null".
      payWay = rePay.payName;
      builder.append(payWay);
      builder.append(":");
      builder.append(amount).append(",");
      // 判断支付类型
      String payCode;
      String credit;
      String creditOp;
      String creditRemark;
      String memberName;
      String memberIntegral;
      String memberBalance;
      String amountBalance;
      String quanSam;
      String quanCode;
      String quanTag;
      String bankCardNumber;
      String bankCardType;
      String chg;
      // Any payType other than 1 to 8 makes the whole method return null, dropping the text
      // already built.
      switch (rePay.payType) {
        // Type 1 adds the change, shown as "0" when empty. For amount "100" and change "5" with
        // name X, the text gets "X:100,找零:5,". It inserts with isSignType true.
        case 1:
          chg = StringUtil.getDecimalStrValue(rePay.change);
          if (EmptyUtils.isEmpty(chg)) {
            chg = "0";
          }
          builder.append("找零:").append(chg).append(",");
          // On a failed insert, handleRePayData has already sent the failure to the listener, so
          // this branch only drops the text.
          if (handleRePayData(context, curReOrder, rePay, true, settleEventListener)) {
            continue;
          } else {
            // 处理异常
            return null;
          }
        // Type 2 always writes the signer label, even when the signer is empty, but adds the memo
        // label only when the memo is non-blank.
        case 2:
          credit = rePay.signer;
          creditOp = rePay.memo;
          if (EmptyUtils.isEmpty(credit)) {
            credit = "";
          }
          if (EmptyUtils.isEmpty(creditOp)) {
            creditOp = "";
          }
          // 签收人
          builder.append("签收人:").append(credit).append(",");
          if (!creditOp.trim().isEmpty()) {
            builder.append("签收备注:").append(creditOp).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, false, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        // Type 3 adds each of its three labelled fields only when that field is non-blank after
        // trimming.
        case 3:
          creditRemark = rePay.creditCompany;
          credit = rePay.creditMan;
          creditOp = rePay.creditOPMan;
          if (EmptyUtils.isEmpty(creditRemark)) {
            creditRemark = "";
          }
          if (EmptyUtils.isEmpty(credit)) {
            credit = "";
          }

          if (EmptyUtils.isEmpty(creditOp)) {
            creditOp = "";
          }
          // 挂账单位，挂账人，本店负责人
          if (!creditRemark.trim().isEmpty()) {
            builder.append("挂账单位:").append(creditRemark).append(",");
          }
          if (!credit.trim().isEmpty()) {
            builder.append("挂账人:").append(credit).append(",");
          }
          if (!creditOp.trim().isEmpty()) {
            builder.append("本店负责人:").append(creditOp).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, false, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        // Type 4 adds the member name, balance and points, each only when its text is non-blank.
        case 4:
          memberName = rePay.memberName;
          memberBalance = StringUtil.getDecimalStrValue(rePay.memberBalance);
          memberIntegral = StringUtil.getDecimalStrValue(rePay.memberIntegral);
          if (EmptyUtils.isEmpty(memberName)) {
            memberName = "";
          }
          if (EmptyUtils.isEmpty(memberBalance)) {
            memberBalance = "";
          }

          if (EmptyUtils.isEmpty(memberIntegral)) {
            memberIntegral = "";
          }
          // 会员，余额，积分
          if (!memberName.trim().isEmpty()) {
            builder.append("会员:").append(memberName).append(",");
          }
          if (!memberBalance.trim().isEmpty()) {
            builder.append("余额:").append(memberBalance).append(",");
          }
          if (!memberIntegral.trim().isEmpty()) {
            builder.append("积分:").append(memberIntegral).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, false, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        case 5:
          // Type 5 adds the balance, voucher number and voucher code, each only when non-blank.
          amountBalance = StringUtil.getDecimalStrValue(rePay.balance);
          quanSam = rePay.quanNum;
          quanCode = rePay.quancode;
          quanTag = StringUtil.getDecimalStrValue(
                  StringUtil.getDecimalValue(amountBalance).add(StringUtil.getDecimalValue(rePay.amount)));
          if (EmptyUtils.isEmpty(amountBalance)) {
            amountBalance = "";
          }
          if (EmptyUtils.isEmpty(quanSam)) {
            quanSam = "";
          }
          if (EmptyUtils.isEmpty(quanCode)) {
            quanCode = "";
          }
          // 卷多款，礼券号，礼券码
          if (!amountBalance.trim().isEmpty()) {
            builder.append("卷多款:").append(amountBalance).append(",");
          }
          if (!quanSam.trim().isEmpty()) {
            builder.append("礼券号:").append(quanSam).append(",");
          }
          if (!quanCode.trim().isEmpty()) {
            builder.append("礼券码:").append(quanCode).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, false, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        // Type 6 adds the memo only when non-blank and inserts with isSignType false.
        case 6:
          // 备注信息
          creditRemark = rePay.memo;
          if (EmptyUtils.isEmpty(creditRemark)) {
            creditRemark = "";
          }
          if (!creditRemark.trim().isEmpty()) {
            builder.append("备注:").append(creditRemark).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, false, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        // Type 7 adds the bank merchant and card number when non-blank and, like types 1 and 8,
        // inserts with isSignType true.
        case 7:
          // 银行商户，银行卡号
          bankCardType = rePay.bankType;
          bankCardNumber = rePay.bankNum;
          if (EmptyUtils.isEmpty(bankCardType)) {
            bankCardType = "";
          }
          if (EmptyUtils.isEmpty(bankCardNumber)) {
            bankCardNumber = "";
          }
          if (!bankCardType.trim().isEmpty()) {
            builder.append("银行商户:").append(bankCardType).append(",");
          }
          if (!bankCardNumber.trim().isEmpty()) {
            builder.append("银行卡号:").append(bankCardNumber).append(",");
          }
          if (handleRePayData(context, curReOrder, rePay, true, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        // Type 8 adds no text beyond the common "name:amount," part before it inserts.
        case 8:
          payCode = rePay.payCode;
          if (handleRePayData(context, curReOrder, rePay, true, settleEventListener)) {
            continue;
          } else {
            return null;
          }
        default:
          return null;
      }
    }
    return builder.toString();
  }

  // 结算支付数据，并上传拼接
  public boolean handleRePayData(Context context, ReOrder curReOrder, String payWay, String realPayment,
                                 String changePayment, String checkCode, String payCode, String balance,
                                 String quanSam, String quanCode, boolean calTag, String orderType,
                                 OnSettleEventListener settleEventListener) {
    // A payment name with no matching DlPayWay inserts nothing and still returns true, so only a
    // failed insert counts as an error.
    DlPayWay curDlPayWay = SettleDBQueryUtil.getDlPayWayByName(context, payWay);
    if (curDlPayWay != null) {
      // 插入支付明细
      RePay curRePay = SettleDBCUDUtil.insertNewRePay(context, StringUtil.getValue(curReOrder.locationId),
              curReOrder.shopOrderId, checkCode, payCode, payWay, realPayment, balance, quanSam, quanCode,
              curDlPayWay.type, calTag, changePayment, orderType);
      // The listener is called only on this path, so it must be non-null whenever an insert can
      // fail.
      if (curRePay == null) {
        settleEventListener.lanSettleFailure("支付方式处理异常");
        return false;
      }
    }
    return true;
  }

  // 结算支付数据，并上传拼接
  public boolean handleRePayData(Context context, ReOrder curReOrder, RePay extraRePay, boolean isSignType,
                                 OnSettleEventListener settleEventListener) {
    // This overload looks up the pay way by the RePay's payName and passes the whole RePay to the
    // insert. An unmatched name returns true without inserting, just as in the overload above.
    DlPayWay curDlPayWay = SettleDBQueryUtil.getDlPayWayByName(context, StringUtil.getValue(extraRePay.payName));
    if (curDlPayWay != null) {
      // 插入支付明细
      RePay curRePay = SettleDBCUDUtil.insertNewRePay(context, curReOrder, extraRePay, curDlPayWay, isSignType);
      if (curRePay == null) {
        settleEventListener.lanSettleFailure("支付方式处理异常");
        return false;
      }
    }
    return true;
  }

  // 结算接口
  public interface OnSettleEventListener<T> {
    /**
     * Receives a readable message for any failure, whether from the database or from the network.
     */
    void lanSettleFailure(String errorMsg);

    /**
     * Receives the server's data object on success.
     */
    void lanSettleSucceed(T data);
  }

  // 桌台结账信息同步（有下单）
  public <T> void rdOrderSettleWithNetwork(Context context, ReOrder curReOrder, ArrayList<ReDetail> curReOrderDetailList,
                                           String sid, OnSettleEventListener<T> settleEventListener) {
    // Login time feeds the sync request, and the user name is written into every settle log row
    // the callback creates.
    String loginTime = SPUtil.getSPData("LoginTime");
    String optManName = SPUtil.getSPData("UserName");

    ApiCallback<BaseModel<Object>> callback = new ApiCallback<BaseModel<Object>>() {

      @Override
      public void onStart() {
        // 网络提交开始操作
      }

      @Override
      public void onSuccess(BaseModel<Object> objectBaseModel) {
        // Parses the reply's data as JSON. A missing "isOk", "shopOrderId" or "isHis" key makes
        // getString throw, and the catch below treats that as an upload failure.
        try {
          JSONObject json = new JSONObject(objectBaseModel.data.toString());
          boolean isOk = false;
          String isOkStr = json.getString("isOk");
          // isOk is true only when the value parses to a number above zero, for example "1"; "0"
          // gives false.
          isOk = StringUtil.getDecimalValue(isOkStr).doubleValue() > 0;
          String shopOrderId = json.getString("shopOrderId");
          isOkStr = json.getString("isHis");
          if (StringUtil.getDecimalValue(isOkStr).doubleValue() > 0) {
          }
          // 记录返回数据
          if (isOk && !shopOrderId.trim().isEmpty()) {
            // 更新订单同步数据
            curReOrder.isSync = true;
            // 更新桌台同步状态
            ReOrderDBCUDUtil.updateReOrderSync(context, curReOrder);
            // 更新菜品同步信息
            if (curReOrderDetailList != null) {
              // Each detail row is marked synced and saved after the order row; a null list skips
              // this step.
              for (ReDetail curReDetail : curReOrderDetailList) {
                curReDetail.isSync = true;
                ReOrderDBCUDUtil.updateReDetailSync(context, curReDetail, StringUtil.getIntStrByBoolean(curReDetail.isSync));
              }
            }
            // 结账操作
            String info = "结账成功";
            // A new blank ReDetail fills the detail argument. The log row records ORDER_SETTLE,
            // the order amount and the full response text.
            ReDetail curReDetail = new ReDetail();
            ReOrderDBCUDUtil.insertNewReLog(context, sid, curReOrder, optManName, OperateType.ORDER_SETTLE.getValue(),
                    info, curReDetail, StringUtil.getDecimalStrValue(curReOrder.amount), objectBaseModel.toString());
            if (settleEventListener != null) {
              // The raw cast lets the Object data reach a listener of any T. If the listener's own
              // typing rejects the data, the exception is turned into lanSettleFailure.
              try {
                ((OnSettleEventListener) settleEventListener).lanSettleSucceed(objectBaseModel.data);
              } catch (Exception e) {
                ExceptionUtil.pST(e);
                String msg = "返回数据转换异常" + e.getMessage();
                settleEventListener.lanSettleFailure(msg);
              }
            }
          } else {
            // 上传失败处理
            String msg = "结账数据上传异常";
            // A reply whose isOk is not positive, or whose shopOrderId is blank, shows a toast and
            // writes a failure log with operation type ORDER_APPEND_ORDERING. The order is not
            // marked synced.
            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);

            // 结账操作
            String info = "结账失败";
            ReDetail curReDetail = new ReDetail();
            ReOrderDBCUDUtil.insertNewReLog(context, sid, curReOrder, optManName,
                    OperateType.ORDER_APPEND_ORDERING.getValue(), info, curReDetail,
                    StringUtil.getDecimalStrValue(curReOrder.amount), msg);
            if (settleEventListener != null) {
              settleEventListener.lanSettleFailure(msg);
            }
          }

        } catch (JSONException e) {
          // This catch handles only JSON errors: the same toast, log and listener call as the
          // not-ok branch, with the exception text added to the message.
          ExceptionUtil.pST(e);
          String msg = "结账数据上传异常:" + e.getMessage();
          CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);

          // 结账操作
          String info = "结账失败";
          ReDetail curReDetail = new ReDetail();
          ReOrderDBCUDUtil.insertNewReLog(context, sid, curReOrder, optManName,
                  OperateType.ORDER_APPEND_ORDERING.getValue(), info, curReDetail,
                  StringUtil.getDecimalStrValue(curReOrder.amount), msg);
          if (settleEventListener != null) {
            settleEventListener.lanSettleFailure(msg);
          }
        }

      }

      @Override
      public void onFailure(int code, String msg) {
        // A network failure writes the failure log and tells the listener but shows no toast,
        // unlike the failure paths in onSuccess.
        String lanMsg;
        if (msg == null) {
          lanMsg = "结账上传异常";
        } else {
          lanMsg = "结账上传异常:" + msg;
        }
        // 结账操作
        String info = "结账失败";
        ReDetail curReDetail = new ReDetail();
        ReOrderDBCUDUtil.insertNewReLog(context, sid, curReOrder, optManName,
                OperateType.ORDER_APPEND_ORDERING.getValue(), info,
                curReDetail, StringUtil.getDecimalStrValue(curReOrder.amount), lanMsg);
        if (settleEventListener != null) {
          settleEventListener.lanSettleFailure(lanMsg);
        }
      }

      @Override
      public void onFinish() {

      }
    };
    // If reOrderSettleSync cannot build its body, its catch calls this callback's onFailure before
    // this method returns.
    reOrderSettleSync(context, loginTime, sid, curReOrder.shopOrderId, callback);
  }

  // 桌台结账信息同步（无下单）
  public <T> void rdOrderSettleWithoutOrderingWithNetwork(Context context, ReOrder curReOrder,
                                                          ArrayList<ReDetail> curReOrderDetailList, String sid,
                                                          OnSettleEventListener<T> settleEventListener) {
    // Unlike the version with ordering, this one reads no user name and writes no log rows.
    String loginTime = SPUtil.getSPData("LoginTime");

    ApiCallback<BaseModel<Object>> callback = new ApiCallback<BaseModel<Object>>() {
      @Override
      public void onStart() {
        // 桌台单无下单操作同步
      }

      @Override
      public void onSuccess(BaseModel<Object> objectBaseModel) {
        // data must be a Gson JsonObject or null for the cast below to succeed.
        Object result = objectBaseModel.data;
        Logger.d("订单结账OK", result);
        // 记录返回数据
        curReOrder.isSync = true;
        JsonObject data = (JsonObject) result;
        // curReOrder is the caller's object, so the orderId change is visible to the caller.
        if (data != null && data.get("orderId") != null && data.get("orderNumber") != null) {
          // The local orderId is replaced only when orderNumber matches shopOrderId ignoring case
          // and orderId is non-blank. For example, local "A12" with a reply of orderNumber "a12"
          // and orderId "998" sets orderId to "998".
          String shopOrderId = data.get("orderNumber").getAsString();
          String serverOrderId = data.get("orderId").getAsString();
          if (shopOrderId.equalsIgnoreCase(curReOrder.shopOrderId) && !serverOrderId.trim().isEmpty()) {
            // 执行服务端订单的订单ID修改
            curReOrder.orderId = serverOrderId;
          }
        }

        // 更新订单同步状态
        ReOrderDBCUDUtil.updateReOrderSync(context, curReOrder);
        // The detail rows are saved as synced after the order row; a null list skips this step.
        if (curReOrderDetailList != null) {
          for (ReDetail curReDetail : curReOrderDetailList) {
            curReDetail.isSync = true;
            ReOrderDBCUDUtil.updateReDetailSync(context, curReDetail, StringUtil.getIntStrByBoolean(curReDetail.isSync));
          }
        }
        if (settleEventListener != null) {
          // Same raw cast and exception-to-failure handling as in rdOrderSettleWithNetwork.
          try {
            ((OnSettleEventListener) settleEventListener).lanSettleSucceed(objectBaseModel.data);
          } catch (Exception e) {
            ExceptionUtil.pST(e);
            String msg = "返回数据转换异常" + e.getMessage();
            settleEventListener.lanSettleFailure(msg);
          }
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        // A failure only logs the code and message and passes the text on, replacing a null
        // message. It writes no database log and shows no toast.
        Logger.d("订单结账错误", code + "====> " + msg);

        if (msg == null) {
          msg = "订单结账异常";
        }

        if (settleEventListener != null) {
          settleEventListener.lanSettleFailure(msg);
        }
      }

      @Override
      public void onFinish() {

      }
    };
    // Uses the same sync endpoint as rdOrderSettleWithNetwork; only what the callback does with
    // the reply differs.
    reOrderSettleSync(context, loginTime, sid, curReOrder.shopOrderId, callback);
  }

}
