/*
 * Builds one shop band from a JSON object. It reads the "type" string, maps it to a ShopBandType
 * and constructs the matching ShopBand subclass from the "content" field. List-like types also
 * receive request parameters and, for some, a full-list URI. The band's title and raw type string
 * are copied on afterwards. A type with no case, including "none", yields null instead of an
 * exception.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBandFactory {
    /**
     * Each constant carries the wire string that fromValue matches, and several constants can
     * share one band class in createBand.
     */
    public enum ShopBandType {
        UNKNOWN("none"), Single("single"), LIST("list"),
        BANNER("ads"),
        PERSONS("person"),
        GROUP("group"),
        BANNER_LIST("banner_list"),
        MEDIA_LIST("media_list");

        private final String value;

        ShopBandType(String s) {value = s;}

        /**
         * Scans values() in declaration order for an exact, case-sensitive match; anything else,
         * including null, gives UNKNOWN.
         */
        public static ShopBandType fromValue(String v) {
            for (ShopBandType p : values())
                if (p.value.equals(v)) return p;
            return UNKNOWN;
        }

        public String getValue() {return value;}
    }

    public static ShopBand createBand(JSONObject jsonObject) throws JSONException {
        ShopBand newBandObject = null;
        // getString throws JSONException when "type" is absent, so a band JSON without it never
        // reaches the switch.
        switch (ShopBandType.fromValue(jsonObject.getString("type"))) {
            case Single:
                newBandObject = new ShopBandOneContent(jsonObject.getJSONObject("content"));
                break;
            case PERSONS:
                newBandObject = new ShopBandPublisherList(jsonObject.getJSONArray("content"), jsonObject.getString("request_params"));
                break;
            case LIST:
            case GROUP:
            case MEDIA_LIST:
                newBandObject = new ShopBandList(jsonObject.getJSONArray("content"), jsonObject.getString("request_params"), jsonObject.getString("full_list_uri"));
                break;
            case BANNER_LIST:
                newBandObject = new ShopBandBannerList(jsonObject.getJSONArray("content"));
                break;
            case BANNER:
                newBandObject = new ShopBandAds(jsonObject.getJSONObject("content"));
                break;
        }
        // Title and type are applied only to a built band; a missing "title" still throws, even
        // after the content parsed.
        if (newBandObject != null) {
            newBandObject.setTitle(jsonObject.getString("title"));
            newBandObject.setType(jsonObject.getString("type"));
        }
        return newBandObject;
    }

}
