// Part of the backend replacement (see Backend): the shop's catalogue and what users do with it. The
// server's own seed catalogue (subjects, persons, tags, groups, contents with their products), the shop
// home (bands and filters), content lists and details, and per user: ratings, reviews, favourites,
// visits and owned products. Later areas (basket, activation) reach the catalogue through product()
// and grant().
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * GET faraketab-user/3/shop?id&top&layout=1|tab=N[&filters=1] (also 3/faraketab-user/shop): data
 * {layout{title, style, parent_subject_id, bands[]}, filters[], search_params}; a media_list band
 * holds MediaArea's channels, its full list media/1/channel.
 * GET faraketab-user/3/subject[?parent_id]: the subjects under a parent (top level without one).
 * GET shop/1/content?id: one content. GET shop/1/content?shop_id&page&count[&subject_id]
 * [&content_type][&search][&order][&groups=1][&group_id][&person_ids][&tag_id][&filter=name||op||v...]:
 * a page of list items, paging.next while more follow.
 * GET shop/1/cloud_content?kind=cloud|favorites|last_visited&... (login): the user's own contents.
 * GET shop/1/tag?id, GET shop/1/product?id|abns (abns: ActivationArea knows the files), GET shop/1/my_content?content_id
 * (login; a skim is allowed where ActivationArea offers one).
 * GET shop/1/review?content_id|product_id&page&count, POST shop/1/review {content_id, text} (login).
 * POST shop/1/rate {content_id, rate} (login), PUT shop/1/favorite {content_id, favorite} (login).
 * GET /image?name&w&h[&ninepatch=1]: a generated PNG; GET /ad?id: an ad page.
 */
public class CatalogArea implements Area {

    /** Person roles, bits as the app reads them. */
    static final int PUBLISHER = 1, WRITER = 2, TRANSLATOR = 4, NARRATOR = 64, DIRECTOR = 0x100000, ACTOR = 0x200000, SINGER = 0x800000;
    /** Content types: the app's ContentType ordinals. */
    static final int BOOK = 1, MOVIE = 7, MUSIC = 8;
    /** A channel item's type: the app's ChatType.Channel. */
    static final int CHANNEL = 12;

    public static class Person {
        public final int id;
        public final String name;
        final String description;

