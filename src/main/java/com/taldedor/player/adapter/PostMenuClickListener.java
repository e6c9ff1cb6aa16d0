/*
 * Runs a post menu action chosen by the post's state code, then closes the menu dialog. State 3
 * calls ServerApi.deleteFromServer on social/1/check with the post id. State 100 calls putToServer
 * on social/1/post with the chat id, post id, state and an unpublished flag, run through
 * PlayerApp.newWaitTask. State 50 shares the post through ApiUtils.sharePost. Each request's
 * callback gets this listener, and any other state only dismisses.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.ProgressIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class PostMenuClickListener implements  View.OnClickListener
{
    final  Post post;

    final  PostAdapter postAdapter;

    final  PostViewHolder holder;

    final  AlertDialog2 dialog;

    PostMenuClickListener(PostAdapter postAdapter, Post post, PostViewHolder postViewHolder, AlertDialog2 alertDialog2)
    {
        this.postAdapter = postAdapter;
        this.holder = postViewHolder;
        this.dialog = alertDialog2;
        this.post = post;
    }

    @Override
    public void onClick( View view1)
    {
        if (post.getState() == 3) {
            // Uses the adapter's row loading indicator for this holder, unlike state 100, which
            // uses a wait task tied to the activity.
            ProgressIndicator progressIndicator = postAdapter.createLoadCallback(holder);
            String postId = post.getPostId();
            SaveDraftCallback postCheckCallback = new SaveDraftCallback(this);
            ArrayList<String> list = new ArrayList<>(Arrays.asList("social", "1", "check"));
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_id", postId);
                ServerApi.deleteFromServer(progressIndicator, list, jsonObject, null, postCheckCallback);
            }
            catch ( JSONException jsonException){
                jsonException.printStackTrace();
            }
        }
        else if (post.getState() == 100) {
            // The adapter's context must be an Activity here, or the cast throws
            // ClassCastException.
            Activity activity =  (Activity)postAdapter.context;
            String s1 = post.getChatId();
            String postId = post.getPostId();
            // Read inside the state 100 test, so the body always sends state 100.
            int i = post.getState();
            PostPublishCallback postPublishCallback = new PostPublishCallback(this);
            ArrayList<String> list = new ArrayList<>(Arrays.asList("social", "1", "post"));
            try
            {
                JSONObject  jsonObject = new JSONObject();
                jsonObject.put("chat_id", s1);
                jsonObject.put("id", postId);
                jsonObject.put("state", i);
                jsonObject.put("unpublished", true);
                ServerApi.putToServer(PlayerApp.newWaitTask(activity), list, jsonObject, null, postPublishCallback);
            }
            catch ( JSONException jsonException){
                jsonException.printStackTrace();
            }
        }
        else {
            if (post.getState() == 50) {
                ApiUtils.sharePost(postAdapter.createLoadCallback(holder), post.getPostId(), post.getChatId(), false, true, new PostShareCallback(this));
            }
        }
        // Runs for every state, including unknown ones and JSON failures, right after any request
        // has been started.
        dialog.dismiss();
    }
}
