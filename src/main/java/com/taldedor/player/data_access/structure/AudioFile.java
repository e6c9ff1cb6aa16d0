/*
 * Describes a local audio file from string values. The path and name are kept URL-encoded and
 * decoded on read, and a playing flag is toggled by callers.
 */
package com.taldedor.player.data_access.structure;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.taldedor.player.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AudioFile {
	private String fileName;
	private double fileSize;
	private String uri;
	private long duration;
	private String path;
	private boolean isPlaying;
	private Context context;

	/**
	 * duration and fileSize must be decimal integer strings, or parsing throws
	 * NumberFormatException. The URI is built once from the raw, still-encoded path.
	 */
	public AudioFile(Context context, String path, String fileName, String duration, String fileSize) {
		this.context = context;
		this.path = path;
		this.fileName = fileName;
		this.duration = Long.parseLong(duration);
		this.fileSize = Long.valueOf(fileSize);
		uri = Uri.fromFile(new File(path)).toString();
	}

	public long getDuration() {
		return duration;
	}

	public void setPlaying(boolean playing) {
		this.isPlaying = playing;
	}

	public Bitmap getThumbnail() {
		FileUtils.createThumbnail();
		return null;
	}

	public String getFileName() {
		try {
			// Undoes URL encoding, so "my%20song+1.mp3" becomes "my song 1.mp3". The raw name is
			// returned only if UTF-8 is unsupported.
			return URLDecoder.decode(this.fileName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this.fileName;
	}

	public double getFileSize() {
		return fileSize;
	}

	public String getPath() {
		try {
			return URLDecoder.decode(this.path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return path;
	}

	public String getUri() {
		return uri;
	}

	public boolean isPlaying() {
		return isPlaying;
	}
}
