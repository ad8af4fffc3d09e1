/*
 * A stand-in for the shop's REST API: the shop's data and rules, held in memory. It is loaded from
 * the seed files (stubs/shop/seed) at every start and computes each answer from its state and the
 * request: lists filtered, sorted and paged, carts priced with coupons and stock, customers
 * registered and logged in, SMS codes, orders, reviews and lottery codes. ShopServer routes the
 * HTTP requests here; the field names are the ones the app's models and parsing code read.
 * "{base}" in a string stands for the server's own address and is filled in by ShopServer.
 */
package com.syvetor.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Seed JSON is indexed by id into insertion-ordered maps at construction; sale windows and lottery
 * dates are then moved relative to the current time, and seeded orders are replayed through
 * createOrder with stock checks and stock updates skipped. Requests read and change these maps in
 * place and take new ids from nextId, starting at 10000. Callers must hold this instance's
 * monitor: ShopServer synchronizes on it around route, and the test accessors are synchronized
 * methods on the same object.
 */
public final class ShopState {

    static final ObjectMapper M = new ObjectMapper();
    private static final String[] DAY_NAMES = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
    private static final int PAGE_SIZE = 10;

    /** An answer other than success: the app reads the message from data.error. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final ObjectNode options;
    private final ObjectNode shop;
    private final ArrayNode attributes;
    private final Map<Integer, ObjectNode> categories = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> terms = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> products = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> blogCategories = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> posts = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> pages = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> customers = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> orders = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> lotteries = new LinkedHashMap<>();
    private final List<ObjectNode> reviews = new ArrayList<>();
    private final List<ObjectNode> walletLogs = new ArrayList<>();
    private final List<ObjectNode> notifications = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;
    private int pageSize = PAGE_SIZE;
    private JsonNode lastAddedToCart;

    ShopState(File seedDir) throws IOException {
        JsonNode catalog = M.readTree(new File(seedDir, "catalog.json"));
        JsonNode content = M.readTree(new File(seedDir, "content.json"));
        JsonNode people = M.readTree(new File(seedDir, "customers.json"));
        shop = (ObjectNode) M.readTree(new File(seedDir, "shop.json"));
        options = (ObjectNode) M.readTree(new File(seedDir, "options.json"));
        attributes = (ArrayNode) catalog.get("attributes");
        index(catalog.get("categories"), "id", categories);
        index(catalog.get("terms"), "term_id", terms);
        index(catalog.get("products"), "id", products);
        index(content.get("blog_categories"), "term_id", blogCategories);
        index(content.get("posts"), "id", posts);
        index(content.get("pages"), "id", pages);
        index(people.get("customers"), "id", customers);
        index(shop.get("lotteries"), "id", lotteries);
        for (JsonNode r : content.get("reviews")) reviews.add((ObjectNode) r);
        for (JsonNode w : people.get("wallet_logs")) walletLogs.add((ObjectNode) w);
        for (JsonNode n : people.get("notifications")) notifications.add((ObjectNode) n);
        long now = System.currentTimeMillis() / 1000;
        // Sales and lotteries are seeded relative to today, so offers and draws stay current.
        for (ObjectNode p : products.values()) {
            if (p.has("sale_days")) {
                p.put("_sale_price_dates_from", now - 86400);
                p.put("_sale_price_dates_to", now + p.get("sale_days").asLong() * 86400);
            }
        }
        for (ObjectNode l : lotteries.values()) {
            l.put("start_date", day(now + l.get("start_days").asLong() * 86400));
            l.put("end_date", day(now + l.get("end_days").asLong() * 86400));
        }
        for (JsonNode o : people.get("orders")) createOrder(o, true);
    }

    // ---------------------------------------------------------------- options, places, payment

    JsonNode options() {
        ObjectNode data = options.deepCopy();
        for (JsonNode e : data.path("homepage_config").path("elements")) {
            expand((ObjectNode) e);
            for (JsonNode item : e.path("items")) expand((ObjectNode) item);
            if ("special_offer".equals(e.path("type").asText())) {
                long remaining = 0;
                for (ObjectNode p : specialOffers()) remaining = Math.max(remaining, remaining(p));
                ((ObjectNode) e).put("remaining", remaining);
            }
            if (e.has("lottery_id")) ((ObjectNode) e).set("leader_board", leaderBoard(e.get("lottery_id").asInt(), false));
        }
        data.set("states", states("IR").get("data"));
        ArrayNode countries = M.createArrayNode();
        Iterator<Map.Entry<String, JsonNode>> it = shop.get("countries").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> c = it.next();
            countries.add(o("id", c.getKey(), "name", c.getValue().get("name")));
        }
        data.set("allowed_countries", countries);
        return o("success", true, "data", data);
    }

    /** Replaces the ids a home element names with the objects the app reads. */
    private void expand(ObjectNode e) {
        if (e.has("product_id")) e.set("product", productJson(product(e.get("product_id").asInt())));
        if (e.hasNonNull("category_id")) {
            int id = e.get("category_id").asInt();
            ObjectNode blog = "blog_single_category".equals(e.path("link_type").asText()) ? blogCategories.get(id) : null;
            e.set("category", blog != null ? o("id", id, "name", blog.get("name"), "slug", blog.get("slug"), "parent", blog.get("parent"),
                    "is_enabled", true) : categoryJson(category(id), false));
        }
        if (e.has("lottery_id")) e.set("lottery", lotteryJson(lottery(e.get("lottery_id").asInt())));
        if (e.has("post_id")) e.set("post", postJson(post(e.get("post_id").asInt())));
    }

    JsonNode states(String country) {
        return list(shop.path("countries").path(country).path("states"));
    }

    JsonNode cities(String country, String state) {
        return list(shop.path("countries").path(country).path("cities").path(state));
    }

    private static JsonNode list(JsonNode items) {
        return o("success", true, "data", items.isArray() ? items.deepCopy() : M.createArrayNode());
    }

    JsonNode paymentMethods() {
        return o("payment_methods", shop.get("payment_methods").deepCopy());
    }

    JsonNode orderStatuses() {
        return o("order_statuses", shop.get("order_statuses").deepCopy());
    }

    // ---------------------------------------------------------------- catalogue

    JsonNode products(Map<String, List<String>> q) {
        List<ObjectNode> list = new ArrayList<>(products.values());
        int categoryId = Integer.parseInt(first(q, "category_id", "0"));
        if (categoryId > 0) {
            Set<Integer> ids = descendants(categories, categoryId, "id");
            list.removeIf(p -> !intersects(p.get("category_ids"), ids));
        }
        List<String> types = q.get("term_type");
        List<String> termIds = q.get("term_id");
        for (int k = 0; types != null && termIds != null && k < Math.min(types.size(), termIds.size()); k++) {
            Set<Integer> ids = descendants(terms, Integer.parseInt(termIds.get(k)), "term_id");
            String type = types.get(k);
            list.removeIf(p -> !intersects(p.get(type), ids));
        }
        String text = first(q, "q", "").trim().toLowerCase(Locale.ROOT);
        if (!text.isEmpty()) {
            list.removeIf(p -> !(p.path("title").asText() + " " + p.path("sku").asText() + " "
                    + p.path("short_description").asText()).toLowerCase(Locale.ROOT).contains(text));
        }
        String sortBy = first(q, "sortby", "default");
        Comparator<ObjectNode> order;
        switch (sortBy) {
            case "recent":
                order = Comparator.comparing(p -> p.path("date").asText());
                break;
            case "bestseller":
                order = Comparator.comparingInt(p -> p.path("total_sales").asInt());
                break;
            case "price":
                order = Comparator.comparingDouble(this::priceValue);
                break;
            default:
                order = Comparator.comparingInt(p -> p.get("id").asInt());
        }
        boolean descending = "desc".equals(first(q, "order", "recent".equals(sortBy) || "bestseller".equals(sortBy) ? "desc" : "asc"));
        list.sort(descending ? order.reversed() : order);
        ArrayNode out = M.createArrayNode();
        for (ObjectNode p : page(list, q)) out.add(productJson(p));
        return o("products", out);
    }

