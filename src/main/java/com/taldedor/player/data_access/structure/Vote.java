/*
 * Gson fills the private fields from keys such as "criteria", "expert", "normal" and "post_1" to
 * "post_3". The rates are primitive floats that read 0 when absent, while missing posts stay null.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vote implements Serializable {
    @SerializedName("criteria")
    private String criteria;

    @SerializedName("expert")
    private float expertRate;

    @SerializedName("id")
    private int id;

    @SerializedName("normal")
    private float normalRate;

    /**
     * Each post is a nested VotePost object.
     */
    @SerializedName("post_1")
    private VotePost firstPost;

    @SerializedName("post_2")
    private VotePost secondPost;

    @SerializedName("post_3")
    private VotePost thirdPost;

    public String getCriteria() {
        return criteria;
    }


    public VotePost getFirstPost() {
        return firstPost;
    }

    public int getId() {
        return id;
    }

    public float getNormalRate() {
        return normalRate;
    }
}
