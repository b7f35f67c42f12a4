// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;

import static backend.Backend.*;
import static backend.Store.list;

/**
 * What users learn and say: Member.ashx M1 favourites, M2 courses to rate, M6/M11/M12 my courses,
 * M10 courseware, M13 chapter video, M15 group-buys; UserInfo.ashx U1 like, U2a/b/c favourites,
 * U3a/b/c ratings and comments, U8 coupon claim, U10a/b progress, U12 courseware by e-mail.
 * Other actions of these files: null. My courses: M11 the micro courses (kind 1) bought singly,
 * M6 Type 13 the topic courses (kind 2) bought singly, M6 Type 12 the courses of owned packages,
 * M12 the lectures.
 */
final class LearningHandler implements Backend.Handler {
    private final boolean member;

    /** member: registered for Member.ashx, else for UserInfo.ashx. */
    LearningHandler(boolean member) { this.member = member; }

    @Override
    public JSONObject handle(Map<String, String> req, Store s) throws Exception {
        int action = num(req, "action", -1), type = num(req, "TypeId", -1);
        Store.User u = s.user(req.get("sessionId"));
        if (member) {
            switch (action) {
                case 1: return u == null ? needLogin("FavList").put("Count", 0) : favourites(req, s, u);
                case 2: return u == null ? needLogin("DataList").put("Count", 0) : toRate(req, s, u, type);
                case 6: case 11: return u == null ? needLogin("DataList").put("Count", 0) : myCourses(req, s, u, action);
                case 10: return req.containsKey("TypeId") ? null : wares(req, s);
                case 12: return u == null ? needLogin("DataList").put("Count", 0) : myLectures(req, s, u);
                case 13: return type == 1 ? video(req, s, u) : null;
                case 15: return u == null ? needLogin("DataList").put("Count", 0) : myGroups(req, s, u);
                default: return null;
            }
        }
        boolean mine = action == 1 && type == 2 || (action == 2 || action == 3) && type >= 1 && type <= 3 || action == 8 && type == 1
                || action == 10 && (type == 1 || type == 3) || action == 12 && type == 1;
        if (!mine) return null;
        if (u == null) return needLogin();
        switch (action) {
            case 1: return like(req, s);
            case 2: return type == 1 ? addFav(req, s, u) : removeFav(req, s, u, type);
            case 3: return type == 2 ? comment(req, s, u) : rate(req, s, u, type);
            case 8: return claim(req, s, u);
            case 10: return progress(req, s, u, type == 3);
            default: return mailWare(req, s);
        }
    }

    // ---- shared ----
    private static JSONObject teacher(Store s, JSONObject p) throws Exception {
        if (s.isPackage(p)) { List<Integer> cs = s.packageCourses(p); return cs.isEmpty() ? null : s.teacher(s.product(cs.get(0))); }
        return s.teacher(p);
    }

    private static int seconds(Store s, JSONObject p) throws Exception {
        if (!s.isPackage(p)) return s.seconds(p);
        int t = 0;
        for (int c : s.packageCourses(p)) t += s.seconds(s.product(c));
        return t;
    }

    /** Seconds studied, and whether every chapter is finished. */
    private static int studied(Store s, Store.User u, JSONObject p) throws Exception {
        int t = 0;
        for (JSONObject c : s.chapters(p)) t += Math.min(s.progress(u, c.getInt("id"))[0], c.optInt("sec"));
        return t;
    }

    private static boolean finished(Store s, Store.User u, JSONObject p) throws Exception {
        for (JSONObject c : s.chapters(p)) if (s.progress(u, c.getInt("id"))[1] != 2) return false;
        return !s.chapters(p).isEmpty();
    }

    private static boolean matches(Store s, JSONObject p, String keywords) throws Exception {
        if (keywords == null || keywords.trim().isEmpty()) return true;
        JSONObject t = teacher(s, p);
        return p.getString("name").contains(keywords.trim()) || t != null && t.getString("name").contains(keywords.trim());
    }

