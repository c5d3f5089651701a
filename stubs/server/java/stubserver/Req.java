// Stand-in for the app's backend HTTP API: one parsed request (query, PHP-style form keys, hand-parsed multipart, JSON body).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Req {
    /** A code other than 0 for the envelope: -1 bad input, -2 no/unknown token. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Part {
        final String filename, type;
        final byte[] body;
        Part(String filename, String type, byte[] body) { this.filename = filename; this.type = type; this.body = body; }
    }

    final String method, path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, List<Part>> files = new LinkedHashMap<>();
    JsonObject json;
    Store.U user;

    Req(String method, String path) { this.method = method; this.path = path; }

    static Fail fail(String msg) { return new Fail(-1, msg); }

    // ---- parsing ----

    /** PHP-style key: "data[stop_time]:" and "user[birthday]]" lose what follows the last bracket group. */
    static String phpKey(String k) {
        int b = k.indexOf('[');
        if (b < 0) return k;
        StringBuilder sb = new StringBuilder(k.substring(0, b));
        int i = b;
        while (i < k.length() && k.charAt(i) == '[') {
            int e = k.indexOf(']', i);
            if (e < 0) break;
            sb.append(k, i, e + 1);
            i = e + 1;
        }
        return sb.toString();
    }

    void add(String k, String v) { params.computeIfAbsent(phpKey(k), x -> new ArrayList<>()).add(v); }

    void addQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    void addBody(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body.length == 0) return;
        if (ct.startsWith("multipart/")) multipart(contentType, body);
        else if (ct.contains("json") || (body[0] == '{' && !ct.contains("urlencoded"))) {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> en : json.entrySet())
                    if (en.getValue().isJsonPrimitive()) add(en.getKey(), en.getValue().getAsString());
            }
        } else addQuery(new String(body, StandardCharsets.UTF_8));
    }

    /** By hand: text parts arrive as "Content-Type: multipart/form-data" without a filename. */
    private void multipart(String contentType, byte[] body) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String bnd = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + bnd).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null, filename = null, type = "";
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) { name = attr(line, "name"); filename = attr(line, "filename"); }
                if (l.startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) files.computeIfAbsent(phpKey(name), x -> new ArrayList<>()).add(new Part(filename, type, data));
                else add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- reading ----

    String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    String str(String k, String def) { String v = str(k); return v == null ? def : v; }

    /** A non-empty value or -1 with msg. */
    String need(String k, String msg) {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) throw fail(msg);
        return v.trim();
    }

    Integer integer(String k) {
        String v = str(k);
        if (v == null || v.trim().isEmpty() || v.equals("null")) return null;
        try { return (int) Math.round(Double.parseDouble(v.trim())); } catch (NumberFormatException e) { throw fail("参数格式错误: " + k); }
    }

    int intv(String k, int def) { Integer v = integer(k); return v == null ? def : v; }

    Long lng(String k) {
        String v = str(k);
        if (v == null || v.trim().isEmpty() || v.equals("null")) return null;
        try { return (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw fail("参数格式错误: " + k); }
    }

    boolean has(String k) { return params.containsKey(k); }

    /** Values of k[0], k[1], … (index order) and k[] (arrival order). */
    List<String> list(String k) {
        TreeMap<Integer, String> indexed = new TreeMap<>();
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String key = e.getKey();
            if (key.equals(k + "[]")) out.addAll(e.getValue());
            else if (key.startsWith(k + "[") && key.endsWith("]")) {
                try { indexed.put(Integer.parseInt(key.substring(k.length() + 1, key.length() - 1)), e.getValue().get(e.getValue().size() - 1)); }
                catch (NumberFormatException ignored) { }
            }
        }
        List<String> all = new ArrayList<>(indexed.values());
        all.addAll(out);
        all.removeIf(s -> s == null || s.isEmpty());
        return all;
    }

    /** The token's user or code -2. */
    Store.U me() {
        if (user == null) throw new Fail(-2, "请先登录");
        return user;
    }

    int page() { return Math.max(1, intv("pagenow", intv("page", 1))); }

    int size(int def) { int s = intv("pagesize", intv("per_page", def)); return s <= 0 ? def : s; }
}
