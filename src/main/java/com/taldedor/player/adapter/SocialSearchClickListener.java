/*
 * Routes a click on a social search result to the adapter's matching open method, chosen by the
 * result's search type (user, hashtag, content, post or festival). Any other type, including null,
 * does nothing.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.SocialSearchModel;
import com.taldedor.player.data_access.structure.SocialSearchType;

class SocialSearchClickListener implements View.OnClickListener {
    final SocialSearchAdapter parent;
    final SocialSearchModel model;

    SocialSearchClickListener(SocialSearchAdapter parent, SocialSearchModel model) {
        this.parent = parent;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        if (model.getSearchType() == SocialSearchType.user) {
            parent.openProfile(model);
        }
        else if (model.getSearchType() == SocialSearchType.hashtag) {
            parent.openHashTag(model);
        }
        else if (model.getSearchType() == SocialSearchType.content) {
            parent.openShopContent(model);
        }
        else if (model.getSearchType() == SocialSearchType.post) {
            parent.openPost(model);
        }
        else if (model.getSearchType() == SocialSearchType.festival) {
            parent.openFestival(model);
        }
    }
}
