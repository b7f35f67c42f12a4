// Part of the stand-in for the app's backend (see Backend); not the real server.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The catalogue (loaded from catalog.json) and the in-memory state of what users do.
 * Not thread-safe by itself: Backend calls handlers under {@code synchronized (store)}.
 * Records that users change (comments, ratings, favourites, orders, groups, messages, inbox)
 * are plain JSONObjects in lists, with the same field names as in catalog.json.
 */
public final class Store {
    /** System property that overrides the catalogue path (default stubs/backend/catalog.json). */
    public static final String CATALOG_PROPERTY = "backend.catalog";
    public static final ZoneId ZONE = ZoneId.of("GMT+8");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    /** phone → last SMS code issued (kept across store reloads, for tests). */
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();

    public static String catalogPath() { return System.getProperty(CATALOG_PROPERTY, "stubs/backend/catalog.json"); }

    // ---- catalogue ----
    public final JSONObject cat, config;
    public final List<JSONObject> courses = new ArrayList<>(), lectures = new ArrayList<>(), packages = new ArrayList<>();
    public final Map<Integer, JSONObject> products = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(),
            coupons = new LinkedHashMap<>();

    // ---- state ----
    public static final class User {
        public int id, sex, balance, hours /* course-hour seconds */, weixinId;
        public String phone, password, name = "", city = "", lawFirm = "", business = "", identitys = "", photo = "",
                appType = "", appCode = "", openid = "", unionid = "", wxName = "", wxPic = "", created;
        /** Seeded extras kept as JSON: promo{grade,totalIncome,waitCash,monthIncome,orders}, records[], income[], withdrawals[], customers[]. */
        public JSONObject data = new JSONObject();
    }
    public static final class Sms { public String token, phone, code; public long expires; public boolean used; }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>();
    /** user id → product id → time granted (ms). A package owned grants its courses (see owns). */
    public final Map<Integer, Map<Integer, Long>> owned = new HashMap<>();
    /** {id, user, course, date} */
    public final List<JSONObject> favs = new ArrayList<>();
    /** "user:chapter" → {seconds studied, StudyFlag 0/1/2} */
    public final Map<String, int[]> progress = new HashMap<>();
    /** "user:product" → last chapter studied */
    public final Map<String, Integer> lastChapter = new HashMap<>();
    /** "user:product" → time progress was last saved (ms; seeded progress has none) */
    public final Map<String, Long> studiedAt = new HashMap<>();
    /** "user:coupon" → {id, isuse, date, end} */
    public final Map<String, JSONObject> userCoupons = new LinkedHashMap<>();
    public final List<JSONObject> comments = new ArrayList<>(), ratings = new ArrayList<>(), orders = new ArrayList<>(),
            groups = new ArrayList<>(), messages = new ArrayList<>(), wares = new ArrayList<>(), inbox = new ArrayList<>();
    /** "user:message" keys (user 0 = logged-out device); only messages with push=1 are ever delivered (DL15b) */
    public final Set<String> delivered = new HashSet<>(), read = new HashSet<>();
    public final Map<Integer, Integer> clicks = new HashMap<>();
    public final Map<String, Integer> keywords = new LinkedHashMap<>();
    private int nextId = 500000;

