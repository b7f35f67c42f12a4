// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;

import static backend.Backend.*;
import static backend.Store.list;

/** DataList.ashx: DL1–DL15c (lists, search, cart, comments, info texts, inbox requests, notifications). */
final class DataListHandler implements Backend.Handler {
    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int id = num(req, "Id", 0);
        switch (num(req, "TypeId", -1)) {
            case 1: return num(req, "action", -1) == 1 ? classTree(s) : null;
            case 2: return num(req, "action", 0) == 0 ? courses(req, s) : null;
            case 3: return lectures(req, s);
            case 4: return packages(s);
            case 5: return search(req, s);
            case 6: return packageTeachers(s, id);
            case 7: return cart(req, s);
            case 9: return hotWords(s);
            case 11: return reminder(req, s);
            case 12: s.record("DL12 trial", req); return reply(1, "提交成功，我们会尽快与您联系");
            case 13: return comments(s, id);
            case 14: return id == 1 ? new JSONObject(s.config.getJSONObject("about").toString()) : id == 2 ? center(s) : null;
            case 15: return id == 1 ? searchLog(req, s) : id == 2 ? notifications(req, s) : id == 3 ? pushToken(req, s) : null;
            default: return null;
        }
    }

    // ---- DL1 ----
    private JSONObject classTree(Store s) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : list(s.cat, "classes")) {
            JSONArray sorts = new JSONArray().put(new JSONObject().put("SortId", c.getInt("id")).put("SortName", "全部"));
            for (JSONObject so : list(c, "sorts")) sorts.put(new JSONObject().put("SortId", so.getInt("id")).put("SortName", so.getString("name")));
            a.put(new JSONObject().put("TypId", c.getInt("id")).put("TypeName", c.getString("name")).put("TypeList", sorts));
        }
        return reply(1, "ok").put("CourseClassData", a);
    }

    // ---- DL2 ----
    private JSONObject courses(Map<String, String> req, Store s) throws Exception {
        int cls = num(req, "ClassId", 0), kind = req.containsKey("Type") ? num(req, "Type", 0) : num(req, "type", 0);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.courses)
            if ((cls == 0 || c.getInt("cls") == cls || c.getInt("sort") == cls) && (kind == 0 || c.getInt("kind") == kind)) l.add(c);
        Comparator<JSONObject> byClicks = Comparator.comparingInt(c -> -s.clicks.get(c.optInt("id")));
        switch (num(req, "OrderKey", 1)) {
            case 2: l.sort(byClicks); break;
            case 3: l.sort(Comparator.comparingDouble((JSONObject c) -> -rating(s, c.optInt("id"))).thenComparing(c -> -s.commentsOf(c.optInt("id")).size())); break;
            case 4: l.sort(Comparator.comparing((JSONObject c) -> c.optString("online")).reversed()); break;
            case 5: l.sort(Comparator.comparingInt(c -> shownPrice(s, c))); break;
            case 6: l.sort(Comparator.comparingInt(c -> -shownPrice(s, c))); break;
            default: break; // 1 综合: catalogue order
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : pageOf(l, req, 10)) {
            JSONObject t = s.teacher(c);
            a.put(new JSONObject().put("Id", c.getInt("id")).put("pirurl", img(c.getString("pic"))).put("CourseName", c.getString("name"))
                    .put("CourseState", updating(s, c) ? 2 : 3).put("TeacherName", t.getString("name")).put("LawFrim", t.getString("lawfirm"))
                    .put("Duty", t.getString("identitys")).put("Duration", dur(s.seconds(c))).put("Originalprice", c.optInt("original", c.getInt("price")))
                    .put("LimitPrice", s.preferActive(c) ? c.getInt("prefer") : 0).put("GroupPrice", s.groupActive(c) ? c.getInt("groupPrice") : 0)
                    .put("Price", c.getInt("price")));
        }
        return reply(1, "ok").put("Count", a.length()).put("DataList", a);
    }

    static boolean updating(Store s, JSONObject c) throws Exception {
        for (JSONObject ch : s.chapters(c)) if (Store.flag(ch) < 3) return true;
        return false;
    }

    /** The price a list shows: preference, else group, else list price. */
    static int shownPrice(Store s, JSONObject c) {
        return s.preferActive(c) ? c.optInt("prefer") : s.groupActive(c) ? c.optInt("groupPrice") : c.optInt("price");
    }

    private static double rating(Store s, int courseId) {
        int n = 0, sum = 0;
        for (JSONObject r : s.ratings) if (r.optInt("course") == courseId) { n++; sum += r.optInt("points"); }
        return n == 0 ? 0 : (double) sum / n;
    }

    // ---- DL3: everything on page 1 (the client renders later pages wrongly) ----
    private JSONObject lectures(Map<String, String> req, Store s) throws Exception {
        JSONArray a = new JSONArray();
        if (num(req, "page", 1) <= 1) {
            int type = num(req, "Type", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject x : s.lectures) if (type == 0 || x.getInt("type") == type) l.add(x);
            l.sort(Comparator.comparingInt((JSONObject x) -> DefaultHandler.lectureFlag(s, x) == 3 ? 1 : 0)
                    .thenComparing(x -> DefaultHandler.nextDate(s, x)));
            for (JSONObject x : l) a.put(DefaultHandler.lectureRow(s, x, true));
        }
        return reply(1, "ok").put("Count", a.length()).put("DataList", a);
    }

    // ---- DL4 ----
    private JSONObject packages(Store s) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : s.packages) {
            if (p.optInt("hidden") == 1) continue;
            int n = s.packageCourses(p).size(), secs = 0, money = 0;
            for (int c : s.packageCourses(p)) { secs += s.seconds(s.product(c)); money += s.product(c).getInt("price"); }
            a.put(new JSONObject().put("id", p.getInt("id")).put("picurl", img(p.getString("pic"))).put("name", p.getString("name"))
                    .put("limitedTime_price", s.preferActive(p) ? p.getInt("prefer") : 0).put("Groupbuy_price", s.groupActive(p) ? p.getInt("groupPrice") : 0)
                    .put("price", p.getInt("price")).put("SummaryTxt", p.optString("summary")).put("DurationTxt", n + "门课程，共" + dur(secs))
                    .put("TotalMoneyTxt", "课程总价值￥" + money).put("ValidityTxt", p.optString("validity")));
        }
        return reply(1, "ok").put("DataList", a);
    }

    // ---- DL5 ----
    private JSONObject search(Map<String, String> req, Store s) throws Exception {
        String[] terms = req.getOrDefault("Keywords", "").trim().toLowerCase().split("\\s+");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.courses) {
            String text = (c.getString("name") + " " + s.teacher(c).getString("name")).toLowerCase();
            boolean all = true;
            for (String t : terms) all &= text.contains(t);
            if (all) l.add(c);
        }
        int up = num(req, "up", 1);
        switch (num(req, "OrderKey", 1)) {
            case 2: l.sort(Comparator.comparingInt(c -> (up == 2 ? -1 : 1) * shownPrice(s, c))); break;
            case 3: l.sort(Comparator.comparingInt(c -> { try { return -s.seconds(c); } catch (Exception e) { return 0; } })); break;
            case 4: l.sort(Comparator.comparing((JSONObject c) -> c.optString("online")).reversed()); break;
            default: break;
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : pageOf(l, req, 10)) {
            JSONObject t = s.teacher(c);
            boolean upd = updating(s, c);
            a.put(new JSONObject().put("id", c.getInt("id")).put("picurl", img(c.getString("pic"))).put("typeid", c.getInt("kind") == 1 ? 0 : 1)
                    .put("name", c.getString("name")).put("teachername", t.getString("name")).put("lawfirm", t.getString("lawfirm"))
                    .put("duration", s.seconds(c)).put("GroupPrice", s.groupActive(c) ? c.getInt("groupPrice") : 0)
                    .put("yprice", s.preferActive(c) ? c.getInt("prefer") : 0).put("price", c.getInt("price"))
                    .put("originalprice", c.optInt("original", c.getInt("price"))).put("CourseState", upd ? 2 : 3).put("CourseStateTxt", upd ? "更新中" : ""));
        }
        return reply(1, "ok").put("Count", l.size()).put("SearchList", a);
    }

    // ---- DL6 ----
    private JSONObject packageTeachers(Store s, int id) throws Exception {
        JSONArray a = new JSONArray();
        JSONObject p = s.product(id);
        Set<Integer> seen = new HashSet<>();
        if (s.isPackage(p))
            for (int c : s.packageCourses(p)) {
                JSONObject t = s.teacher(s.product(c));
                if (seen.add(t.getInt("id")))
                    a.put(new JSONObject().put("Id", t.getInt("id")).put("techerphoto", img(t.getString("photo"))).put("teachername", t.getString("name"))
                            .put("lawfirm", t.getString("lawfirm")).put("identitys", t.getString("identitys")));
            }
        return reply(1, "ok").put("TeacherList", a);
    }

    // ---- DL7: cart lives on the device ("id|type;..."); resolve each entry ----
    private JSONObject cart(Map<String, String> req, Store s) throws Exception {
        if (s.user(req.get("sessionId")) == null) return needLogin("DataList");
        JSONArray a = new JSONArray();
        for (String e : req.getOrDefault("ShopCartList", "").split(";")) {
            if (e.trim().isEmpty()) continue;
            String idText = e.split("\\|")[0].trim();
            JSONObject p = s.product(num(idText, 0));
            if (p == null) continue;
            JSONObject t = s.isPackage(p) ? null : s.teacher(p);
            int secs = s.seconds(p);
            if (s.isPackage(p)) for (int c : s.packageCourses(p)) secs += s.seconds(s.product(c));
            a.put(new JSONObject().put("Id", idText).put("Name", p.getString("name")).put("Picurl", img(p.getString("pic")))
                    .put("TeacherName", t == null ? "" : t.getString("name")).put("LawFirm", t == null ? "" : t.getString("lawfirm"))
                    .put("Duration", dur(secs)).put("Price", s.salePrice(p)).put("Originalprice", p.optInt("original", p.getInt("price"))));
        }
        return reply(1, "ok").put("DataList", a);
    }

    // ---- DL9, DL15a ----
    private JSONObject hotWords(Store s) throws Exception {
        List<Map.Entry<String, Integer>> l = new ArrayList<>(s.keywords.entrySet());
        l.sort((x, y) -> y.getValue() - x.getValue());
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> e : l.subList(0, Math.min(8, l.size()))) a.put(new JSONObject().put("KeyWords", e.getKey()));
        return reply(1, "ok").put("KeywordList", a);
    }

    private JSONObject searchLog(Map<String, String> req, Store s) throws Exception {
        String kw = req.getOrDefault("Keywords", "").trim();
        if (!kw.isEmpty()) s.keywords.merge(kw, 1, Integer::sum);
        s.record("DL15a search", req);
        return reply(1, "ok");
    }

    // ---- DL11 ----
    private JSONObject reminder(Map<String, String> req, Store s) throws Exception {
        if (!s.checkSms(req.get("Random"), req.getOrDefault("mobile", ""), req.getOrDefault("VerifyCode", "")))
            return reply(0, "验证码错误");
        s.record("DL11 reminder", req);
        return reply(1, "提醒设置成功");
    }

    // ---- DL13 ----
    private JSONObject comments(Store s, int courseId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.commentsOf(courseId)) {
            String[] au = s.author(c);
            JSONArray sec = new JSONArray();
            for (JSONObject r : list(c, "replies")) {
                String[] ra = s.author(r);
                sec.put(new JSONObject().put("SPhoto", img(ra[1])).put("SName", ra[0]).put("SAdddate", r.getString("date")).put("Scontents", r.getString("text")));
            }
            a.put(new JSONObject().put("Id", c.getInt("id")).put("Photo", img(au[1])).put("Name", au[0]).put("Adddate", c.getString("date"))
                    .put("SecCount", sec.length()).put("Likes", c.optInt("likes")).put("contents", c.getString("text")).put("SecList", sec));
        }
        return reply(1, "ok").put("Count", a.length()).put("DataList", a);
    }

    // ---- DL14b ----
    private JSONObject center(Store s) throws Exception {
        JSONObject c = s.config.getJSONObject("center");
        return reply(1, "ok").put("NoticeFlag", c.getInt("NoticeFlag")).put("NoticeTxt", c.getString("NoticeTxt")).put("NoticeColor", c.getString("NoticeColor"))
                .put("NoticeUrl", page(c.getString("NoticeUrl"))).put("JoinUsTxt", c.getString("JoinUsTxt")).put("JoinUsUrl", page(c.getString("JoinUsUrl")))
                .put("TranslationTxt", c.getString("TranslationTxt")).put("TranslationUrl", page(c.getString("TranslationUrl")));
    }

    // ---- DL15b: push messages not yet delivered to this user (0 = logged out), then marked delivered ----
    private JSONObject notifications(Map<String, String> req, Store s) throws Exception {
        Store.User u = s.user(req.get("sessionId"));
        int who = u == null ? 0 : u.id;
        JSONArray a = new JSONArray();
        for (JSONObject m : s.messagesFor(u))
            if (m.optInt("push") == 1 && s.delivered.add(who + ":" + m.getInt("id")))
                a.put(new JSONObject().put("Id", m.getInt("id")).put("DataType", m.getInt("dataType")).put("DataId", m.getString("dataId"))
                        .put("PageUrl", m.getInt("dataType") == 6 ? page(m.optString("page")) : "").put("Titles", m.getString("title"))
                        .put("Summary", m.getString("summary")));
        return reply(1, "ok").put("DataList", a);
    }

    private JSONObject pushToken(Map<String, String> req, Store s) throws Exception {
        s.record("DL15c token", req);
        return reply(1, "ok");
    }
}