        Person(int id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    public static class Subject {
        public final int id;
        public final String name;
        final int parentId;

        Subject(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    public static class Product {
        public final long id;
        public final int contentId;
        public final int formatId;
        public final String name;
        /** In rials; 0 is free. */
        public final int price;
        public final int discountPercent;
        final long fileSize;

        Product(long id, int contentId, int formatId, String name, int price, int discountPercent, long fileSize) {
            this.id = id;
            this.contentId = contentId;
            this.formatId = formatId;
            this.name = name;
            this.price = price;
            this.discountPercent = discountPercent;
            this.fileSize = fileSize;
        }

        public int discountedPrice() {
            return price - price * discountPercent / 100;
        }
    }

    public static class Content {
        public final int id;
        public final String name;
        final String subtitle;
        final int typeId;
        final String description;
        final long created;
        /** Person id to role bits. */
        final Map<Integer, Integer> people = new LinkedHashMap<>();
        final List<Integer> subjects = new ArrayList<>();
        final List<Integer> tags = new ArrayList<>();
        int groupId;
        final List<Product> products = new ArrayList<>();
        final JSONArray attributes = new JSONArray();
        String toc = "";
        String trailer = "";
        int screenshots;
        String ageRating;
        long visits;
        /** User id to rate 1..5. */
        final Map<Long, Integer> rates = new LinkedHashMap<>();
        final List<Review> reviews = new ArrayList<>();

        Content(int id, String name, String subtitle, int typeId, String description, long created) {
            this.id = id;
            this.name = name;
            this.subtitle = subtitle;
            this.typeId = typeId;
            this.description = description;
            this.created = created;
        }

        double rateAverage() {
            double sum = 0;
            for (int r : rates.values())
                sum += r;
            return rates.isEmpty() ? 0 : sum / rates.size();
        }
    }

    static class Review {
        final String user;
        final String date;
        final String text;

        Review(String user, String date, String text) {
            this.user = user;
            this.date = date;
            this.text = text;
        }
    }

    private Backend backend;
    private final Map<Integer, Person> persons = new LinkedHashMap<>();
    private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    private final Map<Integer, String> tags = new LinkedHashMap<>();
    private final Map<Integer, String> groups = new LinkedHashMap<>();
    private final Map<Integer, Content> contents = new LinkedHashMap<>();
    private final Map<Long, Product> products = new LinkedHashMap<>();
    /** Per user: favourite content ids, visited content ids (latest last), owned product ids. */
    private final Map<Long, Set<Integer>> favorites = new HashMap<>();
    private final Map<Long, LinkedHashSet<Integer>> visited = new HashMap<>();
    private final Map<Long, Set<Long>> owned = new HashMap<>();

    public CatalogArea() {
        subject(1, "Books", 0);
        subject(11, "Novel", 1);
        subject(12, "History", 1);
        subject(13, "Poetry", 1);
        subject(2, "Audio", 0);
        subject(21, "Audiobooks", 2);
        subject(22, "Music", 2);
        subject(3, "Video", 0);
        subject(31, "Cinema", 3);
        subject(32, "Documentary", 3);

        person(1, "Mehr Publishing", "A publisher in Tehran.");
        person(2, "Sadegh Hedayat", "A writer of modern Persian fiction.");
        person(3, "Ahmad Shamlou", "A poet and translator.");
        person(4, "Parviz Parastui", "An actor and narrator.");
        person(5, "Mohammad Reza Shajarian", "A singer of Persian classical music.");
        person(6, "Abbas Kiarostami", "A film director.");
        person(7, "Babak Ahmadpour", "An actor.");

        tags.put(1, "classic");
        tags.put(2, "iranian");
        tags.put(3, "bestseller");
        groups.put(1, "Hedayat collection");

        Content c = content(101, "The Blind Owl", "A novella", BOOK, "A painter of pen-case covers writes down, for his shadow on the wall, the story of his life.", 1);
        c.people.put(2, WRITER);
        c.people.put(1, PUBLISHER);
        c.people.put(4, NARRATOR);
        c.subjects.add(11);
        c.tags.addAll(Arrays.asList(1, 2));
        c.groupId = 1;
        c.toc = "Part one\nPart two";
        attribute(c, 1, "Pages", "130");
        product(c, 1001, 1, "Text", 45000, 0, 1200000);
        product(c, 1002, 12, "Audio book", 60000, 10, 52000000);
        product(c, 1003, 8, "Printed book", 120000, 0, 0);

        c = content(102, "Three Drops of Blood", "Short stories", BOOK, "Eleven short stories.", 2);
        c.people.put(2, WRITER);
        c.people.put(1, PUBLISHER);
        c.subjects.add(11);
        c.tags.add(1);
        c.groupId = 1;
        attribute(c, 1, "Pages", "160");
        product(c, 1004, 10, "EPUB file", 0, 0, 800000);

        c = content(103, "History of Persia", "", BOOK, "From the Achaemenids to the Safavids.", 3);
        c.people.put(3, TRANSLATOR);
        c.people.put(1, PUBLISHER);
        c.subjects.add(12);
        c.tags.add(3);
        attribute(c, 1, "Pages", "420");
        product(c, 1005, 6, "PDF file", 30000, 0, 9000000);

        c = content(104, "Poems of Hafez", "", BOOK, "The divan of Hafez.", 4);
        c.people.put(1, PUBLISHER);
        c.subjects.add(13);
        c.tags.addAll(Arrays.asList(2, 3));
        product(c, 1006, 1, "Text", 20000, 25, 900000);

        c = content(201, "Avaz", "", MUSIC, "Songs in the Dastgah of Shur.", 5);
        c.people.put(5, SINGER);
        c.subjects.add(22);
        c.tags.add(2);
        product(c, 2001, 100, "Avaz", 25000, 0, 30000000);
        product(c, 2002, 100, "Bidad", 25000, 0, 28000000);

        c = content(301, "Where Is the Friend's Home?", "", MOVIE, "A boy looks for his friend's home in the next village.", 6);
        c.people.put(6, DIRECTOR);
        c.people.put(7, ACTOR);
        c.subjects.add(31);
        c.tags.addAll(Arrays.asList(1, 2));
        c.trailer = "trailer-301";
        c.screenshots = 2;
        c.ageRating = "12";
        attribute(c, 127, "IMDB", "8.0");
        attribute(c, 119, "Duration", "83 min");
        product(c, 3001, 101, "Film", 80000, 0, 700000000);
    }

    private void subject(int id, String name, int parentId) {
        subjects.put(id, new Subject(id, name, parentId));
    }

    private void person(int id, String name, String description) {
        persons.put(id, new Person(id, name, description));
    }

    private Content content(int id, String name, String subtitle, int typeId, String description, long created) {
        Content c = new Content(id, name, subtitle, typeId, description, created);
        contents.put(id, c);
        return c;
    }

    private void product(Content c, long id, int formatId, String name, int price, int discount, long fileSize) {
        Product p = new Product(id, c.id, formatId, name, price, discount, fileSize);
        c.products.add(p);
        products.put(id, p);
    }

    private static void attribute(Content c, int id, String name, String value) {
        try {
            c.attributes.put(new JSONObject().put("id", id).put("name", name).put("value", value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- for other areas and tests

    public Product product(long id) {
        return products.get(id);
    }

    public Content content(int id) {
        return contents.get(id);
    }

    /** The user owns the product from now on (a paid order, a code): it is listed in the cloud library. */
    public synchronized void grant(long userId, long productId) {
        owned.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(productId);
    }

    public synchronized boolean owns(long userId, long productId) {
        return owned.getOrDefault(userId, Collections.emptySet()).contains(productId);
    }

    /** The texts of a content's reviews, oldest first. */
    public synchronized List<String> reviewsOf(int contentId) {
        List<String> texts = new ArrayList<>();
        for (Review r : contents.get(contentId).reviews)
            texts.add(r.text);
        return texts;
    }

    public synchronized Subject subject(int id) {
        return subjects.get(id);
    }

    /** A user's contents for the profile's tabs: "bought" (owns one of its products) or "rated". */
    synchronized List<Content> userContents(long userId, String kind) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values())
            if (kind.equals("rated") ? c.rates.containsKey(userId) : c.products.stream().anyMatch(p -> owns(userId, p.id)))
                list.add(c);
        return list;
    }

    /** Contents as one list band of a layout. */
    synchronized JSONObject listBand(String title, List<Content> list) throws JSONException {
        return band("list", title, items(list)).put("request_params", "").put("full_list_uri", "");
    }

    public synchronized Set<Integer> favoritesOf(long userId) {
        return new LinkedHashSet<>(favorites.getOrDefault(userId, Collections.emptySet()));
    }

    /** The catalogue's persons whose name holds the text (any case) and who have the role in some content. */
    public synchronized List<Person> persons(int role, String text) {
        List<Person> out = new ArrayList<>();
        for (Person p : persons.values()) {
            boolean hasRole = false;
            for (Content c : contents.values())
                hasRole |= (c.people.getOrDefault(p.id, 0) & role) != 0;
            if (hasRole && p.name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                out.add(p);
        }
        return out;
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "faraketab-user/3/shop", this::shopHome);
        backend.route("GET", "3/faraketab-user/shop", this::shopHome);
        backend.route("GET", "3/shop", this::shopHome);
        backend.route("GET", "faraketab-user/3/subject", this::subjects);
        backend.route("GET", "shop/1/content", this::content);
        backend.route("GET", "shop/1/cloud_content", this::cloudContent);
        backend.route("GET", "shop/1/tag", this::tag);
        backend.route("GET", "shop/1/product", this::product);
        backend.route("GET", "shop/1/my_content", this::myContent);
        backend.route("GET", "shop/1/review", this::reviews);
        backend.route("POST", "shop/1/review", this::postReview);
        backend.route("POST", "shop/1/rate", this::rate);
        backend.route("PUT", "shop/1/favorite", this::favorite);
        backend.route("GET", "/image", this::image);
        backend.route("GET", "/ad", this::adPage);
    }

    private String url(String path) {
        return backend.baseUrl() + path;
    }

    private String image(String name, int w, int h) {
        return url("/image?name=" + name + "&w=" + w + "&h=" + h);
    }

    // ---- the shop home

    /** The tabs of the shop home: tab=1 books, 2 audio, 3 video; layout=1 all of them. */
    private synchronized Reply shopHome(Call call) throws JSONException {
        if (backend.area(ShopArea.class).shop(call.need("id")) == null)
            throw new Reply.Failure(404, "No such shop");
        int tab = call.flag("layout") ? 0 : (int) call.longParam("tab", 0);
        if (tab < 0 || tab > 3)
            throw new Reply.Failure(404, "No such tab");
        int top = (int) call.longParam("top", 20);
        String[] titles = {"Mehr shop", "Books", "Audio", "Video"};
        String[] styles = {"", "book", "audio", "video"};
        int[] types = {0, BOOK, MUSIC, MOVIE};
        int type = types[tab];

        JSONArray bands = new JSONArray();
        JSONArray banners = new JSONArray();
        for (Content c : contentsOf(type))
            banners.put(new JSONObject().put("url", "http://mehr.example/content/" + c.id).put("src_image", image("banner-" + c.id, 320, 120)));
        bands.put(band("banner_list", "", banners));
        List<Content> newest = contentsOf(type);
        newest.sort(Comparator.comparingLong((Content c) -> c.created).reversed());
        if (!newest.isEmpty())
            bands.put(band("single", "Featured", detailJson(contentsOf(type).get(0), null)));
        bands.put(band("list", "Newest", items(newest.subList(0, Math.min(top, newest.size()))))
                .put("request_params", type > 0 ? "content_type=" + type + "&order=newest" : "order=newest").put("full_list_uri", "http://mehr.example/category/newest"));
        JSONArray channels = new JSONArray();
        for (MediaArea.Channel ch : backend.area(MediaArea.class).channels(top))
            channels.put(new JSONObject().put("chat_id", ch.id).put("title", ch.title).put("type_id", CHANNEL)
                    .put("avatar", new JSONObject().put("preview_url", image("channel-" + ch.id, 96, 96))));
        bands.put(band("media_list", "Live channels", channels).put("request_params", "").put("full_list_uri", "/media/1/channel?include_avatar=true"));
        bands.put(band("ads", "", new JSONObject().put("url", "http://mehr.example/content/" + (newest.isEmpty() ? 101 : newest.get(0).id))
                .put("img", url("/image?name=ad-" + tab + "&w=300&h=100&ninepatch=1"))));
        JSONArray people = new JSONArray();
        Set<Integer> seen = new LinkedHashSet<>();
        for (Content c : contentsOf(type))
            for (Map.Entry<Integer, Integer> p : c.people.entrySet())
                if (p.getValue() != PUBLISHER && seen.add(p.getKey()))
                    people.put(new JSONObject().put("id", p.getKey()).put("name", persons.get(p.getKey()).name).put("logo_link", image("person-" + p.getKey(), 96, 96)));
        StringBuilder ids = new StringBuilder();
        for (int id : seen)
            ids.append(ids.length() > 0 ? "," : "").append(id);
        bands.put(band("person", "People", people).put("request_params", "person_ids=" + ids));
        JSONArray groupItems = new JSONArray();
        for (int g : groups.keySet())
            if (!groupContents(g, type).isEmpty())
                groupItems.put(groupItem(g));
        if (groupItems.length() > 0)
            bands.put(band("group", "Collections", groupItems).put("request_params", "groups=1").put("full_list_uri", ""));
        bands.put(band("ads", "Mehr", new JSONObject().put("url", "http://mehr.example/").put("src", url("/ad?id=" + tab))));

        JSONObject layout = new JSONObject().put("title", titles[tab]).put("style", styles[tab])
                .put("parent_subject_id", tab == 0 ? -1 : tab).put("bands", bands);
        JSONObject data = new JSONObject().put("layout", layout).put("search_params", call.need("id"));
        if (call.flag("filters"))
            data.put("filters", filters());
        return Reply.ok(data);
    }

    private static JSONObject band(String type, String title, Object content) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("content", content);
    }

    /** The advanced search: each sends filter=name||op||value. */
    private JSONArray filters() throws JSONException {
        JSONArray formats = new JSONArray();
        Set<Integer> seen = new LinkedHashSet<>();
        for (Product p : products.values())
            if (seen.add(p.formatId))
                formats.put(new JSONObject().put("id", p.formatId).put("name", backend.area(ShopArea.class).formatName(p.formatId)));
        return new JSONArray()
                .put(new JSONObject().put("id", 1).put("type", "list").put("name", "format").put("title", "Format").put("op", "eq").put("data", formats))
                .put(new JSONObject().put("id", 2).put("type", "text").put("name", "person").put("title", "Person").put("op", "like"))
                .put(new JSONObject().put("id", 3).put("type", "radio").put("name", "price").put("title", "Price").put("op", "eq")
                        .put("data", new JSONArray().put(new JSONObject().put("id", "free").put("name", "Free")).put(new JSONObject().put("id", "paid").put("name", "Paid"))));
    }

    private synchronized Reply subjects(Call call) throws JSONException {
        int parent = (int) call.longParam("parent_id", 0);
        JSONArray list = new JSONArray();
        for (Subject s : subjects.values())
            if (s.parentId == parent)
                list.put(subjectJson(s));
        return Reply.ok(list);
    }

    private JSONObject subjectJson(Subject s) throws JSONException {
        JSONArray children = new JSONArray();
        for (Subject child : subjects.values())
            if (child.parentId == s.id)
                children.put(subjectJson(child));
        return new JSONObject().put("id", s.id).put("name", s.name).put("avatar", new JSONObject().put("url", image("subject-" + s.id, 64, 64)))
                .put("children", children);
    }

    // ---- lists

    private List<Content> contentsOf(int type) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values())
            if (type == 0 || c.typeId == type)
                list.add(c);
        return list;
    }

    private List<Content> groupContents(int groupId, int type) {
        List<Content> list = new ArrayList<>();
        for (Content c : contentsOf(type))
            if (c.groupId == groupId)
                list.add(c);
        return list;
    }

    private boolean underSubject(Content c, int subjectId) {
        for (int s : c.subjects)
            for (Subject at = subjects.get(s); at != null; at = subjects.get(at.parentId))
                if (at.id == subjectId)
                    return true;
        return false;
    }

    private boolean matchesText(Content c, String text) {
        String t = text.toLowerCase(Locale.ROOT);
        if (c.name.toLowerCase(Locale.ROOT).contains(t) || c.subtitle.toLowerCase(Locale.ROOT).contains(t))
            return true;
        for (int p : c.people.keySet())
            if (persons.get(p).name.toLowerCase(Locale.ROOT).contains(t))
                return true;
        return false;
    }

    /** One filter=name||op||value of the advanced search. */
    private boolean matchesFilter(Content c, String filter) {
        String[] parts = filter.split("\\|\\|", -1);
        if (parts.length != 3)
            throw new Reply.Failure(400, "Bad filter " + filter);
        String value = parts[2];
        switch (parts[0]) {
            case "format":
                for (Product p : c.products)
                    if (String.valueOf(p.formatId).equals(value))
                        return true;
                return false;
            case "person":
                for (int p : c.people.keySet())
                    if (persons.get(p).name.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)))
                        return true;
                return false;
            case "price":
                boolean free = false;
                for (Product p : c.products)
                    free |= p.discountedPrice() == 0;
                return value.equals("free") == free;
            default:
                throw new Reply.Failure(400, "Unknown filter " + parts[0]);
        }
    }

