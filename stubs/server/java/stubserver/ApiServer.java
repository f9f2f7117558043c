// STAND-IN: a stand-in for the app's real API server (not the real one), for local runs and tests.
// It answers the calls of shared/API.md over HTTP (the JDK's HttpServer, Gson) from the in-memory
// Store: accounts and sessions, SMS codes (printed to the log as "SMS to <phone>: <code>"), the
// catalog, demands with photo upload and matching, fabric details, provinces, orders, signing and
// the pay order string. Images are served under /img/<name>, and /img/<stem>_thumb<ext> is a
// smaller copy. Settings (system properties): api.appToken (default "buyer_app_token", the
// manifest's meta-data app_token) and pay.secret (the key of the pay signature).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubserver.Req.Fail;
import stubserver.Store.Buyer;
import stubserver.Store.Catalog;
import stubserver.Store.Demand;
import stubserver.Store.Fabric;
import stubserver.Store.Line;
import stubserver.Store.Order;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Imitates the app's API server over HTTP, with its state held in the Store. handle checks the
 * appToken header on every call except GET /img/ and then passes the request to route. route tries
 * each known "METHOD path" in turn and calls its handler. A byte array result is sent as an image,
 * a String as plain text and anything else as JSON; a Fail becomes its status code with an errmsg
 * body. API calls run one at a time under the Store's lock, and the lastSmsCode and accountTokenOf
 * hooks read that state directly.
 */
public class ApiServer {
    public static final String SEED_MOBILE = "13800000000";
    public static final String SEED_PASSWORD = "123456";

    private final int port;
    private final Store store;
    private final String appToken = System.getProperty("api.appToken", "buyer_app_token");
    private final String paySecret = System.getProperty("pay.secret", "stub-pay-secret");
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;
    private int uploads;

