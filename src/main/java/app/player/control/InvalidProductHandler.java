/*
 * Carries a load request from openProduct through BookLoadTask: the manager, the product and the
 * page position to restore. When the load fails, it shows the invalid activation key message,
 * saves the product with its key set to an empty string, and finishes the reader.
 */
package app.player.control;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;

import ir.mehr.app.R;

class InvalidProductHandler implements BookLoadTask.BookLoadListener {
    final BookManager manager;
    final LocalProduct product;
    final int pageIndex;
    /**
     * Receives openProduct's restoreSentence, and audioPosition receives its sentenceIndex;
     * BookLoadTask hands both back to loadPage in that same order.
     */
    final int sentenceIndex;
    final int audioPosition;
    final double seconds;

    InvalidProductHandler(BookManager manager, LocalProduct product, int pageIndex, int sentenceIndex, int audioPosition, double seconds) {
        this.manager = manager;
        this.product = product;
        this.pageIndex = pageIndex;
        this.sentenceIndex = sentenceIndex;
        this.audioPosition = audioPosition;
        this.seconds = seconds;
    }


    public void onProductLoadFailed(String error) {
        PlayerApp.showLongToast(PlayerApp.getAppContext().getString(R.string.player_err_invalid_activation_key));

        ProductRepository rep = new ProductRepository();
        product.setKey("");
        rep.update(product);
        manager.controls.finish();
    }
}
