// Stand-in for the app's backend HTTP API: user info, profile edits, the eight profile sections, demand, card modules and
// templates, uploads, real-name submission, look-up tables (regions, schools, positions, labels) and "my creations" videos.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Store.U;
import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;

final class ProfileApi {
    /** Picture-list field and required field of each section. */
    private static final Map<String, String[]> SEC = new LinkedHashMap<>();
    static {
        SEC.put("background_education", new String[]{"certificate_pic", "name", "请填写学校名称"});
        SEC.put("background_train", new String[]{"certificate_pic", "name", "请填写培训名称"});
        SEC.put("background_workexperience", new String[]{null, "name", "请填写公司名称"});
        SEC.put("auth_occupation", new String[]{"certificate_pic", "name", "请填写证书名称"});
        SEC.put("auth_glory", new String[]{"certificate_pic", "name", "请填写荣誉名称"});
        SEC.put("auth_achievement", new String[]{"pic", "name", "请填写成就名称"});
        SEC.put("assets_house", new String[]{"property_pic", "residential", "请填写小区名称"});
        SEC.put("assets_vehicle", new String[]{"vehicle_pic", "plate", "请填写车牌号"});
    }
    private static final List<String> INTS = java.util.Arrays.asList("is_public", "status", "education", "area", "measure", "types", "sort");
    private static final List<String> LONGS = java.util.Arrays.asList("start_time", "stop_time");

    static void register(StubServer s) {
        Store st = s.store;

        s.on("user/baseinfo", r -> {
            U me = r.me();
            Integer uid = r.integer("user_id");
            U target = uid == null || uid == 0 ? me : st.need(uid);
            if (target != me) // a card visit
                st.rows("card_visits").add(m("id", st.id(), "user_id", me.id, "to_user_id", target.id, "route_path", r.str("route_path", ""), "visittime", Store.now()));
            return userInfo(s, target, me);
        });

        s.on("useredit/setinfo", r -> {
            U u = r.me();
            if (r.has("user[nickname]") && r.str("user[nickname]").trim().isEmpty()) throw Req.fail("昵称不能为空");
            copy(r, "user", u.user, "nickname", "sex", "birthday", "address", "area", "name");
            copy(r, "company", u.company, "name", "position", "address", "is_public");
            copy(r, "privacy", u.privacy, "phone", "name", "sex", "birthday", "place", "user_id", "experience");
            return m();
        });

        for (String kind : new String[]{"uploadhead", "introduce", "introducevideo", "hometown", "mpother"})
            s.on("upload/" + kind, r -> {
                U u = r.me();
                List<Req.Part> f = r.files.get("file");
                if (f == null || f.isEmpty()) throw Req.fail("请选择文件");
                String path = st.store(f.get(0), u, kind);
                if (kind.equals("uploadhead")) u.user.put("head_pic", path);
                return path;
            });

        s.on("useredit/introduce", r -> {
            U u = r.me();
            u.introduce.put("intro_pic", r.list("data[intro_pic]"));
            u.introduce.put("video", r.str("data[video]", ""));
            u.introduce.put("intro", r.str("data[intro]", ""));
            u.introduce.put("is_public", r.intv("data[is_public]", 1));
            return m();
        });

        s.on("useredit/image", r -> {
            U u = r.me();
            u.image.put("value", r.list("data[value]"));
            u.image.put("is_public", r.intv("data[is_public]", 1));
            return m();
        });

        s.on("useredit/social", r -> {
            U u = r.me();
            for (String k : new ArrayList<>(u.social.keySet())) {
                String v = r.str("data[" + k + "]");
                if (v != null && !k.equals("socials_label")) u.social.put(k, k.endsWith("ispublic") || k.equals("status") ? r.intv("data[" + k + "]", 1) : v);
            }
            List<Object> labels = new ArrayList<>();
            String text = s(u.social.get("label"));
            for (Map<String, Object> l : st.rows("social_labels")) if (!text.isEmpty() && text.contains(s(l.get("name")))) labels.add(l);
            u.social.put("socials_label", labels);
            return m();
        });

        s.on("useredit/hometown", r -> {
            U u = r.me();
            Integer area = r.integer("data[area]");
            if (area != null && st.region(area) == null) throw Req.fail("地区不存在");
            if (area != null) u.hometown.put("area", area);
            u.hometown.put("address", r.str("data[address]", s(u.hometown.get("address"))));
            u.hometown.put("is_public", r.intv("data[is_public]", 1));
            return m();
        });

        s.on("index/findlabel", r -> {
            Integer pid = r.integer("pid");
            return Store.where(st.rows("social_labels"), l -> pid == null || !l.containsKey("pid") || i(l.get("pid")) == pid);
        });

        s.on("index/finaddress", r -> {
            int pid = r.intv("pid", 0);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.rows("regions"))
                if (i(g.get("pid")) == pid) out.add(m("id", g.get("id"), "name", g.get("name"), "text", g.get("name")));
            return out;
        });

