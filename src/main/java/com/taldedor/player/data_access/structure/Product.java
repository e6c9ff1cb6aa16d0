/*
 * Abstract base for catalog items. It holds a name, ids, a state and two raw JSON arrays,
 * attributes and people, which ApiUtils parses each time their list getters are called.
 * setFormatId also derives contentType from the format id unless a content type is already set, so
 * the order of setContentType and setFormatId calls decides the result. Parse failures are
 * absorbed: the setters keep the old array, and the list getters return an empty list.
 */
package com.taldedor.player.data_access.structure;

import common.util.text.format.TextFormatter;
import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class Product {
    public static final String TAG = "PRODUCT";

    protected String name;
    private long productId;
    private int formatId;
    private JSONArray attributes;
    private JSONArray people;
    private int state;
    private ContentType contentType = ContentType.Unknown;

    /**
     * Parses the stored array on every call instead of caching the result. A JSONException yields
     * an empty list.
     */
    public ArrayList<Attribute> getAttributeList() {
        try {
            return ApiUtils.parseAttributes(attributes);
        } catch (JSONException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
        return new ArrayList<>();
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;

        // Derivation happens only while contentType is null or Unknown. The field starts as
        // Unknown, so the first call derives it and later calls keep that value. Example:
        // setFormatId(100) gives Music (AUDIO_MP3), and a later setFormatId(101) keeps Music. On
        // its own, 101 or 11 gives Movie, and 1 or any unlisted id gives Book.
        if ((contentType != null) && (contentType != ContentType.Unknown))
            return;
        // set content type correspondingly
        if ((formatId == ProductFormatType.AUDIO_MP3.getId()) || (formatId == ProductFormatType.AUDIO_FARAKETAB2.getId()))
            contentType = ContentType.Music;
        else if ((formatId == ProductFormatType.VIDEO_MP4.getId()) || (formatId == ProductFormatType.VIDEO_MKV.getId()) || (formatId == ProductFormatType.VIDEO_FARAKETAB.getId()))
            contentType = ContentType.Movie;
        else
            contentType = ContentType.Book;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * Setting any type other than null or Unknown before setFormatId stops the derivation there.
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * On invalid JSON, the handler is called and the previous array stays in place.
     */
    public void setAttributes(String json) {
        try {
            attributes = new JSONArray(json);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * When unset, this returns a new empty array without storing it, so writes to that array are
     * not kept.
     */
    public JSONArray getAttributes() {
        if (attributes == null) {
            return new JSONArray();
        } else {
            return attributes;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setPeople(String json) {
        try {
            people = new JSONArray(json);
        } catch (JSONException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * Collects the names of people whose role has the 0x800 bit set, joining them with ", "
     * through TextFormatter.builderOf. A joined result of two characters or fewer becomes empty,
     * and otherwise its first character is dropped. When people is unset, the empty string is
     * returned directly.
     */
    public String getPeopleNames() {
        String names = "";
        if (people != null) {
            final ArrayList<Person> personList = getPersonList();
            for (Person person : personList) {
                if ((person.role & 0x800) == 2048)
                    names = TextFormatter.builderOf(names, ", ").append(person.name).toString();
            }
            return (names.length() > 2) ? names.substring(1) : "";
        }
        return names;
    }

    public int getFormatId() {
        return formatId;
    }

    public String getName() {
        return name;
    }

    /**
     * Same pattern as getAttributeList, applied to the people array.
     */
    public ArrayList<Person> getPersonList() {
        try {
            return ApiUtils.parsePersons(people);
        } catch (JSONException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }

        return new ArrayList<>();
    }

    public long getProductId() {
        return productId;
    }

    public int getState() {
        return state;
    }
}
