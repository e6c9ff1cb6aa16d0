/*
 * Keeps each user's bookmarks in the bookmark table, each one located by product, page and audio
 * position. Lookups, inserts and updates build their filters from those keys. Most methods scope
 * to the UserSession user, but updateBookmark uses the bookmark's own userId. addBookmark asks
 * findBookmark first and skips positions it already finds. A bookmark is removed either by a hard
 * delete or by markBookmarkDeleted setting its action to DELETE, which getActiveBookmarks filters
 * out and getBookmarks does not.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class BookmarkRepository extends Repository {

    /**
     * Reads a row by column name. No id column is selected, so a Bookmark carries only its key and
     * payload fields and can only be found again by those keys.
     */
    private Bookmark readBookmark(Cursor cursor) {
        Bookmark b = new Bookmark();
        int contentIdIndex = cursor.getColumnIndex("product_id");
        int contentHashIndex = cursor.getColumnIndex("hash_code");
        int userIdIndex = cursor.getColumnIndex("user_id");
        int pageIndex = cursor.getColumnIndex("page");
        int audioPositionIndex = cursor.getColumnIndex("audio_position");
        int contentIndex = cursor.getColumnIndex("content");
        int stateIndex = cursor.getColumnIndex("state");
        int actionIndex = cursor.getColumnIndex("action");
        int versionIndex = cursor.getColumnIndex("version");
        b.productId = cursor.getLong(contentIdIndex);
        b.hashCode = cursor.getString(contentHashIndex);
        b.userId = cursor.getString(userIdIndex);
        b.page = cursor.getInt(pageIndex);
        b.audioPosition = cursor.getInt(audioPositionIndex);
        b.text = cursor.getString(contentIndex);
        b.state = cursor.getInt(stateIndex);
        b.action = cursor.getString(actionIndex);
        b.version = cursor.getInt(versionIndex);

        return b;
    }

    /**
     * Shared reader for the list queries: it runs the given filter, grouping and order on the
     * bookmark table and maps each row. It returns an empty list when nothing matches.
     */
    private List<Bookmark> queryBookmarks(String whereClause, String groupBy, String having, String orderBy) {
        openDatabase();
        List<Bookmark> list = new ArrayList<>();
        String[] columns = {"product_id", "hash_code", "user_id", "page", "audio_position",
                "content", "state", "action", "version"};
        Cursor cur = db.query("bookmark", columns, whereClause, null, groupBy,
                having, orderBy);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            list.add(this.readBookmark(cur));
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();

        return list;
    }

    /**
     * Returns the bookmark at this exact product, session user, page and audio position, or null.
     * If several rows match, the last one read wins. Rows marked DELETE are matched too.
     */
    public Bookmark findBookmark(long contentId, long page, int audio_position) {
        openDatabase();
        String userId = UserSession.getUserId();
        String[] columns = {"product_id", "hash_code", "user_id", "page", "audio_position",
                "content", "state", "action", "version"};
        String selection = "product_id=" + contentId +
                " AND " + "user_id" + "='" + userId + "'" +
                " AND " + "page" + "=" + page +
                " And " + "audio_position" + "=" + audio_position;

        Cursor cur = db.query("bookmark", columns, selection, null, null,
                null, null);
        Bookmark b = null;
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            b = readBookmark(cur);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();

        return b;
    }

    public void deleteBookmarks(long contentId) {
        openDatabase();
        String userId = UserSession.getUserId();
        db.delete("bookmark", "product_id=" + contentId +
                " AND user_id=" + "'" + userId + "'", null);
        closeDatabase();
    }

    /**
     * Soft delete that changes only the action column. The row stays visible to getBookmarks and
     * findBookmark but not to getActiveBookmarks. The row is found through the session user, not
     * b.userId.
     */
    public void markBookmarkDeleted(Bookmark b) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("action", "DELETE");
        StringBuilder whereClause = new StringBuilder("product_id=").append(b.productId).append(" AND ");
        whereClause.append("user_id").append("='").append(UserSession.getUserId()).append("' AND ");
        whereClause.append("page=").append(b.page).append(" AND audio_position=").append(b.audioPosition);
        db.update("bookmark", values, whereClause.toString(), null);
        closeDatabase();
    }

    /**
     * Deletes every row with this hash code, for all users.
     */
    public void deleteByHashCode(String hashCode) {
        openDatabase();
        db.delete("bookmark", "hash_code=?", new String[]{String.valueOf(hashCode)});
        closeDatabase();
    }

    public List<Bookmark> getBookmarks(long contentId) {
        String userId = UserSession.getUserId();
        String whereClause = "product_id=" + contentId +
                " AND user_id='" + userId + "'";
        String orderBy = "page,audio_position";
        return queryBookmarks(whereClause, null, null, orderBy);
    }

    /**
     * Inserts only when findBookmark finds nothing at the same product, page and audio position
     * for the session user. An existing row, even one marked DELETE, means the call writes
     * nothing. The stored user is bookmark.userId, and state starts at 0.
     */
    public void addBookmark(Bookmark bookmark) {
        if (findBookmark(bookmark.productId, bookmark.page, bookmark.audioPosition) == null) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("product_id", bookmark.productId);
            values.put("hash_code", bookmark.hashCode);
            values.put("user_id", bookmark.userId);
            values.put("page", bookmark.page);
            values.put("audio_position", bookmark.audioPosition);
            values.put("content", bookmark.text);
            values.put("state", 0);
            values.put("action", bookmark.action);
            values.put("version", bookmark.version);
            db.insert("bookmark", null, values);
            closeDatabase();
        }
    }

    /**
     * True when any row, for any user, has this hash code.
     */
    public boolean hasBookmark(String hashCode) {
        openDatabase();
        String[] columns = {"product_id", "hash_code", "user_id", "page", "audio_position", "content", "state", "action", "version"};
        String selection = "hash_code=?";
        Cursor cur = db.query("bookmark", columns, selection, new String[]{String.valueOf(hashCode)}, null,
                null, null);
        Bookmark b = null;
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            b = readBookmark(cur);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return b != null;
    }

    /**
     * Uses the same filter as getBookmarks and also excludes rows whose action is exactly DELETE.
     * Results come back ordered by page, then audio position.
     */
    public List<Bookmark> getActiveBookmarks(long contentId) {
        String userId = UserSession.getUserId();
        StringBuilder whereClause = new StringBuilder("product_id=").append(contentId);
        whereClause.append(" AND ").append("user_id").append("='").append(userId).append("' AND ");
        whereClause.append("action").append(" NOT LIKE '").append("DELETE").append("'");
        String orderBy = "page,audio_position";
        return queryBookmarks(whereClause.toString(), null, null, orderBy);
    }

    /**
     * Matches on product, page, audio position and b.userId, with the user id bound as an
     * argument. It writes those same key values back, so it can change the payload, state, action
     * and version but cannot move a bookmark to another position. If no row matches, nothing is
     * written.
     */
    public void updateBookmark(Bookmark b) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("product_id", b.productId);
        values.put("hash_code", b.hashCode);
        values.put("user_id", b.userId);
        values.put("page", b.page);
        values.put("audio_position", b.audioPosition);
        values.put("content", b.text);
        values.put("state", b.state);
        values.put("action", b.action);
        values.put("version", b.version);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("product_id = ").append(b.productId).append(" AND ");
        whereClause.append("user_id").append(" = ? AND ");
        whereClause.append("page").append(" = ").append(b.page).append(" AND ");
        whereClause.append("audio_position").append(" = ").append(b.audioPosition);
        db.update("bookmark", values, whereClause.toString(), new String[]{String.valueOf(b.userId)});
        closeDatabase();
    }
}