    /** port 0 takes a free port; seedDir holds the seed files and img/. */
    public ApiServer(int port, File seedDir) {
        this.port = port;
        this.store = new Store(seedDir);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /** The SMS code kept for that phone, or null when there is none or it has expired. */
    public String lastSmsCode(String phone) {
        Store.Sms s = store.sms.get(phone);
        return s == null || s.until() < System.currentTimeMillis() ? null : s.code();
    }

    /** The accountToken of the buyer with that mobile, or null. */
    public String accountTokenOf(String mobile) {
        synchronized (store) {
            Buyer b = store.buyers.get(mobile);
            return b == null ? null : b.accountToken;
        }
    }

    public void setPusher(Pusher p) {
        store.pusher = p;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Req r = new Req(ex, getPort());
            Object out;
            if (r.method.equals("GET") && r.path.startsWith("/img/")) {
                out = image(r.path.substring(5));
            } else {
                if (!appToken.equals(r.header("appToken"))) throw new Fail(403, "appToken 无效");
                // Holding the Store's monitor for the whole route makes each API call see and
                // change the Store as a unit. It is also why accountTokenOf takes the same lock
                // before reading.
                synchronized (store) {
                    out = route(r, r.method + " " + r.path);
                }
            }
            if (out instanceof byte[] b) {
                body = b;
                type = b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
            } else if (out instanceof String s) {
                body = s.getBytes(UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                body = gson.toJson(out).getBytes(UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = gson.toJson(Map.of("errmsg", f.getMessage())).getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = gson.toJson(Map.of("errmsg", String.valueOf(e))).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Matcher match(String route, String regex) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    private Object route(Req r, String route) {
        Matcher m;
        if ((m = match(route, "POST /api-account/randcode/([^/]*)")) != null) return randcode(m.group(1));
        if (route.equals("POST /api-account/account/newAccount")) return newAccount(r);
        if (route.equals("GET /api-account/account/info")) return info(r, buyer(r));
        if (route.equals("POST /api-account/account/login")) return login(r);
        if (route.equals("POST /api-account/account/password")) return password(r, buyer(r));
        if (route.equals("POST /api-account/account/name")) return name(r, buyer(r));
        if (route.equals("GET /api-cms/catalog/all")) return catalogs(r);
        if ((m = match(route, "GET /api-cms/catalog/(\\d+)/attributes")) != null) return attributes(m.group(1));
        if (route.equals("POST /api-cms/fabricDemand/newDemand")) return newDemand(r, buyer(r));
        if ((m = match(route, "POST /api-cms/fabricDemand/([^/]+)/(today|old)")) != null) {
            return demands(r, own(r, m.group(1)), m.group(2).equals("today"));
        }
        if ((m = match(route, "GET /api-cms/fabricDemand/([^/]+)")) != null) return demand(r, buyer(r), m.group(1));
        if ((m = match(route, "GET /api-cms/fabricDetail/([^/]+)")) != null) return fabricDetail(r, m.group(1));
        if (route.equals("GET /api-cms/platform/provinceInfo")) return provinces();
        if (route.equals("POST /api-erp/order/newCardOrder")) return newCardOrder(r, buyer(r));
        if (route.equals("POST /api-erp/order/newFabricOrder")) return newFabricOrder(r, buyer(r));
        if ((m = match(route, "POST /api-erp/order/sign/([^/]+)")) != null) return sign(order(buyer(r), m.group(1)));
        if ((m = match(route, "POST /api-erp/order/([^/]+)/list")) != null) return orders(r, own(r, m.group(1)));
        if ((m = match(route, "POST /api-erp/order/([^/]+)/info")) != null) return orderInfo(r, order(buyer(r), m.group(1)));
        if (route.equals("POST /pay/uliao/sign")) return paySign(order(buyer(r), r.need("orderCode")));
        throw new Fail(404, "没有这个接口: " + route);
    }

    // ---- helpers

    /** The buyer of the request's accessToken, else 401. */
    private Buyer buyer(Req r) {
        String token = r.header("accessToken");
        Buyer b = token == null ? null : store.sessions.get(token);
        if (b == null) throw new Fail(401, "身份验证过期，请重新登陆");
        return b;
    }

    /** The signed-in buyer, who must be the one whose accountToken is in the path. */
    private Buyer own(Req r, String accountToken) {
        Buyer b = buyer(r);
        if (!b.accountToken.equals(accountToken)) throw new Fail(403, "不能查看别人的数据");
        return b;
    }

    private Order order(Buyer b, String code) {
        Order o = store.orders.get(code);
        if (o == null || o.buyer != b) throw new Fail(404, "订单不存在");
        return o;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String url(Req r, String image) {
        return image == null || image.isEmpty() ? "" : r.base + "/img/" + image;
    }

    private static List<String> urls(Req r, List<String> images) {
        return images.stream().map(i -> url(r, i)).toList();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int toInt(String s, String what) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, what + " 不是数字");
        }
    }

    private static List<Map<String, Object>> logs(List<Store.Log> logs) {
        return logs.stream().map(l -> obj("statusAfter", l.statusAfter, "createTime", Store.time(l.time))).toList();
    }

    /** rows newest first; a page of 10 starts after the row whose id is lastId (empty: the first page). */
    private static <T> List<T> page(List<T> rows, Function<T, Integer> id, String lastId) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            int last = toInt(lastId, "lastId");
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) if (id.apply(rows.get(i)) == last) from = i + 1;
        }
        return rows.subList(from, Math.min(from + 10, rows.size()));
    }

    private Map<String, Object> catalogFields(Catalog c, Map<String, Object> into) {
        Catalog group = store.parent(c);
        into.put("catalogId2", String.valueOf(group.id));
        into.put("catalogName2", group.name);
        into.put("catalogId3", String.valueOf(c.id));
        into.put("catalogName3", c.name);
        return into;
    }

    private List<Map<String, Object>> attrList(Map<Integer, String> attrs) {
        List<Map<String, Object>> out = new ArrayList<>();
        attrs.forEach((id, v) -> out.add(obj("attrName", store.attrs.get(id).attrName, "attributeId", String.valueOf(id),
                "attributeValue", v)));
        return out;
    }

    private static List<String> colorImages(Req r, Fabric f) {
        return f.colors.stream().map(c -> url(r, c.image)).toList();
    }

    // ---- account

    private Object randcode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.sms.put(phone, new Store.Sms(code, System.currentTimeMillis() + 10 * Store.MIN));
        System.out.println("SMS to " + phone + ": " + code);
        return obj("phone", phone);
    }

    private Object newAccount(Req r) {
        String mobile = r.need("mobile");
        String code = lastSmsCode(mobile);
        if (code == null || !code.equals(r.f("randcode"))) {
            throw new Fail(400, "验证码错误或已过期");
        }
        if (store.buyers.containsKey(mobile)) throw new Fail(409, "该手机号已注册");
        store.sms.remove(mobile);
        Buyer b = new Buyer();
        b.mobile = mobile;
        store.buyers.put(mobile, b);
        return obj("accessToken", store.signIn(b));
    }

