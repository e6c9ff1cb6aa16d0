/*
 * Plain data holder that Gson fills from JSON, mapping the keys id, name, ordr, is_deleted,
 * parent_id and content_count onto fields. Its field set matches Subject's, and it is
 * Serializable, so instances can be written with Java serialization.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectsParent implements Serializable {
    private static final long serialVersionUID = 4995508057952044149L;

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("ordr")
    private Integer ordr;
    @Expose
    @SerializedName("is_deleted")
    private Boolean isDeleted;
    @Expose
    @SerializedName("parent_id")
    private Integer parentId;
    @Expose
    @SerializedName("content_count")
    private Integer contentCount;
}
