/*
 * Accepts only regular files whose names do not begin with a dot.
 */
package com.taldedor.player.utils;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter
{
	public boolean accept(File f)
	{
		String name = f.getName();
		return f.isFile() && !name.startsWith(".");
	}
}
