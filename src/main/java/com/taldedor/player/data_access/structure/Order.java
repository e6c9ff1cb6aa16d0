/*
 * Builds an order from a server JSON object in fromJson, filling fields through the setters:
 * invoice and discount code, an optional delivery address, state and tracking details, prices, and
 * the purchased products. Prices are worked out during parsing: the discount is the gap between
 * price and discounted price, and the final price adds the shipment cost to the discounted amount.
 * Products are parsed one at a time with BasketProduct.fromJson into a fixed-size array. A missing
 * required key makes the JSONObject getters throw JSONException to the caller, while optional keys
 * are checked with has first.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an order data
 */
public class Order {

	private long invoiceId;
	private String discountCode;

	/**
	 * Set by fromJson to whether an address object was present; when it is false, the address
	 * strings stay null and the province and city ids stay 0.
	 */
	private boolean hasAddress;
	private String provinceName;
	private String cityName;
	private int provinceId;
	private int cityId;
	private String recipient;
	private String phone;
	private String postalCode;
	private String address;

	private int state;
	private String stateTitle;
	private String adminDescription;
	private String trackingCode;
	private String trackingInfoLink;
	private String factorNumber;
	private String createDate;
	private String paymentDate;
	/**
	 * price is the list price read from JSON, while discount and finalPrice are computed in
	 * fromJson.
	 */
	private double price;
	private double discount;
	private double shipmentCost;
	private double finalPrice;

	private BasketProduct[] products;

	/**
	 * Parses the given JSON object into an Order object
	 * 
	 * @param object
	 * @return Order object, specified by the given JSON object
	 * @throws JSONException
	 */
	public static Order fromJson(JSONObject object) throws JSONException {
		Order result = new Order();
		result.setInvoiceId(object.getLong("id"));
		// discount_code is required, so getString throws if the key is absent.
		result.setDiscountCode(object.getString("discount_code"));

		if (object.has("address")) { // The order has an address
			result.setHasAddress(true);

			// Every key inside the address object is required, so a partial address aborts parsing
			// with JSONException.
			JSONObject address = object.getJSONObject("address");
			result.setProvinceName(address.getString("province_name"));
			result.setCityName(address.getString("city_name"));
			result.setProvinceId(address.getInt("province_id"));
			result.setCityId(address.getInt("city_id"));
			result.setRecipient(address.getString("recipient"));
			result.setPhone(address.getString("phone"));
			result.setPostalCode(address.getString("postal_code"));
			result.setAddress(address.getString("address"));
		}
		else {
			result.setHasAddress(false);
		}

		// state is required, unlike the title, description, tracking and date keys below; those
		// are guarded by has and stay null when absent.
		result.setState(object.getInt("state"));
		if (object.has("state_title"))
			result.setStateTitle(object.getString("state_title"));
		if (object.has("admin_description"))
			result.setAdminDescription(object.getString("admin_description"));
		if (object.has("tracking_code"))
			result.setTrackingCode(object.getString("tracking_code"));
		if (object.has("tracking_info_link"))
			result.setTrackingInfoLink(object.getString("tracking_info_link"));
		if (object.has("factor_number"))
			result.setFactorNumber(object.getString("factor_number"));
		if (object.has("create_date"))
			result.setCreateDate(object.getString("create_date"));
		if (object.has("payment_date"))
			result.setPaymentDate(object.getString("payment_date"));

		result.setPrice(object.getDouble("price"));
		// Reset to zero first, so an order without discounted_price reports no discount.
		result.setDiscount(0D);
		// Discount is the difference between the price and the discounted price
		if (object.has("discounted_price"))
			result.setDiscount(result.getPrice() - object.getDouble("discounted_price"));
		// transport_cost is required, as are price and products.
		result.setShipmentCost(object.getDouble("transport_cost"));
		// Total price after applying discount (and shipment cost)
		double priceWithoutShipmentCost = result.getPrice() - result.getDiscount();
		// For price 100000, discounted_price 80000 and transport_cost 5000, the discount is 20000
		// and the final price is 80000 + 5000 = 85000.
		result.setFinalPrice(priceWithoutShipmentCost + result.getShipmentCost());

		JSONArray products = object.getJSONArray("products");
		// The array is sized from the JSON array and then filled in place through getProducts, so
		// each index matches the same JSON index; an empty array gives an order with no products.
		result.setProducts(new BasketProduct[products.length()]);
		for (int i = 0; i < result.getProducts().length; i++) {
			// An exception while parsing any single product aborts the whole order.
			BasketProduct product = BasketProduct.fromJson(products.getJSONObject(i));
			result.getProducts()[i] = product;
		}

		return result;
	}

	public String getAddress() {
		return address;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
	}

	public void setProducts(BasketProduct[] products) {
		this.products = products;
	}

	public String getAdminDescription() {
		return adminDescription;
	}

	public void setFinalPrice(double finalPrice) {
		this.finalPrice = finalPrice;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setAdminDescription(String adminDescription) {
		this.adminDescription = adminDescription;
	}

	public String getCityName() {
		return cityName;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getDiscount() {
		return discount;
	}

	public void setShipmentCost(double shipmentCost) {
		this.shipmentCost = shipmentCost;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFactorNumber() {
		return factorNumber;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public void setFactorNumber(String factorNumber) {
		this.factorNumber = factorNumber;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public double getPrice() {
		return price;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	/**
	 * Returns the stored array itself, the same one fromJson writes into.
	 */
	public BasketProduct[] getProducts() {
		return products;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setStateTitle(String stateTitle) {
		this.stateTitle = stateTitle;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	public double getShipmentCost() {
		return shipmentCost;
	}

	public void setTrackingInfoLink(String trackingInfoLink) {
		this.trackingInfoLink = trackingInfoLink;
	}

	public String getStateTitle() {
		return stateTitle;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public String getTrackingInfoLink() {
		return trackingInfoLink;
	}

	/**
	 * Returns the flag set by fromJson; check it before reading the address getters, which return
	 * null for orders without an address.
	 */
	public boolean hasAddress() {
		return hasAddress;
	}
}
