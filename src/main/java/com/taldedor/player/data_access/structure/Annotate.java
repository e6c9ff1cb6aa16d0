/*
 * Highlight or note over a start–end range on a page, converted to and from JSON. toJson builds an
 * outer object with product_id, md5, type "ANNOTATION" and action around a content object.
 * fillFromJson reads the keys of such a content object, not the outer one.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class Annotate {
	public static final int HIGHLIGHT_TYPE = 0;
	public static final int NOTE_TYPE = 1;
	public long productId;
	public int start;
	public int end;
	public String text;
	public String selectionText;
	public int page;
	public int id;
	public int type;
	public String hashCode;
	public String userId;
	public int startSentence;
	public String action;
	public boolean isDirty;

	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("product_id", productId);
		result.put("md5", hashCode);
		JSONObject content = new JSONObject();
		content.put("product_id", productId);
		content.put("page", page);
		content.put("start", start);
		content.put("end", end);
		// selectionText must be non-null here; it is cut to its first 100 chars, so a 150-char
		// selection sends chars 0–99.
		String sentSelection = selectionText;
		if (selectionText.length() > 100)
			sentSelection = selectionText.substring(0, 100);

		// A highlight sends its selection as text and an empty selection_text; a note sends its
		// own text plus the selection. Any other type value sends neither key.
		if (type == Annotate.HIGHLIGHT_TYPE) {
			content.put("text", sentSelection);
			content.put("selection_text", "");
		} else if (type == Annotate.NOTE_TYPE) {
			content.put("text", text);
			content.put("selection_text", sentSelection);
		}
		content.put("type", type);
		result.put("content", content);
		result.put("type", "ANNOTATION");
		result.put("action", action);
		return result;
	}

	public void fillFromJson(JSONObject json) throws JSONException {
		productId = json.getLong("product_id");
		page = json.getInt("page");
		start = json.getInt("start");
		end = json.getInt("end");
		type = json.getInt("type");
		// Mirrors toJson: for a highlight the text key fills selectionText and selection_text
		// fills text. Any other type leaves both fields unchanged.
		if (type == Annotate.HIGHLIGHT_TYPE) {
			selectionText = json.getString("text");
			text = json.getString("selection_text");
		} else if (type == Annotate.NOTE_TYPE) {
			text = json.getString("text");
			selectionText = json.getString("selection_text");
		}

	}
}
