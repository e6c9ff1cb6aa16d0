/*
 * Gson model of a chat in a review list, read from the keys named in each annotation and exposed
 * through getters.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewChat implements Serializable {

    @SerializedName("id")
    private String chatId;

    @SerializedName("title")
    private String chatName;

    /**
     * waiting_checks_count is kept as a String, so getCount returns text rather than a number.
     */
    @SerializedName("waiting_checks_count")
    private String count;

    @SerializedName("festival_id")
    private String festivalId;


    @SerializedName("chat_type_id")
    private int typeId;

    @SerializedName("avatar")
    private Avatar avatar;

    public Avatar getAvatar() {
        return avatar;
    }

    public String getChatName() {
        return chatName;
    }

    public String getCount() {
        return count;
    }

    public String getFestivalId() {
        return festivalId;
    }

    public int getTypeId() {
        return typeId;
    }
}
