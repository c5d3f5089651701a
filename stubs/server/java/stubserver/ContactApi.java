// Stand-in for the app's backend HTTP API: contacts (favourites), card likes, user search by number or name, and the IM push
// helper (conversations, records, sent pushes, official notices).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Store.U;
import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;

final class ContactApi {
    /** Conversation type of the official notices account; user-to-user pushes are type 1. */
    static final int OFFICIAL_TYPES = 3;

    static void register(StubServer s) {
        Store st = s.store;

        s.on("user/myfavorite", r -> {
            U me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : Store.newestFirst(Store.where(st.rows("favorites"), f -> i(f.get("user_id")) == me.id), "addtime")) {
                U u = st.user(i(f.get("to_user_id")));
                if (u == null) continue;
                Map<String, Object> o = brief(u);
                o.putAll(m("phone", ProfileApi.userRow(st, u, me).get("phone"), "favoritetime", f.get("addtime"), "is_red", 0, "isSelect", false));
                out.add(o);
            }
            Map<String, Object> p = Store.page(out, r.page(), r.size(20));
            p.put("type", 1);
            p.put("filedomain", s.baseUrl());
            return p;
        });

        s.on("user/joinfavorite", r -> { // toggle
            U me = r.me();
            U to = other(st, r, me);
            if (!CircleApi.toggle(st, "favorites", "to_user_id", to.id, me.id))
                st.rows("favorites").add(m("id", st.id(), "user_id", me.id, "to_user_id", to.id, "addtime", Store.now()));
            return m();
        });

        s.on("user/joinuserlikes", r -> { // once
            U me = r.me();
            U to = other(st, r, me);
            if (!CircleApi.liked(st, "card_likes", "to_user_id", to.id, me.id))
                st.rows("card_likes").add(m("id", st.id(), "user_id", me.id, "to_user_id", to.id, "addtime", Store.now()));
            return m();
        });

        s.on("beautiful/getbeautiful", r -> {
            U me = r.me();
            String kw = r.need("beautiful", "请输入搜索内容").toLowerCase();
            List<Object> out = new ArrayList<>();
            for (U u : st.users.values()) {
                if (u == me || u.official) continue;
                boolean hit = s(u.user.get("beautiful_id")).equals(kw) || u.nick().toLowerCase().contains(kw) || u.name().toLowerCase().contains(kw)
                        || (u.phone != null && u.phone.contains(kw));
                if (!hit) continue;
                Map<String, Object> o = m("id", u.id, "nickname", u.nick(), "name", u.name(), "head_pic", u.head(), "beautiful_id", s(u.user.get("beautiful_id")),
                        "is_red", 0, "is_friend", CircleApi.liked(st, "favorites", "to_user_id", u.id, me.id) ? 1 : 0);
                out.add(o);
            }
            return Store.page(out, r.page(), r.size(20));
        });

        // ---- IM push helper ----
        s.on("v1/index/newslist", r -> {
            U me = r.me();
            Map<Integer, Map<String, Object>> conv = new LinkedHashMap<>();
            for (Map<String, Object> msg : Store.newestFirst(st.rows("im"), "addtime")) {
                int from = i(msg.get("from")), to = i(msg.get("to"));
                if (from != me.id && to != me.id) continue;
                int other = from == me.id ? to : from;
                U o = st.user(other);
                if (o == null) continue;
                Map<String, Object> c = conv.get(other);
                if (c == null) {
                    c = m("id", other, "rid", other, "funionid", other, "unionid", me.id, "title", o.nick(), "pic", o.head(),
                            "describes", text(msg.get("contents")), "updtime", msg.get("addtime"), "uncount", 0, "fcount", 0, "types", o.official ? OFFICIAL_TYPES : 1);
                    conv.put(other, c);
                }
                c.put("fcount", i(c.get("fcount")) + 1);
                if (to == me.id && !Boolean.TRUE.equals(msg.get("read"))) c.put("uncount", i(c.get("uncount")) + 1);
            }
            List<Map<String, Object>> list = new ArrayList<>(conv.values());
            U off = official(st);
            List<Map<String, Object>> notices = Store.newestFirst(st.rows("notices"), "addtime");
            if (off != null && !notices.isEmpty()) {
                Map<String, Object> c = conv.get(off.id);
                Map<String, Object> last = notices.get(0);
                if (c == null) {
                    c = m("id", off.id, "rid", off.id, "funionid", off.id, "unionid", me.id, "title", off.nick(), "pic", off.head(),
                            "describes", text(last.get("contents")), "updtime", last.get("addtime"), "uncount", 0, "fcount", 0, "types", OFFICIAL_TYPES);
                    list.add(c);
                } else if (Store.l(last.get("addtime")) > Store.l(c.get("updtime"))) {
                    c.put("describes", text(last.get("contents")));
                    c.put("updtime", last.get("addtime"));
                }
                c.put("fcount", i(c.get("fcount")) + notices.size());
                c.put("uncount", i(c.get("uncount")) + Store.where(notices, n -> i(n.get("id")) > me.seenNotices).size());
            }
            return Store.page(Store.newestFirst(list, "updtime"), r.page(), r.size(20));
        });

