/*
 * Handles the content details loaded for the media player. It stores the content on the activity,
 * loads back-cover artwork for the two listed audio formats, and disables the fast forward and
 * backward buttons until a playlist exists. Live content turns off navigation and shows the live
 * indicator; otherwise the related products are filtered to movies and music, the current product
 * is located among them, and a parallel list of local products is built from the repository, with
 * image loads for any not stored locally.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

class ShopContentLoadListener implements ShopApi.ContentCallback {

    final MediaPlayerActivity activity;
    final ProductRepository repository;

    ShopContentLoadListener(MediaPlayerActivity activity, ProductRepository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    public void onSuccess(Object result) {
        final ShopContent shopContent = (ShopContent) result;
        this.activity.shopContent = shopContent;
        if (this.activity.product != null) {
            if (this.activity.shopContent != null) {
                if (this.activity.product.getFormatId() == ProductFormatType.AUDIO_FARAKETAB2.getId() || this.activity.product.getFormatId() == ProductFormatType.AUDIO_FARAKETAB.getId()) {
                    // The artwork target receives this listener, and the bundled audio cover is
                    // used while loading and on failure.
                    Glide.with(this.activity).load(this.activity.shopContent.getLargeBackCoverLink()).asBitmap().placeholder(R.drawable.audio_cover).error(R.drawable.audio_cover).into(new PlayerArtworkHolderTarget(this));
                }
            }
        }
        int i;
        ArrayList<ShopProduct> relatedList = shopContent != null ? shopContent.getProducts() : null;
        this.activity.fastForwardButton.setEnabled(false);
        this.activity.fastBackwardButton.setEnabled(false);
        if (this.activity.shopContent != null && this.activity.shopContent.getTypeId() == ContentType.Live.ordinal()) {
            this.activity.backwardButton.setEnabled(false);
            this.activity.forwardButton.setEnabled(false);
            this.activity.navigationBar.setVisibility(View.GONE);
            this.activity.pageIndexerText.setVisibility(View.GONE);
            this.activity.pageIndexerLiveText.setVisibility(View.VISIBLE);
        } else if (relatedList != null && this.activity.product != null) {
            // keep only video and audio items in the playlist
            for (i = 0; i < relatedList.size(); i++) {
                final ShopProduct entry = relatedList.get(i);
                if (entry.getContentType() == ContentType.Movie || entry.getContentType() == ContentType.Music) continue;
                // Removing an item shifts the rest left, so the index steps back to recheck the
                // same slot.
                relatedList.remove(i);
                i--;
            }
            i = 0;
            // Linear search for the playing product; if it is absent, i ends at the list size and
            // the playlist is left unset.
            while (i < relatedList.size() && this.activity.product.getProductId() != relatedList.get(i).getProductId()) {
                i++;
            }
            if (i < relatedList.size()) {
                this.activity.productIndex = i;
                this.activity.productList = new ArrayList<LocalProduct>(relatedList.size());
                for (i = 0; i < relatedList.size(); i++) {
                    final ShopProduct entry = relatedList.get(i);
                    final LocalProduct localProduct = repository.getById(entry.getProductId());
                    // Null entries are added too, keeping productList aligned with relatedList
                    // indexes.
                    this.activity.productList.add(localProduct);
                    if (localProduct != null) continue;
                    this.activity.loadProductImage(i, entry);
                }
                // Example: three products with index 2 disable forward, since 3 < 3 fails, and
                // enable backward, since 2 > 0.
                boolean enabled = this.activity.productList != null && this.activity.productIndex + 1 < this.activity.productList.size();
                this.activity.fastForwardButton.setEnabled(enabled);
                this.activity.fastBackwardButton.setEnabled(this.activity.productIndex > 0);
            }
        }
    }

    /**
     * Errors change nothing on screen.
     */
    @Override
    public void onError(String error) {
    }
}
