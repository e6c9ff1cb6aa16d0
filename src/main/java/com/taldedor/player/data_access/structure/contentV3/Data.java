/*
 * Core fields of a content item, read from Content's "data" key: name, subtitle, description, toc,
 * type, group, language, price, visit counts, public and deleted flags, ownership ids and links to
 * a related post and chat. Gson fills every field, and boxed ones stay null when their key is
 * missing.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable{
    private final static long serialVersionUID = -148709795470416473L;
    @SerializedName("admin_id")
    @Expose
    private Integer adminId;
    /**
     * create_date and update_date stay raw strings.
     */
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("display")
    @Expose
    private String display;
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("is_public")
    @Expose
    private Boolean isPublic;
    @SerializedName("language_id")
    @Expose
    private Integer languageId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * price is an Integer here, while Data_ uses Double for its prices, so a fractional value such
     * as 9.5 makes Gson fail on this field.
     */
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("related_chat_id")
    @Expose
    private String relatedChatId;
    @SerializedName("related_post_id")
    @Expose
    private String relatedPostId;
    @SerializedName("root_admin_id")
    @Expose
    private Integer rootAdminId;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("toc")
    @Expose
    private String toc;
    @SerializedName("type_id")
    @Expose
    private Integer typeId;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("visit_count")
    @Expose
    private Integer visitCount;
    @SerializedName("visit_count_aged")
    @Expose
    private Integer visitCountAged;

}
