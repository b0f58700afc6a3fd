// Stand-in for the app's API server, which can't be had: the book side. Home feed and sections, book lists with the
// app's filters and paging, topics, categories and taste labels, book detail and chapter lists, the reader's chapter
// content (free / bought / read card / auto-buy, lock codes 10002, 10003, 10006), offline download, shelf, reading
// history, urge-update, shares, comments with replies and likes, search.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import server.Server.Req;
import server.Store.Book;
import server.Store.Chapter;
import server.Store.Comment;
import server.Store.History;
import server.Store.User;

import static server.Server.err;
import static server.Server.img;
import static server.Server.o;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.fmt;
import static server.Store.now;
import static server.Store.str;

final class BookApi {

    private BookApi() {
    }

    static void register(Map<String, Function<Req, JsonObject>> r) {
        // ---- home ----
        r.put("yd/appapi/banner", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : q.st.list("banners")) {
                if (!str(b, "position_id").equals(q.s("position_id"))) continue;
                int type = b.get("type").getAsInt();
                a.add(o("position_id", str(b, "position_id"), "slide_cid", str(b, "slide_cid"),
                        "slide_name", str(b, "slide_name"), "slide_pic", img("banner", "p" + str(b, "slide_cid")),
                        "slide_url", type == 2 || type == 7 ? Server.url(str(b, "slide_url")) : str(b, "slide_url"),
                        "listorder", str(b, "listorder"), "type", type, "is_close", b.get("is_close").getAsInt()));
            }
            return ok(a);
        });
        r.put("yd/newapphomepage/five_btn", q -> {
            JsonArray a = new JsonArray();
            int n = 0;
            for (JsonObject b : q.st.list("five_buttons")) {
                a.add(o("title", str(b, "title"), "img_url", img("icon", ++n), "url", str(b, "url")));
            }
            return ok(a);
        });
        r.put("yd/newapphomepage/index_page", q -> ok(sections(q)));
        r.put("yd/appapi/index_page", q -> {
            JsonObject res = ok(sections(q));
            res.addProperty("version", Store.str(q.st.config, "home_version"));
            return res;
        });
        r.put("yd/newapphomepage/gengxin_lists", q -> {
            // one tab per weekday, the last one today; times = ISO weekday, matched against the books' update days
            String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            JsonArray a = new JsonArray();
            for (int k = 6; k >= 0; k--) {
                DayOfWeek d = LocalDate.now().minusDays(k).getDayOfWeek();
                String times = String.valueOf(d.getValue());
                int num = 0;
                for (Book b : q.st.books.values()) if (b.updateDays.contains(times)) num++;
                a.add(o("names", k == 0 ? "今天" : names[d.getValue() - 1], "times", times, "num", num));
            }
            return ok(a);
        });
        r.put("yd/newapphomepage/book_lists", BookApi::bookList);
        r.put("yd/appapi/look_nice", BookApi::bookList);
        r.put("yd/newapphomepage/tiaoman", q -> {
            Map<String, String> f = new HashMap<>(q.p);
            f.put("type_id", "3");
            return page(books(q.st.query(f, q.user()), q), q, 20);
        });
        r.put("yd/personalbook/lists", q -> page(books(personal(q, new HashMap<String, String>()), q), q, 20));
        r.put("yd/newapphomepage/free", q -> {
            Map<String, String> f = new HashMap<>();
            f.put("free_today", "1");
            JsonObject res = page(books(q.st.query(f, q.user()), q), q, Integer.MAX_VALUE);
            res.addProperty("classify_name", "今日限免");
            res.addProperty("img_url", img("section", 12));
            res.addProperty("font_color", "#ff6600");
            res.addProperty("end_time", Store.endOfToday());
            return res;
        });
        r.put("yd/newappspecial/lists_app", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : q.st.list("topics")) l.add(topic(t));
            return page(l, q, 20);
        });
        r.put("yd/newappspecial/info", q -> {
            JsonObject t = null;
            for (JsonObject x : q.st.list("topics")) if (str(x, "id").equals(q.s("id"))) t = x;
            if (t == null) return err(1, "专题不存在");
            JsonArray a = new JsonArray();
            for (com.google.gson.JsonElement id : t.getAsJsonArray("book_ids")) {
                a.add(q.st.book(q.st.books.get(id.getAsInt()), q.user()));
            }
            JsonObject res = ok(a);
            res.addProperty("img_url", img("topic", str(t, "id")));
            res.addProperty("content", str(t, "content"));
            return res;
        });
        r.put("yd/bookoptions/lists", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : q.st.list("categories")) {
                a.add(o("option_id", str(c, "option_id"), "name", str(c, "name"), "types", "1", "is_delete", "0"));
            }
            return ok(a);
        });
        r.put("yd/newappusertags/appconfig", q -> {
            User u = q.user();
            List<String> mine = u == null ? Collections.<String>emptyList() : java.util.Arrays.asList(u.tagIds.split(","));
            JsonArray a = new JsonArray();
            for (JsonObject t : q.st.list("tags")) {
                a.add(o("tag_id", str(t, "tag_id"), "tag_name", str(t, "tag_name"), "parent_id", "0",
                        "is_user_tag", mine.contains(str(t, "tag_id")) ? "1" : "0"));
            }
            return ok(a);
        });
        r.put("yd/newappusertags/add", q -> {
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            List<String> known = new ArrayList<>();
            for (JsonObject t : q.st.list("tags")) known.add(str(t, "tag_id"));
            List<String> ids = new ArrayList<>();
            for (String id : q.s("tag_ids").split(",")) {
                if (known.contains(id.trim()) && !ids.contains(id.trim())) ids.add(id.trim());
            }
            u.tagIds = String.join(",", ids);
            return ok(u.tagIds);
        });

        // ---- detail, chapters ----
        r.put("yd/appapi/book_info", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            return b == null ? err(1, "书籍不存在") : ok(q.st.book(b, q.user()));
        });
        r.put("yd/newapphomepage/book_ml", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            if (b == null) return err(1, "书籍不存在");
            List<JsonObject> l = new ArrayList<>();
            for (Chapter c : b.chapters) l.add(q.st.chapterRow(c, q.user()));
            if ("0".equals(q.s("px"))) Collections.reverse(l);
            return page(l, q, 100);
        });
        r.put("yd/newapphomepage/download_lists", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            if (b == null) return err(1, "书籍不存在");
            User u = q.user();
            List<JsonObject> l = new ArrayList<>();
            for (Chapter c : b.chapters) l.add(q.st.chapterRow(c, u));
            if ("0".equals(q.s("px"))) Collections.reverse(l);
            JsonObject res = page(l, q, b.chapters.size());
            res.add("data_info", o("pay_money", String.valueOf(b.price), "user_id", u == null ? "" : String.valueOf(u.id),
                    "total_coin", u == null ? 0 : u.coins, "total_diamond", String.valueOf(u == null ? 0 : u.diamonds)));
            return res;
        });
        r.put("yd/newapphomepage/download_chapter", BookApi::download);
        r.put("yd/appapi/author_book", q -> {
            Map<String, String> f = new HashMap<>();
            List<Book> l = new ArrayList<>();
            for (Book b : q.st.query(f, null)) if (b.s("pen_name").equals(q.s("pen_name"))) l.add(b);
            JsonObject res = page(books(l, q), q, 100);
            String url;
            try {
                url = Server.url("h5/author/" + java.net.URLEncoder.encode(q.s("pen_name"), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            res.add("data_info", o("fengxiang", o("title", q.s("pen_name") + "的作品", "text", "共" + l.size() + "部作品",
                    "url", url, "title_url", url, "img_url", img("avatar", "author", Math.abs(q.s("pen_name").hashCode())),
                    "logo", l.isEmpty() ? "" : img("cover", l.get(0).id))));
            return res;
        });
        r.put("yd/newappcollectrecommend/likebook", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            List<Book> l = new ArrayList<>(q.st.books.values());
            l.remove(b);
            // books sharing a category or tag first, then the most read
            l.sort(Comparator.comparingInt((Book x) -> b != null && (Collections.disjoint(x.classes, b.classes)
                    && Collections.disjoint(x.tagIds, b.tagIds)) ? 1 : 0).thenComparing(x -> -x.clicks));
            return ok(books(l.subList(0, Math.min(6, l.size())), q));
        });

        // ---- reader ----
        r.put("yd/newapphomepage/bookchapter", BookApi::chapter);
        r.put("yd/newapphomepage/read_end_page", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            if (b == null) return err(1, "书籍不存在");
            JsonObject end = b.src.getAsJsonObject("end_page");
            if (end == null) return ok(o("book_id", String.valueOf(b.id), "book_title", b.s("book_title"), "img_url", ""));
            return ok(o("id", String.valueOf(b.id), "book_id", String.valueOf(b.id), "book_title", b.s("book_title"),
                    "img_url", img("end", b.id), "type_id", str(end, "type_id"), "url", Server.url(str(end, "url")),
                    "is_delete", "0", "create_time", b.s("created")));
        });
        r.put("yd/newapphomepage/read_chuigeng", q -> urges(q, q.st.books.get(q.i("book_id", 0))));
        r.put("yd/newapphomepage/read_chuigeng_add", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            if (b == null) return err(1, "书籍不存在");
            if ("1".equals(b.s("load_status"))) return err(1, "本书已完结，无需催更");
            if (!b.urgers.add(u.id)) return err(1, "您已经催更过了");
            return urges(q, b);
        });
        r.put("yd/newapphomepage/share", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            if (b != null) b.shares++;
            return ok(b == null ? "" : String.valueOf(b.shares));
        });
        r.put("yd/userread/add", q -> {
            User u = q.user();
            Chapter c = q.st.chapterById(q.i("content_id", 0));
            if (u == null) return err(21020, "请先登录");
            if (c == null) return err(10001, "章节不存在");
            History h = u.history.remove(c.book.id);
            if (h == null) {
                h = new History();
                h.id = q.st.id();
            }
            h.contentId = c.id;
            h.sortorder = c.no;
            h.time = now();
            u.history.put(c.book.id, h);
            return ok("");
        });

        // ---- shelf, history ----
        r.put("yd/bookcase/bookself_app", q -> {
            User u = q.user();
            List<Book> l = new ArrayList<>();
            if (u != null) for (Integer id : u.shelf.keySet()) l.add(0, q.st.books.get(id));
            return page(books(l, q), q, 20);
        });
        r.put("yd/bookcase/add_app", q -> {
            User u = q.user();
            Book b = q.st.books.get(q.i("book_id", 0));
            if (u == null) return err(21020, "请先登录");
            if (b == null) return err(1, "书籍不存在");
            if (!u.shelf.containsKey(b.id)) u.shelf.put(b.id, now());
            return ok(q.st.book(b, u));
        });
        r.put("yd/bookcase/del_app", q -> {
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            boolean found = false;
            for (String id : q.s("book_id").split(",")) found |= u.shelf.remove(num(id)) != null;
            return found ? ok("删除成功") : err(1, "书架中没有这本书");
        });
        r.put("yd/userread/bookself", q -> {
            User u = q.user();
            List<JsonObject> l = new ArrayList<>();
            if (u != null) {
                for (Map.Entry<Integer, History> e : u.history.entrySet()) {
                    Book b = q.st.books.get(e.getKey());
                    JsonObject j = q.st.book(b, u);
                    j.addProperty("id", String.valueOf(e.getValue().id));
                    j.addProperty("content_id", String.valueOf(e.getValue().contentId));
                    j.addProperty("read_time", fmt(e.getValue().time));
                    l.add(0, j);
                }
            }
            return page(l, q, 20);
        });
        r.put("yd/userread/del_app", q -> {
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            boolean found = false;
            for (String id : q.s("book_id").split(",")) found |= u.history.remove(num(id)) != null;
            return found ? ok("删除成功") : err(1, "阅读记录中没有这本书");
        });
        r.put("yd/newappcollectrecommend/lists", q -> {
            User u = q.user();
            List<Book> l = new ArrayList<>();
            for (Book b : q.st.books.values()) if (u == null || !u.shelf.containsKey(b.id)) l.add(b);
            l.sort(Comparator.comparingInt((Book b) -> -q.st.collects(b)));
            return page(books(l, q), q, 20);
        });

        // ---- comments ----
        r.put("yd/comment/lists", q -> {
            User u = q.user();
            // with neither book nor parent given: the user's own comments; else one level of a book's comments
            boolean mine = u != null && !q.p.containsKey("book_id") && !q.p.containsKey("parent_id");
            List<Comment> l = new ArrayList<>();
            for (Comment c : q.st.comments) {
                if (mine ? c.user != u.id : c.book != q.i("book_id", 0) || c.parent != q.i("parent_id", 0)) continue;
                l.add(c);
            }
            Comparator<Comment> byTime = Comparator.comparing((Comment c) -> c.time).reversed();
            l.sort(q.s("order_by").contains("like")
                    ? Comparator.comparingInt((Comment c) -> -(c.baseLikes + c.likers.size())).thenComparing(byTime) : byTime);
            List<JsonObject> out = new ArrayList<>();
            for (Comment c : l) out.add(comment(q, c));
            return page(out, q, 20);
        });
        r.put("yd/comment/add", q -> {
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            Book b = q.st.books.get(q.i("book_id", 0));
            if (b == null) return err(1, "书籍不存在");
            String text = q.s("comment_content");
            if (text.isEmpty()) return err(1, "评论内容不能为空");
            int parent = q.i("parent_id", 0);
            if (parent != 0 && find(q, parent) == null) return err(1, "回复的评论不存在");
            if (now() - u.lastComment < q.st.cfg("comment_interval_seconds") * 1000L) {
                return err(29998, "评论太频繁，请稍后再试");
            }
            u.lastComment = now();
            Comment c = new Comment();
            c.id = q.st.id();
            c.book = b.id;
            c.parent = parent;
            c.user = u.id;
            c.content = text;
            c.time = fmt(now());
            q.st.comments.add(c);
            return ok(o("comment_content", text, "is_review", "1", "is_pass", "1", "parent_id", String.valueOf(parent),
                    "book_id", String.valueOf(b.id), "user_id", String.valueOf(u.id)));
        });
        r.put("yd/comment/like", q -> {
            User u = q.user();
            if (u == null) return err(21020, "请先登录");
            Comment c = find(q, q.i("id", 0));
            if (c == null) return err(1, "评论不存在");
            if (!c.likers.add(u.id)) return err(1, "已经赞过了");
            return ok(o("id", String.valueOf(c.id), "user_id", String.valueOf(u.id), "book_id", String.valueOf(c.book)));
        });

        // ---- search ----
        r.put("yd/newapphomepage/allSearch", q -> {
            List<Book> l = new ArrayList<>(q.st.books.values());
            l.sort(Comparator.comparingInt((Book b) -> -b.clicks));
            return ok(books(l.subList(0, Math.min(8, l.size())), q));
        });
        r.put("yd/appapi/ss", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject w : q.st.list("hot_words")) a.add(o("id", str(w, "id"), "title", str(w, "title")));
            return ok(a);
        });
    }

    // ---- helpers ----

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> books(List<Book> l, Req q) {
        List<JsonObject> out = new ArrayList<>();
        User u = q.user();
        for (Book b : l) out.add(q.st.book(b, u));
        return out;
    }

    static JsonObject bookList(Req q) {
        return page(books(q.st.query(q.p, q.user()), q), q, 20);
    }

    /** Books matching the user's taste labels; without labels (or matches), the filter alone. */
    static List<Book> personal(Req q, Map<String, String> filter) {
        User u = q.user();
        if (u != null && !u.tagIds.isEmpty()) {
            Map<String, String> f = new HashMap<>(filter);
            f.put("tags", u.tagIds);
            List<Book> l = q.st.query(f, u);
            if (!l.isEmpty()) return l;
        }
        return q.st.query(filter, u);
    }

    static JsonObject topic(JsonObject t) {
        return o("id", str(t, "id"), "special_name", str(t, "special_name"), "content", str(t, "content"),
                "img_url", img("topic", str(t, "id")), "unix_time", str(t, "unix_time"));
    }

    /** The home sections (RecommondBean), each filled from its book ids, topic, banners or list filter. */
    static JsonArray sections(Req q) {
        JsonArray out = new JsonArray();
        User u = q.user();
        int n = 0;
        for (JsonObject s : q.st.list("home")) {
            int type = s.get("type").getAsInt();
            JsonArray items = new JsonArray();
            if (s.has("banners")) {
                for (JsonObject b : Store.listOf(s.getAsJsonArray("banners"))) {
                    String t = str(b, "type");
                    items.add(o("slide_name", str(b, "slide_name"), "slide_pic", img("banner", "h" + (++n)), "type", t,
                            "slide_url", t.equals("2") || t.equals("7") ? Server.url(str(b, "slide_url")) : str(b, "slide_url")));
                }
            } else if (s.has("topic_id")) {
                for (JsonObject t : q.st.list("topics")) if (str(t, "id").equals(str(s, "topic_id"))) items.add(topic(t));
            } else {
                List<Book> l = new ArrayList<>();
                if (s.has("book_ids")) {
                    for (com.google.gson.JsonElement id : s.getAsJsonArray("book_ids")) l.add(q.st.books.get(id.getAsInt()));
                } else {
                    Map<String, String> f = new HashMap<>();
                    for (String k : s.getAsJsonObject("query").keySet()) f.put(k, str(s.getAsJsonObject("query"), k));
                    l = s.has("personal") ? personal(q, f) : q.st.query(f, u);
                }
                for (Book b : l) items.add(q.st.book(b, u));
            }
            if (items.size() == 0) continue;
            out.add(o("type", type, "classify_name", str(s, "classify_name"), "classify_id", str(s, "classify_id"),
                    "font_color", s.has("font_color") ? str(s, "font_color") : "#333333", "img_url", img("section", type),
                    "end_time", type == 12 ? Store.endOfToday() : 0L, "data", items));
        }
        return out;
    }

    static Comment find(Req q, int id) {
        for (Comment c : q.st.comments) if (c.id == id) return c;
        return null;
    }

    static JsonObject comment(Req q, Comment c) {
        User a = q.st.users.get(c.user);
        // comment lists come with user_id blanked: the viewer is then the account used on the requesting device
        User viewer = q.user() != null ? q.user() : q.st.users.get(q.st.devices.getOrDefault(q.s("device_id"), 0));
        int replies = 0;
        for (Comment x : q.st.comments) if (x.parent == c.id) replies++;
        Book b = q.st.books.get(c.book);
        return o("id", String.valueOf(c.id), "book_id", String.valueOf(c.book), "book_title", b.s("book_title"),
                "user_id", String.valueOf(c.user), "user_name", a.nickname, "nickname", a.nickname,
                "headimgurl", img("avatar", a.id), "level_char", a.level, "parent_id", String.valueOf(c.parent),
                "comment_content", c.content, "comment_time", c.time, "comment_num", String.valueOf(replies),
                "comment_like_num", String.valueOf(c.baseLikes + c.likers.size()),
                "is_like", viewer != null && c.likers.contains(viewer.id) ? "1" : "0",
                "is_review", "1", "is_pass", "1", "is_delete", "0");
    }

    /** The urge-update card: the last five urgers plus the book's counters for this user. */
    static JsonObject urges(Req q, Book b) {
        if (b == null) return err(1, "书籍不存在");
        User u = q.user();
        List<Integer> ids = new ArrayList<>(b.urgers);
        Collections.reverse(ids);
        JsonArray a = new JsonArray();
        for (Integer id : ids.subList(0, Math.min(5, ids.size()))) {
            a.add(o("book_id", String.valueOf(b.id), "user_id", String.valueOf(id), "header_img", img("avatar", id)));
        }
        JsonObject res = ok(a);
        res.addProperty("book_title", b.s("book_title"));
        res.addProperty("total_chuigeng_num", b.urges());
        res.addProperty("total_collect_num", q.st.collects(b));
        res.addProperty("total_reward_num", b.rewards);
        res.addProperty("share_num", b.shares);
        res.addProperty("is_collection", u != null && u.shelf.containsKey(b.id) ? 1 : 0);
        res.addProperty("is_cuigeng", u != null && b.urgers.contains(u.id) ? 1 : 0);
        res.addProperty("lv", u == null ? 0 : num(u.level.replace("LV", "")));
        res.addProperty("load_status", num(b.s("load_status")));
        return res;
    }

    /**
     * One chapter's pages. Free, bought, limited-free or read-card chapters are served; a paid one is bought here
     * when auto_pay=1 (not for a background pre-fetch), else answered with a lock code and the locked page.
     */
    static JsonObject chapter(Req q) {
        Book b = q.st.books.get(q.i("book_id", 0));
        Chapter c = q.st.chapter(b, q.i("sortorder", 1));
        if (c == null) return err(10001, "章节不存在");
        User u = q.user();
        boolean prefetch = "true".equals(q.s("is_need_cache")) || "1".equals(q.s("is_need_cache"));
        int code = 0;
        String msg = "ok";
        if (!q.st.canRead(u, c)) {
            if (u == null) {
                code = 10002;
                msg = "付费章节，请先登录";
            } else if (q.i("auto_pay", 0) == 1 && !prefetch) {
                code = q.st.pay(u, b.price, "购买《" + b.s("book_title") + "》" + c.title, "1", b, c.title, null);
                if (code == 0) u.bought.add(c.id);
                else msg = "余额不足";
            } else if (u.coins >= b.price || u.diamonds >= b.price) {
                code = 10006;
                msg = prefetch ? "付费章节未购买" : "未开启自动购买";
            } else {
                code = 10003;
                msg = "余额不足";
            }
        }
        if (code == 0 && !prefetch) {
            b.clicks++;
            b.monthClicks++;
            b.weekClicks++;
        }
        int count = b.chapters.size();
        JsonObject info = o("title", c.title, "content_id", String.valueOf(c.id), "book_title", b.s("book_title"),
                "prev_page", c.no > 1 ? String.valueOf(c.no - 1) : "", "next_page", c.no < count ? String.valueOf(c.no + 1) : "",
                "cur_page", String.valueOf(c.no), "chapter_count", count, "cg_money", String.valueOf(c.vip ? b.price : 0),
                "total_fee", c.vip ? b.price : 0, "fenxiang", q.st.share(b), "total_reward_num", b.rewards,
                "share_num", b.shares, "total_collect_num", q.st.collects(b),
                "is_collection", u != null && u.shelf.containsKey(b.id) ? 1 : 0,
                "cache", code == 0 && Store.owns(u, c) ? 1 : 0);
        JsonObject res;
        if (code == 0) {
            res = ok(q.st.pages(c));
        } else {
            res = err(code, msg);
            JsonArray locked = new JsonArray();
            locked.add(o("key", "1", "url", img("locked", b.id, c.no), "title", c.title));
            res.add("data", locked);
        }
        res.add("book_info", info);
        return res;
    }

    /** Offline download: every requested chapter with its pages; chapters still locked are bought first, all at once. */
    static JsonObject download(Req q) {
        Book b = q.st.books.get(q.i("book_id", 0));
        if (b == null) return err(1, "书籍不存在");
        User u = q.user();
        List<Chapter> wanted = new ArrayList<>();
        int price = 0;
        for (String s : q.s("sortorder_s").split(",")) {
            Chapter c = q.st.chapter(b, num(s));
            if (c == null || wanted.contains(c)) continue;
            wanted.add(c);
            if (!q.st.canRead(u, c)) price += b.price;
        }
        if (wanted.isEmpty()) return err(10001, "章节不存在");
        if (price > 0) {
            if (u == null) return err(10002, "付费章节，请先登录");
            int code = q.st.pay(u, price, "下载《" + b.s("book_title") + "》" + wanted.size() + "话", "9", b,
                    wanted.size() + "话", null);
            if (code != 0) return err(code, "余额不足");
            for (Chapter c : wanted) if (!q.st.canRead(u, c)) u.bought.add(c.id);
        }
        JsonArray a = new JsonArray();
        for (Chapter c : wanted) {
            JsonObject row = q.st.chapterRow(c, u);
            row.addProperty("img_size", String.valueOf(q.st.size(c)));
            row.addProperty("book_title", b.s("book_title"));
            row.add("ch_content", q.st.pages(c));
            row.add("book_info", o("book_title", b.s("book_title"), "fenxiang", q.st.share(b)));
            a.add(row);
        }
        return ok(a);
    }
}
