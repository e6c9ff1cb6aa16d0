/*
 * Stores each user's highlights and notes for a product in the annotation table. Every read goes
 * through queryAnnotations. It filters on the product and the UserSession user, sorts by page, and
 * maps each row with readAnnotate. Every insert goes through insertAnnotation, which sets the
 * type, state 0 and action ADD. Rows whose action is DELETE are hidden from reads unless
 * includeDeletes is set. updateAnnotation can set that action, while the delete methods remove
 * rows outright. Each method that touches the database opens the inherited db before use and
 * closes it afterwards.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class AnnotateRepository extends Repository {

    /**
     * Builds an Annotate from the cursor's current row and finds each column by name, so it works
     * with any projection that includes these columns. The state column that callers select is
     * never read here, and the sentence column fills startSentence.
     */
    private Annotate readAnnotate(Cursor cursor) {
        Annotate a = new Annotate();
        int id = cursor.getColumnIndex("id");
        int contentIdIndex = cursor.getColumnIndex("product_id");
        int contentHashIndex = cursor.getColumnIndex("hash_code");
        int userIdIndex = cursor.getColumnIndex("user_id");
        int pageIndex = cursor.getColumnIndex("page");
        int startIndex = cursor.getColumnIndex("annot_start");
        int endIndex = cursor.getColumnIndex("annot_end");
        int annotTextIndex = cursor.getColumnIndex("annot_text");
        int pageSenIndex = cursor.getColumnIndex("sentence");
        int keyTextIndex = cursor.getColumnIndex("selection_text");
        int typeIndex = cursor.getColumnIndex("type");
        int actionIndex = cursor.getColumnIndex("action");
        a.id = cursor.getInt(id);
        a.productId = cursor.getLong(contentIdIndex);
        a.hashCode = cursor.getString(contentHashIndex);
        a.userId = cursor.getString(userIdIndex);
        a.page = cursor.getInt(pageIndex);
        a.start = cursor.getInt(startIndex);
        a.end = cursor.getInt(endIndex);
        a.text = cursor.getString(annotTextIndex);
        a.startSentence = cursor.getInt(pageSenIndex);
        a.selectionText = cursor.getString(keyTextIndex);
        a.type = cursor.getInt(typeIndex);
        a.action = cursor.getString(actionIndex);

        return a;
    }

    /**
     * Returns the session user's annotations for one product, sorted by page. With no matching
     * rows the loop never runs, because an empty cursor reports isAfterLast right after
     * moveToFirst. For example, contentId 7, annotType 3 and includeDeletes false give the filter
     * product_id=7 AND user_id='…' AND type=3 AND action NOT LIKE 'DELETE'.
     */
    private List<Annotate> queryAnnotations(long contentId, int annotType, boolean includeDeletes) {
        openDatabase();
        List<Annotate> list = new ArrayList<>();
        String[] columns = {"id", "product_id", "hash_code", "user_id", "page", "annot_start", "annot_end",
                "annot_text", "sentence", "selection_text", "type", "state", "action"};
        String whereClause = "product_id=" + contentId +
                " AND user_id='" + UserSession.getUserId() + "'";
        // -1 selects every annotation type
        if (annotType != -1)
            whereClause += " AND type=" + annotType;
        String orderBy = "page";
        // LIKE with no wildcard must match the whole value, so only rows whose action is exactly
        // DELETE (ignoring ASCII case) are dropped.
        if (!includeDeletes)
            whereClause = whereClause + " AND action NOT LIKE 'DELETE'";
        Cursor cur = db.query("annotation", columns, whereClause, null, null,
                null, orderBy);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Annotate annot = readAnnotate(cur);
            list.add(annot);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();

        return list;
    }

    /**
     * The type argument decides the stored type, not a.type. The fields a.id and a.action are not
     * written, and every new row starts with state 0 and action ADD.
     */
    private void insertAnnotation(Annotate a, int type) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("product_id", a.productId);
        values.put("user_id", a.userId);
        values.put("hash_code", a.hashCode);
        values.put("type", type);
        values.put("page", a.page);
        values.put("annot_start", a.start);
        values.put("annot_end", a.end);
        values.put("annot_text", a.text);
        values.put("sentence", a.startSentence);
        values.put("selection_text", a.selectionText);
        values.put("state", 0);
        values.put("action", "ADD");
        db.insert("annotation", null, values);
        closeDatabase();
    }

    public List<Annotate> getAnnotations(long contentId, boolean includeDeletes) {
        return queryAnnotations(contentId, -1, includeDeletes);
    }

    /**
     * Removes this product's rows for the session user outright, whatever their action is, unlike
     * the DELETE filter in queryAnnotations.
     */
    public void deleteAnnotations(long contentId) {
        openDatabase();
        db.delete("annotation", "product_id=" + contentId + " AND user_id=" +
                "'" + UserSession.getUserId() + "'", null);
        closeDatabase();
    }

    public void addHighlight(Annotate a) {
        insertAnnotation(a, Annotate.HIGHLIGHT_TYPE);
    }

    /**
     * Matches on the hash code alone, so rows of any user and any product with that hash are
     * removed.
     */
    public void deleteByHashCode(String hashCode) {
        openDatabase();
        db.delete("annotation", "hash_code=?", new String[]{String.valueOf(hashCode)});
        closeDatabase();
    }

    public List<Annotate> getHighlights(long contentId) {
        return queryAnnotations(contentId, Annotate.HIGHLIGHT_TYPE, false);
    }

    public void addNote(Annotate a) {
        insertAnnotation(a, Annotate.NOTE_TYPE);
    }

    /**
     * Reports whether any row, for any user, has this hash code. Rows are grouped by id and read
     * one by one, but the only thing that matters is whether at least one was read.
     */
    public boolean hasAnnotation(String hashCode) {
        openDatabase();
        String[] columns = {"id", "product_id", "hash_code", "user_id", "page", "annot_start", "annot_end",
                "annot_text", "sentence", "selection_text", "type", "state", "action"};
        String selection = "hash_code=?";
        Cursor cur = db.query("annotation", columns, selection, new String[]{String.valueOf(hashCode)}, "id",
                null, null);
        Annotate annotate = null;
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            annotate = readAnnotate(cur);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return annotate != null;
    }

    /**
     * Overwrites the row whose id equals a.id, including its action; setting the action to DELETE
     * hides the row from getHighlights and getNotes. State is reset to 0 and type is left as
     * stored. Returns the number of rows changed, which is 0 when no row has that id.
     */
    public int updateAnnotation(Annotate a) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("product_id", a.productId);
        values.put("user_id", a.userId);
        values.put("hash_code", a.hashCode);
        values.put("page", a.page);
        values.put("annot_start", a.start);
        values.put("annot_end", a.end);
        values.put("annot_text", a.text);
        values.put("sentence", a.startSentence);
        values.put("selection_text", a.selectionText);
        values.put("state", 0);
        values.put("action", a.action);
        String selection = "id=" + a.id;
        int rows = db.update("annotation", values, selection, null);
        closeDatabase();
        return rows;
    }

    public List<Annotate> getNotes(long contentId) {
        return queryAnnotations(contentId, Annotate.NOTE_TYPE, false);
    }
}
