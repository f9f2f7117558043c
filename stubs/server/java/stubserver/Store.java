// STAND-IN: part of a stand-in for the app's real API server (not the real one), for local runs and tests.
// The in-memory store: the catalog, fabrics, shops and provinces from the seed files, and the buyers,
// sessions, SMS codes, demands, orders and images that the calls change. The demand life (posted,
// matching, matched, colour-card order) and the order life (status changes, each logged and pushed)
// live here; the seeded buyer's demands and orders go through the same steps at load.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

class Store {
    static final long MIN = 60_000L, DAY = 24 * 60 * MIN;
    static final String[] DEMAND_STATUS = {"", "已发布", "匹配中", "已匹配", "已领色卡"};
    static final String[] ORDER_STATUS = {"待付款", "待付款", "待付款", "待收货", "待收货", "已完成", "已完成", "已取消", "退货中", "已退货"};
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM月dd日 HH:mm").withZone(ZONE);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZONE);

    static class Log {
        final String statusAfter;
        final long time;

        Log(String statusAfter, long time) {
            this.statusAfter = statusAfter;
            this.time = time;
        }
    }

    static class Buyer {
        String accountToken = token(), mobile, name = "", avatar = "", password;
    }

    record Sms(String code, long until) {
    }

    static class Catalog {
        int id, parentId;
        String name, intro = "", img = "";
        List<Integer> attrs = new ArrayList<>();
    }

    static class Attr {
        int id;
        String attrName;
    }

    static class Shop {
        int id;
        String name, address, lat, lng;
    }

    static class Province {
        String id, name;
    }

    static class Color {
        String color, colorCode, image;
        BigDecimal price;
    }

    static class Fabric {
        int id, catalogId, shopId, daysAgo;
        String fabricNo, fabricInfoId, unit;
        BigDecimal price, cardPrice;
        List<String> images = new ArrayList<>();
        List<Color> colors = new ArrayList<>();
        Map<Integer, String> attrs = new LinkedHashMap<>();
        long time;
    }

    static class Demand {
        int id;
        String token = token(), code, remark, status, orderCode = "", orderType = "";
        Buyer buyer;
        Catalog catalog;
        long time;
        List<String> images;
        Map<Integer, String> attrs;
        List<Fabric> response = new ArrayList<>();
        List<Log> logs = new ArrayList<>();
    }

    /** One goods row of an order: a fabric with a count, or a colour card (count 1, the card price). */
    static class Line {
        final Fabric fabric;
        final String color;
        final BigDecimal count, price;

        Line(Fabric fabric, String color, BigDecimal count, BigDecimal price) {
            this.fabric = fabric;
            this.color = color;
            this.count = count;
            this.price = price;
        }
    }

    static class Order {
        int id, type, payMode, status;
        String code, name, phone, address, provinceId;
        Buyer buyer;
        Demand demand;
        long time;
        List<Line> fabrics, cards;
        List<Log> logs = new ArrayList<>();

