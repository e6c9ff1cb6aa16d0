/*
 * Plain mutable holder pairing a name and value with a numeric id.
 */
package com.taldedor.player.data_access.structure;

public class Attribute {

	public String name;
	public String value;
	public int id;

}
