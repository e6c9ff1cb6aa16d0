/*
 * Gson-mapped channel with id, title, stream URL, avatar, price and type id. Only the avatar, id,
 * title and stream URL have getters, and price is held as a String.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {


	@SerializedName("id")
	private String channelId;

	@SerializedName("title")
	private String channelName;

	@SerializedName("stream_url")
	private String streamUrl;

	@SerializedName("price")
	private String price;

	@SerializedName("avatar")
	private Avatar channelAvatar;

	@SerializedName("type_id")
    private int chatTypeId;


	public Avatar getChannelAvatar() {
		return channelAvatar;
	}


	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getStreamUrl() {
		return streamUrl;
	}


}
