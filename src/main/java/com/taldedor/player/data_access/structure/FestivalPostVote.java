/*
 * Gson-mapped vote summary for a festival post: whether the user can rate, counts, rank, total
 * rate, per-criterion votes and the festival's details.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FestivalPostVote implements Serializable {
    @SerializedName("can_rate")
    private boolean canRate;

    /**
     * Counts and rank are boxed, so absent keys stay null and unboxing them throws
     * NullPointerException; canRate defaults to false.
     */
    @SerializedName("rate_count")
    private Integer rateCount;

    @SerializedName("rank")
    private Integer rank;

    @SerializedName("festival_details")
    private FestivalDetail festival;

    @SerializedName("total_rate")
    private Long total_rate;

    @SerializedName("rates_by_criteria")
    private ArrayList<Vote> vote;

    public boolean getCanRate() {
        return canRate;
    }

    public FestivalDetail getFestival() {
        return festival;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getRateCount() {
        return rateCount;
    }

    public Long getTotalRate() {
        return total_rate;
    }

    public ArrayList<Vote> getVote() {
        return vote;
    }
}
