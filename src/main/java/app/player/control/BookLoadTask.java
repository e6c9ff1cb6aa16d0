/*
 * Opens a product's book in the background and installs it into BookManager. doInBackground builds
 * a LocalFileSource when a local path is set, or else an HttpSource from the download link,
 * passing the product's mime type and the key bytes. onPostExecute runs on the main thread. On
 * failure it hands a message to the listener. On success it closes the old book, installs the new
 * one, loads audio for long content, loads bookmarks and annotations, and then loads the requested
 * page. setProduct must be called before execute.
 */
package app.player.control;

import android.os.AsyncTask;

import app.book.format.BookContent;
import app.book.format.HttpSource;
import app.book.format.LocalFileSource;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.LocalProduct;

import ir.mehr.app.R;

import java.io.IOException;

public class BookLoadTask extends AsyncTask<Void, Void, Void> {
    private String filePath;
    private String remoteUrl;
    private String secret;
    private byte[] keyBytes;
    private BookLoadListener listener;
    private BookContent book;
    private Exception error;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The local path wins; with neither a path nor a link the book stays null, which
            // onPostExecute reports as an invalid file format.
            if (this.filePath != null) {
                this.book = new LocalFileSource(this.filePath, this.secret, this.keyBytes);
            } else if (this.remoteUrl != null) {
                this.book = new HttpSource(this.remoteUrl, this.secret, this.keyBytes);
            }
        } catch (IOException ex) {
            this.error = ex;
        } catch (RuntimeException ex) {
            this.error = ex;
        } catch (OutOfMemoryError ex) {
            // An out-of-memory error leaves error null and book unset, so it also ends in the
            // invalid-format message.
            ex.getMessage();
            ex.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        // Failure is either a caught exception, whose message is used, or no book at all.
        if (this.error != null || this.book == null) {
            BookLoadListener localBookLoadListener = this.listener;
            String message;
            if (this.error != null) {
                message = this.error.getMessage();
            } else {
                message = PlayerApp.getAppContext().getString(R.string.player_err_invalid_file_format);
            }

            ((InvalidProductHandler) localBookLoadListener).onProductLoadFailed(message);
            return;
        }

        // The listener must be an InvalidProductHandler, here and in the failure branch, or the
        // cast throws.
        InvalidProductHandler handler = (InvalidProductHandler) this.listener;
        BookManager manager = handler.manager;
        // close() releases the current book and resets page, sentence and audio position. It must
        // run before the new book is assigned, or it would release that one.
        manager.close();
        manager.product = handler.product;
        manager.book = this.book;
        if (manager.book.isLongContent() && !AudioManager2.getInstance().hasAudio()) {
            AudioManager2.getInstance().loadBookAudio(manager.book);
        }
        manager.loadBookmarks();
        manager.reloadAnnotations();
        // The handler's fields come back in the order openProduct gave them: page, restore
        // sentence, sentence index, audio seconds.
        manager.loadPage(handler.pageIndex, handler.sentenceIndex, handler.audioPosition, handler.seconds);
    }

    public void setProduct(LocalProduct product, byte[] keyBytes, BookLoadListener listener) {
        this.filePath = product.getPath();
        this.remoteUrl = product.getDownloadLink();
        this.secret = product.getMimeType();
        this.keyBytes = keyBytes;
        this.listener = listener;
    }


    public interface BookLoadListener {}
}
