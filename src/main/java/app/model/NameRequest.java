/*
 * Request body carrying one name under the JSON key "name".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class NameRequest
{
	@SerializedName("name") private String name;

	public void setName(String name) {
		this.name = name;
	}
}
