// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;

import static backend.Backend.*;
import static backend.Store.list;

/** Default.ashx: DF1 home, DF2 lecture, DF3 course, DF4 package, DF5 group, DF6 player, DF7 teacher, DF8/DF9 teachers. */
final class DefaultHandler implements Backend.Handler {
    static final String[] LECTURE_TYPES = {"直播", "微课", "专题课", "系列课"};

    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int type = num(req, "TypeId", -1), action = num(req, "action", -1);
        Store.User u = s.user(req.get("sessionId"));
        int id = num(req, "Id", 0);
        switch (type) {
            case 1: return home(req, s);
            case 2: return action == 0 ? course(s, u, id) : null;
            case 3: return lecture(s, u, id);
            case 4: return pkg(s, u, id);
            case 5: return u == null ? needLogin("DataList") : group(s, num(req, "ID", 0));
            case 6: return player(s, u, id);
            case 7: return teacher(s, id);
            case 8: return action == 1 ? categories(s) : action == 2 ? teachers(req, s) : null;
            default: return null;
        }
    }

    // ---- DF1 ----
    private JSONObject home(Map<String, String> req, Store s) throws Exception {
        JSONObject o = reply(1, "ok"), cfg = s.config;
        JSONArray ads = new JSONArray();
        for (JSONObject b : list(s.cat, "banners")) {
            boolean web = b.getInt("type") == 3;
            ads.put(new JSONObject().put("picurl", img(b.getString("pic"))).put("advtypeid", b.getInt("type"))
                    .put("courseid", b.optInt("target")).put("Mlink", web ? page(b.getString("page")) : "").put("name", web ? b.getString("name") : ""));
        }
        o.put("ADataList", ads);
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject l : s.lectures) if (lectureFlag(s, l) < 3) live.add(l);
        live.sort(Comparator.comparingInt((JSONObject l) -> lectureFlag(s, l) == 2 ? 0 : 1).thenComparing(l -> nextDate(s, l)));
        JSONArray la = new JSONArray();
        for (JSONObject l : live.subList(0, Math.min(3, live.size()))) la.put(lectureRow(s, l, false));
        o.put("LDataList", la);
        List<JSONObject> promo = new ArrayList<>(), micro = new ArrayList<>(), topic = new ArrayList<>();
        for (JSONObject c : s.courses) {
            if (s.preferActive(c) || s.groupActive(c)) promo.add(c);
            (c.getInt("kind") == 1 ? micro : topic).add(c);
        }
        o.put("ODataList", cards(s, promo)).put("WDataList", cards(s, micro)).put("ZDataList", cards(s, topic));
        JSONArray ta = new JSONArray();
        List<JSONObject> ts = new ArrayList<>();
        for (JSONObject t : s.teachers.values()) if (t.optInt("home") == 1) ts.add(t);
        for (JSONObject t : ts.subList(0, Math.min(6, ts.size() - ts.size() % 3)))
            ta.put(new JSONObject().put("id", t.getInt("id")).put("picurl", img(t.getString("photo"))).put("name", t.getString("name")).put("lawfirm", t.getString("lawfirm")));
        o.put("TDataList", ta);
        String pop = cfg.optString("popupImg");
        o.put("ActivyImg", img(pop)).put("ActivyLinks", pop.isEmpty() ? "" : page(cfg.optString("popupPage")));
        o.put("VersionUp", older(req.get("v"), cfg.getString("version")) ? 1 : 0).put("VersionTitle", cfg.getString("versionTitle"))
                .put("VersionTipTxt", cfg.getString("versionTip")).put("VersionUrl", page(cfg.getString("versionUrl")));
        return o;
    }

    /** Up to four course cards by clicks (an even count). */
    private JSONArray cards(Store s, List<JSONObject> cs) throws Exception {
        cs.sort((a, b) -> s.clicks.get(b.optInt("id")) - s.clicks.get(a.optInt("id")));
        JSONArray a = new JSONArray();
        for (JSONObject c : cs.subList(0, Math.min(4, cs.size() - cs.size() % 2)))
            a.put(new JSONObject().put("id", c.getInt("id")).put("picurl", img(c.getString("pic"))).put("name", c.getString("name"))
                    .put("duration", dur(s.seconds(c))).put("yprice", s.preferActive(c) ? c.getInt("prefer") : 0)
                    .put("GroupPrice", s.groupActive(c) ? c.getInt("groupPrice") : 0).put("price", c.getInt("price")));
        return a;
    }

    /** v older than latest ("1.0" < "1.2"); unparsable or missing v → false. */
    static boolean older(String v, String latest) {
        if (v == null || !v.matches("\\d+(\\.\\d+)*")) return false;
        String[] a = v.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    // ---- lectures (shared with DL3) ----
    /** 2 a chapter is live now, 1 a chapter is still to come, 3 all over (playback). */
    static int lectureFlag(Store s, JSONObject l) {
        boolean live = false, soon = false;
        for (JSONObject c : chaptersOf(s, l)) { live |= Store.flag(c) == 2; soon |= Store.flag(c) == 1; }
        return live ? 2 : soon ? 1 : 3;
    }

    /** Date of the live or next chapter, else of the last one. */
    static String nextDate(Store s, JSONObject l) {
        String last = "";
        for (JSONObject c : chaptersOf(s, l)) { last = c.optString("date"); if (Store.flag(c) < 3) return last; }
        return last;
    }

    private static List<JSONObject> chaptersOf(Store s, JSONObject p) {
        try { return s.chapters(p); } catch (Exception e) { return Collections.emptyList(); }
    }

    /** A lecture row of DF1 LDataList, or (dl3) of DL3 DataList with that list's key names. */
    static JSONObject lectureRow(Store s, JSONObject l, boolean dl3) throws Exception {
        JSONObject t = s.teacher(l);
        return new JSONObject().put(dl3 ? "Id" : "courseID", l.getInt("id")).put(dl3 ? "pirurl" : "teacherPhoto", img(l.getString("pic")))
                .put(dl3 ? "CourseName" : "name", l.getString("name")).put(dl3 ? "TeacherName" : "teachername", t.getString("name"))
                .put(dl3 ? "LawFrim" : "lawfirm", t.getString("lawfirm")).put(dl3 ? "Duty" : "identitys", t.getString("identitys"))
                .put(dl3 ? "PreferPrice" : "yprice", s.preferActive(l) ? l.getInt("prefer") : 0)
                .put("GroupPrice", s.groupActive(l) ? l.getInt("groupPrice") : 0).put("LivePrice", l.getInt("price"))
                .put(dl3 ? "LiveTime" : "StartDateTime", Store.fmt(nextDate(s, l), "yyyy-MM-dd HH:mm"))
                .put("ShowDurationTxt", "共" + s.chapters(l).size() + "次课").put("IsNew", l.optString("isNew", "0"))
                .put("TypeName", LECTURE_TYPES[l.getInt("type")]);
    }

    // ---- DF2 ----
    private JSONObject lecture(Store s, Store.User u, int id) throws Exception {
        JSONObject l = s.product(id);
        if (!s.isLecture(l)) return reply(0, "课程不存在");
        boolean bought = s.owns(u, id);
        int flag = lectureFlag(s, l), done = 0, next = 0;
        String nextAt = "";
        List<JSONObject> chs = s.chapters(l);
        JSONArray ca = new JSONArray();
        for (JSONObject c : chs) {
            int f = Store.flag(c), st = s.progress(u, c.getInt("id"))[1];
            if (f >= 3) done++;
            if (f < 3 && next == 0) { next = c.getInt("id"); nextAt = c.getString("date"); }
            ca.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("duration", c.optInt("sec") / 60)
                    .put("IsAudition", c.optInt("aud")).put("LiveFlag", f).put("LiveStateTxt", f == 2 ? "直播中" : f == 1 ? "待直播" : "")
                    .put("LiveDate", Store.fmt(c.optString("date"), "MM-dd HH:mm")).put("StudyFlagTxt", st == 2 ? "已学完" : st == 1 ? "学习中" : ""));
        }
        String when = Store.fmt(nextAt, "MM-dd HH:mm");
        JSONObject o = reply(1, "ok").put("Id", id).put("Name", l.getString("name")).put("Picurl", img(l.getString("pic")))
                .put("Clicknumber", s.click(id)).put("SharePrice", l.optInt("sharePrice"))
                .put("CourseState", flag).put("CourseStateTxt", flag == 2 ? "直播中" : flag == 1 ? "报名中" : "已结束")
                .put("CourseTypeTxt", LECTURE_TYPES[l.getInt("type")] + "直播").put("LiveNum", chs.size())
                .put("LiveId", next > 0 ? 1 : 0).put("LiveStartTime", next > 0 ? nextAt : nextDate(s, l))
                .put("LiveStartTimeTxt", when).put("ShowDurationTxt", "共" + chs.size() + "次课")
                .put("Liveprogress", String.valueOf(Math.min(chs.size(), done + 1))).put("ExpiryDate", l.optInt("expiryDays", 365) + "天");
        JSONObject pkg = null;
        for (JSONObject p : s.packages) if (s.packageCourses(p).contains(id)) { pkg = p; break; }
        o.put("PackageID", pkg == null ? 0 : pkg.getInt("id")).put("PackageName", pkg == null ? "" : pkg.getString("name"))
                .put("ContentCss", "").put("description", b64(l.optString("intro"))).put("ChapterDataList", ca)
                .put("ServerUrl", page(s.config.getString("servicePage"))).put("Isbuy", bought ? 1 : 0)
                .put("ShowPriceTxt", "报名价").put("LiveStateTxt", flag == 2 ? "直播中，点击进入" : flag == 1 ? "等待直播 " + when : "直播已结束")
                .put("LiveFlag", flag).put("LiveLinks", flag == 2 ? page(l.optString("live")) : "").put("OverChapterCount", done);
        prices(o, s, l);
        promo(o, s, l);
        coupons(o, s, u, l);
        teacherBlock(o, s.teacher(l));
        wares(o, s, id);
        share(o, l, "lecture");
        return o;
    }

    // ---- DF3 ----
    private JSONObject course(Store s, Store.User u, int id) throws Exception {
        JSONObject c = s.product(id);
        if (!s.isCourse(c)) return reply(0, "课程不存在");
        boolean bought = s.owns(u, id), updating = false, audition = false;
        int last = s.lastChapter(u, id);
        JSONArray ca = new JSONArray();
        for (JSONObject ch : s.chapters(c)) {
            boolean online = Store.flag(ch) >= 3;
            updating |= !online;
            audition |= ch.optInt("aud") == 1;
            int[] pr = s.progress(u, ch.getInt("id"));
            int sec = ch.optInt("sec"), pct = pr[1] == 2 ? 100 : sec == 0 ? 0 : Math.min(100, pr[0] * 100 / sec);
            ca.put(new JSONObject().put("id", ch.getInt("id")).put("name", ch.getString("name")).put("duration", online ? clock(sec) : "未上线")
                    .put("durationInt", online ? sec : 0).put("LiveTime", online ? "" : Store.fmt(ch.optString("date"), "MM-dd HH:mm") + " 上线")
                    .put("StudyUpChapterId", last).put("StudyPoints", pct + "%").put("IsAudition", ch.optInt("aud")));
        }
        JSONArray th = new JSONArray();
        JSONArray names = c.optJSONArray("thoughts");
        for (int i = 0; names != null && i < names.length(); i++) th.put(new JSONObject().put("url", img(names.getString(i))));
        int wareCount = 0;
        for (JSONObject w : s.wares) if (w.getInt("product") == id) wareCount++;
        JSONObject o = reply(1, "ok").put("Name", c.getString("name")).put("Picurl", img(c.getString("pic")))
                .put("Clicknumber", s.click(id)).put("SharePrice", c.optInt("sharePrice")).put("Isbuy", bought ? 1 : 0)
                .put("PriceShowTxt", "课程价格").put("CourseState", updating ? 2 : 3).put("CourseStateTxt", updating ? "更新中" : "")
                .put("CourseTypeTxt", c.getInt("kind") == 1 ? "微课" : "专题课").put("Duration", dur(s.seconds(c)))
                .put("OnLineTime", Store.fmt(c.getString("online"), "yyyy-MM-dd")).put("Isfav", s.isFav(u, id) ? 1 : 0)
                .put("ExpiryDate", c.optInt("expiryDays", 365) + "天").put("PPTPageNum", c.optInt("ppt")).put("WareCount", wareCount)
                .put("CommentNum", s.commentsOf(id).size()).put("IsAudition", audition ? 1 : 0)
                .put("ContentCss", "").put("description", b64(c.optString("intro"))).put("ServerUrl", page(s.config.getString("servicePage")))
                .put("ChapterDataList", ca).put("ThoughtDataList", th);
        prices(o, s, c);
        promo(o, s, c);
        coupons(o, s, u, c);
        teacherBlock(o, s.teacher(c));
        wares(o, s, id);
        share(o, c, "course");
        return o;
    }

    // ---- DF4 ----
    private JSONObject pkg(Store s, Store.User u, int id) throws Exception {
        JSONObject p = s.product(id);
        if (!s.isPackage(p)) return reply(0, "套餐不存在");
        JSONArray classes = new JSONArray();
        Set<Integer> teachers = new LinkedHashSet<>();
        int count = 0, secs = 0, money = 0;
        for (JSONObject cl : list(p, "classes")) {
            JSONArray cs = new JSONArray();
            JSONArray ids = cl.getJSONArray("courses");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject c = s.product(ids.getInt(i));
                JSONObject t = s.teacher(c);
                teachers.add(t.getInt("id"));
                secs += s.seconds(c);
                money += c.getInt("price");
                cs.put(new JSONObject().put("Id", c.getInt("id")).put("PicUrl", img(c.getString("pic"))).put("Name", c.getString("name"))
                        .put("TeacherName", t.getString("name")).put("LawFirm", t.getString("lawfirm")).put("Duration", dur(s.seconds(c))).put("Price", c.getInt("price")));
            }
            count += ids.length();
            classes.put(new JSONObject().put("ClassName", cl.getString("name")).put("CourseCount", ids.length()).put("CourseList", cs));
        }
        JSONObject o = reply(1, "ok").put("Id", id).put("Isbuy", s.owns(u, id) ? 1 : 0).put("Name", p.getString("name"))
                .put("Picurl", img(p.getString("pic"))).put("Clicknumber", s.click(id)).put("SharePrice", p.optInt("sharePrice"))
                .put("CourseClassCount", classes.length()).put("CourseCount", count).put("teacherCount", teachers.size())
                .put("ExpiryDate", p.optString("expiry")).put("Duration", dur(secs)).put("Totalmoney", String.valueOf(money))
                .put("ContentCss", "").put("description", b64(p.optString("intro"))).put("CourseClassData", classes)
                .put("ServerUrl", page(s.config.getString("servicePage")));
        prices(o, s, p);
        promo(o, s, p);
        share(o, p, "package");
        return o;
    }

    // ---- DF5 ----
    private JSONObject group(Store s, int gid) throws Exception {
        JSONObject g = Store.find(s.groups, gid);
        if (g == null) return reply(0, "拼团不存在").put("DataList", new JSONArray());
        JSONObject p = s.product(g.getInt("product"));
        int type = s.isLecture(p) ? 1 : s.isPackage(p) ? 2 : 0, state = type == 1 ? lectureFlag(s, p) : 3;
        JSONArray ms = new JSONArray();
        List<JSONObject> members = list(g, "members");
        for (int i = 0; i < members.size(); i++) {
            String[] a = s.author(members.get(i));
            ms.put(new JSONObject().put("Photo", img(a[1])).put("Name", a[0]).put("IsFlag", i == 0 ? 0 : 1).put("Adddate", members.get(i).getString("date")));
        }
        int secs = type == 2 ? 0 : s.seconds(p);
        if (type == 2) for (int c : s.packageCourses(p)) secs += s.seconds(s.product(c));
        return reply(1, "ok").put("Picurl", img(p.getString("pic"))).put("CourseName", p.getString("name"))
                .put("Duration", type == 1 ? "共" + s.chapters(p).size() + "次课" : dur(secs)).put("StartDate", g.getString("start"))
                .put("CourseButTxt", type == 2 ? "进入我的课程" : type == 0 ? "立即学习" : state == 3 ? "观看回放" : "查看直播")
                .put("CourseType", type).put("CourseState", state).put("CourseStudyTxt", state == 2 ? "学习已上线课" : "")
                .put("CourseId", p.getInt("id")).put("DataList", ms);
    }

    // ---- DF6 ----
    private JSONObject player(Store s, Store.User u, int id) throws Exception {
        JSONObject p = s.product(id);
        if (!s.isCourse(p) && !s.isLecture(p)) return reply(0, "课程不存在").put("Count", 0);
        JSONArray a = new JSONArray();
        int studied = 0, first = 0;
        List<JSONObject> chs = s.chapters(p);
        for (JSONObject c : chs) {
            int[] pr = s.progress(u, c.getInt("id"));
            studied += pr[0];
            if (first == 0 && Store.flag(c) >= 3) first = c.getInt("id");
            a.put(new JSONObject().put("chapterid", c.getInt("id")).put("LiveFlag", Store.flag(c)).put("chaptername", c.getString("name"))
                    .put("duration", clock(c.optInt("sec"))).put("StudyFlag", pr[1]).put("IsAudition", c.optInt("aud")));
        }
        int last = s.lastChapter(u, id);
        if (last == 0) last = first != 0 ? first : chs.isEmpty() ? 0 : chs.get(0).getInt("id");
        JSONObject o = reply(1, "ok").put("Count", chs.size()).put("Picurl", img(p.getString("pic")))
                .put("CourseName", p.getString("name").replace("\"", "").replace("\\", "")).put("StudyDuration", dur(studied))
                .put("Duration", dur(s.seconds(p))).put("StudyValidity", String.valueOf(s.daysLeft(u, p))).put("StudyUpChapterId", last)
                .put("DataList", a);
        share(o, p, s.isLecture(p) ? "lecture" : "course");
        return o;
    }

    // ---- DF7, DF8, DF9 ----
    private JSONObject teacher(Store s, int id) throws Exception {
        JSONObject t = s.teachers.get(id);
        if (t == null) return reply(0, "讲师不存在").put("DataList", new JSONArray());
        JSONArray a = new JSONArray();
        for (JSONObject c : s.courses) {
            if (c.getInt("teacher") != id) continue;
            boolean updating = false;
            for (JSONObject ch : s.chapters(c)) updating |= Store.flag(ch) < 3;
            a.put(new JSONObject().put("id", c.getInt("id")).put("picurl", img(c.getString("pic"))).put("coursename", c.getString("name"))
                    .put("CourseState", updating ? 2 : 3).put("duration", dur(s.seconds(c))).put("LimitPrice", s.preferActive(c) ? c.getInt("prefer") : 0)
                    .put("GroupPrice", s.groupActive(c) ? c.getInt("groupPrice") : 0).put("price", c.getInt("price")));
        }
        return reply(1, "ok").put("topName", t.getString("name")).put("photo", img(t.getString("photo"))).put("name", t.getString("name"))
                .put("lawfirm", t.getString("lawfirm")).put("identitys", t.getString("identitys")).put("business", t.getString("business"))
                .put("profile", b64(t.optString("profile"))).put("DataList", a).put("ShareTname", t.getString("name"))
                .put("WapUrl", page("teacher" + id)).put("Summary", t.getString("lawfirm") + " " + t.getString("business"))
                .put("SharePicurl", img("s" + t.getString("photo")));
    }

    private JSONObject categories(Store s) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : list(s.cat, "teacherCategories")) a.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
        return reply(1, "ok").put("DataList", a);
    }

    private JSONObject teachers(Map<String, String> req, Store s) throws Exception {
        int cat = num(req, "Classid", 0);
        List<JSONObject> ts = new ArrayList<>();
        for (JSONObject t : s.teachers.values()) if (cat == 0 || t.getInt("cat") == cat) ts.add(t);
        JSONArray a = new JSONArray();
        for (JSONObject t : pageOf(ts, req, 10))
            a.put(new JSONObject().put("userid", t.getInt("id")).put("photo", img(t.getString("photo"))).put("name", t.getString("name"))
                    .put("lawfirm", t.getString("lawfirm")).put("identitys", t.getString("identitys")).put("business", t.getString("business"))
                    .put("TotalDuration", t.getString("hours")));
        return reply(1, "ok").put("JoinUsUrl", page(s.config.getJSONObject("center").getString("JoinUsUrl"))).put("DataList", a);
    }

    // ---- shared field blocks ----
    /** IsGroup (campaign id while it runs), IsPreference and the prices. */
    static void prices(JSONObject o, Store s, JSONObject p) throws Exception {
        boolean g = s.groupActive(p), pr = !g && s.preferActive(p);
        o.put("IsGroup", g ? p.getInt("group") : 0).put("IsPreference", pr ? 1 : 0).put("Price", p.getInt("price"))
                .put("GroupPrice", g ? p.getInt("groupPrice") : 0).put("PreferencePirce", s.preferActive(p) ? p.getInt("prefer") : 0)
                .put("Originalprice", p.optInt("original", p.getInt("price")));
    }

    /** PROMO: activity fields and the three countdown ends. */
    static void promo(JSONObject o, Store s, JSONObject p) throws Exception {
        JSONObject act = p.optJSONObject("activity");
        boolean on = s.activityActive(p);
        o.put("IsActivy", on ? 1 : 0).put("ActivyLeftPic", on ? img(act.getString("pic")) : "").put("OldPrice", on ? act.getString("old") : "")
                .put("ActivyTimeStr", on ? act.getString("text") : "").put("GroupEdate", p.optString("groupEnd"))
                .put("PreferenceEdate", p.optString("preferEnd")).put("ActivyEndDate", act == null ? "" : act.getString("end"));
    }

    /** COUPON: claimable coupons for the product (with the user's claim state) and its open groups. */
    static void coupons(JSONObject o, Store s, Store.User u, JSONObject p) throws Exception {
        int id = p.getInt("id");
        JSONArray ca = new JSONArray(), ga = new JSONArray();
        for (JSONObject c : s.coupons.values())
            if (c.optInt("claim") == 1 && Store.future(c.getString("end")) && s.applies(c, id))
                ca.put(new JSONObject().put("id", c.getInt("id")).put("amount", c.getInt("amount")).put("requirement", c.getInt("requirement"))
                        .put("adddate", Store.fmt(c.getString("start"), "yyyy-MM-dd")).put("enddate", Store.fmt(c.getString("end"), "yyyy-MM-dd"))
                        .put("IsUse", s.couponState(u, c.getInt("id"))));
        if (s.groupActive(p))
            for (JSONObject g : s.groups)
                if (g.getInt("campaign") == p.getInt("group") && s.groupLeft(g) > 0 && Store.future(g.getString("expires"))) {
                    String[] a = s.author(list(g, "members").get(0));
                    ga.put(new JSONObject().put("Id", g.getInt("id")).put("UPhoto", img(a[1])).put("UName", a[0])
                            .put("LeftNum", s.groupLeft(g)).put("ExpirationDate", g.getString("expires")));
                }
        o.put("CouponCount", ca.length()).put("CouponDataList", ca).put("GroupCount", ga.length()).put("GroupDataList", ga);
    }

    static void teacherBlock(JSONObject o, JSONObject t) throws Exception {
        o.put("teacherphoto", img(t.getString("photo"))).put("teacherID", t.getInt("id")).put("teacherName", t.getString("name"))
                .put("teacherLawFrim", t.getString("lawfirm")).put("teacheridentitys", t.getString("identitys")).put("teacherprofile", b64(t.optString("profile")));
    }

    static void wares(JSONObject o, Store s, int productId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject w : s.wares)
            if (w.getInt("product") == productId)
                a.put(new JSONObject().put("type", w.getString("type")).put("url", w.getString("file")).put("typepic", img("icon" + w.getString("type"))));
        o.put("WareDataList", a);
    }

    /** SHARE: name, link (/page/<kind><id>.html), summary, picture and poster. */
    static void share(JSONObject o, JSONObject p, String kind) throws Exception {
        o.put("ShareName", p.getString("name")).put("WapUrl", page(kind + p.getInt("id"))).put("Summary", p.optString("summary", p.getString("name")))
                .put("Picurl", img(p.getString("pic"))).put("SharePicurl", img("s" + p.getString("pic")));
    }
}
