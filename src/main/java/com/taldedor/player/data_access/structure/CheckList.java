/*
 * Gson-mapped list of checklist items under the checklist key, with a price held as a String;
 * items stays null when the key is absent.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckList implements Serializable {


	@SerializedName("checklist")
    private ArrayList<CheckListItem> items;

	@SerializedName("price")
	private String price;


	public ArrayList<CheckListItem> getItems() {
		return items;
	}


	public String getPrice() {
		return price;
	}
}
