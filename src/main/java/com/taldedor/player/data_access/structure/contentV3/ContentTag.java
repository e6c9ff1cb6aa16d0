/*
 * Links one content id to one tag id as Gson maps them from "content_id" and "tag_id"; either
 * stays null when absent.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentTag implements Serializable {
    private final static long serialVersionUID = 5136063692717163051L;
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("tag_id")
    @Expose
    private Integer tagId;

}
