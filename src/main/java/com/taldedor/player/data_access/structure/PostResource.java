/*
 * Gson model of one file attached to a post, with public fields read from the keys named in each
 * annotation.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostResource implements Serializable {

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("size_str")
    public String fileSizeString;

    @SerializedName("preview")
    public String preview;

    @SerializedName("preview_state")
    public int previewState;

    @SerializedName("preview_url")
    public String previewUrl;

    @SerializedName("url")
    public String url;

    /**
     * Numeric size as a long, next to the preformatted text held in fileSizeString.
     */
    @SerializedName("size")
    public long fileSize;
}
