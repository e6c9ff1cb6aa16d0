/*
 * Band wrapping a single ShopContent that ShopContent.fromJson builds from the band's "content"
 * object; parse errors propagate as JSONException.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBandOneContent extends ShopBand {
    private ShopContent shopContent;

    public ShopBandOneContent(JSONObject jsonObject) throws JSONException {
        this.shopContent = ShopContent.fromJson(jsonObject);
    }

    public ShopContent getShopContent() {
        return shopContent;
    }
}
