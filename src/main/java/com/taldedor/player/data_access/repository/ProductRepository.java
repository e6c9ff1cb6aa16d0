/*
 * Maps rows of the SQLite "product" table to LocalProduct objects and back, and creates rows for
 * downloaded or imported files. fromDownload and importFromPath look for an existing row by id,
 * abn or path, then reuse it, rewrite it or insert a new one. Every read is turned into an object
 * by fromCursor, and most list queries go through queryProducts. Most queries only see rows of the
 * session user or of user '0', while update and updateByAbn match on the product's own user id
 * instead. The static last product works as a one-entry cache for findById; fromDownload and
 * importFromPath replace it after each successful insert. openDatabase from Repository must run
 * before db is touched.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import app.book.format.BookContent;
import app.book.format.LocalFileSource;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.Product;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductRepository extends Repository {
    public static final String TAG = "READERAPP_PRODUCT_REPOSITORY";
    /**
     * One-entry cache shared by all instances. findById returns it when its product id matches and
     * no reload is forced. Every database lookup in findById overwrites it, with null when no row
     * is found.
     */
    private static LocalProduct last;

    /**
     * Lets callers replace the cached product directly, so a later findById with forceReload false
     * returns this object without reading the table.
     */
    public static void setLast(LocalProduct last) {
        ProductRepository.last = last;
    }

    /**
     * Resolves a finished download to a product row, checking three cases in order. If the
     * downloaded file exists and a row with download.productId is visible to the session user,
     * that row is reloaded and also becomes last. Otherwise, a row whose abn equals the content's
     * fileSize is taken over and rewritten with the download's ids, title, path and attributes.
     * Otherwise, a new row is inserted. Null is returned only when that insert fails.
     */
    public LocalProduct fromDownload(Download download) throws IOException {
        LocalProduct localProduct;
        BookContent bookContent = new LocalFileSource(download.path, null, null);
        File file = new File(download.path);
        // Both checks must pass to reuse a row by id. If the file is missing, an existing row with
        // this id is not reused here, and the abn match below is tried instead.
        if (file.exists() && existsById(download.productId)) {
            localProduct = findById(download.productId, true);
        } else if (findByAbn(bookContent.fileSize) != null) {
            // findByAbn reads the same row a second time so it can be edited.
            LocalProduct existing = findByAbn(bookContent.fileSize);
            existing.setProductId(download.productId);
            existing.setName(download.title);
            existing.setContentId(download.contentId);
            existing.setFormatId(download.formatId);
            existing.saveContentFile(bookContent.getCoverImage());
            existing.setPath(download.path);
            // The taken-over row loses its old key and activation state: the key becomes "" and
            // the activation type becomes UnKnown.
            existing.setKey("");
            existing.setActivationType(LocalProduct.ActivationType.UnKnown);
            existing.setAttributes(download.attributes);
            // The row is written back by abn rather than by _id, so its _id becomes
            // download.productId. On this path last is left unchanged.
            updateByAbn(existing);
            localProduct = existing;
        } else {
            LocalProduct newProduct = new LocalProduct();
            newProduct.setProductId(download.productId);
            newProduct.setName(download.title);
            newProduct.setContentId(download.contentId);
            newProduct.setFormatId(download.formatId);
            newProduct.setUserId(UserSession.getUserId());
            // The new row's abn is the content's fileSize value, which is what the middle branch
            // matches when the same content is downloaded again.
            newProduct.setLocalId(bookContent.fileSize);
            newProduct.saveContentFile(bookContent.getCoverImage());
            newProduct.setPath(download.path);
            newProduct.setKey("");
            newProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
            // The create date is stored as a string of epoch milliseconds.
            newProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
            newProduct.setLastReadDate("");
            newProduct.setAttributes(download.attributes);
            // insert returns -1 when the write fails. In that case the product is neither cached
            // nor returned.
            if (insert(newProduct) != -1L) {
                last = newProduct;
                localProduct = newProduct;
            } else {
                localProduct = null;
            }
        }
        return localProduct;
    }

    /**
     * Registers a file from storage and returns its product, or null when the extension is unknown
     * or an insert fails. PDF, EPUB, MP3, MP4 and MKV files are matched by path and, when new, get
     * a random non-positive id. Other known formats are opened as BookContent and matched by id or
     * by abn, depending on whether their label passes BookContent.isSupportedVersion. An existing
     * row is returned as it is, without being rewritten.
     */
    public LocalProduct importFromPath(String path) throws IOException {
        LocalProduct localProduct = null;
        if (ProductFormatType.hasKnownExtension(path)) {
            ProductFormatType formatType = ProductFormatType.fromFileName(path);
            if (formatType != null && (formatType == ProductFormatType.TEXT_PDF || formatType == ProductFormatType.TEXT_EPUB || formatType == ProductFormatType.AUDIO_MP3 || formatType == ProductFormatType.VIDEO_MP4 || formatType == ProductFormatType.VIDEO_MKV)) {
                LocalProduct pathProduct = findByPath(path);
                if (pathProduct == null) {
                    BookContent bookContent = new LocalFileSource(path, null, null);
                    try {
                        // Plain files get a random non-positive id and abn
                        int nextInt = new Random().nextInt(Integer.MAX_VALUE);
                        if (nextInt > 0) {
                            nextInt = -nextInt;
                        }
                        // Each extension is removed wherever it appears in the name, so
                        // "notes.pdf" becomes "notes".
                        String name = new File(path).getName().replace(".pdf", "").replace(".epub", "").replace(".mp3", "").replace(".mp4", "").replace(".mkv", "");
                        pathProduct = new LocalProduct();
                        pathProduct.setLocalId((long) nextInt);
                        pathProduct.setProductId((long) nextInt);
                        pathProduct.setContentId(-Math.abs(nextInt));
                        pathProduct.setFormatId(formatType.getId());
                        pathProduct.setUserId(UserSession.getUserId());
                        pathProduct.setName(name);
                        pathProduct.setPath(path);
                        pathProduct.setKey("");
                        pathProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
                        pathProduct.setLastReadPage(0);
                        pathProduct.setLastReadSentence(0);
                        pathProduct.setLastAudioTimePos(0L);
                        pathProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        pathProduct.setLastReadDate("");
                        // In this branch a cover is saved only when the file yields one. The other
                        // two branches save the cover without this check.
                        byte[] coverImage = bookContent.getCoverImage();
                        if (coverImage != null) {
                            pathProduct.saveContentFile(coverImage);
                        }
                        if (insert(pathProduct) != -1L) {
                            last = pathProduct;
                        } else {
                            pathProduct = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                localProduct = pathProduct;
            } else {
                BookContent fileContent = new LocalFileSource(path, null, null);
                // A label that passes the check makes fileSize serve as both product id and abn,
                // so the row is found by id. Other labels get a row that is found by abn only.
                if (BookContent.isSupportedVersion(fileContent.getLabel())) {
                    // forceReload bypasses the cached last, and the lookup also refreshes last, to
                    // null when nothing is found.
                    LocalProduct idProduct = findById(fileContent.fileSize, true);
                    if (idProduct == null) {
                        idProduct = new LocalProduct();
                        idProduct.setProductId(fileContent.fileSize);
                        idProduct.setLocalId(fileContent.fileSize);
                        // The content id is minus the absolute fileSize narrowed to int; for
                        // example, a fileSize of 1234 gives -1234.
                        idProduct.setContentId(-((int) Math.abs(fileContent.fileSize)));
                        idProduct.setFormatId(formatType.getId());
                        idProduct.setUserId(UserSession.getUserId());
                        idProduct.setName(fileContent.getTitle2());
                        idProduct.setPath(path);
                        idProduct.setKey("");
                        idProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
                        idProduct.setLastReadPage(0);
                        idProduct.setLastReadSentence(0);
                        idProduct.setLastAudioTimePos(0L);
                        idProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        idProduct.setLastReadDate("");
                        idProduct.saveContentFile(fileContent.getCoverImage());
                        // Returning early skips the cache update, so after a failed insert last
                        // stays null, as the lookup above left it.
                        if (insert(idProduct) == -1L) {
                            return null;
                        }
                        last = idProduct;
                    }
                    localProduct = idProduct;
                } else {
                    LocalProduct abnProduct = findByAbn(fileContent.fileSize);
                    if (abnProduct == null) {
                        // The product id is not set here, so the new row's _id is whatever a fresh
                        // LocalProduct holds.
                        abnProduct = new LocalProduct();
                        abnProduct.setLocalId(fileContent.fileSize);
                        abnProduct.setContentId(-((int) Math.abs(fileContent.fileSize)));
                        abnProduct.setFormatId(formatType.getId());
                        abnProduct.setUserId(UserSession.getUserId());
                        abnProduct.setName(fileContent.getTitle2());
                        abnProduct.setPath(path);
                        abnProduct.setKey("");
                        abnProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
                        abnProduct.setLastReadPage(0);
                        abnProduct.setLastReadSentence(0);
                        abnProduct.setLastAudioTimePos(0L);
                        abnProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        abnProduct.setLastReadDate("");
                        abnProduct.saveContentFile(fileContent.getCoverImage());
                        if (insert(abnProduct) == -1L) {
                            return null;
                        }
                        last = abnProduct;
                    }
                    localProduct = abnProduct;
                }
            }
        }
        return localProduct;
    }

    /**
     * Builds a LocalProduct from the cursor's current row. The cursor must already be on a row and
     * must contain all sixteen columns read here, which every query in this class requests. _id
     * becomes the product id and abn becomes the local id.
     */
    private LocalProduct fromCursor(Cursor cursor) {
        LocalProduct localProduct = new LocalProduct();
        int idColumn = cursor.getColumnIndex("_id");
        int nameColumn = cursor.getColumnIndex("name");
        int contentIdColumn = cursor.getColumnIndex("content_id");
        int contentTypeColumn = cursor.getColumnIndex("content_type");
        int formatIdColumn = cursor.getColumnIndex("format_id");
        int userIdColumn = cursor.getColumnIndex("user_id");
        int abnColumn = cursor.getColumnIndex("abn");
        int keyColumn = cursor.getColumnIndex("key");
        int pathColumn = cursor.getColumnIndex("path");
        int lastPageColumn = cursor.getColumnIndex("last_page");
        int lastSentenceColumn = cursor.getColumnIndex("last_sentence");
        int lastAudioTimeColumn = cursor.getColumnIndex("last_audio_time");
        int lastReadDateColumn = cursor.getColumnIndex("last_read_date");
        int createDateColumn = cursor.getColumnIndex("create_date");
        int attributesColumn = cursor.getColumnIndex("attributes");
        int activationTypeColumn = cursor.getColumnIndex("activation_type");
        localProduct.setProductId(cursor.getLong(idColumn));
        localProduct.setName(cursor.getString(nameColumn));
        localProduct.setContentId(cursor.getInt(contentIdColumn));
        // content_type holds the enum ordinal written by insert and update. Reordering ContentType
        // constants would therefore remap stored rows, and an ordinal outside the enum's range
        // makes the array index throw.
        localProduct.setContentType(ContentType.values()[cursor.getInt(contentTypeColumn)]);
        localProduct.setFormatId(cursor.getInt(formatIdColumn));
        localProduct.setUserId(cursor.getString(userIdColumn));
        localProduct.setLocalId(cursor.getLong(abnColumn));
        localProduct.setKey(cursor.getString(keyColumn));
        localProduct.setPath(cursor.getString(pathColumn));
        localProduct.setLastReadPage(cursor.getInt(lastPageColumn));
        localProduct.setLastReadSentence(cursor.getInt(lastSentenceColumn));
        // update writes this column as a double; it is read back here with getInt and then widened
        // to long.
        localProduct.setLastAudioTimePos((long) cursor.getInt(lastAudioTimeColumn));
        localProduct.setLastReadDate(cursor.getString(lastReadDateColumn));
        localProduct.setCreateDate(cursor.getString(createDateColumn));
        localProduct.setAttributes(cursor.getString(attributesColumn));
        localProduct.setActivationType(LocalProduct.ActivationType.fromValue(cursor.getInt(activationTypeColumn)));
        return localProduct;
    }

    /**
     * Passes no bound arguments, so the selection must carry its values inline.
     */
    private List<LocalProduct> queryProductsBy(String selection, String groupBy, String having, String orderBy, String limit) {
        return queryProducts(selection, null, groupBy, having, orderBy, limit);
    }

    /**
     * Converts every row in cursor order. An empty result yields an empty list, because
     * isAfterLast is already true on a cursor with no rows. Null groupBy, having, orderBy or limit
     * leave that clause out of the SQL.
     */
    private List<LocalProduct> queryProducts(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        openDatabase();
        List<LocalProduct> products = new ArrayList<>();
        Cursor cursor = Repository.db.query("product", new String[]{"_id", "name", "content_id", "content_type", "format_id", "user_id", "abn", "key", "activation_type", "path", "last_page", "last_sentence", "last_audio_time", "last_read_date", "create_date", "attributes"}, selection, selectionArgs, groupBy, having, orderBy, limit);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            products.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();
        return products;
    }

    /**
     * Writes a new row with the product's own id as _id. The session user is stored rather than
     * the product's userId, and last_read_date is stamped with the current time, in the row and in
     * the product alike, so that a later update of the product keeps it in the recently read list;
     * activation_type and the reading-position columns are not written. Returns the row id, or -1
     * when the insert throws SQLException.
     */
    private long insert(LocalProduct localProduct) {
        long rowId;
        synchronized (this) {
            openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", Long.valueOf(localProduct.getProductId()));
            contentValues.put("name", localProduct.getName());
            contentValues.put("content_id", Integer.valueOf(localProduct.getContentId()));
            contentValues.put("content_type", Integer.valueOf(localProduct.getContentType().ordinal()));
            contentValues.put("format_id", Integer.valueOf(localProduct.getFormatId()));
            contentValues.put("user_id", UserSession.getUserId());
            contentValues.put("abn", Long.valueOf(localProduct.getLocalId()));
            contentValues.put("key", localProduct.getKey());
            contentValues.put("path", localProduct.getPath());
            contentValues.put("create_date", localProduct.getCreateDate());
            contentValues.put("attributes", localProduct.getAttributes().toString());
            localProduct.setLastReadDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
            contentValues.put("last_read_date", localProduct.getLastReadDate());
            rowId = -1;
            synchronized (this) {
                try {
                    rowId = Repository.db.insertOrThrow("product", null, contentValues);
                } catch (SQLException e) {
                    e.getMessage();
                    e.fillInStackTrace();
                    PlayerApp.reservedNoArg();
                }
            }
            closeDatabase();
        }
        return rowId;
    }

    /**
     * Returns the cached last without a query when it has this id and forceReload is false.
     * Otherwise it queries with the user filter and stores the result in last, even when that
     * result is null. For example, if last holds id 5, findById(5, false) returns it directly,
     * while findById(6, false) queries and leaves last null if no row matches.
     */
    public LocalProduct findById(long productId, boolean forceReload) {
        if (last == null || forceReload || last.getProductId() != productId) {
            openDatabase();
            Cursor cursor = db.query("product", new String[]{"_id", "name", "content_id", "content_type", "format_id", "user_id", "abn", "key", "activation_type", "path", "last_page", "last_sentence", "last_audio_time", "last_read_date", "create_date", "attributes"}, "_id=" + productId + " AND user_id in('" + UserSession.getUserId() + "','0')", null, null, null, null);
            LocalProduct localProduct = cursor.moveToFirst() ? fromCursor(cursor) : null;
            cursor.close();
            closeDatabase();
            last = localProduct;
            return last;
        }
        return last;
    }

    /**
     * Walks Local-activation rows in ascending _id order. Passing the previous product returns the
     * row with the next higher _id, and passing null starts above 0, so rows with non-positive ids
     * are never reached. There is no user filter. For example, with Local rows 3, 8 and 12, the
     * product with id 8 leads to 12, and 12 leads to null.
     */
    public LocalProduct findNextLocal(Product product) {
        long previousId = 0;
        StringBuilder where = new StringBuilder("activation_type=").append(LocalProduct.ActivationType.Local.getValue()).append(" and ").append("_id").append(">");
        if (product != null) {
            previousId = product.getProductId();
        }
        List<LocalProduct> products = queryProductsBy(where.append(previousId).toString(), null, null, "_id", "1");
        if (products.size() == 1) {
            return products.get(0);
        }
        return null;
    }

    public List<LocalProduct> findByContentId(int contentId) {
        // contentId below -1 drops the content_id clause and sorts by create_date; a positive
        // contentId binds "?" to its value and sorts by _id. For example, -5 lists all Movie and
        // Music rows of the user, and 42 lists those with content_id 42.
        StringBuilder where = new StringBuilder().append(contentId < -1 ? "" : "content_id = ? and ").append("user_id").append(" in ('").append(UserSession.getUserId()).append("','").append(0).append("') and ").append("content_type").append(" in (").append(ContentType.Movie.ordinal()).append(",").append(ContentType.Music.ordinal()).append(") ");
        String[] selectionArgs = contentId <= 0 ? null : new String[]{String.valueOf(contentId)};
        return queryProducts(where.toString(), selectionArgs, null, null, contentId < -1 ? "create_date" : "_id", null);
    }

    public List<LocalProduct> searchByTypeAndName(String name, ContentType contentType) {
        // content_type is compared with the enum ordinal. The name is matched as a substring:
        // "cat" is bound as "%cat%". An empty name drops the name filter. Results are sorted
        // newest create_date first.
        StringBuilder where = new StringBuilder("content_type = ").append(contentType.ordinal()).append(" and ").append(StringUtils.isEmpty(name) ? "" : "name like ? and ").append("user_id").append(" in ('").append(UserSession.getUserId()).append("','").append(0).append("')");
        String[] selectionArgs = StringUtils.isEmpty(name) ? null : new String[]{"%" + name + "%"};
        return queryProducts(where.toString(), selectionArgs, null, null, "create_date DESC", null);
    }

    /**
     * limit is used as the SQL LIMIT text, and null means no limit. A row matches when
     * last_read_date is null or empty.
     */
    public List<LocalProduct> findUnopened(String limit) {
        StringBuilder where = new StringBuilder("user_id in('").append(UserSession.getUserId()).append("','").append(0).append("') AND ").append("ifnull(").append("last_read_date").append(", '') = ''");
        return queryProductsBy(where.toString(), null, null, "create_date DESC", limit);
    }

    public List<LocalProduct> getAllByCreateDate() {
        // Lists every row of the session user and user '0', newest first.
        StringBuilder where = new StringBuilder("user_id in ('").append(UserSession.getUserId()).append("','").append(0).append("')");
        return queryProductsBy(where.toString(), null, null, "create_date DESC", null);
    }

    /**
     * Reads by abn without using or changing the cache. When several rows share an abn, the first
     * one the cursor returns is used; null when none matches.
     */
    public LocalProduct findByAbn(long abn) {
        openDatabase();
        Cursor cursor = db.query("product", new String[]{"_id", "name", "content_id", "content_type", "format_id", "user_id", "abn", "key", "activation_type", "path", "last_page", "last_sentence", "last_audio_time", "last_read_date", "create_date", "attributes"}, "abn=" + abn + " AND user_id in('" + UserSession.getUserId() + "','0')", null, null, null, null);
        LocalProduct localProduct = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        closeDatabase();
        return localProduct;
    }

    /**
     * Same walk as findNextLocal, but over Server-activation rows.
     */
    public LocalProduct findNextServer(Product product) {
        long previousId = 0;
        StringBuilder where = new StringBuilder("activation_type=").append(LocalProduct.ActivationType.Server.getValue()).append(" and ").append("_id").append(">");
        if (product != null) {
            previousId = product.getProductId();
        }
        List<LocalProduct> products = queryProductsBy(where.append(previousId).toString(), null, null, "_id", "1");
        if (products.size() == 1) {
            return products.get(0);
        }
        return null;
    }

    /**
     * An empty selection adds no WHERE clause, so every row of every user is returned, in no set
     * order.
     */
    public List<LocalProduct> getAll() {
        return queryProductsBy("", null, null, null, null);
    }

    /**
     * Lists rows with a non-empty last_read_date, most recent first. The optional name filter is
     * bound as "%name%", and limit caps the count.
     */
    public List<LocalProduct> searchRecentlyRead(String limit, String name) {
        StringBuilder where = new StringBuilder(StringUtils.isEmpty(name) ? "" : "name like ? and ").append("user_id").append(" in('").append(UserSession.getUserId()).append("','").append(0).append("') AND ");
        String[] selectionArgs = StringUtils.isEmpty(name) ? null : new String[]{"%" + name + "%"};
        return queryProducts(where.append("last_read_date").append("<> ''").toString(), selectionArgs, null, null, "last_read_date DESC", limit);
    }

    /**
     * productIds and abns are comma-separated lists pasted into IN clauses, and a row matches
     * either list. For example, "3,7" and "12" give "(_id in (3,7) OR abn in (12))". The third
     * parameter is not read.
     */
    public List<LocalProduct> searchByIdsAndAbns(String productIds, String abns, String reserved, String name) {
        StringBuilder where = new StringBuilder().append(StringUtils.isEmpty(name) ? "" : "name like ? and ").append("user_id").append(" in('").append(UserSession.getUserId()).append("','").append(0).append("') AND (");
        where.append("_id").append(" in (").append(productIds).append(") OR ");
        return queryProducts(where.append("abn").append(" in (").append(abns).append("))").toString(), StringUtils.isEmpty(name) ? null : new String[]{"%" + name + "%"}, null, null, "create_date DESC", null);
    }

    public List<LocalProduct> findUnread(String limit) {
        // Unlike findUnopened, this also requires a non-empty create_date. Because a comparison
        // with NULL is not true, a null create_date is excluded as well.
        StringBuilder where = new StringBuilder("user_id in('").append(UserSession.getUserId()).append("','").append(0).append("') AND ").append("create_date").append("<> '' AND ").append("ifnull(").append("last_read_date").append(", '') = ''");
        return queryProductsBy(where.toString(), null, null, "create_date DESC", limit);
    }

    /**
     * Joins the product ids and abns of all library categories into comma-separated lists and
     * returns the user's products found in neither. For example, categories holding "1,2" and "5"
     * give "_id not in (1,2,5)". SQLite accepts an empty list there, so with no category entries
     * every row of the user qualifies.
     */
    public List<LocalProduct> searchOutsideLibraries(String name) {
        String productIds = "";
        String productAbns = "";
        for (LibCategory libCategory : new LibCategoryRepository().getAllCategories()) {
            if (!StringUtils.isEmpty(libCategory.productIds)) {
                if (!StringUtils.isEmpty(productIds)) {
                    productIds = productIds + ",";
                }
                productIds = new StringBuilder(productIds).append(libCategory.productIds).toString();
            }
            if (!StringUtils.isEmpty(libCategory.productAbns)) {
                if (!StringUtils.isEmpty(productAbns)) {
                    productAbns = productAbns + ",";
                }
                productAbns = new StringBuilder(productAbns).append(libCategory.productAbns).toString();
            }
        }
        StringBuilder where = new StringBuilder().append(StringUtils.isEmpty(name) ? "" : "name like ? and ").append("user_id").append(" in('").append(UserSession.getUserId()).append("','").append(0).append("') AND (");
        where.append("_id").append(" not in (").append(productIds).append(") and ");
        String selection = where.append("abn").append(" not in (").append(productAbns).append("))").toString();
        return queryProducts(selection, StringUtils.isEmpty(name) ? null : new String[]{"%" + name + "%"}, null, null, "create_date DESC", null);
    }

    public LocalProduct getById(long productId) {
        // Cached lookup: repeated calls for the same id return last without touching the table.
        return findById(productId, false);
    }

    /**
     * Asks ShopApi about this product's abn. The first returned item whose abn matches and whose
     * product_id differs from it supplies the new product and content ids, which are written with
     * updateByAbn. Because that update matches by abn, the row's _id moves to the server product
     * id.
     */
    public void syncContentId(ProgressIndicator progressIndicator, LocalProduct localProduct, ResponseCallback responseCallback) {
        ArrayList<Long> abns = new ArrayList<>();
        abns.add(Long.valueOf(localProduct.getLocalId()));
        ShopApi.fetchProductsByIds(progressIndicator, abns, new ResponseCallback() {
            @Override
            public void onError(int code, String message) {
                if (responseCallback != null) {
                    responseCallback.onError(code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response.has("data")) {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        int i = 0;
                        while (true) {
                            if (i >= data.length()) {
                                break;
                            }
                            JSONObject item = data.getJSONObject(i);
                            int contentId = item.getInt("content_id");
                            long productId = item.getLong("product_id");
                            long abn = item.getLong("abn");
                            // An item whose product_id equals its abn carries no new id and is
                            // skipped, as is any item for another abn. The loop stops at the first
                            // usable item.
                            if (productId != abn && localProduct.getLocalId() == abn) {
                                localProduct.setProductId(productId);
                                localProduct.setContentId(contentId);
                                ProductRepository.this.updateByAbn(localProduct);
                                break;
                            }
                            i++;
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                // The caller's onSuccess receives the raw response whether or not an item matched
                // and whether or not parsing failed.
                if (responseCallback != null) {
                    responseCallback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Tests existence under the user filter, reading only _id; it neither uses nor changes last.
     */
    public boolean existsById(long productId) {
        openDatabase();
        Cursor cursor = db.query("product", new String[]{"_id"}, "_id=" + productId + " AND user_id in('" + UserSession.getUserId() + "','0')", null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            closeDatabase();
            return false;
        }
        cursor.close();
        closeDatabase();
        return true;
    }

    /**
     * Deletes only when _id, abn and user all match, and returns whether a row went away.
     * Downloads for productId are deleted afterwards even when no row matched.
     */
    public boolean deleteProduct(long productId, long abn) {
        openDatabase();
        StringBuilder where = new StringBuilder().append("_id").append(" = ").append(String.valueOf(productId)).append(" AND ").append("abn").append(" = ").append(String.valueOf(abn)).append(" AND ").append("user_id").append(" in('").append(UserSession.getUserId()).append("','0')");
        boolean deleted = db.delete("product", where.toString(), null) > 0;
        closeDatabase();
        new DownloadRepository().deleteDownloads(productId);
        return deleted;
    }

    /**
     * Unlike insert, this writes every column, including activation_type and the reading position.
     * It matches by _id and the product's own user id or '0', and returns true when at least one
     * row changed.
     */
    public boolean update(LocalProduct localProduct) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(localProduct.getProductId()));
        contentValues.put("name", localProduct.getName());
        contentValues.put("content_id", Integer.valueOf(localProduct.getContentId()));
        contentValues.put("content_type", Integer.valueOf(localProduct.getContentType().ordinal()));
        contentValues.put("format_id", Integer.valueOf(localProduct.getFormatId()));
        contentValues.put("user_id", localProduct.getUserId());
        contentValues.put("abn", Long.valueOf(localProduct.getLocalId()));
        contentValues.put("key", localProduct.getKey());
        contentValues.put("activation_type", Integer.valueOf(localProduct.getActivationType().getValue()));
        contentValues.put("path", localProduct.getPath());
        contentValues.put("last_page", Integer.valueOf(localProduct.getLastReadPage()));
        contentValues.put("last_sentence", Integer.valueOf(localProduct.getLastReadSentence()));
        contentValues.put("last_audio_time", Double.valueOf(localProduct.getLastAudioTimePos()));
        contentValues.put("last_read_date", localProduct.getLastReadDate());
        contentValues.put("create_date", localProduct.getCreateDate());
        contentValues.put("attributes", localProduct.getAttributes().toString());
        int update = db.update("product", contentValues, "_id=" + localProduct.getProductId() + " AND user_id in('" + localProduct.getUserId() + "','0')", null);
        closeDatabase();
        return update > 0;
    }

    /**
     * Writes the same columns as update but matches by abn, so it can give the matched row a new
     * _id, as fromDownload and syncContentId do. Every row of that user with this abn is
     * rewritten, and the count of changed rows is returned.
     */
    public int updateByAbn(LocalProduct localProduct) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(localProduct.getProductId()));
        contentValues.put("name", localProduct.getName());
        contentValues.put("content_id", Integer.valueOf(localProduct.getContentId()));
        contentValues.put("content_type", Integer.valueOf(localProduct.getContentType().ordinal()));
        contentValues.put("format_id", Integer.valueOf(localProduct.getFormatId()));
        contentValues.put("user_id", localProduct.getUserId());
        contentValues.put("abn", Long.valueOf(localProduct.getLocalId()));
        contentValues.put("key", localProduct.getKey());
        contentValues.put("activation_type", Integer.valueOf(localProduct.getActivationType().getValue()));
        contentValues.put("path", localProduct.getPath());
        contentValues.put("last_page", Integer.valueOf(localProduct.getLastReadPage()));
        contentValues.put("last_sentence", Integer.valueOf(localProduct.getLastReadSentence()));
        contentValues.put("last_audio_time", Double.valueOf(localProduct.getLastAudioTimePos()));
        contentValues.put("last_read_date", localProduct.getLastReadDate());
        contentValues.put("create_date", localProduct.getCreateDate());
        contentValues.put("attributes", localProduct.getAttributes().toString());
        int update = db.update("product", contentValues, "abn=" + localProduct.getLocalId() + " AND user_id in('" + localProduct.getUserId() + "','0')", null);
        closeDatabase();
        return update;
    }

    /**
     * Matches the exact path, bound as an argument so quotes in it need no escaping. Returns the
     * first match or null and leaves last unchanged.
     */
    public LocalProduct findByPath(String path) {
        openDatabase();
        Cursor cursor = db.query("product", new String[]{"_id", "name", "content_id", "content_type", "format_id", "user_id", "abn", "key", "activation_type", "path", "last_page", "last_sentence", "last_audio_time", "last_read_date", "create_date", "attributes"}, new StringBuilder("path=? AND user_id in('").append(UserSession.getUserId()).append("','0')").toString(), new String[]{path}, null, null, null);
        LocalProduct localProduct = cursor.moveToFirst() ? fromCursor(cursor) : null;
        cursor.close();
        closeDatabase();
        return localProduct;
    }
}
