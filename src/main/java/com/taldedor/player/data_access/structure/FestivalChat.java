/*
 * Gson-mapped chat entry within a festival, with role and permissions held as long values.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalChat implements Serializable {
    /**
     * The key id fills ChatId; only avatar, permissions and role have getters.
     */
    @SerializedName("id")
    private String ChatId;

    @SerializedName("role")
    private long role;

    @SerializedName("avatar")
    private Avatar avatar;

    /**
     * Kept as a raw long, with no bit decoding in this class.
     */
    @SerializedName("permissions")
    private long permissions;

    @SerializedName("create_user_id")
    private String createUserId;

    @SerializedName("type_id")
    private long typeId;

    @SerializedName("create_time")
    private String createTime;

    public Avatar getAvatar() {
        return avatar;
    }

    public long getPermissions() {
        return permissions;
    }

    public long getRole() {
        return role;
    }
}
