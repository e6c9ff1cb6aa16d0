/*
 * Serializable item whose id and title map to JSON keys, plus a selected flag starting false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Content2 implements Serializable
{
	@SerializedName("id") public int id;
	@SerializedName("title") public String title;
	public boolean selected = false;
	public String description;
}
