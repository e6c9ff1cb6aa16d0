package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product comment parsed from the server. displayShort and shortComment are never filled from
 * JSON.
 */
public class Comment {
	private String comment;
	private String date;
	private String name;
	public boolean displayShort = false;
	private String shortComment;
	private int contentId;
	private String contentName;


	/**
	 * The JSON key "user" becomes name. content_name is optional and stays null when absent.
	 */
	public static Comment fromJson(JSONObject obj) throws JSONException {
		Comment result = new Comment();
		result.name = obj.getString("user");
		result.date = obj.getString("date");
		result.comment = obj.getString("comment");
		result.contentId = obj.getInt("content_id");
		if(obj.has("content_name"))
			result.contentName = obj.getString("content_name");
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
