/*
 * Gson-mapped avatar with image URLs and an id. avatarResurceId has no annotation and is not bound
 * to any of the named keys.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("preview")
    public String preview;
    @SerializedName("preview_url")
    public String previewUrl;
    public String avatarResurceId;
    @SerializedName("id")
    public String avatarId;

    public Avatar() {
    }
}
