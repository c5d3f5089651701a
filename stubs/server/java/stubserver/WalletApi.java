// Stand-in for the app's backend HTTP API: wallet (accounts, bills, withdrawals that stay pending), VIP (orders stay unpaid),
// the data center (visits, favourites, likes, red dots), settings (notices switch, app version) and card shop goods.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import stubserver.Store.U;
import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;

/**
 * Registers wallet, VIP, data-center, settings and goods routes on the server; each handler reads
 * or changes the shared Store rows and user fields and returns the envelope's data. Both
 * withdrawal routes first pass checkSigned, which rebuilds the sorted key=value string with the
 * pay password appended as paympassword, compares its MD5 with sign and records rands in one set
 * shared by both routes, then deduct the balance and let withdraw add a status-1 withdrawal row
 * and a negative bill. center counts a visit, favourite or like as unseen when its id exceeds the
 * mark that datacenter/seezero sets from st.id().
 */
final class WalletApi {
    static void register(StubServer s) {
        Store st = s.store;
        Set<String> usedRands = new HashSet<>();

        s.on("advertisement/getadvertisement", r -> {
            r.me();
            String field = r.str("field", "");
            for (Map<String, Object> a : st.rows("adverts")) if (field.equals(a.get("field")) && i(a.get("is_show")) == 1) return a;
            return StubServer.NULL; // no advert: the app hides the banner
        });

        s.on("redenv/money_bill", r -> { // the flow list shows addtime as the text it gets
            Map<String, Object> p = page(st, r, "bills", "addtime");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object b : (List<?>) p.get("lists")) {
                @SuppressWarnings("unchecked") Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) b);
                row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Store.l(row.get("addtime")) * 1000)));
                rows.add(row);
            }
            p.put("lists", rows);
            return p;
        });
        s.on("redenv/red_env", r -> page(st, r, "red_income", "addtime"));
        s.on("redenv/money_order", r -> {
            U me = r.me();
            int types = r.intv("types", 1);
            return Store.page(Store.newestFirst(Store.where(st.rows("withdrawals"), w -> i(w.get("unionid")) == me.id && i(w.get("wallet_type")) == types), "addtime"), r.page(), r.size(10));
        });

        s.on("redenv/addcoacc", r -> {
            U me = r.me();
            int types = r.intv("data[types]", 0);
            if (types <= 0) throw Req.fail("请选择账户类型");
            String access = r.need("data[access]", "请输入账号"), name = r.need("data[name]", "请输入真实姓名");
            Integer id = r.integer("data[id]");
            Map<String, Object> acc = null;
            if (id != null && id > 0) {
                for (Map<String, Object> a : st.rows("accounts")) if (i(a.get("id")) == id && i(a.get("unionid")) == me.id) acc = a;
                if (acc == null) throw Req.fail("账户不存在");
            } else {
                acc = m("id", st.id(), "unionid", me.id, "addtime", Store.now());
                st.rows("accounts").add(acc);
            }
            acc.put("types", types);
            acc.put("access", access);
            acc.put("name", name);
            return m();
        });

        s.on("redenv/getcoacc", r -> {
            U me = r.me();
            return Store.newestFirst(Store.where(st.rows("accounts"), a -> i(a.get("unionid")) == me.id), "addtime");
        });

        s.on("redenv/delcoacc", r -> {
            U me = r.me();
            int id = r.intv("id", -1);
            if (!st.rows("accounts").removeIf(a -> i(a.get("id")) == id && i(a.get("unionid")) == me.id)) throw Req.fail("账户不存在");
            return m();
        });

        // Withdrawals (payouts): the signature, account and balance are checked; the row stays "待审核" (status 1) for good.
        s.on("redenv/withdrawalalipay", r -> {
            U me = r.me();
            double amount = checkSigned(r, me, usedRands, "access", "acc_type", "amount", "rands", "time");
            String access = r.str("access", "");
            int accType = r.intv("acc_type", 0);
            if (Store.where(st.rows("accounts"), a -> i(a.get("unionid")) == me.id && access.equals(a.get("access")) && i(a.get("types")) == accType).isEmpty())
                throw Req.fail("提现账户不存在");
            if (amount > me.balance + 1e-9) throw Req.fail("余额不足");
            me.balance -= amount;
            withdraw(st, me, 1, accType, amount, "余额提现到 " + access);
            return m();
        });

        s.on("redenv/withdrawalali", r -> {
            U me = r.me();
            r.need("phone", "请输入支付宝账号");
            double amount = checkSigned(r, me, usedRands, "amount", "phone", "rands", "time");
            if (amount > me.redEnv + 1e-9) throw Req.fail("余额不足");
            me.redEnv -= amount;
            withdraw(st, me, 2, 1, amount, "红包提现到支付宝 " + r.str("phone", ""));
            return m();
        });

        // ---- VIP: read-only state; an order is stored unpaid and nothing pays it ----
        s.on("buymember/memberinfo", r -> {
            U me = r.me();
            Map<String, Object> o = center(st, me);
            boolean vip = me.vip == 1 && me.vipExpire > Store.now();
            o.putAll(m("balance", Store.money(me.balance), "red_env", Store.money(me.redEnv), "rebatebonus", Store.money(me.rebate), "score", me.score,
                    "integral", me.score, "total_gold", 0, "is_vip", vip ? 1 : 0, "expired_time", vip ? me.vipExpire : 0, "expired_time_text", "",
                    "current_day_total_mp_count", o.get("current_day_traffic_count"), "is_bring_goods", 0, "profittotal", "0", "member_share_id", 0,
                    "share_id", 0, "share_name", null, "share_text", "", "open_txt", ""));
            return o;
        });

        s.on("buymember/getrightsandinterests", r -> { r.me(); return Store.where(st.rows("vip_benefits"), b -> i(b.get("is_show")) == 1); });

        s.on("buymember/getcardinfo", r -> {
            r.me();
            Integer vt = r.integer("version_type");
            return Store.where(st.rows("vip_plans"), p -> vt == null || !p.containsKey("version_type") || i(p.get("version_type")) == vt);
        });

        s.on("pay/insertviporder", r -> {
            U me = r.me();
            int id = r.intv("id", -1);
            List<Map<String, Object>> plan = Store.where(st.rows("vip_plans"), p -> i(p.get("id")) == id);
            if (plan.isEmpty()) throw Req.fail("会员套餐不存在");
            String no = "VIP" + Store.now() + st.id();
            st.rows("vip_orders").add(m("no", no, "unionid", me.id, "plan_id", id, "price", plan.get(0).get("price"), "status", "unpaid", "created", Store.now()));
            return s.baseUrl() + "pay/order/" + no;
        });

        s.prefix("pay/order/", r -> {
            String no = r.path.substring("pay/order/".length());
            Map<String, Object> order = null;
            for (Map<String, Object> o : st.rows("vip_orders")) if (no.equals(o.get("no"))) order = o;
            String body = order == null ? "<p>订单不存在</p>"
                    : "<p>订单 " + no + " 金额 " + order.get("price") + " 元: 未支付。</p><p>本测试服务器不提供支付。</p>";
            return new StubServer.Raw(order == null ? 404 : 200, "text/html; charset=utf-8",
                    ("<!doctype html><html><head><meta charset=\"utf-8\"><title>订单</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });

        // ---- data center ----
        s.on("datacenter/datacenter", r -> center(st, r.me()));

        s.on("datacenter/seezero", r -> {
            U me = r.me();
            int type = r.intv("type", -1), last = st.id();
            if (type == 0) me.seenTraffic = last;
            else if (type == 1) me.seenFav = last;
            else if (type == 2) me.seenLikes = last;
            else throw Req.fail("类型错误");
            return m();
        });

        s.on("datacenter/myvisit", r -> { // card visits to me, one row per viewer per day
            U me = r.me();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> v : Store.newestFirst(to(st, "card_visits", "to_user_id", me.id), "visittime")) {
                U u = st.user(i(v.get("user_id")));
                if (u == null) continue;
                String key = u.id + "@" + Store.day(Store.l(v.get("visittime")));
                Map<String, Object> g = groups.get(key);
                if (g == null) {
                    g = ContactApi.brief(u);
                    g.putAll(m("num", 0, "visittime", v.get("visittime"), "route_path", v.get("route_path"), "id", u.id));
                    groups.put(key, g);
                }
                g.put("num", i(g.get("num")) + 1);
            }
            Map<String, Object> p = Store.dayPage(new ArrayList<>(groups.values()), "visittime", r.page(), r.size(10));
            p.put("filedomain", s.baseUrl());
            return p;
        });

        s.on("datacenter/circlevisit", r -> {
            U me = r.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : Store.newestFirst(to(st, "post_visits", "to_unionid", me.id), "visittime")) {
                U u = st.user(i(v.get("unionid")));
                if (u != null) out.add(m("unionid", u.id, "to_unionid", me.id, "head_pic", u.head(), "name", u.name(), "nickname", u.nick(), "visittime", v.get("visittime")));
            }
            Map<String, Object> p = Store.dayPage(out, "visittime", r.page(), r.size(10));
            p.put("filedomain", s.baseUrl());
            return p;
        });

        s.on("datacenter/collectionme", r -> {
            U me = r.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : Store.newestFirst(to(st, "favorites", "to_user_id", me.id), "addtime")) {
                U u = st.user(i(f.get("user_id")));
                if (u == null) continue;
                Map<String, Object> o = ContactApi.brief(u);
                o.put("favoritetime", f.get("addtime"));
                out.add(o);
            }
            Map<String, Object> p = Store.dayPage(out, "favoritetime", r.page(), r.size(10));
            p.put("filedomain", s.baseUrl());
            return p;
        });

        s.on("datacenter/likeme", r -> {
            U me = r.me();
            List<Map<String, Object>> all = new ArrayList<>(to(st, "card_likes", "to_user_id", me.id));
            all.addAll(to(st, "post_likes", "to_user_id", me.id));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : Store.newestFirst(all, "addtime")) {
                U u = st.user(i(l.get("user_id")));
                if (u != null) out.add(m("user_id", u.id, "to_user_id", me.id, "circle_id", l.get("circle_id"), "head_pic", u.head(), "name", u.name(),
                        "nickname", u.nick(), "addtime", l.get("addtime"), "is_see", i(l.get("id")) <= me.seenLikes ? 1 : 0));
            }
            return Store.dayPage(out, "addtime", r.page(), r.size(10));
        });

        // ---- settings and app ----
        s.on("versionconfig/versioncontroller", r -> {
            r.me();
            int type = r.intv("app_type", 2);
            for (Map<String, Object> v : st.rows("app_version")) if (i(v.get("app_type")) == type) return v;
            return m();
        });

        s.on("sister/setnotice/set", r -> {
            U me = r.me();
            int status = r.intv("status", -1);
            if (status != 0 && status != 1) throw Req.fail("参数错误");
            me.notice = status;
            return m();
        });

        s.on("sister/setnotice/getstatus", r -> r.me().notice);

        s.on("clk/cltcomlist/cltboutique", r -> {
            U me = r.me();
            Integer owner = r.integer("punionid");
            int id = owner == null ? me.id : st.need(owner).id;
            Map<String, Object> p = Store.page(Store.where(st.rows("goods"), g -> i(g.get("unionid")) == id), r.page(), r.size(20));
            p.put("lists", m("boutique", p.get("lists")));
            return p;
        });
    }

    private static Map<String, Object> page(Store st, Req r, String table, String timeKey) {
        U me = r.me();
        return Store.page(Store.newestFirst(Store.where(st.rows(table), x -> i(x.get("unionid")) == me.id), timeKey), r.page(), r.size(10));
    }

    private static List<Map<String, Object>> to(Store st, String table, String key, int id) {
        return Store.where(st.rows(table), x -> i(x.get(key)) == id);
    }

    /**
     * The withdrawal signature: MD5 of the sorted "k=v" pairs plus paympassword = the pay password, and rands used once. The
     * signed "time" is not compared with this clock (under Robolectric the app's clock is a fake one).
     */
    private static double checkSigned(Req r, U me, Set<String> usedRands, String... keys) {
        if (me.payPwd == null) throw Req.fail("请先设置支付密码");
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String k : keys) sorted.put(k, r.str(k, ""));
        sorted.put("paympassword", me.payPwd);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        if (!Store.md5(sb.toString()).equals(r.str("sign"))) throw Req.fail("签名错误");
        if (!usedRands.add(r.str("rands", ""))) throw Req.fail("请求重复, 请重试");
        double amount;
        try { amount = Double.parseDouble(r.str("amount", "")); } catch (NumberFormatException e) { throw Req.fail("请输入正确的金额"); }
        if (amount <= 0) throw Req.fail("请输入正确的金额");
        return Math.round(amount * 100) / 100.0;
    }

    private static void withdraw(Store st, U me, int walletType, int accType, double amount, String title) {
        long now = Store.now();
        String no = "TX" + now + st.id();
        st.rows("withdrawals").add(m("id", st.id(), "unionid", me.id, "wallet_type", walletType, "acc_type", accType, "money", Store.money(amount),
                "status", 1, "title", title, "msg", "待审核", "no", no, "addtime", now, "exinfo", new ArrayList<>()));
        st.rows("bills").add(m("id", st.id(), "unionid", me.id, "title", "提现", "amount", "-" + Store.money(amount), "descs", title + " (待审核)",
                "status", 4, "types", 2, "addtime", String.valueOf(now)));
    }

    /** DataCenterData from the visit / favourite / like stores and the user's seen marks. */
    static Map<String, Object> center(Store st, U me) {
        List<Map<String, Object>> cardVisits = to(st, "card_visits", "to_user_id", me.id), postVisits = to(st, "post_visits", "to_unionid", me.id);
        List<Map<String, Object>> favs = to(st, "favorites", "to_user_id", me.id);
        List<Map<String, Object>> likes = new ArrayList<>(to(st, "card_likes", "to_user_id", me.id));
        likes.addAll(to(st, "post_likes", "to_user_id", me.id));
        String today = Store.day(Store.now());
        Set<Integer> viewers = new HashSet<>();
        int todayCount = 0, newTraffic = 0;
        for (Map<String, Object> v : cardVisits) {
            viewers.add(i(v.get("user_id")));
            if (Store.day(Store.l(v.get("visittime"))).equals(today)) todayCount++;
            if (i(v.get("id")) > me.seenTraffic) newTraffic++;
        }
        for (Map<String, Object> v : postVisits) if (i(v.get("id")) > me.seenTraffic) newTraffic++;
        return m("traffic", cardVisits.size(), "current_day_traffic_count", todayCount, "circle_total_visit_count", postVisits.size(),
                "favorite_count", favs.size(), "likes_count", likes.size(), "not_see_traffic_count", newTraffic,
                "not_see_favorite_count", Store.where(favs, f -> i(f.get("id")) > me.seenFav).size(),
                "not_see_likes_count", Store.where(likes, l -> i(l.get("id")) > me.seenLikes).size(), "shares", 0, "total_mp_count", viewers.size());
    }
}
