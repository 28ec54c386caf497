/*
 * Cloud stand-in: the supply program's cloud. Device registration (terminalMachine/newLogin,
 * which reports the shop's contract end so the app's expiry check refuses), receiver sign-in and
 * user info, the managed restaurants and restaurant switch, warehouses, suppliers, the purchase
 * and distribution receipts (lists, details, header and line edits, check / uncheck), and the
 * goods picture upload with the uploaded files served back. Data: seed/supply.json and
 * seed/shop.json; every edit is kept and answered back.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SupplyCloud implements Proxy.Handler {

    private static final Pattern GROUP_PATH = Pattern.compile(".*/([^/]+)/(passport|asset|receipt)/([a-z_]+)\\.do$");

    private final Store store;

    SupplyCloud(Store store) {
        this.store = store;
    }

    @Override
    public Http.Response handle(Http.Request req) throws Exception {
        String p = req.path;
        if (p.endsWith("/terminalMachine/newLogin")) {
            return register(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/file/upload")) {
            return upload(req);
        } else if (p.startsWith("/files/") && req.method.equals("GET")) {
            return uploadedFile(p.substring(7));
        }
        Matcher m = GROUP_PATH.matcher(p);
        if (!m.matches()) {
            return null;
        }
        String groupNo = m.group(1);
        String area = m.group(2);
        String action = m.group(3);
        if (area.equals("passport") && action.equals("login")) {
            Map<String, String> f = req.params();
            return login(groupNo, f.getOrDefault("uname", "").trim(), f.getOrDefault("upwd", ""));
        }
        JsonObject receiver = receiverByToken(groupNo, req.header("authorization"));
        if (receiver == null) {
            return Http.Response.json(401, "{\"status\":\"401\",\"msg\":\"登录已失效，请重新登录\"}");
        }
        JsonObject user = receiver.getAsJsonObject("user");
        Map<String, String> q = req.params();
        JsonObject body = Store.parseObject(req.bodyText());
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!body.has(e.getKey())) {
                body.addProperty(e.getKey(), e.getValue());
            }
        }
        switch (area + "/" + action) {
            case "passport/user_info":
                return userModel("success", null, user);
            case "passport/change_rest":
                return changeRest(user, q.getOrDefault("rest_code", ""));
            case "asset/manage_rest":
                return managedRests(user);
            case "asset/warehouse":
                return warehouses(user);
            case "asset/supplier":
                return Store.ok("success", store.list("supply", "suppliers"));
            case "receipt/purchase_orders":
                return orderList(user, "purchaseOrders", q);
            case "receipt/distribution_orders":
                return orderList(user, "distributionOrders", q);
            case "receipt/purchase_order_info":
                return orderInfo(user, "purchaseOrders", q.getOrDefault("code", ""));
            case "receipt/distribution_order_info":
                return orderInfo(user, "distributionOrders", q.getOrDefault("code", ""));
            case "receipt/purchase_order_edit":
                return headerEdit(user, "purchaseOrders", body);
            case "receipt/distribution_order_edit":
                return headerEdit(user, "distributionOrders", body);
            case "receipt/purchase_item_edit":
                return itemEdit(user, "purchaseOrders", body);
            case "receipt/distribution_item_edit":
                return itemEdit(user, "distributionOrders", body);
            case "receipt/purchase_order_check":
                return check(user, "purchaseOrders", Store.str(body, "code"), true, "kc_cg_cgyd_check");
            case "receipt/purchase_order_uncheck":
                return check(user, "purchaseOrders", Store.str(body, "code"), false, "kc_cg_cgyd_uncheck");
            case "receipt/distribution_order_check":
                return check(user, "distributionOrders", Store.str(body, "code"), true, "kc_qp_pssh_check");
            case "receipt/distribution_order_uncheck":
                return check(user, "distributionOrders", Store.str(body, "code"), false, "kc_qp_pssh_uncheck");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ device registration

    private Http.Response register(JsonObject body) {
        String code = Store.str(body, "code").trim();
        if (code.isEmpty()) {
            return Store.fail("1", "设备编码为空");
        }
        JsonObject shopFile = store.file("shop");
        JsonObject shop = shopFile.getAsJsonObject("shop");
        JsonObject contract = shopFile.getAsJsonObject("contract");
        JsonObject devices = store.runtime.getAsJsonObject("devices");
        JsonObject device = devices.has(code) ? devices.getAsJsonObject(code) : null;
        String now = Store.now();
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", store.nextId(""));
            device.addProperty("code", code);
            device.addProperty("name", "收货终端-" + code);
            device.addProperty("type", Store.str(body, "type"));
            device.addProperty("shopId", Store.str(shop, "shopId"));
            device.addProperty("createTime", now);
            device.addProperty("status", "1");
            device.addProperty("maxOffLine", Store.str(contract, "maxOffLine"));
            device.addProperty("profilesActive", Store.str(contract, "profilesActive"));
            devices.add(code, device);
        }
        // A device may use the shop's terminals only until the contract ends.
        device.addProperty("expireTime", Store.str(contract, "expireTime"));
        device.addProperty("lastLoginTime", Store.str(device, "updateTime"));
        device.addProperty("updateTime", now);
        store.save();

        JsonObject data = new JsonObject();
        data.addProperty("shopName", Store.str(shop, "name"));
        data.add("terminalMachine", device);
        JsonArray configs = new JsonArray();
        for (JsonElement e : shopFile.getAsJsonArray("configs")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("shopId", Store.str(shop, "shopId"));
            configs.add(c);
        }
        data.add("configs", configs);
        return Store.ok("success", data);
    }

    // ------------------------------------------------------------------ receivers

    private Http.Response userModel(String msg, String token, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        if (token != null) {
            o.addProperty("token", token);
        }
        o.add("user", user);
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private Http.Response login(String groupNo, String account, String password) {
        if (account.isEmpty() || password.isEmpty()) {
            return Store.fail("1", "账号或密码不能为空");
        }
        JsonObject receiver = null;
        for (JsonElement e : store.list("supply", "receivers")) {
            JsonObject r = e.getAsJsonObject();
            if (groupNo.equals(Store.str(r, "groupNo")) && account.equals(Store.str(r, "account"))) {
                receiver = r;
            }
        }
        if (receiver == null || !password.equals(Store.str(receiver, "password"))) {
            return Store.fail("1", "集团编号、账号或密码错误");
        }
        JsonObject user = receiver.getAsJsonObject("user");
        user.addProperty("lastLoginTime", Store.str(user, "loginTime"));
        user.addProperty("loginTime", Store.now());
        String token = store.nextId("R");
        JsonObject t = new JsonObject();
        t.addProperty("groupNo", groupNo);
        t.addProperty("account", account);
        store.runtime.getAsJsonObject("tokens").add(token, t);
        store.save();
        return userModel("登录成功", token, user);
    }

    private JsonObject receiverByToken(String groupNo, String authorization) {
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        JsonObject t = store.runtime.getAsJsonObject("tokens").getAsJsonObject(token);
        if (t == null || !groupNo.equals(Store.str(t, "groupNo"))) {
            return null;
        }
        for (JsonElement e : store.list("supply", "receivers")) {
            JsonObject r = e.getAsJsonObject();
            if (groupNo.equals(Store.str(r, "groupNo")) && Store.str(t, "account").equals(Store.str(r, "account"))) {
                return r;
            }
        }
        return null;
    }

    private static List<String> managed(JsonObject user) {
        List<String> codes = new ArrayList<>();
        for (String c : Store.str(user, "manageRests").split(",")) {
            if (!c.trim().isEmpty()) {
                codes.add(c.trim());
            }
        }
        if (codes.isEmpty()) {
            codes.add(Store.str(user, "restCode"));
        }
        return codes;
    }

    private Http.Response managedRests(JsonObject user) {
        JsonArray out = new JsonArray();
        List<String> codes = managed(user);
        for (JsonElement e : store.list("supply", "restaurants")) {
            if (codes.contains(Store.str(e.getAsJsonObject(), "code"))) {
                out.add(e);
            }
        }
        return Store.ok("success", out);
    }

    private Http.Response changeRest(JsonObject user, String restCode) {
        JsonObject rest = Store.find(store.list("supply", "restaurants"), "code", restCode);
        if (rest == null || !managed(user).contains(restCode)) {
            return Store.fail("1", "无权管理该餐厅");
        }
        user.addProperty("restCode", restCode);
        user.addProperty("restName", Store.str(rest, "name"));
        store.save();
        return userModel("切换成功", null, user);
    }

    private Http.Response warehouses(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("supply", "warehouses")) {
            if (Store.str(user, "restCode").equals(Store.str(e.getAsJsonObject(), "rest_code"))) {
                out.add(e);
            }
        }
        return Store.ok("success", out);
    }

    // ------------------------------------------------------------------ receipts

    /** The order without its goods lines: PurchaseOrder / DistributionOrder / SupReceipt. */
    private static JsonObject header(JsonObject order) {
        JsonObject h = order.deepCopy();
        h.remove("goods");
        return h;
    }

    private Http.Response orderList(JsonObject user, String kind, Map<String, String> q) {
        int isCheck = Store.dec(q.get("is_check")).intValue();
        String supCode = q.getOrDefault("sup_code", "");
        String baseCode = q.getOrDefault("base_code", "");
        String orderCode = q.getOrDefault("order_code", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.list("supply", kind)) {
            JsonObject o = e.getAsJsonObject();
            boolean checked = o.get("is_check").getAsBoolean();
            if (!Store.str(user, "restCode").equals(Store.str(o, "rest_code"))) continue;
            if (isCheck == 0 && checked) continue;
            if (isCheck == 1 && !checked) continue;
            if (!supCode.isEmpty() && !supCode.equals(Store.str(o, "supplier_code"))) continue;
            if (!baseCode.isEmpty() && !baseCode.equals(Store.str(o, "base_code")) && !baseCode.equals(Store.str(o, "in_base_code"))) continue;
            if (!orderCode.isEmpty() && !Store.str(o, "code").contains(orderCode)) continue;
            hits.add(o);
        }
        hits.sort((a, b) -> Store.str(b, "order_time").compareTo(Store.str(a, "order_time")));
        int pageSize = Math.max(1, Store.dec(q.getOrDefault("page_size", "10")).intValue());
        int pageNo = Math.max(1, Store.dec(q.getOrDefault("page_no", "1")).intValue());
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(hits.size(), pageNo * pageSize); i++) {
            data.add(header(hits.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total_count", hits.size());
        page.addProperty("current_page", pageNo);
        page.addProperty("page_size", pageSize);
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", "success");
        o.add("data", data);
        o.add("page", page);
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private JsonObject order(JsonObject user, String kind, String code) {
        JsonObject o = Store.find(store.list("supply", kind), "code", code);
        return o != null && Store.str(user, "restCode").equals(Store.str(o, "rest_code")) ? o : null;
    }

    private Http.Response orderInfo(JsonObject user, String kind, String code) {
        JsonObject o = order(user, kind, code);
        if (o == null) {
            return Store.fail("1", "单据不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", "0");
        r.addProperty("msg", "success");
        r.add("order", header(o));
        r.add("list", Store.array(o, "goods"));
        return Http.Response.json(200, Store.GSON.toJson(r));
    }

    private static void total(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement g : Store.array(o, "goods")) {
            sum = sum.add(Store.dec(g.getAsJsonObject(), "total_money"));
        }
        o.add("total_money", Store.money(sum));
    }

    private void setWarehouse(JsonObject target, String baseCode) {
        JsonObject wh = Store.find(store.list("supply", "warehouses"), "code", baseCode);
        target.addProperty("base_code", baseCode);
        target.addProperty("base_name", wh == null ? "" : Store.str(wh, "name"));
    }

    private Http.Response headerEdit(JsonObject user, String kind, JsonObject body) {
        JsonObject o = order(user, kind, Store.str(body, "order_code"));
        if (o == null) {
            return Store.fail("1", "单据不存在");
        }
        if (o.get("is_check").getAsBoolean()) {
            return Store.fail("1", "单据已审核，不能修改");
        }
        if (body.has("order_time") && !Store.str(body, "order_time").isEmpty()) {
            o.addProperty("order_time", Store.str(body, "order_time"));
        }
        if (body.has("received_time") && !Store.str(body, "received_time").isEmpty()) {
            o.addProperty("received_time", Store.str(body, "received_time"));
        }
        if (body.has("received_man_code")) {
            String manCode = Store.str(body, "received_man_code");
            o.addProperty("received_man_code", manCode);
            o.addProperty("received_man_name", manCode.equals(Store.str(user, "employeeCode")) ? Store.str(user, "employeeName") : manCode);
        }
        if (!Store.str(body, "base_code").isEmpty()) {
            setWarehouse(o, Store.str(body, "base_code"));
            if (kind.equals("purchaseOrders")) {
                o.addProperty("in_base_code", Store.str(body, "base_code"));
            }
        }
        if (body.has("remark")) {
            o.addProperty("remark", Store.str(body, "remark"));
        }
        store.save();
        return Store.ok("保存成功", header(o));
    }

    private Http.Response itemEdit(JsonObject user, String kind, JsonObject body) {
        JsonObject o = order(user, kind, Store.str(body, "order_code"));
        if (o == null) {
            return Store.fail("1", "单据不存在");
        }
        if (o.get("is_check").getAsBoolean()) {
            return Store.fail("1", "单据已审核，不能修改");
        }
        JsonObject g = Store.find(Store.array(o, "goods"), "id", Store.str(body, "id"));
        if (g == null || (!Store.str(body, "material_code").isEmpty() && !Store.str(body, "material_code").equals(Store.str(g, "code")))) {
            return Store.fail("1", "单据明细不存在");
        }
        BigDecimal number = Store.dec(body, "number");
        if (number.signum() < 0) {
            return Store.fail("1", "数量不能为负");
        }
        g.add("number", new com.google.gson.JsonPrimitive(number));
        if (kind.equals("purchaseOrders") && !Store.str(body, "total_money").isEmpty()) {
            g.add("total_money", Store.money(Store.dec(body, "total_money")));
        } else {
            g.add("total_money", Store.money(number.multiply(Store.dec(g, "price"))));
        }
        if (!Store.str(body, "unit_code").isEmpty()) {
            g.addProperty("unit_code", Store.str(body, "unit_code"));
        }
        if (!Store.str(body, "base_code").isEmpty()) {
            setWarehouse(g, Store.str(body, "base_code"));
        }
        if (body.has("diff_type")) {
            g.addProperty("diff_type", Store.dec(body, "diff_type").intValue());
            g.addProperty("diff_desc", Store.str(body, "diff_desc"));
        }
        if (body.has("pic")) {
            g.addProperty("pic", Store.str(body, "pic"));
        }
        if (body.has("remark")) {
            g.addProperty("remark", Store.str(body, "remark"));
        }
        total(o);
        store.save();
        return Store.ok("保存成功", g);
    }

    private Http.Response check(JsonObject user, String kind, String code, boolean toChecked, String force) {
        JsonObject o = order(user, kind, code);
        if (o == null) {
            return Store.fail("1", "单据不存在");
        }
        List<String> forces = new ArrayList<>();
        for (JsonElement f : Store.array(user, "forces")) {
            forces.add(f.getAsString());
        }
        if (!forces.contains(force)) {
            return Store.fail("1", toChecked ? "没有审核权限" : "没有反审核权限");
        }
        if (o.get("is_check").getAsBoolean() == toChecked) {
            return Store.fail("1", toChecked ? "单据已审核" : "单据未审核");
        }
        o.addProperty("is_check", toChecked);
        o.addProperty("check_man_name", toChecked ? Store.str(user, "employeeName") : "");
        o.addProperty("check_time", toChecked ? Store.now() : "");
        o.addProperty("state_text", toChecked ? "已收货" : "待收货");
        if (toChecked) {
            o.addProperty("received_man_name", Store.str(user, "employeeName"));
        }
        store.save();
        return Store.ok(toChecked ? "审核成功" : "反审核成功", header(o));
    }

    // ------------------------------------------------------------------ pictures

    private Http.Response upload(Http.Request req) throws Exception {
        String method = req.queryParams().getOrDefault("method", "");
        Http.Part file = null;
        for (Http.Part part : Http.multipart(req)) {
            if (part.data != null && part.data.length > 0 && (file == null || part.fileName != null)) {
                file = part;
            }
        }
        if (file == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "1");
            o.addProperty("status", "1");
            o.addProperty("msg", "没有收到文件");
            return Http.Response.json(200, Store.GSON.toJson(o));
        }
        String original = file.fileName != null ? file.fileName : (file.name != null ? file.name : "upload.jpg");
        String saved = method + "-" + store.nextId("") + "-" + Path.of(original).getFileName().toString().replaceAll("[^A-Za-z0-9._-]", "_");
        Path dir = store.stateDir.resolve("uploads");
        Files.createDirectories(dir);
        Files.write(dir.resolve(saved), file.data);
        JsonObject rec = new JsonObject();
        rec.addProperty("group", method);
        rec.addProperty("file", saved);
        rec.addProperty("bytes", file.data.length);
        rec.addProperty("time", Store.now());
        store.runtime.getAsJsonObject("uploads").add(saved, rec);
        store.save();

        JsonObject data = new JsonObject();
        data.addProperty("key", "http://data.example/files/");
        data.addProperty("value", saved);
        data.addProperty("fileName", original);
        data.addProperty("exchange", "");
        data.addProperty("status", "0");
        data.addProperty("message", "上传成功");
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("status", "0");
        o.addProperty("msg", "上传成功");
        o.add("data", data);
        return Http.Response.json(200, Store.GSON.toJson(o));
    }

    private Http.Response uploadedFile(String name) throws Exception {
        if (!store.runtime.getAsJsonObject("uploads").has(name)) {
            return Http.Response.json(404, "{\"status\":\"404\",\"msg\":\"no such file\"}");
        }
        byte[] bytes = Files.readAllBytes(store.stateDir.resolve("uploads").resolve(name));
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return Http.Response.bytes(type, bytes);
    }
}