    /** The chapter with this id and the product holding it: {chapter, product}, or null. */
    static JSONObject[] chapter(Store s, int id) throws Exception {
        for (JSONObject p : s.products.values()) for (JSONObject c : s.chapters(p)) if (c.getInt("id") == id) return new JSONObject[]{c, p};
        return null;
    }

    /** The body served for /video/&lt;chapter&gt;.mp4 of an online chapter (null: none), see Backend. */
    static byte[] videoFile(Store s, String name) throws Exception {
        JSONObject[] c = name.matches("\\d{1,6}") ? chapter(s, Integer.parseInt(name)) : null;
        if (c == null || Store.flag(c[0]) < 3) return null;
        // the file's first box only: under Robolectric MediaPlayer is a shadow that never reads it
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    // ---- M1 ----
    private static JSONObject favourites(Map<String, String> req, Store s, Store.User u) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : s.favs) if (f.getInt("user") == u.id) l.add(f);
        l.sort((a, b) -> { int d = b.optString("date").compareTo(a.optString("date")); return d != 0 ? d : b.optInt("id") - a.optInt("id"); });
        JSONArray a = new JSONArray();
        for (JSONObject f : pageOf(l, req, 10)) {
            JSONObject c = s.product(f.getInt("course")), t = s.teacher(c);
            int price = s.salePrice(c);
            a.put(new JSONObject().put("Id", f.getInt("id")).put("courseid", c.getInt("id")).put("picurl", img(c.getString("pic")))
                    .put("name", c.getString("name")).put("teachername", t.getString("name")).put("teacherLawfirm", t.getString("lawfirm"))
                    .put("Chaptercount", s.chapters(c).size()).put("duration", dur(s.seconds(c))).put("price", price == 0 ? "免费" : "￥" + price));
        }
        return reply(1, "ok").put("Count", l.size()).put("FavList", a);
    }

    // ---- M2: TypeId 1 owned courses not rated yet, 2 the user's ratings ----
    private static JSONObject toRate(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        if (type == 1) {
            for (JSONObject c : s.courses) if (s.owns(u, c.getInt("id")) && rating(s, u, c.getInt("id")) == null) l.add(c);
        } else {
            for (JSONObject r : s.ratings) if (r.getInt("user") == u.id) l.add(r);
            l.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        }
        JSONArray a = new JSONArray();
        for (JSONObject o : pageOf(l, req, 10)) {
            JSONObject c = type == 1 ? o : s.product(o.getInt("course")), t = s.teacher(c);
            JSONObject row = new JSONObject().put("Id", o.getInt("id")).put("picurl", img(c.getString("pic"))).put("name", c.getString("name"))
                    .put("duration", dur(s.seconds(c)));
            if (type == 1) row.put("clicknumber", s.clicks.getOrDefault(c.getInt("id"), 0)).put("teachername", t.getString("name"))
                    .put("lawfirm", t.getString("lawfirm")).put("identitys", t.getString("identitys"))
                    .put("studyend", finished(s, u, c) ? 1 : 0).put("contents", "");
            else row.put("points", o.getInt("points")).put("contents", o.getString("text"));
            a.put(row);
        }
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }

    private static JSONObject rating(Store s, Store.User u, int courseId) {
        for (JSONObject r : s.ratings) if (r.optInt("user") == u.id && r.optInt("course") == courseId) return r;
        return null;
    }

    // ---- M6 (Type 12 package courses, 13 single topic courses) and M11 (single micro courses) ----
    private static JSONObject myCourses(Map<String, String> req, Store s, Store.User u, int action) throws Exception {
        List<JSONObject> singles = new ArrayList<>(), l = new ArrayList<>();
        JSONArray packs = new JSONArray();
        for (int id : s.ownedBy(u).keySet()) {
            JSONObject p = s.product(id);
            if (s.isCourse(p) && p.getInt("kind") == (action == 11 ? 1 : 2)) singles.add(p);
            if (s.isPackage(p)) packs.put(new JSONObject().put("id", id).put("name", p.getString("name")));
        }
        if (action == 11 || num(req, "Type", 12) == 13) l.addAll(singles);
        else {
            int only = num(req, "classid", 0);
            for (int i = 0; i < packs.length(); i++) {
                int pid = packs.getJSONObject(i).getInt("id");
                if (only <= 0 || only == pid)
                    for (int c : s.packageCourses(s.product(pid))) if (!l.contains(s.product(c))) l.add(s.product(c));
            }
        }
        l.removeIf(c -> { try { return !matches(s, c, req.get("Keywords")); } catch (Exception e) { return true; } });
        Map<JSONObject, Long> key = new HashMap<>();
        int order = num(req, "OrderId", 1);
        for (JSONObject c : l) {
            int sec = s.seconds(c);
            key.put(c, order == 1 ? -s.studiedAt.getOrDefault(u.id + ":" + c.getInt("id"), 0L) : order == 2 ? -Store.millis(c.getString("online"))
                    : order == 3 ? -(sec == 0 ? 0L : studied(s, u, c) * 1000L / sec) : (long) s.daysLeft(u, c));
        }
        l.sort(Comparator.comparing(key::get));
        JSONArray a = new JSONArray();
        for (JSONObject c : pageOf(l, req, 10))
            a.put(new JSONObject().put("id", c.getInt("id")).put("picurl", img(c.getString("pic"))).put("name", c.getString("name"))
                    .put("Expday", s.daysLeft(u, c)).put("OverStudyTime", dur(studied(s, u, c))).put("TotalDuration", dur(s.seconds(c)))
                    .put("StudyFlag", finished(s, u, c) ? 2 : 0));
        JSONObject o = reply(1, "ok").put("Count", l.size()).put("DataList", a);
        if (action == 6) o.put("CourseCount", singles.size()).put("PackNameList", packs);
        return o;
    }

    // ---- M12 ----
    private static JSONObject myLectures(Map<String, String> req, Store s, Store.User u) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int id : s.ownedBy(u).keySet()) if (s.isLecture(s.product(id))) l.add(s.product(id));
        JSONArray a = new JSONArray();
        for (JSONObject p : pageOf(l, req, 10)) {
            int flag = DefaultHandler.lectureFlag(s, p), done = 0;
            JSONObject next = null;
            List<JSONObject> chs = s.chapters(p);
            for (JSONObject c : chs) { if (Store.flag(c) >= 3) done++; else if (next == null) next = c; }
            if (next == null) next = chs.get(chs.size() - 1);
            a.put(new JSONObject().put("CourseId", p.getInt("id")).put("Picurl", img(p.getString("pic"))).put("IsNew", p.optString("isNew", "0"))
                    .put("Expday", String.valueOf(s.daysLeft(u, p))).put("Flag", flag).put("FlagTxt", flag == 2 ? "直播中" : flag == 1 ? "即将开始" : "已结束")
                    .put("CourseName", p.getString("name")).put("ShowDurationTxt", "共" + chs.size() + "次课").put("StudyFlag", finished(s, u, p) ? 2 : 0)
                    .put("CourseState", done > 0 && flag != 3 ? "2" : String.valueOf(flag)).put("CourseStateTxt", "已上线" + done + "讲")
                    .put("LiveProgress", String.valueOf(Math.min(chs.size(), done + 1))).put("Title", next.getString("name"))
                    .put("StartDateTime", Store.fmt(next.getString("date"), "yyyy-MM-dd HH:mm")).put("LiveLinks", flag == 2 ? page(p.optString("live")) : ""));
        }
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }

    // ---- M10 ----
    private static JSONObject wares(Map<String, String> req, Store s) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject w : s.wares)
            if (w.getInt("product") == num(req, "CourseId", 0))
                a.put(new JSONObject().put("Id", w.getInt("id")).put("FileUrl", w.getString("file")).put("WebUrl", page(w.getString("page")))
                        .put("IsLook", w.optInt("look")));
        return reply(1, "ok").put("DataList", a);
    }

    // ---- M13: the chapter asked for (0: the last studied, else the first online one), if owned or on audition ----
    private static JSONObject video(Map<String, String> req, Store s, Store.User u) throws Exception {
        JSONObject p = s.product(num(req, "CourseId", 0));
        if (!s.isCourse(p) && !s.isLecture(p)) return reply(0, "课程不存在");
        int id = num(req, "ChapterId", 0);
        if (id == 0) id = s.lastChapter(u, p.getInt("id"));
        JSONObject ch = null;
        for (JSONObject c : s.chapters(p)) if (id == 0 ? ch == null && Store.flag(c) >= 3 : c.getInt("id") == id) ch = c;
        if (ch == null) return reply(0, "章节不存在");
        boolean owned = s.owns(u, p.getInt("id")), audition = ch.optInt("aud") == 1, online = Store.flag(ch) >= 3;
        JSONObject o = reply(owned || audition ? online ? 1 : 0 : 0, !owned && !audition ? "您尚未购买该课程" : online ? "ok" : "此章节还未上线")
                .put("IsBuy", owned ? 1 : 0).put("IsAudition", audition ? 1 : 0).put("ChapterId", ch.getInt("id"))
                .put("StudyTime", s.progress(u, ch.getInt("id"))[0]).put("Duration", ch.optInt("sec"));
        if ((owned || audition) && online) o.put("VideoUrl", baseUrl() + "video/" + ch.getInt("id") + ".mp4");
        return o;
    }

    // ---- M15: groups the user is in; Flag 1 still open, 2 complete ----
    private static JSONObject myGroups(Map<String, String> req, Store s, Store.User u) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        int flag = num(req, "Flag", 1);
        for (JSONObject g : s.groups) {
            boolean in = false;
            for (JSONObject m : list(g, "members")) in |= m.optInt("user") == u.id;
            if (in && (s.groupLeft(g) <= 0 ? 2 : 1) == flag) l.add(g);
        }
        l.sort((a, b) -> b.optString("start").compareTo(a.optString("start")));
        JSONArray a = new JSONArray();
        for (JSONObject g : pageOf(l, req, 10)) {
            JSONObject p = s.product(g.getInt("product")), t = teacher(s, p);
            a.put(new JSONObject().put("GroupId", g.getInt("id")).put("Flag", flag).put("StartDate", g.getString("start"))
                    .put("picurl", img(p.getString("pic"))).put("name", p.getString("name")).put("teacherName", t == null ? "" : t.getString("name"))
                    .put("Lawfirm", t == null ? "" : t.getString("lawfirm"))
                    .put("Duration", s.isLecture(p) ? "共" + s.chapters(p).size() + "次课" : dur(seconds(s, p))));
        }
        return reply(1, "ok").put("Count", l.size()).put("DataList", a);
    }

    // ---- U1 ----
    private static JSONObject like(Map<String, String> req, Store s) throws Exception {
        JSONObject c = Store.find(s.comments, num(req, "DataID", 0));
        if (c == null) return reply(0, "评论不存在");
        c.put("likes", c.optInt("likes") + 1);
        return reply(1, "点赞成功");
    }

    // ---- U2a, U2b (by course), U2c (by record) ----
    private static JSONObject addFav(Map<String, String> req, Store s, Store.User u) throws Exception {
        if (!s.isCourse(s.product(num(req, "DataID", 0)))) return reply(0, "课程不存在");
        s.addFav(u, num(req, "DataID", 0));
        return reply(1, "收藏成功");
    }

    private static JSONObject removeFav(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        JSONObject f = type == 2 ? s.fav(u, num(req, "DataID", 0)) : Store.find(s.favs, num(req, "DataID", 0));
        if (f == null || f.getInt("user") != u.id) return reply(0, type == 2 ? "该课程未收藏" : "收藏不存在");
        s.favs.remove(f);
        return reply(1, "已取消收藏");
    }

    // ---- U3b: a comment (ParentId 0) or a reply to one ----
    private static JSONObject comment(Map<String, String> req, Store s, Store.User u) throws Exception {
        int course = num(req, "DataID", 0), parent = num(req, "ParentId", 0);
        String text = req.getOrDefault("Comment", "").trim();
        if (!s.isCourse(s.product(course)) && !s.isLecture(s.product(course))) return reply(0, "课程不存在");
        if (text.isEmpty()) return reply(0, "评论内容不能为空");
        if (parent == 0) {
            s.comments.add(newComment(s, u, course, text));
            return reply(1, "评价成功");
        }
        JSONObject c = Store.find(s.comments, parent);
        if (c == null || c.getInt("course") != course) return reply(0, "评论不存在");
        if (!c.has("replies")) c.put("replies", new JSONArray());
        c.getJSONArray("replies").put(new JSONObject().put("user", u.id).put("date", Store.now()).put("text", text));
        return reply(1, "评价成功");
    }

    private static JSONObject newComment(Store s, Store.User u, int course, String text) throws Exception {
        return new JSONObject().put("id", s.newId()).put("course", course).put("user", u.id).put("date", Store.now()).put("text", text)
                .put("likes", 0).put("replies", new JSONArray());
    }

    // ---- U3a publish a rating of an owned course (also a comment of it), U3c change one's rating ----
    private static JSONObject rate(Map<String, String> req, Store s, Store.User u, int type) throws Exception {
        int id = num(req, "DataID", 0), points = num(req, "points", 0);
        String text = req.getOrDefault("Comment", "").trim();
        if (text.isEmpty()) return reply(0, "评价内容不能为空");
        if (points < 0 || points > 5) return reply(0, "评分不正确");
        if (type == 1) {
            if (!s.isCourse(s.product(id)) || !s.owns(u, id)) return reply(0, "请先购买该课程");
            if (rating(s, u, id) != null) return reply(0, "已评价过该课程");
            JSONObject c = newComment(s, u, id, text);
            s.comments.add(c);
            s.ratings.add(new JSONObject().put("id", s.newId()).put("user", u.id).put("course", id).put("points", points).put("text", text)
                    .put("comment", c.getInt("id")));
            return reply(1, "发布成功");
        }
        JSONObject r = Store.find(s.ratings, id);
        if (r == null || r.getInt("user") != u.id) return reply(0, "评价不存在");
        r.put("points", points).put("text", text);
        JSONObject c = Store.find(s.comments, r.optInt("comment"));
        if (c != null) c.put("text", text);
        return reply(1, "修改成功");
    }

    // ---- U8 ----
    private static JSONObject claim(Map<String, String> req, Store s, Store.User u) throws Exception {
        JSONObject c = s.coupons.get(num(req, "DataId", 0));
        if (c == null || c.optInt("claim") != 1 || !Store.future(c.getString("end"))) return reply(0, "该优惠券不可领取");
        if (s.userCoupon(u, c.getInt("id")) != null) return reply(0, "已领取过");
        s.putUserCoupon(u, c.getInt("id"), 0, Store.now());
        return reply(1, "领取成功");
    }

    // ---- U10a heartbeat (seconds played), U10b chapter finished ----
    private static JSONObject progress(Map<String, String> req, Store s, Store.User u, boolean end) throws Exception {
        JSONObject[] c = chapter(s, num(req, "chapterID", 0));
        if (c == null || c[1].getInt("id") != num(req, "courseId", 0)) return reply(0, "章节不存在");
        if (!s.owns(u, c[1].getInt("id")) && c[0].optInt("aud") != 1) return reply(0, "您尚未购买该课程");
        int sec = c[0].optInt("sec");
        s.saveProgress(u, c[1].getInt("id"), c[0].getInt("id"), end ? sec : Math.max(0, Math.min(sec, num(req, "preplaytime", 0))), end);
        return new JSONObject().put("code", 1);
    }

    // ---- U12: kept in the inbox (no mail gateway) ----
    private static JSONObject mailWare(Map<String, String> req, Store s) throws Exception {
        if (!req.getOrDefault("email", "").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply(0, "邮箱格式不正确");
        JSONObject w = Store.find(s.wares, num(req, "WareId", 0));
        if (w == null || w.getInt("product") != num(req, "CourseId", 0)) return reply(0, "课件不存在");
        s.record("U12 ware email", req);
        return reply(1, "课件已发送到您的邮箱");
    }
}
