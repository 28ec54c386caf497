/*
 * Cloud stand-in: HTTP/1.1 message plumbing for the proxy (request parsing, form / query /
 * multipart decoding, response writing). Plain sockets, no library.
 */
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parses and writes HTTP/1.1 messages over raw streams. A caller reads the request line with
 * readLine, fills a lower-case header map with readHeaders, and then takes the body with readBody,
 * which may first send 100 Continue on the same output stream. splitTarget and setAuthority fill
 * scheme, host, port, path and query, and decodeForm and multipart decode a body on demand. write
 * sends a response with a fixed Content-Length.
 */
final class Http {

    private Http() {
    }

    /** One request as it arrived (absolute-form through the proxy, or origin-form inside a tunnel). */
    static final class Request {
        String method;
        String target;          // as on the request line
        String scheme = "http";
        String host = "";
        int port = 80;
        String path = "/";      // decoded-free raw path, without query
        String query = "";      // raw query, without '?'
        final Map<String, String> headers = new LinkedHashMap<>(); // lower-case names
        byte[] body = new byte[0];

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> queryParams() {
            return decodeForm(query);
        }

        /** Form fields of an urlencoded body, plus the query parameters. */
        Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(queryParams());
            if (header("content-type").toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                all.putAll(decodeForm(bodyText()));
            }
            return all;
        }

        String url() {
            return scheme + "://" + host + ((scheme.equals("http") && port == 80) || (scheme.equals("https") && port == 443) ? "" : ":" + port)
                    + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    static final class Response {
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];

        static Response json(int code, String text) {
            Response r = new Response();
            r.code = code;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response bytes(String contentType, byte[] data) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = data;
            return r;
        }
    }

    /** Reads one CRLF (or LF) terminated line as ISO-8859-1; null at end of stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        String line = buf.toString(StandardCharsets.ISO_8859_1);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** Reads the header block that follows a request or status line. */
    static void readHeaders(InputStream in, Map<String, String> headers) throws IOException {
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // A repeated header name keeps only its last value, whereas HTTP lets several
                // field lines with one name be combined into one list.
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
    }

    /** Reads the body announced by Content-Length or chunked transfer coding. */
    static byte[] readBody(InputStream in, Map<String, String> headers, OutputStream out) throws IOException {
        if ("100-continue".equalsIgnoreCase(headers.getOrDefault("expect", ""))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        String te = headers.getOrDefault("transfer-encoding", "");
        if (te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    break;
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are dropped
                    }
                    break;
                }
                body.write(readFully(in, size));
                readLine(in);
            }
            return body.toByteArray();
        }
        String len = headers.get("content-length");
        if (len == null || len.isEmpty()) {
            return new byte[0];
        }
        return readFully(in, Integer.parseInt(len.trim()));
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new IOException("body ended after " + off + " of " + n + " bytes");
            }
            off += r;
        }
        return data;
    }

    /** Splits a request target (absolute or origin form) into host, port, path and query. */
    static void splitTarget(Request req, String target) {
        String rest = target;
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd > 0 && schemeEnd < 8) {
            req.scheme = rest.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            rest = rest.substring(schemeEnd + 3);
            int slash = rest.indexOf('/');
            String authority = slash >= 0 ? rest.substring(0, slash) : rest;
            rest = slash >= 0 ? rest.substring(slash) : "/";
            setAuthority(req, authority, req.scheme.equals("https") ? 443 : 80);
        }
        int q = rest.indexOf('?');
        req.path = q >= 0 ? rest.substring(0, q) : rest;
        req.query = q >= 0 ? rest.substring(q + 1) : "";
        if (req.path.isEmpty()) {
            req.path = "/";
        }
    }

    static void setAuthority(Request req, String authority, int defaultPort) {
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        int colon = authority.lastIndexOf(':');
        if (colon > 0 && authority.indexOf(']') < colon) {
            req.host = authority.substring(0, colon).toLowerCase(Locale.ROOT);
            req.port = Integer.parseInt(authority.substring(colon + 1));
        } else {
            req.host = authority.toLowerCase(Locale.ROOT);
            req.port = defaultPort;
        }
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Parts of a multipart/form-data body; the boundary comes from the Content-Type header. */
    static List<Part> multipart(Request req) {
        List<Part> parts = new ArrayList<>();
        String ct = req.header("content-type");
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = ct.substring(b + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String h : headerText.split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(h, "name");
                    part.fileName = attribute(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    /**
     * Only quoted values are found, so an unquoted name=value in a Content-Disposition header,
     * which multipart bodies may also carry, gives null.
     */
    private static String attribute(String header, String name) {
        String key = name + "=\"";
        int i = header.indexOf("; " + key);
        if (i < 0) {
            i = header.indexOf(";" + key);
            if (i < 0) {
                return null;
            }
            i += 1;
        } else {
            i += 2;
        }
        int start = i + key.length();
        int end = header.indexOf('"', start);
        return end < 0 ? null : header.substring(start, end);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void write(OutputStream out, Response resp, boolean close) throws IOException {
        String head = "HTTP/1.1 " + resp.code + " " + reason(resp.code) + "\r\n"
                + "Content-Type: " + resp.contentType + "\r\n"
                + "Content-Length: " + resp.body.length + "\r\n"
                + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(resp.body);
        out.flush();
    }

    /**
     * Codes that are not listed get OK below 400 and Error otherwise, not their standard reason
     * phrase.
     */
    static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 502:
                return "Bad Gateway";
            default:
                return code < 400 ? "OK" : "Error";
        }
    }
}
