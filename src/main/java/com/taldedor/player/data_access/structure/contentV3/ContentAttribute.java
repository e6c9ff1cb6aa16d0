/*
 * Joins one attribute id to one content id, with the value kept as text; the boxed ids stay null
 * when Gson finds no key.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentAttribute implements Serializable {
    private final static long serialVersionUID = 3829504681610333358L;
    @SerializedName("attribute_id")
    @Expose
    private Integer attributeId;
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("value")
    @Expose
    private String value;

}
