/*
 * Cloud stand-in: the member CRM (crm/*) and member coupons (tapi/*). Members, their coupons, the
 * blank physical cards and the recharge plans come from seed/members.json; registrations,
 * recharges, card payments and coupon uses change that data and are answered back on the next
 * look-up. Field names are those of WXMember / MemberECoupon / CardPlan / ECoupon.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Answers member-card and coupon requests whose path contains /crm/ or /tapi/, choosing the
 * operation by path suffix and returning null for any other path. Each operation reads the JSON
 * lists held by Store (members with their quans, blank cards and card plans) and changes them in
 * place. After a change it appends a record to a runtime log and calls store.save, so the next
 * look-up sees the new balance or coupon state. A coupon counts as unused only while its
 * ticketStatus is "1", and it is set to "2" once spent.
 */
final class MemberCloud implements Proxy.Handler {

    private static final String UNUSED = "1";
    private static final String USED = "2";

    private final Store store;

    MemberCloud(Store store) {
        this.store = store;
    }

    @Override
    public Http.Response handle(Http.Request req) {
        String p = req.path;
        if (!p.contains("/crm/") && !p.contains("/tapi/")) {
            return null;
        }
        JsonObject body = Store.parseObject(req.bodyText());
        if (p.endsWith("/crm/hardCardRegister")) {
            return register(body);
        } else if (p.endsWith("/crm/getCrmCardId")) {
            return memberInfo(body);
        } else if (p.endsWith("/crm/getCardByParam")) {
            return cardInfo(body);
        } else if (p.endsWith("/crm/getCardPlan")) {
            return cardPlans();
        } else if (p.endsWith("/crm/cardRechargeJxe")) {
            return recharge(body);
        } else if (p.endsWith("/crm/cardExpense")) {
            return cardExpense(body);
        } else if (p.endsWith("/tapi/memberCoupon")) {
            return memberCoupons(body);
        } else if (p.endsWith("/tapi/usebyscannew")) {
            return useByScan(body);
        }
        return null;
    }

    private JsonArray members() {
        return store.list("members", "members");
    }

    /** The member as WXMember: the seed record without the private pay code, coupons only on request. */
    private static JsonObject view(JsonObject m, boolean withQuans) {
        JsonObject v = m.deepCopy();
        v.remove("payCode");
        JsonArray quans = new JsonArray();
        if (withQuans) {
            for (JsonElement e : Store.array(m, "quans")) {
                if (UNUSED.equals(Store.str(e.getAsJsonObject(), "ticketStatus"))) {
                    quans.add(e);
                }
            }
        }
        v.add("quans", quans);
        return v;
    }

