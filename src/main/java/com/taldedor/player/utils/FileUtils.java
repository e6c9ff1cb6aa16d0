/*
 * Static helpers that resolve picked content and storage on Android. Metadata such as name, size
 * and path is read through queryString, which asks the content resolver for one column and turns
 * any failure into null, so callers test for null or -1 instead of catching exceptions. The
 * file-tree helpers recurse into folders. The three SHA-1 helpers share one read loop but differ
 * in output: Base64 for files and text, lowercase hex for streams.
 */
package com.taldedor.player.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.taldedor.player.PlayerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files and content URIs: names, sizes, types and file-system paths of picked content, copying
 * and deleting folders, and SHA-1 digests of files, text and upload streams.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The name the content is shown under, else the last segment of the URI. */
    public static String getDisplayName(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return new File(uri.getPath()).getName();
        // Content URIs are asked for DISPLAY_NAME. If the provider lacks that column or the query
        // fails, the name falls back to the URI's last segment.
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
        return name != null ? name : uri.getLastPathSegment();
    }

    /** Size in bytes, or -1 when it can't be told. */
    public static long getFileSize(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(uri.getPath());
            // A missing file answers -1 rather than 0, so an empty file and an absent one stay
            // distinct.
            return file.exists() ? file.length() : -1;
        }
        String size = queryString(context, uri, OpenableColumns.SIZE, null, null);
        try {
            // The size column comes back as text; both null and non-numeric text give -1.
            return size != null ? Long.parseLong(size) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The type the content provider gives, else the one its name's extension implies ("" if none). */
    public static String getMimeType(Context context, Uri uri) {
        // The provider's own type wins; the display name's extension is used only when the
        // provider gives no type.
        String type = context.getContentResolver().getType(uri);
        if (type != null)
            return type;
        return AppUtils.getMimeType(getDisplayName(context, uri));
    }

    /**
     * The file-system path of a file URI, of a document on the primary storage, in Downloads or in
     * the media store, or of content that has a _data column; null for anything else (http, or
     * content with no file behind it).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme()))
            return null;
        // Document URIs encode a type and an id as "type:id", and the authority decides how to
        // read them.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved. "primary:Music/a.mp3" gives the
                    // external storage directory plus /Music/a.mp3, and any other volume id gives
                    // null.
                    if ("primary".equalsIgnoreCase(split[0]))
                        return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                    return null;
                case "com.android.providers.downloads.documents":
                    // A raw id already holds the path after its four-character prefix, so
                    // "raw:/storage/x.pdf" gives /storage/x.pdf.
                    if (docId.startsWith("raw:"))
                        return docId.substring(4);
                    try {
                        // Otherwise the id must be a number. It is appended to the public
                        // downloads URI, and that URI is queried for its _data path; a non-numeric
                        // id gives null.
                        return queryString(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(docId)), MediaStore.MediaColumns.DATA, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    Uri contentUri;
                    // The prefix picks the media table, and the part after the colon is matched
                    // against _id, so "image:42" looks up row 42 of the external images; any other
                    // prefix gives null.
                    if ("image".equals(split[0]))
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    else if ("video".equals(split[0]))
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    else if ("audio".equals(split[0]))
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    else
                        return null;
                    return queryString(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
                default:
                    return null;
            }
        }
        // Content that is not a document is asked for its _data column directly; a provider
        // without that column gives null.
        return queryString(context, uri, MediaStore.MediaColumns.DATA, null, null);
    }

    /**
     * Reads the named column of the first row only. It returns null when there is no row, no such
     * column or a null value.
     */
    private static String queryString(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index))
                    return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // Provider errors, such as a refused permission or an unknown column, arrive as
            // runtime exceptions; they end in null instead of reaching the caller.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /** The app's folder on a removable storage card it can write to, or null when there is none. */
    public static String getWritableStoragePath() {
        File[] dirs = ContextCompat.getExternalFilesDirs(PlayerApp.getAppContext(), null);
        // The first is the primary (built-in) storage; the others are removable cards.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            // A card is used only when it is present, mounted and writable. getExternalFilesDirs
            // puts null in the array for a volume that is not available, hence the null test.
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir)) && dir.canWrite())
                return dir.getAbsolutePath();
        }
        return null;
    }

    /** Deletes a file, or a folder with all it holds. Nothing to do when it doesn't exist. */
    public static void delete(File file) throws IOException {
        if (!file.exists())
            return;
        // listFiles is null for a plain file, so the same method handles files and folders.
        // Children are deleted first because File.delete succeeds on a folder only when it is
        // empty.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        // A failure partway through leaves the files already removed gone, and the exception names
        // the file that could not be deleted.
        if (!file.delete())
            throw new IOException("Can't delete " + file);
    }

    /** Copies a file, or a folder with all it holds, to the target. Nothing to do when the source doesn't exist. */
    public static void copy(File source, File target) throws IOException {
        if (!source.exists())
            return;
        if (source.isDirectory()) {
            // An existing target folder is reused, so copying merges into it and overwrites
            // same-named files.
            if (!target.isDirectory() && !target.mkdirs())
                throw new IOException("Can't create " + target);
            String[] names = source.list();
            if (names != null)
                for (String name : names)
                    copy(new File(source, name), new File(target, name));
            return;
        }
        InputStream in = new FileInputStream(source);
        try {
            // FileOutputStream creates or truncates the target. The nested finally blocks close
            // both streams even when a read or write throws.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Base64 of the file's SHA-1, as a JAR manifest's SHA1-Digest holds it. */
    public static String getFileSha1(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the file in 8192-byte chunks, so a large file never sits in memory whole.
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                digest.update(buffer, 0, read);
        } finally {
            in.close();
        }
        // NO_WRAP keeps the 28-character Base64 of the 20-byte digest on one line.
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }

    /** Base64 of the SHA-1 of the text's UTF-8 bytes, as a JAR signature file's SHA1-Digest holds it. */
    public static String getStringSha1(String text) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // getBytes with a charset name declares UnsupportedEncodingException, which is an
        // IOException, hence the throws clause.
        return Base64.encodeToString(digest.digest(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Lowercase hex SHA-1 of the stream, read to its end, for the upload's sha1_sum. Hashing is the
     * first 30 of the upload's 100 progress steps (the upload reports 30 to 100), so the indicator
     * goes from 0 to 30 as the stream is read.
     */
    public static String getStreamSha1(InputStream in, ProgressIndicator progress) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // available gives the byte count the stream reports as readable without blocking, and that
        // count is taken as the total. When it is 0, the indicator never moves.
        long total = in.available();
        long done = 0;
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
            done += read;
            if (progress != null && total > 0)
                progress.setProgress(Math.min(done, total) * 30.0 / total);
        }
        // Returns hex, unlike the Base64 of the other two SHA-1 helpers, so the two forms can't be
        // compared directly.
        return AppUtils.toHex(digest.digest());
    }

    /** Audio files get no thumbnail of their own; callers show their default art. */
    public static void createThumbnail() {
    }
}
