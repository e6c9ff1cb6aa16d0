/*
 * Gson-mapped voting criterion; id is a boxed Integer, so it stays null when the JSON omits it.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalCriteria implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("criteria")
    private String criteria;

    public String getCriteria() {
        return criteria;
    }
}
