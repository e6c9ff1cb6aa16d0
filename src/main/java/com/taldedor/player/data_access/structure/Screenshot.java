package com.taldedor.player.data_access.structure;

/**
 * Plain holder for a screenshot's id and two image URLs.
 */
public class Screenshot {

	public int id;
	public String bigImageUrl;
	public String smallImageUrl;

}
