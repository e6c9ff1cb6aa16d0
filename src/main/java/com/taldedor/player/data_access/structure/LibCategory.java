/*
 * A plain record with public fields. Both product lists are strings that callers split on commas
 * themselves, and nothing here keeps the two lists in step.
 */
package com.taldedor.player.data_access.structure;

/**
 * A shelf category of the local library, one row of library_category. Its products are kept as
 * comma-separated lists of product ids and of abns, such as "12,40".
 */
public class LibCategory {
	public int id;
	public String name;
	public String productIds;
	public String productAbns;
}
