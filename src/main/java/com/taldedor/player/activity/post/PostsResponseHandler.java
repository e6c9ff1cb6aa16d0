/*
 * Handles the server reply for an EventListFragment. An error shows its message as a short toast.
 * On success, the paging count goes into badgeCount, each entry's avatar preview URL is appended
 * to userNames, and the fragment is asked to show its events.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostUser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostsResponseHandler implements ResponseCallback
{
  final EventListFragment owner;

  PostsResponseHandler(EventListFragment paramEventListFragment)
  {
    owner = paramEventListFragment;
  }

  @Override
  public void onError(int code, String message)
  {
    PlayerApp.showShortToast(message);
  }

  @Override
  public void onSuccess(JSONObject response)
  {
    try
    {
      // paging is optional; without it badgeCount keeps its previous value.
      if (response.has("paging"))
        owner.badgeCount = response.getJSONObject("paging").getInt("count");
      // A missing data array throws JSONException, caught below, so showEvents is skipped; URLs
      // appended before a failure stay in userNames.
      JSONArray jsonArray = response.getJSONArray("data");
      for (int i = 0; i < jsonArray.length(); i++)
      {
        PostUser postUser =  new Gson().fromJson(jsonArray.get(i).toString(), PostUser.class);
        owner.userNames.add(postUser.avatar.previewUrl);
      }

      EventListFragment.showEvents(owner);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
