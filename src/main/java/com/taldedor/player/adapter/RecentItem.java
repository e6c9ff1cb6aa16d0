/*
 * Pairs a LocalProduct with a content type and loads a cover bitmap for it on demand.
 */
package com.taldedor.player.adapter;

import android.graphics.Bitmap;

import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LocalProduct;

public class RecentItem {
    protected Bitmap cover;
    private int contentType;
    public LocalProduct product;

    public RecentItem(LocalProduct product, int contentType) {
        this.product = product;
        this.contentType = contentType;
    }

    public Bitmap getCover() {
        // The cover loads on the first call and is then cached. A null result is not cached, so
        // later calls load again.
        if (this.cover == null) {
            this.cover = Content.loadImage(this.contentType, true, true);
        }
        return this.cover;
    }
}
