/*
 * A Gson-mapped upload description that joins the content topic with its products, people,
 * subjects, tags, attributes and system tags. Every list starts empty and the content starts as a
 * new Topic, so the getters have objects to return when the JSON omits those keys. Only the system
 * tags can be replaced, through setSisTags.
 */
package com.taldedor.player.data_access.structure;

import app.model.KeyValue;
import app.model.NameRequest;
import app.model.Person2;
import app.model.PriceFormat;
import app.model.Topic;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieUploadedContent {

	@SerializedName("id")
	private Long id;

	@SerializedName("content")
	private Topic uploadContent = new Topic();
	@SerializedName("products")
	private ArrayList<PriceFormat> products = new ArrayList<>();
	@SerializedName("people")
	private ArrayList<Person2> persons = new ArrayList<>();
	@SerializedName("subjects")
	private ArrayList<Object> subjects = new ArrayList<>();
	@SerializedName("tags")
	private ArrayList<NameRequest> tags = new ArrayList<>();
	@SerializedName("attributes")
	private ArrayList<KeyValue> Attribute = new ArrayList<>();
	@SerializedName("systags")
	private ArrayList<Integer> sisTags = new ArrayList<>();

	public ArrayList<KeyValue> getAttribute() {
		return Attribute;
	}

	public void setSisTags(ArrayList<Integer> sisTags) {
		this.sisTags = sisTags;
	}

	public ArrayList<Person2> getPersons() {
		return persons;
	}


	public ArrayList<PriceFormat> getProducts() {
		return products;
	}

	public ArrayList<NameRequest> getTags() {
		return tags;
	}

	public Topic getUploadContent() {
		return uploadContent;
	}



}
