/*
 * Stores favorite flags per content id in the favorite table. addFavorite inserts only after a
 * getFavorite check. isFavorite and getFavorite look up by content id without filtering on user or
 * state. updateFavorite rewrites the row that matches the content id and the favorite's own
 * userId.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.data_access.structure.Favorite;
import com.taldedor.player.utils.UserSession;

public class FavoriteRepository extends Repository {

    private Favorite readFavorite(Cursor cursor) {
        Favorite f = new Favorite();
        int contentIdIndex = cursor.getColumnIndex("content_id");
        int userIdIndex = cursor.getColumnIndex("user_id");
        int stateIndex = cursor.getColumnIndex("state");
        f.contentId = cursor.getLong(contentIdIndex);
        f.userId = cursor.getString(userIdIndex);
        f.state = cursor.getInt(stateIndex);
        return f;
    }

    /**
     * Inserts only when no row exists for the content id, for any user. The stored state is 1
     * whatever f.state holds.
     */
    public void addFavorite(Favorite f) {
        if (getFavorite(f.contentId) == null) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("content_id", f.contentId);
            values.put("user_id", f.userId);
            values.put("state", 1);
            db.insert("favorite", null, values);
            closeDatabase();
        }
    }

    /**
     * True when any row has this content id, whatever its state or user, so a row later updated to
     * another state still counts.
     */
    public boolean isFavorite(long productId) {
        openDatabase();
        String[] columns = {"content_id", "user_id", "state"};
        String selection = "content_id='" + productId + "'";
        Cursor cur = db.query("favorite", columns, selection, null,
                null, null, null);
        Favorite f = null;
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            f = readFavorite(cur);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return f != null;
    }

    /**
     * Returns the last row read for the content id, or null.
     */
    public Favorite getFavorite(long contentId) {
        openDatabase();
        UserSession.getUserId();
        String[] columns = {"content_id", "user_id", "state"};
        String selection = "content_id=" + contentId;
        Cursor cur = db.query("favorite", columns, selection, null, null, null, null);
        Favorite f = null;
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            f = readFavorite(cur);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return f;
    }

    /**
     * Matches on content id and f.userId, with the user id bound as an argument. If no row
     * matches, nothing is written and no row is created.
     */
    public void updateFavorite(Favorite f) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("content_id", f.contentId);
        values.put("user_id", f.userId);
        values.put("state", f.state);
        String whereClause = "content_id = " + f.contentId + " AND " + "user_id" + " = ?";
        db.update("favorite", values, whereClause, new String[]{String.valueOf(f.userId)});
        closeDatabase();
    }
}
