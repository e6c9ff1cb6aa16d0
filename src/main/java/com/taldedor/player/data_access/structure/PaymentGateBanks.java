package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a payment banks data
 */
public class PaymentGateBanks {

	public int bankId;
	public PaymentGate paymentGate;
	public String name;
	public String url;
	public String iconUrl;

	/**
	 * Parses the given JSON object into a PaymentGateBanks object
	 *
	 * @param object
	 * @param paymentGate
	 * @return PaymentGateBanks object, specified by the given JSON object
	 * @throws JSONException
	 */
	public static PaymentGateBanks fromJson(JSONObject object , PaymentGate paymentGate) throws JSONException {
		PaymentGateBanks result = new PaymentGateBanks();

		result.bankId = object.getInt("id");

		// The gate is stored as given and not read from JSON, so banks built with one gate share
		// that instance.
		result.paymentGate =paymentGate;

		// name, url and icon are all required; a missing key throws JSONException.
		result.name = object.getString("name");
		result.url = object.getString("url");
		result.iconUrl = object.getString("icon");

		return result;
	}
}
