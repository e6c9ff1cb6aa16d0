// Part of the backend replacement (see Backend): contents that users upload for sale in the shop. A
// content is described first (its title, language, type, price, people, tags and attributes), then
// its files are sent one by one; the owner lists their uploads, asks for one to be released, or
// deletes it. Also the shop's languages and the person search of the upload form.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * GET    shop/1/language: data [{id, title}]
 * GET    1/person?role&amp;name: data [{id, name}], the catalogue's persons of that role and the people
 *        named in uploads, whose name holds the text (none for an empty text)
 * POST   shop/1/upload_content {content{name, language_id, type_id, description}, products[{price, format_id}],
 *        people[{name, role}], tags[{name}], attributes[{id, value}], systags[]} (login):
 *        data {content{data{id, name, type_id}}, products[{data{id, price, format_id}}]}
 * GET    shop/1/upload_content (login): data {rows[{content{data{id, name, type_id, state}}}]}, newest first
 * PUT    shop/1/upload_content {id, state, user_id} (login, the owner): 0 unpublished, 1 asked for release,
 *        2 refused, 3 published
 * DELETE shop/1/upload_content {id} (login, the owner)
 * POST   shop/1/upload_file?content_id&amp;product_id&amp;attachment_id&amp;type (login, the owner; multipart,
 *        field "file"): one file of the content
 * </pre>
 */
public class UploadArea implements Area {

    static final String[][] LANGUAGES = {{"1", "Persian"}, {"2", "English"}, {"3", "Arabic"}, {"4", "Kurdish"}, {"5", "Turkish"}};

    public static class Upload {
        public final int id;
        public final long productId;
        public final long userId;
        public final String name;
        public final int typeId;
        public final int languageId;
        public final String price;
        public final JSONObject sent;
        public int state;
        /** The files sent, in order: attachment id, type, file name, bytes. */
        public final List<Object[]> files = new ArrayList<>();

        Upload(int id, long productId, long userId, String name, int typeId, int languageId, String price, JSONObject sent) {
            this.id = id;
            this.productId = productId;
            this.userId = userId;
            this.name = name;
            this.typeId = typeId;
            this.languageId = languageId;
            this.price = price;
            this.sent = sent;
        }
    }

