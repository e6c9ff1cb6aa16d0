/*
 * Four post states, as a plain enum with no attached values.
 */
package com.taldedor.player.data_access.structure;

public enum PostType {
    PUBLISH,
    UNPUBLISH,
    REVIEW,
    UNAVALBLE
}
