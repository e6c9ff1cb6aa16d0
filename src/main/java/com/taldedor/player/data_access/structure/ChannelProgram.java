/*
 * Gson-mapped channel program. Its times are held both as start/finish strings and as start/finish
 * datetime strings, and none of them is parsed here; the ids are Strings except contentId.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelProgram implements Serializable {

    @SerializedName("id")
    private String programId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("title")
    private String programTitle;


    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("start")
    private String startTime;

    @SerializedName("finish")
    private String finishTime;

    /**
     * Boxed Long, so it is null rather than 0 when the JSON has no duration.
     */
    @SerializedName("duration")
    private Long duration;

    @SerializedName("start_datetime")
    private String startDateTime;

    @SerializedName("finish_datetime")
    private String finishDateTime;

    @SerializedName("content_id")
    private int contentId;


    /**
     * Carries no JSON key; it is set only through setPlaying and starts false.
     */
    private boolean isPlaying;


    public String getAvatarUrl() {
        return avatarUrl;
    }


    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getContentId() {
        return contentId;
    }



    public Long getDuration() {
        return duration;
    }

    public String getFinishDateTime() {
        return finishDateTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getProgramTitle() {
        return programTitle;
    }


    public String getStartDateTime() {
        return startDateTime;
    }

    public String getStartTime() {
        return startTime;
    }


    public boolean isPlaying() {
        return isPlaying;
    }

}
