// Stand-in for the app's API server, which can't be had: the user side. Visitor login per device, phone binding with
// SMS codes it makes and prints, third-party bind, the coin/diamond ledger, chapter packs, rewards, recharge orders
// (recorded, never paid: billing answers unpaid), new-user gift, sign-in and its calendar, tasks and claims, read cards,
// invitations, the new-year activity, notices and push registration ids, feedback and FAQ, version/ads/launch/config
// from the data file, pv/uv and error-log reports (kept and printed), the Weibo and WeChat user-info hosts, and the plain H5 pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import server.Server.Req;
import server.Store.Book;
import server.Store.Card;
import server.Store.Chapter;
import server.Store.Entry;
import server.Store.Feedback;
import server.Store.History;
import server.Store.Invite;
import server.Store.Order;
import server.Store.User;

import static server.Server.err;
import static server.Server.esc;
import static server.Server.html;
import static server.Server.img;
import static server.Server.o;
import static server.Server.ok;
import static server.Server.page;
import static server.Store.fmt;
import static server.Store.now;
import static server.Store.str;

final class UserApi {

    private UserApi() {
    }

    static final String NO_USER = "请先登录";
    static final String EXCHANGE = "钻石兑换金币";

    static void register(Map<String, Function<Req, JsonObject>> r) {
        // ---- login and accounts ----
        r.put("yd/user24/equipment_login", q -> {
            String device = q.s("device_id");
            Integer id = device.isEmpty() ? null : q.st.devices.get(device);
            User u = id == null ? q.st.newUser(device) : q.st.users.get(id);
            return ok(q.st.user(u));
        });
        r.put("yd/user24/one", q -> q.user() == null ? err(21020, "用户不存在") : ok(q.st.user(q.user())));
        r.put("d/signin/merge", q -> {
            // the device's visitor account hands its shelf and history to the account now used on that device
            User u = q.user();
            String device = q.s("device_id");
            if (u == null) return err(21020, NO_USER);
            Integer vid = device.isEmpty() ? null : q.st.devices.get(device);
            User v = vid == null ? null : q.st.users.get(vid);
            if (v != null && v != u) {
                for (Map.Entry<Integer, Long> e : v.shelf.entrySet()) u.shelf.putIfAbsent(e.getKey(), e.getValue());
                for (Map.Entry<Integer, History> e : v.history.entrySet()) {
                    History mine = u.history.get(e.getKey());
                    if (mine == null || mine.time < e.getValue().time) {
                        u.history.remove(e.getKey());
                        u.history.put(e.getKey(), e.getValue());
                    }
                }
            }
            if (!device.isEmpty()) q.st.devices.put(device, u.id);
            return ok("");
        });
        r.put("yd/messagenote/sendmess", q -> {
            String tel = q.s("tel");
            if (!tel.matches("1\\d{10}")) return err(1, "手机号格式不正确");
            String[] last = q.st.sms.get(tel);
            if (last != null && now() - Long.parseLong(last[1]) < q.st.cfg("sms_resend_seconds") * 1000L) {
                return err(1, "验证码已发送，请稍后再试");
            }
            String code = String.format("%06d", q.st.random.nextInt(1000000));
            q.st.sms.put(tel, new String[]{code, String.valueOf(now())});
            System.out.println("[server] SMS to " + tel + ": verification code " + code);
            return ok(o("tel", tel, "time", now() / 1000, "duration", q.st.cfg("sms_resend_seconds")));
        });
        r.put("yd/user24/mobile", q -> {
            String phone = q.s("phone");
            if (!phone.matches("1\\d{10}")) return err(1, "手机号格式不正确");
            if (q.s("password").isEmpty()) return err(1, "请设置密码");
            User u = q.user();
            User owner = q.st.byPhone(phone);
            if (owner != null && owner != u) return err(1, "该手机号已绑定其他账号");
            if (!q.st.checkSms(phone, q.s("code"))) return err(1, "验证码错误或已过期");
            if (u == null) u = q.st.newUser(q.s("device_id"));
            u.phone = phone;
            u.password = q.s("password");
            u.binding |= 1;
            q.st.progress(u, "3003", 1);
            return ok(q.st.user(u));
        });
        r.put("yd/user/forgetpasswordmake", q -> {
            User owner = q.st.byPhone(q.s("phone"));
            if (owner == null) return err(1, "该手机号未注册");
            if (q.s("password").isEmpty()) return err(1, "请设置密码");
            if (!q.st.checkSms(q.s("phone"), q.s("code"))) return err(1, "验证码错误或已过期");
            owner.password = q.s("password");
            return ok(q.st.user(owner));
        });
        r.put("yd/user/validate_phone", q -> {
            // the phone bound to the current account and its password, checked before the binding is changed
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (u.phone.isEmpty() || !u.phone.equals(q.s("phone")) || !u.password.equals(q.s("password"))) {
                return err(1, "手机号或密码错误");
            }
            return ok("");
        });
        r.put("yd/user/login_app", q -> {
            User u = q.st.byPhone(q.s("phone"));
            if (u == null || q.s("password").isEmpty() || !u.password.equals(q.s("password"))) {
                return err(1, "手机号或密码错误");
            }
            return ok(o("user_id", String.valueOf(u.id), "user_name", u.phone, "phone", u.phone, "nickname", u.nickname,
                    "webchat_id", ""));
        });
        r.put("yd/user/logout", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            // the device no longer signs in as this account: its next visitor login makes a new visitor
            q.st.devices.values().removeIf(id -> id == u.id);
            return ok(o("user_id", String.valueOf(u.id), "status", "1", "logout_time", fmt(now())));
        });
        r.put("yd/user/appthirdpartylogin", q -> {
            String type = thirdType(q);
            if (q.s("openid").isEmpty() || type == null) return err(1, "授权信息无效");
            User u = q.st.byOpenid(type, q.s("openid"));
            if (u == null) {
                u = q.st.newUser("");
                bind(q, u, type);
            }
            return ok(bindUser(q, u));
        });
        r.put("yd/user24/appthirdpartybind", q -> {
            User u = q.user();
            String type = thirdType(q);
            if (u == null) return err(21020, NO_USER);
            if (q.s("openid").isEmpty() || type == null) return err(1, "授权信息无效");
            User owner = q.st.byOpenid(type, q.s("openid"));
            if (owner != null && owner != u) return err(90001, "该账号已绑定过其他用户");
            if (u.openids.containsKey(type) && !u.openids.get(type).equals(q.s("openid"))) {
                return err(90001, "当前用户已绑定过其他账号");
            }
            bind(q, u, type);
            return ok(bindUser(q, u));
        });