    /** The contents a list query selects, in its order. */
    private List<Content> select(Call call, List<Content> from) {
        List<Content> list = new ArrayList<>();
        int subject = (int) call.longParam("subject_id", 0);
        int type = (int) call.longParam("content_type", 0);
        String search = call.param("search");
        String persons = call.param("person_ids");
        int tag = (int) call.longParam("tag_id", 0);
        int group = (int) call.longParam("group_id", 0);
        List<String> filters = call.params("filter");
        each:
        for (Content c : from) {
            if (subject > 0 && !underSubject(c, subject) || type > 0 && c.typeId != type
                    || search != null && !search.isEmpty() && !matchesText(c, search)
                    || tag > 0 && !c.tags.contains(tag) || group > 0 && c.groupId != group)
                continue;
            if (persons != null) {
                boolean any = false;
                for (String id : persons.split(","))
                    any |= !id.trim().isEmpty() && c.people.containsKey(Integer.valueOf(id.trim()));
                if (!any)
                    continue;
            }
            for (String f : filters)
                if (!matchesFilter(c, f))
                    continue each;
            list.add(c);
        }
        String order = call.param("order");
        if ("newest".equals(order))
            list.sort(Comparator.comparingLong((Content c) -> c.created).reversed());
        else if ("best".equals(order))
            list.sort(Comparator.comparingDouble(Content::rateAverage).reversed());
        return list;
    }

