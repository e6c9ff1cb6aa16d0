/*
 * Maps an uploaded item's id, name, release state and type from a response whose values sit under
 * a nested "data" object. fromJson fills the instance through its setters. The fields are public
 * as well, so callers may read or overwrite them without the accessors.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadItemContent {

    public int contentId;
    public String  contentName;
    /**
     * contentReleasedState is filled from the "state" key and contentType from "type_id", both as
     * plain ints with no range check.
     */
    public int contentReleasedState;
    public int contentType;

    /**
     * Every value comes from the nested "data" object, so a missing "data", "id", "name",
     * "state" or "type_id" throws JSONException.
     */
    public static  UploadItemContent fromJson(JSONObject jsonObject) throws JSONException {
        UploadItemContent uploadItemContent = new UploadItemContent();
        // Each line looks up "data" again, and all four reads take the same nested object.
        uploadItemContent.setContentId(jsonObject.getJSONObject("data").getInt("id"));
        uploadItemContent.setContentName(jsonObject.getJSONObject("data").getString("name"));
        uploadItemContent.setContentReleasedState(jsonObject.getJSONObject("data").getInt("state"));
        uploadItemContent.setContentType(jsonObject.getJSONObject("data").getInt("type_id"));

        return uploadItemContent;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int id) {
        this.contentId = id;
    }

    public void setContentName(String name) {
        this.contentName=name;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentReleasedState(int state) {
        this.contentReleasedState=state;
    }

    public int getContentReleasedState() {
        return contentReleasedState;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }
}
