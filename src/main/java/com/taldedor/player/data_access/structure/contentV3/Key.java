/*
 * Gson-mapped "key" of a Product: an Integer id and the string under "ky", both null when missing.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Key implements Serializable {
    private final static long serialVersionUID = 5539399587379495477L;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("ky")
    @Expose
    private String ky;

}
