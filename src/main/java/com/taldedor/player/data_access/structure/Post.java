/*
 * Maps a post's JSON keys onto fields through Gson's @SerializedName annotations and exposes them
 * through getters, with setters for counts, like value, state and display text that change the
 * object in place. The class also holds a process-wide queue of viewed posts. visitedPosts maps a
 * chat id to a map of post id to a sent flag. visitedRunnable sends every post whose flag is false
 * in one request, then sets exactly those flags to true when the server reports success. Static
 * members are not part of Java serialization, so the queue is never written out with a serialized
 * Post.
 */
package com.taldedor.player.data_access.structure;

import android.os.Handler;

import common.util.text.format.TextFormatter;

import app.model.Content2;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {

    /**
     * Keyed by chat id, then post id. A false value marks a view that still has to be reported,
     * and true marks one the server has accepted. The runnable reads this map when it builds a
     * request and again when the response arrives.
     */
    public static HashMap<String, HashMap<String, Boolean>> visitedPosts = new HashMap<>();
    /**
     * The no-argument android.os.Handler constructor binds to the Looper of the thread that
     * creates it, which here is the thread that first loads Post.
     */
    public static Handler visitedHandler = new Handler();
    /**
     * Each run builds one batch from the pending entries and sends it. Flags change only in
     * onSuccess, so running it again before the response arrives sends the same ids a second time.
     */
    public static Runnable visitedRunnable = () -> {
        // A new map is made for each run and captured by the callback. It records, per chat, the
        // exact ids written into this run's payload.
        final HashMap<String, ArrayList<String>> sentPostIds = new HashMap<>();
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onError(int errorCode, String errorDescription) {
                // A failed request leaves every flag false, so the same ids go out again on the
                // next run.
                PlayerApp.showLongToast(errorDescription);
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Only the posts that were in the payload are marked as sent. Any that were added
                // after the request was built stay pending.
                for (String chatId : sentPostIds.keySet()) {
                    final HashMap<String, Boolean> idsPostId = visitedPosts.get(chatId);
                    for (String postId : sentPostIds.get(chatId)) {
                        idsPostId.put(postId, true);
                    }
                }
            }
        };

        // Sub-parameters handed to ServerApi.putToServer for the view_post call, passed as a raw
        // list.
        ArrayList subParams = TextFormatter.listOf("social", "1", "view_post");
        try {
            JSONArray chatIdsPostIds = new JSONArray();
            // Worked example: visitedPosts {c1:{p1:false,p2:true}, c2:{p3:true}} yields the body
            // {"chat_ids_post_ids":[{"chat_id":"c1","post_ids":["p1"]}]} and sentPostIds
            // {c1:[p1]}. The order of chats and posts follows HashMap iteration and is not fixed.
            for (String chatId : visitedPosts.keySet()) {
                final HashMap<String, Boolean> idsPostId = visitedPosts.get(chatId);
                JSONArray posts = new JSONArray();
                ArrayList<String> sent = new ArrayList<>();
                for (String postId : idsPostId.keySet()) {
                    if (!idsPostId.get(postId)) {
                        posts.put(postId);
                        sent.add(postId);
                    }

                }
                // A chat with no pending ids adds no array element and no sentPostIds entry, so
                // onSuccess leaves it alone.
                if (posts.length() > 0) {
                    JSONObject chatPosts = new JSONObject();
                    chatPosts.put("chat_id", chatId);
                    chatPosts.put("post_ids", posts);
                    sentPostIds.put(chatId, sent);
                    chatIdsPostIds.put(chatPosts);
                }
            }

            // When nothing is pending, no request is made at all.
            if (chatIdsPostIds.length() > 0) {
                JSONObject data = new JSONObject();
                data.put("chat_ids_post_ids", chatIdsPostIds);
                ServerApi.putToServer(null, subParams, data, null, responseCallback);
            }

        } catch (JSONException e) {
            // JSONObject.put is what declares JSONException here. If it throws, nothing is sent
            // and the flags stay false for the next run.
            TextFormatter.handleException(e);
        }
    };

    /**
     * Gson fills the fields below from the key named in each annotation. Under Gson's default
     * naming, fields without an annotation, such as myComment or shortText, are matched by their
     * own names.
     */
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("state")
    private int state;
    @SerializedName("failed_check_description")
    private String failedDesc;
    @SerializedName("display_time")
    private String displayTime;
    @SerializedName("id")
    private String postId;
    /**
     * Filled from the pointer_* keys. The is_pointer flag feeds isReSharePost, and the getters
     * expose these values as reshare ids.
     */
    @SerializedName("pointer_post_id")
    private String resharePostId;
    @SerializedName("pointer_chat_id")
    private String reshareChatId;
    @SerializedName("resources")
    private ArrayList<PostResource> recources = new ArrayList<>();
    @SerializedName("recent_liked_users")
    private ArrayList<PostUser> recentLikedUsers = new ArrayList<>();
    @SerializedName("failed_checklist_items")
    private ArrayList<CheckListItem> faildCheckListItems = new ArrayList<>();

    /**
     * Has no annotation. It is filled through setMyComment.
     */
    private PostComment myComment;

    @SerializedName("subjects")
    private ArrayList<Content2> subjects = new ArrayList<>();
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("create_user_id")
    private int createUserId;
    @SerializedName("update_time")
    private String UpdateTime;
    /**
     * Boxed fields such as this Long and the Integer fields below stay null when their key is
     * absent, while primitive fields default to 0 or false.
     */
    @SerializedName("update_user_id")
    private Long UpdateUserId;
    @SerializedName("text")
    private String text;
    @SerializedName("content_type_id")
    private int typeId;
    @SerializedName("state_title")
    private String stateName;
    @SerializedName("status")
    private int status;
    @SerializedName("user")
    private PostUser user;

    @SerializedName("last_comment_id")
    private String lastCommentId;
    @SerializedName("has_checker")
    private boolean hasChecker;
    /**
     * Kept apart from the subjects list. getSubjectIds returns this array itself, so callers share
     * it.
     */
    @SerializedName("subject_ids")
    private int[] subjectIds;

    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("like_count")
    private int likesCount;
    @SerializedName("comment_count")
    private int commentCount;
    /**
     * Changed in place by setLikeValue. setLikesCount sets the count separately, and nothing ties
     * the two together.
     */
    @SerializedName("liked_value")
    private int likeValue;
    @SerializedName("chat_type_id")
    private Integer chatTypeId;
    @SerializedName("location_title")
    private String location;
    @SerializedName("festival_id")
    private String festivalId;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("is_pointer")
    private boolean isReSharePost;
    @SerializedName("reshare_user")
    private PostUser reshareUser;
    @SerializedName("reshare_description")
    private String reshareDescription;
    @SerializedName("main_post_available")
    private boolean mainPostAvailable;
    @SerializedName("chat")
    private Chat chat;
    @SerializedName("referrer_post_id")
    private int referrerPostId;
    @SerializedName("content_id")
    private Integer contentId;

    @SerializedName("permissions")
    private Long permission;
    /**
     * Display state kept beside the server fields. shortText and displayShort cover the post text,
     * and shortReshareText and displayReshareShort further down cover the reshare text. All four
     * are set through their setters.
     */
    private String shortText;
    private boolean displayShort = false;

    @SerializedName("check")
    private ReviewModel review;

    /**
     * Set through setCheckList. It is distinct from faildCheckListItems, which comes from
     * failed_checklist_items.
     */
    private CheckList checkList;

    public String getShortReshareText() {
        return shortReshareText;
    }

    private String shortReshareText;

    public String getShortText() {
        return shortText;
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public int[] getSubjectIds() {
        return subjectIds;
    }

    public ArrayList<Content2> getSubjects() {
        return subjects;
    }

    public String getText() {
        return text;
    }

    public int getTypeId() {
        return typeId;
    }

    public PostUser getUser() {
        return user;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean hasChecker() {
        return hasChecker;
    }

    public boolean isMainPostAvailable() {
        return mainPostAvailable;
    }

    public boolean isReSharePost() {
        return isReSharePost;
    }

    public Chat getChat() {
        return chat;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCheckList(CheckList checkList) {
        this.checkList = checkList;
    }

    public void setMyComment(PostComment myComment) {
        this.myComment = myComment;
    }

    public void setShortReshareText(String shortReshareText) {
        this.shortReshareText = shortReshareText;
    }

    public void setDisplayReshareShort(boolean displayReshareShort) {
        this.displayReshareShort = displayReshareShort;
    }

    private boolean displayReshareShort = false;

    public String getChatId() {
        return chatId;
    }

    public void setLikeValue(int likeValue) {
        this.likeValue = likeValue;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public void setDisplayShort(boolean displayShort) {
        this.displayShort = displayShort;
    }

    public Integer getChatTypeId() {
        return chatTypeId;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public CheckList getCheckList() {
        return checkList;
    }

    /**
     * setState and setStateName are independent, and neither updates the other.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Integer getContentId() {
        return contentId;
    }

    public boolean isDisplayReshareShort() {
        return displayReshareShort;
    }

    public boolean isDisplayShort() {
        return displayShort;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public ArrayList<CheckListItem> getFaildCheckListItems() {
        return faildCheckListItems;
    }

    public String getFailedDesc() {
        return failedDesc;
    }

    public String getFestivalId() {
        return festivalId;
    }

    public int getLikeValue() {
        return likeValue;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public String getLocation() {
        return location;
    }

    public PostComment getMyComment() {
        return myComment;
    }

    public Long getPermission() {
        return permission;
    }

    public String getPostId() {
        return postId;
    }

    public ArrayList<PostUser> getRecentLikedUsers() {
        return recentLikedUsers;
    }

    public String getReshareChatId() {
        return reshareChatId;
    }

    public String getReshareDescription() {
        return reshareDescription;
    }

    public String getResharePostId() {
        return resharePostId;
    }

    public PostUser getReshareUser() {
        return reshareUser;
    }

    public ArrayList<PostResource> getRecources() {
        return recources;
    }

    public ReviewModel getReview() {
        return review;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * A public mutable flag with no annotation, so Gson matches it by the name isloadingItem.
     */
    public boolean isloadingItem = false;
}
