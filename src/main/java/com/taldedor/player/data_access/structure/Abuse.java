/*
 * Gson-mapped item holding a numeric id and a description, both read-only.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

public class Abuse {
	@SerializedName("id")
	private int abuseId;
	@SerializedName("description")
	private String desCription;

	public int getAbuseId() {
		return abuseId;
	}
	public String getDescription() {
		return desCription;
	}

}
