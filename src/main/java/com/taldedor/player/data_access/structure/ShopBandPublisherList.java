/*
 * Band listing publishers built from a JSON array, plus request parameters stored as given. Each
 * array element must supply "id", "name" and "logo_link" to Publisher.create.
 */
package com.taldedor.player.data_access.structure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBandPublisherList extends ShopBand {
    private ArrayList<Publisher> publishers;
    private String requestParams;

    public ShopBandPublisherList(JSONArray jsonArray, String requestParams) throws JSONException {
        publishers = new ArrayList<>();
        this.requestParams = requestParams;
        // Publishers are added in array order and an empty array gives an empty list. One element
        // missing a field throws, so no band is produced at all.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            publishers.add(Publisher.create(item.getInt("id"), item.getString("name"), item.getString("logo_link")));
        }
    }

    public ArrayList<Publisher> getPublishers() {
        return publishers;
    }

    public String getRequestParams() {
        return requestParams;
    }
}
