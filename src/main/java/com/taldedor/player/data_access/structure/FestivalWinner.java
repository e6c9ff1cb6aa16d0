/*
 * A Gson-mapped record that pairs a criterion's name and numeric id with the list of winners read
 * from the "top_posts" key.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FestivalWinner implements Serializable {

	@SerializedName("criteria")
	private String criteriaName;

	@SerializedName("id")
	private int critriaId;

	public String getCriteriaName() {
		return criteriaName;
	}

	public int getCriteriaId() {
		return critriaId;
	}

	public ArrayList<Winner> getWinners() {
		return winners;
	}

	/**
	 * Starts as an empty list, so getWinners still has a list to return when the JSON omits
	 * "top_posts".
	 */
	@SerializedName("top_posts")
	private ArrayList<Winner> winners = new ArrayList<>();
}
