/*
 * Base for shop bands, holding a title and a type string.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.utils.PersianTextUtils;

abstract public class ShopBand {

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    /**
     * Stores the result of PersianTextUtils.prepareText, called with an empty int array, so
     * getTitle returns the prepared text rather than the raw argument.
     */
    public void setTitle(String title) {
        this.title = PersianTextUtils.prepareText(title, new int[0]);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