    /** A page (page from 0, count per page) of items, with paging.next while more follow. */
    private Reply page(Call call, JSONArray all) throws JSONException {
        int page = (int) call.longParam("page", 0);
        int count = (int) call.longParam("count", 20);
        if (page < 0 || count <= 0)
            throw new Reply.Failure(400, "Bad page");
        JSONArray out = new JSONArray();
        for (int i = page * count; i < Math.min(all.length(), (page + 1) * count); i++)
            out.put(all.get(i));
        Reply r = Reply.ok(out);
        return (page + 1) * count < all.length() ? r.next("page=" + (page + 1) + "&count=" + count) : r;
    }

    private synchronized Reply content(Call call) throws JSONException {
        if (call.param("id") != null) {
            Content c = contents.get((int) call.longParam("id", 0));
            if (c == null)
                throw new Reply.Failure(404, "No such content");
            c.visits++;
            Users.User u = call.user();
            if (u != null) {
                LinkedHashSet<Integer> v = visited.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
                v.remove(c.id);
                v.add(c.id);
            }
            return Reply.ok(detailJson(c, u));
        }
        if (call.flag("groups")) {
            JSONArray list = new JSONArray();
            for (int g : groups.keySet())
                if (!groupContents(g, (int) call.longParam("content_type", 0)).isEmpty())
                    list.put(groupItem(g));
            return page(call, list);
        }
        return page(call, items(select(call, new ArrayList<>(contents.values()))));
    }

