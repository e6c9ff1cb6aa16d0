/*
 * Nested post entry of a vote; rate is boxed, so getRate returns null when "rate" is absent.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VotePost implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("rate")
    private Integer rate;

    public Integer getRate() {
        return rate;
    }


}
