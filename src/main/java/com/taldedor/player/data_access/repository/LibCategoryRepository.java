/*
 * Manages library categories in the library_category table; each has a name and two product lists
 * stored as strings. addCategory creates a row from a name and returns its id. updateCategory
 * writes the name and both lists, while renameCategory writes only the name. getCategory and
 * getAllCategories map rows through readCategory, and no method filters by user.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.data_access.structure.LibCategory;

import java.util.ArrayList;

public class LibCategoryRepository extends Repository {

    /**
     * Copies the product list strings exactly as callers stored them; nothing here parses them.
     */
    private LibCategory readCategory(Cursor cursor) {
        LibCategory category = new LibCategory();
        int categoryIdIndex = cursor.getColumnIndex("_id");
        int categoryTitleIndex = cursor.getColumnIndex("name");
        int productIdsIndex = cursor.getColumnIndex("product_list_id");
        int productAbnsIndex = cursor.getColumnIndex("product_list_abn");

        category.id = cursor.getInt(categoryIdIndex);
        category.name = cursor.getString(categoryTitleIndex);
        category.productIds = cursor.getString(productIdsIndex);
        category.productAbns = cursor.getString(productAbnsIndex);

        return category;
    }

    /**
     * Sets only the name, so the product list columns take whatever defaults the table defines.
     * The returned id is the one SQLiteDatabase.insert gives, which is -1 on failure.
     */
    public long addCategory(String categoryName) {
        openDatabase();
        long id;
        ContentValues values = new ContentValues();
        values.put("name", categoryName);
        id = db.insert("library_category", null, values);
        closeDatabase();

        return id;
    }

    /**
     * Deletes the category with this _id; if no row has it, nothing changes.
     */
    public void deleteCategory(int id) {
        openDatabase();
        String whereClause = "_id=" + id;
        db.delete("library_category", whereClause, null);
    }

    /**
     * Overwrites the name and both product lists of the row with libCategory.id. Callers must pass
     * the full current lists, or entries that are left out are lost.
     */
    public void updateCategory(LibCategory libCategory) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("name", libCategory.name);
        values.put("product_list_id", libCategory.productIds);
        values.put("product_list_abn", libCategory.productAbns);
        String selection = "_id=" + libCategory.id;
        db.update("library_category", values, selection, null);
        closeDatabase();
    }

    /**
     * Changes only the name, leaving both product lists as stored.
     */
    public void renameCategory(String categoryNewName, int categoryId) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("name", categoryNewName);
        String selection = "_id=" + categoryId;
        db.update("library_category", values, selection, null);
    }

    /**
     * Returns null when no row has this id.
     */
    public LibCategory getCategory(int categoryId) {
        openDatabase();
        LibCategory category = null;
        String[] columns = {"_id", "name", "product_list_id", "product_list_abn"};
        String selection = "_id=" + categoryId;
        Cursor cur = db.query("library_category", columns, selection, null,
                null, null, null);

        if (cur.moveToFirst())
            category = readCategory(cur);
        cur.close();

        closeDatabase();
        return category;
    }

    /**
     * Returns every category in the order the database yields them, since no ORDER BY is given, or
     * an empty list when the table is empty.
     */
    public ArrayList<LibCategory> getAllCategories() {
        openDatabase();
        ArrayList<LibCategory> list = new ArrayList<>();
        String[] columns = {"_id", "name", "product_list_id", "product_list_abn"};
        Cursor cur = db.query("library_category", columns, null, null,
                null, null, null);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            LibCategory category = readCategory(cur);
            list.add(category);
            cur.moveToNext();
        }
        cur.close();
        closeDatabase();
        return list;
    }
}
