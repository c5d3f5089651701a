// Stand-in for the app's backend HTTP API: the in-memory state every endpoint reads and changes, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {
    static final String SALT = "<PASSWORD_SALT>";
    /** The eight profile-section lists kept per user (api.md 3.3). */
    static final String[] SECTIONS = {"background_education", "background_train", "background_workexperience", "auth_occupation",
            "auth_glory", "auth_achievement", "assets_house", "assets_vehicle"};

    /** One account with its profile sections. */
    static final class U {
        int id;
        String phone, pwd = "", payPwd;
        boolean official;
        final Map<String, Object> user = new LinkedHashMap<>(), company = new LinkedHashMap<>(), privacy = new LinkedHashMap<>(),
                introduce = new LinkedHashMap<>(), image = new LinkedHashMap<>(), social = new LinkedHashMap<>(),
                hometown = new LinkedHashMap<>(), ident = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> sec = new HashMap<>();
        final List<Map<String, Object>> demand = new ArrayList<>(), modules = new ArrayList<>();
        Integer template;
        int vip, score, notice;
        long vipExpire;
        /** Ids of the newest event the user has seen (data-center red dots, official notices). */
        int seenTraffic, seenFav, seenLikes, seenNotices;
        double balance, redEnv, rebate;

        String nick() { return s(user.get("nickname")); }
        String head() { return s(user.get("head_pic")); }
        String name() { return s(user.get("name")); }
    }

    final Map<Integer, U> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Object[]> sms = new HashMap<>();        // phone -> {code, expires}
    final Map<String, String> lastSms = new HashMap<>();      // phone -> last code issued
    final Map<String, Integer> captcha = new HashMap<>();     // imgkey -> x of the hole in image pixels
    final Map<String, Object[]> files = new HashMap<>();      // stored path -> {bytes, content type}
    final Map<String, List<Map<String, Object>>> t = new HashMap<>(); // every table, seed tables included
    final Random rnd = new Random();
    private int nextId = 1000;

    int id() { return nextId++; }

    List<Map<String, Object>> rows(String table) { return t.computeIfAbsent(table, k -> new ArrayList<>()); }

    // ---- seed ----

    void load(File seed) throws Exception {
        JsonObject root;
        try (Reader r = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("users") || !e.getValue().isJsonArray()) continue;
            List<Map<String, Object>> list = rows(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) java(row);
                if (!m.containsKey("id")) m.put("id", id());
                for (Map.Entry<String, Object> f : m.entrySet()) // "…time": -3600 means an hour before start
                    if (f.getKey().endsWith("time") && f.getValue() instanceof Integer && (Integer) f.getValue() < 0) f.setValue(now() + (Integer) f.getValue());
                list.add(m);
            }
        }
        for (JsonElement ue : root.getAsJsonArray("users")) {
            @SuppressWarnings("unchecked") Map<String, Object> src = (Map<String, Object>) java(ue);
            U u = newUser(s(src.get("phone")), i(src.get("id")));
            if (src.get("password") != null) u.pwd = md5(src.get("password") + SALT);
            u.payPwd = (String) src.get("paypwd");
            u.official = Boolean.TRUE.equals(src.get("official"));
            u.balance = d(src.get("balance"));
            u.redEnv = d(src.get("red_env"));
            u.score = i(src.get("score"));
            u.template = (Integer) src.get("template_id");
            for (String k : u.user.keySet().toArray(new String[0])) if (src.containsKey(k) && !k.equals("id")) u.user.put(k, src.get(k));
            merge(u.company, src.get("company"));
            merge(u.privacy, src.get("privacy"));
            merge(u.introduce, src.get("introduce"));
            merge(u.image, src.get("image"));
            merge(u.social, src.get("social"));
            merge(u.hometown, src.get("hometown"));
            merge(u.ident, src.get("ident"));
            @SuppressWarnings("unchecked") Map<String, List<Map<String, Object>>> secs = (Map<String, List<Map<String, Object>>>) src.get("sections");
            if (secs != null) for (Map.Entry<String, List<Map<String, Object>>> e : secs.entrySet())
                for (Map<String, Object> row : e.getValue()) {
                    row.putIfAbsent("id", id());
                    row.putIfAbsent("is_public", 1);
                    row.putIfAbsent("status", 1);
                    row.putIfAbsent("created", now());
                    u.sec.get(e.getKey()).add(row);
                }
            @SuppressWarnings("unchecked") List<Map<String, Object>> dem = (List<Map<String, Object>>) src.get("demand");
            if (dem != null) for (Map<String, Object> d : dem) merge(demand(u, i(d.get("type"))), d);
            @SuppressWarnings("unchecked") List<Map<String, Object>> mods = (List<Map<String, Object>>) src.get("modules");
            if (mods != null) for (Map<String, Object> mo : mods) {
                mo.putIfAbsent("id", id());
                mo.put("unionid", u.id);
                mo.putIfAbsent("sort", u.modules.size() + 1);
                u.modules.add(mo);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Object from) {
        if (from instanceof Map) into.putAll((Map<String, Object>) from);
    }

    /** Gson tree to plain maps/lists; integral numbers stay integers so Int fields of the app's beans parse. */
    static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) m.put(en.getKey(), java(en.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) l.add(java(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double v = p.getAsDouble();
        if (v == Math.rint(v) && Math.abs(v) < Integer.MAX_VALUE) return (int) v;
        if (v == Math.rint(v)) return (long) v;
        return v;
    }

    // ---- users ----

    U newUser(String phone, int id) {
        U u = new U();
        u.id = id > 0 ? id : id();
        if (id >= nextId) nextId = id + 1;
        u.phone = phone;
        long now = now();
        String tail = phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : String.valueOf(u.id);
        u.user.putAll(m("id", u.id, "nickname", "用户" + tail, "name", "", "sex", 0, "birthday", "", "address", "", "area", 0,
                "head_pic", "", "beautiful_id", String.valueOf(100000 + u.id), "visit_count", 0, "addtime", now,
                "alipay_user_id", "", "wechat_openid", "", "wechat_trans_openid", ""));
        u.company.putAll(m("name", "", "position", "", "address", "", "address_id", 0, "address_name", "", "Industry", "",
                "business_scope", "", "is_public", 1));
        u.privacy.putAll(m("phone", 1, "name", 1, "sex", 1, "birthday", 1, "place", 1, "user_id", 1, "experience", 1));
        u.introduce.putAll(m("intro", "", "intro_pic", new ArrayList<>(), "is_public", 1, "status", 1, "video", "", "voice", ""));
        u.image.putAll(m("is_public", 1, "status", 1, "user_id", u.id, "value", new ArrayList<>()));
        for (String k : new String[]{"common_mailbox", "wechat", "qq", "tiktok", "micro_blog", "linkedin", "momo", "baidu_postb", "nail", "facebook", "label"})
            u.social.put(k, "");
        for (String k : new String[]{"mailbox", "wechat", "qq", "tiktok", "microblog", "linkedin", "momo", "baidu_postb", "nail", "facebook", "label"})
            u.social.put(k + "_ispublic", 1);
        u.social.putAll(m("socials_label", new ArrayList<>(), "status", 1, "title", ""));
        u.hometown.putAll(m("area", 0, "address", "", "intro", "", "is_public", 1, "pic", "", "code", ""));
        u.ident.putAll(m("status", 1, "name", "", "identity", "", "pic_just", "", "pic_back", "", "addtime", 0, "msg", "", "sex", 0, "types", 1));
        for (String s : SECTIONS) u.sec.put(s, new ArrayList<>());
        users.put(u.id, u);
        return u;
    }

    U byPhone(String phone) {
        for (U u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    U user(Integer id) { return id == null ? null : users.get(id); }

    /** A user that must exist, else -1. */
    U need(Integer id) {
        U u = user(id);
        if (u == null) throw Req.fail("用户不存在");
        return u;
    }

    /** The demand row of a type (1 provide, 2 need), created empty on first use. */
    Map<String, Object> demand(U u, int type) {
        for (Map<String, Object> d : u.demand) if (i(d.get("type")) == type) return d;
        Map<String, Object> d = m("id", id(), "type", type, "unionid", u.id, "content", "", "is_show", 0, "label_ids", "",
                "image", "", "create_time", now(), "update_time", now());
        u.demand.add(d);
        u.demand.sort((a, b) -> i(a.get("type")) - i(b.get("type")));
        return d;
    }

    Map<String, Object> region(int id) {
        for (Map<String, Object> r : rows("regions")) if (i(r.get("id")) == id) return r;
        return null;
    }

    String issueCode(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, new Object[]{code, now() + 300});
        lastSms.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up a code issued to phone. */
    void useCode(String phone, String code) {
        Object[] c = sms.get(phone);
        if (c == null || code == null || !c[0].equals(code.trim()) || (long) c[1] < now()) throw Req.fail("验证码错误或已过期");
        sms.remove(phone);
    }

    // ---- files ----

    /** Keeps an uploaded file and returns its path relative to tranurl. */
    String store(Req.Part p, U owner, String kind) {
        String name = p.filename == null ? "" : p.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot + 1).toLowerCase() : (p.type.startsWith("video") ? "mp4" : "png");
        String path = "uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date(now() * 1000)) + "/" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + "." + ext;
        files.put(path, new Object[]{p.body, p.type.isEmpty() ? "application/octet-stream" : p.type});
        int w = 0, h = 0;
        if (p.body.length > 24 && p.body[1] == 'P' && p.body[2] == 'N' && p.body[3] == 'G') {
            w = ByteBuffer.wrap(p.body, 16, 4).getInt();
            h = ByteBuffer.wrap(p.body, 20, 4).getInt();
        }
        rows("uploads").add(m("id", id(), "unionid", owner.id, "filename", path, "width", w, "height", h, "size", p.body.length,
                "suffix", ext, "types", kind, "title", name, "addtime", now()));
        return path;
    }

    // ---- small helpers ----

    /** Unix seconds of the real clock (java.time: Robolectric rewrites System.currentTimeMillis() in the classes it loads). */
    static long now() { return java.time.Instant.now().getEpochSecond(); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static int i(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        if (o instanceof String && !((String) o).trim().isEmpty()) {
            try { return (int) Double.parseDouble(((String) o).trim()); } catch (NumberFormatException e) { return 0; }
        }
        return 0;
    }

    static long l(Object o) { return o instanceof Number ? ((Number) o).longValue() : i(o); }

    static double d(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return o == null ? 0 : Double.parseDouble(o.toString()); } catch (NumberFormatException e) { return 0; }
    }

    static String s(Object o) { return o == null ? "" : o.toString(); }

    static String money(double v) { return String.format("%.2f", v); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T x : list) if (p.test(x)) out.add(x);
        return out;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, String timeKey) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        out.sort((a, b) -> {
            int c = Long.compare(l(b.get(timeKey)), l(a.get(timeKey)));
            return c != 0 ? c : Integer.compare(i(b.get("id")), i(a.get("id")));
        });
        return out;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** The page object of the app's beans: {count, pagecount, pagenow, pagesize, lists}. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        return m("count", all.size(), "pagecount", (int) ((all.size() + (long) size - 1) / size), "pagenow", page, "pagesize", size, "lists", slice(all, page, size));
    }

    static String day(long t) {
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now() * 1000));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date((now() - 86400) * 1000));
        return d.equals(today) ? "今天" : d.equals(yesterday) ? "昨天" : d;
    }

    /** Data-center lists: a page of flattened rows, grouped by day label: [{time, children}]. */
    static Map<String, Object> dayPage(List<Map<String, Object>> rowsNewestFirst, String timeKey, int page, int size) {
        Map<String, Object> p = page(rowsNewestFirst, page, size);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        @SuppressWarnings("unchecked") List<Map<String, Object>> lists = (List<Map<String, Object>>) p.get("lists");
        for (Map<String, Object> r : lists) groups.computeIfAbsent(day(l(r.get(timeKey))), k -> new ArrayList<>()).add(r);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) out.add(m("time", g.getKey(), "children", g.getValue()));
        p.put("lists", out);
        return p;
    }

    static List<Object> list(Object o) {
        if (o instanceof List) return new ArrayList<>((List<?>) o);
        return o == null || o.toString().isEmpty() ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(o));
    }

    // ---- images (no AWT: a tiny PNG writer) ----

    static byte[] png(int w, int h, int[] argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = argb[y * w + x];
                        z.write(c >> 16 & 255); z.write(c >> 8 & 255); z.write(c & 255); z.write(c >>> 24);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A solid picture for seed paths that name no stored file (avatars, covers of seed rows). */
    static byte[] solid(String path) {
        int c = 0xff000000 | (path.hashCode() & 0x00ffffff) | 0x404040;
        int[] px = new int[64 * 64];
        java.util.Arrays.fill(px, c);
        return png(64, 64, px);
    }
}
