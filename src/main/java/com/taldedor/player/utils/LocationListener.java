/*
 * Callback for one location result; the callers shown here pass null when no location can be had.
 */
package com.taldedor.player.utils;

import android.location.Location;

public interface LocationListener {
    void onLocation(Location location);
}
