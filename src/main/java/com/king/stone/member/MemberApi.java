/*
 * Wraps the member endpoints of a remote service behind a lazily created singleton that extends
 * BaseApi. Most methods follow one sequence: stamp shared fields onto the caller's JsonObject
 * through the inherited addBaseParam helpers, set the base URL, create a MemberService from the
 * inherited retrofit field, build the call and hand it to an inherited async helper that matches
 * the response wrapper (BaseModel, MRDModel or ERRModel). Exceptions thrown while setting the URL
 * or starting a request are logged and, when a callback is given, turned into onFailure with one
 * of the codes 10001 to 10010. authCodePay and orderPayingQuery skip the field and URL steps and
 * take a url argument instead. Every method returns the Call it built.
 */
package com.king.stone.member;

import android.content.Context;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.MRDModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.entity.QCodeMemberECoupon;
import com.king.stone.member.iservice.MemberService;

import java.util.Map;

import retrofit2.Call;

/**
 * 积分基础接口访问api
 */

public class MemberApi extends BaseApi {
    /**
     * Holds the single shared instance; volatile means that once the unlocked null check in
     * getInstance sees a non-null value, the object behind it is fully constructed for that
     * thread.
     */
    private static volatile MemberApi memberApi;

    /**
     * Private so that the only way to get an instance is through getInstance.
     */
    private MemberApi() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check, made while holding the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static MemberApi getInstance() {
        if (memberApi == null) {
            synchronized (MemberApi.class) {
                if (memberApi == null) {
                    memberApi = new MemberApi();
                }
            }
        }

        return memberApi;
    }

    /**
     * Codes given to ApiCallback.onFailure when a request cannot be set up or started locally.
     * Each JSON method reports 10001 for a failed setBasUrl plus one operation code for a failed
     * start, and several codes are shared: 10002 by both member-info lookups, 10008 by both QR
     * lookups, 10009 by coupon verify and both charge methods.
     */
    private static final int BASE_URL_ILLEGAL = 10001; //访问地址异常
    private static final int GET_WX_MEMBER_INFO_ERROR = 10002; //获取会员信息异常
    private static final int GET_MEMBER_CARD_PLAN_DATA_ERROR = 10003; //获取会员充值方案异常
    private static final int MEMBER_RECHARGE_ONLINE_PAY_ERROR = 10004; //会员充值在线支付异常
    private static final int MEMBER_CARD_RECHARGE_ERROR = 10005; //会员充值异常
    private static final int WX_MEMBER_REGISTER_ERROR = 10006; //微信会员注册异常
    private static final int WX_MEMBER_E_COUPON_ERROR = 10007; //获取优惠券异常
    private static final int WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR = 10008; //扫描优惠券二维码获取会员信息异常
    private static final int WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR = 10009; //优惠券核销&充值异常

    /**
     * Reported only by authCodeMemberPay.
     */
    private static final int WX_MEMBER_CODE_PAY_ERROR = 10010; //微信会员付款码支付异常

