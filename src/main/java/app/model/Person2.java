/*
 * Gson-mapped person with name, short name, role and order; only name and role have accessors
 * here.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * شخص
 */
public class Person2
{
	@SerializedName("name") private String name;
	@SerializedName("short_name") private String shortName;
	/**
	 * Held as a long, so role values beyond int range still fit.
	 */
	@SerializedName("role") private long role;
	@SerializedName("order") private int order;

	public String getName()
	{
		return name;
	}

	public void setRole(long role) {
		this.role = role;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRole()
	{
		return role;
	}
}
