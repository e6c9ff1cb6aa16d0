/*
 * Bookmark at a page and audio position. toJson wraps it in an outer object with product_id, md5,
 * type "BOOKMARK" and action around a content object, and fillFromJson refills it from such a
 * content object.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class Bookmark {
	public long productId;
	public String hashCode;
	public long page;
	public String userId;
	public int audioPosition;
	public int state;
	public String action;
	public int version;
	public String text;

	public Bookmark() {
	}

	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("product_id", productId);
		result.put("md5", hashCode);
		JSONObject content = new JSONObject();
		content.put("product_id", productId);
		content.put("page", page);
		content.put("version", version);
		content.put("audioPosition", audioPosition);
		content.put("text", text);
		result.put("content", content);
		result.put("type", "BOOKMARK");
		result.put("action", action);
		return result;
	}

	public void fillFromJson(JSONObject json) throws JSONException {
		// product_id is read with getInt and widened into the long field.
		productId = json.getInt("product_id");
		page = json.getLong("page");
		// audioPosition is optional and keeps its current value when absent. version falls back to
		// 0, and text is required.
		if (json.has("audioPosition"))
			audioPosition = json.getInt("audioPosition");
		version = json.has("version") ? json.getInt("version") : 0;
		text = json.getString("text");

	}
}
