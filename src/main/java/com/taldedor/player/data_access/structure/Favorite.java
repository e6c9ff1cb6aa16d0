/*
 * A plain record of public fields; the content id is a long, while the user id is kept as text.
 */
package com.taldedor.player.data_access.structure;

/**
 * A favourite content of a user, one row of the favorite table. state is 1 for a favourite and 0
 * once it has been taken back.
 */
public class Favorite {
	public long contentId;
	public String userId;
	public int state;
}