    private Object info(Req r, Buyer b) {
        return obj("accountToken", b.accountToken, "mobile", b.mobile, "name", b.name, "avatar", url(r, b.avatar));
    }

    private Object login(Req r) {
        Buyer b = store.buyers.get(r.need("mobile"));
        if (b == null || b.password == null || !b.password.equals(r.f("password"))) throw new Fail(400, "手机号或密码错误");
        return obj("accessToken", store.signIn(b));
    }

    private Object password(Req r, Buyer b) {
        String password = r.f("password");
        if (password == null || password.length() < 6) throw new Fail(400, "密码至少 6 位");
        if (b.password != null && !b.password.equals(r.f("oldPassword"))) throw new Fail(400, "原密码错误");
        b.password = password;
        return obj("mobile", b.mobile);
    }

    private Object name(Req r, Buyer b) {
        b.name = r.need("name");
        return obj("name", b.name);
    }

    // ---- catalog, demands, fabrics

    private Object catalogs(Req r) {
        return store.catalogs.values().stream().map(c -> obj("id", c.id, "parentId", c.parentId, "name", c.name,
                "intro", c.intro, "imgFile", url(r, c.img))).toList();
    }

    private Object attributes(String catalogId) {
        Catalog c = store.catalogs.get(toInt(catalogId, "catalogId"));
        if (c == null) throw new Fail(404, "品类不存在");
        return c.attrs.stream().map(id -> obj("id", id, "attrName", store.attrs.get(id).attrName, "attrValue", "")).toList();
    }

    private Object newDemand(Req r, Buyer b) {
        Catalog c = store.catalogs.get(toInt(r.f("catalogId"), "catalogId"));
        if (c == null || store.level(c) != 3) throw new Fail(400, "请选择品类");
        List<byte[]> photos = r.files.getOrDefault("image", List.of());
        if (photos.isEmpty() || photos.size() > 4) throw new Fail(400, "请上传 1 到 4 张照片");
        Map<Integer, String> attrs = new LinkedHashMap<>();
        for (String k : r.form.keySet()) {
            if (!k.matches("\\d+")) continue;
            if (!c.attrs.contains(Integer.parseInt(k))) throw new Fail(400, "属性 " + k + " 不属于该品类");
            attrs.put(Integer.parseInt(k), r.f(k));
        }
        List<String> names = new ArrayList<>();
        for (byte[] photo : photos) {
            if (photo.length == 0) throw new Fail(400, "照片是空的");
            String name = "upload" + (++uploads) + (photo.length > 1 && photo[0] == (byte) 0xFF ? ".jpg" : ".png");
            store.images.put(name, photo);
            names.add(name);
        }
        String remark = r.f("remark") == null ? "" : r.f("remark").trim();
        Demand d = store.newDemand(b, c, remark, names, attrs, System.currentTimeMillis());
        return obj("demandToken", d.token);
    }

    private Object demands(Req r, Buyer b, boolean today) {
        long midnight = Store.startOfToday();
        List<Demand> rows = store.demands.values().stream()
                .filter(d -> d.buyer == b && (d.time >= midnight) == today)
                .sorted(Comparator.comparingLong((Demand d) -> d.time).thenComparingInt(d -> d.id).reversed()).toList();
        return page(rows, d -> d.id, r.f("lastId")).stream().map(d -> catalogFields(d.catalog, obj("id", String.valueOf(d.id),
                "statusName", Store.DEMAND_STATUS[Integer.parseInt(d.status)], "demandToken", d.token,
                "image", url(r, d.images.get(0)), "status", d.status))).toList();
    }

    private Object demand(Req r, Buyer b, String token) {
        Demand d = store.demands.get(token);
        if (d == null || d.buyer != b) throw new Fail(404, "需求不存在");
        Order o = store.orders.get(d.orderCode);
        Store.Shop shop = o == null || o.type != 1 ? null : store.shops.get(o.cards.get(0).fabric.shopId);
        return obj("id", d.id, "demandToken", d.token, "code", d.code, "status", d.status,
                "createTime", Store.time(d.time), "catalogId", String.valueOf(d.catalog.id), "catalogName", d.catalog.name,
                "remark", d.remark, "images", urls(r, d.images), "attributes", attrList(d.attrs), "logs", logs(d.logs),
                "response", d.response.stream().map(f -> catalogFields(store.catalogs.get(f.catalogId),
                        obj("fabricDetailId", String.valueOf(f.id), "image", urls(r, f.images),
                                "colorImage", colorImages(r, f)))).toList(),
                "orderCode", d.orderCode, "orderType", d.orderType,
                "location", shop == null ? null : obj("lat", shop.lat, "lng", shop.lng));
    }

