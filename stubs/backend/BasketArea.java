// Part of the backend replacement (see Backend): the basket, delivery (provinces, cities, addresses,
// transport methods), discount and book codes, orders (sell groups), the user's money credit and how
// it is charged (charge codes, payment gates, the bank page, market purchases), and subscription plans.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Basket (login), one open invoice per user; invoice_id 0 or below means the open one:
 * GET shop/1/basket?invoice_id: the invoice {id, state, count, products, price, discounted_price,
 * discount_code, transport_methods, transport_cost, is_transport_method_selectable,
 * transport_method_id, address, description, basket_message, ...}.
 * POST shop/1/basket {invoice_id, product_id}: one more of a product (a digital one is held once);
 * 452 when the applied discount code does not cover it. DELETE {invoice_id, product_id, count}.
 * PUT {invoice_id, discount_code} ("" removes it) or {invoice_id, transport_method_id}.
 * PUT shop/1/basket_address {invoice_id, recipient, phone, province_id, city_id, postal_code,
 * address, description}. GET shop/1/province, shop/1/city?province_id.
 * POST shop/1/book_code {shop_id, code}: the code printed in a book puts its electronic copy in the
 * basket free of charge, once.
 * POST shop/1/sell_group {invoice_id}: pays the invoice from the credit and makes it an order;
 * GET shop/1/sell_group?offset&count: the orders, newest first, offset counting pages.
 * Credit (user's money, rials): POST 1/charge_code {charge_code}; GET 1/gate[?product_id|sell_group_id];
 * GET 1/gate_initialize?id (the banks of a gate); POST 1/html/charge (a bank page as HTML for
 * data.bankId, or a market purchase in data {sku, purchase_token, original_json, signature} that
 * is credited once); GET 1/html/charge?... (the same bank page, opened in the browser). Outside the
 * API, the bank: POST /bank/pay?payment= pays a page's amount, GET /bank/done is its return page.
 * A payment for a sell group or a product goes on to pay it from the credit.
 * Subscriptions: GET faraketab-user/2/subscription (the plans, each for some products), GET
 * faraketab-user/3/user?id&get_subscriptions=true (the user's, login).
 */
public class BasketArea implements Area {

    /** Invoice states: open basket, paid (an order). */
    static final int OPEN = 0, PAID = 20;
    /** The bit of binary_format_id the app reads as "to be delivered" (a printed book). */
    static final int DELIVERED = 0x10;
    /** Gate interaction levels as the app's PaymentGate reads them. */
    static final int FROM_CREDIT = 0, WEB_PAGE = 3, BANKS = 4, MARKET = 5;
    private static final Pattern CHARGE_SKU = Pattern.compile("Charge(\\d+)");

    /** A product as the basket sells it: a product of the shop's catalogue (CatalogArea), titled by its content. */
    public static class Item {
        public final long id;
        public final int contentId;
        public final int formatId;
        public final String title;
        public final int price;
        public final int discountedPrice;
        final long fileSize;

        Item(CatalogArea.Product p, CatalogArea.Content c) {
            this.id = p.id;
            this.contentId = p.contentId;
            this.formatId = p.formatId;
            this.title = c != null ? c.name : p.name;
            this.price = p.price;
            this.discountedPrice = p.discountedPrice();
            this.fileSize = p.fileSize;
        }

        boolean delivered() {
            return formatId == 8;
        }
    }

    static class Line {
        final Item item;
        int count;
        /** Put in by a book code: no charge. */
        boolean free;

        Line(Item item) {
            this.item = item;
        }
    }

    static class Address {
        String recipient = "", phone = "", postalCode = "", address = "";
        int provinceId, cityId;
    }

    static class Invoice {
        final long id;
        final long userId;
        final String created;
        int state = OPEN;
        final Map<Long, Line> lines = new LinkedHashMap<>();
        String discountCode = "";
        int transportMethodId;
        Address address;
        String description = "";
        String paid;
        String factorNumber;

        Invoice(long id, long userId, String created) {
            this.id = id;
            this.userId = userId;
            this.created = created;
        }

        boolean delivered() {
            for (Line l : lines.values())
                if (l.item.delivered())
                    return true;
            return false;
        }

        int count() {
            int n = 0;
            for (Line l : lines.values())
                n += l.count;
            return n;
        }
    }

    static class Discount {
        final int percent;
        /** Empty: every product. */
        final Set<Long> products;

        Discount(int percent, Long... products) {
            this.percent = percent;
            this.products = new HashSet<>(Arrays.asList(products));
        }

        boolean covers(long productId) {
            return products.isEmpty() || products.contains(productId);
        }
    }

    static class Plan {
        final long id;
        final String name;
        final int price;
        final int plays;
        final int days;
        /** The products the plan's plays are for. */
        final Set<Long> products;

        Plan(long id, String name, int price, int plays, int days, Long... products) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.plays = plays;
            this.days = days;
            this.products = new HashSet<>(Arrays.asList(products));
        }
    }

    /** A charge started on a gate: a bank page waiting to be paid. */
    static class Payment {
        final String id;
        final long userId;
        final long amount;
        final long productId, sellGroupId;
        boolean done;

        Payment(String id, long userId, long amount, long productId, long sellGroupId) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
            this.productId = productId;
            this.sellGroupId = sellGroupId;
        }
    }

    private Backend backend;
    private final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    private final Map<Long, Long> openInvoice = new HashMap<>();
    private final Map<Long, Address> lastAddress = new HashMap<>();
    private final Map<String, Discount> discounts = new LinkedHashMap<>();
    /** Book code to the electronic product it gives; used codes. */
    private final Map<String, Long> bookCodes = new HashMap<>();
    private final Set<String> usedBookCodes = new HashSet<>();
    private final Map<String, Long> chargeCodes = new HashMap<>();
    private final Set<String> usedChargeCodes = new HashSet<>();
    private final Set<String> marketTokens = new HashSet<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<Integer, String> provinces = new LinkedHashMap<>();
    /** City id to {province id, name}. */
    private final Map<Integer, Object[]> cities = new LinkedHashMap<>();
    /** Transport method id to {name, price}. */
    private final Map<Integer, Object[]> transports = new LinkedHashMap<>();
    /** Gate id to {name, level}. */
    private final Map<Integer, Object[]> gates = new LinkedHashMap<>();
    private final Map<Integer, String> banks = new LinkedHashMap<>();
    private final Map<Long, Plan> plans = new LinkedHashMap<>();
    /** User id to the subscriptions bought, as JSON in the form the app reads. */
    private final Map<Long, List<JSONObject>> subscriptions = new HashMap<>();
    private long nextInvoiceId = 5001;

    public BasketArea() {
        discounts.put("MEHR20", new Discount(20));
        discounts.put("OWL50", new Discount(50, 1001L, 1002L, 1003L));
        bookCodes.put("B1003-7731", 1001L);
        bookCodes.put("B1003-8842", 1001L);
        chargeCodes.put("5050-1111-2222", 50000L);
        chargeCodes.put("1010-3333-4444", 100000L);
        chargeCodes.put("2020-5555-6666", 200000L);

        provinces.put(1, "Tehran");
        provinces.put(2, "Isfahan");
        provinces.put(3, "Fars");
        cities.put(11, new Object[]{1, "Tehran"});
        cities.put(12, new Object[]{1, "Shemiranat"});
        cities.put(21, new Object[]{2, "Isfahan"});
        cities.put(22, new Object[]{2, "Kashan"});
        cities.put(31, new Object[]{3, "Shiraz"});
        transports.put(1, new Object[]{"Post", 20000});
        transports.put(2, new Object[]{"Courier", 35000});

        gates.put(1, new Object[]{"Pay from your credit", FROM_CREDIT});
        gates.put(2, new Object[]{"Online payment", WEB_PAGE});
        gates.put(3, new Object[]{"Bank card", BANKS});
        gates.put(4, new Object[]{"Cafe Bazaar", MARKET});
        banks.put(1, "Bank Melli");
        banks.put(2, "Bank Mellat");

        plans.put(9001L, new Plan(9001, "One month, 30 plays", 50000, 30, 30, 1002L, 2001L, 2002L, 3001L));
        plans.put(9002L, new Plan(9002, "Three months, 100 plays", 120000, 100, 90, 1002L, 2001L, 2002L, 3001L));
    }

    /** The product the basket sells under an id, or null. */
    public Item item(long productId) {
        CatalogArea catalog = backend.area(CatalogArea.class);
        CatalogArea.Product p = catalog.product(productId);
        return p == null ? null : new Item(p, catalog.content(p.contentId));
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "shop/1/basket", call -> Reply.ok(toJson(invoice(call, call.longParam("invoice_id", 0), false))));
        backend.route("POST", "shop/1/basket", this::add);
        backend.route("DELETE", "shop/1/basket", this::remove);
        backend.route("PUT", "shop/1/basket", this::change);
        backend.route("PUT", "shop/1/basket_address", this::address);
        backend.route("GET", "shop/1/province", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> p : provinces.entrySet())
                list.put(new JSONObject().put("id", p.getKey()).put("name", p.getValue()));
            return Reply.ok(list);
        });
        backend.route("GET", "shop/1/city", call -> {
            long province = call.longParam("province_id", 0);
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Object[]> c : cities.entrySet())
                if ((Integer) c.getValue()[0] == province)
                    list.put(new JSONObject().put("id", c.getKey()).put("name", c.getValue()[1]));
            return Reply.ok(list);
        });
        backend.route("POST", "shop/1/book_code", this::bookCode);
        backend.route("POST", "shop/1/sell_group", call -> {
            Invoice inv = invoice(call, call.body.optLong("invoice_id"), true);
            payFromCredit(backend.users.byId(inv.userId), inv);
            return Reply.ok("Thank you, your order was placed", toJson(inv));
        });
        backend.route("GET", "shop/1/sell_group", this::orders);
        backend.route("POST", "1/charge_code", this::chargeCode);
        backend.route("GET", "1/gate", this::gates);
        backend.route("GET", "1/gate_initialize", this::gateBanks);
        backend.route("POST", "1/html/charge", this::charge);
        backend.route("GET", "1/html/charge", this::chargePage);
        backend.route("POST", "/bank/pay", this::bankPay);
        backend.route("GET", "/bank/done", call -> Reply.html("<html><body><p>The payment is done. You can go back to the app.</p></body></html>"));
        backend.route("GET", "faraketab-user/2/subscription", call -> {
            JSONArray list = new JSONArray();
            for (Plan p : plans.values())
                list.put(new JSONObject().put("id", p.id).put("name", p.name).put("price", p.price));
            return Reply.ok(list);
        });
    }

    /** GET faraketab-user/3/user?get_subscriptions=true: the path is the profile's (ProfileArea), which hands this query here. */
    Reply subscriptions(Call call) throws JSONException {
        Users.User user = call.login();
        JSONArray list = new JSONArray();
        for (JSONObject s : subscriptions.getOrDefault(user.id, new ArrayList<>()))
            list.put(subscriptionJson(s));
        return Reply.ok(new JSONObject().put("id", user.id).put("subscriptions", list));
    }

    // ---- basket

    /** The invoice a request names (0 or below: the user's open one, made when missing); toChange: it must still be open. */
    private Invoice invoice(Call call, long invoiceId, boolean toChange) {
        Users.User user = call.login();
        Invoice inv;
        if (invoiceId <= 0) {
            Long open = openInvoice.get(user.id);
            inv = open == null ? null : invoices.get(open);
            if (inv == null) {
                inv = new Invoice(nextInvoiceId++, user.id, now());
                invoices.put(inv.id, inv);
                openInvoice.put(user.id, inv.id);
                Address last = lastAddress.get(user.id);
                inv.address = last;
            }
        } else {
            inv = invoices.get(invoiceId);
            if (inv == null || inv.userId != user.id)
                throw new Reply.Failure(404, "No such basket");
        }
        if (toChange && inv.state != OPEN)
            throw new Reply.Failure(400, "This basket has already been paid");
        return inv;
    }

    private Item needItem(long productId) {
        Item item = item(productId);
        if (item == null)
            throw new Reply.Failure(404, "No such product");
        return item;
    }

    private Reply add(Call call) throws JSONException {
        Invoice inv = invoice(call, call.body.optLong("invoice_id"), true);
        Item item = needItem(call.body.optLong("product_id"));
        if (!item.delivered() && owns(inv.userId, item.id))
            return Reply.error(400, "You already own " + item.title);
        if (!inv.discountCode.isEmpty() && !discounts.get(inv.discountCode).covers(item.id))
            return Reply.error(452, "The discount code " + inv.discountCode + " is in use");
        Line line = inv.lines.get(item.id);
        if (line != null && !item.delivered())
            return Reply.ok(item.title + " is already in your basket", toJson(inv));
        if (line == null)
            inv.lines.put(item.id, line = new Line(item));
        line.count++;
        return Reply.ok(item.title + " was added to your basket", toJson(inv));
    }

    private Reply remove(Call call) throws JSONException {
        Invoice inv = invoice(call, call.body.optLong("invoice_id"), true);
        Line line = inv.lines.get(call.body.optLong("product_id"));
        if (line == null)
            return Reply.error(404, "The product is not in your basket");
        int count = call.body.optInt("count");
        if (count <= 0)
            return Reply.error(400, "Bad count");
        line.count -= count;
        if (line.count <= 0)
            inv.lines.remove(line.item.id);
        return Reply.ok(toJson(inv));
    }

    private Reply change(Call call) throws JSONException {
        Invoice inv = invoice(call, call.body.optLong("invoice_id"), true);
        if (call.body.has("discount_code")) {
            String code = call.body.getString("discount_code").trim().toUpperCase(Locale.US);
            if (code.isEmpty()) {
                inv.discountCode = "";
                return Reply.ok("The discount code was removed", toJson(inv));
            }
            Discount d = discounts.get(code);
            if (d == null)
                return Reply.error(404, "The discount code is not valid");
            boolean applies = false;
            for (Line l : inv.lines.values())
                applies |= d.covers(l.item.id);
            if (!applies)
                return Reply.error(400, "The discount code does not apply to the products in your basket");
            inv.discountCode = code;
            return Reply.ok("The discount was applied", toJson(inv));
        }
        if (call.body.has("transport_method_id")) {
            int id = call.body.getInt("transport_method_id");
            if (!transports.containsKey(id))
                return Reply.error(404, "No such transport method");
            inv.transportMethodId = id;
            return Reply.ok(toJson(inv));
        }
        return Reply.error(400, "Nothing to change");
    }

    private Reply address(Call call) throws JSONException {
        Invoice inv = invoice(call, call.body.optLong("invoice_id"), true);
        JSONObject b = call.body;
        Address a = new Address();
        a.recipient = b.optString("recipient").trim();
        a.phone = b.optString("phone").trim();
        a.provinceId = b.optInt("province_id");
        a.cityId = b.optInt("city_id");
        a.postalCode = b.optString("postal_code").trim();
        a.address = b.optString("address").trim();
        if (a.recipient.isEmpty())
            return Reply.error(400, "Enter the recipient's name");
        if (!a.phone.matches("0\\d{10}"))
            return Reply.error(400, "Enter the recipient's phone number (11 digits)");
        if (!provinces.containsKey(a.provinceId))
            return Reply.error(400, "Choose the province");
        Object[] city = cities.get(a.cityId);
        if (city == null || (Integer) city[0] != a.provinceId)
            return Reply.error(400, "Choose the city");
        if (!a.postalCode.matches("\\d{10}"))
            return Reply.error(400, "Enter the 10-digit postal code");
        if (a.address.isEmpty())
            return Reply.error(400, "Enter the address");
        inv.address = a;
        inv.description = b.optString("description");
        lastAddress.put(inv.userId, a);
        return Reply.ok("The address was saved", toJson(inv));
    }

    private Reply bookCode(Call call) throws JSONException {
        Users.User user = call.login();
        String code = call.body.optString("code").trim().toUpperCase(Locale.US);
        Long productId = bookCodes.get(code);
        if (productId == null)
            return Reply.error(404, "The book code is not valid");
        if (usedBookCodes.contains(code))
            return Reply.error(400, "The book code has already been used");
        Invoice inv = invoice(call, 0, true);
        if (owns(user.id, productId) || inv.lines.containsKey(productId))
            return Reply.error(400, "You already have the electronic copy of this book");
        usedBookCodes.add(code);
        Line line = new Line(item(productId));
        line.count = 1;
        line.free = true;
        inv.lines.put(productId, line);
        return Reply.ok("The electronic copy of the book is in your basket, free of charge", toJson(inv));
    }

    /** What a line costs after the product's own discount, the code's and a book code. */
    private int lineUnitPrice(Invoice inv, Line l) {
        if (l.free)
            return 0;
        Discount d = inv.discountCode.isEmpty() ? null : discounts.get(inv.discountCode);
        int p = l.item.discountedPrice;
        return d != null && d.covers(l.item.id) ? p - p * d.percent / 100 : p;
    }

    private int transportCost(Invoice inv) {
        return inv.delivered() && transports.containsKey(inv.transportMethodId) ? (Integer) transports.get(inv.transportMethodId)[1] : 0;
    }

    /** Price after discounts plus transport: what paying the invoice takes from the credit. */
    long finalPrice(Invoice inv) {
        long sum = transportCost(inv);
        for (Line l : inv.lines.values())
            sum += (long) lineUnitPrice(inv, l) * l.count;
        return sum;
    }

    private JSONObject toJson(Invoice inv) throws JSONException {
        JSONArray products = new JSONArray();
        long price = 0, discounted = 0;
        for (Line l : inv.lines.values()) {
            Item it = l.item;
            int unit = lineUnitPrice(inv, l);
            price += (long) it.price * l.count;
            discounted += (long) unit * l.count;
            products.put(new JSONObject().put("product_id", it.id).put("name", it.title).put("price", it.price)
                    .put("discounted_price", unit).put("cover_link", new JSONObject().put("cover_link", backend.baseUrl() + "/image?name=cover-" + it.contentId + "&w=120&h=180"))
                    .put("content_id", it.contentId).put("format_id", it.formatId).put("binary_format_id", it.delivered() ? DELIVERED : 1)
                    .put("download_link", inv.state == PAID && !it.delivered() ? backend.baseUrl() + Backend.API + "shop/1/download?product_id=" + it.id : "")
                    .put("count", l.count).put("file_size", it.fileSize).put("product_attributes", "[]"));
        }
        JSONArray methods = new JSONArray();
        for (Map.Entry<Integer, Object[]> t : transports.entrySet())
            methods.put(new JSONObject().put("id", t.getKey()).put("name", t.getValue()[0]).put("price", String.valueOf(t.getValue()[1]))
                    .put("icon_url", backend.baseUrl() + "/image?name=transport-" + t.getKey() + "&w=48&h=48"));
        JSONObject json = new JSONObject().put("id", inv.id).put("state", inv.state).put("count", inv.count())
                .put("products", products).put("price", price).put("discounted_price", discounted)
                .put("discount_code", inv.discountCode).put("transport_methods", methods).put("transport_cost", transportCost(inv))
                .put("is_transport_method_selectable", inv.delivered()).put("description", inv.description)
                .put("basket_message", inv.delivered() ? "Printed books are sent within three working days." : "")
                .put("create_date", inv.created);
        if (inv.transportMethodId > 0)
            json.put("transport_method_id", inv.transportMethodId);
        if (inv.delivered()) {
            Address a = inv.address != null ? inv.address : new Address();
            json.put("address", new JSONObject().put("recipient", a.recipient).put("phone", a.phone)
                    .put("province_id", a.provinceId).put("province_name", a.provinceId == 0 ? "" : provinces.get(a.provinceId))
                    .put("city_id", a.cityId).put("city_name", a.cityId == 0 ? "" : cities.get(a.cityId)[1])
                    .put("postal_code", a.postalCode).put("address", a.address));
        }
        if (inv.state == PAID)
            json.put("payment_date", inv.paid).put("factor_number", inv.factorNumber)
                    .put("state_title", inv.delivered() ? "Being prepared for dispatch" : "Paid");
        return json;
    }

    // ---- orders and credit

    /** Pays an invoice from the user's credit: it becomes an order, its digital products the user's. */
    private void payFromCredit(Users.User user, Invoice inv) {
        if (inv.lines.isEmpty())
            throw new Reply.Failure(400, "Your basket is empty");
        if (inv.delivered()) {
            if (inv.address == null)
                throw new Reply.Failure(400, "Enter the delivery address first");
            if (!transports.containsKey(inv.transportMethodId))
                throw new Reply.Failure(400, "Choose a transport method");
        }
        long due = finalPrice(inv);
        if (user.credit < due)
            throw new Reply.Failure(402, "Your credit is " + user.credit + " rials; " + (due - user.credit) + " more are needed");
        user.credit -= due;
        inv.state = PAID;
        inv.paid = now();
        inv.factorNumber = String.valueOf(100000 + inv.id);
        openInvoice.remove(user.id);
        for (Line l : inv.lines.values())
            if (!l.item.delivered())
                grant(user.id, l.item.id);
    }

    private Reply orders(Call call) throws JSONException {
        Users.User user = call.login();
        long page = call.longParam("offset", 0), count = call.longParam("count", 5);
        List<Invoice> mine = new ArrayList<>();
        for (Invoice inv : invoices.values())
            if (inv.userId == user.id && inv.state == PAID)
                mine.add(0, inv);
        JSONArray list = new JSONArray();
        for (long i = page * count; i < mine.size() && i < (page + 1) * count; i++)
            list.put(toJson(mine.get((int) i)));
        return Reply.ok(list);
    }

    private Reply chargeCode(Call call) throws JSONException {
        Users.User user = call.login();
        String code = call.body.optString("charge_code").trim();
        Long amount = chargeCodes.get(code);
        if (amount == null)
            return Reply.error(404, "The charge code is not valid");
        if (!usedChargeCodes.add(code))
            return Reply.error(400, "The charge code has already been used");
        user.credit += amount;
        return Reply.ok(amount + " rials were added to your credit", new JSONObject().put("credit", user.credit));
    }

    private Reply gates(Call call) throws JSONException {
        boolean forPurchase = call.longParam("product_id", 0) > 0 || call.longParam("sell_group_id", 0) > 0;
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Object[]> g : gates.entrySet()) {
            int level = (Integer) g.getValue()[1];
            if (level == FROM_CREDIT && !forPurchase)
                continue;
            JSONObject gate = new JSONObject().put("id", g.getKey()).put("name", g.getValue()[0]).put("interaction_levels", level);
            if (level == WEB_PAGE || level == BANKS)
                gate.put("success_url", backend.baseUrl() + "/bank/done");
            list.put(gate);
        }
        return Reply.ok(list);
    }

    private Reply gateBanks(Call call) throws JSONException {
        Object[] gate = gates.get((int) call.longParam("id", 0));
        if (gate == null || (Integer) gate[1] != BANKS)
            return Reply.error(404, "This gate has no banks");
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> b : banks.entrySet())
            list.put(new JSONObject().put("id", b.getKey()).put("name", b.getValue()).put("url", backend.baseUrl() + "/bank/pay")
                    .put("icon", backend.baseUrl() + "/image?name=bank-" + b.getKey() + "&w=48&h=48"));
        return Reply.ok("Choose your bank", list);
    }

    /** POST 1/html/charge: a market purchase is credited at once; a bank charge gets the bank's page. */
    private Reply charge(Call call) throws JSONException {
        Users.User user = call.login();
        JSONObject b = call.body;
        Object[] gate = gates.get(b.optInt("gate_id"));
        JSONObject data = b.optJSONObject("data");
        if (gate == null || data == null)
            return Reply.error(400, "Choose a payment gate");
        if ((Integer) gate[1] == MARKET) {
            Matcher sku = CHARGE_SKU.matcher(data.optString("sku"));
            String token = data.optString("purchase_token");
            JSONObject original;
            try {
                original = new JSONObject(data.optString("original_json"));
            } catch (JSONException e) {
                return Reply.error(400, "The purchase is not valid");
            }
            if (!sku.matches() || token.isEmpty() || data.optString("signature").isEmpty()
                    || !sku.group().equals(original.optString("productId")) || !token.equals(original.optString("purchaseToken")))
                return Reply.error(400, "The purchase is not valid");
            if (!marketTokens.add(token))
                return Reply.error(409, "This purchase has already been credited");
            long amount = Long.parseLong(sku.group(1));
            user.credit += amount;
            String after = afterCharge(user, b.optLong("product_id"), b.optLong("sell_group_id"));
            return Reply.ok(amount + " rials were added to your credit" + after, new JSONObject().put("credit", user.credit));
        }
        if ((Integer) gate[1] == BANKS && banks.containsKey(data.optInt("bankId")))
            return bankPage(newPayment(user, b.optDouble("price"), b.optLong("product_id"), b.optLong("sell_group_id")));
        return Reply.error(400, "Choose a bank");
    }

    /** GET 1/html/charge?...: the page the browser opens for a web gate. */
    private Reply chargePage(Call call) throws JSONException {
        Users.User user = call.login();
        Object[] gate = gates.get((int) call.longParam("gate_id", 0));
        if (gate == null || ((Integer) gate[1] != WEB_PAGE && (Integer) gate[1] != BANKS))
            return Reply.error(400, "Choose a payment gate");
        double price;
        try {
            price = Double.parseDouble(call.need("price"));
        } catch (NumberFormatException e) {
            return Reply.error(400, "Bad price");
        }
        return bankPage(newPayment(user, price, call.longParam("product_id", 0), call.longParam("sell_group_id", 0)));
    }

    private Payment newPayment(Users.User user, double price, long productId, long sellGroupId) {
        if (price <= 0)
            throw new Reply.Failure(400, "The amount must be more than zero");
        Payment p = new Payment(backend.newId(), user.id, (long) Math.ceil(price), productId, sellGroupId);
        payments.put(p.id, p);
        return p;
    }

    private Reply bankPage(Payment p) {
        return Reply.html("<html><body><h3>Mehr payment</h3><p>Amount: " + p.amount + " rials</p>"
                + "<form method=\"post\" action=\"" + backend.baseUrl() + "/bank/pay?payment=" + p.id + "\">"
                + "<button type=\"submit\">Pay</button></form></body></html>");
    }

    /** The bank took the money: the user's credit grows, then pays what the payment was for. */
    private Reply bankPay(Call call) {
        Payment p = payments.get(call.need("payment"));
        if (p == null || p.done)
            return Reply.html("<html><body><p>This payment is not open.</p></body></html>");
        p.done = true;
        Users.User user = backend.users.byId(p.userId);
        user.credit += p.amount;
        afterCharge(user, p.productId, p.sellGroupId);
        String done = backend.baseUrl() + "/bank/done?payment=" + p.id;
        return Reply.html("<html><body><p>Paid " + p.amount + " rials.</p><p><a href=\"" + done + "\">Back to Mehr</a></p>"
                + "<script>location.href='" + done + "';</script></body></html>");
    }

    /** After a charge for a sell group or a product: pays it from the credit when it now covers it. */
    private String afterCharge(Users.User user, long productId, long sellGroupId) {
        try {
            if (sellGroupId > 0) {
                Invoice inv = invoices.get(sellGroupId);
                if (inv != null && inv.userId == user.id && inv.state == OPEN) {
                    payFromCredit(user, inv);
                    return ", and your order was paid";
                }
            } else if (productId > 0) {
                if (plans.containsKey(productId)) {
                    buyPlan(user, productId);
                    return ", and your subscription is active";
                }
                Item item = item(productId);
                if (item != null && !item.delivered() && !owns(user.id, productId) && user.credit >= item.discountedPrice) {
                    user.credit -= item.discountedPrice;
                    grant(user.id, productId);
                    return ", and " + item.title + " is yours";
                }
            }
        } catch (Reply.Failure f) {
            return ". " + f.getMessage();
        }
        return "";
    }

    // ---- subscriptions

    /**
     * Buys a subscription plan from the user's credit (402 when short); null when planId is no plan.
     * The activation request (shop/1/activation {product_id}) for a plan comes here.
     */
    public JSONObject buyPlan(Users.User user, long planId) {
        synchronized (backend) {
            Plan plan = plans.get(planId);
            if (plan == null)
                return null;
            if (user.credit < plan.price)
                throw new Reply.Failure(402, "Your credit is " + user.credit + " rials; " + (plan.price - user.credit) + " more are needed");
            user.credit -= plan.price;
            try {
                JSONObject s = new JSONObject().put("name", plan.name).put("total_count", plan.plays).put("remain_count", plan.plays)
                        .put("used_count", 0).put("create_date", now()).put("finish_date", format(new Date(System.currentTimeMillis() + plan.days * 86400000L)))
                        .put("product_id", plan.id).put("content_id", 0).put("finish", System.currentTimeMillis() + plan.days * 86400000L);
                subscriptions.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, s);
                return s;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A plan is sold for the product (shop/1/product's subscription_exists). */
    public boolean hasPlanFor(long productId) {
        for (Plan p : plans.values())
            if (p.products.contains(productId))
                return true;
        return false;
    }

    private static JSONObject subscriptionJson(JSONObject s) throws JSONException {
        JSONObject out = new JSONObject(s.toString());
        long left = s.getLong("finish") - System.currentTimeMillis();
        out.remove("finish");
        return out.put("is_active", left > 0 && s.getInt("remain_count") > 0).put("current_date", now())
                .put("remain_minutes", Math.max(0, left / 60000));
    }

    // ---- for other areas and tests

    private boolean owns(long userId, long productId) {
        return backend.area(CatalogArea.class).owns(userId, productId);
    }

    private void grant(long userId, long productId) {
        backend.area(CatalogArea.class).grant(userId, productId);
    }

    /** The user's open basket as the app reads it, or null. */
    public JSONObject openBasket(long userId) throws JSONException {
        synchronized (backend) {
            Long id = openInvoice.get(userId);
            return id == null ? null : toJson(invoices.get(id));
        }
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Iran"));
        return f.format(date);
    }
}
