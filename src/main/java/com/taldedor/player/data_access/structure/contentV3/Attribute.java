/*
 * A Gson model. Each private field is filled from the JSON key in its SerializedName, and Expose
 * lets Gson include the field when Gson is set to honour that annotation; there are no accessors.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Attribute of a content, as listed under the content's "attributes".
 */
public class Attribute implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

}
