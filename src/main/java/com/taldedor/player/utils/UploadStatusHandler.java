/*
 * Receives upload-service events for the file being sent and maps them onto the post fragment.
 * Progress updates the fragment's indicator. Completion sets it to 100, then submits a new post or
 * updates the existing one with the upload id. Cancellation and errors show a toast and make the
 * photo view clickable again.
 */
package com.taldedor.player.utils;

import android.content.Context;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

class UploadStatusHandler implements UploadStatusDelegate {

	final UploadResponseListener outer;
	/**
	 * Id from the resource request; passed to submitPost or updatePost once the file is complete.
	 */
	final String uploadId;

	UploadStatusHandler(UploadResponseListener outer, String uploadId) {
		super();
		this.outer = outer;
		this.uploadId = uploadId;
	}

	@Override
	public void onCancelled(Context context, UploadInfo uploadInfo) {
		this.outer.owner.fragment.photoView.setClickable(true);
		String message = PlayerApp.getAppContext().getString(R.string.upload_cancell);
		PlayerApp.showLongToast(message);
	}

	@Override
	public void onCompleted(Context context, UploadInfo uploadInfo,
							ServerResponse serverResponse) {
		// Progress is forced to 100 here, whatever the last onProgress value was.
		this.outer.owner.fragment.createRequest().setProgress(100);
		if (this.outer.owner.fragment.post == null) {
			this.outer.owner.fragment.submitPost(uploadId);
		} else {
			this.outer.owner.fragment.updatePost(uploadId);
		}
		this.outer.owner.fragment.caption = null;

	}

	@Override
	public void onError(Context context, UploadInfo uploadInfo,
						ServerResponse serverResponse, Exception exception) {
		// Fixed fallback text shown when there is no server response; otherwise the response body
		// text replaces it.
		String error = "خطایی پیش آمده لطفا دوباره امتحان کنید!";
		if (serverResponse == null){
			PlayerApp.showShortToast(error);
		}else if (serverResponse.getBody().toString() != null){
			error = serverResponse.getBody().toString();
			PlayerApp.showShortToast(error);
		}
		this.outer.owner.fragment.photoView.setClickable(true);
	}

	/**
	 * Uploading 5 MB of a 10 MB file shows 5 * 70 / 10 + 30 = 65. An empty file (fileSize 0) has
	 * nothing left to send, so it shows 100.
	 */
	@Override
	public void onProgress(Context context, UploadInfo uploadInfo) {
		// the first 30 percent belong to the upload request, the upload itself fills the remaining 70
		this.outer.owner.fragment.createRequest().setProgress(this.outer.fileSize == 0 ? 100 : uploadInfo.getUploadedBytes() * 70L / this.outer.fileSize + 30L);
	}
}
