/*
 * Handles one page of comments loaded from the server for CommentActivity. Success advances the
 * activity's page counter and appends the parsed reviews to its list. An error shows a long toast.
 * Both paths set canLoadMore again, so another page request may start.
 */
package com.taldedor.player.activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Comment;

import app.util.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentLoadCallback implements ResponseCallback {
    final CommentActivity activity;

    CommentLoadCallback(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showLongToast(message);
        this.activity.canLoadMore = true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        CommentActivity commentActivity = this.activity;
        // The page counter moves on before the JSON is read, so it advances even when the page is
        // empty or fails to parse.
        commentActivity.page++;
        this.activity.canLoadMore = true;
        try {
            JSONArray reviews = response.getJSONObject("data").getJSONArray("reviews");
            // An empty reviews array sets refreshing and leaves the list as it is, and updateList
            // is not called.
            if (reviews.length() == 0) {
                this.activity.refreshing = true;
                return;
            }
            ArrayList<Comment> pageComments = ApiUtils.parseComments(reviews);
            this.activity.comments.addAll(pageComments);
            this.activity.updateList();
        } catch (JSONException e) {
            // A malformed response is handed to the formatter's exception handler, and the comment
            // list stays unchanged.
            TextFormatter.handleException(e);
        }
    }
}
