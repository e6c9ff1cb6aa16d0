/*
 * Declares an empty interface with no members.
 */
package com.taldedor.player.widget;

public interface WidgetMarker
{
}
