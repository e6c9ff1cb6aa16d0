/*
 * Holds a banner's image source and link URL read from JSON. Each key is optional, and an absent
 * key leaves its field null.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {

	private String srcImage;
	private String url;

	public BannerItem(JSONObject json) throws JSONException {

		if(json.has("url"))
			this.url = json.getString("url");

		if (json.has("src_image"))
			this.srcImage = json.getString("src_image");


	}

	public String getSrcImage() {
		return srcImage;
	}

	public String getUrl() {
		return url;
	}
}
