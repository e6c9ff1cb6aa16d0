/*
 * Starts the first step of a post upload. It reads the size, display name and MIME type of the
 * fragment's cameraUri and posts them, with extraText as sha1_sum, to core/1/resource. The reply
 * goes to UploadResponseListener, which keeps the file size for progress.
 */
package com.taldedor.player.utils;

import com.taldedor.player.ServerApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class UploadRunnable implements Runnable {

	final PostFragment fragment;

	@Override
	public void run() {
		// Cleared before the request, so no caption from an earlier upload remains.
		this.fragment.caption = null;
		long fileSize = FileUtils.getFileSize(this.fragment.getContext(), this.fragment.cameraUri);
		String fileName = FileUtils.getDisplayName(this.fragment.getContext(), this.fragment.cameraUri);
		String mimeType = FileUtils.getMimeType(this.fragment.getContext(), this.fragment.cameraUri);
		ProgressIndicator controller = this.fragment.createRequest();
		String hashKey = this.fragment.extraText;
		UploadResponseListener responseCallback = new UploadResponseListener(this,
				fileSize);
		// Path segments of the endpoint, in order: core/1/resource.
		ArrayList<String> uri = new ArrayList<>();
		uri.add("core");
		uri.add("1");
		uri.add("resource");
		JSONObject jsonUploadPostContent = new JSONObject();

		try {
			jsonUploadPostContent.put("file_name", fileName);
			jsonUploadPostContent.put("size", fileSize);
			jsonUploadPostContent.put("type_id", 1 << 18);
			jsonUploadPostContent.put("mime_type", mimeType);
			jsonUploadPostContent.put("sha1_sum", hashKey);
			ServerApi.postToServer(controller, uri, jsonUploadPostContent, null, responseCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	UploadRunnable(PostFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
