/*
 * Lists the user's uploaded contents with title, release status and type icon. It also holds the
 * two static request helpers that remove or delete an upload. Each bind stores the bound item's
 * content id in the shared uploadId field, and both helpers read that field, so they act on
 * whichever item was bound last. Each row's menu button gets a MoreMenuClickListener holding this
 * adapter and the holder. The result callbacks toast through this adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.callback.UploadRequests;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.UploadItemContent;

import ir.mehr.app.R;

import common.util.text.format.TextFormatter;

import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import java.util.ArrayList;

public class UploadItemAdapter extends RecyclerView.Adapter<UploadViewHolder> implements View.OnClickListener
{
   Context context;
   /**
    * Overwritten on every bind with the content id of the item bound most recently.
    */
   int uploadId;
   ArrayList<UploadItemContent> uploadItems;

   /**
    * Requests state 1 for uploadId on behalf of the current user. The user id must parse as an
    * int, or parseInt throws NumberFormatException. Only failures are reported back.
    */
   static void requestContentRemoval(UploadItemAdapter adapter)
   {
      UploadRequests.changeContentState(null, 1, adapter.uploadId, Integer.parseInt(UserSession.getUserId()), new DeleteErrorCallback(adapter));
   }

   /**
    * Deletes uploadId. DeleteCallback toasts the outcome and redraws the list.
    */
   static void deleteContent(UploadItemAdapter adapter)
   {
      UploadRequests.deleteContent(null, adapter.uploadId, new DeleteCallback(adapter));
   }

   public UploadItemAdapter(Context paramContext, ArrayList<UploadItemContent> paramArrayList)
   {
      this.context = paramContext;
      this.uploadItems = paramArrayList;
   }

   @Override
   public void onBindViewHolder(UploadViewHolder paramUploadViewHolder, int paramInt)
   {
      paramUploadViewHolder.title.setText((this.uploadItems.get(paramInt)).getContentName());
      // Released states 0 to 3 map to unpublished (gray), pending (orange), cancelled (red) and
      // published (green). Any other value leaves the colour from whatever the holder showed
      // before.
      switch (this.uploadItems.get(paramInt).getContentReleasedState())
      {
         case 0:
            paramUploadViewHolder.statusText.setText(this.context.getString(R.string.publish_upload_status_unpublish_lbl));
            paramUploadViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.gray_normal));
            break;
         case 1:
            paramUploadViewHolder.statusText.setText(this.context.getString(R.string.publish_upload_status_pending_lbl));
            paramUploadViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.orange));
            break;
         case 2:
            paramUploadViewHolder.statusText.setText(this.context.getString(R.string.publish_upload_status_cancel_lbl));
            paramUploadViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.red));
            break;
         case 3:
            paramUploadViewHolder.statusText.setText(this.context.getString(R.string.publish_upload_status_publish_lbl));
            paramUploadViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.green));
      }
      // Sets the same labels again. A state outside 0 to 3 gives an empty label.
      paramUploadViewHolder.statusText.setText(uploadItems.get(paramInt).getContentReleasedState() == 0 ? context.getString(R.string.publish_upload_status_unpublish_lbl) : uploadItems.get(paramInt).getContentReleasedState() == 1 ? context.getString(R.string.publish_upload_status_pending_lbl) : uploadItems.get(paramInt).getContentReleasedState() == 2 ? context.getString(R.string.publish_upload_status_cancel_lbl) : uploadItems.get(paramInt).getContentReleasedState() == 3 ? context.getString(R.string.publish_upload_status_publish_lbl) : "");
      // The type is compared with enum ordinals for Book, Music and Movie. For example, a type
      // equal to ContentType.Movie.ordinal() gets the movie icon, and anything else gets
      // ic_new_music.
      paramUploadViewHolder.icon.setImageResource(uploadItems.get(paramInt).getContentType() == ContentType.Book.ordinal() ? R.drawable.ic_new_book_gray_lite : uploadItems.get(paramInt).getContentType() == ContentType.Music.ordinal() ? R.drawable.ic_new_music_gray_lite : uploadItems.get(paramInt).getContentType() == ContentType.Movie.ordinal() ? R.drawable.ic_new_movie_gray_lite : R.drawable.ic_new_music);
      this.uploadId = uploadItems.get(paramInt).getContentId();
      // A new listener per bind keeps the menu tied to the holder it is bound to now.
      paramUploadViewHolder.menuButton.setOnClickListener(new MoreMenuClickListener(this, paramUploadViewHolder));
   }

   public UploadViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
   {
      View localView = TextFormatter.inflate(paramViewGroup, R.layout.row_content_upload, paramViewGroup, false);
      UploadViewHolder localUploadViewHolder = new UploadViewHolder(localView);
      // Applies the regular font to every text view in the row.
      PersianTextUtils.applyFontRecursive(localView, "IRANYekanMobileRegular.ttf");
      return localUploadViewHolder;
   }

   public int getItemCount()
   {
      return this.uploadItems.size();
   }

   public void onClick(View paramView)
   {
   }
}