    /**
     * 会员注册
     */
    public Call<BaseModel> memberRegister(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel> apiCallback) {

        // Adds the shared shop, version, token, user and UUID fields to the caller's JsonObject;
        // the helpers' results are not used, so this same object is what gets passed to
        // MemberService below.
        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // A failure here is logged and reported as 10001, but the method does not return: it still
        // creates and starts the request, so the callback can receive this failure and also the
        // outcome of that request.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }

        // retrofit is read only after setBasUrl has run, so the service is created from whatever
        // state that call left behind.
        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel> reportCall = reportService.memberRegister(jsonObject);

        try {
            // Only an exception thrown while handing the call to baseAsyncRequest reaches this
            // catch; it is reported as 10006 with a message from the string resources.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_REGISTER_ERROR, context.getString(R.string.ksc_m_score_wx_member_register_error));
            }
        }
        // The returned Call is the same one given to the helper, so a caller can keep it to cancel
        // the request or check isExecuted through the Retrofit Call API.
        return reportCall;
    }

    /**
     * 获取会员信息
     */
    public Call<BaseModel<WXMember>> getMemberInfo(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel<WXMember>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // Same handling as in memberRegister: a failed setBasUrl is reported as 10001 and the
        // request is still built and started afterwards.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<WXMember>> reportCall = reportService.getMemberInfo(jsonObject);

        try {
            // Start failures are reported as 10002 with the member-info message.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(GET_WX_MEMBER_INFO_ERROR, context.getString(R.string.ksc_m_score_get_member_info_error));
            }
        }
        return reportCall;
    }

    /**
     * 获取会员信息
     */
    public Call<BaseModel<WXMember>> getMemberInfoByParam(final Context context, final JsonObject jsonObject, final ApiCallback<BaseModel<WXMember>> apiCallback) {

        // Same steps and failure codes as getMemberInfo; only the MemberService method differs, so
        // a callback cannot tell the two lookups apart by code or message.
        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getString(R.string.ksc_m_score_url_error));
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<WXMember>> reportCall = reportService.getMemberInfoByParam(jsonObject);

        try {
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(GET_WX_MEMBER_INFO_ERROR, context.getString(R.string.ksc_m_score_get_member_info_error));
            }
        }
        return reportCall;
    }

    /**
     * 会员账户充值方案
     */
    public Call<BaseModel<CardPlan[]>> getMemberCardPlans(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel<CardPlan[]>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // The failure messages in this method are fixed literals rather than string resources, so
        // they ignore the device locale.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<CardPlan[]>> reportCall = reportService.getMemberCardPlans(jsonObject);

        try {
            // A start failure reports 10003.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(GET_MEMBER_CARD_PLAN_DATA_ERROR, "获取会员充值方案异常!");
            }
        }
        return reportCall;
    }

    /**
     * 会员充值
     */
    public Call<BaseModel> memberCardRecharge(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // As in getMemberCardPlans, both failure messages here are literals instead of resources.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel> reportCall = reportService.memberCardRecharge(jsonObject);

        try {
            // A start failure reports 10005.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(MEMBER_CARD_RECHARGE_ERROR, "会员充值异常!");
            }
        }
        return reportCall;
    }

    /**
     * 会员充值在线支付
     */
    public Call<BaseModel<PayData>> authCodePay(final Context context, String url, Map<String, String> paramsMap, final ApiCallback<BaseModel<PayData>> apiCallback) {
        // No shared fields are added and setBasUrl is not called: the endpoint comes from the url
        // argument and paramsMap, and the service is created from retrofit as earlier calls on
        // this singleton left it.
        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<PayData>> reportCall = reportService.authCodePay(url, paramsMap);

        try {
            // These payment calls go through codeAsyncRequest instead of baseAsyncRequest; a start
            // failure reports 10004 with a literal message.
            codeAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(MEMBER_RECHARGE_ONLINE_PAY_ERROR, "会员充值在线支付异常!");
            }
        }
        return reportCall;
    }

    /**
     * 会员在线充值查询支付状态
     */
    public Call<BaseModel<PayData>> orderPayingQuery(final Context context, String url, Map<String, String> paramsMap, final ApiCallback<BaseModel<PayData>> apiCallback) {
        // Set up the same way as authCodePay, with the url argument and paramsMap describing the
        // query.
        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<PayData>> reportCall = reportService.orderPayingQuery(url, paramsMap);

        try {
            codeAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            // Start failures are only logged; apiCallback gets no onFailure in this case, so a
            // caller waiting on the payment status hears nothing from this path.
            ExceptionUtil.pST(e);
        }
        return reportCall;
    }

    /**
     * 获取会员优惠券列表
     */
    public Call<MRDModel<ECoupon[]>> getMemberECoupons(final Context context, final JsonObject jsonObject, final ApiCallback<MRDModel<ECoupon[]>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject );
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // A failed setBasUrl reports 10001 with a literal message, and the request is still built
        // and started.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService memberService = retrofit.create(MemberService.class);
        final Call<MRDModel<ECoupon[]>> memberCall = memberService.getMemberECoupons(jsonObject);

        try {
            // MRDModel responses go through memberERAsyncRequest; a start failure reports 10007
            // with a message read through getResources().
            memberERAsyncRequest(context, memberCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_E_COUPON_ERROR, context.getResources().getString(R.string.ksc_m_score_get_e_coupons_error));
            }
        }
        return memberCall;
    }

    /**
     * 优惠券核销
     */
    public Call<ERRModel<String>> memberOECouponsVerify(final Context context, JsonObject jsonObject, final ApiCallback<ERRModel<String>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // Same URL-failure handling as the other JSON methods: 10001, then the method carries on.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<ERRModel<String>> reportCall = reportService.memberOECouponsVerify(jsonObject);

        try {
            // ERRModel responses go through errAsyncRequest. 10009 is shared with both charge
            // methods, so only the message separates a verify failure from a charge failure.
            errAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_verify_error));
            }
        }
        return reportCall;
    }

    /**
     * 会员充值扣取优惠券金额
     */
    public Call<ERRModel<ECoupon[]>> memberOECouponsCharge(final Context context, JsonObject jsonObject, final ApiCallback<ERRModel<ECoupon[]>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // A failed setBasUrl reports 10001 with a literal message, and the request is still built
        // and started.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<ERRModel<ECoupon[]>> reportCall = reportService.memberOECouponsCharge(jsonObject);

        try {
            // Compared with memberOECCharge, this method uses the ERRModel wrapper and
            // errAsyncRequest; both report 10009 with the same charge message.
            errAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_charge_error));
            }
        }
        return reportCall;
    }

    /**
     * 会员充值扣取优惠券金额
     */
    public Call<BaseModel<ECoupon[]>> memberOECCharge(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel<ECoupon[]>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<ECoupon[]>> reportCall = reportService.memberOECCharge(jsonObject);

        try {
            // BaseModel variant of the coupon charge, started through baseAsyncRequest.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_charge_error));
            }
        }
        return reportCall;
    }

    /**
     * 扫描优惠券二维码获取信息会员信息
     */
    public Call<ERRModel<QCodeMemberECoupon>> getQCodeMemberECoupon(final Context context, JsonObject jsonObject, final ApiCallback<ERRModel<QCodeMemberECoupon>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<ERRModel<QCodeMemberECoupon>> reportCall = reportService.getQCodeMemberECoupon(jsonObject);

        try {
            // A start failure reports 10008 with the QR-lookup message.
            errAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error));
            }
        }
        return reportCall;
    }

    /**
     * 扫描优惠券二维码获取信息会员信息即会员优惠券信息
     */
    public Call<BaseModel<WXMember>> getQCodeWXMECoupon(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel<WXMember>> apiCallback) {

        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);
        addBaseParamUserCode(jsonObject);
        addBaseParamUserName(jsonObject);
        addBaseParamUUID(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel<WXMember>> reportCall = reportService.getQCodeWXMECoupon(jsonObject);

        try {
            // Same code 10008 and message as getQCodeMemberECoupon, but the result arrives as a
            // BaseModel of WXMember through baseAsyncRequest.
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                apiCallback.onFailure(WX_MEMBER_QUAN_CODE_GET_MEMBER_INFO_ERROR, context.getResources().getString(R.string.ksc_m_score_quan_code_get_member_error));
            }
        }
        return reportCall;
    }

    /**
     * 微信会员付款码支付
     */
    public Call<BaseModel> authCodeMemberPay(final Context context, JsonObject jsonObject, final ApiCallback<BaseModel> apiCallback) {

        // Unlike the other JSON methods, only version code and token are added here; shop id, user
        // code, user name and UUID are not.
        addBaseParamVersionCode(jsonObject);
        addBaseParamToken(jsonObject);

        //设置访问地址
        String baseJXUrl = SPUtil.getSPBooleanData("ProductionEnvironment") ? "https://data.example/mp/" : "https://data.example/mp/";
        // A failed setBasUrl reports 10001 with a literal message, and the request is still built
        // and started.
        try {
            setBasUrl(baseJXUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        MemberService reportService = retrofit.create(MemberService.class);
        final Call<BaseModel> reportCall = reportService.authCodeMemberPay(jsonObject);
        try {
            baseAsyncRequest(context, reportCall, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            if (apiCallback != null) {
                // A start failure reports 10010 with the payment-code message from the string
                // resources.
                apiCallback.onFailure(WX_MEMBER_CODE_PAY_ERROR, context.getResources().getString(R.string.ksc_m_score_wx_m_auth_code_pay_error));
            }
        }
        return reportCall;
    }
}
