/*
 * Click handler for a liked-users row. It holds the adapter and the PostUser bound to that row and
 * passes both to the adapter's static openUserProfile.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostUser;

class PostUserClickListener3 implements View.OnClickListener
{
   final PostUser user;
   final LikedUsersAdapter owner;

   PostUserClickListener3(LikedUsersAdapter paramLikedUsersAdapter, PostUser paramPostUser)
   {
      this.owner = paramLikedUsersAdapter;
      this.user = paramPostUser;
   }

   @Override
   public void onClick(View paramView)
   {
      // Opens the profile of the user captured at bind time.
      LikedUsersAdapter.openUserProfile(this.owner, this.user);
   }
}
