/*
 * Cloud stand-in: the payment gateway behind ShopBase.payurl (WeChat / Alipay auth-code pay,
 * order query, refund) and the older form code-pay paths. It checks the merchant number and the
 * MD5 sign made with the shop's key, keeps every trade, and answers "customer still paying"
 * (code -50) to a pay and "not paid yet" (status 1) to each query. Only the control path
 * /control/pay, which tests call, turns trades paid:
 *   /control/pay?paid=1&trade_no=X   marks trade X paid
 *   /control/pay?paid=1              marks every open trade paid and lets later pays succeed at once
 *   /control/pay?paid=0              goes back to answering unpaid
 */
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PayGateway implements Proxy.Handler {

    static final String PAYING = "1";
    static final String PAID = "2";
    static final String REFUNDED = "3";

    private final Store store;

    PayGateway(Store store) {
        this.store = store;
    }

    @Override
    public Http.Response handle(Http.Request req) {
        String p = req.path;
        if (p.endsWith("/control/pay")) {
            return control(req.params());
        } else if (p.endsWith("/api/pay/pos")) {
            return pos(req.params());
        } else if (p.endsWith("/api/pay/query")) {
            return query(req.params());
        } else if (p.endsWith("/v3.1.5/synPush/getMember") || p.endsWith("/v3.1.5/xdkPay/wxAuthCodePay")) {
            return formCodePay(req.params());
        }
        return null;
    }

    private JsonObject trades() {
        return store.runtime.getAsJsonObject("trades");
    }

    private boolean paidMode() {
        return "paid".equals(Store.str(store.runtime, "payMode"));
    }

    /** The gateway's sign: lower-case MD5 of the sorted non-empty k=v pairs (without sign, sign_type) joined by '&', then the key. */
    static String sign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()
                    && !e.getKey().equalsIgnoreCase("sign") && !e.getKey().equalsIgnoreCase("sign_type")) {
                keys.add(e.getKey());
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
            if (i < keys.size() - 1) {
                sb.append('&');
            }
        }
        return Store.md5(sb + key);
    }

    /** Null when the merchant number and sign are right, else the refusal. */
    private Http.Response checkMerchant(Map<String, String> q) {
        JsonObject shop = store.shop();
        if (!Store.str(shop, "mchntcd").equals(q.getOrDefault("mchnt_cd", ""))) {
            return Store.code("1001", "商户号错误", null);
        }
        if (!sign(q, Store.str(shop, "mchntkey")).equalsIgnoreCase(q.getOrDefault("sign", ""))) {
            return Store.code("1002", "签名错误", null);
        }
        return null;
    }

    private static JsonObject payData(JsonObject trade) {
        JsonObject d = new JsonObject();
        d.addProperty("type", Store.str(trade, "type"));
        d.addProperty("out_order_no", Store.str(trade, "out_trade_no"));
        d.addProperty("trade_no", Store.str(trade, "trade_no"));
        d.addProperty("money", Store.str(trade, "money"));
        d.addProperty("name", Store.str(trade, "name"));
        d.addProperty("addtime", Store.str(trade, "addtime"));
        d.addProperty("endtime", Store.str(trade, "endtime"));
        d.addProperty("status", Store.str(trade, "status"));
        return d;
    }

    private Http.Response pos(Map<String, String> q) {
        Http.Response refused = checkMerchant(q);
        if (refused != null) {
            return refused;
        }
        String outTradeNo = q.getOrDefault("out_trade_no", "");
        String type = q.getOrDefault("type", "");
        if (outTradeNo.isEmpty()) {
            return Store.code("1003", "商户订单号为空", null);
        }
        if (!type.equals("wxpay") && !type.equals("alipay")) {
            return Store.code("1003", "支付类型错误", null);
        }
        if (q.getOrDefault("auth_code", "").isEmpty()) {
            return Store.code("1003", "付款码为空", null);
        }
        if (Store.dec(q.get("money")).signum() <= 0) {
            return Store.code("1003", "金额错误", null);
        }
        JsonObject trade = trades().has(outTradeNo) ? trades().getAsJsonObject(outTradeNo) : null;
        if (trade != null && PAID.equals(Store.str(trade, "status"))) {
            return Store.code("1006", "订单已支付", payData(trade));
        }
        trade = new JsonObject();
        trade.addProperty("type", type);
        trade.addProperty("out_trade_no", outTradeNo);
        trade.addProperty("trade_no", store.nextId("PAY"));
        trade.addProperty("money", q.getOrDefault("money", ""));
        trade.addProperty("name", q.getOrDefault("name", ""));
        trade.addProperty("auth_code", q.getOrDefault("auth_code", ""));
        trade.addProperty("addtime", Store.now());
        trade.addProperty("endtime", "");
        trade.addProperty("status", PAYING);
        trades().add(outTradeNo, trade);
        if (paidMode()) {
            trade.addProperty("status", PAID);
            trade.addProperty("endtime", Store.now());
            store.save();
            return Store.code("0", "支付成功", payData(trade));
        }
        store.save();
        return Store.code("-50", "用户支付中，请等待用户输入密码", payData(trade));
    }

    private Http.Response query(Map<String, String> q) {
        Http.Response refused = checkMerchant(q);
        if (refused != null) {
            return refused;
        }
        String tradeNo = q.getOrDefault("trade_no", "");
        JsonObject trade = trades().has(tradeNo) ? trades().getAsJsonObject(tradeNo) : null;
        if (trade == null) {
            return Store.code("1004", "订单不存在", null);
        }
        String act = q.getOrDefault("act", "");
        if (act.equals("order")) {
            return Store.code("0", PAID.equals(Store.str(trade, "status")) ? "支付成功" : "用户支付中", payData(trade));
        } else if (act.equals("refund")) {
            if (!PAID.equals(Store.str(trade, "status"))) {
                return Store.code("1005", "订单未支付，不能退款", payData(trade));
            }
            trade.addProperty("status", REFUNDED);
            trade.addProperty("refundtime", Store.now());
            store.save();
            return Store.code("0", "退款成功", payData(trade));
        }
        return Store.code("1003", "act 错误", null);
    }

    /** The older form paths: a pay carries auth_code, a poll only the pay serial number. */
    private Http.Response formCodePay(Map<String, String> f) {
        String sn = !f.getOrDefault("pay_sn", "").isEmpty() ? f.get("pay_sn") : f.getOrDefault("payment_sn", "");
        if (sn.isEmpty()) {
            return Store.fail("1", "支付流水号为空");
        }
        JsonObject trade = trades().has(sn) ? trades().getAsJsonObject(sn) : null;
        if (!f.getOrDefault("auth_code", "").isEmpty()) {
            if (trade == null || !PAID.equals(Store.str(trade, "status"))) {
                trade = new JsonObject();
                trade.addProperty("type", f.containsKey("order_sn") ? "form" : "codepay");
                trade.addProperty("out_trade_no", sn);
                trade.addProperty("trade_no", store.nextId("PAY"));
                trade.addProperty("money", !f.getOrDefault("amount", "").isEmpty() ? f.get("amount") : f.getOrDefault("payment", ""));
                trade.addProperty("auth_code", f.get("auth_code"));
                trade.addProperty("addtime", Store.now());
                trade.addProperty("status", paidMode() ? PAID : PAYING);
                trades().add(sn, trade);
                store.save();
            }
        } else if (trade == null) {
            return Store.fail("1", "订单不存在");
        }
        if (PAID.equals(Store.str(trade, "status"))) {
            return Store.ok("支付成功", new JsonPrimitive(Store.str(trade, "trade_no")));
        }
        return Store.fail("1", "用户支付中");
    }

    private Http.Response control(Map<String, String> q) {
        boolean paid = "1".equals(q.getOrDefault("paid", "1"));
        String tradeNo = q.getOrDefault("trade_no", "");
        int changed = 0;
        if (paid) {
            for (Map.Entry<String, JsonElement> e : trades().entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                if (PAYING.equals(Store.str(t, "status")) && (tradeNo.isEmpty() || tradeNo.equals(e.getKey()))) {
                    t.addProperty("status", PAID);
                    t.addProperty("endtime", Store.now());
                    changed++;
                }
            }
            if (tradeNo.isEmpty()) {
                store.runtime.addProperty("payMode", "paid");
            }
        } else {
            store.runtime.addProperty("payMode", "unpaid");
        }
        store.save();
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("payMode", Store.str(store.runtime, "payMode"));
        o.addProperty("changed", changed);
        return Http.Response.json(200, Store.GSON.toJson(o));
    }
}
