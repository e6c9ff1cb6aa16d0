/*
 * Holds the decoded metadata of one book, filled field by field by BookParser.readMetadata, and
 * answers lookups from its attributes map. getDirection, getAudioLength and getViewType all read
 * through getAttribute, so a missing key yields the default each one passes.
 */
package app.book.format;

import android.text.TextUtils;

import common.util.text.format.TextFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BookMetadata {

    // Raw cover and extra bytes; they stay null unless their sections are present.
    public byte[] coverData;
    public byte[] extraData;
    public List<StringPair> labels;
    public List<StringPair> contents;
    public List<StringPair> notes;
    public StringPair title;

    public List<String> fileNames;
    public List<String> paths;
    public HashMap<String, String> attributes;
    public List<Metadata> entries;

    public BookMetadata() {
        labels = new ArrayList<>();
        contents = new ArrayList<>();
        notes = new ArrayList<>();
        fileNames = new ArrayList<>();
        paths = new ArrayList<>();
        attributes = new HashMap<>();
        entries = new ArrayList<>();
        title = new StringPair();
    }

    // Parses the directions attribute as a JSON array and returns rtl or ltr from the first object
    // whose Page and Index both match. If nothing matches, or parsing fails (which also ends the
    // scan), it falls back to the direction attribute, and then to rtl.
    public String getDirection(int page, int index) {
        String directions = getAttribute("directions", "[]");
        try {
            JSONArray jsonItems = new JSONArray(directions);
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject alert = jsonItems.getJSONObject(i);

                if (alert.getInt("Page") == page && alert.getInt("Index") == index)
                    return alert.getBoolean("IsRtl") ? "rtl" : "ltr";
            }
        } catch (JSONException jsonException) {
            TextFormatter.log(jsonException);
        }
        return getAttribute("direction", "rtl");
    }

    public String joinLabels() {
        // Each label prints through StringPair.toString as key, space, value, and labels are
        // joined by an Arabic comma and a space.
        return TextUtils.join("\u060c ", labels);
    }

    public String getAttribute(String key, String defaultValue) {
        String result = attributes.get(key);
        if (result != null)
            return result;

        return defaultValue;
    }

    // A missing attribute gives 0; a non-numeric value makes Long.parseLong throw
    // NumberFormatException.
    public long getAudioLength() {
        String result = getAttribute("audio-length", "0");
        return Long.parseLong(result);
    }

    String getViewType() {
        return getAttribute("view-type", null);
    }
}
