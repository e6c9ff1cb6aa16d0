/*
 * Describes one filter field that fromJson parses from a server JSON object: its kind (list, text
 * or radio), its ids, its operator and, for fields with options, a choice list headed by an "all"
 * entry. getDisplayValue picks the text shown at first, and the setters then update the selected
 * id and value as a choice is made. getFilterString builds a query fragment from the name and
 * operator, with a %s placeholder for the chosen value, followed by any extra request parameters.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LabelledText;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter field data
 */
public class FilterData {
	public final static String TAG = "FILTER_DATA";

	/**
	 * Type codes kept in type; fromJson maps the JSON strings list, text and radio to them and
	 * leaves 0 for any other string.
	 */
	public final static int LIST = 1;
	public final static int TEXT = 2;
	public static final int RADIO = 3;

	private String name = "";
	private String title = "";
	private String value;
	private int type;
	private String operator = "";
	private ArrayList<LabelledText> data;
	private int selectedId;
	private String selectedValue = "";
	private int id;
	private String requestParam = "";

	/**
	 * Parses the given JSON object into a FilterData object
	 * 
	 * @param object
	 * @return FilterData object, specified by the given JSON object
	 * @throws JSONException
	 */
	public static FilterData fromJson(JSONObject object) throws JSONException {
		FilterData result = new FilterData();
		if (object.getString("type").equals("list"))
			result.type = LIST;
		else if (object.getString("type").equals("text"))
			result.type = TEXT;
		else if (object.getString("type").equals("radio"))
			result.type = RADIO;

		if (object.has("id"))
			result.id = object.getInt("id");
		if (object.has("value"))
			result.value = object.getString("value");
		if (object.has("name"))
			result.name = object.getString("name");
		if (object.has("title"))
			result.title = object.getString("title");
		if (object.has("op"))
			result.operator = object.getString("op");
		// The "data" key holds a JSON array encoded inside a string; an empty string counts the
		// same as a missing key, so data stays null and hasData returns false.
		if (object.has("data") && !object.getString("data").matches("")){
			result.data = new ArrayList<>();
			JSONArray temp = new JSONArray(object.getString("data"));
			// A synthetic "all" option with label -1 is always placed first, so two server items
			// give a three-entry list and index 0 means no restriction.
			LabelledText allItem = new LabelledText();
			allItem.label = "-1";
			allItem.text = PlayerApp.getAppContext().getString(
					R.string.player_lbl_category_all);
			result.data.add(allItem);
			for (int i = 0; i < temp.length(); i++) {
				LabelledText item = new LabelledText();
				item.label = temp.getJSONObject(i).getString("id");
				item.text = temp.getJSONObject(i).getString("name");
				result.data.add(item);
			}
			
			// Because data now begins with the "all" entry, a list or radio field first shows that
			// entry's text, and selectedId 0 points at it.
			result.selectedValue = getDisplayValue(result);
			result.selectedId = 0;
		}

		if (object.has("request_params"))
			result.requestParam = object.getString("request_params");
		else
			result.requestParam = "";

		return result;
	}

	/**
	 * Returns the text of the first option for radio and list fields, and an empty string for text
	 * fields, for fields without data, or when a null is hit during the lookup.
	 */
	public static String getDisplayValue(FilterData selectedFilterData) {
		try {
			if (selectedFilterData.hasData()) {
				switch (selectedFilterData.getType()) {
				case FilterData.RADIO:
					return selectedFilterData.getData().get(0).text;
				case FilterData.LIST:
					return	selectedFilterData.getData().get(0).text;
				case FilterData.TEXT:
					return "";
				}
			}
		} catch (NullPointerException ex) {
			ex.getMessage();
			ex.fillInStackTrace();
			PlayerApp.reservedNoArg();
		}
		return "";
	}

		public ArrayList<LabelledText> getData() {
		return data;
	}

	public int getId() {
		return id;
	}

	/**
	 * For name "cat", operator "eq" and no request params the result is "filter=cat||eq||%s"; the
	 * %s is left for String.format to fill with the selected value.
	 */
	public String getFilterString() {
		return new StringBuilder().append("filter=").append(name).append("||").append(operator).append("||%s").append(getRequestParamFilter()).toString();
	}

	public String getRequestParamFilter()
	{
		// Non-empty params get the prefix "&filter=" so they append as a second filter; an empty
		// value is returned unchanged.
		if( !requestParam.matches("") )
			return "&filter="+requestParam;
		else
			return requestParam;	
	}
	
	public int getSelectedId() {
		
		return selectedId;
	}

	public String getSelectedValue() {
		
		return selectedValue;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public boolean hasData() {
		return data != null;
	}

	public void setSelectedId(int selectedId) {
	
		this.selectedId = selectedId;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}
