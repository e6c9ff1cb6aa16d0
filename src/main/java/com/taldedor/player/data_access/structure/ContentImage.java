/*
 * A plain holder with public fields and no behaviour; the type tells which meaning secondLink has.
 */
package com.taldedor.player.data_access.structure;

/**
 * One slide of the content image slider: firstLink is the image shown, secondLink the video of a
 * trailer or the small image of a screenshot.
 */
public class ContentImage {
	public String firstLink;
	public String secondLink;
	public ContentImageType type;
}
