/*
 * Parses a subject and its nested children from JSON into a tree of Serializable nodes with public
 * fields; id and name are required.
 */
package com.taldedor.player.data_access.structure;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject implements Serializable {
    public String avatar_url;
    public ArrayList<Subject> children;
    public int id;
    public String title = "";
    public boolean isSelected;

    public static Subject parseSubject(JSONObject jSubject) throws JSONException {
        Subject subject = new Subject();

        subject.id = jSubject.getInt("id");
        subject.title = jSubject.getString("name");
        if (jSubject.has("avatar")) {
            JSONObject jAvatar = jSubject.getJSONObject("avatar");
            subject.avatar_url = jAvatar.getString("url");
        }
        if (jSubject.has("selected")) {
            subject.isSelected = jSubject.getBoolean("selected");
        }

        subject.children = new ArrayList<>();
        // children is read as text and parsed only when it is non-empty, since matches("") holds
        // only for "". Each element is parsed recursively, so the tree is as deep as the data.
        // children is always a non-null list.
        if (jSubject.has("children") && !jSubject.getString("children").matches("")) {
            JSONArray jChildren = new JSONArray(jSubject.getString("children"));
            for (int i = 0; i < jChildren.length(); i++) {
                Subject child = Subject.parseSubject(jChildren.getJSONObject(i));
                subject.children.add(child);
            }
        }

        return subject;
    }
}