    public Store(String path) throws Exception {
        cat = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        config = cat.getJSONObject("config");
        for (String k : new String[]{"courses", "lectures", "packages"}) {
            List<JSONObject> l = k.equals("courses") ? courses : k.equals("lectures") ? lectures : packages;
            for (JSONObject o : list(cat, k)) { l.add(o); products.put(o.getInt("id"), o); clicks.put(o.getInt("id"), o.optInt("clicks")); }
        }
        for (JSONObject o : list(cat, "teachers")) teachers.put(o.getInt("id"), o);
        for (JSONObject o : list(cat, "coupons")) coupons.put(o.getInt("id"), o);
        comments.addAll(list(cat, "comments"));
        ratings.addAll(list(cat, "ratings"));
        groups.addAll(list(cat, "groups"));
        messages.addAll(list(cat, "messages"));
        wares.addAll(list(cat, "wares"));
        JSONObject kw = config.getJSONObject("hotKeywords");
        for (Iterator<String> it = kw.keys(); it.hasNext(); ) { String k = it.next(); keywords.put(k, kw.getInt(k)); }
        for (JSONObject o : list(cat, "users")) {
            User u = new User();
            u.id = o.getInt("id"); u.phone = o.getString("phone"); u.password = o.getString("password");
            u.name = o.optString("name"); u.sex = o.optInt("sex"); u.city = o.optString("city");
            u.lawFirm = o.optString("lawFirm"); u.business = o.optString("business"); u.identitys = o.optString("identitys");
            u.photo = o.optString("photo"); u.balance = o.optInt("balance"); u.hours = o.optInt("hours");
            u.created = "2024-01-01 00:00:00";
            for (String k : new String[]{"promo", "records", "income", "withdrawals", "customers"}) if (o.has(k)) u.data.put(k, o.get(k));
            users.put(u.id, u);
            for (JSONObject c : list(o, "coupons")) putUserCoupon(u, c.getInt("id"), c.optInt("isuse"), c.getString("date"));
            for (JSONObject f : list(o, "favs")) favs.add(new JSONObject().put("id", f.getInt("id")).put("user", u.id).put("course", f.getInt("course")).put("date", f.getString("date")));
            for (JSONObject p : list(o, "progress")) {
                progress.put(u.id + ":" + p.getInt("chapter"), new int[]{p.getInt("time"), p.getInt("flag")});
                lastChapter.put(u.id + ":" + p.getInt("course"), p.getInt("chapter"));
            }
        }
        for (JSONObject o : list(cat, "orders")) {
            orders.add(o);
            // seeded purchases start their study period when the stand-in starts (fixed dates would expire)
            if (o.getInt("flag") == 1) for (JSONObject it : list(o, "items")) grant(users.get(o.getInt("user")), it.getInt("product"), System.currentTimeMillis());
        }
    }

    /** The objects of array {@code key} of {@code o} (empty if absent). */
    public static List<JSONObject> list(JSONObject o, String key) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    public synchronized int newId() { return nextId++; }

