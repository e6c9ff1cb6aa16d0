/*
 * A Gson model with the same id-and-name shape as Attribute. Both fields are private, have no
 * accessors and stay null when the JSON lacks them.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tag of a content, as listed under the content's "tags".
 */
public class Tag implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

}
