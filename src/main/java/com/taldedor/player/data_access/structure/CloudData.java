/*
 * Holds one record read from JSON with md5, content, type and action, all required strings. The
 * ANNOTATION and BOOKMARK constants equal the type values written by Annotate.toJson and
 * Bookmark.toJson.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudData {
	public static final String ANNOTATION = "ANNOTATION";
	public static final String BOOKMARK = "BOOKMARK";
	public static final String LAST_READ_PAGE = "LAST_READ_PAGE";
	private String hashCode;
	private String content;
	private String type;
	private String action;

	/**
	 * content is taken with getString and kept unparsed, and a missing key throws JSONException.
	 */
	public static CloudData fromJson(JSONObject cloudData) throws JSONException {
		CloudData result = new CloudData();
		result.hashCode = cloudData.getString("md5");
		result.content = cloudData.getString("content");
		result.type = cloudData.getString("type");
		result.action = cloudData.getString("action");

		return result;
	}

	public String getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	public String getContent() {
		return content;
	}

	public String getHashCode() {
		return hashCode;
	}

}
