package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a payment gate data
 */
public class PaymentGate {

	/**
	 * Declaration order differs from the numeric values. fromValue matches value, not ordinal, so
	 * the order does not affect parsing.
	 */
	public enum InteractionLevels {
		FARAKETAB_PAYMENT(0),
		NORMAL(3),
		PAYMENT_GATEWAY(4),
		HSDP(2),
		USSD(1),
		CEFEBAZAAR_PAYMENT(5);

		private int value;

		InteractionLevels(int value) {
			this.value = value;
		}

		public static InteractionLevels fromValue(int passedValue) {
			for (InteractionLevels typeEnum : values()) {
				if (typeEnum.value == passedValue) {
					return typeEnum;
				}
			}
			// An unknown number leaves fromJson as IllegalArgumentException, not JSONException.
			throw new IllegalArgumentException(String.format("no type corresponding to '%s' was found", passedValue));
		}
	}

	public int id;
	public String name;
	public String successUrl = "";
	public InteractionLevels interactionLevels;

	/**
	 * Parses the given JSON object into a PaymentGate object
	 * 
	 * @param object
	 * @return PaymentGate object, specified by the given JSON object
	 * @throws JSONException
	 */
	public static PaymentGate fromJson(JSONObject object) throws JSONException {
		PaymentGate result = new PaymentGate();
		result.id = object.getInt("id");
		result.name = object.getString("name");
		// successUrl stays "" when the key is absent.
		if (object.has("success_url"))
			result.successUrl = object.getString("success_url");
		int interactionLevelValue = object.getInt("interaction_levels");
		result.interactionLevels = InteractionLevels.fromValue(interactionLevelValue);

		return result;
	}
}
