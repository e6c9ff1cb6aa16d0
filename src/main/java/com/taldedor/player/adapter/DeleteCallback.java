/*
 * Reports the result of a content deletion request with a long toast. On success it also asks the
 * upload list to redraw.
 */
package com.taldedor.player.adapter;

import android.widget.Toast;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

class DeleteCallback implements ResponseCallback
{
   final UploadItemAdapter owner;

   DeleteCallback(UploadItemAdapter paramUploadItemAdapter)
   {
      this.owner = paramUploadItemAdapter;
   }

   @Override
   public void onError(int paramInt, String paramString)
   {
      Toast.makeText(this.owner.context, "پاک نشد.............. ", Toast.LENGTH_LONG).show();
   }

   @Override
   public void onSuccess(JSONObject paramJSONObject)
   {
      Toast.makeText(this.owner.context, "پاک شد ", Toast.LENGTH_LONG).show();
      // Rebinds every row from the adapter's current list. No item is removed from that list here.
      this.owner.notifyDataSetChanged();
   }
}
