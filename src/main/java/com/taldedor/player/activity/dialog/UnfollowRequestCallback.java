/*
 * Reply handler for UserAvatarDialog's unfollow request: the server's data.follow_state replaces
 * the user's stored state and updateFollowState redraws. An error, a success and a malformed body
 * all end by re-enabling followView.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;

import org.json.JSONException;
import org.json.JSONObject;

class UnfollowRequestCallback implements com.taldedor.player.callback.ResponseCallback
{
  final UserAvatarDialog owner;

  UnfollowRequestCallback( UserAvatarDialog owner )
  {
    this.owner = owner;
  }

  @Override
  public void onError( int code, String msg )
  {
    PlayerApp.showLongToast( msg );
    owner.followView.setEnabled( true );
  }

  @Override
  public void onSuccess( JSONObject response )
  {
    try
    {
      JSONObject tmp = response.getJSONObject( "data" );
      int newState = tmp.getInt( "follow_state" );
      owner.user.followState = newState;
      owner.updateFollowState();
    }
    catch( JSONException e )
    {
      e.printStackTrace();
    }
    owner.followView.setEnabled( true );
  }
}
