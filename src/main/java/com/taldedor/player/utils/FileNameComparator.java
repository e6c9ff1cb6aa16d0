/*
 * Orders File objects by name, ignoring letter case by comparing lowercase names.
 */
package com.taldedor.player.utils;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator
{
	public int compare(Object f1, Object f2)
	{
		return ((File)f1).getName().toLowerCase().compareTo(((File)f2).getName().toLowerCase());
	}
}