    JsonNode productWrapped(int id) {
        return o("product", productJson(product(id)));
    }

    JsonNode productsByIds(String ids) {
        ArrayNode out = M.createArrayNode();
        for (String id : ids.split(",")) {
            ObjectNode p = id.trim().isEmpty() ? null : products.get(Integer.parseInt(id.trim()));
            if (p != null) out.add(productJson(p));
        }
        return o("success", true, "data", out);
    }

    JsonNode productIdBySku(String sku) {
        for (ObjectNode p : products.values()) {
            boolean match = sku.equalsIgnoreCase(p.path("sku").asText());
            for (JsonNode v : p.path("variations")) match |= sku.equalsIgnoreCase(v.path("sku").asText());
            if (match) return o("success", true, "data", p.get("id").asInt());
        }
        throw new Failure(200, "محصولی با این بارکد پیدا نشد.");
    }

    JsonNode specialOffer() {
        List<ObjectNode> list = specialOffers();
        list.sort(Comparator.comparingLong(this::remaining));
        ArrayNode out = M.createArrayNode();
        for (ObjectNode p : list) out.add(productJson(p));
        return o("success", true, "data", out);
    }

    private List<ObjectNode> specialOffers() {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode p : products.values()) if (remaining(p) > 0) list.add(p);
        return list;
    }

    JsonNode categoriesV2(int parent) {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode c : categories.values()) if (c.get("parent").asInt() == parent) out.add(categoryJson(c, false));
        return o("product_categories", out);
    }

    JsonNode categoriesSticky() {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode c : categories.values()) if (c.get("parent").asInt() == 0) out.add(categoryJson(c, true));
        return o("product_categories", out);
    }

    private ObjectNode categoryJson(ObjectNode c, boolean withChildren) {
        int id = c.get("id").asInt();
        Set<Integer> ids = descendants(categories, id, "id");
        int count = 0;
        for (ObjectNode p : products.values()) if (intersects(p.get("category_ids"), ids)) count++;
        ArrayNode children = M.createArrayNode();
        for (ObjectNode child : categories.values()) {
            if (child.get("parent").asInt() == id) children.add(categoryJson(child, withChildren));
        }
        ObjectNode out = c.deepCopy();
        out.put("count", count).put("has_child", children.size() > 0).put("is_enabled", true).put("display", "default");
        if (withChildren) out.set("children", children);
        return out;
    }

    JsonNode terms(int parent) {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode t : terms.values()) {
            if (t.get("parent").asInt() != parent) continue;
            boolean hasChild = false;
            for (ObjectNode child : terms.values()) hasChild |= child.get("parent").asInt() == t.get("term_id").asInt();
            out.add(o("term_id", t.get("term_id"), "name", t.get("name"), "slug", t.get("slug"), "image", t.get("image"), "has_child", hasChild));
        }
        return o("success", true, "data", out);
    }

    JsonNode attributes() {
        ArrayNode out = M.createArrayNode();
        for (JsonNode a : attributes) {
            ObjectNode copy = a.deepCopy();
            copy.remove("terms");
            out.add(copy);
        }
        return o("product_attributes", out);
    }

    /** The variations and attributes of the add-to-cart form (Retrofit and Volley read it alike). */
    JsonNode variations(int id) {
        ObjectNode p = product(id);
        ArrayNode variations = M.createArrayNode();
        ArrayNode attrs = M.createArrayNode();
        for (JsonNode a : p.path("attributes")) {
            if (!a.path("variation").asBoolean()) continue;
            JsonNode def = attribute(a.get("slug").asText());
            ArrayNode opts = M.createArrayNode();
            for (JsonNode slug : a.get("options")) opts.add(o("name", termName(def, slug.asText()), "slug", slug));
            attrs.add(o("slug", def.get("slug"), "name", def.get("name"), "options", opts));
        }
        for (JsonNode v : p.path("variations")) {
            ObjectNode map = M.createObjectNode();
            ArrayNode list = M.createArrayNode();
            Iterator<Map.Entry<String, JsonNode>> it = v.get("attributes").fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                map.set("attribute_" + e.getKey(), e.getValue());
                JsonNode def = attribute(e.getKey());
                list.add(o("name", def.get("name"), "value", termName(def, e.getValue().asText())));
            }
            double price = variationPrice(p, v);
            Integer stock = stock(p, v);
            boolean onSale = price < v.get("regular_price").asDouble();
            variations.add(o("variation_id", v.get("id"), "attributes", map, "attributes_array", list,
                    "display_price", text(price), "display_regular_price", text(v.get("regular_price").asDouble()),
                    "price", text(price), "regular_price", text(v.get("regular_price").asDouble()),
                    "sale_price", onSale ? text(price) : null, "on_sale", onSale, "price_html", priceHtml(price, onSale ? v.get("regular_price").asDouble() : null),
                    "is_in_stock", inStock(p, v), "is_purchasable", true, "is_downloadable", false, "is_virtual", false,
                    "is_sold_individually", "no", "min_qty", 1, "max_qty", stock == null ? "" : String.valueOf(stock),
                    "managing_stock", stock != null, "stock_quantity", stock, "backorder", "no",
                    "sku", v.path("sku").asText(""), "variation_description", "", "variation_is_active", true,
                    "variation_is_visible", true, "_sale_price_dates_from", null, "_sale_price_dates_to", null,
                    "downloads", M.createArrayNode()));
        }
        return o("success", true, "data", o("variations", variations, "attributes", attrs));
    }

    private ObjectNode productJson(ObjectNode p) {
        ObjectNode out = p.deepCopy();
        for (String internal : new String[]{"sale_days", "date", "total_sales", "syvetor_filter"}) out.remove(internal);
        int id = p.get("id").asInt();
        boolean variable = "variable".equals(p.get("type").asText());
        boolean onSale = onSale(p);
        double regular = p.path("regular_price").asDouble();
        Integer stock = stock(p, null);
        ArrayNode images = images(p.path("images"), id);
        out.set("images", images);
        for (String size : new String[]{"", "-256", "-512", "-960", "-1080"}) {
            out.set("featured_src" + size, images.size() > 0 ? images.get(0).get("src") : NullNode.getInstance());
        }
        ArrayNode names = M.createArrayNode();
        for (JsonNode c : p.path("category_ids")) names.add(category(c.asInt()).get("name"));
        out.set("categories", names);
        ArrayNode attrs = M.createArrayNode();
        int position = 0;
        for (JsonNode a : p.path("attributes")) {
            JsonNode def = attribute(a.get("slug").asText());
            ArrayNode opts = M.createArrayNode();
            for (JsonNode slug : a.get("options")) opts.add(termName(def, slug.asText()));
            attrs.add(o("id", def.get("id"), "name", def.get("name"), "slug", def.get("slug"), "position", position++,
                    "visible", true, "variation", a.path("variation").asBoolean(), "options", opts, "type", def.get("type"),
                    "order_by", def.get("order_by")));
        }
        out.set("attributes", attrs);
        ArrayNode variations = M.createArrayNode();
        double min = Double.MAX_VALUE;
        double minRegular = Double.MAX_VALUE;
        boolean anyInStock = false;
        for (JsonNode v : p.path("variations")) {
            ArrayNode va = M.createArrayNode();
            Iterator<Map.Entry<String, JsonNode>> it = v.get("attributes").fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                va.add(o("name", attribute(e.getKey()).get("name"), "slug", e.getKey(), "option", e.getValue()));
            }
            double price = variationPrice(p, v);
            double vRegular = v.get("regular_price").asDouble();
            boolean vOnSale = price < vRegular;
            boolean vInStock = inStock(p, v);
            anyInStock |= vInStock;
            if (vInStock) {
                min = Math.min(min, price);
                minRegular = Math.min(minRegular, vRegular);
            }
            variations.add(o("id", v.get("id"), "sku", v.path("sku").asText(""), "attributes", va, "price", price,
                    "regular_price", vRegular, "sale_price", vOnSale ? price : null, "on_sale", vOnSale,
                    "in_stock", vInStock, "managing_stock", stock(p, v) != null, "stock_quantity", stock(p, v),
                    "purchaseable", true, "backordered", false, "backorders_allowed", false,
                    "images", images(v.path("image").isMissingNode() ? p.path("images") : M.createArrayNode().add(v.get("image")), v.get("id").asInt()),
                    "dimensions", out.get("dimensions")));
        }
        out.set("variations", variations);
        double price = variable ? (anyInStock ? min : 0) : priceValue(p);
        if (variable) regular = anyInStock ? minRegular : 0;
        out.put("price", price).put("regular_price", regular);
        out.set("sale_price", onSale && !variable ? num(p.get("sale_price").asDouble()) : NullNode.getInstance());
        out.put("on_sale", variable ? price < regular : onSale);
        out.put("price_html", priceHtml(price, price < regular ? regular : null));
        out.put("in_stock", variable ? anyInStock : inStock(p, null));
        out.put("managing_stock", stock != null);
        out.set("stock_quantity", stock == null ? NullNode.getInstance() : num(stock));
        out.put("backorders_allowed", false).put("backorder", "no").put("backordered", false);
        out.put("purchaseable", true).put("visible", true).put("catalog_visibility", "visible").put("reviews_allowed", true);
        out.put("total", p.path("total_sales").asInt());
        out.put("special_offer_remaining_time", remaining(p));
        out.put("permalink", "{base}product/" + id + "/");
        double sum = 0;
        int count = 0;
        for (ObjectNode r : reviews) {
            if (r.get("post_id").asInt() == id && r.path("rating").asDouble() > 0) {
                sum += r.get("rating").asDouble();
                count++;
            }
        }
        out.put("average_rating", count == 0 ? 0 : sum / count).put("rating_count", count);
        for (String list : new String[]{"related_ids", "cross_sell_ids", "upsell_ids", "tags", "downloads", "custom_tabs", "product_custom_fields"}) {
            if (!out.has(list)) out.set(list, M.createArrayNode());
        }
        for (String flag : new String[]{"virtual", "downloadable", "featured", "sold_individually"}) {
            if (!out.has(flag)) out.put(flag, false);
        }
        if (!out.has("syvetor_video_post")) out.put("syvetor_video_post", "");
        return out;
    }

    private ArrayNode images(JsonNode names, int id) {
        ArrayNode out = M.createArrayNode();
        int position = 0;
        for (JsonNode name : names) {
            String src = "{base}img/" + name.asText() + ".png";
            out.add(o("id", id * 10 + position, "src", src, "title", name, "alt", name, "position", position++,
                    "size-256", src, "size-512", src, "size-960", src, "size-1080", src));
        }
        return out;
    }

    private boolean onSale(ObjectNode p) {
        return p.hasNonNull("sale_price") && (!p.has("_sale_price_dates_to")
                || p.get("_sale_price_dates_to").asLong() > System.currentTimeMillis() / 1000);
    }

    private long remaining(ObjectNode p) {
        return onSale(p) && p.has("_sale_price_dates_to") ? p.get("_sale_price_dates_to").asLong() - System.currentTimeMillis() / 1000 : 0;
    }

    private double priceValue(ObjectNode p) {
        if ("variable".equals(p.get("type").asText())) {
            double min = Double.MAX_VALUE;
            for (JsonNode v : p.path("variations")) min = Math.min(min, variationPrice(p, v));
            return min == Double.MAX_VALUE ? 0 : min;
        }
        return onSale(p) ? p.get("sale_price").asDouble() : p.path("regular_price").asDouble();
    }

    private double variationPrice(ObjectNode p, JsonNode v) {
        return v.hasNonNull("sale_price") ? v.get("sale_price").asDouble() : v.get("regular_price").asDouble();
    }

    /** Stock of a product or one of its variations; null when the stock is not managed. */
    private Integer stock(ObjectNode p, JsonNode v) {
        JsonNode n = v != null ? v : p;
        return n.hasNonNull("stock_quantity") ? n.get("stock_quantity").asInt() : null;
    }

    private boolean inStock(ObjectNode p, JsonNode v) {
        Integer stock = stock(p, v);
        return stock == null || stock > 0;
    }

    private JsonNode attribute(String slug) {
        for (JsonNode a : attributes) if (a.get("slug").asText().equals(slug)) return a;
        throw new IllegalStateException("seed names unknown attribute " + slug);
    }

    private String termName(JsonNode attribute, String slug) {
        for (JsonNode t : attribute.get("terms")) if (t.get("slug").asText().equals(slug)) return t.get("name").asText();
        return slug;
    }

    // ---------------------------------------------------------------- reviews and comments

    JsonNode reviews(int postId, boolean threaded) {
        if (!products.containsKey(postId) && !posts.containsKey(postId)) throw new Failure(404, "مطلب پیدا نشد.");
        ArrayNode out = M.createArrayNode();
        for (int k = reviews.size() - 1; k >= 0; k--) {
            ObjectNode r = reviews.get(k);
            if (r.get("post_id").asInt() == postId && (!threaded || r.path("parent").asInt() == 0)) out.add(reviewJson(r, threaded));
        }
        return o("product_reviews", out);
    }

    private ObjectNode reviewJson(ObjectNode r, boolean threaded) {
        ArrayNode child = M.createArrayNode();
        for (ObjectNode c : reviews) if (threaded && c.path("parent").asInt() == r.get("id").asInt()) child.add(reviewJson(c, true));
        return o("id", r.get("id"), "created_at", r.get("created_at"), "review", r.get("review"), "rating", r.path("rating").asDouble(),
                "reviewer_name", r.get("reviewer_name"), "reviewer_email", r.get("reviewer_email"),
                "verified", r.path("verified").asBoolean(), "child", child);
    }

    JsonNode postComment(JsonNode b) {
        int postId = b.path("post_id").asInt();
        if (!products.containsKey(postId) && !posts.containsKey(postId)) throw new Failure(404, "مطلب پیدا نشد.");
        String text = b.path("comment_content").asText("").trim();
        if (text.isEmpty()) throw new Failure(400, "متن دیدگاه خالی است.");
        String name = b.path("comment_author").asText("");
        String email = b.path("comment_author_email").asText("");
        if (b.path("user_id").asInt() > 0) {
            ObjectNode c = customer(b.get("user_id").asInt());
            name = displayName(c);
            email = c.path("email").asText();
        } else if (name.trim().isEmpty() || !email.contains("@")) {
            throw new Failure(400, "نام و ایمیل معتبر الزامی است.");
        }
        ObjectNode r = o("id", nextId++, "post_id", postId, "parent", 0, "reviewer_name", name, "reviewer_email", email,
                "review", text, "rating", 0, "verified", false, "created_at", format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        reviews.add(r);
        return o("success", true, "comment_ID", r.get("id"), "comment_post_ID", postId, "comment_content", text,
                "comment_author", name, "comment_author_email", email, "comment_date", r.get("created_at"));
    }

    // ---------------------------------------------------------------- cart and coupons

    /**
     * Prices the cart session the app sends ({customer_id?, products[], coupon_code?}), with
     * product_to_add added as WooCommerce does: to an identical line, else as a new line.
     */
    JsonNode cart(JsonNode b, boolean add, boolean couponRequired) {
        if (couponRequired && b.path("coupon_code").asText("").trim().isEmpty()) throw new Failure(200, "لطفاً کد تخفیف را وارد کنید.");
        if (add) lastAddedToCart = b.get("product_to_add");
        return o("success", true, "data", priceCart(b, add ? b.get("product_to_add") : null, couponRequired));
    }

    private ObjectNode priceCart(JsonNode b, JsonNode toAdd, boolean applyingCoupon) {
        List<ObjectNode> lines = new ArrayList<>();
        for (JsonNode l : b.path("products")) addLine(lines, l, false);
        if (toAdd != null && !toAdd.isNull()) addLine(lines, toAdd, true);
        Map<String, Integer> wanted = new HashMap<>();
        for (ObjectNode l : lines) wanted.merge(l.get("product_id").asInt() + "/" + l.get("variation_id").asInt(), l.get("quantity").asInt(), Integer::sum);
        double subtotal = 0;
        boolean needsShipping = false;
        for (ObjectNode l : lines) {
            ObjectNode p = products.get(l.get("product_id").asInt());
            JsonNode v = variation(p, l.get("variation_id").asInt());
            Integer stock = stock(p, v);
            int qty = wanted.get(l.get("product_id").asInt() + "/" + l.get("variation_id").asInt());
            if (stock != null && qty > stock) throw outOfStock(200, p, stock);
            double unit = v != null ? variationPrice(p, v) : priceValue(p);
            if (l.hasNonNull("weight")) unit *= l.get("weight").asDouble();
            l.put("line_subtotal", Math.round(unit * l.get("quantity").asInt()));
            subtotal += l.get("line_subtotal").asDouble();
            needsShipping |= !p.path("virtual").asBoolean();
        }
        String code = b.path("coupon_code").asText("").trim();
        double discount = 0;
        try {
            discount = code.isEmpty() ? 0 : couponDiscount(code, subtotal);
        } catch (Failure f) {
            // As WooCommerce does, a coupon that is not valid for the cart is dropped from it; only
            // applying a coupon reports the error.
            if (applyingCoupon) throw f;
            code = "";
        }
        ArrayNode items = M.createArrayNode();
        for (ObjectNode l : lines) {
            double share = subtotal == 0 ? 0 : Math.round(discount * l.get("line_subtotal").asDouble() / subtotal);
            l.put("line_total", l.get("line_subtotal").asDouble() - share);
            l.set("product", productJson(products.get(l.get("product_id").asInt())));
            items.add(l);
        }
        double total = subtotal - discount;
        // The cart total never includes shipping (shipping_total is fixed at 0), unlike
        // WooCommerce, which adds the cost of the chosen shipping method to the cart totals.
        return o("coupon_code", code.isEmpty() ? null : code.toLowerCase(Locale.ROOT), "discount_cart", discount,
                "shipping_total", 0, "subtotal", subtotal, "cart_content_total", total, "total", total, "line_items", items,
                "needs_shipping", needsShipping, "needs_shipping_address", needsShipping, "show_shipping", needsShipping,
                "needs_payment", total > 0);
    }

    /** Reads one line of the session JSON (CartLineItem.getCartSessionJson) and merges it in. */
    private void addLine(List<ObjectNode> lines, JsonNode l, boolean added) {
        int productId = l.path("product_id").asInt(l.path("add-to-cart").asInt());
        ObjectNode p = products.get(productId);
        if (p == null) throw new Failure(200, "محصول " + productId + " پیدا نشد.");
        String title = p.get("title").asText();
        int qty = l.has("quantity") ? l.get("quantity").asInt() : 1;
        if (qty <= 0) {
            if (added) throw new Failure(200, "تعداد «" + title + "» نامعتبر است.");
            return;
        }
        ObjectNode attrs = M.createObjectNode();
        ArrayNode itemData = M.createArrayNode();
        JsonNode v = null;
        if ("variable".equals(p.get("type").asText())) {
            v = variation(p, l.path("variation_id").asInt());
            for (JsonNode candidate : p.get("variations")) {
                boolean match = true;
                Iterator<Map.Entry<String, JsonNode>> it = candidate.get("attributes").fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> e = it.next();
                    match &= e.getValue().asText().equalsIgnoreCase(l.path("attribute_" + e.getKey()).asText());
                }
                if (v == null && match) v = candidate;
            }
            if (v == null) throw new Failure(200, "لطفاً گزینه‌های «" + title + "» را انتخاب کنید.");
            Iterator<Map.Entry<String, JsonNode>> it = v.get("attributes").fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                attrs.set("attribute_" + e.getKey(), e.getValue());
                JsonNode def = attribute(e.getKey());
                itemData.add(o("key", def.get("name"), "value", termName(def, e.getValue().asText()), "display", termName(def, e.getValue().asText())));
            }
        }
        Double weight = null;
        if (p.hasNonNull("form_type")) {
            String w = l.path("weight_needed").asText(l.path("_measurement_needed").asText(""));
            weight = w.isEmpty() ? p.path("min_value").asDouble(1) : Double.parseDouble(w);
            boolean valid = "limited".equals(p.get("form_type").asText()) ? contains(p.get("limited_form_numbers"), weight)
                    : weight >= p.get("min_value").asDouble() && weight <= p.get("max_value").asDouble();
            if (!valid) throw new Failure(200, "مقدار " + weight + " " + p.path("unit_title").asText() + " برای «" + title + "» مجاز نیست.");
            itemData.add(o("key", p.path("unit_title").asText("مقدار"), "value", text(weight), "display", text(weight)));
        }
        ObjectNode custom = M.createObjectNode();
        for (JsonNode f : p.path("product_custom_fields")) {
            String value = l.path(f.get("name").asText()).asText("").trim();
            if (f.path("required").asBoolean() && value.isEmpty()) throw new Failure(200, "فیلد «" + f.get("label").asText() + "» الزامی است.");
            if (!value.isEmpty()) {
                custom.put(f.get("name").asText(), value);
                itemData.add(o("key", f.get("label"), "value", value, "display", value));
            }
        }
        int variationId = v == null ? 0 : v.get("id").asInt();
        for (ObjectNode line : lines) {
            if (line.get("product_id").asInt() == productId && line.get("variation_id").asInt() == variationId
                    && line.get("custom_fields").equals(custom) && line.get("weight").equals(weight == null ? NullNode.getInstance() : M.valueToTree(text(weight)))) {
                line.put("quantity", line.get("quantity").asInt() + qty);
                return;
            }
        }
        lines.add(o("product_id", productId, "variation_id", variationId, "quantity", qty, "variation", v == null ? null : attrs,
                "custom_fields", custom, "item_data", itemData, "weight", weight == null ? null : text(weight)));
    }

    private static Failure outOfStock(int status, ObjectNode p, int stock) {
        String title = p.get("title").asText();
        return new Failure(status, stock <= 0 ? "«" + title + "» موجود نیست." : "از «" + title + "» تنها " + stock + " عدد در انبار موجود است.");
    }

    /**
     * Only the code and minimum_amount are checked here; expiry dates, usage limits and product or
     * email restrictions, which WooCommerce coupons can carry, are not applied.
     */
    private double couponDiscount(String code, double subtotal) {
        for (JsonNode c : shop.get("coupons")) {
            if (!c.get("code").asText().equalsIgnoreCase(code)) continue;
            if (subtotal < c.path("minimum_amount").asDouble()) {
                throw new Failure(200, "حداقل مبلغ سبد خرید برای کد تخفیف «" + code + "» " + text(c.get("minimum_amount").asDouble()) + " تومان است.");
            }
            double amount = c.get("amount").asDouble();
            return Math.min(subtotal, "percent".equals(c.get("discount_type").asText()) ? Math.round(subtotal * amount / 100) : amount);
        }
        throw new Failure(200, "کد تخفیف «" + code + "» وجود ندارد.");
    }

    // ---------------------------------------------------------------- checkout

    JsonNode shippingRates(JsonNode b) {
        ObjectNode cart = priceCart(b, null, false);
        ArrayNode rates = rates(cart.get("cart_content_total").asDouble(), b.path("checkout").path("state").asText(""));
        boolean needs = cart.get("needs_shipping").asBoolean();
        return o("success", true, "data", o("needs_shipping", needs, "show_shipping", needs, "rates", rates));
    }

    /** The older form CompleteOrderActivity posts: line_items and a destination. */
    JsonNode shippingMethods(JsonNode b) {
        double subtotal = 0;
        for (JsonNode l : b.path("line_items")) {
            ObjectNode p = product(l.path("product_id").asInt());
            JsonNode v = variation(p, l.path("variation_id").asInt());
            subtotal += (v != null ? variationPrice(p, v) : priceValue(p)) * l.path("quantity").asInt(1);
        }
        ArrayNode methods = M.createArrayNode();
        for (JsonNode r : rates(subtotal, b.path("destination").path("state").asText(""))) {
            methods.add(o("id", r.get("id"), "title", r.get("label"), "cost", r.get("cost"), "fee", 0, "rates", M.createArrayNode().add(r)));
        }
        return o("success", true, "data", o("shipping_methods", methods, "woocommerce_checkout_pay_endpoint", "order-pay"));
    }

    private ArrayNode rates(double amount, String state) {
        JsonNode shipping = shop.get("shipping");
        ArrayNode out = M.createArrayNode();
        for (JsonNode m : shipping.get("methods")) {
            if (!m.has("states") || contains(m.get("states"), state)) {
                out.add(o("id", m.get("id"), "method_id", m.get("method_id"), "label", m.get("label"), "cost", m.get("cost")));
            }
        }
        if (amount >= shipping.get("free_threshold").asDouble()) {
            JsonNode f = shipping.get("free");
            out.add(o("id", f.get("id"), "method_id", f.get("method_id"), "label", f.get("label"), "cost", 0));
        }
        return out;
    }

    /**
     * Days and hours offered for receiving (or sending) an order, from today on. For sending, a
     * chosen receive time (day_of_week, from) limits the choice to what comes before it.
     */
    JsonNode times(String kind, Map<String, List<String>> q) {
        JsonNode cfg = shop.get(kind);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(options.path("timezone").asText("Asia/Tehran")));
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Integer untilDay = q.containsKey("day_of_week") ? Integer.valueOf(first(q, "day_of_week", "0")) : null;
        int untilHour = Integer.parseInt(first(q, "from", "24"));
        ArrayNode days = M.createArrayNode();
        for (int d = 0; d < (untilDay == null ? cfg.get("days").asInt() : 7); d++) {
            int dow = (today + d) % 7;
            ArrayNode slots = M.createArrayNode();
            for (JsonNode s : cfg.get("slots")) {
                int from = s.get("from").asInt();
                int to = s.get("to").asInt();
                if ((d > 0 || from > hour) && (untilDay == null || dow != untilDay || to <= untilHour)) {
                    slots.add(o("name", from + " تا " + to, "day_of_week", dow, "from", from, "to", to));
                }
            }
            if (slots.size() > 0) days.add(o("name", (d == 0 ? "امروز " : "") + DAY_NAMES[dow], "day_of_week", dow, "times", slots));
            if (untilDay != null && dow == untilDay) break;
        }
        return o("success", true, "data", o("time_label", cfg.get("time_label"), "day_label", cfg.get("day_label"),
                "hint", cfg.get("hint"), "options", days));
    }

    // ---------------------------------------------------------------- orders

    JsonNode createOrder(JsonNode body) {
        return o("order", createOrder(body.path("order"), false));
    }

    private ObjectNode createOrder(JsonNode o, boolean seed) {
        int customerId = o.path("customer_id").asInt();
        ObjectNode customer = customerId > 0 ? customer(customerId) : null;
        if (o.path("line_items").size() == 0) throw new Failure(400, "سفارش هیچ کالایی ندارد.");
        ArrayNode lines = M.createArrayNode();
        double subtotal = 0;
        int count = 0;
        for (JsonNode l : o.get("line_items")) {
            ObjectNode p = products.get(l.path("product_id").asInt());
            if (p == null) throw new Failure(400, "محصول " + l.path("product_id").asInt() + " پیدا نشد.");
            JsonNode v = variation(p, l.path("variation_id").asInt());
            int qty = l.path("quantity").asInt(1);
            Integer stock = stock(p, v);
            if (!seed && stock != null && qty > stock) throw outOfStock(400, p, stock);
            double price = v != null ? variationPrice(p, v) : priceValue(p);
            ArrayNode files = M.createArrayNode();
            for (JsonNode f : p.path("downloads")) files.add(o("name", f.get("name"), "prefix", "دانلود", "url", f.get("file")));
            lines.add(o("id", lines.size() + 1, "product_id", p.get("id"), "variation_id", v == null ? 0 : v.get("id").asInt(),
                    "name", p.get("title"), "quantity", qty, "price", price, "subtotal", price * qty, "total", price * qty,
                    "subtotal_tax", 0, "total_tax", 0, "download_files", files));
            subtotal += price * qty;
            count += qty;
        }
        double discount = 0;
        ArrayNode couponLines = M.createArrayNode();
        for (JsonNode c : o.path("coupon_lines")) {
            double amount = couponDiscount(c.get("code").asText(), subtotal - discount);
            discount += amount;
            couponLines.add(o("code", c.get("code"), "amount", amount));
        }
        double shipping = 0;
        ArrayNode shippingLines = M.createArrayNode();
        List<String> methods = new ArrayList<>();
        for (JsonNode s : o.path("shipping_lines")) {
            shipping += s.path("total").asDouble();
            methods.add(s.path("method_title").asText());
            shippingLines.add(o("id", shippingLines.size() + 1, "method_id", s.get("method_id"), "method_title", s.get("method_title"), "total", s.path("total").asDouble()));
        }
        String method = o.path("payment_details").path("method_id").asText("cod");
        JsonNode pm = shop.get("payment_methods").get(method);
        if (pm == null) throw new Failure(400, "روش پرداخت «" + method + "» فعال نیست.");
        int id = seed ? o.get("id").asInt() : nextId++;
        double total = subtotal - discount + shipping;
        String status = seed ? o.get("status").asText() : "cod".equals(method) || total == 0 ? "processing" : "pending";
        JsonNode address = customer != null ? customer.path("shipping_address") : M.createObjectNode();
        ObjectNode order = o("id", id, "order_number", id, "created_at", seed ? o.get("created_at").asText() : format("yyyy-MM-dd'T'HH:mm:ss'Z'", System.currentTimeMillis()),
                "status", status, "currency", "IRT", "customer_id", customerId, "subtotal", subtotal, "total_discount", discount,
                "total_shipping", shipping, "total", total, "total_tax", 0, "cart_tax", 0, "shipping_tax", 0,
                "total_line_items_quantity", count, "shipping_methods", String.join("، ", methods),
                "payment_details", o("id", method, "method_id", method, "title", pm.get("title"), "method_title", pm.get("method_title"),
                        "paid", !"pending".equals(status)),
                "billing_address", o.has("billing_address") ? o.get("billing_address") : address,
                "shipping_address", o.has("shipping_address") ? o.get("shipping_address") : address,
                "note", o.path("note").asText(""), "line_items", lines, "shipping_lines", shippingLines, "coupon_lines", couponLines,
                "custom_fields", o.has("custom_fields") ? o.get("custom_fields") : M.createArrayNode(),
                "time_to_receive_order", o.get("time_to_receive_order"), "time_to_send_order", o.get("time_to_send_order"),
                "needs_payment", "pending".equals(status) && total > 0, "pay_url", "{base}syvetor/pay/" + id,
                "view_order_url", "{base}my-account/view-order/" + id + "/", "received_url", "{base}checkout/order-received/" + id + "/");
        for (JsonNode l : seed ? M.createArrayNode() : lines) {
            ObjectNode p = products.get(l.get("product_id").asInt());
            JsonNode v = variation(p, l.get("variation_id").asInt());
            int qty = l.get("quantity").asInt();
            if (stock(p, v) != null) ((ObjectNode) (v != null ? v : p)).put("stock_quantity", stock(p, v) - qty);
            p.put("total_sales", p.path("total_sales").asInt() + qty);
        }
        orders.put(id, order);
        return order;
    }

    JsonNode order(int id) {
        ObjectNode order = orders.get(id);
        if (order == null) throw new Failure(404, "سفارش پیدا نشد.");
        return o("order", order);
    }

    /** The gateway page a pay_url opens: paying marks the order paid. */
    String pay(int id) {
        ObjectNode order = (ObjectNode) order(id).get("order");
        // Any request for the pay URL marks a pending order as paid and processing; no gateway is
        // involved and no payment is taken.
        if (order.get("needs_payment").asBoolean()) {
            order.put("status", "processing").put("needs_payment", false);
            ((ObjectNode) order.get("payment_details")).put("paid", true);
        }
        return "<html><body dir=\"rtl\"><p>سفارش " + id + " پرداخت شد.</p></body></html>";
    }

    JsonNode customerOrders(int customerId, Map<String, List<String>> q) {
        customer(customerId);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode order : orders.values()) if (order.get("customer_id").asInt() == customerId) list.add(0, order);
        ArrayNode out = M.createArrayNode();
        for (ObjectNode order : page(list, q)) out.add(order);
        return o("orders", out);
    }

    // ---------------------------------------------------------------- customers and sessions

    JsonNode customerJson(int id) {
        return o("customer", customerOut(customer(id)));
    }

    private ObjectNode customerOut(ObjectNode c) {
        ObjectNode out = c.deepCopy();
        out.remove("password");
        out.remove("reset_key");
        int count = 0;
        for (ObjectNode order : orders.values()) if (order.get("customer_id").asInt() == c.get("id").asInt()) count++;
        out.put("orders_count", count);
        if (!out.has("avatar_url")) out.put("avatar_url", "{base}img/avatar-" + c.get("id").asInt() + ".png");
        return out;
    }

    JsonNode register(JsonNode body) {
        JsonNode in = body.path("customer");
        String email = in.path("email").asText("").trim();
        String password = in.path("password").asText("");
        String username = in.path("username").asText("").trim();
        if (username.isEmpty()) username = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, "لطفاً یک ایمیل معتبر وارد کنید.");
        if (password.length() < 5) throw new Failure(400, "رمز عبور باید دست کم ۵ نویسه باشد.");
        for (ObjectNode c : customers.values()) {
            if (c.path("email").asText().equalsIgnoreCase(email)) throw new Failure(400, "یک حساب کاربری با این ایمیل قبلاً ثبت شده است.");
            if (c.path("username").asText().equalsIgnoreCase(username)) throw new Failure(400, "این نام کاربری قبلاً ثبت شده است.");
        }
        int id = nextId++;
        // Every address field is there, empty, as WooCommerce gives a new customer.
        ObjectNode address = o("first_name", in.path("first_name").asText(""), "last_name", in.path("last_name").asText(""), "company", "",
                "address_1", "", "address_2", "", "city", "", "state", "", "postcode", "", "country", "", "email", email, "phone", "");
        ObjectNode c = o("id", id, "username", username, "email", email, "password", password,
                "first_name", in.path("first_name").asText(""), "last_name", in.path("last_name").asText(""),
                "refer_code", in.path("refer_code").asText(""), "device_id", in.path("device_id").asText(""),
                "billing_address", address, "shipping_address", address.deepCopy());
        customers.put(id, c);
        return o("customer", customerOut(c));
    }

    private static final List<String> ADDRESS_FIELDS = Arrays.asList("first_name", "last_name", "company", "address_1", "address_2",
            "city", "state", "postcode", "country", "email", "phone", "lat", "lng");

    JsonNode updateCustomer(int id, JsonNode body) {
        ObjectNode c = customer(id);
        JsonNode in = body.path("customer");
        String email = in.path("email").asText("").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, "لطفاً یک ایمیل معتبر وارد کنید.");
        for (ObjectNode other : customers.values()) {
            if (other != c && !email.isEmpty() && other.path("email").asText().equalsIgnoreCase(email)) {
                throw new Failure(400, "این ایمیل برای حساب دیگری ثبت شده است.");
            }
        }
        // As a shop does, only the customer's own fields are kept; other keys the app sends are ignored.
        Iterator<Map.Entry<String, JsonNode>> it = in.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (!c.has(e.getKey()) || e.getKey().equals("id") || e.getKey().equals("username") || e.getKey().equals("password")
                    || e.getValue().isNull()) continue;
            if (c.get(e.getKey()).isObject() && e.getValue().isObject()) {
                ObjectNode address = (ObjectNode) c.get(e.getKey());
                e.getValue().fields().forEachRemaining(f -> {
                    if (ADDRESS_FIELDS.contains(f.getKey()) && !f.getValue().isNull()) address.set(f.getKey(), f.getValue());
                });
            } else {
                c.set(e.getKey(), e.getValue());
            }
        }
        return o("customer", customerOut(c));
    }

    JsonNode login(JsonNode b) {
        String login = b.path("username").asText("").trim();
        ObjectNode c = findCustomer(login);
        if (c == null || c.path("password").asText().isEmpty() || !c.path("password").asText().equals(b.path("password").asText())) {
            throw new Failure(200, "نام کاربری یا رمز عبور اشتباه است.");
        }
        c.put("device_id", b.path("device_id").asText(""));
        int id = c.get("id").asInt();
        return o("success", true, "data", o("ID", id, "roles", M.createArrayNode().add("customer"), "data",
                o("ID", id, "user_login", c.get("username"), "user_email", c.get("email"), "display_name", displayName(c))));
    }

    JsonNode logout(JsonNode b) {
        String device = b.path("device_id").asText("");
        for (ObjectNode c : customers.values()) if (!device.isEmpty() && device.equals(c.path("device_id").asText())) c.put("device_id", "");
        return o("success", true);
    }

    JsonNode resetPassword(JsonNode b) {
        ObjectNode c = findCustomer(b.path("user_login").asText("").trim());
        if (c == null) throw new Failure(200, "کاربری با این نام کاربری یا ایمیل پیدا نشد.");
        // The key is only printed to stdout; no email is sent here, unlike WooCommerce, which
        // mails a reset link, even though the answer says one was sent.
        String key = Long.toHexString(random.nextLong());
        c.put("reset_key", key);
        System.out.println("[shop] password reset for " + c.get("username").asText() + " (" + c.get("email").asText() + "): key " + key);
        return o("success", true, "data", o("message", "لینک بازیابی رمز عبور به ایمیل شما فرستاده شد."));
    }

    JsonNode changePassword(JsonNode b) {
        ObjectNode c = customer(b.path("user_id").asInt());
        if (!c.path("password").asText().equals(b.path("current_pass").asText())) throw new Failure(200, "رمز عبور فعلی اشتباه است.");
        if (b.path("new_pass").asText("").length() < 5) throw new Failure(200, "رمز عبور جدید باید دست کم ۵ نویسه باشد.");
        c.put("password", b.get("new_pass").asText());
        c.remove("reset_key");
        return o("success", true);
    }

    /** Issues an SMS code. No SMS leaves the machine: the code is logged to stdout. */
    JsonNode smsLogin(JsonNode b) {
        String mobile = b.path("mobile").asText("").trim();
        if (!mobile.matches("09\\d{9}")) throw new Failure(400, "شماره موبایل معتبر نیست.");
        String code = String.valueOf(10000 + random.nextInt(90000));
        smsCodes.put(mobile, code);
        System.out.println("[shop] SMS to " + mobile + ": code " + code);
        return o("success", true, "data", o("mobile", mobile, "verify", null, "show_referer_code_field", customerByMobile(mobile) == null));
    }

    JsonNode smsVerify(JsonNode b) {
        String mobile = b.path("mobile").asText("").trim();
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(b.path("verification_code").asText())) throw new Failure(400, "کد تایید اشتباه است.");
        smsCodes.remove(mobile);
        ObjectNode c = customerByMobile(mobile);
        if (c == null) {
            int id = nextId++;
            c = o("id", id, "username", mobile, "email", "", "password", "", "first_name", "", "last_name", "", "mobile", mobile,
                    "refer_code", b.path("refer_code").asText(""), "billing_address", o("phone", mobile), "shipping_address", o("phone", mobile));
            customers.put(id, c);
        }
        c.put("device_id", b.path("device_id").asText(""));
        return o("success", true, "data", o("ID", c.get("id")));
    }

    /** The product_to_add of the last cart/add_to_cart request (null before one), for tests. */
    public synchronized JsonNode lastAddedToCart() {
        return lastAddedToCart;
    }

    /** The last SMS code issued to a mobile number and not yet used, for tests. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A copy of an order as the shop holds it, for tests. */
    public synchronized JsonNode orderRecord(int id) {
        return order(id).get("order").deepCopy();
    }

    /** A copy of a customer's record as the shop holds it (password included), for tests. */
    public synchronized JsonNode customerRecord(int id) {
        return customer(id).deepCopy();
    }

    /** Sets how many items a list page holds when the request names no count (10 at start), for tests. */
    public synchronized void setPageSize(int size) {
        pageSize = size;
    }

    /** Sets one of the shop's options (get_options_v2's data), for tests, e.g. force_login. */
    public synchronized void setOption(String name, boolean value) {
        options.put(name, value);
    }

    /** Sets one of the shop's options to a JSON value (text, object, ...), for tests. */
    public synchronized void setOption(String name, JsonNode value) {
        options.set(name, value);
    }

    JsonNode walletCredit(String username) {
        ObjectNode c = findCustomer(username);
        if (c == null) throw new Failure(404, "کاربر پیدا نشد.");
        long credit = 0;
        for (ObjectNode w : walletLogs) if (w.get("customer_id").asInt() == c.get("id").asInt()) credit += w.get("amount").asLong();
        return o("success", true, "data", credit);
    }

    JsonNode walletLogs(int customerId, Map<String, List<String>> q) {
        customer(customerId);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode w : walletLogs) if (w.get("customer_id").asInt() == customerId) list.add(0, w);
        ArrayNode out = M.createArrayNode();
        for (ObjectNode w : page(list, q)) {
            out.add(o("price", text(Math.abs(w.get("amount").asDouble())), "transaction_type", w.get("transaction_type"),
                    "how", w.get("how"), "by_user", w.get("by_user"), "created_at", w.get("created_at"), "total_order", w.path("total_order").asText("")));
        }
        return o("success", true, "logs", out);
    }

    JsonNode notifications(Map<String, List<String>> q) {
        int user = Integer.parseInt(first(q, "userid", "0"));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : notifications) if (n.get("userid").asInt() == user) list.add(n);
        list.sort(Comparator.comparingLong((ObjectNode n) -> n.get("notification_time").asLong()).reversed());
        ArrayNode out = M.createArrayNode();
        for (ObjectNode n : page(list, q)) out.add(o("headings", n.get("headings"), "contents", n.get("contents"), "notification_time", n.get("notification_time")));
        return o("success", true, "data", out);
    }

    private ObjectNode findCustomer(String login) {
        for (ObjectNode c : customers.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(c.path("username").asText()) || login.equalsIgnoreCase(c.path("email").asText()))) return c;
        }
        return null;
    }

    private ObjectNode customerByMobile(String mobile) {
        for (ObjectNode c : customers.values()) {
            if (mobile.equals(c.path("mobile").asText()) || mobile.equals(c.path("billing_address").path("phone").asText())) return c;
        }
        return null;
    }

    private ObjectNode customer(int id) {
        ObjectNode c = customers.get(id);
        if (c == null) throw new Failure(404, "کاربر پیدا نشد.");
        return c;
    }

    private static String displayName(ObjectNode c) {
        String name = (c.path("first_name").asText("") + " " + c.path("last_name").asText("")).trim();
        return name.isEmpty() ? c.path("username").asText() : name;
    }

    // ---------------------------------------------------------------- blog and pages

    JsonNode posts(Map<String, List<String>> q) {
        List<ObjectNode> list = new ArrayList<>(posts.values());
        int categoryId = Integer.parseInt(first(q, "category_id", "0"));
        if (categoryId > 0) {
            Set<Integer> ids = descendants(blogCategories, categoryId, "term_id");
            list.removeIf(p -> !intersects(p.get("category_ids"), ids));
        }
        Comparator<ObjectNode> byDate = Comparator.comparing(p -> p.get("date").asText());
        list.sort("asc".equals(first(q, "order", "desc")) ? byDate : byDate.reversed());
        ArrayNode out = M.createArrayNode();
        for (ObjectNode p : page(list, q)) out.add(postJson(p));
        return o("success", true, "data", out);
    }

    JsonNode postJsonWrapped(int id) {
        return o("post", postJson(post(id)));
    }

    private ObjectNode postJson(ObjectNode p) {
        ObjectNode out = p.deepCopy();
        if (!out.has("syvetor_video_post")) out.put("syvetor_video_post", "");
        return out;
    }

    JsonNode blogCategories() {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode c : blogCategories.values()) {
            int id = c.get("term_id").asInt();
            int count = 0;
            for (ObjectNode p : posts.values()) if (contains(p.get("category_ids"), id)) count++;
            out.add(o("term_id", id, "cat_ID", id, "name", c.get("name"), "cat_name", c.get("name"), "slug", c.get("slug"),
                    "category_nicename", c.get("slug"), "term_group", 0, "term_taxonomy_id", id, "taxonomy", "category",
                    "description", "", "category_description", "", "parent", c.get("parent"), "category_parent", c.get("parent"),
                    "count", count, "category_count", count, "filter", "raw"));
        }
        return o("success", true, "data", o("categories_count", out.size(), "categories", out));
    }

    JsonNode page(int id) {
        ObjectNode p = pages.get(id);
        if (p == null) throw new Failure(404, "برگه پیدا نشد.");
        return o("ID", id, "post_title", p.get("title"), "post_content", p.get("content"), "post_name", p.get("slug"));
    }

    // ---------------------------------------------------------------- lotteries

    JsonNode lotteries(int userId) {
        ArrayNode list = M.createArrayNode();
        for (ObjectNode l : lotteries.values()) list.add(lotteryJson(l));
        ObjectNode data = o("lotteries", list, "user_fields", null);
        if (userId > 0) {
            ObjectNode c = customer(userId);
            ArrayNode fields = M.createArrayNode();
            for (JsonNode f : shop.get("lottery_user_fields")) {
                String name = f.get("name").asText();
                ArrayNode opts = M.createArrayNode();
                if (name.equals("fav_product")) for (ObjectNode p : products.values()) opts.add(o("key", p.get("id"), "value", p.get("title")));
                String value = name.equals("billing_city") ? c.path("billing_address").path("city").asText("") : c.path(name).asText("");
                ObjectNode field = f.deepCopy();
                field.put("value", value).set("options", opts);
                fields.add(field);
            }
            data.set("user_fields", fields);
        }
        return o("success", true, "data", data);
    }

    JsonNode lotteryWrapped(int id) {
        return o("lottery", lotteryJson(lottery(id)));
    }

    /** A copy of a lottery's registered codes as the shop holds them (code, user_id, win, fields), for tests. */
    public synchronized JsonNode lotteryRegistrations(int id) {
        return lottery(id).get("registrations").deepCopy();
    }

    private ObjectNode lotteryJson(ObjectNode l) {
        String today = day(System.currentTimeMillis() / 1000);
        int used = l.get("registrations").size();
        ArrayNode board = leaderBoard(l.get("id").asInt(), false);
        return o("id", l.get("id"), "name", l.get("name"), "image", l.get("image"), "start_date", l.get("start_date"),
                "end_date", l.get("end_date"), "active", today.compareTo(l.get("start_date").asText()) >= 0 && today.compareTo(l.get("end_date").asText()) <= 0,
                "total_codes", l.get("codes").size(), "used_codes", used, "unused_codes", l.get("codes").size() - used,
                "leader_board", board, "winners", leaderBoard(l.get("id").asInt(), true));
    }

    private ArrayNode leaderBoard(int lotteryId, boolean winnersOnly) {
        Map<Integer, int[]> scores = new LinkedHashMap<>();
        Set<Integer> winners = new HashSet<>();
        for (JsonNode r : lottery(lotteryId).get("registrations")) {
            scores.computeIfAbsent(r.get("user_id").asInt(), k -> new int[1])[0]++;
            if (r.path("win").asBoolean()) winners.add(r.get("user_id").asInt());
        }
        List<Map.Entry<Integer, int[]>> list = new ArrayList<>(scores.entrySet());
        list.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        ArrayNode out = M.createArrayNode();
        for (Map.Entry<Integer, int[]> e : list) {
            if (winnersOnly && !winners.contains(e.getKey())) continue;
            ObjectNode c = customers.get(e.getKey());
            out.add(o("user", c == null ? "#" + e.getKey() : displayName(c), "total_score", e.getValue()[0], "win", winners.contains(e.getKey())));
        }
        return out;
    }

    JsonNode registerLotteryCode(JsonNode b) {
        int userId = b.path("user_id").asInt();
        if (userId <= 0) throw new Failure(400, "برای ثبت کد باید وارد حساب کاربری شوید.");
        ObjectNode c = customer(userId);
        String code = b.path("code").asText("").trim();
        for (ObjectNode l : lotteries.values()) {
            if (!contains(l.get("codes"), code)) continue;
            if (!lotteryJson(l).get("active").asBoolean()) throw new Failure(400, "مهلت شرکت در «" + l.get("name").asText() + "» تمام شده است.");
            for (JsonNode r : l.get("registrations")) {
                if (r.get("code").asText().equalsIgnoreCase(code)) throw new Failure(400, "این کد قبلاً استفاده شده است.");
            }
            ObjectNode registration = o("code", code.toUpperCase(Locale.ROOT), "user_id", userId, "win", false);
            for (JsonNode f : shop.get("lottery_user_fields")) {
                String name = f.get("name").asText();
                String value = b.path(name).asText("").trim();
                if (value.isEmpty()) continue;
                registration.put(name, value);
                if (name.equals("billing_city")) c.with("billing_address").put("city", value);
                else if (c.path(name).asText("").isEmpty()) c.put(name, value);
            }
            ((ArrayNode) l.get("registrations")).add(registration);
            return o("success", true, "data", o("message", "کد شما در «" + l.get("name").asText() + "» ثبت شد.", "lottery_id", l.get("id")));
        }
        throw new Failure(400, "کد وارد شده معتبر نیست.");
    }

    // ---------------------------------------------------------------- lookups and helpers

    private ObjectNode product(int id) {
        ObjectNode p = products.get(id);
        if (p == null) throw new Failure(404, "محصول پیدا نشد.");
        return p;
    }

    private JsonNode variation(ObjectNode p, int id) {
        for (JsonNode v : p.path("variations")) if (v.get("id").asInt() == id) return v;
        return null;
    }

    private ObjectNode category(int id) {
        ObjectNode c = categories.get(id);
        if (c == null) throw new Failure(404, "دسته پیدا نشد.");
        return c;
    }

    private ObjectNode post(int id) {
        ObjectNode p = posts.get(id);
        if (p == null) throw new Failure(404, "نوشته پیدا نشد.");
        return p;
    }

    private ObjectNode lottery(int id) {
        ObjectNode l = lotteries.get(id);
        if (l == null) throw new Failure(404, "قرعه‌کشی پیدا نشد.");
        return l;
    }

    private static void index(JsonNode list, String key, Map<Integer, ObjectNode> into) {
        for (JsonNode n : list) into.put(n.get(key).asInt(), (ObjectNode) n);
    }

    /** The id and the ids of everything below it (parent links), for category and term filters. */
    private static Set<Integer> descendants(Map<Integer, ObjectNode> tree, int id, String key) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (ObjectNode n : tree.values()) grew |= ids.contains(n.get("parent").asInt()) && ids.add(n.get(key).asInt());
        }
        return ids;
    }

    private static boolean intersects(JsonNode ids, Set<Integer> set) {
        if (ids != null) for (JsonNode id : ids) if (set.contains(id.asInt())) return true;
        return false;
    }

    private static boolean contains(JsonNode list, Object value) {
        if (list != null) {
            for (JsonNode n : list) {
                if (value instanceof Number ? n.asDouble() == ((Number) value).doubleValue() : n.asText().equalsIgnoreCase(String.valueOf(value))) return true;
            }
        }
        return false;
    }

    private <T> List<T> page(List<T> list, Map<String, List<String>> q) {
        int page = Math.max(1, Integer.parseInt(first(q, "page", "1")));
        int count = Math.max(1, Integer.parseInt(first(q, "count", String.valueOf(pageSize))));
        int from = Math.min(list.size(), (page - 1) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }

    private static String first(Map<String, List<String>> q, String key, String fallback) {
        List<String> values = q.get(key);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? fallback : values.get(values.size() - 1);
    }

    private static String text(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String priceHtml(double price, Double regular) {
        String now = String.format(Locale.US, "%,d", Math.round(price)) + " تومان";
        return regular == null ? now : "<del>" + String.format(Locale.US, "%,d", Math.round(regular)) + "</del> <ins>" + now + "</ins>";
    }

    private static JsonNode num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? LongNode.valueOf((long) d) : DoubleNode.valueOf(d);
    }

    /** Order dates are ISO-8601 (Jackson's default); review dates use ProductReview's pattern. */
    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String day(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        return f.format(new Date(seconds * 1000));
    }

    /** An object from key/value pairs; numbers that are whole are written without a fraction. */
    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            n.set((String) kv[k], v instanceof JsonNode ? (JsonNode) v : v instanceof Double ? num((Double) v) : M.valueToTree(v));
        }
        return n;
    }
}