    private JsonObject memberByCode(String code) {
        if (code.isEmpty()) {
            return null;
        }
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            if (code.equals(Store.str(m, "memberId")) || code.equals(Store.str(m, "payCode"))
                    || code.equals(Store.str(m, "memberCode")) || code.equals(Store.str(m, "hardCardNo"))) {
                return m;
            }
        }
        return null;
    }

    private JsonObject memberByPhone(String phone) {
        return phone.isEmpty() ? null : Store.find(members(), "phone", phone);
    }

    private JsonObject couponOwner(String ticketCode) {
        for (JsonElement e : members()) {
            if (Store.find(Store.array(e.getAsJsonObject(), "quans"), "ticketCode", ticketCode) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Http.Response memberInfo(JsonObject body) {
        boolean byCode = "1".equals(Store.str(body, "isCode"));
        JsonObject m = byCode ? memberByCode(Store.str(body, "memberId").trim()) : memberByPhone(Store.str(body, "phone").trim());
        if (m == null && !byCode) {
            m = memberByCode(Store.str(body, "memberId").trim());
        }
        if (m == null) {
            return Store.fail("1", "会员不存在");
        }
        return Store.ok("success", view(m, "1".equals(Store.str(body, "quans"))));
    }

    /** A physical card: its member, or the blank card still in stock. */
    private Http.Response cardInfo(JsonObject body) {
        String no = Store.str(body, "hardCardNo").trim();
        if (no.isEmpty()) {
            return Store.fail("1", "卡号为空");
        }
        JsonObject m = Store.find(members(), "hardCardNo", no);
        if (m != null) {
            return Store.ok("success", view(m, "1".equals(Store.str(body, "quans"))));
        }
        JsonObject card = Store.find(store.list("members", "cards"), "hardCardNo", no);
        if (card == null) {
            return Store.fail("1", "卡号不存在");
        }
        JsonObject v = card.deepCopy();
        v.addProperty("memberId", "");
        v.add("balance", Store.money(BigDecimal.ZERO));
        v.add("integralBalance", Store.money(BigDecimal.ZERO));
        v.add("quans", new JsonArray());
        return Store.ok("success", v);
    }

    private Http.Response register(JsonObject body) {
        String phone = Store.str(body, "phone").trim();
        String name = Store.str(body, "memberName").trim();
        String hardCardNo = Store.str(body, "hardCardNo").trim();
        if (name.isEmpty() || (phone.isEmpty() && hardCardNo.isEmpty())) {
            return Store.fail("1", "会员姓名和手机号/卡号不能为空");
        }
        if (!phone.isEmpty() && memberByPhone(phone) != null) {
            return Store.fail("1", "手机号已注册");
        }
        JsonObject card = null;
        if (!hardCardNo.isEmpty()) {
            if (Store.find(members(), "hardCardNo", hardCardNo) != null) {
                return Store.fail("1", "该卡已绑定会员");
            }
            card = Store.find(store.list("members", "cards"), "hardCardNo", hardCardNo);
            if (card == null) {
                return Store.fail("1", "卡号不存在");
            }
        }
        JsonObject m = new JsonObject();
        String memberId = store.nextId("9");
        m.addProperty("memberId", memberId);
        m.addProperty("memberCode", Store.str(body, "memberCode").isEmpty() ? memberId : Store.str(body, "memberCode"));
        m.addProperty("payCode", "P" + memberId);
        m.addProperty("memberName", name);
        m.addProperty("nickName", name);
        m.addProperty("phone", phone);
        String birthday = Store.str(body, "birthday").trim();
        if (birthday.matches("\\d+")) {
            birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(Long.parseLong(birthday)));
        }
        m.addProperty("birthday", birthday);
        m.addProperty("hardCardNo", hardCardNo);
        m.addProperty("cardSn", card != null ? Store.str(card, "cardSn") : Store.str(body, "cardSn"));
        m.addProperty("isIcCard", Store.dec(body, "isIcCard").intValue());
        m.add("discount", new JsonPrimitive(Store.str(body, "currRate").isEmpty() ? BigDecimal.ONE : Store.dec(body, "currRate")));
        m.add("balance", Store.money(BigDecimal.ZERO));
        m.add("integralBalance", Store.money(BigDecimal.ZERO));
        m.add("totalConsume", Store.money(BigDecimal.ZERO));
        m.addProperty("totalNum", 0);
        m.addProperty("rankNamber", "普通会员");
        m.addProperty("createTime", Store.now());
        m.add("quans", new JsonArray());
        members().add(m);
        store.save();
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", "会员注册成功");
        o.addProperty("data", memberId);
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private Http.Response cardPlans() {
        JsonArray plans = new JsonArray();
        for (JsonElement e : store.list("members", "cardPlans")) {
            if ("1".equals(Store.str(e.getAsJsonObject(), "status"))) {
                plans.add(e);
            }
        }
        return Store.ok("success", plans);
    }

    private Http.Response recharge(JsonObject body) {
        JsonObject m = memberByCode(Store.str(body, "memberId").trim());
        if (m == null) m = memberByCode(Store.str(body, "hardCardNo").trim());
        if (m == null) m = memberByPhone(Store.str(body, "phone").trim());
        if (m == null) {
            return Store.fail("1", "会员不存在");
        }
        BigDecimal pay = Store.dec(body, "payMoney");
        if (pay.signum() <= 0) {
            return Store.fail("1", "充值金额错误");
        }
        BigDecimal give = Store.dec(body, "giveAmount");
        BigDecimal integral = Store.dec(body, "giveIntegral");
        String planId = Store.str(body, "planId").trim();
        if (!planId.isEmpty() && !planId.equals("0")) {
            JsonObject plan = Store.find(store.list("members", "cardPlans"), "id", planId);
            if (plan == null) {
                return Store.fail("1", "充值方案不存在");
            }
            if (pay.compareTo(Store.dec(plan, "payAmount")) < 0) {
                return Store.fail("1", "充值金额低于方案金额");
            }
            give = Store.dec(plan, "giveAmount");
            integral = Store.dec(plan, "giveInterge");
        }
        BigDecimal balance = Store.dec(m, "balance").add(pay).add(give);
        m.add("balance", Store.money(balance));
        m.add("integralBalance", Store.money(Store.dec(m, "integralBalance").add(integral)));
        JsonObject rec = body.deepCopy();
        rec.addProperty("time", Store.now());
        rec.add("balanceAfter", Store.money(balance));
        store.runtime.getAsJsonArray("recharges").add(rec);
        store.save();
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", "充值成功，当前余额 " + balance.setScale(2, java.math.RoundingMode.HALF_UP));
        o.add("data", Store.money(balance));
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private Http.Response cardExpense(JsonObject body) {
        JsonObject m = memberByCode(Store.str(body, "memberId").trim());
        if (m == null) {
            return Store.fail("1", "会员付款码无效");
        }
        BigDecimal pay = Store.dec(body, "payMoney");
        if (pay.signum() < 0) {
            return Store.fail("1", "支付金额错误");
        }
        JsonArray codes = Store.array(body, "codes");
        for (JsonElement c : codes) {
            JsonObject q = Store.find(Store.array(m, "quans"), "ticketCode", c.getAsString());
            if (q == null || !UNUSED.equals(Store.str(q, "ticketStatus"))) {
                return Store.fail("1", "优惠券不可用: " + c.getAsString());
            }
        }
        BigDecimal balance = Store.dec(m, "balance");
        if (balance.compareTo(pay) < 0) {
            return Store.fail("1", "会员余额不足");
        }
        for (JsonElement c : codes) {
            Store.find(Store.array(m, "quans"), "ticketCode", c.getAsString()).addProperty("ticketStatus", USED);
        }
        m.add("balance", Store.money(balance.subtract(pay)));
        m.add("totalConsume", Store.money(Store.dec(m, "totalConsume").add(pay)));
        m.addProperty("totalNum", Store.dec(m, "totalNum").intValue() + 1);
        JsonObject rec = body.deepCopy();
        rec.addProperty("time", Store.now());
        rec.addProperty("member", Store.str(m, "memberId"));
        store.runtime.getAsJsonArray("memberPays").add(rec);
        store.save();
        return Store.ok("支付成功", Store.money(balance.subtract(pay)));
    }

    // ------------------------------------------------------------------ coupons

    /** MemberECoupon as the coupon service's ECoupon. */
    private static JsonObject eCoupon(JsonObject q) {
        JsonObject c = new JsonObject();
        c.addProperty("template_id", Store.str(q, "templateId"));
        JsonArray ids = new JsonArray();
        ids.add(Store.str(q, "ticketCode"));
        c.add("coupon_ids", ids);
        c.addProperty("title", Store.str(q, "templateName"));
        c.addProperty("type", Store.dec(q, "type").intValue());
        c.add("deno", new JsonPrimitive(Store.dec(q, "amount")));
        c.add("discount", new JsonPrimitive(Store.dec(q, "discount")));
        c.add("fact_amount", new JsonPrimitive(Store.dec(q, "factAmount")));
        c.add("enable_amount", new JsonPrimitive(Store.dec(q, "enableAmount")));
        c.addProperty("max_use", Store.dec(q, "maxUse").intValue());
        c.addProperty("mix_use", Store.dec(q, "mixUse").intValue() == 1);
        c.addProperty("effective_time", Store.str(q, "sdate"));
        c.addProperty("failure_time", Store.str(q, "edate"));
        c.addProperty("status", Store.dec(q, "ticketStatus").intValue());
        return c;
    }

    /** Both envelopes at once: BaseModel reads status, ERRModel/MRDModel read errcode. */
    private static Http.Response both(String status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.addProperty("errcode", status);
        o.addProperty("errmsg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private Http.Response memberCoupons(JsonObject body) {
        String cno = Store.str(body, "cno").trim();
        JsonObject m = memberByCode(cno);
        if (m == null) m = memberByPhone(cno);
        if (m == null) {
            return both("1", "会员不存在", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.array(m, "quans")) {
            if (UNUSED.equals(Store.str(e.getAsJsonObject(), "ticketStatus"))) {
                list.add(eCoupon(e.getAsJsonObject()));
            }
        }
        return both("0", "success", list);
    }

    private Http.Response useByScan(JsonObject body) {
        String op = Store.str(body, "operation_type").trim();
        JsonArray codes = Store.array(body, "ticketCode");
        if (codes.size() == 0 && !Store.str(body, "ticketCode").isEmpty()) {
            codes.add(Store.str(body, "ticketCode"));
        }
        if (codes.size() == 0) {
            return both("1", "优惠券码为空", null);
        }
        if (op.equals("3")) {
            JsonObject owner = couponOwner(codes.get(0).getAsString());
            if (owner == null) {
                return both("1", "优惠券不存在", null);
            }
            return both("0", "success", view(owner, true));
        }
        BigDecimal payMoney = Store.dec(body, "payMoney");
        JsonArray used = new JsonArray();
        for (JsonElement c : codes) {
            JsonObject owner = couponOwner(c.getAsString());
            JsonObject q = owner == null ? null : Store.find(Store.array(owner, "quans"), "ticketCode", c.getAsString());
            if (q == null) {
                return both("1", "优惠券不存在: " + c.getAsString(), null);
            }
            if (!UNUSED.equals(Store.str(q, "ticketStatus"))) {
                return both("1", "优惠券已使用: " + c.getAsString(), null);
            }
            if (payMoney.compareTo(Store.dec(q, "enableAmount")) < 0) {
                return both("1", "未达到优惠券使用门槛: " + Store.str(q, "templateName"), null);
            }
            used.add(q);
        }
        if (op.equals("2")) {
            return both("0", "核销校验通过", new JsonPrimitive("核销校验通过"));
        }
        if (!op.equals("1")) {
            return both("1", "operation_type 错误", null);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement e : used) {
            e.getAsJsonObject().addProperty("ticketStatus", USED);
            e.getAsJsonObject().addProperty("udate", Store.now());
            answer.add(eCoupon(e.getAsJsonObject()));
        }
        JsonObject rec = body.deepCopy();
        rec.addProperty("time", Store.now());
        store.runtime.getAsJsonArray("couponUses").add(rec);
        store.save();
        return both("0", "核销成功", answer);
    }
}