        BigDecimal total() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Line l : fabrics) sum = sum.add(l.count.multiply(l.price));
            for (Line l : cards) sum = sum.add(l.count.multiply(l.price));
            return sum;
        }
    }

    /** How the seeded buyer's file reads. */
    static class SeedBuyer {
        String name = "", avatar = "";
        List<SeedDemand> demands = new ArrayList<>();
    }

    static class SeedDemand {
        int daysAgo, minutesAgo, catalogId;
        String status, remark = "";
        List<String> images;
        Map<Integer, String> attrs = new LinkedHashMap<>();
        SeedOrder order, cut;
    }

    static class SeedOrder {
        int type, payMode, status;
        String name, phone, address, provinceId = "", color;
        BigDecimal count;
    }

    final long start = System.currentTimeMillis();
    final Map<Integer, Catalog> catalogs = new LinkedHashMap<>();
    final Map<Integer, Attr> attrs = new LinkedHashMap<>();
    final Map<Integer, Fabric> fabrics = new LinkedHashMap<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<String, Province> provinces = new LinkedHashMap<>();
    final Map<String, Buyer> buyers = new LinkedHashMap<>();
    final Map<String, Buyer> sessions = new ConcurrentHashMap<>();
    final Map<String, Sms> sms = new ConcurrentHashMap<>();
    final Map<String, Demand> demands = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    volatile Pusher pusher;
    private int demandSeq, orderSeq;
    private boolean seeding;

    Store(File dir) {
        try {
            Gson g = new Gson();
            for (Catalog c : read(g, dir, "catalogs.json", new TypeToken<List<Catalog>>() { })) catalogs.put(c.id, c);
            for (Attr a : read(g, dir, "attributes.json", new TypeToken<List<Attr>>() { })) attrs.put(a.id, a);
            for (Shop s : read(g, dir, "shops.json", new TypeToken<List<Shop>>() { })) shops.put(s.id, s);
            for (Province p : read(g, dir, "provinces.json", new TypeToken<List<Province>>() { })) provinces.put(p.id, p);
            for (Fabric f : read(g, dir, "fabrics.json", new TypeToken<List<Fabric>>() { })) {
                f.time = start - f.daysAgo * DAY;
                fabrics.put(f.id, f);
            }
            File[] files = new File(dir, "img").listFiles();
            for (File f : files == null ? new File[0] : files) images.put(f.getName(), Files.readAllBytes(f.toPath()));
            seedBuyer(read(g, dir, "buyer.json", new TypeToken<SeedBuyer>() { }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> T read(Gson g, File dir, String name, TypeToken<T> type) throws IOException {
        return g.fromJson(Files.readString(new File(dir, name).toPath(), UTF_8), type.getType());
    }

    /** The seeded buyer's demands and orders, made by the same steps as the calls, at times before the start. */
    private void seedBuyer(SeedBuyer seed) {
        Buyer b = new Buyer();
        b.mobile = ApiServer.SEED_MOBILE;
        b.password = ApiServer.SEED_PASSWORD;
        b.name = seed.name;
        b.avatar = seed.avatar;
        buyers.put(b.mobile, b);
        seeding = true;
        seed.demands.sort(Comparator.comparingLong(s -> -(s.daysAgo * DAY + s.minutesAgo * MIN)));
        for (SeedDemand s : seed.demands) {
            long t = start - s.daysAgo * DAY - s.minutesAgo * MIN;
            if (s.daysAgo == 0 && t < startOfToday()) {
                t = startOfToday() + (24 * 60 - s.minutesAgo) * 1000L; // keeps "today" demands in today
            }
            Demand d = newDemand(b, catalogs.get(s.catalogId), s.remark, s.images, s.attrs, t);
            if (s.order != null) {
                SeedOrder o = s.order;
                Order card = cardOrder(d, o.type, o.payMode, o.name, o.phone, o.address, o.provinceId, at(t, 5));
                advance(card, o.status, at(t, 60));
                if (s.cut != null) {
                    List<Line> lines = new ArrayList<>();
                    for (Fabric f : d.response) lines.add(new Line(f, s.cut.color, s.cut.count, f.price));
                    Order cut = newOrder(b, d, s.cut.type, s.cut.payMode, card.name, card.phone, card.address,
                            card.provinceId, lines, List.of(), at(t, 90));
                    advance(cut, s.cut.status, at(t, 120));
                }
            }
            if (!d.status.equals(s.status)) {
                throw new IllegalStateException("seed demand in catalog " + s.catalogId + " ends in status " + d.status);
            }
        }
        seeding = false;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String time(long t) {
        return TIME.format(Instant.ofEpochMilli(t));
    }

    static long startOfToday() {
        return LocalDate.now(ZONE).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** k minutes after t, but not later than now (and never before t). */
    static long at(long t, int k) {
        return Math.max(t, Math.min(t + k * MIN, System.currentTimeMillis()));
    }

    String signIn(Buyer b) {
        String accessToken = token();
        sessions.put(accessToken, b);
        return accessToken;
    }

    Catalog parent(Catalog c) {
        Catalog p = catalogs.get(c.parentId);
        return p == null ? c : p;
    }

    /** 1 for the roots (面料, 辅料), 2 for their groups, 3 for the catalogs a buyer picks. */
    int level(Catalog c) {
        Catalog p = catalogs.get(c.parentId);
        return p == null ? 1 : 1 + level(p);
    }

    /** Logs 1 and 2, then matches against the fabrics of the same catalog: with a match, logs 3 and pushes. */
    Demand newDemand(Buyer b, Catalog c, String remark, List<String> imgs, Map<Integer, String> attrs, long t) {
        Demand d = new Demand();
        d.id = ++demandSeq;
        d.code = "XQ" + DATE.format(Instant.ofEpochMilli(t)) + String.format("%04d", d.id);
        d.buyer = b;
        d.catalog = c;
        d.remark = remark;
        d.images = imgs;
        d.attrs = attrs;
        d.time = t;
        demands.put(d.token, d);
        demandStatus(d, "1", t);
        demandStatus(d, "2", t);
        for (Fabric f : fabrics.values()) {
            if (f.catalogId == c.id) d.response.add(f);
        }
        if (!d.response.isEmpty()) {
            demandStatus(d, "3", at(t, 2));
            push(b, 1, "需求已匹配", "需求 " + d.code + " 匹配到 " + d.response.size() + " 款商品", d.token);
        }
        return d;
    }

    private void demandStatus(Demand d, String status, long t) {
        d.status = status;
        d.logs.add(new Log(status, t));
    }

    /** A colour-card order (one card per matched fabric) for a matched demand, which goes to 4. */
    Order cardOrder(Demand d, int type, int payMode, String name, String phone, String address, String provinceId, long t) {
        List<Line> cards = new ArrayList<>();
        for (Fabric f : d.response) cards.add(new Line(f, "", BigDecimal.ONE, f.cardPrice));
        Order o = newOrder(d.buyer, d, type, payMode, name, phone, address, provinceId, List.of(), cards, t);
        d.orderCode = o.code;
        d.orderType = String.valueOf(type);
        demandStatus(d, "4", t);
        return o;
    }

    /** Online pay (2) starts awaiting payment (0), cash on delivery (1) awaiting receipt (3). */
    Order newOrder(Buyer b, Demand d, int type, int payMode, String name, String phone, String address,
                   String provinceId, List<Line> fabricLines, List<Line> cards, long t) {
        Order o = new Order();
        o.id = ++orderSeq;
        o.code = "DD" + DATE.format(Instant.ofEpochMilli(t)) + String.format("%04d", o.id);
        o.buyer = b;
        o.demand = d;
        o.type = type;
        o.payMode = payMode;
        o.name = name;
        o.phone = phone;
        o.address = address;
        o.provinceId = provinceId;
        o.fabrics = fabricLines;
        o.cards = cards;
        o.time = t;
        orders.put(o.code, o);
        orderStatus(o, payMode == 2 ? 0 : 3, t);
        return o;
    }

    void orderStatus(Order o, int status, long t) {
        o.status = status;
        o.logs.add(new Log(ORDER_STATUS[status], t));
        push(o.buyer, 2, "订单" + ORDER_STATUS[status], "订单 " + o.code + " " + ORDER_STATUS[status], o.code);
    }

    /** Seed only: walks an order to the wanted status through awaiting receipt (3) where that lies on the way. */
    private void advance(Order o, int status, long t) {
        if (status >= 3 && status <= 6 && o.status < 3) orderStatus(o, 3, t);
        if (o.status != status) orderStatus(o, status, at(t, 30));
    }

    private void push(Buyer b, int type, String title, String content, String data) {
        if (seeding) return;
        Pusher p = pusher;
        System.out.println("push to " + b.accountToken + " (" + b.mobile + "): type " + type + ", " + title + ": "
                + content + ", data " + data + (p == null ? " (no push server set, only logged)" : ""));
        if (p != null) {
            try {
                p.push(b.accountToken, type, title, content, data);
            } catch (RuntimeException e) {
                System.out.println("push failed: " + e);
            }
        }
    }
}
