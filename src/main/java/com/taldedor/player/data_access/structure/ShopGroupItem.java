/*
 * Shop item for a group. It is filled by updateFromJson from the superclass fields plus
 * "group_id", "group_name", "content_count" and "small_group_cover_link"; a missing key throws
 * JSONException.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGroupItem extends ShopItem {

    private int contentCount;

    public ShopGroupItem(JSONObject jsonObject) throws JSONException {
        updateFromJson(jsonObject);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) throws JSONException {
        super.updateFromJson(jsonObject);
        // Applied after the superclass update, so the group id, name and cover override anything
        // it set for those properties.
        setId(jsonObject.getInt("group_id"));
        setName(jsonObject.getString("group_name"));
        setContentCount(jsonObject.getInt("content_count"));
        setCoverLink(jsonObject.getString("small_group_cover_link"));
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }
}
