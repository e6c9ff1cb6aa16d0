/*
 * Admin account record filled by Gson from keys such as "username", "role" and "root_admin_id".
 * @Expose only matters when the Gson instance excludes unannotated fields, and every field carries
 * it, so all keys map either way. Boxed Integer and Boolean fields stay null when a key is absent,
 * letting callers tell a missing value from 0 or false.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Admin implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes;
     * altering it makes old serialized data unreadable.
     */
    private final static long serialVersionUID = -6047068792375240288L;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Dates are kept as the raw JSON text; nothing here parses them.
     */
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("forget_pass")
    @Expose
    private String forgetPass;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("is_root")
    @Expose
    private Boolean isRoot;
    @SerializedName("is_user")
    @Expose
    private Boolean isUser;
    @SerializedName("language_id")
    @Expose
    private Integer languageId;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("payment_number")
    @Expose
    private Integer paymentNumber;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("role")
    @Expose
    private Integer role;
    @SerializedName("root_admin_id")
    @Expose
    private Integer rootAdminId;
    @SerializedName("sheba")
    @Expose
    private String sheba;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("username")
    @Expose
    private String username;

}
