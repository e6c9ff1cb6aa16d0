// Part of the backend replacement (see Backend): the user's cloud of reading state per product
// (bookmarks, notes and highlights, the last-read place): shop/1/cloud.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Login needed.
 * POST shop/1/cloud {items:[{product_id, md5?, content, type, action}]}: type BOOKMARK, ANNOTATION or
 * LAST_READ_PAGE, action ADD or DELETE. An item is kept under its md5; one without an md5 gets one
 * (the md5 of its type and content); a product has one LAST_READ_PAGE, which a later one replaces.
 * A DELETE is kept too, so that other devices learn of it. data: [{md5}] in the order of the items;
 * msg: the product ids synced. An item without product_id, type, action or content, or of another
 * type or action, refuses the whole request with 400.
 * GET shop/1/cloud?product_id: data [{md5, content, type, action}] of that product.
 */
public class CloudArea implements Area {

    private Backend backend;
    /** user id -> product id -> md5 -> item. */
    private final Map<Long, Map<Long, Map<String, JSONObject>>> clouds = new HashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("POST", "shop/1/cloud", this::sync);
        backend.route("GET", "shop/1/cloud", this::fetch);
    }

    private Map<Long, Map<String, JSONObject>> cloudOf(Users.User user) {
        return clouds.computeIfAbsent(user.id, k -> new HashMap<>());
    }

    private Reply sync(Call call) throws Exception {
        Users.User user = call.login();
        JSONArray items = call.body.optJSONArray("items");
        if (items == null)
            return Reply.error(400, "Missing items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String type = item.optString("type"), action = item.optString("action");
            if (!item.has("product_id") || !item.has("content") || !(type.equals("BOOKMARK") || type.equals("ANNOTATION") || type.equals("LAST_READ_PAGE"))
                    || !(action.equals("ADD") || action.equals("DELETE")))
                return Reply.error(400, "Bad item " + i);
        }
        JSONArray answers = new JSONArray();
        Set<Long> products = new LinkedHashSet<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long productId = item.getLong("product_id");
            Map<String, JSONObject> product = cloudOf(user).computeIfAbsent(productId, k -> new LinkedHashMap<>());
            String type = item.getString("type");
            String md5 = item.optString("md5", "");
            if (type.equals("LAST_READ_PAGE")) {
                for (Map.Entry<String, JSONObject> e : product.entrySet())
                    if (e.getValue().getString("type").equals(type))
                        md5 = e.getKey();
            }
            if (md5.isEmpty())
                md5 = md5(type + item.get("content"));
            product.put(md5, new JSONObject().put("md5", md5).put("content", item.get("content").toString())
                    .put("type", type).put("action", item.getString("action")));
            answers.put(new JSONObject().put("md5", md5));
            products.add(productId);
        }
        StringBuilder msg = new StringBuilder();
        for (Long p : products)
            msg.append(msg.length() > 0 ? "," : "").append(p);
        return Reply.ok(msg.toString(), answers);
    }

    private Reply fetch(Call call) throws JSONException {
        Users.User user = call.login();
        call.need("product_id");
        Map<String, JSONObject> product = cloudOf(user).get(call.longParam("product_id", 0));
        JSONArray list = new JSONArray();
        if (product != null)
            for (JSONObject item : product.values())
                list.put(item);
        return Reply.ok(list);
    }

    /** What the cloud holds for a user's product, by md5 (a copy). */
    public Map<String, JSONObject> items(long userId, long productId) {
        synchronized (backend) {
            Map<Long, Map<String, JSONObject>> cloud = clouds.get(userId);
            return new LinkedHashMap<>(cloud == null || !cloud.containsKey(productId) ? new HashMap<>() : cloud.get(productId));
        }
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
