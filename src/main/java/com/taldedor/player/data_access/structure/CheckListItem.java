/*
 * Gson-mapped checklist entry; its id comes from the id key and its description from the title
 * key.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckListItem implements Serializable {

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String desc;


	public String getDesc() {
		return desc;
	}


	public int getId() {
		return id;
	}
}
