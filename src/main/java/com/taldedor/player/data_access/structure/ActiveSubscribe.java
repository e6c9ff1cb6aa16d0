/*
 * Gson-mapped record of a subscription's counts, dates and active flag, each filled from the JSON
 * key in its annotation. Only the name, total and remaining counts, finish date and active flag
 * have getters; the other fields are set by Gson but not read here. Dates stay raw strings, so no
 * parsing or time-zone handling happens in this class.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveSubscribe implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("remain_count")
    private int remainCount;
    @SerializedName("used_count")
    private int usedCount;
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("finish_date")
    private String finishDate;
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("content_id")
    private int contentId;
    @SerializedName("product_id")
    private int productId;
    @SerializedName("current_date")
    private String currentDate;
    @SerializedName("remain_minutes")
    private long remainMinutes;

    public String getFinishDate() {
        return finishDate;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

}