    // ---- dates ----
    public static String now() { return LocalDateTime.now(ZONE).format(DATE); }
    public static String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(DATE); }
    public static long millis(String d) {
        try { return LocalDateTime.parse(d, DATE).atZone(ZONE).toInstant().toEpochMilli(); } catch (Exception e) { return 0; }
    }
    /** Reformat a stored date with another pattern, e.g. "MM-dd HH:mm"; "" stays "". */
    public static String fmt(String d, String pattern) {
        if (d == null || d.isEmpty()) return "";
        return LocalDateTime.parse(d, DATE).format(DateTimeFormatter.ofPattern(pattern));
    }
    public static boolean future(String d) { return d != null && !d.isEmpty() && millis(d) > System.currentTimeMillis(); }

    // ---- users, sessions, SMS ----
    /** The user of a session id, or null for "", null or an unknown id. */
    public User user(String sid) { return sid == null ? null : sessions.get(sid.trim()); }

    public User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User addUser(String phone, String password) {
        User u = new User();
        u.id = users.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
        u.phone = phone; u.password = password == null ? "" : password;
        u.name = ""; u.photo = "u" + u.id; u.created = now();
        users.put(u.id, u);
        return u;
    }

    /** A new session id ("S" + 31 hex: letter first, alphanumeric) for the user. */
    public String login(User u) {
        String sid = "S" + hex(31);
        sessions.put(sid, u);
        return sid;
    }

    public void logout(String sid) { if (sid != null) sessions.remove(sid.trim()); }

    /** Issues a 6-digit code for the phone; the text is not sent but printed. Returns the token ("R" + 15 hex). */
    public String sendSms(String phone) {
        Sms s = new Sms();
        s.token = "R" + hex(15); s.phone = phone; s.code = String.format("%06d", RND.nextInt(1000000));
        s.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        sms.put(s.token, s);
        LAST_SMS.put(phone, s.code);
        System.out.println("SMS to " + phone + ": " + s.code);
        return s.token;
    }

    /** True (and the code is used up) when token, phone and code match an unexpired, unused code. */
    public boolean checkSms(String token, String phone, String code) {
        Sms s = token == null ? null : sms.get(token.trim());
        if (s == null || s.used || s.expires < System.currentTimeMillis() || !s.phone.equals(phone) || !s.code.equals(code)) return false;
        s.used = true;
        return true;
    }

    /** The last code issued for a phone (null if none): tests read it instead of an SMS. */
    public static String lastSmsCode(String phone) { return LAST_SMS.get(phone); }

    /** The user bound to this WeChat account (same openid, or same non-empty unionid), or null. */
    public User byWeixin(String openid, String unionid) {
        for (User u : users.values())
            if (u.weixinId != 0 && (openid.equals(u.openid) || !unionid.isEmpty() && unionid.equals(u.unionid))) return u;
        return null;
    }

    /** Binds a WeChat account to u under a new binding id (U4a WeiXinId, U4d PlatId). */
    public void bindWeixin(User u, String openid, String unionid, String name, String pic) {
        u.weixinId = newId(); u.openid = openid; u.unionid = unionid; u.wxName = name; u.wxPic = pic;
    }

    public void unbindWeixin(User u) { u.weixinId = 0; u.openid = u.unionid = u.wxName = u.wxPic = ""; }

    // ---- catalogue lookups ----
    public JSONObject product(int id) { return products.get(id); }
    public boolean isCourse(JSONObject p) { return p != null && courses.contains(p); }
    public boolean isLecture(JSONObject p) { return p != null && lectures.contains(p); }
    public boolean isPackage(JSONObject p) { return p != null && packages.contains(p); }
    public JSONObject teacher(JSONObject p) { return teachers.get(p.optInt("teacher")); }

    public List<JSONObject> chapters(JSONObject p) throws Exception { return list(p, "chapters"); }
    /** Chapter flag: 3 online/playback (default), 2 live now, 1 not yet online. */
    public static int flag(JSONObject ch) { return ch.optInt("flag", 3); }
    public int seconds(JSONObject p) throws Exception {
        int t = 0;
        for (JSONObject c : chapters(p)) t += c.optInt("sec");
        return t;
    }
    /** Course ids of a package, in class order. */
    public List<Integer> packageCourses(JSONObject pkg) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject c : list(pkg, "classes")) { JSONArray a = c.getJSONArray("courses"); for (int i = 0; i < a.length(); i++) ids.add(a.getInt(i)); }
        return ids;
    }

    public boolean preferActive(JSONObject p) { return p.optInt("prefer") > 0 && future(p.optString("preferEnd")); }
    public boolean groupActive(JSONObject p) { return p.optInt("group") > 0 && future(p.optString("groupEnd")); }
    public boolean activityActive(JSONObject p) { JSONObject a = p.optJSONObject("activity"); return a != null && future(a.optString("end")); }
    /** Price now without a group: the preference price while it runs, else the list price. */
    public int salePrice(JSONObject p) { return preferActive(p) ? p.optInt("prefer") : p.optInt("price"); }

    public int click(int id) { int n = clicks.getOrDefault(id, 0) + 1; clicks.put(id, n); return n; }

    // ---- ownership ----
    public void grant(User u, int productId, long at) { owned.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).putIfAbsent(productId, at); }
    /** Products the user bought (not counting courses granted through packages). */
    public Map<Integer, Long> ownedBy(User u) { return u == null ? Collections.emptyMap() : owned.getOrDefault(u.id, Collections.emptyMap()); }
    /** Time ownership started (ms), through the product itself or a package holding it; 0 = not owned. */
    public long ownedSince(User u, int productId) throws Exception {
        Map<Integer, Long> m = ownedBy(u);
        if (m.containsKey(productId)) return m.get(productId);
        for (Map.Entry<Integer, Long> e : m.entrySet()) {
            JSONObject p = product(e.getKey());
            if (isPackage(p) && packageCourses(p).contains(productId)) return e.getValue();
        }
        return 0;
    }
    public boolean owns(User u, int productId) throws Exception { return ownedSince(u, productId) > 0; }
    /** Days of study left (expiryDays from the purchase), 0 when not owned. */
    public int daysLeft(User u, JSONObject p) throws Exception {
        long since = ownedSince(u, p.getInt("id"));
        if (since == 0) return 0;
        long left = since + p.optInt("expiryDays", 365) * 86400000L - System.currentTimeMillis();
        return (int) Math.max(0, (left + 86399999L) / 86400000L);
    }

    // ---- favourites ----
    public JSONObject fav(User u, int courseId) {
        if (u != null) for (JSONObject f : favs) if (f.optInt("user") == u.id && f.optInt("course") == courseId) return f;
        return null;
    }
    public boolean isFav(User u, int courseId) { return fav(u, courseId) != null; }
    public JSONObject addFav(User u, int courseId) throws Exception {
        JSONObject f = fav(u, courseId);
        if (f == null) favs.add(f = new JSONObject().put("id", newId()).put("user", u.id).put("course", courseId).put("date", now()));
        return f;
    }

    // ---- study progress ----
    /** {seconds, StudyFlag} of a chapter for the user ({0,0} if none). */
    public int[] progress(User u, int chapterId) { return u == null ? new int[2] : progress.getOrDefault(u.id + ":" + chapterId, new int[2]); }
    /** Last chapter the user studied in a product, 0 if none. */
    public int lastChapter(User u, int productId) { return u == null ? 0 : lastChapter.getOrDefault(u.id + ":" + productId, 0); }
    public void saveProgress(User u, int productId, int chapterId, int seconds, boolean finished) {
        int[] p = progress.computeIfAbsent(u.id + ":" + chapterId, k -> new int[2]);
        p[0] = seconds;
        p[1] = finished ? 2 : (p[1] == 2 ? 2 : 1);
        lastChapter.put(u.id + ":" + productId, chapterId);
        studiedAt.put(u.id + ":" + productId, System.currentTimeMillis());
    }

    // ---- coupons ----
    public JSONObject userCoupon(User u, int couponId) { return u == null ? null : userCoupons.get(u.id + ":" + couponId); }
    /** 0 claimed, 1 used, 2 not claimed (the COUPON block's IsUse). */
    public int couponState(User u, int couponId) { JSONObject c = userCoupon(u, couponId); return c == null ? 2 : c.optInt("isuse"); }
    /** Gives the user a coupon (gift coupons run one year from now, claimed ones to the coupon's end). */
    public JSONObject putUserCoupon(User u, int couponId, int isuse, String date) throws Exception {
        JSONObject c = coupons.get(couponId);
        String end = c.has("gift") ? fmt(millis(date) + 365L * 86400000L) : c.getString("end");
        JSONObject uc = new JSONObject().put("id", couponId).put("isuse", isuse).put("date", date).put("end", end);
        userCoupons.put(u.id + ":" + couponId, uc);
        return uc;
    }
    public List<JSONObject> couponsOf(User u) {
        List<JSONObject> l = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : userCoupons.entrySet()) if (e.getKey().startsWith(u.id + ":")) l.add(e.getValue());
        return l;
    }
    /** Coupon applies to the product: empty scope = any product. */
    public boolean applies(JSONObject coupon, int productId) {
        JSONArray s = coupon.optJSONArray("scope");
        if (s == null || s.length() == 0) return true;
        for (int i = 0; i < s.length(); i++) if (s.optInt(i) == productId) return true;
        return false;
    }

    // ---- groups, comments, messages ----
    public int groupLeft(JSONObject g) { return g.optInt("size") - g.optJSONArray("members").length(); }
    /** Name and photo name of a record's author: a user id ("user") or given "name"/"photo". */
    public String[] author(JSONObject o) {
        User u = users.get(o.optInt("user"));
        if (u != null) return new String[]{u.name.isEmpty() ? mask(u.phone) : u.name, u.photo};
        return new String[]{o.optString("name"), o.optString("photo")};
    }
    public static String mask(String phone) { return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone; }

    public List<JSONObject> commentsOf(int courseId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments) if (c.optInt("course") == courseId) l.add(c);
        l.sort((a, b) -> { int d = b.optString("date").compareTo(a.optString("date")); return d != 0 ? d : b.optInt("id") - a.optInt("id"); });
        return l;
    }

    /** Messages for a user (theirs and broadcast; u null → broadcast only), newest first. */
    public List<JSONObject> messagesFor(User u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : messages) if (m.optInt("user") == 0 || (u != null && m.optInt("user") == u.id)) l.add(m);
        l.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return l;
    }

    /** Keeps a request that has no other effect (reminders, trial requests, search log, push tokens, ...). */
    public void record(String kind, Map<String, String> req) throws Exception {
        inbox.add(new JSONObject(req).put("kind", kind).put("date", now()));
    }

    // ---- web pages ----
    private static final Pattern NAMED = Pattern.compile("([a-z]+)(\\d+)");

    /** Plain HTML page for /page/<name>.html: a title and a paragraph, from "pages" or the catalogue. */
    public String pageHtml(String name) throws Exception {
        String title = name, text = "";
        JSONArray p = cat.getJSONObject("pages").optJSONArray(name);
        Matcher m = NAMED.matcher(name);
        if (p != null) { title = p.getString(0); text = p.getString(1); }
        else if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            JSONObject o = m.group(1).equals("teacher") ? teachers.get(id) : m.group(1).equals("ware") ? find(wares, id) : product(id);
            if (o != null) {
                title = o.optString("name", o.optString("file"));
                text = m.group(1).equals("live") ? "直播进行中：" + title : o.optString("summary", o.optString("business", "在线查看课件。"));
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    public static JSONObject find(List<JSONObject> l, int id) {
        for (JSONObject o : l) if (o.optInt("id") == id) return o;
        return null;
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append("0123456789abcdef".charAt(RND.nextInt(16)));
        return b.toString();
    }
}
