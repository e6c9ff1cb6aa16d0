package com.taldedor.player.utils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the resource request. The server either reports the file as complete or
 * returns an upload_url to send it to.
 */
class UploadResponseListener implements ResponseCallback {


	final UploadRunnable owner;
	final long fileSize;

	@Override
	public void onSuccess(JSONObject response) {
		try {
			JSONObject object = response.getJSONObject("data");
			String uploadId = object.getString("id");

			// A complete file needs no transfer, so the post is submitted or updated at once.
			if (object.getBoolean("is_completed")) {
				if (this.owner.fragment.post == null)
					this.owner.fragment.submitPost(uploadId);
				else
					this.owner.fragment.updatePost(uploadId);
			} else {

				String uploadUrl = object.getString("upload_url");
				String caption = null;
				try {
					// The return value is stored as the caption. On a malformed URL or missing
					// file only the stack trace is printed, and caption ends up null.
					// uploadservice 3.3 takes a content:// URI or a plain path, not a file:// URI
					caption = ServerApi.uploadFileWithParams(uploadUrl, "file", null,
							"file".equals(this.owner.fragment.cameraUri.getScheme()) ? this.owner.fragment.cameraUri.getPath() : this.owner.fragment.cameraUri.toString(), null, null, "POST",
							new UploadStatusHandler(this, uploadId));

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				this.owner.fragment.caption = caption;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	UploadResponseListener(UploadRunnable owner, long fileSize) {
		super();
		this.owner = owner;
		this.fileSize = fileSize;
	}

	@Override
	public void onError(int code, String reason) {
		PlayerApp.showShortToast(reason);
		this.owner.fragment.photoView.setClickable(true);
	}
}
