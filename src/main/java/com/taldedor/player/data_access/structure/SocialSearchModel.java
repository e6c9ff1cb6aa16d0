/*
 * Search result row that Gson fills through the SerializedName keys. getSearchType turns the
 * entity_type text into a SocialSearchType.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

public class SocialSearchModel {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("subtitle")
    private String subTitle;
    @SerializedName("state")
    private int state;
    @SerializedName("avatar")
    private Avatar avatar;
    @SerializedName("content_type_id")
    private int formatId;
    @SerializedName("chat_id")
    private String ChatId;
    @SerializedName("entity_type")
    private String entityType;

    /**
     * Lazy cache for getSearchType; null until the first call.
     */
    SocialSearchType socialSearchType = null;

    public Avatar getAvatar() {
        return avatar;
    }

    public String getChatId() {
        return ChatId;
    }

    public int getFormatId() {
        return formatId;
    }

    public String getId() {
        return id;
    }

    /**
     * valueOf matches the exact, case-sensitive constant name, such as "hashtag"; a null or
     * unmatched entity_type becomes unknown. The result is cached, so each object resolves it only
     * once and later calls return the same constant.
     */
    public SocialSearchType getSearchType() {
        if (socialSearchType == null) {
            if (entityType != null) {
                try {
                    socialSearchType = SocialSearchType.valueOf(entityType);
                } catch (IllegalArgumentException e) {
                    // unrecognized entity types fall back to unknown below
                }
            }
            if (socialSearchType == null)
                socialSearchType = SocialSearchType.unknown;
        }
        return socialSearchType;
    }

    public int getState() {
        return state;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }
}
