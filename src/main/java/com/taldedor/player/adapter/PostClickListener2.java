/*
 * Opens a profile for the tapped post: the festival profile by festival id when the post's chat
 * type id matches PublicFestival, and otherwise the profile of the post's user.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.structure.Post;

class PostClickListener2 implements View.OnClickListener {
    final PostAdapter owner;
    final Post post;

    PostClickListener2(PostAdapter postadapter, Post post1) {
        owner = postadapter;
        post = post1;
    }

    @Override
    public void onClick(View view)
    {
        if (post.getChatTypeId().intValue() == ChatType.PublicFestival.getTypeId())
            owner.openFestivalProfile(post.getFestivalId());
        else
            owner.openProfile(post.getUser().userId);
    }
}
