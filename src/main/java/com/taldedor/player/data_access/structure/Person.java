package com.taldedor.player.data_access.structure;

/**
 * This is a person data
 */
public class Person {
	/**
	 * Plain holder with no parsing. Unset fields keep Java defaults.
	 */
	public int id;
	public String name;
	public String description;
	public int role;
	public String avatarUrl;
	public long userId;
}