    private Object fabricDetail(Req r, String id) {
        Fabric f = store.fabrics.get(toInt(id, "id"));
        if (f == null) throw new Fail(404, "商品不存在");
        BigDecimal low = null, high = null;
        for (Store.Color c : f.colors) {
            low = low == null ? c.price : low.min(c.price);
            high = high == null ? c.price : high.max(c.price);
        }
        if (low == null) low = high = f.price;
        return catalogFields(store.catalogs.get(f.catalogId), obj("id", String.valueOf(f.id), "unit", f.unit,
                "createTime", Store.time(f.time), "price", money(f.price), "fabricInfoId", f.fabricInfoId,
                "colorPrice", f.colors.stream().map(c -> obj("color", c.color, "price", money(c.price), "colorCode", c.colorCode)).toList(),
                "shopId", String.valueOf(f.shopId), "fabricNo", f.fabricNo, "demandToken", "",
                "attributes", attrList(f.attrs), "images", urls(r, f.images), "colorImage", colorImages(r, f),
                "minMaxPrice", money(low) + "-" + money(high)));
    }

    private Object provinces() {
        return store.provinces.values().stream().map(p -> obj("id", p.id, "name", p.name)).toList();
    }

    // ---- orders and pay

    private Object newCardOrder(Req r, Buyer b) {
        int type = toInt(r.f("type"), "type"), payMode = toInt(r.f("payMode"), "payMode");
        if ((type != 1 && type != 2) || (payMode != 1 && payMode != 2)) throw new Fail(400, "type 或 payMode 不对");
        Demand d = store.demands.get(r.need("demandToken"));
        if (d == null || d.buyer != b) throw new Fail(400, "需求不存在");
        if (!d.status.equals("3")) throw new Fail(400, "该需求不能领取色卡");
        Order o;
        if (type == 2) {
            String province = r.need("provinceInfoId");
            if (!store.provinces.containsKey(province)) throw new Fail(400, "省份不存在");
            o = store.cardOrder(d, type, payMode, r.need("name"), r.need("phone"), r.need("address"), province,
                    System.currentTimeMillis());
        } else {
            Store.Shop shop = store.shops.get(d.response.get(0).shopId);
            o = store.cardOrder(d, type, payMode, b.name.isEmpty() ? b.mobile : b.name, b.mobile,
                    shop.address + "（到店领取）", "", System.currentTimeMillis());
        }
        return obj("orderCode", o.code);
    }

