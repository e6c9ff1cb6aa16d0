/*
 * Records each user's downloads in the download table. The two add methods insert a row with
 * status 0 unless getDownload already finds one for the product. They then read the row back so
 * the caller gets the stored _id. readDownload maps columns by position and also sets progress
 * from DownloadManager.tempFilesSize. Every public method is synchronized on the instance, so
 * calls on one repository run one at a time, and the nested getDownload calls re-enter the same
 * lock.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.data_access.structure.BasketProduct;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class DownloadRepository extends Repository {

    /**
     * Reads by column position, so it depends on the exact order of the columns arrays in
     * getDownload and getAllDownloads. Reordering either array without changing this mapping fills
     * the wrong fields. Progress is recomputed from temporary files on every read rather than
     * stored.
     */
    private Download readDownload(Cursor cursor) {
        Download d = new Download();
        d.id = cursor.getInt(0);
        d.productId = cursor.getLong(1);
        d.contentId = cursor.getInt(2);
        d.formatId = cursor.getInt(3);
        d.userId = cursor.getString(4);
        d.title = cursor.getString(5);
        d.size = cursor.getInt(6);
        d.status = cursor.getInt(7);
        d.path = cursor.getString(8);
        d.coverLink = cursor.getString(9);
        d.attributes = cursor.getString(10);
        d.downloadUrl = cursor.getString(11);
        d.setProgress(DownloadManager.tempFilesSize(d));
        return d;
    }

    /**
     * If a row already exists for the product and session user, it is returned unchanged and the
     * new arguments are ignored. The existence check uses the session user, but the inserted row
     * stores the userId argument.
     */
    public synchronized Download addDownload(String userId, int contentId, ShopProduct product,
                                             String title, String path, String coverLink) {
        Download download = getDownload(product.getProductId());
        if (download == null) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("product_id", product.getProductId());
            values.put("content_id", contentId);
            values.put("format_id", product.getFormatId());
            values.put("user_id", userId);
            values.put("title", title);
            values.put("size", product.getFileSize());
            values.put("status", 0);
            values.put("path", path);
            values.put("cover_link", coverLink);
            values.put("attributes", product.getAttributes().toString());
            values.put("url", product.getDownloadLink());
            db.insert("download", null, values);
            // Reading back after the insert yields a Download with its database _id and current
            // progress, rather than one built from the inputs.
            download = getDownload(product.getProductId());
            closeDatabase();
            return download;
        } else {
            return download;
        }
    }

    /**
     * Same flow as addDownload, except that title, content id and cover link come from the basket
     * product.
     */
    public synchronized Download addBasketDownload(String userId, BasketProduct product, String path) {
        Download download = getDownload(product.getProductId());
        if (download == null) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("product_id", product.getProductId());
            values.put("content_id", product.getContentId());
            values.put("format_id", product.getFormatId());
            values.put("user_id", userId);
            values.put("title", product.getName());
            values.put("size", product.getFileSize());
            values.put("status", 0);
            values.put("path", path);
            values.put("cover_link", product.getCoverLink());
            values.put("attributes", product.getAttributes().toString());
            values.put("url", product.getDownloadLink());
            db.insert("download", null, values);
            download = getDownload(product.getProductId());
            closeDatabase();
            return download;
        } else {
            return download;
        }
    }

    /**
     * Removes this product's row for the session user.
     */
    public synchronized void deleteDownloads(long productId) {
        openDatabase();
        db.delete("download", "product_id= '" + productId +
                "'AND user_id = '" + UserSession.getUserId() + "'", null);
        closeDatabase();
    }

    /**
     * Filters on the userId argument, bound as a parameter, not on the session user.
     */
    public synchronized void updateStatus(String userId, long productId, int status) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        String selection = "product_id='" + productId + "' AND user_id=?";
        db.update("download", values, selection, new String[]{String.valueOf(userId)});
        closeDatabase();
    }

    /**
     * Returns the first matching row, or null if there is none.
     */
    public synchronized Download getDownload(long productId) {
        openDatabase();
        Download download = null;
        String[] columns = {"_id", "product_id", "content_id", "format_id",
                "user_id", "title", "size", "status", "path", "cover_link", "attributes", "url"};
        String selection = "product_id='" + productId + "' AND user_id='" +
                UserSession.getUserId() + "'";
        Cursor cur = db.query("download", columns, selection, null,
                null, null, null);
        if (cur.moveToFirst())
            download = readDownload(cur);
        cur.close();
        closeDatabase();
        return download;
    }

    public synchronized void clearDownloads() {
        openDatabase();
        db.delete("download", "user_id = '" + UserSession.getUserId() + "'", null);
        closeDatabase();
    }

    /**
     * Returns the session user's downloads, newest _id first, or an empty list when there are
     * none.
     */
    public synchronized List<Download> getAllDownloads() {
        openDatabase();
        List<Download> list = new ArrayList<>();
        String[] columns = {"_id", "product_id", "content_id", "format_id",
                "user_id", "title", "size", "status", "path", "cover_link", "attributes", "url"};
        String selection = "user_id='" + UserSession.getUserId() + "'";
        String orderBy = "_id desc";
        Cursor cur = db.query("download", columns, selection, null, null,
                null, orderBy);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Download download = readDownload(cur);
            list.add(download);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return list;
    }

    /**
     * Sets status 2 on every session-user row whose status is 0, 1 or 8. Status 0 is the value
     * both add methods write on insert.
     */
    public synchronized void resetPendingDownloads() {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("status", 2);
        String selection = "(status=0 OR status=1 OR status=8) " +
                "AND user_id='" + UserSession.getUserId() + "'";
        db.update("download", values, selection, null);
        closeDatabase();
    }
}
