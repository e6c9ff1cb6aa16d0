/*
 * Gson-mapped event record in which each annotated field takes the JSON key named in its
 * @SerializedName, such as create_user_id into userId and avatar_2 into postImage. Most fields
 * also have setters, so an event can be built or adjusted in code.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an Event also serializes its Avatar fields and the avatar URL list, so it succeeds
 * only if Avatar is Serializable too.
 */
public class Event implements Serializable {
    @SerializedName("create_user_id")
    private long userId;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("title")
    private String title;

    @SerializedName("state")
    private int state;

    @SerializedName("avatar_2")
    private Avatar postImage;

    @SerializedName("action_id")
    private int actionId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("avatar_1")
    private Avatar userAvatar;

    @SerializedName("band_type")
    private String bandType;

    @SerializedName("chat_id")
    private String chatId;

    /**
     * The key click_action fills clicAction, which is read back through getClickAction.
     */
    @SerializedName("click_action")
    private String clicAction;

    @SerializedName("festival_id")
    private String festivalId;

    private ArrayList<String> followRequestAvatarUrl;

    private int followRequestCount;

    public String getBandType() { return bandType; }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setPostImage(Avatar postImage) {
        this.postImage = postImage;
    }

    public void setBandType(String bandType) {
        this.bandType = bandType;
    }

    public void setFollowRequestAvatarUrl(ArrayList<String> followRequestAvatarUrl) {
        this.followRequestAvatarUrl = followRequestAvatarUrl;
    }

    public String getChatId() { return chatId; }

    public void setFollowRequestCount(int followRequestCount) {
        this.followRequestCount = followRequestCount;
    }

    public void setUserAvatar(Avatar userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setChatId(String chatId) { this.chatId = chatId; }

    public String getClickAction(){ return clicAction; }

    public void setState(int state) {
        this.state = state;
    }

    public void setPostId(String postId) { this.postId = postId; }

    public String getCreateTime() {
        return createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFestivalId() { return festivalId; }

    public ArrayList<String> getFollowRequestAvatarUrl() {
        return followRequestAvatarUrl;
    }

    public int getFollowRequestCount() {
        return followRequestCount;
    }

    public String getPostId() {
        return postId;
    }

    public Avatar getPostImage() {
        return postImage;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public Avatar getUserAvatar() {
        return userAvatar;
    }

    public long getUserId() {
        return userId;
    }
}
