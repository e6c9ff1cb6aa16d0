/*
 * Ends the storage permission request made by ProductDeleteListener: if the permission is blocked,
 * a long toast is shown; once it is granted, the listener's product is deleted again through the
 * host activity of the shop fragment.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import java.util.List;

class StoragePermissionCallback3 implements PermissionRequester.PermissionCallback
{
  final ProductDeleteListener owner;

  StoragePermissionCallback3(ProductDeleteListener paramProductDeleteListener)
  {
    owner = paramProductDeleteListener;
  }

  @Override
  public void onPermissionsBlocked(List<String> p)
  {
    PlayerApp.showLongToastRes(R.string.msg_no_permission_to_read_file);
  }

  @Override
  public void onPermissionsGranted(List<String> p)
  {
    // The fragment is reached through the listener's own owner, and both trailing arguments are
    // passed as null.
    owner.product.delete2(owner.owner.getHostActivity(), null, null);
  }
}
