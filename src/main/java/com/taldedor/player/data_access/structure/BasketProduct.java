/*
 * Basket entry built from a JSON object. It adds price, cover, download, count and size fields to
 * Product and keeps its own name field. fromJson fills every field from required keys, and the
 * setters store values without checks.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketProduct extends Product {
	public static final String TAG = "TALDEDOR_BASKET_PRODUCT";
	private String name;
	private long contentId;
	private double price;
	private int discountedPrice;
	private String coverLink;
	private int binaryFormatId;
	private String downloadLink;
	private int orderCount;
	private int fileSize;

	public BasketProduct() {
		super();
	}

	/**
	 * Every key read here is required. A missing key or a value of the wrong type makes org.json
	 * throw JSONException, and no partly filled product is returned.
	 */
	public static BasketProduct fromJson(JSONObject jsonObject)
			throws JSONException {
		BasketProduct product = new BasketProduct();
		product.setProductId(jsonObject.getLong("product_id"));
		product.setName(jsonObject.getString("name"));
		product.setPrice(jsonObject.getDouble("price"));
		product.setDiscountedPrice(jsonObject.getInt("discounted_price"));
		// cover_link is an object whose own cover_link key holds the URL.
		product.setCoverLink(jsonObject.getJSONObject("cover_link").getString("cover_link"));
		product.setContentId(jsonObject.getLong("content_id"));
		// product_id, format_id and product_attributes go through Product's setters, not through
		// fields of this class.
		product.setFormatId(jsonObject.getInt("format_id"));
		product.setBinaryFormatId(jsonObject.getInt("binary_format_id"));
		product.setDownloadLink(jsonObject.getString("download_link"));
		product.setOrderCount(jsonObject.getInt("count"));
		product.setFileSize(jsonObject.getInt("file_size"));

		// product_attributes is read as a string and handed unparsed to setAttributes.
		final String attrs = jsonObject.getString("product_attributes");
		product.setAttributes(attrs);
		return product;
	}

	/**
	 * Overridden to use this class's name field, so a BasketProduct seen as a Product reads and
	 * writes the name stored here.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(int discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public String getCoverLink() {
		return coverLink;
	}

	public void setCoverLink(String coverLink) {
		this.coverLink = coverLink;
	}

	public int getBinaryFormatId() {
		return binaryFormatId;
	}

	public void setBinaryFormatId(int binaryFormatId) {
		this.binaryFormatId = binaryFormatId;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int count) {
		this.orderCount = count;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

}