    private Object newFabricOrder(Req r, Buyer b) {
        Demand d = store.demands.get(r.f("demandToken"));
        if (d == null || d.buyer != b) throw new Fail(400, "需求不存在");
        List<String> ids = r.all("fabricDetailId"), counts = r.all("count"), colors = r.all("color");
        if (ids.isEmpty() || ids.size() != counts.size() || ids.size() != colors.size()) throw new Fail(400, "商品信息不完整");
        int type = toInt(r.f("type"), "type"), payMode = toInt(r.f("payMode"), "payMode");
        if ((type != 3 && type != 4) || (payMode != 1 && payMode != 2)) throw new Fail(400, "type 或 payMode 不对");
        String province = r.f("provinceInfoId") == null ? "" : r.f("provinceInfoId");
        if (!province.isEmpty() && !store.provinces.containsKey(province)) throw new Fail(400, "省份不存在");
        List<Line> lines = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Fabric f = store.fabrics.get(toInt(ids.get(i), "fabricDetailId"));
            if (f == null) throw new Fail(400, "商品 " + ids.get(i) + " 不存在");
            BigDecimal count;
            try {
                count = new BigDecimal(counts.get(i).trim());
            } catch (NumberFormatException e) {
                count = BigDecimal.ZERO;
            }
            if (count.signum() <= 0) throw new Fail(400, "数量必须是正数: " + counts.get(i));
            if (colors.get(i).trim().isEmpty()) throw new Fail(400, "请填写色号");
            lines.add(new Line(f, colors.get(i).trim(), count, f.price));
        }
        Order card = store.orders.get(d.orderCode);
        Order o = store.newOrder(b, d, type, payMode, card == null ? b.name : card.name, card == null ? b.mobile : card.phone,
                card == null ? "" : card.address, province, lines, List.of(), System.currentTimeMillis());
        return obj("orderCode", o.code);
    }

    private Object orders(Req r, Buyer b) {
        List<Order> rows = store.orders.values().stream().filter(o -> o.buyer == b)
                .sorted(Comparator.comparingLong((Order o) -> o.time).thenComparingInt(o -> o.id).reversed()).toList();
        return page(rows, o -> o.id, r.f("lastId")).stream().map(o -> obj("createTime", Store.time(o.time),
                "id", String.valueOf(o.id), "payStatus", o.payMode == 2 && o.status >= 3 && o.status <= 6 ? "1" : "0",
                "status", String.valueOf(o.status), "orderCode", o.code,
                "stockStatus", o.status >= 4 && o.status <= 6 ? "1" : "0", "image", url(r, first(o).fabric.images.get(0)),
                "type", String.valueOf(o.type), "discountAmount", money(o.total()), "goodsName", goodsName(o))).toList();
    }

    private static Line first(Order o) {
        return o.fabrics.isEmpty() ? o.cards.get(0) : o.fabrics.get(0);
    }

    private String goodsName(Order o) {
        int n = o.fabrics.size() + o.cards.size();
        return store.catalogs.get(first(o).fabric.catalogId).name + (n > 1 ? " 等" + n + "款" : "");
    }

    private Object orderInfo(Req r, Order o) {
        String total = money(o.total());
        return obj("orderCode", o.code, "demandToken", o.demand.token, "status", String.valueOf(o.status),
                "type", String.valueOf(o.type), "payMode", String.valueOf(o.payMode), "name", o.name, "phone", o.phone,
                "address", o.address, "totalAmount", total, "discountAmount", total, "logs", logs(o.logs),
                "orderFabricDetails", o.fabrics.stream().map(l -> obj("id", String.valueOf(l.fabric.id),
                        "image", url(r, l.fabric.images.get(0)), "name", store.catalogs.get(l.fabric.catalogId).name,
                        "vpuCode", l.fabric.fabricNo, "color", l.color, "unitPrice", money(l.price), "unit", l.fabric.unit,
                        "amount", l.count.stripTrailingZeros().toPlainString())).toList(),
                "orderCardDetails", o.cards.stream().map(l -> obj("id", String.valueOf(l.fabric.id),
                        "image", url(r, l.fabric.images.get(0)), "name", store.catalogs.get(l.fabric.catalogId).name,
                        "vpuCode", l.fabric.fabricNo, "price", money(l.price), "unit", "张",
                        "catalog", store.catalogs.get(l.fabric.catalogId).name)).toList());
    }

    private Object sign(Order o) {
        if (o.status != 3 && o.status != 4) throw new Fail(400, "订单不是待收货状态");
        store.orderStatus(o, 5, System.currentTimeMillis());
        return obj("orderCode", o.code, "status", String.valueOf(o.status));
    }

    /** The order string for the pay SDK, signed with HMAC-SHA256 under the server's pay secret. */
    private Object paySign(Order o) {
        if (o.status > 2) throw new Fail(400, "订单不是待付款状态");
        String order = "partner=\"buyer\"&out_trade_no=\"" + o.code + "\"&subject=\"" + goodsName(o)
                + "\"&total_fee=\"" + money(o.total()) + "\"";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(paySecret.getBytes(UTF_8), "HmacSHA256"));
            String sign = HexFormat.of().formatHex(mac.doFinal(order.getBytes(UTF_8)));
            return order + "&sign=\"" + sign + "\"&sign_type=\"HMAC-SHA256\"";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- images

    /** A stored image, or for <stem>_thumb<ext> a smaller copy of <stem><ext>, made once and kept. */
    private byte[] image(String name) {
        byte[] b = store.images.get(name);
        Matcher m = Pattern.compile("(.*)_thumb(\\.[^.]*)?").matcher(name);
        if (b == null && m.matches()) {
            byte[] original = store.images.get(m.group(1) + (m.group(2) == null ? "" : m.group(2)));
            if (original != null) {
                b = thumbnail(original);
                store.images.put(name, b);
            }
        }
        if (b == null) throw new Fail(404, "图片不存在");
        return b;
    }

    private static byte[] thumbnail(byte[] original) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(original));
            if (src == null) return original;
            double scale = Math.min(0.5, 160.0 / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) (src.getWidth() * scale)), h = Math.max(1, (int) (src.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
