/*
 * A Runnable bound to one PostFragment. It hashes the content at the fragment's cameraUri and
 * leaves the result in the fragment's extraText, so the two share that field.
 */
package com.taldedor.player.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * The background half of uploadAndPublish: reads the picked file once to get its SHA-1 into
 * extraText, which UploadRunnable then sends as sha1_sum. On a file that can't be read, extraText
 * stays null and the server refuses the resource request.
 */
class FailureRunnable implements Runnable {

	final PostFragment fragment;

	FailureRunnable(PostFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Cleared first, so a hash from an earlier run never survives a failed read.
		this.fragment.extraText = null;
		try {
			InputStream in = this.fragment.getContext().getContentResolver().openInputStream(this.fragment.cameraUri);
			try {
				this.fragment.extraText = FileUtils.getStreamSha1(in, this.fragment.createRequest());
			} finally {
				// Closed in finally, so the stream is released even when hashing throws.
				in.close();
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
}
