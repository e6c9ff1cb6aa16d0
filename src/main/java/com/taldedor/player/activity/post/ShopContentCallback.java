/*
 * Receives shop content for a LocalProductInfoFragment, keeps it in the fragment's content field
 * and asks the fragment to display it; an error produces no action.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ShopContent;

class ShopContentCallback implements ShopApi.ContentCallback
{
  final LocalProductInfoFragment owner;

  ShopContentCallback(LocalProductInfoFragment paramLocalProductInfoFragment)
  {
    owner = paramLocalProductInfoFragment;
  }

  @Override
  public void onError(String paramString)
  {
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    // The result must be a ShopContent. It is stored before showContent runs.
    ShopContent shopContent = (ShopContent)paramObject;
    owner.content = shopContent;
    LocalProductInfoFragment.showContent(owner);
  }
}
