/*
 * Maps a product state id to one of four constants, and reads each constant's color and display
 * name from resource arrays by declaration position.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

public enum ProductState {
    READY           (0b00000001),
    UNAVAILABLE     (0b00000010),
    STOP_PRODUCTION (0b00000100),
    COMING_SOON     (0b00001000)
    ;


    private final int id;

    ProductState(final int id) {
        this.id = id;
    }

    /**
     * Matches exact values only, so a combined value such as 0b0011 (3), or any unknown id, falls
     * back to READY.
     */
    public static ProductState fromId(final int id) {
        for (ProductState p : ProductState.values())
            if (p.id == id)
                return p;

        return ProductState.READY;
    }

    /**
     * Both resource arrays need four entries in declaration order, with READY at index 0 through
     * COMING_SOON at index 3.
     */
    public int getColor() {
        return PlayerApp.getAppContext().getResources().getIntArray(R.array.public_enum_product_states_color)[ordinal()];
    }

    public String getName() {
        return PlayerApp.getAppContext().getResources().getStringArray(R.array.public_enum_product_states)[ordinal()];
    }
}
