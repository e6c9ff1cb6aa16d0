// Part of the backend replacement (see Backend): product activation. The catalogue's products whose
// files the server can open, each with its content key, and per user what the server's state allows:
// a bought product, plays left of a pay-per-play, or a skim (preview) the product offers. The reply's
// data is encrypted the way the app's Crypto.decrypt reads it: that is the protocol's own encoding.
package backend;

import app.util.ApiUtils;

import com.taldedor.player.utils.AppUtils;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * POST shop/1/activation {shop_id, product_id | abn, random_key} (login): the product's key for the
 * user, in data encrypted under random_key. Bought (CatalogArea.owns): {key}; else plays left:
 * {play:{key}} (one play counted); else a product that offers a skim: {skim:{key, minutes, pages}};
 * else 406 (buy it first). Asked by the file's abn (also as product_id, which a file imported from
 * disk carries), data also carries product_id, format_id and content_id. Without a random_key
 * nothing secret can be sent: data is just those ids. A product_id that is a subscription plan's
 * (BasketArea) buys the plan from the user's credit (402 when short).
 * Products are the catalogue's (CatalogArea); this area keeps, per product, its file's abn and
 * content key, the skim it offers, and per user the pay-per-play plays left.
 */
public class ActivationArea implements Area {

    private static class Key {
        final long productId;
        final long abn;
        final String key;
        int skimMinutes;
        int skimPages;

        Key(long productId, long abn, String key) {
            this.productId = productId;
            this.abn = abn;
            this.key = key;
        }
    }

    private final Map<Long, Key> keys = new HashMap<>();
    private final Map<String, Integer> playsLeft = new HashMap<>();
    private Backend backend;

    /** The file of a catalogue product: its abn (the file's id) and its content key (32 hex digits). */
    public synchronized void key(long productId, long abn, String key) {
        if (backend.area(CatalogArea.class).product(productId) == null)
            throw new IllegalArgumentException("not in the catalogue: " + productId);
        keys.put(productId, new Key(productId, abn, key));
    }

    /** The product offers a preview of so many minutes and pages to a user who has not bought it. */
    public synchronized void skim(long productId, int minutes, int pages) {
        keys.get(productId).skimMinutes = minutes;
        keys.get(productId).skimPages = pages;
    }

    public synchronized boolean offersSkim(long productId) {
        Key k = keys.get(productId);
        return k != null && k.skimMinutes > 0;
    }

    /** The user may play the product so many more times (pay-per-play). */
    public synchronized void plays(long userId, long productId, int count) {
        playsLeft.put(userId + "/" + productId, count);
    }

    /** GET shop/1/product?abns=1,2: the known ones as [{abn, product_id, content_id}]. */
    synchronized JSONArray byAbns(String abns) throws JSONException {
        JSONArray list = new JSONArray();
        for (String abn : abns.split(","))
            for (Key k : keys.values())
                if (String.valueOf(k.abn).equals(abn.trim()))
                    list.put(new JSONObject().put("abn", k.abn).put("product_id", k.productId)
                            .put("content_id", backend.area(CatalogArea.class).product(k.productId).contentId));
        return list;
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("POST", "shop/1/activation", this::activate);
    }

    private synchronized Reply activate(Call call) throws JSONException {
        Users.User user = call.login();
        String shopId = call.body.optString("shop_id", "");
        if (!shopId.isEmpty() && backend.area(ShopArea.class).shop(shopId) == null)
            throw new Reply.Failure(404, "No such shop");
        JSONObject plan = call.body.has("product_id") ? backend.area(BasketArea.class).buyPlan(user, call.body.getLong("product_id")) : null;
        if (plan != null)
            return Reply.ok("Your subscription is active", plan);
        long id = call.body.has("product_id") ? call.body.getLong("product_id") : call.body.getLong("abn");
        Key k = call.body.has("product_id") ? keys.get(id) : null;
        boolean byAbn = k == null;
        for (Key each : keys.values())
            if (byAbn && each.abn == id)
                k = each;
        if (k == null)
            throw new Reply.Failure(404, "This product is not known");
        CatalogArea catalog = backend.area(CatalogArea.class);
        CatalogArea.Product p = catalog.product(k.productId);

        JSONObject data = new JSONObject();
        String randomKey = call.body.optString("random_key", "");
        if (byAbn || randomKey.isEmpty())
            data.put("product_id", p.id).put("format_id", p.formatId).put("content_id", p.contentId);
        String plays = user.id + "/" + p.id;
        String kind;
        if (catalog.owns(user.id, p.id))
            kind = "key";
        else if (playsLeft.getOrDefault(plays, 0) > 0)
            kind = "play";
        else if (k.skimMinutes > 0)
            kind = "skim";
        else
            throw new Reply.Failure(406, "Buy this product to open it");
        if (randomKey.isEmpty())
            return Reply.ok("Activated", data);
        if (!randomKey.matches("[0-9a-fA-F]{32}"))
            throw new Reply.Failure(400, "random_key must be 32 hex digits");

        if (kind.equals("key"))
            data.put("key", k.key);
        else if (kind.equals("play")) {
            playsLeft.put(plays, playsLeft.get(plays) - 1);
            data.put("play", new JSONObject().put("key", k.key));
        } else
            data.put("skim", new JSONObject().put("key", k.key).put("minutes", k.skimMinutes).put("pages", k.skimPages));
        return Reply.ok("Activated", encrypt(randomKey, data.toString()));
    }

    /**
     * Base64 of the UTF-8 text under HC-128 with the client's random key as IV, keyed as
     * Crypto.decrypt derives its key (ApiUtils.deriveHmacKey over the same salt and pass, two
     * rounds, first 16 bytes).
     */
    static String encrypt(String randomKey, String text) {
        byte[] derived = ApiUtils.deriveHmacKey(AppUtils.hexToBytes("a35067263c5d21ff9af74b9e1503b73e"),
                AppUtils.hexToBytes("cd0456eff95c5529ea9e918043e19cbe"), 2);
        byte[] key = new byte[16];
        System.arraycopy(derived, 0, key, 0, 16);
        HC128Engine cipher = new HC128Engine();
        cipher.init(true, new ParametersWithIV(new KeyParameter(key), AppUtils.hexToBytes(randomKey)));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[plain.length];
        cipher.processBytes(plain, 0, plain.length, out, 0);
        return Base64.getEncoder().encodeToString(out);
    }
}
