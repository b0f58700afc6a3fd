// Stand-in for the app's API server, which can't be had: its state. The catalogue and settings come from
// stubs/server/data/data.json; users, shelves, history, purchases, ledgers, cards, comments, invitations, orders,
// feedback and statistics live in memory. load() (also reset()) throws the memory away and re-seeds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static server.Server.img;
import static server.Server.o;

final class Store {

    JsonObject data;
    JsonObject config;
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> devices = new HashMap<>();
    /** phone -> {code, sent at millis} */
    final Map<String, String[]> sms = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Integer> pv = new TreeMap<>();
    final List<String> errorLogs = new ArrayList<>();
    final Random random = new Random();
    int nextId;
    int nextUser;

    Store() {
        load();
    }

    void load() {
        try {
            byte[] raw = Files.readAllBytes(new File(Server.DIR, "data/data.json").toPath());
            data = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + Server.DIR + "/data/data.json", e);
        }
        config = data.getAsJsonObject("config");
        books.clear();
        users.clear();
        devices.clear();
        sms.clear();
        comments.clear();
        ledger.clear();
        orders.clear();
        invites.clear();
        feedback.clear();
        pv.clear();
        errorLogs.clear();
        nextId = 1000;
        nextUser = 1001;
        Map<String, String> tagNames = new HashMap<>();
        for (JsonObject t : list("tags")) tagNames.put(str(t, "tag_id"), str(t, "tag_name"));
        for (JsonObject j : list("books")) {
            Book b = new Book();
            b.src = j;
            b.id = j.get("book_id").getAsInt();
            for (JsonElement e : j.getAsJsonArray("classify_ids")) b.classes.add(e.getAsString());
            for (JsonElement e : j.getAsJsonArray("tag_ids")) b.tags.add(tagNames.get(e.getAsString()));
            for (JsonElement e : j.getAsJsonArray("tag_ids")) b.tagIds.add(e.getAsString());
            for (JsonElement e : j.getAsJsonArray("update_days")) b.updateDays.add(e.getAsString());
            b.price = j.get("pay_money").getAsInt();
            b.clicks = j.get("click").getAsInt();
            b.monthClicks = j.get("month_click").getAsInt();
            b.weekClicks = j.get("week_click").getAsInt();
            b.rewards = j.get("reward").getAsInt();
            b.shares = j.get("share").getAsInt();
            b.urgeBase = j.get("urge").getAsInt();
            LocalDateTime first = LocalDateTime.parse(b.s("created"), FMT);
            JsonArray titles = j.getAsJsonArray("chapters");
            for (int n = 1; n <= titles.size(); n++) {
                Chapter c = new Chapter();
                c.book = b;
                c.no = n;
                c.id = b.id * 1000 + n;
                c.title = "第" + n + "话 " + titles.get(n - 1).getAsString();
                c.vip = n > j.get("free_chapters").getAsInt() && b.price > 0;
                c.time = first.plusDays(7L * (n - 1)).format(FMT);
                b.chapters.add(c);
            }
            books.put(b.id, b);
        }
        for (JsonObject j : list("users")) {
            User u = new User(j.get("user_id").getAsInt());
            u.nickname = str(j, "nickname");
            u.level = str(j, "level_char");
            u.integral = j.get("integral").getAsInt();
            u.phone = str(j, "phone");
            u.password = str(j, "password");
            if (!u.phone.isEmpty()) u.binding |= 1;
            users.put(u.id, u);
            // earlier coin and diamond records: [class, direction (1 in, 2 out), amount, description]
            for (JsonElement e : j.has("ledger") ? j.getAsJsonArray("ledger") : new JsonArray()) {
                JsonArray l = e.getAsJsonArray();
                if (l.get(1).getAsInt() == 1) credit(u, l.get(0).getAsInt(), l.get(2).getAsInt(), l.get(3).getAsString());
                else pay(u, l.get(0).getAsInt(), l.get(2).getAsInt(), l.get(3).getAsString(), null, null, null, null);
            }
            for (int i = j.has("read_cards") ? j.get("read_cards").getAsInt() : 0; i > 0; i--) newCard(u);
        }
        for (JsonObject j : list("invitations")) {
            Invite i = new Invite();
            i.from = j.get("from_user_id").getAsInt();
            i.to = j.get("user_id").getAsInt();
            i.coin = j.get("coin").getAsInt();
            i.time = str(j, "add_time");
            invites.add(0, i);
            users.get(i.to).invitedBy = i.from;
        }
        for (JsonObject j : list("comments")) {
            Comment c = new Comment();
            c.id = j.get("id").getAsInt();
            c.book = j.get("book_id").getAsInt();
            c.parent = j.get("parent_id").getAsInt();
            c.user = j.get("user_id").getAsInt();
            c.content = str(j, "content");
            c.time = str(j, "time");
            c.baseLikes = j.get("likes").getAsInt();
            comments.add(c);
        }
        System.out.println("[server] seeded: " + books.size() + " books, " + users.size() + " users, "
                + comments.size() + " comments");
    }

    // ---- data file access ----

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement a = data.get(key);
        return a == null ? l : listOf(a.getAsJsonArray());
    }

    static List<JsonObject> listOf(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int cfg(String key) {
        return config.get(key).getAsInt();
    }

    JsonObject cfgObj(String key) {
        return config.getAsJsonObject(key);
    }

    /** A new chapter of the book comes out now, free or paid by the book's own rule. */
    void publish(int bookId) {
        Book b = books.get(bookId);
        Chapter c = new Chapter();
        c.book = b;
        c.no = b.chapters.size() + 1;
        c.id = b.id * 1000 + c.no;
        c.title = "第" + c.no + "话 新篇";
        c.vip = c.no > b.src.get("free_chapters").getAsInt() && b.price > 0;
        c.time = fmt(now());
        b.chapters.add(c);
    }

    // ---- time ----

    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** Seconds at the end of today (limited-free countdown). */
    static long endOfToday() {
        return today().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    int id() {
        return ++nextId;
    }

    // ---- users ----

    User newUser(String device) {
        User u = new User(nextUser++);
        u.device = device;
        u.nickname = "游客" + u.id;
        u.regTime = now();
        users.put(u.id, u);
        if (!device.isEmpty()) devices.put(device, u.id);
        return u;
    }

    User byOpenid(String type, String openid) {
        for (User u : users.values()) if (openid.equals(u.openids.get(type))) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode().equals(code)) return u;
        return null;
    }

    static String inviteCode(int userId) {
        return String.valueOf(800000 + userId);
    }

    /** Whether the SMS code is the last one sent to this phone and still valid; a used code is dropped. */
    boolean checkSms(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null || code.isEmpty() || !s[0].equals(code)) return false;
        if (now() - Long.parseLong(s[1]) > cfg("sms_valid_minutes") * 60000L) return false;
        sms.remove(phone);
        return true;
    }

    // ---- money: coins ("金币", class 1) and diamonds ("钻石", class 2) ----

    void credit(User u, int cls, int amount, String desc) {
        if (cls == 1) u.coins += amount;
        else u.diamonds += amount;
        entry(u, cls, 1, amount, desc);
    }

    /** Pays with coins if they cover the price, else with diamonds; 0 on success, 10003 when neither does. */
    int pay(User u, int price, String desc, String consumeType, Book b, String chapter, String gift) {
        return pay(u, 0, price, desc, consumeType, b, chapter, gift);
    }

    /** As above, from one wallet only when only is 1 (coins) or 2 (diamonds). */
    int pay(User u, int only, int price, String desc, String consumeType, Book b, String chapter, String gift) {
        int cls;
        if (only != 2 && u.coins >= price) {
            u.coins -= price;
            cls = 1;
        } else if (only != 1 && u.diamonds >= price) {
            u.diamonds -= price;
            cls = 2;
        } else {
            return 10003;
        }
        Entry e = entry(u, cls, 2, price, desc);
        e.consumeType = consumeType;
        e.book = b == null ? null : b.id;
        e.chapter = chapter;
        e.gift = gift;
        return 0;
    }

    private Entry entry(User u, int cls, int dir, int amount, String desc) {
        Entry e = new Entry();
        e.id = id();
        e.user = u.id;
        e.cls = cls;
        e.dir = dir;
        e.amount = amount;
        e.desc = desc;
        e.time = now();
        ledger.add(0, e);
        return e;
    }

    // ---- chapters and access ----

    Chapter chapter(Book b, int no) {
        return b == null || no < 1 || no > b.chapters.size() ? null : b.chapters.get(no - 1);
    }

    Chapter chapterById(int contentId) {
        Book b = books.get(contentId / 1000);
        return b == null ? null : chapter(b, contentId % 1000);
    }

    /** Paid chapters open to everyone: none while the book is limited-free today. */
    static boolean free(Chapter c) {
        return !c.vip || c.book.freeToday();
    }

    /** The user may read it now (free, bought, or a read card running). */
    boolean canRead(User u, Chapter c) {
        return free(c) || u != null && (u.bought.contains(c.id) || u.activeCard() != null);
    }

    /** The user may keep it for good (so the app may cache it): free for all or bought. */
    static boolean owns(User u, Chapter c) {
        return !c.vip || u != null && u.bought.contains(c.id);
    }

    /** Chapters from the given one on that this user still has to buy, at most max (0 = all). */
    List<Chapter> locked(User u, Book b, int from, int max) {
        List<Chapter> l = new ArrayList<>();
        for (Chapter c : b.chapters) {
            if (c.no >= from && !free(c) && (u == null || !u.bought.contains(c.id)) && (max == 0 || l.size() < max)) {
                l.add(c);
            }
        }
        return l;
    }

    // ---- tasks ----

    JsonObject task(String id) {
        for (JsonObject t : list("tasks")) if (str(t, "task_id").equals(id)) return t;
        return null;
    }

    static String periodKey(JsonObject task) {
        String p = str(task, "period");
        if (p.equals("day")) return str(task, "task_id") + "@" + today();
        if (p.equals("week")) {
            return str(task, "task_id") + "@" + today().get(IsoFields.WEEK_BASED_YEAR) + "W"
                    + today().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        }
        return str(task, "task_id");
    }

    void progress(User u, String taskId, int add) {
        JsonObject t = task(taskId);
        if (u == null || t == null) return;
        u.progress.merge(periodKey(t), add, Integer::sum);
    }

    int done(User u, JsonObject t) {
        int target = t.get("target").getAsInt();
        if (t.has("auto")) return target;
        Integer p = u.progress.get(periodKey(t));
        return Math.min(target, p == null ? 0 : p);
    }

    // ---- sign-in: a cycle of days from the config; a missed day starts it again ----

    List<String> cycle() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : config.getAsJsonArray("sign_cycle")) l.add(e.getAsString());
        return l;
    }

    static boolean signedToday(User u) {
        return u.signDays.contains(today());
    }

    /** Days signed in the current cycle, today included once signed. */
    int dayNum(User u) {
        if (signedToday(u)) return u.streak;
        LocalDate last = u.signDays.isEmpty() ? null : u.signDays.last();
        return last != null && last.equals(today().minusDays(1)) && u.streak < cycle().size() ? u.streak : 0;
    }

    /** Today's slot in the cycle. */
    int todayIndex(User u) {
        return signedToday(u) ? u.streak - 1 : dayNum(u);
    }

    // ---- read cards ----

    Card newCard(User u) {
        JsonObject rc = cfgObj("read_card");
        Card c = new Card();
        c.id = id();
        c.created = now();
        c.lose = c.created + rc.get("valid_days").getAsLong() * 86400000L;
        c.minutes = rc.get("minutes").getAsInt();
        u.cards.add(0, c);
        return c;
    }

    // ---- JSON of the beans ----

    JsonObject share(Book b) {
        String url = Server.url("h5/book/" + b.id);
        return o("title", b.s("book_title"), "text", b.s("intro"), "img_url", img("cover", b.id), "url", url,
                "title_url", url, "logo", img("cover", b.id));
    }

    int collects(Book b) {
        int n = b.src.get("collect").getAsInt();
        for (User u : users.values()) if (u.shelf.containsKey(b.id)) n++;
        return n;
    }

    int comments(Book b) {
        int n = 0;
        for (Comment c : comments) if (c.book == b.id) n++;
        return n;
    }

    /** BookInfo (and RecommendBookInfo) as this user sees it. */
    JsonObject book(Book b, User u) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        History h = u == null ? null : u.history.get(b.id);
        return o("id", String.valueOf(b.id), "book_id", String.valueOf(b.id), "book_title", b.s("book_title"),
                "pen_name", b.s("pen_name"), "author_name", b.s("pen_name"), "intro", b.s("intro"),
                "notice", b.s("notice"), "notic", b.s("notic"), "load_status", b.s("load_status"),
                "type_id", b.s("type_id"), "classify_id", b.classes.get(0), "class_name", className(b.classes.get(0)),
                "is_exclusive", b.s("is_exclusive"), "is_vip", b.hasPaid() ? "1" : "0", "pay_money", String.valueOf(b.price),
                "logo", img("cover", b.id), "logo_hb", img("cover_wide", b.id), "commend_img", img("commend", b.id),
                "tag", b.tags, "count", String.valueOf(b.chapters.size()), "last_chapter_id", String.valueOf(last.id),
                "last_chapter_title", last.title, "last_chapter_time", last.time, "create_time", b.s("created"),
                "is_collection", u != null && u.shelf.containsKey(b.id) ? "1" : "0", "is_delete", "0",
                "total_click_num", String.valueOf(b.clicks), "month_click_num", String.valueOf(b.monthClicks),
                "week_click_num", String.valueOf(b.weekClicks), "total_collect_num", String.valueOf(collects(b)),
                "month_collect_num", b.s("month_collect"), "week_collect_num", b.s("week_collect"),
                "total_reward_num", String.valueOf(b.rewards), "total_chuigeng_num", String.valueOf(b.urges()),
                "total_comment_num", String.valueOf(comments(b)), "sortorder", h == null ? null : String.valueOf(h.sortorder),
                "fenxiang", share(b));
    }

    String className(String id) {
        for (JsonObject c : list("categories")) if (str(c, "option_id").equals(id)) return str(c, "name");
        return "";
    }

    /** ManhuaChapterBean: one row of a chapter list. */
    JsonObject chapterRow(Chapter c, User u) {
        boolean newest = c.no == c.book.chapters.size() && "0".equals(c.book.s("load_status"));
        return o("book_id", String.valueOf(c.book.id), "chapter_id", String.valueOf(c.id), "ch_title", c.title,
                "img_url", img("chapter_thumb", c.book.id, c.no), "img_size", size(c), "create_time", c.time,
                "sortorder", String.valueOf(c.no), "is_look", canRead(u, c) ? 1 : 0, "is_vip", c.vip ? 1 : 0,
                "is_new", newest ? 1 : 0);
    }

    /** Bytes of a chapter's page images, as the server draws them. */
    int size(Chapter c) {
        if (pageBytes == 0) pageBytes = Server.png(720, 1080, 0).length;
        return c.book.pages() * pageBytes;
    }

    private static int pageBytes;

    JsonArray pages(Chapter c) {
        JsonArray a = new JsonArray();
        for (int k = 1; k <= c.book.pages(); k++) {
            a.add(o("key", String.valueOf(k), "url", img("page", c.book.id, c.no, k), "title", c.title));
        }
        return a;
    }

    JsonObject user(User u) {
        int unused = 0;
        for (Card c : u.cards) if (c.state() == 7) unused++;
        String slot = cycle().get(todayIndex(u));
        int spent = 0;
        for (Entry e : ledger) if (e.user == u.id && e.cls == 1 && e.dir == 2) spent += e.amount;
        return o("user_id", String.valueOf(u.id), "user_name", u.phone, "nickname", u.nickname,
                "headimgurl", img("avatar", u.id), "phone", u.phone, "level_char", u.level,
                "level_num", u.level.replace("LV", ""), "cur_integral", String.valueOf(u.integral),
                "account_balance", u.coins, "total_coin", u.coins, "give_coin", u.diamonds, "total_diamond", u.diamonds,
                "total_consume_coin", spent, "read_card_num", String.valueOf(unused), "is_sign", signedToday(u) ? 1 : 0,
                "sign_coin", slot.matches("\\d+") ? Integer.parseInt(slot) : 0, "is_binding", String.valueOf(u.binding),
                "remind_update", "1", "device_id", u.device, "reg_time", fmt(u.regTime), "open_id", u.openids.get("QQ"),
                "unionid", u.openids.get("WEIXIN"), "is_task", "1", "is_delete", "0", "registration_id", u.registrationId);
    }

    JsonObject card(Card c) {
        int state = c.state();
        return o("id", String.valueOf(c.id), "user_id", null, "state", String.valueOf(state), "is_effective",
                state == 7 || state == 9 ? "0" : "1", "is_delete", "0", "read_type", "1",
                "read_time", String.valueOf(c.minutes), "create_time", fmt(c.created), "lose_time", fmt(c.lose),
                "begin_time", c.started ? fmt(c.begin) : "", "end_time", c.started ? fmt(c.end) : "",
                "edit_time", fmt(c.started ? c.begin : c.created),
                "down_time", state == 9 ? (int) ((c.end - now()) / 1000) : 0, "current_time", now() / 1000);
    }

    // ---- book lists: the filters the app sends (book_lists and the home sections) ----

    List<Book> query(Map<String, String> q, User u) {
        String cls = q.getOrDefault("classify_id", "");
        boolean all = "1".equals(q.get("is_all"));
        String sex = q.getOrDefault("sex", "");
        String load = q.getOrDefault("load_status", "");
        String times = q.getOrDefault("times", "");
        String classs = q.getOrDefault("classs", "");
        String types = q.getOrDefault("types", "");
        String type = q.getOrDefault("type_id", "");
        String words = q.getOrDefault("book_title", "").trim();
        boolean search = "1".equals(q.get("is_search")) || !words.isEmpty();
        List<Book> out = new ArrayList<>();
        for (Book b : books.values()) {
            if (!all && !cls.isEmpty() && !b.classes.contains(cls)) continue;
            if (!sex.isEmpty() && !sex.equals(b.s("sex"))) continue;
            if ("1".equals(q.get("is_exclusive")) && !"1".equals(b.s("is_exclusive"))) continue;
            if (!load.isEmpty() && !load.equals(b.s("load_status"))) continue;
            if (!times.isEmpty() && !b.updateDays.contains(times)) continue;
            if (!type.isEmpty() && !type.equals(b.s("type_id"))) continue;
            if (("0".equals(q.get("is_pay")) && b.hasPaid()) || ("x".equals(classs) && !b.hasPaid())) continue;
            if ("1".equals(q.get("free_today")) && !b.freeToday()) continue;
            if (search && (words.isEmpty() || !(b.s("book_title").contains(words) || b.s("pen_name").contains(words)
                    || b.tags.contains(words)))) continue;
            if (q.containsKey("tags") && !overlaps(b.tagIds, q.get("tags"))) continue;
            out.add(b);
        }
        Comparator<Book> order = null;
        if (classs.equals("d") || classs.equals("x")) {
            order = Comparator.comparingInt(b -> types.equals("m") ? b.monthClicks : types.equals("w") ? b.weekClicks : b.clicks);
        } else if (classs.equals("s")) {
            order = Comparator.comparingInt(b -> types.equals("m") ? b.src.get("month_collect").getAsInt()
                    : types.equals("w") ? b.src.get("week_collect").getAsInt() : collects(b));
        } else if (classs.equals("n")) {
            order = Comparator.comparing(b -> b.s("created"));
        }
        if (order != null) out.sort(order.reversed());
        int count = q.containsKey("count") && q.get("count").matches("\\d+") ? Integer.parseInt(q.get("count")) : 0;
        return count > 0 && out.size() > count ? out.subList(0, count) : out;
    }

    static boolean overlaps(List<String> ids, String commaList) {
        for (String t : commaList.split(",")) if (ids.contains(t.trim())) return true;
        return false;
    }

    // ---- the model ----

    static final class Book {
        JsonObject src;
        int id;
        int price;
        int clicks;
        int monthClicks;
        int weekClicks;
        int rewards;
        int shares;
        int urgeBase;
        final List<String> classes = new ArrayList<>();
        final List<String> tags = new ArrayList<>();
        final List<String> tagIds = new ArrayList<>();
        final List<String> updateDays = new ArrayList<>();
        final List<Chapter> chapters = new ArrayList<>();
        /** Users who urged an update, newest last. */
        final Set<Integer> urgers = new LinkedHashSet<>();

        String s(String key) {
            return str(src, key);
        }

        boolean freeToday() {
            return src.get("free_today").getAsBoolean();
        }

        boolean hasPaid() {
            for (Chapter c : chapters) if (c.vip) return true;
            return false;
        }

        int pages() {
            return src.get("pages").getAsInt();
        }

        int urges() {
            return urgeBase + urgers.size();
        }
    }

    static final class Chapter {
        Book book;
        int id;
        int no;
        String title;
        String time;
        boolean vip;
    }

    static final class User {
        final int id;
        String device = "";
        String phone = "";
        String password = "";
        String nickname = "";
        String level = "LV1";
        int coins;
        int diamonds;
        int integral;
        /** Bit mask: 1 phone, 2 WeChat, 4 QQ, 8 Weibo. */
        int binding;
        final Map<String, String> openids = new HashMap<>();
        String tagIds = "";
        String registrationId = "";
        Integer invitedBy;
        boolean giftClaimed;
        String clockH = "8";
        String clockI = "0";
        String clockOpen = "0";
        long clockTime;
        long regTime = now();
        long lastComment;
        int luckDraws;
        int luckShares;
        /** book id -> time added, newest last */
        final LinkedHashMap<Integer, Long> shelf = new LinkedHashMap<>();
        /** book id -> last read, most recent last */
        final LinkedHashMap<Integer, History> history = new LinkedHashMap<>();
        final Set<Integer> bought = new HashSet<>();
        final List<Card> cards = new ArrayList<>();
        final Map<String, Integer> progress = new HashMap<>();
        final Set<String> claimed = new HashSet<>();
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        int streak;
        final Set<String> deletedNotices = new HashSet<>();
        final Set<String> readNotices = new HashSet<>();
        final Set<Integer> likes = new HashSet<>();

        User(int id) {
            this.id = id;
        }

        String inviteCode() {
            return Store.inviteCode(id);
        }

        Card activeCard() {
            for (Card c : cards) if (c.state() == 9) return c;
            return null;
        }
    }

    static final class History {
        int id;
        int contentId;
        int sortorder;
        long time;
    }

    /** A read card: 7 waiting (until lose), 9 running (begin..end), 5 used up, 3 expired unused. */
    static final class Card {
        int id;
        int minutes;
        long created;
        long lose;
        long begin;
        long end;
        boolean started;

        int state() {
            if (started) return now() < end ? 9 : 5;
            return now() < lose ? 7 : 3;
        }
    }

    static final class Comment {
        int id;
        int book;
        int parent;
        int user;
        int baseLikes;
        String content;
        String time;
        final Set<Integer> likers = new HashSet<>();
    }

    /** One ledger line: class 1 coins / 2 diamonds, direction 1 in / 2 out; consumeType set on spending. */
    static final class Entry {
        int id;
        int user;
        int cls;
        int dir;
        int amount;
        long time;
        String desc;
        String consumeType;
        Integer book;
        String chapter;
        String gift;
    }

    static final class Order {
        String no;
        int user;
        int payType;
        int totalFee;
        int coin;
        Integer book;
        long time;
    }

    static final class Invite {
        int from;
        int to;
        int coin;
        String time;
    }

    static final class Feedback {
        int id;
        int user;
        String type;
        String typeName;
        String content;
        String contact;
        String img;
        String time;
        String reply;
        String read = "0";
        boolean deleted;
    }
}
