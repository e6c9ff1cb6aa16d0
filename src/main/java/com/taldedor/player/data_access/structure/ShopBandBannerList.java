/*
 * Turns a JSON array into BannerItem objects once, in the constructor, and afterwards only hands
 * out the list.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A shop band of banners, each built from one object of the band's "content" array.
 */
public class ShopBandBannerList extends ShopBand {

	private ArrayList<BannerItem> bannerItems = new ArrayList<>();

	/**
	 * Keeps the array's order. An empty array gives an empty list, and any element that is not an
	 * object makes getJSONObject throw, which stops the whole band.
	 */
	public ShopBandBannerList(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++)
			bannerItems.add(new BannerItem(jsonArray.getJSONObject(i)));
	}

	/**
	 * Returns the live list rather than a copy, so a change made by one caller is seen by every
	 * other holder.
	 */
	public ArrayList<BannerItem> getBannerItems() {
		return bannerItems;
	}
}
