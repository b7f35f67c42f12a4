// Stand-in for the app's backend (Ajax/APP/*.ashx), for tests and tried runs; not the real server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves POST /Ajax/APP/&lt;File&gt;.ashx (form body → one JSON object, always HTTP 200),
 * GET /img/&lt;name&gt;.png (solid-colour placeholder), GET /page/&lt;name&gt;.html (plain page) and
 * GET /video/&lt;chapter&gt;.mp4 (an online chapter's video, see LearningHandler.videoFile).
 * Handlers are registered per file name in {@link #HANDLERS}; every call runs under the Store lock.
 */
public final class Backend {
    /** One handler per .ashx file; reads the form fields, may change the store, returns the reply. */
    public interface Handler {
        JSONObject handle(Map<String, String> req, Store s) throws Exception;
    }

    /**
     * File name without ".ashx" → its handlers, asked in turn until one answers (non-null), so
     * that the actions of one file can live in several handlers.
     */
    public static final Map<String, List<Handler>> HANDLERS = new HashMap<>();
    static {
        register("Default", new DefaultHandler());
        register("DataList", new DataListHandler());
        register("Reg", new RegHandler());
        register("UserInfo", new AccountHandler(false));
        register("Member", new AccountHandler(true));
        register("Member", new LearningHandler(true));
        register("UserInfo", new LearningHandler(false));
        register("Order", new OrderHandler("Order"));
        register("Member", new OrderHandler("Member"));
        register("UserInfo", new OrderHandler("UserInfo"));
        register("WeiIAPPLogin", new WeChatHandler(false));
        register("UserInfo", new WeChatHandler(true));
    }

    public static void register(String file, Handler h) {
        HANDLERS.computeIfAbsent(file, k -> new ArrayList<>()).add(h);
    }

    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;
    private static int port;
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    private Backend() {}

    /** Starts the server on 127.0.0.1 (0 = a free port), with a freshly loaded store; returns the port. */
    public static synchronized int start(int wanted) throws IOException {
        if (server != null) stop();
        System.setProperty("java.awt.headless", "true");
        try {
            store = new Store(Store.catalogPath());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad catalogue " + Store.catalogPath() + ": " + e, e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
        server.createContext("/", Backend::serve);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    public static String baseUrl() { return "http://127.0.0.1:" + port + "/"; }

    /** The live store (for tests that need to look at or change state). */
    public static Store store() { return store; }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(baseUrl() + "Ajax/APP/");
    }

    // ---- helpers shared by handlers ----

    /** Absolute URL of a placeholder image; names that already are URLs pass through. */
    public static String img(String name) {
        if (name == null || name.isEmpty()) return "";
        return name.startsWith("http") ? name : baseUrl() + "img/" + name + ".png";
    }

    /** Absolute URL of a plain web page; "" stays "". */
    public static String page(String name) {
        if (name == null || name.isEmpty()) return "";
        return name.startsWith("http") ? name : baseUrl() + "page/" + name + ".html";
    }

    /** Base64 of UTF-8 HTML; '#' and '%' are dropped (WebView.loadData would cut the page there). */
    public static String b64(String html) {
        if (html == null || html.isEmpty()) return "";
        return Base64.getEncoder().encodeToString(html.replace("#", "").replace("%", "").getBytes(StandardCharsets.UTF_8));
    }

    /** Duration text: "2小时5分钟", "12分钟" ("0分钟" for 0). */
    public static String dur(int sec) {
        int h = sec / 3600, m = (sec % 3600 + 59) / 60;
        if (m == 60) { h++; m = 0; }
        return h == 0 ? m + "分钟" : m == 0 ? h + "小时" : h + "小时" + m + "分钟";
    }

    /** Clock text "mm:ss" (or "h:mm:ss"). */
    public static String clock(int sec) {
        return sec >= 3600 ? String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60) : String.format("%02d:%02d", sec / 60, sec % 60);
    }

    public static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** Reply to a session-required request whose session is unknown: code 0 plus the entry's empty arrays. */
    public static JSONObject needLogin(String... arrays) throws Exception {
        JSONObject o = reply(0, "请先登录");
        for (String a : arrays) o.put(a, new JSONArray());
        return o;
    }

    /** Lenient integer of a form value ("2", "2.0", "null", "") with a default. */
    public static int num(String v, int def) {
        if (v == null) return def;
        try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public static int num(Map<String, String> req, String key, int def) { return num(req.get(key), def); }

    /** The slice of a list for request key "page" (from 1), size items a page. */
    public static <T> List<T> pageOf(List<T> all, Map<String, String> req, int size) {
        int p = Math.max(1, num(req, "page", 1));
        int from = Math.min(all.size(), (p - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/page/") && path.endsWith(".html")) {
                String html;
                synchronized (store) { html = store.pageHtml(path.substring(6, path.length() - 5)); }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/video/") && path.endsWith(".mp4")) {
                byte[] v;
                synchronized (store) { v = LearningHandler.videoFile(store, path.substring(7, path.length() - 4)); }
                if (v == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "video/mp4", v);
            } else if (path.startsWith("/Ajax/APP/") && path.endsWith(".ashx")) {
                String file = path.substring(10, path.length() - 5);
                Map<String, String> req = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject out = null;
                List<Handler> hs = HANDLERS.get(file);
                try {
                    if (hs == null) out = reply(0, "未知接口 " + file);
                    else synchronized (store) { for (int i = 0; out == null && i < hs.size(); i++) out = hs.get(i).handle(req, store); }
                    if (out == null) out = reply(0, "未知操作");
                } catch (Exception e) {
                    e.printStackTrace();
                    out = reply(0, "服务器错误");
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** application/x-www-form-urlencoded → map (keys as sent, values URL-decoded as UTF-8). */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A 160x100 PNG in one colour taken from the name's hash (cached). */
    private static synchronized byte[] image(String name) throws IOException {
        byte[] b = IMAGES.get(name);
        if (b != null) return b;
        BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 100; y++) for (int x = 0; x < 160; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bo);
        IMAGES.put(name, b = bo.toByteArray());
        return b;
    }
}
