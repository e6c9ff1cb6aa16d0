/*
 * Stored by name in AppSettings.
 */
package com.taldedor.player;

/**
 * Countries the user may choose, in the order of R.array.countryTitles.
 */
public enum Country
{
	ir,
	af,
	tj;

	public static Country fromIndex(int index)
	{
		// For example, 1 gives af. An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return values()[index];
	}
}
