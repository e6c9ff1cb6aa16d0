/*
 * An enum with no fields or methods, so its declaration order is its ordinal order.
 */
package com.taldedor.player.data_access.structure;

/**
 * Kind of a slide in the content image slider. Only Trailer slides carry a video link.
 */
public enum ContentImageType {
	None, Main, Art, Art2, Photo, Trailer, ScreenShot
}
