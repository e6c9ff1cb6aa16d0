/*
 * Starts a file download for a post's first resource through AppUtils.downloadFile, with a load
 * callback that the PostAdapter builds for the row's PostViewHolder.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

class PostDownloadClickListener implements View.OnClickListener
{
    final PostAdapter owner;
    final Post post;
    final PostViewHolder target;

    PostDownloadClickListener(PostAdapter this1, Post post1, PostViewHolder tag2)
    {
        owner = this1;
        post = post1;
        target = tag2;
    }

    @Override
    public void onClick(View v)
    {
        // Downloads only when the post has at least one resource, the first resource has a
        // non-empty url, and the post has no content id. The size check comes first, so get(0) is
        // never called on an empty list. Any other click does nothing.
        if (post.getRecources().size() > 0 && !StringUtils.isEmpty(post.getRecources().get(0).url) && post.getContentId() == null)
            try
            {
                URL url = new URL(post.getRecources().get(0).url);
                AppUtils.downloadFile(PlayerApp.getAppContext(), url, post.getRecources().get(0).fileName, -1, owner.createLoadCallback(target), post.getRecources().get(0).url, ContentType.fromIndex(post.getTypeId()));
            }
            catch (MalformedURLException e)
            {
                // A malformed url is printed and no download is started.
                e.printStackTrace();
            }
    }
}
