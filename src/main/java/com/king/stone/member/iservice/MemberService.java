package com.king.stone.member.iservice;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit API for the member CRM (register, look-up, recharge plans, recharge, card expense),
 * the member coupons and the online pay of a recharge. Paths are relative to the member base URL
 * and have no leading "/".
 */
public interface MemberService {

    /* -----------------------------会员注册------------------------------- */
    @POST("crm/hardCardRegister")
    Call<BaseModel> memberRegister(@Body JsonObject para);

    /* -----------------------------会员信息------------------------------- */
    @POST("crm/getCrmCardId")
    Call<BaseModel<WXMember>> getMemberInfo(@Body JsonObject para);

    @POST("crm/getCardByParam")
    Call<BaseModel<WXMember>> getMemberInfoByParam(@Body JsonObject para);

    /* -----------------------------会员充值------------------------------- */
    @POST("crm/getCardPlan")
    Call<BaseModel<CardPlan[]>> getMemberCardPlans(@Body JsonObject para);

    @POST("crm/cardRechargeJxe")
    Call<BaseModel> memberCardRecharge(@Body JsonObject para);

    /* -----------------------------充值在线支付------------------------------- */
    @POST
    Call<BaseModel<PayData>> authCodePay(@Url String requestUrl, @QueryMap Map<String, String> queryMap);

    @POST
    Call<BaseModel<PayData>> orderPayingQuery(@Url String requestUrl, @QueryMap Map<String, String> queryMap);

    /* -----------------------------会员优惠券------------------------------- */
    @POST("tapi/memberCoupon")
    Call<MRDModel<ECoupon[]>> getMemberECoupons(@Body JsonObject para);

    /**
     * memberOECouponsVerify, memberOECouponsCharge, memberOECCharge, getQCodeMemberECoupon and
     * getQCodeWXMECoupon all post to usebyscannew; operation_type in the body tells them apart
     * (1 charge, 2 verify, 3 look-up by coupon code).
     */
    @POST("tapi/usebyscannew")
    Call<ERRModel<String>> memberOECouponsVerify(@Body JsonObject para);

    @POST("tapi/usebyscannew")
    Call<ERRModel<ECoupon[]>> memberOECouponsCharge(@Body JsonObject para);

    @POST("tapi/usebyscannew")
    Call<BaseModel<ECoupon[]>> memberOECCharge(@Body JsonObject para);

    @POST("tapi/usebyscannew")
    Call<ERRModel<QCodeMemberECoupon>> getQCodeMemberECoupon(@Body JsonObject para);

    @POST("tapi/usebyscannew")
    Call<BaseModel<WXMember>> getQCodeWXMECoupon(@Body JsonObject para);

    /* -----------------------------会员支付------------------------------- */
    @POST("crm/cardExpense")
    Call<BaseModel> authCodeMemberPay(@Body JsonObject para);
}
