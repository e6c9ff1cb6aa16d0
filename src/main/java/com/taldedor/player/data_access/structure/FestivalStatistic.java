/*
 * Holds two counters that Gson reads from JSON under the keys "member" and "post"; the post count
 * has a getter but no setter.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FestivalStatistic implements Serializable
{
	@SerializedName("member")
	private int member ;
	@SerializedName("post")
	private int postCount ;

	public int getMember() {
		return member;
	}

	public void setMember(int member) {
		this.member = member;
	}

	public int getPostCount() {
		return postCount;
	}
}