    private Backend backend;
    private int nextId = 1;
    private final Map<Integer, Upload> uploads = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "shop/1/language", call -> Reply.ok(languages()));
        backend.route("GET", "1/person", this::persons);
        backend.route("POST", "shop/1/upload_content", this::describe);
        backend.route("GET", "shop/1/upload_content", this::list);
        backend.route("PUT", "shop/1/upload_content", this::changeState);
        backend.route("DELETE", "shop/1/upload_content", this::delete);
        backend.route("POST", "shop/1/upload_file", this::file);
    }

    // ---- Java side, for tests -------------------------------------------------------------------

    /** A user's uploads, oldest first. */
    public List<Upload> uploadsOf(Users.User user) {
        synchronized (backend) {
            List<Upload> out = new ArrayList<>();
            for (Upload u : uploads.values())
                if (u.userId == user.id)
                    out.add(u);
            return out;
        }
    }

    // ---- paths ---------------------------------------------------------------------------------

    private static JSONArray languages() throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] l : LANGUAGES)
            out.put(new JSONObject().put("id", Integer.parseInt(l[0])).put("title", l[1]));
        return out;
    }

    private Reply persons(Call call) throws JSONException {
        int role = (int) call.longParam("role", 0);
        String text = call.query.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        if (text.isEmpty())
            return Reply.ok(out);
        List<String> names = new ArrayList<>();
        for (CatalogArea.Person p : backend.area(CatalogArea.class).persons(role, text)) {
            out.put(new JSONObject().put("id", p.id).put("name", p.name));
            names.add(p.name);
        }
        for (Upload u : uploads.values()) {
            JSONArray people = u.sent.optJSONArray("people");
            for (int i = 0; people != null && i < people.length(); i++) {
                JSONObject p = people.getJSONObject(i);
                String name = p.optString("name", "");
                if ((p.optLong("role") & role) != 0 && !name.isEmpty() && name.toLowerCase(Locale.ROOT).contains(text) && !names.contains(name)) {
                    out.put(new JSONObject().put("id", 0).put("name", name));
                    names.add(name);
                }
            }
        }
        return Reply.ok(out);
    }

    private Reply describe(Call call) throws JSONException {
        Users.User user = call.login();
        JSONObject content = call.body.optJSONObject("content");
        String name = content == null ? "" : content.optString("name", "").trim();
        if (name.isEmpty())
            return Reply.error(400, "Give the content a title");
        int typeId = content.optInt("type_id");
        if (typeId <= 0)
            return Reply.error(400, "Say what kind of content this is");
        int languageId = content.optInt("language_id");
        boolean known = false;
        for (String[] l : LANGUAGES)
            known |= l[0].equals(String.valueOf(languageId));
        if (!known)
            return Reply.error(400, "Choose the content's language");
        JSONArray products = call.body.optJSONArray("products");
        String price = null;
        if (products != null && products.length() > 0) {
            price = products.getJSONObject(0).optString("price", "");
            if (!price.matches("[0-9]+"))
                return Reply.error(400, "The price must be a number of rials");
        }
        Upload u = new Upload(600000 + nextId, price == null ? 0 : 650000 + nextId, user.id, name, typeId, languageId, price, call.body);
        nextId++;
        uploads.put(u.id, u);
        JSONArray productsOut = new JSONArray();
        if (price != null)
            productsOut.put(new JSONObject().put("data", new JSONObject().put("id", u.productId).put("price", price)
                    .put("format_id", products.getJSONObject(0).optInt("format_id"))));
        return Reply.ok("The content was saved; send its files", new JSONObject()
                .put("content", new JSONObject().put("data", contentJson(u)))
                .put("products", productsOut));
    }

    private static JSONObject contentJson(Upload u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("type_id", u.typeId)
                .put("language_id", u.languageId).put("state", u.state).put("file_count", u.files.size());
    }

    private Reply list(Call call) throws JSONException {
        Users.User user = call.login();
        JSONArray rows = new JSONArray();
        List<Upload> mine = new ArrayList<>(uploads.values());
        for (int i = mine.size() - 1; i >= 0; i--)
            if (mine.get(i).userId == user.id)
                rows.put(new JSONObject().put("content", new JSONObject().put("data", contentJson(mine.get(i)))));
        return Reply.ok(new JSONObject().put("rows", rows));
    }

    private Upload owned(Call call, int id) {
        Users.User user = call.login();
        Upload u = uploads.get(id);
        if (u == null)
            throw new Reply.Failure(404, "This content is not among your uploads");
        if (u.userId != user.id)
            throw new Reply.Failure(403, "Only its owner can change this content");
        return u;
    }

    private Reply changeState(Call call) throws JSONException {
        Upload u = owned(call, call.body.optInt("id"));
        if (call.body.optLong("user_id") != u.userId)
            return Reply.error(403, "Only its owner can change this content");
        int state = call.body.optInt("state", -1);
        if (state < 0 || state > 3)
            return Reply.error(400, "No such state");
        u.state = state;
        return Reply.ok("The content's state was changed", contentJson(u));
    }

    private Reply delete(Call call) throws JSONException {
        Upload u = owned(call, call.body.optInt("id"));
        uploads.remove(u.id);
        return Reply.ok("The content was deleted", new JSONObject().put("id", u.id));
    }

    private Reply file(Call call) throws JSONException {
        Upload u = owned(call, (int) call.longParam("content_id", 0));
        if (call.longParam("product_id", 0) != u.productId)
            return Reply.error(400, "The product is not this content's");
        Object[] part = call.part("file");
        if (part == null || ((byte[]) part[0]).length == 0)
            return Reply.error(400, "No file was sent");
        u.files.add(new Object[]{(int) call.longParam("attachment_id", 0), (int) call.longParam("type", 0), part[1], part[0]});
        return Reply.ok("The file was saved", contentJson(u));
    }
}
