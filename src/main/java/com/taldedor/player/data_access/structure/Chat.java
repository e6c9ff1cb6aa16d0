/*
 * Gson-mapped chat with id, title, type id and avatar. Only the title and avatar have getters, and
 * the type id is held as a String.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chat implements Serializable {

    @SerializedName("id")
    private String chatId;

    @SerializedName("title")
    private String chatName;

    @SerializedName("type_id")
    private String typeId;

    @SerializedName("avatar")
    private Avatar avatar;


    public Avatar getAvatar() {
        return avatar;
    }


    public String getChatName() {
        return chatName;
    }


}