    private synchronized Reply cloudContent(Call call) throws JSONException {
        Users.User u = call.login();
        List<Content> from = new ArrayList<>();
        String kind = call.need("kind");
        switch (kind) {
            case "cloud":
                for (Content c : contents.values())
                    for (Product p : c.products)
                        if (owns(u.id, p.id)) {
                            from.add(c);
                            break;
                        }
                break;
            case "favorites":
                for (int id : favorites.getOrDefault(u.id, Collections.emptySet()))
                    from.add(contents.get(id));
                break;
            case "last_visited":
                List<Integer> ids = new ArrayList<>(visited.getOrDefault(u.id, new LinkedHashSet<>()));
                Collections.reverse(ids);
                for (int id : ids)
                    from.add(contents.get(id));
                break;
            default:
                throw new Reply.Failure(400, "Unknown kind " + kind);
        }
        return page(call, items(select(call, from)));
    }

    private synchronized Reply tag(Call call) throws JSONException {
        int id = (int) call.longParam("id", 0);
        if (!tags.containsKey(id))
            throw new Reply.Failure(404, "No such tag");
        return Reply.ok(new JSONObject().put("id", id).put("name", tags.get(id)));
    }

    private synchronized Reply product(Call call) throws JSONException {
        if (call.param("abns") != null)
            return Reply.ok(backend.area(ActivationArea.class).byAbns(call.param("abns")));
        Product p = products.get(call.longParam("id", 0));
        if (p == null)
            throw new Reply.Failure(404, "No such product");
        return Reply.ok(new JSONObject().put("id", p.id).put("name", p.name).put("price", p.discountedPrice())
                .put("content_id", p.contentId).put("format_id", p.formatId).put("subscription_exists", backend.area(BasketArea.class).hasPlanFor(p.id)));
    }

