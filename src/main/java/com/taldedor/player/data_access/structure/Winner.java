/*
 * Describes one ranked entry read by Gson: the creator's id, post id, chat id, nested PostUser,
 * rate, rank and criteria id. rate, rank and criteriaId are primitives and read 0 when their keys
 * are absent, while the strings and the user stay null.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Winner implements Serializable {
    @SerializedName("create_user_id")
    private String userId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("user")
    private PostUser user;

    @SerializedName("rate")
    private int rate;

    @SerializedName("rank")
    private int rank;

    @SerializedName("criteria_id")
    private int criteriaId;


    @SerializedName("chat_id")
    private String postChatId;

    public String getPostChatId() {
        return postChatId;
    }


    public String getPostId() {
        return postId;
    }

    public int getRank() {
        return rank;
    }

    public PostUser getUser() {
        return user;
    }

    public int getRate() {
        return rate;
    }

}
