/*
 * A user's comment on a content item, read from JSON by fromJson. The short form and its
 * displayShort flag are not filled from JSON; callers set them.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	private String comment;
	private String date;
	private String name;
	public boolean displayShort = false;
	private String shortComment;
	private int contentId;
	private String contentName;


	/**
	 * user, date, comment and content_id are required and throw JSONException when missing.
	 * content_name is optional and stays null without it. The user key fills name.
	 */
	public static Comment fromJson(JSONObject json) throws JSONException {
		Comment result = new Comment();
		result.name = json.getString("user");
		result.date = json.getString("date");
		result.comment = json.getString("comment");
		result.contentId = json.getInt("content_id");
		if(json.has("content_name"))
			result.contentName = json.getString("content_name");
		return result;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortComment() {
		return shortComment;
	}

	public void setShortComment(String shortComment) {
		this.shortComment = shortComment;
	}

}
