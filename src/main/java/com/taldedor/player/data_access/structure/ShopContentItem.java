/*
 * Shop item for a single content. It is filled by updateFromJson from the superclass fields plus
 * "content_id", "name", "product_count" and "cover_link", each of which is required.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopContentItem extends ShopItem {

    private int productCount;

    public ShopContentItem(JSONObject jsonObject) throws JSONException {
        updateFromJson(jsonObject);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) throws JSONException {
        super.updateFromJson(jsonObject);
        // Runs after super.updateFromJson, so these values win over anything the superclass sets
        // for the same properties.
        setId(jsonObject.getInt("content_id"));
        setName(jsonObject.getString("name"));
        setProductCount(jsonObject.getInt("product_count"));
        setCoverLink(jsonObject.getString("cover_link"));
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
