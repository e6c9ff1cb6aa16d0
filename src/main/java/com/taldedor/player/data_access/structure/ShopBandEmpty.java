/*
 * Shop band that holds only a height and marks its type as UNKNOWN.
 */
package com.taldedor.player.data_access.structure;

public class ShopBandEmpty extends ShopBand {
    private int height;

    public ShopBandEmpty(int height) {
        // The type comes from ShopBandFactory.ShopBandType.UNKNOWN, and the title stays null.
        setType(ShopBandFactory.ShopBandType.UNKNOWN.getValue());
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
