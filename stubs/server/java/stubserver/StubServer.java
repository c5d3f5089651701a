// Stand-in for the app's backend HTTP API (every host the app calls, one port on 127.0.0.1): start/stop, routing, envelope, files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** An endpoint: returns the envelope's data, or throws Req.Fail. */
    interface H { Object run(Req r) throws Exception; }

    /** Returned by a handler whose success data is really null (the wallet advert). */
    static final Object NULL = new Object();

    /** Raw answer (image, page, file) instead of the JSON envelope. */
    static final class Raw {
        final String type; final byte[] body; final int status;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store = new Store();
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, H> prefixes = new LinkedHashMap<>();
    private HttpServer inner;
    private ServerSocket front;
    private ExecutorService pool;
    private String base;

    // ---- public API (tests, launcher) ----

    /** Starts the server on 127.0.0.1:port (0 = a free port), state seeded from seed.json. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer();
            s.store.load(seedFile());
            AuthApi.register(s);
            ProfileApi.register(s);
            CircleApi.register(s);
            ContactApi.register(s);
            WalletApi.register(s);
            s.prefix("uploads/", r -> s.file(r.path));
            s.prefix("seed/", r -> s.file(r.path));
            s.listen(port);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/": what pub/get hands out for mp, tranurl, citymp, marketin and sister. */
    public String baseUrl() { return base; }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        inner.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to phone (pub/sendsms, user/getupdcode), or null. */
    public String lastSmsCode(String phone) { synchronized (store) { return store.lastSms.get(phone); } }

    /**
     * The slider position (the app's SeekBar runs 0..240) that puts the piece onto the hole of the captcha image last
     * served for imgkey (the app always uses "0.053918"); -1 if no image was served or it was used up.
     */
    public int captchaSlider(String imgkey) {
        synchronized (store) {
            Integer x = store.captcha.get(imgkey);
            return x == null ? -1 : AuthApi.sliderFor(x);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("stub.port", 8080));
        System.out.println("[stub-server] listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- wiring ----

    void on(String path, H h) { routes.put(path.toLowerCase(), h); }

    /** A route that needs no token. */
    void pub(String path, H h) { on(path, h); open.put(path.toLowerCase(), true); }

    /** A public route for every path under prefix (files, captcha images, order pages). */
    void prefix(String prefix, H h) { prefixes.put(prefix.toLowerCase(), h); }

    private static File seedFile() {
        String p = System.getProperty("stub.seed");
        if (p != null) return new File(p);
        File dir = new File("").getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        try { // next to the compiled classes: <project>/target/test-classes → <project>/stubs/server/seed.json
            File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) return f;
            }
        } catch (Exception ignored) { }
        throw new IllegalStateException("seed.json not found (set -Dstub.seed=...)");
    }

    private void listen(int port) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        front = new ServerSocket(); // first: the inner server's free port must not take a port given back
        front.setReuseAddress(true); // a restart on the same port while old connections linger
        front.bind(new InetSocketAddress(lo, port), 50);
        inner = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        inner.createContext("/", this::exchange);
        inner.setExecutor(pool);
        inner.start();
        base = "http://127.0.0.1:" + front.getLocalPort() + "/";
        pool.execute(() -> {
            while (!front.isClosed()) {
                try { Socket c = front.accept(); pool.execute(() -> relay(c)); } catch (IOException e) { if (!front.isClosed()) e.printStackTrace(); }
            }
        });
    }

    /**
     * The JDK server rejects raw '[' ']' in a request path, which the app sends in "user/baseinfo&matching[]=…". This front
     * door percent-encodes such characters in the request line, makes both sides close after one exchange ("Connection:
     * close" in the request and the answer, so every request line passes here) and pipes the bodies through.
     */
    private void relay(Socket c) {
        try (Socket client = c; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), inner.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            if (head.isEmpty()) return;
            OutputStream bo = back.getOutputStream();
            bo.write(closing(head, true));
            bo.flush();
            pool.execute(() -> { // the answer back to the client, then close both
                try {
                    InputStream bi = back.getInputStream();
                    OutputStream co = client.getOutputStream();
                    String rh = readHead(bi);
                    if (!rh.isEmpty()) co.write(closing(rh, false));
                    pipe(bi, co);
                } catch (IOException ignored) { }
                try { client.close(); back.close(); } catch (IOException ignored) { }
            });
            pipe(in, bo);
        } catch (IOException ignored) { }
    }

    /** Bytes up to and including the blank line after the headers. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, n = 0;
        while (n < 4 && head.size() < 65536 && (b = in.read()) >= 0) {
            head.write(b);
            n = (b == '\n' && (n == 1 || n == 3)) || (b == '\r' && (n == 0 || n == 2)) ? n + 1 : (b == '\r' ? 1 : 0);
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] closing(String head, boolean request) {
        String[] lines = head.split("\r\n");
        String[] first = lines[0].split(" ");
        StringBuilder out = new StringBuilder(request && first.length == 3 ? first[0] + " " + encodeTarget(first[1]) + " " + first[2] : lines[0]).append("\r\n");
        for (int k = 1; k < lines.length; k++)
            if (!lines[k].isEmpty() && !lines[k].toLowerCase().startsWith("connection:")) out.append(lines[k]).append("\r\n");
        return out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16384];
        for (int r; (r = in.read(buf)) >= 0; ) { out.write(buf, 0, r); out.flush(); }
    }

    private static String encodeTarget(String t) {
        StringBuilder sb = new StringBuilder();
        for (char ch : t.toCharArray()) {
            if (ch <= 0x20 || ch >= 0x7f || "[]|{}\"<>\\^`".indexOf(ch) >= 0) sb.append(String.format("%%%02X", (int) ch & 0xff));
            else sb.append(ch);
        }
        return sb.toString();
    }

    // ---- one request ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = Req.dec(uri.getRawPath()).replaceAll("/+", "/").replaceAll("^/|/$", "");
            String extra = null;
            int amp = path.indexOf('&'); // user/baseinfo&matching[]=… : the list sits in the path
            if (amp >= 0) { extra = path.substring(amp + 1); path = path.substring(0, amp); }
            String key = path.toLowerCase();
            Req r = new Req(ex.getRequestMethod(), path);
            r.addQuery(uri.getRawQuery());
            if (extra != null) for (String pair : extra.split("&")) { int eq = pair.indexOf('='); if (eq > 0) r.add(pair.substring(0, eq), pair.substring(eq + 1)); }
            r.addBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            Object data;
            int code = 0;
            String msg = "ok";
            H h = routes.get(key);
            boolean isOpen = open.containsKey(key);
            if (h == null) for (Map.Entry<String, H> p : prefixes.entrySet()) if (key.startsWith(p.getKey())) { h = p.getValue(); isOpen = true; }
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", envelope(-1, "没有这个接口: " + path, null));
                return;
            }
            synchronized (store) {
                try {
                    String tok = token(r, ex.getRequestHeaders().getFirst("token"));
                    r.user = tok == null ? null : store.user(store.tokens.get(tok));
                    if (!isOpen && r.user == null) throw new Req.Fail(-2, tok == null ? "请先登录" : "登录已失效, 请重新登录");
                    data = h.run(r);
                } catch (Req.Fail f) {
                    data = null; code = f.code; msg = f.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null; code = -1; msg = "服务器错误: " + e;
                }
            }
            if (data instanceof Raw) { Raw raw = (Raw) data; send(ex, raw.status, raw.type, raw.body); return; }
            if (code == 0 && data == null) data = new LinkedHashMap<>();
            send(ex, 200, "application/json; charset=utf-8", envelope(code, msg, data == NULL ? null : data));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", envelope(-1, "请求无法解析: " + e.getMessage(), null));
        }
    }

    /** token from the query, the form or a "token" header; "", "null" and "undefined" count as none. */
    private static String token(Req r, String header) {
        for (String t : new String[]{r.str("token"), header}) if (t != null && !t.trim().isEmpty() && !t.equals("null") && !t.equals("undefined")) return t.trim();
        return null;
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> m = Store.m("code", code, "msg", msg == null ? "" : msg, "time", Store.now(), "data", data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int r; (r = in.read(buf)) >= 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    /** A stored or seed file under tranurl. */
    Raw file(String path) {
        Object[] f = store.files.get(path);
        if (f != null) return new Raw(200, (String) f[1], (byte[]) f[0]);
        if (path.toLowerCase().matches("seed/.+\\.(png|jpe?g)")) return new Raw(200, "image/png", Store.solid(path));
        return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
