/*
 * Holds a publisher's id, title and logo link, built through the create factory.
 */
package com.taldedor.player.data_access.structure;

public class Publisher {
	public static final String TAG = "PERSONS";

	private int id;
	private String logoLink;
	private String title;
	private int bookCount;

	public static Publisher create(int id, String title, String logoLink) {
		Publisher publisher = new Publisher();
		publisher.id = id;
		publisher.title = title;
		publisher.logoLink = logoLink;
		return publisher;
	}

	public int getId() {
		return id;
	}

	public String getLogoLink() {
		return logoLink;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds the copy by hand instead of calling super.clone, carrying over id and title. logoLink
	 * and bookCount keep their defaults in the copy.
	 */
	@Override
	public Publisher clone() {
		Publisher closeCopy = new Publisher();
		closeCopy.id = this.id;
		closeCopy.title = this.title;
		return closeCopy;
	}

}
