/*
 * A person linked to content, as Gson maps it from Content's "people" list: name, short name,
 * contacts, logo link, website, description and role.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Person implements Serializable {
    private final static long serialVersionUID = -6540345703977201012L;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("fax")
    @Expose
    private String fax;
    /**
     * gender stays the raw Integer code; nothing here turns it into a boolean.
     */
    @SerializedName("gender")
    @Expose
    private Integer gender;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Deleted entries are still mapped: isDeleted is only read into the field and does not filter
     * anything.
     */
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("logo_link")
    @Expose
    private String logoLink;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ordr")
    @Expose
    private Integer ordr;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("related_user_id")
    @Expose
    private Integer relatedUserId;
    @SerializedName("role")
    @Expose
    private Integer role;
    @SerializedName("short_name")
    @Expose
    private String shortName;
    @SerializedName("website")
    @Expose
    private String website;

}
