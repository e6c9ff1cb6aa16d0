/*
 * A plain news category record in which the item count is held as a string.
 */
package com.taldedor.player.data_access.structure;

public class NewsCategory
{
	public String id;
	public String title;
	public String iconUrl;
	public String count;
}
