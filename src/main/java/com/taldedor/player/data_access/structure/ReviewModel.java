/*
 * Gson model of one check record, which Post reads from its check key; fields are read from the
 * keys named in each annotation. Getters are provided for the check id, the media size and the
 * price.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewModel implements Serializable {

    @SerializedName("id")
    private int checkId;

    @SerializedName("chat_id")
    private String chatId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("owner_admin_id")
    private long ownerAdminId;

    /**
     * checker_admin_id is held as an int, while owner_admin_id is a long.
     */
    @SerializedName("checker_admin_id")
    private int checkerAdminId;

    @SerializedName("request_time")
    private String requestTime;

    @SerializedName("start_check_time")
    private String startCheckTime;

    @SerializedName("finish_check_time")
    private String finishCheckTime;

    @SerializedName("is_last_record")
    private boolean isLastRecord;

    @SerializedName("is_accepted")
    private boolean isAccepted;

    @SerializedName("description")
    private String description;

    @SerializedName("owner_user_id")
    private long ownerUserId;

    /**
     * Held as a float, so fractional prices keep only float precision.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("publish_after_accept")
    private boolean publishAfterAccept;

    @SerializedName("media_format")
    private int mediaFormat;

    /**
     * Media size is kept as text, not as a number.
     */
    @SerializedName("media_size")
    private String mediaSize;

    @SerializedName("failed_checklist_items")
    private ArrayList<CheckListItem> faildCheckListItems;


    public int getCheckId() {
        return checkId;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public float getPrice() {
        return price;
    }
}
