/*
 * Handles the reply to a comments page request for LocalContentCommentFragment. Both outcomes set
 * canLoad back to true, so InfiniteScrollListener may ask again. A successful reply also advances
 * page, and an empty reviews array sets endReached, which stops further loads.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Comment;

import common.util.text.format.TextFormatter;

import app.util.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentsCallback implements ResponseCallback
{
	final LocalContentCommentFragment owner;

	CommentsCallback( LocalContentCommentFragment view )
	{
		this.owner = view;
	}

	@Override public void onError( int code, String errorMsg )
	{
		PlayerApp.showLongToast( errorMsg );
		owner.canLoad = true;
	}

	@Override public void onSuccess( JSONObject jsonBody )
	{
		// page advances before parsing, so a malformed body still moves on to the next page.
		++owner.page;
		owner.canLoad = true;

		try
		{
			JSONArray commentsArray = jsonBody.getJSONObject( "data" ).getJSONArray( "reviews" );

			if (commentsArray.length() == 0)
				owner.endReached = true;
			else
			{
				ArrayList<Comment>
						comments = ApiUtils.parseComments( commentsArray );
				owner.comments.addAll( comments );
				owner.refreshList();
			}
		}
		catch( JSONException e )
		{
			TextFormatter.logError( e );
		}
	}
}
