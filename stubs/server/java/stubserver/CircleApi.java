// Stand-in for the app's backend HTTP API: the circle feed (posts, likes, comments, visits, topics, drafts, publishing), albums
// (my posts), the card message board, the city tab and search.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Store.U;
import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;

final class CircleApi {
    static void register(StubServer s) {
        Store st = s.store;
        for (Map<String, Object> p : st.rows("posts")) { // seed posts: the fields a published post has
            List<Object> pics = Store.list(p.get("picoll"));
            for (Object[] kv : new Object[][]{{"unionid", 0}, {"content", new ArrayList<>()}, {"picoll", pics}, {"pic", pics.isEmpty() ? "" : pics.get(0)},
                    {"topic", ""}, {"baby_logo", ""}, {"baby_title", ""}, {"baby_url", ""}, {"jurisdiction", 1}, {"status", 1}, {"types", 1},
                    {"label", ""}, {"address_id", 0}, {"video", ""}, {"addtime", Store.now()}})
                p.putIfAbsent((String) kv[0], kv[1]);
        }

        s.on("circle/circleindex", r -> {
            U me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : Store.slice(publicPosts(st, -1), r.page(), r.size(20))) out.add(post(st, p, me, false));
            return out;
        });

        s.on("circle/likes", r -> {
            U me = r.me();
            Map<String, Object> p = post(st, r.integer("circle_id"));
            if (!toggle(st, "post_likes", "circle_id", i(p.get("id")), me.id))
                st.rows("post_likes").add(m("id", st.id(), "circle_id", p.get("id"), "user_id", me.id, "to_user_id", p.get("unionid"), "addtime", Store.now()));
            return m();
        });

        s.on("circle/comment", r -> {
            U me = r.me();
            Map<String, Object> p = post(st, r.integer("circle_id"));
            String text = r.need("content", "请输入评论内容");
            st.rows("comments").add(m("id", st.id(), "circle_id", p.get("id"), "unionid", me.id, "content", text, "pid", 0, "status", 1, "addtime", Store.now()));
            return m();
        });

        s.on("circle/commentlist", r -> {
            U me = r.me();
            int pid = i(post(st, r.integer("circle_id")).get("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : Store.newestFirst(Store.where(st.rows("comments"), c -> i(c.get("circle_id")) == pid), "addtime")) {
                U a = st.user(i(c.get("unionid")));
                int likes = Store.where(st.rows("comment_likes"), l -> i(l.get("comment_id")) == i(c.get("id"))).size();
                Map<String, Object> o = new LinkedHashMap<>(c);
                o.putAll(m("head_pic", a == null ? "" : a.head(), "nickname", a == null ? "" : a.nick(), "likes_num", likes,
                        "is_like", liked(st, "comment_likes", "comment_id", i(c.get("id")), me.id) ? 1 : 0, "children", new ArrayList<>()));
                out.add(o);
            }
            return Store.page(out, r.page(), r.size(20));
        });

        s.on("circle/commentlike", r -> {
            U me = r.me();
            int id = r.intv("comment_id", -1);
            if (Store.where(st.rows("comments"), c -> i(c.get("id")) == id).isEmpty()) throw Req.fail("评论不存在");
            if (!toggle(st, "comment_likes", "comment_id", id, me.id)) st.rows("comment_likes").add(m("id", st.id(), "comment_id", id, "user_id", me.id));
            return m();
        });

        s.on("circletemporary/addcirclevisit", r -> {
            U me = r.me();
            Map<String, Object> p = post(st, r.integer("circle_id"));
            if (i(p.get("unionid")) != me.id) // clttypes (a red-packet claim) is ignored: no red packets exist here
                st.rows("post_visits").add(m("id", st.id(), "circle_id", p.get("id"), "unionid", me.id, "to_unionid", p.get("unionid"), "visittime", Store.now()));
            return m();
        });

        s.on("circletemporary/topic", r -> {
            r.me();
            List<Map<String, Object>> all = Store.where(st.rows("topics"), x -> i(x.get("is_show")) == 1);
            return Store.slice(all, r.page(), r.size(20));
        });

        s.on("circletemporary/addtopic", r -> {
            U me = r.me();
            String title = r.need("title", "请输入话题");
            if (title.length() > 20) throw Req.fail("话题不能超过20个字");
            if (Store.where(st.rows("topics"), x -> s(x.get("title")).equalsIgnoreCase(title)).isEmpty())
                st.rows("topics").add(m("id", st.id(), "title", title, "type", 2, "unionid", me.id, "is_show", 1, "create_time", Store.now(), "update_time", Store.now()));
            return m();
        });

        StubServer.H draft = r -> {
            U me = r.me();
            Map<String, Object> d = parts(st, r, me);
            st.rows("drafts").removeIf(x -> i(x.get("unionid")) == me.id);
            st.rows("drafts").add(d);
            return m();
        };
        s.on("circletemporary/addcircletemporary", draft);

        s.on("circletemporary/gettemporary", r -> {
            U me = r.me();
            for (Map<String, Object> d : st.rows("drafts"))
                if (i(d.get("unionid")) == me.id) {
                    Map<String, Object> o = new LinkedHashMap<>(d);
                    o.put("topic_text", topics(st, d.get("topic")));
                    return o;
                }
            return m();
        });

        s.on("circle/sendcirle", r -> {
            U me = r.me();
            Map<String, Object> p = parts(st, r, me);
            if (((List<?>) p.get("content")).isEmpty() && ((List<?>) p.get("picoll")).isEmpty()) throw Req.fail("请输入内容或选择图片");
            st.rows("posts").add(p);
            int draftId = r.intv("circle_temporary_id", -1);
            st.rows("drafts").removeIf(x -> i(x.get("id")) == draftId && i(x.get("unionid")) == me.id);
            return m();
        });

        s.on("citymp/mpsubpageplus/index", r -> {
            r.me();
            List<Map<String, Object>> all = st.rows("city_pages");
            int per = r.size(10), page = r.page();
            return m("current_page", page, "data", Store.slice(all, page, per), "last_page", Math.max(1, (all.size() + per - 1) / per),
                    "per_page", per, "total", all.size(), "domain", "");
        });

        // ---- album: my posts ----
        s.on("circle/ulist1", r -> {
            U me = r.me();
            Integer uid = r.integer("unionid");
            U t = uid == null || uid == 0 ? me : st.need(uid);
            List<Map<String, Object>> all = t == me ? Store.newestFirst(Store.where(st.rows("posts"), p -> i(p.get("unionid")) == me.id), "addtime") : publicPosts(st, t.id);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : Store.slice(all, r.page(), r.size(10))) out.add(post(st, p, me, true));
            return out;
        });

