/*
 * A stand-in for the shop's REST API (every path the app calls under /syvetor/, answered from
 * ShopState) and for the vendor's server (/api.asmx/expire, pluginlist and version), on one small
 * HTTP server on the loopback address. Tests start it in their own JVM with startForApp(), which
 * also points the app at it; main runs it alone. Product images are generated solid-colour PNGs
 * under /img/.
 */
package com.syvetor.stub;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request is first appended to requests, then dispatched by path prefix: vendor calls get
 * plain text, /img/ names get a generated PNG, and /syvetor/ paths go through route while holding
 * the lock of the current ShopState, whose answer is serialised and has {base} filled in from the
 * Host header. A Failure becomes its own status with a success:false body carrying the message in
 * data.error, and any other runtime error becomes a 500 of the same shape. start must run before
 * requests arrive, and stop also releases a licence answer held by holdLicence.
 */
public final class ShopServer {

    /** The plugins the vendor's pluginlist answers for (the shop's paid plugins). */
    public static final String[] PLUGINS = {"wallet", "hierarchical_filter", "introduce_to_friends", "barcodescanner",
            "edit_checkout_fields", "schedule", "custom_register_fields", "custom_tab", "notification_log",
            "product_expiration_date", "get_shipping_on_map", "free_download", "easy_shopping_cart", "blog", "force_login",
            "catalog_mode", "lottery", "post_builder", "time_to_receive_order", "time_to_send_order",
            "adjust_mobile_measurement", "login_with_sms", "multi_language", "user_approve"};

    private static HttpServer server;
    private static ExecutorService executor;
    private static ShopState state;
    private static final Set<String> paid = new HashSet<>();
    private static final List<String> requests = new ArrayList<>();
    private static volatile CountDownLatch licenceHeld = new CountDownLatch(0);

    private ShopServer() {
    }

    /**
     * Starts the stand-ins with fresh seed data (path from the setting shop.seed, default
     * stubs/shop/seed from the working directory) and every plugin unpaid. Port 0 picks a free
     * port; the port in use is returned.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = new ShopState(new File(System.getProperty("shop.seed", "stubs/shop/seed")));
        paid.clear();
        requests.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ShopServer::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts the stand-ins on a free port and points the app at them: sets shop.url, vendor.url
     * and store.vendor.url to http://127.0.0.1:PORT/. Returns the port.
     */
    public static int startForApp() throws IOException {
        int port = start(0);
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
        System.setProperty("shop.url", url);
        System.setProperty("vendor.url", url);
        System.setProperty("store.vendor.url", url);
        return port;
    }

