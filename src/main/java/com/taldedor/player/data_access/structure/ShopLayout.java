/*
 * Wraps a titled, styled page layout received as a JSON array and turns it on demand into ShopBand
 * objects built by ShopBandFactory.
 */
package com.taldedor.player.data_access.structure;

import common.util.text.format.TextFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopLayout {
    ArrayList<ShopBand> bands;
    public String title;
    public JSONArray layout;

    public String style;
    public int parentId;

    /**
     * Builds the list once and caches it. A null layout yields an empty list, null bands from the
     * factory are skipped, and a JSONException keeps the bands parsed before it. Later edits to
     * layout are not picked up.
     */
    public ArrayList<ShopBand> getBands() {
        if (bands == null) {
            JSONArray layout = this.layout;
            ArrayList<ShopBand> result = new ArrayList<>();
            if (layout != null) {
                try {
                    for (int i = 0; i < layout.length(); i++) {
                        ShopBand band = ShopBandFactory.createBand(layout.getJSONObject(i));
                        if (band != null)
                            result.add(band);
                    }
                } catch (JSONException e) {
                    TextFormatter.log(e);
                }
            }
            bands = result;
        }
        return bands;
    }

    public ShopLayout(String title, String style, int parentId, JSONArray layout) {
        this.title = title;
        this.layout = layout;
        this.style = style;
        this.parentId = parentId;
    }
}
