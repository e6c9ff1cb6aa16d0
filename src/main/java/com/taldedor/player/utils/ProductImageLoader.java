/*
 * Loads a product's image off the UI thread and puts it into an ImageView. It first asks
 * Content.loadImage for the product's content id. If that gives nothing, it opens the product from
 * its local path or its download link and reads either the cover image (full size) or the extra
 * data. It then caches those bytes with saveContentFile and decodes them. The constructor tags the
 * view with the content id, and onPostExecute sets the bitmap only if the tag still matches, so a
 * view retagged by a newer loader keeps the newer image.
 */
package com.taldedor.player.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.book.format.BookContent;
import app.book.format.HttpSource;
import app.book.format.LocalFileSource;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LocalProduct;

import java.io.IOException;

public class ProductImageLoader extends AsyncTask {

    private final LocalProduct product;
    private ImageView imageView;
    private boolean preferCache;
    private boolean fullSize;

    @Override
    protected Object doInBackground(Object[] params) {
        Bitmap bm = null;
        if (product != null && imageView != null) {
            bm = Content.loadImage(product.getContentId(), preferCache, fullSize);
            try {
                if (bm == null) {
                    BookContent bc = null;
                    // A local path takes precedence over the download link; with neither, no image
                    // is produced.
                    if (product.getPath() != null)
                        bc = new LocalFileSource(product.getPath(), product.getMimeType(), null);
                    else if (product.getDownloadLink() != null)
                        bc = new HttpSource(product.getDownloadLink(), product.getMimeType(), null);
                    if (bc != null) {
                        byte[] imgBytes;
                        if (fullSize)
                            imgBytes = bc.getCoverImage();
                        else
                            imgBytes = bc.getExtraData();
                        // The bytes are saved before decoding, so they are cached even if decoding
                        // returns null.
                        if (imgBytes != null && imgBytes.length != 0) {
                            product.saveContentFile(imgBytes);
                            bm = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        }
                    }
                }
            } catch (IOException | OutOfMemoryError | RuntimeException ex) {
                ex.getMessage();
                ex.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
        }
        return bm;
    }

    @Override
    protected void onPostExecute(Object param) {
        Bitmap btm = (Bitmap) param;
        if (imageView != null && product != null && btm != null) {
            // Reads back the Integer tag set in the constructor of whichever loader touched this
            // view last.
            int pid = (int) imageView.getTag();
            if (pid == product.getContentId())
                imageView.setImageBitmap(btm);
        }
    }

    public ProductImageLoader(ImageView imageView, LocalProduct product, boolean preferCache, boolean fullSize) {
        this.imageView = imageView;
        this.product = product;
        this.preferCache = preferCache;
        this.fullSize = fullSize;
        if (this.imageView != null && this.product != null)
            this.imageView.setTag(this.product.getContentId());
    }

}
