/*
 * Gson-mapped festival summary read from festival_details in FestivalPostVote, carrying title,
 * state, post count, public view date and avatar.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalDetail implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("state")
    private int state;

    /**
     * Mapped to an int, so an absent post_count reads as 0.
     */
    @SerializedName("post_count")
    private int postCount;

    @SerializedName("public_view_date")
    private String publicViewDate;

    @SerializedName("avatar")
    private Avatar avatar;

    public Avatar getAvatar() {
        return avatar;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getPublicViewDate() {
        return publicViewDate;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }
}
