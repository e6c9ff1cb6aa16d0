/*
 * Maps the JSON keys post and member to two int counts, with no accessors.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

public class FestivalProfileStatistics {
    @SerializedName("post")
    private int postCount;

    @SerializedName("member")
    private int memberCount;
}
