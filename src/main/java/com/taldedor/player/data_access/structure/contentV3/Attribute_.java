/*
 * Has the same shape as Attribute but is a separate type. Gson fills its two private fields by
 * their SerializedName keys, and the class has no accessors.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Attribute of a product, as listed under the product's "attributes".
 */
public class Attribute_ implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

}
