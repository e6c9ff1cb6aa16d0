/*
 * A Gson-mapped follow entry that bundles a chat id, a user name and id, an avatar, a follow
 * state, and the festival, type and subject ids it refers to.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Follow implements Serializable {
	@SerializedName("id") public String  chatId;
	@SerializedName("name") public String userName;
	/**
	 * Created up front so an avatar object exists even when the JSON omits "avatar".
	 */
	@SerializedName("avatar") public Avatar avatar = new Avatar();
	@SerializedName("user_id") public long userId ;
	@SerializedName("follow_state") public int followState;
	@SerializedName("festival_id") public String festivalId;
	@SerializedName("type_id") public int typeId ;
	@SerializedName("subject_id") public int subjectId ;


}
