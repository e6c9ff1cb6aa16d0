/*
 * Handles the server reply to a request for more replies under a comment. An empty data array
 * marks the parent comment's paging as finished and hides the show-more layout. Otherwise each
 * element is parsed with Gson into a PostComment and appended to the parent's reply list, and the
 * adapter then rebinds the replies into the holder. Errors only show the server message in a long
 * toast.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class CommentLoadCallback implements ResponseCallback {
    final CommentAdapter adapter;
    final PostComment parentComment;
    final CommentViewHolder3 holder;

    CommentLoadCallback(CommentAdapter adapter, PostComment parentComment, CommentViewHolder3 holder) {
        this.adapter = adapter;
        this.parentComment = parentComment;
        this.holder = holder;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject result) {
        Gson gson = new Gson();

        try {
            if (result.getJSONArray("data").length() == 0) {
                // No more replies: stop paging
                parentComment.setPageFinish(true);
                holder.showMoreReplyLayout.setVisibility(View.GONE);
            } else if (result.getJSONArray("data").length() > 0) {
                // Replies are appended, so the list keeps the pages already loaded. The rebind
                // happens once, after the loop.
                for (int i = 0; i < result.getJSONArray("data").length(); i++) {
                    String json = result.getJSONArray("data").get(i).toString();
                    PostComment reply = gson.fromJson(json, PostComment.class);
                    parentComment.getReplayComments().add(reply);
                }

                adapter.bindReplies(holder, parentComment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
