/*
 * Builds and posts system notifications for incoming messages, app updates and download progress,
 * and cancels them by their fixed ids. The NotificationManager references, the current Download
 * and its Notification are static and shared with DownloadCoverTarget. Download progress only
 * works in order: showDownloadNotification stores the download and its notification, then each
 * refreshDownloadProgress reposts the notification with a new percentage. Finished downloads get
 * their own id, the DOWNLOAD id plus 50 plus the product id, which cancelDownloadById rebuilds to
 * remove them. Some images arrive later through Glide targets, and those targets post the
 * notification instead of the calling method.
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.DownloadsActivity;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.activity.NotificationActivity;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import ir.mehr.app.R;

import java.util.ArrayList;

public class AppNotifications
{
    /**
     * Set only by showUpdateNotification, so cancelUpdateNotification does nothing until an update
     * notification has been shown.
     */
    private static NotificationManager updateManager;
    /**
     * cancelPlayerNotification cancels only while this is non-null.
     */
    private static NotificationManager playerManager;
    /**
     * Package-private and created lazily, both here and in DownloadCoverTarget, because either
     * side may run first.
     */
    static NotificationManager downloadManager;
    /**
     * The most recent Download passed to showDownloadNotification; refreshDownloadProgress reads
     * its sizes to compute the percentage.
     */
    private static Download download;
    /**
     * Shared with DownloadCoverTarget, which replaces it with the finished-download notification.
     */
    static Notification downloadNotification;

    /**
     * A single message shows its subject and body; several messages show the app name and a count.
     * A single popup message opens NotificationActivity as a dialog and posts nothing. An empty
     * list takes the several-messages branch with a count of 0.
     */
    public static void showMessageNotification(Context context, ArrayList<com.taldedor.player.data_access.structure.Notification> notifications)
    {
        String title;
        String text;
        int notifId = 0;
        if (notifications.size() == 1)
        {
            // send notification for one message
            title = notifications.get(0).getSubject();
            text = notifications.get(0).getBody();
            text = StringUtils.stripHtml(text);
            text = StringUtils.truncate(text, 200);
            // The http test reads the raw body, not the stripped and truncated text, and swaps in
            // a generic label.
            if (text != null && notifications.get(0).getBody().toString().startsWith("http"))
                text = context.getString(R.string.player_lbl_message_notification);
            // Only an id above 0 later enables the popup path and the big picture, so ids of 0 or
            // below behave like the multi-message case.
            notifId = notifications.get(0).getId();
        }
        else
        {
            // send notification for more than one message
            title = context.getString(R.string.public_app_name);
            // Passes the list size under the key "count", for example "3" for three messages.
            text = StringUtils.formatWithMap(context.getString(R.string.profile_msg_you_have_new_notification), new String[]{"count"}, new String[]{String.valueOf(notifications.size())});
        }

        // convert drawable icon to bitmap
        Bitmap icon;
        // On API 26 and above the launcher mipmap is drawn onto a canvas instead of decoded, so
        // any Drawable type yields a Bitmap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        else
        {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            }
            // The bitmap uses the drawable's intrinsic size and is scaled down to the large-icon
            // box just below.
            icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        // resize bitmap to feed notification
        if (icon != null)
        {
            Resources res = PlayerApp.getAppContext().getResources();
            float height = res.getDimension(android.R.dimen.notification_large_icon_height);
            // Taking the smaller of the two ratios keeps the aspect ratio and fits the icon inside
            // the box. With a 64x64 box, a 192x144 icon gives ratios 0.333 and 0.444, so 0.333 is
            // used and the icon becomes 64x48.
            float ratio = Math.min(res.getDimension(android.R.dimen.notification_large_icon_width) / icon.getWidth(), height / icon.getHeight());
            icon = Bitmap.createScaledBitmap(icon, (int) (icon.getWidth() * ratio), (int) (icon.getHeight() * ratio), false);
        }

        Uri defaultSoundUri = Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(PlayerApp.getAppContext().getPackageName())
                .append("/")
                .append(R.raw.message_sound).toString());

        Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (notifId > 0)
        {
            intent.putExtra("open_notification", notifId);
            if (notifications.get(0).isPopup())
            {
                intent.putExtra("dialogMode", true);
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK was
                // added above.
                PlayerApp.getAppContext().startActivity(intent);
                // No notification is posted on this path, so the sound is played by hand, and only
                // in normal ringer mode.
                if (((AudioManager) PlayerApp.getAppContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                    RingtoneManager.getRingtone(PlayerApp.getAppContext(), defaultSoundUri).play();
                return;
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "player";
        // Channels are required from API 26. Creating one again with an existing id keeps that
        // channel's user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText((CharSequence) text);
        notificationBuilder.setTicker(text);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));

        // With a big picture, posting moves to NotificationCoverTarget.onResourceReady, which adds
        // the image and then notifies under the same NEW_MESSAGES id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notifId > 0 && !StringUtils.isEmpty(notifications.get(0).getBigPictureURL()))
        {
            String picUrl = notifications.get(0).getBigPictureURL();
            NotificationCoverTarget target = new NotificationCoverTarget(notificationBuilder, mNotificationManager);
            Glide.with(context).load(picUrl).asBitmap().into(target);
        }
        else
            mNotificationManager.notify(NotificationId.NEW_MESSAGES.getId(), notificationBuilder.build());
    }

    public static void cancelDownloadById(long productId)
    {
        if (downloadManager == null)
            downloadManager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Must match the id DownloadCoverTarget posts under. For product 7: 22990501 + 50 + 7 =
        // 22990558.
        downloadManager.cancel((int) (NotificationId.DOWNLOAD.getId() + 50 + productId));
    }

    /**
     * Posts the update prompt under the APP_UPDATE id, and tapping it opens HomeActivity in a new
     * task. The manager is stored so cancelUpdateNotification can remove the prompt later.
     */
    public static void showUpdateNotification(Context context)
    {
        String title = context.getString(R.string.player_cfm_update_notify_title);
        String body = context.getString(R.string.player_cfm_update_notify_message);

        Uri defaultSoundUri = Uri.parse(new StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(PlayerApp.getAppContext().getPackageName())
                .append("/")
                .append(R.raw.message_sound)
                .toString());

        updateManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        String NOTIFICATION_CHANNEL_ID = "UPDATE";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            updateManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText((CharSequence) body);
        notificationBuilder.setTicker(body);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setSound(defaultSoundUri);
        notification = notificationBuilder.build();
        // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, HomeActivity.class);
        // Sets the Activity to start in a new, empty task
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        notifyIntent,
                        PendingIntent.FLAG_ONE_SHOT
                );
        // Set on the built Notification rather than the builder, after build() has run.
        notification.contentIntent = notifyPendingIntent;
        updateManager.notify(NotificationId.APP_UPDATE.getId(), notification);
    }

    /**
     * Must run before refreshDownloadProgress, because it sets download, downloadManager and
     * downloadNotification. The custom layout shows the title, the progress and a cover that Glide
     * fills in later.
     */
    public static void showDownloadNotification(Download download)
    {
        Context context = PlayerApp.getAppContext();
        AppNotifications.download = download;
        if (downloadManager == null)
            downloadManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            downloadManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(context.getString(R.string.shop_lbl_download_started));
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Built first so the custom contentView can be attached to the finished object and updated
        // in place later.
        downloadNotification = notificationBuilder.build();

        // set downloadNotification flags
        downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // set the custom layout for the notification
        downloadNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.not_download);

        // set relevant views in custom layout
        downloadNotification.contentView.setTextViewText(R.id.txtTitle, download.title);

        // set the intent that opens the downloads screen
        Intent intent = new Intent(context, DownloadsActivity.class);
        intent.putExtra("productId", download.productId);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        downloadNotification.contentIntent = pi;

        // load book's cover
        NotificationTarget target = new NotificationTarget(context,
                downloadNotification.contentView,
                R.id.imgBookCover,
                downloadNotification,
                NotificationId.DOWNLOAD.getId());
        Glide.with(context).load(download.getCoverLink()).asBitmap().into(target);

        // The first actual post, normally at 0% for a fresh download.
        refreshDownloadProgress();
    }

    /**
     * Starts loading the cover; DownloadCoverTarget posts the finished-download notification only
     * once the bitmap is ready.
     */
    public static void showDownloadCover(Download download)
    {
        DownloadCoverTarget target = new DownloadCoverTarget(download);
        Glide.with(PlayerApp.getAppContext()).load(download.getCoverLink()).asBitmap().into(target);
    }

    public static void cancelUpdateNotification()
    {
        if (updateManager != null)
            updateManager.cancel(NotificationId.APP_UPDATE.getId());
    }

    public static void cancelPlayerNotification()
    {
        if (playerManager != null)
            playerManager.cancel(NotificationId.PLAYER.getId());
    }

    public static void cancelDownloadNotification()
    {
        if (downloadManager != null)
            downloadManager.cancel(NotificationId.DOWNLOAD.getId());
    }

    /**
     * Computes an integer percentage, multiplying before dividing so the result isn't truncated to
     * 0 early. For 750 of 3000 KB: 750 * 100 / 3000 = 25. A size of 0 or less leaves 0%.
     */
    public static void refreshDownloadProgress()
    {
        // Does nothing until showDownloadNotification has run.
        if (downloadNotification != null && downloadManager != null && download != null)
        {
            int progress = 0;
            if (download.getSizeKb() > 0)
                progress = download.getDownloadedKb() * 100 / download.getSizeKb();
            downloadNotification.contentView.setTextViewText(R.id.txtStatus, progress + "%");
            downloadNotification.contentView.setProgressBar(R.id.prgDownload, 100, progress, false);
            downloadManager.notify(NotificationId.DOWNLOAD.getId(), downloadNotification);
        }
    }
}