    /** The user's rate (-1 for none) and each product's activation as ShopContent.applyJsonUpdate reads them. */
    private synchronized Reply myContent(Call call) throws JSONException {
        Users.User u = call.login();
        Content c = contents.get((int) call.longParam("content_id", 0));
        if (c == null)
            throw new Reply.Failure(404, "No such content");
        JSONArray list = new JSONArray();
        for (Product p : c.products) {
            boolean own = owns(u.id, p.id);
            list.put(new JSONObject().put("id", p.id).put("currency", backend.area(ShopArea.class).defaultShop().currencyName)
                    .put("activation", new JSONObject().put("total", own ? 1 : 0).put("used", 0).put("activated", false))
                    .put("skim", new JSONObject().put("allow", !own && backend.area(ActivationArea.class).offersSkim(p.id)))
                    .put("play", new JSONObject().put("subscription_exist", false)));
        }
        Integer rate = c.rates.get(u.id);
        return Reply.ok(new JSONObject().put("rate", rate == null ? -1 : rate).put("products", list));
    }

    // ---- reviews, ratings, favourites

    private synchronized Reply reviews(Call call) throws JSONException {
        Content c;
        if (call.param("product_id") != null) {
            Product p = products.get(call.longParam("product_id", 0));
            c = p == null ? null : contents.get(p.contentId);
        } else
            c = contents.get((int) call.longParam("content_id", 0));
        if (c == null)
            throw new Reply.Failure(404, "No such content");
        int page = (int) call.longParam("page", 0);
        int count = (int) call.longParam("count", 20);
        JSONArray list = new JSONArray();
        for (int i = c.reviews.size() - 1 - page * Math.max(count, 0), n = 0; i >= 0 && n < count; i--, n++) {
            Review r = c.reviews.get(i);
            list.put(new JSONObject().put("user", r.user).put("date", r.date).put("comment", r.text).put("content_id", c.id).put("content_name", c.name));
        }
        Reply reply = Reply.ok(new JSONObject().put("reviews", list).put("total_count", c.reviews.size()));
        return count > 0 && (page + 1) * count < c.reviews.size() ? reply.next("page=" + (page + 1) + "&count=" + count) : reply;
    }

    private synchronized Reply postReview(Call call) throws JSONException {
        Users.User u = call.login();
        Content c = contents.get(call.body.optInt("content_id"));
        if (c == null)
            throw new Reply.Failure(404, "No such content");
        String text = call.body.optString("text").trim();
        if (text.isEmpty())
            throw new Reply.Failure(400, "The review is empty");
        SimpleDateFormat iranTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        iranTime.setTimeZone(TimeZone.getTimeZone("Iran"));
        c.reviews.add(new Review(u.displayName, iranTime.format(new Date()), text));
        return Reply.ok(new JSONObject().put("content_id", c.id).put("total_count", c.reviews.size()));
    }

