// Stand-in for the Maowan app's server (api/*, H5 pages, uploads, images): does the server's work for the calls the app makes. JDK only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MaowanServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
    /** H5 page keys (every key the app asks getH5Url for) and the names their pages show. */
    private static final String PAGES = "loginagree:用户协议,lingmaobi:领猫币,shop:商城,left:游戏侧栏,hotgame:热门游戏,"
            + "hottype:热门分类,gamerank:游戏排行榜,maobilog:猫币明细,maodoulog:猫豆明细,youxibi:游戏币,shiming:实名认证,"
            + "tuandui:我的团队,yaoqing:邀请好友,chongzhi:充值,rank:排行榜,order:我的订单,guize:规则说明,huizeng:互赠,"
            + "guihua:规划,kefu:客服,search:搜索,message:消息";
    private static final Set<String> EVENTS = Set.of("mobilelogin", "register", "resetpwd");
    private static final String WX_APP_ID = "wx0000000000000000", WX_PARTNER_ID = "1900000109",
            WX_KEY = "maowanstandinkey0000000000000000", ALI_APP_ID = "2021000000000000";

    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final String mBase;
    private final Object mHome;
    private final Map<String, String> mPageNames = new LinkedHashMap<>();
    private final Map<String, String> mGameTitles = new HashMap<>();
    private final Map<String, User> mUsers = new LinkedHashMap<>();      // id -> user
    private final Map<String, User> mByMobile = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();         // token -> user id
    private final Map<String, String> mCodes = new HashMap<>();          // mobile|event -> unused code
    private final Map<String, String> mIssued = new ConcurrentHashMap<>(); // mobile|event -> last code
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();
    private final Map<String, String> mFaceReports = new HashMap<>();    // ticketId -> status
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextUserId = 10001, mNextUploadId = 1;

    private static final class User {
        final String id, mobile;
        String nickname, password = "", realauth = "0", device = "";

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
            this.nickname = "玩家" + mobile.substring(mobile.length() - 4);
        }
    }

    /** A refused request: HTTP status, envelope code and message. */
    private static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        Bad(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private record Upload(String filename, byte[] data) {}

    private record Req(String path, String token, Map<String, String> params, Map<String, Upload> files) {
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String why) {
            if (p(key).isEmpty()) throw bad(why);
            return p(key);
        }
    }

    private record Answer(int status, String type, byte[] body) {}

    private MaowanServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mBase = "http://127.0.0.1:" + port() + "/";
        for (String kv : PAGES.split(",")) mPageNames.put(kv.split(":")[0], kv.split(":")[1]);
        mHome = new Json(readHome().replace("{base}", mBase)).value();
        collectGames(mHome);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "maowan-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static MaowanServer start(int port) {
        try {
            return new MaowanServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return mBase;
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    /** The last code printed for (mobile, event), as a user would read it from the console. */
    public String lastCode(String mobile, String event) {
        return mIssued.get(mobile + "|" + event);
    }

    public static void main(String[] args) {
        MaowanServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("Maowan server stand-in on " + server.baseUrl());
    }

    private static String readHome() throws IOException {
        String prop = System.getProperty("maowan.home");
        for (String f : new String[]{prop, "stubs/server/home.json", "home.json"}) {
            if (f != null && Files.isRegularFile(Path.of(f))) return Files.readString(Path.of(f), UTF8);
        }
        try (InputStream in = MaowanServer.class.getResourceAsStream("/home.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF8);
        }
        throw new IOException("home.json not found (run from the project root or set -Dmaowan.home)");
    }

    private void collectGames(Object node) {
        if (node instanceof Map<?, ?> m) {
            if (m.get("id") instanceof String id && m.get("title") instanceof String title) mGameTitles.put(id, title);
            m.values().forEach(this::collectGames);
        } else if (node instanceof List<?> l) {
            l.forEach(this::collectGames);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req req = read(ex);
            synchronized (this) {
                a = route(req);
            }
        } catch (Bad b) {
            a = envelope(b.status, b.code, b.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            a = envelope(500, 0, String.valueOf(e), null);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " -> " + a.status());
        ex.getResponseHeaders().set("Content-Type", a.type());
        ex.sendResponseHeaders(a.status(), a.body().length == 0 ? -1 : a.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body());
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.startsWith("multipart/") && b.find()) parseMultipart(new String(body, ISO), b.group(1), params, files);
        else parseForm(new String(body, UTF8), params);
        String token = ex.getRequestHeaders().getFirst("token");
        return new Req(ex.getRequestURI().getPath(), token == null ? "" : token.trim(), params, files);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            into.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), UTF8),
                    e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), UTF8));
        }
    }

    /** Body read as ISO-8859-1, so each char is one byte and file parts keep their bytes. */
    private static void parseMultipart(String all, String boundary, Map<String, String> params, Map<String, Upload> files) {
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int start = all.indexOf("\r\n", pos) + 2, next = all.indexOf("\r\n" + delim, start);
            if (start < 2 || next < 0) break;
            String part = all.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String head = new String(part.substring(0, sep).getBytes(ISO), UTF8);
                String name = attr(head, "name"), filename = attr(head, "filename");
                byte[] content = part.substring(sep + 4).getBytes(ISO);
                if (name != null && filename != null) files.put(name, new Upload(filename, content));
                else if (name != null) params.put(name, new String(content, UTF8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static Bad bad(String why) {
        return new Bad(400, 0, why);
    }

    private static Answer envelope(int status, int code, String message, Object response) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("response", response);
        StringBuilder sb = new StringBuilder();
        writeJson(m, sb);
        return new Answer(status, "application/json; charset=utf-8", sb.toString().getBytes(UTF8));
    }

    private static Answer ok(String message, Object response) {
        return envelope(200, 1, message, response);
    }

    // ---------------------------------------------------------------- routes

    private Answer route(Req r) {
        String p = r.path();
        switch (p) {
            case "/api/domain": return ok("", domain(r));
            case "/api/h5url": return ok("", h5Map());
            case "/api/sms/send": return sms(r);
            case "/api/user/mobilelogin": return login(r);
            case "/api/user/register": return register(r);
            case "/api/user/resetpwd": return resetPwd(r);
            case "/api/user/index":
            case "/api/user/info": return ok("", userMap(userOf(r, true)));
            case "/api/index/home": return ok("", mHome);
            case "/api/common/upload": return upload(r);
            case "/api/pay/orderinfo": return ok("", orderInfo(r));
            case "/api/user/facereport": return faceReport(r);
            default: break;
        }
        Matcher m;
        if ((m = Pattern.compile("/h5/([\\w-]+)\\.html").matcher(p)).matches()) {
            String key = m.group(1), game = key.startsWith("game-") ? mGameTitles.get(key.substring(5)) : null;
            String name = game != null ? game + " 详情" : mPageNames.getOrDefault(key, key);
            return page(name, name + "页面 (" + key + ")");
        }
        if ((m = Pattern.compile("/game/([\\w-]+)\\.html").matcher(p)).matches()) {
            String name = mGameTitles.getOrDefault(m.group(1), "游戏 " + m.group(1));
            return page(name, name + " 游戏页面 (id " + m.group(1) + ")");
        }
        if ((m = Pattern.compile("/static/([\\w.-]+)\\.png").matcher(p)).matches()) {
            return new Answer(200, "image/png", png(m.group(1).hashCode() | 0x404040));
        }
        if (p.startsWith("/uploads/") && mUploads.containsKey(p.substring(9))) {
            String type = URLConnection.guessContentTypeFromName(p);
            return new Answer(200, type == null ? "application/octet-stream" : type, mUploads.get(p.substring(9)));
        }
        throw new Bad(404, 0, "not found");
    }

    private Map<String, Object> domain(Req r) {
        r.need("tag", "缺少参数tag");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("domain", mBase);
        m.put("socketip", "127.0.0.1");
        m.put("socket_port", String.valueOf(port()));
        m.put("upgrade", "0");
        m.put("upgrade_url_android", mBase + "download/app.apk");
        return m;
    }

    private Map<String, Object> h5Map() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : mPageNames.keySet()) m.put(key, mBase + "h5/" + key + ".html");
        return m;
    }

    private Answer sms(Req r) {
        String mobile = r.p("mobile"), event = r.need("event", "缺少参数event"), sign = r.params().get("sign");
        if (!mobile.matches("\\d{11}")) throw bad("手机号码不正确");
        if (!EVENTS.contains(event)) throw bad("事件不正确");
        if (sign != null && !sign.trim().equalsIgnoreCase(hex("MD5", "nsn" + mobile + "fgg"))) throw bad("签名错误");
        if (event.equals("register") && mByMobile.containsKey(mobile)) throw bad("该手机号已注册");
        if (event.equals("resetpwd") && !mByMobile.containsKey(mobile)) throw bad("该手机号未注册");
        String code = String.format("%04d", mRandom.nextInt(10000));
        mCodes.put(mobile + "|" + event, code);
        mIssued.put(mobile + "|" + event, code);
        System.out.println("SMS code for " + mobile + " (" + event + "): " + code);
        return ok("验证码已发送", null);
    }

    private String mobileOf(Req r) {
        String mobile = r.need("mobile", "手机号不能为空");
        if (!mobile.matches("\\d{11}")) throw bad("手机号码不正确");
        return mobile;
    }

    /** The code must be the last one issued for (mobile, event); a right code is used up. */
    private void useCode(String mobile, String event, String captcha) {
        String key = mobile + "|" + event;
        if (captcha.isEmpty() || !captcha.equals(mCodes.get(key))) throw bad("验证码错误");
        mCodes.remove(key);
    }

    private static String checkPassword(String password) {
        if (password.length() < 6 || password.length() > 16) throw bad("密码长度必须为6-16位");
        return password;
    }

    private User newUser(String mobile) {
        User u = new User(String.valueOf(mNextUserId++), mobile);
        mUsers.put(u.id, u);
        mByMobile.put(mobile, u);
        return u;
    }

    private Map<String, Object> signedIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, u.id);
        Map<String, Object> info = userMap(u);
        info.put("token", token);
        return Map.of("userinfo", info);
    }

    private Answer login(Req r) {
        String mobile = mobileOf(r);
        useCode(mobile, "mobilelogin", r.p("captcha"));
        User u = mByMobile.get(mobile);
        if (u == null) u = newUser(mobile);
        if (!r.p("device").isEmpty()) u.device = r.p("device");
        return ok("登录成功", signedIn(u));
    }

    private Answer register(Req r) {
        String mobile = mobileOf(r);
        if (mByMobile.containsKey(mobile)) throw bad("该手机号已注册");
        String password = checkPassword(r.p("password"));
        useCode(mobile, "register", r.p("captcha"));
        User u = newUser(mobile);
        u.password = password;
        return ok("注册成功", signedIn(u));
    }

    private Answer resetPwd(Req r) {
        String mobile = mobileOf(r);
        User u = mByMobile.get(mobile);
        if (u == null) throw bad("该手机号未注册");
        String password = checkPassword(r.p("newpassword"));
        useCode(mobile, "resetpwd", r.p("captcha"));
        u.password = password;
        return ok("密码已重置", null);
    }

    /** The user of the token header; required -> 401 when missing or unknown, else null. */
    private User userOf(Req r, boolean required) {
        String id = mTokens.get(r.token());
        if (id == null && required) throw new Bad(400, 401, "请先登录");
        return id == null ? null : mUsers.get(id);
    }

    private Map<String, Object> userMap(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nickname", u.nickname);
        m.put("mobile", u.mobile);
        m.put("avatar", mBase + "static/avatar.png");
        m.put("realauth", u.realauth);
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("maobi", "0.00");
        extend.put("maodou", "0");
        extend.put("coin", "0");
        m.put("extend", extend);
        return m;
    }

    private Answer upload(Req r) {
        r.need("uptype", "缺少参数uptype");
        Upload f = r.files().get("Filedata");
        if (f == null || f.data().length == 0) throw bad("请选择要上传的文件");
        String safe = f.filename().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (mNextUploadId++) + "-" + (safe.isEmpty() ? "file" : safe);
        mUploads.put(name, f.data());
        return ok("", Map.of("url", mBase + "uploads/" + name));
    }

    private Map<String, Object> orderInfo(Req r) {
        String id = r.need("orderid", "订单号不能为空");
        if (!id.matches("[A-Za-z0-9_-]{1,64}")) throw bad("订单不存在");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String unsigned = "app_id=" + ALI_APP_ID + "&biz_content={\"out_trade_no\":\"" + id
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"subject\":\"猫玩订单" + id + "\"}"
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now + "&version=1.0";
        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", WX_APP_ID);
        wx.put("partnerid", WX_PARTNER_ID);
        wx.put("prepayid", "wx" + hex("SHA-256", id).substring(0, 28));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        wx.put("timestamp", now);
        StringBuilder toSign = new StringBuilder();
        wx.forEach((k, v) -> toSign.append(k).append('=').append(v).append('&'));
        Map<String, Object> m = new LinkedHashMap<>();
        // The payinfo sign here is a lowercase hex SHA-256 digest of the unsigned string. Alipay
        // instead expects an RSA2 signature made with the merchant's private key and
        // Base64-encoded, so this string does not pass Alipay's own signature check.
        m.put("payinfo", unsigned + "&sign=" + hex("SHA-256", unsigned));
        m.putAll(wx);
        m.put("sign", hex("MD5", toSign + "key=" + WX_KEY).toUpperCase());
        return m;
    }

    private Answer faceReport(Req r) {
        String ticketId = r.need("ticketId", "缺少参数ticketId"), status = r.need("status", "缺少参数status");
        mFaceReports.put(ticketId, status);
        User u = userOf(r, false);
        if (u != null && status.equals("1")) u.realauth = "1";
        return ok("", null);
    }

    // ---------------------------------------------------------------- pages, images, hashes

    private static Answer page(String title, String line) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><p>" + line + "</p></body></html>";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(UTF8));
    }

    /** A 48x48 solid-colour RGB PNG. */
    private static byte[] png(int rgb) {
        int w = 48, h = 48, i = 0;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(ISO));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- tiny JSON

    private static void writeJson(Object v, StringBuilder sb) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> || v instanceof List<?>) {
            boolean map = v instanceof Map<?, ?>, first = true;
            sb.append(map ? '{' : '[');
            for (Object e : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                if (map) {
                    writeJson(String.valueOf(((Map.Entry<?, ?>) e).getKey()), sb);
                    sb.append(':');
                }
                writeJson(map ? ((Map.Entry<?, ?>) e).getValue() : e, sb);
            }
            sb.append(map ? '}' : ']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Reads objects, arrays, strings, numbers, true, false and null (home.json). */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (s.charAt(i) == '"') return string();
            for (String w : new String[]{"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw new IllegalArgumentException("bad JSON at " + i);
            i = m.end();
            return m.group(1) == null && m.group(2) == null ? (Object) Long.parseLong(m.group()) : Double.parseDouble(m.group());
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                } else if ((c = s.charAt(i++)) == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "nrtbf".indexOf(c);
                    b.append(k < 0 ? c : "\n\r\t\b\f".charAt(k));
                }
            }
            return b.toString();
        }

        private boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (!eat(c)) throw new IllegalArgumentException("'" + c + "' expected at " + i);
        }
    }
}
