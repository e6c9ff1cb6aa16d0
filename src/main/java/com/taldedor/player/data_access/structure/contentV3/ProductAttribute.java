/*
 * Plain data holder that Gson fills from JSON: each field is read from the snake_case key named in
 * its annotation, and the class is Serializable.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductAttribute implements Serializable {
    private static final long serialVersionUID = 6768336845398785283L;

    @Expose
    @SerializedName("product_id")
    private Integer productId;
    @Expose
    @SerializedName("attribute_id")
    private Integer attributeId;
    @Expose
    @SerializedName("value")
    private String value;
}
