/*
 * Plain data holder that Gson fills from JSON, mapping each annotated key onto a field: id, name,
 * ordr, is_deleted, parent_id and content_count. Being Serializable, an instance can also be
 * written out with Java serialization.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subject implements Serializable {
    private static final long serialVersionUID = -6074025656682879814L;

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
