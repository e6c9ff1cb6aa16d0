/*
 * Keeps a cache of HTTP responses keyed by a hash of the request URL. A request_cache table row
 * holds the ETag for that hash, and a file named after the same hash in the app cache directory
 * holds the body, stored with a per-byte shift. The read paths check the table first, so a file
 * without a row is not read through them. Each database method opens and closes the Repository
 * connection around its own work. Expired files are removed before their rows, because the rows
 * supply the file names.
 */
package com.taldedor.player.data_access.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Base64;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.RequestCache;

import hashing.UrlHasher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RequestCacheRepository extends Repository {
	private static final String CACHE_FILE_EXTENTION = ".cf";
	/**
	 * SQL fragment appended straight after the cache_date column name, giving cache_date<
	 * date('now','-10 day'), which SQLite reads as earlier than ten days before today.
	 */
	public static final String CACHE_EXPIRE_DATE = "< date('now','-10 day')";

	/**
	 * True only when a table row exists for the URL's hash and the matching .cf file is on disk.
	 */
	public boolean hasCacheFile(String requestUrl) {
		if (hasRequestCache(requestUrl)) {
			String hashtext = UrlHasher.hash(requestUrl);
			File source = new File(PlayerApp.getCacheDirectory() + "/" + hashtext+ CACHE_FILE_EXTENTION);
			if (source.exists())
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Upserts the ETag for a URL. An existing row gets only its etag column updated, and true is
	 * returned. Otherwise a row is inserted with the hashed URL, and true means insert returned a
	 * positive row id; insert returns -1 on failure.
	 */
	public boolean saveRequestCache(RequestCache requestCache) {
		openDatabase();
		if (hasRequestCache(requestCache.requestUrl)) {
			openDatabase();
			ContentValues cv = new ContentValues();
			cv.put("etag", requestCache.eTag);
			db.update("request_cache", cv, "request_url=?",
					new String[] { UrlHasher.hash(requestCache.requestUrl) });
			closeDatabase();
			return true;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("etag", requestCache.eTag);
			cv.put("request_url", UrlHasher.hash(requestCache.requestUrl));
			long result = db.insert("request_cache", null, cv);
			closeDatabase();
			return result > 0;
		}
	}

	// Reverses the position-dependent byte shift applied by writeCacheFile
	private String decryptCacheText(int seed, byte[] buffer) {
		String decoded = null;
		int i =0;
		int j=0;
		// Subtracts the offset writeCacheFile added. At i = 0 with seed 24235 the offset is 24 +
		// 276 = 300, so a stored byte b + 44 gives (b + 44 - 300) mod 256 = b. Adding 256 lifts a
		// negative remainder before the cast to byte.
		for (j = buffer.length-1, i=0; i <= j; i++)  
			buffer[i] = (byte) ((((buffer[i] - ((seed + i) / 1000 + 276)) % 256)) + 256) ;

		try {
			// Malformed UTF-8 bytes are replaced rather than thrown, so null comes back only if
			// the charset is unsupported.
			decoded = new String(buffer, "utf-8");
			return decoded;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Returns the decoded body only when a row exists for the URL and the file exists; any I/O
	 * failure is printed and yields null.
	 */
	public String readCacheFile(String requestUrl) {
		if (hasRequestCache(requestUrl)) {
			try {
				String hashtext = UrlHasher.hash(requestUrl);
				File source = new File(PlayerApp.getCacheDirectory() + "/" + hashtext
						+ CACHE_FILE_EXTENTION);
				if (!source.exists()) // if get here it should not happen, just in
										// case
					return null;
				FileInputStream fis = new FileInputStream(source);
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				try {
					// The seed must equal the one writeCacheFile uses, or every byte comes out
					// shifted.
					String out = decryptCacheText(24235, buffer);
					return out;
				} catch (Exception e2) {
					try {
						// If shift-decoding throws, the file is read again as text and
						// Base64-decoded instead.
						byte[] data = Base64.decode( readStreamText(new FileInputStream(source)), Base64.DEFAULT);
						return new String(data, "UTF-8");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					return null;

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} else
			return null;
	}

	/**
	 * Returns the stored ETag for the URL's hash, or null when no row matches.
	 */
	public String getCachedEtag(String requestUrl) {
		openDatabase();
		Cursor cur = db.query(
				"request_cache",
				new String[] { "etag" },
				"request_url=?",
				new String[] { UrlHasher.hash(requestUrl) }, null, null, null);
		String etag = null;
		if (cur.moveToFirst())
			etag = cur.getString(cur.getColumnIndex("etag"));
		cur.close();
		closeDatabase();
		return etag;
	}

	
	/**
	 * Reads line by line with the default charset and ends every line, the last included, with \n,
	 * so "a\r\nb" yields "a\nb\n". Closes the stream.
	 */
	public static String readStreamText(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	
	/**
	 * Replaces any file for the URL's hash with the shifted UTF-8 bytes of cacheData. No row is
	 * written here, so saveRequestCache must also be called before readCacheFile will find the
	 * file.
	 */
	public void writeCacheFile(String requestUrl, String cacheData) {
		String hashtext = UrlHasher.hash(requestUrl);
		File dir = PlayerApp.getCacheDirectory();
		File dest = new File(dir + "/" + hashtext + CACHE_FILE_EXTENTION);
		if (dest.exists())
			dest.delete();
		byte pbuffer[] = null;
		try {
			try {
				pbuffer = cacheData.getBytes("utf-8");
				int seed = 24235;
				int i=0;
				int j= 0;
				// Shift each byte by a position-dependent offset
				for (i=0,j=pbuffer.length-1; i <= j; i++) 
					pbuffer[i] = (byte)(pbuffer[i] + (byte)(((seed + i) / 1000 + 276) % 256));
			} catch (UnsupportedEncodingException e) {
			}
			FileOutputStream out = new FileOutputStream(dest);
			out.write(pbuffer);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void deleteExpiredCache() {
		openDatabase();
		db.delete("request_cache", "cache_date"
				+ RequestCacheRepository.CACHE_EXPIRE_DATE, null);
		closeDatabase();
	}

	/**
	 * The returned strings are request_url column values, which hold hashes rather than raw URLs,
	 * since saveRequestCache stores UrlHasher output there.
	 */
	public ArrayList<String> getExpiredRequestUrls() {
		openDatabase();
		Cursor cur = db.query("request_cache", new String[] { "request_url" },
				"cache_date" + RequestCacheRepository.CACHE_EXPIRE_DATE, null,
				null, null, null);
		ArrayList<String> result = new ArrayList<String>();
		if (cur.moveToFirst()) {
			int idIdx = cur.getColumnIndex("request_url");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				result.add(cur.getString(idIdx));
				cur.moveToNext();
			}
		}
		cur.close();
		closeDatabase();
		return result;
	}

	public boolean hasRequestCache(String requestUrl) {
		openDatabase();
		Cursor cur = db.query("request_cache", new String[] { BaseColumns._ID },
				"request_url=?",
				new String[] { UrlHasher.hash(requestUrl) }, null, null, null);
		boolean result = cur.moveToFirst();
		cur.close();
		closeDatabase();
		return result;
	}

	/**
	 * Files go first because the expired rows name them; deleting the rows first would leave the
	 * files with no way to find them.
	 */
	public void deleteExpiredCacheFiles() {
		ArrayList<String> expireds = getExpiredRequestUrls();
		if (expireds.size() > 0) {
			File dir = PlayerApp.getCacheDirectory();
			for (String s : expireds) {
				// s is already a hash, so it serves as the file name without hashing again.
				File source = new File(dir + "/" + s
						+ CACHE_FILE_EXTENTION);
				if (source.exists())
					source.delete();
			}
			deleteExpiredCache();
		}

	}

	/**
	 * Removes both the file and the row for the URL's hash; either may already be absent.
	 */
	public void deleteRequestCache(String requestUrl) {
		openDatabase();
		String key = UrlHasher.hash(requestUrl);
		// Delete the file
		File source = new File(PlayerApp.getCacheDirectory() + "/" + key
				+ CACHE_FILE_EXTENTION);
		if (source.exists())
			source.delete();
		// delete from DB
		db.delete("request_cache", "request_url=?",
				new String[] { key });
		closeDatabase();
	}

}
