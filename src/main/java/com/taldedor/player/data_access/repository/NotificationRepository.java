/*
 * Keeps notifications in the local "notification" table and writes each message body to its own
 * file under the media directory's "Messages" folder. Every read, update and delete adds the
 * userFilter clause, so callers only see rows for user 0 and the user in UserSession. Each method
 * opens the database through the inherited openDatabase before using db, and the query methods
 * build Notification objects through cursorToNotification. saveIfNew is the insert path; it checks
 * findById before it writes anything.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class NotificationRepository extends Repository {

    /**
     * Looks up each column index by name, so the order of columns in a projection does not matter,
     * but every column must be present. The cursor must already be on a row.
     */
    private Notification cursorToNotification(final Cursor cursor) {
        final int columnIndex1 = cursor.getColumnIndex("id");
        final int columnIndex2 = cursor.getColumnIndex("user_id");
        final int columnIndex3 = cursor.getColumnIndex("subject");
        final int columnIndex4 = cursor.getColumnIndex("body");
        final int columnIndex5 = cursor.getColumnIndex("type");
        final int columnIndex6 = cursor.getColumnIndex("status_read");
        final int columnIndex7 = cursor.getColumnIndex("status_notify");
        final int columnIndex8 = cursor.getColumnIndex("create_date");
        final int columnIndex9 = cursor.getColumnIndex("big_pic_url");
        final int id = cursor.getInt(columnIndex1);
        final int userId = cursor.getInt(columnIndex2);
        final String subject = cursor.getString(columnIndex3);
        final String body = cursor.getString(columnIndex4);
        final int type = cursor.getInt(columnIndex5);
        final int statusRead = cursor.getInt(columnIndex6);
        final int statusNotify = cursor.getInt(columnIndex7);
        final String createDate = cursor.getString(columnIndex8);
        final String bigPictureURL = cursor.getString(columnIndex9);

        return new Notification(id, userId, subject, body, type, statusRead
                , statusNotify, createDate, bigPictureURL);
    }

    /**
     * Inserts the row, then closes the database before writing the body file. A failed file write
     * is only printed, so the row stays in the table without its body file.
     */
    private void storeNotification(Notification notification) {
        openDatabase();

        ContentValues localValues = new ContentValues();
        localValues.put("id", notification.getId());
        localValues.put("user_id", notification.getUserId());
        localValues.put("subject", notification.getSubject());
        // The body column always gets an empty string here; the real text goes to the file written
        // below.
        localValues.put("body", "");
        localValues.put("type", notification.getDisplayType());
        localValues.put("status_read", notification.getStatus());
        localValues.put("status_notify", notification.getNotify());
        localValues.put("create_date", notification.getDisplayDate());
        localValues.put("big_pic_url", notification.getBigPictureURL());
        db.insert("notification", null, localValues);

        closeDatabase();

        // The body is kept in a separate file instead of the database row.
        File file = new File(PlayerApp.getMediaDirectory(), "Messages");
        // Creates the "Messages" folder and any missing parent folders the first time a body is
        // written.
        if (!file.exists()) file.mkdirs();

        // A notification with id 17 gets the file "Messages/body17"; saving the same id again
        // overwrites that file.
        File file2 = new File(file, "body"+notification.getId());

        FileOutputStream out;
        try {
            out = new FileOutputStream(file2);
            byte[] messageBytes = notification.getBody().getBytes("utf-8");
            out.write(messageBytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Matches notifications for all users (id 0) and for the current user.
    private String userFilter() {
        // With user id "42" this builds "user_id in (0,42)"; with "0" it builds "user_id in (0)",
        // so the shared id is never listed twice.
        String result = "user_id" + " in (" + "0";
        if (!"0".equals(UserSession.getUserId())) result += "," + UserSession.getUserId();
        return result + ")";
    }

    /**
     * Returns null when no row has this id, including a row that exists but belongs to another
     * user.
     */
    public Notification findById(final int notificationId) {
        Notification localMessage = null;

        openDatabase();
        String[] array = {"id", "user_id", "subject", "body", "type", "status_read"
                ,"status_notify", "create_date", "big_pic_url"};
        String selection = "id" + "=" + notificationId + " and " + userFilter();
        final Cursor localCursor = db.query("notification", array, selection, null, null, null, null);
        if (localCursor.moveToFirst()) localMessage = this.cursorToNotification(localCursor);
        localCursor.close();
        closeDatabase();

        return localMessage;
    }

    public boolean deleteNotification(final Notification notification) {
        openDatabase();

        // The result is true when at least one row was deleted and false when none matched.
        boolean result = (db.delete("notification", userFilter() + " and " + "id" + "= '" + notification.getId() + "'", null) != 0);

        closeDatabase();

        return result;
    }

    /**
     * Synchronized so that two calls on the same repository cannot both pass the findById check
     * and insert the same id twice.
     */
    public synchronized boolean saveIfNew(Notification notification) {
        if (this.findById(notification.getId()) != null) {
            return false;
        } else {
            this.storeNotification(notification);
            return true;
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when the id is missing or belongs to another
     * user. The body column is not in these values, so it keeps its stored value.
     */
    public int updateNotification(Notification notification) {
        openDatabase();

        ContentValues localValues = new ContentValues();
        localValues.put("id", notification.getId());
        localValues.put("user_id", notification.getUserId());
        localValues.put("subject", notification.getSubject());
        localValues.put("type", notification.getDisplayType());
        localValues.put("status_read", notification.getStatus());
        localValues.put("status_notify", notification.getNotify());
        localValues.put("create_date", notification.getDisplayDate());
        localValues.put("big_pic_url", notification.getBigPictureURL());

        String where = userFilter() + " and "
                + "id" + "=" + notification.getId();

        int result = db.update("notification", localValues, where, null);
        closeDatabase();

        return result;
    }

    public ArrayList<Notification> getUnnotified() {
        openDatabase();

        ArrayList<Notification> localList = new ArrayList<>();

        final String[] array = {"id", "user_id", "subject", "body", "type"
                , "status_read", "status_notify", "create_date", "big_pic_url"};
        // Selects rows whose status_notify is still 0.
        String selection = userFilter() + " and " + "status_notify" + " = " + 0 ;
        Cursor cursor = db.query("notification", array, selection, null, null, null, null, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            localList.add(this.cursorToNotification(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();

        return localList;
    }

    public ArrayList<Notification> getDue() {
        openDatabase();
        ArrayList<Notification> list = new ArrayList<>();
        final String[] array = {"id", "user_id", "subject", "body", "type", "status_read"
                , "status_notify", "create_date", "big_pic_url"};
        // create_date is compared as text with the current time formatted by PlayerApp.dateFormat.
        // This follows the order of time only when that format puts larger units first, as
        // "yyyy-MM-dd HH:mm" does.
        final String selection = userFilter() + " and " + "create_date" + " <= '" + PlayerApp.dateFormat.format(new Date()) + "'";
        Cursor cursor = db.query("notification", array, selection, null, null
                , null, "create_date DESC", null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            list.add(this.cursorToNotification(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();

        return list;
    }

    /**
     * Returns the ids of this user's rows whose status_read is 2. markAsRead changes those same
     * rows to 1, so calling it afterwards empties this list.
     */
    public ArrayList<Integer> getReadStatusIds() {

        ArrayList<Integer> list = new ArrayList<>();
        String query = "SELECT id FROM notification WHERE " + userFilter() + " and " + "status_read" + "=" + 2 ;

        openDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // A new cursor starts before the first row, so moveToNext reaches every row, and column 0
        // is the only selected column, id.
        while (cursor.moveToNext())
            list.add(cursor.getInt(0));

        cursor.close();
        return list;

    }

    public ArrayList<Notification> getUnreadDue() {
        openDatabase();

        ArrayList<Notification> localList = new ArrayList<>();

        final String string = "create_date";

        final String[] array = {"id", "user_id", "subject", "body", "type"
                , "status_read", "status_notify", "create_date", "big_pic_url"};

        // Matches rows with status_read 0 whose create_date is not later than now, using the same
        // text comparison as getDue.
        String selection = userFilter() + " and " + "status_read" + " = " + 0 +
                " and " + string + " <= '" + PlayerApp.dateFormat.format(new Date()) + "'";


        Cursor cursor = db.query("notification", array, selection, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            localList.add(this.cursorToNotification(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();

        return localList;
    }

    /**
     * Sets status_read from 2 to 1 on every matching row of this user and returns how many rows
     * changed.
     */
    public int markAsRead() {

        openDatabase();

        ContentValues localValues = new ContentValues();
        localValues.put("status_read", 1);

        String where = userFilter() + " and " + "status_read" + "=" + 2;

        int result = db.update("notification", localValues, where, null);
        closeDatabase();

        return result;
    }
}
