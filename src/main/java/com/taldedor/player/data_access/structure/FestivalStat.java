/*
 * Pairs public and private FestivalStatistic values.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalStat implements Serializable {
    @SerializedName("public")
    private FestivalStatistic publicStat;

    @SerializedName("private")
    private FestivalStatistic privateStat;

    public FestivalStatistic getPrivateStat() {
        return privateStat;
    }

    public FestivalStatistic getPublicStat() {
        return publicStat;
    }
}
