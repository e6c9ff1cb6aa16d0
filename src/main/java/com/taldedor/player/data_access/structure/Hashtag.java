/*
 * A Gson-mapped hashtag summary holding a chat id, an avatar link, and post, follower and
 * follow-state values. Only the follow state and the follower count have setters, so only these
 * two can change after loading.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

public class Hashtag{
	@SerializedName("chat_id")           private String chatId;
	/**
	 * It has no SerializedName, so Gson matches the JSON key "hashtagName" literally; no accessor
	 * exposes it.
	 */
	private String hashtagName ;
	@SerializedName("follow_state")		private int followState ;
	@SerializedName("post_count")		private int postCount ;
	@SerializedName("follower_count")		private int followerCount ;
	@SerializedName("avatar_link")		private String avatarUrl ;

	public String getAvatarUrl() {
		return avatarUrl;
	}


	public void setFollowState(int followState) {
		this.followState = followState;
	}

	public String getChatId() {
		return chatId;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getFollowState() {
		return followState;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public int getPostCount() {
		return postCount;
	}
	
	
	
}
