/*
 * Gson model of a user shown on posts, likes and reshares, with public fields read from the
 * annotated keys.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostUser implements Serializable {

    /**
     * Starts as a new Avatar, so an absent avatar key leaves an empty Avatar rather than null.
     */
    @SerializedName("avatar")
    public Avatar avatar= new Avatar();

    @SerializedName("notification_state")
    public int notificationState;

    @SerializedName("follow_state")
    public int followState;

    @SerializedName("id")
    public long userId;

    @SerializedName("display_name")
    public String userName;

    /**
     * is_official arrives as a String, not a boolean.
     */
    @SerializedName("is_official")
    public String isOfficial;

    @SerializedName("chat_id")
    public String userChatId;

    @SerializedName("share_url")
    public String shareUrl;


}