        s.on("circle/ulist", r -> {
            U me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : Store.slice(Store.newestFirst(Store.where(st.rows("posts"), p -> i(p.get("unionid")) == me.id), "addtime"), r.page(), r.size(10))) {
                Map<String, Object> full = post(st, p, me, true);
                Map<String, Object> o = new LinkedHashMap<>();
                for (String k : new String[]{"addtime", "content", "id", "is_likes", "jurisdiction", "label", "likes_count", "pic", "unionid", "visit_count"}) o.put(k, full.get(k));
                out.add(o);
            }
            return out;
        });

        s.on("circle/setjurisdiction", r -> {
            U me = r.me();
            String id = r.need("id", "参数错误"), j = r.need("jurisdiction", "参数错误");
            String sign = Store.md5("id=" + id + "&jurisdiction=" + j + "&rands=" + r.str("rands", "") + "&time=" + r.str("time", ""));
            if (!sign.equals(r.str("sign"))) throw Req.fail("签名错误");
            Map<String, Object> p = post(st, i(id));
            if (i(p.get("unionid")) != me.id) throw Req.fail("不能修改别人的图片");
            if (!j.equals("1") && !j.equals("2")) throw Req.fail("参数错误");
            p.put("jurisdiction", i(j));
            return m();
        });

        s.on("circle/delcirle", r -> {
            U me = r.me();
            Map<String, Object> p = post(st, r.integer("circle_id"));
            if (i(p.get("unionid")) != me.id) throw Req.fail("不能删除别人的图片");
            Object id = p.get("id");
            st.rows("posts").remove(p);
            for (String tb : new String[]{"post_likes", "comments", "post_visits"}) st.rows(tb).removeIf(x -> id.equals(x.get("circle_id")));
            return m();
        });

        // ---- message board on a card ----
        s.on("messageboard/messagelist", r -> {
            U me = r.me();
            U owner = st.need(r.integer("user_id"));
            return board(st, owner, me, r.page(), r.size(20));
        });

        s.on("messageboard/message", r -> {
            U me = r.me();
            U owner = st.need(r.integer("to_unionid"));
            String text = r.need("content", "请输入留言内容");
            st.rows("board").add(m("id", st.id(), "unionid", me.id, "to_unionid", owner.id, "content", text, "addtime", Store.now(),
                    "update_time", Store.now(), "status", 1, "weight", 0));
            return board(st, owner, me, 1, 20);
        });

        s.on("messageboard/messagelike", r -> {
            U me = r.me();
            int id = r.intv("message_board_id", -1);
            if (Store.where(st.rows("board"), x -> i(x.get("id")) == id).isEmpty()) throw Req.fail("留言不存在");
            if (!toggle(st, "board_likes", "board_id", id, me.id)) st.rows("board_likes").add(m("id", st.id(), "board_id", id, "user_id", me.id));
            return m();
        });

        // ---- search ----
        s.on("search/all", r -> {
            U me = r.me();
            String kw = r.need("content", "请输入搜索内容").toLowerCase();
            int types = r.intv("types", 0);
            List<Object> out = new ArrayList<>();
            if (types != 2) for (Map<String, Object> p : publicPosts(st, -1)) {
                String text = String.join("\n", strings(p.get("content")));
                if (!text.toLowerCase().contains(kw)) continue;
                U a = st.user(i(p.get("unionid")));
                out.add(m("id", p.get("id"), "types", 1, "title", a == null ? "" : a.nick(), "descs", text, "img", p.get("picoll"),
                        "addtime", s(p.get("addtime")), "ord", out.size() + 1, "valuess", s(p.get("id")), "href_url", ""));
            }
            if (types != 1) for (U u : st.users.values()) {
                String hay = (u.nick() + "\n" + u.name() + "\n" + s(u.company.get("name")) + "\n" + s(u.user.get("beautiful_id"))).toLowerCase();
                if (u == me || u.official || !hay.contains(kw)) continue;
                out.add(m("id", u.id, "types", 2, "title", u.nick(), "descs", s(u.company.get("name")) + " " + s(u.company.get("position")),
                        "img", u.head().isEmpty() ? new ArrayList<>() : java.util.Collections.singletonList(u.head()),
                        "addtime", s(u.user.get("addtime")), "ord", out.size() + 1, "valuess", String.valueOf(u.id), "href_url", ""));
            }
            return Store.page(out, r.page(), r.size(10));
        });

        s.on("search/category", r -> {
            U me = r.me();
            List<Object> tuwen = new ArrayList<>();
            for (Map<String, Object> p : Store.slice(publicPosts(st, -1), 1, 10)) {
                Map<String, Object> full = post(st, p, me, false);
                U a = st.user(i(p.get("unionid")));
                tuwen.add(m("id", p.get("id"), "addtime", p.get("addtime"), "content", String.join("\n", strings(p.get("content"))), "index_type", 1,
                        "picoll", p.get("picoll"), "comment_count", full.get("comment_count"), "likes_count", full.get("likes_count"),
                        "visit_count", full.get("visit_count"), "is_like", full.get("is_like"),
                        "user_info", a == null ? null : m("id", a.id, "unionid", a.id, "nickname", a.nick(), "name", a.name(), "head_pic", a.head(),
                                "beautiful_id", s(a.user.get("beautiful_id")), "addtime", a.user.get("addtime"), "update_time", "", "visit_count", ProfileApi.count(st, "card_visits", -1, a.id))));
            }
            return m("top_article", st.rows("articles"), "tuwen", tuwen);
        });
    }

    /** Public posts (of one user, or all when owner = -1), newest first. */
    static List<Map<String, Object>> publicPosts(Store st, int owner) {
        return Store.newestFirst(Store.where(st.rows("posts"), p -> i(p.get("jurisdiction")) != 2 && (owner < 0 || i(p.get("unionid")) == owner)), "addtime");
    }

    static Map<String, Object> post(Store st, Integer id) {
        if (id != null) for (Map<String, Object> p : st.rows("posts")) if (i(p.get("id")) == id) return p;
        throw Req.fail("动态不存在");
    }

    /** A post as CircleList (feed) or PicListDetail (album: is_likes instead of is_like). */
    static Map<String, Object> post(Store st, Map<String, Object> p, U viewer, boolean album) {
        int id = i(p.get("id"));
        Map<String, Object> o = new LinkedHashMap<>(p);
        U a = st.user(i(p.get("unionid")));
        List<Object> latest = new ArrayList<>();
        List<Map<String, Object>> comments = Store.newestFirst(Store.where(st.rows("comments"), c -> i(c.get("circle_id")) == id), "addtime");
        for (Map<String, Object> c : Store.slice(comments, 1, 3)) {
            U cu = st.user(i(c.get("unionid")));
            latest.add(m("addtime", c.get("addtime"), "content", c.get("content"), "head_pic", cu == null ? "" : cu.head(),
                    "nickname", cu == null ? "" : cu.nick(), "unionid", c.get("unionid")));
        }
        o.put("comment", latest);
        o.put("comment_count", comments.size());
        o.put("likes_count", Store.where(st.rows("post_likes"), l -> i(l.get("circle_id")) == id).size());
        o.put("visit_count", Store.where(st.rows("post_visits"), v -> i(v.get("circle_id")) == id).size());
        o.put(album ? "is_likes" : "is_like", liked(st, "post_likes", "circle_id", id, viewer.id) ? 1 : 0);
        o.put("topic_text", topics(st, p.get("topic")));
        if (!album) {
            o.put("is_red", 0);
            o.put("red", null);
            o.put("user_info", a == null ? null : m("id", a.id, "nickname", a.nick(), "name", a.name(), "head_pic", a.head(),
                    "beautiful_id", s(a.user.get("beautiful_id")), "address", a.user.get("address"), "addtime", a.user.get("addtime"),
                    "age", null, "birthday", a.user.get("birthday"), "sex", a.user.get("sex"), "company_name", a.company.get("name"),
                    "company_position", a.company.get("position"), "is_ident", i(a.ident.get("status")) == 4 ? 1 : 0, "visit_count", ProfileApi.count(st, "card_visits", -1, a.id)));
        }
        return o;
    }

    static List<Object> topics(Store st, Object topic) {
        List<Object> out = new ArrayList<>();
        for (String id : s(topic).split(","))
            for (Map<String, Object> t : st.rows("topics")) if (!id.trim().isEmpty() && i(t.get("id")) == i(id)) out.add(t);
        return out;
    }

    static boolean liked(Store st, String table, String key, int id, int user) {
        for (Map<String, Object> l : st.rows(table)) if (i(l.get(key)) == id && i(l.get("user_id")) == user) return true;
        return false;
    }

    /** Removes (user → id) from table and returns true, or returns false when it was not there. */
    static boolean toggle(Store st, String table, String key, int id, int user) {
        return st.rows(table).removeIf(l -> i(l.get(key)) == id && i(l.get("user_id")) == user);
    }

    static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        for (Object x : Store.list(o)) out.add(s(x));
        return out;
    }

    /** A post or draft from the publish form: picoll1[] kept paths, picoll[] new files, content[], topic, baby_*. */
    private static Map<String, Object> parts(Store st, Req r, U me) {
        List<String> pics = new ArrayList<>(r.list("picoll1"));
        List<Req.Part> files = r.files.get("picoll[]");
        if (files != null) for (Req.Part f : files) pics.add(st.store(f, me, "circle"));
        String logo = r.str("baby_logo", "");
        List<Req.Part> logoFile = r.files.get("baby_logo");
        if (logoFile != null && !logoFile.isEmpty()) logo = st.store(logoFile.get(0), me, "circle");
        Integer topic = r.integer("topic");
        if (topic != null && topics(st, topic).isEmpty()) throw Req.fail("话题不存在");
        List<String> content = r.list("content");
        return m("id", st.id(), "unionid", me.id, "content", content, "picoll", pics, "pic", pics.isEmpty() ? "" : pics.get(0),
                "topic", topic == null ? "" : String.valueOf(topic), "baby_logo", logo, "baby_title", r.str("baby_title", ""),
                "baby_url", r.str("baby_url", ""), "jurisdiction", 1, "status", 1, "types", 1, "label", "", "address_id", 0, "video", "",
                "addtime", Store.now());
    }

    private static Map<String, Object> board(Store st, U owner, U me, int page, int size) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : Store.newestFirst(Store.where(st.rows("board"), x -> i(x.get("to_unionid")) == owner.id), "addtime")) {
            U a = st.user(i(b.get("unionid")));
            int id = i(b.get("id"));
            Map<String, Object> o = new LinkedHashMap<>(b);
            o.putAll(m("head_pic", a == null ? "" : a.head(), "pic", a == null ? "" : a.head(), "nickname", a == null ? "" : a.nick(),
                    "name", a == null ? "" : a.name(), "num", Store.where(st.rows("board_likes"), l -> i(l.get("board_id")) == id).size(),
                    "is_like", liked(st, "board_likes", "board_id", id, me.id) ? 1 : 0));
            out.add(o);
        }
        return Store.page(out, page, size);
    }
}
