/*
 * Resource formats, each carrying a numeric id in the package-private field mId.
 */
package com.taldedor.player.data_access.structure;

public enum ResourceFormat {
	Unknown(0),
	Movie(18),
	Sound(15),
	Picture(4),
	Stream(19);

	int mId;
	ResourceFormat(int id) {
		mId=id;
	}
}
