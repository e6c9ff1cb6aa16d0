// Part of the backend replacement (see Backend): the shop. So far its shops and the product formats the
// home screen fetches (ShopApi.fetchFormats); the shop, basket, activation and cloud areas add their
// paths here or in their own Area classes.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** GET shop/1/format: the product formats {id, name, extension}. */
public class ShopArea implements Area {

    public static class Shop {
        public final String id;
        public final String name;
        public final int currencyId;
        public final String currencyName;

        Shop(String id, String name, int currencyId, String currencyName) {
            this.id = id;
            this.name = name;
            this.currencyId = currencyId;
            this.currencyName = currencyName;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("name", name)
                    .put("currency", new JSONObject().put("id", currencyId).put("name", currencyName));
        }
    }

    private final Map<String, Shop> shops = new LinkedHashMap<>();
    /** Format id to {name, file extension}: the ids the app's ProductFormatType knows. */
    private final Map<Integer, String[]> formats = new LinkedHashMap<>();

    public ShopArea() {
        // currency 0: the app's money, kept in rials and shown in tomans (the credit entry 0 is in it)
        Shop shop = new Shop("1", "Mehr", 0, "Toman");
        shops.put(shop.id, shop);
        String[][] table = {
                {"1", "Text", "ava"}, {"2", "Audio", "ava"}, {"3", "Text and audio", "ava"},
                {"4", "Text, audio and pictures", "ava"}, {"5", "PDF", "ava"}, {"6", "PDF file", "pdf"},
                {"7", "Pictures", "ava"}, {"8", "Printed book", "ava"}, {"9", "EPUB", "ava"},
                {"10", "EPUB file", "epub"}, {"11", "Video", "ava"}, {"12", "Audio book", "ava"},
                {"13", "Image gallery", "ava"}, {"14", "Live stream", "m3u8"}, {"100", "MP3 audio", "mp3"},
                {"101", "MP4 video", "mp4"}, {"102", "MKV video", "mkv"}};
        for (String[] f : table)
            formats.put(Integer.valueOf(f[0]), new String[]{f[1], f[2]});
    }

    /** The shop a new viewer (app install front) is attached to. */
    public Shop defaultShop() {
        return shops.values().iterator().next();
    }

    public Shop shop(String id) {
        return shops.get(id);
    }

    /** A product format's name, e.g. 10 "EPUB file". */
    public String formatName(int id) {
        return formats.get(id)[0];
    }

    @Override
    public void register(Backend backend) {
        backend.route("GET", "shop/1/format", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String[]> f : formats.entrySet())
                list.put(new JSONObject().put("id", f.getKey()).put("name", f.getValue()[0]).put("extension", f.getValue()[1]));
            return Reply.ok(list);
        });
    }
}
