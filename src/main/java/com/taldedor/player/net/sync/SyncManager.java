/*
 * Keeps one product's bookmarks, annotations and reading position in step with the cloud in two
 * rounds. sync packs the local bookmarks, then the annotations, then the product's last-read JSON
 * into one array and sends it; SyncResponseCallback writes the returned hashes back through
 * saveSyncedHashes, which depends on that same order, then calls fetchRemote. SyncSendCallback
 * then passes the fetched records to applyCloudData and tells the listener. The bookmarks and
 * annotations fields carry state between rounds, so sync must run before saveSyncedHashes.
 */
package com.taldedor.player.net.sync;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.CloudData;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

/**
 * Synchronizes the bookmarks, annotations and last read position of a product with the cloud.
 */

public class SyncManager {
    /**
     * Filled by sync in the order sent; saveSyncedHashes walks it to pair items with reply
     * entries, and it is null before the first sync.
     */
    private List<Bookmark> bookmarks;
    private List<Annotate> annotations;
    private LocalProduct product;
    /**
     * Read by both callbacks and may be null, in which case results are not reported.
     */
    SyncListener listener;

    public SyncManager(LocalProduct product, SyncListener listener) {
        this.product = product;
        this.listener = listener;
    }

    /**
     * Applies fetched cloud records: a local item is matched by hash, an existing one is deleted
     * only for a DELETE action, and a missing one is inserted unless the action is DELETE. New
     * items take this product's id and the current user id whatever their content says.
     */
    void applyCloudData(JSONObject res) {

        try {
            ArrayList<CloudData> cloudData = new ArrayList<>();
            // A missing data key, or a value that isn't an array, throws JSONException before any
            // change; an empty data string means nothing to apply.
            if (res != null && !res.getString("data").matches("")) {
                JSONArray data = res.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObj = data.getJSONObject(i);
                    cloudData.add(CloudData.fromJson(jsonObj));
                }
            }

            for (CloudData cdata : cloudData) {

                if (cdata.getType().equals("ANNOTATION")) {
                    AnnotateRepository repo = new AnnotateRepository();
                    if (repo.hasAnnotation(cdata.getHashCode())) {
                        if (cdata.getAction().equals("DELETE"))
                            repo.deleteByHashCode(cdata.getHashCode());
                    } else {
                        if (!cdata.getAction().equals("DELETE")) {
                            Annotate annotation = new Annotate();
                            annotation.fillFromJson(new JSONObject(cdata.getContent()));
                            annotation.productId = product.getProductId();
                            annotation.hashCode = cdata.getHashCode();
                            annotation.userId = UserSession.getUserId();
                            annotation.action = cdata.getAction();
                            // Annotations that are neither highlight nor note types are not
                            // stored.
                            if (annotation.type == Annotate.HIGHLIGHT_TYPE) {
                                repo.addHighlight(annotation);
                            } else if (annotation.type == Annotate.NOTE_TYPE) {
                                repo.addNote(annotation);
                            }
                        }
                    }
                } else if (cdata.getType().equals("BOOKMARK")) {
                    BookmarkRepository repo = new BookmarkRepository();
                    if (repo.hasBookmark(cdata.getHashCode())) {
                        if (cdata.getAction().equals("DELETE"))
                            repo.deleteByHashCode(cdata.getHashCode());
                    } else {
                        if (!cdata.getAction().equals("DELETE")) {
                            Bookmark bookmark = new Bookmark();
                            bookmark.fillFromJson(new JSONObject(cdata.getContent()));
                            bookmark.productId = product.getProductId();
                            bookmark.hashCode = cdata.getHashCode();
                            bookmark.userId = UserSession.getUserId();
                            bookmark.action = cdata.getAction();
                            repo.addBookmark(bookmark);
                        }
                    }
                } else if (cdata.getType().equals("LAST_READ_PAGE")) {
                    // The cloud position overwrites the local page, sentence and audio time
                    // outright; the product reloads only when the repository update reports
                    // success.
                    product.hashCode = cdata.getHashCode();
                    JSONObject readerState = new JSONObject(cdata.getContent());
                    product.setLastReadPage(readerState.getInt("page_index"));
                    product.setLastReadSentence(readerState.getInt("page_sentence"));
                    product.setLastAudioTimePos(readerState.getInt("audio_time"));
                    ProductRepository repository = new ProductRepository();
                    if (repository.update(product))
                        product.reload();
                }

            }

        } catch (JSONException e) {
            // A JSON error in one record stops the loop, while records applied before it stay
            // saved.
            TextFormatter.log(e);
        }
    }

    /**
     * Pairs reply entries with the items sent, by index. Example: 2 bookmarks and 3 annotations
     * take entries 0-1 and 2-4, and entry 5 holds the product hash. A reply shorter than that
     * makes getJSONObject or getString throw JSONException to the caller, leaving earlier hashes
     * already saved.
     */
    void saveSyncedHashes(JSONArray data) throws JSONException {

        int i = 0;
        BookmarkRepository repo = new BookmarkRepository();
        for (Bookmark bookmark : bookmarks) {
            JSONObject answer = data.getJSONObject(i++);
            bookmark.hashCode = answer.getString("md5");
            repo.updateBookmark(bookmark);
        }

        AnnotateRepository repo2 = new AnnotateRepository();
        for (Annotate annotation : annotations) {
            JSONObject answer = data.getJSONObject(i++);
            annotation.hashCode = answer.getString("md5");
            repo2.updateAnnotation(annotation);
        }

        if (data.getString(i) != null) {
            JSONObject answer = data.getJSONObject(i);
            product.hashCode = answer.getString("md5");
            ProductRepository repository = new ProductRepository();
            if (repository.update(product))
                product.reload();
        }

    }

    /**
     * The order in which items are added here is the index order saveSyncedHashes expects; an item
     * whose toJson fails is logged and left out of the array.
     */
    public void sync(ProgressIndicator progress) {

        JSONArray data = new JSONArray();
        BookmarkRepository bookmarkRepository = new BookmarkRepository();
        bookmarks = bookmarkRepository.getBookmarks(product.getProductId());
        for (Bookmark bookmark : bookmarks) {
            try {
                data.put(bookmark.toJson());
            } catch (JSONException e) {
                TextFormatter.log(e);
            }
        }
        AnnotateRepository annotateRepository = new AnnotateRepository();
        annotations = annotateRepository.getAnnotations(product.getProductId(), true);
        for (Annotate annotation : annotations) {
            try {
                data.put(annotation.toJson());
            } catch (JSONException e) {
                TextFormatter.log(e);
            }
        }

        try {
            // The product's last-read state always goes last, after every bookmark and annotation.
            data.put(product.toLastReadJson());
        } catch (JSONException e) {
            TextFormatter.log(e);
        }

        // The reply goes to SyncResponseCallback, which saves the hashes and then starts
        // fetchRemote.
        ShopApi.syncCloud(progress, data, new SyncResponseCallback(this));

    }

    /**
     * The request always uses this manager's product id; the productId argument is only carried to
     * SyncSendCallback and reported through onFetched.
     */
    public void fetchRemote(String productId) {
        ShopApi.fetchCloudByProduct(null, product.getProductId(), new SyncSendCallback(this, productId));
    }

}
