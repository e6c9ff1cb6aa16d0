// Part of the backend replacement (see Backend): product activation. The products the server knows,
// each with its content key, and per user what the server's state allows: a bought product, plays
// left of a pay-per-play, or a skim (preview) the product offers. The reply's data is encrypted the
// way the app's Crypto.decrypt reads it: that is the protocol's own encoding.
package backend;

import app.util.ApiUtils;

import com.taldedor.player.utils.AppUtils;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * POST shop/1/activation {shop_id, product_id | abn, random_key} (login): the product's key for the
 * user, in data encrypted under random_key. Bought: {key}; else plays left: {play:{key}} (one play
 * counted); else a product that offers a skim: {skim:{key, minutes, pages}}; else 406 (buy it first).
 * Asked by abn (a local file), data also carries product_id, format_id and content_id. Without a
 * random_key nothing secret can be sent: data is just those ids.
 */
public class ActivationArea implements Area {

    public static class Product {
        public final long id;
        public final long abn;
        public final int contentId;
        public final int formatId;
        final String key;
        int skimMinutes;
        int skimPages;

        Product(long id, long abn, int contentId, int formatId, String key) {
            this.id = id;
            this.abn = abn;
            this.contentId = contentId;
            this.formatId = formatId;
            this.key = key;
        }
    }

    private final Map<Long, Product> products = new HashMap<>();
    private final Map<Long, Set<Long>> bought = new HashMap<>();
    private final Map<String, Integer> playsLeft = new HashMap<>();
    private Backend backend;

    /** A product the server knows: its ids, its local id (abn) and its content key (32 hex digits). */
    public synchronized Product product(long id, long abn, int contentId, int formatId, String key) {
        Product p = new Product(id, abn, contentId, formatId, key);
        products.put(id, p);
        return p;
    }

    /** The product offers a preview of so many minutes and pages to a user who has not bought it. */
    public synchronized void skim(long productId, int minutes, int pages) {
        Product p = products.get(productId);
        p.skimMinutes = minutes;
        p.skimPages = pages;
    }

    /** The user bought the product (a paid order, a code). */
    public synchronized void grant(long userId, long productId) {
        bought.computeIfAbsent(userId, k -> new HashSet<>()).add(productId);
    }

    /** The user may play the product so many more times (pay-per-play). */
    public synchronized void plays(long userId, long productId, int count) {
        playsLeft.put(userId + "/" + productId, count);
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
        Product p = null;
        boolean byAbn = !call.body.has("product_id");
        if (!byAbn)
            p = products.get(call.body.getLong("product_id"));
        else
            for (Product each : products.values())
                if (each.abn == call.body.getLong("abn"))
                    p = each;
        if (p == null)
            throw new Reply.Failure(404, "This product is not known");

        JSONObject data = new JSONObject();
        String randomKey = call.body.optString("random_key", "");
        if (byAbn || randomKey.isEmpty())
            data.put("product_id", p.id).put("format_id", p.formatId).put("content_id", p.contentId);
        String plays = user.id + "/" + p.id;
        String kind;
        if (bought.getOrDefault(user.id, new HashSet<>()).contains(p.id))
            kind = "key";
        else if (playsLeft.getOrDefault(plays, 0) > 0)
            kind = "play";
        else if (p.skimMinutes > 0)
            kind = "skim";
        else
            throw new Reply.Failure(406, "Buy this product to open it");
        if (randomKey.isEmpty())
            return Reply.ok("Activated", data);
        if (!randomKey.matches("[0-9a-fA-F]{32}"))
            throw new Reply.Failure(400, "random_key must be 32 hex digits");

        if (kind.equals("key"))
            data.put("key", p.key);
        else if (kind.equals("play")) {
            playsLeft.put(plays, playsLeft.get(plays) - 1);
            data.put("play", new JSONObject().put("key", p.key));
        } else
            data.put("skim", new JSONObject().put("key", p.key).put("minutes", p.skimMinutes).put("pages", p.skimPages));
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
