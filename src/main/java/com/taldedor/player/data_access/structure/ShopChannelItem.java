/*
 * Shop item for a channel, built and refreshed through the same updateFromJson. That method reads
 * the shared fields via the superclass, then "chat_id", "title" as the name, and a cover link from
 * the optional avatar object.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopChannelItem extends ShopItem {

    private String chatId;

    public ShopChannelItem(JSONObject jsonObject) throws JSONException {
        updateFromJson(jsonObject);
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) throws JSONException {
        // Runs first, so the setters below win over anything the superclass sets for the same
        // properties.
        super.updateFromJson(jsonObject);
        setChatId(jsonObject.getString("chat_id"));
        setName(jsonObject.getString("title"));
        // A missing avatar or a missing preview_url both set the cover link to "", so a refresh
        // clears an earlier link instead of keeping it.
        if (jsonObject.has("avatar")) {
            JSONObject avatarObject = jsonObject.getJSONObject("avatar");
            if (avatarObject.has("preview_url"))
                setCoverLink(avatarObject.getString("preview_url"));
            else setCoverLink("");
        } else {
            setCoverLink("");
        }
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
