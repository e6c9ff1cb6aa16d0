/*
 * Shop band carrying an image, a source and a link URL, built either from an image alone or from a
 * JSON object.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBandAds extends ShopBand {
    public String getImg() {
        return img;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Start as empty strings, so a key missing from the JSON leaves "" rather than null.
     */
    private String img = "";
    private String src = "";
    private String url = "";

    public ShopBandAds(String img) {
        this.img = img;
    }

    /**
     * Reads only the keys present. A JSONException from getString is not caught here and reaches
     * the caller.
     */
    public ShopBandAds(JSONObject imgAndUrl) throws JSONException {
            if (imgAndUrl.has("url"))
                url = imgAndUrl.getString("url");
            if (imgAndUrl.has("src"))
                src = imgAndUrl.getString("src");
            if (imgAndUrl.has("img"))
                img = imgAndUrl.getString("img");
    }

}
