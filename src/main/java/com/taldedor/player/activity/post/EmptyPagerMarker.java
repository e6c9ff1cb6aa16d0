/*
 * Pager marker for the profile pager adapter; it declares no members of its own.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.adapter.ProfilePagerAdapter;

class EmptyPagerMarker implements ProfilePagerAdapter.PagerMarker {
    EmptyPagerMarker(OwnerFragment ownerFragment) {
    }
}
