/*
 * Band for list, group and media-list types. It holds shop items parsed from the content array,
 * plus the request parameters and full-list URI passed through unchanged from the factory.
 */
package com.taldedor.player.data_access.structure;

import app.util.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopBandList extends ShopBand {

    private ArrayList<ShopItem> shopItems;
    private String fullListUri;
    private String requestParams;

    public ShopBandList(JSONArray jsonArray, String requestParams, String fullListUri) throws JSONException {
        // Item parsing is delegated to ApiUtils.parseShopItems; a JSONException from it aborts
        // construction.
        shopItems = ApiUtils.parseShopItems(jsonArray);
        this.requestParams = requestParams;
        this.fullListUri = fullListUri;
    }

    public String getFullListUri() {
        return fullListUri;
    }

    public String getRequestParams() {
        return requestParams;
    }

    /**
     * Returns the band's own list, so changes made by callers are seen by the band.
     */
    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }
}
