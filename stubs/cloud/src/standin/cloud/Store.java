/*
 * Cloud stand-in: the data it serves. Loads the seed files (seed/*.json, seed/schema.sql) once,
 * keeps every change the app posts in memory, writes a snapshot to <state>/state.json after each
 * change and logs every request to <state>/requests.log (one JSON object a line), so a run can
 * read what the app sent and what the cloud now holds.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    final Path seedDir;
    final Path stateDir;

    /** Seed files by name (shop, users, halls, menu, pay, printers, members, supply, releases), changed in place. */
    final JsonObject data = new JsonObject();
    /** What the app has posted: tokens, uploaded orders, trades, pushes, registrations ... */
    final JsonObject runtime = new JsonObject();

    private long sequence = System.currentTimeMillis() % 100000;

    Store(Path seedDir, Path stateDir) throws IOException {
        this.seedDir = seedDir;
        this.stateDir = stateDir;
        Files.createDirectories(stateDir);
        for (String name : new String[]{"shop", "users", "halls", "menu", "pay", "printers", "members", "supply", "releases"}) {
            Path file = seedDir.resolve(name + ".json");
            JsonObject obj = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            obj.remove("_about");
            data.add(name, obj);
        }
        for (String key : new String[]{"tokens", "orders", "trades", "uploads", "pushes", "devices", "cashierLogins"}) {
            runtime.add(key, new JsonObject());
        }
        for (String key : new String[]{"settleUploads", "memberPays", "recharges", "couponUses"}) {
            runtime.add(key, new JsonArray());
        }
        runtime.addProperty("payMode", "unpaid");
        save();
        Files.write(stateDir.resolve("requests.log"), new byte[0]);
    }

    JsonObject file(String name) {
        return data.getAsJsonObject(name);
    }

    JsonArray list(String file, String key) {
        return file(file).getAsJsonArray(key);
    }

    JsonObject shop() {
        return file("shop").getAsJsonObject("shop");
    }

    /** The DDL text of seed/schema.sql without its comment lines. */
    String schema() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : Files.readAllLines(seedDir.resolve("schema.sql"), StandardCharsets.UTF_8)) {
            if (!line.trim().startsWith("--")) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    synchronized String nextId(String prefix) {
        sequence++;
        return prefix + sequence;
    }

    synchronized void save() {
        JsonObject all = new JsonObject();
        all.add("data", data);
        all.add("runtime", runtime);
        try (Writer w = Files.newBufferedWriter(stateDir.resolve("state.json"), StandardCharsets.UTF_8)) {
            PRETTY.toJson(all, w);
        } catch (IOException e) {
            System.err.println("cloud stand-in: cannot write state: " + e);
        }
    }

    synchronized void log(Http.Request req, Http.Response resp) {
        JsonObject line = new JsonObject();
        line.addProperty("time", now());
        line.addProperty("method", req.method);
        line.addProperty("url", req.url());
        String ct = req.header("content-type");
        if (req.body.length > 0) {
            line.addProperty("contentType", ct);
            line.addProperty("body", ct.startsWith("multipart/") ? "(" + req.body.length + " bytes multipart)" : req.bodyText());
        }
        line.addProperty("code", resp.code);
        if (resp.contentType.startsWith("application/json")) {
            line.addProperty("answer", new String(resp.body, StandardCharsets.UTF_8));
        } else {
            line.addProperty("answer", "(" + resp.body.length + " bytes " + resp.contentType + ")");
        }
        try {
            Files.write(stateDir.resolve("requests.log"), (GSON.toJson(line) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND, StandardOpenOption.CREATE);
        } catch (IOException e) {
            System.err.println("cloud stand-in: cannot write request log: " + e);
        }
    }

    // ------------------------------------------------------------------ small JSON helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key).trim();
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal dec(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static JsonPrimitive money(BigDecimal v) {
        return new JsonPrimitive(v.setScale(2, RoundingMode.HALF_UP));
    }

    static JsonObject find(JsonArray arr, String key, String value) {
        if (arr == null || value == null) {
            return null;
        }
        for (JsonElement e : arr) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ------------------------------------------------------------------ answers

    /** Envelope read by BaseApi.baseAsyncRequest: status "0" is success. */
    static Http.Response ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return Http.Response.json(200, GSON.toJson(o));
    }

    /** A refusal in the status envelope: any status other than "0"/"501" is a failure. */
    static Http.Response fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return Http.Response.json(200, GSON.toJson(o));
    }

    /** Envelope read by BaseApi.codeAsyncRequest: code "0" is success. */
    static Http.Response code(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return Http.Response.json(200, GSON.toJson(o));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
