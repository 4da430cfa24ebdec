/*
 * Tests call start() once, read REQUESTS or last(), and swap files with serve(); reset() clears
 * both the log and the swaps, and stop() calls it too. Each exchange goes through handle(), which
 * records the request before it picks a body. Image paths are checked first, then the signup path,
 * then the first ROUTES entry that matches, in the order the entries were put. That entry is
 * turned into a file by dataFile() and find(), which prefer .html over .json, and an .html page
 * has its {name} placeholders filled from the query. A request that matches nothing gets 404, and
 * a thrown exception gets 500 if no status was sent yet.
 */
package com.ixnonor.crafts.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (learn, api, console, grouping, app-host, links, deeplink
 * .example): HTTP on port 80 and HTTPS on 443 of the loopback address the hosts file gives them. The names reach it through
 * -Djdk.net.hosts.file and its certificate is trusted through -Djavax.net.ssl.trustStore (both
 * written by stubs/gen-tls.sh, passed in surefire's argLine).
 *
 * Answers come from the data files in stubs/data, picked by host and path (ROUTES); a file
 * "name-value.json" is served instead of "name.json" when value is the request's appname,
 * language or lang parameter, or the path segment after a route ending in "/". A test may swap
 * a file with serve(name, other). Images (.png, .jpg, .webp) are one-colour PNGs made from their
 * path. The signup form is answered with what it sent. Every request is recorded (REQUESTS).
 */
public final class StubServer {
    public static final String DATA = System.getProperty("stub.data", "stubs/data");
    public static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-net/server.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] VARIANT_KEYS = {"appname", "language", "lang"};

    /** host + path (or prefix ending in "/") -> data file name. */
    private static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("app-host.example/home/get-home-api.php", "home");
        ROUTES.put("app-host.example/languages/", "languages");
        ROUTES.put("console.example/app-console/get-learn-series-apps-list-api.php", "courses");
        ROUTES.put("learn.example/app-console/get-learn-series-api.php", "plans");
        ROUTES.put("api.example/splash.php", "splash");
        ROUTES.put("grouping.example/apps-grouping-console/get-apps-api.php", "groupings");
        ROUTES.put("app-host.example/wellness/privacy.php", "privacy");
        ROUTES.put("app-host.example/wellness/terms.php", "terms");
    }

    private static final String SIGNUP = "api.example/otherapps/videoFeeds/makeup_json.php";

    /** One request as received. */
    public static final class Request {
        public String scheme, method, host, path;
        public Map<String, String> query, form, headers = new LinkedHashMap<>();
    }

    /** Every request received since the last reset(), oldest first. */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> OVERRIDES = new ConcurrentHashMap<>();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private StubServer() {
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        InetAddress lo = InetAddress.getByName("app-host.example");   // where the hosts file points the app
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", exchange -> handle(exchange, "http"));
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", exchange -> handle(exchange, "https"));
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
        reset();
    }

    /** Serves data file {@code file} (name without .json) wherever {@code name} would be. */
    public static void serve(String name, String file) {
        OVERRIDES.put(name, file);
    }

    /** Forgets the recorded requests and the serve() swaps. */
    public static void reset() {
        REQUESTS.clear();
        OVERRIDES.clear();
    }

    /** The last request whose path ends with {@code pathEnd}, or null. */
    public static Request last(String pathEnd) {
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (REQUESTS.get(i).path.endsWith(pathEnd)) return REQUESTS.get(i);
        }
        return null;
    }

    /**
     * The server side uses the JDK's TLS. Robolectric puts Conscrypt first among the JVM's
     * providers; SunJSSE's first use must happen without it, or its EC group setup fails for
     * the rest of the JVM. So one SunJSSE engine is made with Conscrypt out for a moment.
     */
    private static SSLContext serverContext() throws Exception {
        Provider[] providers = Security.getProviders();
        int pos = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) pos = i;
        }
        if (pos >= 0) Security.removeProvider("Conscrypt");
        try {
            SSLContext warm = SSLContext.getInstance("TLS", "SunJSSE");
            warm.init(null, null, null);
            warm.createSSLEngine();
        } finally {
            if (pos >= 0) Security.insertProviderAt(providers[pos], pos + 1);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange exchange, String scheme) throws IOException {
        try {
            Request req = new Request();
            req.scheme = scheme;
            req.method = exchange.getRequestMethod();
            req.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            req.path = exchange.getRequestURI().getPath();
            req.query = parseForm(exchange.getRequestURI().getRawQuery());
            String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            req.form = parseForm(contentType.startsWith("application/x-www-form-urlencoded") ? requestBody : null);
            exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), String.join(",", v)));
            REQUESTS.add(req);

            String where = req.host + req.path;
            byte[] body = null;
            String type = "application/json; charset=utf-8";
            if (req.path.matches(".*\\.(png|jpe?g|webp)$")) {
                body = png(req.path);
                type = "image/png";
            } else if (where.equals(SIGNUP)) {
                body = signupReply(req.form).getBytes(StandardCharsets.UTF_8);
            } else {
                for (Map.Entry<String, String> route : ROUTES.entrySet()) {
                    String key = route.getKey();
                    boolean prefix = key.endsWith("/");
                    if (prefix ? where.startsWith(key) && where.length() > key.length() : where.equals(key)) {
                        File file = dataFile(route.getValue(), prefix ? where.substring(key.length()) : null, req.query);
                        body = Files.readAllBytes(file.toPath());
                        if (file.getName().endsWith(".html")) {
                            type = "text/html; charset=utf-8";
                            body = fillIn(new String(body, StandardCharsets.UTF_8), req.query).getBytes(StandardCharsets.UTF_8);
                        }
                        break;
                    }
                }
            }
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** name.json (or .html), or its "name-value" variant, or the file a test put in its place. */
    private static File dataFile(String name, String pathTail, Map<String, String> query) {
        if (OVERRIDES.containsKey(name)) return find(OVERRIDES.get(name));
        List<String> values = new ArrayList<>();
        if (pathTail != null) values.add(pathTail);
        for (String key : VARIANT_KEYS) {
            if (query.containsKey(key)) values.add(query.get(key));
        }
        for (String value : values) {
            File f = find(name + "-" + value);
            if (f.isFile()) return f;
        }
        return find(name);
    }

    private static File find(String name) {
        File html = new File(DATA, name + ".html");
        return html.isFile() ? html : new File(DATA, name + ".json");
    }

    /** Puts the request's parameters in place of {name} in a page. */
    private static String fillIn(String page, Map<String, String> query) {
        for (Map.Entry<String, String> p : query.entrySet()) {
            page = page.replace("{" + p.getKey() + "}", p.getValue());
        }
        return page;
    }

    /** The signup form is accepted when it names an email and a category; the reply says so. */
    private static String signupReply(Map<String, String> form) {
        boolean ok = "signup".equals(form.get("action")) && !form.getOrDefault("email", "").isEmpty()
                && !form.getOrDefault("categoryRequest", "").isEmpty();
        com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
        reply.addProperty("status", ok ? "success" : "error");
        reply.addProperty("email", form.get("email"));
        reply.addProperty("categoryRequest", form.get("categoryRequest"));
        return reply.toString();
    }

    /** A repeated key keeps its last value, as a PHP server reads it (the app appends "&appname=<course>"). */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            map.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A 96x64 PNG of one colour, taken from the path so that different images look different. */
    public static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
