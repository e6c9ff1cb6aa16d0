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
      // Forwards the user captured at bind time to the adapter's user handler.
      this.owner.onUserClick(this.user);
   }
}
