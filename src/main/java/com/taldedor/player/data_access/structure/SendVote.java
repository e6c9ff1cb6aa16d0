/*
 * Vote payload of an id and a rate, which Gson writes under those same keys.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendVote implements Serializable{

    @SerializedName("id")
    private int id;

    @SerializedName("rate")
    private int rate;

    /**
     * Both values are set once here, and the class has no setters.
     */
    public SendVote(int id,int rate){
        this.id=id;
        this.rate=rate;
    }

    public int getId() {
        return id;
    }

    public int getRate() {
        return rate;
    }
}
