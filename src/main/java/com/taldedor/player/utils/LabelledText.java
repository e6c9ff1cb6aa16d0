package com.taldedor.player.utils;

/**
 * A text with a label, such as a tag or a filter option: label holds its id, text its name.
 */
public class LabelledText {
	public String label;
	public String text;
}
