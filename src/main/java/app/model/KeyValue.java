/*
 * Gson-mapped pair of an integer id and a string value, read and written through plain accessors.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class KeyValue
{
	@SerializedName("id") private int id;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	@SerializedName("value") private String value;

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