    public static synchronized void stop() {
        licenceHeld.countDown();
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The shop's data, for tests that check what the server received. */
    public static synchronized ShopState state() {
        return state;
    }

    /** The requests received since the last start, each as "METHOD /path?query", for tests. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Marks plugins as paid in the vendor's pluginlist; only tests call this. */
    public static synchronized void setPaidPlugins(String... plugins) {
        paid.clear();
        paid.addAll(Arrays.asList(plugins));
    }

    /**
     * Holds the licence (expire) answer until the stand-ins stop or restart, so a screen can be
     * opened before the refusal is in; only tests call this.
     */
    public static void holdLicence() {
        licenceHeld = new CountDownLatch(1);
    }

    /** Runs the stand-ins alone on the port of the setting shop.port (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(System.getProperty("shop.port", "8080")));
        System.out.println("[shop] shop and vendor stand-ins on http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/ (Ctrl-C stops)");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        Map<String, List<String>> query = parseForm(ex.getRequestURI().getRawQuery());
        synchronized (ShopServer.class) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/api.asmx/")) {
                type = "text/plain; charset=utf-8";
                out = vendor(path.substring("/api.asmx/".length())).getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/img/[^/]+\\.png")) {
                type = "image/png";
                out = image(path);
            } else if (path.startsWith("/syvetor/")) {
                ObjectNode body = body(ex);
                Object answer;
                ShopState shop = state;
                synchronized (shop) {
                    answer = route(shop, ex.getRequestMethod(), path.substring("/syvetor/".length()).split("/"), query, body);
                }
                if (answer instanceof String) type = "text/html; charset=utf-8";
                String text = answer instanceof String ? (String) answer : ShopState.M.writeValueAsString(answer);
                String host = ex.getRequestHeaders().getFirst("Host");
                out = text.replace("{base}", "http://" + host + "/").getBytes(StandardCharsets.UTF_8);
            } else {
                throw new ShopState.Failure(404, "پیدا نشد: " + path);
            }
        } catch (ShopState.Failure f) {
            status = f.status;
            out = ShopState.M.writeValueAsBytes(ShopState.o("success", false, "data", ShopState.o("error", f.getMessage())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = ShopState.M.writeValueAsBytes(ShopState.o("success", false, "data", ShopState.o("error", String.valueOf(e))));
        }
        System.out.println("[shop] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Dispatches on the method and the path, with numeric segments standing as "#". */
    private static Object route(ShopState s, String method, String[] seg, Map<String, List<String>> q, ObjectNode b) {
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(method);
        for (int k = 0; k < seg.length; k++) {
            boolean number = seg[k].matches("\\d+");
            if (number) ids.add(Integer.parseInt(seg[k]));
            key.append(k == 0 ? " " : "/").append(number ? "#" : seg[k]);
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        String path = key.toString();
        if (path.matches("GET countries/[^/]+/states")) return s.states(seg[1].toUpperCase());
        if (path.matches("GET countries/[^/]+/states/[^/]+/cities")) return s.cities(seg[1].toUpperCase(), seg[3].toUpperCase());
        if (path.matches("GET get_wallet_credit/[^/]+")) return s.walletCredit(decode(seg[1]));
        switch (path) {
            case "GET get_options_v2": return s.options();
            case "GET get_states": return s.states("IR");
            case "GET get_payment_methods": return s.paymentMethods();
            case "GET products": return s.products(q);
            case "GET products/#": return s.productWrapped(id);
            case "GET products/#/reviews":
            case "GET posts/#/reviews": return s.reviews(id, false);
            case "GET products/#/reviews/v2":
            case "GET posts/#/reviews/v2": return s.reviews(id, true);
            case "GET products/categories/v2": return s.categoriesV2(Integer.parseInt(first(q, "parent", "0")));
            case "GET products/categories/sticky": return s.categoriesSticky();
            case "GET products/terms": return s.terms(Integer.parseInt(first(q, "parent", "0")));
            case "GET products/attributes": return s.attributes();
            case "GET special_offer": return s.specialOffer();
            case "GET get_product_variation/#": return s.variations(id);
            case "POST get_product_by_ids": return s.productsByIds(b.path("ids").asText(""));
            case "POST get_product_id_by_sku": return s.productIdBySku(b.path("sku").asText("").trim());
            case "GET orders/statuses": return s.orderStatuses();
            case "GET orders/#": return s.order(id);
            case "POST orders": return s.createOrder(b);
            case "GET pay/#": return s.pay(id);
            case "POST cart": return s.cart(b, false, false);
            case "POST cart/add_to_cart": return s.cart(b, true, false);
            case "POST cart/apply_coupon": return s.cart(b, false, true);
            case "GET checkout/receive_time": return s.times("receive_time", q);
            case "GET checkout/send_time": return s.times("send_time", q);
            case "POST checkout/get_shipping_methods": return s.shippingRates(b);
            case "POST get_shipping_methods": return s.shippingMethods(b);
            case "GET customers/#": return s.customerJson(id);
            case "POST customers": return s.register(b);
            case "POST customers/#/update": return s.updateCustomer(id, b);
            case "GET customers/#/orders": return s.customerOrders(id, q);
            case "GET customers/#/wallet_logs": return s.walletLogs(id, q);
            case "POST login": return s.login(b);
            case "POST logout": return s.logout(b);
            case "POST reset_password": return s.resetPassword(b);
            case "POST change_password": return s.changePassword(b);
            case "POST auth/login": return s.smsLogin(b);
            case "POST auth/verify": return s.smsVerify(b);
            case "GET display_notifications": return s.notifications(q);
            case "GET posts": return s.posts(q);
            case "GET posts/categories": return s.blogCategories();
            case "GET posts/#": return s.postJsonWrapped(id);
            case "POST post_comment": return s.postComment(b);
            case "GET pages/#": return s.page(id);
            case "GET lotteries": return s.lotteries(Integer.parseInt(first(q, "user_id", "0")));
            case "GET lotteries/#": return s.lotteryWrapped(id);
            case "POST lotteries/register_code": return s.registerLotteryCode(b);
            default: throw new ShopState.Failure(404, "مسیر پیدا نشد: " + path);
        }
    }

    /** The vendor's answers: the licence is always refused (expire is "true", whatever is set). */
    private static String vendor(String path) throws IOException {
        switch (path) {
            case "expire":
                try {
                    licenceHeld.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return "true";
            case "version":
                return String.valueOf(Integer.parseInt(System.getProperty("vendor.version", "1").trim()));
            case "pluginlist":
                ObjectNode plugins = ShopState.M.createObjectNode();
                synchronized (ShopServer.class) {
                    for (String plugin : PLUGINS) plugins.put(plugin, paid.contains(plugin));
                }
                return ShopState.M.writeValueAsString(plugins);
            default:
                throw new ShopState.Failure(404, "not found: " + path);
        }
    }

    /** A 64×64 PNG of one colour, chosen from the image's name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** A JSON body as sent (application/json), or form parameters as an object of strings. */
    private static ObjectNode body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return (ObjectNode) ShopState.M.readTree(text);
        ObjectNode form = ShopState.M.createObjectNode();
        for (Map.Entry<String, List<String>> e : parseForm(text).entrySet()) form.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
        return form;
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(Map<String, List<String>> q, String key, String fallback) {
        List<String> values = q.get(key);
        return values == null || values.get(0).isEmpty() ? fallback : values.get(0);
    }
}
