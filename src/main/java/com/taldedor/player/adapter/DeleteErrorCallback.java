/*
 * Callback for the content-state change request. A failure shows the server's message in a long
 * toast.
 */
package com.taldedor.player.adapter;

import android.widget.Toast;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class DeleteErrorCallback implements ResponseCallback
{
   final UploadItemAdapter owner;

   DeleteErrorCallback(UploadItemAdapter paramUploadItemAdapter)
   {
      this.owner = paramUploadItemAdapter;
   }

   @Override
   public void onError(int paramInt, String paramString)
   {
      Toast.makeText(this.owner.context, paramString, Toast.LENGTH_LONG).show();
   }

   /**
    * Success shows nothing and leaves the list as it is.
    */
   @Override
   public void onSuccess(JSONObject paramJSONObject)
   {
   }
}