    private synchronized Reply rate(Call call) throws JSONException {
        Users.User u = call.login();
        Content c = contents.get(call.body.optInt("content_id"));
        if (c == null)
            throw new Reply.Failure(404, "No such content");
        int rate = call.body.optInt("rate");
        if (rate < 1 || rate > 5)
            throw new Reply.Failure(400, "A rate is from 1 to 5");
        c.rates.put(u.id, rate);
        return Reply.ok(new JSONObject().put("count", c.rates.size()).put("avg", c.rateAverage()));
    }

    private synchronized Reply favorite(Call call) throws JSONException {
        Users.User u = call.login();
        Content c = contents.get(call.body.optInt("content_id"));
        if (c == null)
            throw new Reply.Failure(404, "No such content");
        Set<Integer> f = favorites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (call.body.optBoolean("favorite"))
            f.add(c.id);
        else
            f.remove(c.id);
        return Reply.ok(new JSONObject().put("content_id", c.id).put("favorite", f.contains(c.id)));
    }

    // ---- JSON of a content, as the app's parsers read it

    private JSONArray items(List<Content> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (Content c : list)
            out.put(item(c));
        return out;
    }

    /** A list item (ShopContentItem). */
    private JSONObject item(Content c) throws JSONException {
        int min = Integer.MAX_VALUE, max = 0, minDiscount = 100, maxDiscount = 0, formats = 0;
        for (Product p : c.products) {
            min = Math.min(min, p.price);
            max = Math.max(max, p.price);
            minDiscount = Math.min(minDiscount, p.discountPercent);
            maxDiscount = Math.max(maxDiscount, p.discountPercent);
            formats |= isAudio(p.formatId) ? 2 : 1;
        }
        JSONArray display = new JSONArray();
        for (Map.Entry<Integer, Integer> p : c.people.entrySet())
            if (p.getValue() != PUBLISHER)
                display.put(new JSONObject().put("title", roleName(p.getValue())).put("name", persons.get(p.getKey()).name).toString());
        return new JSONObject().put("content_id", c.id).put("name", c.name).put("product_count", c.products.size())
                .put("cover_link", image("cover-" + c.id, 120, 180)).put("type_id", c.typeId).put("group_id", 0)
                .put("display", display.toString()).put("product_min_price", min).put("product_max_price", max)
                .put("discount_min_percent", minDiscount).put("discount_max_percent", maxDiscount)
                .put("product_formats", formats).put("product_states", 1).put("visit_count", c.visits)
                .put("rate", new JSONObject().put("count", c.rates.size()).put("avg", c.rateAverage()));
    }

    private JSONObject groupItem(int groupId) throws JSONException {
        List<Content> members = groupContents(groupId, 0);
        return new JSONObject().put("group_id", groupId).put("group_name", groups.get(groupId)).put("content_count", members.size())
                .put("small_group_cover_link", image("group-" + groupId, 120, 180)).put("type_id", members.isEmpty() ? BOOK : members.get(0).typeId);
    }

    private static boolean isAudio(int formatId) {
        return formatId == 2 || formatId == 3 || formatId == 12 || formatId == 100;
    }

    private static String roleName(int role) {
        switch (role) {
            case WRITER:
                return "Writer";
            case TRANSLATOR:
                return "Translator";
            case NARRATOR:
                return "Narrator";
            case SINGER:
                return "Singer";
            case DIRECTOR:
                return "Director";
            case ACTOR:
                return "Actor";
            default:
                return "Publisher";
        }
    }

