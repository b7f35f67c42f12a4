// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;

import static backend.Backend.*;
import static backend.Store.list;

/**
 * Buying and money: Order.ashx O6 create order / pay; Member.ashx M3 orders, M4 coupons,
 * M5 account records, M7 promotable products, M8a/b/c wallet, income, withdrawals, M14 pay result,
 * M16 checkout, M18 customers; UserInfo.ashx U6a/b delete / cancel an order, U9 withdraw.
 * Other actions of these files: null.
 */
final class OrderHandler implements Backend.Handler {
    private static final long DAY = 86400000L;
    /** Orders are tall blocks on their screen: four fill it. */
    private static final int ORDER_PAGE = 4;
    /** The file this instance is registered for: "Order", "Member" or "UserInfo". */
    private final String file;

    OrderHandler(String file) { this.file = file; }

    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int action = num(req, "action", -1), type = num(req, "TypeId", -1);
        Store.User u = s.user(req.get("sessionId"));
        if (file.equals("Order")) return action == 6 && type == 2 ? (u == null ? needLogin() : pay(req, s, u)) : null;
        if (file.equals("UserInfo")) {
            if (action == 6 && (type == 1 || type == 3)) return u == null ? needLogin() : changeOrder(s, u, num(req, "DataID", 0), type == 3);
            if (action == 9 && type == 1) return u == null ? needLogin() : withdraw(req, s, u);
            return null;
        }
        switch (action) {
            case 3: return u == null ? needLogin("DataList") : orders(req, s, u, type);
            case 4: return u == null ? needLogin("DataList") : coupons(req, s, u, type);
            case 5: return u == null ? needLogin("DataList") : records(req, s, u, type);
            case 7: return u == null ? needLogin("DataList") : promotable(req, s);
            case 8: return u == null ? needLogin("DataList") : type == 1 ? wallet(u) : type == 2 ? income(req, u) : type == 3 ? withdrawals(req, u) : null;
            case 14: return u == null ? needLogin("DataList") : result(req, s, u);
            case 16: return u == null ? needLogin("CourseDataList", "CouponList") : checkout(req, s, u);
            case 18: return u == null ? needLogin("DataList") : customers(req, u, type);
            default: return null;
        }
    }

    // ---- products in orders ----
    /** What a product costs now: the group price in its running campaign, else the sale price. */
    static int price(Store s, JSONObject p, int groupBuyId) {
        return groupBuyId > 0 && s.groupActive(p) && p.optInt("group") == groupBuyId ? p.optInt("groupPrice") : s.salePrice(p);
    }

    /** Seconds of study: a package counts its courses. */
    static int seconds(Store s, JSONObject p) throws Exception {
        int t = s.seconds(p);
        if (s.isPackage(p)) for (int c : s.packageCourses(p)) t += s.seconds(s.product(c));
        return t;
    }

    static String typeText(Store s, JSONObject p) {
        return s.isPackage(p) ? "套餐" : s.isLecture(p) ? "直播课" : p.optInt("kind") == 1 ? "微课" : "专题课";
    }

    /** Products of a cart or CourseIDAndType text ("12|0;34|1;"), unknown ids skipped. */
    private static List<JSONObject> parse(Store s, String text) {
        List<JSONObject> l = new ArrayList<>();
        for (String e : (text == null ? "" : text).split(";")) {
            JSONObject p = s.product(num(e.split("\\|")[0].trim(), 0));
            if (p != null) l.add(p);
        }
        return l;
    }

    private static List<JSONObject> products(Store s, JSONObject order) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject it : list(order, "items")) l.add(s.product(it.getInt("product")));
        return l;
    }

    private static JSONObject order(Store s, Store.User u, int id) {
        JSONObject o = Store.find(s.orders, id);
        return o != null && o.optInt("user") == u.id && !o.optBoolean("deleted") ? o : null;
    }

    /** The user's newest paid order that gave the product (itself or a package holding it). */
    private static JSONObject paidOrder(Store s, Store.User u, int productId) throws Exception {
        JSONObject found = null;
        for (JSONObject o : s.orders)
            if (o.optInt("user") == u.id && o.optInt("flag") == 1)
                for (JSONObject p : products(s, o))
                    if (p.getInt("id") == productId || (s.isPackage(p) && s.packageCourses(p).contains(productId))) found = o;
        return found;
    }

    /** A claimed coupon the user can spend on these products at this total. */
    private static boolean usable(Store s, JSONObject uc, int total, List<JSONObject> ps) {
        JSONObject c = s.coupons.get(uc.optInt("id"));
        if (c == null || uc.optInt("isuse") != 0 || !Store.future(uc.optString("end")) || c.optInt("requirement") > total) return false;
        for (JSONObject p : ps) if (s.applies(c, p.optInt("id"))) return true;
        return false;
    }

    // ---- M16 ----
    private JSONObject checkout(Map<String, String> req, Store s, Store.User u) throws Exception {
        int orderType = num(req, "OrderType", 0), groupBuy = num(req, "GroupBuyID", 0);
        List<JSONObject> ps = new ArrayList<>();
        List<Integer> prices = new ArrayList<>();
        if (orderType == 3) {
            JSONObject o = order(s, u, num(req, "OrderId", 0));
            if (o != null && o.optInt("flag") == 0)
                for (JSONObject it : list(o, "items")) { ps.add(s.product(it.getInt("product"))); prices.add(it.getInt("price")); }
        } else {
            if (orderType == 2) ps.addAll(parse(s, req.get("ShopCartList")));
            else {
                JSONObject p = s.product(num(req, "CourseId", 0));
                if (p != null && s.isPackage(p) == (num(req, "CourseType", 0) == 1)) ps.add(p);
                if (p != null && s.owns(u, p.getInt("id"))) {
                    JSONObject o = paidOrder(s, u, p.getInt("id"));
                    String id = o == null ? "" : String.valueOf(o.getInt("id"));
                    return reply(1, "已购买").put("IsBuy", 2).put("PayId", id).put("OrderId", id);
                }
            }
            for (JSONObject p : ps) prices.add(price(s, p, groupBuy));
        }
        JSONArray items = new JSONArray();
        int total = 0, secs = 0;
        for (int i = 0; i < ps.size(); i++) {
            JSONObject p = ps.get(i);
            total += prices.get(i);
            secs += seconds(s, p);
            items.put(new JSONObject().put("picurl", img(p.getString("pic"))).put("name", p.getString("name"))
                    .put("CourseTypeTxt", typeText(s, p)).put("price", prices.get(i)).put("duration", seconds(s, p)).put("Flag", 0));
        }
        List<JSONObject> ucs = new ArrayList<>();
        for (JSONObject uc : s.couponsOf(u)) if (usable(s, uc, total, ps)) ucs.add(uc);
        ucs.sort(Comparator.comparingInt(uc -> -s.coupons.get(uc.optInt("id")).optInt("amount")));
        JSONArray ca = new JSONArray();
        for (JSONObject uc : ucs) {
            JSONObject c = s.coupons.get(uc.getInt("id"));
            ca.put(new JSONObject().put("id", c.getInt("id")).put("amount", c.getInt("amount")).put("requirement", c.getInt("requirement"))
                    .put("Adddate", uc.getString("date")).put("ExpDate", uc.getString("end")));
        }
        return reply(ps.isEmpty() ? 0 : 1, ps.isEmpty() ? "没有可结算的课程" : "ok").put("IsBuy", 0).put("CourseDataList", items)
                .put("TimeLeft", u.hours).put("TotalDuration", secs).put("TotalMoney", total).put("PayMoney", total)
                .put("CouponNum", ca.length()).put("useCoupon", 0).put("CouponList", ca).put("TotalBalance", u.balance).put("usebalance", 0);
    }

    // ---- O6 ----
    private JSONObject pay(Map<String, String> req, Store s, Store.User u) throws Exception {
        int payType = num(req, "PayType", 0), orderId = num(req, "UserOrderid", 0);
        JSONObject o = null;
        List<JSONObject> ps;
        List<Integer> prices = new ArrayList<>();
        if (orderId > 0) {
            o = order(s, u, orderId);
            if (o == null || o.optInt("flag") != 0) return reply(0, "订单不存在或已支付");
            ps = products(s, o);
            for (JSONObject it : list(o, "items")) prices.add(it.getInt("price"));
        } else {
            ps = parse(s, req.get("CourseIDAndType"));
            for (JSONObject p : ps) prices.add(price(s, p, num(req, "GroupBuyID", 0)));
        }
        if (ps.isEmpty()) return reply(0, "订单中没有课程");
        int total = 0, secs = 0;
        for (int i = 0; i < ps.size(); i++) { total += prices.get(i); secs += seconds(s, ps.get(i)); }
        int couponId = payType == 4 ? 0 : num(req, "CouponId", 0), discount = 0;
        if (couponId > 0) {
            JSONObject uc = s.userCoupon(u, couponId);
            if (uc == null || !usable(s, uc, total, ps)) return reply(0, "优惠券不可用");
            discount = Math.min(total, s.coupons.get(couponId).getInt("amount"));
        }
        if (payType == 4 && u.hours < secs) return reply(0, "课时不足");
        int balance = payType != 4 && num(req, "IsBalance", 0) == 1 ? Math.min(u.balance, total - discount) : 0;
        int due = payType == 4 ? 0 : total - discount - balance;
        if (payType == 3 && due > 0) return reply(0, "余额不足");
        if (payType != 4 && due > 0 && payType != 1 && payType != 2) return reply(0, "支付方式不正确");
        if (o == null) {
            int id = 1000;
            for (JSONObject x : s.orders) id = Math.max(id, x.optInt("id"));
            JSONArray items = new JSONArray();
            for (int i = 0; i < ps.size(); i++) items.put(new JSONObject().put("product", ps.get(i).getInt("id")).put("price", prices.get(i)));
            o = new JSONObject().put("id", id + 1).put("user", u.id).put("items", items).put("total", total).put("flag", 0)
                    .put("date", Store.now()).put("groupBuyId", num(req, "GroupBuyID", 0)).put("groupId", num(req, "GroupBuyProID", 0));
            s.orders.add(o);
        }
        o.put("coupon", couponId).put("balance", balance).put("payType", payType).put("pay", due);
        String id = String.valueOf(o.getInt("id"));
        // The payment data here holds fixed placeholder ids and a literal "stub" signature, where
        // a real payment service returns signed values a client can pay with. As a result, only
        // orders whose total is fully covered by coupon, balance or study hours reach settle below
        // and become paid.
        if (due > 0) { // paid through an outside service that never answers here: the order stays unpaid
            Object content = payType == 1 ? "app_id=stub&out_trade_no=" + id + "&total_amount=" + due + "&sign=stub"
                    : new JSONObject().put("appid", "wxstub").put("partnerid", "1900000109").put("prepayid", "wx" + id)
                    .put("noncestr", "n" + id).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay").put("sign", "stub");
            return reply(1, "请完成支付").put("userOrderID", id).put("PayId", id)
                    .put("data", new JSONObject().put("PayId", id).put("OrderId", id)).put("Content", content);
        }
        settle(s, u, o, ps, discount, payType == 4 ? secs : 0);
        return reply(2, "支付成功").put("PayId", id).put("OrderId", id);
    }

    /** Settles a paid order: deduct, use the coupon, mark paid, grant, record, group. */
    private static void settle(Store s, Store.User u, JSONObject o, List<JSONObject> ps, int discount, int hours) throws Exception {
        int balance = o.optInt("balance");
        u.balance -= balance;
        u.hours -= hours;
        if (o.optInt("coupon") > 0) s.userCoupon(u, o.getInt("coupon")).put("isuse", 1);
        o.put("flag", 1).put("paydate", Store.now()).put("pay", hours > 0 ? 0 : o.getInt("total") - discount);
        StringBuilder names = new StringBuilder();
        for (JSONObject p : ps) {
            s.grant(u, p.getInt("id"), System.currentTimeMillis());
            names.append(names.length() == 0 ? "" : "、").append(p.getString("name"));
        }
        JSONArray records = u.data.optJSONArray("records");
        if (records == null) u.data.put("records", records = new JSONArray());
        records.put(new JSONObject().put("changeType", hours > 0 ? 2 : 1).put("typeId", 1).put("orderid", String.valueOf(o.getInt("id")))
                .put("money", hours > 0 ? dur(hours) : String.valueOf(balance)).put("remarks", "购买" + names).put("date", Store.now()));
        int campaign = o.optInt("groupBuyId");
        JSONObject p = ps.get(0);
        if (campaign > 0 && p.optInt("group") == campaign) {
            JSONObject g = Store.find(s.groups, o.optInt("groupId"));
            if (g == null || g.optInt("campaign") != campaign || s.groupLeft(g) <= 0 || !Store.future(g.optString("expires"))) {
                int gid = 0;
                for (JSONObject x : s.groups) gid = Math.max(gid, x.optInt("id"));
                g = new JSONObject().put("id", gid + 1).put("campaign", campaign).put("product", p.getInt("id")).put("start", Store.now())
                        .put("expires", Store.fmt(System.currentTimeMillis() + DAY)).put("size", p.optInt("groupSize", 2)).put("members", new JSONArray());
                s.groups.add(g);
            }
            g.getJSONArray("members").put(new JSONObject().put("user", u.id).put("date", Store.now()));
            o.put("groupId", g.getInt("id"));
        }
    }

    // ---- M14 ----
    private JSONObject result(Map<String, String> req, Store s, Store.User u) throws Exception {
        JSONObject o = order(s, u, num(req, "OrderId", 0));
        if (o == null) o = order(s, u, num(req, "PayId", 0));
        if (o == null) return reply(0, "订单不存在").put("DataList", new JSONArray());
        List<JSONObject> ps = products(s, o);
        JSONArray a = new JSONArray();
        boolean micro = true;
        for (JSONObject p : ps) {
            micro &= s.isCourse(p) && p.optInt("kind") == 1;
            a.put(new JSONObject().put("courseID", p.getInt("id")).put("picurl", img(p.getString("pic"))).put("name", p.getString("name"))
                    .put("CourseType", typeText(s, p)));
        }
        JSONObject p = ps.get(0);
        return reply(1, "ok").put("DataList", a).put("PayId", String.valueOf(o.getInt("id"))).put("TotalMoney", o.getInt("total"))
                .put("PayMoney", o.optInt("pay")).put("CourseCount", ps.size())
                .put("OrderCourseType", s.isCourse(p) ? 0 : s.isLecture(p) ? 1 : 2).put("OrderCourseId", p.getInt("id"))
                .put("OrderCourseState", s.isLecture(p) && DefaultHandler.lectureFlag(s, p) < 3 ? 1 : 3).put("CourseTypeId", micro ? 0 : 1);
    }

    // ---- M3, U6a/b ----
    private JSONObject orders(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : s.orders)
            if (o.optInt("user") == u.id && !o.optBoolean("deleted") && (type <= 0 || o.optInt("flag") == (type == 1 ? 1 : type == 2 ? 0 : 2))) l.add(o);
        l.sort((a, b) -> { int d = b.optString("date").compareTo(a.optString("date")); return d != 0 ? d : b.optInt("id") - a.optInt("id"); });
        JSONArray a = new JSONArray();
        for (JSONObject o : pageOf(l, req, ORDER_PAGE)) {
            JSONArray items = new JSONArray();
            for (JSONObject p : products(s, o)) {
                JSONObject t = s.isPackage(p) ? null : s.teacher(p);
                int n = s.isPackage(p) ? s.packageCourses(p).size() : s.chapters(p).size();
                items.put(new JSONObject().put("CourseId", p.getInt("id")).put("picurl", img(p.getString("pic"))).put("name", p.getString("name"))
                        .put("teacherName", t == null ? "" : t.getString("name")).put("lawfirm", t == null ? "" : t.getString("lawfirm"))
                        .put("totalChapters", n + (s.isPackage(p) ? "门课" : "讲")).put("duration", dur(seconds(s, p))));
            }
            a.put(new JSONObject().put("Id", o.getInt("id")).put("userOrderID", String.valueOf(o.getInt("id")))
                    .put("Paydate", o.optString("paydate", o.getString("date"))).put("Flag", o.getInt("flag")).put("Money", o.optInt("pay"))
                    .put("OrderList", items));
        }
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }

    private JSONObject changeOrder(Store s, Store.User u, int id, boolean cancel) throws Exception {
        JSONObject o = order(s, u, id);
        if (o == null || o.optInt("flag") != (cancel ? 0 : 2)) return reply(0, cancel ? "该订单不能取消" : "该订单不能删除");
        if (cancel) o.put("flag", 2);
        else o.put("deleted", true);
        return reply(1, cancel ? "取消成功" : "删除成功");
    }

    // ---- M4 ----
    private JSONObject coupons(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        int cls = num(req, "ClassId", 0);
        long now = System.currentTimeMillis();
        List<JSONObject> l = new ArrayList<>();
        if (type == 1) {
            for (JSONObject uc : s.couponsOf(u)) l.add(uc);
            l.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        } else
            for (JSONObject c : s.coupons.values())
                if (c.optInt("claim") == 1 && Store.future(c.getString("end")) && s.couponState(u, c.getInt("id")) == 2) l.add(c);
        if (cls > 0) l.removeIf(x -> s.coupons.get(x.optInt("id")).optInt("cls") != cls);
        JSONArray a = new JSONArray();
        for (JSONObject x : pageOf(l, req, 10)) {
            JSONObject c = s.coupons.get(x.getInt("id"));
            String end = type == 1 ? x.getString("end") : c.getString("end");
            long left = Store.millis(end) - now;
            boolean web = c.optInt("typeid") == 6 && c.has("page");
            a.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("picurl", img(c.getString("pic")))
                    .put("amount", c.getInt("amount")).put("requirement", c.getInt("requirement")).put("isuse", type == 1 ? x.optInt("isuse") : 0)
                    .put("enddate", end).put("expdate", left > 0 ? (left + DAY - 1) / DAY : -(-left / DAY))
                    .put("typeid", c.optInt("typeid")).put("DataId", c.optInt("dataId", web ? c.getInt("id") : 0))
                    .put("Location", web ? page(c.getString("page")) : ""));
        }
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }

    // ---- M5 ----
    private JSONObject records(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        int change = num(req, "changeType", 1);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : list(u.data, "records")) if (r.optInt("changeType") == change && r.optInt("typeId") == type) l.add(r);
        l.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray a = new JSONArray();
        for (JSONObject r : pageOf(l, req, 10))
            a.put(new JSONObject().put("orderid", r.getString("orderid")).put("change_money", r.getString("money"))
                    .put("remarks", r.getString("remarks")).put("paydate", r.getString("date")));
        return reply(1, "ok").put("TotalMoney", u.balance).put("TotalTime", dur(u.hours)).put("MoneyPayUrl", s.config.getInt("moneyPackage"))
                .put("TimePayUrl", s.config.getInt("timePackage")).put("Count", l.size()).put("DataList", a);
    }

    // ---- M7, M8a/b/c, U9, M18: promotion figures kept per user ----
    private static JSONObject promo(Store.User u) throws Exception {
        JSONObject p = u.data.optJSONObject("promo");
        if (p == null) u.data.put("promo", p = new JSONObject().put("grade", "").put("totalIncome", 0).put("waitCash", 0).put("monthIncome", 0).put("orders", 0));
        return p;
    }

    private JSONObject wallet(Store.User u) throws Exception {
        JSONObject p = promo(u);
        return reply(1, "ok").put("Photo", img(u.photo)).put("UserName", u.name.isEmpty() ? Store.mask(u.phone) : u.name)
                .put("Peograde", p.optString("grade")).put("TotalIncome", p.optInt("totalIncome")).put("WaitTotalCash", p.optInt("waitCash"))
                .put("MonthIncome", p.optInt("monthIncome")).put("TotalOrderNum", p.optInt("orders"));
    }

    private JSONObject promotable(Map<String, String> req, Store s) throws Exception {
        List<JSONObject> l = list(s.config, "promotable");
        List<JSONObject> page = pageOf(l, req, 10);
        if (page.isEmpty()) return new JSONObject();
        JSONArray a = new JSONArray();
        for (JSONObject x : page) {
            JSONObject p = s.product(x.getInt("product"));
            String kind = s.isPackage(p) ? "package" : s.isLecture(p) ? "lecture" : "course";
            JSONObject row = new JSONObject().put("id", p.getInt("id")).put("picurl", img(p.getString("pic")))
                    .put("typeid", s.isPackage(p) ? "套餐" : s.isLecture(p) ? "直播" : "课程").put("name", p.getString("name"))
                    .put("price", s.salePrice(p)).put("CashMoney", x.getInt("cash"));
            DefaultHandler.share(row, p, kind);
            a.put(row);
        }
        JSONObject o = reply(1, "ok");
        DefaultHandler.share(o, s.product(l.get(0).getInt("product")), "course");
        return o.put("DataList", a);
    }

    private JSONObject income(Map<String, String> req, Store.User u) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject r : pageOf(list(u.data, "income"), req, 10))
            a.put(new JSONObject().put("ProName", r.getString("product")).put("Points", r.getString("points"))
                    .put("InMoney", r.getInt("money")).put("Username", r.getString("buyer")));
        return reply(1, "ok").put("DataList", a);
    }

    private JSONObject withdrawals(Map<String, String> req, Store.User u) throws Exception {
        List<JSONObject> l = list(u.data, "withdrawals");
        l.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray a = new JSONArray();
        for (JSONObject w : pageOf(l, req, 10))
            a.put(new JSONObject().put("adddate", w.getString("date")).put("money", w.getInt("money")).put("state", w.getString("state"))
                    .put("id", String.valueOf(w.getInt("id"))));
        return reply(1, "ok").put("DataList", a);
    }

    private JSONObject withdraw(Map<String, String> req, Store s, Store.User u) throws Exception {
        double money;
        try { money = Double.parseDouble(req.getOrDefault("Money", "").trim()); } catch (NumberFormatException e) { return reply(0, "请输入提现金额"); }
        JSONObject p = promo(u);
        if (money <= 0 || money != Math.floor(money)) return reply(0, "提现金额须为整数元");
        if (money > p.optInt("waitCash")) return reply(0, "提现金额超出可提现金额");
        if (req.getOrDefault("Account", "").trim().isEmpty()) return reply(0, "请输入账号信息");
        p.put("waitCash", p.optInt("waitCash") - (int) money);
        JSONArray ws = u.data.optJSONArray("withdrawals");
        if (ws == null) u.data.put("withdrawals", ws = new JSONArray());
        ws.put(new JSONObject().put("id", s.newId()).put("date", Store.now()).put("money", (int) money).put("state", "审核中")
                .put("cashtype", num(req, "Cashtype", 0)).put("account", req.get("Account")));
        return reply(1, "提现申请已提交");
    }

    private JSONObject customers(Map<String, String> req, Store.User u, int type) throws Exception {
        String kw = req.getOrDefault("Keywords", "").trim();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : list(u.data, "customers"))
            if (c.optInt("bound") == (type == 2 ? 0 : 1) && c.getString("name").contains(kw)) l.add(c);
        JSONArray a = new JSONArray();
        for (JSONObject c : pageOf(l, req, 10))
            a.put(new JSONObject().put("PlatAvatar", img(c.getString("photo"))).put("PlatName", c.getString("name")).put("EndDate", c.optInt("days")));
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }
}
