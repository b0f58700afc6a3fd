// Stand-in for the app's API server, which can't be had. It answers every endpoint the app calls (see BookApi and
// UserApi) with real rules over in-memory state seeded from stubs/server/data/data.json: plain http on port 80 for
// api/stats hosts, https on 443 (self-signed, stubs/server/data/server.p12) for the error-log, Weibo and WeChat hosts.
// The app reaches it through the hosts file stubs/hosts. Images are solid-colour PNGs drawn here (those the data file lists
// under missing_images answer 404, as a broken image would); web pages are plain HTML.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    /** Base of every URL the server hands out (images, pages); the hosts file points it here. */
    static final String HOST = "http://api.cartoonapp.example/";
    static final String DIR = System.getProperty("server.dir", "stubs/server");
    static final String PASSWORD = "changeit";
    /** JVM-wide handle, so a second class loader (e.g. another Robolectric sandbox) reuses the running server. */
    private static final String KEY = "cartoon.stub.server";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Server sInstance;

    private final Function<String, String> control;

    private Server(Function<String, String> control) {
        this.control = control;
    }

    /** Starts the server once per JVM (ports 80 and 443) and returns it; later calls return the same one. */
    @SuppressWarnings("unchecked")
    public static synchronized Server start() {
        if (sInstance != null) return sInstance;
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(KEY);
            if (running instanceof Function) {
                sInstance = new Server((Function<String, String>) running);
                return sInstance;
            }
            try {
                Function<String, String> c = new Running().control;
                System.getProperties().put(KEY, c);
                sInstance = new Server(c);
            } catch (Exception e) {
                throw new IllegalStateException("replacement server could not start", e);
            }
        }
        return sInstance;
    }

    /** Stops listening; a later start() starts a fresh server. */
    public void stop() {
        control.apply("stop");
        synchronized (Server.class) {
            sInstance = null;
        }
    }

    /** Throws away all user state and re-seeds from the data file. */
    public void reset() {
        control.apply("reset");
    }

    /** The last SMS code made for this phone number (also printed when sent), or null. */
    public String smsCode(String phone) {
        return control.apply("sms:" + phone);
    }

    /** How many page views or events the stats host has counted under this key (as printed when counted), 0 if none. */
    public int pvCount(String key) {
        return Integer.parseInt(control.apply("pv:" + key));
    }

    /** The client error reports the log host has received, one line each as printed, oldest first. */
    public List<String> errorLogs() {
        String logs = control.apply("errorlogs");
        return logs.isEmpty() ? new ArrayList<String>() : Arrays.asList(logs.split("\n"));
    }

    /** A new chapter of the book comes out now, as the editors would publish it (its shelf readers see an update). */
    public void publishChapter(int bookId) {
        control.apply("chapter:" + bookId);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[server] listening: http://*:80 (api, stats), https://*:443 (log, weibo, weixin)");
        Thread.currentThread().join();
    }

    /** The listening servers and the state; lives in the class loader that started it. */
    static final class Running {
        final Store store = new Store();
        final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
        final Map<String, byte[]> images = new ConcurrentHashMap<>();
        final HttpServer http;
        final HttpsServer https;
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        final Function<String, String> control;

        Running() throws Exception {
            BookApi.register(routes);
            UserApi.register(routes);
            http = HttpServer.create(new InetSocketAddress(80), 50);
            http.createContext("/", this::handle);
            http.setExecutor(pool);
            https = HttpsServer.create(new InetSocketAddress(443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::handle);
            https.setExecutor(pool);
            http.start();
            https.start();
            control = cmd -> {
                synchronized (store) {
                    if (cmd.equals("stop")) {
                        http.stop(0);
                        https.stop(0);
                        pool.shutdownNow();
                        System.getProperties().remove(KEY);
                    } else if (cmd.equals("reset")) {
                        store.load();
                    } else if (cmd.startsWith("sms:")) {
                        String[] sms = store.sms.get(cmd.substring(4));
                        return sms == null ? null : sms[0];
                    } else if (cmd.startsWith("pv:")) {
                        Integer n = store.pv.get(cmd.substring(3));
                        return String.valueOf(n == null ? 0 : n);
                    } else if (cmd.equals("errorlogs")) {
                        return String.join("\n", store.errorLogs);
                    } else if (cmd.startsWith("chapter:")) {
                        store.publish(Integer.parseInt(cmd.substring(8)));
                    }
                    return null;
                }
            };
        }

        private static SSLContext sslContext() throws Exception {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(DIR, "data/server.p12"))) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        }

        private void handle(HttpExchange ex) {
            try {
                String path = ex.getRequestURI().getRawPath();
                while (path.startsWith("/")) path = path.substring(1);
                if (path.startsWith("img/") && path.endsWith(".png")) {
                    if (store.data.getAsJsonArray("missing_images").contains(new JsonPrimitive(path))) {
                        send(ex, 404, "text/plain; charset=utf-8", ("no such image: " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    send(ex, 200, "image/png", images.computeIfAbsent(path, Server::image));
                    return;
                }
                Map<String, String> params = new LinkedHashMap<>();
                parse(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equals(ex.getRequestMethod())) {
                    parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                }
                Function<Req, JsonObject> route = routes.get(path);
                if (route == null && path.lastIndexOf('/') > 0) {
                    route = routes.get(path.substring(0, path.lastIndexOf('/')) + "/*");
                }
                if (route == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject result;
                synchronized (store) {
                    result = route.apply(new Req(store, path, params));
                }
                if (result.has("html")) {
                    send(ex, 200, "text/html; charset=utf-8", result.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
                } else if (result.has("raw")) {
                    send(ex, 200, "application/json; charset=utf-8", result.get("raw").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject body = new JsonObject();
                    body.add("result", result);
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Throwable t) {
                t.printStackTrace();
                try {
                    send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            } finally {
                ex.close();
            }
        }
    }

    // ---- request side ----

    /** One request: its parameters (query and form body together) and the store. */
    static final class Req {
        final Store st;
        final String path;
        final Map<String, String> p;

        Req(Store st, String path, Map<String, String> p) {
            this.st = st;
            this.path = path;
            this.p = p;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            long v = l(key, def);
            return v > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) v;
        }

        /** The user named by user_id, or null (empty or unknown id). */
        Store.User user() {
            return st.users.get(i("user_id", 0));
        }
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                // malformed escapes: the pair is dropped
            }
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- reply side: the envelope {"result":{"status":{"code","msg"},"data",...}} ----

    static JsonObject ok(Object data) {
        JsonObject r = status(0, "ok");
        r.add("data", json(data));
        return r;
    }

    static JsonObject err(int code, String msg) {
        return status(code, msg);
    }

    private static JsonObject status(int code, String msg) {
        JsonObject r = new JsonObject();
        r.add("status", o("code", code, "msg", msg));
        return r;
    }

    /** A page of a list: page/num from the request (num defaults to def), with cur_page, total_page, total_num. */
    static JsonObject page(List<? extends JsonElement> all, Req q, int def) {
        int page = Math.max(1, q.i("page", 1));
        long num = q.l("num", def);
        if (num <= 0) num = def;
        JsonArray items = new JsonArray();
        long from = (page - 1) * num;
        for (long k = from; k < all.size() && k < from + num; k++) items.add(all.get((int) k));
        JsonObject r = ok(items);
        r.addProperty("cur_page", page);
        r.addProperty("total_page", Math.max(1, (all.size() + num - 1) / num));
        r.addProperty("total_num", String.valueOf(all.size()));
        r.addProperty("num", (int) Math.min(num, Integer.MAX_VALUE));
        return r;
    }

    /** A JsonObject from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            if (kv[k + 1] != null) o.add((String) kv[k], json(kv[k + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A URL on this server for a path from the data file; client:// routes and full URLs stay as they are. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) return path;
        return HOST + path;
    }

    static String img(String kind, Object... ids) {
        StringBuilder b = new StringBuilder(HOST).append("img/").append(kind);
        for (Object id : ids) b.append('/').append(id);
        return b.append(".png").toString();
    }

    static JsonObject html(String title, String body) {
        JsonObject r = new JsonObject();
        r.addProperty("html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>");
        return r;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- placeholder images: one solid colour per path, size by kind ----

    private static final Map<String, int[]> SIZES = new HashMap<>();

    static {
        SIZES.put("page", new int[]{720, 1080});
        SIZES.put("locked", new int[]{720, 1080});
        SIZES.put("cover", new int[]{300, 400});
        SIZES.put("cover_wide", new int[]{640, 360});
        SIZES.put("commend", new int[]{400, 300});
        SIZES.put("banner", new int[]{750, 300});
        SIZES.put("topic", new int[]{640, 320});
        SIZES.put("chapter_thumb", new int[]{200, 120});
        SIZES.put("end", new int[]{720, 400});
        SIZES.put("launch", new int[]{720, 1280});
        SIZES.put("ad", new int[]{640, 200});
        SIZES.put("notice", new int[]{640, 240});
    }

    static byte[] image(String path) {
        String kind = path.substring(4, Math.max(4, path.indexOf('/', 4)));
        int[] size = SIZES.containsKey(kind) ? SIZES.get(kind) : new int[]{96, 96};
        int h = path.hashCode();
        int rgb = kind.equals("locked") ? 0x9e9e9e
                : (0x40 + (h & 0x7f)) << 16 | (0x40 + (h >> 8 & 0x7f)) << 8 | (0x40 + (h >> 16 & 0x7f));
        return png(size[0], size[1], rgb);
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            Deflater d = new Deflater(9);
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int y = 0; y < h; y++) {
                d.setInput(row);
                while (!d.needsInput()) z.write(buf, 0, d.deflate(buf));
            }
            d.finish();
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
