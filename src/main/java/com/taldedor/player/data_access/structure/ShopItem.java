/*
 * Holds the summary of a shop listing shared by its subclasses: id, type and state codes, a price
 * range with a matching discount-percent range, a format bit mask, rating and visit counts, and
 * admin name and avatar. updateFromJson copies server fields in. It requires only type_id and
 * leaves each other field unchanged when its key is absent, so repeated calls merge data. The text
 * methods read the price and discount fields and build display strings from app string resources,
 * filling min_price and max_price placeholders for ranges.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShopItem {
    public static final String TAG = "TALDEDOR_SHOP_ITEM";

    private int id;
    private int typeId;
    private int state;
    private String name;
    private String display;
    private String coverLink;
    private String adminName;
    private String adminAvatarUrl;

    private String chatId;
    private long visitCount;
    private long rateCount;
    private float rateAvg;
    private int adminId;
    private int chatTypeId;
    /**
     * Starts empty, unlike the other strings, and is replaced only when the JSON has a currency
     * key.
     */
    private String currency = "";

    // formats values
    private int productFormats;
    // price range and discount range
    private int minPrice,
            maxPrice,
            minDiscountPercent,
            maxDiscountPercent;

    protected void setId(int id) {
        this.id = id;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setDisplay(String display) {
        this.display = display;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminAvatarUrl(String adminAvatarUrl) {
        this.adminAvatarUrl = adminAvatarUrl;
    }

    public void setVisitCount(long visitCount) {
        this.visitCount = visitCount;
    }

    public void setRateCount(long rateCount) {
        this.rateCount = rateCount;
    }

    public void setRateAvg(float rateAvg) {
        this.rateAvg = rateAvg;
    }

    public void setProductFormats(int productFormats) {
        this.productFormats = productFormats;
    }

    protected void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    protected void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinDiscountPercent(int minDiscountPercent) {
        this.minDiscountPercent = minDiscountPercent;
    }

    public void setMaxDiscountPercent(int maxDiscountPercent) {
        this.maxDiscountPercent = maxDiscountPercent;
    }

    /**
     * type_id is read with getInt, so a missing or non-numeric value throws JSONException before
     * anything else changes; every later key is optional. product_states, not state, feeds
     * setState, and admin_logo_url feeds the avatar URL.
     */
    public void updateFromJson(JSONObject json) throws JSONException {
        setTypeId(json.getInt("type_id"));

        if (json.has("currency")) {
            currency = json.getString("currency");
        }

        if (json.has("display")) {
            setDisplay(json.getString("display"));
        }

        if (json.has("product_min_price")) {
            setMinPrice(json.getInt("product_min_price"));
        }

        if (json.has("product_max_price")) {
            setMaxPrice(json.getInt("product_max_price"));
        }

        if (json.has("discount_min_percent")) {
            setMinDiscountPercent(json.getInt("discount_min_percent"));
        }

        if (json.has("discount_max_percent")) {
            setMaxDiscountPercent(json.getInt("discount_max_percent"));
        }

        if (json.has("product_formats")) {
            setProductFormats(json.getInt("product_formats"));
        }

        if (json.has("product_states")) {
            setState(json.getInt("product_states"));
        }

        if (json.has("visit_count")) {
            setVisitCount(json.getLong("visit_count"));
        }

        // When rate is present it must be an object with both count and avg; a missing avg throws
        // after count is already stored. avg is narrowed from double to float.
        if (json.has("rate")) {
            JSONObject rate = json.getJSONObject("rate");
            setRateCount(rate.getLong("count"));
            setRateAvg((float) rate.getDouble("avg"));
        }
        if (json.has("admin_name")) {
            setAdminName(json.getString("admin_name"));
        }
        if (json.has("admin_logo_url")) {
            setAdminAvatarUrl(json.getString("admin_logo_url"));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public int getProductFormats() {
        return productFormats;
    }

    /**
     * Tests bit value 2 of the mask passed in, not of the stored productFormats: 3 (binary 011)
     * gives true, 5 (binary 101) gives false.
     */
    public boolean hasAudioFormat(int formats) {
        return (formats & 0x02L) == 0x02L;
    }

    /**
     * display must hold the text of a JSON array whose elements are strings of JSON objects, each
     * with title and name; each element becomes one "title: name" line. A null display, a
     * malformed element or a missing key throws JSONException.
     */
    public String getDisplayText() throws JSONException {
        if (display == null) {
            throw new JSONException("display is missing");
        }
        JSONArray displayKeys = new JSONArray(display);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < displayKeys.length(); i++) {
            JSONObject item = new JSONObject(displayKeys.getString(i));
            builder.append("\n");
            builder.append(item.getString("title"));
            builder.append(": ");
            builder.append(item.getString("name"));
        }

        String result = builder.toString();
        // Removes the newline put before the first entry. An empty array leaves "", which this
        // check skips. One entry with title Author and name X gives "\nAuthor: X", returned as
        // "Author: X".
        if (result.length() > 2) {
            result = result.substring(1);
        }
        return result;
    }

    public boolean hasDiscount() {
        return (minDiscountPercent > 0 || maxDiscountPercent > 0);
    }

    /**
     * Looks only at the lower bound, so a range such as 0 to 5000 also counts as free.
     */
    public boolean isFree() {
        return (minPrice == 0);
    }

    // this method discount product price
    private int applyDiscount(int price, int discountPercent) {
        // Integer division truncates the discount amount, so the price is rounded up: 999 at 15%
        // gives 14985/100 = 149 off, returning 850.
        int discountPrice = (price * discountPercent) / 100;
        return price - discountPrice;
    }

    /**
     * needPrefixText only affects the single-price branch. A range uses the shop_lbl_price_min_max
     * pattern with no prefix, formatting the minimum with false and the maximum with true.
     */
    public String getPriceText(boolean needPrefixText) {
        String price;
        String prefixText = (needPrefixText) ? PlayerApp.getAppContext().getString(R.string.shop_lbl_paid_price) + " : " : "";
        if (minPrice == maxPrice) {
            price = prefixText + PersianTextUtils.formatPrice(minPrice, true);
        } else {
            String pattern = PlayerApp.getAppContext().getString(R.string.shop_lbl_price_min_max);
            String[] patternParts = {"min_price", "max_price"};

            String min = PersianTextUtils.formatPrice(minPrice, false);
            String max = PersianTextUtils.formatPrice(maxPrice, true);

            String[] params = {min, max};
            price = StringUtils.formatWithMap(pattern, patternParts, params);
        }
        return price;
    }

    /**
     * A single price gets the maximum discount percent and a leading space. In a range each bound
     * gets its own percent: min 10000 at 10% and max 20000 at 30% give 9000 and 14000, placed
     * after the shop_lbl_price label.
     */
    public String getDiscountedPriceText() {
        String price;
        if (minPrice == maxPrice) {
            price = " " + PersianTextUtils.formatPrice(applyDiscount(minPrice, maxDiscountPercent), true);
        } else {
            String prefixText = PlayerApp.getAppContext().getString(R.string.shop_lbl_price) + " ";
            String pattern = prefixText + PlayerApp.getAppContext().getString(R.string.shop_lbl_price_min_max);
            String[] patternParts = {"min_price", "max_price"};

            String min = PersianTextUtils.formatPrice(applyDiscount(minPrice, minDiscountPercent), true);
            String max = PersianTextUtils.formatPrice(applyDiscount(maxPrice, maxDiscountPercent), true);

            String[] params = {min, max};
            price = StringUtils.formatWithMap(pattern, patternParts, params);
        }
        return price;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getChatId() {
        return chatId;
    }
}
