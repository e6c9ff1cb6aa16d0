/*
 * Product details read from Product's "data" key: prices, format, key and producer ids, activation
 * limit, security level, size, state and version.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data_ implements Serializable {
    private final static long serialVersionUID = 5068198093761998148L;
    @SerializedName("activation_limit")
    @Expose
    private Integer activationLimit;
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    /**
     * Prices are Double, so fractional amounts such as 12.5 parse, and an absent price stays null
     * rather than 0.
     */
    @SerializedName("discounted_price")
    @Expose
    private Double discountedPrice;
    @SerializedName("format_id")
    @Expose
    private Integer formatId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("key_id")
    @Expose
    private Integer keyId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("producer_id")
    @Expose
    private Integer producerId;
    /**
     * The related product id is kept as a String, unlike the Integer ids around it.
     */
    @SerializedName("related_product_id")
    @Expose
    private String relatedProductId;
    @SerializedName("security_level")
    @Expose
    private Integer securityLevel;
    @SerializedName("shop_price")
    @Expose
    private Double shopPrice;
    /**
     * Because size is an Integer, Gson fails to parse a value above 2147483647.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    /**
     * state is a raw number; nothing here names its values.
     */
    @SerializedName("state")
    @Expose
    private Integer state;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("version")
    @Expose
    private Integer version;

}
