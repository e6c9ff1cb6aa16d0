/*
 * Handles the response to a review-post request for one post. Errors show the server message as a
 * short toast. On success, and only for posts without a content id, it opens MyReviewPostActivity
 * from the ReviewPostsActivity that owns the adapter. It picks the page type from the post's chat
 * type and plays a slide-down transition.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.MyReviewPostActivity;
import com.taldedor.player.activity.ReviewPostsActivity;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;

import ir.mehr.app.R;

import org.json.JSONObject;

class ReviewPostCallback implements ResponseCallback
{
   final Post post;
   final PostAdapter owner;

   ReviewPostCallback(PostAdapter paramPostAdapter, Post paramPost)
   {
      this.owner = paramPostAdapter;
      this.post = paramPost;
   }

   @Override
   public void onError(int paramInt, String paramString)
   {
      PlayerApp.showShortToast(paramString);
   }

   @Override
   public void onSuccess(JSONObject paramJSONObject)
   {
      // Posts that have a content id get no follow-up screen.
      if (this.post.getContentId() == null)
      {
         // The intent is built with the application context but launched from the adapter's
         // context, which must be a ReviewPostsActivity for the cast to hold. The result comes
         // back there with request code 9875.
         Intent localIntent = new Intent(PlayerApp.getAppContext(), MyReviewPostActivity.class);
         // Private-festival posts also carry their festival id. News posts get the news review
         // page, and any other chat type falls back to the general reviews page.
         if (this.post.getChatTypeId().intValue() == ChatType.PrivateFestival.getTypeId())
         {
            localIntent.putExtra("page_type", PageType.myReviewFestivalPage);
            localIntent.putExtra("festival_id", this.post.getFestivalId());
         }
         else if (this.post.getChatTypeId().intValue() == ChatType.News.getTypeId())
            localIntent.putExtra("page_type", PageType.myNewsReviewPage);
         else
            localIntent.putExtra("page_type", PageType.myReviewsPage);
         ((ReviewPostsActivity) this.owner.context).startActivityForResult(localIntent, 9875);
         ((Activity) this.owner.context).overridePendingTransition(R.anim.slide_in_down, R.anim.fade_out);
      }
   }
}
