/*
 * Gson-mapped festival record holding descriptive text, schedule dates, prices, chat links,
 * statistics, voting criteria and sponsors. Dates, prices, counts and the upload size limit are
 * kept as raw strings, with no parsing here. Nested FestivalChat, FestivalStat, FestivalCriteria
 * and PostUser objects come from the same JSON through their own mappings. Only followState has a
 * setter; every other field is read-only once built.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a Festival also writes its nested chats, stat, criteria and sponsors, so PostUser
 * and the stat's FestivalStatistic must be Serializable for it to succeed.
 */
public class Festival implements Serializable {
    @SerializedName("follow_state")
    private int followState;

    /**
     * The JSON key id fills festivalId, and the key name fills festivalName, which is separate
     * from title.
     */
    @SerializedName("id")
    private String festivalId;

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String festivalName;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("state")
    private int state;


    @SerializedName("state_title")
    private String stateTitle;

    @SerializedName("content_type_id")
    private int contentTypeId;

    @SerializedName("role_title")
    private String roleTitle;

    @SerializedName("description")
    private String description;

    @SerializedName("goals")
    private String goals;

    @SerializedName("participation_rules")
    private String participationRules;

    @SerializedName("awards")
    private String awards;

    /**
     * Held as a String, like the limits and counts below, so comparing these values numerically
     * needs a parse first.
     */
    @SerializedName("max_upload_size")
    private String maxUploadSize;

    @SerializedName("max_user_posts")
    private String maxUserPosts;

    @SerializedName("upload_start_date")
    private String uploadStartDate;

    @SerializedName("upload_finish_date")
    private String uploadFinishDate;

    @SerializedName("result_show_date")
    private String resultShowDate;

    @SerializedName("vote_finish_date")
    private String voteFinishDate;

    @SerializedName("upload_details")
    private String uploadDetails;

    @SerializedName("public_view_date")
    private String publicViewDate;

    @SerializedName("member_join_price")
    private String memberJoinPrice;

    @SerializedName("viewer_join_price")
    private String viewerJoinPrice;

    @SerializedName("winners_count")
    private String winnersCount;

    @SerializedName("public_chat_id")
    private String publicChatId;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("public_chat")
    private FestivalChat publicChat;

    @SerializedName("stat")
    private FestivalStat stat;

    /**
     * Gson builds the object through the implicit no-argument constructor, so this empty list
     * remains when poll_criterias_weights is absent; sponsors and the chat lists stay null in that
     * case.
     */
    @SerializedName("poll_criterias_weights")
    private ArrayList<FestivalCriteria> criterias = new ArrayList<>();

    @SerializedName("sponsors")
    private ArrayList<PostUser> sponsors;

    /**
     * private_chat_ids holds only ids, while private_chats holds full chat objects; each list is
     * filled from its own key.
     */
    @SerializedName("private_chat_ids")
    private ArrayList<String> private_chat_ids;

    @SerializedName("private_chats")
    private ArrayList<FestivalChat> privateChats;

    public String getUploadStartDate() { return uploadStartDate; }

    public String getViewerJoinPrice() { return viewerJoinPrice; }

    public String getVoteFinishDate() { return voteFinishDate; }

    public String getWinnersCount() {
        return winnersCount;
    }

    public String getAwards() {
        return awards;
    }

    /**
     * The only setter, so a follow change can be recorded on an existing object.
     */
    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getContentTypeId() {
        return contentTypeId;
    }

    public ArrayList<FestivalCriteria> getCriterias() {
        return criterias;
    }

    public String getDescription() {
        return description;
    }

    public String getFestivalId() {
        return festivalId;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public int getFollowState() {
        return followState;
    }

    public String getGoals() {
        return goals;
    }

    public String getMaxUploadSize() {
        return maxUploadSize;
    }

    public String getMemberJoinPrice() {
        return memberJoinPrice;
    }

    public String getParticipationRules() {
        return participationRules;
    }

    public ArrayList<FestivalChat> getPrivateChats() {
        return privateChats;
    }

    public ArrayList<String> getPrivateChatIds() {
        return private_chat_ids;
    }

    public FestivalChat getPublicChat() {
        return publicChat;
    }

    public String getPublicChatId() {
        return publicChatId;
    }

    public String getPublicViewDate() {
        return publicViewDate;
    }

    public String getResultShowDate() {
        return resultShowDate;
    }

    public String getRoleTitle() {
        return roleTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ArrayList<PostUser> getSponsors() { return sponsors; }

    public FestivalStat getStat() {
        return stat;
    }

    public int getState() {
        return state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUploadFinishDate() {
        return uploadFinishDate;
    }
}