    /** One content as ShopContent.fromJson reads it. */
    private JSONObject detailJson(Content c, Users.User viewer) throws JSONException {
        JSONArray people = new JSONArray();
        for (Map.Entry<Integer, Integer> p : c.people.entrySet()) {
            Person person = persons.get(p.getKey());
            people.put(new JSONObject().put("id", person.id).put("role", p.getValue()).put("name", person.name)
                    .put("description", person.description).put("logo_link", image("person-" + person.id, 96, 96)));
        }
        JSONArray subjectPaths = new JSONArray();
        for (int s : c.subjects) {
            List<Subject> path = new ArrayList<>();
            for (Subject at = subjects.get(s); at != null; at = subjects.get(at.parentId))
                path.add(0, at);
            JSONArray p = new JSONArray();
            for (Subject at : path)
                p.put(new JSONObject().put("id", at.id).put("name", at.name));
            subjectPaths.put(p.toString());
        }
        JSONArray tagList = new JSONArray();
        for (int t : c.tags)
            tagList.put(new JSONObject().put("id", String.valueOf(t)).put("name", tags.get(t)));
        JSONArray productList = new JSONArray();
        int min = Integer.MAX_VALUE, minDiscounted = Integer.MAX_VALUE, maxDiscount = 0, printed = 0;
        for (Product p : c.products) {
            productList.put(new JSONObject().put("id", p.id).put("format_id", p.formatId).put("name", p.name)
                    .put("price", String.valueOf(p.price)).put("discount_percent", p.discountPercent).put("state", 1)
                    .put("is_salable", true).put("attributes", new JSONArray()).put("tags", new JSONArray())
                    .put("download_link", url("/api_v1/shop/1/download?product_id=" + p.id))
                    .put("size", p.fileSize == 0 ? "" : String.format(Locale.US, "%.1f MB", p.fileSize / 1e6)).put("file_size", p.fileSize));
            min = Math.min(min, p.price);
            minDiscounted = Math.min(minDiscounted, p.discountedPrice());
            maxDiscount = Math.max(maxDiscount, p.discountPercent);
            if (p.formatId == 8)
                printed = p.price;
        }
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= c.screenshots; i++)
            shots.put(new JSONObject().put("row", i).put("536870912", image("shot-" + c.id + "-" + i + "-small", 160, 90))
                    .put("134217728", image("shot-" + c.id + "-" + i, 640, 360)));
        JSONArray sysTags = new JSONArray();
        if (c.ageRating != null)
            sysTags.put(new JSONArray().put(new JSONObject().put("id", 8).put("name", "Age").put("parent_id", 0).put("type", 1))
                    .put(new JSONObject().put("id", 80).put("name", c.ageRating).put("parent_id", 8).put("type", 1)).toString());
        JSONObject json = new JSONObject().put("id", c.id).put("name", c.name).put("subtitle", c.subtitle)
                .put("description", c.description).put("type_id", c.typeId).put("product_states", 1)
                .put("group_id", String.valueOf(c.groupId)).put("group_name", c.groupId == 0 ? "" : groups.get(c.groupId))
                .put("discount_max_percent", maxDiscount)
                .put("rate", new JSONObject().put("count", c.rates.size()).put("avg", c.rateAverage()).toString())
                .put("products", productList).put("people", people).put("attributes", c.attributes)
                .put("systags", sysTags).put("subjects", subjectPaths).put("tags", tagList).put("toc", c.toc)
                .put("more_links", shots)
                .put("large_cover_link", image("cover-" + c.id, 480, 720)).put("cover_link", image("cover-" + c.id, 120, 180))
                .put("large_back_cover_link", "").put("back_cover_link", "")
                .put("format_binary_id", 0).put("price", printed).put("min_price", min == Integer.MAX_VALUE ? 0 : min)
                .put("min_discounted_price", minDiscounted == Integer.MAX_VALUE ? 0 : minDiscounted)
                .put("visit_count", c.visits);
        if (!c.trailer.isEmpty())
            json.put("content_demo_image_link", image(c.trailer, 640, 360)).put("content_demo_link", url("/image?name=" + c.trailer + "&w=640&h=360"));
        return json;
    }

    // ---- art

    /** A solid PNG of the name's colour; ninepatch=1 adds the one-pixel nine-patch border (stretch marks top and left). */
    private Reply image(Call call) {
        int w = (int) call.longParam("w", 64), h = (int) call.longParam("h", 64);
        if (w < 3 || h < 3 || w > 2000 || h > 2000)
            throw new Reply.Failure(400, "Bad size");
        return Reply.file("image/png", png(w, h, call.need("name").hashCode() | 0xFF000000, call.flag("ninepatch")));
    }

    private synchronized Reply adPage(Call call) {
        int tab = (int) call.longParam("id", 0);
        StringBuilder html = new StringBuilder("<html><body><h3>Mehr</h3><ul>");
        for (Content c : contentsOf(tab == 1 ? BOOK : tab == 2 ? MUSIC : tab == 3 ? MOVIE : 0))
            html.append("<li><a href=\"http://mehr.example/content/").append(c.id).append("\">").append(c.name).append("</a></li>");
        return Reply.html(html.append("</ul></body></html>").toString());
    }

    static byte[] png(int w, int h, int argb, boolean ninePatch) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int px = argb;
                if (ninePatch && (x == 0 || y == 0 || x == w - 1 || y == h - 1))
                    px = (y == 0 && x > w / 3 && x < 2 * w / 3 || x == 0 && y > h / 3 && y < 2 * h / 3) ? 0xFF000000 : 0;
                raw.write(px >> 16);
                raw.write(px >> 8);
                raw.write(px);
                raw.write(px >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished())
            zipped.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
