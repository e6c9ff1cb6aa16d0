/*
 * A plain public-field news item made only of strings, including the view count and both a Jalali
 * and a plain date.
 */
package com.taldedor.player.data_access.structure;

public class News
{
	public String id;

	public String title;

	public String jalaliDate;

	public String date;

	public String content;
	
	public String contentUrl;
	
	public String iconUrl;

	public String viewCount;

	public String categoryTitle;

}