        s.on("index/school", r -> search(st.rows("schools"), r.str("name", "")));
        s.on("index/finaposition", r -> search(st.rows("positions"), r.str("name", "")));
        s.on("demand/getlabel", r -> search(st.rows("labels"), r.str("name", "")));

        s.on("auth/ident2", r -> {
            U u = r.me();
            List<Req.Part> a = r.files.get("file1"), b = r.files.get("file2");
            if (a == null || b == null) throw Req.fail("请上传身份证正反面照片");
            u.ident.put("pic_just", st.store(a.get(0), u, "ident"));
            u.ident.put("pic_back", st.store(b.get(0), u, "ident"));
            u.ident.put("status", 2); // submitted; no one can verify it here
            u.ident.put("msg", "审核中");
            u.ident.put("addtime", Store.now());
            return m("user", userRow(st, u, u), "current_user_is_vip", vip(u), "filedomain", s.baseUrl(), "new_user_business_card", template(st, u),
                    "news_count", ContactApi.unread(st, u), "operationcenter", 0, "business_card", m("id", null, "image", null));
        });

        s.on("branch/getusertotalbranch", r -> { r.me(); return m("datanumber", 0.0); });

        s.on("album/introduce", r -> {
            U u = r.me();
            Integer uid = r.integer("unionid");
            int owner = uid == null ? u.id : st.need(uid).id;
            List<Map<String, Object>> all = Store.newestFirst(Store.where(st.rows("uploads"), f -> i(f.get("unionid")) == owner && !"ident".equals(f.get("types")) && !s(f.get("suffix")).equals("mp4")), "addtime");
            Map<String, Object> p = Store.page(all, r.page(), r.size(10));
            p.put("filedomain", s.baseUrl());
            p.put("title", false);
            return p;
        });

