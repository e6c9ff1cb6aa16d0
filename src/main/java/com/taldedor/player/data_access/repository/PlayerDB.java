/*
 * Defines the app's local SQLite schema: package-visible table and column name constants, the SQL
 * that builds each table, and the steps that migrate an older database file up to
 * DATABASE_VERSION. SQLiteOpenHelper calls onCreate when no database file exists yet. onCreate
 * builds the content and product tables and the product unique index, then hands off to one public
 * create method per remaining table. When the stored version is lower, the helper calls onUpgrade
 * with that stored version instead. onUpgrade reuses the same create methods, so each create
 * method sets a table's shape for both new installs and migrated ones.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.Crypto;

/** Access Database of application. */

public class PlayerDB extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; a different name opens a separate, empty database
     * rather than migrating the existing one.
     */
    private static final String DATABASE_NAME = "taldeDorDB";
    /**
     * When the file's stored version is below this, onUpgrade runs with the stored value as
     * oldVersion; a raise needs both a new guarded block in onUpgrade and the matching change in
     * the create methods, so fresh and migrated databases end with the same columns.
     */
    private static final int DATABASE_VERSION = 44;
    /**
     * Column names are kept as constants so queries elsewhere in the package can build SQL from
     * them rather than repeating literals.
     */
    static final String TABLE_CONTENT_NAME = "content";
    static final String TABLE_CONTENT_COL_ID = "_id";
    static final String TABLE_CONTENT_COL_NAME = "name";
    static final String TABLE_CONTENT_COL_TYPE_ID = "type_id";
    static final String TABLE_CONTENT_COL_PEOPLE = "people";
    static final String TABLE_CONTENT_COL_DESCRIPTION = "description";
    static final String TABLE_CONTENT_COL_ATTRIBUTES = "attributes";
    static final String TABLE_PRODUCT_NAME = "product";
    static final String TABLE_PRODUCT_COL_ID = "_id";
    static final String TABLE_PRODUCT_COL_NAME = "name";
    static final String TABLE_PRODUCT_COL_CONTENT_ID = "content_id";
    static final String TABLE_PRODUCT_COL_CONTENT_TYPE = "content_type";
    static final String TABLE_PRODUCT_COL_FORMAT_ID = "format_id";
    static final String TABLE_PRODUCT_COL_USER_ID = "user_id";
    /**
     * Together with user_id this column forms the unique_product_user index, which is what keeps
     * products from repeating per user.
     */
    static final String TABLE_PRODUCT_COL_ABN = "abn";
    static final String TABLE_PRODUCT_COL_KEY = "key";
    static final String TABLE_PRODUCT_COL_HASH_CODE = "hash_code";
    static final String TABLE_PRODUCT_COL_PATH = "path";
    static final String TABLE_PRODUCT_COL_LAST_PAGE = "last_page";
    static final String TABLE_PRODUCT_COL_LAST_SENTENCE = "last_sentence";
    static final String TABLE_PRODUCT_COL_LAST_AUDIO_TIME = "last_audio_time";
    static final String TABLE_PRODUCT_COL_LAST_READ_DATE = "last_read_date";
    static final String TABLE_PRODUCT_COL_CREATE_DATE = "create_date";
    static final String TABLE_PRODUCT_COL_ATTRIBUTES = "attributes";
    static final String TABLE_PRODUCT_COL_ACTIVATION_TYPE = "activation_type";
    static final String TABLE_ANNOTATION_NAME = "annotation";
    static final String TABLE_ANNOTATION_COL_ID = "id";
    static final String TABLE_ANNOTATION_COL_PRODUCT_ID = "product_id";
    static final String TABLE_ANNOTATION_COL_HASH_CODE = "hash_code";
    static final String TABLE_ANNOTATION_COL_USER_ID = "user_id";
    static final String TABLE_ANNOTATION_COL_TYPE = "type";
    static final String TABLE_ANNOTATION_COL_PAGE = "page";
    static final String TABLE_ANNOTATION_COL_SENTENCE = "sentence";
    static final String TABLE_ANNOTATION_COL_START = "annot_start";
    static final String TABLE_ANNOTATION_COL_END = "annot_end";
    static final String TABLE_ANNOTATION_COL_TEXT = "annot_text";
    static final String TABLE_ANNOTATION_COL_SELECTION_TEXT = "selection_text";
    static final String TABLE_ANNOTATION_COL_STATE = "state";
    static final String TABLE_ANNOTATION_COL_ACTION = "action";
    /**
     * The bookmark table declares no id column, so SQLite's implicit rowid is the only key its
     * rows have.
     */
    static final String TABLE_BOOKMARK_NAME = "bookmark";
    static final String TABLE_BOOKMARK_COL_PRODUCT_ID = "product_id";
    static final String TABLE_BOOKMARK_COL_HASH_CODE = "hash_code";
    static final String TABLE_BOOKMARK_COL_USER_ID = "user_id";
    static final String TABLE_BOOKMARK_COL_PAGE = "page";
    /**
     * The Java name says TEXT but the SQL column is named content, so queries must go through the
     * constant.
     */
    static final String TABLE_BOOKMARK_COL_TEXT = "content";
    static final String TABLE_BOOKMARK_COL_STATE = "state";
    static final String TABLE_BOOKMARK_COL_ACTION = "action";
    static final String TABLE_BOOKMARK_COL_VERSION = "version";
    static final String TABLE_BOOKMARK_COL_AUDIO_POSITION = "audio_position";
    static final String TABLE_LIB_CAT_NAME = "library_category";
    static final String TABLE_LIB_CAT_COL_ID = "_id";
    static final String TABLE_LIB_CAT_COL_NAME = "name";
    /**
     * Both list columns are single TEXT fields, so however a list is encoded, it is stored and
     * read back as one string.
     */
    static final String TABLE_LIB_CAT_COL_PRODUCT_LIST = "product_list_id";
    static final String TABLE_LIB_CAT_COL_ABN_LIST = "product_list_abn";
    static final String TABLE_DOWNLOAD_NAME = "download";
    static final String TABLE_DOWNLOAD_COL_ID = "_id";
    static final String TABLE_DOWNLOAD_COL_PRODUCT_ID = "product_id";
    static final String TABLE_DOWNLOAD_COL_CONTENT_ID = "content_id";
    static final String TABLE_DOWNLOAD_COL_FORMAT_ID = "format_id";
    static final String TABLE_DOWNLOAD_COL_USER_ID = "user_id";
    static final String TABLE_DOWNLOAD_COL_TITLE = "title";
    static final String TABLE_DOWNLOAD_COL_SIZE = "size";
    static final String TABLE_DOWNLOAD_COL_STATUS = "status";
    static final String TABLE_DOWNLOAD_COL_PATH = "path";
    static final String TABLE_DOWNLOAD_COL_COVER_LINK= "cover_link";
    static final String TABLE_DOWNLOAD_COL_URL = "url";
    static final String TABLE_DOWNLOAD_COL_ATTRIBUTES = "attributes";
    static final String TABLE_NOTIFICATIONS_NAME = "notification";
    static final String TABLE_NOTIFICATIONS_COL_ID = "id";
    static final String TABLE_NOTIFICATIONS_COL_USER_ID = "user_id";
    static final String TABLE_NOTIFICATIONS_COL_SUBJECT = "subject";
    static final String TABLE_NOTIFICATIONS_COL_BODY = "body";
    static final String TABLE_NOTIFICATIONS_COL_TYPE = "type";
    static final String TABLE_NOTIFICATIONS_COL_STATUS_READ = "status_read";
    static final String TABLE_NOTIFICATIONS_COL_STATUS_NOTIFY = "status_notify";
    static final String TABLE_NOTIFICATIONS_COL_CREATE_DATE = "create_date";
    /**
     * The error table has no key column at all; its rows are told apart only by rowid.
     */
    static final String TABLE_ERROR_NAME = "error";
    static final String TABLE_ERROR_COL_USER_ID = "user_id";
    static final String TABLE_ERROR_COL_CATEGORY = "category";
    static final String TABLE_ERROR_COL_MESSAGE = "message";
    static final String TABLE_NEWS_NAME = "news";
    static final String TABLE_NEWS_COL_ID = "id";
    static final String TABLE_NEWS_COL_STATUS = "status";
    static final String TABLE_NEWS_COL_CREATION_TIME = "creation_time";
    static final String TABLE_REQUEST_CACHE = "request_cache";
    static final String TABLE_REQUEST_CACHE_COL_ID = "_id";
    static final String TABLE_REQUEST_CACHE_COL_ETAG = "etag";
    static final String TABLE_REQUEST_CACHE_COL_REQUEST_URL = "request_url";
    static final String TABLE_REQUEST_CACHE_COL_CACHE_DATE = "cache_date";
    /**
     * Belongs to the notification table although it sits among the request cache names; older
     * databases gain it through the version 35 rebuild or the block for versions 35 to 38.
     */
    static final String TABLE_NOTIFICATIONS_COL_BIG_PIC_URL = "big_pic_url";

    static final String TABLE_FAVORITE_NAME = "favorite";
    static final String TABLE_FAVORITE_COL_CONTENT_ID = "content_id";
    static final String TABLE_FAVORITE_COL_USER_ID = "user_id";
    static final String TABLE_FAVORITE_COL_STATE = "state";
	static final String TABLE_TAB_INFO = "tab_info";
	static final String TABLE_TAB_INFO_COL_ID = "id";
	static final String TABLE_TAB_INFO_COL_URL = "url";
	static final String TABLE_TAB_INFO_COL_TITLE = "title";
	static final String TABLE_TAB_INFO_COL_TAB_INDEX = "tab_index";
	static final String TABLE_TAB_INFO_COL_SHOP_ID = "shop_id";
	static final String TABLE_TAB_INFO_COL_SELECTED_ICON = "selected_icon";
	static final String TABLE_TAB_INFO_COL_UNSELECTED_ICON = "unselected_icon";

    /**
     * Trigger that, after any update to a request_cache row, sets that row's cache_date to
     * CURRENT_TIMESTAMP, so callers that change an etag need not set the date themselves. SQLite
     * keeps recursive triggers off by default, so the trigger's own UPDATE does not fire it again.
     * The statement has no IF NOT EXISTS, so running it twice on one database fails.
     */
    static final String TABLE_REQUEST_CACHE_UPDATE_TIME_TRIGGER = "CREATE  " +
            "TRIGGER update_time_trigger AFTER UPDATE ON " + TABLE_REQUEST_CACHE + " FOR EACH ROW " +
            " BEGIN UPDATE  "+TABLE_REQUEST_CACHE + " SET " + TABLE_REQUEST_CACHE_COL_CACHE_DATE + " = CURRENT_TIMESTAMP WHERE " +
            TABLE_REQUEST_CACHE_COL_ID + " = old." + TABLE_REQUEST_CACHE_COL_ID + "; END";
    /**
     * Uses the application context from PlayerApp and no cursor factory; SQLiteOpenHelper opens
     * the file lazily, so onCreate or onUpgrade runs on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public PlayerDB() {
        super(PlayerApp.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only for a database file that does not exist yet, so it must build every table at its
     * latest shape; onUpgrade is not called afterwards for that file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id here is NOT NULL but not a primary key, so nothing in the schema stops two content
        // rows sharing an id.
        db.execSQL("CREATE TABLE " + TABLE_CONTENT_NAME + " (" +
                TABLE_CONTENT_COL_ID + " INTEGER NOT NULL, " +
                TABLE_CONTENT_COL_NAME + " TEXT NOT NULL, " +
                TABLE_CONTENT_COL_TYPE_ID + " INTEGER DEFAULT 0, " +
                TABLE_CONTENT_COL_PEOPLE + " TEXT DEFAULT '', " +
                TABLE_CONTENT_COL_DESCRIPTION +" TEXT DEFAULT '', " +
                TABLE_CONTENT_COL_ATTRIBUTES + " TEXT DEFAULT ''" +
                ");");
        // _id is not a primary key either; uniqueness for products comes only from the index
        // created next.
        db.execSQL("CREATE TABLE " + TABLE_PRODUCT_NAME + " (" +
                TABLE_PRODUCT_COL_ID + " INTEGER NOT NULL, " +
                TABLE_PRODUCT_COL_NAME + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_CONTENT_ID + " INTEGER NOT NULL, " +
                TABLE_PRODUCT_COL_CONTENT_TYPE + " INTEGER DEFAULT 1, " +
                TABLE_PRODUCT_COL_FORMAT_ID + " INTEGER NOT NULL, " +
                TABLE_PRODUCT_COL_USER_ID + " TEXT, " +
                TABLE_PRODUCT_COL_ABN + " INTEGER DEFAULT 0, " +
                TABLE_PRODUCT_COL_KEY + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_PATH + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_LAST_PAGE + " INTEGER DEFAULT 0, " +
                TABLE_PRODUCT_COL_LAST_SENTENCE + " INTEGER DEFAULT 0, " +
                TABLE_PRODUCT_COL_LAST_AUDIO_TIME + " INTEGER DEFAULT 0, " +
                TABLE_PRODUCT_COL_LAST_READ_DATE + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_CREATE_DATE + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_ATTRIBUTES + " TEXT DEFAULT '', " +
                TABLE_PRODUCT_COL_HASH_CODE + " TEXT DEFAULT '' ," +
                TABLE_PRODUCT_COL_ACTIVATION_TYPE + " INTEGER DEFAULT 0" +
                ");");
        // Inserting a second row with the same user_id and abn fails with a constraint error, for
        // example two rows for user u1 with abn 5. SQLite treats NULLs as distinct, so two rows
        // with a null user_id and abn 5 are both accepted.
        db.execSQL("CREATE UNIQUE INDEX unique_product_user ON " + TABLE_PRODUCT_NAME + " (" + TABLE_PRODUCT_COL_USER_ID + " ASC, " + TABLE_PRODUCT_COL_ABN + " ASC)");

        // None of these tables declares a foreign key, so the order of these calls carries no
        // dependency between them.
        createLibraryCategoryTable(db);
        createAnnotationTable(db);
        createBookmarkTable(db);
        createFavoriteTable(db);
        createNotificationTable(db);
        createDownloadTable(db);
        createErrorTable(db);
        createNewsTable(db);
        createRequestCacheTable(db);
        createTabInfoTable(db);
    }

    /**
     * Builds the annotation table with an autoincrement id; type defaults to -1 and state may be
     * NULL, while page, range, sentence and both texts must be given on insert.
     */
    public void createAnnotationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ANNOTATION_NAME + " (" +
                TABLE_ANNOTATION_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TABLE_ANNOTATION_COL_PRODUCT_ID + " INTEGER NOT NULL, " +
                TABLE_ANNOTATION_COL_HASH_CODE + " TEXT DEFAULT '', " +
                TABLE_ANNOTATION_COL_USER_ID + " TEXT, " +
                TABLE_ANNOTATION_COL_TYPE + " INTEGER DEFAULT -1, " +
                TABLE_ANNOTATION_COL_PAGE + " INTEGER NOT NULL, " +
                TABLE_ANNOTATION_COL_START + " INTEGER NOT NULL, " +
                TABLE_ANNOTATION_COL_END + " INTEGER NOT NULL, " +
                TABLE_ANNOTATION_COL_TEXT + " TEXT NOT NULL, " +
                TABLE_ANNOTATION_COL_SENTENCE + " INTEGER NOT NULL, " +
                TABLE_ANNOTATION_COL_SELECTION_TEXT + " TEXT NOT NULL, " +
                TABLE_ANNOTATION_COL_STATE + " INTEGER NULL, " +
                TABLE_ANNOTATION_COL_ACTION + " TEXT DEFAULT ''" +
                ");");
    }

    /**
     * Counts entries in sqlite_master of type table with the given name, so hasTable(db,
     * "temp_download") returns true only when exactly that table exists. It returns false without
     * querying for a null name, a null database or a closed one, and also when the cursor has no
     * first row.
     */
    boolean hasTable(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Both values are bound as arguments rather than spliced into the SQL, so any table name
        // string is matched literally.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Already includes audio_position and version, so a bookmark table built here needs none of
     * the later ALTER steps that add them.
     */
    public void createBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK_NAME + " (" +
                TABLE_BOOKMARK_COL_PRODUCT_ID + " INTEGER NOT NULL, " +
                TABLE_BOOKMARK_COL_HASH_CODE + " TEXT DEFAULT '', " +
                TABLE_BOOKMARK_COL_USER_ID + " TEXT, " +
                TABLE_BOOKMARK_COL_PAGE + " INTEGER NOT NULL, " +
                TABLE_BOOKMARK_COL_TEXT + " TEXT NOT NULL, " +
                TABLE_BOOKMARK_COL_AUDIO_POSITION + " INTEGER, " +
                TABLE_BOOKMARK_COL_STATE + " INTEGER NULL, " +
                TABLE_BOOKMARK_COL_ACTION + " TEXT DEFAULT '', " +
				TABLE_BOOKMARK_COL_VERSION + " INTEGER DEFAULT 0" +
                ");");
    }

    /**
     * path is the only required text column; cover_link has no default and stays NULL unless set.
     */
    public void createDownloadTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_NAME + " (" +
                TABLE_DOWNLOAD_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TABLE_DOWNLOAD_COL_PRODUCT_ID + " INTEGER NOT NULL, " +
                TABLE_DOWNLOAD_COL_CONTENT_ID + " INTEGER NOT NULL, " +
                TABLE_DOWNLOAD_COL_FORMAT_ID + " INTEGER NOT NULL, " +
                TABLE_DOWNLOAD_COL_USER_ID + " TEXT, " +
                TABLE_DOWNLOAD_COL_TITLE + " TEXT DEFAULT '', " +
                TABLE_DOWNLOAD_COL_SIZE + " INTEGER DEFAULT 0, " +
                TABLE_DOWNLOAD_COL_STATUS + " INTEGER DEFAULT 0, " +
                TABLE_DOWNLOAD_COL_PATH + " TEXT NOT NULL, " +
                TABLE_DOWNLOAD_COL_COVER_LINK + " TEXT, " +
                TABLE_DOWNLOAD_COL_ATTRIBUTES + " TEXT DEFAULT '', " +
                TABLE_DOWNLOAD_COL_URL + " TEXT DEFAULT ''" +
                ");");
    }

    /**
     * Every error row needs a category and a message; user_id may be NULL.
     */
    public void createErrorTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ERROR_NAME + " (" +
                TABLE_ERROR_COL_USER_ID + " TEXT, " +
                TABLE_ERROR_COL_CATEGORY + " TEXT NOT NULL, " +
                TABLE_ERROR_COL_MESSAGE + " TEXT NOT NULL" +
                ");");
    }

    /**
     * state is nullable and there is no key, so the same content_id can appear more than once for
     * a user.
     */
    public void createFavoriteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE_NAME + " (" +
                TABLE_FAVORITE_COL_CONTENT_ID + " INTEGER NOT NULL, " +
                TABLE_FAVORITE_COL_USER_ID + " TEXT, " +
                TABLE_FAVORITE_COL_STATE + " INTEGER NULL" +
                ");");
    }

    /**
     * Builds the library category table; name and both list columns default to empty strings, so a
     * row can be inserted with no values at all.
     */
    public void createLibraryCategoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LIB_CAT_NAME + " (" +
                TABLE_LIB_CAT_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TABLE_LIB_CAT_COL_NAME + " TEXT DEFAULT '', " +
                TABLE_LIB_CAT_COL_PRODUCT_LIST + " TEXT DEFAULT '', " +
                TABLE_LIB_CAT_COL_ABN_LIST + " TEXT DEFAULT ''" +
                ");");
    }

    /**
     * The news id is TEXT, not INTEGER, and a creation time must be given on insert.
     */
    public void createNewsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NEWS_NAME + " (" +
                TABLE_NEWS_COL_ID + " TEXT NOT NULL, " +
                TABLE_NEWS_COL_STATUS + " INTEGER DEFAULT 0, " +
                TABLE_NEWS_COL_CREATION_TIME + " TEXT NOT NULL" +
                ");");
    }

    /**
     * user_id is an INTEGER defaulting to 0 in this table, while most other tables store user_id
     * as TEXT.
     */
    public void createNotificationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS_NAME + " (" +
                TABLE_NOTIFICATIONS_COL_ID + " INTEGER NOT NULL, " +
                TABLE_NOTIFICATIONS_COL_USER_ID + " INTEGER DEFAULT 0, " +
                TABLE_NOTIFICATIONS_COL_SUBJECT + " TEXT DEFAULT '', " +
                TABLE_NOTIFICATIONS_COL_BODY + " TEXT DEFAULT '', " +
                TABLE_NOTIFICATIONS_COL_TYPE + " INTEGER DEFAULT 0, " +
                TABLE_NOTIFICATIONS_COL_STATUS_READ + " INTEGER DEFAULT 0, " +
                TABLE_NOTIFICATIONS_COL_STATUS_NOTIFY + " INTEGER DEFAULT 0, " +
                TABLE_NOTIFICATIONS_COL_CREATE_DATE + " TEXT DEFAULT '', " +
                TABLE_NOTIFICATIONS_COL_BIG_PIC_URL + " TEXT DEFAULT ''" +
                ");");
    }

    /**
     * Creates the request cache table and then its trigger, so this method can run only once per
     * database; calling it again fails on the existing table.
     */
    public void createRequestCacheTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_REQUEST_CACHE + " (" +
                TABLE_REQUEST_CACHE_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TABLE_REQUEST_CACHE_COL_ETAG + " TEXT NOT NULL, " +
                TABLE_REQUEST_CACHE_COL_REQUEST_URL + " TEXT NOT NULL, " +
                TABLE_REQUEST_CACHE_COL_CACHE_DATE + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
                ");");
        // The trigger must follow the table, because CREATE TRIGGER refers to request_cache by
        // name.
        db.execSQL(TABLE_REQUEST_CACHE_UPDATE_TIME_TRIGGER);
    }

    /**
     * shop_id defaults to the string '1' in a table created here; tables upgraded from version 42
     * got a default of '' instead.
     */
    public void createTabInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_TAB_INFO + " (" +
				TABLE_TAB_INFO_COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				TABLE_TAB_INFO_COL_URL + " TEXT NOT NULL, " +
				TABLE_TAB_INFO_COL_TITLE + " TEXT NOT NULL, " +
				TABLE_TAB_INFO_COL_TAB_INDEX + " Integer DEFAULT 0, " +
				TABLE_TAB_INFO_COL_SHOP_ID + " TEXT DEFAULT '1', " +
				TABLE_TAB_INFO_COL_SELECTED_ICON + " TEXT NOT NULL, " +
				TABLE_TAB_INFO_COL_UNSELECTED_ICON + " TEXT NOT NULL" + "); ");
    }

    /**
     * The blocks are independent ifs, not else-ifs, and run in source order, so every block whose
     * condition holds for oldVersion runs. Traced for oldVersion 34: the blocks for below 35, 36,
     * 37, 40, 41 and 42 run, along with 23 to 37 and 23 to 43. The 35 to 38 block is skipped
     * because the below-35 rebuild already added big_pic_url. SQLiteOpenHelper runs this inside a
     * transaction, so an exception rolls back every step and leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Library categories appeared at version 22, so any older database gets the table here.
        if (oldVersion < 22) {
            createLibraryCategoryTable(db);
        }
        // Adds hash_code to products, then drops and rebuilds annotation and bookmark, discarding
        // their rows. The rebuilt bookmark table already has audio_position and version, which is
        // why the later bookmark steps require oldVersion of at least 23.
        if (oldVersion < 23) {
            db.execSQL("ALTER TABLE " + TABLE_PRODUCT_NAME + " ADD COLUMN " + TABLE_PRODUCT_COL_HASH_CODE + " TEXT DEFAULT ''");
            db.execSQL("DROP TABLE " + TABLE_ANNOTATION_NAME);
            db.execSQL("DROP TABLE " + TABLE_BOOKMARK_NAME);
            createAnnotationTable(db);
            createBookmarkTable(db);
        }
        // Creating the index over duplicate user_id and abn pairs throws, which leads into the
        // fallback below.
        if (oldVersion < 25) {
            try {
                db.execSQL("CREATE UNIQUE INDEX unique_product_user ON " + TABLE_PRODUCT_NAME + " (" + TABLE_PRODUCT_COL_USER_ID + " ASC, " + TABLE_PRODUCT_COL_ABN + " ASC)");
            } catch (SQLException ignored) {
                // Duplicate rows block the unique index: clear the products and retry
                db.execSQL("delete from " + TABLE_PRODUCT_NAME);
                db.execSQL("CREATE UNIQUE INDEX unique_product_user ON " + TABLE_PRODUCT_NAME + " (" + TABLE_PRODUCT_COL_USER_ID + " ASC, " + TABLE_PRODUCT_COL_ABN + " ASC)");
            }
        }
        // Rewrites each stored product key with Crypto.encryptHexString, but only for databases at
        // versions 22 to 25. A key that already went through this step would be encrypted a second
        // time, so the bounds must stay as they are.
        if ((oldVersion > 21) && (oldVersion < 26)) {
            // Reads _id, user_id and key for every product; getString indices 0, 1 and 2 follow
            // the order of this array.
            Cursor c = db.query(TABLE_PRODUCT_NAME, new String[]{TABLE_PRODUCT_COL_ID,
                    TABLE_PRODUCT_COL_USER_ID, TABLE_PRODUCT_COL_KEY}, null, null, null, null, null);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String key_base64 = Crypto.encryptHexString(c.getString(2));
                ContentValues cv = new ContentValues();
                cv.put(TABLE_PRODUCT_COL_KEY, key_base64);

                // The match includes user_id as well as _id, since _id alone is not declared
                // unique in the product table.
                db.update(TABLE_PRODUCT_NAME, cv, TABLE_PRODUCT_COL_ID + "=" + c.getString(0) + " AND " +
                        TABLE_PRODUCT_COL_USER_ID + "='" + c.getString(1) + "'", null);
                c.moveToNext();
            }
            c.close();
        }
        // The rename runs only when temp_download exists, so a database without that table passes
        // this step untouched.
        if (oldVersion < 28) {
            if (hasTable(db, "temp_download")) {
                db.execSQL("ALTER TABLE temp_download RENAME TO download");
            }
        }
        // Drops and rebuilds notification, losing its rows; the rebuilt table already has every
        // current column, which is why later notification ALTER steps require oldVersion of at
        // least 29.
        if (oldVersion < 29) {
            db.execSQL("DROP TABLE " + TABLE_NOTIFICATIONS_NAME);
            createNotificationTable(db);
        }
        // Existing products get 0 for last_audio_time, matching the default onCreate uses.
        if (oldVersion < 30) {
            db.execSQL("ALTER TABLE " + TABLE_PRODUCT_NAME + " ADD COLUMN " + TABLE_PRODUCT_COL_LAST_AUDIO_TIME + " INTEGER DEFAULT 0");
        }
        // Only databases already at 29 or 30 need this column; below 29, the rebuild above already
        // created it.
        if (oldVersion >= 29 && oldVersion < 31) {
            db.execSQL("ALTER TABLE " + TABLE_NOTIFICATIONS_NAME + " ADD COLUMN " + TABLE_NOTIFICATIONS_COL_STATUS_NOTIFY + " INTEGER DEFAULT 0");
        }
        // Same reasoning: databases at 29 to 31 lack user_id, while the rebuild below 29 includes
        // it.
        if (oldVersion >= 29 && oldVersion < 32) {
            db.execSQL("ALTER TABLE " + TABLE_NOTIFICATIONS_NAME + " ADD COLUMN " + TABLE_NOTIFICATIONS_COL_USER_ID + " INTEGER DEFAULT 0");
        }
        // Existing products get activation type 0, the same default as on a fresh database.
        if (oldVersion < 33) {
            db.execSQL("ALTER TABLE " + TABLE_PRODUCT_NAME + " ADD COLUMN " + TABLE_PRODUCT_COL_ACTIVATION_TYPE + " INTEGER DEFAULT 0");
        }
        // Added without a default, so existing download rows get NULL, as new rows do in
        // createDownloadTable.
        if (oldVersion < 34) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_NAME + " ADD COLUMN " + TABLE_DOWNLOAD_COL_COVER_LINK + " TEXT");
        }
        // Rebuilds notification by renaming the old table to tmp and creating a fresh one. For
        // oldVersion 29 or 30, the earlier steps in this same run have already added status_notify
        // and user_id, so every column named in cols exists in tmp.
        if (oldVersion < 35) {
            db.execSQL("ALTER TABLE " + TABLE_NOTIFICATIONS_NAME + " RENAME TO tmp");
            createNotificationTable(db);
            // Columns are copied by name, since tmp may lack big_pic_url and hold its columns in
            // another order than the table createNotificationTable builds now.
            String cols = TABLE_NOTIFICATIONS_COL_ID + ", " + TABLE_NOTIFICATIONS_COL_USER_ID + ", " +
                    TABLE_NOTIFICATIONS_COL_SUBJECT + ", " + TABLE_NOTIFICATIONS_COL_BODY + ", " +
                    TABLE_NOTIFICATIONS_COL_TYPE + ", " + TABLE_NOTIFICATIONS_COL_STATUS_READ + ", " +
                    TABLE_NOTIFICATIONS_COL_STATUS_NOTIFY + ", " + TABLE_NOTIFICATIONS_COL_CREATE_DATE;
            // Copied rows take big_pic_url's default of an empty string, since it is not in the
            // column list.
            db.execSQL("Insert Into " + TABLE_NOTIFICATIONS_NAME + " (" + cols + ") select " + cols + " from tmp");
            // tmp must be dropped before any later run of this block, or the rename to tmp would
            // fail on the existing name.
            db.execSQL("DROP TABLE tmp");
        }
        // Builds the request cache table and its update trigger for databases from before version
        // 36.
        if (oldVersion < 36) {
            createRequestCacheTable(db);
        }
        // Unlike onCreate, this column is added without a default, so description is NULL for rows
        // migrated here but '' for rows inserted into a fresh database without it.
        if (oldVersion < 37) {
            db.execSQL("ALTER TABLE " + TABLE_CONTENT_NAME + " ADD COLUMN " + TABLE_CONTENT_COL_DESCRIPTION + " TEXT");
        }
        // Below version 23 the bookmark table was rebuilt earlier in this run with audio_position
        // already present, hence the lower bound.
        if (oldVersion >= 23 && oldVersion < 38) {
            db.execSQL("ALTER TABLE " + TABLE_BOOKMARK_NAME + " ADD COLUMN " + TABLE_BOOKMARK_COL_AUDIO_POSITION + " INTEGER");
        }
        // Below version 35 the notification rebuild already created big_pic_url, so only databases
        // at 35 to 38 need it added.
        if (oldVersion >= 35 && oldVersion < 39) {
            db.execSQL("ALTER TABLE " + TABLE_NOTIFICATIONS_NAME + " ADD COLUMN " + TABLE_NOTIFICATIONS_COL_BIG_PIC_URL + "  TEXT DEFAULT ''");
        }
        // Favorites appeared at version 40, so older databases create the table here.
        if (oldVersion < 40) {
            createFavoriteTable(db);
        }
        // Existing products get content type 1, the same default as createProduct in onCreate.
        if (oldVersion < 41) {
            db.execSQL("ALTER TABLE " + TABLE_PRODUCT_NAME + " ADD COLUMN " + TABLE_PRODUCT_COL_CONTENT_TYPE + "  INTEGER DEFAULT 1");
        }
		// Databases older than 42 get the tab info table with its current columns, including
		// shop_id and tab_index.
		if (oldVersion < 42) {
			createTabInfoTable(db);
		}
		// A tab_info table created just above already has these columns
		if (oldVersion >= 42 && oldVersion < 43) {
			// Rows migrated here get shop_id '' while a freshly created tab_info defaults to '1'.
			db.execSQL("ALTER TABLE " + TABLE_TAB_INFO + " ADD COLUMN " + TABLE_TAB_INFO_COL_SHOP_ID + " TEXT DEFAULT '' ");
			db.execSQL("ALTER TABLE " + TABLE_TAB_INFO + " ADD COLUMN " + TABLE_TAB_INFO_COL_TAB_INDEX + " INTEGER DEFAULT 0");
		}
        // Below 23 the bookmark rebuild already includes version, so only databases at 23 to 43
        // add it; every existing bookmark gets version 0.
        if (oldVersion >= 23 && oldVersion < 44) {
            db.execSQL("ALTER TABLE " + TABLE_BOOKMARK_NAME + " ADD COLUMN " + TABLE_BOOKMARK_COL_VERSION + " INTEGER DEFAULT 0");
        }
    }


}
