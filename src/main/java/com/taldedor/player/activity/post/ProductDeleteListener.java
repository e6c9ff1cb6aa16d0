/*
 * Reacts to the outcome of deleting a LocalProduct shown in a ShopProductFragment; only a missing
 * permission leads to any action.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import com.taldedor.player.data_access.structure.LocalProduct;

import java.util.ArrayList;

class ProductDeleteListener implements LocalProduct.DeleteFileListener
{
  final LocalProduct product;
  final ShopProductFragment owner;

  ProductDeleteListener(ShopProductFragment paramShopProductFragment, LocalProduct paramLocalProduct)
  {
    owner = paramShopProductFragment;
    product = paramLocalProduct;
  }

  @Override
  public void onDeleteFailed()
  {
  }

  @Override
  public void onDeleted()
  {
  }

  @Override
  public void onPermissionMissing()
  {
    ArrayList<PermissionItem> arrayList = new ArrayList<PermissionItem>();
    arrayList.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", true));
    // The request goes through the owner's activity, and StoragePermissionCallback3 keeps this
    // listener so it can retry deleting the same product once access is granted.
    PermissionRequester.requestPermissions(owner.activity, arrayList, new StoragePermissionCallback3(this));
  }
}
