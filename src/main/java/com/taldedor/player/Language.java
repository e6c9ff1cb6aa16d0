/*
 * Records for each interface language whether it reads right to left, and turns a list index into
 * its constant.
 */
package com.taldedor.player;

/**
 * Languages of the interface, in the order of R.array.languageTitles. The name is the locale's
 * language code.
 */
public enum Language
{
	fa(true),
	en(false);

	private final boolean rtl;

	Language(boolean rtl)
	{
		this.rtl = rtl;
	}

	public boolean isRtl()
	{
		return rtl;
	}

	/**
	 * Index 0 gives fa and 1 gives en; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static Language fromIndex(int index)
	{
		return values()[index];
	}
}