        // ---- wallet, purchases, recharge ----
        r.put("yd/appapi/chongzhi_config", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : q.st.list("recharge")) a.add(t);
            return ok(a);
        });
        r.put("yd/pay/alipayapp", q -> order(q, 1));
        r.put("yd/pay/weixinapp", q -> order(q, 10));
        r.put("yd/pay/qqpay", q -> order(q, 7));
        r.put("yd/pay/lists", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            List<JsonObject> l = new ArrayList<>();
            for (Order x : q.st.orders) {
                if (x.user != u.id) continue;
                l.add(0, o("user_id", String.valueOf(u.id), "user_name", u.nickname, "order_no", x.no, "flag", "0",
                        "total_fee", String.valueOf(x.totalFee), "coin", String.valueOf(x.coin), "pay_type", String.valueOf(x.payType),
                        "pay_type_info", payName(x.payType) + "（未支付）", "create_time", fmt(x.time), "finish_time", ""));
            }
            return page(l, q, 20);
        });
        r.put("yd/newapphomepage/no_buy", q -> {
            Book b = q.st.books.get(q.i("book_id", 0));
            User u = q.user();
            if (b == null) return err(1, "书籍不存在");
            int from = q.i("sortorder", 1);
            JsonArray a = new JsonArray();
            a.add(option(q, u, b, "single", "本话", b.price, 10));
            int last = 1;
            for (JsonObject p : q.st.list("purchase_packs")) {
                List<Chapter> l = q.st.locked(u, b, from, p.get("chapters").getAsInt());
                if (l.size() <= last) continue;
                last = l.size();
                int save = p.get("save").getAsInt();
                a.add(option(q, u, b, str(p, "id"), str(p, "title"), packPrice(b, l, save), save));
            }
            JsonObject res = ok(a);
            boolean bookBought = false;
            if (u != null) for (Chapter c : b.chapters) bookBought |= u.bought.contains(c.id);
            res.add("data_info", o("user_id", u == null ? "" : String.valueOf(u.id), "total_coin", u == null ? 0 : u.coins,
                    "total_diamond", String.valueOf(u == null ? 0 : u.diamonds), "is_read_card", readCardOffer(q, u),
                    "read_card_num", unusedCards(u), "auto_buy", bookBought ? 1 : 0, "pay_money", String.valueOf(b.price)));
            return res;
        });
        r.put("yd/newapphomepage/batch_buy", q -> {
            User u = q.user();
            Book b = q.st.books.get(q.i("book_id", 0));
            if (u == null) return err(21020, NO_USER);
            if (b == null) return err(1, "书籍不存在");
            JsonObject pack = null;
            for (JsonObject p : q.st.list("purchase_packs")) if (str(p, "id").equals(q.s("id"))) pack = p;
            if (pack == null) return err(10004, "购买选项不存在");
            List<Chapter> l = q.st.locked(u, b, q.i("sortorder", 1), pack.get("chapters").getAsInt());
            if (l.isEmpty()) return err(1, "没有需要购买的章节");
            int price = packPrice(b, l, pack.get("save").getAsInt());
            int code = q.st.pay(u, price, "批量购买《" + b.s("book_title") + "》" + l.size() + "话", "9", b,
                    l.get(0).title + "等" + l.size() + "话", null);
            if (code != 0) return err(code, "余额不足");
            for (Chapter c : l) u.bought.add(c.id);
            return ok(new JsonObject());
        });
        r.put("yd/consume/add", q -> {
            User u = q.user();
            Book b = q.st.books.get(q.i("book_id", 0));
            if (u == null) return err(21020, NO_USER);
            if (b == null) return err(1, "书籍不存在");
            int only = "2".equals(q.s("coin_type")) ? 2 : 1;
            if ("3".equals(q.s("consume_type"))) {
                JsonObject gift = null;
                for (JsonObject g : q.st.list("gifts")) if (str(g, "id").equals(q.s("id"))) gift = g;
                if (gift == null) return err(1, "礼物不存在");
                int price = gift.get("coin").getAsInt();
                int code = q.st.pay(u, only, price, "打赏《" + b.s("book_title") + "》" + str(gift, "title"), "3", b, null,
                        str(gift, "title"));
                if (code != 0) return err(code, "余额不足");
                b.rewards += price;
                return ok("打赏成功");
            }
            if ("4".equals(q.s("consume_type"))) {
                int price = q.i("coin", 0);
                if (price <= 0) return err(1, "催更金额不正确");
                int code = q.st.pay(u, only, price, "催更《" + b.s("book_title") + "》", "4", b, null, null);
                if (code != 0) return err(code, "余额不足");
                b.urgers.add(u.id);
                return ok("催更成功");
            }
            return err(1, "不支持的消费类型");
        });
        r.put("yd/consume/lists", q -> {
            User u = q.user();
            List<JsonObject> l = new ArrayList<>();
            for (Entry e : q.st.ledger) {
                if (e.consumeType == null || u != null && e.user != u.id) continue;
                if (!q.s("book_id").isEmpty() && (e.book == null || e.book != q.i("book_id", 0))) continue;
                if (!q.s("consume_type").isEmpty() && !q.s("consume_type").equals(e.consumeType)) continue;
                User who = q.st.users.get(e.user);
                Book b = e.book == null ? null : q.st.books.get(e.book);
                l.add(o("user_id", String.valueOf(e.user), "user_name", who.nickname, "flag", "1",
                        "consume_type", e.consumeType, "consume_type_info", consumeName(e.consumeType),
                        "coin", String.valueOf(e.amount), "consume_time", fmt(e.time),
                        "book_id", b == null ? "" : String.valueOf(b.id), "book_title", b == null ? "" : b.s("book_title"),
                        "chapter_title", e.chapter, "ch_title", e.chapter, "gift_name", e.gift));
            }
            return page(l, q, 20);
        });
        r.put("yd/totalusecoin/lists", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            int cls = q.i("class_id", 1);
            int dir = q.i("direction", 1);
            List<JsonObject> l = new ArrayList<>();
            for (Entry e : q.st.ledger) {
                if (e.user != u.id || e.cls != cls || e.dir != dir) continue;
                String amount = (dir == 1 ? "+" : "-") + e.amount + (cls == 1 ? "金币" : "钻石");
                l.add(o("id", String.valueOf(e.id), "user_id", String.valueOf(u.id), "class_id", String.valueOf(cls),
                        "direction", String.valueOf(dir), "type", e.consumeType == null ? "0" : e.consumeType,
                        "money", cls == 1 ? amount : "", "diamond", cls == 2 ? amount : "",
                        "coin", String.valueOf(e.amount), "miaoshu", e.desc, "create_time", fmt(e.time), "order_time", fmt(e.time)));
            }
            return page(l, q, 20);
        });
        r.put("yd/appapi/choice", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : q.st.list("gifts")) {
                a.add(o("id", str(g, "id"), "title", str(g, "title"), "coin", str(g, "coin"), "img_url", img("gift", str(g, "id"))));
            }
            return ok(a);
        });
        r.put("yd/user/is_give", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (u.giftClaimed) return err(1, "新用户礼包已领取");
            return ok(o("is_aready_get_coin", 0, "give_coin", 0, "coin", q.st.cfg("new_user_coin")));
        });
        r.put("yd/user/give_coin", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (u.giftClaimed) return err(1, "新用户礼包已领取");
            u.giftClaimed = true;
            q.st.credit(u, 1, q.st.cfg("new_user_coin"), "新用户礼包");
            return ok(String.valueOf(q.st.cfg("new_user_coin")));
        });

        // ---- sign-in, tasks, read cards, alarm ----
        r.put("d/task/info", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            JsonObject bean = new JsonObject();
            JsonArray types = new JsonArray();
            for (JsonObject t : q.st.list("task_types")) {
                types.add(o("task_code", str(t, "task_code"), "task_name", str(t, "task_name")));
                String code = str(t, "task_code");
                if (!q.s("get_" + code + "_info").isEmpty()) {
                    JsonArray l = new JsonArray();
                    for (JsonObject task : q.st.list("tasks")) {
                        if (!code.equals(str(task, "task_code"))) continue;
                        boolean claimed = u.claimed.contains(Store.periodKey(task));
                        l.add(o("task_id", str(task, "task_id"), "task_code", code, "task_name", str(task, "task_name"),
                                "target", str(task, "target"), "curr_target", String.valueOf(q.st.done(u, task)),
                                "receive_status", claimed ? "1" : "0", "coin", str(task, "coin"),
                                "integral", str(task, "integral"), "receive_time", ""));
                    }
                    bean.add(code + "_info", l);
                }
            }
            bean.add("all_task", types);
            if (!q.s("get_sign_info").isEmpty()) bean.add("sign_info", signInfo(q, u));
            return ok(bean);
        });
        r.put("d/task/receive", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            JsonObject t = q.st.task(q.s("task_id"));
            if (t == null) return err(1, "任务不存在");
            String key = Store.periodKey(t);
            if (u.claimed.contains(key)) return err(1, "奖励已领取");
            if (q.st.done(u, t) < t.get("target").getAsInt()) return err(1, "任务还没有完成");
            u.claimed.add(key);
            u.integral += t.get("integral").getAsInt();
            q.st.credit(u, 1, t.get("coin").getAsInt(), "任务奖励：" + str(t, "task_name"));
            return ok("领取成功");
        });
        r.put("d/signin/add", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (Store.signedToday(u)) return err(70000, "今天已经签过到了");
            u.streak = q.st.dayNum(u) + 1;
            u.signDays.add(Store.today());
            String slot = q.st.cycle().get(u.streak - 1);
            if (slot.equals("card")) q.st.newCard(u);
            else q.st.credit(u, 2, Integer.parseInt(slot), "签到奖励");
            q.st.progress(u, "1014", 1);
            return ok(slot);
        });
        r.put("yd/newappcollectrecommend/daybook", q -> {
            List<Book> l = new ArrayList<>(q.st.books.values());
            JsonArray a = new JsonArray();
            a.add(q.st.book(l.get(Store.today().getDayOfYear() % l.size()), q.user()));
            return ok(a);
        });
        r.put("yd/appsignuserinfo/lists", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            List<JsonObject> l = new ArrayList<>();
            if (!"2".equals(q.s("type"))) {
                for (Entry e : q.st.ledger) {
                    if (e.user != u.id || !"签到奖励".equals(e.desc)) continue;
                    l.add(o("id", String.valueOf(e.id), "user_id", String.valueOf(u.id), "type", "1",
                            "diamond", String.valueOf(e.amount), "coin", "0", "is_use", "0", "is_exchange", "0",
                            "create_time", fmt(e.time), "exchange_time", ""));
                }
            }
            if (!"1".equals(q.s("type"))) {
                for (Entry e : q.st.ledger) {
                    if (e.user != u.id || e.cls != 2 || !EXCHANGE.equals(e.desc)) continue;
                    l.add(o("id", String.valueOf(e.id), "user_id", String.valueOf(u.id), "type", "2",
                            "diamond", String.valueOf(e.amount), "coin", String.valueOf(e.amount * q.st.cfg("diamond_coin_rate")), "is_use", "1", "is_exchange", "1",
                            "create_time", fmt(e.time), "exchange_time", fmt(e.time)));
                }
                l.sort(Comparator.comparing((JsonObject j) -> str(j, "create_time")).reversed());
            }
            return page(l, q, 20);
        });
        r.put("yd/appqd/diamond_change_coin", q -> {
            // diamonds out, coins in at the rate of the data file
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            int diamonds = q.i("diamond", 0);
            if (diamonds <= 0) return err(1, "兑换数量不正确");
            if (q.st.pay(u, 2, diamonds, EXCHANGE, null, null, null, null) != 0) return err(10003, "钻石不足");
            int coins = diamonds * q.st.cfg("diamond_coin_rate");
            q.st.credit(u, 1, coins, EXCHANGE);
            return ok(String.valueOf(coins));
        });
        r.put("yd/appreadcard/start_read", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (u.activeCard() != null) return err(1, "已有阅读卡正在使用");
            Card c = null;
            for (Card x : u.cards) if (x.state() == 7) c = x;
            if (c == null) {
                int price = q.st.cfgObj("read_card").get("diamond").getAsInt();
                if (q.st.pay(u, 2, price, "兑换阅读卡", null, null, null, null) != 0) return err(10003, "钻石不足");
                c = q.st.newCard(u);
            }
            c.started = true;
            c.begin = now();
            c.end = c.begin + c.minutes * 60000L;
            JsonObject j = q.st.card(c);
            j.addProperty("user_id", String.valueOf(u.id));
            return ok(j);
        });
        r.put("yd/appreadcard/lists", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            List<JsonObject> l = new ArrayList<>();
            for (Card c : u.cards) {
                if (!q.s("state").isEmpty() && !q.s("state").equals(String.valueOf(c.state()))) continue;
                JsonObject j = q.st.card(c);
                j.addProperty("user_id", String.valueOf(u.id));
                l.add(j);
            }
            return page(l, q, 20);
        });
        r.put("yd/userclock/add", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            u.clockH = String.valueOf(q.i("clock_time_h", 8));
            u.clockI = String.valueOf(q.i("clock_time_i", 0));
            u.clockOpen = "1".equals(q.s("is_open")) ? "1" : "0";
            u.clockTime = now();
            return ok(alarm(u));
        });
        r.put("yd/userclock/one", q -> q.user() == null ? err(21020, NO_USER) : ok(alarm(q.user())));
        r.put("d/task/readTime", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            int minutes = q.i("minute", 0);
            if (minutes <= 0) return err(1, "阅读时长不正确");
            for (JsonObject t : q.st.list("tasks")) if (t.has("minutes")) q.st.progress(u, str(t, "task_id"), minutes);
            return ok(String.valueOf(minutes));
        });
        r.put("d/task/target", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (q.st.task(q.s("task_id")) == null) return err(1, "任务不存在");
            q.st.progress(u, q.s("task_id"), 1);
            return ok("");
        });

        // ---- invitations, new-year activity ----
        r.put("d/task/invitation/h5", q -> {
            User u = q.user();
            if (u == null) return "2".equals(q.s("html")) ? html("邀请好友", "<p>请先登录</p>") : err(21020, NO_USER);
            if ("2".equals(q.s("html"))) return invitePage(q, u);
            JsonObject share = q.st.cfgObj("invite_share");
            String url = Server.url("d/task/invitation/h5?html=2&code=" + u.inviteCode());
            return ok(o("h5", Server.url("d/task/invitation/h5?html=2&user_id=" + u.id), "share",
                    o("title", str(share, "title"), "content", str(share, "content") + "，邀请码：" + u.inviteCode(),
                            "url", url, "title_url", url, "image_url", img("invite", 1), "logo", img("invite", 1))));
        });
        r.put("d/task/invitation", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            User from = q.st.byInviteCode(q.s("code"));
            if (from == null) return err(1, "邀请码不存在");
            if (from == u) return err(1, "不能填写自己的邀请码");
            if (u.invitedBy != null) return err(1, "您已经填写过邀请码");
            if (from.invitedBy != null && from.invitedBy == u.id) return err(1, "不能互相邀请");
            Invite i = new Invite();
            i.from = from.id;
            i.to = u.id;
            i.coin = q.st.cfg("invite_diamond");
            i.time = fmt(now());
            q.st.invites.add(0, i);
            u.invitedBy = from.id;
            q.st.credit(from, 2, i.coin, "邀请好友奖励：" + u.nickname);
            q.st.progress(from, "2010", 1);
            return ok("邀请成功");
        });
        r.put("d/task/invitationlists", q -> {
            User u = q.user();
            List<JsonObject> l = new ArrayList<>();
            for (Invite i : q.st.invites) {
                if (u != null && i.from != u.id) continue;
                User from = q.st.users.get(i.from);
                User to = q.st.users.get(i.to);
                l.add(o("from_user_id", String.valueOf(from.id), "from_nickname", from.nickname,
                        "from_headimgurl", img("avatar", from.id), "user_id", String.valueOf(to.id), "nickname", to.nickname,
                        "headimgurl", img("avatar", to.id), "coin", String.valueOf(i.coin), "add_time", String.valueOf(seconds(i.time))));
            }
            return page(l, q, 20);
        });
        r.put("yd/newyear/recharge_activity", q -> "1".equals(str(q.st.cfgObj("newyear"), "open"))
                ? ok("") : err(1, "活动已结束"));
        r.put("yd/newyear/add_luck", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (!"1".equals(str(q.st.cfgObj("newyear"), "open"))) return err(1, "活动已结束");
            if ("2".equals(q.s("type"))) {
                u.luckShares++;
                u.luckDraws++;
            }
            return ok(o("id", String.valueOf(u.id), "user_id", String.valueOf(u.id), "cj_num", String.valueOf(u.luckDraws),
                    "share_num", u.luckShares > 0 ? "1" : "0", "read_num", "0", "save_num", "1", "exchange_num", "0",
                    "create_time", fmt(u.regTime), "edit_time", fmt(now())));
        });
        r.put("yd/newyear/xcfx", q -> {
            JsonObject ny = q.st.cfgObj("newyear");
            String url = Server.url("h5/page/" + str(ny, "page"));
            return ok(o("title", str(ny, "title"), "text", str(ny, "text"), "url", url, "title_url", url,
                    "img_url", img("banner", "newyear"), "logo", img("banner", "newyear")));
        });

        // ---- notices, feedback ----
        r.put("yd/appnotice/applists", q -> {
            User u = q.user();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : q.st.list("notices")) {
                String id = str(n, "message_id");
                if (u != null && u.deletedNotices.contains(id)) continue;
                long time = n.get("msg_time").getAsLong();
                l.add(o("message_id", id, "type", n.get("type").getAsInt(), "is_instation_message", 1, "msg_time", time,
                        "content", o("id", id, "title", str(n, "title"), "content", str(n, "content"),
                                "img_url", n.has("img") ? img("notice", id) : "", "link_type", str(n, "link_type"),
                                "book_id", str(n, "book_id"), "sortorder", str(n, "sortorder"), "url", Server.url(str(n, "url")),
                                "is_read", u != null && u.readNotices.contains(id) ? 1 : 0, "msg_time", time,
                                "type", n.get("type").getAsInt())));
            }
            l.sort(Comparator.comparingLong((JsonObject j) -> -j.get("msg_time").getAsLong()));
            return page(l, q, 20);
        });
        r.put("yd/appnotice/deletenotice", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            boolean found = false;
            for (JsonObject n : q.st.list("notices")) found |= str(n, "message_id").equals(q.s("message_id"));
            if (!found || !u.deletedNotices.add(q.s("message_id"))) return err(400, "消息不存在");
            return ok(new JsonArray());
        });
        r.put("yd/user/editRegistrationID", q -> {
            // the push registration id of this install, kept on the user of the request or of its device
            User u = q.user();
            Integer id = q.st.devices.get(q.s("device_id"));
            if (u == null && id != null) u = q.st.users.get(id);
            if (u == null) return err(21020, NO_USER);
            if (q.s("registration_id").isEmpty()) return err(400, "registration_id 不能为空");
            u.registrationId = q.s("registration_id");
            return ok(q.st.user(u));
        });
        r.put("yd/jpushmessage/click", q -> {
            User u = q.user();
            if (u != null) u.readNotices.add(q.s("message_id"));
            q.st.pv.merge("message_click:" + q.s("message_id"), 1, Integer::sum);
            return ok("");
        });
        r.put("yd/wrongtype/lists", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : q.st.list("feedback_types")) a.add(t);
            JsonObject c = q.st.cfgObj("contact");
            JsonObject res = ok(a);
            for (String k : c.keySet()) res.add(k, c.get(k));
            return res;
        });
        r.put("yd/wrong/new_add", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            if (q.s("wrong_content").length() < 5) return err(1, "反馈内容至少5个字");
            List<JsonObject> types = q.st.list("feedback_types");
            int index = q.i("wrong_type", -1);
            Feedback f = new Feedback();
            f.id = q.st.id();
            f.user = u.id;
            f.type = index >= 0 && index < types.size() ? str(types.get(index), "id") : "";
            // a tile's position, or one of the radio group's kinds: 12 功能异常, 13 意见建议, 14 其他
            f.typeName = index >= 0 && index < types.size() ? str(types.get(index), "name")
                    : index == 12 ? "功能异常" : index == 13 ? "意见建议" : "其他";
            f.content = q.s("wrong_content");
            f.contact = q.s("contact");
            f.img = q.s("img_url");
            f.time = fmt(now());
            f.reply = Store.str(q.st.data, "feedback_reply");
            q.st.feedback.add(0, f);
            System.out.println("[server] feedback " + f.id + " from user " + u.id + " [" + f.typeName + "] " + f.content
                    + (f.img.isEmpty() ? "" : " (+image, " + f.img.length() + " base64 chars)") + ", app " + q.s("app_version"));
            return ok("反馈提交成功");
        });
        r.put("yd/wrong/lists", q -> {
            User u = q.user();
            if (u == null) return err(21020, NO_USER);
            List<JsonObject> l = new ArrayList<>();
            for (Feedback f : q.st.feedback) {
                if (f.user != u.id || f.deleted) continue;
                l.add(o("id", String.valueOf(f.id), "user_id", String.valueOf(u.id), "user_name", u.nickname,
                        "user_img_url", img("avatar", u.id), "contact", f.contact, "wrong_type", f.type,
                        "wrong_type_info", f.typeName, "wrong_content", f.content, "wrong_time", f.time, "flag", "1",
                        "flag_content", f.reply, "flag_time", f.time, "flag_img_url", "", "is_read", f.read, "is_through", "1"));
            }
            return page(l, q, 20);
        });
        r.put("yd/wrong/setread", q -> {
            Feedback f = ownFeedback(q, q.s("id"));
            if (f == null) return err(1, "反馈不存在");
            f.read = "1";
            return ok("");
        });
        r.put("yd/wrong/del_app", q -> {
            int n = 0;
            for (String id : q.s("id").split(",")) {
                Feedback f = ownFeedback(q, id.trim());
                if (f != null && !f.deleted) {
                    f.deleted = true;
                    n++;
                }
            }
            return n == 0 ? err(1, "反馈不存在") : ok("删除成功");
        });
        r.put("yd/wrongchangjian/lists", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : q.st.list("faq")) {
                if (!q.s("type_id").isEmpty() && !q.s("type_id").equals(str(f, "type_id"))) continue;
                String typeName = "";
                for (JsonObject t : q.st.list("feedback_types")) if (str(t, "id").equals(str(f, "type_id"))) typeName = str(t, "name");
                l.add(o("id", str(f, "id"), "type_id", str(f, "type_id"), "type_name", typeName, "title", str(f, "title"),
                        "content", str(f, "content"), "img_url", "", "is_delete", "0"));
            }
            return page(l, q, 20);
        });

        // ---- version, config, ads, launch pages ----
        r.put("yd/version/check", q -> {
            JsonObject v = q.st.cfgObj("version");
            if (v.get("upgrade_number").getAsInt() > q.i("version_code", 0)) {
                JsonObject d = v.deepCopy();
                d.addProperty("upgrade_download_url", Server.url(str(v, "upgrade_download_url")));
                return ok(d);
            }
            return ok(o("upgrade_number", "0", "upgrade_version", "", "upgrade_desc", "", "upgrade_download_url", "",
                    "realese_md5", ""));
        });
        r.put("yd/checkchannel/istestappversion", q -> ok(o("is_test_channel", q.st.cfg("is_test_channel"),
                "is_tougao", q.st.cfg("is_tougao"), "h5_url", Server.url(str(q.st.config, "h5_url")))));
        r.put("yd/switchconfig/one", q -> ok(o("index_message_switch", str(q.st.config, "index_message_switch"))));
        r.put("yd/appad/applists", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject ad : q.st.list("ads")) {
                JsonObject j = ad.deepCopy();
                j.addProperty("ad_image_url", img("ad", str(ad, "id")));
                j.addProperty("ad_image_jump", Server.url(str(ad, "ad_image_jump")));
                a.add(j);
            }
            return ok(a);
        });
        r.put("yd/guidepage/applists", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject l : q.st.list("launch")) {
                a.add(o("id", str(l, "id"), "title", str(l, "title"), "img_url", img("launch", str(l, "id")),
                        "url", Server.url(str(l, "url")), "sort", str(l, "sort"), "is_online", "1", "is_delete", "0"));
            }
            return ok(a);
        });
        r.put("yd/guidepage/adlists", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : q.st.list("ad_recommend")) {
                if (a.get("position_type").getAsInt() != q.i("position_type", 0)) continue;
                Book b = q.st.books.get(Integer.parseInt(str(a, "book_id")));
                l.add(o("id", str(a, "id"), "title", str(a, "title"), "img_url", img("ad", "r" + str(a, "id")),
                        "url", Server.url(str(a, "url")), "book_id", str(a, "book_id"), "book_title", b.s("book_title"),
                        "last_chapter_title", b.chapters.get(b.chapters.size() - 1).title, "is_online", "1", "link_type", "1"));
            }
            return page(l, q, 1);
        });

        // ---- statistics and error log (stats and log hosts) ----
        r.put("yd/pvuv/dmonepagepv", q -> count(q, q.s("pv_uv_page_type") + (q.s("book_id").isEmpty() ? "" : " book " + q.s("book_id"))));
        r.put("yd/pvuv/dmappbookchapter", q -> count(q, "book_chapter book " + q.s("book_id") + " chapter " + q.s("sortorder")));
        r.put("yd/exceptionlog/report", q -> {
            String line = fmt(now()) + " user " + q.s("user_id") + " " + q.s("api_status") + " " + q.s("api_url") + " | "
                    + q.s("parameter") + " | " + q.s("api_result");
            q.st.errorLogs.add(line);
            System.out.println("[server] error log: " + line);
            return ok(new JsonObject());
        });
        r.put("yd/exceptionlog/logswitch", q -> ok(q.st.cfgObj("errorlog")));

        // ---- third-party hosts (their own reply formats, no envelope) ----
        r.put("2/users/show.json", q -> {
            // Weibo's users/show.json checks that the access token is valid and was issued for the
            // caller. This stub only asks that access_token and uid be non-empty, so any token
            // passes.
            if (q.s("access_token").isEmpty() || q.s("uid").isEmpty()) {
                return raw(o("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json"));
            }
            // Weibo would return the account's real profile. Here the profile is made up from the
            // uid alone: the names are a fixed prefix plus the uid, the avatar comes from the
            // uid's hash, and gender is always "n".
            String uid = q.s("uid");
            return raw(o("id", uid.matches("\\d{1,18}") ? (Object) Long.valueOf(uid) : uid, "idstr", uid,
                    "screen_name", "微博用户" + uid, "name", "微博用户" + uid,
                    "profile_image_url", img("avatar", "weibo", Math.abs(uid.hashCode())),
                    "avatar_large", img("avatar", "weibo", Math.abs(uid.hashCode())), "gender", "n"));
        });
        r.put("sns/oauth2/access_token", q -> {
            // WeChat's sns/oauth2/access_token checks appid and secret against the app, and
            // rejects a code that is unknown, expired or already used. This stub ignores the
            // secret and accepts any non-empty code, including the same code more than once.
            if (q.s("code").isEmpty()) return raw(o("errcode", 40029, "errmsg", "invalid code"));
            // The openid is "o" followed by the first 27 hex digits of the SHA-256 of appid plus
            // code, so one code always gives one openid. Different codes give different openids,
            // whereas WeChat gives one user the same openid on every login to one app.
            String openid = "o" + hash(q.s("appid") + q.s("code")).substring(0, 27);
            // The tokens are plain hashes of the openid and nothing records them. The stated
            // 7200-second expiry is never enforced, and the refresh token is never accepted by any
            // route here.
            return raw(o("access_token", hash("token" + openid), "expires_in", 7200, "refresh_token", hash("refresh" + openid),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + hash(openid).substring(0, 27)));
        });
        r.put("sns/userinfo", q -> {
            // WeChat's sns/userinfo rejects a token it did not issue or one that does not belong
            // to the given openid. This stub only checks that both values are non-empty and builds
            // the user from the openid it is given.
            if (q.s("access_token").isEmpty() || q.s("openid").isEmpty()) {
                return raw(o("errcode", 40014, "errmsg", "invalid access_token"));
            }
            String openid = q.s("openid");
            // The nickname is a fixed prefix plus the openid's last four characters, not the
            // WeChat account's own name. The unionid is derived from the openid, so it is the same
            // as the one issued at login for that openid.
            return raw(o("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)),
                    "sex", 0, "province", "", "city", "", "country", "CN", "headimgurl", img("avatar", "wx", Math.abs(openid.hashCode())),
                    "privilege", new JsonArray(), "unionid", "u" + hash(openid).substring(0, 27)));
        });

        // ---- plain H5 pages named by the data (banners, ads, share links, contribution page) ----
        r.put("h5/page/*", q -> {
            String name = q.path.substring(q.path.lastIndexOf('/') + 1);
            JsonObject p = q.st.data.getAsJsonObject("pages").getAsJsonObject(name);
            return p == null ? html("页面不存在", "") : html(str(p, "title"), "<p>" + esc(str(p, "body")) + "</p>");
        });
        r.put("h5/book/*", q -> {
            Book b = q.st.books.get(BookApi.num(q.path.substring(q.path.lastIndexOf('/') + 1)));
            if (b == null) return html("书籍不存在", "");
            return html(b.s("book_title"), "<img src=\"" + img("cover", b.id) + "\" width=\"150\"><p>" + esc(b.s("pen_name"))
                    + " 著</p><p>" + esc(b.s("intro")) + "</p>");
        });
        r.put("h5/author/*", q -> {
            String name;
            try {
                name = java.net.URLDecoder.decode(q.path.substring(q.path.lastIndexOf('/') + 1), "UTF-8");
            } catch (Exception e) {
                name = "";
            }
            StringBuilder b = new StringBuilder("<ul>");
            for (Book x : q.st.books.values()) {
                if (x.s("pen_name").equals(name)) b.append("<li>").append(esc(x.s("book_title"))).append("</li>");
            }
            return html(name, b.append("</ul>").toString());
        });
    }

    // ---- helpers ----

    /** Unix seconds of a time written as fmt() writes it (the app shows invitation times from seconds). */
    static long seconds(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static JsonObject raw(JsonObject body) {
        JsonObject r = new JsonObject();
        r.add("raw", body);
        return r;
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String thirdType(Req q) {
        String t = q.s("type").toUpperCase();
        if (t.isEmpty()) {
            int lt = q.i("login_type", 0);
            t = lt == 3 ? "QQ" : lt == 4 ? "WEIBO" : lt == 2 ? "WEIXIN" : "";
        }
        return t.equals("QQ") || t.equals("WEIBO") || t.equals("WEIXIN") ? t : null;
    }

    static void bind(Req q, User u, String type) {
        u.openids.put(type, q.s("openid"));
        u.binding |= type.equals("QQ") ? 4 : type.equals("WEIXIN") ? 2 : 8;
        q.st.progress(u, type.equals("QQ") ? "3004" : type.equals("WEIXIN") ? "3005" : "3006", 1);
    }

    static JsonObject bindUser(Req q, User u) {
        return o("user_id", String.valueOf(u.id), "user_name", u.phone, "phone", u.phone, "nickname", u.nickname,
                "headimgurl", img("avatar", u.id), "open_id", q.s("openid"), "device_id", u.device,
                "account_balance", String.valueOf(u.coins));
    }

    /** A recharge order: recorded and answered with what the payment SDK needs; it is never paid here. */
    static JsonObject order(Req q, int payType) {
        User u = q.user();
        if (u == null) return err(21020, NO_USER);
        if (q.i("total_fee", 0) <= 0 || q.i("coin", 0) <= 0) return err(10004, "订单创建失败");
        Order x = new Order();
        x.no = "CZ" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + q.st.id();
        x.user = u.id;
        x.payType = payType;
        x.totalFee = q.i("total_fee", 0);
        x.coin = q.i("coin", 0);
        x.book = q.s("book_id").isEmpty() ? null : q.i("book_id", 0);
        x.time = now();
        q.st.orders.add(x);
        System.out.println("[server] order " + x.no + ": user " + u.id + ", " + payName(payType) + ", total_fee " + x.totalFee
                + ", coin " + x.coin + " (unpaid)");
        String nonce = hash(x.no).substring(0, 32);
        if (payType == 1) {
            // The info string is built in a fixed field order and its values are not URL-encoded.
            String info = "out_trade_no=" + x.no + "&total_fee=" + x.totalFee + "&subject=充值" + x.coin + "金币"
                    + "&notify_url=" + Server.url("yd/pay/alisync");
            // A real Alipay app order string is signed by the server with the merchant's private
            // key, usually RSA. Here "sign" is only the SHA-256 hex of the info string, so the
            // Alipay SDK cannot verify it.
            return ok(o("ali_pay", info + "&sign=" + hash(info)));
        }
        if (payType == 10) {
            JsonObject wx = q.st.cfgObj("wx_pay");
            long ts = now() / 1000;
            // WeChat Pay's app sign covers appid, partnerid, prepayid, package, noncestr and
            // timestamp under the merchant key. This stub's sign is the first 32 hex digits of the
            // SHA-256 of order number, nonce and timestamp. The prepayId is "wx" plus the order
            // number, not one issued by WeChat Pay.
            return ok(o("appId", str(wx, "appId"), "partnerId", str(wx, "partnerId"), "prepayId", "wx" + x.no,
                    "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts, "sign", hash(x.no + nonce + ts).substring(0, 32)));
        }
        // QQ Wallet would return a prepay id and sign of its own, and a status that depends on the
        // request. Here the prepay id is the order number and the sign is a truncated SHA-256.
        // Every return and result code is fixed at success whenever an order is created.
        return ok(o("trade_type", "APP", "prepay_id", x.no, "appid", q.s("appid"), "mch_id", str(q.st.cfgObj("qq_pay"), "mch_id"),
                "nonce_str", nonce, "sign", hash(x.no + nonce).substring(0, 32), "return_code", "SUCCESS", "return_msg", "OK",
                "result_code", "SUCCESS", "retcode", "0", "retmsg", "ok"));
    }

    static String payName(int type) {
        return type == 1 ? "支付宝" : type == 10 ? "微信支付" : type == 7 ? "QQ钱包" : "其他";
    }

    static String consumeName(String type) {
        switch (type) {
            case "1": return "订阅";
            case "2": return "全本购买";
            case "3": return "打赏";
            case "4": return "催更";
            case "7": return "折扣购买";
            case "9": return "批量购买";
            default: return "消费";
        }
    }

    static int packPrice(Book b, List<Chapter> chapters, int save) {
        return (int) Math.ceil(chapters.size() * b.price * save / 10.0);
    }

    static int unusedCards(User u) {
        int n = 0;
        if (u != null) for (Card c : u.cards) if (c.state() == 7) n++;
        return n;
    }

    /** 1 when a read card can be started now: an unused one, or enough diamonds to exchange for one. */
    static int readCardOffer(Req q, User u) {
        if (u == null || u.activeCard() != null) return 0;
        return unusedCards(u) > 0 || u.diamonds >= q.st.cfgObj("read_card").get("diamond").getAsInt() ? 1 : 0;
    }

    static JsonObject option(Req q, User u, Book b, String id, String title, int price, int save) {
        return o("id", id, "title", title, "total_money", price, "save", save, "total_coin", u == null ? 0 : u.coins,
                "total_diamond", u == null ? 0 : u.diamonds, "user_id", u == null ? 0 : u.id, "book_id", b.id,
                "is_read_card", readCardOffer(q, u), "read_card_num", unusedCards(u));
    }

    static JsonObject signInfo(Req q, User u) {
        List<String> cycle = q.st.cycle();
        int today = q.st.todayIndex(u);
        JsonArray cfg = new JsonArray();
        for (int i = 0; i < cycle.size(); i++) {
            cfg.add(o("no", String.valueOf(i + 1), "coin", cycle.get(i), "is_today", i == today ? 1 : 0,
                    "sign_time", Store.today().plusDays(i - today).toString()));
        }
        String cardId = u.cards.isEmpty() ? "" : String.valueOf(u.cards.get(0).id);
        return o("read_card_id", cardId, "coin", cycle.get(today), "total_num", u.signDays.size(),
                "day_num", q.st.dayNum(u), "sign_time", u.signDays.isEmpty() ? "" : u.signDays.last().toString(), "cfg", cfg);
    }

    static JsonObject alarm(User u) {
        return o("user_id", String.valueOf(u.id), "is_open", u.clockOpen, "clock_time_h", u.clockH, "clock_time_i", u.clockI,
                "create_time", u.clockTime == 0 ? "" : fmt(u.clockTime), "edit_time", u.clockTime == 0 ? "" : fmt(u.clockTime));
    }

    static Feedback ownFeedback(Req q, String id) {
        User u = q.user();
        for (Feedback f : q.st.feedback) if (u != null && f.user == u.id && String.valueOf(f.id).equals(id)) return f;
        return null;
    }

    static JsonObject count(Req q, String key) {
        int n = q.st.pv.merge(key, 1, Integer::sum);
        System.out.println("[server] pv " + key + " (user " + q.s("user_id") + "): " + n);
        return ok("");
    }

    /** The invitation page (WebView): my code, whether I was invited, a form that hands a code to the app's bridge. */
    static JsonObject invitePage(Req q, User u) {
        int count = 0;
        int reward = 0;
        for (Invite i : q.st.invites) {
            if (i.from == u.id) {
                count++;
                reward += i.coin;
            }
        }
        String code = u.inviteCode();
        String form = u.invitedBy != null
                ? "<p>已填写好友邀请码（" + esc(q.st.users.get(u.invitedBy).nickname) + "）</p>"
                : "<p><input id=\"code\" placeholder=\"填写好友邀请码\"> <button onclick=\"InvitationJsBrige.invitation('"
                + u.id + "', document.getElementById('code').value, '" + code + "')\">提交</button></p>";
        return html("邀请好友", "<p>我的邀请码：<b>" + code + "</b></p><p>每邀请一位好友得" + q.st.cfg("invite_diamond")
                + "钻石；已邀请" + count + "人，共获得" + reward + "钻石</p>" + form
                + "<p><button onclick=\"InvitationJsBrige.goinvitation()\">去邀请</button></p>");
    }
}
