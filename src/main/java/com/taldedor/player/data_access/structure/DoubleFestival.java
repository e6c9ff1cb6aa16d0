/*
 * Holds two Festival references as a pair, first and second; each stays null until its setter is
 * called.
 */
package com.taldedor.player.data_access.structure;

public class DoubleFestival {

    private Festival firstItem;
    private Festival secendItem;

    public Festival getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(Festival firstItem) {
        this.firstItem = firstItem;
    }

    public Festival getSecondItem() {
        return secendItem;
    }

    public void setSecondItem(Festival secendItem) {
        this.secendItem = secendItem;
    }

}
