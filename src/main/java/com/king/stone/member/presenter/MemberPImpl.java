/*
 * Builds JSON request bodies for member operations (registration, lookups, card recharge, coupon
 * checks and charges, member payment) and passes each one with its ApiCallback to the MemberApi
 * singleton, so results arrive asynchronously through the callback. Every request method stores
 * the returned value in the inherited call field, so a later request replaces the reference to an
 * earlier one. The class also computes an MD5 payment signature from a parameter map, with its own
 * hex-encoding helpers. A static helper records a repeat-payment entry through MemberDBCUDUtil and
 * reports whether that insert succeeded.
 */
package com.king.stone.member.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.member.MemberApi;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberPImpl extends BasePresenter {

    /**
     * 会员注册
     *
     * @param memberCode   会员编号
     * @param memberName   会员姓名
     * @param memberPhone  会员手机号
     * @param birthDayTime 会员生日时间
     * @param hardCardNo   卡号
     * @param isIcCard     是否为IC卡
     * @param cardSn       硬卡号
     * @param callback     回调
     */
    public void memberRegister(Context context, String memberCode, String memberName,
                               String memberPhone, long birthDayTime, String hardCardNo, int isIcCard,
                               String cardSn, String currRate, ApiCallback<BaseModel> callback) {
        // memberCode, phone, hardCardNo, cardSn and currRate are sent only when they hold
        // non-whitespace text, so blank or whitespace-only input leaves the key out instead of
        // sending an empty value; memberName and isIcCard are always sent.
        JsonObject requestBody = new JsonObject();
        if (!StringUtil.getValue(memberCode).trim().isEmpty()) {
            requestBody.addProperty("memberCode", memberCode);
        }
        requestBody.addProperty("memberName", memberName);
        if (!StringUtil.getValue(memberPhone).trim().isEmpty()) {
            requestBody.addProperty("phone", memberPhone);
        }
        // A birthday of zero or less is treated as not given and the key is left out, so 0 is the
        // way to register without a birthday.
        if (birthDayTime > 0) {
            requestBody.addProperty("birthday", birthDayTime);
        }
        if (!StringUtil.getValue(hardCardNo).trim().isEmpty()) {
            requestBody.addProperty("hardCardNo", hardCardNo);
        }
        requestBody.addProperty("isIcCard", isIcCard);
        if (!StringUtil.getValue(cardSn).trim().isEmpty()) {
            requestBody.addProperty("cardSn", cardSn);
        }
        if (!StringUtil.getValue(currRate).trim().isEmpty()) {
            requestBody.addProperty("currRate", currRate);
        }
        call = MemberApi.getInstance().memberRegister(context, requestBody, callback);
    }

    /**
     * 获取会员信息
     *
     * @param memberId 会员ID
     * @param phone    会员电话号码
     * @param isCode   是否是二维码券码
     * @param quans    是否查询会员权益
     * @param callback 回调
     */
    public void getMemberInfo(Context context, String memberId, String phone,
                              int isCode, int quans, ApiCallback<BaseModel<WXMember>> callback) {
        // All four values are sent as given with no blank checks; Gson stores a null memberId or
        // phone as JSON null rather than dropping the key.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("memberId", memberId);
        requestBody.addProperty("phone", phone);
        requestBody.addProperty("isCode", isCode);
        requestBody.addProperty("quans", quans);
        call = MemberApi.getInstance().getMemberInfo(context, requestBody, callback);
    }

    /**
     * 通过卡号来获取会员详情
     *
     * @param hardCardNO 卡号
     * @param quans      是否查询会员权益
     * @param callback   回调
     */
    public void getMemberInfoByParam(Context context, String hardCardNO, int quans,
                                     ApiCallback<BaseModel<WXMember>> callback) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("hardCardNo", hardCardNO);
        requestBody.addProperty("quans", quans);
        call = MemberApi.getInstance().getMemberInfoByParam(context, requestBody, callback);
    }

    /**
     * 获取会员卡的充值方案
     *
     * @param callback 回调
     */
    public void getMemberCardPlans(Context context, ApiCallback<BaseModel<CardPlan[]>> callback) {
        // The plan list takes no parameters, so the body is the empty object {}.
        JsonObject requestBody = new JsonObject();
        call = MemberApi.getInstance().getMemberCardPlans(context, requestBody, callback);
    }

    /**
     * 会员卡充值
     *
     * @param payWay     支付方式
     * @param employeeId 收银员ID
     * @param payment    充值金额
     * @param callback   回调
     */
    public void memberCardRecharge(Context context, String shopId, WXMember wxMember,
                                   CardPlan cardPlan, String payWay, String employeeId,
                                   String employeeName, String payment, String giveAm, String giveIntegral, ApiCallback<BaseModel> callback) {
        // wxMember is dereferenced and must not be null, while each of its fields is passed
        // through StringUtil.getValue before being sent; an empty cardPlan sends planId "0",
        // otherwise its id is used. posId is read from shared preferences under the key "SMI_SN",
        // and posType is fixed at "3" here, unlike authCodeMemberPay, which takes it as a
        // parameter.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("shopId", shopId);
        //会员ID
        requestBody.addProperty("memberId", StringUtil.getValue(wxMember.memberId));
        //会员编号
        requestBody.addProperty("memberCode", StringUtil.getValue(wxMember.memberCode));
        //硬卡号
        requestBody.addProperty("hardCardNo", StringUtil.getValue(wxMember.hardCardNo));
        //用于IC卡会员
        requestBody.addProperty("cardSn", StringUtil.getValue(wxMember.cardSn));
        //会员电话号
        requestBody.addProperty("phone", StringUtil.getValue(wxMember.phone));
        //充值方案ID
        requestBody.addProperty("planId", !EmptyUtils.isEmpty(cardPlan) ?
                StringUtil.getValue(cardPlan.id) : "0");
        //收银员编码
        requestBody.addProperty("employeeCode", employeeId);
        //收银员员工名字
        requestBody.addProperty("employeeName", employeeName);
        // 设备流水号
        requestBody.addProperty("posId", SPUtil.getSPData("SMI_SN"));
        //支付方式名
        requestBody.addProperty("payMode", payWay);
        //3、平板电脑 4、其它设备
        requestBody.addProperty("posType", "3");
        //实际支付金额
        requestBody.addProperty("payMoney", payment);
        //赠送金额
        requestBody.addProperty("giveAmount", giveAm);
        //赠送积分
        requestBody.addProperty("giveIntegral", giveIntegral);

        // The amounts payMoney, giveAmount and giveIntegral are sent as the strings the caller
        // supplied, with no numeric parsing or validation here.
        call = MemberApi.getInstance().memberCardRecharge(context, requestBody, callback);
    }

    /**
     * 付款码支付
     *
     * @param payUrl   支付地址
     * @param params   请求参数
     * @param callback 回调
     */
    public void authCodePay(Context context, String payUrl, Map<String, String> params,
                            ApiCallback<BaseModel<PayData>> callback) {
        // Unlike the other requests, the URL and a flat string map come from the caller and are
        // forwarded unchanged; getPaySign works on the same Map<String, String> shape.
        call = MemberApi.getInstance().authCodePay(context, payUrl, params, callback);
    }

    /**
     * 返回支付签名
     */
    public String getPaySign(String signKey, Map<String, String> sortedParams) {
        // First pass drops every entry whose value is null or empty, plus the keys sign and
        // sign_type in any letter case, so a previous signature never feeds into the new one.
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        for (String k : sortedParams.keySet()) {
            String value = sortedParams.get(k);
            if (value != null && !value.equals("")
                    && !k.equalsIgnoreCase("sign")
                    && !k.equalsIgnoreCase("sign_type")) {
                result.put(k, value);
            }
        }
        // Keys are sorted here regardless of the input map's order, so the result does not depend
        // on how the caller's map iterates. Example: {b="2", a="1", sign="x", c=""} keeps a and b,
        // sorts them and builds "a=1&b=2".
        List<String> keys = new ArrayList<>(result.keySet());
        Collections.sort(keys);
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

        // The key is appended directly after the last pair with no separator, so "a=1&b=2" with
        // key K digests "a=1&b=2K"; an empty or fully filtered map digests the key alone.
        String signSource = prestr + signKey;
        try {
            String md5Sign = MD5Encode(signSource, "utf-8").toLowerCase();
            // The value returned is the lower-case hex MD5 that EncryptUtils computes over
            // signSource.
            md5Sign = EncryptUtils.encryptMD5ToString(signSource).toLowerCase();
            return md5Sign;
        } catch (Exception e) {
            // Any failure is logged and the method returns "" instead of throwing, so callers must
            // treat an empty result as no signature.
            ExceptionUtil.pST(e);
            return "";
        }
    }

    /**
     * 签名字符串
     *
     * @param origin      需要签名的字符串
     * @param charsetname 字符集
     * @return 签名结果
     */
    public String MD5Encode(String origin, String charsetname) {
        // Hashes origin with MD5 and returns 32 lower-case hex characters; a null or empty
        // charsetname falls back to the platform default encoding through getBytes(). If an
        // exception is raised, it is logged and whatever resultString held at that point is
        // returned.
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString
                        .getBytes(charsetname)));
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
        }
        return resultString;
    }

    /**
     * Appends two hex characters per byte in array order, so the 16-byte MD5 digest gives a
     * 32-character string.
     */
    private String byteArrayToHexString(byte b[]) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            resultSb.append(byteToHexString(b[i]));

        return resultSb.toString();
    }

    /**
     * Maps the signed byte into 0..255 and splits it into high and low nibbles. Example: byte -1
     * becomes 255, giving d1 15 and d2 15, so "ff"; byte 26 gives d1 1 and d2 10, so "1a".
     */
    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Indexed by nibble values 0 to 15, which byteToHexString guarantees because n stays within
     * 0..255.
     */
    private final static String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 支付查询
     */
    public void orderPayingQuery(Context context, String reqUrl, Map<String,
            String> map, ApiCallback<BaseModel<PayData>> payCallBackApi) {
        // Forwards the caller's URL and parameter map unchanged, the same way authCodePay does.
        call = MemberApi.getInstance().orderPayingQuery(context, reqUrl, map, payCallBackApi);
    }

    /**
     * 处理重复支付记录
     *
     * @param payOrderSn 订单号
     * @param dlPayWay   支付方式
     * @param curRePay   重复记录
     * @param calTag     计算标志
     */
    public static boolean  handleRePayData(Context context, String payOrderSn, DlPayWay dlPayWay,
                                          RePay curRePay, boolean calTag) {
        // With no pay way, nothing is inserted and the result is true; otherwise the result is
        // false only when MemberDBCUDUtil.insertNewRePay returns null.
        if (dlPayWay != null) {
            RePay rePay = MemberDBCUDUtil
                    .insertNewRePay(context, payOrderSn, curRePay, dlPayWay, calTag);
            if (rePay == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据会员卡号查会员优惠券
     */
    public void getMemberECoupons(Context context, String cno, String shopId, ApiCallback<MRDModel<ECoupon[]>> getMemberECouponApi) {
        // This request uses the snake-case keys cno and shop_id, unlike the camel-case shopId used
        // by recharge and member payment.
        JsonObject requestBody = new JsonObject();
        //会员卡号
        requestBody.addProperty("cno", cno);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().getMemberECoupons(context, requestBody, getMemberECouponApi);
    }

    /**
     * 验券
     *
     * @param shopId         门店ID
     * @param payMoney       使用金额
     * @param selectEcsArray 所选的券的卷码
     */
    public void memberOECouponsVerify(Context context, String shopId,BigDecimal payMoney,
                                      String[] selectEcsArray, ApiCallback<ERRModel<String>> memberECouponsVerifyApi) {
        // selectEcsArray must not be null because it is iterated, and every entry is added as is,
        // so null or empty codes are sent too (Gson stores null as JSON null); payMoney is
        // serialized as a JSON number. operation_type 2 selects coupon verification.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("payMoney", payMoney);
        JsonArray ticketCode = new JsonArray();
        for (String s : selectEcsArray) {
            ticketCode.add(s);
        }
        requestBody.add("ticketCode", ticketCode);
        //操作类型：1.扣券 2.验券,3.获取会员卡ID,4.获取会员信息,5.获取用户券
        requestBody.addProperty("operation_type", 2);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().memberOECouponsVerify(context, requestBody, memberECouponsVerifyApi);
    }

    /**
     * 扣券
     */
    public void memberOECouponsCharge(Context context, String shopId, BigDecimal payMoney,
                                      String[] selectEcsArray, ApiCallback<ERRModel<ECoupon[]>> memberECouponsChargeApi) {
        // Sends the same body as memberOECouponsVerify except for operation_type 1, which charges
        // the coupons instead of only verifying them.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("payMoney", payMoney);
        JsonArray ticketCode = new JsonArray();
        for (String s : selectEcsArray) {
            ticketCode.add(s);
        }
        requestBody.add("ticketCode", ticketCode);
        //操作类型：1.扣券 2.验券,3获取会员卡ID,4.获取会员信息,5.获取用户券
        requestBody.addProperty("operation_type", 1);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().memberOECouponsCharge(context, requestBody, memberECouponsChargeApi);
    }

    /**
     * 会员优惠券扣券
     *
     * @param shopId         门店ID
     * @param payMoney       金额
     * @param selectEcsArray 抵用劵号
     * @param callback       回调
     */
    public void memberOECCharge(Context context, String shopId, BigDecimal payMoney,
                                String[] selectEcsArray, final ApiCallback<BaseModel<ECoupon[]>> callback) {
        // Builds a body identical to memberOECouponsCharge and differs only in the MemberApi
        // method called and in the callback expecting BaseModel instead of ERRModel.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("payMoney", payMoney);
        JsonArray ticketCode = new JsonArray();
        for (String s : selectEcsArray) {
            ticketCode.add(s);
        }
        requestBody.add("ticketCode", ticketCode);
        //操作类型：1.扣券 2.验券,3获取会员卡ID,4.获取会员信息,5.获取用户券
        requestBody.addProperty("operation_type", 1);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().memberOECCharge(context, requestBody, callback);
    }

    /**
     * 获取二维码电子券
     */
    public void getQCodeMemberECoupon(Context context, String shopId, BigDecimal orderAmount,
                                      String[] selectEcsArray, ApiCallback<ERRModel<QCodeMemberECoupon>> getMemberECouponApi) {
        // The order amount goes out under the key payMoney, and operation_type is 3.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("payMoney", orderAmount);
        JsonArray ticketCode = new JsonArray();
        for (String s : selectEcsArray) {
            ticketCode.add(s);
        }
        requestBody.add("ticketCode", ticketCode);
        //操作类型：1.扣券 2.验券,3获取会员卡ID,4.获取会员信息,5.获取用户券
        requestBody.addProperty("operation_type", 3);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().getQCodeMemberECoupon(context, requestBody, getMemberECouponApi);
    }

    /**
     * 获取二维码会员信息
     */
    public void getQCodeWXMECoupon(Context context, String shopId, BigDecimal orderAmount,
                                   String[] selectEcsArray, ApiCallback<BaseModel<WXMember>> getMemberECouponApi) {
        // Sends the same body as getQCodeMemberECoupon, including operation_type 3, but the
        // response is parsed as a WXMember through a different MemberApi method.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("payMoney", orderAmount);
        JsonArray ticketCode = new JsonArray();
        for (String s : selectEcsArray) {
            ticketCode.add(s);
        }
        requestBody.add("ticketCode", ticketCode);
        //操作类型：1.扣券 2.验券,3获取会员卡ID,4.获取会员信息,5.获取用户券
        requestBody.addProperty("operation_type", 3);
        requestBody.addProperty("shop_id", shopId);
        call = MemberApi.getInstance().getQCodeWXMECoupon(context, requestBody, getMemberECouponApi);
    }

    /**
     * 会员付款
     */
    public void authCodeMemberPay(Context context, String memberId, String tableNo, String tableName, String orderId,
                                  String optManId, String optManName, String hallCode, int payTag, int shopId, String shopName,
                                  String posId, String payWayName, BigDecimal payment, String paySerialNo, int equipmentType,
                                  int isCode, String userId, String userCode, String[] selectEcsArray, ApiCallback<BaseModel> authCodeMemberPayApi) {
        // Fields are sent as given with no blank checks, and shopId, tag, posType and isCode go
        // out as JSON numbers.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("memberId", memberId);

        requestBody.addProperty("deskCode", tableNo);
        requestBody.addProperty("deskName", tableName);
        requestBody.addProperty("waiterOrderCode", orderId);
        requestBody.addProperty("employeeCode", optManId);
        requestBody.addProperty("employeeName", optManName);
        requestBody.addProperty("hallCode", hallCode);
        requestBody.addProperty("tag", payTag);
        requestBody.addProperty("shopId", shopId);
        requestBody.addProperty("shopName", shopName);
        //终端设备序列号 POS设备号
        requestBody.addProperty("posId", posId);
        requestBody.addProperty("payMode", payWayName);
        //设备支付的价格
        requestBody.addProperty("payMoney", payment);
        requestBody.addProperty("payOrderCode", paySerialNo);
        //设备类型 3、平板电脑 4、其它设备
        requestBody.addProperty("posType", equipmentType);
        requestBody.addProperty("isCode", isCode);
        requestBody.addProperty("userId", userId);
        requestBody.addProperty("userCode", userCode);

        // 跳过空的券码
        JsonArray jsonArray = new JsonArray();
        // selectEcsArray must not be null. Unlike the coupon requests, null or empty codes are
        // skipped, so an array holding only blanks sends "codes": [].
        for (String code : selectEcsArray) {
            if (!EmptyUtils.isEmpty(code)) {
                jsonArray.add(code);
            }
        }
        requestBody.add("codes", jsonArray);
        call = MemberApi.getInstance().authCodeMemberPay(context, requestBody, authCodeMemberPayApi);
    }
}
