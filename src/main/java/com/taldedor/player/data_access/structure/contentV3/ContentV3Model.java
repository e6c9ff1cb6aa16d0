/*
 * Root Gson model of the response: the Content item under "content" and its Product list under
 * "products", which stays null when absent.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentV3Model implements Serializable {
    private static final long serialVersionUID = 708731604677094098L;
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
}
