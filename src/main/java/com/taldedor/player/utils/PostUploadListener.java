/*
 * Handles the reply after a post is uploaded. It shows a success toast and parses the "data"
 * object into a Post. When the fragment holds shared data, the Post goes to the parent activity on
 * tab 0. Otherwise it returns as the activity result and the activity finishes. A missing "data"
 * field only prints the stack trace.
 */
package com.taldedor.player.utils;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.callback.ResponseCallback;
import com.google.gson.Gson;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class PostUploadListener implements ResponseCallback {

	final PostFragment fragment;

	PostUploadListener(PostFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onError(int code, String reason) {
		PlayerApp.showShortToast(reason);
		this.fragment.photoView.setClickable(true);
	}

	@Override
	public void onSuccess(JSONObject response) {
		PlayerApp.showLongToast(this.fragment.getContext().getResources().getString(R.string.success_upload));
		JSONObject data;
		try {
			data = response.getJSONObject("data");
			Intent intent2 = new Intent();
			Post post = new Gson().fromJson(data.toString(), Post.class);
			if (this.fragment.hasSharedData) {
				Intent intent = ApiUtils.getParentIntent(this.fragment.getActivity());
				intent.putExtra("new_post", post);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab", 0);
				// In this branch the fragment's activity is not finished here; the parent is
				// started with request code 1563.
				this.fragment.startActivityForResult(intent, 1563);
			} else {
				intent2.putExtra("new_post", post);
				// The caller receives the new post under the extra "new_post" along with
				// RESULT_OK.
				this.fragment.getActivity().setResult(Activity.RESULT_OK, intent2);
				this.fragment.getActivity().finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