        // ---- the eight sections: user/<sec> list, useredit/<sec> save, userdel/<sec> delete ----
        for (String sec : SEC.keySet()) {
            s.on("user/" + sec, r -> {
                U me = r.me();
                Integer uid = r.integer("user_id");
                U target = uid == null || uid == 0 ? me : st.need(uid);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> row : Store.newestFirst(target.sec.get(sec), "created"))
                    if (target == me || i(row.get("is_public")) == 1) out.add(sectionRow(st, sec, row));
                return Store.page(out, 1, Math.max(10, out.size()));
            });
            s.on("useredit/" + sec, r -> {
                U me = r.me();
                String[] spec = SEC.get(sec);
                List<Map<String, Object>> list = me.sec.get(sec);
                String idText = r.str("data[id]", "");
                Map<String, Object> row = null;
                if (!idText.isEmpty() && !idText.equals("0") && !idText.equals("null")) {
                    int id = i(idText);
                    for (Map<String, Object> x : list) if (i(x.get("id")) == id) row = x;
                    if (row == null) throw Req.fail("记录不存在");
                }
                String req = r.str("data[" + spec[1] + "]", row == null ? "" : s(row.get(spec[1])));
                if (req.trim().isEmpty()) throw Req.fail(spec[2]);
                String link = r.str("data[link]", "");
                if (!link.isEmpty() && !link.matches("(?i)https?://.+")) throw Req.fail("链接须以 http:// 或 https:// 开头");
                if (row == null) {
                    row = m("id", st.id(), "is_public", 1, "status", 1, "created", Store.now());
                    list.add(row);
                }
                for (String k : r.params.keySet()) {
                    if (!k.matches("data\\[\\w+]") || k.equals("data[id]")) continue;
                    String f = k.substring(5, k.length() - 1);
                    if (INTS.contains(f)) row.put(f, r.integer(k));
                    else if (LONGS.contains(f)) row.put(f, r.lng(k));
                    else row.put(f, r.str(k));
                }
                if (spec[0] != null) row.put(spec[0], r.list("data[" + spec[0] + "]"));
                row.put("update_time", Store.now());
                return m();
            });
            s.on("userdel/" + sec, r -> {
                int id = r.intv("id", -1);
                if (!r.me().sec.get(sec).removeIf(x -> i(x.get("id")) == id)) throw Req.fail("记录不存在");
                return m();
            });
        }

        // ---- what I can provide (type 1) / what I need (type 2) ----
        s.on("demand/index", r -> {
            U me = r.me();
            Integer uid = r.integer("user_id");
            U t = uid == null || uid == 0 ? me : st.need(uid);
            List<Object> out = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                Map<String, Object> d = new LinkedHashMap<>(st.demand(t, type));
                List<Object> labels = new ArrayList<>();
                for (String id : s(d.get("label_ids")).split(","))
                    for (Map<String, Object> l : st.rows("labels")) if (!id.trim().isEmpty() && i(l.get("id")) == i(id)) labels.add(m("id", l.get("id"), "name", l.get("name")));
                d.put("label_arr", labels);
                out.add(d);
            }
            return out;
        });

        s.on("demand/adddemand", r -> {
            U me = r.me();
            int type = r.intv("type", 0);
            if (type != 1 && type != 2) throw Req.fail("类型错误");
            String ids = r.str("label_ids", "");
            for (String id : ids.split(","))
                if (!id.trim().isEmpty() && Store.where(st.rows("labels"), l -> i(l.get("id")) == i(id)).isEmpty()) throw Req.fail("标签不存在: " + id);
            Map<String, Object> d = st.demand(me, type);
            d.put("content", r.str("content", ""));
            d.put("is_show", r.intv("is_show", 0));
            d.put("label_ids", ids);
            d.put("update_time", Store.now());
            return m();
        });

        // ---- card modules ----
        s.on("modular/getmodular", r -> {
            U me = r.me();
            Integer uid = r.integer("unionid");
            U t = uid == null || uid == 0 ? me : st.need(uid);
            List<Map<String, Object>> out = new ArrayList<>(t.modules);
            out.sort((a, b) -> i(a.get("sort")) - i(b.get("sort")));
            return out;
        });

        s.on("modular/edit", r -> {
            U me = r.me();
            int types = r.intv("data[types]", 1);
            String pic = r.str("data[pic]", ""), text = r.str("data[contents]", "");
            if (types < 1 || types > 3) throw Req.fail("模板类型错误");
            if (types != 3 && pic.isEmpty()) throw Req.fail("请上传图片");
            if (types != 2 && text.trim().isEmpty()) throw Req.fail("请输入文字内容");
            Integer id = r.integer("data[id]");
            Map<String, Object> row = null;
            if (id != null) {
                for (Map<String, Object> x : me.modules) if (i(x.get("id")) == id) row = x;
                if (row == null) throw Req.fail("模块不存在");
            } else {
                int max = 0;
                for (Map<String, Object> x : me.modules) max = Math.max(max, i(x.get("sort")));
                row = m("id", st.id(), "unionid", me.id, "sort", max + 1);
                me.modules.add(row);
            }
            row.put("types", types);
            row.put("pic", pic);
            row.put("contents", text);
            return m();
        });

        s.on("modular/mbsort", r -> {
            U me = r.me();
            List<String> ids = r.list("id");
            for (Map<String, Object> x : me.modules) {
                int at = ids.indexOf(String.valueOf(x.get("id")));
                if (at >= 0) x.put("sort", at + 1);
            }
            return m();
        });

        s.on("modular/delmod", r -> {
            int id = r.intv("id", -1);
            if (!r.me().modules.removeIf(x -> i(x.get("id")) == id)) throw Req.fail("模块不存在");
            return m();
        });

        s.on("businesscardtemplate/template_list_new", r -> { r.me(); return st.rows("card_templates"); });

        s.on("businesscardtemplate/usertemplatenew", r -> {
            U me = r.me();
            int id = r.intv("template_id", -1);
            if (Store.where(st.rows("card_templates"), x -> i(x.get("id")) == id).isEmpty()) throw Req.fail("模板不存在");
            me.template = id;
            return m();
        });

        // ---- my creations (videos) ----
        s.on("video/mylist", r -> {
            U me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : Store.newestFirst(Store.where(st.rows("videos"), v -> i(v.get("user_id")) == me.id), "create_strtotime")) {
                Map<String, Object> o = new LinkedHashMap<>(v);
                o.put("cover", s.baseUrl() + v.get("cover")); // the app plays and shows these as they come
                o.putIfAbsent("url_ori", s.baseUrl() + v.get("url"));
                o.put("status", 1);
                o.put("user", m("id", me.id, "unionid", String.valueOf(me.id), "nickname", me.nick(), "avatar", me.head(), "mobile", me.phone));
                out.add(o);
            }
            return m("data", out, "total", out.size());
        });

        s.on("video/del", r -> {
            U me = r.me();
            int id = r.intv("id", -1);
            if (!st.rows("videos").removeIf(v -> i(v.get("id")) == id && i(v.get("user_id")) == me.id)) throw Req.fail("作品不存在");
            return m();
        });
    }

    /** Sets <group>[k] fields that were sent (ints where the stored value is an int). */
    private static void copy(Req r, String group, Map<String, Object> into, String... keys) {
        for (String k : keys) {
            String key = group + "[" + k + "]";
            if (!r.has(key)) continue;
            Object old = into.get(k);
            into.put(k, old instanceof Integer ? r.intv(key, 0) : r.str(key));
        }
    }

    private static List<Map<String, Object>> search(List<Map<String, Object>> rows, String kw) {
        String k = kw.trim().toLowerCase();
        return Store.where(rows, x -> k.isEmpty() || s(x.get("name")).toLowerCase().contains(k));
    }

    private static Map<String, Object> sectionRow(Store st, String sec, Map<String, Object> row) {
        Map<String, Object> o = new LinkedHashMap<>(row);
        o.remove("created");
        o.putIfAbsent("msg", "");
        o.put("contents", sec.equals("background_train") ? "" : new ArrayList<>());
        switch (sec) {
            case "background_education": {
                Map<String, Object> school = null;
                for (Map<String, Object> x : st.rows("schools")) if (s(x.get("name")).equals(s(row.get("name")))) school = x;
                o.put("school", school);
                o.putIfAbsent("certificate_pic", new ArrayList<>());
                break;
            }
            case "background_workexperience": o.put("name", s(row.get("name"))); break;
            case "auth_glory": o.put("pic", Store.list(row.get("certificate_pic"))); break;
            case "assets_house": {
                Map<String, Object> g = st.region(i(row.get("area")));
                o.put("address", g == null ? null : m("id", g.get("id"), "name", g.get("name"), "pid", g.get("pid"), "pic", "", "background_pic", "",
                        "code", null, "count", 0, "is_complete", 1, "status", 1, "type", 1));
                o.put("measure", i(row.get("measure")));
                break;
            }
            default:
        }
        String pics = SEC.get(sec)[0];
        if (pics != null) o.put(pics, Store.list(row.get(pics)));
        return o;
    }

    /** UserInfo.user / Myuser: phone only for the owner or when the owner shows it. */
    static Map<String, Object> userRow(Store st, U u, U viewer) {
        Map<String, Object> o = new LinkedHashMap<>(u.user);
        o.put("visit_count", count(st, "card_visits", -1, u.id));
        o.put("phone", u == viewer || i(u.privacy.get("phone")) == 1 ? u.phone : "");
        return o;
    }

    static Map<String, Object> vip(U u) {
        boolean on = u.vip == 1 && u.vipExpire > Store.now();
        return m("id", u.id, "unionid", u.id, "status", on ? 1 : 0, "expired_time", u.vipExpire, "expiration_time", u.vipExpire, "create_time", 0,
                "update_time", 0, "last_share_id", 0, "member_share_id", 0, "version_type", 1);
    }

    static Map<String, Object> template(Store st, U u) {
        if (u.template == null) return null;
        for (Map<String, Object> x : st.rows("card_templates"))
            if (i(x.get("id")) == u.template) {
                Map<String, Object> o = new LinkedHashMap<>(x);
                o.put("business_card_template_id", x.get("id"));
                o.put("unionid", u.id);
                return o;
            }
        return null;
    }

    /** One superset of UserInfo, WalletData and DefaultBackgroundData (user/baseinfo answers all three). */
    static Map<String, Object> userInfo(StubServer s, U t, U viewer) {
        Store st = s.store;
        boolean own = t == viewer;
        Map<String, Object> home = new LinkedHashMap<>(t.hometown);
        Map<String, Object> g = st.region(i(t.hometown.get("area")));
        home.put("addre", g == null ? null : m("id", g.get("id"), "name", g.get("name"), "pid", g.get("pid"), "pic", "", "detailed", null));
        Map<String, Object> ident = own ? new LinkedHashMap<>(t.ident) : m("status", t.ident.get("status"),
                "name", i(t.ident.get("status")) == 4 ? t.ident.get("name") : "");
        Map<String, Object> o = m("user", userRow(st, t, viewer), "myuser", userRow(st, t, viewer), "company", t.company, "privacy", t.privacy,
                "introduce", t.introduce, "image", t.image, "social", t.social, "hometown", home, "ident", ident,
                "other", m("favorite_count", count(st, "favorites", -1, t.id), "likes_count", count(st, "card_likes", -1, t.id),
                        "is_favorite", count(st, "favorites", viewer.id, t.id) > 0 ? 1 : 0, "is_likes", count(st, "card_likes", viewer.id, t.id) > 0 ? 1 : 0),
                "current_user_is_vip", vip(t), "new_user_business_card", template(st, t), "filedomain", s.baseUrl(),
                "branch", m("addtime", i(t.user.get("addtime")), "assessmenttime", 0, "datanumber", 0.0),
                "crmserpro", null, "news_count", own ? ContactApi.unread(st, t) : 0);
        if (own) o.put("user_money", m("balance", t.balance, "red_env", t.redEnv, "rebatebonus", t.rebate, "profittotal", 0,
                "ispaypwd", t.payPwd == null ? 0 : 1, "status", 1, "msg", ""));
        return o;
    }

    /** Rows of a (user_id → to_user_id) table; from = -1 counts every sender. */
    static int count(Store st, String table, int from, int to) {
        int n = 0;
        for (Map<String, Object> x : st.rows(table)) if ((from < 0 || i(x.get("user_id")) == from) && i(x.get("to_user_id")) == to) n++;
        return n;
    }
}
