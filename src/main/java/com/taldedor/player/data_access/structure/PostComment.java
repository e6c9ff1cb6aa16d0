/*
 * Gson model of one comment on a post, filled from the JSON keys named in each annotation. Replies
 * nest as further PostComment objects in replayComments, so a whole comment tree is read in one
 * pass, with each author in postUser. Counts, the liked value and the parent id have setters that
 * change the object in place, so every holder of the same reference sees the change.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostComment {
    @SerializedName("id")
    private String commentId;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("text")
    private String commentText;

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("chat_id")
    private String chatId;

    @SerializedName("status")
    private int status;

    /**
     * Read from user_id as a long. The author's fuller record is in postUser.
     */
    @SerializedName("user_id")
    private long userPostId;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("dislike_count")
    private int dislikeCount;

    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("liked_value")
    private int likedValue;

    /**
     * Taken from the server as given and not derived from replayComments.size(), so the two values
     * can differ.
     */
    @SerializedName("reply_comment_count")
    private int replyCommentCount;

    @SerializedName("permissions")
    private long permissions;

    /**
     * Starts empty, so a comment with no replies key returns an empty list. getReplayComments
     * returns this list itself.
     */
    @SerializedName("replies")
    private ArrayList<PostComment> replayComments = new ArrayList<>();
    @SerializedName("user")
    private PostUser postUser;

    /**
     * Has no annotation. It defaults to false and is changed through setPageFinish.
     */
    private boolean pageFinish = false;


    public String getChatId() {
        return chatId;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPageFinish(boolean pageFinish) {
        this.pageFinish = pageFinish;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setLikedValue(int likedValue) {
        this.likedValue = likedValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setReplyCommentCount(int replyCommentCount) {
        this.replyCommentCount = replyCommentCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLikedValue() {
        return likedValue;
    }

    public boolean isPageFinish() {
        return pageFinish;
    }

    public String getParentId() {
        return parentId;
    }

    public long getPermissions() {
        return permissions;
    }

    public String getPostId() {
        return postId;
    }

    public PostUser getPostUser() {
        return postUser;
    }

    public ArrayList<PostComment> getReplayComments() {
        return replayComments;
    }

    public int getReplyCommentCount() {
        return replyCommentCount;
    }
}
