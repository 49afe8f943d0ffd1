// Stands in for the app's backend server (not available here): a small HTTP server on 127.0.0.1 with
// in-memory state and the seed data /backend/seed.json, answering the calls of GAPS.md §4.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers every call by the last segment of its path, whatever the host and prefix. State is kept in
 * memory; all of it is guarded by this object's lock. Strings "{base}" in replies become the URL the
 * request came to (Host header), so covers, banners and the update file point at this server.
 */
public class BackendServer implements HttpHandler {

    static final class User {
        int id;
        String mobile, password, nickname, file = "", token;
        int isVip, isAdmin;
        final long createTime = System.currentTimeMillis();
        final List<String> collections = new ArrayList<>(); // "type:id", newest first
    }

    private static final String JSON = "application/json; charset=utf-8";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<Integer, JSONObject>> entities = new HashMap<>();
    private final Map<String, JSONArray> categories = new HashMap<>();
    private final JSONArray banners, recommend, newest;
    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> salts = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>(), images = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>(), feedback = new ArrayList<>();
    private String updateVersion, updateHint, updateUrl, updateExt;
    private byte[] updateFile;
    private boolean updateForce;
    private int nextUserId = 1, nextUpload = 1;
    private HttpServer server;
    private ExecutorService pool;

    /** Loads /backend/seed.json from the class path (or stubs/backend/seed.json when run from source). */
    public BackendServer() {
        try (InputStream in = seedStream()) {
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONObject cats = seed.getJSONObject("categories"), ents = seed.getJSONObject("entities");
            for (String kind : new String[] {"video", "activity", "article"}) {
                categories.put(kind, cats.getJSONArray(kind));
                Map<Integer, JSONObject> m = new LinkedHashMap<>();
                JSONArray a = ents.getJSONArray(kind);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject e = a.getJSONObject(i);
                    int id = e.getInt("id");
                    def(e, "author", "培训中心");
                    def(e, "cover", "{base}/img/" + kind + "-" + id + ".png");
                    def(e, "updateTime", e.getString("createTime"));
                    for (String k : new String[] {"isOnlyVip", "isVipFree", "price", "commentNum", "viewNum", "collectNum"}) def(e, k, 0);
                    def(e, "allowComment", 1);
                    def(e, "businessId", 1);
                    m.put(id, e);
                }
                entities.put(kind, m);
            }
            banners = seed.getJSONArray("banners");
            recommend = seed.getJSONArray("recommend");
            newest = seed.getJSONArray("newest");
            JSONArray us = seed.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) {
                JSONObject u = us.getJSONObject(i);
                addUser(u.getString("mobile"), u.getString("password"), u.optString("nickname", null));
            }
            JSONObject up = seed.getJSONObject("update");
            publishUpdate(up.getString("versionName"), up.optString("hint"), null, up.optBoolean("force"));
        } catch (Exception e) {
            throw new IllegalStateException("backend seed: " + e, e);
        }
    }

    private static InputStream seedStream() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        return in != null ? in : new FileInputStream(new File("stubs/backend/seed.json"));
    }

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value for the train.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    // ---- Java API for tests ----

    /** The last verify code made for this mobile (register, reset, or change to it), or null. */
    public synchronized String verifyCode(String mobile) {
        return codes.get(mobile);
    }

    /** Registers an account directly; the password is given plain and stored as hash(plain). */
    public synchronized void addUser(String mobile, String plainPassword, String nickname) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = hash(plainPassword);
        u.nickname = nickname != null ? nickname : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        users.put(mobile, u);
    }

    /** A fresh access token for the account, as login would give (null for an unknown mobile). */
    public synchronized String tokenFor(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : newToken(u);
    }

    public synchronized void setFlags(String mobile, boolean vip, boolean admin) {
        User u = users.get(mobile);
        u.isVip = vip ? 1 : 0;
        u.isAdmin = admin ? 1 : 0;
    }

    /** The account as getUserInfo gives it, plus "password" (stored hash) and "collections"; null if unknown. */
    public synchronized JSONObject user(String mobile) {
        User u = users.get(mobile);
        try {
            return u == null ? null : info(u).put("password", u.password).put("collections", new JSONArray(u.collections));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Feedback and comments received so far (objects with mobile, content, createTime; comments also type, id). */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<JSONObject> comments() {
        return new ArrayList<>(comments);
    }

    /**
     * Publishes an update. fileOrUrl: an http(s) URL handed out as is, a local file served by this
     * server (one named *.patch under a URL ending in .patch), or null for a generated file of a few KB.
     * Publishing "0" (or the app's version) means no update.
     */
    public synchronized void publishUpdate(String versionName, String hint, String fileOrUrl, boolean force) {
        updateVersion = versionName;
        updateHint = hint != null ? hint : "";
        updateForce = force;
        updateUrl = fileOrUrl != null && fileOrUrl.matches("(?i)https?://.*") ? fileOrUrl : null;
        updateExt = fileOrUrl != null && fileOrUrl.endsWith(".patch") ? ".patch" : ".apk";
        try {
            updateFile = updateUrl != null ? null
                    : fileOrUrl != null ? Files.readAllBytes(Paths.get(fileOrUrl)) : apk(versionName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's HashUtils.hash: MD5 of the UTF-8 bytes, lower-case hex. */
    public static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : baseUrl();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] upload = null;
            if (type != null && type.startsWith("multipart/")) {
                upload = parseMultipart(body, type, p);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Object r;
            synchronized (this) {
                r = path.startsWith("/img/") ? image(path.substring(5))
                        : path.startsWith("/update/") ? updateFile
                        : call(path.substring(path.lastIndexOf('/') + 1), p, upload);
            }
            if (r == null) {
                send(ex, 404, JSON, fail("未找到：" + path).toString().getBytes(StandardCharsets.UTF_8));
            } else if (r instanceof byte[]) {
                byte[] b = (byte[]) r;
                send(ex, 200, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : b.length > 1 && b[0] == (byte) 0xff ? "image/jpeg"
                        : path.startsWith("/update/") ? "application/vnd.android.package-archive" : "application/octet-stream", b);
            } else {
                String text = r.toString().replace("{base}", base);
                send(ex, 200, r instanceof JSONObject ? JSON : "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, ("{\"status\":0,\"errorMes\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One call; returns an envelope (JSONObject), an HTML page (String), bytes, or null (not found). */
    private Object call(String name, Map<String, String> p, byte[] upload) throws Exception {
        String mobile = p.get("mobile");
        String kind = name.contains("Video") ? "video" : name.contains("Activity") ? "activity" : "article";
        User u = tokens.get(p.get("accessToken"));
        if (u != null && mobile != null && !mobile.equals(u.mobile)) u = null;
        switch (name) {
            case "getVerifyCode":
                if (empty(mobile)) return fail("手机号不能为空");
                return users.containsKey(mobile) ? fail("该手机号已注册") : code(mobile);
            case "register":
                if (empty(mobile)) return fail("手机号不能为空");
                if (users.containsKey(mobile)) return fail("该手机号已注册");
                if (!checkCode(mobile, p.get("verifyCode"))) return fail("验证码错误");
                if (empty(p.get("password"))) return fail("密码不能为空");
                addUser(mobile, "", null);
                users.get(mobile).password = p.get("password");
                return ok("");
            case "getToken": {
                if (!users.containsKey(mobile)) return fail("该手机号未注册");
                byte[] b = new byte[8];
                random.nextBytes(b);
                String salt = hash(Arrays.toString(b)).substring(0, 16);
                salts.put(mobile, salt);
                return ok(salt);
            }
            case "login": {
                User user = users.get(mobile);
                String salt = salts.get(mobile);
                if (user == null) return fail("该手机号未注册");
                if (salt == null || !hash(user.password + salt).equals(p.get("password"))) return fail("手机号或密码错误");
                salts.remove(mobile);
                return ok(newToken(user));
            }
            case "resetPasswordVerify":
                return users.containsKey(mobile) ? code(mobile) : fail("该手机号未注册");
            case "resetPassword":
                if (!users.containsKey(mobile)) return fail("该手机号未注册");
                if (!checkCode(mobile, p.get("verifyCode"))) return fail("验证码错误");
                if (empty(p.get("password"))) return fail("密码不能为空");
                users.get(mobile).password = p.get("password");
                return ok("");
            case "downloadFile":
                return files.get(p.get("filePath"));
            case "updateApp": {
                JSONObject o = new JSONObject();
                if (compareVersions(updateVersion, p.get("version")) <= 0) return ok(o.put("isNeedUpdate", 0));
                JSONObject e = new JSONObject().put("updateVersionName", updateVersion).put("updateHint", updateHint)
                        .put("url", updateUrl != null ? updateUrl : "{base}/update/train-" + updateVersion + updateExt)
                        .put("fileSize", updateFile != null ? updateFile.length : 0);
                return ok(o.put("isNeedUpdate", 1).put("forceUpdate", updateForce).put("updateEntity", e));
            }
            case "getVideoCategoryList":
            case "getActivityCategoryList":
            case "getArticleCategoryList":
                return ok(categories.get(kind));
            case "getCarouselList":
                return ok(banners);
            case "getEditorRecommendList":
            case "getNewestList": {
                JSONArray refs = name.equals("getNewestList") ? newest : recommend, a = new JSONArray();
                for (int i = 0; i < refs.length(); i++) {
                    String k = refs.getJSONObject(i).getString("type");
                    JSONObject e = entity(k, refs.getJSONObject(i).optString("id"));
                    if (e != null) a.put(summary(k, e));
                }
                return ok(a);
            }
            case "getVideo":
            case "getActivity":
            case "getArticle": {
                JSONObject e = entity(kind, p.get("id"));
                return e != null ? ok(e) : fail("内容不存在");
            }
            case "getVideoListByCategoryByPage":
            case "getActivityListByCategoryByPage":
            case "getArticleListByCategoryByPage": {
                JSONArray a = new JSONArray();
                for (JSONObject e : entities.get(kind).values()) {
                    if (String.valueOf(e.optInt("categoryId")).equals(p.get("categoryId"))) a.put(e);
                }
                return ok(slice(a, p));
            }
            case "getVideoPage":
            case "getActivityPage":
            case "getArticlePage":
                return page(kind, p.get("id"));
            default:
                break;
        }
        // The rest need a valid token for the mobile sent.
        if (!Arrays.asList("getUserInfo", "updatePwd", "changeMobileVerify", "changeMobile", "updateNickname", "addFeedback",
                "uploadFile", "getCollectionsByPage", "isCollectedByUser", "reverseCollection", "addComment").contains(name)) {
            return null;
        }
        if (u == null) return fail("未登录");
        String newMobile = p.get("newMobile"), content = p.get("content");
        switch (name) {
            case "getUserInfo":
                return ok(info(u));
            case "updatePwd":
                if (!u.password.equals(p.get("oldPwd"))) return fail("原密码错误");
                if (empty(p.get("password"))) return fail("密码不能为空");
                u.password = p.get("password");
                return ok("");
            case "changeMobileVerify":
                if (empty(newMobile)) return fail("手机号不能为空");
                return users.containsKey(newMobile) ? fail("该手机号已注册") : code(newMobile);
            case "changeMobile":
                if (empty(newMobile)) return fail("手机号不能为空");
                if (users.containsKey(newMobile)) return fail("该手机号已注册");
                if (!checkCode(newMobile, p.get("verifyCode"))) return fail("验证码错误");
                users.remove(u.mobile);
                salts.remove(u.mobile);
                u.mobile = newMobile;
                users.put(newMobile, u); // the token maps to the same account, so it stays valid
                return ok("");
            case "updateNickname":
                if (empty(p.get("nickname"))) return fail("昵称不能为空");
                u.nickname = p.get("nickname");
                return ok("");
            case "addFeedback":
                if (empty(content)) return fail("内容不能为空");
                feedback.add(new JSONObject().put("mobile", u.mobile).put("content", content).put("createTime", now()));
                return ok("");
            case "uploadFile":
                if (upload == null) return fail("没有上传文件");
                u.file = "upload/" + u.mobile + "-" + nextUpload++;
                files.put(u.file, upload);
                return ok(u.file);
            case "getCollectionsByPage": {
                JSONArray a = new JSONArray();
                for (String c : u.collections) {
                    String[] t = c.split(":");
                    JSONObject e = entity(t[0], t[1]);
                    if (e != null) a.put(summary(t[0], e));
                }
                return ok(slice(a, p));
            }
            case "isCollectedByUser":
            case "reverseCollection": {
                String type = p.get("entityType"), key = type + ":" + p.get("entityId");
                JSONObject e = entity(type, p.get("entityId"));
                if (e == null) return fail("内容不存在");
                boolean collected = u.collections.contains(key);
                if (name.equals("reverseCollection")) {
                    if (collected) u.collections.remove(key);
                    else u.collections.add(0, key);
                    collected = !collected;
                    e.put("collectNum", Math.max(0, e.optInt("collectNum") + (collected ? 1 : -1)));
                }
                return ok(collected ? 1 : 0);
            }
            case "addComment": {
                JSONObject e = entity(p.get("type"), p.get("id"));
                if (e == null) return fail("内容不存在");
                if (empty(content)) return fail("评论不能为空");
                comments.add(new JSONObject().put("type", p.get("type")).put("id", e.getInt("id")).put("mobile", u.mobile)
                        .put("nickname", u.nickname).put("content", content).put("createTime", now()));
                e.put("commentNum", e.optInt("commentNum") + 1);
                return ok("");
            }
            default:
                return null;
        }
    }

    private JSONObject code(String mobile) throws Exception {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, c);
        System.out.println("[backend] 验证码 " + mobile + ": " + c);
        return ok("");
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    private String newToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        u.token = hash(Arrays.toString(b));
        tokens.put(u.token, u);
        return u.token;
    }

    private JSONObject info(User u) throws Exception {
        return new JSONObject().put("id", u.id).put("businessId", 1).put("mobile", u.mobile).put("validation", 1)
                .put("nickname", u.nickname).put("file", u.file).put("company", "").put("location", "").put("sex", "")
                .put("weixin", "").put("collectNum", u.collections.size()).put("activityNum", 0).put("accessToken", u.token)
                .put("createTime", String.valueOf(u.createTime)).put("expireTime", String.valueOf(u.createTime + 365L * 86400000L))
                .put("isVip", u.isVip).put("isAdmin", u.isAdmin).put("invitationCount", 0);
    }

    private JSONObject entity(String kind, String id) {
        Map<Integer, JSONObject> m = kind == null ? null : entities.get(kind);
        try {
            return m == null ? null : m.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One item of the recommend, newest and collection lists. */
    private static JSONObject summary(String kind, JSONObject e) throws Exception {
        return new JSONObject().put("id", e.getInt("id")).put("entityId", e.getInt("id")).put("type", kind)
                .put("title", e.optString("title")).put("author", e.optString("author"))
                .put("introduction", e.optString(kind.equals("article") ? "introduction" : "description"))
                .put("cover", e.optString("cover")).put("createTime", e.optString("createTime"))
                .put("updateTime", e.optString("updateTime")).put("isOnlyVip", e.optInt("isOnlyVip"))
                .put("businessId", e.optInt("businessId"));
    }

    private static JSONArray slice(JSONArray a, Map<String, String> p) throws Exception {
        int off = Math.max(0, toInt(p.get("offset"), 0)), n = toInt(p.get("number"), 10);
        JSONArray r = new JSONArray();
        for (int i = off; i < a.length() && i < off + n; i++) r.put(a.get(i));
        return r;
    }

    /** The detail page shown in the app's WebView, with the functions the app calls. */
    private String page(String kind, String id) {
        JSONObject e = entity(kind, id);
        if (e == null) return null;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(esc(e.optString("title")))
                .append("</title><style>body{font-family:sans-serif;margin:12px}img,video{width:100%}#vip{display:none;color:#c00}</style>"
                        + "</head><body><h2>").append(esc(e.optString("title"))).append("</h2><p>").append(esc(e.optString("author")))
                .append(' ').append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(e.optString("createTime", "0")))))
                .append("</p><div id=\"content\">");
        if (kind.equals("video")) {
            h.append("<video controls poster=\"").append(esc(e.optString("cover"))).append('"');
            if (!e.optString("highQualityUrl").isEmpty()) h.append(" src=\"").append(esc(e.optString("highQualityUrl"))).append('"');
            h.append("></video>");
        } else {
            h.append("<img src=\"").append(esc(e.optString("cover"))).append("\">");
        }
        if (kind.equals("activity")) {
            h.append("<p>时间：").append(esc(e.optString("time"))).append("</p><p>地点：").append(esc(e.optString("location")))
                    .append("</p><p>电话：").append(esc(e.optString("phone"))).append("</p>");
        }
        h.append("<p>").append(esc(e.optString(kind.equals("article") ? "introduction" : "description"))).append("</p><p>")
                .append(esc(e.optString("content"))).append("</p></div><p id=\"vip\">本内容仅限会员查看，请先开通会员。</p>");
        if (!kind.equals("activity")) {
            h.append("<h3>评论</h3><ul id=\"comments\">");
            int n = 0;
            for (JSONObject c : comments) {
                if (kind.equals(c.optString("type")) && c.optInt("id") == e.optInt("id")) {
                    h.append("<li>").append(esc(c.optString("nickname"))).append("：").append(esc(c.optString("content"))).append("</li>");
                    n++;
                }
            }
            h.append(n == 0 ? "<li>暂无评论</li>" : "").append("</ul>");
        }
        return h.append("<script>function refreshComment(){location.reload();}"
                + "function falseMember(){document.getElementById('content').style.display='none';"
                + "document.getElementById('vip').style.display='block';}</script></body></html>").toString();
    }

    // ---- helpers ----

    private static JSONObject ok(Object obj) throws Exception {
        return new JSONObject().put("status", 1).put("obj", obj);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", 0).put("errorMes", message);
    }

    private static void def(JSONObject o, String key, Object value) throws Exception {
        if (!o.has(key)) o.put(key, value);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? toLong(x[i]) : 0, i < y.length ? toLong(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static long toLong(String s) {
        s = s.replaceAll("\\D", "");
        return s.isEmpty() ? 0 : Long.parseLong(s.length() > 18 ? s.substring(0, 18) : s);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Puts the text parts into p and returns the bytes of the file part "uploadFile" (null if none). */
    private static byte[] parseMultipart(byte[] body, String contentType, Map<String, String> p) {
        byte[] delim = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-') {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
            if (next < 0) break;
            String head = new String(body, pos + delim.length, headEnd - pos - delim.length, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // without the CRLF before the delimiter
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (!head.contains("filename=")) p.put(name, new String(content, StandardCharsets.UTF_8));
            else if (name.equals("uploadFile")) file = content;
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A placeholder PNG (160x100, one colour from the name, darker border), made once per name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png != null) return png;
        int w = 160, h = 100, rgb = 0x406080 | (name.hashCode() & 0x7f7f7f), dark = (rgb >> 1) & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                int c = x < 3 || y < 3 || x >= w - 3 || y >= h - 3 ? dark : rgb;
                raw.write(c >> 16);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        images.put(name, png = out.toByteArray());
        return png;
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small valid zip standing in for an APK (about 4 KB, stored uncompressed). */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.setLevel(0);
            z.putNextEntry(new ZipEntry("assets/update.txt"));
            for (int i = 0; i < 128; i++) z.write(("train update " + version + ", line " + i + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Runs the server alone: port from the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl() + " (run the app with -Dtrain.server=" + s.baseUrl() + ")");
    }
}
