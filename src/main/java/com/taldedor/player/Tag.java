/*
 * Empty marker interface that declares no methods for its implementers.
 */
package com.taldedor.player;

public interface Tag {
}
