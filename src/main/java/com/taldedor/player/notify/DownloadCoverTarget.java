/*
 * Glide target that posts a "download finished" notification once the cover bitmap for a download
 * has loaded, using the cover scaled down as the large icon. Tapping the notification sends an
 * ACTION_VIEW broadcast to DownloadCompletedReceiver, with the product id as the intent data.
 * Posting under the DOWNLOAD id plus 50 plus the product id gives each finished product its own
 * notification, separate from the progress notification. It shares downloadManager and
 * downloadNotification with AppNotifications.
 */
package com.taldedor.player.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.receivers.DownloadCompletedReceiver;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ir.mehr.app.R;

class DownloadCoverTarget extends SimpleTarget<Bitmap>
{
    final Download download;

    DownloadCoverTarget(Download download)
    {
        // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size; scaling
        // happens in onResourceReady.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.download = download;
    }

    @Override
    public void onResourceReady(Bitmap coverBitmap, GlideAnimation<? super Bitmap> glideAnimation)
    {
        String title = download.title;
        String msg = PlayerApp.getAppContext().getString(R.string.player_lbl_download_finished);
        // Created lazily, since this can run before any AppNotifications method has set the
        // manager.
        if (AppNotifications.downloadManager == null)
            AppNotifications.downloadManager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(PlayerApp.getAppContext().getPackageName())
                .append("/")
                .append(R.raw.message_sound).toString());

        // resize bitmap to feed notification
        Resources res = PlayerApp.getAppContext().getResources();
        float height = res.getDimension(android.R.dimen.notification_large_icon_height);
        // Uses the same fit ratio as AppNotifications: the smaller of width and height scale, so
        // the cover keeps its aspect ratio.
        float ratio = Math.min(res.getDimension(android.R.dimen.notification_large_icon_width) / coverBitmap.getWidth(), height / coverBitmap.getHeight());
        Bitmap scaledCover = Bitmap.createScaledBitmap(coverBitmap, (int) (coverBitmap.getWidth() * ratio), (int) (coverBitmap.getHeight() * ratio), false);

        String NOTIFICATION_CHANNEL_ID = "mehr";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            AppNotifications.downloadManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PlayerApp.getAppContext(), NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText((CharSequence) msg);
        notificationBuilder.setTicker(msg);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(scaledCover);
        notificationBuilder.setSound(defaultSoundUri);
        // Overwrites the shared downloadNotification that refreshDownloadProgress reposts.
        AppNotifications.downloadNotification = notificationBuilder.build();

        // set AppNotifications.downloadNotification flags
        AppNotifications.downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // set the intent that fires when the finished download notification is tapped
        Intent intent = new Intent(PlayerApp.getAppContext(), DownloadCompletedReceiver.class);
        // The product id becomes the intent data, for example Uri "7". Intent data takes part in
        // PendingIntent matching, so each product gets its own broadcast even with request code 0.
        intent.setData(Uri.parse(String.valueOf(download.productId)));
        intent.setAction(android.content.Intent.ACTION_VIEW);
        AppNotifications.downloadNotification.contentIntent = PendingIntent.getBroadcast(PlayerApp.getAppContext(), 0, intent, 0);

        // Cast to int after the long sum; for product 7 the id is 22990558, the value
        // cancelDownloadById rebuilds.
        AppNotifications.downloadManager.notify((int) (NotificationId.DOWNLOAD.getId() + 50 + download.productId), AppNotifications.downloadNotification);
    }
}
