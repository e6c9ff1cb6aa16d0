/*
 * Group a content item belongs to, as Gson maps it from Content's "group" key: id, name, owning
 * admin id and deleted flag, each null when absent.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Group implements Serializable {
    private final static long serialVersionUID = 1760195641234897294L;
    @SerializedName("admin_id")
    @Expose
    private Integer adminId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("name")
    @Expose
    private String name;

}
