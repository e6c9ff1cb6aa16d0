/*
 * Stateless marker for the festival pager's tabs; the constructor argument is not kept.
 */
package com.taldedor.player.activity;

import com.taldedor.player.adapter.TabsPagerAdapter3;

class FestivalProfileTabMarker implements TabsPagerAdapter3.TabMarker {
    FestivalProfileTabMarker(FestivalProfileActivity festivalProfileActivity) {
    }
}
