/*
 * Stands in for the servers the app talks to, none of which can be had: the learning backend
 * (Enviroment.SERVER_URL + "/ilearningmobile/": services/… and servlet/…), the MJET gateway (/m/…:
 * sign-in, upgrade, crash log) and the statistics collectors. One HTTP server on 127.0.0.1 answers
 * them all, over http:// and https:// alike, from records kept in memory (Store), loaded from a JSON
 * data file. Handlers are kept in one registry by path; Gateway and StartPath register theirs, each
 * module adds its own the same way.
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.security.KeyStore;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    public static final String SVC = "/ilearningmobile/services/", SERVLET = "/ilearningmobile/servlet/";
    static final String COOKIE = "JSESSIONID";
    /** The server's key and self-signed certificate for 127.0.0.1 (PKCS#12, password "stubserver"). */
    static final Path TLS = Paths.get("stubs/stubserver/tls.p12");
    private static final char[] PASS = "stubserver".toCharArray();

    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    public final Store store;
    /** How long a session lives after its last request; set by the data file's sessionMinutes. */
    public long sessionMillis;
    /** Session id to {account, time of last use}. */
    final Map<String, Object[]> sessions = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Handlers that take, before a path's own handler, the requests their test accepts. */
    private final Map<String, List<Object[]>> guarded = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final HttpServer http, https;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    public StubServer(int port, Path data) throws Exception {
        store = new Store(data);
        sessionMillis = (store.settings.has("sessionMinutes") ? store.settings.get("sessionMinutes").getAsLong() : 30) * 60000;
        Gateway.register(this);
        StartPath.register(this);
        Books.register(this);
        Cases.register(this);
        Mooc.register(this);
        Circles.register(this);
        Plans.register(this);
        Learning.register(this);
        Comments.register(this);
        Tasks.register(this);
        UserCentre.register(this);
        Votes.register(this);
        IStore.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        k.init(keyStore(), PASS);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(k.getKeyManagers(), null, null);
        tls.setHttpsConfigurator(new HttpsConfigurator(c));
        https = tls;
        for (HttpServer h : new HttpServer[] {http, https}) {
            h.createContext("/", this::serve);
            h.setExecutor(pool);
        }
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(TLS)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    /** Makes this JVM's HTTPS connections trust the server's own certificate (and only it). */
    public static void trust() throws Exception {
        TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        t.init(keyStore());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, t.getTrustManagers(), null);
        SSLContext.setDefault(c);
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
    }

    /** Starts on 127.0.0.1: port (default 8090, 0 = any free one) and data file given as arguments. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                Paths.get(args.length > 1 ? args[1] : "stubs/stubserver/data.json")).start();
        System.out.println("stub server on " + s.url());
    }

    public StubServer start() {
        http.start();
        https.start();
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> relay(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
        https.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    /** Hands a connection to the plain or the TLS server, as its first byte (0x16 opens a TLS
     * handshake) says, so that http:// and https:// URLs of the one port both answer. */
    private void relay(Socket s) {
        try (s; InputStream in = s.getInputStream()) {
            int b = in.read();
            if (b < 0) {
                return;
            }
            try (Socket t = new Socket("127.0.0.1", (b == 0x16 ? https : http).getAddress().getPort())) {
                OutputStream up = t.getOutputStream();
                up.write(b);
                pool.execute(() -> {
                    try {
                        in.transferTo(up);
                        t.shutdownOutput();
                    } catch (IOException e) {
                        // the other side closed
                    }
                });
                if (b == 0x16) {
                    t.getInputStream().transferTo(s.getOutputStream());
                } else {
                    restoreCase(t.getInputStream(), s.getOutputStream());
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Header names that answers set in a case the embedded server lowers ("MS_LATEST_VERSION"). */
    static final Set<String> CASED = ConcurrentHashMap.newKeySet();

    /** Copies plain-HTTP answers to the client with the names of CASED headers in their own case again
     * (the embedded server sends "Ms_latest_version"; Android's client finds either, the JVM's only
     * the case asked for). Over TLS the names stay as the embedded server sends them. */
    private static void restoreCase(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; out.write(buf, 0, n)) {
            String text = new String(buf, 0, n, StandardCharsets.ISO_8859_1).toLowerCase();
            for (String name : CASED) {
                String line = "\r\n" + name.toLowerCase() + ":";
                for (int i = text.indexOf(line); i >= 0; i = text.indexOf(line, i + 1)) {
                    System.arraycopy(name.getBytes(StandardCharsets.ISO_8859_1), 0, buf, i + 2, name.length());
                }
            }
        }
    }

    /** Registers a handler; a path without a leading "/" is a backend service under SVC. A
     * sub-service (ws?classMethod=…, mobileupload?ulType=…) is registered as path + "?" + its name. */
    public void on(String path, Handler h) {
        routes.put(path.startsWith("/") ? path : SVC + path, h);
    }

    /** Registers a handler for the requests of a path (as in on) that the test accepts; it answers
     * them before the path's own handler, so modules that share a path each keep their requests. */
    public void when(String path, Predicate<Req> test, Handler h) {
        guarded.computeIfAbsent(path.startsWith("/") ? path : SVC + path, k -> new ArrayList<>()).add(new Object[] {test, h});
    }

    /** Registers a handler that answers without a session. */
    public void open(String path, Handler h) {
        on(path, h);
        open.add(path.startsWith("/") ? path : SVC + path);
    }

    private void serve(HttpExchange x) throws IOException {
        Reply r;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (store) {
                r = dispatch(x, body);
            }
        } catch (Exception e) {
            r = Reply.json(500, w1(0, String.valueOf(e)));
        }
        r.send(x);
    }

    private Reply dispatch(HttpExchange x, byte[] body) throws Exception {
        Req q = new Req(x, body, store);
        String path = x.getRequestURI().getPath(), sub = q.p.getOrDefault("classMethod", q.p.get("ulType"));
        String key = routes.containsKey(path + "?" + sub) ? path + "?" + sub : path;
        Handler h = routes.get(key);
        for (Object[] g : guarded.getOrDefault(key, List.of())) {
            @SuppressWarnings("unchecked")
            Predicate<Req> test = (Predicate<Req>) g[0];
            if (test.test(q)) {
                h = (Handler) g[1];
                break;
            }
        }
        if (h == null) {
            return Reply.json(404, w1(0, "no such service: " + path));
        }
        Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(String.valueOf(q.header("Cookie")));
        String sid = m.find() ? m.group(1) : "";
        Object[] s = sessions.get(sid);
        long now = System.currentTimeMillis();
        if (s != null && now - (Long) s[1] >= sessionMillis) {
            sessions.remove(sid);
            s = null;
        }
        if (s != null) {
            s[1] = now;
            q.account = (String) s[0];
        } else if (!open.contains(key) && path.startsWith(SVC)) {
            return Reply.json(200, w1(-2, "session timeout"));
        } else if (!open.contains(key) && path.startsWith("/m/")) {
            return Reply.json(200, errorInfo(1000, "not authenticated"));
        }
        Object o = h.handle(q);
        return o instanceof Reply ? (Reply) o : Reply.json(200, o);
    }

    /** The backend's wrapper {flag, flagMsg, totalCount, currentPage, pageSize, totalPage, items}. */
    public static JsonObject w1(int flag, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("flagMsg", msg);
        o.addProperty("totalCount", 0);
        o.addProperty("currentPage", 1);
        o.addProperty("pageSize", 0);
        o.addProperty("totalPage", 0);
        return o;
    }

    public static JsonObject ok() {
        return w1(1, "success");
    }

    /** A success wrapper whose items is the one record given. */
    public static JsonObject one(JsonElement item) {
        JsonObject o = ok();
        o.addProperty("totalCount", 1);
        o.add("items", item);
        return o;
    }

    /** The page of rows the request's currentPage and pageSize ask for (all rows when it names none). */
    public static JsonObject page(List<? extends JsonElement> rows, Req q) {
        int total = rows.size(), size = Math.max(1, q.i("pageSize", Math.max(1, total))), cur = Math.max(1, q.i("currentPage", 1));
        long from = Math.min(total, (long) (cur - 1) * size), to = Math.min(total, from + size);
        JsonArray a = new JsonArray();
        rows.subList((int) from, (int) to).forEach(a::add);
        JsonObject o = ok();
        o.addProperty("totalCount", total);
        o.addProperty("currentPage", cur);
        o.addProperty("pageSize", size);
        o.addProperty("totalPage", total == 0 ? 0 : (total - 1) / size + 1);
        o.add("items", a);
        return o;
    }

    /** The MJET gateway's error form {"errorInfo":"(code)message"}. */
    public static JsonObject errorInfo(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorInfo", "(" + code + ")" + msg);
        return o;
    }

    /** One request: query, form, JSON-body and multipart fields merged (the first value of a name
     * wins); multipart files are stored as they arrive, their ids kept by part name. */
    public static final class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, String> files = new LinkedHashMap<>();
        public final HttpExchange x;
        public final byte[] body;
        /** The signed-in account, else the w3HuaweiAccount the request names; lower case. */
        public String account;

        Req(HttpExchange x, byte[] body, Store store) {
            this.x = x;
            this.body = body;
            form(x.getRequestURI().getRawQuery());
            String type = String.valueOf(header("Content-Type")), text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("multipart/form-data")) {
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), store);
            } else if (text.trim().startsWith("{")) {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> p.putIfAbsent(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } else {
                form(text);
            }
            account = get("w3HuaweiAccount", "").toLowerCase();
        }

        private void form(String s) {
            for (String kv : s == null ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }

        private void multipart(String boundary, Store store) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            for (int i = find(body, d, 0), next; i >= 0 && body.length > i + d.length + 1 && body[i + d.length] != '-'; i = next) {
                int start = i + d.length + 2, data = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
                next = find(body, d, data);
                String head = new String(body, start, data - start, StandardCharsets.UTF_8);
                byte[] v = Arrays.copyOfRange(body, data, next - 2);
                String name = attr(head, "[; ]name"), file = attr(head, "filename");
                if (file == null) {
                    p.putIfAbsent(name, new String(v, StandardCharsets.UTF_8));
                } else {
                    Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    files.put(name, store.addFile(file, t.find() ? t.group(1) : "application/octet-stream", v));
                }
            }
        }

        private static String attr(String head, String name) {
            Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int find(byte[] b, byte[] d, int from) {
            for (int i = from; i <= b.length - d.length; i++) {
                if (Arrays.equals(b, i, i + d.length, d, 0, d.length)) {
                    return i;
                }
            }
            return -1;
        }

        public String get(String k) {
            return p.get(k);
        }

        public String get(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(get(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String k) {
            return x.getRequestHeaders().getFirst(k);
        }

        /** The backend's address as this request reached it: scheme, host and "/ilearningmobile/". */
        public String base() {
            return (x instanceof HttpsExchange ? "https://" : "http://") + header("Host") + "/ilearningmobile/";
        }
    }

    /** An answer: status, headers and body. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", type);
        }

        public static Reply json(int status, Object o) {
            String s = o instanceof String ? (String) o : new GsonBuilder().disableHtmlEscaping().create().toJson(o);
            return new Reply(status, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String k, String v) {
            if (!k.substring(1).equals(k.substring(1).toLowerCase())) {
                CASED.add(k);
            }
            headers.put(k, v);
            return this;
        }

        void send(HttpExchange x) throws IOException {
            headers.forEach(x.getResponseHeaders()::add);
            x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
