/*
 * A Gson model of one join row. The three private Integer fields are filled from content_id,
 * person_id and role, and they stay null when a key is missing; being Serializable, the object can
 * travel inside a Bundle or Intent.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Join row linking one content id to one person id, with the person's role in that content.
 */
public class ContentPerson implements Serializable {
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("person_id")
    @Expose
    private Integer personId;
    @SerializedName("role")
    @Expose
    private Integer role;

}
