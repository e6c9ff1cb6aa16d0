/*
 * Gson-mapped summary of a subject: chat id, title, follow state, and follower and post counts.
 * Only followState and followerCount have setters, so only those two can change after parsing.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

public class SubjectInfo {
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("title")
    private String title;
    @SerializedName("follow_state")
    private int followState;
    @SerializedName("follower_count")
    private int followerCount;
    @SerializedName("post_count")
    private int postCount;

    public String getChatId() {
        return chatId;
    }

    public void setFollowState(int state) {
        followState = state;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getTitle() {
        return title;
    }
}