        s.on("v1/index/recordlist", r -> { // newest first: the app reverses each page
            U me = r.me();
            U other = st.need(r.integer("rid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> msg : st.rows("im")) {
                int from = i(msg.get("from")), to = i(msg.get("to"));
                if (!(from == me.id && to == other.id) && !(from == other.id && to == me.id)) continue;
                if (to == me.id) msg.put("read", true);
                rows.add(m("id", msg.get("id"), "hulian_id", msg.get("id"), "unionid", from, "class", 1, "types", msg.get("types"),
                        "contents", msg.get("contents"), "addtime", msg.get("addtime")));
            }
            if (other.official) for (Map<String, Object> n : st.rows("notices")) {
                me.seenNotices = Math.max(me.seenNotices, i(n.get("id")));
                rows.add(m("id", n.get("id"), "hulian_id", n.get("id"), "unionid", other.id, "class", 1, "types", n.get("types"),
                        "contents", n.get("contents"), "addtime", n.get("addtime")));
            }
            return Store.page(Store.newestFirst(rows, "addtime"), r.page(), r.size(20));
        });

        s.on("v1/usernews/pushlist", r -> {
            U me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : Store.newestFirst(Store.where(st.rows("pushes"), p -> i(p.get("unionid")) == me.id), "create_time")) {
                List<Object> info = new ArrayList<>();
                for (String id : s(p.get("send_ids")).split(",")) {
                    U u = st.user(i(id));
                    if (u != null) info.add(m("id", u.id, "name", u.name(), "nickname", u.nick()));
                }
                Map<String, Object> o = new LinkedHashMap<>(p);
                o.put("people_count", info.size());
                o.put("send_info", info);
                out.add(o);
            }
            return Store.page(out, r.page(), r.size(10));
        });

        s.on("v1/usernews/sendnews", r -> {
            U me = r.me();
            String text = r.need("contents", "请输入推送内容");
            int types = r.intv("types", 1);
            List<U> to = new ArrayList<>();
            for (String id : r.need("funionid", "请选择推送对象").split(",")) {
                if (id.trim().isEmpty()) continue;
                U u = st.need(i(id));
                if (u == me) throw Req.fail("不能推送给自己");
                if (!to.contains(u)) to.add(u);
            }
            if (to.isEmpty()) throw Req.fail("请选择推送对象");
            StringBuilder ids = new StringBuilder();
            for (U u : to) {
                ids.append(ids.length() == 0 ? "" : ",").append(u.id);
                st.rows("im").add(m("id", st.id(), "from", me.id, "to", u.id, "contents", text, "types", types, "addtime", Store.now(), "read", false));
            }
            st.rows("pushes").add(m("id", st.id(), "unionid", me.id, "content", text, "send_ids", ids.toString(), "create_time", Store.now()));
            return m();
        });
    }

    static Map<String, Object> brief(U u) {
        return m("id", u.id, "name", u.name(), "nickname", u.nick(), "head_pic", u.head(), "sex", u.user.get("sex"),
                "company_name", u.company.get("name"), "company_position", u.company.get("position"));
    }

    private static U other(Store st, Req r, U me) {
        U to = st.need(r.integer("to_user_id"));
        if (to == me) throw Req.fail("不能对自己操作");
        return to;
    }

    static U official(Store st) {
        for (U u : st.users.values()) if (u.official) return u;
        return null;
    }

    /** The preview text of a message: the text itself or the title of a notice card. */
    private static String text(Object contents) {
        if (contents instanceof Map) return s(((Map<?, ?>) contents).get("title"));
        return s(contents);
    }

    /** Unread pushes and notices of u (user info news_count). */
    static int unread(Store st, U u) {
        int n = Store.where(st.rows("im"), x -> i(x.get("to")) == u.id && !Boolean.TRUE.equals(x.get("read"))).size();
        return n + (official(st) == null ? 0 : Store.where(st.rows("notices"), x -> i(x.get("id")) > u.seenNotices).size());
    }
}
