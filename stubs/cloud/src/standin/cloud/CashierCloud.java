/*
 * Cloud stand-in: the cashier program's cloud. Cashier sign-in (cloud/login and the older form
 * logins), the data sync (downSql with the schema, downLoadData.do with the shop's base data),
 * the order and settle uploads (order/order/sync, openapi/orders/*), the pay secret, the older
 * SQL-file pull and JSON pull/push, and the app update (base/app/ks/{shopId} and the APK file).
 * Every answer is computed from the seed files and from what the app posted before.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CashierCloud implements Proxy.Handler {

    private static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
    private static final Pattern SQL_FILE = Pattern.compile(".*/sql/([^/]+)/([A-Za-z]+)\\.sql$");
    private static final Pattern UPDATE = Pattern.compile(".*/base/app/ks/([^/]*)$");

    private final Store store;

    CashierCloud(Store store) {
        this.store = store;
    }

    @Override
    public Http.Response handle(Http.Request req) throws Exception {
        String p = req.path;
        if (p.endsWith("/cloud/login")) {
            return cloudLogin(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/mobile/mobileLogin.do")) {
            return mobileLogin(req.params());
        } else if (p.endsWith("/mobile/cashierLogin.do")) {
            return cashierLogin(req.params());
        } else if (p.endsWith("/mobile/managerLogin.do")) {
            return managerLogin(req.params());
        } else if (p.endsWith("/downSql")) {
            return downSql(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/downLoadData.do")) {
            return downLoadData(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/order/order/sync")) {
            return orderSync(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/openapi/orders/save.do")) {
            return ordersSave(Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/openapi/orders/settle.do") || p.endsWith("/openapi/orders/sync.do")) {
            return ordersSettle(p.substring(p.lastIndexOf('/') + 1), Store.parseObject(req.bodyText()));
        } else if (p.endsWith("/openapi/data/paysecret.do")) {
            return paySecret(req);
        } else if (p.endsWith("/openapi/data/menus.do")) {
            return sqlPull(req, new String[]{"dlCookMode", "mlst", "stca", "annotate", "annotateType", "category", "menu", "Msbumi", "revers"});
        } else if (p.endsWith("/openapi/data/rdOrder.do")) {
            return sqlPull(req, new String[]{"rdOrder", "rdDetail", "rdOrderMore", "rdDetailMore", "rdDetailCancel"});
        } else if (p.endsWith("/openapi/data/station.do")) {
            return sqlPull(req, new String[]{"tables", "dlStation", "hsysUserRole", "hsysRole", "rdLog", "hall", "hsysUser"});
        } else if (p.endsWith("/openapi/data/pay.do")) {
            return sqlPull(req, new String[]{"payway", "payoff"});
        } else if (SQL_FILE.matcher(p).matches() && req.method.equals("GET")) {
            Matcher m = SQL_FILE.matcher(p);
            m.matches();
            return sqlFile(m.group(2));
        } else if (p.contains("/v3.1.5/synPull/")) {
            return jsonPull(p.substring(p.lastIndexOf('/') + 1), req.params());
        } else if (p.endsWith("/v3.1.5/synPush/pushData")) {
            return push(req);
        } else if (UPDATE.matcher(p).matches() && req.method.equals("GET")) {
            Matcher m = UPDATE.matcher(p);
            m.matches();
            return appUpdate(m.group(1), req.queryParams());
        } else if (p.startsWith("/app/") && req.method.equals("GET")) {
            return appFile(p.substring(5));
        }
        return null;
    }

    // ------------------------------------------------------------------ sign-in

    private JsonObject userByAccount(String account) {
        for (JsonElement e : store.list("users", "users")) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(Store.str(u, "phone")) || account.equals(Store.str(u, "userId"))
                    || account.equals(Store.str(u, "userName"))) {
                return u;
            }
        }
        return null;
    }

    /** check_name of every operate the user's roles hold. */
    private Set<String> userOperates(String userId) {
        Set<String> roleIds = new LinkedHashSet<>();
        for (JsonElement e : store.list("users", "userRole")) {
            if (userId.equals(Store.str(e.getAsJsonObject(), "userId"))) {
                roleIds.add(Store.str(e.getAsJsonObject(), "roleId"));
            }
        }
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : store.list("users", "roleOperate")) {
            JsonObject ro = e.getAsJsonObject();
            if (roleIds.contains(Store.str(ro, "roleId"))) {
                JsonObject op = Store.find(store.list("users", "operate"), "opId", Store.str(ro, "opId"));
                if (op != null) {
                    names.add(Store.str(op, "checkName"));
                }
            }
        }
        return names;
    }

    private Http.Response cloudLogin(JsonObject body) {
        String phone = Store.str(body, "phone").trim();
        String password = Store.str(body, "password").trim();
        String shopId = Store.str(body, "shopId").trim();
        if (phone.isEmpty() || password.isEmpty()) {
            return Store.fail("1", "账号或密码不能为空");
        }
        JsonObject shop = store.shop();
        if (!shopId.isEmpty() && !shopId.equals(Store.str(shop, "shopId"))) {
            return Store.fail("1", "该门店不存在");
        }
        JsonObject user = userByAccount(phone);
        if (user == null || !Store.md5(Store.str(user, "userPwd")).equalsIgnoreCase(password)) {
            return Store.fail("1", "账号或密码错误");
        }
        if (!"1".equals(Store.str(user, "enable"))) {
            return Store.fail("1", "账号已停用");
        }
        String userId = Store.str(user, "userId");
        String token = store.nextId("T");
        JsonObject t = new JsonObject();
        t.addProperty("userId", userId);
        t.addProperty("uuid", Store.str(body, "uuid"));
        t.addProperty("time", Store.now());
        store.runtime.getAsJsonObject("tokens").add(token, t);

        JsonObject data = new JsonObject();
        data.addProperty("ncode", userId);
        data.addProperty("realName", Store.str(user, "userName"));
        data.addProperty("userName", Store.str(user, "userName"));
        data.addProperty("userType", Store.str(user, "type"));
        data.addProperty("token", token);
        data.addProperty("shopId", Store.str(shop, "shopId"));
        data.addProperty("shopName", Store.str(shop, "name"));
        data.addProperty("shopLogo", Store.str(shop, "shopLogo"));
        data.addProperty("addr", Store.str(shop, "addr"));
        data.addProperty("shopType", Store.str(shop, "shopType"));
        data.addProperty("qrcode", Store.str(shop, "qrcode"));
        data.addProperty("qrdesc", Store.str(shop, "qrdesc"));
        JsonArray ops = new JsonArray();
        for (String name : userOperates(userId)) {
            JsonObject op = new JsonObject();
            op.addProperty("checkName", name);
            ops.add(op);
        }
        data.add("operates", ops);
        store.save();
        return Store.ok("登录成功", data);
    }

    /** The older form login (HsysUserService.getHsysUserLoginInfo): plain password. */
    private Http.Response mobileLogin(Map<String, String> form) {
        JsonObject user = userByAccount(form.getOrDefault("userName", "").trim());
        if (user == null || !Store.str(user, "userPwd").equals(form.getOrDefault("password", ""))) {
            return Store.fail("1", "账号或密码错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("sid", Store.str(store.shop(), "shopId"));
        data.addProperty("userName", Store.str(user, "userName"));
        data.addProperty("ncode", Store.str(user, "userId"));
        data.addProperty("name", Store.str(user, "userName"));
        return Store.ok("登录成功", data);
    }

    private boolean accessTokenValid(Map<String, String> form) {
        String time = form.getOrDefault("time", "");
        return !time.isEmpty() && Store.md5(ACCESS_TOKEN + time).equalsIgnoreCase(form.getOrDefault("access_token", ""));
    }

    private Http.Response cashierLogin(Map<String, String> form) {
        if (!accessTokenValid(form)) {
            return Store.fail("401", "access_token 无效");
        }
        JsonObject user = userByAccount(form.getOrDefault("username", "").trim());
        if (user == null || !Store.str(user, "userPwd").equals(form.getOrDefault("password", ""))) {
            return Store.fail("1", "收银员账号或密码错误");
        }
        JsonObject logins = store.runtime.getAsJsonObject("cashierLogins");
        String before = Store.str(logins, "last");
        String token = store.nextId("C");
        logins.addProperty("last", Store.str(user, "userName"));
        logins.addProperty(token, Store.str(user, "userId"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("username", Store.str(user, "userName"));
        data.addProperty("user_img_url", Store.str(user, "imageUrl"));
        data.addProperty("before_username", before);
        store.save();
        return Store.ok("登录成功", data);
    }

    private Http.Response managerLogin(Map<String, String> form) {
        if (!accessTokenValid(form)) {
            return Store.fail("401", "access_token 无效");
        }
        JsonObject user = userByAccount(form.getOrDefault("username", "").trim());
        if (user == null || !Store.str(user, "userPwd").equals(form.getOrDefault("password", ""))) {
            return Store.fail("1", "经理账号或密码错误");
        }
        if (!"1".equals(Store.str(user, "type"))) {
            return Store.fail("1", "该账号不是经理");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", store.nextId("M"));
        data.addProperty("manager_name", Store.str(user, "userName"));
        data.addProperty("manager_img_url", Store.str(user, "imageUrl"));
        return Store.ok("登录成功", data);
    }

    // ------------------------------------------------------------------ data sync

    private static String sqlValue(String v) {
        return "'" + v.replace(";", ",").replace("'", "''") + "'";
    }

    private Http.Response downSql(JsonObject body) throws Exception {
        StringBuilder ddl = new StringBuilder(store.schema());
        JsonObject st = store.file("shop").getAsJsonObject("station");
        ddl.append("INSERT OR IGNORE INTO `DlStation` (`ID`, `Name`, `LCT`, `enable_down`, `is_license`, `cash_reserve`, `fastMode`) VALUES (")
                .append(sqlValue(Store.str(st, "ID"))).append(", ")
                .append(sqlValue(Store.str(st, "Name"))).append(", ")
                .append(sqlValue(Store.str(st, "LCT"))).append(", ")
                .append(sqlValue(Store.str(st, "enable_down"))).append(", ")
                .append(sqlValue(Store.str(st, "is_license"))).append(", ")
                .append(sqlValue(Store.str(st, "cash_reserve"))).append(", ")
                .append(sqlValue(Store.str(st, "fastMode"))).append(");\n");
        for (JsonElement e : store.file("shop").getAsJsonArray("reversReasons")) {
            ddl.append("INSERT INTO `DlReversDesc` (`Name`, `LCT`) VALUES (")
                    .append(sqlValue(e.getAsString())).append(", ").append(sqlValue(Store.now())).append(");\n");
        }
        return Store.ok("success", new JsonPrimitive(ddl.toString()));
    }

    private static boolean wanted(JsonObject flags, String key) {
        String v = Store.str(flags, key).trim();
        try {
            return Integer.parseInt(v) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Http.Response downLoadData(JsonObject body) {
        JsonObject shop = store.shop();
        String shopId = Store.str(body, "shopId").trim();
        if (!shopId.isEmpty() && !shopId.equals(Store.str(shop, "shopId"))) {
            return Store.fail("1", "门店不存在: " + shopId);
        }
        JsonObject flags = body.has("table") && body.get("table").isJsonObject() ? body.getAsJsonObject("table") : new JsonObject();
        JsonObject users = store.file("users");
        JsonObject data = new JsonObject();
        if (wanted(flags, "hall")) data.add("hall", store.list("halls", "hall"));
        if (wanted(flags, "tables")) data.add("tables", store.list("halls", "tables"));
        if (wanted(flags, "menu")) data.add("menu", store.list("menu", "menu"));
        if (wanted(flags, "anno")) data.add("annotate", store.list("menu", "annotate"));
        if (wanted(flags, "type")) data.add("annotateType", store.list("menu", "annotateType"));
        if (wanted(flags, "cate")) data.add("category", store.list("menu", "category"));
        if (wanted(flags, "cook")) data.add("cookMode", store.list("menu", "cookMode"));
        if (wanted(flags, "stca")) data.add("stca", store.list("menu", "stca"));
        if (wanted(flags, "people")) data.add("peopleInfo", users.getAsJsonArray("users"));
        if (wanted(flags, "users")) {
            data.add("users", users.getAsJsonArray("users"));
            data.add("userRole", users.getAsJsonArray("userRole"));
        }
        if (wanted(flags, "pay")) data.add("payWay", store.list("pay", "payWay"));
        if (wanted(flags, "mlst")) data.add("mlst", store.list("menu", "mlst"));
        if (wanted(flags, "msbumi")) data.add("msbumi", store.list("menu", "msbumi"));
        if (wanted(flags, "printer")) data.add("printer", store.list("printers", "printer"));
        if (wanted(flags, "cuxiao")) data.add("cuxiao", store.list("pay", "cuxiao"));
        if (wanted(flags, "printerPlan")) data.add("printerPlan", store.list("printers", "printerPlan"));
        if (wanted(flags, "shop")) data.add("shop", shop);
        if (wanted(flags, "operate")) {
            data.add("operate", users.getAsJsonArray("operate"));
            data.add("roleOperate", users.getAsJsonArray("roleOperate"));
        }
        if (wanted(flags, "role")) {
            data.add("role", users.getAsJsonArray("role"));
            data.add("userRole", users.getAsJsonArray("userRole"));
            data.add("roleOperate", users.getAsJsonArray("roleOperate"));
        }
        return Store.ok("success", data);
    }

    // ------------------------------------------------------------------ order uploads

    private Http.Response orderSync(JsonObject body) {
        JsonObject order = body.has("order") && body.get("order").isJsonObject() ? body.getAsJsonObject("order") : null;
        String shopOrderId = Store.str(order, "shopOrderId").trim();
        if (shopOrderId.isEmpty()) {
            return Store.code("1", "订单号为空", null);
        }
        JsonObject orders = store.runtime.getAsJsonObject("orders");
        JsonObject kept = orders.has(shopOrderId) ? orders.getAsJsonObject(shopOrderId) : new JsonObject();
        if (!kept.has("orderId")) {
            kept.addProperty("orderId", store.nextId("C"));
        }
        boolean wasPaid = Store.array(kept, "pays").size() > 0;
        kept.add("order", order);
        kept.add("details", Store.array(body, "details"));
        kept.add("logs", Store.array(body, "logs"));
        if (body.has("pays")) kept.add("pays", Store.array(body, "pays"));
        if (body.has("youhuis")) kept.add("youhuis", Store.array(body, "youhuis"));
        kept.addProperty("uploads", (kept.has("uploads") ? kept.get("uploads").getAsInt() : 0) + 1);
        kept.addProperty("lastUpload", Store.now());
        orders.add(shopOrderId, kept);
        store.save();

        JsonObject data = new JsonObject();
        data.addProperty("isOk", "1");
        data.addProperty("shopOrderId", shopOrderId);
        data.addProperty("isHis", wasPaid ? "1" : "0");
        data.addProperty("orderId", Store.str(kept, "orderId"));
        data.addProperty("orderNumber", shopOrderId);
        return Store.code("0", "同步成功", data);
    }

    /** openapi/orders/save.do: one id pair for each uploaded order. */
    private Http.Response ordersSave(JsonObject body) {
        JsonArray result = new JsonArray();
        JsonArray orders = body.has("order") && body.get("order").isJsonArray() ? body.getAsJsonArray("order") : new JsonArray();
        if (body.has("order") && body.get("order").isJsonObject()) {
            orders.add(body.getAsJsonObject("order"));
        }
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            String number = !Store.str(o, "shopOrderId").isEmpty() ? Store.str(o, "shopOrderId") : Store.str(o, "order_number");
            JsonObject kept = store.runtime.getAsJsonObject("orders").has(number)
                    ? store.runtime.getAsJsonObject("orders").getAsJsonObject(number) : new JsonObject();
            if (!kept.has("orderId")) {
                kept.addProperty("orderId", store.nextId("C"));
            }
            kept.add("order", o);
            kept.add("details", Store.array(body, "details"));
            store.runtime.getAsJsonObject("orders").add(number, kept);
            JsonObject id = new JsonObject();
            id.addProperty("orderNumber", number);
            id.addProperty("orderId", Store.str(kept, "orderId"));
            id.addProperty("logId", store.nextId("L"));
            id.addProperty("status", "0");
            id.addProperty("errorMsg", "");
            id.add("detail", new JsonArray());
            result.add(id);
        }
        store.save();
        return Store.ok("保存成功", result);
    }

    private Http.Response ordersSettle(String what, JsonObject body) {
        JsonObject upload = new JsonObject();
        upload.addProperty("path", what);
        upload.addProperty("time", Store.now());
        upload.add("body", body);
        store.runtime.getAsJsonArray("settleUploads").add(upload);
        store.save();
        return Store.ok("上传成功", new JsonArray());
    }

    private Http.Response paySecret(Http.Request req) {
        String sid;
        JsonObject body = Store.parseObject(req.bodyText());
        if (body.has("data") && body.get("data").isJsonObject()) {
            sid = Store.str(body.getAsJsonObject("data"), "sid");
        } else {
            sid = req.params().getOrDefault("sid", "");
        }
        JsonObject shop = store.shop();
        if (!sid.trim().equals(Store.str(shop, "shopId"))) {
            return Store.fail("1", "门店支付配置不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("secretKey", Store.str(shop, "mchntkey"));
        data.addProperty("shopNumber", Store.str(shop, "mchntcd"));
        return Store.ok("success", data);
    }

    // ------------------------------------------------------------------ older pulls and push

    /** The SQL-file pulls: data.sql names one file URL for each table of the group. */
    private Http.Response sqlPull(Http.Request req, String[] keys) {
        JsonObject body = Store.parseObject(req.bodyText());
        String sid = Store.str(body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body, "sid");
        JsonObject sql = new JsonObject();
        for (String key : keys) {
            sql.addProperty(key, "http://cloud-api.example/api/sql/" + sid + "/" + key + ".sql");
        }
        JsonObject data = new JsonObject();
        data.add("sql", sql);
        data.add("json", new JsonObject());
        return Store.ok("success", data);
    }

    private static final String[][] SQL_TABLES = {
            {"dlCookMode", "DlCookMode"}, {"mlst", "Mlst"}, {"stca", "DlStca"}, {"annotate", "DlAnnotate"},
            {"annotateType", "DlAnnotateType"}, {"category", "DlCategory"}, {"menu", "DlMenu"}, {"Msbumi", "DlMsbumi"},
            {"revers", "DlReversDesc"}, {"rdOrder", "RdOrder"}, {"rdDetail", "RdDetail"}, {"rdOrderMore", "RdOrderMore"},
            {"rdDetailMore", "RdDetailMore"}, {"rdDetailCancel", "DetailCancelMore"}, {"tables", "DlTables"},
            {"dlStation", "DlStation"}, {"hsysUserRole", "HsysUserRole"}, {"hsysRole", "HsysRole"}, {"hall", "DlHall"},
            {"hsysUser", "HsysUser"}, {"rdLog", "re_log"}, {"payway", "DlPayWay"}, {"payoff", "re_pay"}};

    /** One SQL file: the schema's statements for the table behind the key. */
    private Http.Response sqlFile(String key) throws Exception {
        String table = null;
        for (String[] kt : SQL_TABLES) {
            if (kt[0].equals(key)) {
                table = kt[1];
            }
        }
        if (table == null) {
            return Http.Response.json(404, "{\"status\":\"404\",\"msg\":\"no such file\"}");
        }
        StringBuilder out = new StringBuilder();
        for (String stmt : store.schema().split(";")) {
            String s = stmt.trim();
            if (s.contains("`" + table + "`") && (s.startsWith("DROP TABLE") || s.startsWith("CREATE TABLE"))) {
                out.append(s).append(";\n");
            }
        }
        return Http.Response.bytes("text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON pulls: each field holds the rows of one retail table as JSON text. */
    private Http.Response jsonPull(String what, Map<String, String> form) {
        if (!accessTokenValid(form)) {
            return Store.fail("401", "access_token 无效");
        }
        JsonObject shop = store.shop();
        JsonObject data = new JsonObject();
        switch (what) {
            case "getUserId": {
                JsonObject t = store.runtime.getAsJsonObject("tokens").getAsJsonObject(form.getOrDefault("token", ""));
                if (t == null) {
                    return Store.fail("1", "token 无效");
                }
                data.addProperty("user_id", Store.str(t, "userId"));
                return Store.ok("success", data);
            }
            case "getShop": {
                JsonArray rows = new JsonArray();
                JsonObject row = new JsonObject();
                row.addProperty("shop_id", Store.str(shop, "shopId"));
                row.addProperty("shop_name", Store.str(shop, "name"));
                row.addProperty("address", Store.str(shop, "addr"));
                row.addProperty("telephone", Store.str(shop, "tel"));
                row.addProperty("status", "1");
                rows.add(row);
                data.addProperty("bas_shop", rows.toString());
                JsonArray staff = new JsonArray();
                for (JsonElement e : store.list("users", "users")) {
                    JsonObject u = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", Store.str(u, "userId"));
                    r.addProperty("user_name", Store.str(u, "userName"));
                    r.addProperty("phone", Store.str(u, "phone"));
                    r.addProperty("shop_id", Store.str(shop, "shopId"));
                    staff.add(r);
                }
                data.addProperty("bas_user", staff.toString());
                return Store.ok("success", data);
            }
            case "getMember": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : store.list("members", "members")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.addProperty("id", Store.str(m, "memberId"));
                    r.addProperty("member_no", Store.str(m, "memberCode"));
                    r.addProperty("name", Store.str(m, "memberName"));
                    r.addProperty("phone", Store.str(m, "phone"));
                    r.add("balance", Store.money(Store.dec(m, "balance")));
                    r.addProperty("shop_id", Store.str(shop, "shopId"));
                    r.addProperty("status", "1");
                    rows.add(r);
                }
                data.addProperty("bas_member", rows.toString());
                return Store.ok("success", data);
            }
            case "getOrder": {
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, JsonElement> e : store.runtime.getAsJsonObject("orders").entrySet()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("order_id", Store.str(e.getValue().getAsJsonObject(), "orderId"));
                    r.addProperty("order_sn", e.getKey());
                    r.addProperty("shop_id", Store.str(shop, "shopId"));
                    rows.add(r);
                }
                data.addProperty("bas_order", rows.toString());
                return Store.ok("success", data);
            }
            case "getGoods": {
                JsonArray cats = new JsonArray();
                for (JsonElement e : store.list("menu", "category")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.addProperty("cat_id", Store.str(c, "cateId"));
                    r.addProperty("cat_name", Store.str(c, "name"));
                    r.addProperty("parent_id", Store.str(c, "parentId"));
                    r.addProperty("status", "1");
                    cats.add(r);
                }
                data.addProperty("bas_category", cats.toString());
                JsonArray goods = new JsonArray();
                for (JsonElement e : store.list("menu", "menu")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.addProperty("goods_id", Store.str(m, "menuId"));
                    r.addProperty("goods_name", Store.str(m, "name"));
                    r.addProperty("cat_id", Store.str(m, "categoryId"));
                    r.addProperty("status", "1");
                    goods.add(r);
                }
                data.addProperty("bas_goods", goods.toString());
                return Store.ok("success", data);
            }
            case "getPayment": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : store.list("pay", "payWay")) {
                    JsonObject w = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.addProperty("payment_code", Store.str(w, "payWayId"));
                    r.addProperty("payment_name", Store.str(w, "name"));
                    rows.add(r);
                }
                data.addProperty("bas_payment_cfg", rows.toString());
                return Store.ok("success", data);
            }
            default:
                return null;
        }
    }

    private Http.Response push(Http.Request req) {
        JsonObject push = new JsonObject();
        push.addProperty("time", Store.now());
        for (Http.Part part : Http.multipart(req)) {
            String text = new String(part.data, StandardCharsets.UTF_8);
            if (part.fileName != null) {
                push.add(part.name, Store.parseObject(text));
            } else {
                push.addProperty(part.name, text);
            }
        }
        if (Store.str(push, "shop_id").isEmpty()) {
            return Store.fail("1", "shop_id 为空");
        }
        JsonObject pushes = store.runtime.getAsJsonObject("pushes");
        pushes.add(store.nextId("P"), push);
        store.save();
        return Store.ok("上传成功", new JsonPrimitive("上传成功"));
    }

    // ------------------------------------------------------------------ app update

    private Http.Response appUpdate(String shopId, Map<String, String> query) {
        String softname = query.getOrDefault("softname", "");
        String app = query.getOrDefault("app", "");
        long ver = Store.dec(query.getOrDefault("ver", "0")).longValue();
        JsonObject best = null;
        for (JsonElement e : store.list("releases", "releases")) {
            JsonObject r = e.getAsJsonObject();
            if (!softname.equals(Store.str(r, "softname")) || !app.equals(Store.str(r, "app"))) {
                continue;
            }
            long code = Store.dec(r, "code").longValue();
            if (code > ver && (best == null || code > Store.dec(best, "code").longValue())) {
                best = r;
            }
        }
        String text = "";
        if (best != null) {
            text = "message={" + Store.str(best, "message") + "}"
                    + "#method=" + Store.str(best, "method")
                    + "#must=" + Store.str(best, "must")
                    + "#version={" + Store.str(best, "code") + "}"
                    + "#url1=http://download.vendor.example/app/" + Store.str(best, "file");
        }
        return Http.Response.json(200, Store.GSON.toJson(new JsonPrimitive(text)));
    }

    private Http.Response appFile(String name) throws Exception {
        for (JsonElement e : store.list("releases", "releases")) {
            if (name.equals(Store.str(e.getAsJsonObject(), "file"))) {
                Path file = store.seedDir.resolve("app").resolve(name);
                if (Files.isRegularFile(file)) {
                    return Http.Response.bytes("application/vnd.android.package-archive", Files.readAllBytes(file));
                }
            }
        }
        return Http.Response.json(404, "{\"status\":\"404\",\"msg\":\"no such file\"}");
    }
}
